/*
 * Holds one quiz's details as a Response, filled from the server's JSON by the shared PARSER,
 * which passes the JSON object and any RestError to parseGson and gets back a QuizDetailResponse.
 * Fields are read through getters, and custom_url alone can also be changed after parsing.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.List;

import org.json.JSONObject;

public class QuizDetailResponse extends Response {
    public static final APIParsingModule<QuizDetailResponse> PARSER = new APIParsingModule<QuizDetailResponse>() {

        @Override
        public final QuizDetailResponse parse(RequestType requestType, JSONObject jObj, RestError restError) {
            return parseGson(jObj, restError, QuizDetailResponse.class);
        }
    };


    @Expose
    private String _id;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private String custom_url;
    @Expose
    private boolean active;
    @Expose
    private boolean allow_ad_followup;
    /**
     * Gson leaves this list null when the JSON has no questions key, so check it before iterating.
     */
    @Expose
    private List<QuizDetailQuestion> questions;
    @Expose
    private String image;


    public String getCustom_url() {
        return custom_url;
    }

    public void setCustom_url(String custom_url) {
        this.custom_url = custom_url;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAllow_ad_followup() {
        return allow_ad_followup;
    }

    public String getImage() {
        return image;
    }

    public List<QuizDetailQuestion> getQuestions() {
        return questions;
    }

}
