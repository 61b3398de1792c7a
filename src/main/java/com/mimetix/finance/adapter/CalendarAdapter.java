/*
 * Renders one month of DateInfo cells in a seven-column grid, each cell showing the day number and
 * its lunar text. The constructor captures today's date once. getView then layers backgrounds and
 * colours in a fixed order, so later rules override earlier ones: default frame, then today, then
 * the days marked by setSelectedDays, then the position tapped through setSelectedDay. Holiday,
 * other-month and weekend styling and the lunar text size follow, and every property is set on
 * each call because views are recycled.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimetix.finance.R;
import com.mimetix.finance.activity.RepaymentCalendarActivity;
import com.mimetix.finance.bean.DateInfo;
import com.mimetix.finance.utils.MonthRange;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class CalendarAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DateInfo> dates = null;
	private Context context = null;
	private int[] selectedDays = null;
	private int year = -1, month = -1, day = -1;
	private int currentYear, currentMonth;
	/**
	 * Holds a list position, not a day number; -1 means nothing is tapped, which lets today keep
	 * its red background.
	 */
	public int selectedDay = -1;
	private boolean isCurrentMonth = false;

	RepaymentCalendarActivity activity;

	/**
	 * 构造函数
	 * @param context	上下文参数
	 * @param dates		每一天的日期列表
	 * @param year		年份
	 * @param month		月份
	 */
	public CalendarAdapter(RepaymentCalendarActivity context, List<DateInfo> dates, int year,
			int month) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dates = dates;
		this.activity = context;
		this.currentMonth = month;
		this.currentYear = year;
		// Must be set before getYear, getMonth and getDay below, since they read it.
		calendar = Calendar.getInstance();
		this.year = getYear();
		// Calendar.MONTH is zero-based, so adding 1 makes it comparable with the month argument:
		// March is 2, plus 1 gives 3.
		this.month = getMonth() + 1;
		this.day = getDay();
		if (this.year == year && this.month == month) {
			this.isCurrentMonth = true;
		}
	}

	
	public DateInfo getDateInfo(int position) {
		return dates.get(position);
	}

	public List<DateInfo> getDates() {
		return dates;
	}

	/**
	 * 设置特殊标记日期
	 * 
	 * @param array
	 */
	public void setSelectedDays(JSONArray array) {
		// Entries that are not numbers become 0 through optInt, which matches no day; the previous
		// array is replaced, not merged.
		int size = array.length();
		selectedDays = new int[size];
		int day;
		for (int i = 0; i < size; i++) {
			day = array.optInt(i);
			selectedDays[i] = day;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 今天的日期
	 */
	Calendar calendar;
	public int getYear() {
        return calendar.get(Calendar.YEAR);
    }
	
	public void setSelectedDay(int position) {
		this.selectedDay = position;
		notifyDataSetChanged();
	}
    
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(Calendar.DATE);
    }

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return getDateInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CalendarViewHolder holder;
		if (convertView == null) {
			holder = new CalendarViewHolder();
			convertView = inflater.inflate(R.layout.adapter_calendar, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.item_date);
			holder.lunarText = (TextView) convertView.findViewById(R.id.item_nongli_date);
			holder.lunarTextSize = holder.lunarText.getTextSize();
			holder.background = (LinearLayout) convertView.findViewById(R.id.linear_bg);
			convertView.setTag(holder);
		} else {
			holder = (CalendarViewHolder) convertView.getTag();
		}
		// 获取对应日期
		int date = dates.get(position).getDate();
		holder.dateText.setText("" + date);
		holder.lunarText.setText(dates.get(position).getNongliDate());
		// Reset first because the recycled view may hold any background from an earlier position.
		holder.background.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.calendar_frame_bg));
		 
		holder.dateText.setTextColor(Color.BLACK);
		holder.lunarText.setTextColor(Color.BLACK);

		// 今天的日期
		if (isCurrentMonth && day == date) {
			// Today is red only while nothing is tapped; once a position is tapped, today falls
			// back to grey so the tapped cell stands out.
			if (selectedDay == -1) {
				holder.dateText.setTextColor(Color.WHITE);
				holder.lunarText.setTextColor(Color.WHITE);
				holder.background.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.calendar_red_bg));
			} else {
				holder.background.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.calendar_gray_bg));
			}
		}

		// 特殊标记日期 
		if (selectedDays != null && selectedDays.length > 0) {
			for (int i = 0; i < selectedDays.length; i++) {
				if (selectedDays[i] == date) {
					holder.background.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.calendar_selected));
					// A marked day that is also today keeps today's red instead of the marked
					// background, again only while nothing is tapped.
					if (isCurrentMonth && day == selectedDays[i]
							&& selectedDay == -1) {
						holder.dateText.setTextColor(Color.WHITE);
						holder.lunarText.setTextColor(Color.WHITE);
						holder.background.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.calendar_red_bg));
					}
				}
			}
		}

		// 点击有回款时间的日期
		if (selectedDay != -1) {
			// Applied after today and the marked days, so the tapped cell is red whatever else it
			// is.
			if (selectedDay == position) {
				holder.dateText.setTextColor(Color.WHITE);
				holder.lunarText.setTextColor(Color.WHITE);
				holder.background.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.calendar_red_bg));
			}
		}

		// 默认显示
		convertView.setVisibility(View.VISIBLE);
		// 某些节假日 
		if (dates.get(position).isHoliday()) {
			holder.lunarText.setTextColor(Color.BLUE);
		} else {
			// 当前月分以外的其他日期不显示
			if (!dates.get(position).isThisMonth()) {
				// Cells from neighbouring months are hidden with GONE; a holiday takes the other
				// branch, so it stays visible even outside the month.
				holder.dateText.setTextColor(Color.WHITE);
				convertView.setVisibility(View.GONE);
			} else if (dates.get(position).isWeekend()) {
				// 周末日期颜色
				holder.dateText
						.setTextColor(activity.getResources().getColor(R.color.mains_gray));
				holder.lunarText
						.setTextColor(activity.getResources().getColor(R.color.mains_gray));
			} 
		}
		// 农历文字超过3个字时缩小字号
		if (dates.get(position).getNongliDate().length() > 3) {
			// Lunar text of four characters drops to 10sp. Shorter text restores the size saved at
			// inflation, in COMPLEX_UNIT_PX because getTextSize returns pixels.
			holder.lunarText.setTextSize(10f);
		} else {
			holder.lunarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.lunarTextSize);
		}
		// 农历文字达到5个字时进一步缩小字号
		if (dates.get(position).getNongliDate().length() >= 5) {
			// Five or more characters override the 10sp just set, so a five-character lunar label
			// ends at 8sp.
			holder.lunarText.setTextSize(8f);
		}
        // 设置格子的宽高
		convertView.setLayoutParams(new AbsListView.LayoutParams(MonthRange.getScreenWidth(activity) / 7, MonthRange.getScreenWidth(activity) / 7));
		return convertView;
	}

	private class CalendarViewHolder {
		TextView dateText;
		TextView lunarText;
		float lunarTextSize;
		LinearLayout background;
	}
}
