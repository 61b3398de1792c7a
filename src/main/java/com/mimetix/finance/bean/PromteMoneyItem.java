package com.mimetix.finance.bean;

public class PromteMoneyItem {
//	list	Array	提现卡列表
//	id	String	提现卡ID
//	card	String	提现卡号
//	bankcardname	String	提现卡银行名称
//	thumb	String	银行图标
	
	public String bankcardname;
	public String id;
	public String card;
	public String thumb;
	/**
	 * bankcard, logo and bankcode are Strings beyond the ones listed in the notes above.
	 */
	public String bankcard ;
	public String logo;
	public String bankcode ;
}
