/*
 * Lists AccountDealList records in one of two row layouts chosen by statusType. The value "1" uses
 * app_transaction_item, with bank card, fee and amounts; every other value uses app_transaction,
 * with content, a signed amount and the status. Rows whose status_play is "1" get the adapter
 * itself as their click listener, with the record's status_message stored in the row layout's tag
 * under that layout's own id. onClick reads that tag back by view id and opens a dialog showing
 * the message, which its dimess view closes. setStatusType must be called before rows are created,
 * because both the layout and the holder fields filled at inflation depend on it.
 */
package com.mimetix.finance.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.AccountDealList;
import com.mimetix.finance.widget.CustomTextView;

import java.util.List;

public class TransactionAdapter extends BaseAdapter implements OnClickListener {
    private Context context;
    private List<AccountDealList> records;
    private LayoutInflater inflater;
    /**
     * Selects the row layout and the sign and colour of amounts; null or any value other than "1"
     * uses the app_transaction layout.
     */
    private String statusType;
    private DisplayImageOptions displayOptions;
    /**
     * Set in onClick from the tapped row's tag, then shown in the dialog.
     */
    private String pendingMessage;

    public TransactionAdapter(List<AccountDealList> records, Context context) {
        super();
        this.records = records;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    // 弹出框
    Dialog dialog;

    /**
     * Builds a title-less Dialog from app_pop, puts desc in its desc view and wires dimess to
     * dismiss it, then shows it through VdsAgent.showDialog.
     */
    private void showDialog(String desc) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_pop);
        TextView desc1 = (TextView) dialog.findViewById(R.id.desc);
        TextView dimess = (TextView) dialog.findViewById(R.id.dimess);
        desc1.setText(desc);
        dimess.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        VdsAgent.showDialog(dialog);
    }

    /**
     * A recycled view keeps the layout it was inflated with, and its holder has null fields for
     * the other layout. Binding under a changed type therefore fails with NullPointerException
     * unless the views are freshly inflated.
     */
    public void setStatusType(String type) {
        statusType = type;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // The holder receives only the fields of the layout inflated here; the fields
            // belonging to the other layout stay null.
            View convertView;
            if ("1".equals(statusType)) {
                convertView = inflater.inflate(R.layout.app_transaction_item, null);
                holder.createdView = (TextView) convertView.findViewById(R.id.app_created_at);
                holder.statusView = (TextView) convertView.findViewById(R.id.app_status);
                holder.bankCardView = (TextView) convertView.findViewById(R.id.app_bankCard);
                holder.transAmtView = (TextView) convertView.findViewById(R.id.app_transamt);
                holder.feeView = (TextView) convertView.findViewById(R.id.app_fee);
                holder.realAmtView = (TextView) convertView.findViewById(R.id.app_realtransamt);
                holder.bankLogoView = (ImageView) convertView.findViewById(R.id.bank_logo);
                holder.contentLayout = (LinearLayout) convertView
                        .findViewById(R.id.activity_transaction_linear);
            } else {
                convertView = inflater.inflate(R.layout.app_transaction, null);
                holder.loanView = (CustomTextView) convertView
                        .findViewById(R.id.record_loan);
                holder.typeView = (CustomTextView) convertView
                        .findViewById(R.id.record_type);
                holder.timeView = (CustomTextView) convertView
                        .findViewById(R.id.record_time);
                holder.paidView = (CustomTextView) convertView.findViewById(R.id.record_pard);
                holder.mainsTypeView = (CustomTextView) convertView.findViewById(R.id.mains_type);
                holder.detailLayout = (LinearLayout) convertView
                        .findViewById(R.id.activity_transaction_linearOnclick);
            }
            convertView.setTag(holder);
            view = convertView;
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if ("1".equals(statusType)) {
            holder.createdView.setText(records.get(position).created_at);
            holder.statusView.setText(records.get(position).status);
            holder.bankCardView.setText(records.get(position).bankCard);
            holder.transAmtView.setText(records.get(position).transamt);
            holder.feeView.setText(records.get(position).fee);
            holder.realAmtView.setText(records.get(position).realtransamt);

            ImageLoader.getInstance().displayImage(records.get(position).bank_logo, holder.bankLogoView, displayOptions);

            String play = records.get(position).status_play;
            // The message is stored under the layout's own id, which is also the id onClick
            // switches on, so the click handler can fetch it from the clicked view.
            if ("1".equals(records.get(position).status_play)) {
                holder.contentLayout.setTag(R.id.activity_transaction_linear, records.get(position).status_message);
                holder.contentLayout.setOnClickListener(this);
                // setPaintFlags adds the underline flag to the paint's existing flags.
                holder.statusView.setPaintFlags(holder.statusView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                //加下划线
            } else {
                // Rows that are not clickable clear both the listener and the underline bit, since
                // a recycled view may still carry them from a clickable record.
                holder.contentLayout.setOnClickListener(null);
                holder.statusView.setPaintFlags(holder.statusView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
        } else {
            if ("1".equals(records.get(position).status_play)) {
                // Under type "6" the row still becomes clickable, but the status text is not
                // underlined.
                if (!"6".equals(statusType)) {
                    holder.mainsTypeView.setPaintFlags(holder.mainsTypeView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                holder.detailLayout.setTag(R.id.activity_transaction_linearOnclick, records.get(position).status_message);
                holder.detailLayout.setOnClickListener(this);
            } else {
                holder.detailLayout.setOnClickListener(null);
                holder.mainsTypeView.setPaintFlags(holder.mainsTypeView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
            String time = records.get(position).created_at;
            holder.timeView.setText(time);
            // Types "2" and "6" show the amount with a "-" prefix in mains_danlv; any other type
            // shows "+" in mains_danred.
            if ("1".equals(statusType)) {
                holder.typeView.setTextColor(context.getResources().getColor(
                        R.color.mains_danlv));
                holder.typeView.setText("-" + records.get(position).transamt);
            } else if ("2".equals(statusType)) {
                holder.typeView.setTextColor(context.getResources().getColor(
                        R.color.mains_danlv));
                holder.typeView.setText("-" + records.get(position).transamt);
            } else if ("6".equals(statusType)) {
                holder.typeView.setTextColor(context.getResources().getColor(
                        R.color.mains_danlv));
                holder.typeView.setText("-" + records.get(position).transamt);
            } else {
                holder.typeView.setTextColor(context.getResources().getColor(
                        R.color.mains_danred));
                holder.typeView.setText("+" + records.get(position).transamt);
            }
            // content goes to loanView and status to mainsTypeView, the text that is underlined on
            // clickable rows.
            String content = records.get(position).content;
            holder.loanView.setText(content);
            String paid = records.get(position).status;
            holder.mainsTypeView.setText(paid);
        }

        return view;
    }

    /**
     * One holder class serves both layouts: the first eight fields belong to app_transaction_item
     * and the rest to app_transaction.
     */
    class ViewHolder {
        public TextView createdView;
        public TextView statusView;
        public TextView bankCardView;
        public TextView transAmtView;
        public TextView feeView;
        public TextView realAmtView;
        public ImageView bankLogoView;
        public LinearLayout contentLayout;

        public LinearLayout detailLayout;
        public CustomTextView loanView;
        public CustomTextView typeView;
        public CustomTextView timeView;
        public CustomTextView paidView;
        public CustomTextView mainsTypeView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Dispatches on the clicked view's id, which is also the key the message was tagged under
        // in getView; clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.activity_transaction_linear:
                pendingMessage = (String) v.getTag(R.id.activity_transaction_linear);
                showDialog(pendingMessage);
                break;
            case R.id.activity_transaction_linearOnclick:
                pendingMessage = (String) v.getTag(R.id.activity_transaction_linearOnclick);
                showDialog(pendingMessage);
                break;

            default:
                break;
        }

    }

}
