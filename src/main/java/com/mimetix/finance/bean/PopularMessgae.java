/*
 * Response whose data is a list of PopularMessageBean entries, not one object.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class PopularMessgae  extends BaseInfo {
	public List<PopularMessageBean> data;
}
