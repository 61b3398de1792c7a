/*
 * Draws a BitmapDrawable clipped to a rounded rectangle that fills the view, painting through a
 * BitmapShader instead of ImageView's normal drawing. onDraw never calls super, so drawables of
 * any other type draw nothing. xRadius and yRadius can be read and set, but onDraw uses half the
 * view's width and height as corner radii, so a square view shows a circle.
 */
package com.mimetix.finance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	private float xRadius = 10f;
	private float yRadius = 10f;
	private Paint paint;

	public RoundImageView(Context context) {
		super(context);
		paint = new Paint();
	}

	public RoundImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
		paint = new Paint();
	}

	public float getxRadius() {
		return xRadius;
	}


	public float getyRadius() {
		return yRadius;
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable d = (BitmapDrawable)getDrawable();
			// CLAMP repeats the edge pixels if the shader area extends past the bitmap.
			BitmapShader s = new BitmapShader(d.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			RectF rectF = new RectF(0, 0, getWidth(), getHeight());
			// 获取图片宽高中较小值
			int smallerEdge = (int) (d.getBitmap().getWidth() < d.getBitmap().getHeight() ? d.getBitmap().getWidth() : d.getBitmap().getHeight());
			// 横向图片的处理，比例大于 1 为横向图
			// 裁剪图片画布（中部）
			RectF srcRectF = (float) d.getBitmap().getWidth() / d.getBitmap().getHeight() > 1 ?
					new RectF(0, 0, smallerEdge, smallerEdge) :
					new RectF(0, 0, d.getBitmap().getWidth(), d.getBitmap().getWidth());

			// 获取画布并缩放
			Matrix m = canvas.getMatrix();
			// CENTER scales the source square to fit inside the view and centres it. For example,
			// a 300x300 source in a 200x100 view scales by 1/3 to 100x100 and is shifted 50 px
			// right.
			m.setRectToRect(srcRectF, rectF, android.graphics.Matrix.ScaleToFit.CENTER);
			s.setLocalMatrix(m);
			paint.setAntiAlias(true);
			paint.setShader(s);
			// The source square is chosen from the bitmap's top-left. For example, a 400x300
			// bitmap yields the 300x300 square at the left, and a 300x400 bitmap yields the
			// 300x300 square at the top.
			canvas.drawRoundRect(rectF, getWidth()/2, getHeight()/2, paint);
		}
	}




	public void setxRadius(float xRadius) {
		this.xRadius = xRadius;
	}


	public void setyRadius(float yRadius) {
		this.yRadius = yRadius;
	}

}
