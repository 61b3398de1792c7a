/*
 * Investment summary for one user: total investment and assets, pending principal, several balance
 * fields and collected earnings, all as Strings.
 */
package com.mimetix.finance.bean;

public class UserInvert {// 我的投资
	public String total_investment;// 总投资
	public String total_assets;// 总资产
	public String due_in_principal;// 总代收（本金）
	public String available;// 可用余额
	public String available_back;// 可用宝金额
	public String collection_amount;// 已收收益
	public String usrid;// 用户id

	public String available_balance;// 可用余额
	public String no_pay_number;
	@Override
	public String toString() {
		// Prints both available and available_balance but leaves out available_back and
		// collection_amount.
		return "UserInvert [total_investment=" + total_investment
				+ ", total_assets=" + total_assets + ", due_in_principal="
				+ due_in_principal + ", available=" + available + ", usrid="
				+ usrid + ", available_balance=" + available_balance
				+ ", no_pay_number=" + no_pay_number + "]";
	}
}
