package com.mimetix.finance.bean;

import java.util.List;

/**
 * A page of the user's transferable, transferring or transferred investments.
 */
public class Bondtrans extends BaseInfo {
    public Data data;

    public static class Data {
        /** "0" while the user has not signed the transfer authorisation. */
        public String verify_transfer_sign;
        public List<BondtransBean2> list;
    }
}
