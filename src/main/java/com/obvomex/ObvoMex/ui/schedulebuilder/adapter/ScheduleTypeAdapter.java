/*
 * Shows each ScheduleTypeModel as one ScheduleListWidget, created from the parent's context and
 * handed the whole model on bind.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleTypeModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.widgets.ScheduleListWidget;

public class ScheduleTypeAdapter extends BaseRecyclerViewAdapter<ScheduleTypeModel, ScheduleTypeAdapter.ScheduleTypeViewHolder> {

    public ScheduleTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public ScheduleTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No LayoutParams are set here, so the RecyclerView's layout manager supplies its defaults
        // when the row is added.
        ScheduleListWidget scheduleListWidget = new ScheduleListWidget(parent.getContext());
        return new ScheduleTypeViewHolder(scheduleListWidget);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleTypeViewHolder holder, int position) {
        holder.scheduleListWidget.setData(getItem(position));
    }

    /**
     * Static, and holds only the widget; all rendering of the model is left to
     * ScheduleListWidget.setData.
     */
    static class ScheduleTypeViewHolder extends RecyclerView.ViewHolder {

        ScheduleListWidget scheduleListWidget;

        public ScheduleTypeViewHolder(ScheduleListWidget scheduleListWidget) {
            super(scheduleListWidget);
            this.scheduleListWidget = scheduleListWidget;
        }
    }
}
