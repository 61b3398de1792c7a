/*
 * Holds the auto-bid contract terms under data, as Strings exactly as the reply sends them.
 */
package com.mimetix.finance.bean;

/**
 * The signed auto-bid contract.
 */
public class Contaract extends BaseInfo {
    public Data data;

    public static class Data {
        public String sign_time;
        public String start_end_time;
        public String amount;
        public String unit_amount;
        public String sign_auto_url;
    }
}
