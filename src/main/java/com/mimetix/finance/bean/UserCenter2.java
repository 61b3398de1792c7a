/*
 * Profile-screen response wrapper with a UserCenterBean2 payload in data.
 */
package com.mimetix.finance.bean;

public class UserCenter2 extends BaseInfo {

	/*
	 * 
	 * 我的界面
	 */

	public UserCenterBean2 data;

	

}
