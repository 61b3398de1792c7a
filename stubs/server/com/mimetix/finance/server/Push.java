package com.mimetix.finance.server;

/** A message pushed to a user: category 1 repayment notices, 2 coupon messages. */
public class Push {
    private static int lastId;

    public final int id = ++lastId;
    public final int category;
    public final String title;
    public final String message;
    public boolean read;
    /** What a tap on it opens: the coupon type (category 2); the event and its investment or transfer (category 1). */
    public int couponType;
    public String event = "";
    public String investmentId = "";
    public String transferId = "";
    public final long createdAt = System.currentTimeMillis();

    public Push(int category, String title, String message) {
        this.category = category;
        this.title = title;
        this.message = message;
    }
}
