/*
 * Displays one venue's heading above a vertical list of schedule items held by a
 * ScheduleItemAdapter. setData replaces the list and hides the heading when the venue name is
 * empty; setViewSchedule passes the mode on to the adapter.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.ScheduleItemAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleVenueModel;

public class VenueScheduleListWidget extends FrameLayout {

    private TextView tvVenue;
    private ScheduleItemAdapter adapter;
    private boolean isViewSchedule;

    public VenueScheduleListWidget(Context context) {
        super(context);
        init();
    }

    public VenueScheduleListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VenueScheduleListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setViewSchedule(boolean viewSchedule) {
        isViewSchedule = viewSchedule;
        // The adapter is created in the constructor, so this can be called at any time after
        // creation.
        adapter.setViewSchedule(isViewSchedule);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_venue_schedule_list, this, true);
        tvVenue = findViewById(R.id.tv_venue);

        RecyclerView recyclerView = findViewById(R.id.rv_schedules);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new ScheduleItemAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setData(ScheduleVenueModel venueModel) {
        // A null model is ignored and leaves the current heading and list as they are.
        if (venueModel == null) {
            return;
        }

        if (!TextUtils.isEmpty(venueModel.getVenue())) {
            tvVenue.setText(venueModel.getVenue());
            tvVenue.setVisibility(VISIBLE);
        } else {
            tvVenue.setVisibility(GONE);
        }

        // Clears before adding, so each call replaces the list rather than appending to it.
        adapter.clearData();
        adapter.addAll(venueModel.getScheduleItemModelList());
    }
}
