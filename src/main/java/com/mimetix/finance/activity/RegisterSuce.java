/*
 * Registration success page with three exits. The red-envelope image opens MyRedEnvelopesActivity,
 * the recharge button opens ChoiceRechargActivity with flag 1, and the home text opens
 * MainActivity; only the last two also finish this page. The back key is intercepted and opens
 * MainActivity instead of returning to the registration pages.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.widget.TitleBar;

/**
 * @Description 注册成功页面
 */
public class RegisterSuce extends BaseActivity implements View.OnClickListener {
    public TextView homeButton;
    public Button goChoiceRechargeButton;  //去充值
    public ImageView redEnvelopeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "RegisterSuce");
        setContentView(R.layout.app_reqistersucess);
        initErrorDialog();
    }

    @Override
    public String getPageName() {
        return "注册成功";
    }

    private void initErrorDialog() {
        // The title bar's left icon is hidden, so leaving this page goes through the buttons or
        // the overridden back key.
        new TitleBar(this).setLeftIconVisibility(View.GONE).setTitleName("注册");
        homeButton = findView(R.id.im_register);
        goChoiceRechargeButton = findView(R.id.btn_register_sucee);
        redEnvelopeImage = findView(R.id.activity_reqister);

        goChoiceRechargeButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        redEnvelopeImage.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press event is handled; auto-repeat events from a held key fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 返回键回到首页
            Intent mainIntent = new Intent(RegisterSuce.this, com.mimetix.finance.activity.MainActivity.class);
            // The back key passes selection as the String "0", while the home button passes the
            // int 1.
            mainIntent.putExtra("selection", "0");
            startActivity(mainIntent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.activity_reqister:
                // This page is not finished here, so returning from the red envelopes lands back
                // on it.
                openActivity(MyRedEnvelopesActivity.class);
                break;
            case R.id.btn_register_sucee:
                Intent intent = new Intent();
                intent.setClass(RegisterSuce.this, ChoiceRechargActivity.class);
                intent.putExtra("flag", 1);
                startActivityWithTransition(intent);
                finish();
                break;
            case R.id.im_register:
                Intent home = new Intent();
                home.putExtra("selection", 1);
                home.setClass(RegisterSuce.this, MainActivity.class);
                startActivityWithTransition(home);
                finish();
                break;
        }
    }
}
