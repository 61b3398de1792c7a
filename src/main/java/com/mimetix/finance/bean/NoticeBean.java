/*
 * One page of notices: page number, total rows and page size as strings, with the list of Notice
 * items.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class NoticeBean{
	public String page;
	public String totalRows;
	public String limit;
	
	public List<Notice> list;

    @Override
    public String toString() {
        return "NoticeBean [page=" + page + ", totalRows=" + totalRows + ", limit=" + limit + ", list=" + list + "]";
    }
	
	
}
