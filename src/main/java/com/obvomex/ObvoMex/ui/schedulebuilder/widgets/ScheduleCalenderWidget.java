/*
 * Shows a horizontal strip of selectable days under a month title, themed from the session's
 * schedule builder colors. init inflates the layout, applies the theme and creates the
 * CalenderAdapter, so the listener and selection setters work straight after construction. setDate
 * turns an inclusive start and end date into one DateModel per day and hands them to the adapter.
 * getSelectedDate reads the chosen day back as a yyyy-MM-dd string.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.CalenderAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.listeners.OnDateSelectedListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.DateModel;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleCalenderWidget extends FrameLayout {

    private CalenderAdapter adapter;
    private TextView tvCalTitle;

    public ScheduleCalenderWidget(final Context context) {
        super(context);
        init();
    }

    public ScheduleCalenderWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScheduleCalenderWidget(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        adapter.setOnDateSelectedListener(onDateSelectedListener);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_schedule_calender, this, true);
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getTimeDatBgColor())) {
            // Drawables loaded from one resource share their state unless mutate() is called. The
            // color is set on an instance of the same resource that setBackgroundResource applies
            // below.
            GradientDrawable bg = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.shape_calender_widget_bg);
            bg.setColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getTimeDatBgColor()));
        }
        setBackgroundResource(R.drawable.shape_calender_widget_bg);
        tvCalTitle = findViewById(R.id.tv_calender_title);
        // The adapter is created here, so setOnDateSelectedListener and setSelectedPositions can
        // reach it after any constructor.
        setUpRecyclerView();

        // A blank header color keeps the title color from the layout.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor())) {
            tvCalTitle.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor()));
        }
    }

    private void setUpRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_calender);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new CalenderAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setSelectedPositions(int index) {
        adapter.setSelectedPosition(index);
    }

    /**
     * Both strings are parsed with DateUtils.getDobDateObject, and the results replace the current
     * time that Calendar.getInstance holds.
     */
    public void setDate(String startDate, String endDate) {
        Calendar startDateCal = Calendar.getInstance();
        Calendar endDateCal = Calendar.getInstance();
        startDateCal.setTime(DateUtils.getDobDateObject(startDate));
        endDateCal.setTime(DateUtils.getDobDateObject(endDate));

        SimpleDateFormat calendarTitleSDF = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        SimpleDateFormat dateSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat dateDaySDF = new SimpleDateFormat("EEE", Locale.getDefault());
        String calTitle;

        // Month and year are compared, so only the same month of the same year shows a single
        // month title.
        if (startDateCal.get(Calendar.MONTH) == endDateCal.get(Calendar.MONTH)
                && startDateCal.get(Calendar.YEAR) == endDateCal.get(Calendar.YEAR)) {
            calTitle = calendarTitleSDF.format(startDateCal.getTime());
        } else {
            // Dates in different months, or in the same month of different years, get a range
            // title showing both month names with their years.
            calTitle = calendarTitleSDF.format(startDateCal.getTime()) + " - " + calendarTitleSDF.format(endDateCal.getTime());
        }

        tvCalTitle.setText(calTitle);

        ArrayList<DateModel> dateModels = new ArrayList<>();
        // Moving the end one day forward makes the range inclusive. A start on the 30th of a
        // 31-day month and an end on the 2nd give four days: 30, 31, 1 and 2. An end before the
        // start gives no days.
        endDateCal.add(Calendar.DATE, 1);
        // The full date is compared, so the loop ends once the day after the end is reached.
        while (startDateCal.before(endDateCal)) {
            DateModel dateModel = new DateModel();
            // This yyyy-MM-dd string is what getSelectedDate returns.
            dateModel.setFormattedDate(dateSDF.format(startDateCal.getTime()));
            dateModel.setYear(startDateCal.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so January is stored as 0.
            dateModel.setMonth(startDateCal.get(Calendar.MONTH));
            dateModel.setDate(startDateCal.get(Calendar.DATE));
            dateModel.setDayInWeek(dateDaySDF.format(startDateCal.getTime()));
            dateModel.setStartDate(startDateCal.getTime());
            // Calendar.getTime returns a new Date, so advancing the calendar here does not change
            // the date already stored in the model.
            startDateCal.add(Calendar.DATE, 1);
            dateModels.add(dateModel);
        }

        adapter.addAll(dateModels);
    }

    /**
     * Looks up the adapter item at the selected position, so setDate must have supplied items and
     * the position must be within them.
     */
    public String getSelectedDate() {
        return adapter.getAllItems().get(adapter.getSelectedPosition()).getFormattedDate();
    }

    public int getSelectedPosition() {
        return adapter.getSelectedPosition();
    }
}
