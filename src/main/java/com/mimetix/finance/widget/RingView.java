package com.mimetix.finance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mimetix.finance.exception.RingDrawException;

/**
 * A donut chart: one arc per value, clockwise from the top, each in the colour at the same index.
 * Arcs are sized by their share of the sum of the values.
 */
public class RingView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int[] mColors;
	private int[] mValues;
	private int mTotal;

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setColors(int[] colors) {
		mColors = colors;
	}

	public void setValues(int[] values) {
		mValues = values;
	}

	/** Draws the ring from the colours and values set last. */
	public void startDraw() throws RingDrawException {
		if (mColors == null || mValues == null || mColors.length != mValues.length) {
			throw new RingDrawException("colors and values must have the same length");
		}
		int total = 0;
		for (int value : mValues) {
			total += value;
		}
		if (total <= 0) {
			throw new RingDrawException("the values add up to " + total);
		}
		mTotal = total;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTotal == 0) {
			return;
		}
		float stroke = Math.min(getWidth(), getHeight()) / 6f;
		float left = (getWidth() - Math.min(getWidth(), getHeight())) / 2f + stroke / 2;
		float top = (getHeight() - Math.min(getWidth(), getHeight())) / 2f + stroke / 2;
		mOval.set(left, top, getWidth() - left, getHeight() - top);
		mPaint.setStrokeWidth(stroke);
		float start = -90;
		for (int i = 0; i < mValues.length; i++) {
			float sweep = 360f * mValues[i] / mTotal;
			mPaint.setColor(mColors[i]);
			canvas.drawArc(mOval, start, sweep, false, mPaint);
			start += sweep;
		}
	}
}
