/*
 * Response wrapper with a RedCodeBean payload, and its toString prints only that payload.
 */
package com.mimetix.finance.bean;

public class RedCode extends BaseInfo {

	public RedCodeBean data;

	@Override
	public String toString() {
		return "RedCode [data=" + data + "]";
	}
	
	 

}
