/*
 * One province with its code and its City list, exposed through getters only and with no setters.
 */
package com.mimetix.finance.bean;

import java.util.ArrayList;

public class Province {

	private String province ;
	private String code ;
	private ArrayList<City> citys ;
	
	public ArrayList<City> getCitys() {
		return citys;
	}
	public String getCode() {
		return code;
	}
	public String getProvince() {
		return province;
	}
	
}
