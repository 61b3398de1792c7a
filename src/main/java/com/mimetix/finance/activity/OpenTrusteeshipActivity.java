/*
 * Collects the account holder's name, ID number, bank card, reserved phone, SMS code, optional
 * email, bank and province/city, then posts them to open a bank depository account and opens the
 * URL the server returns in a web view. Each input's TextWatcher sends a message code to
 * eventHandler, which stores a filled or empty flag and calls updateSubmitButton to enable or grey
 * out the submit button. onCreate binds views, builds image options and requests the area list,
 * whose response builds the province/city wheel popup. The chosen bank arrives later through
 * onNewIntent extras. Both the SMS request and the final submit use field values that onClick
 * reads at the moment of each tap.
 */
package com.mimetix.finance.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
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
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.wheel.adapter.WheelAdapter;
import com.mimetix.finance.utils.wheel.widget.WheelView;
import com.mimetix.finance.utils.wheel.widget.WheelView.OnWheelItemSelectedListener;
import com.mimetix.finance.utils.wheel.widget.WheelView.WheelSkin;
import com.mimetix.finance.utils.wheel.widget.WheelView.WheelStyle;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the bank row, the address row, the union-pay link, the submit
 * button and the SMS code button, all routed through the single switch in onClick.
 */
public class OpenTrusteeshipActivity extends BaseActivity implements
		OnClickListener {
	private ImageView back_image;
	/**
	 * open_banck shows the chosen bank's name; btn_pwd_reqcode is the SMS button whose text and
	 * colour the countdown timer rewrites.
	 */
	private CustomTextView open_banck, btn_pwd_reqcode;
	/**
	 * back_code is sent as bankCode and must be non-empty before submit is allowed.
	 */
	private String back_imageview, back_code;
	private String back_nameCard, union_payUrl;
	private String unionPayFlag;
	private CustomTextView open_addrow;
	private DisplayImageOptions options;
	private String realName, idCardId, phone, captchaOne, email,
			bankName, addressName;
	private ClearEditText open_name, open_number, et_pwd_reqcode, bank_phone,
			activity_bank_emial, activity_open_card;
	private LinearLayout activity_open_backAddrow, activity_open_bank,
			back_Linear;
	private Button bank_sucee;
	/**
	 * Flags written only by eventHandler, one per input, and summed into SUB_SIZE by
	 * updateSubmitButton.
	 */
	private int nameSize, idSize, backNmuber, phoneSize, capchaSize, bankSize,
			addressSize, SUB_SIZE;
	private TextView back_union_pay;
	/**
	 * Provinces with nested cities parsed from the getArea response; null until it loads, and the
	 * picker helpers index it by wheel position.
	 */
	private ArrayList<Province> arrayList;
	private String province;
	private String city;
	private City selectedCity;
	/**
	 * Province code sent as "province"; together with areaCode (sent as "area") it is set only by
	 * the wheel listeners, and submit stops without a message while either is empty.
	 */
	private String code;
	private String areaCode;

	// 根据各输入项的状态更新提交按钮
	private Handler eventHandler = new Handler() {
		// Message codes come in pairs: 1/2 ID number, 3/4 name, 5/6 card number, 7/8 phone, 9/10
		// SMS code, 11/12 bank chosen, and 13 address confirmed. The odd code means filled. Each
		// branch stores the code itself as the flag, so for example a cleared phone field leaves
		// phoneSize at 8. Any other code is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				idSize = 1;
				updateSubmitButton();
				return;
			} else if (msg.what == 2) {
				idSize = 2;
				updateSubmitButton();
				return;
			}

			else if (msg.what == 3) {
				nameSize = 3;
				updateSubmitButton();
				return;
			} else if (msg.what == 4) {
				nameSize = 4;
				updateSubmitButton();
				return;
			}

			else if (msg.what == 5) {
				// Codes 5 and 6 come both from the card field's watcher and from tapping the
				// address row in onClick.
				backNmuber = 5;
				updateSubmitButton();
				return;
			} else if (msg.what == 6) {
				backNmuber = 6;
				updateSubmitButton();
				return;
			}

			else if (msg.what == 7) {
				phoneSize = 7;
				updateSubmitButton();
				return;
			} else if (msg.what == 8) {
				phoneSize = 8;
				updateSubmitButton();
				return;
			}

			else if (msg.what == 9) {
				capchaSize = 9;
				updateSubmitButton();
				return;
			} else if (msg.what == 10) {
				capchaSize = 10;
				updateSubmitButton();
				return;
			}

			else if (msg.what == 11) {
				bankSize = 11;
				updateSubmitButton();
				return;
			} else if (msg.what == 12) {
				bankSize = 12;
				updateSubmitButton();
				return;
			}

			else if (msg.what == 13) {
				addressSize = 13;
				updateSubmitButton();
				return;
			}

		}
	};

	/**
	 * 城市滚轮与省份滚轮联动
	 * 
	 * @param wheelStyle
	 */
	private void setupCityWheel(WheelView.WheelStyle wheelStyle) {
		// Seeds the city wheel with the cities of the province the province wheel currently
		// selects, looked up by province name. It needs the province wheel's data already set,
		// which addressPicker does before calling here.
		mCitySpinner.setWheelAdapter(new WheelAdapter<City>(this));
		mCitySpinner.setSkin(WheelSkin.Holo);
		mCitySpinner.setWheelData(buildCityMap().get(
				getProvinceNames().get(mProvinceSpinner.getSelection())));
		mCitySpinner.setStyle(wheelStyle);

		// Linking lets the province wheel replace the city wheel's data, keyed by province name,
		// whenever its selection changes. Two provinces with the same name would share one map
		// entry, the later list winning.
		mProvinceSpinner.linkWheel(mCitySpinner);
		mProvinceSpinner.setLinkedData(buildCityMap());
		mCitySpinner.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object selected) {
				// The selected city supplies areaCode for the request and the city name shown
				// after OK.
				selectedCity = (City) selected;
				areaCode = (selectedCity.getCode());
				city = selectedCity.getCity();

			}
		});
	}

	/**
	 * Returns the city list of the province at index pChoice, or null when pChoice lies outside
	 * 0..size-1. For example, with 3 provinces, pChoice 1 returns arrayList.get(1).getCitys() and
	 * pChoice 5 returns null.
	 */
	private List<City> getCitiesOf(int pChoice) {
		List<City> cityList = null;
		for (int i = 0; i < arrayList.size(); i++) {
			if (i == pChoice) {
				cityList = arrayList.get(pChoice).getCitys();
				break;
			}
		}
		return cityList;
	}

	/**
	 * Asks the server to send a registration SMS code. The request carries the phone and the card
	 * number that onClick last read, so an empty card field is sent as is.
	 */
	private void sendSMS(String phone) {
		if (!isNetworkAvailable()) {
			showErrorDialog();
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			showShortToastResId(R.string.register_phone_null);
			return;
		}

		// Exactly eleven digits starting with 1 pass. Ten digits, or eleven digits starting with
		// 2, show the format toast.
		String regEx = "^[1]\\d{10}$";
		if (!phone.matches(regEx)) {
			showShortToastResId(R.string.register_phone_format_fail);
			return;
		} else {
			// Disabled before the request so repeated taps cannot send twice. Each failure
			// callback makes it clickable again.
			btn_pwd_reqcode.setClickable(false);

			ParamMap paramMap = new ParamMap();
			paramMap.put("phone", phone);
			paramMap.put("cardNum", cardNums);
			RequestData requestData = new RequestData(
					"https://app.example//A6/Chinapnr/registerSmsSend", Method.POST, paramMap,
					this);
			LoadingDialogUtils.show(this, "");
			startLoader(requestData, new ResultHandler(this) {

				@Override
				public void onServerBusy() {
					btn_pwd_reqcode.setClickable(true);
					showShortToastResId(R.string.server_busy);

				}

				@Override
				public void onResponse(JSONObject response) {
					// Masks the middle four digits for the toast: "13812345678" becomes
					// "138****5678". The regex guarantees eleven characters, so substring(7, 11)
					// stays in range.
					if (!TextUtils.isEmpty(phone)) {
						String one = phone.substring(0, 3);
						String two = phone.substring(7, 11);
						phones = one + "****" + two;
					}
					btn_pwd_reqcode.setClickable(false);
					// A 60-second timer ticking each second drives the button text. The field
					// keeps the latest timer so onDestroy can cancel it.
					countDownTimer = new SmsCountDownTimer(
							60 * 1000, 1000, OpenTrusteeshipActivity.this);
					countDownTimer.start();
					showToastMessage("短信验证码已经发送至" + phones + "的手机");
				}

				@Override
				public void onNetFinish(Message msg) {
					// Closes the loading dialog opened just before startLoader and makes the
					// button clickable again.
					btn_pwd_reqcode.setClickable(true);
					LoadingDialogUtils.dismiss();

				}

				@Override
				public void onErrorResponse(VolleyError error) {
					btn_pwd_reqcode.setClickable(true);
					showShortToastResId(R.string.net_work_unnormal);

				}

				@Override
				public void getErrorCodeAndMessage(int errCode,
						JSONObject response, String message) {
					btn_pwd_reqcode.setClickable(true);
					if (errCode == 2107) {
						showToastMessage("请等待一分钟重新获取验证码.");
					} else {
						showToastMessage(message);
					}
				}

				@Override
				public void getErrorCode(int errCode) {

				}
			});
		}
	}

	/**
	 * Inner, non-static class, so it reaches the activity's button, code field and resources
	 * directly.
	 */
	class SmsCountDownTimer extends CountDownTimer {
		private Context mContext;

		public SmsCountDownTimer(long millisInFuture, long countDownInterval,
				Context pContext) {
			super(millisInFuture, countDownInterval);
			mContext = pContext;
		}

		@Override
		public void onFinish() {
			// At the end of the countdown the button becomes clickable with red retry text. If the
			// code field is still empty, a hint to check the reserved phone number is shown.
			btn_pwd_reqcode.setClickable(true);
			btn_pwd_reqcode.setText("重新获取");
			btn_pwd_reqcode.setTextColor(getResources().getColor(
					R.color.user_red));
			if (TextUtils
					.isEmpty(et_pwd_reqcode.getText().toString()) == true) {
				showToastMessage("如未收到验证码，请检查预留手机号是否正确");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_pwd_reqcode.setClickable(false);
			// Shows whole seconds by long division: 42500 ms left prints "( 42 ) 秒后重试".
			btn_pwd_reqcode.setText("( " + millisUntilFinished / 1000 + " ) 秒后重试");
			btn_pwd_reqcode.setTextColor(getResources().getColor(
					R.color.assets_gray));
		}
	}

	private SmsCountDownTimer countDownTimer;

	/**
	 * Masked phone for the sent-code toast; it stays "0" if the phone is empty when the response
	 * arrives.
	 */
	String phones = "0";

	// 初始化控件
	private void initErrorDialog() {
		// Builds the title bar, binds every view, registers this activity for clicks, and attaches
		// one TextWatcher per input that reports filled or empty state to eventHandler.
		TitleBar titleBar = new TitleBar(this);
		titleBar.setLeftIconClickListener(new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishWithAnimation();
			}
		}).setTitleName("开通银行存管账户");

		back_image = findView(R.id.back_image);
		open_banck = findView(R.id.open_banck);
		open_addrow = findView(R.id.open_addrow);
		activity_bank_emial = findView(R.id.activity_bank_emial);
		et_pwd_reqcode = findView(R.id.et_pwd_reqcode);
		bank_phone = findView(R.id.bank_phone);
		// The ids cross over: activity_open_card binds R.id.activity_back_number (the card number,
		// sent as cardNum) and open_number binds R.id.activity_open_card (the ID number).
		activity_open_card = findView(R.id.activity_back_number);
		open_number = findView(R.id.activity_open_card);
		open_name = findView(R.id.activity_open_name);
		activity_open_backAddrow = findView(R.id.activity_open_backAddrow);
		activity_open_bank = findView(R.id.activity_open_bank);
		bank_sucee = findView(R.id.bank_sucee);
		back_union_pay = findView(R.id.back_union_pay);
		back_union_pay.setOnClickListener(this);

		back_Linear = findView(R.id.bank_linear);
		btn_pwd_reqcode = findView(R.id.btn_pwd_reqcode);

		activity_open_bank.setOnClickListener(this);
		activity_open_backAddrow.setOnClickListener(this);
		bank_sucee.setOnClickListener(this);
		btn_pwd_reqcode.setOnClickListener(this);
		open_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Up to 18 characters reports 1 or 2. Longer input only shows an error toast and
				// leaves idSize unchanged.
				if (s.toString().length() <= 18) {
					if (!TextUtils.isEmpty(open_number.getText().toString()))
						eventHandler.sendEmptyMessage(1);
					else
						eventHandler.sendEmptyMessage(2);
				} else {
					showToastMessage("身份证号输入错误");
				}
			}
		});
		// 姓名 监听
		open_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Names under 20 characters report 3 or 4. At 20 or more characters only the toast
				// appears.
				if (s.toString().length() < 20) {
					if (!TextUtils.isEmpty(open_name.getText().toString()))
						eventHandler.sendEmptyMessage(3);
					else
						eventHandler.sendEmptyMessage(4);
				} else
					showToastMessage("姓名输入错误");
			}
		});
		activity_open_card.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The card field has no length limit; only emptiness is reported.
				if (!TextUtils.isEmpty(activity_open_card.getText().toString()))
					eventHandler.sendEmptyMessage(5);
				else
					eventHandler.sendEmptyMessage(6);
			}
		});
		bank_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Up to 11 characters reports 7 or 8. Longer input only shows a toast.
				if (s.toString().length() <= 11) {
					if (!TextUtils.isEmpty(bank_phone.getText().toString()))
						eventHandler.sendEmptyMessage(7);
					else
						eventHandler.sendEmptyMessage(8);
				} else {
					showToastMessage("手机号码输入错误");
				}
			}
		});
		et_pwd_reqcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(et_pwd_reqcode.getText().toString()))
					eventHandler.sendEmptyMessage(9);
				else
					eventHandler.sendEmptyMessage(10);
			}
		});
	}

	// 初始化图片加载选项
	private void registerScreenshotObservers() {
		// Options for loading the bank logo in onNewIntent. The default banner shows while
		// loading, on failure and for an empty URI, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.home_default_banner)
				.showImageOnFail(R.mipmap.home_default_banner)
				.showImageOnLoading(R.mipmap.home_default_banner)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	private void updateSubmitButton() {
		// Each field stores an odd value when filled (1, 3, 5, 7, 9, 11, 13) and an even value
		// when cleared. The button is enabled only when every flag holds its filled value, whose
		// sum is 1+3+5+7+9+11+13 = 49. Fields never touched stay 0.
		// addressSize is only ever set to 13, never back.
		SUB_SIZE = nameSize + idSize + backNmuber + phoneSize + capchaSize
				+ bankSize + addressSize;
		// 各项均已填写时，标记之和为 1+3+5+7+9+11+13 = 49
		if (49 == SUB_SIZE && nameSize == 3 && idSize == 1 && backNmuber == 5
				&& phoneSize == 7 && capchaSize == 9 && bankSize == 11) {
			// The six equality checks add up to 3+1+5+7+9+11 = 36, so the sum test of 49 is what
			// requires addressSize to be 13, meaning an address was confirmed in the popup.
			bank_sucee.setEnabled(true);
			bank_sucee.setBackground(getResources().getDrawable(
					R.drawable.button_login));
		} else {
			bank_sucee.setEnabled(false);
			bank_sucee.setBackground(getResources()
					.getDrawable(R.drawable.bank));
		}
	}

	/**
	 * Bank card number as last read in onClick; used by both sendSMS and submitBankOpen.
	 */
	private String cardNums;

	/**
	 * Posts the fields captured by the latest onClick together with the bank, province and city
	 * codes. On success it opens the response's "data" string as a URL in APPWebviewActivity.
	 */
	private void submitBankOpen() {
		if (!isNetworkAvailable()) {
			showErrorDialog();
			return;
		}
		ParamMap paramMap = new ParamMap();
		paramMap.put("realName", realName);
		paramMap.put("phone", phone);
		paramMap.put("cardNum", cardNums);
		paramMap.put("idCard", idCardId);
		paramMap.put("bankCode", back_code);
		paramMap.put("province", code);
		paramMap.put("area", areaCode);
		paramMap.put("smsCode", captchaOne);
		paramMap.put("email", email == null ? null : email);
		RequestData requestData = new RequestData(
				"https://app.example//user/chinapnr/open1", Method.POST, paramMap, this);
		startLoader(requestData, new ResultHandler(this) {

			@Override
			public void onServerBusy() {
				showShortToastResId(R.string.server_busy);
			}

			@Override
			public void onResponse(JSONObject response) {
				// A null response does nothing. A missing "data" key gives an empty string through
				// optString.
				if (response != null) {
					String string = response.optString("data");
					Intent intent = new Intent(OpenTrusteeshipActivity.this,
							APPWebviewActivity.class);
					intent.putExtra("url", string);
					startActivityWithTransition(intent);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToastResId(R.string.net_work_unnormal);
			}

			@Override
			public void getErrorCodeAndMessage(int errCode, JSONObject response,
					String message) {
				// Runs the base error handling first, then toasts the server's message.
				super.getErrorCodeAndMessage(errCode, response, message);
				Toast toast = Toast.makeText(OpenTrusteeshipActivity.this, message, Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
			}

			@Override
			public void getErrorCode(int errCode) {
			}
		});

	}

	/**
	 * 获取地区网络请求
	 */
	private void loadAreas() {
		// Requests the province and city list without parameters. Every failure callback is empty,
		// so after a failure the popup is not built and tapping the address row does nothing.
		RequestData requestData = new RequestData(
				"https://app.example//user/chinapnr/getArea", Method.POST, null, this);
		startLoader(requestData, new ResultHandler(this) {

			@Override
			public void onServerBusy() {
			}

			@Override
			public void onResponse(JSONObject response) {
				// When parsing yields null, the picker is not built.
				JSONArray data = response.optJSONArray("data");
				arrayList = (ArrayList<Province>) GsonUtils.fromJsonArray(data,
						Province.class);
				if (arrayList != null) {
					addressPicker();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void getErrorCode(int errCode) {
			}
		});

	}

	// 地址选择框
	private View mPickerView;
	/**
	 * Null until the area list loads; onClick checks it before showing the popup.
	 */
	private PopupWindow mPopupWindow;
	private WheelView mProvinceSpinner;
	private WheelView mCitySpinner;
	private LinearLayout box_btn_cancel;
	private LinearLayout box_btn_ok;

	/**
	 * Inflates the picker layout, fills the province wheel with names in arrayList order, links
	 * the city wheel, and wraps both in a full-screen focusable popup. The province listener
	 * relies on wheel position matching the arrayList index to find the province code.
	 */
	private void addressPicker() {
		mPickerView = LayoutInflater.from(OpenTrusteeshipActivity.this)
				.inflate(R.layout.addr_picker, null);
		mProvinceSpinner = (WheelView) mPickerView
				.findViewById(R.id.province);
		mCitySpinner = (WheelView) mPickerView.findViewById(R.id.city);
		box_btn_cancel = (LinearLayout) mPickerView
				.findViewById(R.id.box_btn_cancel);
		box_btn_ok = (LinearLayout) mPickerView
				.findViewById(R.id.box_btn_ok);
		mProvinceSpinner.setWheelAdapter(new WheelAdapter<String>(
				OpenTrusteeshipActivity.this));
		mProvinceSpinner.setSkin(WheelSkin.Holo);
		mProvinceSpinner.setWheelData(getProvinceNames());

		// The same style object is passed to setupCityWheel, so both wheels look alike.
		final WheelStyle provinceStyle = new WheelStyle();
		provinceStyle.selectedTextSize = 20;
		provinceStyle.textSize = 16;
		provinceStyle.selectedTextColor = Color.parseColor("#e94c3d");
		mProvinceSpinner.setStyle(provinceStyle);
		mProvinceSpinner
				.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {
					@Override
					public void onItemSelected(int position, Object item) {
						province = (String) item;
						code = (arrayList.get(position).getCode());
					}
				});
		setupCityWheel(provinceStyle);

		mPopupWindow = new PopupWindow(mPickerView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		box_btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mPopupWindow.dismiss();
			}
		});
		box_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// OK marks the address as done and shows "province-city". If a wheel listener has
				// not fired yet, string concatenation shows "null" for that part.
				eventHandler.sendEmptyMessage(13);
				open_addrow.setText(province + "-" + city);
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * Names in arrayList order, so a wheel position equals the arrayList index.
	 */
	private List<String> getProvinceNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < arrayList.size(); i++) {
			names.add(arrayList.get(i).getProvince());
		}
		return names;
	}

	/**
	 * Maps each province name to its city list from getCitiesOf. setupCityWheel calls this twice,
	 * and each call builds a new map.
	 */
	private HashMap<String, List<City>> buildCityMap() {
		HashMap<String, List<City>> moreCityMap = new HashMap<String, List<City>>();
		List<String> provinceNames = new ArrayList<String>();
		for (int i = 0; i < arrayList.size(); i++) {
			provinceNames.add(arrayList.get(i).getProvince());
		}
		for (int i = 0; i < provinceNames.size(); i++) {
			moreCityMap.put(provinceNames.get(i), getCitiesOf(i));
		}
		return moreCityMap;
	}

	/**
	 * Views are bound first so that the later callbacks, including the area response that builds
	 * the popup, find them in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this, "OpenTrusteeshipActivity");
		setContentView(R.layout.activity_opentrustee);
		initErrorDialog();
		registerScreenshotObservers();
		loadAreas();
	}

	/**
	 * Receives the bank chosen on the picker screen: code, logo URL, name, union-pay flag and URL.
	 * A non-empty name loads the logo, shows the name and reports code 11. Otherwise code 12 marks
	 * the bank as empty.
	 */
	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);

		back_code = intent.getStringExtra("back_code");
		back_imageview = intent.getStringExtra("back_imageview");
		back_nameCard = intent.getStringExtra("back_nameCard");
		unionPayFlag = intent.getStringExtra("back_union_pay");
		union_payUrl = intent.getStringExtra("payUrl");
		if (!TextUtils.isEmpty(back_nameCard)) {
			ImageLoader.getInstance().displayImage(back_imageview, back_image,
					options);
			open_banck.setText(back_nameCard);
			eventHandler.sendEmptyMessage(11);
		} else {
			eventHandler.sendEmptyMessage(12);
		}
		// Flag "1" shows the union-pay row with underlined link text. "0" hides it. Any other
		// value leaves its visibility unchanged.
		if ("1".equals(unionPayFlag)) {
			back_Linear.setVisibility(View.VISIBLE);
			back_union_pay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		} else if ("0".equals(unionPayFlag)) {
			back_Linear.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching views after the activity is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Every click first copies all inputs into fields, so the handlers below act on what is on
		// screen at that tap.
		realName = open_name.getValue().trim();
		idCardId = open_number.getValue().trim();
		cardNums = activity_open_card.getValue().trim();
		phone = bank_phone.getValue().trim();
		captchaOne = et_pwd_reqcode.getValue().trim();
		email = activity_bank_emial.getValue().trim();
		addressName = open_addrow.getText().toString().trim();
		bankName = open_banck.getText().toString().trim();
		switch (v.getId()) {
		case R.id.activity_open_backAddrow:
			if (mPopupWindow != null) {
				if (mPopupWindow instanceof PopupWindow) {
					// Shows the popup at the bottom, anchored on open_addrow, hides the keyboard,
					// and re-reports the card field's state.
					VdsAgent.showAtLocation(mPopupWindow, open_addrow, Gravity.BOTTOM, 0, 0);
				} else {
					mPopupWindow.showAtLocation(open_addrow, Gravity.BOTTOM, 0, 0);
				}
				CommonUtils.hideKeyboard(OpenTrusteeshipActivity.this);
				eventHandler.sendEmptyMessage(TextUtils.isEmpty(cardNums) ? 6 : 5);
			}
			break;
		case R.id.activity_open_bank:
			Intent intent = new Intent(this, ChoiceRechargActivity.class);
			intent.putExtra("flag", 1);
			startActivityWithTransition(intent);
			// Re-reports the name field's state while the bank picker opens.
			eventHandler.sendEmptyMessage(TextUtils.isEmpty(realName) ? 4 : 3);
			break;
		case R.id.back_union_pay:
			Intent union = new Intent(this, APPWebviewActivity.class);
			union.putExtra("url", union_payUrl);
			startActivityWithTransition(union);
			break;
		case R.id.bank_sucee:
			// Checks run in screen order and stop at the first empty value with a toast. The bank
			// is checked through back_code, not the shown name.
			if (TextUtils.isEmpty(realName)) {
				Toast toast = Toast.makeText(this, "请输入名字", Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
				return;
			}
			if (TextUtils.isEmpty(idCardId)) {
				Toast toast = Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
				return;
			}
			if (TextUtils.isEmpty(cardNums)) {
				Toast toast = Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				Toast toast = Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
				return;
			}
			if (TextUtils.isEmpty(captchaOne)) {
				Toast toast = Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
				return;
			}
			if (TextUtils.isEmpty(back_code)) {
				Toast toast = Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
				return;
			}
			// Repeats the earlier checks and adds the province and city codes. A missing code
			// returns without any message.
			if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardId)
					|| TextUtils.isEmpty(cardNums) || TextUtils.isEmpty(phone)
					|| TextUtils.isEmpty(back_code)
					|| TextUtils.isEmpty(code) || TextUtils.isEmpty(areaCode))
				return;
			submitBankOpen();
			break;
		case R.id.btn_pwd_reqcode:
			// An empty phone gets a toast here. sendSMS then checks the format itself.
			if (!TextUtils.isEmpty(phone)) {
				sendSMS(phone);
			} else {
				showToastMessage("请输入手机号");
			}
			break;
		}

	}

}
