/*
 * Account-opening and binding states, each kept as a String flag, plus the default bank card
 * details.
 */
package com.mimetix.finance.bean;

public class UserChinapnrInfo {
	public String open_account;// 是否开户
	public String openState;//开户状态
	public String bind_bankcard;// 是否绑定
	public String verify_transfer_sign;// 是否认证
	public Default_bankcard default_bankcard;

	public String bind_default_bankcard;// 是否绑定默认银行卡

	public String bind_phone;// 是否绑定手机
}
