/*
 * Transfer fee and time, both Strings, each with a getter and a setter.
 */
package com.mimetix.finance.bean;

public class TransferBean {

	private String fee;
	private String time;

	public String getFee() {
		return fee;
	}

	public String getTime() {
		return time;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
