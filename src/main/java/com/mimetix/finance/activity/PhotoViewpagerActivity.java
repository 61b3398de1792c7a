/*
 * Pages through a list of project pictures in full screen, starting at a chosen index. onCreate
 * reads the "position" and "projectPicsList" extras and creates one ZoomImageView per picture. It
 * passes those views, the pictures and the screen size to ProjectPicPagerAdapter. A label shows
 * the current page as "n/total" and updates on each page change. A static field holds the live
 * instance from onCreate until onDestroy.
 */
package com.mimetix.finance.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.ProjectPicPagerAdapter;
import com.mimetix.finance.bean.ProjectPics;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.photo_view.ZoomImageView;

import java.util.ArrayList;

public class PhotoViewpagerActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this object, so a
     * newer instance is not wiped by an older one's teardown.
     */
    public static PhotoViewpagerActivity instance = null;
    private ViewPager viewPager;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private ArrayList<ProjectPics> picList;
    int pageCount;
    private CustomTextView pageText;
    private int startPosition;

    @Override
    public String getPageName() {
        return "图片查看页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "PhotoViewpagerActivity");
        setContentView(R.layout.activity_photo_viewpager);
        instance = this;
        viewPager = (ViewPager) findViewById(R.id.photoview_pager);
        pageText = (CustomTextView) findViewById(R.id.tv_page);
        startPosition = getIntent().getIntExtra("position", 0);
        picList = (ArrayList<ProjectPics>) getIntent().getSerializableExtra("projectPicsList");

        // With a null or empty list no adapter is set and the page label keeps its layout text.
        if (picList != null && picList.size() > 0) {
            pageCount = picList.size();
            for (int i = 0; i < picList.size(); i++) {
                ZoomImageView imageView = new ZoomImageView(PhotoViewpagerActivity.this);

                // MATRIX scaling leaves sizing and placement to the image view's own matrix
                // instead of a fixed fit mode.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                pageViews.add(imageView);
            }
            //获取屏幕宽高
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // The adapter receives the pre-built views in the same order as picList, so view i
            // shows picture i.
            ProjectPicPagerAdapter mAdapter = new ProjectPicPagerAdapter(this,screenWidth, screenHeight, pageViews, picList);
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(startPosition);    //设置其实页面位置
            // Evaluation runs left to right, so the int sum comes first: startPosition 0 with 5
            // pictures gives 0+1=1, then "1/5".
            pageText.setText(startPosition + 1 + "/" + pageCount);      //页标变化
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Position is zero-based, so the third page shows "3/5" for five pictures.
                    pageText.setText(position + 1 + "/" + pageCount);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check covers two screens overlapping, where a newer onCreate has already
        // replaced the field.
        if (instance == this) {
            instance = null;
        }
    }

}
