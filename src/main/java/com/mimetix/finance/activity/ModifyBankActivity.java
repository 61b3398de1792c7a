/*
 * Drives a screen for rebinding a user's bank card. It reads the current holder data from the
 * launching intent, loads a province and city list from the server to fill a two-wheel address
 * picker, sends SMS codes to the old and new phones, and posts the full change request. Text
 * watchers and the picker's confirm button post integer codes to a main-thread handler. The
 * handler records a per-field state and recomputes whether the submit button is enabled. A
 * successful submit opens a web view at the URL the server returns.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

import com.android.volley.VolleyError;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.City;
import com.mimetix.finance.bean.Modify;
import com.mimetix.finance.bean.Province;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.wheel.adapter.WheelAdapter;
import com.mimetix.finance.utils.wheel.widget.WheelView;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves all six clickable views and dispatches on the view id.
 */
public class ModifyBankActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private CustomTextView openBankText, reservedPhoneText, nameText, cardText, backAddressText;
    private ClearEditText bankNumberInput, newPhoneInput, smsCodeInput;
    private CustomTextView newPhoneCodeButton, oldPhoneCodeButton;
    private Button submitButton;
    private LinearLayout backAddressLayout;
    private LinearLayout bankLayout;
    /**
     * Per-field progress codes, written only by messageHandler. Each holds 0 until its first
     * message. After that it holds an odd code while the field is filled and the next even code
     * once it is emptied. addressState only ever becomes 13.
     */
    private int oldSmsState;
    private int nameState;
    private int cardState;
    private int newPhoneState;
    private int bankNumberState;
    private int smsCodeState;
    private int imageState;
    private int addressState;
    /**
     * Sum of the eight state codes, recomputed on every handler message.
     */
    private int completionScore;
    private DisplayImageOptions imageOptions;
    private String realName;
    private String idCardNumber;
    /**
     * Taken from the intent's usrmp_number key. It is the target of the old-phone SMS and the
     * oldPhone submit parameter.
     */
    private String oldPhone;
    private String newPhone;
    /**
     * Shown in the header line and required to be non-empty before a submit is sent.
     */
    private String reservedPhone;
    /**
     * New card number, re-read from its input at the start of every click.
     */
    private String cardNumber;
    private String bankCode;
    private String bankInfoJson;
    private String backImageUrl;
    private String payUrl;
    private String bankName;
    private String smsCode;
    /**
     * Card number parsed from the intent data. It goes with the old-phone SMS request, while the
     * new-phone request sends cardNumber.
     */
    private String oldCardNumber;
    /**
     * Null until the area request returns. Every picker helper indexes into it, so they run only
     * after it is set.
     */
    private ArrayList<Province> provinces;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private View pickerView;
    private LinearLayout pickerCancelLayout;
    private LinearLayout pickerConfirmLayout;
    private PopupWindow pickerPopup;
    private String selectedProvince;
    /**
     * Codes picked on the wheels. Both must be non-empty before a submit click sends anything.
     */
    private String provinceCode,selectedCity,cityCode;
    private City selectedCityBean;

    /**
     * Fills the city wheel with the cities of whichever province the province wheel currently
     * selects. It then hands the province wheel the full name-to-cities map as linked data for the
     * city wheel. Picking a city stores its bean, code and name for the submit request and the
     * confirm button. buildCityMap runs twice here, building two separate but equal maps.
     */
    private void setupCityWheel(WheelView.WheelStyle style) {
        cityWheel.setWheelAdapter(new WheelAdapter<>(this));
        cityWheel.setSkin(WheelView.WheelSkin.Holo);
        cityWheel.setWheelData(buildCityMap().get(getProvinceNames().get(provinceWheel.getSelection())));
        cityWheel.setStyle(style);
        provinceWheel.linkWheel(cityWheel);
        provinceWheel.setLinkedData(buildCityMap());
        cityWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedCityBean = (City) o;
                cityCode = selectedCityBean.getCode();
                selectedCity =  selectedCityBean.getCity();
            }
        });
    }

    /**
     * Returns the city list of the province at index. It returns null when index is negative or
     * not below provinces.size(), because the loop then never matches. Example: with five
     * provinces, index 2 yields provinces.get(2).getCitys() and index 7 yields null.
     */
    private List<City> getCitiesByIndex(int index) {
        List<City> selectedProvinceCities = null;
        for (int i = 0; i < provinces.size(); i++) {
            if (i == index) {
                selectedProvinceCities = provinces.get(index).getCitys();
                break;
            }
        }
        return selectedProvinceCities;
    }

    /**
     * Countdown run on the new-phone code button after a successful send. While it runs the button
     * stays grey and unclickable; at the end it turns red with retry text.
     */
    class NewPhoneCodeCountDown extends CountDownTimer {
        private Context context;

        public NewPhoneCodeCountDown(long millInFuture, long countDownInterval,
                                  Context context) {
            super(millInFuture, countDownInterval);
            this.context = context;
        }

        @Override
        public void onFinish() {
            newPhoneCodeButton.setClickable(true);
            newPhoneCodeButton.setTextColor(getResources().getColor(
                    R.color.user_red));
            newPhoneCodeButton.setText("重新获取");
            // If time runs out and no code has been typed, a hint asks the user to check the
            // reserved phone number.
            if(TextUtils.isEmpty(smsCodeInput.getText().toString())){
                showToastMessage("如未收到验证码，请检查预留手机号是否正确");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is set back to false on every tick.
            newPhoneCodeButton.setClickable(false);
            newPhoneCodeButton.setTextColor(getResources().getColor(
                    R.color.assets_gray));
            // Seconds left come from integer division, so 59500 ms remaining shows as 59.
            newPhoneCodeButton.setText("( " + millisUntilFinished
                    / 1000 + " ) 秒后重试");
        }
    }

    /**
     * 获取验证码倒计时
     */
    class OldPhoneCodeCountDown extends CountDownTimer {
        private Context context;

        public OldPhoneCodeCountDown(long millInFuture, long countDownInterval,
                                  Context context) {
            super(millInFuture, countDownInterval);
            this.context = context;
        }

        @Override
        public void onFinish() {
            // Unlike the new-phone timer, finishing here shows no hint about a missing code.
            oldPhoneCodeButton.setClickable(true);
            oldPhoneCodeButton.setText("重新获取");
            oldPhoneCodeButton.setTextColor(getResources().getColor(
                    R.color.user_red));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            oldPhoneCodeButton.setClickable(false);
            oldPhoneCodeButton.setText("( " + millisUntilFinished
                    / 1000 + " ) 秒后重试");
            oldPhoneCodeButton.setTextColor(getResources().getColor(
                    R.color.assets_gray));
        }
    }

    /**
     * Validates the new phone, then asks the server to text a code to it for the card number last
     * read from the input. Checks stop early in order: no network shows the error dialog, then an
     * empty number or one that is not 1 followed by ten digits shows a toast. On success it masks
     * the number into maskedPhone, starts the 60-second countdown and says where the code went.
     */
    private void sendNewPhoneSms(String newPhone) {
        if (!isNetworkAvailable()) {
            showErrorDialog();
            return;
        }
        if (TextUtils.isEmpty(newPhone)) {
            showShortToastResId(R.string.register_phone_null);
            return;
        }
        if (!newPhone.matches("^[1]\\d{10}$")) {
            showShortToastResId(R.string.register_phone_format_fail);
            return;
        }
        // Disabled before the request so repeated taps don't send twice. The failure callbacks and
        // onNetFinish re-enable it.
        newPhoneCodeButton.setClickable(false);
        ParamMap params = new ParamMap();
        params.put("phone", newPhone);
        params.put("cardNum",cardNumber);
        params.put("target", "5");
        // Only the new-phone request carries smsTempType. The old-phone request otherwise sends
        // the same keys, with the old card number.
        params.put("smsTempType", "N");
        RequestData requestData = null;
        requestData = new RequestData("https://app.finance.example//A6/Chinapnr/tradeSmsSend", Request.Method.POST, params,
                this);
        // The loading dialog shown here is dismissed only in onNetFinish.
        LoadingDialogUtils.show(ModifyBankActivity.this, "");
        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject json) {
                if (!TextUtils.isEmpty(newPhone)) {

                    // The regex already guaranteed eleven characters, so both substrings are in
                    // range. Example: 13812345678 becomes 138****5678.
                    String startPhone = newPhone.substring(0, 3);
                    String endPhone = newPhone.substring(7, 11);
                    maskedPhone = startPhone + "****" + endPhone;

                }
                newPhoneCodeButton.setClickable(false);
                new NewPhoneCodeCountDown(60000, 1000, ModifyBankActivity.this)
                        .start();
                showToastMessage("短信验证码已经发送至" + maskedPhone + "的手机");
            }

            @Override
            public void getErrorCode(int errorCode) {
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode,
                                               JSONObject json, String message) {
                newPhoneCodeButton.setClickable(true);
                // Error code 2107 gets a fixed wait-one-minute message; any other code shows the
                // server's own message.
                if (errorCode == 2107) {
                    showToastMessage("请等待一分钟重新获取验证码.");
                } else {
                    showToastMessage(message);
                }

            }

            @Override
            public void onServerBusy() {
                newPhoneCodeButton.setClickable(true);
                showShortToastResId(R.string.server_busy);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                newPhoneCodeButton.setClickable(true);
                showShortToastResId(R.string.net_work_unnormal);
            }

            @Override
            public void onNetFinish(Message message) {
                // Runs when the request ends, re-enabling the button and closing the loading
                // dialog.
                newPhoneCodeButton.setClickable(true);
                LoadingDialogUtils.dismiss();
            }
        });

    }

    // 脱敏处理
    String maskedPhone;

    /**
     * Same flow as sendNewPhoneSms, aimed at the phone parsed from the intent. It sends the old
     * card number and drives the old-phone button and its own countdown.
     */
    private void sendOldPhoneSms(String phone) {

        if (!isNetworkAvailable()) {
            showErrorDialog();
            return;
        }
        if (TextUtils.isEmpty(phone)) {

            showShortToastResId(R.string.register_phone_null);
            return;
        }
        if (!phone.matches("^[1]\\d{10}$")) {

            showShortToastResId(R.string.register_phone_format_fail);
            return;
        }

        oldPhoneCodeButton.setClickable(false);
        ParamMap params = new ParamMap();
        params.put("phone", phone);
        params.put("cardNum",oldCardNumber);
        params.put("target", "5");
        RequestData requestData = null;

        requestData = new RequestData("https://app.finance.example//A6/Chinapnr/tradeSmsSend", Request.Method.POST, params,
                this);

        LoadingDialogUtils.show(ModifyBankActivity.this, "");
        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject json) {
                if (!TextUtils.isEmpty(phone)) {

                    String startPhone = phone.substring(0, 3);
                    String endPhone = phone.substring(7, 11);
                    maskedPhone = startPhone + "****" + endPhone;

                }

                oldPhoneCodeButton.setClickable(false);
                new OldPhoneCodeCountDown(60000, 1000, ModifyBankActivity.this)
                        .start();
                showToastMessage("短信验证码已经发送至" + maskedPhone + "的手机");
            }

            @Override
            public void getErrorCode(int errorCode) {
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode,
                                               JSONObject json, String message) {
                oldPhoneCodeButton.setClickable(true);
                if (errorCode == 2107) {
                    showToastMessage("请等待一分钟重新获取验证码.");
                } else {
                    showToastMessage(message);
                }

            }

            @Override
            public void onServerBusy() {
                oldPhoneCodeButton.setClickable(true);
                showShortToastResId(R.string.server_busy);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                oldPhoneCodeButton.setClickable(true);
                showShortToastResId(R.string.net_work_unnormal);
            }

            @Override
            public void onNetFinish(Message message) {
                oldPhoneCodeButton.setClickable(true);
                LoadingDialogUtils.dismiss();
            }
        });

    }



    /*验证提交按钮是否可以使用*/
    private void initErrorDialog() {
        // Runs after every state change in messageHandler and only toggles the submit button.
        // Before any watcher fires all codes are 0, so the button starts disabled. The per-field
        // checks are needed besides the sum: oldSmsState 0 with nameState 4 also totals 64, and
        // those checks reject it.
        completionScore = oldSmsState + nameState + cardState + newPhoneState + bankNumberState + smsCodeState + imageState + addressState;
        // The button is enabled only when every field holds its "filled" code, giving a sum of 64.
        // Anything else disables it and swaps to the inactive background.
        if (64 == completionScore && oldSmsState == 1 && nameState == 3 && cardState == 15
                && newPhoneState == 7 && bankNumberState == 5 && smsCodeState == 9
                && imageState == 11 && addressState == 13) {
            submitButton.setEnabled(true);
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_login));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.bank));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this,"ModifyBankActivity");
        setContentView(R.layout.activity_modifybank);
        // Order matters here. Image options and the views with their watchers must exist before
        // loadBankInfo, which displays the logo with imageOptions and sets texts that fire the
        // watchers. loadAreas comes last and builds the picker when its response arrives.
        initImageOptions();
        registerScreenshotObservers();
        loadBankInfo(getIntent());
        loadAreas();
    }

    /**
     * A new intent delivered to this running instance is parsed again. That refreshes the bank and
     * holder fields and their states without recreating the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadBankInfo(intent);
    }

    /*初始化控件*/
    private void registerScreenshotObservers() {
        // Builds the title bar with a back action and binds every view. It routes six clickable
        // views to onClick and attaches one watcher per input. Each watcher posts a filled or
        // empty code to messageHandler.
        new TitleBar(this)
                .setLeftIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishWithAnimation();
                    }
                })
                .setTitleName("更换银行卡");
        backImage = findView(R.id.back_image);
        backAddressText = findView(R.id.activity_backaddrowcity);
        reservedPhoneText = findView(R.id.activity_modify_phone);
        oldSmsInput = findView(R.id.activity_modify_oldsms);
        nameText = findView(R.id.activity_modify_name);
        cardText = findView(R.id.activity_modify_card);
        bankNumberInput = findView(R.id.activity_modify_number);
        newPhoneInput = findView(R.id.activity_modify_newphone);
        smsCodeInput = findView(R.id.et_pwd_reqcode);
        bankLayout = findView(R.id.activity_modify_bank);
        backAddressLayout = findView(R.id.activity_modify_backAddrow);
        oldPhoneCodeButton = findView(R.id.activity_old_getcode);
        newPhoneCodeButton = findView(R.id.btn_pwd_reqcode);
        openBankText = findView(R.id.open_banck);
        unionPayText = findView(R.id.back_union_pay);
        bankLinearLayout = findView(R.id.bank_linear);
        unionPayText.setOnClickListener(this);
        submitButton = findView(R.id.activity_button_su);
        oldPhoneCodeButton.setOnClickListener(this);
        newPhoneCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backAddressLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        oldSmsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here, unlike the other watchers, which test
                // untrimmed text.
                if (!TextUtils.isEmpty(oldSmsInput.getText().toString().trim())) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        });

        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // loadBankInfo fills nameText and cardText, so these two watchers fire from code
                // as well as from typing.
                if (!TextUtils.isEmpty(nameText.getText().toString())) {
                    messageHandler.sendEmptyMessage(3);
                } else {
                    messageHandler.sendEmptyMessage(4);
                }
            }
        });

        cardText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(cardText.getText().toString())) {
                    messageHandler.sendEmptyMessage(15);
                } else {
                    messageHandler.sendEmptyMessage(16);
                }
            }
        });

        bankNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(bankNumberInput.getText().toString())) {
                    messageHandler.sendEmptyMessage(5);
                } else {
                    messageHandler.sendEmptyMessage(6);
                }
            }
        });

        newPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // Above eleven characters only a toast appears, and newPhoneState keeps its last
                // code.
                if (phone.length() <= 11) {
                    if (!TextUtils.isEmpty(newPhoneInput.getText().toString())) {
                        messageHandler.sendEmptyMessage(7);
                    } else {
                        messageHandler.sendEmptyMessage(8);
                    }
                } else {
                    showToastMessage("手机号码输入错误");
                }
            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(smsCodeInput.getText().toString())) {
                    messageHandler.sendEmptyMessage(9);
                } else {
                    messageHandler.sendEmptyMessage(10);
                }
            }
        });
    }

    /**
     * 加载图片
     */
    private void initImageOptions() {
        // The same banner placeholder covers an empty URL, a load failure and loading. Images are
        // cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(
                R.mipmap.home_default_banner).showImageOnFail(R.mipmap.home_default_banner)
                .showImageOnLoading(R.mipmap.home_default_banner).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /* 修改银行卡请求提交 */
    private void submitBankChange() {
        // Posts the rebind request with the new card, bank code, both phones, both SMS codes and
        // the picked province and city codes, all as onClick just read them. No loading dialog is
        // shown, and onNetFinish does nothing.
        if (!isNetworkAvailable()) {
            showErrorDialog();
            return;
        }
        ParamMap params = new ParamMap();
        params.put("cardNum", cardNumber);
        params.put("bankCode", bankCode);
        params.put("oldPhone", oldPhone);
        params.put("newPhone", newPhone);
        params.put("smsCode", smsCode);
        params.put("orgSmsCode", originalSmsCode);
        params.put("province",provinceCode);
        params.put("area",cityCode);

        RequestData requestData = new RequestData("https://app.finance.example//user/chinapnr/rebindBankCard",
                Request.Method.POST, params, this);
        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {

                    // The response is mapped to Modify, and its data.url opens in a web view with
                    // BACKKEY false. A null body does nothing.
                    Modify modify = GsonUtils.fromJson(json.toString(),
                            Modify.class);
                    String url = modify.data.url;
                    Intent intent = new Intent(ModifyBankActivity.this, APPWebviewActivity.class);
                    intent.putExtra("BACKKEY", false);
                    intent.putExtra("url", url);
                    startActivityWithTransition(intent);
                }

            }

            @Override
            public void getErrorCode(int errorCode) {
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode,
                                               JSONObject json, String message) {
                showToastMessage(message);
            }

            @Override
            public void onServerBusy() {
                showShortToastResId(R.string.server_busy);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToastResId(R.string.net_work_unnormal);
            }

            @Override
            public void onNetFinish(Message message) {

            }
        });
    }

    private void loadAreas() {
        // Fetches the province and city list without parameters and handles only success. The data
        // array becomes provinces and, when parsing yields a list, the picker popup is built.
        // After any failure provinces and pickerPopup stay null, so the address row click does
        // nothing.
        startLoader(new RequestData("https://app.finance.example//user/chinapnr/getArea", Request.Method.POST, null, this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject jsonobj) {
                provinces = (ArrayList<Province>) GsonUtils.fromJsonArray(jsonobj.optJSONArray("data"), Province.class);
                if(provinces != null){
                    showAddressPicker();
                }
            }

            @Override
            public void getErrorCode(int i) {

            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void showAddressPicker() {
        // Builds the picker popup: a province wheel over getProvinceNames, a city wheel set up by
        // setupCityWheel, and cancel and confirm rows. The popup is only shown later, from the
        // address row click.
        pickerView = LayoutInflater.from(this).inflate(R.layout.addr_picker,null);
        provinceWheel = (WheelView) pickerView.findViewById(R.id.province);
        cityWheel = (WheelView) pickerView.findViewById(R.id.city);
        pickerCancelLayout = (LinearLayout) pickerView.findViewById(R.id.box_btn_cancel);
        pickerConfirmLayout = (LinearLayout) pickerView.findViewById(R.id.box_btn_ok);
        provinceWheel.setWheelAdapter(new WheelAdapter<>(this));
        provinceWheel.setSkin(WheelView.WheelSkin.Holo);
        provinceWheel.setWheelData(getProvinceNames());
        //设置wheel的样式
        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        // This same style object is passed to the city wheel, so both wheels look alike.
        style.selectedTextColor = Color.parseColor("#e94c3d");
        provinceWheel.setStyle(style);
        provinceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int i, Object o) {
                selectedProvince = (String) o;
                // The wheel position indexes provinces directly. This works because
                // getProvinceNames lists names in the same order.
                provinceCode = provinces.get(i).getCode();
            }
        });
        setupCityWheel(style);
        pickerPopup = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        pickerPopup.setBackgroundDrawable(new BitmapDrawable());
        pickerCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
            }
        });
        pickerConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming marks the address as filled with code 13. No message ever clears it,
                // so a confirmed address stays counted as filled.
                messageHandler.sendEmptyMessage(13);
                backAddressText.setText(selectedProvince + "-" + selectedCity);
                pickerPopup.dismiss();
            }
        });
    }

    /**
     * Province names in list order, so a wheel index maps straight back into provinces.
     */
    private List<String> getProvinceNames(){
        List<String> provinceNames = new ArrayList<String>();
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getProvince());
        }
        return provinceNames;
    }

    /**
     * Maps each province name to its cities through getCitiesByIndex. Names are the keys, so if
     * two provinces share a name the later one's cities replace the earlier one's. Example:
     * provinces A and B give A mapped to A's cities and B mapped to B's.
     */
    private HashMap<String, List<City>> buildCityMap() {
        HashMap<String, List<City>> cities = new HashMap<String, List<City>>();
        List<String> provinceNames = new ArrayList<String>();
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getProvince());
        }
        for (int i = 0; i < provinceNames.size(); i++) {
            cities.put(provinceNames.get(i), (getCitiesByIndex(i)));
        }
        return cities;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity, the main thread. Watchers post to it, so state updates run after
     * the current text change returns. Each code sets one field state and recomputes the submit
     * button; unlisted codes such as 14 are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                oldSmsState = 1;
                initErrorDialog();
            } else if (msg.what == 2) {
                oldSmsState = 2;
                initErrorDialog();
                //姓名
            } else if (msg.what == 3) {
                nameState = 3;
                initErrorDialog();
            } else if (msg.what == 4) {
                nameState = 4;
                initErrorDialog();
                //身份证号
            } else if (msg.what == 15) {
                cardState = 15;
                initErrorDialog();
            } else if (msg.what == 16) {
                cardState = 16;
                initErrorDialog();
                //银行卡号
            } else if (msg.what == 5) {
                bankNumberState = 5;
                initErrorDialog();
            } else if (msg.what == 6) {
                bankNumberState = 6;
                initErrorDialog();
                //银行卡新手机号
            } else if (msg.what == 7) {
                newPhoneState = 7;
                initErrorDialog();
            } else if (msg.what == 8) {
                newPhoneState = 8;
                initErrorDialog();
            } else if (msg.what == 9) {
                smsCodeState = 9;
                initErrorDialog();
            } else if (msg.what == 10) {
                smsCodeState = 10;
                initErrorDialog();
                //图片是否显示
            } else if (msg.what == 11) {
                imageState = 11;
                initErrorDialog();
            } else if (msg.what == 12) {
                imageState = 12;
                initErrorDialog();
                //地址
            } else if (msg.what == 13) {
                addressState = 13;
                initErrorDialog();
            }
        }

    };

    /* 解析数据并具体操作 */
    public void loadBankInfo(Intent intent) {
        // Reads holder and bank details from the intent and shows them. The list extra is a JSON
        // string. If usrmp is empty, phone, realname and idcard are used instead, while oldPhone
        // and the old card number always come from the first key set. Invalid JSON is only logged,
        // and earlier values stay.
        bankInfoJson = intent.getStringExtra("list");
        if (!TextUtils.isEmpty(bankInfoJson)) {
            try {
                JSONObject json = new JSONObject(bankInfoJson);
                idCardNumber = json.optString("idcard_number");
                realName = json.optString("real_name");
                reservedPhone = json.optString("usrmp");
                oldPhone = json.optString("usrmp_number");
                oldCardNumber = json.optString("card_number");

                if(TextUtils.isEmpty(reservedPhone)){
                    reservedPhone =  json.optString("phone");
                    realName = json.optString("realname");
                    idCardNumber = json.optString("idcard");
                }
                reservedPhoneText
                        .setText("原银行卡预留手机号：" + reservedPhone);
                nameText.setText(realName);
                cardText.setText(idCardNumber);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The bank extras are read even without list data. A non-empty bank name shows the logo
        // and name and marks the image state filled; otherwise it is marked empty.
        bankCode = intent.getStringExtra("back_code");
        backImageUrl = intent.getStringExtra("back_imageview");
        bankName = intent.getStringExtra("back_nameCard");
        unionPayFlag = intent.getStringExtra("back_union_pay");
        payUrl = intent.getStringExtra("payUrl");
        if (!TextUtils.isEmpty(bankName)) {
            ImageLoader.getInstance().displayImage(backImageUrl, backImage,
                    imageOptions);
            openBankText.setText(bankName);
            messageHandler.sendEmptyMessage(11);
        }else{
            messageHandler.sendEmptyMessage(12);
        }
        // A flag of 1 shows the link row with underlined text and 0 hides it. Any other value,
        // including null, leaves the row's visibility unchanged.
        if("1".equals(unionPayFlag)){
            bankLinearLayout.setVisibility(View.VISIBLE);
            unionPayText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }else if("0".equals(unionPayFlag)){
            bankLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Code typed for the old phone, read on each click and sent as orgSmsCode.
     */
    private String originalSmsCode;
    private String unionPayFlag;
    private LinearLayout bankLinearLayout;
    private TextView unionPayText;
    private ClearEditText oldSmsInput;

    @Override
    public void onClick(View v) {
        // All four inputs are read before dispatch, so every branch and the submit request see the
        // current text.
        cardNumber = bankNumberInput.getText().toString().trim();
        smsCode = smsCodeInput.getText().toString().trim();
        newPhone = newPhoneInput.getText().toString().trim();
        originalSmsCode = oldSmsInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.activity_old_getcode:
                //原手机号
                sendOldPhoneSms(oldPhone);
                break;
            case R.id.btn_pwd_reqcode:
                // A new-phone code needs both a phone and a card number, since that request sends
                // the card number too.
                if (TextUtils.isEmpty(newPhone)) {
                    showToastMessage("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(bankNumberInput.getText().toString().trim())) {
                    showToastMessage("请输入银行卡号");
                    return;
                }
                sendNewPhoneSms(newPhone);
                break;
            case R.id.activity_modify_bank:
                Intent intent = new Intent(ModifyBankActivity.this, ChoiceRechargActivity.class);
                // Opens the bank selection screen with flag 3.
                intent.putExtra("flag", 3);
                startActivityWithTransition(intent);
                break;
            case R.id.back_union_pay:
                Intent bankIntent = new Intent(ModifyBankActivity.this,APPWebviewActivity.class);
                bankIntent.putExtra("url",payUrl);
                startActivityWithTransition(bankIntent);
                break;
            case R.id.activity_button_su:
                // Submit silently does nothing unless all eight values are non-empty. provinceCode
                // and cityCode come only from wheel selections.
                if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(bankCode) && !TextUtils.isEmpty(reservedPhone)&&
                        !TextUtils.isEmpty(newPhone) &&!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(originalSmsCode) && !TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode)) {
                    submitBankChange();
                }
                break;
            case R.id.activity_modify_backAddrow:
                // pickerPopup is null until the area list has loaded, so earlier taps are ignored.
                // Showing it also hides the soft keyboard.
                if (pickerPopup != null) {
                    pickerPopup.showAtLocation(backAddressText, Gravity.BOTTOM, 0, 0);
                    CommonUtils.hideKeyboard(ModifyBankActivity.this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name, separate from the text the title bar shows.
        return "修改银行卡";
    }
}
