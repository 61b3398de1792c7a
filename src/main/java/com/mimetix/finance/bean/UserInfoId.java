/*
 * User identity: id, username, level, avatar and phone number, all public Strings. toString prints
 * all five.
 */
package com.mimetix.finance.bean;

public class UserInfoId {

	public String userid;
	public String username;
	public String life;// 会员等级
	public String avatar;//头像
	public String phone_number;//手机

	@Override
	public String toString() {
		return "UserInfoId [userid=" + userid + ", username=" + username
				+ ", life=" + life + ", avatar=" + avatar + ", phone_number="
				+ phone_number + "]";
	}
	
	

}
