/*
 * Renders one schedule entry as a card and drives its actions. setData is the single entry point.
 * It works out whether the entry falls today and whether its start, end and CTA window have
 * passed. It then re-inflates the layout (a compact one for slots of 15 minutes or less), fills
 * title, presenter image and time range, and may shift the content right by elapsed minutes. In
 * view-schedule mode the card shows a CTA button; otherwise it shows an add/remove toggle that
 * calls the server, shows a progress bar meanwhile and broadcasts the change. The flags computed
 * in setData are shared by layout, click handling and the presenter screen.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.CTAButtonHandler;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.PresenterListActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.PresenterModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.DialogUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleItemWidget extends FrameLayout implements View.OnClickListener {

    private Space leftSpace;
    private ImageView ivPresenterImage;
    private TextView tvTitle, tvTimeRange;
    private ImageView ivAddSchedule;
    private ProgressBar progressbar;
    private ViewGroup root;
    private TextView tvCtaButton;

    private ScheduleItemModel itemModel;
    /**
     * True when the CTA may be tapped; set by checkEventTimePassed and also passed on to the
     * presenter list screen.
     */
    private boolean isCtaEnabled;
    /**
     * Chooses the CTA button (true) or the add-to-schedule toggle (false); initViews reads it, so
     * it must be set before setData.
     */
    private boolean isViewScheduleMode;
    private boolean isStartTimePassed;
    private boolean isEndTimePassed;
    /**
     * Offset in pixels per minute, derived from screen width in init; for example, a 1080 px wide
     * screen gives 18.
     */
    int pixelPerMinute = 0;
    /**
     * Whether the entry's start falls on today's date; defaults to true and is left unchanged if
     * the date string fails to parse.
     */
    private boolean isCurrentDate = true;

    public ScheduleItemWidget(Context context) {
        super(context);
        init();
    }

    public ScheduleItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScheduleItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Screen width represents one hour
        pixelPerMinute = getContext().getResources().getDisplayMetrics().widthPixels / 60;
    }

    public void setViewScheduleMode(boolean enableMode) {
        this.isViewScheduleMode = enableMode;
    }

    /**
     * Overridable hook that inflates the card layout into this view; isMiniSlot reads itemModel,
     * so this is only valid once setData has stored the model.
     */
    protected void setContentView() {
        if (isMiniSlot()) {
            LayoutInflater.from(getContext()).inflate(R.layout.item_schedule_widget_mini, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.item_schedule_widget, this, true);
        }
    }

    private void initViews() {
        // Clears the previous card so repeated setData calls do not stack layouts, and so the root
        // padding added by moveContentToCurrentTime starts from a freshly inflated view.
        removeAllViews();

        setContentView();

        ivPresenterImage = findViewById(R.id.iv_presenter);
        tvTitle = findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
        tvTimeRange = findViewById(R.id.tv_time_range);
        ivAddSchedule = findViewById(R.id.iv_add_schedule);
        progressbar = findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        tvCtaButton = findViewById(R.id.tv_join_schedule);

        leftSpace = findViewById(R.id.space);

        ivAddSchedule.setOnClickListener(this);
        root = findViewById(R.id.root);
        root.setOnClickListener(this);

        setTheme();

        // View mode hides all actions when the entry has no CTA data, else shows the CTA in its
        // enabled or disabled form; edit mode hides actions once the end has passed, else shows
        // the add toggle.
        if (isViewScheduleMode) {
            if (itemModel.getCtaData() == null) {
                hideAllActions();
            } else {
                showCtaButton(isCtaEnabled);
            }
        } else {
            if (isEndTimePassed) {
                hideAllActions();
            } else {
                showAddScheduleButton();
            }
        }
    }

    /**
     * Applies optional header and text colours from the client theme; an empty value keeps the
     * layout colour, and Color.parseColor throws on a value it cannot parse.
     */
    private void setTheme() {
        ScheduleBuilderTheme theme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if (!TextUtils.isEmpty(theme.getHeaderColor())) {
            tvTitle.setTextColor(Color.parseColor(theme.getHeaderColor()));
        }

        if (!TextUtils.isEmpty(theme.getTextColor())) {
            tvTimeRange.setTextColor(Color.parseColor(theme.getTextColor()));
        }
    }

    public void setData(ScheduleItemModel itemModel) {
        this.itemModel = itemModel;
        // Order matters: checkEventDate sets isCurrentDate, which checkEventTimePassed reads in
        // its date-only branch. initViews needs both flags plus the model to pick the layout and
        // actions, and moveContentToCurrentTime needs the root view from initViews.
        checkEventDate();
        checkEventTimePassed();
        initViews();
        setPresenters();
        setScheduleTime();
        if (shouldMoveToCurrentTime()) {
            moveContentToCurrentTime();
        }
    }

    /**
     * The compact layout is used when start and end are at most 15 minutes apart in either
     * direction: 10:00 to 10:15 gives 15 and is mini, 10:00 to 10:16 is not. Missing times always
     * give the full layout.
     */
    private boolean isMiniSlot() {
        if (itemModel.getStartTimeDate() == null || itemModel.getEndTimeDate() == null)
            return false;

        Date startDate = itemModel.getStartTimeDate();
        Date endDate = itemModel.getEndTimeDate();

        long diff = endDate.getTime() - startDate.getTime();
        long diffMinutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diff));
        return diffMinutes <= 15;
    }

    private void checkEventDate() {
        try {
            Calendar currentCal = Calendar.getInstance();
            Calendar eventStartCal = Calendar.getInstance();

            // An exact start time takes precedence over the date string; with neither, the entry
            // is treated as today.
            if (itemModel.getStartTimeDate() != null) {
                eventStartCal.setTime(itemModel.getStartTimeDate());
            } else if (itemModel.getDate() != null) {
                java.util.Date date = DateUtils.DOB_DATE_FORMAT.parse(itemModel.getDate());
                eventStartCal.setTime(date);
            } else {
                isCurrentDate = true;
                return;
            }

            // Same day means same year and same day of year in the default time zone, so the time
            // of day is ignored.
            if (currentCal.get(Calendar.YEAR) == eventStartCal.get(Calendar.YEAR) &&
                    currentCal.get(Calendar.DAY_OF_YEAR) == eventStartCal.get(Calendar.DAY_OF_YEAR)) {
                isCurrentDate = true;
            } else {
                isCurrentDate = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a date string the CTA is always enabled and both passed flags are reset to false.
     */
    private void checkEventTimePassed() {
        try {
            Calendar calendar = Calendar.getInstance();
            Calendar startCalendar = Calendar.getInstance();

            if (TextUtils.isEmpty(itemModel.getDate())) {
                isCtaEnabled = true;
                isStartTimePassed = false;
                isEndTimePassed = false;
                return;
            }

            // Exact times are used only when both are present; otherwise the day comparison
            // below applies.
            if (itemModel.getStartTimeDate() != null && itemModel.getEndTimeDate() != null) {
                isStartTimePassed = itemModel.getStartTimeDate().before(calendar.getTime());
                isEndTimePassed = itemModel.getEndTimeDate().before(calendar.getTime());

                // CTA becomes available 5 minutes before the start
                Calendar ctaDateCalendar = Calendar.getInstance();
                ctaDateCalendar.setTime(itemModel.getStartTimeDate());
                ctaDateCalendar.add(Calendar.MINUTE, -5);
                // Example: a start of 10:00 gives a threshold of 9:55; at 9:56 the threshold is
                // before now, so the CTA is enabled, and it stays enabled until the end time has
                // passed.
                isCtaEnabled = ctaDateCalendar.getTime().before(calendar.getTime()) && !isEndTimePassed;
            } else {
                // Without both exact times, comparison is by day only: an earlier day counts as fully
                // passed, and today or later counts as not started.
                isCtaEnabled = isCurrentDate;
                startCalendar.setTime(DateUtils.DOB_DATE_FORMAT.parse(itemModel.getDate()));
                if (startCalendar.get(Calendar.YEAR) < calendar.get(Calendar.YEAR) ||
                        (calendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR) &&
                                startCalendar.get(Calendar.DAY_OF_YEAR) < calendar.get(Calendar.DAY_OF_YEAR))) {
                    isEndTimePassed = true;
                    isStartTimePassed = true;
                } else {
                    isEndTimePassed = false;
                    isStartTimePassed = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideAllActions() {
        ivAddSchedule.setVisibility(GONE);
        tvCtaButton.setVisibility(GONE);
        progressbar.setVisibility(INVISIBLE);
    }

    private void showProgressBar() {
        ivAddSchedule.setVisibility(GONE);
        tvCtaButton.setVisibility(GONE);
        progressbar.setVisibility(VISIBLE);
    }

    /**
     * When enabled, the button gets this widget as click listener and shows the configured button
     * name. When disabled, it loses its listener and background and shows the ended or not-started
     * text, chosen by isEndTimePassed. A text left empty in the CTA data keeps whatever the layout
     * shows. Callers must ensure getCtaData is non-null.
     */
    private void showCtaButton(boolean isCtaEnabled) {
        tvCtaButton.setVisibility(VISIBLE);
        ivAddSchedule.setVisibility(GONE);
        progressbar.setVisibility(GONE);

        if (isCtaEnabled) {
            tvCtaButton.setOnClickListener(ScheduleItemWidget.this);

            if (!TextUtils.isEmpty(itemModel.getCtaData().getButtonName())) {
                tvCtaButton.setText(itemModel.getCtaData().getButtonName());
            }
        } else {
            if (isEndTimePassed) {
                tvCtaButton.setOnClickListener(null);
                tvCtaButton.setBackground(null);

                if (!TextUtils.isEmpty(itemModel.getCtaData().getEventEndedText())) {
                    tvCtaButton.setText(itemModel.getCtaData().getEventEndedText());
                }
            } else {
                tvCtaButton.setOnClickListener(null);
                tvCtaButton.setBackground(null);

                if (!TextUtils.isEmpty(itemModel.getCtaData().getEventNotStartedText())) {
                    tvCtaButton.setText(itemModel.getCtaData().getEventNotStartedText());
                }
            }
        }
        tvCtaButton.setEnabled(isCtaEnabled);
        // The disabled state is shown at 60% opacity.
        tvCtaButton.setAlpha(isCtaEnabled ? 1 : 0.6f);
    }

    /**
     * The icon reflects the model's added flag; the CTA view is made INVISIBLE rather than GONE,
     * so it keeps its layout space.
     */
    private void showAddScheduleButton() {
        progressbar.setVisibility(INVISIBLE);
        tvCtaButton.setVisibility(INVISIBLE);
        ivAddSchedule.setVisibility(VISIBLE);

        if (itemModel.isScheduleAdded()) {
            ivAddSchedule.setImageResource(R.drawable.ic_schedule_added);
        } else {
            ivAddSchedule.setImageResource(R.drawable.ic_schedule_add);
        }
    }

    private void setPresenters() {
        // The title is set even when there are no presenters; only the first presenter's picture
        // is loaded, and with none the image view keeps the layout's default.
        List<PresenterModel> presenters = itemModel.getPresenters();
        tvTitle.setText(itemModel.getTitle());
        if (presenters == null || presenters.isEmpty()) {
            return;
        }

        Glide.with(getContext())
                .load(presenters.get(0).getProfilePicture())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPresenterImage);
    }

    private void setScheduleTime() {
        // The time range is hidden only when both strings are empty; otherwise both are joined as
        // start, " - ", end, e.g. "10:00 - 11:00".
        if (TextUtils.isEmpty(itemModel.getStartTime()) && TextUtils.isEmpty(itemModel.getEndTime())) {
            tvTimeRange.setVisibility(GONE);
            return;
        }

        StringBuilder scheduleTime = new StringBuilder();
        try {
            scheduleTime.append(itemModel.getStartTime()).append(" - ").append(itemModel.getEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTimeRange.setText(scheduleTime.toString());
    }

    /**
     * Hook that lets subclasses turn off the horizontal shift to the current time.
     */
    protected boolean shouldMoveToCurrentTime() {
        return true;
    }

    private void moveContentToCurrentTime() {
        // If not in current date return
        if (!isCurrentDate || !isStartTimePassed || isEndTimePassed || itemModel.getStartTimeDate() == null || itemModel.getEndTimeDate() == null) {
            return;
        }

        Date currentDate = new Date();
        long diffInCurrentTime = currentDate.getTime() - itemModel.getStartTimeDate().getTime();
        long diffInEndTime = TimeUnit.MILLISECONDS.toMinutes(itemModel.getEndTimeDate().getTime() - currentDate.getTime());

        long diffMinutesFromStart = TimeUnit.MILLISECONDS.toMinutes(diffInCurrentTime);

        // If more than 1 hour is left
        if (diffInEndTime > 60) {
            int startPadding = (int) ((diffMinutesFromStart * pixelPerMinute));
            root.setPadding(root.getPaddingLeft() + startPadding,
                    root.getPaddingTop(),
                    root.getPaddingRight(),
                    root.getPaddingBottom());
            if (leftSpace != null)
                leftSpace.setVisibility(GONE);
        } else {
            if (leftSpace != null)
                leftSpace.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The join button only has a listener while the CTA is enabled. Both the join and add
        // paths cast the context to BaseActivity, so the widget must be hosted by one, and they go
        // ahead only when checkGuestUserWithWarning returns true.
        switch (v.getId()) {
            case R.id.tv_join_schedule:
                if (((BaseActivity) getContext()).checkGuestUserWithWarning()) {
                    // Records the join for this item, then tags the CTA card, when present, with
                    // this item's id before handing the CTA data to the handler.
                    RestContext.updateScheduleEventJoinTime(itemModel.getId(), true);
                    if (itemModel.getCtaData().getCard() != null) {
                        itemModel.getCtaData().getCard().setScheduleBuilderItemId(itemModel.getId());
                    }
                    CTAButtonHandler.onCTAButtonClicked(((BaseActivity) getContext()), itemModel.getCtaData());
                }
                break;
            case R.id.root:
                // Tapping the card opens the presenter list only when the entry has CTA data with
                // a button type, and openPresenterListBottomSheet further requires at least one
                // presenter.
                if (itemModel.getCtaData() != null && !TextUtils.isEmpty(itemModel.getCtaData().getButton_type())) {
                    openPresenterListBottomSheet();
                }
                break;
            case R.id.iv_add_schedule:
                if (((BaseActivity) getContext()).checkGuestUserWithWarning()) {
                    if (itemModel.isScheduleAdded()) {
                        removeSchedule();
                    } else {
                        addSchedule();
                    }
                }
                break;
        }
    }

    /**
     * Shows the progress bar until the server answers. The added flag then mirrors the result's
     * success, so a failure leaves the add icon. Only a success broadcasts "schedule_added" with
     * the item id.
     */
    private void addSchedule() {
        showProgressBar();
        RestContext.addUserSchedule(itemModel.getScheduleBuilderId(), itemModel.getId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                itemModel.setScheduleAdded(result.isSuccess());
                showAddScheduleButton();
                if (result.isSuccess()) {
                    Intent intent = new Intent("schedule_added");
                    intent.putExtra("itemID", itemModel.getId());
                    getContext().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Asks for confirmation first, and only the positive button sends the request. The flag is set
     * to the inverse of success, so a failed removal keeps the item marked added. Only a success
     * broadcasts "schedule_removed".
     */
    private void removeSchedule() {
        DialogUtils.showScheduleRemoveConfirmation(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showProgressBar();
                    RestContext.removeUserSchedule(itemModel.getScheduleBuilderId(), itemModel.getId(), new OnResultListener<Response>() {
                        @Override
                        public void onResult(Response result) {
                            itemModel.setScheduleAdded(!result.isSuccess());
                            showAddScheduleButton();
                            if (result.isSuccess()) {
                                Intent intent = new Intent("schedule_removed");
                                intent.putExtra("itemID", itemModel.getId());
                                getContext().sendBroadcast(intent);
                            }
                        }
                    });
                }
                // The dialog is dismissed whichever button was pressed.
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes the model as JSON along with the current CTA and end flags, so the presenter screen
     * sees the state computed in the last setData.
     */
    private void openPresenterListBottomSheet() {
        if (itemModel.getPresenters() == null || itemModel.getPresenters().isEmpty()) {
            return;
        }
        Intent intent = new Intent(getContext(), PresenterListActivity.class);
        intent.putExtra("schedule_item_model", ConversionHelper.objectToJson(itemModel));
        intent.putExtra("is_cta_enabled", isCtaEnabled);
        intent.putExtra("is_end_time_passed", isEndTimePassed);
        getContext().startActivity(intent);
    }

}
