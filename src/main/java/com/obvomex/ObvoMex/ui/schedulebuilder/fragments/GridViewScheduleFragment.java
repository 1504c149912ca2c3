/*
 * Shows only the venues and items the user has added, reusing the build grid's whole fetch and
 * cache path and filtering each time it draws.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.fragments;

import android.os.Bundle;

import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleVenueModel;

import java.util.ArrayList;
import java.util.List;

public class GridViewScheduleFragment extends GridBuildScheduleFragment {
    public static GridViewScheduleFragment getInstance(Bundle bundle) {
        GridViewScheduleFragment gridViewScheduleFragment = new GridViewScheduleFragment();
        gridViewScheduleFragment.setArguments(bundle);
        return gridViewScheduleFragment;
    }

    /**
     * Builds new venue models that hold only the added items and drops any venue left with none,
     * so the cached lists stay whole. For example, venue A with two items (one added) and venue B
     * with no added items become a single venue A with one item. If nothing is added, the parent
     * shows the empty message.
     */
    @Override
    protected void setGridViewData(List<ScheduleVenueModel> scheduleVenueModels) {
        List<ScheduleVenueModel> venueScheduleList = new ArrayList<>();
        for (ScheduleVenueModel venueModel : scheduleVenueModels) {
            ArrayList<ScheduleItemModel> scheduleItemModelList = new ArrayList<>();
            for (ScheduleItemModel scheduleItemModel : venueModel.getScheduleItemModelList()) {
                if (scheduleItemModel.isScheduleAdded()) {
                    scheduleItemModelList.add(scheduleItemModel);
                }
            }
            if (!scheduleItemModelList.isEmpty()) {
                ScheduleVenueModel venueScheduleModel = new ScheduleVenueModel();
                venueScheduleModel.setVenue(venueModel.getVenue());
                venueScheduleModel.setScheduleItemModelList(scheduleItemModelList);
                venueScheduleList.add(venueScheduleModel);
            }
        }
        super.setGridViewData(venueScheduleList);
    }

    @Override
    protected boolean isViewSchedule() {
        return true;
    }
}
