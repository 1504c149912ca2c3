/*
 * Declares four callbacks with no shown implementation: one takes a Bundle, one a NewsFeedItem,
 * and two take no arguments.
 */
package com.obvomex.ObvoMex.utils;

import android.os.Bundle;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public interface GroupClickListener {

    void onGroupOpen();

    void onGroupLiveChat(Bundle bundle);

    void onGroupEnabledForNextClick();

    void onGroupReadyForTracker(NewsFeedItem newsFeedItem);

}
