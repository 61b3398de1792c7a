/*
 * One page of investment records: paging strings, a ProductInvestTotal summary and the
 * ProductInvestList rows; toString leaves out totalRecords.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class ProductInvest2
{
    public String limit;
    public String page;
    public String totalRecords;
    public ProductInvestTotal invest;
    public List<ProductInvestList> list;

    @Override
    public String toString()
    {
        return "ProductInvest2 [limit=" + limit + ", page=" + page + ", list=" + list + ", invest=" + invest + "]";
    }
}
