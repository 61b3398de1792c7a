/*
 * Shows the account's asset breakdown. onCreate sets the layout, builds the title bar, binds the
 * text views and writes the total-assets formula, then calls loadAssets. loadAssets sends a GET
 * and parses the JSON into an AssetsBean. The response handler fills each text view from the
 * bean's preformatted string fields and turns four fractional shares into whole percentages for
 * drawRing. The percentages are kept in a field so onStart can redraw the ring when the activity
 * returns to the foreground. While that field is still null, onStart draws nothing.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.AssetsBean;
import com.mimetix.finance.exception.RingDrawException;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.RingView;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 资产详情
 */
public class MainAssetsActivity extends BaseActivity {

	private CustomTextView totalAssets;//总资产
	private CustomTextView collectionMoney;//待收本金
	private CustomTextView collectingIncome;//待收收益
	private CustomTextView freezingAmount;//冻结资金
	private CustomTextView availableBalance;//可用余额
	private CustomTextView cumulativeTotalInvestment;//累计总投资
	private CustomTextView cumulativeTotalReturn;//累计总回款		
	private CustomTextView cumulativeCharge;//累计收费
	private CustomTextView cumulativeCashWithdrawal;//累计提现
	private CustomTextView receivedIncome;//已收收益
	private CustomTextView cumulativeReward;//累计奖励
	/**
	 * Last parsed response. drawRing reads its available text, so it is assigned before drawRing
	 * is called from the response handler.
	 */
	private AssetsBean assetsData;
	private TextView instructionsText;//总资产构成说明
	private CustomTextView jzhqCurrentTotalAssets;//当前总资产
	private CustomTextView jzhqCumulativeCashWithdrawal;//累计转出
	private CustomTextView jzhqCumulativeCharge;//累计转入
	private CustomTextView jzhqTotal;//合计
	private CustomTextView totalFee;//总费用
	//环形图数据
	private int[] percentages = null;

	/**
	 * 绘制环形图
	 */
	private void drawRing(int[] percentage) {
		// Builds parallel value and color arrays for the RingView in the fixed order principal
		// due, interest due, frozen funds, available balance. colors[i] matches percentage[i], so
		// percentage must hold at least four entries.
		int[] values;
		RingView mRingView;
		mRingView = (RingView) findViewById(R.id.view_data_graph);

		int[] colors = new int[] {
				getResources().getColor(R.color.collection_principal), //待收本金
				getResources().getColor(R.color.collecting_income),//待收收益
				getResources().getColor(R.color.cumulative_charge),//冻结资金
				getResources().getColor(R.color.available_balance) //可用余额 
		};

		// Entries go into lists first because zero shares are dropped, so the final arrays can be
		// shorter than four.
		ArrayList<Integer> valueList = new ArrayList<Integer>();
		ArrayList<Integer> colorList = new ArrayList<Integer>();
		//过滤有效数据
		if (!(percentage[3] == 0 || TextUtils.isEmpty(assetsData.data.available)) && "0.00".equals(assetsData.data.available)) {
			// Reached when the available share is nonzero and the available amount text is exactly
			// "0.00". The ring then shows a single segment of 100 in the available-balance color,
			// and the other shares are ignored.
			valueList.add(100);
			colorList.add(Integer.valueOf(colors[3]));
		} else {
			// Otherwise every nonzero share keeps its own color. For example, {60, 0, 10, 30}
			// yields values {60, 10, 30} drawn with colors 0, 2 and 3.
			for (int i = 0; i < 4; i++) {
				if (percentage[i] == 0) {
					continue;
				}
				valueList.add(percentage[i]);
				colorList.add(Integer.valueOf(colors[i]));
			}
		}

		// If all four shares are zero and the single-segment case did not apply, both lists are
		// empty, startDraw is not called and the ring is left as it was.
		if (valueList != null && valueList.size() > 0) {
			values = new int[valueList.size()];
			int[] ringcolors = new int[valueList.size()];
			for (int i = 0; i < valueList.size(); i++) {
				values[i] = valueList.get(i);
				ringcolors[i] = colorList.get(i);
			}
			// Colors are set before values. Both arrays have the same length because they are
			// filled in the same loop.
			mRingView.setColors(ringcolors);
			mRingView.setValues(values);

			// A RingDrawException from startDraw is only printed. The screen then has no fresh
			// ring, but the activity keeps running.
			try {
				mRingView.startDraw();
			} catch (RingDrawException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the title text. The left icon closes this activity through finishWithAnimation.
	 */
	private void initErrorDialog() {
		/**标题栏初始化*/
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setTitleName("资产详情");
		//标题栏左侧按钮的点击事件
		mTitleBar.setLeftIconClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				// Reports the click to the GrowingIO agent before handling it.
				VdsAgent.onClick(this, v);
				MainAssetsActivity.this.finishWithAnimation();
			}
		});
	}

