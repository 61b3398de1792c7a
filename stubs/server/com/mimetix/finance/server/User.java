package com.mimetix.finance.server;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/** A registered user and the account the platform keeps for them. */
public class User {
    private static int lastId;

    final int id = ++lastId;
    /** The phone number, which is also the user name. */
    String phone;
    String password;
    final long createdAt = System.currentTimeMillis();
    /** Money on the custody account, in yuan: what can be used, and what is held by pending operations. */
    BigDecimal available = BigDecimal.ZERO;
    BigDecimal frozen = BigDecimal.ZERO;
    /** Custody account: 0 not opened, 1 opened but not activated, 2 no trade password yet, 3 ready. */
    int openState;
    /** Signed authorisations: automatic bidding, and transfers of holdings. */
    boolean autoBidSigned;
    boolean transferSigned;
    /** A small per-user memo of key/value pairs (/user/spaceGet, /user/spaceSet). */
    final Map<String, String> space = new HashMap<String, String>();

    User(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
