package com.mimetix.finance.widget.photo_view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view for the photo pager: the image is fitted into the view, can be pinched up to 4x
 * and dragged while zoomed. While zoomed or pinched, the parent pager does not take the touches.
 * The owner sets ScaleType.MATRIX.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	/** Zoom relative to the fitted image. */
	private float mScale = 1f;
	private float mLastX;
	private float mLastY;

	public ZoomImageView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				if (scale == 1f) {
					fit();
				} else {
					mMatrix.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
					mScale = scale;
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	/** Centres the image at the largest size that fits the view, and resets the zoom. */
	private void fit() {
		Drawable d = getDrawable();
		mScale = 1f;
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(s, s);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
		setImageMatrix(mMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && mScale > 1f) {
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			setImageMatrix(mMatrix);
		}
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		mLastX = event.getX(index);
		mLastY = event.getY(index);
		getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
		return true;
	}
}
