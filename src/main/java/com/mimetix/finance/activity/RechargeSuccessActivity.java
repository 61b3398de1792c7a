/*
 * Shows the result page after a recharge has succeeded. onCreate sets the layout, then
 * initErrorDialog looks up the views and attaches click handling. registerScreenshotObservers then
 * fills those views from Intent extras, so it must run second. The "activity_intent" extra is
 * stored in a field. onClick either passes it back to RechargeActivity for another recharge, or
 * uses it to choose where the invest button leads.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.widget.TitleBar;

/***
 *  充值成功
 */
public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivLeftIcon;
    /**
     * tvAvailableMoney displays totalMoney; the two recharge amounts come only from Intent extras
     * and are never computed here.
     */
    private TextView tvRechargeMoney,tvAvailableMoney,tvContinueRecharge,tvImmediateInvestment;

    private String rechargeMoney = "";//充值的金额
    private String totalMoney = "";//总金额
    /**
     * Passes pos to MainActivity as the "selection" extra, then closes this page with
     * finishWithAnimation so it is not left on the back stack.
     */
    private void openMainTab(int pos) {
        Intent intent = new Intent();
        intent.putExtra("selection", pos);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finishWithAnimation();
    }
    /**
     * 初始化控件
     */
    private void initErrorDialog() {
        ivLeftIcon = (ImageView) findViewById(R.id.iv_titlebar_lefticon);
        tvRechargeMoney = (TextView) findViewById(R.id.tv_recharge_money);
        tvAvailableMoney = (TextView) findViewById(R.id.tv_available_money);
        tvContinueRecharge = (TextView) findViewById(R.id.tv_continue_recharge);
        tvImmediateInvestment = (TextView) findViewById(R.id.tv_immediate_investment);

        tvContinueRecharge.setOnClickListener(this);
        tvImmediateInvestment.setOnClickListener(this);
    }

    /**
     * Holds the name of the screen that began the recharge flow. getStringExtra returns null when
     * the extra is absent, which TextUtils.isEmpty in onClick treats like an empty string.
     */
    private String activityIntent="";
    /**
     * 初始化数据
     */
    private void registerScreenshotObservers(){
        activityIntent = getIntent().getStringExtra("activity_intent");
        rechargeMoney = getIntent().getStringExtra("rechargeMoney");
        totalMoney = getIntent().getStringExtra("totalMoney");
        tvRechargeMoney.setText(rechargeMoney);
        tvAvailableMoney.setText(totalMoney);
        // The title-bar left icon is hidden, so the page leaves only through its two buttons or
        // the system back key.
        ivLeftIcon.setVisibility(View.GONE);
        new TitleBar(this).setTitleName("充值");
    }

    @Override
    public String getPageName() {
        return "充值成功";
    }
    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to GrowingIO before handling it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_continue_recharge://继续充值
                Bundle bundle1 = new Bundle();
                // Passes the same origin forward so the new recharge page can return the user to
                // the same place; finish() then drops this success page.
                bundle1.putString("activity_intent", activityIntent);
                openActivityWithBundle(RechargeActivity.class, bundle1);
                finish();
                break;
            case R.id.tv_immediate_investment://立即投资
                // Only the exact value "ScatteredInvestmentDetailsActivity" opens that screen, and
                // this page stays open. An empty, null or any other value goes to main tab 1
                // through openMainTab, which finishes this page.
                if (!TextUtils.isEmpty(activityIntent)) {
                    if ("ScatteredInvestmentDetailsActivity".equals(activityIntent)) {
                        openActivity(ScatteredInvestmentDetailsActivity.class);
                    }else{
                        openMainTab(1);
                    }
                }else{
                    openMainTab(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "RechargeSuccessActivity");
        setContentView(R.layout.activity_recharge_success);
        initErrorDialog();
        registerScreenshotObservers();
    }
}
