/*
 * Shows subscription levels as rows, each with a subscription checkbox and a trial checkbox, so
 * several levels can be picked. The picked levels live in selectedSubscriptionSet. Binding reads
 * each row's checked state from that list, and checking or unchecking the subscription box adds or
 * removes the level. The trial box records a trial choice only on a level that is already picked.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.SubscriptionLevelBean;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionSelectBottomSheetAdapter
        extends BaseRecyclerViewAdapter<SubscriptionLevelBean, SubscriptionSelectBottomSheetAdapter.OptionsViewHolder> {


    /**
     * contains and remove depend on how SubscriptionLevelBean defines equals.
     */
    private List<SubscriptionLevelBean> selectedSubscriptionSet = new ArrayList<>();

    public SubscriptionSelectBottomSheetAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the live list itself, so changes a caller makes show up as checked or unchecked rows
     * on the next bind.
     */
    public List<SubscriptionLevelBean> getSelectedSubscriptionSet() {
        return selectedSubscriptionSet;
    }

    public void setSelectedSubscriptionSet(List<SubscriptionLevelBean> selectedSubscriptions) {
        // Appends without clearing: entries already selected stay, and passing items already
        // present adds them a second time.
        selectedSubscriptionSet.addAll(selectedSubscriptions);
    }



    @Override
    public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.bottom_sheet_subsription_levels, parent, false
        );
        return new OptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionsViewHolder holder, int position) {
        SubscriptionLevelBean subscriptionBean = getItem(position);
        holder.subscriptionCheckbox.setText(subscriptionBean.getName());
        // The listener is attached in the holder's constructor, so this setChecked can also
        // trigger onCheckedChanged when the box's state flips.
        holder.subscriptionCheckbox.setChecked(selectedSubscriptionSet.contains(subscriptionBean));
    }

    class OptionsViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener{
        private CheckBox subscriptionCheckbox;
        private CheckBox trialCheckbox;

        public OptionsViewHolder(View itemView) {
            super(itemView);
            subscriptionCheckbox = itemView.findViewById(R.id.checkbox_subscription);
            trialCheckbox = itemView.findViewById(R.id.checkbox_trial);
            subscriptionCheckbox.setOnCheckedChangeListener(this);
            trialCheckbox.setOnCheckedChangeListener(this);
            // Both boxes get the same tint list, which AppUtils builds from the primary colour and
            // the platform darker gray.
            CompoundButtonCompat.setButtonTintList(subscriptionCheckbox, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));
            CompoundButtonCompat.setButtonTintList(trialCheckbox, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves both checkboxes and tells them apart by view id. The row's level
            // is looked up by the holder's current adapter position.
            switch (buttonView.getId()) {

                case R.id.checkbox_subscription:
                    SubscriptionLevelBean checkedSubscription = getItem(getAdapterPosition());
                    if (isChecked) {
                        // Adding only when the level is absent stops repeated check events from
                        // duplicating it.
                        if (!selectedSubscriptionSet.contains(checkedSubscription)) {
                            selectedSubscriptionSet.add(checkedSubscription);
                        }
                    } else {
                        selectedSubscriptionSet.remove(checkedSubscription);
                    }
                    break;

                case R.id.checkbox_trial:
                    // A trial choice is stored on the level only while that level is selected.
                    // Otherwise the trial box is hidden with GONE and the level's flag stays as it
                    // was.
                    if (selectedSubscriptionSet.contains(getItem(getAdapterPosition()))) {
                        getItem(getAdapterPosition()).setTrailSelected(isChecked);
                    } else {
                        buttonView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
