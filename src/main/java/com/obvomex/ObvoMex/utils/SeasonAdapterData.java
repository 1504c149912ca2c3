/*
 * Keeps one process-wide list of news feed items. Callers reach it through getInstance, append
 * pages with addSeasons and empty it with clearRecords. getSeasonList returns the stored list
 * itself, so callers see later additions and can change it.
 */
package com.obvomex.ObvoMex.utils;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

import java.util.ArrayList;
import java.util.List;

public class SeasonAdapterData {

    private List<NewsFeedItem> arrayList = new ArrayList<>();
    private static SeasonAdapterData seasonAdapterData;

    /**
     * Creates the instance lazily on the first call, with no synchronization.
     */
    public static SeasonAdapterData getInstance() {
        if (seasonAdapterData == null) {
            seasonAdapterData = new SeasonAdapterData();
        }
        return seasonAdapterData;
    }


    public void addSeasons(List<NewsFeedItem> seasons) {
        arrayList.addAll(seasons);
    }

    public List<NewsFeedItem> getSeasonList(){
        return arrayList;
    }

    public void clearRecords(){
        arrayList.clear();
    }
}
