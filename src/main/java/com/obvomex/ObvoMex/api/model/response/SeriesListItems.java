/*
 * Read-only response holding a list of news-feed cards, their pagination data and theme info; no
 * method here assigns the fields, so each getter returns null unless they were filled
 * reflectively, as a JSON deserializer does.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.model.response.obvomex.MovieThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;

import java.util.ArrayList;

public class SeriesListItems extends Response {

    private ArrayList<NewsFeedItem> cards;
    private NewsFeedPagination pagination;
    private MovieThemeInfo theme_info;

    public ArrayList<NewsFeedItem> getCards() {
        return cards;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public MovieThemeInfo getTheme_info() {
        return theme_info;
    }
}
