/*
 * Shows one date heading above a vertical list of venue schedules backed by
 * VenueScheduleListAdapter. init builds the list and adapter once, and each setData call swaps in
 * the venue models of a ScheduleDateModel.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.VenueScheduleListAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleDateModel;

public class ScheduleDateListWidget extends FrameLayout {

    private TextView tvDate;
    private VenueScheduleListAdapter adapter;
    private boolean isViewSchedule;

    public ScheduleDateListWidget(final Context context) {
        super(context);
        init();
    }

    public ScheduleDateListWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScheduleDateListWidget(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Forwarded to the adapter at once. The adapter is built in init, so this works straight after
     * construction.
     */
    public void setViewSchedule(boolean viewSchedule) {
        isViewSchedule = viewSchedule;
        adapter.setViewSchedule(isViewSchedule);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_date_venue_schedule_list, this, true);
        tvDate = findViewById(R.id.tv_date);
        RecyclerView rvVenueSchedules = findViewById(R.id.rv_venue_schedule_list);
        rvVenueSchedules.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new VenueScheduleListAdapter(getContext());
        rvVenueSchedules.setAdapter(adapter);
    }

    public void setData(ScheduleDateModel scheduleDateModel) {
        // A null model leaves the current heading and list as they are.
        if (scheduleDateModel == null) return;

        // An empty or null date hides the heading instead of leaving a blank line.
        if (!TextUtils.isEmpty(scheduleDateModel.getDate())) {
            tvDate.setText(scheduleDateModel.getDate());
            tvDate.setVisibility(VISIBLE);
        } else {
            tvDate.setVisibility(GONE);
        }

        // Clearing first makes repeated calls replace the list instead of adding to it.
        adapter.clearData();
        adapter.addAll(scheduleDateModel.getVenueModels());
    }
}
