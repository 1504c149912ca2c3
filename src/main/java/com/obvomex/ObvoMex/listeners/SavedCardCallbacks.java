/*
 * Three no-argument callbacks: one for pay now, one for using another card and one for card
 * removed.
 */
package com.obvomex.ObvoMex.listeners;

public interface SavedCardCallbacks {
    void onPayNowClicked();

    void onUseAnotherCardClicked();

    void onCardRemoved();
}
