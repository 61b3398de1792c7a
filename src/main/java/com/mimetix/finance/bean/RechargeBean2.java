/*
 * Has the same fields as RechargeBean minus href. RechargeMoney uses this type for list and
 * RechargeBean for open_list.
 */
package com.mimetix.finance.bean;

public class RechargeBean2 {
	public String code;
	public String name;
	public String single;
	public String month;
	public String logo;
	public String thumb;
	public String day;
	public String open_union_pay;
	@Override
	public String toString() {
		// Prints every field the class declares.
		return "RechargeBean2 [code=" + code + ", name=" + name + ", single="
				+ single + ", month=" + month + ", logo=" + logo + ", thumb="
				+ thumb + ", day=" + day + ", open_union_pay="
				+ open_union_pay + "]";
	}
	 
}
