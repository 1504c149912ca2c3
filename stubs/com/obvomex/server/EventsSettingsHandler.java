/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): schedules and my schedule, the city
 * guide's cities and their sections, device settings, logout, and the YouTube watch pages that the string YOUTUBE_WATCH_URL points at. Its data:
 * events-settings.json.
 */
package com.obvomex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventsSettingsHandler extends StandInHandler {

    private static final int PAGE_SIZE = 10;
    private static final String SCHEDULE_BUILDER = "/v4/clients/(\\d+)/schedule_builders/(\\d+)";
    /** Each user's device settings, by user id: the seeded defaults until the user posts some. */
    private final Map<String, JsonObject> deviceSettings = new ConcurrentHashMap<>();

    public EventsSettingsHandler(ObvoMexServerStandIn server) {
        super(server, "events-settings.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (call.host == Call.Host.API && call.is("GET", "/pages/(\\w+)")) {
            JsonElement text = data.getAsJsonObject("pages").get(call.group(1));
            if (text == null) call.fail(404, "Page " + call.group(1) + " not found");
            else html(call, "<h1>" + call.group(1) + "</h1><p>" + text.getAsString() + "</p>");
        } else if (call.host == Call.Host.API && call.is("GET", "/vr/([\\w-]+)\\.mp4")) {
            vrVideo(call);
        } else if (call.host == Call.Host.API && call.path.startsWith("/youtube/")) {
            if (!call.is("GET", "/youtube/watch")) return false;
            watchPage(call);
        } else if (call.host == Call.Host.OBVOMEX && call.is("GET", "/v3/itineraries/all_itineraries")) {
            if (call.client() == null) call.fail(401, "The access token is missing, unknown or expired");
            else call.ok(itineraries());
        } else if (call.host == Call.Host.OBVOMEX && call.path.matches("/v4/clients/\\d+/schedule_builders.*")) {
            schedules(call);
        } else if (call.host == Call.Host.OBVOMEX && call.path.matches("/v3/clients/\\d+/list_sections(/\\d+)?")) {
            cityGuide(call);
        } else if (call.host == Call.Host.API && (call.path.startsWith("/v3/user_schedules") || call.path.equals("/account/device")
                || call.path.equals("/users/logout"))) {
            JsonObject user = call.user();
            if (user == null) {
                call.fail(401, "Invalid access token");
            } else if (call.path.startsWith("/v3/user_schedules")) {
                mySchedule(call, user);
            } else if (call.is("GET", "/account/device")) {
                call.ok(deviceSettings(user));
            } else if (call.is("POST", "/account/device")) {
                updateDeviceSettings(call, user);
            } else if (call.is("DELETE", "/users/logout")) {
                server.endSession(call.header("AUTHORIZATION_TOKEN"));
                call.ok(new JsonObject());
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    // ======================= schedules (OAuth token of the client) ========================

    private void schedules(Call call) throws IOException {
        Long client = call.client();
        if (client == null) {
            call.fail(401, "The access token is missing, unknown or expired");
        } else if (call.is("GET", "/v4/clients/(\\d+)/schedule_builders")) {
            if (ofClient(call, client)) call.ok(page(data.getAsJsonArray("schedule_types"), call.param("page")));
        } else if (call.is("GET", SCHEDULE_BUILDER + "(/map|/search)?")) {
            if (!ofClient(call, client)) return;
            JsonObject builder = scheduleBuilder(Integer.parseInt(call.group(2)));
            String part = call.group(3) == null ? "" : call.group(3);
            if (builder == null) {
                call.fail(404, "Schedule " + call.group(2) + " not found");
            } else if (part.equals("/map")) {
                JsonObject answer = new JsonObject();
                answer.add("results", builder.getAsJsonArray("maps"));
                call.ok(answer);
            } else if (part.equals("/search")) {
                call.ok(search(builder, call.param("query").toLowerCase(Locale.ROOT)));
            } else {
                call.ok(scheduleOn(builder, call.param("date")));
            }
        } else {
            call.fail(404, "No route for " + call.method + " " + call.path);
        }
    }

    private static boolean ofClient(Call call, long client) throws IOException {
        if (Long.parseLong(call.group(1)) != client) {
            call.fail(403, "The token belongs to another client");
            return false;
        }
        return true;
    }

    /** The schedule types, a page of them (page from 1), each with its schedules' summaries. */
    private JsonObject page(JsonArray types, String page) {
        int from = ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * PAGE_SIZE;
        JsonArray results = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, types.size()); i++) {
            JsonObject type = types.get(i).getAsJsonObject().deepCopy();
            for (JsonElement builder : type.getAsJsonArray("schedule_builders")) {
                builder.getAsJsonObject().remove("schedules");
                builder.getAsJsonObject().remove("maps");
            }
            results.add(type);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("total_count", types.size());
        return answer;
    }

    private JsonObject scheduleBuilder(int id) {
        for (JsonElement type : data.getAsJsonArray("schedule_types")) {
            for (JsonElement builder : type.getAsJsonObject().getAsJsonArray("schedule_builders")) {
                if (builder.getAsJsonObject().get("id").getAsInt() == id) return builder.getAsJsonObject();
            }
        }
        return null;
    }

    /** The schedule and its items, those of one day when a date is given (its yyyy-MM-dd). */
    private static JsonObject scheduleOn(JsonObject builder, String date) {
        JsonObject answer = builder.deepCopy();
        answer.remove("maps");
        JsonArray items = new JsonArray();
        for (JsonElement item : builder.getAsJsonArray("schedules")) {
            if (date.isEmpty() || ObvoMexServerStandIn.string(item.getAsJsonObject(), "start_time").startsWith(date.substring(0, Math.min(10, date.length())))) {
                items.add(item);
            }
        }
        answer.add("schedules", items);
        return answer;
    }

    /** The items whose title, description or venue holds the query; grouped by day for a name-date schedule (view type 1). */
    private static JsonObject search(JsonObject builder, String query) {
        JsonArray found = new JsonArray();
        for (JsonElement item : builder.getAsJsonArray("schedules")) {
            JsonObject it = item.getAsJsonObject();
            String text = (ObvoMexServerStandIn.string(it, "title") + " " + ObvoMexServerStandIn.string(it, "description") + " "
                    + ObvoMexServerStandIn.string(it, "venue")).toLowerCase(Locale.ROOT);
            if (!query.isEmpty() && text.contains(query)) found.add(it);
        }
        int viewType = builder.get("user_view_type").getAsInt();
        JsonArray results = found;
        if (viewType == 1) {
            Map<String, JsonArray> days = new java.util.TreeMap<>();
            for (JsonElement item : found) {
                days.computeIfAbsent(ObvoMexServerStandIn.string(item.getAsJsonObject(), "date"), d -> new JsonArray()).add(item);
            }
            results = new JsonArray();
            for (Map.Entry<String, JsonArray> day : days.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("date", day.getKey());
                group.add("schedules", day.getValue());
                results.add(group);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("user_view_type", viewType);
        answer.addProperty("length", found.size());
        answer.add("results", results);
        return answer;
    }

    /** The itinerary's settings and the events still to come, soonest first. */
    JsonObject itineraries() {
        JsonObject answer = data.getAsJsonObject("itineraries").deepCopy();
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String now = iso.format(new java.util.Date());
        java.util.List<JsonElement> future = new java.util.ArrayList<>();
        for (JsonElement event : answer.remove("events").getAsJsonArray()) {
            if (ObvoMexServerStandIn.string(event.getAsJsonObject(), "event_date").compareTo(now) > 0) future.add(event);
        }
        future.sort(java.util.Comparator.comparing(e -> ObvoMexServerStandIn.string(e.getAsJsonObject(), "event_date")));
        JsonArray events = new JsonArray();
        future.forEach(events::add);
        answer.addProperty("current_time", now);
        answer.add("itinerary_future_events", events);
        return answer;
    }

    // ======================= city guide (OAuth token of the client) ========================

    /** The cities (id, name, latitude, longitude) and the retailer types; or one city's section and its entries. */
    private void cityGuide(Call call) throws IOException {
        Long client = call.client();
        if (client == null) {
            call.fail(401, "The access token is missing, unknown or expired");
        } else if (!call.is("GET", "/v3/clients/(\\d+)/list_sections(?:/(\\d+))?")) {
            call.fail(404, "No route for " + call.method + " " + call.path);
        } else if (!ofClient(call, client)) {
            return;
        } else if (call.group(2) == null) {
            JsonObject answer = data.getAsJsonObject("city_guide").deepCopy();
            for (JsonElement city : answer.getAsJsonArray("list_sections")) city.getAsJsonObject().remove("section");
            call.ok(answer);
        } else {
            for (JsonElement city : data.getAsJsonObject("city_guide").getAsJsonArray("list_sections")) {
                if (city.getAsJsonObject().get("id").getAsString().equals(call.group(2))) {
                    call.ok(city.getAsJsonObject().get("section"));
                    return;
                }
            }
            call.fail(404, "City " + call.group(2) + " not found");
        }
    }

    // ======================= my schedule (the user's access token) ========================

    private synchronized void mySchedule(Call call, JsonObject user) throws IOException {
        JsonObject mine = data.has("user_schedules") ? data.getAsJsonObject("user_schedules") : new JsonObject();
        data.add("user_schedules", mine);
        String userId = ObvoMexServerStandIn.string(user, "_id");
        JsonArray added = mine.has(userId) ? mine.getAsJsonArray(userId) : new JsonArray();
        mine.add(userId, added);
        if (call.is("GET", "/v3/user_schedules")) {
            JsonArray items = new JsonArray();
            for (JsonElement entry : added) {
                if (ObvoMexServerStandIn.string(entry.getAsJsonObject(), "schedule_builder_id").equals(call.param("schedule_builder_id"))) {
                    items.add(entry);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", items);
            call.ok(answer);
            return;
        }
        if (call.is("PUT", "/v3/user_schedules/update_joined_left_time")) {
            JsonObject entry = entry(added, "", call.param("schedule_item_id"));
            if (entry == null) {
                call.fail(404, "Not in your schedule");
            } else {
                entry.addProperty(call.param("joined_at").isEmpty() ? "left_at" : "joined_at", call.param(call.param("joined_at").isEmpty() ? "left_at" : "joined_at"));
                call.ok(entry);
            }
            return;
        }
        boolean add = call.is("POST", "/v3/user_schedules");
        if (!add && !call.is("POST", "/v3/user_schedules/remove")) {
            call.fail(404, "No route for " + call.method + " " + call.path);
            return;
        }
        String builderId = call.param("schedule_builder_id");
        String itemId = call.param("schedule_item_id");
        JsonObject builder = builderId.matches("\\d+") ? scheduleBuilder(Integer.parseInt(builderId)) : null;
        boolean known = false;
        for (JsonElement item : builder == null ? new JsonArray() : builder.getAsJsonArray("schedules")) {
            known |= ObvoMexServerStandIn.string(item.getAsJsonObject(), "id").equals(itemId);
        }
        JsonObject entry = entry(added, builderId, itemId);
        if (!known) {
            call.fail(404, "Schedule item " + itemId + " of schedule " + builderId + " not found");
        } else if (add && entry == null) {
            entry = new JsonObject();
            entry.addProperty("schedule_builder_id", Integer.parseInt(builderId));
            entry.addProperty("schedule_item_id", Integer.parseInt(itemId));
            added.add(entry);
            call.ok(entry);
        } else if (!add && entry != null) {
            added.remove(entry);
            call.ok(entry);
        } else {
            call.fail(422, add ? "Already in your schedule" : "Not in your schedule");
        }
    }

    /** The user's schedule entries ({schedule_builder_id, schedule_item_id}), as the calls left them. */
    public synchronized String userSchedule(String userId) {
        JsonObject mine = data.getAsJsonObject("user_schedules");
        return mine == null || !mine.has(userId) ? "[]" : mine.get(userId).toString();
    }

    /** The user's entry for the item (of the schedule, unless builderId is ""), or null. */
    private static JsonObject entry(JsonArray added, String builderId, String itemId) {
        for (JsonElement entry : added) {
            JsonObject e = entry.getAsJsonObject();
            if (ObvoMexServerStandIn.string(e, "schedule_item_id").equals(itemId)
                    && (builderId.isEmpty() || ObvoMexServerStandIn.string(e, "schedule_builder_id").equals(builderId))) {
                return e;
            }
        }
        return null;
    }

    // ======================= device settings ==============================================

    /** The user's switches, and which kinds of purchase the user has made (the settings' purchase history row). */
    private JsonObject deviceSettings(JsonObject user) {
        JsonObject settings = deviceSettings.computeIfAbsent(ObvoMexServerStandIn.string(user, "_id"), id -> {
            JsonObject seeded = data.getAsJsonObject("device_settings").deepCopy();
            seeded.addProperty("user", id);
            return seeded;
        });
        for (Map.Entry<String, JsonElement> kind : server.handler(CommerceHandler.class).purchaseKinds(ObvoMexServerStandIn.string(user, "_id")).entrySet()) {
            settings.add(kind.getKey(), kind.getValue());
        }
        return settings;
    }

    /** Stores the posted switches (1 or 0; the form names map to the fields that GET answers) and the push token. */
    private void updateDeviceSettings(Call call, JsonObject user) throws IOException {
        JsonObject settings = deviceSettings(user);
        for (Map.Entry<String, JsonElement> field : data.getAsJsonObject("device_settings_form").entrySet()) {
            String value = call.param(field.getKey());
            if (!value.isEmpty()) settings.addProperty(field.getValue().getAsString(), value.equals("1") || value.equals("true"));
        }
        if (!call.param("notification_token").isEmpty()) settings.addProperty("notification_token", call.param("notification_token"));
        if (!call.param("push_token").isEmpty()) settings.addProperty("notification_token", call.param("push_token"));
        call.ok(settings);
    }

    // ======================= VR videos ====================================================

    /** A VR video of the data (its bytes: the name, repeated to its size in kB); 404 for another. */
    private void vrVideo(Call call) throws IOException {
        JsonElement size = data.getAsJsonObject("vr_videos").get(call.group(1));
        if (size == null) {
            call.fail(404, "Video " + call.group(1) + " not found");
            return;
        }
        byte[] name = call.group(1).getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[size.getAsInt() * 1024];
        for (int i = 0; i < bytes.length; i++) bytes[i] = name[i % name.length];
        call.exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        call.exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ======================= YouTube ======================================================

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
        html(call, "<div id=\"player\" title=\"" + title + "\"></div><script>var ytInitialPlayerResponse = " + player + ";</script>");
    }

    private static void html(Call call, String body) throws IOException {
        byte[] page = ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        call.exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
