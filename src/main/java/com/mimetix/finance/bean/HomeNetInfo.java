/*
 * Wraps a HomeNetDetailInfo as the data payload of a BaseInfo result, whose boolean state and int
 * result go to the superclass constructor.
 */
package com.mimetix.finance.bean;

public class HomeNetInfo extends BaseInfo//首页网络详细信息
{
    private HomeNetDetailInfo data;

    public HomeNetInfo()
    {
    }

    /**
     * Leaves data null; use setData or the three-argument form to attach it.
     */
    public HomeNetInfo(boolean state, int result)
    {
        super(state, result);
    }

    public HomeNetInfo(boolean state, int result, HomeNetDetailInfo data)
    {
        super(state, result);
        this.data = data;
    }

    public HomeNetDetailInfo getData()
    {
        return data;
    }

    public void setData(HomeNetDetailInfo data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return "HomeNetInfo [data=" + data + "]";
    }
}
