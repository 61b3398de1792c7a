package com.mimetix.finance.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same fully expanded list as UnScrollListView, under the name its layout uses.
 */
public class MyListView extends UnScrollListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
