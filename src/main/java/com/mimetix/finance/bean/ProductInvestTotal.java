/*
 * Totals for an investment list: total invested and unpaid interest, both as strings.
 */
package com.mimetix.finance.bean;

public class ProductInvestTotal//标投资列表总计
{
    public String total_invest;
    public String no_pay_interest;
    @Override
    public String toString() {
        return "ProductInvestTotal [no_pay_interest=" + no_pay_interest + ", total_invest=" + total_invest + "]";
    }
}
