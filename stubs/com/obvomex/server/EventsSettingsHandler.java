/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): schedules, city guide, location, settings, push and VR,
 * and the YouTube watch pages that the string YOUTUBE_WATCH_URL points at. Its data: events-settings.json.
 */
package com.obvomex.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EventsSettingsHandler extends StandInHandler {

    public EventsSettingsHandler(ObvoMexServerStandIn server) {
        super(server, "events-settings.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (call.host == Call.Host.API && call.is("GET", "/youtube/watch")) {
            watchPage(call);
        } else {
            return false;
        }
        return true;
    }

    /** A video's watch page: HTML whose script sets ytInitialPlayerResponse (its details and streams); 404 for an unknown id. */
    private void watchPage(Call call) throws IOException {
        String id = call.param("v");
        JsonObject video = data.getAsJsonObject("youtube_videos").getAsJsonObject(id);
        if (video == null) {
            call.fail(404, "Video " + id + " not found");
            return;
        }
        JsonObject player = video.deepCopy();
        player.getAsJsonObject("videoDetails").addProperty("videoId", id);
        String title = ObvoMexServerStandIn.string(player.getAsJsonObject("videoDetails"), "title");
        byte[] page = ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><div id=\"player\"></div>"
                + "<script>var ytInitialPlayerResponse = " + player + ";</script></body></html>").getBytes(StandardCharsets.UTF_8);
        call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        call.exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
