/*
 * Runs a withdrawal screen that loads the user's balance and bank card from the server, checks the
 * typed amount as the user edits it, and previews the fee and the amount paid out. It then submits
 * the amount and opens the returned link in a web view. onCreate builds the views first and then
 * starts two requests: one fills the account fields, and the other fills the province/city picker.
 * The two requests finish in no fixed order, so the code reads the shared fields defensively.
 * amountState, cityCode and provinceCode are set by the edit watcher and the picker. onclickBack
 * reads them before it calls submitWithdraw.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.City;
import com.mimetix.finance.bean.Province;
import com.mimetix.finance.bean.Withdraw;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.PasswordChangeHelper;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.wheel.adapter.WheelAdapter;
import com.mimetix.finance.utils.wheel.widget.WheelView;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.OpenBankRulesDialog;
import com.mimetix.finance.widget.TitleBar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *提现最新
 */
public class WithdrawalsNewActivity extends BaseActivity implements View.OnClickListener {
    private String presentMoney;
    private TextView withdrawText;
    /**
     * Latest content of amountInput, re-read in afterTextChanged so it reflects any revert done in
     * onTextChanged.
     */
    private CharSequence amountEditable;
    private TextView nameText;
    private TextView numberText;
    private TextView feeText;
    private TextView actualText;
    private ClearEditText amountInput;
    private TextView availableText;
    private Button submitButton;
    private TextView addrText;
    private String userName;
    private ImageView bankLogoView;
    private String bankLogo;
    private DisplayImageOptions displayOptions;
    private String cardNumber;
    /**
     * "1" when the last edit went through updateAmountDisplay without throwing, "2" when it threw,
     * and null before any edit; onclickBack submits only on "1".
     */
    private String amountState;
    private String rule;
    /**
     * Balance string from the server, which may contain commas. It stays null until
     * loadWithdrawInfo answers, so an edit made before then throws in updateAmountDisplay and sets
     * amountState to "2".
     */
    private String presentMoneyRaw;
    private LinearLayout addressRow;
    private LinearLayout bankLinear;
    private TextView unionPayText;
    /**
     * "1" shows bankLinear and "0" hides it; any other value leaves the layout default.
     */
    private String unionPay;
    private TextView titleRightText;
    private String payUrl;
    private String availableMoney;
    private PopupWindow popupWindow;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private ArrayList<Province> provinces;
    private String selectedProvinceName;
    private String selectedCityName;
    private City selectedCity;
    /**
     * provinceCode and cityCode are filled only by the wheel listeners and sent with the
     * withdrawal.
     */
    private String provinceCode;
    private String cityCode;
    private View pickerView;
    private LinearLayout okBtn;
    private LinearLayout cancelBtn;
    /**
     * "0" makes fillWithdrawInfo open the bank rules dialog.
     */
    private String isUse;
    private String quick;
    /**
     * When "0", amounts above 50000 show the address row and require a chosen city before
     * submitting.
     */
    private String bankProvince;
    /**
     * Text before the current edit, written back whenever an edit breaks an input rule.
     */
    private String lastText="";

