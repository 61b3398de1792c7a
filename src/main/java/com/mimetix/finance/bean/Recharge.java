/*
 * Response wrapper whose public data field holds the RechargeMoney bank lists.
 */
package com.mimetix.finance.bean;

public class Recharge extends BaseInfo {
	
	public RechargeMoney data;
}
