/*
 * Shows RedEnvelBean vouchers in one of three row layouts, picked by the type given at
 * construction: 1, 2 and 3 each inflate their own layout. For types 1 and 2 the amount shows par;
 * for type 3 it shows "加息" followed by increase. In every type, the state "0", "1" or "2" picks
 * the row's background image, and each row also shows its expiry split into a date and a time.
 * getView only delegates to bindView, which keeps the current ViewHolder in a field shared across
 * calls.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimetix.finance.R;
import com.mimetix.finance.bean.RedEnvelBean;
import com.mimetix.finance.utils.CommonUtils;

import java.util.List;

public class RedEnvelopeAdapter extends BaseAdapter {
    private List<RedEnvelBean> items;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime and must be 1, 2 or 3. Any other value leaves the view null
     * when a new row is needed, and setTag then throws NullPointerException.
     */
    private int type;
    /**
     * Kept as a field rather than a local, but bindView reassigns it for each row before reading
     * it, so it always refers to the row currently being bound.
     */
    private ViewHolder holder;

    public RedEnvelopeAdapter(Context context, int type, List<RedEnvelBean> items) {
        this.type = type;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row and then fills it; type decides both the layout and which fields are
     * written.
     */
    private View bindView(View view, int position) {
        if (null == view) {
            holder = new ViewHolder();
            // All three layouts are looked up with the same view ids, so each holder field plays
            // the same role whatever the type.
            if (1 == type) {
                view = inflater.inflate(R.layout.adapter_experience_gold, null);
                holder.typeView = (TextView) view.findViewById(R.id.tv_type);
                holder.moneyView = (TextView) view.findViewById(R.id.tv_money);
                holder.stateView = (TextView) view.findViewById(R.id.tv_state);
                holder.validUntilView = (TextView) view.findViewById(R.id.tv_time);
                holder.timeView = (TextView) view.findViewById(R.id.tv_time2);
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.relay_content);
            } else if (2 == type) {
                view = inflater.inflate(R.layout.adater_principal_certificate, null);
                holder.typeView = (TextView) view.findViewById(R.id.tv_type);
                holder.moneyView = (TextView) view.findViewById(R.id.tv_money);
                holder.stateView = (TextView) view.findViewById(R.id.tv_state);
                holder.validUntilView = (TextView) view.findViewById(R.id.tv_time);
                holder.timeView = (TextView) view.findViewById(R.id.tv_time2);
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.relay_content);
            } else if (3 == type) {
                view = inflater.inflate(R.layout.adapter_interest_rate_coupon, null);
                holder.typeView = (TextView) view.findViewById(R.id.tv_type);
                holder.moneyView = (TextView) view.findViewById(R.id.tv_money);
                holder.stateView = (TextView) view.findViewById(R.id.tv_state);
                holder.validUntilView = (TextView) view.findViewById(R.id.tv_time);
                holder.timeView = (TextView) view.findViewById(R.id.tv_time2);
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.relay_content);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (1 == type) {
            holder.moneyView.setText(items.get(position).par);
            holder.typeView.setText(items.get(position).description);
            // Only these three states set a background; an item with any other state keeps the
            // background left by a recycled row.
            if ("0".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.experience_gold_not_used);
            } else if ("1".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.red_packetxpired2);
            } else if ("2".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.red_packetexpired);
            }
        }
        // Type 2 and type 3 rows use the same three background images.
        if (2 == type) {
            holder.moneyView.setText(items.get(position).par);
            holder.typeView.setText(items.get(position).description);

            if ("0".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.principal_certificate_not_used);
            } else if ("1".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.principal_redpacker2);
            } else if ("2".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.principal_redpacket3);
            }
        }

        if (3 == type) {
            holder.moneyView.setText("加息" + items.get(position).increase);
            holder.typeView.setText(items.get(position).description);
            if ("0".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.principal_certificate_not_used);
            } else if ("1".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.principal_redpacker2);
            } else if ("2".equals(items.get(position).state)) {
                holder.contentLayout
                        .setBackgroundResource(R.mipmap.principal_redpacket3);
            }
        }


        // Characters 0 to 9 of the formatted expiry become the date after "有效期至", and everything
        // from index 11 onward becomes the time, so index 10 is skipped as a separator. A string
        // shorter than eleven characters throws StringIndexOutOfBoundsException.
        String expire = CommonUtils
                .formatDateTime(items.get(position).expired_time);
        String time = expire.substring(0, 10);
        String time2 = expire.substring(11, expire.length());
        holder.validUntilView.setText("有效期至" + time);
        holder.timeView.setText(time2);
        return view;
    }

    /**
     * Has no logic of its own; all binding happens in bindView.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return bindView(view, position);
    }

    class ViewHolder {
        public TextView typeView;
        public TextView moneyView;
        public TextView stateView;
        public TextView validUntilView;
        public TextView timeView;
        public RelativeLayout contentLayout;
    }
}
