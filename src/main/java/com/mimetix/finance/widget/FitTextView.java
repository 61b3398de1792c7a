package com.mimetix.finance.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the layout's size down, until it fits its width. Used
 * for the "send SMS code" countdown button.
 */
public class FitTextView extends TextView {

	private float mMaxSize;

	public FitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxSize = getTextSize();
	}

	private void fit(int width) {
		int avail = width - getPaddingLeft() - getPaddingRight();
		// mMaxSize is 0 while the TextView constructor sets the first text.
		if (avail <= 0 || mMaxSize == 0) {
			return;
		}
		Paint paint = new Paint(getPaint());
		float size = mMaxSize;
		paint.setTextSize(size);
		while (size > 1 && paint.measureText(getText().toString()) > avail) {
			paint.setTextSize(--size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit(w);
	}
}
