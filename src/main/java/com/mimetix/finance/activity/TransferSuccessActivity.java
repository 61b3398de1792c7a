/*
 * Confirmation screen shown after a transfer date is saved. It reads startDate, endDate and
 * invest_success from the intent, shows the start date inside a styled sentence, and shows the end
 * date on its own line. The title-bar back icon and the complete button both call goBackToBond.
 * That method opens MainActivity with selection 3 when invest_success is true, and otherwise
 * replaces any open BondtransferActivity with a fresh one.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

public class TransferSuccessActivity extends BaseActivity {
    private CustomTextView transferInfoText;
    private CustomTextView endTimeText;
    private Button completeButton;
    private String endDate;
    private String startDate;
    private boolean investSuccess;

    private void initErrorDialog() {
        new TitleBar(this).setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TransferSuccessActivity.this.goBackToBond();
            }
        }).setTitleName("转让设置");
    }

    /**
     * The existing BondtransferActivity instance is finished before the new one starts, so only
     * one instance of that screen stays in the stack.
     */
    private void goBackToBond() {
        if (this.investSuccess) {
            openMainPage(3);
            return;
        }
        if (BondtransferActivity.instance != null) {
            BondtransferActivity.instance.finish();
        }
        Intent intent = new Intent();
        intent.setClass(this, BondtransferActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    /**
     * The selection index is passed to MainActivity as the "selection" extra, and this screen
     * closes with the base class animation.
     */
    private void openMainPage(int selection) {
        Intent intent = new Intent();
        intent.putExtra("selection", selection);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finishWithAnimation();
    }

    /**
     * A missing startDate or endDate extra is shown as the text "null", because string
     * concatenation and setText are applied to it unchecked.
     */
    private void registerScreenshotObservers() {
        this.endDate = getIntent().getStringExtra("endDate");
        this.startDate = getIntent().getStringExtra("startDate");
        this.investSuccess = getIntent().getBooleanExtra("invest_success", false);
        this.transferInfoText = (CustomTextView) findViewById(R.id.tv_transfer_info);
        this.endTimeText = (CustomTextView) findViewById(R.id.tv_transfer_end_time);
        this.transferInfoText.setText(Html.fromHtml("<font color='#919191'>您此笔出借将于</font><font color='#f56c22'>" + this.startDate + "</font><font color='#919191'>自动进入转让状态</font>"));
        this.endTimeText.setText(this.endDate);
        this.completeButton = (Button) findViewById(R.id.btn_complete);
        this.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TransferSuccessActivity.this.goBackToBond();
            }
        });
    }

    /**
     * setContentView must run before registerScreenshotObservers, since that method looks up views
     * in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "TransferSuccessActivity");
        setContentView(R.layout.activity_transfer_success);
        initErrorDialog();
        registerScreenshotObservers();
    }

    @Override
    public String getPageName() {
        return "转让成功";
    }
}
