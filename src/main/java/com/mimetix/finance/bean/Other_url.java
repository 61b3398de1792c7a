/*
 * Holds two URL strings for viewing invitation and referral codes.
 */
package com.mimetix.finance.bean;

public class Other_url {
	/**
	 * 查看邀请码
	 */
	public String user_invitation_code_url;
	/**
     * 我的推荐码
     */
    public String user_invite_code_url;
}
