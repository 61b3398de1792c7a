/*
 * Payload of RedCode: description, type, start and expiry times kept as strings, and an amount.
 * toString prints all five fields.
 */
package com.mimetix.finance.bean;

public class RedCodeBean {
   public String description;
   public String type;
   public String effctive_time;
   public String expired_time;
   public String money;
	@Override
	public String toString() {
		return "RedCodeBean [description=" + description + ", type=" + type
				+ ", effctive_time=" + effctive_time + ", expired_time="
				+ expired_time + ", money=" + money + "]";
	}
   
   
}
