/*
 * Serializable holder for one product tag colour, stored as a hex string and an rgb string.
 */
package com.mimetix.finance.bean;

import java.io.Serializable;

/**
 * 产品中的标签
 *
 */
public class ProductListNameItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String hex;
	public String rgb;

}
