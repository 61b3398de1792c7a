package com.mimetix.finance.server;

import java.math.BigDecimal;

/** A product users can invest in: a loan from data.json (category 2), or a holding offered for transfer (6). */
public class Product {
    public static final int LOAN = 2, TRANSFER = 6;

    public String id;
    public int category = LOAN;
    public String name;
    /** The amount raised for, and the amount invested so far, in yuan. */
    public BigDecimal money;
    public BigDecimal invested = BigDecimal.ZERO;
    /** Annual revenue in percent. */
    public BigDecimal revenue;
    /** Term in months. */
    public int deadline;

    /** Open while not fully invested. */
    public boolean open() {
        return invested.compareTo(money) < 0;
    }
}
