/*
 * Shows one schedule builder with two tabs: the full list of items to build from, and the user's
 * own added items. Creation reads the schedule from the "schedule_model" JSON extra, sets up the
 * views, the theme and an empty list, then chains two requests: maps first, then the schedule
 * items, whose added state is filled in on a worker thread before they are shown. Both tabs render
 * from the shared scheduleList through one ScheduleItemAdapter, and isViewSchedule records which
 * tab is active. "schedule_added" and "schedule_removed" broadcasts flip an item's added state,
 * and the receiver is unregistered in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.ScheduleItemAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class NameScheduleDetailActivity extends BaseActivity implements View.OnClickListener {

    private ScheduleModel		scheduleModel;
    private TextView			tvTitle, tvCity;
    private TextView			tvSearch, tvViewMaps;
    private TextView			tvBuildSchedule, tvViewMySchedule;
    private TextView			tvMessage;
    private ImageView			ivShare;
    private ArrayList<MapModel> mapList;
    private List<ScheduleItemModel>	scheduleList;
    private ScheduleItemAdapter	adapter;
    /**
     * True while the "view my schedule" tab is shown; it decides how a state change redraws the
     * list and is passed on to the search screen.
     */
    private boolean				isViewSchedule;
    private BroadcastReceiver	broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_schedule_detail);

        // getIntentData must come first because initViews and both requests read scheduleModel,
        // and initViews must come before setTheme, which colors the views it finds. getMapsData
        // starts the load chain that ends with the schedule items.
        getIntentData();
        initViews();
        setUpRecyclerView();
        setTheme();
        getMapsData();

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "schedule_added":
                        // A missing "itemID" extra gives 0, which matches only an item whose id is
                        // 0.
                        int scheduleId = intent.getIntExtra("itemID", 0);
                        onScheduleStateChanged(scheduleId, true);
                        break;

                    case "schedule_removed":
                        int scheduleId1 = intent.getIntExtra("itemID", 0);
                        onScheduleStateChanged(scheduleId1, false);
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("schedule_added");
        intentFilter.addAction("schedule_removed");
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity, including while it is in the background.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void getIntentData() {
        // The caller must supply the schedule as a JSON string under "schedule_model"; every later
        // step reads the ScheduleModel rebuilt here.
        scheduleModel	= ConversionHelper.objectFromJson(getIntent().getExtras().getString("schedule_model"), ScheduleModel.class);
    }

    private void initViews() {
        tvBuildSchedule		= findViewById(R.id.tv_build_schedule);
        tvViewMySchedule	= findViewById(R.id.tv_view_schedule);
        tvTitle				= findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
        tvViewMaps			= findViewById(R.id.tv_view_maps);
        tvCity				= findViewById(R.id.tv_city);
        tvSearch			= findViewById(R.id.tv_search);
        tvMessage			= findViewById(R.id.tv_grid_message);
        ivShare				= findViewById(R.id.iv_share);
        ImageView ivBack	= findViewById(com.obvomex.RevoltSummit.R.id.iv_back);
        LinearLayout toolbar= findViewById(R.id.toolbar);

        AppUtils.changeHeaderBackgroundFromApi(this, toolbar);
        AppUtils.changeHeaderImageViewTintColor(this, ivBack);
        AppUtils.changeHeaderImageViewTintColor(this, ivShare);

        tvTitle.setText(scheduleModel.getTitle());

        // The city line is shown only for a non-empty location; TextUtils.isEmpty treats null as
        // empty.
        if (!TextUtils.isEmpty(scheduleModel.getLocation())) {
            tvCity.setVisibility(View.VISIBLE);
            tvCity.setText(scheduleModel.getLocation());
        } else {
            tvCity.setVisibility(View.GONE);
        }

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        findViewById(R.id.tv_view_maps).setOnClickListener(this);
        tvBuildSchedule.setOnClickListener(this);
        tvViewMySchedule.setOnClickListener(this);
        tvViewMaps.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }

    private void setUpRecyclerView() {
        RecyclerView recyclerView	= findViewById(R.id.rv_schedules);
        LinearLayoutManager lm		= new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(lm);

        adapter = new ScheduleItemAdapter(this);
        // The list starts in build mode and stays empty until getScheduleData's callback fills it.
        adapter.setViewSchedule(false);
        recyclerView.setAdapter(adapter);
    }

    private void setTheme() {
        ScheduleBuilderTheme scheduleMapCategory = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();

        if (!TextUtils.isEmpty(scheduleMapCategory.getSelectionColor())) {
            // The selection color is written into the selected-tab drawable before any tab takes
            // that drawable as its background.
            AppUtils.changeDrawableColor(ContextCompat.getDrawable(this, R.drawable.shape_schedule_selected_header), Color.parseColor(scheduleMapCategory.getSelectionColor()));
        }

        tvBuildSchedule.setBackgroundResource(R.drawable.shape_schedule_selected_header);

        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor())) {
            findViewById(com.obvomex.RevoltSummit.R.id.ll_root).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));
        }

        // The header color marks the title, the city, the maps link, the message and the selected
        // build tab. The text color below goes to the unselected view tab. Each must be a string
        // Color.parseColor accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(scheduleMapCategory.getHeaderColor())) {
            int headerColor	= Color.parseColor(scheduleMapCategory.getHeaderColor());

            tvTitle.setTextColor(headerColor);
            tvCity.setTextColor(headerColor);
            tvViewMaps.setTextColor(headerColor);
            tvBuildSchedule.setTextColor(headerColor);
            tvMessage.setTextColor(headerColor);
            AppUtils.setTextViewDrawableColor(tvViewMaps, headerColor);
        }

        if (!TextUtils.isEmpty(scheduleMapCategory.getTextColor())) {
            tvViewMySchedule.setTextColor(Color.parseColor(scheduleMapCategory.getTextColor()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.obvomex.RevoltSummit.R.id.iv_back:
                finish();
                break;

            case R.id.iv_share:
                onShareClicked(view);
                break;

            case R.id.tv_build_schedule:
                onBuildScheduleClicked();
                break;

            case R.id.tv_view_maps:
                Intent intent = new Intent(this, MapsListActivity.class);
                intent.putExtra("title", scheduleModel.getTitle());
                // mapList stays null until the maps request succeeds; the link is made visible
                // only after that request returns a non-empty list.
                intent.putExtra("maps", mapList);
                startActivity(intent);
                break;

            case R.id.tv_view_schedule:
                // The view tab opens only when checkGuestUserWithWarning returns true; otherwise
                // nothing changes.
                if (checkGuestUserWithWarning()) {
                    onViewScheduleClicked();
                }
                break;

            case R.id.tv_search:
                openSearchActivity();
                break;
        }
    }

    private void onShareClicked(View view) {
        // Example: for schedule id 12 this yields <community base
        // url>/schedule_builders/12?assignor=<main user id>; Uri.Builder encodes both the path
        // segment and the query value.
        String shareUrl = Uri.parse(AppSession.getInstance().getObvoMexClient().getCommunity_base_url()).buildUpon()
                .appendPath("schedule_builders")
                .appendPath(String.valueOf(scheduleModel.getId()))
                .appendQueryParameter("assignor", AppSession.getInstance().getMainUser().getId())
                .build()
                .toString();
        showCardMenu(shareUrl, null, view);
    }

    private void openSearchActivity() {
        Intent intent = new Intent(this, ScheduleSearchActivity.class);
        intent.putExtra("schedule_model", ConversionHelper.objectToJson(scheduleModel));
        // The receiving screen must read the flag under this exact key, "is_view_schedile".
        intent.putExtra("is_view_schedile", isViewSchedule);
        startActivity(intent);
    }

    /**
     * Switches to build mode. The build tab gets the selected background, the medium font and the
     * header color; the view tab loses its background and takes the regular font and the text
     * color; the whole scheduleList is shown. The share icon is made invisible rather than gone,
     * so the header keeps its space.
     */
    private void onBuildScheduleClicked() {
        tvMessage.setVisibility(View.GONE);
        ivShare.setVisibility(View.INVISIBLE);
        isViewSchedule = false;
        tvBuildSchedule.setBackgroundResource(R.drawable.shape_schedule_selected_header);
        tvViewMySchedule.setBackgroundResource(0);

        tvBuildSchedule.setTypeface(FontManager.getTypeFace(this, "Roboto-Medium.ttf"));
        tvViewMySchedule.setTypeface(FontManager.getTypeFace(this, "Roboto-Regular.ttf"));

        ScheduleBuilderTheme scheduleMapCategory = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();

        if (!TextUtils.isEmpty(scheduleMapCategory.getHeaderColor())) {
            tvBuildSchedule.setTextColor(Color.parseColor(scheduleMapCategory.getHeaderColor()));
        }

        if (!TextUtils.isEmpty(scheduleMapCategory.getTextColor())) {
            tvViewMySchedule.setTextColor(Color.parseColor(scheduleMapCategory.getTextColor()));
        }

        // clearData followed by addAll replaces whatever the previous tab showed with the full
        // list.
        adapter.clearData();
        adapter.setViewSchedule(isViewSchedule);
        adapter.addAll(scheduleList);
    }

    /**
     * Switches to view mode, the mirror of onBuildScheduleClicked, and shows only the items whose
     * isScheduleAdded is true; the share icon appears only on this tab. Example: with items A
     * (added), B (not added) and C (added), the list shows A and C; with none added, the list is
     * emptied and tvMessage is shown.
     */
    private void onViewScheduleClicked() {
        tvMessage.setVisibility(View.GONE);
        ivShare.setVisibility(View.VISIBLE);
        isViewSchedule = true;
        tvViewMySchedule.setBackgroundResource(R.drawable.shape_schedule_selected_header);
        tvBuildSchedule.setBackgroundResource(0);

        tvBuildSchedule.setTypeface(FontManager.getTypeFace(this, "Roboto-Regular.ttf"));
        tvViewMySchedule.setTypeface(FontManager.getTypeFace(this, "Roboto-Medium.ttf"));

        ScheduleBuilderTheme scheduleMapCategory = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();

        if (!TextUtils.isEmpty(scheduleMapCategory.getHeaderColor())) {
            tvViewMySchedule.setTextColor(Color.parseColor(scheduleMapCategory.getHeaderColor()));
        }

        if (!TextUtils.isEmpty(scheduleMapCategory.getTextColor())) {
            tvBuildSchedule.setTextColor(Color.parseColor(scheduleMapCategory.getTextColor()));
        }

        List<ScheduleItemModel> scheduleAddedList = new ArrayList<>();

        // Stays empty if scheduleList is still null, which happens when the schedule request failed and
        // the tab is tapped.
        if (scheduleList != null) for (ScheduleItemModel scheduleItemModel : scheduleList) {
            if (scheduleItemModel.isScheduleAdded()) {
                scheduleAddedList.add(scheduleItemModel);
            }
        }

        // The mode is set on the adapter before the filtered items are added.
        adapter.setViewSchedule(isViewSchedule);
        adapter.clearData();

        if (!scheduleAddedList.isEmpty()) {
            adapter.addAll(scheduleAddedList);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    private void getMapsData() {
        // The dialog opened here stays up through both requests and is dismissed only in
        // getScheduleData's callback.
        showProgressDialog(R.string.dialog_progress_title);

        RestContext.getScheduleMapsAsyn(scheduleModel.getId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                if (result.isSuccess()) {
                    // The response is itself the list of maps; it is copied into an ArrayList so
                    // it can be handed on as the "maps" extra.
                    mapList = new ArrayList<MapModel>((ResponseList<MapModel>) result);

                    if (mapList != null && !mapList.isEmpty()) {
                        tvViewMaps.setVisibility(View.VISIBLE);
                    } else {
                        tvViewMaps.setVisibility(View.GONE);
                    }
                }

                // The schedule request runs whether or not the maps request succeeded; on failure,
                // mapList and the maps link keep their earlier state.
                getScheduleData();
            }
        });
    }

    private void onScheduleStateChanged(int scheduleId, boolean isAdded) {
        // Only the first item with a matching id is updated. A broadcast before the schedule has
        // loaded is ignored, because scheduleList is still null.
        if (scheduleList == null) return;
        for (ScheduleItemModel scheduleItemModel : scheduleList) {
            if (scheduleItemModel.getId() == scheduleId) {
                scheduleItemModel.setScheduleAdded(isAdded);
                // In view mode the list is rebuilt, so a removed item drops out and an added one
                // appears. In build mode the same items stay listed, so a refresh is enough.
                if (isViewSchedule) onViewScheduleClicked();
                else adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void getScheduleData() {
        // Runs on the UI thread and hides the progress dialog first. On success it stamps each
        // item with this builder's id, fills the list and picks the starting tab; on failure it
        // calls showResponseError and leaves scheduleList null.
        OnResultListener<Response> shown = new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    scheduleList = (ResponseList<ScheduleItemModel>) result;
                    for (ScheduleItemModel item : scheduleList) item.setScheduleBuilderId(scheduleModel.getId());

                    adapter.clearData();
                    if (!scheduleList.isEmpty()) {
                        adapter.addAll(scheduleList);
                    } else {
                        tvMessage.setVisibility(View.VISIBLE);
                    }

                    // Both tab methods clear and refill the adapter again and set tvMessage's
                    // visibility themselves, so the tab picked here (build mode by default)
                    // decides what is finally shown.
                    if (getIntent().getBooleanExtra("show_view_schedule", false)) {
                        onViewScheduleClicked();
                    } else {
                        onBuildScheduleClicked();
                    }
                } else {
                    showResponseError(result);
                }
            }
        };
        // The added state comes only from the user's schedule on the server: asked on a worker
        // thread before the items are shown.
        RestContext.getNameDateScheduleDetailsAsync(scheduleModel.getId(), null, response -> new Thread(() -> {
            if (response.isSuccess()) RestContext.setUserScheduleAdded(scheduleModel.getId(), (ResponseList<ScheduleItemModel>) response);
            // Views may only be touched on the UI thread, so the marked-up response is posted back
            // with runOnUiThread.
            runOnUiThread(() -> shown.onResult(response));
        }).start());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(broadcastReceiver);
    }
}
