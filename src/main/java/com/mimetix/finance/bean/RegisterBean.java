/*
 * Registration payload holding a mobile number and its verify string.
 */
package com.mimetix.finance.bean;

public class RegisterBean {
	public String mobile;
	public String verify;
}
