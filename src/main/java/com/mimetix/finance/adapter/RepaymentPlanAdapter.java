/*
 * Lists repayment plan entries, each row showing the formatted total amount, the pay time and a
 * paid or unpaid status. Rows are reused through a holder stored as the view tag, so the child
 * views are looked up once per inflated row.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.RepaymentPlan;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.widget.CustomTextView;

import java.util.List;

public class RepaymentPlanAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<RepaymentPlan> plans;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public RepaymentPlanAdapter(List<RepaymentPlan> plans, Context context) {
		// The constructor takes the list before the context, the reverse of the other adapters
		// here.
		this.plans = plans;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty; getItem and getView still need a real list.
		return plans == null ? 0 : plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 视图容器类
	class RepaymentHolder {
		// 金额
		private CustomTextView money;
		// 日期
		private CustomTextView time;
		// 状态
		private CustomTextView stateText;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepaymentHolder holder;
		if (convertView == null) {
			holder = new RepaymentHolder();
			convertView = inflater.inflate(R.layout.app_planadpter, null);

			holder.money = (CustomTextView) convertView.findViewById(R.id.plan_money);
			holder.stateText = (CustomTextView) convertView.findViewById(R.id.plan_statc);
			holder.time = (CustomTextView) convertView.findViewById(R.id.plan_time);
			convertView.setTag(holder);
		} else {
			holder = (RepaymentHolder) convertView.getTag();
		}
		// totalmoney goes through the shared money formatter before display, while paytime is
		// shown as stored.
		holder.money.setText(CommonUtils
				.formatMoneyValue(plans.get(position).totalmoney));
		holder.time.setText(plans.get(position).paytime);
		// Only state "0" shows "未支付" (unpaid) in mains_gray. Any other value, null included, shows
		// "已支付" (paid) in mains_heise. Both branches set the color and the text, so a recycled row
		// never keeps the old status.
		if ("0".equals(plans.get(position).state)) {
			holder.stateText
					.setTextColor(context.getResources().getColor(R.color.mains_gray));
			holder.stateText.setText("未支付");
		} else {
			holder.stateText.setTextColor(context.getResources().getColor(
					R.color.mains_heise));
			holder.stateText.setText("已支付");
		}

		return convertView;
	}
}
