/*
 * Shows ScheduleItemModel entries, each in a ScheduleListItemWidget built in code rather than
 * inflated. A view-schedule flag held by the adapter is pushed into the widget on every bind,
 * ahead of its data.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.widgets.ScheduleListItemWidget;
import com.obvomex.ObvoMex.utils.AppUtils;

public class ScheduleItemAdapter extends BaseRecyclerViewAdapter<ScheduleItemModel, ScheduleItemAdapter.ScheduleViewHolder> {

    private boolean isViewSchedule;

    public ScheduleItemAdapter(Context context) {
        super(context);
    }

    /**
     * Takes effect as rows are next bound, so existing rows change only after the adapter is
     * notified.
     */
    public void setViewSchedule(boolean viewSchedule) {
        isViewSchedule = viewSchedule;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ScheduleListItemWidget scheduleListItemWidget = new ScheduleListItemWidget(getContext());
        // Built without a parent, the widget needs explicit RecyclerView LayoutParams: full width,
        // with height wrapping its content.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        scheduleListItemWidget.setLayoutParams(layoutParams);
        return new ScheduleViewHolder(scheduleListItemWidget);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {
        final ScheduleItemModel item = getItem(position);
        // Set on every bind, so a recycled widget never keeps the mode of an earlier item.
        holder.scheduleItemWidget.setViewScheduleMode(this.isViewSchedule);
        holder.scheduleItemWidget.setData(item);
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder {

        ScheduleListItemWidget scheduleItemWidget;

        public ScheduleViewHolder(ScheduleListItemWidget scheduleItemWidget) {
            super(scheduleItemWidget);
            this.scheduleItemWidget = scheduleItemWidget;
            // Inner class so it can reach the adapter's getContext; the 5dp bottom gap is
            // converted to pixels.
            this.scheduleItemWidget.setPadding(0, 0, 0, AppUtils.dpToPx(getContext(), 5));
        }
    }
}
