/*
 * Lets the user pick when an investment is put up for transfer, and submits that choice. onCreate
 * sets up the title bar, reads the intent extras, binds the views, and then posts the transfer id
 * to getTransferInfo. That response fills the info, transferInfo, dateKeys and transferCount
 * fields, which the amount display and the date wheel both read. The date field and the drop-down
 * icon open a full-screen wheel popup listing dateKeys, and pressing complete redraws the amounts
 * for the chosen key. Confirming posts the text shown in dateText to transferSet, sometimes after
 * a confirmation dialog, and then opens either TransferSuccessActivity or a fresh
 * BondtransferActivity, depending on the dates returned.
 */
package com.mimetix.finance.activity;

import android.view.Gravity;
import com.android.volley.Request;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.widget.BaseDilog;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.mimetix.finance.widget.wheel.views.OnWheelChangedListener;
import com.mimetix.finance.widget.wheel.views.OnWheelScrollListener;
import com.mimetix.finance.widget.wheel.views.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferSettingsActivity extends BaseActivity implements View.OnClickListener {
    private CustomTextView remindText;
    private CustomTextView tipsText;
    private ImageView dropDownImage;
    private CustomTextView transferMoneyView;
    private CustomTextView moneyLabel;
    private CustomTextView settingLabel;
    /**
     * Taken from the "id" extra. Both network requests are skipped when it is empty.
     */
    private String transferId;
    /**
     * When this is "0", the principal-collection labels and the fee and interest rows are shown,
     * and the credited amount repeats canTransferMoney. Any other value, null included, hides
     * those rows and shows arriveMoney as the credited amount.
     */
    private String typeFee;
    private String closedPeriod;
    /**
     * The wheel's current label. Opening the picker resets it to "不转让", each wheel change
     * overwrites it, and the complete button applies it.
     */
    private String selectedDate;
    private String isModify;
    /**
     * Extra rate from the server, appended to the annual rate unless it parses to zero.
     */
    private String increase;
    private String category;
    private String projectClass;
    private String repaymentDateType;
    /**
     * Carried through to TransferSuccessActivity, where it decides where that screen's back action
     * leads.
     */
    private boolean investSuccess;
    /**
     * The server's "key" array. Each entry is both a wheel label and a property name in info that
     * holds the amounts for that date.
     */
    private JSONArray dateKeys;
    /**
     * Object keyed by date label. Each value is an array whose first object holds the money,
     * annual, month and holdDays figures for that date.
     */
    private JSONObject info;
    /**
     * Fallback source of the same figures, used when info has no non-empty array for the requested
     * key.
     */
    private JSONObject transferInfo;
    private RelativeLayout feeLayout;
    private RelativeLayout interestLayout;
    /**
     * When this is "1", placeholders are shown instead of amounts after loading.
     */
    private String transferState;
    private PopupWindow popupWindow;
    private WheelView wheelView;
    private TransferDateAdapter dateAdapter;
    /**
     * The server's "num" value, 0 when absent. At 1 or more, choosing a real date asks for
     * confirmation before submitting.
     */
    int transferCount;
    private CustomTextView investmentAmountText;
    private CustomTextView collectionAmountText;
    private CustomTextView transactionCostsText;
    private CustomTextView creditedAmountText;
    private CustomTextView incomeText;
    private CustomTextView dateText;
    private CustomTextView okText;
    private CustomTextView cancelText;
    private CustomTextView totalMonthsText;
    /**
     * Point sizes for the centred wheel item and for the others, applied when scrolling stops.
     * They are also passed into the adapter constructor.
     */
    private int selectedTextSize = 24;
    private int normalTextSize = 14;

    /**
     * Wheel adapter that reads dateKeys from the activity each time it is asked. Its count is 0
     * until the info response has set the field.
     */
    private class TransferDateAdapter extends AbstractWheelTextAdapter {
        protected TransferDateAdapter(Context context, int minValue, int maxValue, int currentValue) {
            super(context, R.layout.adapter_selector_calendar, 0, minValue, maxValue, currentValue);
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // optString gives an empty string for an index outside the array, so no exception
            // reaches the wheel.
            return TransferSettingsActivity.this.dateKeys.optString(index);
        }

        @Override
        public int getItemsCount() {
            return TransferSettingsActivity.this.dateKeys != null ? TransferSettingsActivity.this.dateKeys.length() : 0;
        }
    }

    /**
     * Reads the intent extras, binds every view, wires the click listeners and sets the labels. It
     * must run after setContentView, because the findViewById lookups need the inflated layout. It
     * must also run before the info response arrives, because showTransferInfo reads typeFee,
     * category and projectClass.
     */
    private void registerScreenshotObservers() {
        this.typeFee = getIntent().getStringExtra("typefee");
        this.transferId = getIntent().getStringExtra("id");
        this.category = getIntent().getStringExtra("category");
        this.projectClass = getIntent().getStringExtra("project_class");
        this.isModify = getIntent().getStringExtra("is_modify");
        this.investSuccess = getIntent().getBooleanExtra("invest_success", false);
        this.closedPeriod = getIntent().getStringExtra("closed_period");
        this.investmentAmountText = (CustomTextView) findViewById(R.id.tv_investment_amount);
        this.collectionAmountText = (CustomTextView) findViewById(R.id.tv_collection_amount);
        this.transactionCostsText = (CustomTextView) findViewById(R.id.tv_transaction_costs);
        this.creditedAmountText = (CustomTextView) findViewById(R.id.tv_credited_amount);
        this.totalMonthsText = (CustomTextView) findViewById(R.id.tv_total_months);
        this.incomeText = (CustomTextView) findViewById(R.id.tv_income);
        this.dateText = (CustomTextView) findViewById(R.id.tv_date);
        this.okText = (CustomTextView) findViewById(R.id.tv_ok);
        this.cancelText = (CustomTextView) findViewById(R.id.tv_cancle);
        this.dropDownImage = (ImageView) findViewById(R.id.img_drop_down);
        this.remindText = (CustomTextView) findViewById(R.id.tv_remind);
        this.tipsText = (CustomTextView) findViewById(R.id.tv_tips);
        this.transferMoneyView = findView(R.id.activity_tv_transferMoney);
        this.moneyLabel = findView(R.id.activity_tv_moeny);
        this.settingLabel = findView(R.id.activity_tv_setting);
        this.feeLayout = (RelativeLayout) findViewById(R.id.activity_re_free);
        this.interestLayout = (RelativeLayout) findViewById(R.id.activity_re_lixi);
        this.transferMoneyView.setOnClickListener(this);
        this.dropDownImage.setOnClickListener(this);
        this.okText.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.dateText.setOnClickListener(this);
        // With typeFee "0", the labels describe principal collection and both fee rows are
        // visible. Otherwise the labels describe a transfer amount and the rows are removed from
        // layout with GONE.
        if ("0".equals(this.typeFee)) {
            this.moneyLabel.setText("代收本金");
            this.settingLabel.setText("转让后到账金额");
            this.feeLayout.setVisibility(View.VISIBLE);
            this.interestLayout.setVisibility(View.VISIBLE);
        } else {
            this.interestLayout.setVisibility(View.GONE);
            this.feeLayout.setVisibility(View.GONE);
            this.moneyLabel.setText("转让金额");
            this.settingLabel.setText("预计转让成功后到账本息");
        }
        // The remind text appears only when is_modify is exactly "1". A missing extra hides it.
        if (!TextUtils.isEmpty(this.isModify) && "1".equals(this.isModify)) {
            this.remindText.setVisibility(View.VISIBLE);
        } else {
            this.remindText.setVisibility(View.GONE);
        }
    }

    /**
     * Title bar whose back icon finishes this screen with the base class animation.
     */
    private void initErrorDialog() {
        new TitleBar(this).setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TransferSettingsActivity.this.finishWithAnimation();
            }
        }).setTitleName("转让设置");
    }

    /**
     * The message may contain HTML font markup. Pressing OK in the dialog calls submitTransfer,
     * and no callback is given for other buttons.
     */
    private void showConfirmDialog(String message) {
        new BaseDilog(this, message, "2", new BaseDilog.BaseDilogListener() {
            @Override
            public void btnOK() {
                TransferSettingsActivity.this.submitTransfer();
            }
        }).show();
    }

    /**
     * Loads the transfer options for transferId and nothing else. The whole response is ignored
     * unless both data and data.info are present.
     */
    private void requestTransferInfo() {
        if (!TextUtils.isEmpty(this.transferId)) {
            ParamMap paramMap = new ParamMap();
            paramMap.addParam("id", this.transferId);
            startLoader(new RequestData("https://app.lending.example//account/getTransferInfo", Request.Method.POST, paramMap, this), new ResultHandler(this) {
                @Override
                public void onResponse(JSONObject object) {
                    if (object != null) {
                        JSONObject dataJson = object.optJSONObject("data");
                        if (dataJson != null) {
                            TransferSettingsActivity.this.info = dataJson.optJSONObject("info");
                            TransferSettingsActivity.this.transferInfo = dataJson.optJSONObject("transfer_info");
                            TransferSettingsActivity.this.transferCount = dataJson.optInt("num");
                            if (TransferSettingsActivity.this.info != null) {
                                TransferSettingsActivity.this.dateKeys = TransferSettingsActivity.this.info.optJSONArray("key");
                                TransferSettingsActivity.this.info.optString("transferDesc");
                                TransferSettingsActivity.this.increase = TransferSettingsActivity.this.info.optString("increase");
                                TransferSettingsActivity.this.transferState = TransferSettingsActivity.this.info.optString("transferState");
                                TransferSettingsActivity.this.repaymentDateType = TransferSettingsActivity.this.info.optString("repayment_date_type");
                                String transferDate = TransferSettingsActivity.this.info.optString("transferDate");
                                // The first key becomes the default selection only if nothing is
                                // selected yet. For example, keys ["A","B"] make selectedDate "A".
                                if (TextUtils.isEmpty(TransferSettingsActivity.this.selectedDate) && TransferSettingsActivity.this.dateKeys != null && TransferSettingsActivity.this.dateKeys.length() > 0) {
                                    TransferSettingsActivity.this.selectedDate = TransferSettingsActivity.this.dateKeys.optString(0);
                                }
                                // The render uses the server's current transferDate, not the
                                // default key. State "1" shows placeholders. Otherwise amounts are
                                // drawn only when at least one key exists.
                                if (!TextUtils.isEmpty(TransferSettingsActivity.this.transferState) && "1".equals(TransferSettingsActivity.this.transferState)) {
                                    TransferSettingsActivity.this.showEmptyInfo(transferDate);
                                } else if (TransferSettingsActivity.this.dateKeys != null && TransferSettingsActivity.this.dateKeys.length() > 0) {
                                    TransferSettingsActivity.this.showTransferInfo(transferDate, TransferSettingsActivity.this.increase, TransferSettingsActivity.this.info.optString("ownMonth"));
                                }
                            }
                        }
                    }
                }

                // Server error messages are shown as a toast, while network errors, bare codes and
                // busy responses are silently ignored.
                @Override
                public void getErrorCodeAndMessage(int code, JSONObject data, String message) {
                    super.getErrorCodeAndMessage(code, data, message);
                    TransferSettingsActivity.this.showToastMessage(message);
                }

                @Override
                public void getErrorCode(int code) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onServerBusy() {
                }
            });
        }
    }

    /**
     * Renders the figures for one date key. It takes the first object of info[key], or uses
     * transferInfo when that array is missing or empty. The two branches below mirror each other
     * field for field, so any change must be made in both. ownMonth is only non-null on the
     * initial load.
     */
    private void showTransferInfo(String key, String inCrease, String ownMonth) {
        if (this.info != null) {
            JSONArray subInfoArray = this.info.optJSONArray(key);
            if (subInfoArray != null && subInfoArray.length() > 0) {
                try {
                    JSONObject jsonObj = subInfoArray.getJSONObject(0);
                    this.investmentAmountText.setText(Html.fromHtml("<font color='#e94c3d'>" + CommonUtils.formatMoneyValue(jsonObj.optString("money")) + "</font><font color='#969696'>元</font>"));
                    // For the "不转让" key, the holding-period text is hidden, the fee shows dashes,
                    // and inCrease is forced to "0.0" so the income shows only the annual rate.
                    if ("不转让".equals(key)) {
                        this.totalMonthsText.setVisibility(View.GONE);
                        this.transactionCostsText.setText("--元");
                        inCrease = "0.0";
                    } else {
                        this.totalMonthsText.setVisibility(View.VISIBLE);
                        // Category "7" or project class "6" or "8" takes the holding period from
                        // holdDays. Other cases use ownMonth if it was given, else the month
                        // field. repaymentDateType is appended as the unit.
                        if ("7".equals(this.category) || "6".equals(this.projectClass) || "8".equals(this.projectClass)) {
                            String holdDays = jsonObj.optString("holdDays");
                            this.totalMonthsText.setText("共持有" + holdDays + this.repaymentDateType);
                        } else if (!TextUtils.isEmpty(ownMonth)) {
                            this.totalMonthsText.setText("共持有" + ownMonth + this.repaymentDateType);
                        } else {
                            this.totalMonthsText.setText("共持有" + jsonObj.opt("month") + this.repaymentDateType);
                        }
                        this.transactionCostsText.setText("0.00元");
                    }
                    this.dateText.setText(key);
                    // For the "不转让" key, amounts are shown as the raw strings. For real dates,
                    // they go through CommonUtils.formatMoneyValue.
                    if ("0".equals(this.typeFee)) {
                        if ("不转让".equals(key)) {
                            this.collectionAmountText.setText(jsonObj.optString("canTransferMoney") + "元");
                            this.creditedAmountText.setText(jsonObj.optString("canTransferMoney") + "元");
                        } else {
                            this.collectionAmountText.setText(CommonUtils.formatMoneyValue(jsonObj.optString("canTransferMoney")) + "元");
                            this.creditedAmountText.setText(CommonUtils.formatMoneyValue(jsonObj.optString("canTransferMoney")) + "元");
                        }
                    } else if ("不转让".equals(key)) {
                        this.collectionAmountText.setText(jsonObj.optString("canTransferMoney") + "元");
                        this.creditedAmountText.setText(jsonObj.optString("arriveMoney") + "元");
                    } else {
                        this.collectionAmountText.setText(jsonObj.optString("canTransferMoney") + "元");
                        this.creditedAmountText.setText(CommonUtils.formatMoneyValue(jsonObj.optString("arriveMoney")) + "元");
                    }
                    if (!TextUtils.isEmpty(inCrease)) {
                        // Zero test on the parsed rate. For example, "0.0" shows "8%" for annual
                        // "8", while "1.5" shows "8%+1.5%". Non-numeric text makes Double.valueOf
                        // throw, and the catch below leaves incomeText unchanged.
                        if (0.0d - Double.valueOf(inCrease).doubleValue() == 0.0d) {
                            this.incomeText.setText(jsonObj.optString("annual") + "%");
                        } else {
                            this.incomeText.setText(jsonObj.optString("annual") + "%+" + inCrease + "%");
                        }
                    } else {
                        this.incomeText.setText(jsonObj.optString("annual") + "%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // If transferInfo is null, this first call throws, and the catch below logs it
                // with every view left unchanged.
                try {
                    this.investmentAmountText.setText(Html.fromHtml("<font color='#e94c3d'>" + CommonUtils.formatMoneyValue(this.transferInfo.optString("money")) + "</font><font color='#969696'>元</font>"));
                    if ("不转让".equals(key)) {
                        this.totalMonthsText.setVisibility(View.GONE);
                        this.transactionCostsText.setText("--元");
                        inCrease = "0.0";
                    } else {
                        this.totalMonthsText.setVisibility(View.VISIBLE);
                        if ("7".equals(this.category) || "6".equals(this.projectClass) || "8".equals(this.projectClass)) {
                            String holdDays2 = this.transferInfo.optString("holdDays");
                            this.totalMonthsText.setText("共持有" + holdDays2 + this.repaymentDateType);
                        } else if (!TextUtils.isEmpty(ownMonth)) {
                            this.totalMonthsText.setText("共持有" + ownMonth + this.repaymentDateType);
                        } else {
                            this.totalMonthsText.setText("共持有" + this.transferInfo.opt("month") + this.repaymentDateType);
                        }
                        this.transactionCostsText.setText("0.00元");
                    }
                    this.dateText.setText(key);
                    if ("0".equals(this.typeFee)) {
                        if ("不转让".equals(key)) {
                            this.collectionAmountText.setText(this.transferInfo.optString("canTransferMoney") + "元");
                            this.creditedAmountText.setText(this.transferInfo.optString("canTransferMoney") + "元");
                        } else {
                            this.collectionAmountText.setText(CommonUtils.formatMoneyValue(this.transferInfo.optString("canTransferMoney")) + "元");
                            this.creditedAmountText.setText(CommonUtils.formatMoneyValue(this.transferInfo.optString("canTransferMoney")) + "元");
                        }
                    } else if ("不转让".equals(key)) {
                        this.collectionAmountText.setText(this.transferInfo.optString("canTransferMoney") + "元");
                        this.creditedAmountText.setText(this.transferInfo.optString("arriveMoney") + "元");
                    } else {
                        this.collectionAmountText.setText(this.transferInfo.optString("canTransferMoney") + "元");
                        this.creditedAmountText.setText(CommonUtils.formatMoneyValue(this.transferInfo.optString("arriveMoney")) + "元");
                    }
                    if (!TextUtils.isEmpty(inCrease)) {
                        if (0.0d - Double.valueOf(inCrease).doubleValue() == 0.0d) {
                            this.incomeText.setText(this.transferInfo.optString("annual") + "%");
                        } else {
                            this.incomeText.setText(this.transferInfo.optString("annual") + "%+" + inCrease + "%");
                        }
                    } else {
                        this.incomeText.setText(this.transferInfo.optString("annual") + "%");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Placeholder view for state "1". Only the invested amount comes from the "不转让" entry, and all
     * other figures become dashes. Callers reach it only with info non-null.
     */
    private void showEmptyInfo(String itemText) {
        JSONArray subInfoArray = this.info.optJSONArray("不转让");
        if (subInfoArray != null && subInfoArray.length() > 0) {
            try {
                JSONObject jsonObj = subInfoArray.getJSONObject(0);
                this.investmentAmountText.setText(Html.fromHtml("<font color='#e94c3d'>" + CommonUtils.formatMoneyValue(jsonObj.optString("money")) + "</font><font color='#969696'>元</font>"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.dateText.setText(itemText);
        this.transactionCostsText.setText("--元");
        this.collectionAmountText.setText("--元");
        this.creditedAmountText.setText("--元");
        this.incomeText.setText("--%");
    }

    /**
     * Builds the picker on a freshly inflated popup view. It shows 5 rows starting at index 0.
     * Clear closes the popup without applying anything. Complete copies selectedDate into dateText
     * and redraws with ownMonth null, so the holding period comes from the per-date data.
     */
    private void initWheel(View v) {
        this.wheelView = (WheelView) v.findViewById(R.id.wv_birth_year);
        this.dateAdapter = new TransferDateAdapter(this, 0, this.selectedTextSize, this.normalTextSize);
        this.wheelView.setVisibleItems(5);
        this.wheelView.setViewAdapter(this.dateAdapter);
        this.wheelView.setCurrentItem(0);
        CustomTextView tv_clear = (CustomTextView) v.findViewById(R.id.tv_clear);
        CustomTextView tv_complete = (CustomTextView) v.findViewById(R.id.tv_complete);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v2) {
                VdsAgent.onClick(this, v2);
                if (TransferSettingsActivity.this.popupWindow != null) {
                    TransferSettingsActivity.this.popupWindow.dismiss();
                }
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v2) {
                VdsAgent.onClick(this, v2);
                TransferSettingsActivity.this.dateText.setText(TransferSettingsActivity.this.selectedDate);
                TransferSettingsActivity.this.showTransferInfo(TransferSettingsActivity.this.selectedDate, TransferSettingsActivity.this.increase, null);
                if (TransferSettingsActivity.this.popupWindow != null) {
                    TransferSettingsActivity.this.popupWindow.dismiss();
                }
            }
        });
        // Keeps selectedDate in step with the wheel. It fires only on change, so completing
        // without scrolling applies the "不转让" value that onClick set.
        this.wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                TransferSettingsActivity.this.selectedDate = (String) TransferSettingsActivity.this.dateAdapter.getItemText(wheel.getCurrentItem());
            }
        });
        this.wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Enlarges the item now centred and shrinks the rest.
                String currentText = (String) TransferSettingsActivity.this.dateAdapter.getItemText(wheel.getCurrentItem());
                TransferSettingsActivity.this.updateWheelTextSizes(currentText, TransferSettingsActivity.this.dateAdapter);
            }
        });
    }

    /**
     * Inflates a fresh date picker each time. The popup is full-screen (MATCH_PARENT on both axes)
     * and focusable, and is anchored at the bottom.
     */
    private void showDatePopup() {
        View v = getLayoutInflater().inflate(R.layout.view_transfer_date, null, false);
        initWheel(v);
        // A new popup replaces the field on every open, and the clear and complete handlers
        // dismiss whichever popup the field holds at that moment.
        this.popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        PopupWindow popupWindow = this.popupWindow;
        ImageView imageView = this.dropDownImage;
        if (!(popupWindow instanceof PopupWindow)) {
            popupWindow.showAtLocation(imageView, Gravity.BOTTOM, 0, 0);
        } else {
            VdsAgent.showAtLocation(popupWindow, imageView, Gravity.BOTTOM, 0, 0);
        }
        // Returning false leaves touch handling to the popup's own views.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v2, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Cancel closes the screen. The drop-down icon and the date text behave the same way: both
        // reset selectedDate to "不转让" and then open the picker.
        switch (v.getId()) {
            case R.id.tv_cancle:
                finishWithAnimation();
                return;
            case R.id.img_drop_down:
                this.selectedDate = "不转让";
                showDatePopup();
                return;
            case R.id.tv_date:
                this.selectedDate = "不转让";
                showDatePopup();
                return;
            case R.id.tv_ok:
                String transferDate = this.dateText.getText().toString().trim();
                // The check is a substring test against the JSON text of dateKeys. A date that is
                // not found, or a null dateKeys before loading, submits at once. A confirm dialog
                // appears only when transferCount is at least 1 and the date is not "不转让". For
                // example, a num of 0 always submits directly.
                if (this.dateKeys != null && this.dateKeys.toString().contains(transferDate)) {
                    if (this.transferCount < 1 || "不转让".equals(transferDate)) {
                        submitTransfer();
                        return;
                    } else {
                        showConfirmDialog("您设置的转让日期是：<font color='#f05445'>" + transferDate + "</font>  该次转让设置后将无法取消，是否确认转让？");
                        return;
                    }
                }
                submitTransfer();
                return;
            default:
                return;
        }
    }

    /**
     * Posts transferId and the text currently shown in dateText. Nothing happens if either is
     * empty, for example before any date has been displayed.
     */
    private void submitTransfer() {
        String transferDate = this.dateText.getText().toString().trim();
        if (!TextUtils.isEmpty(this.transferId) && !TextUtils.isEmpty(transferDate)) {
            ParamMap paramMap = new ParamMap();
            paramMap.addParam("id", this.transferId);
            paramMap.addParam("date", transferDate);
            startLoader(new RequestData("https://app.lending.example//account/transferSet", Request.Method.POST, paramMap, this), new ResultHandler(this) {
                @Override
                public void onResponse(JSONObject object) {
                    // Only a response code of 200 is acted on.
                    if (object != null && 200 == object.optInt("code")) {
                        JSONObject dataObj = object.optJSONObject("data");
                        String endDate = dataObj.optString("endDate");
                        String startDate = dataObj.optString("startDate");
                        // When both returned dates are "0", any existing BondtransferActivity is
                        // finished, a new one is started, and this screen closes. Otherwise both
                        // dates go to the success screen.
                        if ("0".equals(endDate) && "0".equals(startDate)) {
                            if (BondtransferActivity.instance != null) {
                                BondtransferActivity.instance.finish();
                            }
                            Intent intent = new Intent();
                            intent.setClass(TransferSettingsActivity.this, BondtransferActivity.class);
                            TransferSettingsActivity.this.startActivity(intent);
                            TransferSettingsActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            TransferSettingsActivity.this.finish();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("endDate", endDate);
                        bundle.putString("startDate", startDate);
                        bundle.putBoolean("invest_success", TransferSettingsActivity.this.investSuccess);
                        TransferSettingsActivity.this.openActivityWithBundle(TransferSuccessActivity.class, bundle);
                        TransferSettingsActivity.this.finish();
                    }
                }

                @Override
                public void getErrorCodeAndMessage(int code, JSONObject data, String message) {
                    super.getErrorCodeAndMessage(code, data, message);
                    TransferSettingsActivity.this.showToastMessage(message);
                }

                @Override
                public void getErrorCode(int code) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onServerBusy() {
                }
            });
        }
    }

    /**
     * Matches the item views by their text against the current label. Duplicate labels are all
     * enlarged.
     */
    public void updateWheelTextSizes(String currentTxt, TransferDateAdapter adapter) {
        ArrayList<View> itemsArray = adapter.getItemTextViews();
        int itemsCount = itemsArray.size();
        for (int i = 0; i < itemsCount; i++) {
            TextView tv = (TextView) itemsArray.get(i);
            String tv_txt = tv.getText().toString();
            if (currentTxt.equals(tv_txt)) {
                tv.setTextSize(this.selectedTextSize);
            } else {
                tv.setTextSize(this.normalTextSize);
            }
        }
    }

    /**
     * setContentView must precede view binding. The request comes last so that the extras and
     * views exist before its response runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "TransferSettingsActivity");
        setContentView(R.layout.activity_transfer_settings);
        initErrorDialog();
        registerScreenshotObservers();
        requestTransferInfo();
    }

    @Override
    public String getPageName() {
        return "转让设置";
    }
}
