/*
 * Holds one investor's record for a product as Strings, readable only through getters and never
 * converted here.
 */
package com.mimetix.finance.bean;

/**
 * One investment record of a product.
 */
public class InvestInfo {
    private String username;
    private String money;
    private String created_at;

    public String getUsername() {
        return username;
    }

    public String getMoney() {
        return money;
    }

    public String getCreated_at() {
        return created_at;
    }
}
