/*
 * Holds two link strings, href and hrefShare, and an event string.
 */
package com.mimetix.finance.bean;

public class UserShare {
	public String href;
	public String hrefShare;
	public String event;
}
