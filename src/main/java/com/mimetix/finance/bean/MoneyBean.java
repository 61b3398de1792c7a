/*
 * Public string fields describing one bank card: code, name, number, logo and more.
 */
package com.mimetix.finance.bean;

public class MoneyBean {
	  public String single ;
	  public String id;
	  public String bankcode;
	  public String bankcardname;
	  public String bankcard;
	  public String card;
	  
	  public String day;
	  
	  public String key;
	  
	  public String logo;
}
