/*
 * Calls onLoadMore when a list is scrolled back up to its first item, that is, when the first
 * visible position reaches 0 after being larger. The boolean that onLoadMore returns blocks
 * further calls until setLoading(false) is called.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.widget.AbsListView;

public abstract class StartScrollListener implements AbsListView.OnScrollListener {

	private boolean isLoading = false;
	private int previousPosition;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (! isLoading) {

			// Moving from position 3 to 0 triggers a load, but staying at 0 does not. Because
			// previousPosition starts at 0, the first layout at the top does not trigger one
			// either.
			if (firstVisibleItem <= 0 &&
					previousPosition > firstVisibleItem) {
				isLoading = onLoadMore();
			}
		}
		previousPosition = firstVisibleItem;
	}

	public abstract boolean onLoadMore();


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Nothing to be done
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
}
