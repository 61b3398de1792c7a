/*
 * Binds each RepaymentDayInfo in the given list to one row of the repayment layout. Rows are
 * recycled through a view holder stored as the view's tag. Each row takes one of three shapes:
 * name and date when the list holds a single entry, a dated total when the entry has a money sum,
 * or a project line with its state and optional transferred and pending amounts. The adapter keeps
 * the caller's list rather than a copy, so getCount and getView always read its current contents.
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

public class RepaymentAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference. Its size decides both the row count and whether the
     * single-entry layout is used.
     */
    private ArrayList<RepaymentDayInfo> days;

    public RepaymentAdapter2(Context context, ArrayList<RepaymentDayInfo> days) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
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
        RepaymentViewHolder holder = null;
        // A view is inflated only when there is none to recycle. Its six text views are looked up
        // once and cached in the holder stored as the tag, so a recycled row skips the lookups.
        if (convertView == null) {
            holder = new RepaymentViewHolder();
            convertView = inflater.inflate(R.layout.adapter_repayment_into,
                    null);// 得到布局文件对应的view
            holder.time = (CustomTextView) convertView.findViewById(R.id.tv_time);//时间抬头
            holder.totalMoney = (CustomTextView) convertView
                    .findViewById(R.id.tv_total_money);//统计
            holder.contentInterest = (CustomTextView) convertView
                    .findViewById(R.id.tv_content_interest);//项目名字
            holder.interest = (CustomTextView) convertView
                    .findViewById(R.id.tv_interest);//已转
            holder.alreadyInterest = (CustomTextView) convertView
                    .findViewById(R.id.tv_already_interest);//状态
            holder.principal = (CustomTextView) convertView
                    .findViewById(R.id.tv_principal);//待转
            convertView.setTag(holder);
        } else {
            holder = (RepaymentViewHolder) convertView.getTag();
        }

        RepaymentDayInfo repaymentDayInfo = days.get(position);// 根据位置得到对应的实体类对象
        //列表只有一项时只显示名称和日期
        if (days.size() == 1) {
            holder.contentInterest.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.contentInterest.setText(repaymentDayInfo.getName());
            holder.time.setText(repaymentDayInfo.getDate());
        } else if (!TextUtils.isEmpty(repaymentDayInfo.getMoneySum())){
            //统计
            holder.time.setText(repaymentDayInfo.getTime());
            //共...元
            holder.totalMoney.setText(Html.fromHtml("<font color='#919191'>共</font>" + "<font color='#f05445'>" + CommonUtils.formatMoneyValue(repaymentDayInfo.getMoneySum()) + "</font>" + "<font color='#919191'>元</font>"));
            // A summary row shows only the time and the total, with the amount in red between grey
            // labels. The four project views are hidden so that a recycled project row does not
            // keep showing them.
            holder.time.setVisibility(View.VISIBLE);
            holder.totalMoney.setVisibility(View.VISIBLE);
            holder.contentInterest.setVisibility(View.GONE);
            holder.interest.setVisibility(View.GONE);
            holder.alreadyInterest.setVisibility(View.GONE);
            holder.principal.setVisibility(View.GONE);
        }else {
            //标的
            holder.time.setVisibility(View.GONE);
            // Any entry without a money sum is drawn as a project row: the header views are
            // hidden, and the name, state and amounts are shown.
            holder.totalMoney.setVisibility(View.GONE);
            holder.contentInterest.setVisibility(View.VISIBLE);
            holder.contentInterest.setText(repaymentDayInfo.getName());
            // The transferred amount is shown only when present. It is hidden when empty.
            if (!TextUtils.isEmpty(repaymentDayInfo.getTransferPayMoney())) {
                holder.interest.setVisibility(View.VISIBLE);
                holder.interest.setText(Html.fromHtml("<font color='#919191'>已转</font>" +
                        "<font color='#f05445'>" + CommonUtils.formatMoneyValue(repaymentDayInfo.getTransferPayMoney()) + "</font>" + "<font color='#919191'>元</font>"));
            } else {
                holder.interest.setVisibility(View.GONE);
            }
            // The state text is shown on every project row, whether or not either amount is
            // present.
            holder.alreadyInterest.setVisibility(View.VISIBLE);
            holder.alreadyInterest.setText(repaymentDayInfo.getState());
            String transferNoPayMoney = repaymentDayInfo.getTransferNoPayMoney();
            // The pending amount is hidden when it is empty or is exactly the text "0.00". The
            // check compares strings, so "0" or "0.0" would still be shown.
            if (!TextUtils.isEmpty(transferNoPayMoney) && !transferNoPayMoney.equals("0.00")) {
                holder.principal.setVisibility(View.VISIBLE);
                holder.principal.setText(Html.fromHtml("<font color='#919191'>待转</font>" +
                        "<font color='#f05445'>" + CommonUtils.formatMoneyValue(transferNoPayMoney) + "</font>" + "<font color='#919191'>元</font>"));
            } else {
                holder.principal.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the six text views of one inflated row and is stored as that row's tag.
     */
    class RepaymentViewHolder {
        public CustomTextView time, totalMoney, contentInterest, interest, alreadyInterest, principal;
    }
}
