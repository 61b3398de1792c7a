/*
 * Holds the borrower details parsed from the product reply. The enterprise and fee fields are
 * public, while the personal and audit fields are private with getters only, so other classes
 * can't change them after parsing. Every value stays a String as received except projectPics,
 * which is a list of ProjectPics.
 */
package com.mimetix.finance.bean;

import java.util.ArrayList;

/**
 * The borrower of a product (data.borrowerInfo of /product/productInfo). borr_type "02" is a
 * company; the enterprise fields apply to it only.
 */
public class Borrower_Info {
    public String emptyProtocolUrl;
    public String enterprises_name;
    public String register_money;
    public String actual_money;
    public String registered_address;
    public String setup_time;
    public String idcard;
    public String delay_num;
    public String delay_money;
    public String costs;
    public String auditopinion;
    /** "1" when investors pay a transfer fee, described by transfer_costs and transfer_describe. */
    public String transfer_fee;
    public String transfer_costs;
    public String transfer_describe;
    public String thumb;

    private String borr_type;
    private String name;
    private String address;
    private String workCategroy;
    /** In units of 10,000 yuan. */
    private String year_income;
    private ArrayList<ProjectPics> projectPics;
    private String borrowdescription;
    private String repayment_resource;
    private String investigation_time;
    private String examine_time;
    private String first_examine_time;
    private String review_examine_time;

    public String getBorr_type() {
        return borr_type;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getWorkCategroy() {
        return workCategroy;
    }

    /**
     * Returned unconverted: a value of "12" stands for 120,000 yuan.
     */
    public String getYear_income() {
        return year_income;
    }

    /**
     * Returns the parsed list itself, so a caller's changes show up in this object; it is null
     * when the reply has no pictures.
     */
    public ArrayList<ProjectPics> getProjectPics() {
        return projectPics;
    }

    public String getBorrowdescription() {
        return borrowdescription;
    }

    public String getRepayment_resource() {
        return repayment_resource;
    }

    public String getInvestigation_time() {
        return investigation_time;
    }

    public String getExamine_time() {
        return examine_time;
    }

    public String getFirst_examine_time() {
        return first_examine_time;
    }

    public String getReview_examine_time() {
        return review_examine_time;
    }
}
