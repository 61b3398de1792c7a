package com.mimetix.finance.bean;

/**
 * A supported bank and its limits per payment and per day; singleStatus "0" means the limits are
 * given in full, anything else in units of 10,000 yuan.
 */
public class ChoiceBeanItem {
    public String name;
    public String bank_logo;
    public String single;
    public String single_day;
    public String singleStatus;
}
