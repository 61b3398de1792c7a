/*
 * Shows a "recharge in progress" page. onCreate sets the layout, then initErrorDialog looks up the
 * views and wires the complete button. registerScreenshotObservers shows the "rechargeMoney" extra
 * and hides the title-bar left icon. Tapping complete opens main tab 3 and closes this page.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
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
 *  充值处理中
 */
public class RechargingActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivLeftIcon;
    private TextView tvRechargeMoney,tvComplete;

    private String rechargeMoney = "";//充值的金额
    /**
     * Sends pos as MainActivity's "selection" extra, then finishes this page with animation so
     * back does not return here.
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
        tvComplete = (TextView) findViewById(R.id.tv_complete);

        // Complete is the only view given a listener; onClick ignores any other id.
        tvComplete.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void registerScreenshotObservers(){
        // If the extra is absent this reads null and the amount view shows nothing.
        rechargeMoney = getIntent().getStringExtra("rechargeMoney");
        tvRechargeMoney.setText(rechargeMoney);
        // With the left icon gone, the complete button is the page's own way out.
        ivLeftIcon.setVisibility(View.GONE);
        new TitleBar(this).setTitleName("充值");
    }

    @Override
    public String getPageName() {
        return "充值处理中";
    }
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_complete://完成
                // Tab index 3 differs from the success page, which opens tab 1 for investing.
                openMainTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "RechargingActivity");
        setContentView(R.layout.activity_recharging);
        initErrorDialog();
        registerScreenshotObservers();
    }
}
