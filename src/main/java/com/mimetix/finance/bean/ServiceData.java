/*
 * Parameters for a customer-service request, filled one field at a time through setters. There are
 * no getters, toString or constructors with arguments, so nothing in the class reads the values
 * back.
 */
package com.mimetix.finance.bean;

public class ServiceData {
	/**
	 * 客服请求的参数
	 * 
	 */
	// 公司ID
	private String companyId;
	// 用户邮箱地址
	private String customerEmail;
	// 用户电话号码
	private String customerPhone;
	// 附件信息
	private String fileStr;
	// 来源
	private String soruce;
	// 具体内容
	private String ticketContent;
	// 优先级
	private String ticketLevel;
	// 工单来源
	private String ticketStartWay;
	// 工单状态
	private String ticketStatus;
	// 标题
	private String ticketTitle;

	/**
	 * Each setter stores its argument without checking it, so null or empty strings pass through
	 * unchanged.
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public void setFileStr(String fileStr) {
		this.fileStr = fileStr;
	}

	/**
	 * Under JavaBeans naming this setter defines a property called soruce, so renaming either the
	 * field or the setter changes that property name.
	 */
	public void setSoruce(String soruce) {
		this.soruce = soruce;
	}

	public void setTicketContent(String ticketContent) {
		this.ticketContent = ticketContent;
	}

	public void setTicketLevel(String ticketLevel) {
		this.ticketLevel = ticketLevel;
	}

	public void setTicketStartWay(String ticketStartWay) {
		this.ticketStartWay = ticketStartWay;
	}

	public void setTicketStatus(String ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public void setTicketTitle(String ticketTitle) {
		this.ticketTitle = ticketTitle;
	}

}
