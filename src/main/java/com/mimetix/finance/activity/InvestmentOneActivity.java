/*
 * A menu screen of four rows, each opening its own activity: transaction records, bond transfer,
 * my records and the repayment calendar. Its back icon goes to MainActivity with tab 3 selected
 * instead of just closing. initErrorDialog sets the title bar, binds the rows and tags them for
 * PageTracker. onResume and onPause report to PageTracker and tag the same four views again.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tracking.agent.PageTracker;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.widget.TitleBar;

/**
 * @describe 我要出借
 */
public class InvestmentOneActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout investmentLayout;
    RelativeLayout transferLayout;
    RelativeLayout detailedLayout;
    RelativeLayout calendarLayout;

    private void initErrorDialog() {
        new TitleBar(this).setTitleName("我的出借")
                .setLeftIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// 返回 MainActivity
						Intent intent = new Intent(InvestmentOneActivity.this, MainActivity.class);
						// Opens MainActivity on the tab at index 3 through the "selection" extra,
						// then closes this screen.
						intent.putExtra("selection", 3);
						startActivity(intent);
						finishWithAnimation();
                    }
                });
        investmentLayout = findView(R.id.investment);
        transferLayout = findView(R.id.transfer);
        detailedLayout = findView(R.id.detailed);
        calendarLayout = findView(R.id.calendar_moeny);

        investmentLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        detailedLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        // Tags the four row views for PageTracker as soon as they are bound.
        registerScreenshotObservers();

    }
    
    private void registerScreenshotObservers() {
        // Tags views by their names with PageTracker. This runs at setup, on every resume and on
        // every pause, so the same four names are tagged again each time.
        PageTracker.trackView(this, "investment");
        PageTracker.trackView(this, "transfer");
        PageTracker.trackView(this, "calendar_moeny");
        PageTracker.trackView(this, "detailed");
    }

    @Override
    public String getPageName() {
        return "我要投资第一步";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Each row id opens exactly one activity, and any other id does nothing.
        switch (v.getId()) {
            case R.id.investment:
                openActivity(TransactionRecordActivity.class);
                break;
            case R.id.transfer:
                openActivity(BondtransferActivity.class);
                break;
            case R.id.detailed:
                openActivity(MyRecordActivity.class);
                break;
            case R.id.calendar_moeny:
                openActivity(RepaymentCalendarActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "InvestmentOneActivity");
        setContentView(R.layout.activity_investmentone);
        initErrorDialog();

    }
    
	@Override
	protected void onPause(){
		super.onPause();
        // Reports the pause to PageTracker and then tags the four views again.
        PageTracker.onPagePause(this);
        registerScreenshotObservers();
	}
	
	@Override 
	protected void onResume(){
		super.onResume();
        PageTracker.onPageResume(this);
        registerScreenshotObservers();
	}

}
