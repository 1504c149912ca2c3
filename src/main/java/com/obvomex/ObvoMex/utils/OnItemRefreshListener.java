/*
 * Callback that receives a news feed item for the listener to refresh.
 */
package com.obvomex.ObvoMex.utils;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public interface OnItemRefreshListener {
    void onItemRefresh(NewsFeedItem newsFeedItem);
}
