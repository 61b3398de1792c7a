package com.mimetix.finance.bean;

/**
 * 产品中的标签
 *
 */
public class ProductListNameItem {
	
	/**
	 * hex and rgb are unchecked public Strings, and either may be null.
	 */
	public String hex;
	public String rgb;

}
