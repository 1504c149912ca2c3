/*
 * Turns a schedule-days reply into a list of day groups, each holding venue groups of schedule
 * items, shaped by the reply's user_view_type. PARSER_OF_ARRAY builds the groups by hand, while
 * PARSER maps one day straight from the JSON names date and venues. Type 0 gives one undated
 * group, type 1 keeps days as the server groups them, and type 2 regroups a flat item list by day
 * and then by venue. The reply's length value is passed along in an extra Bundle.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleDateModel extends Response {

    public static final APIParsingModule<ResponseList<ScheduleDateModel>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<ScheduleDateModel>>() {
        @Override
        public final ResponseList<ScheduleDateModel> parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            ResponseList<ScheduleDateModel> responseList = new ResponseList<>();
            responseList.setResponse(jsonObject);
            responseList.setRestError(restError);
            // On an error or a null body nothing is parsed, so the list comes back empty but still
            // holds the error and the raw JSON.
            if (restError == null && jsonObject != null) {
                // optInt gives 0 when the key is missing, which selects the single-group layout.
                // Any value other than 0, 1 or 2 adds no groups. For those three types "results"
                // must be present, because length() is called on it.
                int scheduleType = jsonObject.optInt("user_view_type");
                JSONArray resultArray = jsonObject.optJSONArray("results");
                switch (scheduleType) {
                    // Every result goes into one venue of one day, and both the day's date and the
                    // venue name stay null.
                    case 0:
                        ArrayList<ScheduleItemModel> scheduleItemModels = new ArrayList<>();
                        for (int i = 0; i < resultArray.length(); i++) {
                            scheduleItemModels.add(ScheduleItemModel.parseWithTimeDates(requestType, resultArray.optJSONObject(i)));
                        }
                        ScheduleVenueModel scheduleVenueModel = new ScheduleVenueModel();
                        scheduleVenueModel.setScheduleItemModelList(scheduleItemModels);
                        ScheduleDateModel scheduleDateModel = new ScheduleDateModel();
                        scheduleDateModel.setVenueModels(new ArrayList<>());
                        scheduleDateModel.getVenueModels().add(scheduleVenueModel);
                        responseList.add(scheduleDateModel);
                        break;
                    case 1:
                        for (int i = 0; i < resultArray.length(); i++) {
                            try {
                                JSONObject currentJson = resultArray.optJSONObject(i);
                                String date = currentJson.optString("date");
                                ScheduleDateModel scheduleDateModel1 = new ScheduleDateModel();
                                // A date that doesn't parse in DOB_DATE_FORMAT throws before this
                                // group is added, so that whole day is skipped while the other
                                // days stay.
                                scheduleDateModel1.setDate(DateUtils.PURCHASE_DATE_FORMAT.format(DateUtils.DOB_DATE_FORMAT.parse(date)));
                                List<ScheduleVenueModel> scheduleVenueModelList = new ArrayList<>();
                                scheduleDateModel1.setVenueModels(scheduleVenueModelList);
                                // The day's own "schedules" array supplies its items, each with
                                // its times converted by parseWithTimeDates. All of them go into
                                // one unnamed venue.
                                ArrayList<ScheduleItemModel> scheduleItemList = new ArrayList<>(ScheduleItemModel.PARSER_OF_ARRAY.parse(requestType, currentJson, null));
                                ScheduleVenueModel scheduleVenueModel1 = new ScheduleVenueModel();
                                scheduleVenueModel1.setScheduleItemModelList(scheduleItemList);
                                scheduleDateModel1.getVenueModels().add(scheduleVenueModel1);
                                responseList.add(scheduleDateModel1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        // Keys are the items' day strings. HashMap accepts a null key, so items
                        // without any date still group together under null.
                        Map<String, List<ScheduleItemModel>> dateMap = new HashMap<>();
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject currentJson = resultArray.optJSONObject(i);
                            ScheduleItemModel scheduleItemModel = ScheduleItemModel.PARSER.parse(requestType, currentJson, null);
                            try {
                                // When a time is missing or doesn't parse the item keeps its server date, or null, and
                                // is still grouped under it.
                                scheduleItemModel.setStartTimeDate(DateUtils.ISO_FORMAT_WITH_ZONE.parse(scheduleItemModel.getStartTime()));
                                scheduleItemModel.setEndTimeDate(DateUtils.ISO_FORMAT_WITH_ZONE.parse(scheduleItemModel.getEndTime()));
                                // Runs only when both times parse. If the end time fails, the
                                // start time is already converted but the server date is kept.
                                scheduleItemModel.setDate(DateUtils.PURCHASE_DATE_FORMAT.format(scheduleItemModel.getStartTimeDate()));
                            } catch (ParseException | NullPointerException e) {
                                e.printStackTrace();
                            }
                            List<ScheduleItemModel> scheduleItemList;
                            // Items are appended in reply order, so within one day and venue they
                            // keep the server's order.
                            if (dateMap.containsKey(scheduleItemModel.getDate())
                                    && dateMap.get(scheduleItemModel.getDate()) != null) {
                                scheduleItemList = dateMap.get(scheduleItemModel.getDate());
                            } else {
                                scheduleItemList = new ArrayList<>();
                            }
                            scheduleItemList.add(scheduleItemModel);
                            dateMap.put(scheduleItemModel.getDate(), scheduleItemList);
                        }
                        // HashMap iteration gives days, and below it venues, in no fixed order, so
                        // the server's order of days and venues is not kept.
                        for (String key : dateMap.keySet()) {
                            List<ScheduleItemModel> scheduleItemModels1 = dateMap.get(key);
                            ScheduleDateModel scheduleDateModel1 = new ScheduleDateModel();
                            scheduleDateModel1.setDate(key);
                            scheduleDateModel1.setVenueModels(new ArrayList<>());
                            // This day's items are split again by venue name, and a null venue
                            // forms its own group.
                            Map<String, ArrayList<ScheduleItemModel>> venueMap = new HashMap<>();
                            for (ScheduleItemModel scheduleItemModel : scheduleItemModels1) {
                                ArrayList<ScheduleItemModel> scheduleItemList;
                                if (venueMap.containsKey(scheduleItemModel.getVenue()) && venueMap.get(scheduleItemModel.getVenue()) != null) {
                                    scheduleItemList = venueMap.get(scheduleItemModel.getVenue());
                                } else {
                                    scheduleItemList = new ArrayList<>();
                                }
                                scheduleItemList.add(scheduleItemModel);
                                venueMap.put(scheduleItemModel.getVenue(), scheduleItemList);
                            }
                            for (String venue : venueMap.keySet()) {
                                ArrayList<ScheduleItemModel> scheduleItemModels2 = venueMap.get(venue);
                                ScheduleVenueModel scheduleVenueModel1 = new ScheduleVenueModel();
                                scheduleVenueModel1.setVenue(venue);
                                scheduleVenueModel1.setScheduleItemModelList(scheduleItemModels2);
                                scheduleDateModel1.getVenueModels().add(scheduleVenueModel1);
                            }
                            responseList.add(scheduleDateModel1);
                        }
                        break;
                }
                Bundle bundle = new Bundle();
                // The server's length, or 0 when absent, is passed on under the key "length".
                bundle.putInt("length", jsonObject.optInt("length"));
                responseList.setExtraResponseData(bundle);
            }
            return responseList;
        }
    };
    public static final APIParsingModule<ScheduleDateModel> PARSER = new APIParsingModule<ScheduleDateModel>() {
        @Override
        public final ScheduleDateModel parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            return parseGson(jsonObject, restError, ScheduleDateModel.class);
        }
    };
    @SerializedName("date")
    private String date;
    @SerializedName("venues")
    private List<ScheduleVenueModel> venueModels;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ScheduleVenueModel> getVenueModels() {
        return venueModels;
    }

    public void setVenueModels(List<ScheduleVenueModel> venueModels) {
        this.venueModels = venueModels;
    }
}
