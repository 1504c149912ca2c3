/*
 * Lists only the items the user has added, reusing the parent's fetch and cache and filtering each
 * time a list is drawn.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.fragments;

import android.os.Bundle;
import android.view.View;

import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;

import java.util.ArrayList;
import java.util.List;

public class NameDateViewScheduleFragment extends NameDateBuildScheduleFragment {

    public static NameDateViewScheduleFragment getInstance(Bundle bundle) {
        NameDateViewScheduleFragment fragment = new NameDateViewScheduleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setListData(List<ScheduleItemModel> scheduleItemModels) {
        if (scheduleItemModels.isEmpty()){
            tvGridMessage.setVisibility(View.VISIBLE);
            adapter.clearData();
            return;
        }

        List<ScheduleItemModel> modelsList = new ArrayList<>();
        for (ScheduleItemModel scheduleItemModel : scheduleItemModels) {
            if (scheduleItemModel.isScheduleAdded()) {
                modelsList.add(scheduleItemModel);
            }
        }

        if (modelsList.isEmpty()) {
            tvGridMessage.setVisibility(View.VISIBLE);
            adapter.clearData();
        } else {
            tvGridMessage.setVisibility(View.GONE);
            adapter.clearData();
            adapter.addAll(modelsList);
        }
    }

    @Override
    protected boolean getIsViewSchedule() {
        return true;
    }
}
