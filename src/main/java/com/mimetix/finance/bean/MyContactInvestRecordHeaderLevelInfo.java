/*
 * Maps the JSON keys "1", "2" and "3", which are not valid Java names, onto the fields one, two
 * and three through Gson's @SerializedName.
 */
package com.mimetix.finance.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyContactInvestRecordHeaderLevelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("1")
	public String one;
	@SerializedName("2")
	public String two;
	@SerializedName("3")
	public String three;
	
	@Override
	public String toString() {
		return "MyContactInvestRecordHeaderLevelInfo [one=" + one + ", two="
				+ two + ", three=" + three + "]";
	}
	
	
	
}
