/*
 * Coupon record that sorts by value. compareTo orders tickets by increase from highest to lowest,
 * and when two rates are equal it orders them by par from highest to lowest. Every field has a
 * getter, but there are no setters or constructors, so the values come from outside these methods.
 */
package com.mimetix.finance.bean;

import java.io.Serializable;

public class Ticket implements Serializable, Comparable<Ticket> {

	// 按照优惠力度高到低排序
	@Override
	public int compareTo(Ticket another) {

		// The arguments are swapped, with another before this, to get descending order. For
		// example, 0.5 against 0.3 gives -1, so the 0.5 ticket sorts first. Both values are
		// unboxed from Double, so a null increase throws NullPointerException.
		int index = Double.compare(another.getIncrease(), this.getIncrease());
		// 优惠利率相同时，按照最大单笔方式按照金额从大到小排序
		if (index == 0) {
			// The same swap applies to par, so 100 sorts before 50. par must be non-null whenever
			// the rates are equal. Tickets equal on both values return 0, and a stable sort then
			// keeps their input order.
			index = Double.compare(another.getPar(), this.getPar());
		}
		return index;
	}

	// 描述
	private String description;

	// 冻结期限
	private String deadline;

	// 优惠利率
	private Double increase;

	// 限制类型
	private String type;

	// 限制
	private String use_time;

	// 类别
	private String category;

	// 周期
	private String life;

	// 抵用金额
	private Double par;

	// 状态
	private String state;

	// 红包生效时间
	private String effective_time;

	// 优惠券id
	private String id;

	// 红包过期时间
	private String expired_time;

	// 类型
	private String thumb;

	// 项目类别
	private String projectcategory;

	// 红包拿到时间
	private String created_at;

	// 更新时间
	private String updated_at;

	// 最大投资额
	private int maxmoney;

	// 最小投资额
	private int minmoney;

	// 名称
	private String name;
	
	// 购买后的id，用来标识已使用的红包是哪张
	private String usercouponid;

	
	
	public String getUsercouponid() {
		return usercouponid;
	}

	
	public String getCategory() {
		return category;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getDescription() {
		return description;
	}

	public String getEffective_time() {
		return effective_time;
	}

	public String getExpired_time() {
		return expired_time;
	}

	public String getId() {
		return id;
	}

	public Double getIncrease() {
		return increase;
	}

	public String getLife() {
		return life;
	}

	/**
	 * maxmoney and minmoney are ints, so they read 0 when never assigned.
	 */
	public int getMaxmoney() {
		return maxmoney;
	}

	public int getMinmoney() {
		return minmoney;
	}

	public String getName() {
		return name;
	}

	public Double getPar() {
		return par;
	}

	public String getProjectcategory() {
		return projectcategory;
	}

	public String getState() {
		return state;
	}

	public String getThumb() {
		return thumb;
	}

	public String getType() {
		return type;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getUse_time() {
		return use_time;
	}

	
	

}
