/*
 * Binds a list of PromteMoneyItem cards to rows of activity_promotemoney_item. Each row shows the
 * card's bank name, the last four digits of its card number and a logo image. Rows are recycled
 * through a ViewHolder kept in each view's tag, so the three child views are looked up only once
 * per inflated view.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.PromteMoneyItem;
import com.mimetix.finance.utils.ImageLoaderUtils;
import com.mimetix.finance.widget.RoundImageView;

import java.util.List;

//我的银行卡
public class BankCardAdapter2 extends BaseAdapter {
	private List<PromteMoneyItem> cards;
	private Context context;
	private LayoutInflater inflater;

	public BankCardAdapter2(List<PromteMoneyItem> cards, Context context) {
		super();
		this.cards = cards;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// cards is used as given, so it must not be null when the list asks for its size.
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookup happen only for a fresh row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_promotemoney_item, null);
			holder.logoView = (RoundImageView) convertView.findViewById(R.id.user_card);
			holder.cardView = (TextView) convertView.findViewById(R.id.promote_diaologcarde);
			holder.nameView = (TextView) convertView.findViewById(R.id.promote_diaologname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//后四位
		String ftoc = cards.get(position).card;
		// Keeps the last four characters, e.g. "123456789" gives "6789", shown as "(尾号6789)". A
		// card shorter than four characters throws StringIndexOutOfBoundsException.
		String card = ftoc.substring(ftoc.length()-4, ftoc.length());
		
		holder.nameView.setText(cards.get(position).bankcardname);
		holder.cardView.setText("(尾号"+card+")");
		ImageLoaderUtils.displayImage(cards.get(position).logo,holder.logoView,R.drawable.icon_back);
		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RoundImageView logoView;
		TextView cardView;
		TextView nameView;
	}
}
