/*
 * Shows NewsBean messages as rows with a title, the message text and a formatted creation time,
 * and colours each row by its state. getView recycles rows through a ViewHolder stored in the
 * view's tag and fills it from the item at the given position.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.NewsBean;
import com.mimetix.finance.utils.CommonUtils;

import java.util.List;

public class NewsAdapter2 extends BaseAdapter{
	private Context context;
	List<NewsBean> items;
	private LayoutInflater inflater;

	public NewsAdapter2(Context context, List<NewsBean> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is reported as empty. getItem and getView still index items directly, so
		// they expect it to be non-null whenever they are called.
		return null==items? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.adapter_listview_redmessage,
							null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.natice_name);
			holder.messageView = (TextView) convertView
					.findViewById(R.id.natice_time);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.new_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(items.get(position).title);
		holder.messageView.setText(items.get(position).message);

		// created_at is unix seconds, packed as "yyyyMMddHHmm" (formatTimestamp's pattern is
		// empty), which becomes "yyyy年MM月dd HH:mm", with no "日" after the day.
		String date = CommonUtils.formatCompactDate(CommonUtils.formatDateTime(items.get(position).created_at));

		//截取年、月、日、时、分
		String YYYY = date.substring(0, 4) + "年" + date.substring(4, 6) + "月"
				+ date.substring(6, 8) + " " + date.substring(8, 10) + ":"
				+ date.substring(10, date.length());

		// The date string is cut at fixed indexes: 0-4 year, 4-6 month, 6-8 day, 8-10 hour and the
		// rest minutes. It must therefore hold at least ten characters. State "0" paints the row
		// black and "1" gray. Any other state sets neither the date text nor the colours, so the
		// views keep whatever a recycled row last showed.
		if ("0".equals(items.get(position).state)) {
			holder.dateView.setText(YYYY);
			holder.dateView.setTextColor(context.getResources().getColor(
					R.color.app_black));
			holder.messageView.setTextColor(context.getResources().getColor(
					R.color.app_black));
			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.app_black));

		} else if ("1".equals(items.get(position).state)) {
			holder.dateView.setText(YYYY);
			holder.dateView.setTextColor(context.getResources().getColor(
					R.color.mains_gray));
			holder.messageView.setTextColor(context.getResources().getColor(
					R.color.mains_gray));
			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.mains_gray));
		}

		return convertView;
	}

	class ViewHolder {
		TextView messageView;
		TextView titleView;
		TextView dateView;
	}

}
