/*
 * Changes the account password. onCreate sets up the title bar and binds the two inputs and the
 * submit button. onClick validates the input, then initErrorDialog posts the old and new
 * passwords. A response whose data is "ok" clears the session, resets OApplication.hasPassword and
 * opens the login screen for a result. Server error codes show the message returned with them. A
 * loading dialog covers the request and is dismissed in onNetFinish.
 */
package com.mimetix.finance.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.UpdatePassword;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.SessionUtils;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.EyeEditText;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

public class PasswordUpdateActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText oldPwdInput;
    private EyeEditText newPwdInput;
    private Button submitButton;

    /**
     * Looks up the two password inputs and the submit button. It runs after setContentView and
     * before bindListeners, which needs submitButton.
     */
    private void registerScreenshotObservers() {
        oldPwdInput = findView(R.id.et_pwd_update_old_pwd);
        newPwdInput = findView(R.id.et_pwd_update_new_pwd);
        submitButton = findView(R.id.btn_pwd_update_ok);
    }

    /**
     * Only the submit button routes clicks to onClick; the back icon has its own listener from
     * onCreate.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "PasswordUpdateActivity";
    }

    /**
     * 修改密码
     */
    public void initErrorDialog() {
        LoadingDialogUtils.show(this, "修改中", false);
        ParamMap formData = new ParamMap();
        formData.put("old_password", oldPwdInput.getText().toString().trim());
        formData.put("new_password", newPwdInput.getText().toString().trim());
        startLoader(new RequestData("https://app.lending.example//user/passwordUpdate", Request.Method.POST, formData, this),
                new ResultHandler(this) {
                    @Override
                    public void onServerBusy() {
                        // A busy-server reply asks the user to try again later.
                        showToastMessage("服务器繁忙,请稍后重试");
                    }

                    @Override
                    public void onNetFinish(Message msg) {
                        super.onNetFinish(msg);
                        LoadingDialogUtils.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Success requires data to be exactly "ok". Any other value only leads to
                        // the dialog being dismissed in onNetFinish.
                        UpdatePassword response = GsonUtils.fromJson(jsonObject.toString(), UpdatePassword.class);
                        if (response.data.equals("ok")) {
                            showToastMessage("密码修改成功,请重新登录");
                            // The stored session and the hasPassword flag are cleared before the
                            // login screen opens with request code 2.
                            SessionUtils.clearSession(PasswordUpdateActivity.this);
                            OApplication.hasPassword = false;
                            openActivityForResult(LoginActivity.class, 2);

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast; the fields keep their text so the
                        // user can submit again.
                        showToastMessage("重新修改");
                    }

                    @Override
                    public void getErrorCode(int errorCode) {

                    }

                    // Shows the message the server returned with the error code as-is. The plain
                    // getErrorCode above does nothing.
                    @Override
                    public void getErrorCodeAndMessage(int errorCode, JSONObject jsonObject, String message) {
                        showToastMessage(message);
                    }
                });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_pwd_update_ok:
                // Checks run in order and stop at the first failure: offline, empty old password,
                // empty new password, then a new password that is not 6 to 15 letters, digits or
                // underscores. For example "abc12" fails because it has only five characters,
                // while "abc_123" passes. The old password's format is not checked.
                if (!isNetworkAvailable()) {
                    showErrorDialog();
                } else {
                    if (TextUtils.isEmpty(oldPwdInput.getText().toString())) {
                        showShortToastResId(R.string.update_password_oldpwd_null);
                    } else if (TextUtils.isEmpty(newPwdInput.getText().toString())) {
                        showShortToastResId(R.string.update_password_newpwd_null);
                    } else if (!newPwdInput.getText().toString().matches("^[A-Za-z0-9_]{6,15}$")) {
                        showShortToastResId(R.string.register_password_format_fail);
                    } else {
                        initErrorDialog();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The layout must be set before registerScreenshotObservers looks up views, and bindListeners
     * needs the button it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "PasswordUpdateActivity");
        setContentView(R.layout.activity_password_update);
        new TitleBar(this).setTitleName("修改密码").setLeftIconClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        registerScreenshotObservers();
        bindListeners();
    }
}
