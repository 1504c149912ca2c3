/*
 * Single callback that passes the list position, the FavoriteItem that was removed and the clicked
 * View.
 */
package com.obvomex.ObvoMex.listeners;

import android.view.View;

import com.obvomex.ObvoMex.api.model.response.FavoriteItem;

public interface FavoriteRemoved {
    void onFavoriteRemoved(int position,FavoriteItem favoriteItem, View v);
}
