/*
 * Registration response wrapper whose public data field carries a RegisterBean.
 */
package com.mimetix.finance.bean;

public class Register  extends BaseInfo{

		 public RegisterBean data;
}
