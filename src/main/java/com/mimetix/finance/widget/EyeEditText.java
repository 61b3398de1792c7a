/*
 * Password field whose right-end icon is always the eye, since iconRes here never returns 0. A tap
 * on it reaches onIconClick through the inherited touch handling, and toggles between masked and
 * plain text instead of clearing the field.
 */
package com.mimetix.finance.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * A password field. The eye icon at its right end shows or hides the password.
 */
public class EyeEditText extends ClearEditText {

	public EyeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Shows the eye before any text is typed, because the inherited updateIcon otherwise runs
		// only on text changes.
		updateIcon();
	}

	@Override
	protected int iconRes() {
		return android.R.drawable.ic_menu_view;
	}

	@Override
	protected void onIconClick() {
		boolean hidden = getTransformationMethod() instanceof PasswordTransformationMethod;
		setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		setSelection(length());
	}
}
