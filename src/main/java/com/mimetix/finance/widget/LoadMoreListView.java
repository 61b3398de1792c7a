/*
 * Keeps a header row and a footer row whose heights start at 0 and are resized by setRow to show
 * pull, refresh and paging status. Dragging down while the first row is visible grows the header,
 * and a release past one row height asks the listener to refresh. The flags mRefreshing, mLoading
 * and mNoMore keep requests from overlapping, so the owner must answer each request with the
 * matching completion call before another can fire.
 */
package com.mimetix.finance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh and a load-more footer. The refresh header is row 0, so adapter
 * rows start at position 1 in item-click callbacks. Load-more fires when a scroll stops on the
 * last row.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private TextView mHeader;
	private TextView mFooter;
	private int mRowHeight;
	/**
	 * -1 means no press is tracked, so ACTION_MOVE ignores pulls until a down has set it.
	 */
	private float mDownY = -1;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mNoMore;
	private OnUpdateListListener mListener;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One status row is 50dp in pixels; a pull has to pass this height to trigger a refresh.
		mRowHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = newRow(context, "下拉刷新");
		mFooter = newRow(context, "");
		addHeaderView(mHeader, null, false);
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	private TextView newRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(0xFF999999);
		row.setText(text);
		// Height 0 hides the row but keeps it in the list; setRow later changes this same params
		// object.
		row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return row;
	}

	private void setRow(TextView row, String text, int height) {
		row.setText(text);
		row.getLayoutParams().height = height;
		row.requestLayout();
	}

	public void setonRefreshListener(OnUpdateListListener listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mNoMore = false;
		setRow(mHeader, "下拉刷新", 0);
		setRow(mFooter, "", 0);
	}

	/** Load-more ended without new rows: no more pages until the next refresh. */
	public void onLoadMoreComplete() {
		mLoading = false;
		mNoMore = true;
		setRow(mFooter, "没有更多了", mRowHeight);
	}

	/** A page of rows arrived; more may follow. */
	public void onLoadDataComplete() {
		mLoading = false;
		setRow(mFooter, "", 0);
	}

	public void onLoadMoreNetError() {
		mLoading = false;
		setRow(mFooter, "网络异常，请上拉重试", mRowHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Halved so the header grows at half the finger's speed: a 240px drag makes a 120px
			// header.
			int pull = (int) (ev.getY() - mDownY) / 2;
			if (!mRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0 && pull > 0) {
				setRow(mHeader, pull > mRowHeight ? "松开刷新" : "下拉刷新", pull);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			// The header height left by the last move decides the release: with a 150px row, a
			// pull past 150px starts a refresh and keeps the header at one row, otherwise the
			// header collapses.
			if (!mRefreshing && mHeader.getLayoutParams().height > mRowHeight && mListener != null) {
				mRefreshing = true;
				setRow(mHeader, "正在刷新…", mRowHeight);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setRow(mHeader, "下拉刷新", 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Needs at least one adapter row besides header and footer, and the footer, at position
		// getCount() - 1, visible when scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && !mLoading && !mRefreshing && !mNoMore && mListener != null
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			mLoading = true;
			setRow(mFooter, "正在加载…", mRowHeight);
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnUpdateListListener {
		void onRefresh();

		void onLoadMore();
	}
}
