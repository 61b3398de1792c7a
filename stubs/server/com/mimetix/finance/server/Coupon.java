package com.mimetix.finance.server;

import java.math.BigDecimal;

/** A coupon (red envelope) a user holds. */
public class Coupon {
    public static final int EXPERIENCE = 1, CASH = 2, RATE = 3;
    public static final int UNUSED = 0, USED = 1, EXPIRED = 2;
    private static int lastId;

    public final int id = ++lastId;
    /** EXPERIENCE (体验金), CASH (现金券) or RATE (加息券). */
    public int type;
    /** The value: yuan for experience and cash coupons, percent for rate coupons. */
    public BigDecimal value = BigDecimal.ZERO;
    /** The least amount an investment must have for the coupon to apply. */
    public BigDecimal minMoney = BigDecimal.ZERO;
    /** The shortest product term it applies to, in months, and the product category it applies to (0: any). */
    public int minDeadline;
    public int category;
    /** Valid until, in unix seconds. */
    public long expiresAt;
    /** UNUSED or USED; EXPIRED is derived from expiresAt. */
    public int state = UNUSED;
    public String name = "";
    /** The exchange code it was given for, or null. */
    public String code;

    /** UNUSED, USED, or EXPIRED once past expiresAt. */
    public int state() {
        return state == UNUSED && expiresAt < System.currentTimeMillis() / 1000 ? EXPIRED : state;
    }
}
