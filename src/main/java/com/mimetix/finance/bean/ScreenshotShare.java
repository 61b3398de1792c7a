/*
 * Pairs an action name with its ScreenShotShareBean arguments.
 */
package com.mimetix.finance.bean;

public class ScreenshotShare {
	public String action ;
	public ScreenShotShareBean args;
}
