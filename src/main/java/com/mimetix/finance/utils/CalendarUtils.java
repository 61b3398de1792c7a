/*
 * Calendar helpers that feed buildMonthDays, which lays one month out as a 42-cell grid, six rows
 * of seven with Sunday first, of DateInfo entries. The weekday of the given date picks the first
 * cell, and the month's days are filled in from there. Each day is labelled through LunarDate with
 * a lunar festival, a solar term or a lunar day name, and weekends are marked. The neighbouring
 * months' day numbers are then written into the leftover cells. The other methods compute leap
 * years, month lengths, zero-padded date strings and the current year and month.
 */
package com.mimetix.finance.utils;

import android.text.format.Time;

import com.mimetix.finance.bean.DateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtils
{

	public static int getCurrentYear()
	{
		Time now = new Time();
		now.setToNow();
		return now.year;
	}

	/**
	 * Month 2, and any value outside 1 to 12, takes the default branch and gets February's length:
	 * 1900 gives 28, 2000 gives 29.
	 */
	public static int getDaysInMonth(int year, int month)
	{
		int result;
		switch (month)
		{
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			result = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			result = 30;
			break;
		default:
			result = isLeapYear(year) ? 29 : 28;
			break;
		}
		return result;
	}

	/**
	 * Starting at year 500, this steps day once per year toward year. Going up, 13 wraps to 1 with
	 * month+1; going down, 0 wraps to 12 with month-1. It returns month when opr is "year",
	 * otherwise day. Example: year 503, month 0, day 11 goes 12, then 1 with month 1, then 2, so
	 * "year" gives 1 and anything else gives 2.
	 */
	public static int shiftDate(int year, int month, int day, String opr)
	{
		int result;
		int i;
		if (year > 500)
		{
			for (i = 500; i < year; ++i)
			{
				day += 1;
				if (day == 13)
				{
					day = 1;
					month += 1;
				}
			}

		} else if (year < 500)
		{
			for (i = 500; i > year; --i)
			{
				day -= 1;
				if (day == 0)
				{
					day = 12;
					month -= 1;
				}
			}

		}
		if (opr.equals("year"))
		{
			result = month;
		} else
		{
			result = day;
		}
		return result;
	}

	/**
	 * Returns 0 for Sunday through 6 for Saturday by shifting Calendar.DAY_OF_WEEK (field 7),
	 * where Sunday is 1. If the string does not parse, the stack trace is printed and the calendar
	 * keeps the current time, so today's weekday is returned.
	 */
	public static int getWeekdayIndex(String date)
	{
		int result;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			c.setTime(formatter.parse(date));
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		result = c.get(7);
		if (result == 1)
		{
			result = 0;
		} else
		{
			--result;
		}
		return result;
	}

	/**
	 * Month is zero-padded to two digits (3 gives "03", 11 stays "11") and the day is always
	 * "-01"; the year is not padded.
	 */
	public static String formatFirstDay(int year, int month)
	{
		String result = "" + year;
		result += "-";
		if (month < 10)
			result += "0" + month;
		else
			result += "" + month;
		result += "-01";
		return result;
	}

	public static String formatDate(int year, int month, int day)
	{
		String result = "" + year;
		result += "-";
		if (month < 10)
			result += "0" + month;
		else
			result += "" + month;
		result += "-";
		if (day < 10)
			result += "0" + day;
		else
			result += "" + day;
		return result;
	}

	/**
	 * The date argument must be the first day of month in yyyy-MM-dd form for the grid to line up:
	 * its weekday picks the first cell, and only its first four characters are read for the year.
	 */
	public static List<DateInfo> buildMonthDays(String date, int month) throws ParseException
	{
		List<DateInfo> monthDays;
		int i;
		DateInfo dateInfo;
		long milisecond;
		int weekdayIndex;
		int day;

		LunarDate lunar;

		int year = Integer.parseInt(date.substring(0, 4));

		int[] calDays = new int[42];
		for (i = 0; i < calDays.length; ++i)
			calDays[i] = -1;
		int first_index = CalendarUtils.getWeekdayIndex(date);
		int days_in_month = CalendarUtils.getDaysInMonth(year, month);
		int column = 0;
		// With first_index 3 and a 30-day month, cells 3 to 32 hold 1 to 30; the other cells stay
		// -1 until the fill-in below.
		for (i = first_index; i < days_in_month + first_index; ++i)
		{
			calDays[i] = (++column);
		}
		monthDays = new ArrayList<DateInfo>();

		for (i = 0; i < calDays.length; ++i)
		{
			dateInfo = new DateInfo();
			dateInfo.setDate(calDays[i]);
			// Out-of-month cells get an empty label and no weekend or this-month flag; their date
			// of -1 is replaced afterwards.
			if (calDays[i] == -1)
			{
				dateInfo.setNongliDate("");
				dateInfo.setThisMonth(false);
				dateInfo.setWeekend(false);
			} else
			{
				date = CalendarUtils.formatDate(year, month, calDays[i]);
				milisecond = new SimpleDateFormat("yyyy-MM-dd").parse(date)
						.getTime();
				lunar = new LunarDate(milisecond);
				// Label priority is a lunar festival, then a solar term (skipped when the lunar
				// month name starts with "闰"), then the lunar day name, or the month name plus "月"
				// on "初一". Only the first two mark the day as a holiday.
				if (lunar.hasFestival())
				{
					dateInfo.setNongliDate(lunar.getFestival());
					dateInfo.setHoliday(true);
				} else if (lunar.hasSolarTerm()
						&& !lunar.getMonthName().substring(0, 1).equals("闰"))
				{
					dateInfo.setNongliDate(lunar.getSolarTerm());
					dateInfo.setHoliday(true);
				} else
				{
					if (lunar.getDayName().equals("初一"))
					{
						dateInfo.setNongliDate(lunar.getMonthName() + "月");
					} else
					{
						dateInfo.setNongliDate(lunar.getDayName());
					}
					dateInfo.setHoliday(false);
				}

				dateInfo.setThisMonth(true);

				weekdayIndex = CalendarUtils.getWeekdayIndex(formatDate(
						year, month, calDays[i]));
				if (weekdayIndex == 0 || weekdayIndex == 6)
					dateInfo.setWeekend(true);
				else
					dateInfo.setWeekend(false);
			}

			monthDays.add(dateInfo);
		}

		int first = MonthRange.getFirstIndex(monthDays);
		int last = MonthRange.getLastIndex(monthDays);

		// the month before January is December of the previous year
		day = month == 1 ? CalendarUtils.getDaysInMonth(year - 1, 12)
				: CalendarUtils.getDaysInMonth(year, month - 1);
		// Cells before first count down from the previous month's length: with first 3 and a
		// 31-day previous month, cells 2, 1 and 0 get 31, 30 and 29. Cells after last count up
		// from 1.
		i = first - 1;
		while (i >= 0)
		{
			monthDays.get(i).setDate(day);
			--i;
			--day;
		}
		i = last + 1;
		int next_day = 1;
		while (i < monthDays.size())
		{
			monthDays.get(i).setDate(next_day);
			++i;
			++next_day;
		}

		return monthDays;
	}

	public static boolean isLeapYear(int year)
	{
		return (year % 400 == 0) || (year % 100 != 0) && (year % 4 == 0);
	}

	public static int getCurrentMonth()
	{
		Time now = new Time();
		now.setToNow();
		// Time.month runs 0 to 11, hence the +1.
		return now.month + 1;
	}
}
