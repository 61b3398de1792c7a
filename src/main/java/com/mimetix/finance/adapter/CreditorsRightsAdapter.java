/*
 * Shows one card per BondBean describing a loan: its purpose as the title, then borrower name, ID
 * card number, region, total amount, annual rate and term. Each of these is a grey label followed
 * by its value. The rate comes from the constructor and is the same on every row, while the other
 * values come from the bond at that position. Rows reuse a view holder stored as the view's tag.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.BondBean;
import com.mimetix.finance.widget.CustomTextView;

import java.util.List;

public class CreditorsRightsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private String rate;
	private List<BondBean> bonds;

	public CreditorsRightsAdapter(List<BondBean> bonds, Context context, String rate) {
		this.bonds = bonds;
		this.context = context;
		this.rate = rate;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bonds.size();
	}

	@Override
	public Object getItem(int position) {
		return bonds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CreditorsRightsViewHolder viewHolder = null;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_creditors_rights, null);

			viewHolder = new CreditorsRightsViewHolder();

			viewHolder.title = (CustomTextView) convertView
					.findViewById(R.id.tv_creditors_rights_title);
			viewHolder.borrowerName = (CustomTextView) convertView
					.findViewById(R.id.tv_creditors_rights_name);
			viewHolder.idCard = (CustomTextView) convertView
					.findViewById(R.id.tv_card_number);
			viewHolder.area = (CustomTextView) convertView
					.findViewById(R.id.tv_creditors_rights_area);
			viewHolder.totalAmount = (CustomTextView) convertView
					.findViewById(R.id.tv_total_borrowings);
			viewHolder.profit = (CustomTextView) convertView
					.findViewById(R.id.tv_profit);
			viewHolder.term = (CustomTextView) convertView
					.findViewById(R.id.tv_term_loan);

			// The holder is stored on the view so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (CreditorsRightsViewHolder) convertView.getTag();
		}

		// Fields are concatenated as they are, so a null value shows as the word null inside the
		// HTML.
		String borrowerName = bonds.get(position).real_name;
		String idCard = bonds.get(position).idcard;
		String area = bonds.get(position).address;
		String totalAmount = bonds.get(position).loan_amount;
		// deadline is a number of months, so 12 gives 12个月.
		String term = bonds.get(position).deadline + "个月";

		viewHolder.title.setText(bonds.get(position).purpose);
		// Labels are grey and values dark; Html.fromHtml turns the font tags into coloured spans.
		viewHolder.borrowerName.setText(Html.fromHtml("<font color='#919191'>借款人姓名：</font><font color='#2d2d2d'>" + borrowerName + "</font>"));
		viewHolder.idCard.setText(Html.fromHtml("<font color='#919191'>身份证号：</font><font color='#2d2d2d'>" + idCard + "</font>"));
		viewHolder.area.setText(Html.fromHtml("<font color='#919191'>借款人地区：</font><font color='#2d2d2d'>" + area + "</font>"));
		viewHolder.totalAmount.setText(Html.fromHtml("<font color='#919191'>借款总额：</font><font color='#2d2d2d'>" + totalAmount + "</font>"));
		// Only the rate value uses red, which sets it apart from the other fields.
		viewHolder.profit.setText(Html.fromHtml("<font color='#919191'>预期年化利息：</font><font color='#e94c3d'>" + rate + "</font>"));
		viewHolder.term.setText(Html.fromHtml("<font color='#919191'>借款期限：</font><font color='#2d2d2d'>" + term + "</font>"));

		return convertView;
	}
	
	class CreditorsRightsViewHolder {
		
		private CustomTextView title;
		private CustomTextView borrowerName;
		private CustomTextView idCard;
		private CustomTextView area;
		private CustomTextView totalAmount;
		private CustomTextView profit;
		private CustomTextView term;
		
	}
}
