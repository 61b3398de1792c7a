/*
 * Shows a list of activity entries, each row with a status icon, a start-to-end time line and a
 * banner image loaded through the shared ImageLoader. Rows reuse a holder stored as the view tag,
 * so each child view is looked up once per inflated row.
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
import com.mimetix.finance.bean.More;

import java.util.List;

public class MoreAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<More> moreList;
	/**
	 * Shared by all banner loads, showing the same default banner while loading, on failure and
	 * for an empty URL, with memory and disk caching on.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MoreAdapter(Context context, List<More> moreList) {
		this.context = context;
		this.moreList = moreList;
		inflater = LayoutInflater.from(context);
		initDisplayOptions();
	}

	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.home_default_banner)
				.showImageOnFail(R.mipmap.home_default_banner)
				.showImageOnLoading(R.mipmap.home_default_banner).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * The list given to the constructor must be non-null, since the size is read here without a
	 * check.
	 */
	public int getCount() {
		return moreList.size();
	}

	@Override
	public Object getItem(int position) {
		return moreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 视图容器类
	class MoreHolder {
		TextView tt;
		// 日期
		TextView time;
		// 图片
		ImageView image;
		ImageView group;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_moreend, null);
			holder = new MoreHolder();
			holder.tt = (TextView) convertView.findViewById(R.id.tt);
			holder.time = (TextView) convertView.findViewById(R.id.more_time);
			holder.image = (ImageView) convertView.findViewById(R.id.more_imageview);
			holder.group = (ImageView) convertView.findViewById(R.id.titleimageview);

			convertView.setTag(holder);
		} else {
			holder = (MoreHolder) convertView.getTag();
		}
		String state = moreList.get(position).state;
		// State "2" gets the colored banner icon; "1" and any other value, null included, get the
		// gray icon.
		if ("2".equals(state)) {
			holder.group.setImageResource(R.mipmap.activity_banner_icon);
		} else {
			if ("1".equals(state)) {
				holder.group.setImageResource(R.mipmap.activity_banner_gray);
			} else {
				holder.group.setImageResource(R.mipmap.activity_banner_gray);
			}
		}
		// Start and end values are joined with " - " as they are, with no date formatting; a null
		// field prints as "null" through string concatenation.
		String time = moreList.get(position).start_at + " - "
				+ moreList.get(position).end_at;
		holder.time.setText("活动时间：" + time);
		// The banner URL comes straight from the entry, and the shared display options supply the
		// placeholder and caching.
		ImageLoader.getInstance().displayImage(moreList.get(position).banner,
				holder.image, displayOptions);
		return convertView;
	}
}
