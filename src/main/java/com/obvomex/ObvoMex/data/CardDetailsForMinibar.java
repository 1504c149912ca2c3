/*
 * Mutable bean that carries one card's id, type, positions, series title and optional movie-theme
 * and news-feed payloads; it is read and written only through plain getters and setters with no
 * validation.
 */
package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.api.model.response.obvomex.MovieThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;

public class CardDetailsForMinibar {
    private long id;
    private String type;
    /**
     * Kept separately from playPosition. Setting one never changes the other.
     */
    private int position;
    private MovieThemeInfo movieThemeInfo;
    /**
     * The underscore form is used as-is in the getter and setter names.
     */
    private String series_title;
    private NewsFeedResponse newsFeedResponse;
    private NewsFeedItem newsFeedItem;
    /**
     * A free-form string; this class does not restrict it to any fixed set of values.
     */
    private String endPointType;
    /**
     * Written through setPlayingPosition, whose name differs from the getter's. It stays 0 until
     * set.
     */
    private int playPosition;

    public String getEndPointType() {
        return endPointType;
    }

    public void setEndPointType(String endPointType) {
        this.endPointType = endPointType;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayingPosition(int position) {
        this.playPosition = position;
    }


    /**
     * Every field starts at its default, null or 0, until a setter fills it.
     */
    public CardDetailsForMinibar() {
    }

    public NewsFeedResponse getNewsFeedResponse() {
        return newsFeedResponse;
    }

    public void setNewsFeedResponse(NewsFeedResponse newsFeedResponse) {
        this.newsFeedResponse = newsFeedResponse;
    }

    public NewsFeedItem getNewsFeedItem() {
        return newsFeedItem;
    }

    public void setNewsFeedItem(NewsFeedItem newsFeedItem) {
        this.newsFeedItem = newsFeedItem;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MovieThemeInfo getMovieThemeInfo() {
        return movieThemeInfo;
    }

    public void setMovieThemeInfo(MovieThemeInfo movieThemeInfo) {
        this.movieThemeInfo = movieThemeInfo;
    }

    public String getSeries_title() {
        return series_title;
    }

    public void setSeries_title(String series_title) {
        this.series_title = series_title;
    }
}
