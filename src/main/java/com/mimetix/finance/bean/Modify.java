/*
 * Response wrapper that adds a one-URL ModifyBean payload to BaseInfo.
 */
package com.mimetix.finance.bean;

public class Modify extends BaseInfo{
	public ModifyBean data;
}
