/*
 * Two public strings, event and href, read directly from the fields.
 */
package com.mimetix.finance.bean;

public class UserBeanItem {
	//用户注册成功时返回的子项 
	public String event ;
	public String href ;
}
