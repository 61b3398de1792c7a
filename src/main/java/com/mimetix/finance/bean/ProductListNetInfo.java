/*
 * Wraps a ProductListStatusInfo payload around the status flag and code that each constructor
 * passes to BaseInfo. The three-argument constructor sets all three values at once.
 */
package com.mimetix.finance.bean;

public class ProductListNetInfo extends BaseInfo {
	
	private ProductListStatusInfo data;

	public ProductListNetInfo() {
		super();
	}

	public ProductListNetInfo(boolean status, int code) {
		super(status, code);
	}

	public ProductListNetInfo(boolean status, int code ,ProductListStatusInfo data) {
		super(status, code);
		this.data = data;
	}

	public ProductListStatusInfo getData() {
		return data;
	}

	public void setData(ProductListStatusInfo data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints only the payload, so the status and code held by the superclass do not appear.
		return "ProductListNetInfo [data=" + data + "]";
	}

	

}
