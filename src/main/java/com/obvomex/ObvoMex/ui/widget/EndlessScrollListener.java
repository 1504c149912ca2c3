package com.obvomex.ObvoMex.ui.widget;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Asks for the next page of a list when the user scrolls within visibleThreshold items of its end.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private static final int STARTING_PAGE_INDEX = 0;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list's footers (the loading footer shown while a page is asked for) are no page's items.
        if (view instanceof ListView) totalItemCount -= ((ListView) view).getFooterViewsCount();
        // The list was cleared (a refresh): start over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE_INDEX;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // The page asked for has come in.
        if (totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    /** The page asked for has been loaded (even if it brought nothing): more may be asked for. */
    public void loaded() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // paging depends on the position only
    }

    /** Load the given page (items so far: totalItemsCount). */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
