/*
 * Lists transfer records, each row showing the fee and time strings from a TransferBean. A view
 * holder cached in the view's tag lets recycled rows skip view lookups.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.TransferBean;

import java.util.List;

public class TransferAdapter extends BaseAdapter {
	
	private List<TransferBean> transfers;
	private Context context;

	public TransferAdapter(List<TransferBean> transfers, Context context) {
		this.transfers = transfers;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is required; a null list throws here.
		return transfers.size();
	}

	@Override
	public Object getItem(int position) {
		return transfers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TransferViewHolder holder = null;

		if (convertView == null) {
			holder = new TransferViewHolder();
			// Passing parent with attach set to false lets the row's XML layout size apply inside
			// the list without adding the row to the list here.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_unlistview_diao, parent, false);
			holder.feeText = (TextView) convertView.findViewById(R.id.adapter_tv_moeny);
			holder.timeText = (TextView) convertView.findViewById(R.id.adapter_tv_time);

			convertView.setTag(holder);
		} else {
			holder = (TransferViewHolder) convertView.getTag();
		}

		// Both fields are set on every bind, overwriting whatever a recycled row showed.
		holder.feeText.setText(transfers.get(position).getFee());
		holder.timeText.setText(transfers.get(position).getTime());

		return convertView;
	}

	class TransferViewHolder {
		TextView feeText;
		TextView timeText;
	}

}
