/*
 * Offers a two-choice prompt. The open button hands off to PasswordChangeHelper and closes, while
 * the wait text only closes. The layout is built in onCreate rather than the constructor, so the
 * views exist only once the dialog has been created, normally on first show.
 */
package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.utils.PasswordChangeHelper;

public class SettOpenBankDilog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button btn_immediately_open;
    private TextView wait_moment;
    public SettOpenBankDilog(Context ctx){
        super(ctx);
        context =ctx;
    }

    private void initView(){
        btn_immediately_open = (Button) findViewById(R.id.btn_immediately_open);
        wait_moment = (TextView) findViewById(R.id.wait_moment);
        btn_immediately_open.setOnClickListener(this);
        wait_moment.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_immediately_open:
                // changePassword runs before dismiss, using the context that was passed to the
                // constructor.
                PasswordChangeHelper.getInstance(context).changePassword();
                dismiss();
                break;
            case R.id.wait_moment:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty ColorDrawable is transparent, which removes the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_sett);
        initView();
    }
}
