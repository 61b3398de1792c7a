/*
 * Pages through project pictures, pairing each page view with the picture at the same index and
 * loading its large image over the network into that view. Each time a page is created, a Volley
 * ImageRequest is queued on the application's shared RequestQueue. The result is scaled to fit the
 * adapter's width and height, or replaced by a default image on error.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.ProjectPics;
import com.mimetix.finance.widget.photo_view.ZoomImageView;

import java.util.ArrayList;

public class ProjectPicPagerAdapter extends PagerAdapter {
	private RequestQueue requestQueue;
	private ArrayList<View> views = null;
	private ArrayList<ProjectPics> pics = null;

	/**
	 * Target bounds, used both as the request's maximum decode size and as the box that
	 * scaleBitmap fits the result into.
	 */
	int width;
	int height;

	public ProjectPicPagerAdapter(Context context, int width, int height,
			ArrayList<View> views, ArrayList<ProjectPics> pics) {
		super();
		this.views = views;
		this.pics = pics;
		this.width = width;
		this.height = height;
		if (requestQueue == null) {
			requestQueue = OApplication.instance.getRequestQueue();
		}
	}

	/**
	 * Scales uniformly by the smaller of the two ratios so the whole image fits inside the box
	 * with its aspect ratio kept. For an 800×400 bitmap in a 400×400 box the ratios are 0.5 and
	 * 1.0, so 0.5 is used and the result is 400×200. A null bitmap returns null.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int hopeWidth, int hopeHeight) {
		if (origin == null) {
			return null;
		}
		int width = origin.getWidth();
		int height = origin.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = (float) hopeWidth / width;
		float scaleHeight = (float) hopeHeight / height;
		if (scaleWidth < scaleHeight) {
			matrix.postScale(scaleWidth, scaleWidth);
		} else {
			matrix.postScale(scaleHeight, scaleHeight);
		}
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		return newBM;
	}

	@Override
	public int getCount() {
		// The page count comes from views, so pics needs at least as many entries or
		// instantiateItem throws.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// views must hold ZoomImageView instances, since each page view is cast to one.
		final ZoomImageView imageView = (ZoomImageView) views.get(position);
		loadImage(pics.get(position).getLarge(), imageView);
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in views and gets a fresh network load when the page is
		// created again.
		container.removeView(views.get(position));
	}

	public void loadImage(String url, final ZoomImageView imageView) {
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						onBitmapLoaded(response);
					}

					public void onBitmapLoaded(Bitmap response) {
						imageView.setImageBitmap(scaleBitmap(response, width, height));
					}
				}, width, height, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						imageView.setImageResource(R.mipmap.info_default_img);
					}
				});
		requestQueue.add(imageRequest);
	}
}
