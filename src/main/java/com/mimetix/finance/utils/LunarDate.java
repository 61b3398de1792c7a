/*
 * Converts a local calendar day into a lunar month and day by counting days from the first lunar
 * new year in the table, subtracting whole lunar years, then months in the order they occur. All
 * the work happens in the constructor. It also picks at most one festival name, with New Year's
 * Eve first, then a lunar festival, then a solar one. It then tests whether a solar term begins
 * that day by comparing the sun's longitude at that midnight and the next one, in UTC+8. The
 * getters only read those results.
 */
package com.mimetix.finance.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The Chinese lunar date of a day from 1900-01-31 to 2100, with its festival and solar term, for
 * the calendar cells.
 */
public class LunarDate {

    /**
     * One entry per lunar year from 1900: bits 15..4 are set for the months 1..12 with 30 days (else
     * 29), bits 3..0 give the leap month (0 = none), bit 16 is set if the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
            0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };
    /** Days from 1970-01-01 back to 1900-01-31, the first day of lunar 1900. */
    private static final int EPOCH_OFFSET = 25537;
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    /** Indexed by the sun's longitude / 15 degrees. */
    private static final String[] SOLAR_TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
            "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒",
            "立春", "雨水", "惊蛰"};
    /** Month and day (MMdd) followed by the name. */
    private static final String[] LUNAR_FESTIVALS = {"0101春节", "0115元宵节", "0505端午节", "0707七夕",
            "0815中秋节", "0909重阳节", "1208腊八节"};
    private static final String[] SOLAR_FESTIVALS = {"0101元旦", "0501劳动节", "1001国庆节"};

    /**
     * 1 to 12; leap tells a leap month apart from the regular month with the same number.
     */
    private int month;
    private boolean leap;
    private int day;
    /**
     * Null when the day has none.
     */
    private String festival;
    private String solarTerm;

    public LunarDate(long millis) {
        // Rebuilding the local date at UTC midnight makes the division exact, so epochDay counts
        // the local day whatever the device's time zone; 1970-01-01 gives 0.
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(millis);
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        long epochDay = utc.getTimeInMillis() / 86400000L;

        // Days since 1900-01-31. The date must lie in the range in the class comment, because the
        // year loop indexes LUNAR_INFO by the year it reaches.
        int offset = (int) (epochDay + EPOCH_OFFSET);
        int year = 0;
        while (offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        // True on the last day of the lunar year, the day before the next new year.
        boolean newYearsEve = offset == yearDays(year) - 1;
        int info = LUNAR_INFO[year];
        int leapMonth = info & 0xf;
        month = 1;
        while (true) {
            // A regular month m reads bit 16 - m (month 1 gives 0x8000, month 12 gives 0x10); a
            // leap month reads bit 16.
            int length = (info & (leap ? 0x10000 : 0x10000 >> month)) != 0 ? 30 : 29;
            if (offset < length) {
                break;
            }
            offset -= length;
            // With leap month 4 the order is 4, leap 4, 5: after regular month 4 the leap copy
            // follows without advancing month, and after the leap copy month moves on.
            if (!leap && month == leapMonth) {
                leap = true;
            } else {
                leap = false;
                month++;
            }
        }
        // offset is now 0-based within the month, so 0 becomes day 1.
        day = offset + 1;

        // Lunar festivals match only regular months, so the 15th of a leap eighth month is not
        // taken as the festival.
        festival = newYearsEve ? "除夕" : leap ? null : find(LUNAR_FESTIVALS, month, day);
        if (festival == null) {
            // Uses the local Gregorian date, and runs only when neither the eve nor a lunar
            // festival matched.
            festival = find(SOLAR_FESTIVALS, local.get(Calendar.MONTH) + 1, local.get(Calendar.DAY_OF_MONTH));
        }
        // A term begins on this day (China time) if the sun passes a multiple of 15 degrees in it.
        double julianDay = 2440587.5 + epochDay - 8 / 24.0;
        // 2440587.5 is the Julian day at 1970-01-01 00:00 UTC, and subtracting 8 hours moves it to
        // midnight in UTC+8. The index is taken at the next midnight, so it names the term just
        // entered. Wrapping past 360 degrees gives 0 against 23, which counts as a change and
        // yields index 0.
        int term = (int) (sunLongitude(julianDay + 1) / 15);
        if (term != (int) (sunLongitude(julianDay) / 15)) {
            solarTerm = SOLAR_TERMS[term];
        }
    }

    private static int yearDays(int index) {
        int info = LUNAR_INFO[index];
        // Twelve months of 29 days; each 30-day month adds one.
        int days = 348;
        // Visits bits 0x8000 down to 0x10, the twelve month flags, and stops before the leap-month
        // nibble. For example, 7 long months and no leap month give 348 + 7 = 355.
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((info & bit) != 0) {
                days++;
            }
        }
        if ((info & 0xf) != 0) {
            // A leap month adds a whole 29 or 30 days, chosen by bit 16.
            days += (info & 0x10000) != 0 ? 30 : 29;
        }
        return days;
    }

    private static String find(String[] table, int month, int day) {
        for (String entry : table) {
            // The four leading digits are MMdd, so an entry starting 0815 parses to 815 and
            // matches 8 * 100 + 15.
            if (Integer.parseInt(entry.substring(0, 4)) == month * 100 + day) {
                return entry.substring(4);
            }
        }
        return null;
    }

    /**
     * The sun's apparent ecliptic longitude in degrees (low-precision formula, about 0.01 degree).
     */
    private static double sunLongitude(double julianDay) {
        // Julian centuries since the J2000.0 epoch, JD 2451545.
        double t = (julianDay - 2451545) / 36525;
        // The sun's mean anomaly.
        double m = Math.toRadians(357.52911 + 35999.05029 * t);
        // Equation of centre: the gap between the sun's true and mean longitude.
        double center = (1.914602 - 0.004817 * t) * Math.sin(m) + 0.019993 * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        // The Moon's ascending node longitude, which drives the nutation and aberration correction
        // applied below.
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double longitude = 280.46646 + 36000.76983 * t + center - 0.00569 - 0.00478 * Math.sin(omega);
        // Java's % keeps the dividend's sign, so adding 360 and taking % again maps -10 to 350.
        return (longitude % 360 + 360) % 360;
    }

    public boolean hasFestival() {
        return festival != null;
    }

    public String getFestival() {
        return festival;
    }

    public boolean hasSolarTerm() {
        return solarTerm != null;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    /**
     * "正" … "腊", with "闰" in front for a leap month.
     */
    public String getMonthName() {
        // Index month - 1, so 11 gives 冬 and 12 gives 腊.
        return (leap ? "闰" : "") + MONTH_NAMES[month - 1];
    }

    /**
     * "初一" … "初十", "十一" … "二十", "廿一" … "三十".
     */
    public String getDayName() {
        if (day <= 10) {
            return "初" + NUMBERS[day - 1];
        }
        // 20 gives NUMBERS[1] + 十 and 30 gives NUMBERS[2] + 十.
        if (day == 20 || day == 30) {
            return NUMBERS[day / 10 - 1] + "十";
        }
        // 15 gives 十 + NUMBERS[4] and 23 gives 廿 + NUMBERS[2]. day % 10 is never 0 here because
        // 10, 20 and 30 have already returned.
        return (day < 20 ? "十" : "廿") + NUMBERS[day % 10 - 1];
    }
}
