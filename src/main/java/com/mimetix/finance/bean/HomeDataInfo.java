/*
 * Holds the home screen's platform figures as parsed Strings. They are exposed only through
 * getters, so they stay as the reply set them, and no value is converted or checked here.
 */
package com.mimetix.finance.bean;

/**
 * Platform figures shown on the home screen.
 */
public class HomeDataInfo {
    private String investmentNew;
    private String user_count;
    private String minRevenue;
    private String maxRevenue;
    private String project_deadline;
    private String project_money;
    private String investmentAble;

    public String getInvestmentNew() {
        return investmentNew;
    }

    public String getUser_count() {
        return user_count;
    }

    public String getMinRevenue() {
        return minRevenue;
    }

    public String getMaxRevenue() {
        return maxRevenue;
    }

    public String getProject_deadline() {
        return project_deadline;
    }

    public String getProject_money() {
        return project_money;
    }

    /** The number of products open for investment; "0" or "" when none. */
    public String getInvestmentAble() {
        return investmentAble;
    }
}
