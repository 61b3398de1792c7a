/*
 * Lists PopularMessageBean activities, each with a name, a banner image and a time read from
 * ActivityCache for the activity's id. The constructor builds one DisplayImageOptions that every
 * banner load shares. getView fills a recycled ViewHolder from the item at the given position.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.ActivityCache;
import com.mimetix.finance.bean.PopularMessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 热门活动
 */
public class PopularMessageAdapter extends BaseAdapter{
	private List<PopularMessageBean> messages;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Built once in the constructor and reused for every row.
	 */
	private DisplayImageOptions displayOptions;

	public PopularMessageAdapter(Context context,List<PopularMessageBean> messages) {
		super();
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(context);
		initDisplayOptions();
	}
	
	/**
	 * The same default banner is shown while loading, for an empty URI and on failure. Loaded
	 * images are cached both in memory and on disk.
	 */
	private void initDisplayOptions(){
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.mipmap.home_default_banner)
		.showImageOnFail(R.mipmap.home_default_banner)
		.showImageOnLoading(R.mipmap.home_default_banner).cacheInMemory(true)
		.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_listview_popular,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.adapter_popular_titlename);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.adapter_popular_titletime);
			holder.endView = (TextView) convertView
					.findViewById(R.id.adapter_popular_end);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.adapter_popular_imagview);
			holder.secondImageView = (ImageView) convertView
					.findViewById(R.id.adapter_popular_imagview2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only state "2" hides the second image and loads the banner. Any other state shows the
		// second image and leaves imageView untouched, so a recycled row keeps the previous item's
		// banner.
		if("2".equals(messages.get(position).state)) {
			holder.secondImageView.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(messages.get(position).banner, holder.imageView, displayOptions);
		} else {
			holder.secondImageView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(messages.get(position).name);
		// The cached time must be a numeric string of epoch milliseconds, otherwise Long.parseLong
		// throws NumberFormatException. It is formatted as "yyyy-MM-dd HH:mm" in the device's
		// default time zone.
		String time = ActivityCache.getActivityTime(context, messages.get(position).id);
		long timeStamp = Long.parseLong(time);
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String st1 = sdf1.format(date);
		holder.timeView.setText(st1);
		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		TextView timeView;
		TextView endView;
		ImageView imageView;
		ImageView secondImageView;
	}
}
