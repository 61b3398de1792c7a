/*
 * Four account status flags kept as Strings. toString defers to Object, so it prints the class
 * name and hash instead of the fields.
 */
package com.mimetix.finance.bean;

public class UserHuifu {
	public String open_account;// 汇付是否开户
	public String ind_email;// 汇付是否激活邮箱
	public String bind_phone;// 汇付是否绑定手机
	public String bind_bankcard;// 汇付是否绑定银行卡

	@Override
	public String toString() {
		return super.toString();
	}

}
