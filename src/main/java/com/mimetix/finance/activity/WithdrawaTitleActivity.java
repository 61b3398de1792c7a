/*
 * Shows the withdrawal rules passed in by the launching intent. onCreate stores the "ruler" extra,
 * then initErrorDialog builds a title bar whose back icon closes the activity and puts that text
 * into the rules view.
 */
package com.mimetix.finance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.widget.TitleBar;

public class WithdrawaTitleActivity extends BaseActivity {
    @Override
    public String getPageName() {
        // Page label for the withdrawal rules, separate from the title bar text set in
        // initErrorDialog.
        return "提现规则";
    }
    private TextView rulerView;
    private String ruler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, WithdrawaTitleActivity.class.getSimpleName());
        setContentView(R.layout.activity_withdrawatitle);
        // Read before initErrorDialog, which displays it; a missing extra gives null.
        ruler = getIntent().getStringExtra("ruler");
        initErrorDialog();
    }

    private void initErrorDialog() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName("提现须知");
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        rulerView = findView(R.id.withd_title);
        rulerView.setText(ruler);

    }
}
