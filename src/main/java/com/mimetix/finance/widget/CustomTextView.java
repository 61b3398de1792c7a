package com.mimetix.finance.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimetix.finance.OApplication;

/**
 * A TextView in the app font (assets/msyh.ttf, loaded by OApplication). A bold or italic
 * textStyle from the layout is kept.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (OApplication.instance != null && OApplication.instance.getTypeface() != null) {
			Typeface old = getTypeface();
			setTypeface(OApplication.instance.getTypeface(), old == null ? Typeface.NORMAL : old.getStyle());
		}
	}
}
