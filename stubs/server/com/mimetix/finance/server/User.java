package com.mimetix.finance.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A registered user and the account the platform keeps for them. */
public class User {
    private static int lastId;

    public final int id = ++lastId;
    /** The phone number, which is also the user name. */
    public String phone;
    public String password;
    public final long createdAt = System.currentTimeMillis();
    /** Money on the custody account, in yuan: what can be used, and what is held by pending operations. */
    public BigDecimal available = BigDecimal.ZERO;
    public BigDecimal frozen = BigDecimal.ZERO;
    /** Custody account: 0 not opened, 1 opened but not activated, 2 no trade password yet, 3 ready. */
    public int openState;
    /** The holder's name and ID card number, as given when the custody account was opened (null before). */
    public String realName;
    public String idCard;
    /** The bank card bound to the custody account, or null. */
    public BankCard card;
    /** Signed authorisations: automatic bidding, and transfers of holdings. */
    public boolean autoBidSigned;
    public boolean transferSigned;
    /** The days they were signed, or null. */
    public LocalDate autoBidSignedOn;
    public LocalDate transferSignedOn;
    /** The grade the risk questionnaire gave the user, or null before it was answered. */
    public String riskGrade;
    /** A small per-user memo of key/value pairs (/user/spaceGet, /user/spaceSet). */
    public final Map<String, String> space = new HashMap<String, String>();
    public final List<Coupon> coupons = new ArrayList<Coupon>();
    public final List<Trade> trades = new ArrayList<Trade>();
    public final List<Investment> investments = new ArrayList<Investment>();
    public final List<Push> pushes = new ArrayList<Push>();
    /** What the user sent through the feedback screen. */
    public final List<String> feedback = new ArrayList<String>();

    User(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
