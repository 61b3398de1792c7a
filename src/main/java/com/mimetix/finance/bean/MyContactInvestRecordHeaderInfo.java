/*
 * Summary above a contact's investment records: level amounts, a money string and an investment
 * count held as a long.
 */
package com.mimetix.finance.bean;

public class MyContactInvestRecordHeaderInfo {

	public MyContactInvestRecordHeaderLevelInfo level;//额度数
	public String money; 
	public long investmentNumber; 
	
	@Override
	public String toString() {
		return "MyContactInvestRecordHeaderInfo [level=" + level + ", money="
				+ money + ", investmentNumber=" + investmentNumber + "]";
	}
	
	
}
