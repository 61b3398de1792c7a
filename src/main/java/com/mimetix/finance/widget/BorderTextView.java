package com.mimetix.finance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tag label: the text with a thin border around the view, in the current text colour.
 */
public class BorderTextView extends TextView {

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mBorderPaint.getStrokeWidth() / 2;
		mBorderPaint.setColor(getCurrentTextColor());
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
	}
}
