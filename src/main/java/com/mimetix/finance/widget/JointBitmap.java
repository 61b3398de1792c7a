package com.mimetix.finance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Builds share images: a brand strip with a QR code on it (doodle, doodleTwo), and a screenshot
 * with such a strip below it (newBitmap). Everything is scaled to one width.
 */
public class JointBitmap {

	private int mWidth;

	/** width is the output width in pixels; null means the screen width. */
	public JointBitmap(Context context, Integer width) {
		mWidth = width != null ? width : context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The mark scaled to the width, with the QR code content at its right end. */
	public Bitmap doodle(Bitmap mark, Bitmap content) {
		return strip(mark, content, false);
	}

	/** The mark scaled to the width, with the QR code content in its centre. */
	public Bitmap doodleTwo(Bitmap mark, Bitmap content) {
		return strip(mark, content, true);
	}

	private Bitmap strip(Bitmap mark, Bitmap content, boolean centre) {
		int height = mark.getHeight() * mWidth / mark.getWidth();
		Bitmap result = Bitmap.createBitmap(mWidth, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(mark, null, new Rect(0, 0, mWidth, height), null);
		float side = height * 0.8f;
		float left = centre ? (mWidth - side) / 2 : mWidth - side - height * 0.1f;
		canvas.drawBitmap(content, null, new RectF(left, height * 0.1f, left + side, height * 0.9f), null);
		return result;
	}

	/** top above bottom, both scaled to the width; null if either is missing. */
	public Bitmap newBitmap(Bitmap top, Bitmap bottom) {
		if (top == null || bottom == null) {
			return null;
		}
		int topHeight = top.getHeight() * mWidth / top.getWidth();
		int bottomHeight = bottom.getHeight() * mWidth / bottom.getWidth();
		Bitmap result = Bitmap.createBitmap(mWidth, topHeight + bottomHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(top, null, new Rect(0, 0, mWidth, topHeight), null);
		canvas.drawBitmap(bottom, null, new Rect(0, topHeight, mWidth, topHeight + bottomHeight), null);
		return result;
	}
}
