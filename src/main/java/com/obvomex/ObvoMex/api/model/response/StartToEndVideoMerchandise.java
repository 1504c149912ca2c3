/*
 * Response holding a list of merchandise cards, read from the JSON key cards into a field with a
 * longer name through @SerializedName.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

import java.util.List;

public class StartToEndVideoMerchandise extends Response {

    @SerializedName("cards")
    private List<NewsFeedItem> startToEndMerchandiseList;

    public List<NewsFeedItem> getStartToEndMerchandiseList() {
        return startToEndMerchandiseList;
    }
}
