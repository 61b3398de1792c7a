/*
 * Response wrapper that adds a PopBean payload with a time and description.
 */
package com.mimetix.finance.bean;

public class Pop extends BaseInfo{
	public PopBean data;
}
