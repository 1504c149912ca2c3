/*
 * Parses a schedule response into one ScheduleVenueModel per distinct venue. PARSER_OF_ARRAY
 * copies the rest error into the result and stores the top-level venue_type string in a Bundle as
 * extra response data. It then parses every entry of the schedules array into a ScheduleItemModel,
 * groups the items by their own venue value, and wraps each group in a new model. The widgets read
 * getVenue and getScheduleItemModelList from these models.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleVenueModel extends Response {

    /**
     * In a parsed result this is the grouping key shared by every item in the list beside it.
     */
    @SerializedName("venue")
    private String venue;
    @SerializedName("schedules")
    private ArrayList<ScheduleItemModel> scheduleItemModelList;

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public ArrayList<ScheduleItemModel> getScheduleItemModelList() {
        return scheduleItemModelList;
    }

    public void setScheduleItemModelList(ArrayList<ScheduleItemModel> scheduleItemModelList) {
        this.scheduleItemModelList = scheduleItemModelList;
    }

    public static final APIParsingModule<ResponseList<ScheduleVenueModel>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<ScheduleVenueModel>>() {
        @Override
        public ResponseList<ScheduleVenueModel> parse(final RequestType requestType, final JSONObject obj, final RestError restError) {
            ResponseList<ScheduleVenueModel> listReq = new ResponseList<ScheduleVenueModel>();
            listReq.setRestError(restError);
            // On an error or a null body the list comes back with no venues, carrying only the
            // error.
            if (restError == null && obj != null) {
                try {
                    String venueType = obj.optString("venue_type");
                    Bundle bundle = new Bundle();
                    bundle.putString("venue_type", venueType);
                    listReq.setExtraResponseData(bundle);
                    ArrayList<ScheduleItemModel> scheduleItemModelList = new ArrayList<>();
                    // optJSONArray returns null when schedules is missing or not an array.
                    // array.length() then throws, the catch below logs it, and the result keeps
                    // the venue_type bundle but has no venues.
                    JSONArray array = obj.optJSONArray("schedules");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        // Both Date fields are filled here because the grid widgets read
                        // getStartTimeDate and getEndTimeDate, not the raw strings; an item whose
                        // times don't parse is kept without them.
                        ScheduleItemModel scheduleItemModel = ScheduleItemModel.parseWithTimeDates(requestType, jsonObject);
                        scheduleItemModelList.add(scheduleItemModel);
                    }

                    // Grouping starts only after every item has parsed, so an exception inside the
                    // loop leaves the list without any venues. Items keep their response order
                    // within a venue. A null venue is a valid HashMap key and gathers all
                    // venue-less items into one group.
                    Map<String, ArrayList<ScheduleItemModel>> stringArrayListHashMap = new HashMap<>();

                    for (ScheduleItemModel scheduleItemModel : scheduleItemModelList) {
                        if (stringArrayListHashMap.containsKey(scheduleItemModel.getVenue())) {
                            stringArrayListHashMap.get(scheduleItemModel.getVenue()).add(scheduleItemModel);
                        } else {
                            ArrayList<ScheduleItemModel> itemModels = new ArrayList<>();
                            itemModels.add(scheduleItemModel);
                            stringArrayListHashMap.put(scheduleItemModel.getVenue(), itemModels);
                        }
                    }

                    // Venues come out in HashMap key order, which need not match the order they
                    // first appear in the response.
                    for (String venue : stringArrayListHashMap.keySet()) {
                        ScheduleVenueModel venueModel = new ScheduleVenueModel();
                        venueModel.setVenue(venue);
                        venueModel.setScheduleItemModelList(stringArrayListHashMap.get(venue));
                        listReq.add(venueModel);
                    }
                } catch (
                        Exception ex) {
                    ex.printStackTrace();
                }
            }
            return listReq;
        }
    };
}
