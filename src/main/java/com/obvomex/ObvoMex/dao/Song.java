package com.obvomex.ObvoMex.dao;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

/**
 * Entity mapped to table SONG.
 */
public class Song {

    private Long id;
    private String songId;
    private String json;
    private boolean downloaded;
    private int count;
    private String downloadedDate;
    private int state;
    private long taskId;
    private String size;

    public Song(Long id, String songId, String json, boolean downloaded, int count, String downloadedDate, int state, long taskId, String size) {
        this.id = id;
        this.songId = songId;
        this.json = json;
        this.downloaded = downloaded;
        this.count = count;
        this.downloadedDate = downloadedDate;
        this.state = state;
        this.taskId = taskId;
        this.size = size;
    }

    public Song(String songId, String json, boolean downloaded, int count, String downloadedDate, int state, long taskId, String size) {
        this(null, songId, json, downloaded, count, downloadedDate, state, taskId, size);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDownloadedDate() {
        return downloadedDate;
    }

    public void setDownloadedDate(String downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Parses the stored JSON into a feed item; null when no JSON is stored.
     */
    public NewsFeedItem getItem() {
        return json == null ? null : new Gson().fromJson(json, NewsFeedItem.class);
    }

}
