/*
 * Searches the items of one schedule and lists the matches grouped by date and venue. A query is
 * sent when the keyboard's search action fires. A worker thread first marks in the server answer
 * which items the user has added, then the UI thread handles the answer. In view-schedule mode
 * only added items are kept and counted; otherwise the count comes from the response's extra data.
 * The constraint field holds the latest query, so answers to older or cleared searches are
 * dropped.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.ScheduleSearchAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleDateModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleVenueModel;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for view-schedule mode, read in getIntentData.
     */
    public static final String IS_VIEW_SCHEDULE = "is_view_schedile";
    private TextView tvResultCount, tvSearchResults, tvMessage;
    private ImageView ivClear;
    private EditText etSearch;
    private ScheduleSearchAdapter adapter;
    private ProgressBar progressBar;
    private ScheduleModel scheduleModel;
    /**
     * Latest submitted query, or null after clearing; each answer's query is compared with it.
     */
    private String constraint;
    private boolean isViewSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_schedule_search);
        // getIntentData must run before init, because init passes isViewSchedule to the adapter.
        getIntentData();
        init();
        // setTheme needs the views that init looks up.
        setTheme();
        etSearch.requestFocus();
        KeyBoard.show(this, etSearch);
    }

    private void getIntentData() {
        if (getIntent().hasExtra(ScheduleDetailActivity.SCHEDULE_MODEL)) {
            scheduleModel = ConversionHelper.objectFromJson(getIntent().getStringExtra(ScheduleDetailActivity.SCHEDULE_MODEL), ScheduleModel.class);
        } else {
            Toast.makeText(this, R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so init and setTheme still run after this.
            finish();
        }

        isViewSchedule = getIntent().getBooleanExtra(IS_VIEW_SCHEDULE, false);
    }

    private void init() {
        etSearch = findViewById(R.id.et_search);
        tvMessage = findViewById(com.obvomex.RevoltSummit.R.id.tv_message);
        tvResultCount = findViewById(R.id.tv_result_count);
        tvSearchResults = findViewById(R.id.tv_search_results);
        ivClear = findViewById(R.id.iv_clear);
        progressBar = findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action submits a query; returning false leaves other actions to
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchResults(etSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ScheduleSearchAdapter(this);
        adapter.setViewSchedule(isViewSchedule);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        ivClear.setOnClickListener(this);
    }

    private void setTheme() {
        LinearLayout llRoot = findViewById(com.obvomex.RevoltSummit.R.id.ll_root);
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()))
            llRoot.setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));


        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor()))
            tvMessage.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor()));
    }

    /**
     * Resets the result views and starts a search. An empty query only shows the message and sends
     * no request.
     */
    private void getSearchResults(final String query) {
        // Set before the request so that an answer still pending for an earlier query is ignored.
        constraint = query;
        tvSearchResults.setVisibility(View.GONE);
        tvResultCount.setVisibility(View.GONE);
        adapter.clearData();
        if (TextUtils.isEmpty(query)) {
            tvMessage.setVisibility(View.VISIBLE);
            return;
        }
        tvMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        OnResultListener<Response> shown = new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // Stale answers are dropped before the spinner is hidden, so the spinner stays
                // while a newer search is still pending.
                if (!query.equalsIgnoreCase(constraint))
                    return;
                // The match ignores case, so after searching "Yoga" and then "yoga", the answer to
                // the first search is shown as well.
                progressBar.setVisibility(View.GONE);
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }
                List<ScheduleDateModel> list = (ResponseList) response;
                int length = 0;
                // Keeps only added items and drops venues and dates left empty, counting the kept
                // items. A date whose venue A has three items, one added, and whose venue B has
                // two items, none added, keeps only A with one item, and length is 1. The response
                // models are changed in place.
                if (isViewSchedule) {
                    List<ScheduleDateModel> dateModelList = new ArrayList<>();
                    for (ScheduleDateModel dateModel : list) {
                        List<ScheduleVenueModel> venueModels = new ArrayList<>();
                        for (ScheduleVenueModel venueModel : dateModel.getVenueModels()) {
                            ArrayList<ScheduleItemModel> itemModelList = new ArrayList<>();
                            for (ScheduleItemModel itemModel : venueModel.getScheduleItemModelList())
                                if (itemModel.isScheduleAdded()) {
                                    itemModelList.add(itemModel);
                                    length++;
                                }
                            if (!itemModelList.isEmpty()) {
                                venueModel.setScheduleItemModelList(itemModelList);
                                venueModels.add(venueModel);
                            }
                        }
                        if (!venueModels.isEmpty()) {
                            dateModel.setVenueModels(venueModels);
                            dateModelList.add(dateModel);
                        }
                    }
                    list = dateModelList;
                } else {
                    // Without extra data the count shows 0.
                    if (response.getExtraResponseData() != null)
                        length = response.getExtraResponseData().getInt("length", 0);
                }
                tvSearchResults.setVisibility(View.VISIBLE);
                tvResultCount.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);
                // getQuantityText picks the plural form for length, and the same number fills the
                // format.
                tvResultCount.setText(String.format(getResources().getQuantityText(R.plurals.results_found, length).toString(), length));
                // Every shown item gets this schedule's id; in view mode only the filtered items
                // are stamped.
                for (ScheduleDateModel dateModel : list)
                    for (ScheduleVenueModel venueModel : dateModel.getVenueModels())
                        for (ScheduleItemModel item : venueModel.getScheduleItemModelList()) item.setScheduleBuilderId(scheduleModel.getId());
                adapter.clearData();
                adapter.addAll(list);
            }
        };
        // The added state comes only from the user's schedule on the server: asked on a worker
        // thread before the results are filtered and shown.
        RestContext.getScheduleSearchResults(query, scheduleModel.getId(), response -> new Thread(() -> {
            // Runs on the worker thread started in the search callback. For a failed response the
            // list stays empty and setUserScheduleAdded is still called. Afterwards the handler
            // runs on the UI thread, because it touches views.
            List<ScheduleItemModel> items = new ArrayList<>();
            if (response.isSuccess())
                for (ScheduleDateModel dateModel : (List<ScheduleDateModel>) (ResponseList) response)
                    for (ScheduleVenueModel venueModel : dateModel.getVenueModels()) items.addAll(venueModel.getScheduleItemModelList());
            RestContext.setUserScheduleAdded(scheduleModel.getId(), items);
            runOnUiThread(() -> shown.onResult(response));
        }).start());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                KeyBoard.hide(this);
                finish();
                break;

            case R.id.iv_clear:
                // With constraint null, any pending answer fails the query match and is dropped
                // before the spinner would be hidden, so the spinner is hidden here instead.
                etSearch.getText().clear();
                constraint = null;
                progressBar.setVisibility(View.GONE);
                adapter.clearData();
                tvSearchResults.setVisibility(View.GONE);
                tvResultCount.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                break;
        }
    }
}
