package com.obvomex.ObvoMex.ui.widget;

/**
 * Calls onLoadMore when an OverScrollListView is pulled past its top (older messages), or past
 * its bottom while listening to the bottom, unless a load is already running. The return value of
 * onLoadMore becomes the loading flag; setLoading(false) clears it when the load is done.
 */
public abstract class HeaderOverScrollListener implements OverScrollListView.OnOverScrollListener {

    private boolean isLoading = false;
    private boolean isListenToBottomScrollOver = false;

    @Override
    public void onOverScrolled(boolean up) {
        if (isLoading) {
            return;
        }
        if (up != isListenToBottomScrollOver) {
            isLoading = onLoadMore();
        }
    }

    public abstract boolean onLoadMore();

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isListenToBottomScrollOver() {
        return isListenToBottomScrollOver;
    }

    public void setIsListenToBottomScrollOver(boolean isListenToBottomScrollOver) {
        this.isListenToBottomScrollOver = isListenToBottomScrollOver;
    }
}
