/*
 * Two bank lists of different element types: list holds RechargeBean2 and open_list holds
 * RechargeBean.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class RechargeMoney {
	public List<RechargeBean2> list;
	public List<RechargeBean> open_list;
}
