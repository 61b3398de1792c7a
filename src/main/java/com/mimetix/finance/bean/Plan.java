/*
 * Response wrapper that adds a PlanBean investment plan detail as data.
 */
package com.mimetix.finance.bean;

public class Plan  extends BaseInfo{
	public PlanBean data;
}
