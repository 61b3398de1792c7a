/*
 * Shows one lending project, either a scattered loan (intentType 1) or a transfer (intentType 2),
 * and runs the order flow from it. onCreate reads the intent extras and binds views. It then sends
 * two requests at once, one for project details and one for the first page of invest records;
 * their responses fill the header, the countdown, the borrower panel and the record list. Pressing
 * invest fetches the user's account state, which either opens a dialog or builds the invest popup.
 * The popup shares fields with the activity, so coupon selection, estimated earnings and coupon
 * pickers returning through onActivityResult all write into the newest popup's views. A returned
 * order link closes the popup, resets coupon state and opens the link in a web view.
 */
package com.mimetix.finance.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.ProjectPicsAdapter;
import com.mimetix.finance.adapter.InvestRecordAdapter;
import com.mimetix.finance.bean.Borrower_Info;
import com.mimetix.finance.bean.InvestInfo;
import com.mimetix.finance.bean.InvestUserInfo;
import com.mimetix.finance.bean.ProductInvestResultInfo;
import com.mimetix.finance.bean.ProjectPics;
import com.mimetix.finance.bean.Project_Info;
import com.mimetix.finance.bean.Ticket;
import com.mimetix.finance.bean.TransferInfo;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.ToastUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.BorderTextView;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.MyListView;
import com.mimetix.finance.widget.OpenBankTipsDilog;
import com.mimetix.finance.widget.OpenedBankDilog;
import com.mimetix.finance.widget.RecharfgeDilog;
import com.mimetix.finance.widget.SettOpenBankDilog;
import com.mimetix.finance.widget.TitleBar;
import com.analytics.tracker.PageTracker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

//散标详情
public class ScatteredInvestmentDetailsActivity extends BaseActivity implements View.OnClickListener {
	private Button investButton;    //投资按钮
	private GridView userInfoGrid; //借款人后附图片
	
	private RadioGroup typeRadioGroup;

	private CustomTextView jxStateText;
	private RadioButton projectInfoRadio, recordInfoRadio; //项目信息和投资记录信息

	private InvestRecordAdapter investRecordAdapter;   //投资记录适配器
	private ProjectPicsAdapter userInfoAdapter;//借款人后附图片的适配器

	private LinearLayout headLayout, borrowerInfoLayout, investRecordLayout, 
			repaymentResourceLayout, windControlLayout, sanMarkInfoLayout,
			transferMarkInfoLayout,borrowerPersonLayout, overdueLayout,investmentFeeLayout; //借款人信息的相关布局

	private ProgressBar progressBar; 

	private ImageView tileImage, personImage, gradeImage;//费用图片、项目图片、评级图标
	private CheckBox moreInfoCheck, moreInfoCheck2, moreInfoCheck3; //借款描述、还款来源、审核意见的展开

	private MyListView investRecordListView; //投资记录列表   

	private TitleBar titleBar;
	private CustomTextView titleText, nameText, addressText, workCategoryText, annualIncomeText,
			progressRatioText, borrowDescriptionText,
			termInvestmentText, revenueText, increaseText, restMoneyText,
			repaymentResourceText, investigationTimeText, examineTimeText,
			totalMoneyText, investmentFeeDescText,
			firstExamineTimeText, reviewExamineTimeText, loadMoreText,
			transferAmountText, projectDurationText, transferUsersText,
			projectEndDateText, wayRepaymentExtendText,agreementText,
			sanMarkTimeText,sanMarkWayRepaymentText,transferTimeText, 
			transferWayRepaymentText,projectRestMonthText,
			termDescriptionText;//期限说明
	
	private CustomTextView workNumberText, overdueNumberText, overdueMoneyText,investmentFeeText,
	investmentResourceText,//投资来源
	opinionResourceText//审核意见
    ;

	private BorderTextView interestOneText, interestTwoText, interestThreeText,
			videoCertificationText;
	private TextView gradeTagText;

	private Project_Info projectInfo;  //项目信息
	private Borrower_Info borrowerInfo; //借款人信息
	private TransferInfo transferInfo; //转让信息
	/**
	 * Holds every page returned by loadInvestRecords. Pages are appended, never replaced, and
	 * showInvestRecordList rebuilds the adapter over the whole list each time.
	 */
	private ArrayList<InvestInfo> investRecords = new ArrayList<InvestInfo>(); //投资记录列表
	/**
	 * Filled by loadCashCoupons and sorted by Ticket's natural order. An empty list tells
	 * loadCashCoupons to fetch again, and invest() replaces it with a new empty list after an
	 * order.
	 */
	private ArrayList<Ticket> cashCoupons = new ArrayList<Ticket>(); //本金券列表
	private ArrayList<Ticket> increaseCoupons = new ArrayList<Ticket>(); //加息券列表
	private InvestUserInfo investUserInfo; //投资用户信息

	private String projectId; //散标项目ID
	private String wayRepayment;//还款方式
	private String interestOne, interestTwo, interestThree, videoCertification;       //散标标识
	/**
	 * saveIntentParams overwrites these defaults with getStringExtra, which returns null for an
	 * absent extra. A missing color extra therefore leaves that tag uncolored, because
	 * initErrorDialog checks isEmpty before parsing.
	 */
	private String interestOneColor = "#ff5c0c", interestTwoColor = "#ff5c0c",
			interestThreeColor = "#ff5c0c", videoCertificationColor = "#ff5c0c";  //散标与转让散标标识颜色
	private String nameType,nameTypeColor; //名称类别,颜色
	private int intentType; // 1为散标，2为转让

	//图片加载配置
	private DisplayImageOptions imageOptions;

	/**
	 * A new popup is built on every showInvestWindow call. The coupon loaders, onActivityResult
	 * and showRechargeDialog check isShowing on whichever popup was built last.
	 */
	PopupWindow investPopup;
	//加载更多 投资记录列表 的当前页码
	private int recordPage = 1;

	//投资人费用图片，用于查看大图
	ArrayList<ProjectPics> projectPicsList = new ArrayList<ProjectPics>();
	
	LinearLayout principalCouponLayout, plusCouponLayout; //本金券与加息券的点击布局
	CustomTextView accountBalanceText, noTransferText, timeCouponText; //账户余额，转让提示，现金券提示
	CustomTextView rechargeLink; //充值
	private CustomTextView principalCouponText, plusCouponText;   //本金券，加息券的显示文本
	

	/**
	 * Both flags start true, so setInvestInfo shows a ticket chosen earlier. onActivityResult sets
	 * a flag false when the picker returns 10001 and true again when a ticket is picked.
	 */
	private boolean principalCouponUsed = true; //是否使用本金券
	private boolean plusCouponUsed = true;      //是否使用加息券
	/**
	 * The invest button sends these as cashid and increaseid. An empty string is sent when no
	 * coupon of that kind is selected.
	 */
	private String principalTicketId, plusTicketId; //本金券和加息券的ID号
	private Ticket principalTicket, plusTicket;//选中的本金券和加息券
	/**
	 * Holds the last formatted earnings. setEstimatedEarningsText writes it for category 7
	 * scattered loans and for transfers, and showInvestWindow uses it for the popup's first
	 * earnings line.
	 */
	private String estimatedEarningsText; //预计收益的字符串

	/**
	 * Holds the last amount that parsed. A parse failure in afterTextChanged keeps the previous
	 * value, and both coupon pickers receive this value as the money extra.
	 */
	double investAmount = 0; //输入框输入的投资额
	String inputMoney = "";  //输入框输入金额的字符串
	/**
	 * beforeTextChanged takes this snapshot, and onTextChanged puts it back whenever the new text
	 * breaks an input rule.
	 */
	private String previousInput = "";
	RecharfgeDilog rechargeDialog; //充值提示Dialog

	RelativeLayout principalCouponRelay, plusCouponRelay; //本金券与加息券的布局
	private RelativeLayout investWindowLayout;

	private CustomTextView insufficientBalanceText; //余额不足提示 

	public static ScatteredInvestmentDetailsActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this, "ScatteredInvestmentDetailsActivity");
		setContentView(R.layout.activity_scattered_investment_details);	
		// The static instance points to the most recently created screen until it is destroyed.
		instance = this;
		// This call must come before initTitleBar and before any request. It reads intentType and
		// projectId from the intent, and the title, the visible layouts and the request parameters
		// all depend on them.
		initErrorDialog();     //初始化控件
		initTitleBar();        //标题栏
		initImageOptions();    //图片加载配置
		setupTabListener();    //注册RadioGroup   切换的事件

		// The two requests run without waiting for each other. The record load starts at page 1,
		// and recordPage moves forward only when a page comes back with entries.
		loadProjectInfo();      //散标投资详情
		loadInvestRecords(1);  //投资记录信息接口   
	}

	/**
	 * 获取项目详情、借款人信息和转让信息
	 */
	private void loadProjectInfo() {
		
		// setProjectInfo dismisses this dialog when the project is fully invested. Otherwise
		// updateCountdown dismisses it on the first countdown tick.
		LoadingDialogUtils.show(ScatteredInvestmentDetailsActivity.this, "加载中...",true);
		ParamMap params = new ParamMap();
		params.put("id", projectId);
		RequestData requestData = new RequestData("https://app.lending.example//product/productInfo",
				Request.Method.POST, params, ScatteredInvestmentDetailsActivity.this);
		startLoader(requestData, new ResultHandler(ScatteredInvestmentDetailsActivity.this) {
			// Network errors, error codes and busy responses do nothing here. Only a successful
			// response changes the activity's state.
			@Override
			public void getErrorCode(int code) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(JSONObject jsonObject) {
				// Each of the three sections may be missing. A missing section leaves its field as
				// it was, and setProjectInfo and showBorrowerInfo skip their work when their field
				// is null.
				JSONObject dataObject = jsonObject.optJSONObject("data");
				JSONObject projectJsonObject = dataObject.optJSONObject("projectInfo");
				JSONObject borrowerJsonObject = dataObject.optJSONObject("borrowerInfo");
				JSONObject transferJsonObject = dataObject.optJSONObject("transferInfo");

				if (projectJsonObject != null) {
					projectInfo = GsonUtils.fromJson(
							projectJsonObject.toString(), Project_Info.class);
				}
				if (borrowerJsonObject != null) {
					borrowerInfo = GsonUtils.fromJson(
							borrowerJsonObject.toString(), Borrower_Info.class);
				}
				if (transferJsonObject != null) {
					transferInfo = GsonUtils.fromJson(
							transferJsonObject.toString(), TransferInfo.class);
				}
                //对散标项目的相关布局填充数据与显示数据。
				setProjectInfo(projectInfo); //赋值项目详情信息。
				// Fills the borrower panel now that borrowerInfo is set. The tab listener calls it
				// again each time the project tab is checked.
				showBorrowerInfo();
			}

			@Override
			public void onServerBusy() {
			}
			
			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
			}
			
			@Override
			public void onErrorResponseDetail(String errorDetail) {
			}
		});
	}

	/**
	 * 分页加载投资记录
	 * @param currentPage：当前页码
	 */
	private void loadInvestRecords(final int currentPage) {
		ParamMap params = new ParamMap();
		// A page holds at most 8 records. currentPage comes from recordPage, so the next tap on
		// load more asks for the page after the last non-empty one.
		params.addParam("id", projectId).addParam("p", String.valueOf(currentPage))
				.addParam("limit", "8");
		RequestData requestData = new RequestData(
				"https://app.lending.example//product/investRecord", Request.Method.POST, params,
				ScatteredInvestmentDetailsActivity.this);
		startLoader(requestData, new ResultHandler(ScatteredInvestmentDetailsActivity.this) {

			@Override
			public void onResponse(JSONObject jsonObject) {
				JSONArray dataArray = jsonObject.optJSONArray("data"); //投资记录
				ArrayList<InvestInfo> list = (ArrayList<InvestInfo>) GsonUtils.fromJsonList(
						dataArray.toString(), InvestInfo.class);
				// An empty or unparsed page leaves recordPage unchanged, so the next load-more tap
				// asks for the same page again.
				if (list != null && list.size() > 0) {
					investRecords.addAll(list); //投资记录信息
					recordPage++;            //页码数量加1
					showInvestRecordList();  //投资记录列表的信息做数据填充
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void getErrorCode(int code) {
				// For code 3003 the load-more label shows the no-records text when page 1 was
				// requested, and the no-more text on any later page.
				if (3003 == code && loadMoreText != null) {
					if (1 == currentPage) {
						loadMoreText.setText("暂无出借记录");
					} else {
						loadMoreText.setText("没有更多了~");
					}
				}
			}

			@Override
			public void onServerBusy() {
			}
			
			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
			}

			@Override
			public void onErrorResponseDetail(String errorDetail) {
			}

		});
	}

	/**
	 * 填充散标项目的公共显示部分
	 * 
	 * @param projectInfo
	 *            项目信息
	 */
	private void setProjectInfo(Project_Info projectInfo) {
		if (projectInfo != null) {
			String name = projectInfo.getName();
			titleText.setText(name);
			String riskDesc = projectInfo.getRiskDesc();
			setGradeBackground(riskDesc);

			String thumb = projectInfo.getThumb();
			ImageLoader.getInstance().displayImage(thumb, personImage, imageOptions); //散标图片

			String investPercent = projectInfo.getInvestPercent(); //已投资
			if (!TextUtils.isEmpty(investPercent)) {
				// investPercent is read as a fraction. Moving the point two places right and
				// truncating gives a whole percent: "0.456" becomes 45.6 and then 45. "1" becomes
				// 100 and marks the project as full.
				int ratio = BigDecimal.valueOf(Double.valueOf(investPercent)).movePointRight(2).intValue();
				// A full project gets a disabled gray button and its countdown line is hidden. The
				// loading dialog is closed here because no countdown tick will run to close it.
				if (100 == ratio) {
					investButton.setEnabled(false);
					investButton.setBackground(getResources().getDrawable(R.drawable.button_gray));
					investButton.setText("已投满"); //已投满
					if (1 == intentType) { //散标
						sanMarkTimeText.setVisibility(View.GONE);
					} else if (2 == intentType) { //转让
						transferTimeText.setVisibility(View.GONE);
					}
					LoadingDialogUtils.dismiss();
				}else{
					if (1 == intentType) { 
						sanMarkTimeText.setVisibility(View.VISIBLE);
					} else if (2 == intentType) { //转让
						transferTimeText.setVisibility(View.VISIBLE);
					}
					// restTime is in whole seconds. For example, "90061" gives 90061000 ms; the
					// first tick one second later subtracts 1000 and shows 1 day 01:01:00.
					if(!TextUtils.isEmpty(projectInfo.getRestTime())) {
						long maxInvestPeriod= Long.valueOf(projectInfo.getRestTime());
						remainingMillis = maxInvestPeriod*1000 ;
						// The task first runs after 1000 ms and then every 1000 ms on the Timer's
						// own thread. It stops only when the handler sees zero or less, or when
						// onDestroy cancels the Timer.
						countdownTimer.schedule(countdownTask, 1000, 1000);
					}
				}
				progressBar.setProgress(ratio);
				progressRatioText.setText(ratio + "%");
			}
			String showFixedDesc = projectInfo.getShowFixedDesc();
			if (!TextUtils.isEmpty(showFixedDesc)) {
				// Splits the text at its first space. "12 months" puts "12" in the term view and "
				// months", with its leading space kept, in the description. The text needs at
				// least one space, because indexOf returns -1 without one and substring then
				// throws.
				String substring = showFixedDesc.substring(0,showFixedDesc.indexOf(" "));
				termInvestmentText.setText(substring);
				substring = showFixedDesc.substring(showFixedDesc.indexOf(" "),showFixedDesc.length());
				termDescriptionText.setText(substring);
			}
			revenueText.setText(projectInfo.getRevenue()); //年化值

			/**
			 * 获取项目类别，category为7时显示到期日期和还款补充说明
			 */
			String category = projectInfo.getCategory();
			
			// Scattered loans show the repayment method, the term and the total amount. Category
			// "7" uses the end date, the extended repayment note and the maxInvestPeriod text;
			// other categories show the deadline in months. Transfers show the remaining term and
			// the transfer amount instead.
			if (1 == intentType) { //散标
				sanMarkWayRepaymentText.setText("还款方式:"+projectInfo.getWay_repayment_desc());//还款方式
				if ("7".equals(category)) {
					projectEndDateText.setText("到期日期:"+projectInfo.getProject_end_date());
					wayRepaymentExtendText.setText(projectInfo.getWay_repayment_extend_desc());
					projectRestMonthText.setText("项目期限"+projectInfo.getMaxInvestPeriod());
				} else {
					projectRestMonthText.setText("项目期限"+projectInfo.getDeadline()+"个月");
				}
				totalMoneyText.setText("项目总额:"+CommonUtils.formatMoneyValue(projectInfo.getMoney())+"元");
			} else if (2 == intentType) { //转让
				transferWayRepaymentText.setText("还款方式:"+projectInfo.getWay_repayment_desc());//还款方式
				projectRestMonthText.setText("剩余期限"+projectInfo.getProjectRestMonth());
				transferAmountText.setText("转让金额:"+CommonUtils.formatMoneyValue(projectInfo.getMoney())+"元");
			}
		
			restMoneyText.setText("可投金额 " + projectInfo.getRestMoney() + "元");//显示可投金额
		     //有加息时拼接加息的百分比
			String increase = projectInfo.getIncrease();
			// increaseText follows the revenue view. A positive increase such as "1.5" shows as
			// "%+1.5%", and a zero, negative or empty value shows only "%".
			if(!TextUtils.isEmpty(increase)){
				double increase2 = Double.valueOf(increase);
				if (increase2 - 0.00 > 0) {
					increaseText.setText("%+" + projectInfo.getIncrease() + "%");
				}else{
					increaseText.setText("%");
				}
			}else{
				increaseText.setText("%");
			}
			
		}
	}

	/**
	 * 计算收益，精准的投资天数
	 * @param dayCnt:天数
	 *            
	 * @return 收益
	 */
	private Double calculateEstimatedEarnings(Double money, double revenue,
			int dayCnt,String closed_period) {
		Log.d("mimetix", "第setEstimatedEarnings预计收益 （只计算总收益就行）");
		
		// The tiered increase from getProjectIncrease is added only when money reaches min_money
		// and the project's closed_period reaches close_period. An empty tier field counts as 0,
		// so an empty tier qualifies but adds nothing. getProjectIncrease must not return null,
		// and closed_period must be numeric.
		if (projectInfo != null) {
			Double minMoneyValue = 0.00;
			Double increaseValue = 0.00;
			Double closePeriodValue = 0.00;

			Project_Info.ProjectIncrease projectIncrease = projectInfo.getProjectIncrease();
			String min_money = projectIncrease.getMinMoney();
			String increase = projectIncrease.getIncrease();
			String close_period = projectIncrease.getClose_period();
			if(!TextUtils.isEmpty(min_money)){
				minMoneyValue = Double.valueOf(min_money); //最小投资金额
			}
			
			if(!TextUtils.isEmpty(increase)){
				increaseValue= Double.valueOf(increase); //加息
			}
			
			if(!TextUtils.isEmpty(close_period)){
				closePeriodValue= Double.valueOf(close_period); //封闭期
			}
			if(money-minMoneyValue>=0&&Double.valueOf(closed_period)- closePeriodValue>=0){
				revenue = revenue + increaseValue;   // 满足最小投资金额和封闭期时加息
			}
		}
	
		// Rates are yearly percents. Ways "1" and "3" prorate over 365 days: 10000 at 9 for 90
		// days gives 10000*90*9/365/100 = 221.917. Way "5" divides by 12 instead and treats the
		// count as months, so 10000 at 9 for 3 gives 225. Any other way, an empty way, or an
		// intentType other than 1 or 2 returns 0.
		if (!TextUtils.isEmpty(wayRepayment)) {
			if ("1".equals(wayRepayment)) {
				return money * dayCnt * revenue / 365 / 100;
			} else if ("5".equals(wayRepayment)) {
				Double interestArray = 0.00;
				if(1 == intentType){
					return money * dayCnt * revenue / 12 / 100;
				}else if(2 == intentType){
					return money * dayCnt * revenue / 12 / 100;
				}
			} else if ("3".equals(wayRepayment)) {
				Double interestArray = 0.00;
				if(1 == intentType){
					return money * revenue * dayCnt / 365 / 100;
				}else if(2 == intentType){
					return money * revenue * dayCnt / 365 / 100;
				}
			}
		}

		return 0.0;
	}

	/**
	 * 自动选择加息券和本金券
	 * @param investAmount
	 * 在已排序的券列表中取满足投资金额的第1张
	 */
	private void selectTicketsForAmount(double investAmount) {
		// The expiry hint is hidden first. It reappears only when a cash ticket is actually chosen
		// below.
		timeCouponText.setVisibility(View.GONE);
		Log.d("mimetix", "第setTicket自动选择加息券和本金券");
		// With no amount, each coupon button shows the user's coupon count from investUserInfo, so
		// investUserInfo must already be loaded. An empty list instead gives a disabled "no usable
		// coupon" state.
		if (0 == investAmount) {
			principalCouponText.setTextColor(getResources().getColor(R.color.white));
			plusCouponText.setTextColor(getResources().getColor(R.color.white));
			if(cashCoupons!=null&&cashCoupons.size()==0){
				principalCouponLayout.setBackground(getResources().getDrawable(
						R.drawable.btn_no_use_investment));
				principalCouponLayout.setEnabled(false);
				principalCouponText.setText("无可用券");
			}else{
				principalCouponLayout.setEnabled(true);
				principalCouponLayout.setBackground(getResources().getDrawable(
						R.drawable.btn_investment));
				principalCouponText.setText(investUserInfo.getCashCoupon());
			}
			
			if(increaseCoupons!=null&&increaseCoupons.size()==0){
				plusCouponLayout.setBackground(getResources().getDrawable(
						R.drawable.btn_no_use_investment));
				plusCouponLayout.setEnabled(false);
				plusCouponText.setText("无可用券");
			}else{
				plusCouponLayout.setEnabled(true);
				plusCouponLayout.setBackground(getResources().getDrawable(
						R.drawable.btn_investment));
				plusCouponText.setText(investUserInfo.getIncreaseCoupon());
			}
		}else{
			// Tickets are checked in sorted order, and the first one whose minmoney is at or below
			// the amount is chosen. Each ticket checked before it that fails resets the button to
			// the disabled state, so when none match, the last reset stays. For example, an amount
			// of 300 with minimums 500 then 100 first clears the button, then selects the 100
			// ticket.
			if (cashCoupons != null && cashCoupons.size() > 0) {
				
				for (Ticket ticket : cashCoupons) {
					double minInvest = ticket.getMinmoney();
					if (investAmount - minInvest >= 0) {
						principalCouponLayout.setEnabled(true);
						principalTicketId = ticket.getUsercouponid();
						principalCouponLayout.setBackground(getResources().getDrawable(
								R.drawable.btn_investment));
						principalCouponText.setTextColor(getResources().getColor(R.color.white));
						principalCouponText.setText(" " + ticket.getPar() + "元现金券");
						timeCouponText.setVisibility(View.VISIBLE);
						break;
						
					}else {
						principalTicketId = "";
						principalCouponLayout.setBackground(getResources().getDrawable(
								R.drawable.ticket_select_bg));
						principalCouponText.setTextColor(getResources().getColor(R.color.app_red));
						principalCouponText.setText("无可用券");
						principalCouponLayout.setEnabled(false);
					}
				}
			}else{
				principalCouponLayout.setBackground(getResources().getDrawable(
						R.drawable.ticket_select_bg));
				principalCouponText.setTextColor(getResources().getColor(R.color.app_red));
				principalCouponText.setText("无可用券");
				principalCouponLayout.setEnabled(false);
			}
			
			// Interest tickets use the same first-match rule as cash tickets, except that no
			// expiry hint is shown.
			if (increaseCoupons != null && increaseCoupons.size() > 0) {
				
				for (Ticket ticket : increaseCoupons) {
					double minInvest = ticket.getMinmoney();
					if (investAmount - minInvest >= 0) {
						plusCouponLayout.setEnabled(true);
						plusTicketId = ticket.getUsercouponid();
						plusCouponLayout.setBackground(getResources().getDrawable(
								R.drawable.btn_investment));
						plusCouponText.setTextColor(getResources().getColor(R.color.white));
						plusCouponText.setText(" " + ticket.getIncrease() + "%" + "加息券");
						break;
					}else{
						plusTicketId = "";
						plusCouponLayout.setBackground(getResources().getDrawable(
								R.drawable.ticket_select_bg));
						plusCouponText.setTextColor(getResources().getColor(R.color.app_red));
						plusCouponText.setText("无可用券");
						plusCouponLayout.setEnabled(false);
					}
				}
			}else{
				plusCouponLayout.setBackground(getResources().getDrawable(
						R.drawable.ticket_select_bg));
				plusCouponText.setTextColor(getResources().getColor(R.color.app_red));
				plusCouponText.setText("无可用券");
				plusCouponLayout.setEnabled(false);
			}
			
			
		}
		
	}

	/**
	 * The timer thread writes this value and the main thread reads it through uiHandler. Each tick
	 * subtracts 1000 before posting.
	 */
	private long remainingMillis;
	/**
	 * Set after the first countdown render, so the loading dialog is dismissed only once.
	 */
	private boolean countdownShown;
    
	Timer countdownTimer = new Timer();
    TimerTask countdownTask =new TimerTask() {  
        @Override  
        public void run() {   
            remainingMillis = remainingMillis -1000;
            // Posting message 1 moves the view update onto the main thread, because TimerTask.run
            // executes on the Timer's background thread.
            Message message = new Message();
            message.what = 1; 
            uiHandler.sendMessage(message); 
        }  
    };  
    final Handler uiHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) { 
            case 1:  
            	updateCountdown(remainingMillis);
            	// Cancelling the Timer ends all further ticks. The final render already showed
            	// zero, because updateCountdown raises negative values to 0.
            	if(remainingMillis<=0){
            		countdownTimer.cancel();
            	}
                break;
            default:  
                break;  
            }  
        }  
    };
    
	/**
	 * 显示剩余倒计时的时间
	 */
	private void updateCountdown(long milliSeconds) {
		// Negative remainders are raised to 0, so the display stops at 0 days 00:00:00.
		if(0>milliSeconds){
			milliSeconds=0;
		}
		// Days have no upper limit. Hours, minutes and seconds come from the remainder under each
		// larger unit and are padded to two digits, e.g. 3660000 ms shows as 0 days 01 h 01 m 00
		// s.
		long day=milliSeconds/(24*60*60*1000);
		long hour=(milliSeconds%(24*60*60*1000))/(60*60*1000);
		long minute=(milliSeconds%(60*60*1000))/(60*1000);
		long second=(milliSeconds%(60*1000))/1000;
		
		// Only the line for the current intentType is updated. The numbers are red spans placed
		// between dark label spans.
		if(1 == intentType){
			sanMarkTimeText.setText(Html.fromHtml("<font color='#2d2d2d'>剩余时间: </font>"+"<font color='#e94c3d'>"+day+"</font><font color='#2d2d2d'> 天 </font>"+
					"<font color='#e94c3d'>"+String.format("%02d",hour)+"</font>"+"<font color='#2d2d2d'> 时 </font>"+
					"<font color='#e94c3d'>"+String.format("%02d",minute)+"</font>"+"<font color='#2d2d2d'> 分 </font>"+
					"<font color='#e94c3d'>"+String.format("%02d",second)+"</font>"+"<font color='#2d2d2d'> 秒</font>"));
		}else if(2 == intentType){
			transferTimeText.setText(Html.fromHtml("<font color='#2d2d2d'>剩余时间: </font>"+"<font color='#e94c3d'>"+day+"</font><font color='#2d2d2d'> 天 </font>"+
					"<font color='#e94c3d'>"+String.format("%02d",hour)+"</font>"+"<font color='#2d2d2d'> 时 </font>"+
					"<font color='#e94c3d'>"+String.format("%02d",minute)+"</font>"+"<font color='#2d2d2d'> 分 </font>"+
					"<font color='#e94c3d'>"+String.format("%02d",second)+"</font>"+"<font color='#2d2d2d'> 秒</font>"));
		}
		if (!countdownShown) {
			countdownShown = true;
			LoadingDialogUtils.dismiss();
		}
	}

	/**
	 * 设置投资弹窗中的账户余额和优惠券状态，用户信息为空时重新获取
	 * @param investInfo 投资用户信息
	 */
	private void setInvestInfo(InvestUserInfo investInfo) {
		Log.d("mimetix", "第setInvestInfo设置历史输入");
		// With no user info yet, this fetches it and returns. The fetch's response can call
		// showInvestWindow, which calls this method again with the loaded info.
		if (investInfo == null) {
			loadUserInfo();
			return;
		}
		if (principalCouponText != null) {
			principalCouponText.setText(investInfo.getCashCoupon()); //显示相关的数量
		}
		if (plusCouponText != null) {
			plusCouponText.setText(investInfo.getIncreaseCoupon()); //显示相关的数量
		}
		if (accountBalanceText != null) {
			accountBalanceText.setText("账户余额:" + investInfo.getAvailable() + " 元");//显示账户余额
		}
        //获取是否可用
		String cashJudgeFlag = investInfo.getCashFlag();
		String increase_judge_flag = investInfo.getIncreaseFlag();
		//是否显示本金券，变成可用或不可用状态
		if (TextUtils.isEmpty(cashJudgeFlag) || "0".equals(cashJudgeFlag)) {
			if (principalCouponLayout != null) {
				principalCouponLayout.setBackground(getResources().getDrawable(
						R.drawable.btn_no_use_investment));
				principalCouponLayout.setEnabled(false);
			}
		} else {
			principalCouponLayout.setBackground(getResources().getDrawable(
					R.drawable.btn_investment));
			if (principalTicket != null) {
				if (!principalCouponUsed) {
					principalCouponText.setText("不使用");
				} else { //本金券显示
					principalTicketId = principalTicket.getUsercouponid();
					principalCouponText.setText(" " + principalTicket.getPar() + "元现金券");
				}
			}
			// The list is fetched only while it is still empty; invest() empties it after an order.
			loadCashCoupons();
		}
		
		//加息券可用和不可用显示
		if (TextUtils.isEmpty(increase_judge_flag) || "0".equals(increase_judge_flag)) {
			if (plusCouponLayout != null) {
				plusCouponLayout.setBackground(getResources().getDrawable(
						R.drawable.btn_no_use_investment));
				plusCouponLayout.setEnabled(false);
			}
		} else {
			plusCouponLayout.setBackground(getResources().getDrawable(
					R.drawable.btn_investment));
			if (plusTicket != null) {
				if (!plusCouponUsed) {
					plusCouponText.setText("不使用");
				} else {
					plusTicketId = plusTicket.getUsercouponid();
					plusCouponText.setText(" " + plusTicket.getIncrease() + "%" + "加息券");
				}
			}
			loadIncreaseCoupons();
		}
		
	}

	
