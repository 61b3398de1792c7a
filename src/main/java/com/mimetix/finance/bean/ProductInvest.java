/*
 * Response wrapper carrying one ProductInvest2 page of investment records as data.
 */
package com.mimetix.finance.bean;

public class ProductInvest extends BaseInfo
{
    public ProductInvest2 data;

    @Override
    public String toString()
    {
        return "ProductInvest [data=" + data + "]";
    }
}
