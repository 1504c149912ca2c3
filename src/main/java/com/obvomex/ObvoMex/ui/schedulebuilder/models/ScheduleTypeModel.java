/*
 * Models a schedule type, which is a named group of schedule builders, and parses a page of types
 * from the reply's "results" array. Each type is mapped through PARSER and gets an empty builder
 * list when none came. Every builder's start and end dates are then converted from
 * ISO_FORMAT_WITH_ZONE to DOB_DATE_FORMAT, the same conversion ScheduleModel's own list parser
 * applies.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class ScheduleTypeModel extends Response {
    public static final APIParsingModule<ScheduleTypeModel> PARSER = new APIParsingModule<ScheduleTypeModel>() {
        @Override
        public final ScheduleTypeModel parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            return parseGson(jsonObject, restError, ScheduleTypeModel.class);
        }
    };

    public static final APIParsingModule<ResponseList<ScheduleTypeModel>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<ScheduleTypeModel>>() {
        @Override
        public final ResponseList<ScheduleTypeModel> parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            ResponseList<ScheduleTypeModel> scheduleTypeModels = new ResponseList<>();
            // Only the error is stored; the raw body is not kept on this list.
            scheduleTypeModels.setRestError(restError);
            if (restError == null && jsonObject != null) {
                // A missing "results" array throws a NullPointerException, and a type without
                // schedule_builders gets an empty list, which its list widget reads.
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ScheduleTypeModel typeModel = ScheduleTypeModel.PARSER.parse(requestType, jsonArray.optJSONObject(i), restError);
                    if (typeModel.getScheduleBuilderList() == null)
                        typeModel.setScheduleBuilderList(new ArrayList<>());
                    // For each builder, a start date that fails to parse leaves both of its dates
                    // unconverted while the other builders go on. Only ParseException is caught.
                    for (ScheduleModel scheduleModel : typeModel.getScheduleBuilderList()) {
                        try {
                            scheduleModel.setStartDate(DateUtils.DOB_DATE_FORMAT.format(DateUtils.ISO_FORMAT_WITH_ZONE.parse(scheduleModel.getStartDate())));
                            scheduleModel.setEndDate(DateUtils.DOB_DATE_FORMAT.format(DateUtils.ISO_FORMAT_WITH_ZONE.parse(scheduleModel.getEndDate())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    scheduleTypeModels.add(typeModel);
                }
            }
            return scheduleTypeModels;
        }
    };
    @SerializedName("id")
    private int id;
    @SerializedName("schedule_type_name")
    private String name;
    @SerializedName("schedule_builders")
    private ArrayList<ScheduleModel> scheduleBuilderList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ScheduleModel> getScheduleBuilderList() {
        return scheduleBuilderList;
    }

    public void setScheduleBuilderList(ArrayList<ScheduleModel> scheduleBuilderList) {
        this.scheduleBuilderList = scheduleBuilderList;
    }

}
