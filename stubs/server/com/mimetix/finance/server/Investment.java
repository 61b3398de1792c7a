package com.mimetix.finance.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A user's investment in a product. */
public class Investment {
    public static final int RAISING = 1, EARNING = 2, ENDED = 4;
    private static int lastId;

    public final int id = ++lastId;
    public final String productId;
    public final BigDecimal amount;
    public int state = RAISING;
    public final long createdAt = System.currentTimeMillis();
    /** Annual revenue in percent, a rate coupon's included. */
    public BigDecimal rate = BigDecimal.ZERO;
    /** The repayments due, in date order. */
    public final List<Period> schedule = new ArrayList<Period>();
    /** The transfer of this holding its owner set (TransferApi), or null. */
    public Transfer transfer;

    public Investment(String productId, BigDecimal amount) {
        this.productId = productId;
        this.amount = amount;
    }

    /** One repayment: when, the principal and the interest due in yuan, and whether it has been paid. */
    public static class Period {
        public final LocalDate date;
        public final BigDecimal principal;
        public final BigDecimal interest;
        public boolean paid;

        public Period(LocalDate date, BigDecimal principal, BigDecimal interest) {
            this.date = date;
            this.principal = principal;
            this.interest = interest;
        }
    }

    /**
     * A transfer of the principal still due after date: on that date it becomes the transfer
     * product productId (null until then), in which others invest; the owner's repayments after
     * date shrink by what they buy, and theirs are the same share of periods.
     */
    public static class Transfer {
        public final LocalDate date;
        public String productId;
        /** The principal offered (known from date on) and how much of it others bought, in yuan; the day it was all bought, or null. */
        public BigDecimal money = BigDecimal.ZERO;
        public BigDecimal sold = BigDecimal.ZERO;
        public LocalDate soldOn;
        /** The repayments after date as they were before any was sold. */
        public final List<Period> periods = new ArrayList<Period>();

        public Transfer(LocalDate date) {
            this.date = date;
        }
    }
}
