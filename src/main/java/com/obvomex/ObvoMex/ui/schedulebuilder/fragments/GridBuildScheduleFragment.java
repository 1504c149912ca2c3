/*
 * Shows one schedule as a grid of venues for a date picked from a calendar. Setup reads the
 * schedule JSON and map list from the arguments, applies theme colors and gives the calendar the
 * schedule's date range. Each calendar pick goes to getScheduleDetail, which either serves the
 * date from the hosting activity's venue cache or requests it. A response is sorted and marked
 * with the user's added items on a worker thread, then cached and drawn on the UI thread.
 * isViewSchedule is the hook a subclass overrides to switch to view mode.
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
import com.obvomex.ObvoMex.ui.schedulebuilder.listeners.OnDateSelectedListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleVenueModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.widgets.GridViewWidget;
import com.obvomex.ObvoMex.ui.schedulebuilder.widgets.ScheduleCalenderWidget;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GridBuildScheduleFragment extends BaseFragment implements View.OnClickListener,
        OnDateSelectedListener {
    private GridViewWidget gridViewWidget;
    private ScheduleCalenderWidget calenderWidget;
    private ProgressBar progressBar;
    private TextView tvGridMessage;
    /**
     * Calendar position of the last picked date, or -1 before any pick. It lives on the fragment
     * so a rebuilt view can restore it through setSelectedPositions.
     */
    private int selectedCalPosition = -1;
    /**
     * Date last asked for, in the calendar's string form; empty means none. It blocks repeat
     * requests for the same date and lets late responses for other dates be ignored.
     */
    private String queriedDate;
    private ScheduleModel scheduleModel;

    public static GridBuildScheduleFragment getInstance(Bundle bundle) {
        GridBuildScheduleFragment gridBuildScheduleFragment = new GridBuildScheduleFragment();
        gridBuildScheduleFragment.setArguments(bundle);
        return gridBuildScheduleFragment;
    }

    protected ScheduleModel getScheduleModel() {
        return scheduleModel;
    }

    private ArrayList<MapModel> mapList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_build_schedule, container, false);
        // The theme background is applied only when a color is set; otherwise the layout's own
        // background stays.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()))
            view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold "schedule_model" as JSON. "maps" may be absent or empty, and in
        // that case the maps link is hidden below.
        scheduleModel = ConversionHelper.objectFromJson(getArguments().getString("schedule_model"), ScheduleModel.class);
        mapList = getArguments().getParcelableArrayList("maps");
        TextView tvTitle = view.findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
        TextView tvCity = view.findViewById(R.id.tv_city);
        TextView tvSearch = view.findViewById(R.id.tv_search);
        TextView tvViewMaps = view.findViewById(R.id.tv_view_maps);
        calenderWidget = view.findViewById(R.id.schedule_calender);
        gridViewWidget = view.findViewById(R.id.grid_view);
        progressBar = view.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        tvGridMessage = view.findViewById(R.id.tv_grid_message);

        // Build and view modes share all of this setup and differ only by what isViewSchedule
        // returns.
        gridViewWidget.setViewScheduleMode(isViewSchedule());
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

        calenderWidget.setOnDateSelectedListener(this);
        // Restores the earlier selection, or -1 on first creation, before the date range is handed
        // over.
        calenderWidget.setSelectedPositions(selectedCalPosition);
        calenderWidget.setDate(scheduleModel.getStartDate(), scheduleModel.getEndDate());
    }

    protected void getScheduleDetail(String date) {
        // Picking the date that is already pending or shown does nothing. A failed request clears
        // queriedDate, so the same date can be tried again.
        if (date.equals(queriedDate))
            return;

        queriedDate = date;

        // On a cache hit, the venues the activity already holds for this date are drawn at once
        // and no request is made.
        if (getActivity() instanceof ScheduleDetailActivity) {
            if (((ScheduleDetailActivity) getActivity()).venueScheduleMap.containsKey(date)) {
                progressBar.setVisibility(View.GONE);
                setGridViewData(((ScheduleDetailActivity) getActivity()).venueScheduleMap.get(date));
                return;
            }
        }

        progressBar.setVisibility(View.VISIBLE);
        gridViewWidget.setVisibility(View.GONE);
        tvGridMessage.setVisibility(View.GONE);
        // Converts the calendar date from DOB_DATE_FORMAT into a UTC timestamp string of the form
        // shown below. If parsing fails, dateStr stays null and the request is still sent with it.
        String dateStr = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateStr = simpleDateFormat.format(DateUtils.DOB_DATE_FORMAT.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RestContext.getGridScheduleDetailsAsync(scheduleModel.getId(), dateStr, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The fragment may have been detached while the request ran. In that case nothing
                // is drawn or cached.
                if (getActivity() == null || !isAlive()) return;
                if (!response.isSuccess()) {
                    // queriedDate is cleared only if this failed date is still the current one, so
                    // a newer date's pending request is not disturbed.
                    if (date.equals(queriedDate)) queriedDate = "";
                    progressBar.setVisibility(View.GONE);
                    showResponseError(response);
                    return;
                }
                Bundle extra = response.getExtraResponseData();
                // The server can send a venue type as an extra. It is stored on the activity, and
                // setGridViewData reads it from there for the grid's venue type text.
                if (extra != null && extra.containsKey("venue_type") && getActivity() != null)
                    ((ScheduleDetailActivity) getActivity()).setVenueType(extra.getString("venue_type"));
                ResponseList<ScheduleVenueModel> responseList = (ResponseList<ScheduleVenueModel>) response;
                List<ScheduleItemModel> items = new ArrayList<>();
                // Items from all venues are collected into one list so they can be marked in a
                // single call. The list holds the same item objects the venues hold, so any marks
                // show in the grid.
                for (ScheduleVenueModel venue : responseList) items.addAll(venue.getScheduleItemModelList());
                for (ScheduleItemModel item : items) item.setScheduleBuilderId(scheduleModel.getId());
                // Orders venues by name, ignoring case; for example "b Hall", "Annex", "atrium"
                // become "Annex", "atrium", "b Hall".
                Collections.sort(responseList, new Comparator<ScheduleVenueModel>() {
                    @Override
                    public int compare(ScheduleVenueModel o1, ScheduleVenueModel o2) {
                        return o1.getVenue().compareToIgnoreCase(o2.getVenue());
                    }
                });

                // The added state comes only from the user's schedule on the server: asked on a worker thread before caching.
                new Thread(() -> {
                    RestContext.setUserScheduleAdded(scheduleModel.getId(), items);
                    // progressBar.post brings the rest of the work back to the UI thread. The
                    // liveness check is repeated because the fragment can go away while the worker
                    // runs.
                    progressBar.post(() -> {
                        if (getActivity() == null || !isAlive()) return;
                        if (getActivity() instanceof ScheduleDetailActivity) {
                            ((ScheduleDetailActivity) getActivity()).venueScheduleMap.put(date, responseList);
                        }

                        // The response is cached whatever date is current, but it is drawn only if
                        // this date is still the one asked for. For example, if the user taps the
                        // 3rd and then the 4th, the 3rd's late reply fills the cache while the
                        // grid keeps waiting for the 4th.
                        if (queriedDate.equals(date)) {
                            progressBar.setVisibility(View.GONE);
                            setGridViewData(responseList);
                        }
                    });
                }).start();
            }
        });
    }

    /**
     * An empty list shows the message instead of the grid. Otherwise the grid gets the venues, the
     * activity's venue type and queriedDate. The non-empty branch casts the host to
     * ScheduleDetailActivity.
     */
    protected void setGridViewData(List<ScheduleVenueModel> list){
        if (list.isEmpty()) {
            tvGridMessage.setVisibility(View.VISIBLE);
            gridViewWidget.setVisibility(View.GONE);
        } else {
            gridViewWidget.setVenueTypeText(((ScheduleDetailActivity) getActivity()).getVenueType());
            gridViewWidget.setData(list, queriedDate);
            gridViewWidget.setVisibility(View.VISIBLE);
            tvGridMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the calendar directly, so it gives the current pick even before that date's data has
     * loaded.
     */
    public String getSelectedDate() {
        return calenderWidget.getSelectedDate();
    }

    @Override
    public void onDateSelected(String date) {
        selectedCalPosition = calenderWidget.getSelectedPosition();
        getScheduleDetail(date);
    }

    /**
     * Draws the activity's cached venues for the calendar's date again, without a request, so
     * changes made to cached items in place become visible.
     */
    public void redrawGrid() {
        String date = calenderWidget.getSelectedDate();
        if (getActivity() instanceof ScheduleDetailActivity) {
            setGridViewData(((ScheduleDetailActivity) getActivity()).venueScheduleMap.get(date));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search and maps links send clicks here; the maps link gets this listener only
        // when maps exist.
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
        // Passes on the map list received in the arguments as it is.
        intent.putExtra("maps", mapList);
        startActivity(intent);
    }

    protected void openSearchActivity() {
        Intent intent = new Intent(getContext(), ScheduleSearchActivity.class);
        // The schedule is passed on as JSON under the same key it arrived with, together with the
        // mode flag.
        intent.putExtra("schedule_model", ConversionHelper.objectToJson(scheduleModel));
        intent.putExtra("is_view_schedile", isViewSchedule());
        startActivity(intent);
    }

    /**
     * Build mode returns false. GridViewScheduleFragment returns true, which changes the grid
     * widget's mode and the flag sent to search.
     */
    protected boolean isViewSchedule() {
        return false;
    }
}
