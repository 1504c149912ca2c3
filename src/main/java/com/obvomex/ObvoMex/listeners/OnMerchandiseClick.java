/*
 * Single callback that carries the position and the NewsFeedItem whose buy-now was clicked.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

/**
 * Listener interface for Merchandise
 */
public interface OnMerchandiseClick {
    void onBuyNowClicked(int position, NewsFeedItem item);
}
