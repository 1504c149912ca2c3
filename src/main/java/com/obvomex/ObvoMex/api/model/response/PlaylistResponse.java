/*
 * Wraps one page of playlists together with its pagination data and the server's current time.
 * PARSER logs the raw JSON through AppUtils.printLongMessage and then lets parseGson fill the
 * object. getPlaylists does not return the stored list directly. It builds a new list of the same
 * Playlist objects and sets each one's maxLines, so that every row of three shares one line count.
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

public class PlaylistResponse extends Response {

    @Expose
    @SerializedName("playlists")
    private List<Playlist> playlists = null;
    @Expose
    private NewsFeedPagination pagination;

    @Expose
    private String current_time;

    public static final APIParsingModule<PlaylistResponse>
            PARSER = new APIParsingModule<PlaylistResponse>() {
        @Override
        public final PlaylistResponse parse(RequestType type, JSONObject obj,
                                            RestError err) {
            // The null check keeps the logging call from dereferencing a missing body; parseGson
            // runs either way.
            if (obj != null)
                AppUtils.printLongMessage("PlaylistResponse", obj.toString());
            return parseGson(obj, err, PlaylistResponse.class);
        }
    };

    public List<Playlist> getPlaylists() {
        // Recomputes maxLines on every call and changes the shared Playlist objects in place.
        // playlists must be non-null here.
        return getPlaylistWithSetLines(playlists);
    }

    // Gives every row of three playlists the same number of title lines, based on the longest title in the row
    private List<Playlist> getPlaylistWithSetLines(List<Playlist> mPlaylists) {
        int maxLengthTx = 0;
        List<Playlist> temp = new ArrayList<>();
        // Size of the last, incomplete row: 1 for seven playlists, 0 for six.
        int remainder = mPlaylists.size() % 3;
        for (int i = 0; i < mPlaylists.size(); i++) {
            temp.add(mPlaylists.get(i));
            int tempSize = temp.get(i).getContent().getTitle().length();
            if (tempSize > maxLengthTx) {
                maxLengthTx = tempSize;
            }

            // Index i closes a full row when i+1 is a multiple of 3. For example, titles of length
            // 5, 30 and 13 give a maximum of 30, ceil(30/12) = 3, so all three items get 3 lines.
            // A maximum of 0 falls back to 1.
            if (i > 0 && (i + 1) % 3 == 0) {
                temp.get(i).setMaxLines((int) (Math.ceil(maxLengthTx / 12d) > 0 ? Math.ceil(maxLengthTx / 12d) : 1));
                for (int j = i - 1; j > i - 3; j--) {
                    temp.get(j).setMaxLines((int) (Math.ceil(maxLengthTx / 12d) > 0 ? Math.ceil(maxLengthTx / 12d) : 1));
                }
                // Reset so that the next row measures only its own titles.
                maxLengthTx = 0;
            } else if (i == mPlaylists.size() - 1 && remainder > 0) {
                for (int j = mPlaylists.size() - 1; j >= mPlaylists.size() - remainder; j--) {
                    temp.get(j).setMaxLines((int) (Math.ceil(maxLengthTx / 12d) > 0 ? Math.ceil(maxLengthTx / 12d) : 1));
                }
            }

        }
        return temp;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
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
}
