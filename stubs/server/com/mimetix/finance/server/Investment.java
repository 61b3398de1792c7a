package com.mimetix.finance.server;

import java.math.BigDecimal;

/** A user's investment in a product. */
public class Investment {
    public static final int RAISING = 1, EARNING = 2, ENDED = 4;
    private static int lastId;

    public final int id = ++lastId;
    public final String productId;
    public final BigDecimal amount;
    public int state = RAISING;
    public final long createdAt = System.currentTimeMillis();

    public Investment(String productId, BigDecimal amount) {
        this.productId = productId;
        this.amount = amount;
    }
}
