/*
 * Looks up the title bar's views once, either under an activity's decor view or under a given
 * root, and keeps them so screens can set the title, logo and right-side text or icon through
 * chained calls. The lookups run in the constructor, so the bar's layout must already be inflated
 * in that root.
 */
package com.mimetix.finance.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetix.finance.R;

/**
 * Binds the views of layout/include_titlebar. Every setter returns this, so calls can be chained.
 */
public class TitleBar {

	private ImageView mImageLeftIcon;
	private ImageView mImageLogo;
	private TextView mTextTitle;
	private TextView mTextRight;
	/**
	 * Public, unlike the other fields, so callers can reach the right icon directly.
	 */
	public ImageView mImageRightIcon;

	public TitleBar(Activity activity) {
		// The decor view spans the whole window, so the ids are found wherever the activity placed
		// the bar.
		this(activity.getWindow().getDecorView());
	}

	public TitleBar(View rootView) {
		mImageLeftIcon = (ImageView) rootView.findViewById(R.id.iv_titlebar_lefticon);
		mImageLogo = (ImageView) rootView.findViewById(R.id.iv_titlebar_logo);
		mTextTitle = (TextView) rootView.findViewById(R.id.tv_title);
		mTextRight = (TextView) rootView.findViewById(R.id.tv_titlebar_right_text);
		mImageRightIcon = (ImageView) rootView.findViewById(R.id.iv_titlebar_right);
	}

	public TitleBar setTitleName(String title) {
		mTextTitle.setText(title);
		return this;
	}

	public TitleBar setLeftIconClickListener(View.OnClickListener listener) {
		mImageLeftIcon.setOnClickListener(listener);
		return this;
	}

	public TitleBar setLeftIconVisibility(int visibility) {
		mImageLeftIcon.setVisibility(visibility);
		return this;
	}

	public TitleBar setTitleLogo(int resId) {
		mImageLogo.setImageResource(resId);
		// Setting a logo also makes it visible, so one call is enough to show it.
		mImageLogo.setVisibility(View.VISIBLE);
		return this;
	}

	public TitleBar setRightText(String text) {
		mTextRight.setText(text);
		// Setting text also shows the view; setRightHidden hides it again.
		mTextRight.setVisibility(View.VISIBLE);
		return this;
	}

	public TitleBar setRightTextClickListener(View.OnClickListener listener) {
		mTextRight.setOnClickListener(listener);
		return this;
	}

	public TitleBar setRightIcon(int resId) {
		mImageRightIcon.setImageResource(resId);
		mImageRightIcon.setVisibility(View.VISIBLE);
		return this;
	}

	public TitleBar setRightIconVIsibility(int visibility) {
		mImageRightIcon.setVisibility(visibility);
		return this;
	}

	public TitleBar setRightIconClickListener(View.OnClickListener listener) {
		mImageRightIcon.setOnClickListener(listener);
		return this;
	}

	/** Hides both the right text and the right icon. */
	public TitleBar setRightHidden() {
		mTextRight.setVisibility(View.GONE);
		mImageRightIcon.setVisibility(View.GONE);
		return this;
	}
}
