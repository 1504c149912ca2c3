/*
 * Base for fragments that show loader-fed items in a list with pull-to-refresh. onCreateView
 * paints two layout views with the app's primary colour; onViewCreated binds the list, optional
 * progress bar, loader view and swipe layout, and wires taps to onListItemClick and swipes to
 * fetchData. onActivityCreated starts loader 0 and shows the refresh spinner, which onLoadFinished
 * and onLoaderReset hide again after updating the adapter. While resumed, a user-changed broadcast
 * shows the spinner and fetches again, and resuming with an empty adapter also fetches.
 */
package com.obvomex.ObvoMex.ui.fragment.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.data.loader.RefreshableListAdapter;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public abstract class  BaseListFragment<T> extends BaseFragment implements LoaderManager.LoaderCallbacks<List<T>> {

    private RefreshableListAdapter<T> mAdapter;
    protected ProgressBar loader_progress = null;
    protected SwipeRefreshLayout mSwipeLayout;
    protected View swipeView;
    /**
     * Bound from android.R.id.list and may be any AbsListView, though scrollListToPosition needs a
     * ListView.
     */
    protected AbsListView mListView;
    protected LoaderView loaderView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_view, container, false);
        int primaryColor = AppUtils.getObvomexPrimaryColorCms(getContext());
        v.findViewById(R.id.relative_distance).setBackgroundColor(primaryColor);
        v.findViewById(R.id.linear_distance).setBackgroundColor(primaryColor);
        return v;
    }
    public AbsListView getmListView() {
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mListView = view.findViewById(android.R.id.list);
        // The progress bar and loader view are optional; any exception while looking them up is
        // ignored so list setup still continues.
        try {
            loader_progress = view.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);

            if (loader_progress != null){
                AppUtils.changeIndeterminateProgressColor(getActivity(),loader_progress);
            }
            loaderView = view.findViewById(R.id.loaderView);
        }
        catch (Exception ignored){
        }

        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });

        swipeView =  view.findViewById(R.id.swipe_container);
        // Pull-to-refresh is wired only when the container really is a SwipeRefreshLayout;
        // otherwise mSwipeLayout stays null and startRefreshing and finishRefreshing do nothing.
        if (swipeView instanceof SwipeRefreshLayout)
            mSwipeLayout = (SwipeRefreshLayout) swipeView;
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe only requests new data; the spinner is stopped by finishRefreshing
                    // once the loader delivers.
                    fetchData();

                    if (mAdapter instanceof BaseListAdapter) {
                        BaseListAdapter adapter = (BaseListAdapter) mAdapter;
                    }


                }
            });
            mSwipeLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }

        AppUtils.setProgressColor(getContext(),view, com.obvomex.RevoltSummit.R.id.progressbar);
        TextView tvNoContent = (TextView) view.findViewById(R.id.tvNoContent);
        // 80dp in pixels, for example 240 at density 3.0, used as the empty text's top padding and
        // as the end offset of the swipe spinner, which starts at 0.
        int padd = (int) (80 * getResources().getDisplayMetrics().density);
        if (tvNoContent != null)
            tvNoContent.setPadding(tvNoContent.getPaddingLeft(), padd, tvNoContent.getPaddingRight(), tvNoContent.getPaddingBottom());
        if (mSwipeLayout != null)
            mSwipeLayout.setProgressViewOffset(false, 0, padd);
        if (tvNoContent != null) {
            String text = getNoContentText();
            if (!StringUtils.isBlank(text)) {
                tvNoContent.setVisibility(View.VISIBLE);
                tvNoContent.setText(text);
                mListView.setEmptyView(tvNoContent);
            } else
                tvNoContent.setVisibility(View.GONE);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Registered in onResume and unregistered in onPause, so it reacts only while the fragment is
     * resumed.
     */
    private final BroadcastReceiver mUserChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startRefreshing();
            fetchData();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (mUserChangedReceiver != null)
            getActivity().unregisterReceiver(mUserChangedReceiver);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this mListView is null, so setAdapter and the helpers that dereference it must not
        // run until a new view is created.
        mListView.setOnItemClickListener(null);
        if (mSwipeLayout != null)
            mSwipeLayout.setOnRefreshListener(null);
        mListView = null;
        mSwipeLayout = null;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner shown here stays until onLoadFinished or onLoaderReset calls
        // finishRefreshing.
        getLoaderManager().initLoader(0, getArguments(), this);
        startRefreshing();

    }

    /**
     * Must be called after onViewCreated and before onResume: onResume reads mAdapter's count, and
     * data arriving while mAdapter is null is dropped.
     */
    public void setAdapter(RefreshableListAdapter<T> adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so each resume and pause keep registration
        // balanced.
        getActivity().registerReceiver(mUserChangedReceiver, new IntentFilter("com.obvomex.ObvoMex.intent.action.USER_CHANGED"));
        // An empty adapter, such as on first show, triggers a fetch on every resume.
        if (mAdapter.getCount() <= 0) {
            fetchData();

        }


    }

    protected void onUpdateUI() {
        super.onUpdateUI();
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Clears the spinner only if it is showing, so calling this when no refresh is running does
     * nothing.
     */
    protected void finishRefreshing() {
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
    }

    /**
     * Also forces the swipe layout visible before starting its spinner.
     */
    protected void startRefreshing() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setVisibility(View.VISIBLE);
            mSwipeLayout.setRefreshing(true);
        }
    }


    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (mAdapter != null)
            mAdapter.addOrUpdateItems(data);
        finishRefreshing();
    }


    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
        if (mAdapter != null)
            mAdapter.addItems(null);
        finishRefreshing();
    }

    protected abstract void fetchData();

    protected String getNoContentText() {
        return null;
    }


    protected void scrollListToBottom() {
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    protected void animateScrollListToBottom() {
        if (!isListViewScrolledToBottom())
            mListView.smoothScrollToPosition(mListView.getAdapter().getCount() - 1);
    }

    /**
     * True for an empty list with nothing visible, or when the last item is visible and its bottom
     * edge lies within the list's height; for example 20 items, last visible 19 and a bottom of
     * 900 in a 1000px list gives true.
     */
    protected boolean isListViewScrolledToBottom() {
        if ((mListView.getLastVisiblePosition() == -1) && (mAdapter.getCount() == 0)) {
            return true;
        } else if (mListView.getLastVisiblePosition() == mAdapter.getCount() - 1
                && mListView.getChildAt(mListView.getChildCount() - 1).getBottom() <= mListView.getHeight()) {
            return true;
        }
        return false;
    }

    protected void scrollListToPosition(int Position) {
        // One-based input: 3 becomes index 2, and 1 or less clamps to 0. mListView must be a
        // ListView, as the cast sits outside the try; offset 0 puts the item flush with the top
        // edge.
        int SettingPos = Position - 1;
        ListView listView = (ListView) mListView;
        if (listView != null) {
            try {
                int position = (SettingPos <= 0 ? 0 : SettingPos);
                Log.e("scroll","scroll");
                listView.setSelectionFromTop(position, 0);
            } catch (Exception ignore) {
            }
        }
    }
    /*
            to allow smooth scrolling to the particular postion

            @param  position        position number
     */
    protected void smoothScrollToPosition(int position){
        mListView.smoothScrollToPosition(position);
    }

}
