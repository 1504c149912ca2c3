/*
 * Shows one schedule builder with a build tab and a view tab, each a fragment hosted in
 * fl_container. onCreate decodes the ScheduleModel from the SCHEDULE_MODEL JSON extra and picks
 * grid or name-date mode from its builder type. getMaps then fetches the schedule's maps, creates
 * the fragment pair for that mode and opens the tab that the SHOW_VIEW_SCHEDULE extra asks for.
 * The two public item maps are shared state: added and removed broadcasts, and a guest user
 * becoming signed in (seen in onResume), both flip the items' added flags and then ask the current
 * build fragment to refresh. The share icon builds a link to the schedule on the community site,
 * adding the grid's selected date in grid mode.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.ScheduleBuilderType;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.fragments.GridBuildScheduleFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.fragments.GridViewScheduleFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.fragments.NameDateBuildScheduleFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.fragments.NameDateViewScheduleFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleVenueModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String SHOW_VIEW_SCHEDULE = "show_view_schedule";
    public static final String SCHEDULE_MODEL = "schedule_model";
    private TextView tvViewMySchedule, tvBuildSchedule;
    /**
     * currentFragment is whichever tab fragment was swapped in last; the broadcast and refresh
     * paths cast it to the build fragment type of the current mode.
     */
    private Fragment viewScheduleFragment, buildScheduleFragment, currentFragment;
    private ImageView ivShare;
    /**
     * Item lists keyed by string: venue lists are read in grid mode and flat item lists in
     * name-date mode. This class creates both maps empty and only reads them, updating their items
     * by matching item id.
     */
    public Map<String, List<ScheduleVenueModel>> venueScheduleMap;
    public Map<String, List<ScheduleItemModel>> dateScheduleMap;
    /**
     * Set once in onCreate from the builder type; it chooses the fragment pair, which map is
     * walked, and whether the share link carries a date.
     */
    private boolean isGridView;
    private ScheduleModel scheduleModel;
    private BroadcastReceiver broadcastReceiver;
    /**
     * True between onStart and onStop.
     */
    private boolean isActivityActive;
    /**
     * Guest state captured in onCreate. onResume compares it with the session's current user to
     * spot a sign-in, then clears it so the refresh runs only once.
     */
    private boolean isGuestUser;
    private String venueType;

    /**
     * Plain holder for a venue type; this class itself only sets and returns it.
     */
    public void setVenueType(String type) {
        this.venueType = type;
    }

    public String getVenueType() {
        return venueType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);
        AppUtils.changeHeaderBackgroundFromApi(this, findViewById(R.id.toolbar));
        isGuestUser = AppSession.getInstance().getMainUser().isGuest();
        Bundle bundle = getIntent().getExtras();
        // The extras must include SCHEDULE_MODEL as ScheduleModel JSON. The same bundle is later
        // handed to the fragments, with maps added.
        scheduleModel = ConversionHelper.objectFromJson(bundle.getString(SCHEDULE_MODEL), ScheduleModel.class);
        isGridView = scheduleModel.getBuilderType() == ScheduleBuilderType.GRID;
        venueScheduleMap = new HashMap<>();
        dateScheduleMap = new HashMap<>();
        // initViews runs before getMaps so the headers and click listeners exist while the maps
        // load.
        initViews();
        // Keeps item added flags in step with changes broadcast elsewhere in the app; an intent
        // without itemID yields id 0.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "schedule_added": {
                        int id = intent.getIntExtra("itemID", 0);
                        onScheduleStateChanged(id, true);
                        break;
                    }

                    case "schedule_removed": {
                        int id = intent.getIntExtra("itemID", 0);
                        onScheduleStateChanged(id, false);
                        break;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("schedule_added");
        intentFilter.addAction("schedule_removed");
        // Registered for the activity's whole lifetime and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);

        // Set theme
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()))
            findViewById(com.obvomex.RevoltSummit.R.id.ll_root).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));
        getMaps(bundle);
    }

    private void initViews() {
        ImageView ivBack = findViewById(com.obvomex.RevoltSummit.R.id.iv_back);
        ivShare = findViewById(R.id.iv_share);
        tvBuildSchedule = findViewById(R.id.tv_build_schedule);
        tvViewMySchedule = findViewById(R.id.tv_view_schedule);
        // Only the header highlight is set here; the matching fragment is swapped in once getMaps
        // returns.
        boolean isViewSchedule = getIntent().getBooleanExtra(SHOW_VIEW_SCHEDULE, false);
        if (isViewSchedule)
            changeTabBackground(tvViewMySchedule, tvBuildSchedule);
        else
            changeTabBackground(tvBuildSchedule, tvViewMySchedule);

        // change tint color
        AppUtils.changeHeaderImageViewTintColor(this, ivBack);
        AppUtils.changeHeaderImageViewTintColor(this, ivShare);

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvBuildSchedule.setOnClickListener(this);
        tvViewMySchedule.setOnClickListener(this);
    }

    /**
     * Fetches the schedule's maps asynchronously behind a progress dialog, then builds both tab
     * fragments from the shared bundle and opens the starting tab. The tab handlers swap in these
     * fragment fields, so they rely on this callback having run.
     */
    private void getMaps(final Bundle bundle) {
        showProgressDialog(R.string.dialog_progress_title);

        RestContext.getScheduleMapsAsyn(scheduleModel.getId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                ArrayList maps = new ArrayList<>();
                // On a failed response maps stays empty, and the fragments are still created with
                // an empty maps list.
                if (response.isSuccess())
                    maps.addAll((ResponseList) response);
                // The bundle is the activity's extras, so the fragments also receive
                // SCHEDULE_MODEL and SHOW_VIEW_SCHEDULE along with maps.
                bundle.putParcelableArrayList("maps", maps);
                if (isGridView) {
                    buildScheduleFragment = GridBuildScheduleFragment.getInstance(bundle);
                    viewScheduleFragment = GridViewScheduleFragment.getInstance(bundle);
                } else {
                    buildScheduleFragment = NameDateBuildScheduleFragment.getInstance(bundle);
                    viewScheduleFragment = NameDateViewScheduleFragment.getInstance(bundle);
                }

                // Opening the view tab from here does not go through the guest check that onClick
                // applies to it.
                if (getIntent().getBooleanExtra(SHOW_VIEW_SCHEDULE, false))
                    onViewScheduleClicked();
                else
                    onBuildScheduleClicked();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.obvomex.RevoltSummit.R.id.iv_back:
                finish();
                break;

            case R.id.tv_build_schedule:
                onBuildScheduleClicked();
                break;

            case R.id.tv_view_schedule:
                // The view tab opens only when checkGuestUserWithWarning returns true; the build
                // tab has no such gate.
                if (checkGuestUserWithWarning()) {
                    onViewScheduleClicked();
                }
                break;

            case R.id.iv_share:
                onShareClicked(view);
                break;
        }
    }

    /**
     * Builds the share link and passes it to showCardMenu, anchored on the tapped icon. Any
     * exception while building it is printed and no menu appears.
     */
    private void onShareClicked(View view) {
        try {
            String grid_date = null;
            if (isGridView) {
                // The share icon is visible only on the view tab, so in grid mode currentFragment
                // is then the view fragment, a GridBuildScheduleFragment with its own date.
                String selectedDate = ((GridBuildScheduleFragment) currentFragment).getSelectedDate();
                // The selected date is parsed with DateUtils.DOB_DATE_FORMAT and rewritten as a
                // UTC timestamp with milliseconds and a literal Z. If parsing fails, grid_date
                // stays null and the link carries no date.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    grid_date = simpleDateFormat.format(DateUtils.DOB_DATE_FORMAT.parse(selectedDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // For schedule id 42 this is the community base URL with path segments
            // schedule_builders and 42, plus query assignor set to the main user's id. Uri.Builder
            // encodes each part.
            String buildSchedulerURL = Uri.parse(AppSession.getInstance().getObvoMexClient().getCommunity_base_url()).buildUpon()
                    .appendPath("schedule_builders")
                    .appendPath(String.valueOf(scheduleModel.getId()))
                    .appendQueryParameter("assignor", AppSession.getInstance().getMainUser().getId())
                    .build().toString();

            // The date becomes a second query parameter only when a grid date was produced.
            if (!TextUtils.isEmpty(grid_date))
                buildSchedulerURL = Uri.parse(buildSchedulerURL)
                        .buildUpon()
                        .appendQueryParameter("date", grid_date)
                        .build().toString();
            showCardMenu(buildSchedulerURL, null,view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * INVISIBLE hides the share icon on the build tab but keeps its layout space.
     */
    private void onBuildScheduleClicked() {
        ivShare.setVisibility(View.INVISIBLE);
        changeTabBackground(tvBuildSchedule, tvViewMySchedule);
        currentFragment = buildScheduleFragment;
        changeFragment();
    }

    private void onViewScheduleClicked() {
        // Skips the swap when the grid view fragment already fills the container. In name-date
        // mode the view fragment is replaced again on every tap.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment instanceof GridViewScheduleFragment)
            return;
        ivShare.setVisibility(View.VISIBLE);
        changeTabBackground(tvViewMySchedule, tvBuildSchedule);
        currentFragment = viewScheduleFragment;
        changeFragment();
    }

    /**
     * Styles the first argument as the selected tab and the second as the other tab. Theme colors
     * apply only when set, so an empty selection color leaves the selected tab's earlier
     * background in place.
     */
    private void changeTabBackground(TextView selectedTabSetSelected, TextView selectedTab) {

        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getSelectionColor()))
            selectedTabSetSelected.setBackground(AppUtils.changeDrawableColor(ContextCompat.getDrawable(this,
                    R.drawable.shape_schedule_selected_header), Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getSelectionColor())));

        // Resource id 0 removes the background.
        selectedTab.setBackgroundResource(0);
        selectedTabSetSelected.setTypeface(FontManager.getTypeFace(this, "Roboto-Medium.ttf"));
        selectedTab.setTypeface(FontManager.getTypeFace(this, "Roboto-Regular.ttf"));
        ScheduleBuilderTheme scheduleBuilderTheme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if (!TextUtils.isEmpty(scheduleBuilderTheme.getHeaderColor()))
            selectedTabSetSelected.setTextColor(Color.parseColor(scheduleBuilderTheme.getHeaderColor()));
        if (!TextUtils.isEmpty(scheduleBuilderTheme.getTextColor()))
            selectedTab.setTextColor(Color.parseColor(scheduleBuilderTheme.getTextColor()));
    }


    /**
     * Uses commitAllowingStateLoss, not commitNow, so the fragment attaches asynchronously. A call
     * after state has been saved does not throw.
     */
    private void changeFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, currentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user who was a guest at creation and is now signed in gets their added items reloaded.
        // isGuestUser is cleared first so later resumes do not repeat this.
        if (isGuestUser && !AppSession.getInstance().getMainUser().isGuest()) {
            isGuestUser = false;
            updateUserSchedules();
        }
    }

    /**
     * Sets the added flag on every item with the given id in the current mode's map, so duplicates
     * under several keys are all updated. In grid mode the grid is redrawn at once only while
     * isActivityActive is false; in name-date mode the list is refreshed for each match.
     */
    private void onScheduleStateChanged(int id, boolean isAdded) {
        if (isGridView) {
            for (String key : venueScheduleMap.keySet()) {
                List<ScheduleVenueModel> list = venueScheduleMap.get(key);
                for (ScheduleVenueModel venueModel : list) {
                    for (ScheduleItemModel model : venueModel.getScheduleItemModelList()) {
                        if (model.getId() == id) {
                            model.setScheduleAdded(isAdded);
                            if (!isActivityActive)
                                ((GridBuildScheduleFragment) currentFragment).redrawGrid();
                        }
                    }
                }
            }
        } else {
            for (String key : dateScheduleMap.keySet()) {
                List<ScheduleItemModel> list = dateScheduleMap.get(key);
                for (ScheduleItemModel model : list) {
                    if (model.getId() == id) {
                        model.setScheduleAdded(isAdded);
                        ((NameDateBuildScheduleFragment) currentFragment).notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Reloads on a worker thread which items the user has added. It collects every item id from
     * the current mode's map, asks the server, and sets each item's flag to whether its id is in
     * the returned set. It then refreshes the build fragment if that fragment is showing, and
     * closes the dialog.
     */
    private void updateUserSchedules() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> scheduleIds = new ArrayList<>();
                if (isGridView) {
                    for (String key : venueScheduleMap.keySet()) {
                        List<ScheduleVenueModel> list = venueScheduleMap.get(key);
                        for (ScheduleVenueModel venueModel : list) {
                            for (ScheduleItemModel model : venueModel.getScheduleItemModelList()) {
                                scheduleIds.add(model.getId().toString());
                            }
                        }
                    }
                } else {
                    for (String key : dateScheduleMap.keySet()) {
                        List<ScheduleItemModel> list = dateScheduleMap.get(key);
                        for (ScheduleItemModel model : list) {
                            scheduleIds.add(model.getId().toString());
                        }
                    }
                }
                // The dialog opens only after the ids are collected; the UI-thread block below
                // dismisses it.
                showProgressDialogOnUIThread();
                // A direct call on this worker thread. Ids go out as strings, and the returned
                // Integers are compared with the model ids.
                Set<Integer> set = RestContext.getUserSchedule(scheduleModel.getId(), scheduleIds);
                if (isGridView) {
                    for (String key : venueScheduleMap.keySet()) {
                        List<ScheduleVenueModel> list = venueScheduleMap.get(key);
                        for (ScheduleVenueModel venueModel : list) {
                            for (ScheduleItemModel model : venueModel.getScheduleItemModelList()) {
                                // Every flag is overwritten, so items missing from the set become
                                // not added.
                                model.setScheduleAdded(set.contains(model.getId()));
                            }
                        }
                    }
                } else {
                    for (String key : dateScheduleMap.keySet()) {
                        List<ScheduleItemModel> list = dateScheduleMap.get(key);
                        for (ScheduleItemModel model : list) {
                            model.setScheduleAdded(set.contains(model.getId()));
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isGridView) {
                            // Only a showing build fragment is refreshed; a view fragment is left
                            // as it is.
                            if (currentFragment instanceof GridBuildScheduleFragment)
                                ((GridBuildScheduleFragment) currentFragment).redrawGrid();
                        } else {
                            if (currentFragment instanceof NameDateBuildScheduleFragment)
                                ((NameDateBuildScheduleFragment) currentFragment).notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onScheduleStateChanged reads this to decide whether to redraw the grid immediately.
        isActivityActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
