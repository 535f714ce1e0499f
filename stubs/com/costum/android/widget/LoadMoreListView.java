// Stand-in for the LoadMoreListView library widget: a ListView that calls onLoadMore() once when
// the user scrolls to its end, showing a ProgressBar footer until onLoadMoreComplete().
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private ProgressBar footer;
    private boolean isLoadingMore;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        footer = new ProgressBar(context);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        isLoadingMore = false;
        removeFooterView(footer);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
    }

    /** Only a user scroll (state not idle) that reaches the last row starts a load. */
    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        if (onLoadMoreListener == null || isLoadingMore || scrollState == SCROLL_STATE_IDLE
                || totalCount == 0 || firstVisible + visibleCount < totalCount)
            return;
        isLoadingMore = true;
        addFooterView(footer, null, false);
        onLoadMoreListener.onLoadMore();
    }
}
