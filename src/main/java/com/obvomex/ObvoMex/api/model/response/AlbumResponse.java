/*
 * Reply holding a list of albums, pagination and current_time, converted by Gson through PARSER.
 * PARSER first logs the whole JSON with AppUtils.printLongMessage. getAlbums does not return the
 * stored list as is. It builds a new list of the same Album objects and sets maxLines so the
 * albums in each group of three share one value. Pagination and current_time pass through
 * unchanged.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumResponse extends Response {

    @SerializedName("albums")
    @Expose
    private List<Album> albums = null;

    @Expose
    private String current_time;

    @Expose
    private NewsFeedPagination pagination;

    /**
     * A null list gives a fresh empty list that is not stored. Each call reruns the grouping and
     * rewrites maxLines on the shared Album objects.
     */
    public List<Album> getAlbums() {
        if (albums == null) {
            return new ArrayList<>();
        }
        return getPlaylistWithSetLines(albums);
    }

    /**
     * Example: title lengths 10, 30, 5, 25 give ceil(30/12)=3 to the first three albums and
     * ceil(25/12)=3 to the last one. A group whose longest title is empty gets the floor value of
     * 1. Every album must have content with a non-null title, or this throws.
     */
    private List<Album> getPlaylistWithSetLines(List<Album> playList) {
        int count;
        int maxLineCount = 0;
        int remLineCountTot = 0;
        List<Album> playlistSetMaxLines = new ArrayList<>();
        // Size of the final short group: 0 when the count is a multiple of three, otherwise 1 or
        // 2.
        if (playList.size() % 3 != 0) {
            remLineCountTot = playList.size() % 3;
        }
        for (int i = 0; i < playList.size(); i++) {
            playlistSetMaxLines.add(playList.get(i));

            count = playlistSetMaxLines.get(i).getContent().getTitle().length();
            if (count > maxLineCount) {
                maxLineCount = count;
            }

            if (i > 0 && (i + 1) % 3 == 0) {//Last element of a group of three

                playlistSetMaxLines.get(i).setMaxLines((int) Math.ceil(maxLineCount / 12.0) > 0 ? (int) Math.ceil(maxLineCount / 12.0) : 1);

                // Walks back over the other two albums of the same group.
                for (int j = i - 1; j > (i - 3); j--) {
                    playlistSetMaxLines.get(j).setMaxLines((int) Math.ceil(maxLineCount / 12.0) > 0 ? (int) Math.ceil(maxLineCount / 12.0) : 1);
                }
                // Reset so the next group's value counts only its own titles.
                maxLineCount = 0;
            } else if (i == playList.size() - 1 && remLineCountTot > 0) {
                // Runs once, at the last index, when a short group remains; maxLineCount then
                // covers just those one or two titles.
                for (int j = playList.size() - 1; j >= (playList.size() - remLineCountTot); j--) {
                    playlistSetMaxLines.get(j).setMaxLines((int) Math.ceil(maxLineCount / 12.0) > 0 ? (int) Math.ceil(maxLineCount / 12.0) : 1);
                }
            }
        }

        return playlistSetMaxLines;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }


    public static final APIParsingModule<AlbumResponse> PARSER = new APIParsingModule<AlbumResponse>() {
        @Override
        public final AlbumResponse parse(final RequestType type, final JSONObject json, final RestError error) {
            // Logging happens before conversion, so the raw reply is logged even when conversion
            // fails.
            if (json != null) {
                AppUtils.printLongMessage("AlbumResponse",json.toString());
            }
            return parseGson(json, error, AlbumResponse.class);
        }
    };
}
