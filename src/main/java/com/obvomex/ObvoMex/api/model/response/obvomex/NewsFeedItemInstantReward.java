/*
 * Gson response model holding one instant reward URL, returned unchanged by getInstantRewardUrl.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

public class NewsFeedItemInstantReward extends Response {
    @Expose
    private String instant_reward_url;

    public String getInstantRewardUrl() {
        return instant_reward_url;
    }
}
