/*
 * Extra account data as strings: unread push count, reminders, holiday flags and day count, and
 * the payback time window.
 */
package com.mimetix.finance.bean;

public class OtherData {
	public String push_unread_number;
	public String netsaveRemind;
	public String tomorrow_is_holiday;
	public String today_is_holiday;
	public String holiday_days;
	//回款结束时间
	public String replyQp_end_time;
	//回款开始时间
	public String replyQp_start_time;
	//回款描述
	public String reply_desc;
}
