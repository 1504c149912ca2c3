/*
 * Parses a response holding a list of challenge steps through PARSER, which delegates to
 * parseGson.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

import org.json.JSONObject;

public class ChallengeStepsResponse extends Response {

    public static final APIParsingModule<ChallengeStepsResponse> PARSER = new APIParsingModule<ChallengeStepsResponse>() {
        public final ChallengeStepsResponse parse(RequestType type, JSONObject json, RestError restError) {
            return parseGson(json, restError, ChallengeStepsResponse.class);
        }
    };

    @Expose
    private List<ChallengeStep> challenge_steps;

    /**
     * Returns the stored list as is. No default list is created here, unlike AltGroup.getLikes, so
     * the result can be null and callers should check before iterating.
     */
    public List<ChallengeStep> getChallengeSteps() {
        return challenge_steps;
    }
}
