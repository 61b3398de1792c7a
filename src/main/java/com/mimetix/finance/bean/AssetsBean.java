/*
 * Holds the parsed asset summary under data, next to the status and code from BaseInfo. Every
 * amount is kept as a String exactly as the reply gives it, and nothing is converted here.
 */
package com.mimetix.finance.bean;

/**
 * The account's assets. The *_percent fields are shares of the total as fractions, e.g. "0.256".
 */
public class AssetsBean extends BaseInfo {
    public Data data;

    public static class Data {
        public String available;
        public String available_str;
        public String invest_money_str;
        public String netsave_money_str;
        public String case_money_str;
        public String collect_interest_str;
        public String arrival_interest_str;
        public String total_assets_str;
        public String collect_principal_str;
        public String invest_interest_str;
        public String frozen_str;
        public String activity_str;
        public String fee_str;
        public String earn;
        /**
         * Multiply by 100 for a percentage: "0.256" is 25.6%.
         */
        public String collect_principal_percent;
        public String collect_interest_percent;
        public String frozen_percent;
        public String available_percent;
    }
}
