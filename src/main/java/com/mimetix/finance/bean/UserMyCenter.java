/*
 * Holds a user's account summary, covering funds, identity, virtual money, experience and
 * investment. Every field is a public String that nothing here parses, so amounts and timestamps
 * keep whatever text form they were given.
 */
package com.mimetix.finance.bean;

public class UserMyCenter {
	public String id;
	public String created_at;
	public String updated_at;
	public String uid;
	public String frozen;
	public String available;
	public String realname;
	public String idcard;
	public String virtual_total_money;
	public String virtual_available;
	public String virtual_frozen;
	public String experience;
	public String investment;
	public String usrid;
	
	@Override
	public String toString() {
		// Builds a debug string of the fields in declaration order up to investment, so usrid does
		// not appear in the output.
		return "UserMyCenter [id=" + id + ", created_at=" + created_at
				+ ", updated_at=" + updated_at + ", uid=" + uid + ", frozen="
				+ frozen + ", available=" + available + ", realname="
				+ realname + ", idcard=" + idcard + ", virtual_total_money="
				+ virtual_total_money + ", virtual_available="
				+ virtual_available + ", virtual_frozen=" + virtual_frozen
				+ ", experience=" + experience + ", investment=" + investment
				+ "]";
	}
}
