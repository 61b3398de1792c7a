package com.mimetix.finance.bean;

import java.util.List;

/**
 * A page of account trades with its totals.
 */
public class AccountDeal extends BaseInfo {
    public Data data;

    public static class Data {
        public String count;
        public String money;
        public String feeamt;
        public List<AccountDealList> list;
    }
}
