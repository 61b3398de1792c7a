package com.mimetix.finance.bean;

/**
 * 回款计划中 转让信息
 */
public class PlanTransferBean {
	public String rollbackMoneyDesc;//回款金额描述
	public String rollbackMoney;//回款金额

	/**
	 * Despite the name, this carries the "0"/"1" transfer flag, not a date.
	 */
	public String transferDate;// 是否转让：0=不转让，1=转让

	public String nopayMoneyDesc;// 可转让金额描述
	public String nopayMoney;// 可转让金额

	public String investIncreaseDesc;// 预计年化收益描述
}
