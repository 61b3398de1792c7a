/*
 * Lists red-envelope coupons of one kind, chosen by the type string: "0" shows principal coupons
 * with their par value in 元, and "1" shows interest coupons with their increase in %. Tapping a
 * row hands the chosen Ticket back to the hosting UseRedEnvelopesActivity as an OK result and
 * closes that activity, so the context must be that activity.
 */
package com.mimetix.finance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.ScatteredInvestmentDetailsActivity;
import com.mimetix.finance.activity.UseRedEnvelopesActivity;
import com.mimetix.finance.bean.Ticket;
import com.mimetix.finance.widget.CustomTextView;

import java.util.ArrayList;

/**
 * 红包列表
 */
public class TicketAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Ticket> tickets;
    // 0是本金券 1是加息券
	private String type;

	/**
	 * type applies to every row; any value other than "0" or "1" leaves the icon and price as the
	 * layout or a recycled row left them.
	 */
	public TicketAdapter(Context context, ArrayList<Ticket> tickets, String type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tickets = tickets;
		this.type = type;
	}

	@Override
	public int getCount() {
		return tickets != null ? tickets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketViewHolder holder;
		if (convertView == null) {
			holder = new TicketViewHolder();
			convertView = inflater.inflate(R.layout.adapter_use_red_envelopes, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_type_ticket);
			holder.content = (CustomTextView) convertView.findViewById(R.id.tv_content);
			holder.price = (CustomTextView) convertView.findViewById(R.id.tv_price_ticket);
			convertView.setTag(holder);
		} else {
			holder = (TicketViewHolder) convertView.getTag();
		}
		
		// 如果type等于0 本金券 等于1加息券
		if ("0".equals(type)) {
			holder.icon.setBackground(context.getResources().getDrawable(R.mipmap.envelope_benjin));
		} else if ("1".equals(type)) {
			holder.icon.setBackground(context.getResources().getDrawable(R.mipmap.envelope_jiaxi));
		}
		
		// 记录实体
		Ticket ticket = tickets.get(position);
		if (ticket != null) {
			holder.content.setText("(" + ticket.getDescription() + ")");
			if ("0".equals(type)) {
				holder.price.setText(ticket.getPar() + "元");
			} else if ("1".equals(type)) {
				holder.price.setText(ticket.getIncrease() + "%");
			}
		}
		// 监听点击红包按钮后红包列表Adapter的监听器
		convertView.setOnClickListener(new TicketClickListener(ticket));
		return convertView;
	}

	class TicketViewHolder {
		ImageView icon;
		CustomTextView content;
		CustomTextView price;
	}

    // 点击事件
	class TicketClickListener implements View.OnClickListener {
		
		Ticket ticket;

		public TicketClickListener(Ticket ticket) {
			this.ticket = ticket;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// The intent is never started; it only carries the ticket back through setResult, so
			// its target class does not decide where it goes.
			Intent intent = new Intent(context, ScatteredInvestmentDetailsActivity.class);
			intent.putExtra("ticket", ticket);
			((UseRedEnvelopesActivity) context).setResult(Activity.RESULT_OK, intent);
			((UseRedEnvelopesActivity) context).finishWithAnimation();
		}

	}
}
