/*
 * Holds the share page url and the QR code url.
 */
package com.mimetix.finance.bean;

public  class ShareQrBean {
	public String url;
	public String codeUrl;
}
