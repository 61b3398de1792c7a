/*
 * Holds withdrawal response values as strings, where presentMoney and present_Money are distinct
 * fields that each keep their own value.
 */
package com.mimetix.finance.bean;

/**
 * 提现返回数据
 */
public class WithdrawBean {
	public String availableMoney;
	public String presentMoney;
	public String present_Money;
	public String isuse;
	public String bank_logo;
	public String payUrl;
	public String rule;
	public String card;
	public String bank_province;
	public String name;
	public String quick;
	public String union_pay;
}
