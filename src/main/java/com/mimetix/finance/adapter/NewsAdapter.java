/*
 * Binds a list of messages to rows showing a title, the message body and a reformatted creation
 * time, with all three texts colored by the entry's read state. Rows reuse a holder stored as the
 * view tag, so the child views are looked up once per inflated row.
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

public class NewsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<NewsBean> newsList;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public NewsAdapter(Context context, List<NewsBean> newsList) {
		this.context = context;
		this.newsList = newsList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty; getItem and getView still need a real list.
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 视图容器类
	class NewsHolder {
		// 通知标题
		TextView title;
		// 通知内容
		TextView time;
		// 日期
		TextView dece;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHolder holder;
		if (convertView == null) {
			holder = new NewsHolder();
			convertView = inflater.inflate(R.layout.news_adapter, null);
			holder.title = (TextView) convertView.findViewById(R.id.natice_name);
			holder.time = (TextView) convertView.findViewById(R.id.natice_time);
			holder.dece = (TextView) convertView.findViewById(R.id.new_name);
			convertView.setTag(holder);

		} else {
			holder = (NewsHolder) convertView.getTag();
		}

		// The holder's time view receives the message text, and dece later receives the formatted
		// date.
		holder.title.setText(newsList.get(position).title);
		holder.time.setText(newsList.get(position).message);
		String timedata = newsList.get(position).created_at;
		// The compact string is cut by position: characters 0–3 go before "年", 4–5 before "月", 6–7
		// are the day, 8–9 the hour, and the rest follow the colon. The result must have at least
		// ten characters, or substring throws StringIndexOutOfBoundsException.
		timedata = CommonUtils.formatCompactDate(timedata);
		timedata = timedata.substring(0, 4) + "年" + timedata.substring(4, 6) + "月"
				+ timedata.substring(6, 8) + " " + timedata.substring(8, 10) + ":"
				+ timedata.substring(10, timedata.length());
		// State "0" colors all three views with app_black and "1" with mains_gray. Any other state
		// sets neither the date text nor any color, so a recycled row keeps the previous row's
		// date and colors.
		if ("0".equals(newsList.get(position).state)) {
			holder.dece.setText(timedata);
			holder.dece.setTextColor(context.getResources().getColor(
					R.color.app_black));
			holder.time.setTextColor(context.getResources().getColor(
					R.color.app_black));
			holder.title.setTextColor(context.getResources().getColor(
					R.color.app_black));
		} else if ("1".equals(newsList.get(position).state)) {
			holder.dece.setText(timedata);
			holder.dece.setTextColor(context.getResources().getColor(
					R.color.mains_gray));
			holder.time.setTextColor(context.getResources().getColor(
					R.color.mains_gray));
			holder.title.setTextColor(context.getResources().getColor(
					R.color.mains_gray));
		}

		return convertView;
	}
}
