/*
 * One trade row: member name, time as text and as a timestamp, and amount.
 */
package com.mimetix.finance.bean;

public class SubscriptionBean_item {

	public String username;
	public String created_at ;
	public String created_at_time ;
	public String money ;
}
