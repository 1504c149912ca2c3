/*
 * A variant of the schedule card that always uses the list layout and never shifts its content to
 * the current time; all data handling comes from ScheduleItemWidget.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvomex.ObvoMex.R;

public class ScheduleListItemWidget extends ScheduleItemWidget {

    public ScheduleListItemWidget(Context context) {
        super(context);
    }

    public ScheduleListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleListItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.schedule_list_item_widget, this, true);
    }

    @Override
    protected boolean shouldMoveToCurrentTime() {
        return false;
    }
}
