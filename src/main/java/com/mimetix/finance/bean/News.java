/*
 * Response with a string count and a list of NewsBean messages.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class News  extends BaseInfo {
	public String count;
	public List<NewsBean> list;
}
