/*
 * One bank entry for recharging, with code, name, per-transaction, daily and monthly limits, two
 * images, a flag for opening union pay and a link.
 */
package com.mimetix.finance.bean;

public class RechargeBean {
	public String code;
	public String name;
	public String single;
	public String month;
	public String logo;
	public String thumb;
	public String day;
	public String open_union_pay;
	public String href ;
	@Override
	public String toString() {
		// Leaves out href, the one field that RechargeBean2 does not have.
		return "RechargeBean [code=" + code + ", name=" + name + ", single="
				+ single + ", month=" + month + ", logo=" + logo + ", thumb="
				+ thumb + ", day=" + day + ", open_union_pay="
				+ open_union_pay + "]";
	}
	 
}
