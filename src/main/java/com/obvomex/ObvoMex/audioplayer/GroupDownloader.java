/*
 * Tracks, as a single process-wide instance, groups of tracks that are downloaded together. As the
 * downloader listener of AudioPlayerInterface, it matches each finish or error callback to a
 * group, counts the track as downloaded or failed, and drops the group once downloaded plus failed
 * reaches the group's track count. After each matched callback it notifies one
 * DownloadingStateFinish listener. getGroupDownloadingIems returns the live list, which
 * DownloadingFragment reads and also changes.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.content.Context;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

public class GroupDownloader implements AudioPlayerInterface.AudioDownloaderListener {
    private static GroupDownloader mInstance;
    private Context context;
    private DownloadingStateFinish listener;
    private ArrayList<GroupDownloadingIem> groupDownloadingIems;
    /**
     * Holds the ids of finished tracks across all groups, without duplicates; it is filled by
     * isGroupDowloadingItemContains.
     */
    private List<String> downloadedList;

    private GroupDownloader(Context context){
        this.context = context;
        groupDownloadingIems = new ArrayList<>();
        downloadedList = new ArrayList<>();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the context of later calls
     * is ignored.
     */
    public synchronized static GroupDownloader getInstance(Context context){
        if(mInstance == null){
            mInstance = new GroupDownloader(context);
        }

        return mInstance;
    }

    public List<String> getDownloadedList() {
        return downloadedList;
    }

    public void addGroup(GroupDownloadingIem groupDownloadingIem){
        groupDownloadingIems.add(groupDownloadingIem);
    }

    public ArrayList<GroupDownloadingIem> getGroupDownloadingIems() {
        return groupDownloadingIems;
    }

    @Override
    public void onDownloadFinished(long token, NewsFeedItem item) {
        try {
            // Only the first group that matches the token is handled, because of the break. For
            // example, a group of 3 tracks with 2 downloaded and 1 failed gives 3 <= 3 and is
            // removed. The listener is told even when the group stays.
            for (int i = 0; i < groupDownloadingIems.size(); i++) {
                if (groupDownloadingIems.get(i).isGroupDowloadingItemContains(token, downloadedList)) {
                    if(groupDownloadingIems.get(i).audioTracks.size() <=
                            (groupDownloadingIems.get(i).downloadedCount +
                                    groupDownloadingIems.get(i).failedCount))
                        groupDownloadingIems.remove(i);
                    if (listener != null)
                        listener.onDownloadFinish();
                    break;
                }
            }
        }catch (Exception e){
            AndroidLogger.logException(e.getMessage());
        }
    }

    @Override
    public void onDownloadProcess(long token, NewsFeedItem item, int progress, long total) {

    }

    @Override
    public void onDownloadCompleted(long token) {

    }

    @Override
    public synchronized void onDownloadError(NewsFeedItem item) {
        // A null item is ignored. doContainItem increments failedCount on the first group that
        // holds the item's id.
        if(item == null) return;
        for (int i = 0; i < groupDownloadingIems.size(); i++) {
            if (groupDownloadingIems.get(i).doContainItem(item)) {
                if(groupDownloadingIems.get(i).audioTracks.size() <=
                        (groupDownloadingIems.get(i).downloadedCount +
                                groupDownloadingIems.get(i).failedCount))
                    groupDownloadingIems.remove(i);
                if (listener != null)
                    listener.onDownloadFinish();
                break;
            }
        }
    }

    /**
     * Drops the instance so the next getInstance builds a fresh one with empty lists; references
     * already held still point to the old instance.
     */
    public void clear() {
        mInstance = null;
    }

    public static class GroupDownloadingIem {
        public String groupItemId;
        public String title;
        public boolean isAlbum;
        public String url;
        public int downloadedCount;
        public int failedCount;
        public ArrayList<NewsFeedItem> audioTracks;
        /**
         * Holds the ids already counted in this group, which keeps downloadedCount from counting
         * the same track twice.
         */
        private final List<String> countedIds = new ArrayList<>();

        public GroupDownloadingIem(String id, ArrayList<NewsFeedItem> audioTracks,
                                   boolean isAlbum, String title, String url) {
            groupItemId = id;
            this.audioTracks = audioTracks;
            this.isAlbum = isAlbum;
            this.title = title;
            this.url = url;
        }

        public int getDownloadedCount(){
            return downloadedCount;
        }

        /**
         * A track's id counts once per group, so repeated tokens do not inflate downloadedCount;
         * the id is also recorded in the shared downloaded list. It returns true whenever the
         * token matches, even for repeats.
         */
        public boolean isGroupDowloadingItemContains(long token, List<String> downloadedSet) {
            int found = 0;
            // Scans all tracks without stopping, so two tracks that share one token are both
            // counted; null entries are skipped.
            for (int i = 0; i < audioTracks.size(); i++) {
                if (audioTracks.get(i) != null &&
                        token == audioTracks.get(i).audioToken) {
                    if(!countedIds.contains(audioTracks.get(i).getId())) {
                        countedIds.add(audioTracks.get(i).getId());
                        if(!downloadedSet.contains(audioTracks.get(i).getId()))
                            downloadedSet.add(audioTracks.get(i).getId());
                        ++downloadedCount;
                    }
                    found = 1;
                }
            }
            return found != 0;
        }

        /**
         * Unlike download counting, a repeated error for the same id raises failedCount again each
         * time.
         */
        public boolean doContainItem(NewsFeedItem item) {
            for (int i = 0; i < audioTracks.size(); i++) {
                if (audioTracks.get(i) != null &&
                        item.getId().equals(audioTracks.get(i).getId())) {
                    ++failedCount;
                    return true;
                }
            }
            return false;
        }
    }

    public void setDownloadingStateFinishListener(DownloadingStateFinish listener) {
        this.listener = listener;
    }

    public interface DownloadingStateFinish {
        void onDownloadFinish();
    }
}
