/*
 * Binds a list of BondtransBean2 rows into one shared row layout, configured in one of three ways
 * chosen by listType. "0" shows transferable holdings with a transfer button, "1" shows transfers
 * in progress, and any other value shows completed transfers; the last two open
 * SubscriptionActivity when tapped. A transfer button click runs a chain: either an authorization
 * dialog that opens a signing page, or an eligibility request followed by a rules request. The
 * rules request either opens TransferSettingsActivity directly or first shows a rules dialog. The
 * showRule field carries the user's reminder choice from that dialog to postShowRule.
 */
package com.mimetix.finance.adapter;

import com.umeng.analytics.MobclickAgent;
import com.android.volley.Request;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.BondtransferActivity;
import com.mimetix.finance.activity.SubscriptionActivity;
import com.mimetix.finance.activity.TransferSettingsActivity;
import com.mimetix.finance.bean.BondtransBean2;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TransferRulesDilog;

import java.util.List;

import org.json.JSONObject;

/**
 * A transfer that reaches openTransferSettings casts context to BondtransferActivity, so the
 * adapter must be built with that activity.
 */
public class BondtransAdapter extends BaseAdapter {
    private LayoutInflater inflater; // 布局载入对象
    private List<BondtransBean2> bondList;
    /**
     * Set only in the constructor, so every row of one adapter takes the same getView branch.
     */
    private String listType;
    private Context context;
    /**
     * bondId, closedPeriod, projectClass and transferFee are overwritten each time a "0" row is
     * bound, so they hold the last bound row, not the clicked one. projectId likewise holds the
     * last bound completed row.
     */
    private String bondId;
    private String closedPeriod;
    private String projectClass;
    private String projectId;
    private String transferFee;
    /**
     * Sent as isShowRule by postShowRule. It is "1" by default and becomes "0" when the user picks
     * not to be reminded in the rules dialog.
     */
    private String showRule = "1";
    /**
     * The authorization dialog most recently built by showAuthorizationDialog; set to null when it
     * is cancelled.
     */
    Dialog dialog = null;

    /**
     * Compared with "0" in TransferClickListener; until setInvestFlag is called it is null, and
     * the authorization dialog never shows.
     */
    private String investFlag;
    private int errorCode;
    private boolean investSuccess;

    public void setInvestFlag(String investFlag) {
        this.investFlag = investFlag;
    }

    /**
     * investSuccess is only forwarded to the settings screen as invest_success. bondList is kept
     * by reference, so later changes to the caller's list appear on the next refresh.
     */
    public BondtransAdapter(Context context, List<BondtransBean2> bondList, String listType, boolean investSuccess) {
        this.investSuccess = investSuccess;
        this.context = context;
        this.bondList = bondList;
        this.listType = listType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // bondList must not be null; an empty list shows no rows.
        return bondList.size();
    }

