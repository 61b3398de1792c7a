/*
 * A dialog that only drops its window title in onCreate; it sets no content view of its own.
 */
package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

public class TruesDilog extends Dialog {

	public TruesDilog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}
	private void initView() {
		
	}
}
