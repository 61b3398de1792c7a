/*
 * Adds a CommonOpenUrlInfo payload to BaseInfo's boolean state and int result, with a getter, a
 * setter and constructors that either leave data null or set it.
 */
package com.mimetix.finance.bean;

public class ProductInvestResultInfo extends BaseInfo//成功后返回的信息
{   
    private static final long serialVersionUID = 1L;
    
    private CommonOpenUrlInfo data;

    public ProductInvestResultInfo()
    {
    }

    /**
     * data stays null until setData is called.
     */
    public ProductInvestResultInfo(boolean state, int result)
    {
        super(state, result);
    }

    public ProductInvestResultInfo(boolean state, int result, CommonOpenUrlInfo data)
    {
        super(state, result);
        this.data = data;
    }

    public CommonOpenUrlInfo getData()
    {
        return data;
    }

    public void setData(CommonOpenUrlInfo data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return "ProductInvestResultInfo [data=" + data + "]";
    }
}
