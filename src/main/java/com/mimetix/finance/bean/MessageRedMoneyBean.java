/*
 * Carries cash red packet and cash-back coupon counts as strings.
 */
package com.mimetix.finance.bean;

public class MessageRedMoneyBean {
	public String redNum; // 现金红包
	public String backNum; // 返现券数量
}
