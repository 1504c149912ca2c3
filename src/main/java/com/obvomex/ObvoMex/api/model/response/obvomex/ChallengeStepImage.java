/*
 * Wraps one image record that holds only its original URL, read from the original_url key.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class ChallengeStepImage {

    @Expose
    private String original_url;

    public String getOriginalUrl() {
        return original_url;
    }
}
