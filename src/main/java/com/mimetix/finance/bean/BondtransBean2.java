/*
 * Holds one transfer list entry as the server sends it, every field a String with no parsing or
 * checks. Callers convert numbers themselves, and fields the reply leaves out stay null.
 */
package com.mimetix.finance.bean;

/**
 * One entry of the transfer lists.
 */
public class BondtransBean2 {
    public String id;
    public String projectId;
    public String transferId;
    public String name;
    public String category;
    public String project_class;
    public String state;
    public String content;
    public String closed_period;
    public String transfer_fee;
    public String money;
    public String moneyStr;
    public String transferMoney;
    public String annual;
    public String invest_interest;
    public String feeamt;
    public String min_invest_period;
    public String repayment_date_type;
    public String date;
    public String startTime;
    public String transferRestTime;
    public String progress;
}
