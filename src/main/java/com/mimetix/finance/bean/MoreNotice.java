/*
 * Response wrapper that adds a paged NoticeBean list as data to BaseInfo.
 */
package com.mimetix.finance.bean;

public class MoreNotice  extends BaseInfo{
	public NoticeBean data;
}
