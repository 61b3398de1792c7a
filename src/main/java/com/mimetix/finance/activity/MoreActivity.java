/*
 * Hosts the activities center: a title bar, two text tabs, a cursor image under them and a
 * ViewPager of fragments. onCreate sets the layout and calls initErrorDialog. That method reads
 * the selection extra and sets up the title bar, then initializes the cursor, the tabs and the
 * pager in that order. Tab clicks switch the pager page, and page changes slide the cursor and
 * recolor the tabs. The back icon opens the main screen when the selection extra is "2"; otherwise
 * it only finishes.
 */
package com.mimetix.finance.activity;

import android.os.Build;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.utils.ScreenUtils;
import com.mimetix.finance.widget.MyViewPager;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
public class MoreActivity extends BaseActivity {

	private TextView conductTab; // 正在进行
	private TextView endTab; // 已经结束
	private ImageView cursor; // 动画图片
	private int cursorOffset = 0;// 动画图片偏移量
	private int currentPage = 0;// 当前页卡编号
	private List<Fragment> fragments; // Tab页面列表
	private MyViewPager pager; // 页卡内容
	private int cursorWidth; // 显示光标宽度
	/**正常时Tab字体的颜色*/
	private int normalColor;
	/**选中时Tab字体的颜色*/
	private int pressedColor;

	/**
	 * Raw selection extra. The value "2" sends the back icon to the main screen instead of only
	 * finishing.
	 */
	String selection;

	/**
	 * Opens MainActivity with an int selection extra equal to type, then finishes this activity.
	 */
	private void goToMainTab(int type) {
		Intent intent = new Intent();
		intent.putExtra("selection", type);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finishWithAnimation();
	}

	private void initErrorDialog() {
		// Read as a string here, while goToMainTab writes its selection extra as an int.
		selection = getIntent().getStringExtra("selection");
		/**标题栏初始化*/
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleName("活动中心"); //标题栏的标题
		titleBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if ("2".equals(selection)) {
					goToMainTab(2);
				} else {
					finishWithAnimation();
				}
			}
		});

		// Colors are loaded before the tabs are built, because the tab click listener applies
		// them.
		normalColor = getResources().getColor(R.color.tab_title_normal_color);
		pressedColor = getResources().getColor(R.color.tab_title_pressed_color);

		// initCursor must run before registerScreenshotObservers, because the page change listener
		// created there computes its step from cursorOffset and cursorWidth when it is
		// constructed.
		initCursor();
		initTabs();
		registerScreenshotObservers();
	}

	private void registerScreenshotObservers() {
		// The pager is given a list holding one fragment, so the adapter reports a count of one.
		pager = findView(R.id.more_pager);
		fragments = new ArrayList<Fragment>();

		fragments.add(new com.mimetix.finance.fragment.MoreEndFragment());
		pager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
		pager.setOnPageChangeListener(new TabPageChangeListener());
		pager.setCurrentItem(0);
	}

	/**
	 * 初始化Tab选项
	 */
	private void initTabs() {
		conductTab = findView(R.id.more_conduct);
		endTab = findView(R.id.more_end);
		conductTab.setText("进行中的活动");
		endTab.setText("已结束的活动");
		conductTab.setOnClickListener(new TabClickListener(0));
		endTab.setOnClickListener(new TabClickListener(1));
	}

	/**
	 * 初始化动画图片
	 */
	private void initCursor() {
		cursor = findView(R.id.cursor);
		// The cursor width comes from the selected-tab bitmap, not from the view.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();// 获取图片宽度
		int screenW = ScreenUtils.getScreenWidth(this);// 获取分辨率宽度
		// Centers the cursor inside the first half of the screen. With a 1080 px screen and a 200
		// px bitmap, the offset is (540 - 200) / 2 = 170.
		cursorOffset = (screenW / 2 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		// The image starts shifted by the offset; later moves are done with TranslateAnimation.
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Fragment 页面切换
	 */
	class PageAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null when there are no fragments; otherwise position must be within the
			// list.
			if (null == fragments || fragments.size() == 0)
				return null;
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// The count follows the list size and is zero for a null list.
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page titles; the tab texts are set in initTabs.
			return null;
		}
	}

	private class TabClickListener implements View.OnClickListener {
		private int position = 0;

		public TabClickListener(int pos) {
			position = pos;
		}

		@SuppressLint("NewApi")
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Recolors the tabs for the clicked position, clears the other tab's background, then
			// moves the pager. When the page actually changes, onPageSelected recolors the tabs
			// again.
			switch (position) {
			case 0:
				endTab.setTextColor(normalColor);
				conductTab.setTextColor(pressedColor);
				endTab.setBackground(null);
				break;
			case 1:
				conductTab.setBackground(null);
				endTab.setTextColor(pressedColor);
				conductTab.setTextColor(normalColor);
				break;
			}
			pager.setCurrentItem(position);
		}
	}

	/**
	 * 监听 页面scroll
	 */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between tab slots: two offsets plus the cursor width, which is half the screen.
		 * With the numbers above, 170 * 2 + 200 = 540. The value is fixed when this listener is
		 * built.
		 */
		int pageStep = cursorOffset * 2 + cursorWidth;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onPageSelected(int position) {
			// Slides from the previous page's slot to the new one, for example from 0 to 540 when
			// going from page 0 to page 1. currentPage is updated right after, so the next
			// animation starts from here.
			Animation anim = new TranslateAnimation(pageStep * currentPage, pageStep * position, 0, 0);
			currentPage = position;
			// setFillAfter keeps the cursor at its end position once the 300 ms animation
			// finishes.
			anim.setFillAfter(true);
			anim.setDuration(300);
			cursor.startAnimation(anim);
			switch (position) {
			case 0:
				endTab.setBackground(null);
				conductTab.setTextColor(getResources().getColor(R.color.white));
				endTab.setTextColor(getResources().getColor(R.color.tab_title_pressed_color));
				break;
			case 1:
				conductTab.setBackground(null);
				endTab.setTextColor(getResources().getColor(R.color.white));
				conductTab.setTextColor(getResources().getColor(R.color.tab_title_pressed_color));
				break;
			}
		}
	}

	@Override
	public String getPageName() {
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(MoreActivity.this, "MoreActivity");
		setContentView(R.layout.activity_more);
		initErrorDialog();
	}
}