    /**
     * Fills the city wheel with the cities of the province currently selected on the province
     * wheel. It then links the two wheels with a province-name-to-cities map, so that scrolling
     * the province wheel swaps the city list.
     */
    private void setupCityWheel(WheelView.WheelStyle style) {
        cityWheel.setWheelAdapter(new WheelAdapter(this));
        cityWheel.setSkin(WheelView.WheelSkin.Holo);
        List<City> citys = buildCityMap().get(getProvinceNames().get(
                provinceWheel.getSelection()));
        cityWheel.setWheelData(citys);
        cityWheel.setStyle(style);
        provinceWheel.linkWheel(cityWheel);
        provinceWheel.setLinkedData(buildCityMap());
        cityWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // This listener is the only place that sets cityCode and selectedCityName, which
                // the OK button and onclickBack read.
                selectedCity=(City)o;
                cityCode=selectedCity.getCode();
                selectedCityName=selectedCity.getCity();
            }
        });
    }

    /**
     * Returns the city list of the province at index pos, or null when pos is outside the list;
     * for example, pos 5 with three provinces gives null.
     */
    private List<City> getCitiesByProvince(int pos) {
        ArrayList<City> citys = new ArrayList<City>();

        for (int i = 0; i < provinces.size(); i++) {
            if (i == pos) {
                citys = provinces.get(pos).getCitys();
                return citys;
            }
        }

        return null;
    }

    /**
     * href from the latest submit response; cleared before each request.
     */
    String redirectUrl;

    /**
     * 提交信息
     */
    private void submitWithdraw(String amount) {
        // If no city has been picked, both codes are sent as empty strings, so a province picked
        // on its own is dropped.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = "";
            provinceCode = "";
        }

        ParamMap pramap = new ParamMap();
        // transAmt is the text exactly as typed, without comma removal or formatting.
        pramap.put("transAmt", amount);
        pramap.put("city", cityCode);
        pramap.put("province", provinceCode);
        RequestData rd = new RequestData("https://app.lending.example//user/chinapnr/raply", Request.Method.POST, pramap, this);
        // The loading dialog is dismissed both in onResponse and in onNetFinish.
        LoadingDialogUtils.showWithText(this,"正在跳转中");
        redirectUrl = null;
        startLoader(rd, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                LoadingDialogUtils.dismiss();
                JSONObject jsonObject = response.optJSONObject("data");
                 redirectUrl = jsonObject.optString("href");
                // The web view opens only for a non-empty href, and the bundle carries BACKKEY set
                // to false.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", redirectUrl);
                    bundle.putBoolean("BACKKEY", false);
                    openActivityWithBundle(APPWebviewActivity.class, bundle);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject response, String message) {
                showToastMessage(message);
            }

            @Override
            public void onNetFinish(Message message) {
                super.onNetFinish(message);
                LoadingDialogUtils.dismiss();
            }

        });
        // The check reads redirectUrl right after startLoader returns. The delayed dismiss is
        // skipped only if the handler has already stored a non-empty href by then.
        if (TextUtils.isEmpty(redirectUrl)) {
            PasswordChangeHelper.getInstance(this).dismissLoadingDelayed();
        }
    }

    /**
     * 加载数据
     */
    private void loadWithdrawInfo() {
        // Fetches the account data with no parameters. On success it copies every field it needs
        // from the parsed Withdraw into this activity, then calls fillWithdrawInfo.
        RequestData rd = new RequestData("https://app.lending.example//user/chinapnr/raplyList", Request.Method.POST, null, this);
        startLoader(rd, new ResultHandler(this) {

            @Override
            public void onResponse(JSONObject response) {
                Withdraw withdraw = GsonUtils.fromJson(response.toString(),Withdraw.class);
                presentMoney = withdraw.data.presentMoney;
                userName = withdraw.data.name;
                bankLogo = withdraw.data.bank_logo;
                cardNumber = withdraw.data.card;
                rule = withdraw.data.rule;
                presentMoneyRaw = withdraw.data.present_Money;
                unionPay=withdraw.data.union_pay;
                payUrl=withdraw.data.payUrl;
                availableMoney=withdraw.data.availableMoney;
                isUse=withdraw.data.isuse;
                quick=withdraw.data.quick;
                bankProvince=withdraw.data.bank_province;
                fillWithdrawInfo();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject response, String message) {
                // The base handling runs first, and then the message is also shown as a toast.
                super.getErrorCodeAndMessage(errorCode, response, message);
                showToastMessage(message);
            }

        });
    }

    private void initDisplayOptions() {
        // One placeholder image serves for empty, failed and still-loading logos, and logos are
        // cached in memory and on disc.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.home_default_banner)
                .showImageOnFail(R.mipmap.home_default_banner)
                .showImageOnLoading(R.mipmap.home_default_banner)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * 填充或者显示信息
     */
    private void fillWithdrawInfo() {
        // The card number and its length minus four go to CommonUtils.hideNumber. Its result is
        // shown inside the "尾号" label, so cardNumber must be loaded before this runs.
        String hideNumber = CommonUtils.hideNumber(cardNumber, cardNumber.length() - 4);
        withdrawText.setText(presentMoney);
        nameText.setText(userName);
        numberText.setText("(尾号"+hideNumber+")");
        availableText.setText(availableMoney);
        ImageLoader.getInstance().displayImage(bankLogo, bankLogoView, displayOptions);

        if ("1".equals(unionPay)){
            bankLinear.setVisibility(View.VISIBLE);
        }else if ("0".equals(unionPay)){
            bankLinear.setVisibility(View.GONE);
        }

        // isUse must be non-null here; "0" opens the rules dialog with the quick text as its
        // content.
        if (isUse.equals("0")){
            OpenBankRulesDialog openBankRulesDialog=new OpenBankRulesDialog(this);
            openBankRulesDialog.getDilogContent (quick,"");
            openBankRulesDialog.show();
        }



    }

    private void initViews() {
        bankLogoView = findView(R.id.activity_back_picture);
        withdrawText = findView(R.id.activity_with);
        availableText=findView(R.id.activity_usewith);
        nameText = findView(R.id.activity_back_name);
        numberText = findView(R.id.activity_back_number);
        feeText = findView(R.id.moneyfee);
        actualText = findView(R.id.actualmoeny);
        submitButton=findView(R.id.btn_register_sucee);
        amountInput = findView(R.id.inputmoney);
        bankLinear = findView(R.id.bank_linear);
        unionPayText = findView(R.id.back_union_pay);
        unionPayText.setOnClickListener(this);
        unionPayText.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        // Checks each edit and, when a rule is broken, replaces the text, usually with lastText.
        // Each replacement runs the watcher again on the new text.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amount=s.toString();
                if (!TextUtils.isEmpty(amount)){
                    char[] c =amount.toCharArray();
                    int lenth=c.length;
                    // With a dot present: ".5" becomes "0.", "1234567890.12" (13 chars) reverts,
                    // "1.2.3" reverts, and "12.345" reverts because it has three decimals.
                    if (amount.contains(".")){//如果包含小数点
                        if ('.' == c[0]) {
                            amountInput.setText("0.");//第一位是小数点的情况
                        } else if(lenth-12>0){
                            amountInput.setText(lastText);//总长最多12位
                        } else if (amount.indexOf(".") != amount.lastIndexOf(".")) {
                            amountInput.setText(lastText);//如果有两个小数点
                        } else if (amount.length() - 1 - amount.indexOf(".") > 2) {
                            amountInput.setText(lastText);//小数点后位数大于2
                        }
                    } else {
                        // Without a dot: "05" reverts, since a leading zero may only be followed
                        // by a dot. "1234567890" (10 digits) reverts, so the limit is 9 digits.
                        if ('0' == c[0]) {
                            /**************限制输入的是0********/
                            if (c.length >= 2) {
                                if ('.' != c[1]){
                                    amountInput.setText(lastText);
                                }
                            }
                        } else if(lenth-9>0){
                            amountInput.setText(lastText);//总长最多9位999999999
                        }
                    }

                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The text is read back from the widget instead of s. The cursor is moved to the
                // end because setText in onTextChanged resets it.
                amountEditable = amountInput.getText();
                if (amountEditable instanceof Spannable) {
                    Selection.setSelection((Spannable) amountEditable, amountEditable.length());
                }

                // An empty box resets both previews to 0.00 and hides the address row.
                if (TextUtils.isEmpty(amountEditable)) {
                    actualText.setText("0.00");
                    feeText.setText("0.00");
                    addressRow.setVisibility(View.GONE);
                }else{
                    try {
                        // amountState is set to "1" before the update, so any exception from it,
                        // such as an unloaded balance, leaves "2".
                        amountState="1";
                        updateAmountDisplay(amountEditable.toString());
                    }catch (Exception e){
                        amountState="2";
                    }
                }
            }
        });

    }

    /**
     * Previews the fee and the amount paid out for the typed amount, and shows or hides the
     * address row. It parses presentMoneyRaw first, so a null or non-numeric balance throws before
     * any view changes.
     */
    private void updateAmountDisplay(String amount) {
        Double presentMoney = Double.parseDouble(presentMoneyRaw.replaceAll(",", ""));
        Double inputMoney = Double.parseDouble(amount);
        Double fee = 0.0;
        // Tiers: 1500 goes through the US-locale formatter without grouping, giving "1500" for
        // formatMoneyValue, with fee 0.00. 250 shows "250.0" with fee 2.00, and 150 shows 0.00 for
        // both.
        if (inputMoney >= 1000) {{
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            nf.setGroupingUsed(false);
            String formatString = CommonUtils.formatMoneyValue(nf.format(inputMoney));

            actualText.setText(formatString);
            feeText.setText("0.00");
        }

        } else if (inputMoney >= 200) {
            actualText.setText(inputMoney+"");
            feeText.setText("2.00");
        } else if (inputMoney<200) {
            actualText.setText("0.00");
            feeText.setText("0.00");
        }

        // The address row appears only above 50000 with bankProvince "0"; for example, 60000 shows
        // it, while 50000 or a zero amount hides it.
        if (inputMoney >0) {
            if (inputMoney > 50000 && "0".equals(bankProvince)) {
                addressRow.setVisibility(View.VISIBLE);
            }else{
                addressRow.setVisibility(View.GONE);
            }
        }else{
            addressRow.setVisibility(View.GONE);
        }
    }


    /**
     * Sets up the title bar and its notice link. It also looks up addressRow and addrText, which
     * the amount watcher and the picker's OK button use later.
     */
    private void initTitleBar() {
        addressRow = findView(R.id.activity_backAddrow);
        addrText = findView(R.id.back_addr);

        //提现须知
        titleRightText=findView(R.id.tv_titlebar_right_text);
        titleRightText.setText("提现须知");
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent=new Intent(WithdrawalsNewActivity.this, WithdrawaTitleActivity.class);
                // rule is null if the account data has not arrived yet.
                intent.putExtra("ruler",rule);
                startActivityWithTransition(intent);
            }
        });
        TitleBar titleBar=new TitleBar(this);
        titleBar.setTitleName("提现");
        titleBar.setLeftIconClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view){
                VdsAgent.onClick(this, view);
                finishWithAnimation();
            }
        });
        //选择省份
        addressRow.setOnClickListener(new View.OnClickListener(){

            @Override
            @Instrumented
            public void onClick(View view) {
               VdsAgent.onClick(this, view);
               // popupWindow exists only after loadAreas has succeeded, so taps before then do
               // nothing.
               if (popupWindow != null) {
                   VdsAgent.showAtLocation(popupWindow, addrText, Gravity.BOTTOM,0,0);// 显示在底部
                   CommonUtils.hideKeyboard(WithdrawalsNewActivity.this);
               }

            }
        });
    }

    /**
     * Loads the province list, each province holding its cities. The picker is built only when
     * parsing gives a non-null list.
     */
    private void loadAreas() {
        RequestData rd = new RequestData("https://app.lending.example//user/chinapnr/getArea", Request.Method.POST, null, this);
        startLoader(rd, new ResultHandler(this) {

            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("data");
                provinces = (ArrayList<Province>) GsonUtils.fromJsonArray(jsonArray, Province.class);
                if (provinces != null) {
                    initAddressPicker();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void getErrorCode(int errorCode) {

            }

        });
    }

    /**
     * Inflates the two-wheel picker and fills the province wheel. It shares one style with the
     * city wheel and wires the OK and cancel buttons. provinces must be non-null.
     */
    private void initAddressPicker() {
        pickerView = LayoutInflater.from(this).inflate(R.layout.addr_picker,
                null);

        provinceWheel = (WheelView) pickerView.findViewById(R.id.province);
        cityWheel = (WheelView) pickerView.findViewById(R.id.city);
        cancelBtn = (LinearLayout) pickerView.findViewById(R.id.box_btn_cancel);
        okBtn = (LinearLayout) pickerView.findViewById(R.id.box_btn_ok);
        provinceWheel.setWheelAdapter(new WheelAdapter(this));
        provinceWheel.setSkin(WheelView.WheelSkin.Holo);
        List<String> provinceNames = getProvinceNames();

        provinceWheel.setWheelData(provinceNames);
        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.selectedTextColor = Color.parseColor("#e94c3d");

        provinceWheel.setStyle(style);
        provinceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedProvinceName =(String) o;
                // The position maps straight into provinces, because getProvinceNames keeps the
                // same order.
                provinceCode=provinces.get(position).getCode();

            }
        });

        setupCityWheel(style);

        popupWindow = new PopupWindow(pickerView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                popupWindow.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // OK only copies the names into the label; the codes were already set by the wheel
                // listeners.
                addrText.setText(selectedProvinceName+"-"+selectedCityName);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Returns the province names in list order, so a wheel position equals an index into
     * provinces.
     */
    private List<String> getProvinceNames() {
        List<String> names = new ArrayList<String>();

        for (int i = 0; i < provinces.size(); i++) {
            names.add(provinces.get(i).getProvince());
        }
        return names;

    }
    /**
     * Maps each province name to its city list by index. If two provinces share a name, the later
     * one's cities replace the earlier one's.
     */
    private HashMap<String, List<City>> buildCityMap() {
        HashMap<String, List<City>> map = new HashMap<String, List<City>>();
        List<String> provinceNames = new ArrayList<String>();
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getProvince());
        }
        for (int i = 0; i < provinceNames.size(); i++) {
            map.put(provinceNames.get(i), getCitiesByProvince(i));
        }
        return map;
    }

    @Override
    public String getPageName() {
        return "提现最新";
    }

    /**
     * Registered only on unionPayText; opens payUrl in the web view.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent intent = new Intent(this, APPWebviewActivity.class);
        intent.putExtra("url", payUrl);
        startActivityWithTransition(intent);
    }


    /**
     * initTitleBar runs before initViews so that addressRow is found before any amount edit can
     * toggle it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(WithdrawalsNewActivity.this, "WithdrawalsNewActivity");
        setContentView(R.layout.activity_withdrawalsnew);
        initDisplayOptions();
        initTitleBar();
        initViews();
        loadWithdrawInfo();
        loadAreas();//取省市区
    }

    /**
     * Validates the typed amount and submits it. Empty text, "0.0" and "0.00" each get a prompt.
     * Commas are stripped before parsing. An amount above 50000 with no city and bankProvince "0"
     * asks for the branch location. Otherwise the submit happens only when the last edit left
     * amountState at "1". Any exception is swallowed, so nothing is shown.
     */
    public void onclickBack(View view){
        try {
            String inputString=amountInput.getText().toString();
            if (TextUtils.isEmpty(inputString)) {
                showToastMessage("请输入提现金额");
            } else if("0.0".equals(inputString)){
                showToastMessage("请输入正确值");
            }else if("0.00".equals(inputString)){
                showToastMessage("请输入正确值");
            } else {
                double resultFee = Double.parseDouble(inputString.replace(",", ""));
                if (resultFee>50000&& TextUtils.isEmpty(cityCode)&&"0".equals(bankProvince)){
                    showToastMessage("请选择银行卡开户行所在地");
                }else {
                if ("1".equals(amountState)){
                    submitWithdraw(inputString);
                }

                }
            }
        }catch (Exception e){
        }

    }


}
