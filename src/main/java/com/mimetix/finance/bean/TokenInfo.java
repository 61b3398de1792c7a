/*
 * Access token holder with an int expiry. Both values are set through the two-argument constructor
 * or the setters.
 */
package com.mimetix.finance.bean;

public class TokenInfo {

	private String access_token;
	/**
	 * expiresIn has no unit in this class and is stored exactly as given.
	 */
	private int expiresIn;

	public TokenInfo() {
		super();
	}

	public TokenInfo(String access_token, int expiresIn) {
		super();
		this.access_token = access_token;
		this.expiresIn = expiresIn;
	}

	public String getAccess_token() {
		return access_token;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	@Override
	public String toString() {
		// Prints the full access_token value along with expiresIn.
		return "TokenInfo [access_token=" + access_token + ", expiresIn="
				+ expiresIn + "]";
	}

}
