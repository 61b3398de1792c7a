/*
 * Stacks a spinner and a hidden retry button, both centred in one frame. showLoadFailedStatus
 * swaps which one is visible, and a press on the button goes to the listener set by
 * setOnRetryClickListener. The code here only moves from spinner to button, never back.
 */
package com.mimetix.finance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * A placeholder over a list: a spinner while loading, or after showLoadFailedStatus a retry
 * button. The owner hides the whole view once data has arrived.
 */
public class LoadingPreView extends FrameLayout {

	private ProgressBar mProgress;
	private Button mRetryButton;
	private OnRetryClickListener mListener;

	public LoadingPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgress = new ProgressBar(context);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mRetryButton = new Button(context);
		mRetryButton.setText("加载失败，点击重试");
		// Starts hidden, so a new view shows only the spinner.
		mRetryButton.setVisibility(GONE);
		addView(mRetryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The listener receives the button itself as v.
				mListener.onRetryClickListener(v);
			}
		});
	}

	public void setOnRetryClickListener(OnRetryClickListener listener) {
		mListener = listener;
	}

	public void showLoadFailedStatus() {
		mProgress.setVisibility(GONE);
		mRetryButton.setVisibility(VISIBLE);
	}

	public interface OnRetryClickListener {
		void onRetryClickListener(View v);
	}
}
