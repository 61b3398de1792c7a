package com.mimetix.finance.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of the account page (MainFragment); a plain SwipeRefreshLayout.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

	public SwipeRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
