/*
 * Holds a single href string and nothing else.
 */
package com.mimetix.finance.bean;

public class NovicepoliteBean{
	public String href;
}
