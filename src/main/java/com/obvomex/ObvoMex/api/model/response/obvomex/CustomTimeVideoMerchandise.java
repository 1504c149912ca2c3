/*
 * Wraps a server response whose "cards" JSON array becomes a list of news feed items, exposed
 * through a single getter.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

public class CustomTimeVideoMerchandise extends Response {

    @SerializedName("cards")
    private List<NewsFeedItem> customTimeMerchandiseList;

    public List<NewsFeedItem> getCustomTimeMerchandiseList() {
        return customTimeMerchandiseList;
    }
}
