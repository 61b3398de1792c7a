// Stand-in for a renamed copy of Android-PullToRefresh (not served by any registry): keeps the
// refresh state and calls the listener, without pull gestures or animations.
package pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener2<T> listener;
    private boolean pullUpEnabled;
    private boolean refreshing;
    boolean noMore;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        pullUpEnabled = mode == Mode.BOTH;
    }

    /**
     * Sets the direction of the next refresh. Here setRefreshing() always refreshes from the start,
     * so there is nothing to keep.
     */
    public void setCuMode(Mode mode) {
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a pull-down refresh: calls the listener's pull-down callback. A pull-down also ends
     * the no-more state, as the callers drop their no-more footer there.
     */
    public void setRefreshing() {
        if (!refreshing && listener != null) {
            refreshing = true;
            noMore = false;
            listener.onPullDownToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /**
     * Called when the end of the content is reached: loads more if the mode allows pulling up,
     * nothing is refreshing and the data has not run out.
     */
    void onEndReached() {
        if (pullUpEnabled && !refreshing && !noMore && listener != null) {
            refreshing = true;
            listener.onPullUpToRefresh(this);
        }
    }
}
