/*
 * Lays out one venue's schedule items in a FrameLayout row along a shared time axis. Each item
 * becomes a ScheduleItemWidget whose left margin and width are whole minutes times pixelPerMinute.
 * Margins are measured from the grid start passed to setData, so the items line up with a header
 * drawn on the same scale.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleItemStripWidget extends FrameLayout {

    /**
     * Screen width divided by 60 with integer division, the same scale GridViewWidget uses for its
     * header and time line.
     */
    private int pixelPerMinute = 0;
    private boolean isViewScheduleMode;

    public ScheduleItemStripWidget(final Context context) {
        super(context);
        init();
    }

    public ScheduleItemStripWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScheduleItemStripWidget(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Read when each item widget is created, so it has to be set before setData.
     */
    public void setViewScheduleMode(boolean viewScheduleMode) {
        isViewScheduleMode = viewScheduleMode;
    }

    private void init() {
        pixelPerMinute = getContext().getResources().getDisplayMetrics().widthPixels / 60;
    }

    public void setData(List<ScheduleItemModel> scheduleItemModels, Date gridStartDateTime) {
        for (ScheduleItemModel scheduleItem : scheduleItemModels) {
            addItemWidget(scheduleItem, gridStartDateTime);
        }
    }

    private void addItemWidget(ScheduleItemModel scheduleItem, final Date gridStartDateTime) {
        ScheduleItemWidget scheduleItemWidget = new ScheduleItemWidget(getContext());
        scheduleItemWidget.setViewScheduleMode(isViewScheduleMode);
        // These padding values are raw pixels, not dp.
        scheduleItemWidget.setPadding(4, 4, 4, 4);
        scheduleItemWidget.setData(scheduleItem);
        long itemStartTime = scheduleItem.getStartTimeDate().getTime();
        long itemEndTime = scheduleItem.getEndTimeDate().getTime();
        // an end time earlier than the start time falls on the next day
        while (itemStartTime > itemEndTime) {
            itemEndTime += TimeUnit.DAYS.toMillis(1);
        }
        // Example at 18 px per minute with a grid start of 18:00: an item from 18:30 to 19:15 gets
        // a margin of 30 × 18 = 540 px and a width of 45 × 18 = 810 px. An item from 23:30 to
        // 00:30 has its end moved a day forward and gets 60 × 18 = 1080 px. Minutes are truncated
        // before scaling, so seconds are dropped.
        int widgetWidth = (int) TimeUnit.MILLISECONDS.toMinutes(itemEndTime - itemStartTime) * pixelPerMinute;
        int startMargin = (int) TimeUnit.MILLISECONDS.
                toMinutes(itemStartTime - gridStartDateTime.getTime()) * pixelPerMinute;

        LayoutParams layoutParams = new LayoutParams(widgetWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = startMargin;
        addView(scheduleItemWidget, layoutParams);
    }

}
