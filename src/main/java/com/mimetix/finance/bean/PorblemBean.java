/*
 * Response wrapper that adds a Porblem event-and-link payload as data.
 */
package com.mimetix.finance.bean;

public class PorblemBean  extends BaseInfo {
	public Porblem data;
}
