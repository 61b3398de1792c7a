package com.mimetix.finance.utils;

import android.app.Activity;

import com.mimetix.finance.bean.DateInfo;

import java.util.List;

/**
 * Where the shown month lies in the 42 cells of the month grid.
 */
public class MonthRange {

    /**
     * The index of the month's first day, or -1 if no cell belongs to the month.
     */
    public static int getFirstIndex(List<DateInfo> days) {
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).isThisMonth()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the month's last day, or -1 if no cell belongs to the month.
     */
    public static int getLastIndex(List<DateInfo> days) {
        for (int i = days.size() - 1; i >= 0; i--) {
            if (days.get(i).isThisMonth()) {
                return i;
            }
        }
        return -1;
    }

    public static int getScreenWidth(Activity activity) {
        return ScreenUtils.getScreenWidth(activity);
    }
}