/**
 * 根据风险等级显示评级图标
 * @param comment
 */
	private void setGradeBackground(String comment) {
		// 评级风险图标显示
		if (!TextUtils.isEmpty(comment)) {
			// Only grades A to E change the icon. Any other value leaves the previous background
			// in place.
			if ("A".equals(comment)) {
				gradeImage.setBackground(getResources().getDrawable(
						R.mipmap.grade_a));
			} else if ("B".equals(comment)) {
				gradeImage.setBackground(getResources().getDrawable(
						R.mipmap.grade_b));
			} else if ("C".equals(comment)) {
				gradeImage.setBackground(getResources().getDrawable(
						R.mipmap.grade_c));
			} else if ("D".equals(comment)) {
				gradeImage.setBackground(getResources().getDrawable(
						R.mipmap.grade_d));
			} else if ("E".equals(comment)) {
				gradeImage.setBackground(getResources().getDrawable(
						R.mipmap.grade_e));
			}
		}
	}

    /**
     * 显示预计收益
     * @param money ：出借金额
     * @param textView ：显示收益的控件
     */
	private void setEstimatedEarningsText(Double money, TextView textView) {
		Log.d("mimetix", "第setTv_estimated_earnings预计收益的显示");
		//不能正常计算的值给0
		Double revenueValue = 0.00;
		Double increaseValue = 0.00;

		if (projectInfo != null) {
			if(!TextUtils.isEmpty(projectInfo.getRevenue())){
				revenueValue = Double.valueOf(projectInfo.getRevenue());
			}else{
				revenueValue = 0.00;
			}

			if(!TextUtils.isEmpty(projectInfo.getIncrease())){
				increaseValue = Double.valueOf(projectInfo.getIncrease()); 
			}else{
				increaseValue = 0.00;
			}
			
			
			// The rate passed on is the base revenue plus the project's flat increase;
			// calculateEstimatedEarnings may add the tiered increase on top. Nothing is written
			// when projectInfo is null.
			Double revenueProfit = revenueValue + increaseValue;
			Double earnings = calculateEstimatedEarnings(money, revenueProfit, projectInfo.getInvestDays(),projectInfo.getClosed_period());
			// RoundingMode.DOWN truncates toward zero, so 221.917 shows as 221.91, not 221.92.
			DecimalFormat df = new DecimalFormat("0.00");
			df.setRoundingMode(RoundingMode.DOWN); 

			if(1 == intentType){
				if(projectInfo != null){
					// Only category 7 scattered loans and transfers store the text in
					// estimatedEarningsText. Other scattered loans leave the stored value as it
					// was.
					if ("7".equals(projectInfo.getCategory())) {
						estimatedEarningsText = df.format(earnings);
						textView.setText("出借满"+projectInfo.getMaxInvestPeriod()+"预计收益:" + df.format(earnings) + "元");
					}else{
						textView.setText("出借满"+projectInfo.getDeadline()+"个月预计收益:" + df.format(earnings) + "元");
					}
				}else{
					textView.setText("预计收益:" + df.format(earnings) + "元");
				}
				
			}else if(2 == intentType){
				estimatedEarningsText = df.format(earnings);
				textView.setText("出借满"+projectInfo.getProjectRestMonth()+"预计收益:" + estimatedEarningsText + "元");
			
			}
		}
	}
	/**
	 * 根据投资状态填充默认的出借金额
	 * @param investStatus：投资状态
	 * @param moneyEdittext:输入的金额
	 * @param restMoneyNum：项目剩余可投金额
	 * @param availableNum：账户剩余余额
	 * @param earningLayout 预计收益
	 * @param tvInsufficientBalance 余额不足提示
	 */
	private void initInvestMoney(String investStatus,
			EditText moneyEdittext, String restMoneyNum, String availableNum, CustomTextView earningLayout, CustomTextView tvInsufficientBalance) {
		tvInsufficientBalance.setVisibility(View.GONE);
		noTransferText.setVisibility(View.GONE);
		moneyEdittext.setEnabled(true);
		Log.d("mimetix", "第initInvestMoney可投金额可用余额");
		// Status "1" fills in the project's remaining amount and "2" the account balance. "3" and
		// "4" fill in the remaining amount, show the no-transfer hint and lock the field. "5"
		// locks it and shows the low-balance hint, and "6" only locks it. Any other status leaves
		// the field empty. The chosen amount must parse as a double.
		if("1".equals(investStatus)){
			moneyEdittext.setText(restMoneyNum);
			setEstimatedEarningsText(Double.valueOf(restMoneyNum),earningLayout);
			
		}else if("2".equals(investStatus)){
			moneyEdittext.setText(availableNum);
			setEstimatedEarningsText(Double.valueOf(availableNum),earningLayout);
			
		}else if("3".equals(investStatus)){
			moneyEdittext.setText(restMoneyNum);
			setEstimatedEarningsText(Double.valueOf(restMoneyNum),earningLayout);
			noTransferText.setVisibility(View.VISIBLE);
			moneyEdittext.setEnabled(false);
			
		}else if("4".equals(investStatus)){
			moneyEdittext.setText(restMoneyNum);
			setEstimatedEarningsText(Double.valueOf(restMoneyNum),earningLayout);
			noTransferText.setVisibility(View.VISIBLE);
			moneyEdittext.setEnabled(false);
			
		}else if("5".equals(investStatus)){
			tvInsufficientBalance.setVisibility(View.VISIBLE);
			moneyEdittext.setText(restMoneyNum);
			setEstimatedEarningsText(Double.valueOf(restMoneyNum),earningLayout);
			moneyEdittext.setEnabled(false);
			
		}else if("6".equals(investStatus)){
			moneyEdittext.setText(restMoneyNum);
			setEstimatedEarningsText(Double.valueOf(restMoneyNum),earningLayout);
			moneyEdittext.setEnabled(false);	
		}
		// Moves the cursor after the filled-in text, so further typing appends to it.
		CharSequence text = moneyEdittext.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * 用户投资
	 * 
	 * @param projectid 项目ID
	 * @param money 投资金额
	 * @param cashIndex 本金券
	 * @param increaseIndex 加息券
	 */
	private void invest(String projectid, String money, String cashIndex,
			String increaseIndex) {
		LoadingDialogUtils.showWithText(ScatteredInvestmentDetailsActivity.this, "正在加载中");
		ParamMap paramMap = new ParamMap();
			paramMap.addParam("projectid", projectid).addParam("money", money)
			.addParam("increaseid", increaseIndex).addParam("cashid", cashIndex);
		RequestData requestData = new RequestData(
				"https://app.lending.example//product/invest", Request.Method.POST, paramMap,
				ScatteredInvestmentDetailsActivity.this);
		startLoader(requestData, new ResultHandler(ScatteredInvestmentDetailsActivity.this) {
			@Override
			public void onResponse(JSONObject jsonObject) {
				LoadingDialogUtils.dismiss();
				ProductInvestResultInfo paymentResult = GsonUtils
						.fromJson(jsonObject.toString(),
								ProductInvestResultInfo.class);
				// Success is judged only by a returned href. The popup is closed and every coupon
				// list, ticket and id is reset, so the next popup refetches its lists and starts
				// with no selected ids. The href then opens in a web view.
				if(paymentResult!=null && paymentResult.getData()!=null && paymentResult.getData().getHref()!=null){
					String href = paymentResult.getData().getHref();
					investPopup.dismiss();
					cashCoupons = new ArrayList<Ticket>();
					increaseCoupons = new ArrayList<Ticket>();
					principalTicket = null;
					plusTicket = null;
					principalTicketId = "";
					plusTicketId = "";
					openWebView(href);
					}else{
						showToastMessage("出借失败，请重试~");
					}
				
			}
			
			@Override
			public void onErrorResponseDetail(String errorDetail) {
				super.onErrorResponseDetail(errorDetail);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToastResId(R.string.net_work_unnormal);
			}
			
			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
				// Dismissed again when the request finishes, so failure paths also close the
				// loading dialog.
				LoadingDialogUtils.dismiss();
			};

			@Override
			public void getErrorCode(int code) {
				// Failures reach the user in two ways: codes with a fixed message go through
				// showInvestErrorToast, and errors that carry a message show the server's text.
				showInvestErrorToast(code);
			}
			
			@SuppressLint("DefaultLocale")
			@Override
			public void getErrorCodeAndMessage(int errorCode,
					JSONObject jsonObject, String message) {
				showToastMessage(message);
			}

			@Override
			public void onServerBusy() {
				showShortToastResId(R.string.server_busy);
			}
		});
	}

	/**
	 * 根据错误码提示出借失败的原因
	 */
	private void showInvestErrorToast(int errorCode) {
		// A code with no mapping leaves the message empty, so the toast is built with empty text.
		String message = "";
		if (2120 == errorCode) {
			message = "出借金额必须是整数";
		} else if (2121 == errorCode) {
			message = "出借金额必须为递增金额的整数倍";
		} else if (2414 == errorCode) {
			message = "出借不满足优惠券使用条件";
		} else if (2415 == errorCode) {
			message = "该券已经过期";
		} else if (2416 == errorCode) {
			message = "您出借的金额不满足优惠券的最小出借额！";
		} else if (2417 == errorCode) {
			message = "您出借的产品期限不满足优惠券的最小期限";
		} else if (2418 == errorCode) {
			message = "您出借的产品类型不满足优惠券使用条件";
		} else if (2423 == errorCode) {
			message = "出借后产品的剩余金额必须大于等于150或者为0元";
		} else if (2324 == errorCode) {
			message = "出借金额必须>=150,且为0.01的整数倍";
		}
		Toast toast = ToastUtils.makeToast(this, message, 500);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		// Any open popup is closed and user info is reloaded. The reload then opens the popup or
		// an account dialog, depending on the account state.
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		if (investPopup != null && investPopup.isShowing())
			investPopup.dismiss();
		loadUserInfo();
	}

	private void returnToMain() {
		Intent intent = new Intent();
		// The back key and the title bar's left icon both end here. Leaving therefore always opens
		// MainActivity with selection 1, not the previous screen, and then finishes this one.
		intent.putExtra("selection", 1);
		intent.setClass(ScatteredInvestmentDetailsActivity.this,
				MainActivity.class);
		startActivity(intent);
		finishWithAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToMain();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 投资、加载更多投资记录、查看协议
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_investment:
			// Logged-out users go to login, with this screen's name passed as intentType.
			// Logged-in users trigger loadUserInfo, whose response chooses between the popup and a
			// dialog.
			if (!isLoggedIn()) {
				Bundle bundle = new Bundle();
				bundle.putString("intentType",
						"ScatteredInvestmentDetailsActivity");
				openActivityWithBundle(LoginActivity.class, bundle);
			}else{
				loadUserInfo();
			}
			break;
		case R.id.tv_load_more:
			// recordPage already points one past the last non-empty page.
			loadInvestRecords(recordPage);
			break;
		case R.id.tv_product_agreement:
			// Needs borrowerInfo, so a tap before the project details arrive does nothing.
			if(borrowerInfo!=null){
				Intent intent = new Intent(ScatteredInvestmentDetailsActivity.this,APPWebviewActivity.class);
				intent.putExtra("url", borrowerInfo.emptyProtocolUrl); 
				startActivityWithTransition(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops its thread from posting further ticks after the screen is
		// gone.
		countdownTimer.cancel();
		// A newer instance may already have replaced the static reference. Clearing it only when
		// it still points here keeps it on that newer screen.
		if (instance == this) {
			instance = null;
		}
	}

	//读取参数并初始化页面控件
	private void initErrorDialog() {
		// The intent values must be read first. intentType then decides which info layout,
		// start-amount text and agreement label appear below.
		saveIntentParams();
		saveParamsToPreferences();
		
		typeRadioGroup = (RadioGroup) findViewById(R.id.rdg_select_type);
		projectInfoRadio = (RadioButton) findViewById(R.id.rbt_project_info);
		recordInfoRadio = (RadioButton) findViewById(R.id.rbt_record_info);

		progressBar = (ProgressBar) findViewById(R.id.progressbar_investment);
		personImage = (ImageView) findViewById(R.id.img_person);
		gradeImage = (ImageView) findViewById(R.id.img_grade);
		moreInfoCheck = (CheckBox) findViewById(R.id.chk_more_info);
		moreInfoCheck2 = (CheckBox) findViewById(R.id.chk_more_info2);
		moreInfoCheck3 = (CheckBox) findViewById(R.id.chk_more_info3);
		// Each checkbox switches its text between 3 lines and effectively unlimited lines (1000).
		moreInfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				if (isChecked) {
					borrowDescriptionText.setMaxLines(1000);
				} else {
					borrowDescriptionText.setMaxLines(3);
				}
			}
		});

		moreInfoCheck2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						VdsAgent.onCheckedChanged(this, buttonView, isChecked);
						if (isChecked) {
							repaymentResourceText.setMaxLines(1000);
						} else {
							repaymentResourceText.setMaxLines(3);
						}
					}
				});

		moreInfoCheck3
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						VdsAgent.onCheckedChanged(this, buttonView, isChecked);
						if (isChecked) {
							opinionResourceText.setMaxLines(1000);
						} else {
							opinionResourceText.setMaxLines(3);
						}
					}
				});
		titleText = (CustomTextView) findViewById(R.id.tv_title);
		nameText = (CustomTextView) findViewById(R.id.tv_name);
		
		sanMarkTimeText = (CustomTextView) findViewById(R.id.tv_san_mark_time);
		sanMarkWayRepaymentText = (CustomTextView) findViewById(R.id.tv_san_mark_way_repayment);
		transferTimeText = (CustomTextView) findViewById(R.id.tv_transfer_time);
		transferWayRepaymentText = (CustomTextView) findViewById(R.id.tv_transfer_way_repayment);
		projectRestMonthText = (CustomTextView) findViewById(R.id.tv_project_rest_month);
		
		addressText = (CustomTextView) findViewById(R.id.tv_address);
		workCategoryText = (CustomTextView) findViewById(R.id.tv_work_categroy);
		annualIncomeText = (CustomTextView) findViewById(R.id.tv_annual_income);
		progressRatioText = (CustomTextView) findViewById(R.id.tv_progressbar_ratio);
		borrowDescriptionText = (CustomTextView) findViewById(R.id.tv_borrowing_description);
		termInvestmentText = (CustomTextView) findViewById(R.id.tv_term_investment);
		termDescriptionText = (CustomTextView) findViewById(R.id.tv_term_description); //描述
		revenueText = (CustomTextView) findViewById(R.id.tv_revenue);
		increaseText = (CustomTextView) findViewById(R.id.tv_increase);
		restMoneyText = (CustomTextView) findViewById(R.id.tv_restMoney);
		repaymentResourceText = (CustomTextView) findViewById(R.id.tv_repayment_resource);
		investigationTimeText = (CustomTextView) findViewById(R.id.tv_investigation_time);
		examineTimeText = (CustomTextView) findViewById(R.id.tv_examine_time);
		firstExamineTimeText = (CustomTextView) findViewById(R.id.tv_first_examine_time);
		reviewExamineTimeText = (CustomTextView) findViewById(R.id.tv_review_examine_time);
		loadMoreText = (CustomTextView) findViewById(R.id.tv_load_more);
		transferAmountText = (CustomTextView) findViewById(R.id.tv_transfer_amount);
		projectDurationText = (CustomTextView) findViewById(R.id.tv_project_duration);
		transferUsersText = (CustomTextView) findViewById(R.id.tv_transfer_users);
		interestOneText = (BorderTextView) findViewById(R.id.tv_interest_one);
		interestTwoText = (BorderTextView) findViewById(R.id.tv_interest_two);
		interestThreeText = (BorderTextView) findViewById(R.id.tv_interest_three);
		videoCertificationText = (BorderTextView) findViewById(R.id.tv_video_certification);
		
		totalMoneyText = (CustomTextView) findViewById(R.id.tv_project_total_money); //总金额
		jxStateText = (CustomTextView) findViewById(R.id.tv_jx_state);
		projectEndDateText = (CustomTextView) findViewById(R.id.tv_project_end_date); //项目到期日期
		wayRepaymentExtendText = (CustomTextView) findViewById(R.id.tv_way_repayment_extend_desc);//还款方式补充说明
		loadMoreText.setOnClickListener(this);//加载投资记录

		investButton = (Button) findViewById(R.id.btn_investment);
		userInfoGrid = (GridView) findViewById(R.id.grid_user_info);
		investButton.setOnClickListener(this);
		borrowerInfoLayout = (LinearLayout) findViewById(R.id.view_borrower_information);
		investRecordLayout = (LinearLayout) findViewById(R.id.view_investment_record_list);
		repaymentResourceLayout = (LinearLayout) findViewById(R.id.linear_repayment_resource);
		windControlLayout = (LinearLayout) findViewById(R.id.linear_wind_control);
		sanMarkInfoLayout = (LinearLayout)findViewById(R.id.layout_san_mark_info);
		transferMarkInfoLayout = (LinearLayout)findViewById(R.id.layout_transfer_mark_info); //转让的标签
		borrowerPersonLayout = (LinearLayout) findViewById(R.id.linear_jkrxx); //个人信息
		investRecordListView = (MyListView) findViewById(R.id.lv_investment_record); //投资记录列表
		headLayout = (LinearLayout) findViewById(R.id.linear_head);
		// The header takes focus at start, so no other focusable view holds it when the page
		// opens.
		headLayout.setFocusable(true);
		headLayout.setFocusableInTouchMode(true);
		headLayout.requestFocus();
		
		//协议书
		agreementText = findView(R.id.tv_product_agreement);
	 
		agreementText.setOnClickListener(this);

		
		//个人风控信息
		workNumberText = findView(R.id.tv_work_number); //证件号
		overdueMoneyText = findView(R.id.tv_overdue_moeny);//逾期金额
		
        overdueNumberText = findView(R.id.tv_overdue_number);//逾期次数
        investmentResourceText = findView(R.id.tv_Investment_resource);//投资来源
        opinionResourceText = findView(R.id.tv_Opinion_resource); //审核意见
    
        overdueLayout = findView(R.id.liear_overdue);
        
        //投资人费用
        investmentFeeText = findView(R.id.tv_Investment_fee);
        investmentFeeDescText = findView(R.id.tv_Investment_feeshuo);
        tileImage = findView(R.id.activity_im_totile);
        investmentFeeLayout = findView(R.id.linear_Investment_fee);
    
        gradeTagText = findView(R.id.activity_tv_xing);
        if(1 == intentType){
        	sanMarkInfoLayout.setVisibility(View.VISIBLE);
        	transferMarkInfoLayout.setVisibility(View.GONE);
        	jxStateText.setText("100元起投，当天计息");
        	agreementText.setText("网络借款协议模板");
        }else if(2 == intentType){
        	sanMarkInfoLayout.setVisibility(View.GONE);
        	transferMarkInfoLayout.setVisibility(View.VISIBLE);
        	jxStateText.setText("150元起投，当天计息");
        	agreementText.setText("网络借款转让协议模板");
        }
        
		// A tag appears only when its text extra is present. Its color is applied only when its
		// color extra is present, and that extra must be a color string Color.parseColor accepts.
		if (!TextUtils.isEmpty(interestOne)) {
			interestOneText.setVisibility(View.VISIBLE);
			interestOneText.setText(interestOne); //标签
			if (!TextUtils.isEmpty(interestOneColor))
				interestOneText.setTextColor(Color.parseColor(interestOneColor)); //标签颜色
		}
	    
		if (!TextUtils.isEmpty(interestTwo)) {
			interestTwoText.setVisibility(View.VISIBLE);
			interestTwoText.setText(interestTwo); //标签
			if (!TextUtils.isEmpty(interestTwoColor))
				interestTwoText.setTextColor(Color.parseColor(interestTwoColor)); //颜色

		}
		if (!TextUtils.isEmpty(interestThree)) {
			interestThreeText.setVisibility(View.VISIBLE);
			interestThreeText.setText(interestThree); //标签
			if (!TextUtils.isEmpty(interestThreeColor))
				interestThreeText.setTextColor(Color.parseColor(interestThreeColor)); //颜色

		}
		if (!TextUtils.isEmpty(videoCertification)) {
			videoCertificationText.setVisibility(View.VISIBLE);
			videoCertificationText.setText(videoCertification); //视频认证

			if (!TextUtils.isEmpty(videoCertificationColor))
				videoCertificationText.setTextColor(Color
						.parseColor(videoCertificationColor)); //视频认证颜色
		}
        //统计按钮点击事件
		trackButtons(); 
		
		// The tag's background must be a GradientDrawable, and nameTypeColor must parse whenever
		// nameType is not empty.
		if (!TextUtils.isEmpty(nameType)){
			GradientDrawable gradientDrawable= (GradientDrawable) gradeTagText.getBackground();		 
			gradientDrawable.setColor(Color.parseColor(nameTypeColor));
			gradeTagText.setText(nameType);
		}
	}
    
	/**
	 * 从intent中读取参数
	 */
	private void saveIntentParams() {
		projectId = getIntent().getStringExtra("id"); //获取id
		wayRepayment = getIntent().getStringExtra("way_repayment");
		// Defaults to 1, the scattered-loan layout, when the extra is missing.
		intentType = getIntent().getIntExtra("intentType", 1); 
		interestOne = getIntent().getStringExtra("interest_one");
		interestTwo = getIntent().getStringExtra("interest_two");
		interestThree = getIntent().getStringExtra("interest_three");
		videoCertification = getIntent().getStringExtra("video_certification");
		interestOneColor = getIntent().getStringExtra("interest_one_color");
		interestTwoColor = getIntent().getStringExtra("interest_two_color");
		interestThreeColor = getIntent().getStringExtra("interest_three_color");
		videoCertificationColor = getIntent().getStringExtra("video_certification_color");
		nameTypeColor = getIntent().getStringExtra("nameTypeColor");
		nameType = getIntent().getStringExtra("nameType");
	}

	/**
	 * 把读取到的参数保存到本地
	 */
	private void saveParamsToPreferences() {
		// Each intent value is written under its own key with a separate getInstance call.
		AppPreferences.getInstance(this).putString("id", projectId);
		AppPreferences.getInstance(this).putString("way_repayment", wayRepayment);
		AppPreferences.getInstance(this).putInt("intent_type", intentType);
		AppPreferences.getInstance(this).putString("interest_one", interestOne);
		AppPreferences.getInstance(this).putString("interest_two", interestTwo);
		AppPreferences.getInstance(this).putString("interest_three", interestThree);
		AppPreferences.getInstance(this).putString("video_certification", videoCertification);
		AppPreferences.getInstance(this).putString("interest_one_color", interestOneColor);
		AppPreferences.getInstance(this).putString("interest_two_color", interestTwoColor);
		AppPreferences.getInstance(this).putString("interest_three_color", interestThreeColor);
		AppPreferences.getInstance(this).putString("video_certification_color", videoCertificationColor);
	}

	private void initTitleBar() {
		String title = "";
		// Any intentType other than 1 or 2 leaves the title empty.
		if(1 == intentType){
			title = "散标详情";
		}else if(2 == intentType){
			title = "转让详情";
		}
		titleBar = new TitleBar(this).setTitleName(title)
				.setLeftIconClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						returnToMain();
					}
				});
	}

	private void setupTabListener() { //切换事件
		typeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						VdsAgent.onCheckedChanged(this, group, checkedId);
						// Switching tabs swaps the highlight colors and the visible panel, then
						// refills that panel from the cached data without a new request.
						if (projectInfoRadio.getId() == checkedId) {
							projectInfoRadio.setTextColor(getResources()
									.getColor(R.color.white));
							recordInfoRadio.setTextColor(getResources()
									.getColor(R.color.mains_red));
							borrowerInfoLayout.setVisibility(View.VISIBLE); //可见借款人信息布局

							investRecordLayout.setVisibility(View.GONE);
							showBorrowerInfo();
						} else if (recordInfoRadio.getId() == checkedId) {
							projectInfoRadio.setTextColor(getResources()
									.getColor(R.color.mains_red));
							recordInfoRadio.setTextColor(getResources()
									.getColor(R.color.white));

							borrowerInfoLayout.setVisibility(View.GONE);
				
							investRecordLayout.setVisibility(View.VISIBLE); 
							showInvestRecordList(); //显示投资记录
						}
					}
				});
	}

	/**
	 * 填充投资记录列表
	 */
	private void showInvestRecordList() {
		// A new adapter is built over the whole list on every call, so appended pages appear
		// without extra bookkeeping.
		if (investRecords == null)
			return;
		investRecordAdapter = new InvestRecordAdapter(
				ScatteredInvestmentDetailsActivity.this, investRecords);
		investRecordListView.setAdapter(investRecordAdapter);
		investRecordAdapter.notifyDataSetChanged();
	}

	/**
	 * 填充借款人信息和转让信息
	 */
	private void showBorrowerInfo() {
		if (borrowerInfo != null) {
		String borrowerType = borrowerInfo.getBorr_type();
		// Type "02" reuses the personal views for company fields: the overdue-number view shows
		// the registered address and the overdue-money view the founding time. The overdue layout
		// is hidden for this type.
		if (!TextUtils.isEmpty(borrowerType) && "02".equals(borrowerType)) { //企业
			overdueLayout.setVisibility(View.GONE);
			nameText.setText("企业名称："+borrowerInfo.enterprises_name);
			addressText.setText("企业法人："+borrowerInfo.getName());
			workCategoryText.setText("注册资本："+borrowerInfo.register_money);
			annualIncomeText.setText("实缴资本："+borrowerInfo.actual_money);
			overdueNumberText.setText("注册地址："+borrowerInfo.registered_address);
			overdueMoneyText.setText("成立时间："+borrowerInfo.setup_time);
			
		} else {
		nameText.setText("姓名："+borrowerInfo.getName());//名称
		addressText.setText("地址："+borrowerInfo.getAddress());// 地址
		workNumberText.setText("证件号："+borrowerInfo.idcard);//证件号
		workCategoryText.setText("行业："+borrowerInfo.getWorkCategroy()); //行业
		String yearIncomeValue = borrowerInfo.getYear_income();
		 // Income is shown, in units of ten thousand, only when it parses to a value above zero.
		 // Otherwise the view is hidden.
		 if(!TextUtils.isEmpty(yearIncomeValue) && Double.valueOf(yearIncomeValue)-0.00 > 0){
			 annualIncomeText.setText("年收入："+yearIncomeValue+"万元");//年收入
		 }else{
			 annualIncomeText.setVisibility(View.GONE);
		 }
		
		overdueNumberText.setText("在平台逾期次数："+borrowerInfo.delay_num);//在平台逾期次数
		overdueMoneyText.setText("在平台逾期总金额："+borrowerInfo.delay_money);//在平台逾期的总金额
		}
		
		//投资来源
		investmentResourceText.setText(borrowerInfo.costs);
		//审核意见
		opinionResourceText.setText(borrowerInfo.auditopinion);
		//借款人图片填充
		ArrayList<ProjectPics> projectPics = borrowerInfo.getProjectPics();
		userInfoAdapter = new ProjectPicsAdapter(
				ScatteredInvestmentDetailsActivity.this, projectPics);
		userInfoGrid.setAdapter(userInfoAdapter);
		
		borrowDescriptionText.setText(borrowerInfo.getBorrowdescription());
		//还款来源
		if (TextUtils.isEmpty(borrowerInfo.getRepayment_resource())) { 
			// With no repayment source, the whole block is hidden instead of showing empty text.
			repaymentResourceLayout.setVisibility(View.GONE);
		} else {
			repaymentResourceText
					.setText(borrowerInfo.getRepayment_resource());
		}
		
		//如果都等于0的情况，我们给隐藏掉，否则就是风控信息展示
		if ("0".equals(borrowerInfo.getInvestigation_time())
				&& "0".equals(borrowerInfo.getExamine_time())
				&& "0".equals(borrowerInfo.getFirst_examine_time())
				&& "0".equals(borrowerInfo.getReview_examine_time())) {
			// The risk-control block is hidden only when all four timing fields equal "0".
			windControlLayout.setVisibility(View.GONE);
		} else {
			investigationTimeText.setText(borrowerInfo.getInvestigation_time());
			examineTimeText.setText(borrowerInfo.getExamine_time());
			firstExamineTimeText.setText(borrowerInfo.getFirst_examine_time());
			reviewExamineTimeText
					.setText(borrowerInfo.getReview_examine_time());
		}
	}
		// Transfer details are filled only when the response carried a transferInfo section.
		if(transferInfo != null){
			transferUsersText.setText("转让用户:"+transferInfo.getUsername());//转让用户
		    projectDurationText.setText("原项目期限:"+transferInfo.getPreProjectDeadline());//原项目期限
		}
		
		if (borrowerInfo == null) {
			return;
		}
		//投资人费用：0不显示，1显示
		if("0".equals(borrowerInfo.transfer_fee)){
			investmentFeeLayout.setVisibility(View.GONE);
		}else if("1".equals(borrowerInfo.transfer_fee)){
			investmentFeeLayout.setVisibility(View.VISIBLE);
			investmentFeeText.setText(borrowerInfo.transfer_costs);//投资人费用
			investmentFeeDescText.setText(borrowerInfo.transfer_describe);//投资人费用描述
			
			// The list is rebuilt to hold exactly one picture, the borrower thumb, which the image
			// viewer opens at position 0.
			projectPicsList.clear();
			ProjectPics projectPics = new ProjectPics();
			projectPics.setLarge(borrowerInfo.thumb);
			projectPicsList.add(projectPics);
			
			tileImage.setOnClickListener(new View.OnClickListener() {
				//点击查看大图
				@Override
				@Instrumented
				public void onClick(View v) {
					  VdsAgent.onClick(this, v);
					  Intent intent = new Intent(ScatteredInvestmentDetailsActivity.this,PhotoViewpagerActivity.class);
					  intent.putExtra("position", 0);
					  intent.putExtra("projectPicsList", projectPicsList);
					  startActivity(intent);
				}
			});
			
			ImageLoader.getInstance().displayImage(borrowerInfo.thumb, tileImage, imageOptions);
		}
		
		}

	//图片加载配置
	private void initImageOptions() {
		// The same placeholder is used for empty URIs, for failures and while loading. Images are
		// cached both in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.info_default_img)
				.showImageOnFail(R.mipmap.info_default_img)
				.showImageOnLoading(R.mipmap.info_default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * 统计按钮的点击事件
	 */
	private void trackButtons() {
		// Sends the same four event names on every call. It runs from initErrorDialog, onResume
		// and onPause.
		PageTracker.onEvent(ScatteredInvestmentDetailsActivity.this, "btn_investment");
		PageTracker.onEvent(ScatteredInvestmentDetailsActivity.this, "btn_ok");
		PageTracker.onEvent(ScatteredInvestmentDetailsActivity.this,
				"linear_use_principal_coupons");
		PageTracker.onEvent(ScatteredInvestmentDetailsActivity.this,
				"linear_plus_coupons");
	}

	/**
	 * 弹出投资框，并做相应的赋值和事件。
	 */
	private void showInvestWindow() {
		// Each call inflates a fresh popup and rebinds the coupon, balance and hint fields to its
		// views. Methods that write those fields therefore update the newest popup.
		View window_view = getLayoutInflater().inflate(
				R.layout.investment_window, null);
		// The last argument makes the popup focusable, so the amount field can receive keyboard
		// input.
		investPopup = new PopupWindow(window_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);

		principalCouponLayout = (LinearLayout) window_view.findViewById(R.id.linear_use_principal_coupons);
		plusCouponLayout = (LinearLayout) window_view.findViewById(R.id.linear_plus_coupons);
		accountBalanceText = (CustomTextView) window_view.findViewById(R.id.tv_account_balance);

		final CustomTextView earningsView = (CustomTextView) window_view
				.findViewById(R.id.tv_estimated_earnings);
		
		final EditText moneyEdittext = (EditText) window_view
				.findViewById(R.id.et_money);

		noTransferText = (CustomTextView) window_view.findViewById(R.id.tv_no_transfer);
		timeCouponText = (CustomTextView) window_view.findViewById(R.id.tv_time_coupon);
		
		investWindowLayout = (RelativeLayout) window_view
				.findViewById(R.id.relay_invest_window);
		insufficientBalanceText = (CustomTextView) window_view
				.findViewById(R.id.tv_insufficient_balance);

		// 投资
		Button investmentButton = (Button) window_view
				.findViewById(R.id.btn_investment);

		principalCouponText = (CustomTextView) window_view
				.findViewById(R.id.tv_principal_coupons);
		plusCouponText = (CustomTextView) window_view.findViewById(R.id.tv_plus_coupons);
		principalCouponRelay = (RelativeLayout) window_view
				.findViewById(R.id.relay_use_principal_coupons);
		plusCouponRelay = (RelativeLayout) window_view
				.findViewById(R.id.relay_plus_coupons);
		rechargeLink = (CustomTextView) window_view
				.findViewById(R.id.tv_invest_recharge);

		// 隐藏按钮
		window_view.findViewById(R.id.view_other).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// Tapping the dimmed area hides the keyboard, then dismisses the popup.
						InputMethodManager manager = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(
								moneyEdittext.getWindowToken(), 0);
						investPopup.dismiss();
					}
				});

		moneyEdittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String s2 = s.toString();

				// A rejected edit is undone by restoring previousInput. With a dot: a leading dot
				// becomes "0.", and more than 12 characters, a second dot or more than two
				// decimals are rejected, so "12.345" returns to "12.34". Without a dot: a leading
				// 0 followed by another digit, such as "05", is rejected, and so is a length over
				// 9.
				if (!TextUtils.isEmpty(s2)) {
					char[] charArray = s2.toCharArray();
					int length = charArray.length;
					if (s2.contains(".")) {
						if ('.' == charArray[0]) {
							moneyEdittext.setText("0.");
						} else {
							if (length-12 > 0) { 
								moneyEdittext.setText(previousInput);
							} else {
								int indexOf = s2.indexOf(".");
								int lastIndexOf = s2.lastIndexOf(".");
								if (indexOf != lastIndexOf) { //有两个点的情况
									moneyEdittext.setText(previousInput);
								} else {
									int endLength=s2.length()-1;
									if (endLength - indexOf > 2) {  //小数点后超过两位
										moneyEdittext.setText(previousInput);
									}
								}
							}

						}
					} else {
						if ('0' == charArray[0]) {
							if(charArray.length<2)
							{
								
							}else{
								if ('.' == charArray[1]) {
									
								}else{
									moneyEdittext.setText(previousInput);
								}
							}
							
						} else if (length-9 > 0) { 
							moneyEdittext.setText(previousInput);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				previousInput = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				CharSequence text = moneyEdittext.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				// Each accepted change recomputes the earnings line and reselects coupons for the
				// new amount. Empty input counts as 0, which makes the coupon buttons show counts.
				inputMoney = s.toString().trim();
				
				if (TextUtils.isEmpty(inputMoney)) {
					investAmount = 0;
				} else {
					// A value that fails to parse keeps the previous investAmount.
					try {
						investAmount = Double.valueOf(inputMoney);
					} catch (Exception e) {
					}
				}
				setEstimatedEarningsText(Double.valueOf(investAmount),
						earningsView);  //预计收益
				selectTicketsForAmount(investAmount); 
			}
		});

		// Create a ColorDrawable which will be transparent.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// Set background drawable to popup
		investPopup.setBackgroundDrawable(dw);
		// The transparent background together with outside-touchable lets a touch outside the
		// popup dismiss it.
		investPopup.setOutsideTouchable(true);
		if(!(investPopup instanceof PopupWindow)){
			investPopup.showAtLocation(investmentButton,Gravity.BOTTOM,
				0, 0);
		}else{
			VdsAgent.showAtLocation(investPopup,investmentButton,Gravity.BOTTOM,
				0, 0);
		}
		
		/**
		 * 本金券布局，点击跳入券信息页面。
		 */
		principalCouponLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Request code 0 marks the principal picker. onActivityResult uses the request
				// code to decide which ticket the returned extra fills, and the current
				// investAmount is sent along as money.
				if (projectInfo != null) {
					Intent intent = new Intent();
					intent.putExtra("type", "0");
					intent.putExtra("id", projectInfo.getId());
					intent.putExtra("money", investAmount);
					intent.setClass(ScatteredInvestmentDetailsActivity.this,
							UseRedEnvelopesActivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});

		/**
		  * 加息券布局，点击跳入券信息页面。
		 */
		plusCouponLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Request code 1 marks the interest picker, which returns through the same
				// onActivityResult path.
				if (projectInfo != null) {
					Intent intent = new Intent();
					intent.putExtra("type", "1");
					intent.putExtra("id", projectInfo.getId());
					intent.putExtra("money", investAmount);
					intent.setClass(ScatteredInvestmentDetailsActivity.this,
							UseRedEnvelopesActivity.class);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});
		investmentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Needs investUserInfo, and the tap does nothing when its available balance is
				// empty. An amount above the balance, such as 5000 against 3000.50, opens the
				// recharge prompt instead of placing an order.
				String moneyString = moneyEdittext.getText().toString().trim();
				if (TextUtils.isEmpty(moneyString)) {
					showToastMessage("请输入出借金额"); //请输入投资金额
					return;
				}
				if(!TextUtils.isEmpty(investUserInfo.getAvailableNum())){
					investAmount = Double.valueOf(moneyEdittext.getText().toString().trim()); //金额
					double availableNum = Double.valueOf(investUserInfo.getAvailableNum()); //余额的数值
					
					if (investAmount - availableNum > 0) {
						showRechargeDialog();
					}else{
						if (1 == intentType) {
							// The amount is sent as the double's string form, so 100 is sent as
							// "100.0".
							invest(projectId, investAmount+"",
									principalTicketId, plusTicketId);
						} else if (2 == intentType) {
							invest(projectId, investAmount+"",
									principalTicketId, plusTicketId);
						}
					}
				}
			}
		});

		/**
		  * 充值：未绑定银行卡先去绑卡，已绑定则跳入充值
		 */
		rechargeLink
				.setOnClickListener(new View.OnClickListener() {
					private String openStatusString;

					@Override
					   @Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// A bound-card value of "0" leads to card binding, and "1" to recharge
						// with this screen named as the origin. Any other value does nothing.
						openStatusString = investUserInfo.getOpenState();
						String bindBankcard = investUserInfo
								.getBind_bankcard();  //是否绑定了银行卡
						String availableNum  = investUserInfo.getAvailableNum(); //可用余额
						if ("0".equals(bindBankcard)) {
							openActivity(BankCardBinderActivity.class); //绑定银行卡
						} else if ("1".equals(bindBankcard)) {
							Bundle bundle = new Bundle();
							bundle.putString("activity_intent", "ScatteredInvestmentDetailsActivity"); //充值
							openActivityWithBundle(RechargeActivity.class,
									bundle);
						}
					}
				});

		// Runs before the saved amount is restored. The coupon views and lists are therefore ready
		// when the restored text triggers the watcher.
		setInvestInfo(investUserInfo);
		// inputMoney keeps the last typed amount across popup rebuilds, such as the rebuild after
		// returning from a coupon picker.
		if (!TextUtils.isEmpty(inputMoney)) {
			moneyEdittext.setText(inputMoney);
			CharSequence text = moneyEdittext.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
		
		
		// Tapping the panel fills in the default amount, and only when the field is empty.
		investWindowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			   @Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(TextUtils.isEmpty(moneyEdittext.getText().toString().trim())){
					 initInvestMoney(investUserInfo.getInvestStatus(),moneyEdittext, 
							 projectInfo.getRestMoneyNum(), investUserInfo.getAvailableNum(),earningsView
							 , insufficientBalanceText);
				}
			}
		});
		
		// For scattered loans, the earnings line first shows the stored estimate or 0.00. An empty
		// field then gets a default amount by status, statuses 3 to 6 lock the field, and status 5
		// shows the low-balance hint. If the field holds an amount, coupons are reselected for it.
		if (1 == intentType) {     
    	     moneyEdittext.setHint("100元起投,0.01元递增");
    		if (projectInfo != null) {
				if ("7".equals(projectInfo.getCategory())) {
					Log.d("mimetix", "第一步");
					if (!TextUtils.isEmpty(estimatedEarningsText)) {
						earningsView
								.setText("出借满" + projectInfo.getMaxInvestPeriod()
										+ "预计收益:"
										+ estimatedEarningsText + "元");
					} else {
						earningsView
								.setText("出借满" + projectInfo.getMaxInvestPeriod()
										+ "预计收益:"
										+ "0.00元");
					}
				} else {
					if (!TextUtils.isEmpty(estimatedEarningsText)) {
						earningsView
								.setText("出借满" + projectInfo.getDeadline()
										+ "个月预计收益:"
										+ estimatedEarningsText + "元");
					} else {
						earningsView
								.setText("出借满" + projectInfo.getDeadline()
										+ "个月预计收益:"
										+ "0.00元");
					}
				}
			} else {
				earningsView.setText("预计收益:" + "0.00元");
			}
			
    		if(TextUtils.isEmpty(moneyEdittext.getText().toString().trim())){
    			initInvestMoney(investUserInfo.getInvestStatus(),moneyEdittext, 
       				 projectInfo.getRestMoneyNum(), investUserInfo.getAvailableNum(),earningsView
       				 , insufficientBalanceText);
    		}
			// getInvestStatus must not return null here, because equals is called on its result
			// directly.
			if(investUserInfo.getInvestStatus().equals("3")||investUserInfo.getInvestStatus().equals("4")
					||investUserInfo.getInvestStatus().equals("5")||investUserInfo.getInvestStatus().equals("6")){
				moneyEdittext.setEnabled(false);
			}
			
		
			if("5".equals(investUserInfo.getInvestStatus())){
				insufficientBalanceText.setVisibility(View.VISIBLE);
			}else{
				insufficientBalanceText.setVisibility(View.GONE);
			}
			//有输入金额时自动选择优惠券
			if(!TextUtils.isEmpty(moneyEdittext.getText().toString().trim())){
				investAmount = Double.valueOf(moneyEdittext.getText().toString().trim());
				selectTicketsForAmount(investAmount);
			}
		} else if (2 == intentType) {
			// Transfers follow the same steps as scattered loans, with remaining-term wording and
			// a 150 minimum in the hint.
			moneyEdittext.setHint("150元起投,0.01元递增");
			if (projectInfo != null) {
				if (!TextUtils.isEmpty(estimatedEarningsText)) {
					earningsView
							.setText("投资满" + projectInfo.getProjectRestMonth()
									+ "预计收益:"
									+ estimatedEarningsText + "元");
				} else {
					earningsView
							.setText("投资满" + projectInfo.getProjectRestMonth()
									+ "预计收益:"
									+ "0.00元");
				}
			} else {
				earningsView.setText("预计收益:" + "0.00元");
			}
			if(TextUtils.isEmpty(moneyEdittext.getText().toString().trim())){
				initInvestMoney(investUserInfo.getInvestStatus(),moneyEdittext, 
	    				 projectInfo.getRestMoneyNum(), investUserInfo.getAvailableNum(),earningsView
	    				 , insufficientBalanceText);
	    		}
		
			if(investUserInfo.getInvestStatus().equals("3")||investUserInfo.getInvestStatus().equals("4")
					||investUserInfo.getInvestStatus().equals("5")||investUserInfo.getInvestStatus().equals("6")){
				moneyEdittext.setEnabled(false);
			}
			
			
			if("5".equals(investUserInfo.getInvestStatus())){
				insufficientBalanceText.setVisibility(View.VISIBLE);
			}else{
				insufficientBalanceText.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(moneyEdittext.getText().toString().trim())){
				investAmount = Double.valueOf(moneyEdittext.getText().toString().trim());
				selectTicketsForAmount(investAmount);
			}
		}
	}
	
	/**
	 * 选择优惠券返回后重新显示投资框并更新券的状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A picker return rebuilds the popup so it has fresh views, and the result below then
		// writes into those views. The opt-out text is reapplied because setInvestInfo may have
		// just restored a count or a ticket.
		if (investPopup != null && investPopup.isShowing()) {
			investPopup.dismiss();
			showInvestWindow();
			
			if(!principalCouponUsed){
				principalTicketId = "";
				principalCouponText.setText("不使用");
				timeCouponText.setVisibility(View.GONE);
			}
			if(!plusCouponUsed){
				plusTicketId = "";
				plusCouponText.setText("不使用");
			}
		}
		// RESULT_OK carries the chosen Ticket in the ticket extra, so data must not be null in
		// this case.
		if (RESULT_OK == resultCode) {
			if (requestCode == 0) {
				principalTicket = (Ticket) data.getSerializableExtra("ticket");
				principalTicketId=  principalTicket.getUsercouponid();
				principalCouponText.setText(" " + principalTicket.getPar() + "元现金券");
				timeCouponText.setVisibility(View.VISIBLE);
				principalCouponUsed = true;
			}
			if (1 == requestCode) {
				plusTicket = (Ticket) data.getSerializableExtra("ticket");
				plusTicketId=  plusTicket.getUsercouponid();
				plusCouponText.setText(" " + plusTicket.getIncrease() + "%" + "加息券");
				plusCouponUsed = true;
			}
		}
		// Result code 10001 is handled as opting out. The id is emptied, and an empty Ticket
		// replaces the selection so setInvestInfo takes its opt-out branch. The used flag turns
		// false.
		if (10001 == resultCode) {
			if (requestCode == 0) {
				if (principalCouponText != null) {
					principalTicketId = "";
					principalTicket = new Ticket(); 
					principalCouponText.setText("不使用");
					principalCouponUsed = false;
					timeCouponText.setVisibility(View.GONE);
				}
			}
			if (1 == requestCode) {
				if (plusCouponText != null) {
					plusTicketId = "";
					plusTicket = new Ticket(); 
					plusCouponText.setText("不使用");
					plusCouponUsed = false;
				}
			}
		}
		
	}

	/**
	 * 加载本金券
	 */
	private void loadCashCoupons() {
		
		// Without a network connection a timeout dialog is shown, but the request below is still
		// attempted.
		if (!isNetworkAvailable()) { //如果没有网络
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.app_pop);
			TextView desc = (TextView) dialog.findViewById(R.id.desc);
			TextView dimess = (TextView) dialog.findViewById(R.id.dimess);

			desc.setText("网络连接超时");
			
			dimess.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this,v);
					dialog.dismiss();
				}
			});
			
			if (!(dialog instanceof Dialog)) {
				dialog.show();
			}else {
				VdsAgent.showDialog(dialog);
			}
		}

		// Fetched only when the list is empty, as a single request for up to 1000 coupons on page
		// 0. A filled list is reused across popup openings.
		if (projectInfo != null
				&& (cashCoupons == null || cashCoupons.size() <= 0)) {
			ParamMap params = new ParamMap();
			params.addParam("p", "0").addParam("limit", "1000")
					.addParam("projectId", projectInfo.getId());

			RequestData requestData = new RequestData(
					"https://app.lending.example//invest/cashCoupon", Request.Method.POST,
					params, ScatteredInvestmentDetailsActivity.this);
			startLoader(requestData, new ResultHandler(ScatteredInvestmentDetailsActivity.this) {

				@Override
				public void onResponse(JSONObject response) {
					JSONObject dataObject = response.optJSONObject("data");
					JSONArray listArray = dataObject.optJSONArray("list");
					cashCoupons = (ArrayList<Ticket>) GsonUtils
							.fromJsonList(listArray.toString(), Ticket.class);
					// Sorting fixes the order in which selectTicketsForAmount looks for its first
					// match. This method is called only from setInvestInfo inside
					// showInvestWindow, so investPopup exists when isShowing is checked.
					Collections.sort(cashCoupons);
					if(investPopup.isShowing())
					selectTicketsForAmount(investAmount);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void getErrorCode(int code) {
				}

				@Override
				public void onServerBusy() {
				}
				
				@Override
				public void onNetFinish(Message msg) {
				}

			});
		}
	}

	/**
	 * 加载加息券
	 */
	private void loadIncreaseCoupons() {
		// Works like loadCashCoupons but for interest tickets: the same offline dialog and the
		// same rule of fetching only when the list is empty.
		if (!isNetworkAvailable()) { //如果没有网络
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.app_pop);
			TextView desc = (TextView) dialog.findViewById(R.id.desc);
			TextView dimess = (TextView) dialog.findViewById(R.id.dimess);

			desc.setText("网络连接超时");
			
			dimess.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this,v);
					dialog.dismiss();
				}
			});
			
			if (!(dialog instanceof Dialog)) {
				dialog.show();
			}else {
				VdsAgent.showDialog(dialog);
			}
		}

		if (projectInfo != null
				&& (increaseCoupons == null || increaseCoupons.size() <= 0)) {
			ParamMap params = new ParamMap();
			params.addParam("p", "0").addParam("limit", "1000")
					.addParam("projectId", projectInfo.getId());

			RequestData requestData = new RequestData(
					"https://app.lending.example//invest/increaseCoupon", Request.Method.POST,
					params, ScatteredInvestmentDetailsActivity.this);
			startLoader(requestData, new ResultHandler(ScatteredInvestmentDetailsActivity.this) {

				@Override
				public void onResponse(JSONObject response) {
					JSONObject dataObject = response.optJSONObject("data");
					JSONArray listArray = dataObject.optJSONArray("list");
					increaseCoupons = (ArrayList<Ticket>) GsonUtils
							.fromJsonList(listArray.toString(), Ticket.class);
					// Sorted for the same first-match reason as the cash list, and reselected only
					// while the popup is visible.
					Collections.sort(increaseCoupons);
					if(investPopup.isShowing())
					selectTicketsForAmount(investAmount);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void getErrorCode(int code) {
				}

				@Override
				public void onServerBusy() {
				}
				
				@Override
				public void onNetFinish(Message msg) {
				}

			});
		}
	}
	
	/**
	 * 页面统计，并检查是否需要弹出签约授权提示
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageStart(ScatteredInvestmentDetailsActivity.this);
		// When single_auto and single_flag are both "0", the flag is set to "1" before the dialog
		// opens. The prompt then appears once, until the flag is set back.
		String singleAuto = AppPreferences.getInstance(ScatteredInvestmentDetailsActivity.this).getString("single_auto");
		String singleUrl = AppPreferences.getInstance(ScatteredInvestmentDetailsActivity.this).getString("single_url");
		String singleFlag = AppPreferences.getInstance(ScatteredInvestmentDetailsActivity.this).getString("single_flag");
		if ("0".equals(singleAuto) && "0".equals(singleFlag)) {
			AppPreferences.getInstance(ScatteredInvestmentDetailsActivity.this).putString("single_flag", "1");
			showContractDialog(singleUrl);
		}
		trackButtons();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPageEnd(ScatteredInvestmentDetailsActivity.this);
		trackButtons();
	}

	/**
	 * 显示充值对话框
	 */
	private void showRechargeDialog() {
		// The yes button opens recharge and also closes the invest popup. The no button only
		// closes this dialog.
		rechargeDialog = new RecharfgeDilog(this, "是", "否", "账户余额不足去充值？", "1",new RecharfgeDilog.InOnclick() {

			@Override
			public void btnOk() {
				Bundle bundle = new Bundle();
				bundle.putString("activity_intent", "ScatteredInvestmentDetailsActivity");
				openActivityWithBundle(RechargeActivity.class, bundle);
				rechargeDialog.dismiss();
				if(investPopup != null){
					if(investPopup.isShowing()){
 				    	investPopup.dismiss();
 				    }
				}
				
			}

			@Override
			public void cancel() {
				rechargeDialog.dismiss();
			}
		});
		rechargeDialog.show();
	}
	
    Dialog contractDialog = null;
	/**
	 * 显示签约授权提示框
	 */
	private void showContractDialog(final String singleUrl){
		contractDialog = new Dialog(ScatteredInvestmentDetailsActivity.this);
		contractDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contractDialog.setContentView(R.layout.diao_scatterd);
		// The prompt can be closed only through its two buttons.
		contractDialog.setCanceledOnTouchOutside(false);
		TextView content = (TextView) contractDialog.findViewById(R.id.tv_content);
		TextView diss = (TextView) contractDialog.findViewById(R.id.diao_diss);
		TextView subim = (TextView) contractDialog.findViewById(R.id.diao_subim);
		
		content.setText("请先参与出借人风险评估问卷，以便调整出借额度上限");
	
		diss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				contractDialog.dismiss();
				// Setting the field to null lets loadUserInfo show the prompt again, since it
				// opens one only when contractDialog is null.
				contractDialog = null;
			}
		});
		
		subim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Confirming posts to the url from user info, with no parameters.
				signContract(singleUrl);
			}
		});
		
		if(!(contractDialog instanceof Dialog)){
			contractDialog.show();
		}else{
			VdsAgent.showDialog(contractDialog);
		}
		
	}
	
	private void signContract(String url){
		RequestData requestData = new RequestData(url,
				Request.Method.POST, null, ScatteredInvestmentDetailsActivity.this);
		
		startLoader(requestData, new ResultHandler(ScatteredInvestmentDetailsActivity.this) {

			@Override
			public void onResponse(JSONObject jsonObject) {
				// On success the returned href opens in a web view with contratflag "1", and this
				// screen finishes.
				contractDialog.dismiss();
				JSONObject optJSONObject = jsonObject.optJSONObject("data");
				String url = optJSONObject.optString("href");
				Intent intent = new Intent(ScatteredInvestmentDetailsActivity.this, APPWebviewActivity.class);
				intent.putExtra("contratflag", "1");
				intent.putExtra("url", url);
				startActivity(intent);
				finish();
			}

			@Override
			public void onErrorResponse(VolleyError error) {	
			}

			@Override
			public void getErrorCode(int code) {
				// Any error code closes the prompt and sets the field to null, so the prompt can
				// be shown again later.
				contractDialog.dismiss();
				contractDialog = null;
			}
			
			@Override
			public void getErrorCodeAndMessage(int errorCode,
					JSONObject jsonObject, String message) {
				super.getErrorCodeAndMessage(errorCode, jsonObject, message);
				showToastMessage(message);
			}

			@Override
			public void onServerBusy() {
			}

		});
		
	}
	
	/**  打开出借返回的网页 */

	private void openWebView(String url) {
		Bundle bundle = new Bundle();
		// The intent name, the BACKKEY flag and the url are passed in the bundle for
		// APPWebviewActivity.
		bundle.putString("intentName", "INVEST_ScatteredInvestmentDetails");
		bundle.putBoolean("BACKKEY", false);
		bundle.putString("url", url);
		openActivityWithBundle(APPWebviewActivity.class, bundle);
	}

	@Override
	public String getPageName() {
		return "散标详情";
	}
	
	private void loadUserInfo() {
		ParamMap params = new ParamMap();
		params.put("projectId", projectId);

		RequestData requestData = new RequestData(
				"https://app.lending.example//invest/userInfo", Request.Method.POST, params,
				ScatteredInvestmentDetailsActivity.this);
		startLoader(requestData, new ResultHandler(ScatteredInvestmentDetailsActivity.this) {

			@Override
			public void onResponse(JSONObject response) {
				JSONObject dataObject = response.optJSONObject("data");
    			investUserInfo = GsonUtils.fromJson(dataObject.toString(), InvestUserInfo.class);
				if (investUserInfo != null) {
					String openState = investUserInfo.getOpenState();
					String bindBankcard = investUserInfo.getBind_bankcard();
					String availableNum = investUserInfo.getAvailableNum();
					String sign_auto_bid = investUserInfo.getSign_auto_bid();
					String sign_auto_url = investUserInfo.getSign_auto_url();
					
					// openState "0", "1" and "2" each open a different account dialog, and only
					// "3" can open the popup. Transfers open it directly. Scattered loans need
					// sign_auto_bid "1"; with "0" the authorization prompt is shown unless one is
					// already open.
					if(!TextUtils.isEmpty(openState)){
						if ("0".equals(openState)) {
							new OpenedBankDilog(ScatteredInvestmentDetailsActivity.this).show();
						} else if("1".equals(openState)){
							new OpenBankTipsDilog(ScatteredInvestmentDetailsActivity.this).show();
						} else if ("2".equals(openState)) {
							new SettOpenBankDilog(ScatteredInvestmentDetailsActivity.this).show();
						} else if ("3".equals(openState)) {
							if (2 == intentType) { //转让
								showInvestWindow();
							} else {
								if("1".equals(sign_auto_bid)){
									showInvestWindow();
								}else if("0".equals(sign_auto_bid)) {
									if(contractDialog == null){ //未签约时弹出授权提示
										showContractDialog(sign_auto_url);
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onServerBusy() {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void getErrorCode(int code) {
			}
			
			@Override
			public void onErrorResponseDetail(String errorDetail) {
			}
			
			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
			}
				
		});

	}
}
