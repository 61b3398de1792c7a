package com.mimetix.finance.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A product users can invest in: a loan from data.json (category 2), or a holding offered for transfer (6). */
public class Product {
    public static final int LOAN = 2, TRANSFER = 6;

    public String id;
    public int category = LOAN;
    public String name;
    /** The amount raised for, and the amount invested so far, in yuan. */
    public BigDecimal money;
    public BigDecimal invested = BigDecimal.ZERO;
    /** Annual revenue in percent, and the platform's extra revenue on top of it. */
    public BigDecimal revenue;
    public BigDecimal increase = BigDecimal.ZERO;
    /** Term in months. */
    public int deadline;
    /** Repayment: "5" interest monthly and the principal at the end, "1" everything at the end. */
    public String way = "5";
    /** Amounts invested go up in steps of this many yuan (递增). */
    public BigDecimal step = new BigDecimal("0.01");
    /** Risk grade A–E, the attribute tag (its text and colour) and campaign labels. */
    public String risk = "A";
    public String tag = "信";
    public String tagColor = "#F05A28";
    public List<String> labels = new ArrayList<String>();
    /** Months after which a holding may be offered for transfer. */
    public int closedPeriod;
    /** Raising closes this many days after the product is listed. */
    public int raiseDays = 10;
    public final long listedAt = System.currentTimeMillis();
    /** The borrower as the details screen shows it (borrowerInfo), pictures included. */
    public JsonObject borrower = new JsonObject();
    /** Who invested how much when, as the records tab lists them, oldest first. */
    public List<Record> records = new ArrayList<Record>();
    /** A transfer's holding and its owner, the seller (TransferApi); not in data.json. */
    public transient Investment source;
    public transient User seller;

    /** One investment in the product as others see it. */
    public static class Record {
        /** The investor's masked phone number, the amount in yuan and the time ("yyyy-MM-dd HH:mm"). */
        public String username;
        public BigDecimal money;
        public String at;
    }

    /** Open while not fully invested. */
    public boolean open() {
        return invested.compareTo(money) < 0;
    }
}
