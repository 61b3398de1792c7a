/*
 * Describes an investment plan's detail: state, rates, amounts, deadlines and release window as
 * strings, a list of RepaymentPlan entries and a PlanTransferBean with transfer amounts.
 */
package com.mimetix.finance.bean;

import java.util.List;

/**
 * 投资计划   详情 
 *
 */
public class PlanBean {
	public String state;
	public String state_key;
	public String increase;
	public String name;
	public String setTransfer;//是否显示过期线   0,1
	public String timeDesc;//投资时间限制
	public String money;
	public String revenue;
	public String deadline;
	public String closed_period;
	public String progress;
	public String release_start_time;
	public String release_end_time;
	
	/**
	 * The deadline bounds are text too; parse them to numbers before comparing, since string order
	 * puts "10" before "9".
	 */
	public String deadline_max;
	public String deadline_min;
	public List<RepaymentPlan> list;
	public String estimate_total_interest;
	public String repayment_date_type;
	public String showFixedDate;//0表示显示成交时间，1显示固定时间
	public String fixed_repayment_day;//是整月固定还日
	public String fixed_repayment_dayMark;//固定日提成显示标记
	
	public PlanTransferBean transferInfo;

}
