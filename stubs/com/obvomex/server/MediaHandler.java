/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): video and audio. Its data: media.json.
 */
package com.obvomex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Date;
import java.util.Locale;

public class MediaHandler extends StandInHandler {

    private static final int PAGE_SIZE = 10;

    public MediaHandler(ObvoMexServerStandIn server) {
        super(server, "media.json");
        // the users' audio-player rights (ability_to_create_playlist), by user id
        data.getAsJsonObject("users").entrySet().forEach(e -> e.getValue().getAsJsonObject().entrySet().forEach(
                right -> server.user(e.getKey()).add(right.getKey(), right.getValue())));
        // the tracks of the albums with many (generated_tracks: how many, by album id)
        data.getAsJsonObject("generated_tracks").entrySet().forEach(e -> {
            JsonArray tracks = new JsonArray();
            for (int i = 1; i <= e.getValue().getAsInt(); i++) {
                JsonObject content = new JsonObject();
                content.addProperty("_id", Long.parseLong(e.getKey()) * 100 + i);
                content.addProperty("name", "Encore " + i);
                content.addProperty("title", "Encore " + i);
                content.addProperty("remote_audio_url", "http://localhost:8080/media/encore-" + i + ".mp3");
                content.addProperty("duration", 180);
                JsonObject track = new JsonObject();
                track.addProperty("_id", content.get("_id").getAsString());
                track.addProperty("type", "audiotrack");
                track.add("meta_tags", new JsonObject());
                track.add("content", content);
                tracks.add(track);
            }
            data.getAsJsonObject("audio_tracks").add(e.getKey(), tracks);
        });
        // each track's size is that of the file served for it, and so is a VIP's (premium_size): no track has premium audio
        data.getAsJsonObject("audio_tracks").entrySet().forEach(album -> album.getValue().getAsJsonArray().forEach(track -> {
            JsonObject content = track.getAsJsonObject().getAsJsonObject("content");
            int size = audioFile(java.net.URI.create(content.get("remote_audio_url").getAsString()).getPath()).length;
            content.addProperty("size", String.valueOf(size));
            content.addProperty("premium_size", String.valueOf(size));
        }));
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (handleVideo(call)) return true;
        if (handleSpotify(call)) return true;
        if (handleAudioFile(call)) return true;
        if (handleLiveChatStatus(call)) return true;
        if (call.host != Call.Host.OBVOMEX || !call.method.equals("GET")) return false;
        JsonObject answer = new JsonObject();
        if (call.is("GET", "/v4/client/albums")) {
            JsonArray albums = inGenres(data.getAsJsonArray("albums"), call.param("genre_ids"));
            if (call.param("sort").equals("true")) albums = sortedByTitle(albums);
            answer.add("albums", albums);
        } else if (call.is("GET", "/v4/client/albums/(\\d+)/(all_)?audio_tracks")) {
            JsonArray tracks = data.getAsJsonObject("audio_tracks").getAsJsonArray(call.group(1));
            if (tracks == null && !hasAlbum(call.group(1))) {
                call.fail(404, "Album not found");
                return true;
            }
            answer.add("cards", tracks == null ? new JsonArray() : tracks);
        } else if (call.is("GET", "/v4/client/playlists/(\\d+)/(all_)?audio_tracks")) {
            JsonObject playlist = null;
            for (JsonElement card : data.getAsJsonArray("playlists")) {
                if (card.getAsJsonObject().get("_id").getAsString().equals(call.group(1))) playlist = card.getAsJsonObject().getAsJsonObject("content");
            }
            if (playlist == null) {
                call.fail(404, "Playlist not found");
                return true;
            }
            JsonArray tracks = new JsonArray();
            for (JsonElement id : playlist.getAsJsonArray("audio_track_ids")) {
                data.getAsJsonObject("audio_tracks").entrySet().forEach(album -> album.getValue().getAsJsonArray().forEach(track -> {
                    if (track.getAsJsonObject().get("_id").getAsString().equals(id.getAsString())) tracks.add(track);
                }));
            }
            answer.add("cards", tracks);
        } else if (call.is("GET", "/v4/client/playlists")) {
            answer = page(data.getAsJsonArray("playlists"), call);
            answer.add("playlists", answer.remove("cards"));
        } else if (call.is("GET", "/v3/client/(series|movies)")) {
            answer = page(inGenres(data.getAsJsonArray(call.group(1)), call.param("genre_ids")), call);
        } else if (call.is("GET", "/v3/client/series/(\\d+)")) {
            JsonArray seasons = data.getAsJsonObject("seasons").getAsJsonArray(call.group(1));
            if (seasons == null) {
                call.fail(404, "Series not found");
                return true;
            }
            answer = page(seasons, call);
        } else if (call.is("GET", "/v3/client/aap_search")) {
            String query = call.param("query").toLowerCase(Locale.ROOT);
            JsonArray tracks = new JsonArray();
            data.getAsJsonObject("audio_tracks").entrySet().forEach(e -> tracks.addAll(e.getValue().getAsJsonArray()));
            for (String type : call.param("card_types").split(",")) {
                JsonArray cards = type.equals("Album") ? data.getAsJsonArray("albums") : type.equals("AudioTrack") ? tracks : new JsonArray();
                JsonArray found = new JsonArray();
                for (JsonElement card : cards) {
                    if (ObvoMexServerStandIn.string(card.getAsJsonObject().getAsJsonObject("content"), "title").toLowerCase(Locale.ROOT).contains(query)) found.add(card);
                }
                if (!type.isEmpty()) answer.add(type.equals("AudioTrack") ? "audio_track" : type.toLowerCase(Locale.ROOT), page(found, call));
            }
            answer.addProperty("current_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).format(new Date()));
        } else if (call.is("GET", "/v3/client/album_genres")) {
            // the genres (ids as text) of each album asked for, by the album card's id
            JsonArray albumGenres = new JsonArray();
            for (JsonElement album : data.getAsJsonArray("albums")) {
                String id = ObvoMexServerStandIn.string(album.getAsJsonObject(), "_id");
                if (!List.of(call.param("album_ids").split(",")).contains(id)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("album_feed_id", Long.parseLong(id));
                JsonArray genres = new JsonArray();
                album.getAsJsonObject().getAsJsonObject("content").getAsJsonArray("genre_ids").forEach(g -> genres.add(g.getAsString()));
                item.add("genres", genres);
                albumGenres.add(item);
            }
            answer.add("album_genre", albumGenres);
        } else if (call.is("GET", "/v3/client/genres")) {
            answer.add("genres", data.getAsJsonArray("genres"));
        } else {
            return false;
        }
        if (call.client() == null) {
            call.fail(401, "Invalid access token");
        } else {
            if (!answer.has("pagination")) answer.add("pagination", new JsonObject());
            call.ok(answer);
        }
        return true;
    }

    /** The cards (albums, series, movies), in the given genres (comma separated ids) if any. */
    private static JsonArray inGenres(JsonArray cards, String genreIds) {
        JsonArray found = new JsonArray();
        for (JsonElement album : cards) {
            JsonArray genres = album.getAsJsonObject().getAsJsonObject("content").getAsJsonArray("genre_ids");
            boolean inGenre = genreIds.isEmpty();
            for (String id : genreIds.split(",")) {
                inGenre |= !id.isEmpty() && genres != null && genres.contains(new JsonPrimitive(Long.parseLong(id)));
            }
            if (inGenre) found.add(album);
        }
        return found;
    }

    /** The albums by title, A to Z. */
    private static JsonArray sortedByTitle(JsonArray albums) {
        List<JsonElement> sorted = new ArrayList<>();
        albums.forEach(sorted::add);
        sorted.sort(Comparator.comparing(album -> ObvoMexServerStandIn.string(album.getAsJsonObject().getAsJsonObject("content"), "title")));
        JsonArray answer = new JsonArray();
        sorted.forEach(answer::add);
        return answer;
    }

    /** The page (query "page", from 1) of the cards, and the next page's address if there is one. */
    private static JsonObject page(JsonArray all, Call call) throws IOException {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray cards = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            cards.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("cards", cards);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("next", page * PAGE_SIZE < all.size() ? call.path + "?page=" + (page + 1) : null);
        answer.add("pagination", pagination);
        answer.addProperty("current_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).format(new Date()));
        return answer;
    }

    private boolean hasAlbum(String id) {
        for (JsonElement album : data.getAsJsonArray("albums")) {
            if (ObvoMexServerStandIn.string(album.getAsJsonObject(), "_id").equals(id)) return true;
        }
        return false;
    }

    // ---- video jobs ----

    /** The video jobs' calls: who watched a card, the stock of a video's products. */
    private boolean handleVideo(Call call) throws IOException {
        if (call.host == Call.Host.API && call.is("GET", "/groups/view_group_friends")) {
            viewers(call);
            return true;
        }
        if (call.host == Call.Host.API && call.is("GET", "/merchandise_variants/out_of_stock")) {
            outOfStock(call);
            return true;
        }
        if (call.host == Call.Host.OBVOMEX && call.path.matches("/v3/client/(advertisements(/settings)?|programmatic_advertisement_settings|advertisement_analytics)")) {
            ads(call);
            return true;
        }
        if (call.host == Call.Host.OBVOMEX && call.is("GET", "/v4/clients/(\\d+)/get_rtmp_url")) {
            rtmpUrl(call);
            return true;
        }
        if (call.host == Call.Host.OBVOMEX && (call.is("PUT", "/v3/client/enable_video_chat")
                || call.is("POST", "/v3/clients/(\\d+)/get_chat_card") && call.param("status").equals("-1"))) {
            videoChat(call);
            return true;
        }
        return false;
    }

    /**
     * A live video chat's state on its card: PUT v3/client/enable_video_chat (card_id, enable_video_chat, count), as the
     * broadcaster's screen reports it, and its end (POST v3/clients/<id>/get_chat_card with status -1), answered with the ended card; its broadcast's live job ends.
     */
    private void videoChat(Call call) throws IOException {
        JsonObject card = server.handler(HomeFeedHandler.class).card(call.param("card_id"));
        if (call.client() == null || call.method.equals("POST") && call.client() != Long.parseLong(call.group(1))) {
            call.fail(401, "Invalid access token");
        } else if (card == null) {
            call.fail(404, "Card not found");
        } else if (call.method.equals("PUT")) {
            card.getAsJsonObject("content").addProperty("enable_video_chat", Integer.parseInt(call.param("enable_video_chat")));
            card.getAsJsonObject("content").addProperty("video_chat_count", Integer.parseInt(call.param("count")));
            call.ok(new JsonObject());
        } else {
            card.getAsJsonObject("content").addProperty("status", false);
            card.getAsJsonObject("content").addProperty("chat_type", Integer.parseInt(call.param("chat_type")));
            for (JsonElement job : data.getAsJsonArray("live_jobs")) { // its broadcast's live job ends with it
                if (job.getAsJsonObject().get("asset_id").getAsString().equals(ObvoMexServerStandIn.string(card.getAsJsonObject("content"), "brightcove_asset_id"))) {
                    job.getAsJsonObject().addProperty("state", "ended");
                }
            }
            call.ok(card);
        }
    }

    /** GET v4/clients/<id>/get_rtmp_url?device (Mobile or Computer): a new live job, its asset and the RTMP address that the broadcaster streams to. */
    private void rtmpUrl(Call call) throws IOException {
        if (call.client() == null || call.client() != Long.parseLong(call.group(1))) {
            call.fail(401, "Invalid access token");
            return;
        }
        if (!List.of("Mobile", "Computer").contains(call.param("device"))) {
            call.fail(422, "device must be Mobile or Computer");
            return;
        }
        JsonArray jobs = data.getAsJsonArray("live_jobs");
        JsonObject job = new JsonObject();
        job.addProperty("live_job_id", "job-" + (jobs.size() + 1));
        job.addProperty("asset_id", "asset-" + (jobs.size() + 1));
        job.addProperty("rtmp_url", ObvoMexServerStandIn.string(data, "rtmp_ingest") + "/summit-" + (jobs.size() + 1));
        job.addProperty("device", call.param("device"));
        jobs.add(job);
        call.ok(job);
    }

    /** The live jobs that broadcasters have asked for (get_rtmp_url), oldest first. */
    public JsonArray liveJobs() {
        return data.getAsJsonArray("live_jobs");
    }

    /**
     * The manual ads (v3/client/advertisements, a page at a time), their settings and the programmatic ads' settings
     * (as the admin panel set them), and the impressions and clicks that the app reports (advertisement_analytics).
     */
    private void ads(Call call) throws IOException {
        if (call.client() == null) {
            call.fail(401, "Invalid access token");
            return;
        }
        JsonObject answer = new JsonObject();
        if (call.is("GET", "/v3/client/advertisements/settings")) {
            answer.add("settings", data.getAsJsonObject("ad_settings"));
        } else if (call.is("GET", "/v3/client/advertisements")) {
            answer = page(data.getAsJsonArray("ads"), call);
        } else if (call.is("GET", "/v3/client/programmatic_advertisement_settings")) {
            answer.add("programmatic_settings", data.getAsJsonObject("programmatic_ad_settings"));
        } else if (call.is("POST", "/v3/client/advertisement_analytics")) {
            JsonObject event = new JsonObject();
            event.addProperty("action", call.param("action"));
            JsonElement ids = call.body().get("advertisement_ids");
            event.add("advertisement_ids", ids != null && ids.isJsonArray() ? ids : new JsonPrimitive(call.param("advertisement_ids")));
            data.getAsJsonArray("ad_analytics").add(event);
        } else {
            call.fail(405, "Method not allowed");
            return;
        }
        call.ok(answer);
    }

    /** The admin panel's switch for the manual ads in the feeds. */
    public void setAdsEnabled(boolean enabled) {
        data.getAsJsonObject("ad_settings").addProperty("enable_advertisement", enabled);
    }

    /** The manual ads, as the admin panel made them. */
    public JsonArray ads() {
        return data.getAsJsonArray("ads");
    }

    /** The ads' impressions and clicks that the app has reported ({action, advertisement_ids}), oldest first. */
    public JsonArray adAnalytics() {
        return data.getAsJsonArray("ad_analytics");
    }

    /** GET merchandise_variants/out_of_stock?item_ids (a guest's too): for each product of the shop's data, whether no variant is left. */
    private void outOfStock(Call call) throws IOException {
        JsonObject products = server.handler(CommerceHandler.class).data.getAsJsonObject("merchandise");
        JsonArray answer = new JsonArray();
        for (String id : call.param("item_ids").split(",")) {
            if (!products.has(id)) continue;
            int left = 0;
            for (JsonElement combination : products.getAsJsonObject(id).getAsJsonArray("variant_combinations")) {
                left += Math.max(0, combination.getAsJsonObject().get("inventory").getAsInt());
            }
            JsonObject status = new JsonObject();
            status.addProperty("product_id", Long.parseLong(id));
            status.addProperty("out_of_stock", left == 0);
            answer.add(status);
        }
        call.ok(answer);
    }

    /** GET groups/view_group_friends?group_id&page: who watched the card of the discussion group, a page at a time. */
    private void viewers(Call call) throws IOException {
        if (call.user() == null) {
            call.fail(401, "Invalid access token");
            return;
        }
        JsonObject group = null;
        for (JsonElement item : server.handler(ChatPublishHandler.class).items("groups")) {
            if (ObvoMexServerStandIn.string(item.getAsJsonObject(), "_id").equals(call.param("group_id"))) group = item.getAsJsonObject();
        }
        if (group == null) {
            call.fail(404, "Group not found");
            return;
        }
        JsonArray views = data.getAsJsonObject("card_views").getAsJsonArray(ObvoMexServerStandIn.string(group, "alt_id"));
        JsonObject answer = page(views == null ? new JsonArray() : views, call);
        answer.add("group_views", answer.remove("cards"));
        answer.addProperty("total_count", views == null ? 0 : views.size());
        call.ok(answer);
    }

    // ---- Spotify's Web API, where the string SPOTIFY_API_URL points ----

    /** A playlist (its first 100 tracks) and its tracks a page at a time (limit, offset), for a bearer token. */
    private boolean handleSpotify(Call call) throws IOException {
        if (call.host != Call.Host.API || !call.is("GET", "/spotify/v1/playlists/(\\w+)(/tracks)?")) return false;
        String token = call.header("Authorization");
        JsonObject playlist = data.getAsJsonObject("spotify_playlists").getAsJsonObject(call.group(1));
        if (token == null || !token.matches("Bearer \\S+")) {
            spotifyError(call, 401, "No token provided");
        } else if (playlist == null) {
            spotifyError(call, 404, "Not found.");
        } else {
            JsonArray items = playlist.getAsJsonObject("tracks").getAsJsonArray("items");
            int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
            int limit = call.param("limit").isEmpty() ? 100 : Integer.parseInt(call.param("limit"));
            JsonObject page = new JsonObject();
            JsonArray pageItems = new JsonArray();
            for (int i = offset; i < Math.min(items.size(), offset + limit); i++) pageItems.add(items.get(i));
            page.add("items", pageItems);
            page.addProperty("total", items.size());
            page.addProperty("next", offset + limit < items.size() ? "http://" + call.header("Host") + "/api/spotify/v1/playlists/" + call.group(1) + "/tracks?offset=" + (offset + limit) + "&limit=" + limit : null);
            if (call.group(2) != null) {
                call.ok(page);
            } else {
                JsonObject answer = playlist.deepCopy();
                answer.addProperty("id", call.group(1));
                answer.add("tracks", page);
                call.ok(answer);
            }
        }
        return true;
    }

    /** GET /media/<name>.mp3: the file of a track whose remote_audio_url names it (audioFile). */
    private boolean handleAudioFile(Call call) throws IOException {
        if (!call.method.equals("GET") || !call.path.matches("/media/[^/]+\\.mp3")) return false;
        for (java.util.Map.Entry<String, JsonElement> album : data.getAsJsonObject("audio_tracks").entrySet()) {
            for (JsonElement track : album.getValue().getAsJsonArray()) {
                if (!track.getAsJsonObject().getAsJsonObject("content").get("remote_audio_url").getAsString().endsWith(call.path)) continue;
                byte[] file = audioFile(call.path);
                call.exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                call.exchange.sendResponseHeaders(200, file.length);
                try (java.io.OutputStream out = call.exchange.getResponseBody()) {
                    out.write(file);
                }
                return true;
            }
        }
        return false;
    }

    /** The file of a track at that path: generated bytes, 8 KB, the same each time. */
    private static byte[] audioFile(String path) {
        byte[] file = new byte[8192];
        new java.util.Random(path.hashCode()).nextBytes(file);
        return file;
    }

    /** An error in the Web API's form: {"error": {"status", "message"}}. */
    private static void spotifyError(Call call, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        call.send(status, answer);
    }

    // ---- a live video chat's state ----

    /** GET v3/clients/<id>/get_chat_status?card_id: whether the live chat of the feed card with that content id is still on (its status), and its title. */
    private boolean handleLiveChatStatus(Call call) throws IOException {
        if (call.host != Call.Host.OBVOMEX || !call.is("GET", "/v3/clients/(\\d+)/get_chat_status")) return false;
        if (call.client() == null || call.client() != Long.parseLong(call.group(1))) {
            call.fail(401, "Invalid access token");
            return true;
        }
        HomeFeedHandler feed = server.handler(HomeFeedHandler.class);
        synchronized (feed) {
            for (JsonElement card : feed.data.getAsJsonArray("cards")) {
                JsonObject content = card.getAsJsonObject().getAsJsonObject("content");
                if (content == null || !ObvoMexServerStandIn.string(content, "_id").equals(call.param("card_id")) || !content.has("live_chat_created")) continue;
                JsonObject answer = new JsonObject();
                answer.addProperty("status", content.has("status") && content.get("status").getAsBoolean());
                answer.addProperty("title", ObvoMexServerStandIn.string(content, "title"));
                call.ok(answer);
                return true;
            }
        }
        call.fail(404, "Live chat not found");
        return true;
    }

    /** The admin panel's choice that the news feed's first filter (All) shows the live chats (discussion cards) too. */
    public void showLiveChatsInTheFeed() {
        HomeFeedHandler feed = server.handler(HomeFeedHandler.class);
        synchronized (feed) {
            feed.data.getAsJsonArray("feed_filters").get(0).getAsJsonObject().getAsJsonArray("card_types").add("discussion");
        }
    }
}
