package com.obvomex.ObvoMex.ui.widget;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last item is within visibleThreshold of the bottom, and reports
 * an idle stop at the top through onLoadFromTop.
 */
public abstract class RecyclerViewEndlessScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;

    private int mLastFirstVisibleItem;

    private RecyclerView.LayoutManager layoutManager;

    public RecyclerViewEndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public int firstVisibleItem;
    private int visibleItemCount, totalItemCount;

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScroll(dy);

        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();

        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        }
        else {
            // Any manager that is not linear is cast to a grid, so other layout manager types
            // throw ClassCastException.
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
        }

        // If the total item count is zero and the previous isn't, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too

        if (!loading && !pagesFinished && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Log.e("###onadcddcddcddc", "scrollState = " + newState);
        // Both branches call onLoadFromTop when the list is idle with item 0 fully visible; only
        // LinearLayoutManager (or a subclass) is supported here.
        if (newState ==  RecyclerView.SCROLL_STATE_IDLE&& ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition()==0 &&  !(((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == ((LinearLayoutManager) layoutManager).getItemCount() - 1)) {
            onLoadFromTop();
        } else  if (newState ==  RecyclerView.SCROLL_STATE_IDLE&& ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition()==0) {
            onLoadFromTop();
        }
        if  (newState==RecyclerView.SCROLL_STATE_DRAGGING) {
            onScrolledRecyclerView();
        }
    }

    /**
     * These let the caller override the state flag, for example to retry after a failed load.
     */
    public void loaded() {
        this.loading = false;
    }

    public void loading() {
        this.loading = true;
    }

    /**
     * Once set, it is never cleared, so reusing the listener after a refresh leaves end-of-list
     * loading off.
     */
    private boolean pagesFinished = false;

    public void pagesFinished() {
        this.pagesFinished = true;
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);

    public abstract void onScroll(int dy);

    public abstract void onScrolledRecyclerView();

    public abstract void onLoadFromTop();

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }
}
