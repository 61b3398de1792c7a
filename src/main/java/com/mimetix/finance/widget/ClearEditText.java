package com.mimetix.finance.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An edit field with a clear (x) icon at its right end while it holds text. Tapping the icon
 * empties the field.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The text without leading and trailing blanks. */
	public String getValue() {
		return getText().toString().trim();
	}

	/** The right-hand icon for the current state, or 0 for none. */
	protected int iconRes() {
		return length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0;
	}

	protected void onIconClick() {
		setText("");
	}

	/** Shows iconRes() at the right end, sized to the line height, keeping the other drawables. */
	protected void updateIcon() {
		Drawable icon = null;
		if (iconRes() != 0) {
			icon = getResources().getDrawable(iconRes());
			icon.setBounds(0, 0, getLineHeight(), getLineHeight());
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], icon, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable icon = getCompoundDrawables()[2];
		if (icon != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
			onIconClick();
		}
		return super.onTouchEvent(event);
	}
}
