/*
 * Account summary strings: balance, unpaid and cash-back amounts and total assets, several of them
 * paired with a _str variant.
 */
package com.mimetix.finance.bean;

public class UserAccoInfor2 {

	public String available;
	public String available_str;

	public String no_pay_money;

	public String no_pay_number;
	public String phone_number;
	public String realname;
	public String reply_money;
	public String reply_money_str;

	public String total_assets;
	public String total_assets_str;
	public String username;
}
