/*
 * Lists bank cards as rows with a logo, a name, and per-transaction and per-day limits, binding
 * each ChoiceBeanItem through a recycled view holder. A row gets the highlighted background only
 * when hasSelection is true and its position equals selectedPosition. Every other row gets the
 * plain background. Logos load asynchronously through the shared ImageLoader singleton using
 * displayOptions.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.ChoiceBeanItem;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
	private List<ChoiceBeanItem> items;
	private Context context;

	private boolean hasSelection;
	private int selectedPosition;
	private DisplayImageOptions displayOptions;

	/**
	 * Keeps a reference to the caller's list, so later changes to that list show after
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	public BankCardAdapter(Context context,List<ChoiceBeanItem> manualInvestBean) {
		this.context = context;
		this.items = manualInvestBean;
	}

	/**
	 * 获取item的数量
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 获取数据的位置
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取每个item的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by every getView call but reassigned at the start of each one, so no row state
	 * carries over between calls.
	 */
	BankCardViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new BankCardViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choice, parent, false);
			holder.bankLogo = (ImageView) convertView.findViewById(R.id.v);
			holder.bankName = (TextView) convertView.findViewById(R.id.recharge_name);
			holder.cardLimit = (TextView) convertView.findViewById(R.id.recharge_card);
			holder.dayLimit = (TextView) convertView.findViewById(R.id.recharge_day_moey);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.myrecharge_btn);
			convertView.setTag(holder);
		} else {
			holder = (BankCardViewHolder) convertView.getTag();
		}
		// 选择
		if (this.hasSelection && position == this.selectedPosition) {
			holder.background.setBackgroundResource(R.mipmap.activity_recharg_item);
		} else {
			holder.background.setBackgroundResource(R.mipmap.activity_recharg_item2);
		}
		
		// Empty defaults keep null or empty limits from appearing as text; the row then shows only
		// the grey labels.
		String single = "";
		String singleDay = "";
		
		if (!TextUtils.isEmpty(items.get(position).single)) {
			single = items.get(position).single;
		} 
		if (!TextUtils.isEmpty(items.get(position).single_day)) {
			singleDay = items.get(position).single_day;
		} 

		// When singleStatus is "0", the numbers are shown bare; any other value, including null,
		// appends the 万 unit, so single "5" reads 限额: 单笔5万.
		if ("0".equals(items.get(position).singleStatus)) {
			holder.cardLimit.setText(Html.fromHtml("<font color=#949494>限额: 单笔</font>" + single));
			holder.dayLimit.setText(Html.fromHtml("<font color=#949494>单日</font>" + singleDay));
		} else {
			holder.cardLimit.setText(Html.fromHtml("<font color=#949494>限额: 单笔</font>" + single + "<font color=#949494>万</font>"));
			holder.dayLimit.setText(Html.fromHtml("<font color=#949494>单日</font>" + singleDay + "<font color=#949494>万</font>"));
		}
		holder.bankName.setText(items.get(position).name);
		ImageLoader.getInstance().displayImage(items.get(position).bank_logo, holder.bankLogo, displayOptions);
		return convertView;
	}

	class BankCardViewHolder {

		public ImageView bankLogo;
		public TextView bankName;
		public TextView cardLimit;
		public TextView dayLimit;
		public RelativeLayout background;
	}

}
