/*
 * Shows ScheduleDateModel groups, each in a ScheduleDateListWidget built in code with full-width,
 * wrap-content LayoutParams. The view-schedule flag reaches a widget only when its holder is
 * created, so setViewSchedule has to be called before the list creates its rows.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleDateModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.widgets.ScheduleDateListWidget;
import com.obvomex.ObvoMex.utils.AppUtils;

public class ScheduleSearchAdapter extends BaseRecyclerViewAdapter<ScheduleDateModel, ScheduleSearchAdapter.ItemViewHolder> {
    private boolean isViewSchedule;

    public ScheduleSearchAdapter(Context context) {
        super(context);
    }


    /**
     * Rows already created keep the value they were given; a later call affects only holders
     * created afterwards.
     */
    public void setViewSchedule(boolean viewSchedule) {
        isViewSchedule = viewSchedule;
    }

    @NonNull
    @Override
    public ScheduleSearchAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ScheduleDateListWidget scheduleListItemWidget = new ScheduleDateListWidget(getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        scheduleListItemWidget.setLayoutParams(layoutParams);
        return new ItemViewHolder(scheduleListItemWidget);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleSearchAdapter.ItemViewHolder holder, int position) {
        final ScheduleDateModel item = getItem(position);
        // Only the data is set per bind; the mode stays as fixed when the holder was built.
        holder.scheduleDateListWidget.setData(item);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ScheduleDateListWidget scheduleDateListWidget;

        public ItemViewHolder(ScheduleDateListWidget scheduleDateListWidget) {
            super(scheduleDateListWidget);
            this.scheduleDateListWidget = scheduleDateListWidget;
            this.scheduleDateListWidget.setViewSchedule(isViewSchedule);
            // The top padding of 5 is passed as raw pixels, while the bottom 30dp is converted
            // with AppUtils.dpToPx.
            this.scheduleDateListWidget.setPadding(0, 5, 0, AppUtils.dpToPx(getContext(), 30));
        }
    }
}
