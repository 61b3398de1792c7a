/*
 * Response wrapper that adds an ObtainBeanItem data payload to BaseInfo.
 */
package com.mimetix.finance.bean;

public class ObtainBean extends BaseInfo{
	public ObtainBeanItem data;
}
