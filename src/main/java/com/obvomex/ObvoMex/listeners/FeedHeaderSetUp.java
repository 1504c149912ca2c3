/*
 * Single callback that receives the header View once it has been instantiated.
 */
package com.obvomex.ObvoMex.listeners;

import android.view.View;

public interface FeedHeaderSetUp {
    void onHeaderInstantiated(View headerView);
}
