/*
 * Reports whether a subscription is in its trial period and how many trial days remain; both
 * fields are primitives, so keys missing from the JSON read as false and 0.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class TrialSubscription extends Response {

    @Expose
    private boolean is_in_trial;

    @Expose
    private int trial_remaining_days;

    public boolean isIs_in_trial() {
        return is_in_trial;
    }

    public void setIs_in_trial(boolean is_in_trial) {
        this.is_in_trial = is_in_trial;
    }

    public int getTrial_remaining_days() {
        return trial_remaining_days;
    }

    public void setTrial_remaining_days(int trial_remaining_days) {
        this.trial_remaining_days = trial_remaining_days;
    }
}
