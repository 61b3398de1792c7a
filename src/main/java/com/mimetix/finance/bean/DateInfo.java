package com.mimetix.finance.bean;

/**
 * One cell of the month grid: the day of month and the lunar text shown under it.
 */
public class DateInfo {
    private int date;
    private String nongliDate;
    private boolean thisMonth;
    private boolean weekend;
    private boolean holiday;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getNongliDate() {
        return nongliDate;
    }

    public void setNongliDate(String nongliDate) {
        this.nongliDate = nongliDate;
    }

    public boolean isThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(boolean thisMonth) {
        this.thisMonth = thisMonth;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    /** A festival or a solar term. */
    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }
}
