/*
 * Shows a dialog with a title, a scrollable message and a confirm label. It also offers an
 * optional tap-to-copy action on the message. initView finds the three text views and wires their
 * clicks. The setters write into those views, so they must run only after initView. When the
 * three-argument constructor passes flag as "true", tapping the message runs three steps in order:
 * it copies mName to the clipboard, opens the web view activity, and closes the dialog.
 */
package com.mimetix.finance.widget;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;

/**
 * 弹框有标题、内容
 */
public class TitleTipsDialog extends BaseConfirmDialog {
	private TextView mTextComfirm;
	private TextView mTextTitle;
	private TextView mTextContent;
	private String mName;
	private String flag;
	Intent mIntent;
	/**
	 * Set only by the three-argument constructor. With the one-argument constructor it stays null,
	 * as do mName and flag, so message taps do nothing.
	 */
	private Context mContext;
	public TitleTipsDialog(Context context) {
		super(context);
	}
	public TitleTipsDialog(Context context,String name,String flag) {
		super(context);
		this.mContext=context;
		this.mName=name;
		this.flag=flag;
	}
	@SuppressLint("NewApi")
	public void copy() {
		// The toast text tells the user the account was copied.
		ClipboardManager cmb = (ClipboardManager)mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(mName);
		
		Toast toast=Toast.makeText(mContext, "账号已复制", Toast.LENGTH_SHORT);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
		

	}
	@Override
	public void initView(View view) {
		mTextTitle = (TextView) view.findViewById(R.id.tv_protocol_title);
		mTextContent = (TextView) view.findViewById(R.id.tv_dialog_message);
		// Lets a message longer than the view scroll inside the dialog instead of being cut off.
		mTextContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTextComfirm = (TextView) view.findViewById(R.id.btn_dialog_confirm);
		mTextComfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dimiss();
			}
		});
		mTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Only the exact string "true" enables the action. A null flag or any other value
				// makes the tap a no-op.
				if("true".equals(flag)){
					copy();
					setIntent();
					dimiss();
				}
				
			}
		});
	}

	@Override
	public int layoutId() {
		return R.layout.dialog_tips_title;
	}

	public void setTitle(String title) {
		mTextTitle.setText(title);
	}

	public void setContent(String message) {
		mTextContent.setText(message);
	}
	public void setEeven(String message,Context mContext) {
		
	}
	/**
	 * Java chooses the most specific overload. A String argument goes to setContent(String), a
	 * Spanned to setContent(Spanned), and any other CharSequence lands here.
	 */
	public void setContent(CharSequence message) {
		mTextContent.setText(message);
	}

	public void setContent(Spanned spanned) {
		mTextContent.setText(spanned);
	}

	public void setComfirmMessage(String confirmMessage) {
		mTextComfirm.setText(confirmMessage);
	}
	/**
	 * Builds a fresh intent on each call, stores it in mIntent, and starts the web view activity
	 * from mContext with a fixed "url" extra.
	 */
	public void setIntent(){
		mIntent = new Intent(mContext, APPWebviewActivity.class);
		mIntent.putExtra("url", "https://c.chinapnr.com/p2puser/");
		mContext.startActivity(mIntent);
	}
}
