/*
 * Cash-back figures: the available balance, reply_money as a plain amount, reply_money_str as its
 * string form, and optional rule text.
 */
package com.mimetix.finance.bean;

public class ReplayBeanItem {
	/**
	 * 返现结果查询
	 * {"data":{"available":"0.01","reply_money":"0.00","reply_money_str":"0.00"},"status":true,"code":200}
返现合并处理
	 * 
	 * {"data":{"available":"0.01","reply_money":"0.00","reply_money_str":"0.00","rule":"提现需支付200元+提现金额的2‰作为服务单"},"status":true,"code":200}

	 */
	public String available;
	public String reply_money;
	public String reply_money_str;
	/**
	 * rule appears only in the merged-response sample above and is absent from the plain query
	 * sample.
	 */
	public String rule;
	//{"available":"0.01","reply_money":"0.00","reply_money_str":"0.00","rule":"\u63d0\u73b0\u9700\u652f\u4ed8200\u5143+\u63d0\u73b0\u91d1\u989d\u76842\u2030\u4f5c\u4e3a\u670d\u52a1\u5355"}
	

}
