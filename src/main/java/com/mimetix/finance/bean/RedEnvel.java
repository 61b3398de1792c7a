/*
 * Response wrapper whose public data field holds a list of RedEnvelBean entries.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class RedEnvel extends BaseInfo {

	public List<RedEnvelBean> data;

	@Override
	public String toString() {

		return super.toString();
	}
	
	 
}
