/*
 * Shows a titled, horizontally scrolling list of schedules for one schedule type and pages in more
 * from the server as the user scrolls. setData seeds the adapter with the type's embedded list.
 * The scroll listener then requests page + 1, and each successful response advances the page
 * counter, appends items and ends paging once a page comes back short. Tapping an item's root
 * opens its detail screen.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.ScheduleAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleTypeModel;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.List;

public class ScheduleListWidget extends FrameLayout implements OnSubItemClickListener<ScheduleModel> {

    /**
     * Expected items per page; any response with fewer items, including the initial list, is taken
     * as the last page.
     */
    private static final int PAGE_SIZE = 5;
    private ScheduleTypeModel scheduleTypeModel;
    private TextView tvTitle;
    private ScheduleAdapter adapter;
    private RecyclerViewEndlessScrollListener endlessScrollListener;
    /**
     * Last page loaded; the list from setData counts as page 1, so the first scroll fetch asks for
     * page 2.
     */
    private int page = 1;

    public ScheduleListWidget(Context context) {
        super(context);
        init();
    }

    public ScheduleListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScheduleListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_schedule_events_list, this, true);

        tvTitle = findViewById(com.obvomex.RevoltSummit.R.id.tv_title);

        // The header colour comes from the client theme when set; Color.parseColor throws on a
        // value it cannot parse.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor())) {
            tvTitle.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor()));
        }

        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        RecyclerView recycler = findViewById(R.id.rvEvents);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new ScheduleAdapter(getContext());
        adapter.setOnSubItemClickListener(this);

        recycler.setAdapter(adapter);
        // Only onLoadMore does any work; the other callbacks are left empty.
        endlessScrollListener = new RecyclerViewEndlessScrollListener(layoutManager) {
            @Override
            public void onScrolledRecyclerView() {

            }

            @Override
            public void onScroll(int dy) {

            }

            @Override
            public void onLoadFromTop() {

            }

            @Override
            public void onLoadMore(int totalItemsCount, int lastVisibleItem) {
                loadMoreData(page + 1);
            }
        };
        endlessScrollListener.setVisibleThreshold(1);
        recycler.addOnScrollListener(endlessScrollListener);
    }

    /**
     * The parameter shadows the field, and the field is set from it only on success, so a failed
     * request does not advance the counter. scheduleTypeModel must already be set by setData,
     * since its id is read here.
     */
    private void loadMoreData(int page) {
        RestContext.getSchedulesAsync(scheduleTypeModel.getId(), page, new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                if (result.isSuccess()) {
                    ScheduleListWidget.this.page = page;
                    // A successful response is expected to be a ResponseList of schedules; for
                    // example, page 2 returning 3 items advances page to 2, appends the 3 and
                    // stops further paging.
                    ResponseList<ScheduleModel> scheduleModels = (ResponseList<ScheduleModel>) result;

                    if (scheduleModels.size() < PAGE_SIZE) {
                        endlessScrollListener.pagesFinished();
                    }

                    if (!scheduleModels.isEmpty()) {
                        setScheduleData(scheduleModels);
                    }
                }
                // The listener is told the request finished whatever its outcome.
                endlessScrollListener.loaded();
            }
        });
    }

    public void setData(ScheduleTypeModel scheduleTypeModel) {
        this.scheduleTypeModel = scheduleTypeModel;
        tvTitle.setText(scheduleTypeModel.getName());
        // Replaces any earlier items with the type's embedded list rather than appending to them.
        adapter.clearData();
        setScheduleData(scheduleTypeModel.getScheduleBuilderList());
        if (scheduleTypeModel.getScheduleBuilderList().size() < PAGE_SIZE) {
            endlessScrollListener.pagesFinished();
        }
    }

    @Override
    public void onClick(View view, ScheduleModel item, int pos) {
        // Only the item's root view opens the detail screen, passing false for the flag argument.
        switch (view.getId()) {
            case R.id.fl_root_layout:
                ApplicationPager.openScheduleDetailActivity(getContext(), item, false);
                break;
        }
    }

    private void setScheduleData(List<ScheduleModel> scheduleList) {
        adapter.addAll(scheduleList);
    }

}
