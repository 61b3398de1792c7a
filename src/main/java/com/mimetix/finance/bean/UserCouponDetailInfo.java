/*
 * Coupon summary of a count and a money string. The two-argument constructor sets both, and the
 * no-argument one leaves them at 0 and null.
 */
package com.mimetix.finance.bean;

public class UserCouponDetailInfo {

	public int count;
	public String money;
	public UserCouponDetailInfo() {
		super();
	}
	public UserCouponDetailInfo(int count, String money) {
		super();
		this.count = count;
		this.money = money;
	}
	@Override
	public String toString() {
		return "UserCouponDetailInfo [count=" + count + ", money=" + money + "]";
	}
	
	

}
