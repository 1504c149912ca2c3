/*
 * Contract between a cast-capable screen and its Cast flow: choosing the cast position, starting a
 * connection, reporting seek progress, and supplying the page number, first card item, method id
 * and endpoint method name.
 */
package com.obvomex.ObvoMex.chromecast;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public interface CastInterface {
    void setSelectedCastPosition();
    void startConnectingToChromeCast(boolean startConnect);
    void startChromeCastConnecting();
    void seekBarCastingCurrentStatus(long progress);
    int getStartCastingPos();

    String getEndPointMethodName();

    String getMethodId();

    NewsFeedItem getFirstCardItem();

    int getPageNo();
}
