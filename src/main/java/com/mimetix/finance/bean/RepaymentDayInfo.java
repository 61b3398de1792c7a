/*
 * One row of repayment data. The only constructor sets name and date, and every other field has
 * neither a setter nor a constructor argument, so the amounts and state read null unless assigned
 * from outside this class. Money values are Strings, so any sum or comparison needs parsing first.
 */
package com.mimetix.finance.bean;

public class RepaymentDayInfo  {
	
	
	/**
	 * num holds the day count matching the repayment amount, still as a String.
	 */
	private String num ;//还款金额对应的天数
	private String state ;
	private String totalmoney ;
	private String projectid ;
	private String date;//还款日期
	private String principal ;
	private String profit ;
	private String name;//标的名称
	private String moneySum ; //合计
	private String time ;
	private String investment_time ;
	
	private String transferNoPayMoney ;
	private String transfer_money ;
	private String transfer_date ;//待回款合计
	private String transferPayMoney ;
	private String transferSumMoney ;//已回款合计
	
	/**
	 * Every field other than name and date stays null after this runs, so callers showing
	 * principal, profit or moneySum must handle null.
	 */
	public RepaymentDayInfo(String name,String date){
		this.name=name;
		this.date=date;
	}
	
	
	public String getDate() {
		return date;
	}

	public String getMoneySum() {
		return moneySum;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getPrincipal() {
		return principal;
	}

	public String getProfit() {
		return profit;
	}

	public String getState() {
		return state;
	}

	public String getTime() {
		return time;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public String getTransferNoPayMoney() {
		return transferNoPayMoney;
	}

	public String getTransferPayMoney() {
		return transferPayMoney;
	}

	/**
	 * Returns transfer_date exactly as stored. Its field comment describes a pending total, so its
	 * content need not be a date.
	 */
	public String getTransfer_date() {
		return transfer_date;
	}

	

}
