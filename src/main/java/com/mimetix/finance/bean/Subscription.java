package com.mimetix.finance.bean;

/**
 * Wraps one SubscriptionBean, whose list holds the individual SubscriptionBean_item records.
 */
public class Subscription extends BaseInfo {
	public SubscriptionBean data;
}
/***
 * subscription	Array	成交记录数据
 * @param name	String	标的名称
 * @param transfer_date	String	回款合计
 * @param already_sale_money	String	已回款合计
 * @param list	Array	数据列表
 * @param username	String	会员名称
 * @param created_at	String	转在时间（文字格式）
 * @param created_at_time	String	转在时（时间戳格式）
 * @param money	String	转让金额
 */
