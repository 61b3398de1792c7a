/*
 * Shows a recharge screen with two tabs: a form that tops up the account from a bound bank card,
 * and an embedded web view for an offline recharge page. On create, the views are bound and the
 * amount watcher is installed. A POST then fetches the card record, whose fields fill the bank
 * name, balance, limit text, four preset amounts and the URLs the click handler uses later, and
 * applyDefaultAmount picks a preset from the balance and per-transaction limit. Every amount
 * change recomputes the displayed total as input plus balance. Pressing recharge validates the
 * form and posts the amount; the reply opens either a returned page in APPWebviewActivity or, for
 * code 443, RechargingActivity. bankInfo, availableBalance and the URL fields are written only by
 * the fetch reply, so they stay null or zero until it arrives.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dvp.logger.Logger;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.R;
import com.mimetix.finance.callback.WebJsEventListener;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.OpenBankRulesDialog;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.webview.InjectedChromeClient;
import com.mimetix.finance.widget.webview.jsscope.BaseScope;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the tabs, buttons and links wired in loadPage and
 * showShareWindow; onClick dispatches on the view id.
 */
public class RechargeActivity extends APPWebviewActivity implements View.OnClickListener, WebJsEventListener {
    private TextView btnRecharge, bankNameView, availableMoneyView, chargeLimitView, totalMoneyView, protocolView;
    private ClearEditText moneyInput, verifyCodeInput;
    private CustomTextView rightTitleText;
    private TextView raiseTab;
    private TextView repaymentTab;
    private ScrollView scrollView;
    /**
     * Embedded web view behind the second tab; it is hidden while the form tab is active.
     */
    private WebView webView2;
    private RadioGroup moneyGroup;
    private RadioButton moneyOneButton, moneyTwoButton, moneyThreeButton, moneyFourButton;
    private CheckBox agreeCheckBox;
    private ImageView bankLogoView;
    private DisplayImageOptions displayOptions;
    /**
     * Text from before the latest edit, captured in beforeTextChanged; the watcher restores it
     * whenever an edit breaks the amount format.
     */
    private String lastInputText = "";
    private String unionPayFlag;
    private String payUrl;
    /**
     * Row holding the union-pay link, shown or hidden by the card's union_pay flag.
     */
    private LinearLayout bankLinearLayout;
    private TextView backUnionPayView;
    //线下充值页面地址
    private String offlineRechargeUrl;
    /**
     * Flags copied from the fetched card record; only the literal strings "0" and "1" are acted
     * on.
     */
    String quickFlag;
    String useFlag;
    /**
     * Whole data object and its list entry from the card fetch; bankInfo stays null until the
     * reply arrives, which the click handler checks before using it.
     */
    JSONObject rechargeData;
    JSONObject bankInfo;
    /**
     * Balance string exactly as the server sent it; it is parsed into availableBalance and also
     * handed to applyDefaultAmount.
     */
    String availableMoney;
    /**
     * Preset amounts from the server, read by index 0 to 3 for the four radio buttons and again
     * for the default first option.
     */
    JSONArray moneyOptions;
    Intent redirectIntent;
    /**
     * Latest trimmed amount text and its parsed value; inputValue keeps its previous value when
     * the text fails to parse.
     */
    String inputText = "";
    double inputValue = 0D;

    //可用余额
    private double availableBalance = 0;

