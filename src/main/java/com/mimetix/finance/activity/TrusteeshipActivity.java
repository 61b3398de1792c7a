/*
 * Runs a form that activates a bank account. The user enters a card number, a phone number and an
 * SMS code, picks a bank in another screen, and picks a province and city from a wheel popup. The
 * text watchers, the bank result in onNewIntent and the popup's OK button each post a numbered
 * message to stepHandler. stepHandler stores the number in one of five step fields and calls
 * registerScreenshotObservers, which enables or disables the submit button from their sum.
 * onCreate fetches the area list, which builds the popup; a successful SMS request starts a
 * 60-second countdown on the send button; submitting posts all values and opens the returned data
 * in a web view.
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

import org.json.JSONObject;

/**
 * One onClick handles the bank row, the union-pay link, the send-code button, the submit button
 * and the address row, switching on the view id.
 */
public class TrusteeshipActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout bankLayout;

	private LinearLayout addressLayout;
	private TextView unionPayText;
	private LinearLayout unionPayLayout;

	private ClearEditText cardNumberEdit;
	private ClearEditText phoneEdit;
	private ClearEditText smsCodeEdit;
	private CustomTextView sendCodeButton;
	private CustomTextView nameText;
	private CustomTextView addressView;
	private ImageView cardImage;
	private Button submitButton;

	// each filled input contributes its message number; all filled gives 25
	private int cardStep;
	/**
	 * Set from the phone field, not the bank: 3 while the trimmed phone text is non-empty, 4 once
	 * it is emptied.
	 */
	private int bankStep;
	/**
	 * Set from the SMS code field: 5 when filled, 6 when emptied.
	 */
	private int phoneStep;
	/**
	 * Set in onNewIntent: 7 when a non-empty card name came back, 8 otherwise.
	 */
	private int smsStep;
	/**
	 * Stays 0 until the popup's OK button sets it to 9; no code resets it afterwards.
	 */
	private int addressStep;
	/**
	 * Sum of the five step fields, recomputed after every step message.
	 */
	private int totalStep;

	/**
	 * These three are re-read from the fields at the start of every onClick, so sendSmsCode and
	 * submitActivation see current text.
	 */
	private String cardNum;
	private String phone;
	private String smsCode;

	private DisplayImageOptions displayOptions;
	private String bankImageUrl;
	
	/**
	 * Null until the area list is parsed; wheel positions index straight into this list.
	 */
	private ArrayList<Province> provinces;
	private City selectedCity;
	private String provinceName;
	private String cityName;
	/**
	 * Set only by the wheel listeners; submit goes ahead only when both codes are non-empty.
	 */
	private String provinceCode;
	private String cityCode;
	
	private View pickerView;
	/**
	 * Null until showAreaPicker runs; onClick uses this to choose between showing the popup and
	 * reloading areas.
	 */
	private PopupWindow pickerPopup;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private LinearLayout cancelButton;
	private LinearLayout okButton;

	/**
	 * Filled from the intent in onNewIntent; submit also requires it to be non-empty.
	 */
	private String bankCode;// 银行卡ID
	private String cardName;// 银行卡名称
	/**
	 * "1" shows the union-pay link, "0" hides it, and any other value leaves visibility as it was.
	 */
	private String unionPayFlag;
	/**
	 * Opened in APPWebviewActivity when the union-pay text is tapped.
	 */
	private String payUrl;
	/**
	 * At most one timer is kept: a successful send cancels the old one before starting a new one,
	 * and onDestroy cancels it.
	 */
	private SmsCountDownTimer smsTimer;
	
	/**
	 * Maps message numbers 1 to 9 onto the step fields: odd numbers come from filled inputs, even
	 * from emptied ones, 9 from the address OK button. Each branch then recomputes the button
	 * state. The no-argument constructor binds to the thread creating the activity, so messages
	 * run later on that thread's loop.
	 */
	private Handler stepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				cardStep = 1;
				registerScreenshotObservers();
			} else if (msg.what == 2) {
				cardStep = 2;
				registerScreenshotObservers();
			} else if (msg.what == 3) {
				bankStep = 3;
				registerScreenshotObservers();
			} else if (msg.what == 4) {
				bankStep = 4;
				registerScreenshotObservers();
			} else if (msg.what == 5) {
				phoneStep = 5;
				registerScreenshotObservers();
			} else if (msg.what == 6) {
				phoneStep = 6;
				registerScreenshotObservers();
			} else if (msg.what == 7) {
				smsStep = 7;
				registerScreenshotObservers();
			} else if (msg.what == 8) {
				smsStep = 8;
				registerScreenshotObservers();
			} else if (msg.what == 9) {
				addressStep = 9;
				registerScreenshotObservers();
			}
		}
	};

	Intent bankIntent;// 银行卡选择界面的简单意图

	@Override
	public String getPageName() {
		return "账户";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this,"TrusteeshipActivity");
		setContentView(R.layout.activity_trusteeship);
		initErrorDialog();
		initDisplayOptions();
		loadAreas();
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// getStringExtra gives null for a missing extra, so each call overwrites the earlier value
		// even when the new intent lacks it.
		bankCode = intent.getStringExtra("back_code");
		bankImageUrl = intent.getStringExtra("back_imageview");
		cardName = intent.getStringExtra("back_nameCard");
		unionPayFlag = intent.getStringExtra("back_union_pay");
		payUrl = intent.getStringExtra("payUrl");
		// A non-empty card name counts as a completed step (7) and is shown; otherwise 8 marks it
		// incomplete.
		if (!TextUtils.isEmpty(cardName)) {
			stepHandler.sendEmptyMessage(7);
			nameText.setText(cardName);
		} else {
			stepHandler.sendEmptyMessage(8);
		}
		if (!TextUtils.isEmpty(bankImageUrl)) {
			ImageLoader.getInstance().displayImage(bankImageUrl, cardImage, displayOptions);
		}
		if ("1".equals(unionPayFlag)) {
			unionPayLayout.setVisibility(View.VISIBLE);
			unionPayText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		} else if ("0".equals(unionPayFlag)) {
			unionPayLayout.setVisibility(View.GONE);
		}
	}

	private void initErrorDialog() {
		// Besides the title bar, this method finds all form views and attaches the click listeners
		// and the three text watchers.
		TitleBar titleBar = new TitleBar(this);
		titleBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishWithAnimation();

			}
		}).setTitleName("激活银行存管账户");
		nameText = findView(R.id.back_name);
		bankLayout = findView(R.id.activity_bank);
		addressLayout = findView(R.id.activity_backAddrow);
		addressView = findView(R.id.back_addr);
		cardNumberEdit = findView(R.id.back_number);
		phoneEdit = findView(R.id.back_phone);
		smsCodeEdit = findView(R.id.et_pwd_reqcode);
		sendCodeButton = findView(R.id.btn_pwd_reqcode);
		submitButton = findView(R.id.bank_sucee);
		cardImage = findView(R.id.back_image);
		unionPayText = findView(R.id.back_union_pay);
		unionPayText.setOnClickListener(this);
		unionPayLayout = findView(R.id.bank_linear);
		bankLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Reports 1 or 2 after every edit; trimming makes whitespace-only input count as empty.
		cardNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String number = cardNumberEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(number)) {
					stepHandler.sendEmptyMessage(1);
				} else {
					stepHandler.sendEmptyMessage(2);
				}
			}
		});

		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = phoneEdit.getText().toString().trim();
				// More than 11 characters only shows a toast and posts no message, so the phone
				// step keeps its last value.
				if (phone.length() <= 11) {
					if (!TextUtils.isEmpty(phone)) {
						stepHandler.sendEmptyMessage(3);
					} else {
						stepHandler.sendEmptyMessage(4);
					}
				} else {
					showToastMessage("手机号码输入错误");
				}
			}
		});
		smsCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String sm = smsCodeEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(sm)) {
					stepHandler.sendEmptyMessage(5);
				} else {
					stepHandler.sendEmptyMessage(6);
				}
			}
		});

	}

	private void registerScreenshotObservers() {
		// With every input filled the sum is 1+3+5+7+9 = 25.
		totalStep = bankStep + cardStep + phoneStep + smsStep + addressStep;
		if (25 == (totalStep)) {
			// Any other sum disables the button and swaps its background.
			submitButton.setEnabled(true);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_login));
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackground(getResources().getDrawable(R.drawable.bank));
		}
	}

	/**
	 * Drives the send-code button during the wait after an SMS is sent; it uses the outer
	 * activity's views directly.
	 */
	class SmsCountDownTimer extends CountDownTimer {

		private Context context;

		public SmsCountDownTimer(long millisInFuture, long countDownInterval, Context context) {
			super(millisInFuture, countDownInterval);
			this.context = context;
		}

		@Override
		public void onFinish() {
			// After the countdown the button is clickable again and reads as a retry, and a hint
			// appears if no code has been typed.
			sendCodeButton.setClickable(true);
			sendCodeButton.setText("重新获取");
			sendCodeButton.setTextColor(getResources().getColor(R.color.user_red));
			if (TextUtils.isEmpty(smsCodeEdit.getText().toString())) {
				showToastMessage("如未收到验证码，请检查预留手机号是否正确");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickable is cleared on every tick, which keeps the button locked for the whole
			// countdown.
			sendCodeButton.setClickable(false);
			// Seconds are floored by integer division, e.g. 59999 ms shows 59.
			sendCodeButton.setText("( " + millisUntilFinished / 1000 + " ) 秒后重试");
			sendCodeButton.setTextColor(getResources().getColor(R.color.assets_gray));

		}

	}

	/**
	 * Masked phone shown in the send confirmation; set only in the success callback.
	 */
	String maskedPhone;

	/**
	 * Checks run in order: network, empty phone, then phone format; only then is the request
	 * posted with the phone and the current cardNum field.
	 */
	private void sendSmsCode(final String phone) {
		if (!isNetworkAvailable()) {
			showErrorDialog();
		} else if (TextUtils.isEmpty(phone)) {
			showShortToastResId(R.string.register_phone_null);
		} else if (!phone.matches("^[1]\\d{10}$")) {
			showShortToastResId(R.string.register_phone_format_fail);
		} else {

			// The button is locked before the request, so a second tap cannot send it again while
			// one is in flight.
			sendCodeButton.setClickable(false);
			ParamMap map = new ParamMap();
			map.put("phone", phone);
			map.put("cardNum", cardNum);
			
			map.put("target", "8");
			RequestData requestData = new RequestData("https://app.platform.example//A6/Chinapnr/tradeSmsSend", Method.POST, map, TrusteeshipActivity.this);
			LoadingDialogUtils.show(this, "");
			startLoader(requestData, new ResultHandler(this) {
				@Override
				public void onResponse(JSONObject response) {
					// The masked form keeps the first three and last four digits, e.g. 13812345678
					// becomes 138****5678; the format check above guarantees the 11 characters
					// substring needs.
					if (!TextUtils.isEmpty(phone)) {
						String firPhone;
						String lastPhone;
						firPhone = phone.substring(0, 3);
						lastPhone = phone.substring(7, 11);
						maskedPhone = firPhone + "****" + lastPhone;
					}
					sendCodeButton.setClickable(false);
					// Any running timer is cancelled so two countdowns do not write to the button
					// at once.
					if (smsTimer != null) {
						smsTimer.cancel();
					}
					smsTimer = new SmsCountDownTimer(60000, 1000, TrusteeshipActivity.this);
					smsTimer.start();
					showToastMessage("短信验证码已经发送至" + maskedPhone + "的手机");
				}

				@Override
				public void onNetFinish(Message msg) {
					// Unlocks the button and closes the loading dialog opened before the request.
					sendCodeButton.setClickable(true);
					LoadingDialogUtils.dismiss();
				}

				@Override
				public void onServerBusy() {
					sendCodeButton.setClickable(true);
					showShortToastResId(R.string.server_busy);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					sendCodeButton.setClickable(true);
					showShortToastResId(R.string.net_work_unnormal);
				}

				@Override
				public void getErrorCodeAndMessage(int code, JSONObject data, String message) {
					sendCodeButton.setClickable(true);
					// Code 2107 gets a fixed wait-one-minute message; any other error code shows
					// the server's message.
					if (code == 2107) {
						showToastMessage("请等待一分钟重新获取验证码.");
					} else {
						showToastMessage(message);
					}
				}

				@Override
				public void getErrorCode(int code) {
					
				}
			});
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Read before the switch so every branch, and the methods it calls, sees the current
		// trimmed text.
		cardNum = cardNumberEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		smsCode = smsCodeEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.activity_bank:
			bankIntent = new Intent(TrusteeshipActivity.this, ChoiceRechargActivity.class);
			bankIntent.putExtra("flag", 2);
			startActivityWithTransition(bankIntent);
			break;
			case R.id.back_union_pay:
				Intent intent = new Intent(TrusteeshipActivity.this, APPWebviewActivity.class);
				intent.putExtra("url", payUrl);
				startActivityWithTransition(intent);
				break;
		case R.id.btn_pwd_reqcode:
			// Phone is checked before the card number, so with both empty only the phone prompt
			// appears.
			if (TextUtils.isEmpty(phone)) {
				showToastMessage("请输入手机号");
			}else if (TextUtils.isEmpty(cardNum)) {
				showToastMessage("请输入银行卡号");
			} else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(cardNum)) {
				sendSmsCode(phone);
			}
			break;
		case R.id.bank_sucee:
			// Submission needs all six values non-empty; otherwise the tap does nothing, whatever
			// the button state.
			if (!TextUtils.isEmpty(cardNum) && !TextUtils.isEmpty(phone)
					&& !TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(provinceCode)
					&& !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(bankCode)) {
				submitActivation();
			}
			break;

		case R.id.activity_backAddrow:
			// The popup exists only after loadAreas has succeeded, so until then tapping the
			// address row requests the area list again.
			if (pickerPopup != null) {
				if (!(pickerPopup instanceof PopupWindow)) {
					pickerPopup.showAtLocation(addressView, Gravity.BOTTOM, 0, 0);
				} else {
					VdsAgent.showAtLocation(pickerPopup, addressView, Gravity.BOTTOM, 0, 0);
				}
				CommonUtils.hideKeyboard(this);
			} else {
				loadAreas();
			}
			break;
		}
	}
	
	//激活界面
	private void submitActivation() {
		// Posts card, phone, bank code, province code, city code and SMS code in one request.
		if (!isNetworkAvailable()) {
			showErrorDialog();
		} else {
			ParamMap paramMap = new ParamMap();
			paramMap.put("cardNum", cardNum);
			paramMap.put("usrMp", phone);
			paramMap.put("bankCode", bankCode);
			paramMap.put("province", provinceCode);
			paramMap.put("area", cityCode);
			paramMap.put("smsCode", smsCode);
			RequestData data = new RequestData("https://app.platform.example//user/Chinapnr/activation", Method.POST, paramMap,this);
			startLoader(data, new ResultHandler(this) {
				@Override
				public void onResponse(JSONObject response) {
					if (null != response) {
						// The response's "data" string is passed as the web view's url; optString
						// gives an empty string when it is missing.
						String html = response.optString("data");
						Intent intent = new Intent(
								TrusteeshipActivity.this,
								APPWebviewActivity.class);
						intent.putExtra("url", html);
						startActivityWithTransition(intent);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					showShortToastResId(R.string.net_work_unnormal);
				}

				@Override
				public void onServerBusy() {
					showShortToastResId(R.string.server_busy);
				}

				@Override
				public void getErrorCode(int code) {
					
				}
				
				@Override
				public void getErrorCodeAndMessage(int code, JSONObject data,
						String message) {
					super.getErrorCodeAndMessage(code, data, message);
					Toast toast = Toast.makeText(TrusteeshipActivity.this, message, Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			});
		}

	}

	private void initDisplayOptions() {
		// The same placeholder image is used for an empty uri, a failed load and while loading;
		// results are cached in memory and on disc.
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.home_default_banner)
				.showImageOnFail(R.mipmap.home_default_banner).showImageOnLoading(R.mipmap.home_default_banner)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * The address picker is built only when the area list loads and parses to a non-null list;
	 * on failure a message is shown and tapping the address row requests the list again.
	 */
	private void loadAreas() {
		RequestData data = new RequestData("https://app.platform.example//user/chinapnr/getArea", Method.POST, null, this);
		startLoader(data, new ResultHandler(this) {
			@Override
			public void onResponse(JSONObject response) {
				provinces = (ArrayList<Province>) GsonUtils.fromJsonArray(response.optJSONArray("data"), Province.class);
				if (provinces != null) {
					showAreaPicker();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToastResId(R.string.net_work_unnormal);
			}

			@Override
			public void onServerBusy() {
				showShortToastResId(R.string.server_busy);
			}

			@Override
			public void getErrorCode(int code) {
				
			}
		});
	}

	private void showAreaPicker() {
		// Each call inflates a fresh layout and creates a new popup, replacing any earlier one.
		pickerView = LayoutInflater.from(this).inflate(R.layout.addr_picker, null);
		provinceWheel = (WheelView) pickerView.findViewById(R.id.province);
		cityWheel = (WheelView) pickerView.findViewById(R.id.city);
		cancelButton = (LinearLayout) pickerView.findViewById(R.id.box_btn_cancel);
		okButton = (LinearLayout) pickerView.findViewById(R.id.box_btn_ok);
		// 设置数据
		provinceWheel.setWheelAdapter(new WheelAdapter<>(this));
		provinceWheel.setSkin(WheelSkin.Holo);
		// Names are listed in the same order as provinces, so a wheel position maps directly to
		// provinces.get(position).
		provinceWheel.setWheelData(getProvinceNames());
		WheelStyle style = new WheelStyle();
		style.selectedTextSize = 20;
		style.textSize = 16;
		style.selectedTextColor = Color.parseColor("#e94c3d");
		provinceWheel.setStyle(style);
		provinceWheel.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object o) {
				provinceName = (String) o;
				// The code is taken by position, which relies on that same ordering.
				provinceCode = provinces.get(position).getCode();
			}
		});
		// The city wheel is set up and linked before the popup is created, so the popup opens with
		// both wheels ready.
		initCityWheel(style);
		pickerPopup = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pickerPopup.setBackgroundDrawable(new BitmapDrawable());
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				pickerPopup.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// 按照所设置的数据获取地址
				stepHandler.sendEmptyMessage(9);
				addressView.setText(provinceName + "-" + cityName);
				pickerPopup.dismiss();
			}
		});
	}

	private void initCityWheel(WheelStyle style) {
		// 设置数据
		cityWheel.setWheelAdapter(new WheelAdapter<>(this));
		cityWheel.setSkin(WheelSkin.Holo);
		// The initial city list is looked up by the name of the currently selected province.
		cityWheel.setWheelData(buildCityMap().get(getProvinceNames().get(provinceWheel.getSelection())));
		cityWheel.setStyle(style);

		// Linking with the name-keyed map lets a province change swap the city list.
		provinceWheel.linkWheel(cityWheel);
		provinceWheel.setLinkedData(buildCityMap());
		cityWheel.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object o) {
				// Each city pick updates both the code sent on submit and the name shown in the
				// address row.
				selectedCity = (City) o;
				cityCode = selectedCity.getCode();
				cityName = selectedCity.getCity();
			}
		});
	}

	/**
	 * Returns names in the order of provinces; an empty list of provinces gives an empty list.
	 */
	private List<String> getProvinceNames() {
		List<String> provinceNames = new ArrayList<String>();
		for (int j = 0; j < provinces.size(); j++) {
			provinceNames.add(provinces.get(j).getProvince());
		}
		return provinceNames;
	}

	/**
	 * Keyed by province name, so if two provinces share a name the later one's cities replace the
	 * earlier.
	 */
	private HashMap<String, List<City>> buildCityMap() {
		HashMap<String, List<City>> provinceMap = new HashMap<String, List<City>>();
		List<String> provinceNames = new ArrayList<String>();
		for (int j = 0; j < provinces.size(); j++) {
			provinceNames.add(provinces.get(j).getProvince());
		}
		for (int i = 0; i < provinceNames.size(); i++) {
			provinceMap.put(provinceNames.get(i), getCitiesOf(i));
		}
		return provinceMap;
	}

	private List<City> getCitiesOf(int provincePosition) {
		List<City> cities = null;
		// Returns the cities at that position, or null when the position is outside the list.
		for (int j = 0; j < provinces.size(); j++) {
			if (j == provincePosition) {
				cities = provinces.get(provincePosition).getCitys();
				break;
			}
		}
		return cities;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish no longer update the button after the
		// activity is destroyed.
		if (smsTimer != null) {
			smsTimer.cancel();
		}
		super.onDestroy();
		finish();
	}

}
