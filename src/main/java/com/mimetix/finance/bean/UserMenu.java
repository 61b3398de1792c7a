/*
 * One menu entry made of target, event, name and href strings.
 */
package com.mimetix.finance.bean;

public class UserMenu {
	public String target;

	public String event;
	public String name;
	public String href;
}
