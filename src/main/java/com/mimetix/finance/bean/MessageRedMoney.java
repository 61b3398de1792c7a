/*
 * Response wrapper that adds a MessageRedMoneyBean data payload to BaseInfo.
 */
package com.mimetix.finance.bean;

public class MessageRedMoney extends BaseInfo {
	public MessageRedMoneyBean data;
}
