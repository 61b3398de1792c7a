/*
 * One popular activity message: id, event, name, description, banner, time span, link, share
 * fields, app address and state.
 */
package com.mimetix.finance.bean;

public class PopularMessageBean {
	public String id;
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
