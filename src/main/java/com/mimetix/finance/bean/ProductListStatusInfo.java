/*
 * Holds one page of a product listing: the total row count, page and limit, a result code, the
 * rows as ProductListDataInfo entries and one activity block. The six-argument constructor fills
 * every field except p2pAble and redeemAble. Those two have getters but no setters, and toString
 * leaves them out, so they stay null unless something outside these methods assigns them.
 */
package com.mimetix.finance.bean;

import java.util.List;

/**
 * 标的列表信息中数据的类
 *
 */
public class ProductListStatusInfo {
	
	/**
	 * totalRows is a String while page and limit are ints, so comparing the total with page times
	 * limit means parsing it first.
	 */
	private String totalRows ;
	private int page ;
	private int limit ;
	private String code ;
	private List<ProductListDataInfo> list ;
	private ProductListActivitiesInfo activity ;
	private String p2pAble ;
	private String redeemAble ;

	public ProductListStatusInfo() {
		super();
	}

	public ProductListStatusInfo(String totalRows, int page, int limit,
			String code, List<ProductListDataInfo> list,
			ProductListActivitiesInfo activity) {
		super();
		this.totalRows = totalRows;
		this.page = page;
		this.limit = limit;
		this.code = code;
		this.list = list;
		this.activity = activity;
	}

	public ProductListActivitiesInfo getActivity() {
		return activity;
	}

	public String getCode() {
		return code;
	}

	public int getLimit() {
		return limit;
	}

	public List<ProductListDataInfo> getList() {
		return list;
	}

	public String getP2pAble() {
		return p2pAble;
	}

	public int getPage() {
		return page;
	}

	public String getRedeemAble() {
		return redeemAble;
	}

	public String getTotalRows() {
		return totalRows;
	}

	public void setActivity(ProductListActivitiesInfo activity) {
		this.activity = activity;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setList(List<ProductListDataInfo> list) {
		this.list = list;
	}


	public void setPage(int page) {
		this.page = page;
	}

	public void setTotalRows(String totalRows) {
		this.totalRows = totalRows;
	}

	@Override
	public String toString() {
		// list and activity are printed through their own toString, and a null value prints as
		// "null".
		return "ProductListStatusInfo [totalRows=" + totalRows + ", page="
				+ page + ", limit=" + limit + ", code=" + code + ", list="
				+ list + ", activity=" + activity + "]";
	}



}
