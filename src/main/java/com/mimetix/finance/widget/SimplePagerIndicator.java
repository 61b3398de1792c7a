/*
 * Draws a row of page dots as non-clickable RadioButtons inside a horizontal RadioGroup, which is
 * added to this layout at construction. Callers set the number of dots with setIndicatorCount and
 * then mark the current page with setChildCheckedPosition. Dot size and spacing come from
 * dimension resources and are passed through dip2px.
 */
package com.mimetix.finance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mimetix.finance.R;

/**
 * 简单的自定义Indicator
 */
public class SimplePagerIndicator extends LinearLayout {

	private RadioGroup mRadioGroup;
	private Context mContext;
	private float mDefaultChildMargin;
	private float mDefaultChildWidth;


	public SimplePagerIndicator(Context context) {
		this(context, null);
	}

	public SimplePagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public SimplePagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Both constructors route here, so the RadioGroup exists before any dots are added or
	 * positions are set.
	 */
	private void init(Context context) {
		mContext = context;
		mDefaultChildMargin = getResources().getDimension(R.dimen.page_indicator_margin);
		mDefaultChildWidth = getResources().getDimension(R.dimen.page_indicator_width);
		mRadioGroup = new RadioGroup(context);
		mRadioGroup.setOrientation(HORIZONTAL);
		mRadioGroup.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mRadioGroup);
	}

	private void initIndicator(int pageCount) {
		RadioButton radioButton;
		RadioGroup.LayoutParams params;
		// Each call appends pageCount dots to those already present, and a count of zero or less
		// adds none. clear() empties the group.
		for (int index = 0; index < pageCount; index++) {
			radioButton = new RadioButton(mContext);
			params = new RadioGroup.LayoutParams(dip2px(mContext, mDefaultChildWidth), dip2px(mContext, mDefaultChildWidth));
			// Only dots after the first get a left margin, so the spacing falls between dots and
			// not before the row.
			if (index != 0) {
				params.leftMargin = dip2px(mContext, mDefaultChildMargin);
			}
			radioButton.setLayoutParams(params);
			// With no button drawable and no click handling, only the background drawable is
			// visible, and taps cannot change the selection.
			radioButton.setButtonDrawable(null);
			radioButton.setClickable(false);
			radioButton.setBackgroundResource(R.drawable.drawable_point_indicator);
			mRadioGroup.addView(radioButton);
		}
		invalidate();
	}

	public void clear() {
		mRadioGroup.removeAllViews();
	}

	/**
	 * The +0.5 rounds to the nearest pixel. For example, 8 at density 2.0 gives 16.5, which
	 * truncates to 16, and 8 at 1.5 gives 12.5, which truncates to 12. A null context returns 0.
	 */
	public int dip2px(Context context, float dpValue) {
		if (context == null) {
			return 0;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void setChildCheckedPosition(int position) {
		// Out-of-range positions are clamped: with 5 dots, 7 becomes 4 and -2 becomes 0. With no
		// dots the position ends at 0 and getChildAt returns null.
		if (position > mRadioGroup.getChildCount() - 1) {
			position = mRadioGroup.getChildCount() - 1;
		}

		if (position < 0) {
			position = 0;
		}

		// On HONEYCOMB and older, the backgrounds are swapped by hand: every dot gets the
		// unchecked shape, then the chosen dot gets the checked shape. Newer versions only call
		// setChecked and keep the background set in initIndicator.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
				mRadioGroup.getChildAt(i).setBackgroundResource(R.drawable.shape_indicator_unchecked);
			}
			mRadioGroup.getChildAt(position).setBackgroundResource(R.drawable.shape_indicator_checked);
		} else {
			RadioButton rb = (RadioButton) mRadioGroup.getChildAt(position);
			if (rb != null) {
				rb.setChecked(true);
			}
		}
	}

	public void setIndicatorCount(int count) {
		initIndicator(count);
	}
}
