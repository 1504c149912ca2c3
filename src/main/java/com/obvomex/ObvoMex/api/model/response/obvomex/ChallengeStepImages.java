/*
 * Holds the single image attached to a challenge step, under the image key.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class ChallengeStepImages {

    @Expose
    private ChallengeStepImage image;

    public ChallengeStepImage getImage() {
        return image;
    }
}
