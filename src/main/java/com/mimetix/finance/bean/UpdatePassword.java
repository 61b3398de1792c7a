/*
 * Password-change response in which status, code and data are all plain Strings and the class does
 * not extend BaseInfo.
 */
package com.mimetix.finance.bean;

public class UpdatePassword {
	public String status;
	public String code ;
	public String data;
	@Override
	public String toString() {
		return "UpdatePassword [status=" + status + ", code=" + code
				+ ", data=" + data + "]";
	}
}
