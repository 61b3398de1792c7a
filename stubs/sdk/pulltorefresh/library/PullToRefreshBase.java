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

    /** Obfuscated twin of Mode. */
    public enum b_2 {
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Obfuscated twin of OnRefreshListener2: a() is pull-down, b() is pull-up. */
    public interface f<V extends View> {
        void a(PullToRefreshBase<V> refreshView);

        void b(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private f<T> listener;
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

    public void setMode(b_2 mode) {
        pullUpEnabled = true;
    }

    /**
     * Sets the direction of the next refresh. Here setRefreshing() always refreshes from the start,
     * so there is nothing to keep.
     */
    public void setCuMode(Mode mode) {
    }

    public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        this.listener = new f<T>() {
            @Override
            public void a(PullToRefreshBase<T> refreshView) {
                listener.onPullDownToRefresh(refreshView);
            }

            @Override
            public void b(PullToRefreshBase<T> refreshView) {
                listener.onPullUpToRefresh(refreshView);
            }
        };
    }

    public void setOnRefreshListener(f<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean i() {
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
            listener.a(this);
        }
    }

    public void k() {
        setRefreshing();
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void j() {
        onRefreshComplete();
    }

    /**
     * Called when the end of the content is reached: loads more if the mode allows pulling up,
     * nothing is refreshing and the data has not run out.
     */
    void onEndReached() {
        if (pullUpEnabled && !refreshing && !noMore && listener != null) {
            refreshing = true;
            listener.b(this);
        }
    }
}
