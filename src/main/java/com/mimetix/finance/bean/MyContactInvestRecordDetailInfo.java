/*
 * Holds one investment record of a contact, with ids, timestamps, user, amounts, state and
 * deadline all kept as strings, plus an int emptyType marker.
 */
package com.mimetix.finance.bean;

public class MyContactInvestRecordDetailInfo {
	/**
	 * Starts at 0; neither constructor sets it and toString does not print it, so any other value
	 * must be assigned directly.
	 */
	public int emptyType = 0;
	public String id;
	public String created_at;
	public String updated_at;
	public String username;
	public String userid;
	public String contacts;
	public String projectid;
	public String investmentid;
	public String state;
	public String money;
	public String frozen;
	public String deadline;
	public String in_money;
	@Override
	public String toString() {
		return "MyContactInvestRecordDetailInfo [id=" + id + ", created_at="
				+ created_at + ", updated_at=" + updated_at + ", username="
				+ username + ", userid=" + userid + ", contacts=" + contacts
				+ ", projectid=" + projectid + ", investmentid=" + investmentid
				+ ", state=" + state + ", money=" + money + ", frozen="
				+ frozen + ", deadline=" + deadline + ", in_money=" + in_money
				+ "]";
	}
	/**
	 * Assigns each of the thirteen string fields from the matching parameter in declaration order;
	 * emptyType keeps its default of 0.
	 */
	public MyContactInvestRecordDetailInfo(String id, String created_at,
			String updated_at, String username, String userid,
			String contacts, String projectid, String investmentid,
			String state, String money, String frozen, String deadline,
			String in_money) {
		super();
		this.id = id;
		this.created_at = created_at;
		this.updated_at = updated_at;
		this.username = username;
		this.userid = userid;
		this.contacts = contacts;
		this.projectid = projectid;
		this.investmentid = investmentid;
		this.state = state;
		this.money = money;
		this.frozen = frozen;
		this.deadline = deadline;
		this.in_money = in_money;
	}
	/**
	 * Leaves every string field null and emptyType at 0, so the public fields must be filled
	 * afterwards.
	 */
	public MyContactInvestRecordDetailInfo() {
		super();
	}
}
