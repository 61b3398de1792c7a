/*
 * Response wrapper whose data carries a ShareQrBean with two URLs.
 */
package com.mimetix.finance.bean;

public class ShareQr extends BaseInfo {
	public ShareQrBean data;
}