	/**
	 * Binds every text view from the layout set in onCreate, so it must run after setContentView.
	 * The loadAssets callback writes into these fields.
	 */
	private void registerScreenshotObservers() {
		totalAssets = (CustomTextView) findViewById(R.id.tv_account_total_assets);
		collectionMoney = (CustomTextView) findViewById(R.id.tv_collection_money);
		collectingIncome = (CustomTextView) findViewById(R.id.tv_collecting_income);
		freezingAmount = (CustomTextView) findViewById(R.id.tv_freezing_amount);
		availableBalance = (CustomTextView) findViewById(R.id.tv_available_balance);
		cumulativeTotalInvestment = (CustomTextView) findViewById(R.id.tv_cumulative_total_investment);
		cumulativeTotalReturn = (CustomTextView) findViewById(R.id.tv_cumulative_total_return);
		cumulativeCharge = (CustomTextView) findViewById(R.id.tv_cumulative_charge);
		cumulativeCashWithdrawal = (CustomTextView) findViewById(R.id.tv_cumulative_cash_withdrawal);
		receivedIncome = (CustomTextView) findViewById(R.id.tv_received_income);
		cumulativeReward = (CustomTextView) findViewById(R.id.tv_cumulative_reward);
		jzhqCurrentTotalAssets = (CustomTextView) findViewById(R.id.tv_jzhq_current_total_assets);
		jzhqCumulativeCashWithdrawal = (CustomTextView) findViewById(R.id.tv_jzhq_cumulative_cash_withdrawal);
		jzhqCumulativeCharge = (CustomTextView) findViewById(R.id.tv_jzhq_cumulative_charge);
		jzhqTotal = (CustomTextView) findViewById(R.id.tv_jzhq_total);
		instructionsText = (TextView) findViewById(R.id.tv_assets_instructions);
		totalFee = (CustomTextView) findViewById(R.id.tv_total_fee);

		//详细说明：
		//总资产=待收本金+待收收益+冻结资金+可用余额
		instructionsText.setText(Html.fromHtml("<font color='#919191'>账户总资产</font>"
				+ "<font color='#f05445'> = </font>"
				+ "<font color='#919191'>待收本金</font>"
				+ "<font color='#f05445'> + </font>"
				+ "<font color='#919191'>待收收益</font>"
				+ "<font color='#f05445'> + </font>"
				+ "<font color='#919191'>冻结资金</font>"
				+ "<font color='#f05445'> + </font>"
				+ "<font color='#919191'>可用余额</font>"));
	}

