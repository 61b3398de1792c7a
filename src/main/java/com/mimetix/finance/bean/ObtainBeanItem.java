/*
 * Holds one obtain string as the data of an ObtainBean response.
 */
package com.mimetix.finance.bean;

public class ObtainBeanItem {
	public String obtain;
}
