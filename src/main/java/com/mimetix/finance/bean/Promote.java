/*
 * Response wrapper whose public data field carries a PromoteMoney withdrawal payload.
 */
package com.mimetix.finance.bean;

public class Promote extends BaseInfo {
	public PromoteMoney data;
}
