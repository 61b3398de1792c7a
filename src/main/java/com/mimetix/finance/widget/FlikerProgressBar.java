package com.mimetix.finance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download progress bar: a rounded bar filled to the progress, with "N%" in the middle. The
 * text is orange over the empty part and white over the filled part.
 */
public class FlikerProgressBar extends View {

	private static final int COLOR = 0xFFFF7E00;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mProgress;

	public FlikerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** progress is a percentage, 0..100. */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		float filled = w * mProgress / 100f;
		mPaint.setColor(COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mRect.set(1, 1, w - 1, h - 1);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mRect.set(0, 0, filled, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);

		String text = mProgress + "%";
		mPaint.setTextSize(h / 2);
		float y = h / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
		canvas.drawText(text, w / 2, y, mPaint);
		canvas.save();
		canvas.clipRect(0, 0, filled, h);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawText(text, w / 2, y, mPaint);
		canvas.restore();
	}
}
