/*
 * One transfer record: the project name, its totals as strings and a list of SubscriptionBean_item
 * rows.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class SubscriptionBean {
	
	public String name ;
	public String transfer_date;
	public String transfer_money;
	public String already_sale_money;
	public List<SubscriptionBean_item> list;
}
