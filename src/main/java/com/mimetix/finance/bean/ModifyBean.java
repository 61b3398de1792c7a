/*
 * Holds a single url string as the data of a Modify response.
 */
package com.mimetix.finance.bean;

public class ModifyBean {
	public String url;
}
