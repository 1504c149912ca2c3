/*
 * Adds paging to the list base class. While started, the fragment listens for a subclass-named
 * broadcast carrying a PageInfo; each one records whether a next page exists and, if so, asks the
 * subclass to load more. Scrolling near the end of the list also calls loadMoreData with the last
 * PageInfo, but only once one has arrived and it was not the last page.
 */
package com.obvomex.ObvoMex.ui.fragment.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;

public abstract class BasePagingListFragment<T> extends BaseListFragment<T> {

    private ListView mListView;
    private boolean mLastPage = false;
    private PageInfo mLastPageInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the android.R.id.list view to be a ListView.
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (mLastPageInfo != null && !mLastPage)
                    loadMoreData(mLastPageInfo);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(onPageReadyListener, new IntentFilter(getPageReadyActionAction()));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(onPageReadyListener);
    }

    private final BroadcastReceiver onPageReadyListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            PageInfo pageInfo = intent.getParcelableExtra("page_info");

            if (pageInfo != null) {
                // A null or empty next link marks the last page, which stops both this receiver
                // and the scroll listener from loading further.
                mLastPage = TextUtils.isEmpty(pageInfo.next);
                mLastPageInfo = pageInfo;
                if (!mLastPage)
                    loadMoreData(mLastPageInfo);
            }
        }
    };

    protected ListView getListView() {
        return mListView;
    }

    protected abstract void loadMoreData(PageInfo lastPageInfo);

    protected abstract String getPageReadyActionAction();

}
