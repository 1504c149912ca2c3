/*
 * Draws a horizontally scrolling timetable made of a header row of 15-minute time labels, a column
 * of venue names, one ScheduleItemStripWidget row per venue, and a vertical line at the current
 * time. setData clears the three containers and finds the earliest start and latest end across all
 * items. It then builds the header, the venue rows and the time line in that order, since each
 * later step reads gridStartTime. Every horizontal position is minutes since gridStartTime times
 * pixelPerMinute, the scale the strip rows also use. While the selected date is today, a Handler
 * runnable moves the line once a minute.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleVenueModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GridViewWidget extends FrameLayout {

    /**
     * Minutes covered by each header label. Each label is TIME_INTERVAL * pixelPerMinute wide.
     */
    private static final int TIME_INTERVAL = 15;
    private LinearLayout llTimeSlabs;
    private LinearLayout llStages;
    private LinearLayout llScheduleItems;
    /**
     * Screen width divided by 60 with integer division, so one hour spans about one screen width.
     * A 1080 px screen gives 18 px per minute.
     */
    private int pixelPerMinute = 0;
    private int textColor;
    private TextView venueText;
    private Date gridStartTime, gridEndTime;
    private HorizontalScrollView scrollView;
    private View currentTimeView;
    /**
     * currentTimeViewHeight starts at 45 dp in setData and grows by venueTextHeight for each
     * venue, so the line spans the header plus every row. Three venues give 45 + 3 × 80 = 285 dp.
     */
    private int venueTextHeight = 0, currentTimeViewHeight;
    private List<ScheduleVenueModel> venueList;
    private String selectedDate;
    private boolean isViewScheduleMode;
    /**
     * Created on the constructing thread, so it posts to that thread's Looper.
     */
    private final Handler handler = new Handler();
    /**
     * Set only when the selected date is today and the current time is before gridEndTime. The
     * attach and detach callbacks restart and cancel it.
     */
    private Runnable currentTimeRunnable;

    public GridViewWidget(final Context context) {
        super(context);
        init();
    }

    public GridViewWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridViewWidget(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Copied into each strip row when addScheduleItems builds it, so it has to be set before
     * setData to take effect.
     */
    public void setViewScheduleMode(boolean viewScheduleMode) {
        isViewScheduleMode = viewScheduleMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a re-attach from queuing a second copy. Posting with no delay
        // repositions the line at once.
        if (currentTimeRunnable != null) {
            handler.removeCallbacks(currentTimeRunnable);
            handler.post(currentTimeRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending callback on this handler, including the minute updates.
        // onAttachedToWindow reposts the runnable if one exists.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_grid_view, this, true);
        pixelPerMinute = getContext().getResources().getDisplayMetrics().widthPixels / 60;
        venueList = new ArrayList<>();
        llTimeSlabs = findViewById(R.id.ll_time_slabs);
        llStages = findViewById(R.id.ll_stages);
        currentTimeView = findViewById(R.id.view_current_time_line);
        llScheduleItems = findViewById(R.id.ll_schedule_items);
        scrollView = findViewById(R.id.scrollView);
        // Each venue label and its strip row use this same height so the two columns line up.
        venueTextHeight = AppUtils.dpToPx(getContext(), 80);

        setTheme();
    }

    private void setTheme() {
        // Color.parseColor throws IllegalArgumentException on a string it can't read. A blank
        // theme value falls back to the translucent white resource.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor())) {
            textColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor());
        } else {
            textColor = ContextCompat.getColor(getContext(), R.color.translucent_white_90);
        }

        venueText = findViewById(R.id.tv_venue_text);
        // Without a theme background, the layout's own backgrounds stay in place.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getTimeDatBgColor())) {
            int bgColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getTimeDatBgColor());
            llTimeSlabs.setBackgroundColor(bgColor);
            llStages.setBackgroundColor(bgColor);
            venueText.setBackgroundColor(bgColor);
        }

        venueText.setTextColor(textColor);
    }

    public void setVenueTypeText(String venueTypeText) {
        // An empty or null value keeps whatever text the label already shows.
        if (!TextUtils.isEmpty(venueTypeText)) {
            venueText.setText(venueTypeText);
        }
    }

    public void setData(List<ScheduleVenueModel> venueList, String date) {
        try {
            llTimeSlabs.removeAllViews();
            llStages.removeAllViews();
            llScheduleItems.removeAllViews();
            // Reset on every call because addVenueTextBlock adds to it for each venue. Without the
            // reset, the height would keep growing across reloads.
            currentTimeViewHeight = AppUtils.dpToPx(getContext(), 45);
            scrollView.scrollTo(0, 0);
            this.venueList = venueList;
            selectedDate = date;
            calculateGridStartAndEndTime();
            setTimeStrip();
            addScheduleData();
            addCurrentTimeLine();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Takes the minimum start and maximum end across every item of every venue. It keeps its own
     * Date objects, so the items' dates are not changed. Both stay null when there are no items,
     * and an item without a start or end Date throws here. Example: items 18:00–19:00 and
     * 23:30–00:30 give a grid from 18:00 to 00:30 the next day.
     */
    private void calculateGridStartAndEndTime() throws Exception {
        gridStartTime = null;
        gridEndTime = null;
        for (ScheduleVenueModel stage : venueList) {
            for (ScheduleItemModel scheduleItem : stage.getScheduleItemModelList()) {
                long itemStartTime = scheduleItem.getStartTimeDate().getTime();
                long itemEndTime = scheduleItem.getEndTimeDate().getTime();
                // an end time earlier than the start time falls on the next day
                if (itemEndTime < itemStartTime) {
                    itemEndTime += TimeUnit.DAYS.toMillis(1);
                }
                if (gridStartTime == null && gridEndTime == null) {
                    gridStartTime = new Date();
                    gridEndTime = new Date();
                    gridStartTime.setTime(itemStartTime);
                    gridEndTime.setTime(itemEndTime);
                } else {
                    if (itemStartTime < gridStartTime.getTime()) {
                        gridStartTime.setTime(itemStartTime);
                    }
                    if (itemEndTime > gridEndTime.getTime()) {
                        gridEndTime.setTime(itemEndTime);
                    }
                }
            }
        }
    }


    /**
     * Adds one label per interval from gridStartTime up to and including gridEndTime. Example:
     * 10:00 to 11:00 gives five labels, 10:00, 10:15, 10:30, 10:45 and 11:00.
     */
    private void setTimeStrip() {
        long currentTime = gridStartTime.getTime();
        long endTime = gridEndTime.getTime();
        // calculateGridStartAndEndTime already pushes a wrapped end past the start, so this loop
        // only runs when the end is still before the start.
        while (currentTime > endTime) {
            endTime += TimeUnit.DAYS.toMillis(1);
        }
        // One Date is reused for every label, since format reads it before the next setTime.
        Date newTime = new Date();
        while (currentTime <= endTime) {
            newTime.setTime(currentTime);
            addTimeBlock(DateUtils.TIME_FORMAT.format(newTime));
            currentTime += TimeUnit.MINUTES.toMillis(TIME_INTERVAL);
        }
    }

    private void addTimeBlock(String timeText) {
        View timeTextView = LayoutInflater.from(getContext()).inflate(R.layout.item_schedule_time_strip, null, false);
        TextView textview = timeTextView.findViewById(R.id.textview);
        textview.setText(timeText);
        textview.setTextColor(textColor);
        // Width equals the minutes each label covers on the items' pixel scale, for example 15 ×
        // 18 = 270 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(TIME_INTERVAL * pixelPerMinute, ViewGroup.LayoutParams.MATCH_PARENT);
        llTimeSlabs.addView(timeTextView, layoutParams);
    }

    private void addScheduleData() {
        for (ScheduleVenueModel stage : venueList) {
            addVenueTextBlock(stage.getVenue());
            addScheduleItems(stage.getScheduleItemModelList());
        }
    }

    private void addVenueTextBlock(String venueText) {
        // Venue names reuse the time-strip label layout.
        View venueTextView = LayoutInflater.from(getContext()).inflate(R.layout.item_schedule_time_strip, null, false);
        TextView textView = venueTextView.findViewById(R.id.textview);
        textView.setText(venueText);
        textView.setTextColor(textColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, venueTextHeight);
        llStages.addView(venueTextView, layoutParams);
        currentTimeViewHeight += venueTextHeight;
    }

    private void addScheduleItems(List<ScheduleItemModel> scheduleItemModels) {
        // Rows are added in venue order, matching the label order in llStages.
        ScheduleItemStripWidget itemStripWidget = new ScheduleItemStripWidget(getContext());
        itemStripWidget.setViewScheduleMode(isViewScheduleMode);
        // Passing gridStartTime measures every item's left margin from the same origin as the
        // header.
        itemStripWidget.setData(scheduleItemModels, gridStartTime);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, venueTextHeight);
        llScheduleItems.addView(itemStripWidget, layoutParams);
    }

    private void addCurrentTimeLine() throws ParseException {
        // Clears the minute updates left by any earlier setData before deciding whether to start
        // new ones.
        handler.removeCallbacksAndMessages(null);
        currentTimeRunnable = null;
        Calendar currentDate = Calendar.getInstance();
        Calendar selectedCalDate = Calendar.getInstance();
        // Only day, month and year are compared, so the time of day in either calendar is ignored.
        selectedCalDate.setTime(DateUtils.getDobDateObject(selectedDate));
        if (selectedCalDate.get(Calendar.DATE) == currentDate.get(Calendar.DATE) &&
                selectedCalDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) &&
                selectedCalDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentTimeView.getLayoutParams();
            // Set on the existing params object. The setLayoutParams call in moveToCurrentTime
            // applies it together with the new margin.
            layoutParams.height = currentTimeViewHeight;
            boolean moveToCurrentTime = moveToCurrentTime();

            if (moveToCurrentTime) {
                currentTimeView.setVisibility(View.VISIBLE);
                // Same offset as the line's margin: 30 minutes after grid start at 18 px per
                // minute scrolls to 540 px. The scroll is posted to run 300 ms later instead of at
                // once.
                int scrollX = (int) TimeUnit.MILLISECONDS.toMinutes(
                        new Date().getTime() - gridStartTime.getTime()) * pixelPerMinute;

                scrollView.postDelayed(
                        () -> scrollView.smoothScrollTo(scrollX, 0), 300);
            } else {
                currentTimeView.setVisibility(View.GONE);
            }

            // The current time is formatted with TIME_FORMAT and parsed back before it is compared
            // with gridEndTime. When the result is not before gridEndTime, no minute updates are
            // scheduled.
            String currentTime = DateUtils.TIME_FORMAT.format(new Date().getTime());
            if (!DateUtils.TIME_FORMAT.parse(currentTime).before(gridEndTime)) {
                return;
            }

            // Repeats every minute while moveToCurrentTime returns true. It stops rescheduling
            // once the current time leaves the grid range.
            currentTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (moveToCurrentTime()) {
                        handler.postDelayed(this, TimeUnit.MINUTES.toMillis(1));
                    }
                }
            };
            handler.postDelayed(currentTimeRunnable, TimeUnit.MINUTES.toMillis(1));
        } else {
            currentTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when now lies strictly between gridStartTime and gridEndTime. In that case
     * it sets the line's start margin to whole minutes since gridStartTime times pixelPerMinute.
     * Example: grid start 18:00, now 18:45:50 and 18 px per minute give 45 × 18 = 810 px. Any
     * exception, such as null grid times, yields false.
     */
    private boolean moveToCurrentTime() {
        try {
            Date date = new Date();
            if (date.after(gridStartTime) &&
                    date.before(gridEndTime)) {
                long diff = date.getTime() - gridStartTime.getTime();
                int minute = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentTimeView.getLayoutParams();
                int currentPosition = minute * pixelPerMinute;
                layoutParams.setMarginStart(currentPosition);
                currentTimeView.setLayoutParams(layoutParams);
                return true;
            } else {
                return false;
            }
        } catch (Exception ignore) {
        }
        return false;
    }
}
