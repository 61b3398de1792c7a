/*
 * Registration-result wrapper whose data carries a UserBeanItem.
 */
package com.mimetix.finance.bean;

public class UserBean  extends BaseInfo {

	public UserBeanItem data;
	

}
