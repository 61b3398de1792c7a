/*
 * Read-only view of one loan project: amount, title, category, rates, repayment method, remaining
 * time and money, risk text and investment period. Every field is private and has only a getter,
 * and there is no setter or constructor, so the values must be assigned from outside these
 * methods. The nested ProjectIncrease, reached through the public projectIncrease field or its
 * getter, carries a minimum amount with its rate increase and a period.
 */
package com.mimetix.finance.bean;

public class Project_Info {
	/**
	 * Returns way_repayment_extend_desc as stored. The method sits above the field's declaration,
	 * which Java allows for instance fields.
	 */
	public String getWay_repayment_extend_desc() {
		return way_repayment_extend_desc;
	}

	private String id;// 项目ID
	private String money;// 借款金额
	private String name;// 借款标题
	private String detail_thumb; //借款项目详情大图
	private String category;  //标id
	

	public String getDetail_thumb() {
		return detail_thumb;
	}

	private String categoryDesc;  //标题的类别

	private String activityIncrease;
	
	private String increase;// 增加利率
	private String revenue;// 收益额
	private String way_repayment;// 收款方式
	private String way_repayment_desc;// 收款描述
	private String way_repayment_extend_desc;//收款方式扩展控制
	private String showDesc;//展示项目描述
	private String showFixedDesc;//展示定期产品描述

	
	public String getShowFixedDesc() {
		return showFixedDesc;
	}

	public String getShowDesc() {
		return showDesc;
	}

	private String deadline;
	private String investPercent; // 投资百分比
	private String restTime; // 项目剩余时间
	/**
	 * restMoney is the display text for the amount still open to investment, while restMoneyNum
	 * holds the bare number string, so arithmetic should read restMoneyNum.
	 */
	private String restMoney;// 基本可投金额
	
	private String restMoneyNum;// 可投金额数字
	private String thumb;
	private String risk;
	private String riskDesc;//风险
	private String project_end_date;
	/**
	 * investDays is the only int field, so it reads 0 when never assigned and that cannot be told
	 * apart from a real zero.
	 */
	private int investDays;
	private String maxInvestPeriod;// 最大投资的年化 增加利率
	private String closed_period;// 最短投资天数
	private String projectRestMonth;
	
	public String getCategory() {
		return category;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public String getProjectRestMonth() {
		return projectRestMonth;
	}

	public String getRiskDesc() {
		return riskDesc;
	}

	/**
	 * Public and also returned by getProjectIncrease, so outside code can replace it directly. It
	 * stays null until assigned.
	 */
	public ProjectIncrease projectIncrease;


public String getActivityIncrease() {
		return activityIncrease;
	}

	public ProjectIncrease getProjectIncrease() {
		return projectIncrease;
	}

	public String getRestMoneyNum() {
		return restMoneyNum;
	}

	/**
	 * A non-static inner class, so an instance exists only through an enclosing Project_Info, for
	 * example outer.new ProjectIncrease(). Unlike the outer class, it has a setter for each field.
	 */
	public class ProjectIncrease {
		private String minMoney;
		private String increase;
		/**
		 * close_period is a separate field from the outer class's closed_period, despite the
		 * similar name.
		 */
		private String close_period;

		public String getClose_period() {
			return close_period;
		}

		public void setClose_period(String close_period) {
			this.close_period = close_period;
		}

		public String getMinMoney() {
			return minMoney;
		}

		public void setMinMoney(String minMoney) {
			this.minMoney = minMoney;
		}

		public String getIncrease() {
			return increase;
		}

		public void setIncrease(String increase) {
			this.increase = increase;
		}

	}

	public String getWay_repayment() {
		return way_repayment;
	}

	public String getWay_repayment_desc() {
		return way_repayment_desc;
	}

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getIncrease() {
		return increase;
	}

	public String getRevenue() {
		return revenue;
	}

	public String getMaxInvestPeriod() {
		return maxInvestPeriod;
	}

	public String getClosed_period() {
		return closed_period;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getInvestPercent() {
		return investPercent;
	}

	public String getRestTime() {
		return restTime;
	}

	public String getRestMoney() {
		return restMoney;
	}

	public String getThumb() {
		return thumb;
	}

	public String getRisk() {
		return risk;
	}

	public String getProject_end_date() {
		return project_end_date;
	}

	public int getInvestDays() {
		return investDays;
	}

}
