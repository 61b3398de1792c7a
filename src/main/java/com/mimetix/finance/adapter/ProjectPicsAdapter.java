/*
 * Shows project pictures in a grid, loading each URL with the ImageLoader singleton and showing a
 * placeholder for empty, failed or in-progress loads. Tapping a picture opens
 * PhotoViewpagerActivity with the tapped position and the whole list, so that screen can start at
 * the same picture.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.PhotoViewpagerActivity;
import com.mimetix.finance.bean.ProjectPics;

import java.util.ArrayList;

public class ProjectPicsAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	private ArrayList<ProjectPics> pics;

	public ProjectPicsAdapter(Context context, ArrayList<ProjectPics> pics) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pics = pics;
		initOptions();
	}
	
	/**
	 * 初始化图片显示属性
	 */
	private void initOptions() {
		// One placeholder covers all three cases, and loaded images are cached in memory and on
		// disk so scrolling back does not fetch them again.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.info_default_img)
				.showImageOnFail(R.mipmap.info_default_img)
				.showImageOnLoading(R.mipmap.info_default_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty grid instead of throwing.
		return pics != null ? pics.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh view is inflated on every call and convertView is ignored, so no recycled state
		// needs resetting.
		View v = inflater.inflate(R.layout.adapter_user_info_gridview, null);
		ImageView img = (ImageView) v.findViewById(R.id.img_person);
		
		ProjectPics pic = null;
		if (pics != null) {
			pic = pics.get(position);
			// A null entry gets no image request and no click listener.
			if (pic != null) {
				ImageLoader.getInstance().displayImage(pic.getPic(), img, displayOptions);
				img.setOnClickListener(new PicClickListener(position));
			}
		}
		
		return v;
	}

	/**
	 * 图片点击监听器
	 */
	private class PicClickListener implements View.OnClickListener {
	    	
	    private int position;
	    	
	    public PicClickListener(int position) {
	    	this.position = position;
	    }
	    	
		@Override
		@Instrumented
		public void onClick(View v) {
			// Reports the click to the GrowingIO agent before handling it.
			VdsAgent.onClick(this, v);
			Intent intent = new Intent(context, PhotoViewpagerActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("projectPicsList", pics);
			context.startActivity(intent);
		}
	}
}
