package com.mimetix.finance.server;

/** The bank card bound to a user's custody account. */
public class BankCard {
    /** The bank's code in the data file's "banks" (CustodyApi.bank gives its name, limits and logo). */
    public String bankCode;
    /** The full card number and the phone number the bank has for it. */
    public String number;
    public String phone;
    /** Area codes of the card's branch, from the data file's "areas" ("" when not given). */
    public String province = "";
    public String area = "";

    BankCard(String bankCode, String number, String phone) {
        this.bankCode = bankCode;
        this.number = number;
        this.phone = phone;
    }

    /** The last four digits. */
    public String tail() {
        return number.substring(number.length() - 4);
    }
}
