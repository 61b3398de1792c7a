/*
 * Carries an OpenBrowser value and an href as strings, with a debug toString showing both.
 */
package com.mimetix.finance.bean;

public class UserOperHuifu {
	public String OpenBrowser;
	public String href;
	@Override
	public String toString() {
		return "UserOperHuifu [OpenBrowser=" + OpenBrowser + ", href=" + href
				+ "]";
	}
	
    
	
	
	
	
	
}
