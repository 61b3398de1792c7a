package com.mimetix.finance.bean;

/**
 * Depository (Chinapnr) links of the user centre; sign_auto_bid tells whether auto-bidding is signed.
 */
public class Chinapnr_url {
    public String login_chinapnr_url;
    public String open_account_url;
    public String sign_auto_bid;
    public String sign_auto_url;
}
