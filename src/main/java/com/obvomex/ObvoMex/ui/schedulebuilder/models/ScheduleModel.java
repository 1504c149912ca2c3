/*
 * Models one schedule builder read from JSON, with its title, dates, location, image and view
 * type. PARSER maps a single object. PARSER_OF_ARRAY reads the "schedule_builders" array, rewrites
 * each start and end date from ISO_FORMAT_WITH_ZONE into DOB_DATE_FORMAT, and adds every entry
 * whether or not its dates converted.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.enums.ScheduleBuilderType;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class ScheduleModel extends Response {
    public static final APIParsingModule<ScheduleModel> PARSER = new APIParsingModule<ScheduleModel>() {
        @Override
        public final ScheduleModel parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            return parseGson(jsonObject, restError, ScheduleModel.class);
        }
    };
    public static final APIParsingModule<ResponseList<ScheduleModel>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<ScheduleModel>>() {
        @Override
        public final ResponseList<ScheduleModel> parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            ResponseList<ScheduleModel> responseList = new ResponseList<>();
            responseList.setRestError(restError);
            // On an error or a null body the list comes back empty, with only the error set and no
            // raw JSON stored.
            if (restError == null && jsonObject != null) {
                // With no error this array must be present, because length() is called on it.
                JSONArray resultArray = jsonObject.optJSONArray("schedule_builders");
                for (int i = 0; i < resultArray.length(); i++) {
                    ScheduleModel scheduleModel = ScheduleModel.PARSER.parse(requestType, resultArray.optJSONObject(i), restError);
                    try {
                        // If the start date fails to parse, the end date is not converted either,
                        // and both keep their server strings. Only ParseException is caught here.
                        scheduleModel.setStartDate(DateUtils.DOB_DATE_FORMAT.format(DateUtils.ISO_FORMAT_WITH_ZONE.parse(scheduleModel.getStartDate())));
                        scheduleModel.setEndDate(DateUtils.DOB_DATE_FORMAT.format(DateUtils.ISO_FORMAT_WITH_ZONE.parse(scheduleModel.getEndDate())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    responseList.add(scheduleModel);
                }
            }
            return responseList;
        }
    };
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("location")
    private String location;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("user_view_type")
    ScheduleBuilderType builderType = ScheduleBuilderType.NAME_ONLY;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ScheduleBuilderType getBuilderType() {
        return builderType;
    }

    public void setBuilderType(ScheduleBuilderType builderType) {
        this.builderType = builderType;
    }
}
