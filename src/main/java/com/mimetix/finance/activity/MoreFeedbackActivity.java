/*
 * Collects free-text feedback, posts it to the feedback endpoint and closes the screen once the
 * server accepts it. When launched with the "show" marker and a screenshot path is stored, the
 * image at that path is decoded and shown above the form. Sending requires non-empty trimmed text
 * and an available network, and a loading dialog is shown before the request and dismissed in
 * onNetFinish.
 */
package com.mimetix.finance.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/**
 * Feedback screen. Opened from a screenshot ("show" = "show"), it also shows the saved screenshot
 * (pref share_screen, written by BaseActivity).
 */
public class MoreFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentInput;

    @Override
    public String getPageName() {
        return "意见反馈";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "MoreFeedbackActivity");
        setContentView(R.layout.activity_more_feedback);
        new TitleBar(this).setTitleName("意见反馈").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        contentInput = findView(R.id.et_feedback_content);
        findView(R.id.btn_feedback_submit).setOnClickListener(this);
        // The preference holds a file path, not image data; decodeFile below reads the file at
        // that path.
        String screenshot = AppPreferences.getInstance(this).getString("share_screen");
        // Both conditions are needed: the extra without a stored path shows nothing, and a stored
        // path without the extra is ignored, so an ordinary open never shows an old screenshot.
        if ("show".equals(getIntent().getStringExtra("show")) && !TextUtils.isEmpty(screenshot)) {
            ImageView screenshotView = findView(R.id.iv_feedback_screenshot);
            // If the file is missing or can't be decoded, decodeFile returns null and the view is
            // shown without an image.
            screenshotView.setImageBitmap(BitmapFactory.decodeFile(screenshot));
            screenshotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Trimmed, so text of only spaces counts as empty and leading or trailing blanks are not
        // sent.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastMessage("请输入您的意见或建议");
        } else if (!isNetworkAvailable()) {
            showErrorDialog();
        } else {
            LoadingDialogUtils.show(this, "正在提交");
            ParamMap params = new ParamMap();
            params.addParam("content", content);
            // Only onResponse closes the screen, so after any error the typed text stays on screen
            // for another try.
            startLoader(new RequestData("https://app.lending.example//user/feedback", Request.Method.POST, params, this), new ResultHandler(this) {
                @Override
                public void onResponse(JSONObject response) {
                    // The toast is shown before finishing; an Android toast stays on screen after
                    // the activity that showed it has closed.
                    showToastMessage("提交成功，感谢您的反馈");
                    finishWithAnimation();
                }

                @Override
                public void onNetFinish(Message msg) {
                    LoadingDialogUtils.dismiss();
                }

                @Override
                public void onServerBusy() {
                    showShortToastResId(R.string.server_busy);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showShortToastResId(R.string.net_work_unnormal);
                }

                @Override
                public void getErrorCode(int errorCode) {

                }

                @Override
                public void getErrorCodeAndMessage(int errorCode, JSONObject errorInfo, String errorMessage) {
                    // Rejections from the server show the server's own message; getErrorCode stays
                    // empty.
                    showToastMessage(errorMessage);
                }
            });
        }
    }
}
