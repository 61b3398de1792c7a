/*
 * Shows the repayment plan of one investment. onCreate reads the "investment_id" and "project_id"
 * extras and sets the layout. initErrorDialog then binds the header views and adds a footer to the
 * list, and registerScreenshotObservers posts the investment id to the repayment-plan endpoint.
 * The parsed Plan sets the header texts and picks either the transfer footer or the
 * expected-return section. It also picks fixed or variable term labels and the state colour, and
 * it fills the list through RepaymentPlanAdapter. A loading dialog is shown before the request and
 * dismissed in the response callbacks.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.RepaymentPlanAdapter;
import com.mimetix.finance.bean.Plan;
import com.mimetix.finance.bean.RepaymentPlan;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import java.util.List;

import org.json.JSONObject;

/** @描述:还款计划 */
public class Repaymentplan extends BaseActivity {
	private CustomTextView shortCustomText;
	private LinearLayout footerLayout, backDataLayout;
	private View footerView;
	private CustomTextView backDataText;
	private CustomTextView entryNameText, investmentAmountText,
			annualYieldText, expectedReturnText, stateText, dateInterestText,
			maturityDateText;
	private CustomTextView longCustomLabel, longTermText, shortTermText,
			timeDescText;
	private CustomTextView footerTransferLabel, footerInvestmentText,
			footerRolledOverText, footerExpectedReturnText, footerInvestText,
			footerInterestText;
	private LinearLayout shortLinear, expectedLayout;
	private ListView listView;
	private Plan plan;
	/**
	 * Copied from plan.data.setTransfer on each response; only the exact string "1" switches the
	 * screen to the transfer layout.
	 */
	private String transferFlag;// 1表示有转让
	/**
	 * Copied from plan.data.showFixedDate; only "1" selects the fixed-term labels, and any other
	 * value or null selects the min/max term labels.
	 */
	private String fixedDateFlag;// 1表示是固定日期还款
	/**
	 * Points at the list inside the latest parsed Plan; it is replaced, not merged, on each
	 * response.
	 */
	private List<RepaymentPlan> repaymentList;
	private RepaymentPlanAdapter planAdapter;
    private String projectId;
    /**
     * Read from the "investment_id" extra and sent as the "id" request parameter.
     */
    private String investmentId;

