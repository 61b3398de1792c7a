// Stand-in for a renamed copy of Android-PullToRefresh (not served by any registry): a ListView
// that loads more when scrolled to its last row.
package pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        // The list takes the XML attributes (divider etc.) but not the wrapper's id or visibility.
        super(context, attrs, new ListView(context, attrs));
        getRefreshableView().setId(android.R.id.list);
        getRefreshableView().setVisibility(VISIBLE);
        // The pull-down indicator sits in a header row, which the app's click handlers count.
        getRefreshableView().addHeaderView(new View(context), null, false);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean atEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once each time a scrolled list reaches its last row.
                boolean end = firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (end && !atEnd) {
                    onEndReached();
                }
                atEnd = end;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * true once all data is loaded: no more load-more until this is reset or a pull-down starts.
     */
    public void setIsNoMore(boolean noMore) {
        this.noMore = noMore;
    }
}
