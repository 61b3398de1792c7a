/*
 * Share request description: the share params, the target url and the method string.
 */
package com.mimetix.finance.bean;

public class ScreenShotShareBean {
	public ShareBean params;
	public String url;
	public String method;
}
