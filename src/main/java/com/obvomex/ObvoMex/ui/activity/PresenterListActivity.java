/*
 * Shows one schedule item's title, description, call-to-action button and presenter list, all read
 * from the launching intent, and lets the user add or remove that item from their own schedule.
 * onCreate reads the guest flag, then getIntentData, then initViews, which needs itemModel to be
 * set first. A tap on the add/remove toggle runs showProgressBar, then a RestContext call, then
 * showAddScheduleButton, which redraws the toggle from itemModel.isScheduleAdded(). Each
 * successful change is broadcast with the item id. Colours come from the client's
 * ScheduleBuilderTheme when it has them, and onResume re-fetches the item's state after a guest
 * signs in.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.CTAButtonHandler;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.PresenterDetailActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.PresentersAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.PresenterModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DialogUtils;
import com.obvomex.ObvoMex.utils.DividerItemDecorator;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PresenterListActivity extends BaseActivity implements View.OnClickListener, OnSubItemClickListener<PresenterModel> {
    /**
     * Intent extra keys: SCHEDULE_ITEM_MODEL holds the item as a JSON string, and the two boolean
     * extras default to false when absent.
     */
    public static final String SCHEDULE_ITEM_MODEL = "schedule_item_model";
    public static final String IS_CTA_ENABLED = "is_cta_enabled";
    public static final String IS_END_TIME_PASSED = "is_end_time_passed";
    private TextView tvCta;
    private TextView tvTitle;
    private ImageView ivAddSchedule;
    private TextView tvDescription;
    /**
     * Parsed from the intent extra; its scheduleAdded flag alone decides how the toggle is drawn,
     * and each server reply updates it.
     */
    private ScheduleItemModel itemModel;
    private PresentersAdapter adapter;
    private FrameLayout flButtonContainer;
    private ProgressBar progressBar;
    private boolean isCtaEnabled;
    private boolean isActivityActive;
    /**
     * Captured in onCreate so that onResume can tell whether the user signed in while another
     * screen was on top.
     */
    private boolean isGuestUser;
    private boolean isEndTimePassed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presenter_list);
        isGuestUser = AppSession.getInstance().getMainUser().isGuest();
        // Must run before initViews, which reads itemModel throughout.
        getIntentData();
        initViews();
    }

    private void getIntentData() {
        itemModel = ConversionHelper.objectFromJson(getIntent().getStringExtra(SCHEDULE_ITEM_MODEL), ScheduleItemModel.class);
        isCtaEnabled = getIntent().getBooleanExtra(IS_CTA_ENABLED, false);
        isEndTimePassed = getIntent().getBooleanExtra(IS_END_TIME_PASSED, false);
    }

    private void initViews() {
        AppUtils.changeHeaderBackgroundFromApi(PresenterListActivity.this, findViewById(R.id.toolbar));
        tvDescription = findViewById(com.obvomex.RevoltSummit.R.id.tv_description);
        tvTitle = findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
        tvCta = findViewById(R.id.tv_cta);
        ivAddSchedule = findViewById(R.id.iv_add_schedule);
        progressBar = findViewById(com.obvomex.RevoltSummit.R.id.progressbar);

        if (!TextUtils.isEmpty(itemModel.getTitle())) {
            tvTitle.setText(itemModel.getTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemModel.getDescription())) {
            tvDescription.setText(itemModel.getDescription());
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        flButtonContainer = findViewById(R.id.fl_button_container);

        // The add/remove toggle is set up only while the item's end time hasn't passed; otherwise
        // its container stays hidden.
        if (!isEndTimePassed) {
            flButtonContainer.setVisibility(View.VISIBLE);
            showAddScheduleButton();
        } else {
            flButtonContainer.setVisibility(View.GONE);
        }

        setCtaButton();
        setUpRecyclerView();
        // Runs after the views above are bound, because it recolours tvTitle, tvDescription and
        // tvCta.
        setTheme();
        findViewById(R.id.iv_close).setOnClickListener(PresenterListActivity.this);
        flButtonContainer.setOnClickListener(PresenterListActivity.this);
    }

    private void setUpRecyclerView() {
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // mutate() gives this divider its own drawable state, so recolouring it doesn't change
        // other drawables loaded from the same resource.
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider_recycler_view).mutate();

        if (AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor())) {
            int headerColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor());
            // The divider takes the theme header colour at half alpha. This branch guards
            // getScheduleBuilderTheme() against null, as setTheme does.
            headerColor = AppUtils.getColorWithAlpha(headerColor, 0.5f);
            divider = AppUtils.changeDrawableColor(divider, headerColor);
        }
        mRecyclerView.addItemDecoration(new DividerItemDecorator(divider));
        adapter = new PresentersAdapter(this);
        // The adapter is filled once from the model, and row taps come back through onClick(View,
        // PresenterModel, int).
        adapter.addAll(itemModel.getPresenters());
        adapter.setOnSubItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Picks one of three states. With no CTA data the button is hidden. An enabled CTA is
     * clickable, with a themed border and an optional custom label. Otherwise it is a plain label
     * that can't be clicked, showing the ended or not-started text according to isEndTimePassed,
     * or the layout's own text when that text is empty.
     */
    private void setCtaButton() {
        if (itemModel.getCtaData() == null) {
            tvCta.setVisibility(View.GONE);
        } else if (isCtaEnabled) {
            tvCta.setOnClickListener(this);
            if (!TextUtils.isEmpty(itemModel.getCtaData().getButtonName())) {
                tvCta.setText(itemModel.getCtaData().getButtonName());
            }
            tvCta.setBackground(getCtaBg());
        } else {
            if (isEndTimePassed) {
                tvCta.setOnClickListener(null);
                tvCta.setBackground(null);
                if (!TextUtils.isEmpty(itemModel.getCtaData().getEventEndedText())) {
                    tvCta.setText(itemModel.getCtaData().getEventEndedText());
                }
            } else {
                tvCta.setOnClickListener(null);
                tvCta.setBackground(null);
                if (!TextUtils.isEmpty(itemModel.getCtaData().getEventNotStartedText())) {
                    tvCta.setText(itemModel.getCtaData().getEventNotStartedText());
                }
            }
        }
    }

    /**
     * Each colour is applied only when it is non-empty, and nothing is applied when there is no
     * theme; Color.parseColor throws IllegalArgumentException on a malformed string.
     */
    private void setTheme() {
        ScheduleBuilderTheme theme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if (theme == null) return;
        if (!TextUtils.isEmpty(theme.getBgColor())) {
            LinearLayout llRoot = findViewById(R.id.ll_scroll_root);
            llRoot.setBackgroundColor(Color.parseColor(theme.getBgColor()));
        }
        if (!TextUtils.isEmpty(theme.getHeaderColor())) {
            int headerColor = Color.parseColor(theme.getHeaderColor());
            tvTitle.setTextColor(headerColor);
            tvDescription.setTextColor(headerColor);
            tvCta.setTextColor(headerColor);
            TextView tvPresenters = findViewById(R.id.tv_presenters);
            tvPresenters.setTextColor(headerColor);
        }
    }

    /**
     * On reply it makes the container clickable again, since onClick disabled it. It then sets the
     * flag to the success value, so a failed add brings the plus icon back. On success it
     * broadcasts "schedule_added" with the item id.
     */
    private void addSchedule() {
        showProgressBar();
        RestContext.addUserSchedule(itemModel.getScheduleBuilderId(), itemModel.getId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response object) {
                flButtonContainer.setClickable(true);
                itemModel.setScheduleAdded(object.isSuccess());
                showAddScheduleButton();
                if (object.isSuccess()) {
                    Intent intent = new Intent("schedule_added");
                    intent.putExtra("itemID", itemModel.getId());
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Asks for confirmation first. Any answer other than positive only re-enables the container,
     * which onClick disabled before calling here.
     */
    private void removeSchedule() {
        DialogUtils.showScheduleRemoveConfirmation(PresenterListActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showProgressBar();
                    RestContext.removeUserSchedule(itemModel.getScheduleBuilderId(), itemModel.getId(), new OnResultListener<Response>() {
                        @Override
                        public void onResult(Response object) {
                            flButtonContainer.setClickable(true);
                            // The value is inverted: a successful removal sets the flag to false,
                            // while a failure keeps it true so the check mark stays.
                            itemModel.setScheduleAdded(!object.isSuccess());
                            showAddScheduleButton();
                            if (object.isSuccess()) {
                                Intent intent = new Intent("schedule_removed");
                                intent.putExtra("itemID", itemModel.getId());
                                sendBroadcast(intent);
                            }
                        }
                    });
                } else {
                    flButtonContainer.setClickable(true);
                }
                dialog.dismiss();
            }
        });
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        ivAddSchedule.setVisibility(View.GONE);
    }

    /**
     * If the item is added, the toggle shows a white check on the "added" shape. If not, it shows
     * a plus on the themed border, tinted with the header colour, or black when the theme gives
     * none.
     */
    private void showAddScheduleButton() {
        progressBar.setVisibility(View.GONE);
        ivAddSchedule.setVisibility(View.VISIBLE);

        if (itemModel.isScheduleAdded()) {
            flButtonContainer.setBackgroundResource(R.drawable.shape_schedule_cta_added);
            ivAddSchedule.setImageResource(R.drawable.check_icon);
            AppUtils.changeImageViewTintColor(this, ivAddSchedule, Color.WHITE);
        } else {
            flButtonContainer.setBackground(getCtaBg());
            ivAddSchedule.setImageResource(R.drawable.profile_icon_plus);
            int headerColor = Color.BLACK;
            if (AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor())) {
                headerColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor());
            }
            AppUtils.changeImageViewTintColor(this, ivAddSchedule, headerColor);
        }
    }

    /**
     * Builds a new white-bordered background on each call; when the theme has a header colour, the
     * stroke becomes 2dp wide in that colour. The CTA and the toggle each get their own mutated
     * copy.
     */
    private Drawable getCtaBg() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.bg_button_white_border).mutate();
        if (AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor())) {
            int headerColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor());
            drawable = AppUtils.changeDrawableStroke(drawable, AppUtils.dpToPx(this, 2), headerColor);
        }
        return drawable;
    }

    /**
     * Sends the presenter as JSON plus a snapshot of the whole window, scaled by integer division
     * to 1/25 of the screen in each dimension (1080×2400 becomes 43×96). The full-size capture is
     * recycled right after scaling, because only the small copy goes into the intent.
     */
    private void openPresenterDetailScreen(PresenterModel presenter) {
        Intent intent = new Intent(this, PresenterDetailActivity.class);
        intent.putExtra("presenter", ConversionHelper.objectToJson(presenter));
        Bitmap bitmap = AppUtils.getBitmapFromView(getWindow().getDecorView());
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, getResources().getDisplayMetrics().widthPixels / 25, getResources().getDisplayMetrics().heightPixels / 25, true);
        bitmap.recycle();
        intent.putExtra("view", newBitmap);
        startActivity(intent);
    }

    @Override
    public void onClick(View v, PresenterModel presenterModel, int position) {
        // Only taps on the row's root view open the detail screen.
        if (v.getId() == com.obvomex.RevoltSummit.R.id.ll_root) {
            openPresenterDetailScreen(presenterModel);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_button_container) {
            if (!checkGuestUserWithWarning()) return;
            // Stays unclickable until the server reply or a cancelled dialog re-enables it, so a
            // second request can't start while one is pending.
            flButtonContainer.setClickable(false);
            if (itemModel.isScheduleAdded()) {
                removeSchedule();
            } else {
                addSchedule();
            }
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_cta) {
            if (checkGuestUserWithWarning()) {
                // tvCta gets this listener only when CTA data exists and is enabled, so
                // getCtaData() is non-null here. A join time is recorded, and any attached card is
                // tagged with this item's id before the data goes to CTAButtonHandler.
                RestContext.updateScheduleEventJoinTime(itemModel.getId(), true);
                if (itemModel.getCtaData().getCard() != null) {
                    itemModel.getCtaData().getCard().setScheduleBuilderItemId(itemModel.getId());
                }
                CTAButtonHandler.onCTAButtonClicked(PresenterListActivity.this, itemModel.getCtaData());
            }
        }
    }

    /**
     * Makes the blocking getUserSchedule call on a new thread, asking only about this item's id.
     * The flag is written there, then the toggle is redrawn and the progress dialog closed on the
     * UI thread.
     */
    private void updateUserSchedule() {
        showProgressDialog(R.string.dialog_progress_title);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> items = new ArrayList<>();
                items.add(String.valueOf(itemModel.getId()));
                Set<Integer> scheduleIds = RestContext.getUserSchedule(itemModel.getScheduleBuilderId(), items);
                itemModel.setScheduleAdded(scheduleIds.contains(itemModel.getId()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAddScheduleButton();
                        dismissProgressDialog();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGuestUser && !AppSession.getInstance().getMainUser().isGuest()) {
            // Cleared first so that the refetch happens only once, not on every later resume.
            isGuestUser = false;
            updateUserSchedule();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityActive = false;
    }
}
