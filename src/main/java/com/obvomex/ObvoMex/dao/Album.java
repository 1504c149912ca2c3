package com.obvomex.ObvoMex.dao;

import com.obvomex.ObvoMex.api.model.response.Response;

/**
 * Entity mapped to table ALBUM.
 */
public class Album extends Response {

    private Long id;
    private String albumId;
    private String title;
    private String discription;
    private String imgUrl;
    private String createdDate;
    private int songCount;
    private int feedId;
    /** Not stored: set by DataContext when laying albums out three to a row. */
    private int maxLines;

    public Album() {
    }

    public Album(Long id, String albumId, String title, String discription, String imgUrl, String createdDate, int songCount, int feedId) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.discription = discription;
        this.imgUrl = imgUrl;
        this.createdDate = createdDate;
        this.songCount = songCount;
        this.feedId = feedId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public int getActive_audio_tracks_count() {
        return songCount;
    }

    /**
     * Albums are the same album when their album ids match (Response alone would compare only
     * the errors).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Album album = (Album) o;
        return albumId != null ? albumId.equals(album.albumId) : album.albumId == null;
    }

    @Override
    public int hashCode() {
        return albumId != null ? albumId.hashCode() : 0;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

}
