/*
 * Response wrapper whose data carries the cash-back ReplayBeanItem: available balance, cash-back
 * amounts and rule text.
 */
package com.mimetix.finance.bean;

public class ReplayBean extends BaseInfo {
	/**
	 * 
	 * {"data":{"available":0.01,"reply_money":"0.00","reply_money_str":"0.00","rule":"\u63d0\u73b0\u9700\u652f\u4ed8200\u5143+\u63d0\u73b0\u91d1\u989d\u76842\u2030\u4f5c\u4e3a\u670d\u52a1\u5355"}}}
	 *返现
	 */
	public ReplayBeanItem data;
	
}
