/*
 * One repayment plan entry holding the pay-time text, total, principal, profit and state, all as
 * Strings.
 */
package com.mimetix.finance.bean;

public class RepaymentPlan {
//	"paytime":"\u5df2\u56de\u6b3e1\u6b21",
//	"totalmoney":"389.89",
//	"principal":"383.56",
//	"profit":"6.33",
//	"state":"\u5df2\u8fd8\u6b3e"
	public String paytime;
	public String  totalmoney;
	public String principal;
	public String profit;
	public String state;
	/**
	 * Prints all five fields in the order they are declared.
	 */
	@Override
	public String toString() {
		return "RepaymentPlan [paytime=" + paytime + ", totalmoney="
				+ totalmoney + ", principal=" + principal + ", profit="
				+ profit + ", state=" + state + "]";
	}
}
