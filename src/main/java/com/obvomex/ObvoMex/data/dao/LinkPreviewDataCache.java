/*
 * Keeps one lazily created, process-wide map from URL to LinkPreviewData, so a preview fetched
 * once can be reused by later callers; entries are never removed.
 */
package com.obvomex.ObvoMex.data.dao;

import com.obvomex.ObvoMex.api.model.response.LinkPreviewData;

import java.util.HashMap;

public class LinkPreviewDataCache {

    private static LinkPreviewDataCache dataCache;

    private HashMap<String,LinkPreviewData> linkPreviewDataMap=new HashMap<>();

    public static LinkPreviewDataCache getInstance(){
        if(dataCache==null){
            dataCache=new LinkPreviewDataCache();
        }
        return dataCache;
    }

    /**
     * Checks for the key rather than the value, so a URL stored with a null value still counts as
     * cached, while getLinkPreviewData returns null for it.
     */
    public boolean hasLinkPreviewData(String url){
        return linkPreviewDataMap.containsKey(url);
    }

    public LinkPreviewData getLinkPreviewData(String url){
        return linkPreviewDataMap.get(url);
    }

    public void putLinkPreviewData(String url,LinkPreviewData linkPreviewData){
        linkPreviewDataMap.put(url,linkPreviewData);
    }


}
