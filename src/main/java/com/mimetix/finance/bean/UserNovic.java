/*
 * Holds two counts, expired_count and count, kept as unparsed strings.
 */
package com.mimetix.finance.bean;

public class UserNovic {
	public String expired_count;
	public String count;
	@Override
	public String toString() {
		return "UserNovic [expired_count=" + expired_count + ", count=" + count
				+ "]";
	}
	
	
	
}
