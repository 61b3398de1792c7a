/*
 * Holds an unread count and working start and end times as strings, but toString prints only
 * unreadStation.
 */
package com.mimetix.finance.bean;

public class UserOther {
	public String unreadStation;
	public String workingStartTime;
	public String workingEndTime;
	@Override
	public String toString() {
		return "UserOther [unreadStation=" + unreadStation + "]";
	}
	
	
	
	
	
	
	
	
}
