/*
 * Static helpers for the app's Android screens: color and resource lookup, keyboard hiding, and
 * string formatting of amounts, epoch-second timestamps and digit strings. Each method stands
 * alone and keeps no state. The number-parsing ones throw NumberFormatException on text that is
 * not a number, except formatTenThousand, which catches it and returns its initial empty result.
 */
package com.mimetix.finance.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class CommonUtils {
    public static int getColor(Context context, int id) {
        // Android 6.0 (API 23) added the theme-aware getColor, and older releases only have the
        // single-argument form. Resources come from the application context, while the theme comes
        // from the caller's own context.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources(context).getColor(id, context.getTheme()) : getResources(context).getColor(id);
    }

    public static Resources getResources(Context context) {
        return context.getApplicationContext().getResources();
    }

    /**
     * 从字符表中随机取32次，拼成随机字符串
     */
    public static String generateRandomString() {
        // The table has 26 entries, so nextInt(salt.length) yields an index from 0 to 25, and any
        // of the 32 picks may repeat an entry.
        String[] salt = {"", "", "", "", "", "", "", "", "", ""
                , "", "", "", "", "", "", "", "", "", ""
                , "", "", "", "", "", ""};
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            sb.append(salt[r.nextInt(salt.length)]);
        }
        return sb.toString();
    }

    //格式化累计投资万元（整数）
    public static String formatTenThousand(String number) {
        String formatNumber = "";

        // Null or empty input returns the empty result before any parsing is tried.
        if (TextUtils.isEmpty(number)) {
            return formatNumber;
        }

        try {
            number = number.trim();

            int length = number.length();
            // Parsing as a double and then casting to int drops the fraction, so "123456.7"
            // becomes 123456 and the division below gives "12.3456". Whitespace-only input trims
            // to nothing, and Double.valueOf then throws, which is caught below.
            double inValue = (int) Double.valueOf(number).doubleValue();

            if (length > 0) {
                formatNumber = (inValue / 10000) + "";
            } else {
                formatNumber = (inValue == 0) ? "" : inValue + "";
            }

        } catch (NumberFormatException e) {
        }

        return formatNumber;
    }

    /**
     * Same as s.substring(start): it throws StringIndexOutOfBoundsException when start is negative
     * or past the end.
     */
    public static String substringFrom(String s, int start) {
        return s.substring(start, s.length());
    }

    /**
     * 格式化货币
     *
     * @param pattern 格式
     * @param bigD    数值
     * @return 按格式输出的金额
     */
    public static String formatDecimal(String pattern, BigDecimal bigD) {
        DecimalFormat decimalFormat = new DecimalFormat();
        // The pattern follows DecimalFormat syntax, such as "#,##0.00", and an invalid pattern
        // makes applyPattern throw IllegalArgumentException.
        decimalFormat.applyPattern(pattern);
        return decimalFormat.format(bigD.doubleValue());
    }

    private static String formatAmount(BigDecimal amount) {
        String format = "";
        format = CommonUtils.formatDecimal(format, amount);
        return format;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hiding needs a focused view's window token, so with no focused view or no token the call
        // is skipped. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static String formatTwoDecimals(String name) {
        // Throws NumberFormatException for non-numeric text. DecimalFormat rounds half-even to two
        // places, so "3.456" gives "3.46" and "7" gives "7.00".
        Double f = Double.parseDouble(name);
        DecimalFormat dcmFmt = new DecimalFormat("0.00");
        return dcmFmt.format(f);
    }

    public static String formatDateTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
        // The time value is seconds since the epoch, and multiplying by 1000 gives the
        // milliseconds that Date expects; the result is shown in the device's default time zone.
        long day = Long.valueOf(time);
        return format.format(new Date(day * 1000L));
    }

    public static String formatTimestamp(String time) {
        SimpleDateFormat format = new SimpleDateFormat("");
        // Also takes epoch seconds, scaled to milliseconds as in formatDateTime.
        long day = Long.valueOf(time);
        return format.format(new Date(day * 1000L));
    }

    public static String formatMoneyValue(String moneyValue) {
        String moneyValueStr = "";
        // Null or empty input gives "0.00" without parsing.
        if (TextUtils.isEmpty(moneyValue)) {
            moneyValueStr = "0.00";
        } else {
            Double moneyValout = Double.valueOf(moneyValue);
            // Only values of 1000 or more go through formatAmount. Smaller values return the
            // caller's text unchanged, so "999.5" stays "999.5" with whatever digits it had.
            // Non-numeric text throws NumberFormatException.
            if (1000.0 <= moneyValout) {
                moneyValueStr = formatAmount(BigDecimal.valueOf(moneyValout));
            } else {
                moneyValueStr = moneyValue;
            }
        }

        return moneyValueStr;
    }

    /**
     * "2017-05-03 14:22:10" gives "201705031422" (yyyyMMddHHmm): the first 12 digits.
     */
    public static String formatCompactDate(String time) {
        // Removing every non-digit first makes the separators irrelevant. Input with 12 or fewer
        // digits comes back whole, so "ab12cd3" gives "123".
        String digits = time.replaceAll("[^0-9]", "");
        return digits.length() > 12 ? digits.substring(0, 12) : digits;
    }

    /**
     * Drops the first count characters, e.g. a card number down to its last digits.
     */
    public static String hideNumber(String number, int count) {
        // Throws StringIndexOutOfBoundsException when count is greater than the string's length.
        return number.substring(count);
    }
}
