/*
 * Callback contract with six update methods: a parent id status flag, two play-next signals, an
 * AlertDialog with a status, a NewsFeedItem to unlock, and an orientation with its full-screen
 * state.
 */
package com.obvomex.ObvoMex.listeners;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public interface AvpUnlockListener {
    void updateParentIdStatus(boolean status);

    void updateOnPlayNext();

    void updateShouldPlayNext();

    void updateSetTimerOnAlert(AlertDialog alertDialog, boolean status);

    void updateRequestUnlockCard(NewsFeedItem item);

    void updateOrientation(int orientation, boolean isFullScreen);
}
