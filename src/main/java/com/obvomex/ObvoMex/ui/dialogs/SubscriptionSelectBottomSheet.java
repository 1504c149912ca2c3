/*
 * Bottom sheet that lists subscription levels and returns the adapter's selected levels as a list
 * when Apply is tapped. It uses the same layout as the single-select sheet. The constructor sets
 * the content view, tints Apply with the CMS primary color and attaches the adapter. Callers fill
 * it with addItems, optionally passing levels to preselect, and register a listener. Close
 * dismisses without reporting anything, while Apply reports through onApplyClicked and then
 * dismisses.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.SubscriptionLevelBean;
import com.obvomex.ObvoMex.listeners.OnItemSelectedListener;
import com.obvomex.ObvoMex.ui.adapter.SubscriptionSelectBottomSheetAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class SubscriptionSelectBottomSheet extends BottomSheetDialog implements View.OnClickListener {

    private OnItemSelectedListener<List<SubscriptionLevelBean>> onItemSelectedListener;
    private SubscriptionSelectBottomSheetAdapter adapter;
    private TextView tvTitle;

    public SubscriptionSelectBottomSheet(@NonNull final Context context) {
        super(context);
        init();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<List<SubscriptionLevelBean>> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void init() {

        setContentView(R.layout.bottom_sheet_self_publish_options);

        // Back presses and outside taps do not cancel the sheet, so it closes through its Close or
        // Apply button.
        setCancelable(false);

        setTheme();

        setUpRecyclerView();

        tvTitle = findViewById(com.obvomex.RevoltSummit.R.id.tv_title);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
    }

    private void setTheme() {

        findViewById(R.id.tv_apply).setBackground(AppUtils
                .changeDrawableColor(ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_cta)
                        , AppUtils.getObvomexPrimaryColorCms(getContext())));
    }

    private void setUpRecyclerView() {
        RecyclerView rvOptions = findViewById(R.id.rv_options);

        rvOptions.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapter = new SubscriptionSelectBottomSheetAdapter(getContext());

        rvOptions.setAdapter(adapter);
    }

    public void setTitleText(CharSequence text) {
        tvTitle.setText(text);

    }

    public void setTitleText(int textId) {
        tvTitle.setText(textId);
    }

    /**
     * A null selection leaves the adapter's selection as it is; a non-null one is set before the
     * levels are added.
     */
    public void addItems(List<SubscriptionLevelBean> subscriptionLevelBeans, List<SubscriptionLevelBean> selectedSubscription) {

        if (selectedSubscription != null)
            adapter.setSelectedSubscriptionSet(selectedSubscription);

        adapter.addAll(subscriptionLevelBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_apply:
                // The listener is called before dismiss, so the sheet is still showing while it
                // runs.
                onApplyClicked();
                dismiss();

                break;
        }
    }

    private void onApplyClicked() {

        // The selected list goes in the item slot, and -1 fills the position slot of the listener.
        if (onItemSelectedListener != null)
            onItemSelectedListener.onItemSelected(adapter.getSelectedSubscriptionSet(), -1);
    }
}
