/*
 * Response carrying a current_time string and a list of CombinationInfo entries. PARSER logs the
 * raw JSON through AppUtils.printLongMessage when it is present, then hands it with any RestError
 * to parseGson. combinationInfo starts as null and its getter returns the field unchanged, so
 * callers must handle null.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class VariantsAvailabilityBean extends Response {
    public static final APIParsingModule<VariantsAvailabilityBean> PARSER = new APIParsingModule<VariantsAvailabilityBean>() {
        @Override
        public final VariantsAvailabilityBean parse(RequestType request, JSONObject json, RestError error) {
            // The null check guards json.toString(); parseGson still receives a null json.
            if (json != null) {
                AppUtils.printLongMessage("VariantsAvailabilityBean  =", json.toString());
            }
            return parseGson(json, error, VariantsAvailabilityBean.class);
        }
    };

    @Expose
    @SerializedName("current_time")
    private String currentTime;
    @Expose
    @SerializedName("combination_info")
    private List<CombinationInfo> combinationInfo = null;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public List<CombinationInfo> getCombinationInfo() {
        return combinationInfo;
    }

    public void setCombinationInfo(List<CombinationInfo> combinationInfo) {
        this.combinationInfo = combinationInfo;
    }
}
