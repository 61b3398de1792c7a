/*
 * Shows recharge options as list rows, each with a logo, a name and a line of single and daily
 * limits. getView inflates view_list_item only when no recycled view is given and keeps its three
 * views in a RechargeHolder tag. Each bind formats the two limits through
 * CommonUtils.formatTenThousand and passes the logo URL to the shared ImageLoader instance.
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
import com.mimetix.finance.bean.RechargeBean;
import com.mimetix.finance.utils.CommonUtils;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public List<RechargeBean> rechargeList;
	private DisplayImageOptions displayOptions;

	public RechargeAdapter(Context context, List<RechargeBean> rechargeList) {
		this.context = context;
		this.rechargeList = rechargeList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Reads the list without a null check, so the adapter needs a non-null list from the
	 * constructor onward.
	 */
	public int getCount() {
		return rechargeList.size();
	}

	public Object getItem(int position) {
		return rechargeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeHolder holder = null;
		if (convertView == null) {
			holder = new RechargeHolder();
			convertView = inflater.inflate(R.layout.view_list_item, null);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.v);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.recharge_name);
			holder.cardText = (TextView) convertView
					.findViewById(R.id.recharge_card);
			convertView.setTag(holder);
		}else {
			holder = (RechargeHolder)convertView.getTag();
		}
		String single = CommonUtils.formatTenThousand(rechargeList.get(position).single);
		String day = CommonUtils.formatTenThousand(rechargeList.get(position).day);
		// Both parts start empty. A limit whose formatted text is empty adds no label, but the
		// comma below is always joined. So a row with only a single limit ends in a comma, and a
		// row with neither limit shows just ",".
		String singleLimitText="";
		String dailyLimitText="";
		if (!TextUtils.isEmpty(single)) {
			singleLimitText="单笔限额"+single;
		}
		if (!TextUtils.isEmpty(day)) {
			dailyLimitText="单日限额"+day;
		}
		holder.cardText.setText(singleLimitText+","+dailyLimitText);
		holder.nameText.setText(rechargeList.get(position).name);
		// Uses the ImageLoader singleton, which must be initialised before displayImage is called.
		// displayOptions is passed as the field currently holds it.
		ImageLoader.getInstance().displayImage(
				rechargeList.get(position).logo, holder.logoImage,displayOptions);
		return convertView;
	}
	 class RechargeHolder{
		 public ImageView logoImage;
		 public TextView nameText;
		 public TextView cardText;
	 }
}
