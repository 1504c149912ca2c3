/*
 * Describes an HTML widget for the home screen: its markup string, an enabled flag, a border
 * value, an outline flag and optional age and gender restrictions. PARSER fills it from JSON
 * through parseGson. isRestrictedByAgeOrGender combines the two restriction beans into a single
 * answer for callers.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

public class HomeScreenHtmlWidget extends Response {

    @Expose
    private String hs_widget;
    @Expose
    private boolean hs_widget_enabled;
    @Expose
    private String widget_border;
    @Expose
    private AgeBean age;
    @Expose
    private GenderBean gender;
    @Expose
    private boolean html_widget_outline_color;
    public String getHs_widget() {
        return hs_widget;
    }

    public boolean isHs_widget_enabled() {
        return hs_widget_enabled;
    }
    public String getWidget_border() {
        return widget_border;
    }
    public AgeBean getAge() {
        return age;
    }

    public GenderBean getGender() {
        return gender;
    }

    /**
     * Returns true if either bean is present and reports a restriction; a missing bean counts as
     * unrestricted. Age is checked first, and a restricted age returns at once without looking at
     * gender. For example, age null with a restricted gender gives true, and both beans null gives
     * false.
     */
    public boolean isRestrictedByAgeOrGender() {
        if ((age != null) && age.isRestrictedByage()) {
            return true;
        }else if ((gender != null) && gender.isRestrictedByGender()){
            return true;
        }
        return false;
    }

    public boolean isHtml_widget_outline_color() {
        return html_widget_outline_color;
    }

    public static final APIParsingModule<HomeScreenHtmlWidget> PARSER = new APIParsingModule<HomeScreenHtmlWidget>() {
        @Override
        public final HomeScreenHtmlWidget parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {

            // Get Object from Json Response
            return parseGson(jsonResponse, restError, HomeScreenHtmlWidget.class);
        }

    };
}