	/** @描述: 初始化 */
	private void initErrorDialog() {
		// 导航及底部设置
		new TitleBar(this).setTitleName("还款计划")
				.setLeftIconClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View view) {
						// Hands the click to the analytics agent before the screen closes.
						VdsAgent.onClick(this, view);
						finishWithAnimation();

					}
				});
		// Lookups here need the layout that onCreate sets with setContentView before calling this
		// method.
		shortCustomText = findView(R.id.short_custom);
		backDataLayout = findView(R.id.activity_linear_backdata);
		backDataText = findView(R.id.activity_backdata);
		entryNameText = findView(R.id.entryname_title);
		investmentAmountText = findView(R.id.investmentamount);
		annualYieldText = findView(R.id.annualyield);
		expectedReturnText = findView(R.id.expectedreturn);
		stateText = findView(R.id.state);
		dateInterestText = findView(R.id.dateinterest);
		maturityDateText = findView(R.id.maturitydate);
		timeDescText = findView(R.id.text_data);
		listView = findView(R.id.mylistview);
		longCustomLabel = (CustomTextView) findViewById(R.id.long_custom);
		longTermText = (CustomTextView) findViewById(R.id.long_term);
		shortTermText = (CustomTextView) findViewById(R.id.short_term);
		shortLinear = (LinearLayout) findViewById(R.id.short_linear);
		// The footer is inflated with no parent, so its children must be looked up through
		// footerView rather than through the activity.
		footerView = LayoutInflater.from(this).inflate(R.layout.addfooterview,
				null); // 实例化
		// The footer is added here, before the response handler calls setAdapter; platform
		// versions that accept footers only before an adapter need this order.
		listView.addFooterView(footerView); // 添加到底部
		expectedLayout = findView(R.id.linear_expected);
		footerLayout = (LinearLayout) footerView
				.findViewById(R.id.footer_linear);
		footerTransferLabel = (CustomTextView) footerView
				.findViewById(R.id.footer_zhuanrang);
		footerInvestmentText = (CustomTextView) footerView
				.findViewById(R.id.footer_investmentamount);
		footerRolledOverText = (CustomTextView) footerView
				.findViewById(R.id.footer_yizhuangrang);
		footerExpectedReturnText = (CustomTextView) footerView
				.findViewById(R.id.footer_expectedreturn);
		footerInvestText = (CustomTextView) footerView
				.findViewById(R.id.footer_touzi);
		footerInterestText = (CustomTextView) footerView
				.findViewById(R.id.footer_dateinterest);
	}

	/** @描述: 发送还款计划请求 */
	private void registerScreenshotObservers() {
		// The dialog is shown first, so every exit below must dismiss it, including the offline
		// early return.
		LoadingDialogUtils
				.show(this,
						"正在加载中");
		// When offline, the error dialog is shown and no request is sent.
		if (!isNetworkAvailable()) {
		    
			showErrorDialog();
			LoadingDialogUtils.dismiss();
			return;
		}
		ParamMap paramMap = new ParamMap();
		paramMap.put("id",investmentId);
		startLoader(new RequestData("https://app.lender.example//user/repaymentPlan",
				Request.Method.POST, paramMap, this), new ResultHandler(this) {

			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onResponse(JSONObject jo) {
				LoadingDialogUtils.dismiss();
				// Gson maps the whole response into Plan, and every later line reads its fields
				// through plan.data.
				plan = GsonUtils.fromJson(jo.toString(), Plan.class);
				entryNameText.setText(plan.data.name);
				investmentAmountText.setText(CommonUtils
						.formatMoneyValue(plan.data.money));
				transferFlag = plan.data.setTransfer;

				// The exact string "0.00" means there is no bonus rate: revenue "8.00" with
				// increase "0.00" shows "8.00%", and with increase "1.00" it shows "8.00%+1.00%".
				// Values such as "0" or "0.0" take the bonus branch.
				if ("0.00".equals(plan.data.increase)) {
					annualYieldText.setText(plan.data.revenue + "%");
				} else {
					annualYieldText.setText(plan.data.revenue + "%+"
							+ plan.data.increase + "%");
				}
				// In the transfer layout the footer shows the transferInfo amounts and labels, the
				// expected section is hidden, and the maturity field shows the transfer date in
				// red.
				if ("1".equals(transferFlag)) {
					footerLayout.setVisibility(View.VISIBLE);
					expectedLayout.setVisibility(View.GONE);
					footerTransferLabel
							.setText(plan.data.transferInfo.nopayMoneyDesc);
					footerInvestmentText
							.setText(plan.data.transferInfo.nopayMoney);
					footerRolledOverText
							.setText(plan.data.transferInfo.rollbackMoneyDesc);
					footerExpectedReturnText
							.setText(plan.data.transferInfo.rollbackMoney);
					footerInvestText
							.setText(plan.data.transferInfo.investIncreaseDesc);
					footerInterestText
							.setText(plan.data.estimate_total_interest);
					maturityDateText.setTextColor(getResources().getColor(
							R.color.mains_red));
					maturityDateText
							.setText(plan.data.transferInfo.transferDate);
					timeDescText.setText(plan.data.timeDesc);
				} else {
					// INVISIBLE hides the footer but keeps its space in the list; the maturity
					// field shows release_end_time in gray.
					footerLayout.setVisibility(View.INVISIBLE);
					expectedLayout.setVisibility(View.VISIBLE);
					maturityDateText.setTextColor(getResources().getColor(
							R.color.mains_gray));
					maturityDateText.setText(plan.data.release_end_time);
					timeDescText.setText(plan.data.timeDesc);
				}
				// Set in both branches, even when its surrounding layout has just been hidden.
				expectedReturnText.setText(CommonUtils
						.formatMoneyValue(plan.data.estimate_total_interest));
				dateInterestText.setText(plan.data.release_start_time);
				fixedDateFlag = plan.data.showFixedDate;
				// In fixed-term mode the long label shows deadline_max with the unit suffix. The
				// short row is hidden when fixed_repayment_day is "0"; otherwise it shows the
				// monthly repayment day.
				if ("1".equals(fixedDateFlag)) {
					longCustomLabel.setText("固定项目期限: ");
					// Plain string concatenation: a deadline_max of "12" is shown with the
					// repayment_date_type text appended directly after it.
					longTermText.setText(plan.data.deadline_max
							+ plan.data.repayment_date_type);
					if ("0".equals(plan.data.fixed_repayment_day)) {
						shortLinear.setVisibility(View.INVISIBLE);
					} else {
						shortCustomText.setText("每月还款日：");
						shortTermText.setText(plan.data.fixed_repayment_dayMark);
					}
				} else {
					// The variable-term layout shows both the min and max terms with the same
					// suffix. backDataLayout shows the repayment day unless fixed_repayment_day is
					// "0".
					shortLinear.setVisibility(View.VISIBLE);
					shortCustomText.setText("最短项目期限：");
					longCustomLabel.setText("最长项目期限：");
					longTermText.setText(plan.data.deadline_max
							+ plan.data.repayment_date_type);
					shortTermText.setText(plan.data.deadline_min
							+ plan.data.repayment_date_type);
					if ("0".equals(plan.data.fixed_repayment_day)) {
						backDataLayout.setVisibility(View.GONE);
					} else {
						backDataLayout.setVisibility(View.VISIBLE);
						backDataText.setText(plan.data.fixed_repayment_dayMark);
					}
				}
				// state_key only chooses the colour, and the text is always plan.data.state. "0"
				// and unknown keys are gray, "1" to "3" are red, and "4" and "5" are green.
				if ("0".equals(plan.data.state_key)) {
					stateText.setTextColor(getResources().getColor(
							R.color.mains_gray));
					stateText.setText(plan.data.state);
				} else if ("1".equals(plan.data.state_key)) {
					stateText.setTextColor(getResources().getColor(R.color.mains_red));
					stateText.setText(plan.data.state);

				} else if ("2".equals(plan.data.state_key)) {
					stateText.setTextColor(getResources().getColor(R.color.mains_red));
					stateText.setText(plan.data.state);
				} else if ("3".equals(plan.data.state_key)) {
					stateText.setTextColor(getResources().getColor(R.color.mains_red));
					stateText.setText(plan.data.state);
				} else if ("4".equals(plan.data.state_key)) {
					stateText.setTextColor(getResources().getColor(
							R.color.green));
					stateText.setText(plan.data.state);
				} else if ("5".equals(plan.data.state_key)) {
					stateText.setText(plan.data.state);
					stateText.setTextColor(getResources()
							.getColor(R.color.green));
				} else {
					stateText.setTextColor(getResources().getColor(
							R.color.mains_gray));
					stateText.setText(plan.data.state);
				}
				// A new adapter is built over the response list each time rather than updating an
				// existing one.
				repaymentList = plan.data.list;
				planAdapter = new RepaymentPlanAdapter(repaymentList,
						Repaymentplan.this);
				listView.setAdapter(planAdapter);
			}

			@Override
			public void onServerBusy() {

			}

			@Override
			public void getErrorCode(int errorCode) {
				// An error code ends the request, so the loading dialog is dismissed here.
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onNetFinish(Message message) {
				// Runs the base handler's finish logic before dismissing the dialog.
				super.onNetFinish(message);
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void getErrorCodeAndMessage(int errorCode, JSONObject jo,
					String msg) {
				// The error message is left to ResultHandler's default handling.
				super.getErrorCodeAndMessage(errorCode, jo, msg);

			
			}

		});

	}

	@Override
	public String getPageName() {
		// The page name this activity reports through getPageName.
		return "我的投资";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tags this screen for the analytics SDK.
		GrowingIO.getInstance().setPageName(this,"Repaymentplan");
		// Must come before initErrorDialog, whose view lookups need the inflated layout.
		setContentView(R.layout.app_plan);
		projectId = getIntent().getStringExtra("project_id");
		// Must be read before registerScreenshotObservers, which sends it as the request id.
		investmentId = getIntent().getStringExtra("investment_id");
		initErrorDialog();
		registerScreenshotObservers();
	}

}
