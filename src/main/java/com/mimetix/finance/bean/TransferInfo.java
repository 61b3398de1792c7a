/*
 * Identity details tied to a transfer: id card, real name, username and a previous project
 * deadline. They are readable through getters only, with no setters.
 */
package com.mimetix.finance.bean;

public class TransferInfo {

	private String idcard;
	private String preProjectDeadline;
	private String realname;
	private String username;

	public String getIdcard() {
		return idcard;
	}

	public String getPreProjectDeadline() {
		return preProjectDeadline;
	}

	public String getRealname() {
		return realname;
	}

	public String getUsername() {
		return username;
	}

}
