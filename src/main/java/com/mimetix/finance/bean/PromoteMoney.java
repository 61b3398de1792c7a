/*
 * Withdrawal page data: the default card, a 0/1 flag for whether one is set, the available
 * balance, the card list, the rule and the reminder texts.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class PromoteMoney {
	
	public MoneyBean defaultCard;//默认卡信息
	public String isDefaultCard;//是否设置默认卡。 0--未设置，1--已设置
	public String rule;
	public String available;//可用余额
	public List<PromteMoneyItem> list;//提现卡列表
	public String realname;
	public String netsaveRemind;//可提现金额提示语
}
