/*
 * Response wrapper carrying a BindCard object as data alongside BaseInfo's fields.
 */
package com.mimetix.finance.bean;

public class MyMoneyBean extends BaseInfo{
	public BindCard data;
}
