package com.obvomex.ObvoMex.dao;

/**
 * Entity mapped to table RECENT_SONG_INFO.
 */
public class RecentSongInfo {

    private Long id;
    private String url;
    private int playedDuration;
    private int screenType;
    private long addedTime;

    public RecentSongInfo(Long id, String url, int playedDuration, int screenType, long addedTime) {
        this.id = id;
        this.url = url;
        this.playedDuration = playedDuration;
        this.screenType = screenType;
        this.addedTime = addedTime;
    }

    public RecentSongInfo(String url, int playedDuration, int screenType, long addedTime) {
        this.url = url;
        this.playedDuration = playedDuration;
        this.screenType = screenType;
        this.addedTime = addedTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayedDuration() {
        return playedDuration;
    }

    public void setPlayedDuration(int playedDuration) {
        this.playedDuration = playedDuration;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }


}
