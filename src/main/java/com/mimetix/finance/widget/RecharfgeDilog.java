/*
 * Shows a two-button confirmation dialog whose layout is chosen by a flag string. "1" and "2"
 * select two specific layouts, and any other value, including null, falls back to the general
 * app_dilog layout. The constructor stores the texts and callback, inflates the chosen layout, and
 * then binds the buttons and message. Because of that, each layout must contain btn_ok, btn_cancle
 * and mtext, and the flag "2" layout also needs tv_is_invest. A click closes the dialog and then
 * reports the choice through the caller's InOnclick.
 */
package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.analytics.event.PageTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;

/**
 * 忘记密码dilog
 *
 */
public class RecharfgeDilog extends Dialog implements View.OnClickListener {

    private Button btnCancle, btnOk;
    private Context mContext;
    private CustomTextView mView,tv_is_invest;
    private String  btnText, btncancel, btnexactly,flag;
    private InOnclick inonclick;

    public RecharfgeDilog(Context context) {
        super(context);
    }

    public RecharfgeDilog(Context context, String btnexactly, String btncancel, String btnText,String flag, InOnclick inOnclick) {

        super(context);

        // An empty ColorDrawable is fully transparent, so the default dialog frame does not show
        // around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // This must run before setContentView, because the platform refuses window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext=context;
        this.btncancel = btncancel;
        this.btnexactly = btnexactly;
        this.btnText = btnText;
        this.inonclick = inOnclick;
        this.flag = flag;
        if ("1".equals(flag)) {
            setContentView(R.layout.dilog_forget_password);
        }else if("2".equals(flag)){
            setContentView(R.layout.tip_zhuanrang_invest);
        }else{
            setContentView(R.layout.app_dilog);
        }

        // This runs after setContentView because the view lookups need the inflated layout.
        initFogetPasswordView();

    }

    /**
     * 初始化忘记密码view
     *
     * @Title: initFogetPasswordView
     */
    private void initFogetPasswordView() {

        btnOk = (Button) findViewById(R.id.btn_ok);
        btnCancle = (Button) findViewById(R.id.btn_cancle);
        mView= (CustomTextView) findViewById(R.id.mtext);

        btnOk.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        btnOk.setText(btnexactly);
        btnCancle.setText(btncancel);
        mView.setText(btnText);

        tv_is_invest= (CustomTextView) findViewById(R.id.tv_is_invest);
        // Only the flag "2" layout reveals the extra invest note; for other flags the view is
        // never touched, so it may be absent.
        if ("2".equals(flag)) {
            tv_is_invest.setVisibility(View.VISIBLE);
        }
        // The event is logged once each time the dialog is constructed, before any button is
        // pressed.
        PageTracker.trackEvent(mContext,"btn_ok");

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The dialog is dismissed before the callback runs, so the callback always sees this
        // dialog already closing.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_ok:
              inonclick.btnOk();
                break;

            case R.id.btn_cancle:
               inonclick.cancel();
                break;

            default:
                break;
        }
    }


    /**
     * The caller implements this; btnOk is called for the btn_ok view and cancel for btn_cancle,
     * and any other view id calls neither.
     */
    public interface InOnclick {
        public void cancel();
        public void btnOk();
    }

}
