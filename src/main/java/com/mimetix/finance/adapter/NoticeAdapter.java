/*
 * Binds a list of notices to rows showing the title, the creation time exactly as stored, and the
 * SEO description text. Rows are reused through a holder stored as the view tag, so the child
 * views are looked up once per inflated row.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.Notice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Notice> noticeList;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public NoticeAdapter(Context context, List<Notice> noticeList) {
		this.context = context;
		this.noticeList = noticeList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty; getItem and getView still need a real list.
		return noticeList == null ? 0 : noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 视图容器类
	class NoticeHolder {
		// 公告标题
		TextView name;
		// 日期
		TextView time;
		// 公告内容
		TextView dece;
		// 图片
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHolder holder;
		if (convertView == null) {
			holder = new NoticeHolder();
			convertView = inflater.inflate(R.layout.natice_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.natice_name);
			holder.time = (TextView) convertView.findViewById(R.id.natice_time);
			holder.image = (ImageView) convertView.findViewById(R.id.natice_image);
			holder.dece = (TextView) convertView.findViewById(R.id.natice_dece);
			convertView.setTag(holder);

		} else {
			holder = (NoticeHolder) convertView.getTag();
		}

		// created_at is shown without any reformatting, unlike the news rows, which cut it into
		// year, month, day and time.
		String timedata = noticeList.get(position).created_at;
		// The dece view takes seo_description, not a body field.
		holder.dece.setText(noticeList.get(position).seo_description);
		holder.name.setText(noticeList.get(position).title);
		holder.time.setText(timedata);

		return convertView;
	}
}
