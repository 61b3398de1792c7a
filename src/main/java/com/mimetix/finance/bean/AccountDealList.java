package com.mimetix.finance.bean;

/**
 * One account trade. status_play "1" means status_message explains the status.
 */
public class AccountDealList {
    public String created_at;
    public String status;
    public String bankCard;
    public String transamt;
    public String fee;
    public String realtransamt;
    public String bank_logo;
    public String status_play;
    public String status_message;
    public String content;
}
