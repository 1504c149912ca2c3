/*
 * Binds a list of venue schedule models to RecyclerView rows. Each row is a
 * VenueScheduleListWidget built in code rather than inflated from a layout. The view-schedule flag
 * is read only when a view holder is built, so setViewSchedule has to be called before the list
 * first lays out rows. Holders made earlier keep the value they saw.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleVenueModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.widgets.VenueScheduleListWidget;

public class VenueScheduleListAdapter extends BaseRecyclerViewAdapter<ScheduleVenueModel, VenueScheduleListAdapter.VenueScheduleViewHolder> {
    private boolean isViewSchedule;

    public VenueScheduleListAdapter(Context context) {
        super(context);
    }

    public void setViewSchedule(boolean viewSchedule) {
        isViewSchedule = viewSchedule;
    }

    @Override
    public VenueScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same widget, with the width filling the list and the height
        // following its content.
        VenueScheduleListWidget widget = new VenueScheduleListWidget(getContext());
        widget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new VenueScheduleViewHolder(widget);
    }

    @Override
    public void onBindViewHolder(VenueScheduleViewHolder holder, int position) {
        ScheduleVenueModel scheduleVenueModel = getItem(position);
        holder.venueScheduleListWidget.setData(scheduleVenueModel);
    }

    class VenueScheduleViewHolder extends RecyclerView.ViewHolder {
        VenueScheduleListWidget venueScheduleListWidget;
        public VenueScheduleViewHolder(VenueScheduleListWidget widget) {
            super(widget);
            venueScheduleListWidget = widget;
            // The inner holder reads the adapter's flag once, at construction; binding new data
            // later does not update it.
            venueScheduleListWidget.setViewSchedule(isViewSchedule);
        }
    }
}
