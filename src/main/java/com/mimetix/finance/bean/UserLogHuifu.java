/*
 * A login link and its event name, and toString prints both.
 */
package com.mimetix.finance.bean;

public class UserLogHuifu {
	public String href;
	public String event;

	@Override
	public String toString() {
		return "UserLogHuifu [href=" + href + ", event=" + event + "]";
	}

}
