/*
 * Base for fragments that show loader-fed items in a GridView. onCreateView inflates the grid
 * layout and colours its root from the client's app settings, and onViewCreated binds the grid,
 * routes taps to onListItemClick and sets up the empty-state text. onActivityCreated starts loader
 * 0, and each finished load is merged into the adapter that a subclass hands over with setAdapter.
 * Subclasses supply fetchData and may supply getNoContentText, while the scroll helpers work on
 * the bound grid and adapter.
 */
package com.obvomex.ObvoMex.ui.fragment.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.data.loader.RefreshableListAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public abstract class BaseGridFragment<T> extends BaseFragment implements LoaderManager.LoaderCallbacks<List<T>> {

    private RefreshableListAdapter<T> mAdapter;


    private GridView mGridView;

    public GridView getmGridView() {
        return mGridView;
    }

    /**
     * Reruns the subclass's fetchData whenever a broadcast reaches this receiver.
     */
    private final BroadcastReceiver mUserChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchData();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gridview_fragment, container, false);
        AppUtils.setProgressColor(getContext(),v, com.obvomex.RevoltSummit.R.id.progressbar);
        // sets background color of root layout
        AapSetting apiSettings = AppDelegate.getInstance().getObvomexClient().getAap_setting();
        // The background is only set when the client has settings. A blank or malformed colour
        // falls back to white.
        if (apiSettings != null) {
            //apply background color
            if (!StringUtils.isBlank(apiSettings.getAap_bck_color())) {
                try {
                    v.findViewById(R.id.listRootLayout).setBackgroundColor(Color.parseColor(apiSettings.getAap_bck_color()));
                } catch (IllegalArgumentException e) {
                    v.findViewById(R.id.listRootLayout).setBackgroundColor(Color.WHITE);
                }
            } else
                v.findViewById(R.id.listRootLayout).setBackgroundColor(Color.WHITE);

        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView = (GridView) view.findViewById(R.id.grid_view);
        // TRANSCRIPT_MODE_NORMAL scrolls to newly added items only when the grid is already
        // showing its last item.
        mGridView.setTranscriptMode(GridView.TRANSCRIPT_MODE_NORMAL);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });

        TextView tvNoContent = (TextView) view.findViewById(R.id.tvNoContent);

        // 80dp and 16dp in pixels; at density 2.0 these are 160 and 32, giving the empty text
        // 160px top padding and 32px on the other three sides.
        int padd =(int)(80*getResources().getDisplayMetrics().density);
        int padd2=(int)(16*getResources().getDisplayMetrics().density);

        if(tvNoContent!=null)
        tvNoContent.setPadding(padd2, padd, padd2, padd2);

        // The empty view is attached only when a subclass returns non-blank text; with the default
        // null it is hidden and an empty grid shows nothing.
        if (tvNoContent != null) {
            String text = getNoContentText();
            if (!StringUtils.isBlank(text)) {
                tvNoContent.setVisibility(View.VISIBLE);
                tvNoContent.setText(text);
                mGridView.setEmptyView(tvNoContent);
            }
            else
                tvNoContent.setVisibility(View.GONE);
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onPause() {
        super.onPause();



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this mGridView is null, so every helper that dereferences it, all but
        // scrollListToPosition, must not run until a new view is created.
        mGridView.setOnItemClickListener(null);
        mGridView = null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loader id 0 with the fragment's arguments; the LoaderManager reuses an existing loader
        // with that id instead of creating a new one.
        getLoaderManager().initLoader(0, getArguments(), this);


    }

    /**
     * Must run after onViewCreated, since mGridView is bound there; until it runs, loaded data is
     * dropped because mAdapter is null.
     */
    public void setAdapter(RefreshableListAdapter<T> adapter) {
        mAdapter = adapter;
        mGridView.setAdapter(adapter);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (mAdapter != null)
            mAdapter.addOrUpdateItems(data);
    }

    protected void onUpdateUI() {
        super.onUpdateUI();
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
        if (mAdapter != null)
            mAdapter.addItems(null);
    }

    protected abstract void fetchData();

    protected String getNoContentText() {
        return null;
    }


    protected void scrollListToBottom() {
        mGridView.setSelection(mAdapter.getCount() - 1);
    }

    protected void animateScrollListToBottom() {
        if (!isListViewScrolledToBottom())
            mGridView.smoothScrollToPosition(mGridView.getAdapter().getCount() - 1);
    }

    /**
     * True when nothing is visible and the adapter is empty, or when the last visible position is
     * the adapter's last item and that child's bottom fits within the grid height. For example,
     * with 10 items, last visible 9 and a last-child bottom of 580 in a 600px grid it returns
     * true; a bottom of 620 returns false.
     */
    protected boolean isListViewScrolledToBottom() {
        if ((mGridView.getLastVisiblePosition() == -1) && (mAdapter.getCount() == 0)) {
            return true;
        } else if (mGridView.getLastVisiblePosition() == mAdapter.getCount() - 1
                && mGridView.getChildAt(mGridView.getChildCount() - 1).getBottom() <= mGridView.getHeight()) {
            return true;
        }
        return false;
    }

    protected void scrollListToPosition(int Position) {
        // Position is treated as one-based: 5 selects index 4, and 1, 0 or any negative value
        // clamp to index 0. Exceptions from setSelection are swallowed.
        int SettingPos = Position - 1;
        if (mGridView != null) {
            try {
                int position = (SettingPos <= 0 ? 0 : SettingPos);
                mGridView.setSelection(position);
            } catch (Exception ignore) {
            }
        }
    }
    /*
            to allow smooth scrolling to the particular postion

            @param  position        position number
     */
    protected void smoothScrollToPosition(int position){
        mGridView.smoothScrollToPosition(position);
    }



}
