/*
 * Binds a list of InvestInfo records to list rows, each showing the record's username, money and
 * creation time. getCount reports the list size, or zero when the list is null. getView inflates
 * the row layout only when no recycled view is supplied, and caches its three text views in an
 * InvestRecordHolder kept as the view's tag.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.InvestInfo;
import com.mimetix.finance.widget.CustomTextView;

import java.util.ArrayList;

public class InvestRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	ArrayList<InvestInfo> investList;
	public InvestRecordAdapter(Context context,ArrayList<InvestInfo> investList) {
		this.context = context;
		this.investList = investList;
		inflater = LayoutInflater.from(context);
	}
	public int getCount() {
		return investList != null ? investList.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView when the list hands one back, taking the cached holder from its tag
	 * instead of calling findViewById again. A null entry at position skips all three setText
	 * calls, so that row keeps whatever text the recycled view last showed.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		InvestRecordHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_investment_record, null);
			holder = new InvestRecordHolder();
			holder.numberText = (CustomTextView) convertView.findViewById(R.id.tv_number);
            holder.moneyText = (CustomTextView) convertView.findViewById(R.id.tv_money);
            holder.timeText = (CustomTextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else {
			holder = (InvestRecordHolder) convertView.getTag();
		}
		InvestInfo info = investList.get(position);
		if (info != null) {
			holder.numberText.setText(info.getUsername());
			holder.moneyText.setText(info.getMoney());
			holder.timeText.setText(info.getCreated_at());
		}
		return convertView;
	}
	class InvestRecordHolder{
		private CustomTextView numberText;
		private CustomTextView moneyText;
		private CustomTextView timeText;
	}
}
