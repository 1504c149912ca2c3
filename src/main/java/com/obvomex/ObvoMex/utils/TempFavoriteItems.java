/*
 * Keeps a process-wide map from record id to queue position through a lazily created singleton,
 * and ignores empty record ids.
 */
package com.obvomex.ObvoMex.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class TempFavoriteItems {
    private HashMap<String ,Integer> tempFavoriteList = new HashMap<>();
    private static TempFavoriteItems tempFavoriteItems;

    /**
     * Returns the live map, not a copy, so changes made by callers affect the shared state.
     */
    public HashMap<String, Integer> getTempFavoriteList() {
        return tempFavoriteList;
    }

    public static TempFavoriteItems getInstance () {
        if (tempFavoriteItems == null)
            return tempFavoriteItems = new TempFavoriteItems();
        else return tempFavoriteItems;
    }

    /**
     * Adding an id that is already present replaces its queue position.
     */
    public void addFavoriteItem (String recordID , Integer queuePosition) {
        if (!TextUtils.isEmpty(recordID))
            tempFavoriteList.put(recordID , queuePosition);
    }

    public void removeFavoriteItem (String recordID , Integer queuePosition) {
        // Removal is keyed on recordID alone.
        if (!TextUtils.isEmpty(recordID))
            tempFavoriteList.remove(recordID);
    }

    public void clearAll () {
        tempFavoriteList.clear();
    }
}
