/*
 * Lists RepaymentDayInfo entries as rows of CustomTextViews, where a lone entry, a summary entry
 * and a detail entry each show a different set of views. A summary entry has a non-empty money sum
 * and shows a time and a total. Any other entry shows its name and state, plus interest and
 * principal when present. Amounts are wrapped in HTML font tags so that labels appear gray and
 * values red.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.RepaymentDayInfo;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.widget.CustomTextView;

import java.util.ArrayList;

public class RepaymentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<RepaymentDayInfo> infos;
	private Context context;

	public RepaymentAdapter(Context context, ArrayList<RepaymentDayInfo> infos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0, for every position, so callers cannot read items
		// or ids through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_repayment_into,
					null);
			holder.timeView = (CustomTextView) convertView.findViewById(R.id.tv_time);
			holder.totalMoneyView = (CustomTextView) convertView.findViewById(R.id.tv_total_money);
			holder.contentInterestView = (CustomTextView) convertView.findViewById(R.id.tv_content_interest);
			holder.interestView = (CustomTextView) convertView.findViewById(R.id.tv_interest);
			holder.alreadyInterestView = (CustomTextView) convertView.findViewById(R.id.tv_already_interest);
			holder.principalView = (CustomTextView) convertView.findViewById(R.id.tv_principal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RepaymentDayInfo info = infos.get(position);
		// With exactly one entry, only the name and date are set and made visible. The other views
		// keep the visibility they had in the layout or on a recycled row.
		if (infos.size() == 1) {
			holder.contentInterestView.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.contentInterestView.setText(info.getName());
			holder.timeView.setText(info.getDate());
		} else {
			// A non-empty money sum marks a summary row: time and total are shown and the four
			// detail views are hidden. The else branch does the reverse, so a recycled row never
			// mixes the two kinds.
			if (!TextUtils.isEmpty(info.getMoneySum())) {
				holder.timeView.setText(info.getTime());
				holder.totalMoneyView.setText(Html.fromHtml("<font color='#919191'>共</font><font color='#f05445'>"
						+ CommonUtils.formatMoneyValue(info.getMoneySum())
						+ "</font><font color='#919191'>元</font>"));
				holder.timeView.setVisibility(View.VISIBLE);
				holder.totalMoneyView.setVisibility(View.VISIBLE);

				holder.contentInterestView.setVisibility(View.GONE);
				holder.interestView.setVisibility(View.GONE);
				holder.alreadyInterestView.setVisibility(View.GONE);
				holder.principalView.setVisibility(View.GONE);
			} else {
				holder.timeView.setVisibility(View.GONE);
				holder.totalMoneyView.setVisibility(View.GONE);

				holder.contentInterestView.setVisibility(View.VISIBLE);
				holder.contentInterestView.setText(info.getName());
				// Interest is shown only when profit is non-empty; otherwise the view is hidden so
				// a recycled row does not keep an older value.
				if (!TextUtils.isEmpty(info.getProfit())) {
					holder.interestView.setVisibility(View.VISIBLE);
					holder.interestView
							.setText(Html.fromHtml("<font color='#919191'>利息</font><font color='#f05445'>"
									+ CommonUtils.formatMoneyValue(info.getProfit())+ "</font><font color='#919191'>元</font>"));

				} else {
					holder.interestView.setVisibility(View.GONE);
				}
				holder.alreadyInterestView.setVisibility(View.VISIBLE);
				holder.alreadyInterestView.setText(info.getState());
				String principal = info.getPrincipal();
				// Principal is hidden when it is empty or exactly "0.00". Other spellings of zero,
				// such as "0", pass the check and are shown.
				if (!TextUtils.isEmpty(principal)
						&& !principal.equals("0.00")) {
					holder.principalView.setVisibility(View.VISIBLE);
					holder.principalView
							.setText(Html.fromHtml("<font color='#919191'>本金</font><font color='#f05445'>"
									+ CommonUtils
											.formatMoneyValue(info.getPrincipal())+"</font><font color='#919191'>元</font>"));

				} else {
					holder.principalView.setVisibility(View.GONE);
				}

			}
		}

		return convertView;
	}

	class ViewHolder {
		public CustomTextView timeView;
		public CustomTextView totalMoneyView;
		public CustomTextView contentInterestView;
		public CustomTextView interestView;
		public CustomTextView alreadyInterestView;
		public CustomTextView principalView;
	}

}
