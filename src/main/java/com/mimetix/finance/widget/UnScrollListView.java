/*
 * A ListView that lays out every row at once by asking for an effectively unlimited AT_MOST
 * height. This makes it fit inside scrolling parents such as the transfer dialog's list.
 */
package com.mimetix.finance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 非滑动的ListView
 */
public class UnScrollListView extends ListView {

	public UnScrollListView(Context context) {
		super(context);
	}

	public UnScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Integer.MAX_VALUE >> 2 keeps the size out of the two mode bits of the measure spec, while
	 * still being large enough that no real list is clipped.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度按AT_MOST最大值测量，使全部条目展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
