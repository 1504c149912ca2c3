/*
 * Lists merchandise categories for selection and passes the chosen filter to a
 * MerchandiseFilterCallback. Views are built in onViewCreated, then the list is filled from the
 * copy held in AppSession. When that copy is null, the list is fetched through RestContext with a
 * loader shown meanwhile. Apply sends the ids of the selected categories, and Remove clears the
 * selection and tells the callback to drop the filter; both buttons do nothing until
 * setMerchandiseFilterCallback has been called.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MerchandiseCategories;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.DividerItemDecoration;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseCategoryAdapter;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseCategoriesFragment extends BaseFragment implements View.OnClickListener {
    private MerchandiseCategoryAdapter adapter;
    private TextView tvNoContent;
    private LoaderView loaderView;
    private MerchandiseFilterCallback merchandiseFilterCallback;

    public static MerchandiseCategoriesFragment newInstance() {
        return new MerchandiseCategoriesFragment();
    }

    public void setMerchandiseFilterCallback(MerchandiseFilterCallback merchandiseFilterCallback) {
        this.merchandiseFilterCallback = merchandiseFilterCallback;
    }

    public MerchandiseCategoriesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        setData();
    }

    private void initViews(View view) {
        tvNoContent = view.findViewById(R.id.tvNoContent);
        loaderView = view.findViewById(com.obvomex.RevoltSummit.R.id.loaderview);
        TextView tvHeader = view.findViewById(R.id.tvHeader);
        Button applyButton = view.findViewById(R.id.button_apply);
        Button removeButton = view.findViewById(R.id.button_remove);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        tvHeader.setText(R.string.txt_filter_merchandise_categories);
        tvHeader.setVisibility(View.VISIBLE);
        // The header's params are cast to RelativeLayout's, so the layout must place tvHeader in a
        // RelativeLayout; the top margin is set in place before the first layout pass.
        ViewGroup.MarginLayoutParams layoutParams = ((RelativeLayout.LayoutParams) tvHeader.getLayoutParams());
        layoutParams.topMargin = (int) AppUtils.convertDpToPixelTop(50, getContext());

        applyButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.VISIBLE);
        applyButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), layoutManager.getOrientation()));

        adapter = new MerchandiseCategoryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void setData() {
        // A cached list is used without any network call, even when it is empty, in which case the
        // no-content text shows; only a null cache triggers the fetch, and the fetched list is not
        // stored back in AppSession here.
        if (AppSession.getInstance().getMerchandiseCategoriesList() != null) {
            List<MerchandiseCategories> categories = AppSession.getInstance().getMerchandiseCategoriesList();
            if (!categories.isEmpty()) {
                adapter.addAll(categories);
            } else {
                tvNoContent.setText("No categories available"); //todo localize
                tvNoContent.setVisibility(View.VISIBLE);
            }
        } else {
            loaderView.setVisibility(View.VISIBLE);

            RestContext.getMerchandiseCategories(response -> {
                loaderView.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    // A successful response is cast to ResponseList and used directly as the
                    // category list.
                    ResponseList<MerchandiseCategories> categories = (ResponseList<MerchandiseCategories>) response;
                    if (!categories.isEmpty()) {
                        adapter.addAll(categories);
                    } else {
                        tvNoContent.setText("No categories available"); //todo localize
                        tvNoContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Failure handling is left to BaseFragment's showResponseError.
                    showResponseError(response);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_apply) {
            if (merchandiseFilterCallback != null) {
                // Ids come from the adapter's selected items; with nothing selected, onApplyFilter
                // still receives an empty list.
                List<Integer> selected = new ArrayList<>();
                for (MerchandiseCategories item : adapter.getSelectedItems()) {
                    selected.add(item.getId());
                }
                merchandiseFilterCallback.onApplyFilter(selected);
            }
        } else if (id == R.id.button_remove) {
            if (merchandiseFilterCallback != null) {
                // Selection is cleared in the returned collection and via setAllSelected, then the
                // whole list is redrawn before the callback runs.
                adapter.getSelectedItems().clear();
                adapter.setAllSelected(false);
                adapter.notifyDataSetChanged();
                merchandiseFilterCallback.onClearFilter();
            }
        }
    }
}
