/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): video and audio. Its data: media.json.
 */
package com.obvomex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

public class MediaHandler extends StandInHandler {

    public MediaHandler(ObvoMexServerStandIn server) {
        super(server, "media.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (call.host == Call.Host.API && call.is("POST", "/v1/users/([0-9a-f]+)/(award_points|update_swag)")) {
            award(call, call.group(1), call.group(2).equals("award_points") ? "score" : "coin_balance");
            return true;
        }
        if (call.host != Call.Host.OBVOMEX || !call.method.equals("GET")) return false;
        JsonObject answer = new JsonObject();
        if (call.is("GET", "/v4/client/albums")) {
            answer.add("albums", albums(call.param("genre_ids")));
        } else if (call.is("GET", "/v4/client/albums/(\\d+)/(all_)?audio_tracks")) {
            JsonArray tracks = data.getAsJsonObject("audio_tracks").getAsJsonArray(call.group(1));
            if (tracks == null && !hasAlbum(call.group(1))) {
                call.fail(404, "Album not found");
                return true;
            }
            answer.add("cards", tracks == null ? new JsonArray() : tracks);
        } else {
            return false;
        }
        if (call.client() == null) {
            call.fail(401, "Invalid access token");
        } else {
            answer.add("pagination", new JsonObject());
            call.ok(answer);
        }
        return true;
    }

    /** The albums, in the given genres (comma separated ids) if any. */
    private JsonArray albums(String genreIds) {
        JsonArray found = new JsonArray();
        for (JsonElement album : data.getAsJsonArray("albums")) {
            JsonArray genres = album.getAsJsonObject().getAsJsonObject("content").getAsJsonArray("genre_ids");
            boolean inGenre = genreIds.isEmpty();
            for (String id : genreIds.split(",")) {
                inGenre |= !id.isEmpty() && genres != null && genres.contains(new JsonPrimitive(Long.parseLong(id)));
            }
            if (inGenre) found.add(album);
        }
        return found;
    }

    private boolean hasAlbum(String id) {
        for (JsonElement album : data.getAsJsonArray("albums")) {
            if (ObvoMexServerStandIn.string(album.getAsJsonObject(), "_id").equals(id)) return true;
        }
        return false;
    }

    /** The points (a watched video, a played song) added to the signed-in user's score or coin balance. */
    private void award(Call call, String userId, String field) throws IOException {
        JsonObject user = call.user();
        if (user == null || !ObvoMexServerStandIn.string(user, "_id").equals(userId)) {
            call.fail(401, "Invalid access token");
            return;
        }
        double points;
        try {
            points = Double.parseDouble(call.param("points"));
        } catch (NumberFormatException e) {
            call.fail(422, "points must be a number");
            return;
        }
        user.addProperty(field, (user.has(field) ? user.get(field).getAsDouble() : 0) + points);
        JsonObject answer = new JsonObject();
        answer.addProperty(field, user.get(field).getAsString());
        call.ok(answer);
    }
}
