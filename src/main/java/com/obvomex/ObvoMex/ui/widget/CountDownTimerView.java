/*
 * Shows a countdown clock built from an inflated layout. updateCountDownClockInfo applies titles,
 * colors and flags from a CountdownClockInfo, then starts an Android CountDownTimer that refreshes
 * the digits once a second until the end time. Each new countdown cancels the previous one, and
 * the timer is also cancelled when the view leaves the window. With under a day remaining, an
 * hours/minutes/seconds row is shown; otherwise a day count with a plural label is shown. When
 * enabled, an end title appears once the clock reads all zeros.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CountdownClockInfo;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CountDownTimerView extends FrameLayout {
    private static final String DEFAULT_COLOR_BACKGROUND = "#66000000";
    private static final String NO_BACKGROUND_COLOR = "#00000000";
    private static final String DEFAULT_COLOR_TOP_TITLE = "#FFFFFF";
    private static final String DEFAULT_COLOR_DATE_TIME = "#FFFFFF";
    private static final String DEFAULT_COLOR_DATE_TIME_LABEL = "#FFFFFF";
    private static final String DEFAULT_COLOR_BOTTOM_TITLE = "#FFFFFF";
    private static final String DEFAULT_COLOR_SHOW_STARTED = "#FFFFFF";

    private Typeface robotoRegular;
    private Typeface robotoMedium;
    private TextView topTitle;
    private TextView day;
    private TextView dayLabel;
    private View dayView;
    private TextView hour;
    private TextView hourLabel;
    private TextView colon;
    private View timeView;
    private TextView minute;
    private TextView minuteLabel;
    private TextView colon2;
    private TextView second;
    private TextView secondLabel;
    private TextView bottomTitle;
    private TextView showStartedTitle;
    /**
     * The running timer, or null once cancelled; every call to setCountDownTime(long) replaces it.
     */
    private CountDownTimer counter;
    /**
     * setTimeTextView reads this when the clock hits zero, so it has to be set before a countdown
     * can finish.
     */
    private boolean isShowStartedEnabled;

    public CountDownTimerView(Context context) {
        super(context);
        init();
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Adds a wrap-content clock aligned to the right of the given layout and leaves it GONE until
     * updateCountDownClockInfo makes it visible. Returns null for a null layout.
     */
    public static CountDownTimerView attachToView(RelativeLayout rootLayout) {
        if (rootLayout == null) {
            return null;
        }
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        CountDownTimerView countDownTimerView = new CountDownTimerView(rootLayout.getContext());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countDownTimerView.setLayoutParams(params);
        rootLayout.addView(countDownTimerView);
        countDownTimerView.setVisibility(GONE);
        return countDownTimerView;
    }

    /**
     * The fonts are loaded before applyFont uses them, and the views can only be looked up after
     * the layout has been inflated into this frame.
     */
    private void init() {
        robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Medium.ttf");
        LayoutInflater.from(getContext()).inflate(R.layout.layout_count_down_timer, this);
        findViews();
        applyFont();
    }

    private void findViews() {
        topTitle = findViewById(R.id.topTitle);
        day = findViewById(R.id.day);
        dayLabel = findViewById(R.id.dayLabel);
        dayView = findViewById(R.id.dayView);
        timeView = findViewById(R.id.timeView);
        hour = findViewById(R.id.hour);
        hourLabel = findViewById(R.id.hourLabel);
        colon = findViewById(R.id.colon);
        minute = findViewById(R.id.minute);
        minuteLabel = findViewById(R.id.minuteLabel);
        colon2 = findViewById(R.id.colon2);
        second = findViewById(R.id.second);
        secondLabel = findViewById(R.id.secondLabel);
        bottomTitle = findViewById(R.id.bottomTitle);
        showStartedTitle = findViewById(R.id.showStartedTitle);
    }

    private void applyFont() {
        topTitle.setTypeface(robotoMedium);
        day.setTypeface(robotoRegular);
        dayLabel.setTypeface(robotoRegular);
        hour.setTypeface(robotoRegular);
        hourLabel.setTypeface(robotoMedium);
        colon.setTypeface(robotoRegular);
        minute.setTypeface(robotoRegular);
        minuteLabel.setTypeface(robotoMedium);
        colon2.setTypeface(robotoRegular);
        second.setTypeface(robotoRegular);
        secondLabel.setTypeface(robotoMedium);
        bottomTitle.setTypeface(robotoMedium);
        showStartedTitle.setTypeface(robotoMedium);
    }

    /**
     * @param fromDate current date
     * @param toDate end date
     */
    public void setCountDownTime(Date fromDate, Date toDate) {
        // Equal dates start a zero-length timer, while a fromDate later than toDate only writes
        // zeros to the display.
        if (!fromDate.after(toDate)) {
            long diff = toDate.getTime() - fromDate.getTime();
            setCountDownTime(diff);
        } else {
            setTimeTextView(0, 0, 0, 0);
        }
    }

    /**
     * @param currentTimeStamp current timestamp
     * @param endTimeStamp end timestamp
     */
    public void setCountDownTime(long currentTimeStamp, long endTimeStamp) {
        // Unlike the Date overload, an end at or before the current time also cancels any running
        // timer before showing zeros.
        if (endTimeStamp > currentTimeStamp) {
            setCountDownTime(endTimeStamp - currentTimeStamp);
        } else {
            cancelCountDownTimer();
            setTimeTextView(0, 0, 0, 0);
        }
    }

    /**
     *
     * @param diff long millis
     */
    public void setCountDownTime(long diff) {
        if (counter != null) {
            counter.cancel();
        }
        // Hides an end title left over from an earlier countdown; setTimeTextView shows it again
        // only when the new countdown reaches zero.
        showStartedTitle.setVisibility(GONE);
        // Ticks every 1000 ms for diff milliseconds; a diff of zero or less goes straight to
        // onFinish.
        counter = new CountDownTimer(diff, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into units by subtracting the whole larger units. For
                // example, 90061000 ms gives toDays 1, toHours 25 - 24 = 1, toMinutes 1501 - 1500
                // = 1 and toSeconds 90061 - 90060 = 1.
                setTimeTextView(TimeUnit.MILLISECONDS.toDays(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            }

            public void onFinish() {
                setTimeTextView(0, 0, 0, 0);
            }
        }.start();
    }

    private void setTimeTextView(long days, long hours, long minutes, long seconds) {
        // Exactly one row is visible: the day row from one full day upward, and the
        // hour:minute:second row below that.
        dayView.setVisibility(days < 1 ? GONE : VISIBLE);
        timeView.setVisibility(days < 1 ? VISIBLE : GONE);
        day.setText(String.format(Locale.getDefault(), "%d", days));
        hour.setText(String.format(Locale.getDefault(), "%d", hours));
        // Minutes and seconds are zero-padded to two digits, so 5 becomes 05; the day and hour
        // counts are not padded.
        minute.setText(String.format(Locale.getDefault(), "%02d", minutes));
        second.setText(String.format(Locale.getDefault(), "%02d", seconds));
        // The day count is narrowed to int only to pick the plural form.
        dayLabel.setText(getResources().getQuantityString(R.plurals.day, (int) days));
        // The end title needs both the flag and an all-zero clock; onFinish and an already expired
        // end time both produce an all-zero clock.
        if (isShowStartedEnabled && days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
            showStartedTitle.setVisibility(VISIBLE);
        }
    }

    private void setTimeTextColor(int dateColor, int timeColor) {
        day.setTextColor(dateColor);
        hour.setTextColor(timeColor);
        colon.setTextColor(timeColor);
        minute.setTextColor(timeColor);
        colon2.setTextColor(timeColor);
        second.setTextColor(timeColor);
    }

    /**
     * Both the day label and the time labels take colors here, but setTimeLabelTextEnabled can
     * hide only the time labels.
     */
    private void setTimeLabelTextColor(int dateColor, int timeColor) {
        dayLabel.setTextColor(dateColor);
        hourLabel.setTextColor(timeColor);
        minuteLabel.setTextColor(timeColor);
        secondLabel.setTextColor(timeColor);
    }

    /**
     * Shows or hides the hour, minute and second labels together; the day label is left as it is.
     */
    private void setTimeLabelTextEnabled(boolean isTextShowHasStarted) {
        hourLabel.setVisibility(isTextShowHasStarted ? VISIBLE : GONE);
        minuteLabel.setVisibility(isTextShowHasStarted ? VISIBLE : GONE);
        secondLabel.setVisibility(isTextShowHasStarted ? VISIBLE : GONE);
    }

    private void setBackgroundEnabled(boolean enableBackground) {
        // The first child is the root of the inflated layout, and it carries the clock's
        // background.
        View view = getChildAt(0);
        // Chooses between the two constant colors, so the fallback is used only if a constant
        // fails to parse.
        view.setBackgroundColor(parseColor(enableBackground ? DEFAULT_COLOR_BACKGROUND : NO_BACKGROUND_COLOR, DEFAULT_COLOR_BACKGROUND));
    }

    private void setShowStartedEnabled(boolean isShowStartedEnabled) {
        this.isShowStartedEnabled = isShowStartedEnabled;
    }

    /**
     * Repeated calls do nothing once the field has been cleared to null.
     */
    public void cancelCountDownTimer() {
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks so the timer no longer updates a view that has left the window.
        cancelCountDownTimer();
    }

    /**
     * Expects a non-null info object with its time info present. The flags are applied before
     * setCountDownTime because an end time that has already passed shows zeros at once and checks
     * the end-title flag immediately.
     */
    public void updateCountDownClockInfo(final CountdownClockInfo countdownClockInfo) {
        setVisibility(VISIBLE);
        topTitle.setText(countdownClockInfo.getTitle());
        bottomTitle.setText(countdownClockInfo.getSubTitle());
        showStartedTitle.setText(countdownClockInfo.getEndTitle());
        topTitle.setTextColor(parseColor(countdownClockInfo.getTitleColor(), DEFAULT_COLOR_TOP_TITLE));
        bottomTitle.setTextColor(parseColor(countdownClockInfo.getSubTitleColor(), DEFAULT_COLOR_BOTTOM_TITLE));
        showStartedTitle.setTextColor(parseColor(countdownClockInfo.getEndTitleColor(), DEFAULT_COLOR_SHOW_STARTED));
        setTimeTextColor(parseColor(countdownClockInfo.getDateColor(), DEFAULT_COLOR_DATE_TIME), parseColor(countdownClockInfo.getTimeColor(), DEFAULT_COLOR_DATE_TIME));
        // The labels reuse the date and time colors. The day label falls back to the date-time
        // default, and the time labels fall back to the label default.
        setTimeLabelTextColor(parseColor(countdownClockInfo.getDateColor(), DEFAULT_COLOR_DATE_TIME), parseColor(countdownClockInfo.getTimeColor(), DEFAULT_COLOR_DATE_TIME_LABEL));
        setTimeLabelTextEnabled(countdownClockInfo.getEnableTextDdHhMmSs());
        setBackgroundEnabled(countdownClockInfo.getEnableBackground());
        setShowStartedEnabled(countdownClockInfo.getEnableTextShowHasStarted());
        setCountDownTime(countdownClockInfo.getTime_info().current_timestamp, countdownClockInfo.getTime_info().show_timestamp);
    }

    /**
     * Returns the color for value, or for defaultValue when value is null, empty or rejected by
     * Color.parseColor, such as "#12". The default itself must parse.
     */
    private int parseColor(String value, String defaultValue) {
        try {
            return Color.parseColor(TextUtils.isEmpty(value) ? defaultValue : value);
        } catch (Exception ignore) {
            return Color.parseColor(defaultValue);
        }
    }
}
