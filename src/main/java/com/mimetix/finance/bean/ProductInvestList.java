/*
 * One investment record row with amounts, rates, dates, state, deadlines, protocol link, transfer
 * state and video state as public strings.
 */
package com.mimetix.finance.bean;

import java.io.Serializable;

public class ProductInvestList implements Serializable
{

    /**
     * Pinned version id; Java serialization rejects a stream whose id differs, so keep it unless
     * previously serialized rows should be refused.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String money;
    public String name;
    public String interest;
    public String increase;
    public String start_time;
    public String state;
    public String state_key;
    public String end_time;
    public String action;
    public String protocol_url;
    public String deadline_min_invest;
    public String deadline_max_invest;
    public String deadline_min;
    public String deadline_max;    
    public String repayment_date_type;
    public String projectAnnual;//预期年化
    public String respcode;
    public String video_state;//合作平台的主动投标视频投标  用于判断是否先 播放视频后 再 调至 合作平台的页面  ,,0 或-2 请调用 合作平台 1 则播放视频
    public String transferState;//转让状态 10
    public String showFixedDate;//0表示显示成交时间，1显示固定时间
    public String fixed_repayment_day;//是整月固定还日
    public String fixed_repayment_dayMark;//固定日提成显示标记
    public String timeDesc;//计息说明描述
}
