/*
 * Quick-pay bank card with code, card number, bank name, logo, id and per-transaction and daily
 * limits.
 */
package com.mimetix.finance.bean;

public class UserCardQuick {
     public String
     bankcode;
     public String card;
     public String bankname;
     public String logo;
     public String id;
     public String single;//单笔额度
     public String day;//单日额度
	/**
	 * Leaves out the single and day limits, so printed cards do not show them.
	 */
	@Override
	public String toString() {
		return "UserCardQuick [bankcode=" + bankcode + ", card=" + card
				+ ", bankname=" + bankname + ", logo=" + logo + ", id=" + id
				+ "]";
	}
     

}
