/*
 * Shows the registration agreement in a BaseConfirmDialog, which takes its layout from layoutId
 * and passes the inflated view to initView. The agreement body is an HTML string resource rendered
 * through Html.fromHtml. Tapping the agree text only closes the dialog. The three setters write to
 * views found in initView, so they work only after initView has run.
 */
package com.mimetix.finance.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;

/**
 * 注册协议dialog
 */
public class RegProtocolDialog extends BaseConfirmDialog {

    private TextView mTextContent;
    private TextView mTextConfirm;

    private TextView mTextTitle;


    public RegProtocolDialog(Context context){
        super(context);
    }

    @Override
    public void initView(View view){
        mTextContent = (TextView) view.findViewById(R.id.tv_protocol_content);
        mTextConfirm = (TextView) view.findViewById(R.id.tv_protocol_agree);
        mTextTitle = (TextView) view.findViewById(R.id.tv_protocol_title);
        mTextContent.setText(Html.fromHtml(mContext.getString(R.string.register_protocol)));
        mTextConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Agreeing only closes the dialog; no result is reported to the caller.
                dimiss();
            }
        });
    }

    @Override
    public int layoutId(){
        return R.layout.dialog_register_protocol;
    }

    public void setConfirmMessage(String title){
        mTextConfirm.setText(title);
    }

    public void setContent(String title) {
        mTextContent.setText(title);
    }

    public void setTitle(String title) {
        mTextTitle.setText(title);
    }
}
