/*
 * Shows a vertical RecyclerView of schedule types and loads them from the server one page at a
 * time. onViewCreated requests page 1 behind a progress dialog. Each time the endless-scroll
 * listener asks for more, the shared page counter is raised and the next page is fetched without a
 * dialog. Every result is appended to the adapter, and a page shorter than PAGE_SIZE ends paging.
 * An empty first page shows the message view, and a first page holding one type with one schedule
 * opens that schedule's detail screen at once.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.ScheduleTypeAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleTypeModel;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.List;

public class ScheduleBuilderHomeFragment extends BaseFragment {
    /**
     * Created in initRecyclerView; told that paging is over once a short page comes back.
     */
    private RecyclerViewEndlessScrollListener endlessScrollListener;
    private ScheduleTypeAdapter adapter;
    /**
     * Last page requested. It starts at 1 for the first load and is raised by one before each
     * later load, so the first load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Rows in a full page. A page with fewer, say 3, is taken as the last one.
     */
    private static final int PAGE_SIZE = 5;
    private TextView tvMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler_view, container, false);
        // initRecyclerView runs here, before onViewCreated starts the first load, so adapter and
        // endlessScrollListener exist when the reply arrives.
        initRecyclerView(view);
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        tvMessage = view.findViewById(R.id.tv_message);
        // The theme colour is applied only when it is set; otherwise the layout keeps its own
        // background.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()))
            flRoot.setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));
        return view;

    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ScheduleTypeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        endlessScrollListener = new RecyclerViewEndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's page argument is ignored. The fragment's own counter is
                // pre-incremented and sent, so the listener's numbering has no effect on which
                // page is fetched.
                getScheduleData(++ScheduleBuilderHomeFragment.this.page, false);
            }

            @Override
            public void onScrolledRecyclerView() {

            }

            @Override
            public void onScroll(int dy) {

            }

            @Override
            public void onLoadFromTop() {

            }
        };
        endlessScrollListener.setVisibleThreshold(1);
        recyclerView.addOnScrollListener(endlessScrollListener);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // A touch during a fling halts it so the tap lands on the item. Returning false
                // leaves the event to the children.
                if (e.getAction() == MotionEvent.ACTION_DOWN && rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    rv.stopScroll();
                    return false;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only this first load shows the progress dialog; later pages arrive silently.
        getScheduleData(page, true);
    }

    /**
     * The page parameter hides the field, so the callback's page == 1 checks test the page this
     * call asked for. The dialog is dismissed only by calls that showed it.
     */
    private void getScheduleData(int page, final boolean showProgress) {
        if (showProgress)
            showProgressDialog(R.string.dialog_msg_wait);
        RestContext.getScheduleBuilderTypeAsync(page, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // Returns if the fragment is gone or detached before the reply, so no view is
                // touched.
                if (!isAlive() || getActivity() == null) {
                    return;
                }
                if (showProgress)
                    dismissProgressDialog();
                if (!response.isSuccess())
                    showResponseError(response);
                else if (response instanceof ResponseList) {
                    // A failed reply only shows the error and adds nothing. A successful reply
                    // that is not a ResponseList is ignored, and a list reply is read as schedule
                    // types.
                    List<ScheduleTypeModel> scheduleModels = (ResponseList<ScheduleTypeModel>) response;
                    // The empty message is shown only when the first page is empty, so rows from
                    // earlier pages are never covered by it.
                    if (scheduleModels.isEmpty() && page == 1) {
                        tvMessage.setVisibility(View.VISIBLE);
                    } else {
                        tvMessage.setVisibility(View.GONE);
                    }
                    // Rows are appended and never replaced, so each page extends the ones before
                    // it.
                    adapter.addAll(scheduleModels);
                    // A full page of 5 keeps paging on; 0 to 4 rows end it.
                    if (scheduleModels.size() < PAGE_SIZE) {
                        endlessScrollListener.pagesFinished();
                        // Example: page 1 returns one type, and that type has one schedule, so the
                        // schedule opens directly with false. A type with two schedules, or two
                        // types, stays on the list.
                        if (page == 1 && scheduleModels.size() == 1) {
                            List<ScheduleModel> scheduleList = scheduleModels.get(0).getScheduleBuilderList();
                            if (scheduleList != null && scheduleList.size() == 1)
                                ApplicationPager.openScheduleDetailActivity(getActivity(), scheduleList.get(0), false);
                        }

                    }
                }
            }
        });
    }
}