    @Override
    public Object getItem(int position) {
        return bondList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        notifyDataSetChanged();
        // In each branch the holder is built only when convertView is null. Titles and visibility
        // set at that point stay with the recycled view, and only per-row values are bound after
        // the holder is found.
        if ("0".equals(listType)) {// 可转让 转让设置
            final int buttonPosition = position;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.app_bondtransadapter, null);
                holder.gone = (LinearLayout) convertView
                        .findViewById(R.id.liner_gone);
                holder.title = (CustomTextView) convertView
                        .findViewById(R.id.title_fnt);
                holder.lineaHide = (LinearLayout) convertView
                        .findViewById(R.id.linea_hide);
                holder.titleHide = (LinearLayout) convertView
                        .findViewById(R.id.liner_title_hide);

                holder.button = (CustomTextView) convertView
                        .findViewById(R.id.text_btn);
                holder.money = (CustomTextView) convertView
                        .findViewById(R.id.text_money);
                holder.number = (CustomTextView) convertView
                        .findViewById(R.id.text_number);
                holder.describe = (CustomTextView) convertView
                        .findViewById(R.id.text_describe);
                holder.titleName = (CustomTextView) convertView
                        .findViewById(R.id.text_titlename);
                holder.profit = (CustomTextView) convertView
                        .findViewById(R.id.text_profit);
                holder.investmentTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_Investment);
                holder.collectionTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_collection);
                holder.closeTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_close);
                holder.subscriptionLine = (LinearLayout) convertView.findViewById(R.id.line_subscription);
                // The subscription link is hidden for transferable rows; the other two types show
                // it.
                holder.subscriptionLine.setVisibility(View.GONE);
                holder.investmentTitle.setText("出借金额(元)");
                holder.collectionTitle.setText("预期年化利息");
                holder.closeTitle.setText("最短项目期限");
                holder.gone.setVisibility(View.GONE);
                holder.lineaHide.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MobclickAgent.onEvent(context, "text_btn");
            closedPeriod = bondList.get(buttonPosition).closed_period;
            transferFee = bondList.get(buttonPosition).transfer_fee;
            bondId = bondList.get(buttonPosition).id;
            projectClass = bondList.get(buttonPosition).project_class;

            // A new listener is attached on each bind with copies of this row's fields, so a
            // recycled view never keeps the previous row's listener.
            holder.button
                    .setOnClickListener(new TransferClickListener(bondList.get(position)));

            // state picks the button. "1" gives an enabled orange modify button, "2" a disabled
            // gray modify button, and "3" a disabled gray button showing the server's content
            // text. Any other value, null included, gives an enabled transfer-settings button.
            if ("1".equals(bondList.get(buttonPosition).state)) {
                // 1 修改设置 橙色
                holder.button.setText("修改设置");
                holder.describe.setTextColor(context.getResources().getColor(
                        R.color.transfer_prompt));
                holder.button.setBackgroundResource(R.drawable.button_orange);
                holder.button.setEnabled(true);
            } else if ("2".equals(bondList.get(buttonPosition).state)) {
                // 2 提示字体灰色 修改设置灰色
                holder.button.setText("修改设置");
                holder.button.setEnabled(false);
                holder.describe.setTextColor(context.getResources().getColor(
                        R.color.mains_gray));
                holder.button.setBackgroundResource(R.drawable.button_gray);

            } else if ("3".equals(bondList.get(buttonPosition).state)) {
                // 3 按钮显示返回的内容 灰色
                holder.button.setText(bondList.get(buttonPosition).content);
                holder.button.setEnabled(false);
                holder.button.setBackgroundResource(R.drawable.button_gray);
            } else {
                //默认 可转让
                holder.button.setEnabled(true);
                holder.button.setText("转让设置");
                holder.describe.setTextColor(context.getResources().getColor(
                        R.color.mains_gray));
                holder.button.setBackgroundResource(R.drawable.button_login);
            }
            // Shows moneyStr as supplied, whereas the other two types format a raw amount through
            // CommonUtils.
            holder.money.setText(bondList.get(buttonPosition).moneyStr);
            holder.titleName.setText(bondList.get(buttonPosition).name);
            // The two fields are joined with no separator; a null field prints as "null".
            holder.number.setText(bondList.get(buttonPosition).min_invest_period
                    + bondList.get(buttonPosition).repayment_date_type);
            holder.describe.setText(bondList.get(buttonPosition).date);
            holder.profit.setText(bondList.get(buttonPosition).annual
            );
            // Profit text is red in this type and gray in the others, set on every bind.
            holder.profit.setTextColor(context.getResources().getColor(
                    R.color.mains_red));

        } else if ("1".equals(listType)) {// 转让中 转让进度
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.app_bondtransadapter, null);
                holder.gone = (LinearLayout) convertView
                        .findViewById(R.id.liner_gone);
                holder.title = (CustomTextView) convertView
                        .findViewById(R.id.title_fnt);
                holder.titleHide = (LinearLayout) convertView
                        .findViewById(R.id.liner_title_hide);
                holder.lineaHide = (LinearLayout) convertView
                        .findViewById(R.id.linea_hide);
                holder.money = (CustomTextView) convertView
                        .findViewById(R.id.text_money);
                holder.number = (CustomTextView) convertView
                        .findViewById(R.id.text_number);
                holder.describe = (CustomTextView) convertView
                        .findViewById(R.id.text_describe);
                holder.titleName = (CustomTextView) convertView
                        .findViewById(R.id.text_titlename);
                holder.profit = (CustomTextView) convertView
                        .findViewById(R.id.text_profit);
                holder.investmentTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_Investment);
                holder.collectionTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_collection);
                holder.closeTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_close);
                holder.subscriptionLine = (LinearLayout) convertView.findViewById(R.id.line_subscription);
                holder.subscriptionLine.setVisibility(View.VISIBLE);
                holder.investmentTitle.setText("转让金额(元)");
                holder.closeTitle.setText("剩余转让时间");
                holder.collectionTitle.setText("转让进度");
                holder.gone.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.lineaHide.setVisibility(View.GONE);
                holder.titleHide.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.profit.setTextColor(context.getResources().getColor(
                    R.color.mains_gray));
            // Uses the raw money field formatted by CommonUtils, unlike moneyStr in type "0".
            String money = CommonUtils.formatMoneyValue(bondList.get(position).money);
            holder.money.setText(money);
            holder.titleName.setText(bondList.get(position).name);
            holder.number.setText(bondList.get(position).transferRestTime);
            // progress is shown as given with a percent sign appended, e.g. "45" shows "45%".
            holder.profit.setText((bondList.get(position).progress)
                    + "%");
            // A new listener per bind captures this row's position and passes only transferId to
            // SubscriptionActivity.
            holder.subscriptionLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SubscriptionActivity.class);
                    intent.putExtra("transferId", bondList.get(position).transferId);
                    context.startActivity(intent);
                }
            });

        } else {// 已转让
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.app_bondtransadapter, null);

                holder.gone = (LinearLayout) convertView
                        .findViewById(R.id.liner_gone);
                holder.title = (CustomTextView) convertView
                        .findViewById(R.id.title_fnt);
                holder.titleHide = (LinearLayout) convertView
                        .findViewById(R.id.liner_title_hide);
                holder.lineaHide = (LinearLayout) convertView
                        .findViewById(R.id.linea_hide);
                holder.money = (CustomTextView) convertView
                        .findViewById(R.id.text_money);
                holder.number = (CustomTextView) convertView
                        .findViewById(R.id.text_number);
                holder.describe = (CustomTextView) convertView
                        .findViewById(R.id.text_describe);
                holder.titleName = (CustomTextView) convertView
                        .findViewById(R.id.text_titlename);
                holder.profit = (CustomTextView) convertView
                        .findViewById(R.id.text_profit);
                holder.investmentTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_Investment);
                holder.collectionTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_collection);
                holder.closeTitle = (CustomTextView) convertView
                        .findViewById(R.id.title_close);
                holder.title1 = (CustomTextView) convertView
                        .findViewById(R.id.text_title1);
                holder.titleText = (CustomTextView) convertView
                        .findViewById(R.id.text_title);
                holder.subscriptionLine = (LinearLayout) convertView.findViewById(R.id.line_subscription);
                holder.subscriptionLine.setVisibility(View.VISIBLE);
                holder.investmentTitle.setText("转让金额(元)");
                holder.closeTitle.setText("转让成功时间");
                holder.collectionTitle.setText("转让后所得年化利息");
                holder.title.setVisibility(View.GONE);
                holder.lineaHide.setVisibility(View.GONE);
                holder.titleHide.setVisibility(View.GONE);
                // Completed rows are the only type that makes liner_gone visible and binds title1
                // and titleText.
                holder.gone.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            projectId = bondList.get(position).projectId;
            holder.profit.setTextColor(context.getResources().getColor(
                    R.color.mains_gray));
            // Interest and fee strings are inserted into the HTML as received, without formatting.
            String invest_interest = bondList.get(position).invest_interest;
            String feeamt = bondList.get(position).feeamt;
            String money = CommonUtils.formatMoneyValue(bondList.get(position).transferMoney);
            holder.money.setText(money);
            holder.titleName.setText(bondList.get(position).name);
            holder.number.setText(bondList.get(position).startTime);
            holder.profit.setText(bondList.get(position).annual + "%");
            // Html.fromHtml renders the label in gray and the amount in red; a null
            // invest_interest shows as "null".
            holder.title1.setText(Html
                    .fromHtml("<font color='#919191'>转让后所得收益：</font>"
                            + "<font color='#e94c3d'>" + invest_interest + "</font>"
                            + "元"));
            holder.titleText.setText(Html
                    .fromHtml("<font color='#919191'>转让手续费：</font>"
                            + "<font color='#e94c3d'>" + feeamt + "</font>" + "元"));
            holder.subscriptionLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SubscriptionActivity.class);
                    // Completed rows pass both subscrid and transferId, while in-progress rows
                    // pass only transferId.
                    intent.putExtra("subscrid", bondList.get(position).projectId);
                    intent.putExtra("transferId", bondList.get(position).transferId);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    /**
     * 设置转让
     */
    private void openTransferSettings(String id, String closed_period,
                                      String state, String category, String transfer_fee, String project_class) {
        // Extra keys differ from the parameter names: state is sent as is_modify and transfer_fee
        // as typefee.
        Intent intent = new Intent(context,
                TransferSettingsActivity.class);
        intent.putExtra("closed_period", closed_period);
        intent.putExtra("id", id);
        intent.putExtra("is_modify", state);
        intent.putExtra("invest_success", investSuccess);
        intent.putExtra("category", category);
        intent.putExtra("project_class", project_class);
        intent.putExtra("typefee", transfer_fee);// 类型
        context.startActivity(intent);
        ((BondtransferActivity) context).overridePendingTransition(
                R.anim.right_in, R.anim.left_out);
    }

    /**
     * 转让按钮点击事件
     */
    private class TransferClickListener implements View.OnClickListener {
        /**
         * The listener takes its own copies of the row's fields at construction, so a click uses
         * the row it was bound to even after the adapter's shared fields change.
         */
        BondtransBean2 bean;
        private String closedPeriod, bondId, category, transferFee, state, projectClass;

        public TransferClickListener(BondtransBean2 bean) {
            this.bean = bean;
            this.closedPeriod = bean.closed_period;
            bondId = bean.id;
            state = bean.state;
            category = bean.category;
            transferFee = bean.transfer_fee;
            projectClass = bean.project_class;


        }

        // 转让设置
        @Override
        public void onClick(View view) {
            //入口控制需要弹框
            if ("0".equals(investFlag) && "1".equals(transferFee)) {
                // Authorization is needed only when investFlag is "0" and the row's transfer_fee
                // is "1". Otherwise the eligibility check runs, so a null investFlag always takes
                // that path.
                showAuthorizationDialog();
            } else {
                //检查是否可转让,不能转让弹框,可转让打开转让设置
                checkTransferEligibility(bondId, closedPeriod, state, category, transferFee, projectClass);
            }
        }
    }

    private void showAuthorizationDialog() {
        // Each call builds a new dialog and stores it in the field, so the button callbacks below
        // can dismiss it.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diao_scatterd);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView bnot = (TextView) dialog.findViewById(R.id.diao_diss);
        TextView bok = (TextView) dialog.findViewById(R.id.diao_subim);
        bok.setText("确定");
        tv_content.setText("转让设置前需进行转让授权确认");
        bnot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BondtransAdapter.this.dialog.dismiss();
                // Cancel also clears the field, while confirm only dismisses the dialog and leaves
                // the reference set.
                BondtransAdapter.this.dialog = null;
            }
        });
        bok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            /* 入口控制 */
                signAndOpenTransfer();
                // signAndOpenTransfer runs first, so its loading dialog is already up when this
                // dialog closes.
                BondtransAdapter.this.dialog.dismiss();
            }
        });

        if (dialog instanceof Dialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    private void checkTransferEligibility(final String id, final String closed_period, final String is_modify, final String category, final String typefee, final String project_class) {
        com.dvp.logger.b_2.a(id, new Object[0]);
        ParamMap paramMap = new ParamMap();
        paramMap.addParam("id", id);
        // Posts only the row id. The other arguments stay in this method's closure and are handed
        // on to checkRuleThenTransfer.
        RequestData request = new RequestData("https://app.lendingapp.example//account/getTransferInfo", Request.Method.POST, paramMap, this);
        ApiRequest apiRequest = new ApiRequest(request, new ResultHandler(context) {
            // One dialog is made per request, before any reply arrives, and whichever error branch
            // runs fills and shows it.
            Dialog dialog = new Dialog(context);

            @Override
            public void onServerBusy() {
            }

            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                // Only a body code of "200" continues to the rules check; any other code reaching
                // onResponse ends the flow without feedback.
                if ("200".equals(code)) {
                    checkRuleThenTransfer(id, closed_period, is_modify, category, typefee, project_class);// 设置转让
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void getErrorCode(int code) {
                // Codes 2422, 2421 and 2428 each show the app_pop dialog with a fixed message; any
                // other code shows nothing. For 2422 the closed_period value starts the text, so
                // "6" yields "6个月后，…不可设置转让".
                if (code == 2422) {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.app_pop);
                    TextView desc = (TextView) dialog.findViewById(R.id.desc);
                    TextView dimess = (TextView) dialog.findViewById(R.id.dimess);
                    desc.setText(closed_period + "个月后，您此笔投资待收本金小于150元，因此不可设置转让");
                    dimess.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    if (dialog instanceof Dialog) {
                        VdsAgent.showDialog(dialog);
                    } else {
                        dialog.show();
                    }
                } else if (code == 2421) {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.app_pop);
                    TextView desc = (TextView) dialog.findViewById(R.id.desc);
                    TextView dimess = (TextView) dialog.findViewById(R.id.dimess);
                    desc.setText("转让设置已经被设置过了,不能设置两次");
                    dimess.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    if (dialog instanceof Dialog) {
                        VdsAgent.showDialog(dialog);
                    } else {
                        dialog.show();
                    }
                } else if (2428 == code) {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.app_pop);
                    TextView desc = (TextView) dialog.findViewById(R.id.desc);
                    TextView dimess = (TextView) dialog.findViewById(R.id.dimess);
                    desc.setText("该还款方式类型的产品尚不能转让");
                    dimess.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    if (dialog instanceof Dialog) {
                        VdsAgent.showDialog(dialog);
                    } else {
                        dialog.show();
                    }
                }
            }
        }, context);
        // Asynchronous: this returns before any handler method runs.
        apiRequest.send();
    }

    private void signAndOpenTransfer() {
        // The loading dialog is closed in onResponse, on a network error, and on any error code
        // other than 200.
        LoadingDialogUtils.showWithText(context, "正在跳转请稍后");
        // Sends no parameters; the href in the response decides the page that opens.
        RequestData requestData = new RequestData("https://app.lendingapp.example/account/signTransfer", Request.Method.POST, null, this);
        new ApiRequest(requestData,
                new ResultHandler(context) {

                    @Override
                    public void onServerBusy() {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        LoadingDialogUtils.dismiss();
                        JSONObject jsonObject = response.optJSONObject("data");
                        // href is read from the data object and passed as the url extra to
                        // APPWebviewActivity.
                        String href = jsonObject.optString("href");
                        Intent intent = new Intent(context,
                                APPWebviewActivity.class);
                        intent.putExtra("url", href);
                        context.startActivity(intent);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismiss();
                    }

                    @Override
                    public void getErrorCode(int errorCode) {
                        if (errorCode != 200) {
                            LoadingDialogUtils.dismiss();
                        }

                    }
                }, context
        ).send();
    }

    public void postShowRule() {
        ParamMap params = new ParamMap();
        // Sends whatever showRule holds at call time, so it must be set first; every reply is
        // ignored.
        params.put("isShowRule", showRule);
        RequestData requestData = new RequestData(
                "https://app.lendingapp.example//account/setShowRule", Request.Method.POST, params, this);
        new ApiRequest(requestData,
                new ResultHandler(context) {

                    @Override
                    public void onServerBusy() {//服务器繁忙

                    }

                    @Override
                    public void onResponse(JSONObject response) {


                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //网络错误


                    }

                    @Override
                    public void getErrorCode(int errorCode) {


                    }
                }, context
        ).send();
    }


    /**
     * Asks the server whether the transfer rules should be shown for this id. It then opens
     * TransferSettingsActivity either directly or after the user confirms the rules dialog,
     * passing the same six values through unchanged.
     */
    public void checkRuleThenTransfer(final String bondId, final String closedPeriod, final String state, final String category, final String transferFee, final String projectClass) {
        ParamMap params = new ParamMap();
        params.addParam("id", bondId);
        RequestData requestData = new RequestData(
                "https://app.lendingapp.example//account/isShowRule", Request.Method.POST, params, this);
        new ApiRequest(requestData,
                new ResultHandler(context) {

                    @Override
                    public void onServerBusy() {//服务器繁忙
                        // A busy server does not block the user: the rules dialog is shown just as
                        // when show is not "0".
                        new TransferRulesDilog(context, true, "转让规则", null, new TransferRulesDilog.DilogOnclickListener() {
                            @Override
                            public void btn_ok_listner() {
                                // Order matters: showRule is normalized, then sent, then settings
                                // open; postShowRule reads the value left by the reminder
                                // callbacks.
                                resetShowRule();
                                postShowRule();
                                openTransferSettings(bondId, closedPeriod, state, category, transferFee, projectClass);
                            }

                            @Override
                            public void noShowRemind() {
                                // The dialog's reminder choice is only stored here; it reaches the
                                // server when the user confirms.
                                showRule = "0";
                            }

                            @Override
                            public void showRemind() {
                                showRule = "1";
                            }
                        }).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        String code = response.optString("code");
                        JSONObject jsonObject = response.optJSONObject("data");
                        // show "0" skips the rules dialog; any other value, including a missing
                        // key, shows it.
                        String show = jsonObject.optString("show");
                        if ("0".equals(show)) {
                            openTransferSettings(bondId, closedPeriod, state, category, transferFee, projectClass);
                            return;
                        } else {
                            new TransferRulesDilog(context, true, "转让规则", null, new TransferRulesDilog.DilogOnclickListener() {
                                @Override
                                public void btn_ok_listner() {
                                    resetShowRule();
                                    postShowRule();
                                    openTransferSettings(bondId, closedPeriod, state, category, transferFee, projectClass);
                                }

                                @Override
                                public void noShowRemind() {
                                    showRule = "0";
                                }

                                @Override
                                public void showRemind() {
                                    showRule = "1";
                                }
                            }).show();

                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //网络错误


                    }

                    @Override
                    public void getErrorCode(int errorCode) {


                    }
                }, context
        ).send();
    }

    /**
     * Keeps "0" as "0" and turns any other value, null included, into "1", so postShowRule sends
     * one of those two.
     */
    public void resetShowRule() {
        if ("0".equals(showRule)) {
            showRule = "0";
        } else {
            showRule = "1";
        }
    }

    /**
     * Holds one row's views so recycled rows skip findViewById. Fields a branch does not look up
     * stay null, e.g. button outside type "0", and title1 and titleText outside completed rows.
     */
    class ViewHolder {
        public CustomTextView investmentTitle;// 出借金额
        public CustomTextView collectionTitle;// 预期年化 转让进度
        public CustomTextView closeTitle;// 最短项目期限 剩余转让时间
        public CustomTextView button;// 转让设置 转让中
        public CustomTextView money; // 金额
        /**
         * Shows the minimum period in type "0", the remaining transfer time in type "1", and the
         * start time in completed rows.
         */
        public CustomTextView number;
        public CustomTextView describe;
        public CustomTextView titleName;
        /**
         * Shows the annual rate in types "0" and completed, and the progress percent in type "1".
         */
        public CustomTextView profit;
        public CustomTextView title;
        public CustomTextView title1;
        public CustomTextView titleText;
        public LinearLayout lineaHide;
        public LinearLayout titleHide;
        public LinearLayout gone;
        public LinearLayout subscriptionLine;
    }

}
