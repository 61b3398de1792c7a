package com.mimetix.finance.server;

import java.math.BigDecimal;

/** A movement of a user's money, as the records screens list it. */
public class Trade {
    public static final int RECHARGE = 0, WITHDRAW = 1, INVEST = 2, REPAYMENT = 3, REWARD = 4, TRANSFER = 5, FEE = 6;
    private static int lastId;

    public final int id = ++lastId;
    public final int type;
    /** What arrived (a withdraw's fee is taken on top of it). */
    public final BigDecimal amount;
    public BigDecimal fee = BigDecimal.ZERO;
    public String content = "";
    public final long createdAt = System.currentTimeMillis();
    /** The state shown, and for recharge and withdraw the card ("工商银行(尾号1234)") and its bank's logo. */
    public String status = "成功";
    public String bankCard = "";
    public String bankLogo = "";

    public Trade(int type, BigDecimal amount) {
        this.type = type;
        this.amount = amount;
    }
}