	/**
	 * Shows the loading dialog, then starts a GET with no parameters through startLoader. The
	 * ResultHandler callbacks below handle every outcome.
	 */
	private void loadAssets() {
		LoadingDialogUtils.show(MainAssetsActivity.this, "加载中", false);
		RequestData rd = new RequestData("https://app.lender.example//user/assets", Request.Method.GET, null, MainAssetsActivity.this);
		startLoader(rd, new ResultHandler(MainAssetsActivity.this) {

			@Override
			public void onServerBusy() {

			}

			@Override
			public void getErrorCode(int errorcode) {
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onResponse(JSONObject result) {
				// An empty JSON text skips all updates. Otherwise the whole body is parsed and
				// every view is written from the bean's data object, which must be non-null.
				if (!TextUtils.isEmpty(result.toString())) {
					// Assigned before drawRing runs below, since drawRing reads
					// assetsData.data.available.
					assetsData = GsonUtils.fromJson(result.toString(), AssetsBean.class);
					//可用余额
					availableBalance.setText(assetsData.data.available_str);
					//累计总投资
					cumulativeTotalInvestment.setText(assetsData.data.invest_money_str);
					//累计收费
					cumulativeCharge.setText(assetsData.data.netsave_money_str);
					//累计提现
					cumulativeCashWithdrawal.setText(assetsData.data.case_money_str);
					//待收收益
					collectingIncome.setText(assetsData.data.collect_interest_str);
					//已收收益
					receivedIncome.setText(assetsData.data.arrival_interest_str);
					//账户总资产
					totalAssets.setText(assetsData.data.total_assets_str);
					//待收本金
					collectionMoney.setText(assetsData.data.collect_principal_str);
					//累计总回款
					cumulativeTotalReturn.setText(assetsData.data.invest_interest_str);
					//冻结资金
					freezingAmount.setText(assetsData.data.frozen_str);
					//累计奖励
					cumulativeReward.setText(assetsData.data.activity_str);
					//账户总资产
					totalAssets.setText(assetsData.data.total_assets_str);
					//当前总资产
					jzhqCurrentTotalAssets.setText("  " + assetsData.data.total_assets_str);
					//累计转出（提现）
					jzhqCumulativeCashWithdrawal.setText(Html.fromHtml("<font color='#e94c3d'>+</font>" + "<font color='#909090'>" + assetsData.data.case_money_str + "</font>"));
					//累计转入
					jzhqCumulativeCharge.setText(Html.fromHtml("<font color='#e94c3d'>-</font>" + "<font color='#909090'>" + assetsData.data.netsave_money_str + "</font>"));
					//总费用
					totalFee.setText(assetsData.data.fee_str);
					//合计
					jzhqTotal.setText("=" + assetsData.data.earn);
					// Each percent field is a fraction in text form, scaled by 100 and truncated
					// to int. For example, "0.5" becomes 50 and "0.255" becomes 25. Text that is
					// not a number makes Float.valueOf throw NumberFormatException.
					percentages = new int[] {
							(int) (Float.valueOf(assetsData.data.collect_principal_percent) * 100), //待收本金
							(int) (Float.valueOf(assetsData.data.collect_interest_percent) * 100), //待收收益
							(int) (Float.valueOf(assetsData.data.frozen_percent) * 100),//冻结资金
							(int) (Float.valueOf(assetsData.data.available_percent) * 100) //可用余额 
					};
					//画环形图
					drawRing(percentages);
				}
			}

			@Override
			public void onNetFinish(Message msg) {
				// Dismisses the loading dialog after the base handler's own finish handling.
				super.onNetFinish(msg);
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingDialogUtils.dismiss();
			}
		});
	}

	@Override
	public String getPageName() {
		return "资产详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the analytics page name before the content view is set.
		GrowingIO.getInstance().setPageName(MainAssetsActivity.this, "MainAssetsActivity");
		setContentView(R.layout.app_activity_main_assets);
		// Views are bound before loadAssets starts, because its callback writes into them.
		initErrorDialog();
		registerScreenshotObservers();
		loadAssets();
	}

	@Override
	protected void onStart() {
		// Redraws from the saved percentages when they exist, so the ring is painted again each
		// time the activity becomes visible.
		super.onStart();
		//画环形图
		if (percentages != null) {
			drawRing(percentages);
		}
	}
}
