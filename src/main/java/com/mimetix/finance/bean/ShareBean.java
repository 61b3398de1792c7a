/*
 * Share parameters: an investment id and a QR code image string.
 */
package com.mimetix.finance.bean;

public class ShareBean {
	
	public String investmentId;
	public String qrCodeImg;
}
