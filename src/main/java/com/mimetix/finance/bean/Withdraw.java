/*
 * Extends BaseInfo with a data payload of type WithdrawBean.
 */
package com.mimetix.finance.bean;

public class Withdraw extends BaseInfo {
    public WithdrawBean data;
}
