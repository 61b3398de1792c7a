/*
 * Shows subscription records in a list, one row per SubscriptionBean_item, with the user name,
 * creation time and amount. Rows reuse recycled views through a holder stored in the view's tag.
 * getItem returns the record at a position, and getItemId returns the position itself.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.SubscriptionBean_item;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {

    private List<SubscriptionBean_item> subscriptions;
    private LayoutInflater inflater;
    // 上下文对象
    private Context context;


    /**
     * Leaves the list and inflater unset. The adapter can only be attached after it is built with
     * the two-argument form, since getCount and getView read both.
     */
    public SubscriptionAdapter() {
    }

    public SubscriptionAdapter(Context context, List<SubscriptionBean_item> subscriptions) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.subscriptions = subscriptions;
    }


    @Override
    public int getCount() {
        return subscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return subscriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder holder;
        // The three text views are looked up once per inflated row, and a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            holder = new SubscriptionViewHolder();
            convertView = inflater.inflate(R.layout.subscription_adapter, null);
            holder.phone = (TextView) convertView.findViewById(R.id.adapter_phone);
            holder.time = (TextView) convertView.findViewById(R.id.adapter_time);
            holder.money = (TextView) convertView.findViewById(R.id.adapter_moeny);
            convertView.setTag(holder);
        } else {
            holder = (SubscriptionViewHolder) convertView.getTag();
        }

        // All three fields are written on every bind, so a recycled row never keeps the previous
        // record's text.
        holder.phone.setText(subscriptions.get(position).username);
        holder.time.setText(subscriptions.get(position).created_at_time);
        holder.money.setText(subscriptions.get(position).money);

        return convertView;
    }


    class SubscriptionViewHolder {
        public TextView phone;
        public TextView money;
        public TextView time;
    }
}
