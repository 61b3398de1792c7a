/*
 * Public string fields for one activity entry: event, name, description, banner, time span, link
 * and sharing text.
 */
package com.mimetix.finance.bean;

public class More {
	public String event;
	public String name;
	public String description;
	public String banner;
	public String start_at;
	public String end_at;
	public String href;
	public String share_name;
	public String share_desc;
	public String share_addr;
	public String app_addr;
	public String state;

}
