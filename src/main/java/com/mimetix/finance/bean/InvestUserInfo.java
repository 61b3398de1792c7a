/*
 * Holds an investing user's account flags and amounts as strings: bank card binding, bank account
 * opening, auto-bid authorization, available amounts and coupon flags. Every field has a getter,
 * but setters exist only for bind_bankcard, sign_auto_bid and sign_auto_url.
 */
package com.mimetix.finance.bean;

public class InvestUserInfo//投资 用户信息
{
    /**
     * Flag values are strings, so compare them with equals against text like "1"; a check for "0"
     * alone misses the "-1" unbound case.
     */
    private String bind_bankcard;//绑定银行卡 1 绑定  0,-1 没有绑定
    private String openState;//开通恒丰银行 openState   恒丰银行openState: 未开通:0   已开通:1  申请中:2    申请失败:3 取消授权:4
    /**
     * Amounts are text as well; parse them before any arithmetic.
     */
    private String available;//可投金额
    private String availableNum;
    private String investStatus;
    /**
     * A 0/1 flag kept apart from openState's five status codes; the two are read through different
     * getters.
     */
    private String open_account;//是否开通恒丰银行 0=未开通帐号，1=已开通帐号
    
    private String sign_auto_bid;//是否签过自动投标授权  0=未签过 ，1=已签过
    private String sign_auto_url;//1 签过自动投标后可以使用链接来做修改    不是1 则取消个链接
    
    private String cashFlag;//是否有体验金或现金券
    private String cashCoupon;//现金券
    private String increaseCoupon;//加息券
    private String increaseFlag;

    public String getAvailable()
    {
        return available;
    }

    public String getAvailableNum()
    {
        return availableNum;
    }

    public String getBind_bankcard()
    {
        return bind_bankcard;
    }

    public String getCashCoupon()
    {
        return cashCoupon;
    }

    public String getCashFlag()
    {
        return cashFlag;
    }

    public String getIncreaseCoupon()
    {
        return increaseCoupon;
    }

    public String getIncreaseFlag()
    {
        return increaseFlag;
    }

    public String getInvestStatus()
    {
        return investStatus;
    }

    public String getOpenState()
    {
        return openState;
    }

    public String getOpen_account()
    {
        return open_account;
    }

    public String getSign_auto_bid()
    {
        return sign_auto_bid;
    }

    public String getSign_auto_url()
    {
        return sign_auto_url;
    }

    public void setBind_bankcard(String bind_bankcard)
    {
        this.bind_bankcard = bind_bankcard;
    }
    
    public void setSign_auto_bid(String sign_auto_bid)
    {
        this.sign_auto_bid = sign_auto_bid;
    }
    
    public void setSign_auto_url(String sign_auto_url)
    {
        this.sign_auto_url = sign_auto_url;
    }
}