    /**
     * Builds the image options used when the bank logo loads in the fetch reply: the default card
     * image shows while loading, for an empty URI and on failure, and images are cached in memory
     * and on disk.
     */
    private void initTitleBar() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.bank_card_default)
                .showImageOnFail(R.mipmap.bank_card_default)
                .showImageOnLoading(R.mipmap.bank_card_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    private void initWebView() {
        if (TextUtils.isEmpty(offlineRechargeUrl)) {

        }
        
        // Configures webView2 for the offline tab; JavaScript is on, pages are fitted to the
        // screen and can be zoomed, and form data and passwords are not saved.
        WebSettings websettings = webView2.getSettings();
        websettings.setJavaScriptEnabled(true);// 支持js
        websettings.setUseWideViewPort(true);//是否打开页面时，缩放页面充满屏幕
        websettings.setLoadWithOverviewMode(true);//支持缩放模式
        websettings.setSaveFormData(false);//是否保存表单数据
        websettings.setSavePassword(false);//不保存密码
        websettings.setSupportZoom(true);//支持手机屏幕的缩放
        // Clears the WebView cache, including disk files, so each visit starts without cached page
        // resources.
        webView2.clearCache(true);
        // Content debugging needs API 19 or higher and is enabled only when the app is built
        // debuggable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            //打开网页调试功能，只支持Android 4.4及以上系统
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    /**
     * Binds every view and installs the radio and text listeners, so it must run after
     * setContentView and before anything that touches these fields.
     */
    private void loadPage() {
        raiseTab = findView(R.id.activity_text_raise);
        repaymentTab = findView(R.id.activity_text_repayment);
        webView2 = findView(R.id.recharge_webview_content);
        scrollView = findView(R.id.activity_scroll);
        repaymentTab.setOnClickListener(this);
        raiseTab.setOnClickListener(this);
        btnRecharge = (TextView) findViewById(R.id.tv_recharge);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        availableMoneyView = (TextView) findViewById(R.id.tv_available_money);
        chargeLimitView = (TextView) findViewById(R.id.tv_charge_limit);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        bankLogoView = (ImageView) findViewById(R.id.img_bank_logo);
        moneyInput = (ClearEditText) findViewById(R.id.et_input_money);
        verifyCodeInput = (ClearEditText) findViewById(R.id.et_verification_code);
        rightTitleText = (CustomTextView) findViewById(R.id.tv_titlebar_right_text);
        moneyGroup = (RadioGroup) findViewById(R.id.rg_money);
        moneyOneButton = (RadioButton) findViewById(R.id.rbt_one);
        moneyTwoButton = (RadioButton) findViewById(R.id.rbt_two);
        moneyThreeButton = (RadioButton) findViewById(R.id.rbt_three);
        moneyFourButton = (RadioButton) findViewById(R.id.rbt_four);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        //下划线
        protocolView.setText(Html.fromHtml("<u>《风险揭示书》</u>"));
        agreeCheckBox = (CheckBox) findViewById(R.id.chk_is_agree);
        bankLinearLayout = findView(R.id.bank_linear);
        backUnionPayView = findView(R.id.back_union_pay);
        backUnionPayView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线TextView
        backUnionPayView.setOnClickListener(this);
        // Resets all four presets to gray, then colors the checked one red and copies its label
        // into the amount field, which runs the text watcher and refreshes the total.
        moneyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                moneyOneButton.setTextColor(getResources().getColor(R.color.mains_gray));
                moneyTwoButton.setTextColor(getResources().getColor(R.color.mains_gray));
                moneyThreeButton.setTextColor(getResources().getColor(R.color.mains_gray));
                moneyFourButton.setTextColor(getResources().getColor(R.color.mains_gray));
                if (moneyOneButton.getId() == i) {
                    moneyOneButton.setTextColor(getResources().getColor(R.color.mains_red));
                    moneyInput.setText(moneyOneButton.getText().toString());
                } else if (moneyTwoButton.getId() == i) {
                    moneyTwoButton.setTextColor(getResources().getColor(R.color.mains_red));
                    moneyInput.setText(moneyTwoButton.getText().toString());
                } else if (moneyThreeButton.getId() == i) {
                    moneyThreeButton.setTextColor(getResources().getColor(R.color.mains_red));
                    moneyInput.setText(moneyThreeButton.getText().toString());
                } else if (moneyFourButton.getId() == i) {
                    moneyFourButton.setTextColor(getResources().getColor(R.color.mains_red));
                    moneyInput.setText(moneyFourButton.getText().toString());
                }
            }
        });
        // Validates the amount on each edit by reverting to lastInputText when the new text breaks
        // a rule; every setText inside these callbacks re-enters the watcher.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strCount = s.toString();
                if (!TextUtils.isEmpty(strCount)) {
                    char[] c = strCount.toCharArray();
                    int len = c.length;
                    if (strCount.contains(".")) {
                        // A leading dot becomes "0.", so ".5" is not kept as typed, and the
                        // replacement text goes through the watcher again.
                        if ('.' == c[0]) {
                            moneyInput.setText("0.");
                        } else {
                            // With a dot, text longer than 12 characters, a second dot, or more
                            // than two digits after the dot is rejected; for "12.345" the dot is
                            // at index 2 and 6-1-2 = 3 > 2, so the field reverts to "12.34".
                            int l = len - 12;
                            if (l > 0) {
                                moneyInput.setText(lastInputText);
                            } else {
                                if (strCount.indexOf(".") != strCount.lastIndexOf(".")) {
                                    moneyInput.setText(lastInputText);
                                } else {
                                    if (strCount.length() - 1 - strCount.indexOf(".") > 2) {
                                        moneyInput.setText(lastInputText);
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a dot, a leading zero may be followed only by a dot: "0" stays,
                        // while "05" reverts.
                        if ('0' == c[0]) {
                            if (c.length >= 2) {
                                //如果第二位不是小数点,设置为最后输入的值
                                if ('.' != c[1]) {
                                    moneyInput.setText(lastInputText);
                                }
                            }
                        } else {
                            // Whole numbers are capped at 9 digits; typing a tenth digit after
                            // "123456789" reverts the field.
                            int l = len - 9;
                            if (l > 0) {
                                moneyInput.setText(lastInputText);
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //记录上一次输入的字符串
                lastInputText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence etext = moneyInput.getText();
                if (etext instanceof Spannable) {
                    // Moves the cursor to the end after any replacement made in onTextChanged.
                    Selection.setSelection((Spannable) etext, etext.length());
                }
                inputText = etext.toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    inputValue = 0D;
                } else {
                    // Unparseable text is swallowed here, and inputValue keeps its last value, so
                    // the total does not change.
                    try {
                        inputValue = Double.valueOf(inputText);
                    } catch (Exception e) {

                    }
                }

                // The total is amount plus balance, so typing 100.5 with a balance of 200 shows
                // "300.50". The US-locale format has no grouping, so Double.valueOf can read it
                // back, and it keeps at most three fraction digits before the two-decimal display
                // format.
                double total = inputValue + availableBalance;
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                nf.setGroupingUsed(false); //不使用分组分隔符,便于解析
                String str = nf.format(total);
                double resultValue = Double.valueOf(str);
                totalMoneyView.setText(decimalFormat.format(resultValue));
            }
        });
        initWebView();

    }

    private String activityIntentName = "";

    /**
     * 显示右侧标题栏文字
     */
    private void showShareWindow() {
        // Reads the caller's "activity_intent" extra, shows the right title text, and routes the
        // recharge button, right title and protocol link to onClick; it needs the views bound in
        // loadPage.
        activityIntentName = getIntent().getStringExtra("activity_intent");
        rightTitleText.setText("充值须知");
        rightTitleText.setVisibility(View.VISIBLE);
        btnRecharge.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        protocolView.setOnClickListener(this);

        TitleBar titleBar=new TitleBar(this);
        // The back icon leaves through finishWithAnimation.
        titleBar.setTitleName("充值").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

    }

    /**
     * 获取充值银行卡信息
     */
    private void submitShare() {

        // Posts an empty parameter map; the reply carries the bound card under data.list.
        ParamMap requestDate = new ParamMap();

        startLoader(new RequestData("https://app.lending.example//user/Chinapnr/rechargeList", Request.Method.POST, requestDate,
                RechargeActivity.this), new ResultHandler(RechargeActivity.this) {
            @Override

            public void onErrorResponse(VolleyError volleyError) {
                Logger.log(volleyError.toString());
            }

            @Override
            public void getErrorCode(int errorCode) {
                Logger.log(errorCode + "");
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                    // rechargeData and bankInfo are kept in fields so applyDefaultAmount and
                    // onClick can read them later.
                    rechargeData = jsonObject.optJSONObject("data");
                    bankInfo = rechargeData.optJSONObject("list");

                    // With no list object in the reply, all of the filling below is skipped, and
                    // the form stays blank with no default amount.
                    if (bankInfo != null) {
                        // Card details, balance and flags are taken only when the record has a
                        // non-empty name; otherwise availableMoney stays unset and the
                        // default-amount step below is skipped.
                        if (!TextUtils.isEmpty(bankInfo.optString("name"))) {
                            bankNameView.setText(bankInfo.optString("name") + "(尾号" + bankInfo.optString("card") +")");
                            availableMoney = bankInfo.optString("available");
                            availableMoneyView.setText(availableMoney);
                            totalMoneyView.setText(availableMoney);
                            //获得当前可用余额用于用户修改输入金额后,总可用金额的计算
                            availableBalance = TextUtils.isEmpty(availableMoney) ? 0 : Double.valueOf(availableMoney);
                            unionPayFlag = bankInfo.optString("union_pay");
                            payUrl = bankInfo.optString("payUrl");
                            quickFlag = bankInfo.optString("quick");
                            useFlag = bankInfo.optString("isuse");
                            String phone = bankInfo.optString("phone");
                            String realName = bankInfo.optString("realname");
                            String identityCode = bankInfo.optString("idcard");

                            //线下充值页面地址
                            offlineRechargeUrl = bankInfo.optString("rechargeOffline");
                        }
                        // A useFlag of "0" opens OpenBankRulesDialog with the quick flag and the
                        // full card JSON; "1" does nothing.
                        if ("0".equals(useFlag)) {
                            //为0时弹出开通银行卡相关信息的对话框
                            OpenBankRulesDialog dialog = new OpenBankRulesDialog(RechargeActivity.this);
                            dialog.getDilogContent(quickFlag, bankInfo.toString());
                            dialog.show();
                        } else if ("1".equals(useFlag)) {
                        }
                        // The union-pay row is shown for "1" and hidden for "0"; any other value
                        // leaves the layout's default visibility.
                        if ("1".equals(unionPayFlag)) {
                            bankLinearLayout.setVisibility(View.VISIBLE);
                        } else if ("0".equals(unionPayFlag)) {
                            bankLinearLayout.setVisibility(View.GONE);
                        }
                        //设置充值金额选项
                        moneyOptions = bankInfo.optJSONArray("money");
                        // When at least one option is present, all four buttons are labeled;
                        // optString returns "" past the end, so a two-item array leaves buttons
                        // three and four blank.
                        if (null != moneyOptions) {
                            if (moneyOptions.length() > 0) {
                                //暂时假设默认的充值金额固定有四个选项
                                moneyOneButton.setText(moneyOptions.optString(0));
                                moneyTwoButton.setText(moneyOptions.optString(1));
                                moneyThreeButton.setText(moneyOptions.optString(2));
                                moneyFourButton.setText(moneyOptions.optString(3));
                            }
                        }
                        //设置银行的logo
                        ImageLoader.getInstance().displayImage(bankInfo.optString("bank_logo"), bankLogoView, displayOptions);
                        //设置充值限额
                        String singleStatus = bankInfo.optString("singleStatus");
                        // With singleStatus "0" the limits are shown as sent; with "1" each figure
                        // gets the 万 (ten-thousand) suffix, which matches the ×10000 scaling in
                        // applyDefaultAmount.
                        if (!TextUtils.isEmpty(singleStatus)) {
                            if ("0".equals(singleStatus)) {
                                chargeLimitView.setText(Html.fromHtml("限额: " +
                                        "单笔<font color='#e94c3d'>" + bankInfo.optString("single") + "</font>" +
                                        " 单日<font color='#e94c3d'>" + bankInfo.optString("single_day") + "</font>"));
                            } else if ("1".equals(singleStatus)) {
                                chargeLimitView.setText(Html.fromHtml("限额: " +
                                        "单笔<font color='#e94c3d'>" + bankInfo.optString("single")  + "</font>万" +
                                        " 单日<font color='#e94c3d'>" + bankInfo.optString("single_day") + "</font>万"));

                            }
                        }

                        //根据可用余额,设置默认选中的金额按钮与金额输入框中的内容
                        if (!TextUtils.isEmpty(availableMoney)) {
                            // Runs only once a balance string was set; this local double shadows
                            // the field of the same name.
                            double availableMoney = Double.valueOf(RechargeActivity.this.availableMoney);
                            applyDefaultAmount(availableMoney);
                        }
                    }
            }


            @Override
            public void onServerBusy() {
            }
        });

    }

    /**
     * 充值
     */
    private void captureScreen() {
        // Checks that an amount was entered and then that the risk-disclosure box is ticked,
        // toasting and returning on either failure before any request is made.
        String amount = "";
        if (!TextUtils.isEmpty(moneyInput.getText().toString())) {
            amount = moneyInput.getText().toString();
            if (!agreeCheckBox.isChecked()){
                showToastMessage("请勾选风险揭示书");
                return;
            }
        } else {
            showToastMessage("请填写充值金额");
            return;
        }
        // Grays the button and shows a blocking dialog for the request; the code, message, busy
        // and 443 paths put the button background back.
        btnRecharge.setBackground(getResources().getDrawable(R.drawable.button_gray));
        LoadingDialogUtils.showWithText(RechargeActivity.this, "正在充值，请稍候...");
        ParamMap requestDate = new ParamMap();
        //是否同意风险揭示书
        requestDate.put("transAmt", amount);
        requestDate.put("agree", "yes");
        startLoader(new RequestData("https://app.lending.example//user/Chinapnr/rechargeQuick", Request.Method.POST,
                requestDate, RechargeActivity.this), new ResultHandler(RechargeActivity.this) {
            @Override
            public void onNetFinish(Message message) {
                super.onNetFinish(message);
                JSONObject jsonObject = (JSONObject) message.obj;
                String code = jsonObject.optString("code");
                //返回443时跳转到充值中页面
                if (!TextUtils.isEmpty(code)) {
                    if ("443".equals(code)) {
                        LoadingDialogUtils.dismiss();
                        btnRecharge.setBackground(getResources().getDrawable(R.drawable.button_login));
                        Bundle bundle = new Bundle();
                        String amount = moneyInput.getText().toString();
                        bundle.putString("rechargeMoney", amount);
                        openActivityWithBundle(RechargingActivity.class, bundle);
                        finish();
                    }
                }
            }
            @Override
            public void getErrorCode(final int errorCode) {
                btnRecharge.setBackground(getResources().getDrawable(R.drawable.button_login));
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //让加载框消失
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                //让加载框消失
                LoadingDialogUtils.dismiss();
                // On success, the reply's data.href opens in APPWebviewActivity and this screen
                // finishes.
                final String webUrl = jsonObject.optJSONObject("data").optString("href");
                Intent intent = new Intent(RechargeActivity.this, APPWebviewActivity.class);
                intent.putExtra("url", webUrl);
                startActivity(intent);
                finish();
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject data, String errorMessage) {
                LoadingDialogUtils.dismiss();
                btnRecharge.setBackground(getResources().getDrawable(R.drawable.button_login));
                // Code 2832 shows a fixed prompt instead of the server text, and 443 gets no
                // toast, matching the code that onNetFinish navigates on.
                if (2832 == errorCode){
                    showToastMessage("请输入验证码");
                } else if (443 != errorCode) {
                    showToastMessage(errorMessage);
                }
            }

            @Override
            public void onServerBusy() {
                // Busy server: show a toast, restore the button and close the dialog.
                showToastMessage("服务器繁忙");
                btnRecharge.setBackground(getResources().getDrawable(R.drawable.button_login));
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * Chooses a preset from the balance and the per-transaction limit. setChecked fires the radio
     * listener, which writes the button label first, and the setText right after replaces it with
     * a fixed two-decimal value.
     */
    private void applyDefaultAmount(double availableMoney) {
        String singleMoney = bankInfo.optString("single");

        // The limit is scaled by 10000, so single "0.5" becomes 5000. A singleStatus of "0"
        // substitutes 1e9 × 10000, which is above every threshold below, and an empty single
        // leaves 0.
        double singleValue = 0.;
        if (!TextUtils.isEmpty(singleMoney)) {
            if (bankInfo.optString("singleStatus").equals("0")) {
                singleValue = Double.valueOf("1000000000") * 10000.;
            } else {
                singleValue = Double.valueOf(singleMoney) * 10000.;
            }
        }
        //可用余额除以10000的余数
        double balance = availableMoney % 10000;
        //设置默认充值金额规则
        if (availableMoney == 0) {
            //当用户余额为0且可充值限额大于5000,设置默认充值金额为10000,反之则设为5000;
            if (singleValue > 5000) {
                moneyFourButton.setChecked(true);
                moneyInput.setText("10000.00");
            } else {
                // A limit of 5000 or less, for example single "0.5" under status "1", hides the
                // 10000 option and falls back to 5000.00.
                moneyFourButton.setVisibility(View.INVISIBLE);
                moneyThreeButton.setChecked(true);
                moneyInput.setText("5000.00");
            }
        } else {
            // A low limit with a non-zero balance hides button four; only a remainder of 5000 or
            // more selects 5000.00, and smaller remainders leave the field untouched.
            if (singleValue <= 5000) {
                moneyFourButton.setVisibility(View.INVISIBLE);
                //余额零头不小于5000时,设置默认充值金额为5000
                if (balance >= 5000) {
                    moneyThreeButton.setChecked(true);
                    moneyInput.setText("5000.00");
                }
            } else {
                //充值限额大于5000时的规则
                if (balance > 0) {
                    // Remainders of exactly 8000 or 5000 pick the amount that reaches the next
                    // multiple of 10000: 18000 gets 2000 and 25000 gets 5000. The comparison is
                    // exact, so 18000.5 (remainder 8000.5) falls to the first option.
                    if (8000 == balance) {
                        //2000
                        moneyTwoButton.setChecked(true);
                        moneyInput.setText("2000.00");
                    } else if (5000 == balance) {
                        //5000
                        moneyThreeButton.setChecked(true);
                        moneyInput.setText("5000.00");
                    } else {
                        // Any other remainder checks button one and writes the first server option
                        // to two decimals; with no options, the field keeps the label the radio
                        // listener wrote.
                        moneyOneButton.setChecked(true);
                        String firstOption = null == moneyOptions ? "" : moneyOptions.optString(0);
                        if (!TextUtils.isEmpty(firstOption)) {
                            moneyInput.setText(String.format("%.2f", Double.valueOf(firstOption)).toString());
                        }
                    }
                } else {
                    // A balance that is an exact multiple of 10000 gets the 10000.00 preset.
                    moneyFourButton.setChecked(true);
                    moneyInput.setText("10000.00");
                }
            }
        }
    }

    /*
    * 加载web地址
    * */
    private void loadWebUrl(String url) {
        // Host of the page being opened; it decides which later navigations get the extra request
        // headers.
        final String pageHost = url == null ? null : Uri.parse(url).getHost();
        // The first load always carries getRequestHeaders; the WebViewClient and chrome client set
        // next replace any that an earlier call set.
        webView2.loadUrl(url, getRequestHeaders());
        webView2.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log("onPageFinished ");
                // Hides the loading indicator once a page completes.
                hideLoading();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.log("onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any load error stops the page and shows the bundled not-found page from assets.
                view.stopLoading();
                view.clearView();
                view.loadUrl("file:///android_asset/page_not_found.html");
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancels the load on any certificate error rather than proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links (compared case-insensitively) reload with the headers and other
                // hosts load without them; returning true means the WebView never follows a link
                // by itself.
                String host = url == null ? null : Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(pageHost)) {
                    webView2.loadUrl(url, getRequestHeaders());
                } else {
                    webView2.loadUrl(url);
                }
                return true;
            }
        });

        // Installs InjectedChromeClient with the name "webview" and BaseScope; both overrides only
        // defer to super.
        webView2.setWebChromeClient(new InjectedChromeClient("webview", BaseScope.class) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    @Override
    public void onShareResult(JSONObject data) {
        super.onShareResult(data);
        // Opens the page's href in a new APPWebviewActivity with a right-in, left-out slide,
        // keeping this screen on the back stack.
        String webUrl = data.optString("href");
        redirectIntent = new Intent(RechargeActivity.this, APPWebviewActivity.class);
        redirectIntent.putExtra("url", webUrl);
        RechargeActivity.this.startActivity(redirectIntent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Goes through loadWebUrl, so the host-based header rule and the not-found page apply to this
     * link too.
     */
    @Override
    public void openHref(JSONObject args) {
        // The offline page asks for this, so the link opens in its own web view.
        loadWebUrl(args.optString("href"));
    }

    @Override
    public String getPageName() {
        return "充值";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both link cases here do nothing until the card fetch has filled bankInfo.
            case R.id.tv_protocol:
                //查看风险揭示书
                if (null != bankInfo) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url", bankInfo.optString("registerRule"));
                    openActivityWithBundle(APPWebviewActivity.class, bundle1);
                }
                break;
            case R.id.tv_recharge:
                captureScreen();
                break;
            case R.id.tv_titlebar_right_text:
                if (null != bankInfo) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url", bankInfo.optString("url"));
                    openActivityWithBundle(APPWebviewActivity.class, bundle1);
                }
                break;
            // Form tab: highlight it, show the right title link and the scroll form, and hide the
            // web view.
            case R.id.activity_text_raise:
                raiseTab.setTextColor(getResources().getColor(R.color.white));
                raiseTab.setBackgroundResource(R.mipmap.activity_croled1);
                repaymentTab.setTextColor(getResources().getColor(R.color.mains_red));
                repaymentTab.setBackgroundResource(R.mipmap.activity_croled4);
                rightTitleText.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                webView2.setVisibility(View.GONE);
                break;
            // Offline tab: hide the form and title link, show the web view and reload
            // offlineRechargeUrl on every tap; before the fetch reply that URL is still null.
            case R.id.activity_text_repayment:
                rightTitleText.setVisibility(View.GONE);
                repaymentTab.setTextColor(getResources().getColor(R.color.white));
                repaymentTab.setBackgroundResource(R.mipmap.activity_croled5);
                raiseTab.setTextColor(getResources().getColor(R.color.mains_red));
                raiseTab.setBackgroundResource(R.mipmap.activity_croled2);
                scrollView.setVisibility(View.GONE);
                webView2.setVisibility(View.VISIBLE);
                loadWebUrl(offlineRechargeUrl);
                break;
            //转至银联充值网页
            case R.id.back_union_pay:
                // Opens payUrl from the card record in APPWebviewActivity; it is null before the
                // fetch reply.
                Intent intent = new Intent(RechargeActivity.this, APPWebviewActivity.class);
                intent.putExtra("url", payUrl);
                startActivityWithTransition(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before loadPage binds views, showShareWindow uses views
        // from loadPage, and submitShare's reply writes to them; initTitleBar builds the logo
        // image options last.
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "RechargeActivity");
        setContentView(R.layout.app_myrecharege);
        loadPage();
        showShareWindow();
        submitShare();
        initTitleBar();
    }

}
