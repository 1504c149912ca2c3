/*
 * Shows one schedule as a flat list of items for a date picked from a calendar. Setup reads the
 * schedule JSON and map list from the arguments, applies theme colors, builds the RecyclerView and
 * adapter, and then gives the calendar the schedule's date range. Each calendar pick goes to
 * getScheduleDetail, which serves the date from the hosting activity's date cache or requests it.
 * A response is tagged, marked with the user's added items on a worker thread, then cached and
 * shown on the UI thread. getIsViewSchedule is the hook a subclass overrides for view mode.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.MapsListActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleDetailActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleSearchActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.ScheduleItemAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.listeners.OnDateSelectedListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.widgets.ScheduleCalenderWidget;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NameDateBuildScheduleFragment extends BaseFragment implements View.OnClickListener,
        OnDateSelectedListener {
    /**
     * Position of the last picked calendar day, restored into the calendar when the view is
     * rebuilt; -1 before any pick.
     */
    private int selectedCalPosition = -1;
    private ScheduleCalenderWidget calenderWidget;
    /**
     * Protected so the view-mode subclass can clear and fill the adapter directly.
     */
    protected ScheduleItemAdapter adapter;
    private ProgressBar progressBar;
    protected TextView tvGridMessage;

    public static NameDateBuildScheduleFragment getInstance(Bundle bundle) {
        NameDateBuildScheduleFragment fragment = new NameDateBuildScheduleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ArrayList<MapModel> mapList;
    /**
     * Date last asked for; empty means none. It blocks repeat requests and lets responses for
     * other dates be ignored.
     */
    private String queriedDate;
    private ScheduleModel scheduleModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name_date_build_schedule, container, false);
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()))
            view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold "schedule_model" as JSON. "maps" may be absent or empty, which
        // hides the maps link.
        scheduleModel = ConversionHelper.objectFromJson(getArguments().getString("schedule_model"), ScheduleModel.class);
        mapList = getArguments().getParcelableArrayList("maps");
        TextView tvTitle = view.findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
        TextView tvCity = view.findViewById(R.id.tv_city);
        TextView tvSearch = view.findViewById(R.id.tv_search);
        TextView tvViewMaps = view.findViewById(R.id.tv_view_maps);
        calenderWidget = view.findViewById(R.id.schedule_calender);
        progressBar = view.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        tvGridMessage = view.findViewById(R.id.tv_grid_message);

        tvSearch.setOnClickListener(this);

        if (mapList != null && !mapList.isEmpty()) {
            tvViewMaps.setVisibility(View.VISIBLE);
            tvViewMaps.setOnClickListener(this);
        } else {
            tvViewMaps.setVisibility(View.GONE);
        }

        ScheduleBuilderTheme scheduleBuilderTheme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if (!TextUtils.isEmpty(scheduleBuilderTheme.getHeaderColor())) {
            int colorId = Color.parseColor(scheduleBuilderTheme.getHeaderColor());
            tvTitle.setTextColor(colorId);
            tvCity.setTextColor(colorId);
            tvViewMaps.setTextColor(colorId);
            AppUtils.setTextViewDrawableColor(tvViewMaps, colorId);
        }

        queriedDate = "";
        tvTitle.setText(scheduleModel.getTitle());
        if (!TextUtils.isEmpty(scheduleModel.getLocation())) {
            tvCity.setText(scheduleModel.getLocation());
        } else {
            tvCity.setVisibility(View.GONE);
        }

        // The adapter is built before the calendar is wired up, because getScheduleDetail and
        // setListData both use it.
        setupRecyclerView(view);
        calenderWidget.setOnDateSelectedListener(this);
        calenderWidget.setSelectedPositions(selectedCalPosition);
        calenderWidget.setDate(scheduleModel.getStartDate(), scheduleModel.getEndDate());
    }

    private void setupRecyclerView(View view) {
        RecyclerView listView = view.findViewById(R.id.rv_schedules);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ScheduleItemAdapter(getContext());
        // The mode is given to the adapter once, here; the subclass changes it only through
        // getIsViewSchedule.
        adapter.setViewSchedule(getIsViewSchedule());
        listView.setAdapter(adapter);
    }

    @Override
    public void onDateSelected(String date) {
        selectedCalPosition = calenderWidget.getSelectedPosition();
        getScheduleDetail(date);
    }

    protected void getScheduleDetail(String date) {
        // Picking the date that is pending or shown does nothing. A failure clears queriedDate so
        // the same date can be tried again.
        if (date.equals(queriedDate))
            return;

        queriedDate = date;

        if (getActivity() instanceof ScheduleDetailActivity) {
            // This cache is the activity's dateScheduleMap, kept apart from the venue map that the
            // grid fragments use.
            if (((ScheduleDetailActivity) getActivity()).dateScheduleMap.containsKey(date)) {
                progressBar.setVisibility(View.GONE);
                setListData(((ScheduleDetailActivity) getActivity()).dateScheduleMap.get(date));
                return;
            }
        }

        // Clears the previous date's rows so they do not stay visible under the spinner while the
        // new date loads.
        adapter.clearData();
        progressBar.setVisibility(View.VISIBLE);
        tvGridMessage.setVisibility(View.GONE);
        String dateStr = null;
        try {
            // Converts the calendar date from DOB_DATE_FORMAT to ISO_FORMAT. If parsing fails,
            // dateStr stays null and the request still goes out.
            Date date1 = DateUtils.DOB_DATE_FORMAT.parse(date);
            dateStr = DateUtils.ISO_FORMAT.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RestContext.getNameDateScheduleDetailsAsync(scheduleModel.getId(), dateStr, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // Nothing is drawn or cached if the fragment went away during the request.
                if (getActivity() == null || !isAlive()) return;
                if (!response.isSuccess()) {
                    // Only the current date's failure resets queriedDate, so a newer pending
                    // request is left alone.
                    if (date.equals(queriedDate)) queriedDate = "";
                    progressBar.setVisibility(View.GONE);
                    showResponseError(response);
                    return;
                }
                ResponseList<ScheduleItemModel> responseList = (ResponseList<ScheduleItemModel>) response;
                // Each item is tagged with this schedule's id before it is marked and cached.
                for (ScheduleItemModel item : responseList) item.setScheduleBuilderId(scheduleModel.getId());
                // The added state comes only from the user's schedule on the server: asked on a worker thread before caching.
                new Thread(() -> {
                    RestContext.setUserScheduleAdded(scheduleModel.getId(), responseList);
                    // Switches back to the UI thread. The liveness check runs again because the
                    // worker may finish after the fragment is gone.
                    progressBar.post(() -> {
                        if (getActivity() == null || !isAlive()) return;
                        if (getActivity() instanceof ScheduleDetailActivity) {
                            ((ScheduleDetailActivity) getActivity()).dateScheduleMap.put(date, responseList);
                        }

                        // Always cached, but shown only if this date is still current. For
                        // example, if the user taps the 3rd and then the 4th, the 3rd's reply
                        // lands in the cache while the list keeps waiting for the 4th.
                        if (queriedDate.equals(date)) {
                            progressBar.setVisibility(View.GONE);
                            setListData(responseList);
                        }
                    });
                }).start();
            }
        });
    }

    /**
     * Replaces the adapter's rows with the given items. An empty list leaves the adapter cleared
     * and shows the message instead.
     */
    protected void setListData(List<ScheduleItemModel> scheduleItemModels) {
        if (!scheduleItemModels.isEmpty()) {
            tvGridMessage.setVisibility(View.GONE);
            adapter.clearData();
            adapter.addAll(scheduleItemModels);
        } else {
            adapter.clearData();
            tvGridMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the rows in place without a request, so changes made to the shared item objects
     * become visible.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                openSearchActivity();
                break;
            case R.id.tv_view_maps:
                openMapActivity();
                break;
        }
    }

    private void openMapActivity() {
        Intent intent = new Intent(getContext(), MapsListActivity.class);
        intent.putExtra("title", scheduleModel.getTitle());
        intent.putExtra("maps", mapList);
        startActivity(intent);
    }


    /**
     * Reads the calendar directly, so it gives the current pick even before its data has loaded.
     */
    public String getSelectedDate() {
        return calenderWidget.getSelectedDate();
    }

    protected void openSearchActivity() {
        Intent intent = new Intent(getContext(), ScheduleSearchActivity.class);
        intent.putExtra("schedule_model", ConversionHelper.objectToJson(scheduleModel));
        // The schedule is passed on as JSON under the key it arrived with, together with the mode
        // flag.
        intent.putExtra("is_view_schedile", getIsViewSchedule());
        startActivity(intent);
    }

    /**
     * Build mode returns false; NameDateViewScheduleFragment returns true, which changes the
     * adapter's mode and the flag sent to search.
     */
    protected boolean getIsViewSchedule() {
        return false;
    }
}
