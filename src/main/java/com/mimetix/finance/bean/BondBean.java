package com.mimetix.finance.bean;

/**
 * One underlying loan; deadline is in months.
 */
public class BondBean {
    public String real_name;
    public String idcard;
    public String address;
    public String loan_amount;
    public String deadline;
    public String purpose;
}
