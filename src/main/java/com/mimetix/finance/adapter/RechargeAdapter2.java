/*
 * Lists banks, each with a logo, a name and one line giving its single-transaction and daily
 * limits. Both limits are formatted by CommonUtils.formatTenThousand. Rows are recycled through a
 * ViewHolder in the view tag and filled from the RechargeBean2 at the given position.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.RechargeBean2;
import com.mimetix.finance.utils.CommonUtils;

import java.util.List;

/**
 * 银行卡限额
 */
public class RechargeAdapter2 extends BaseAdapter {
	private DisplayImageOptions displayOptions;
	public List<RechargeBean2> items;
	public Context context;
	public LayoutInflater inflater;

	public RechargeAdapter2(Context context, List<RechargeBean2> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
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
		// Inflation and view lookup happen only for a fresh row; recycled rows reuse the holder
		// kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_list_item, null);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.v);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.recharge_name);
			holder.limitView = (TextView) convertView
					.findViewById(R.id.recharge_card);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String single = CommonUtils.formatTenThousand(items.get(position).single);//单笔限额
		String day = CommonUtils.formatTenThousand(items.get(position).day);//单日限额
		String month = CommonUtils.formatTenThousand(items.get(position).month);//单月限额

		// Each limit part is added only when its formatted value is non-empty, but the comma is
		// always written. So an empty single limit gives "," followed by "单日限额" and the day value,
		// and two empty limits give just ",".
		String limit1 = "";
		if (!TextUtils.isEmpty(single)) {
			limit1 = "单笔限额" + single;
		}

		String limit2 = "";
		if (!TextUtils.isEmpty(day)) {
			limit2 = "单日限额" + day;
		}
		holder.limitView.setText(limit1 + "," + limit2);
		holder.nameView.setText(items.get(position).name);
		// The logo is loaded into the row's image view through the shared ImageLoader singleton.
		ImageLoader.getInstance().displayImage(items.get(position).logo, holder.logoView, displayOptions);
		return convertView;
	}

	class ViewHolder {
		public ImageView logoView;
		public TextView nameView;
		public TextView limitView;
	}
}
