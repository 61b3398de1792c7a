/*
 * Holds one product listing's data: ids, names, risk, revenue, amounts, repayment method,
 * deadlines, state and activity details as strings, plus a double rate increase, activity lines, a
 * detail link and an attribute list. Most fields are private with only getters, while
 * deadline_key, closed_period and projectAttribute are public. The class implements Serializable,
 * and every field type is String, double, ArrayList or a Serializable class, which Java
 * serialization needs.
 */
package com.mimetix.finance.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListDataInfo implements Serializable//标产品 列表 内容 信息
{

    /**
     * Pinned version id; changing it makes previously serialized items fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**5-7个月*/
    public static final String way_repayment_key_1 = "1";
    /**1个月*/
    public static final String way_repayment_key_2 = "2";
    /**2个月*/
    public static final String way_repayment_key_3 = "3";
    /**3个月*/
    public static final String way_repayment_key_4 = "4";
    /**6个月*/
    public static final String way_repayment_key_5 = "5";
    
    
    
    private String id;
    private String thumb;
    private String name;
    private String category;
    private String attribute;//项目属性
    private String created_at;
    private String risk;
    private String revenue;
    private String money;
    private String invest_money;
    private String way_repayment;
    private String way_repayment_Desc;
    
    /**
     * Codes such as state are strings; compare them with equals, since == tests reference
     * identity.
     */
    private String state;
    private String total_invest_money;
    private String attribute_key;

    
    
    
    private String industry;//行业
    private String risk_key;//保守型S1级
    private String category_key;//行业key
    /**
     * Public like closed_period and projectAttribute, yet it also has a getter.
     */
    public String deadline_key;//期限key
    private String is_novice;//是: 是新手标,否: 计划标
    private String detail_thumb;//大图标
    private String deadline;//期限
    /**
     * A primitive double, unlike the string fields: when never set it reads 0.0, never null.
     */
    private double increase;//利率加息

    private ArrayList<String> activityIncrease;//标的加息活动 显示的信息数组
    /**
     * Gson fills detailUrl from the JSON key "extend"; a key named detailUrl would be ignored.
     */
    @SerializedName("extend")
    private ProductListDetailUrl detailUrl;//活动连接
    private String maxInvestmentPeriod;//总期限月标 最大期限
    public String closed_period;//封闭期
    /**
     * Public with no getter; items are ProductListName entries whose JSON keys short and style map
     * to shorts and styles.
     */
    public ArrayList<ProductListName> projectAttribute;

    
    private String riskDesc;
    private String repayment_date_type;//还款日
    private String showFixedDate;//0表示显示成交时间，1显示固定时间
    private String restMoneyNum;//剩余加入次数
    private String investPercent;//剩余加入次数百分比
    private String transferOverplusTime;//加入时间


	/**
	 * Getters return the stored references directly; the list from getActivityIncrease is this
	 * item's own, so changes by a caller show up in the item.
	 */
	public ArrayList<String> getActivityIncrease() {
        return activityIncrease;
    }

    public String getAttribute() {
        return attribute;
    }
    
    public String getAttribute_key()
    {
        return attribute_key;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_key() {
        return category_key;
    }

    public String getClosed_period() {
        return closed_period;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getDeadline_key() {
        return deadline_key;
    }

    public ProductListDetailUrl getDetailUrl()
    {
        return detailUrl;
    }

    public String getDetail_thumb() {
        return detail_thumb;
    }

    public String getId() {
        return id;
    }

    public double getIncrease() {
        return increase;
    }

    public String getIndustry() {
        return industry;
    }

    public String getInvestPercent() {
        return investPercent;
    }

    public String getInvest_money() {
        return invest_money;
    }

    public String getIs_novice() {
        return is_novice;
    }

    public String getMaxInvestmentPeriod() {
        return maxInvestmentPeriod;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getRepayment_date_type() {
        return repayment_date_type;
    }

    public String getRestMoneyNum() {
        return restMoneyNum;
    }

    public String getRevenue() {
        return revenue;
    }

    public String getRisk() {
        return risk;
    }

    public String getRiskDesc() {
        return riskDesc;
    }

    public String getRisk_key() {
        return risk_key;
    }

    public String getShowFixedDate() {
        return showFixedDate;
    }

    public String getState() {
        return state;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTotal_invest_money() {
        return total_invest_money;
    }

    public String getTransferOverplusTime() {
        return transferOverplusTime;
    }

    public String getWay_repayment() {
        return way_repayment;
    }

    public String getWay_repayment_Desc() {
        return way_repayment_Desc;
    }

}
