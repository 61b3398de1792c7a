package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog built from a subclass's layout. The constructor inflates layoutId() and calls
 * initView with the inflated view, so subclass fields are not yet initialized when initView
 * runs; mContext already is.
 */
public abstract class BaseConfirmDialog extends Dialog {

	protected Context mContext;

	public BaseConfirmDialog(Context context) {
		super(context);
		mContext = context;
		// Has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		View view = LayoutInflater.from(context).inflate(layoutId(), null);
		setContentView(view);
		initView(view);
	}

	public abstract void initView(View view);

	public abstract int layoutId();

	public void dimiss() {
		dismiss();
	}
}
