/*
 * Holds one page of movie list data from a Response: the NewsFeedItem cards, the pagination
 * details and the theme information sent with them. It only stores and hands back these three
 * values.
 */
package com.obvomex.ObvoMex.dao;

import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.MovieThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;

import java.util.ArrayList;

public class MoviesListItems extends Response {

    /**
     * getCards hands back this list itself, so a caller that changes it changes the list held
     * here; it is null until set.
     */
    private ArrayList<NewsFeedItem> cards;

    private NewsFeedPagination pagination;
    private MovieThemeInfo theme_info;

    public ArrayList<NewsFeedItem> getCards() {
        return cards;
    }

    public void setCards(ArrayList<NewsFeedItem> cards) {
        this.cards = cards;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public void setTheme_info(MovieThemeInfo theme_info) {
        this.theme_info = theme_info;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public MovieThemeInfo getTheme_info() {
        return theme_info;
    }
}
