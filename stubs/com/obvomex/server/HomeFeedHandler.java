/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): the home screen, feeds and cards. Its data: home-feed.json.
 * The ObvoMex host's calls need the client's OAuth token, the API host's the user's access token.
 */
package com.obvomex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFeedHandler extends StandInHandler {

    private static final int PAGE_SIZE = 10;

    public HomeFeedHandler(ObvoMexServerStandIn server) {
        super(server, "home-feed.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (call.host == Call.Host.API) {
            if (!call.is("GET", "/v1/groups/feed/?")) return false;
            if (call.user() == null) {
                call.fail(401, "Invalid access token");
            } else {
                call.ok(page(data.getAsJsonArray("groups"), "groups", call));
            }
            return true;
        }
        if (call.host != Call.Host.OBVOMEX || !call.method.equals("GET")) return false;
        Long client = call.client();
        boolean own = call.is("GET", "/v3/clients/(\\d+)/(cta_buttons|home_screen_feeds|home_screen_widget)");
        if (own && client != null && client != Long.parseLong(call.group(1))) {
            call.fail(403, "The token belongs to another client");
            return true;
        }
        JsonObject answer = new JsonObject();
        if (own && call.group(2).equals("cta_buttons")) {
            answer.add("cta_buttons", data.get("cta_buttons"));
        } else if (own && call.group(2).equals("home_screen_feeds")) {
            answer = data.getAsJsonObject("carousel").deepCopy();
            answer.add("cards", cards(data.getAsJsonArray("carousel_cards")));
        } else if (own) {
            answer = data.getAsJsonObject("html_widget").deepCopy();
        } else if (call.is("GET", "/v3/home_screens/events")) {
            answer.add("itinerary_events", data.get("events"));
        } else if (call.is("GET", "/v3/home_screens/products")) {
            answer.add("cards", cards(data.getAsJsonArray("products")));
        } else if (call.is("GET", "/v3/client/feed_filters")) {
            answer.add("feed_filters", data.get("feed_filters"));
        } else if (call.is("GET", "/v3/client/featured_feeds")) {
            answer = data.getAsJsonObject("featured_feeds").deepCopy();
        } else if (call.is("GET", "/v3/client/feeds")) {
            answer = page(feed(call, data.getAsJsonArray("cards")), "cards", call);
        } else if (call.is("GET", "/v3/feeds/main_feed_cta_buttons")) {
            answer.add("cta_buttons", data.get("main_feed_cta_buttons"));
        } else if (call.is("GET", "/v3/client/articles/(\\d+)")) {
            JsonObject article = article(call.group(1));
            if (article == null) {
                call.fail(404, "Article " + call.group(1) + " not found");
                return true;
            }
            answer.add("article", article);
        } else if (call.is("GET", "/v3/client/featured_feeds/(\\d+)/(feed|new_cta_buttons)")) {
            JsonObject topic = data.getAsJsonObject("featured_feed_contents").getAsJsonObject(call.group(1));
            if (topic == null) {
                call.fail(404, "Featured feed " + call.group(1) + " not found");
                return true;
            } else if (call.group(2).equals("feed")) {
                answer = page(feed(call, topic.getAsJsonArray("cards")), "cards", call);
            } else {
                answer.add("cta_buttons", topic.get("cta_buttons"));
            }
        } else {
            return false;
        }
        if (client == null) {
            call.send(401, error());
        } else {
            answer.addProperty("current_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).format(new Date()));
            call.ok(answer);
        }
        return true;
    }

    /**
     * The cards of the asked types (card_types, comma separated) whose title or caption holds the search; with
     * favorites=true, only those marked favourite.
     */
    private JsonArray feed(Call call, JsonArray items) throws IOException {
        List<String> types = call.param("card_types").isEmpty() ? null : Arrays.asList(call.param("card_types").replaceAll("[\\[\\]\" ]", "").split(","));
        String search = call.param("search").toLowerCase(Locale.ROOT);
        boolean favorites = call.param("favorites").equals("true");
        JsonArray found = new JsonArray();
        JsonArray all = cards(items);
        if (items == data.getAsJsonArray("cards")) {
            all.addAll(server.handler(ChatPublishHandler.class).discussionCards()); // the forum's discussions are cards of the main feed too
        }
        for (JsonElement card : all) {
            JsonObject content = card.getAsJsonObject().getAsJsonObject("content");
            String text = (ObvoMexServerStandIn.string(content, "title") + " " + ObvoMexServerStandIn.string(content, "caption")).toLowerCase(Locale.ROOT);
            if ((types == null || types.contains(ObvoMexServerStandIn.string(card.getAsJsonObject(), "type"))) && text.contains(search)
                    && (!favorites || ObvoMexServerStandIn.string(card.getAsJsonObject(), "is_favorite").equals("true"))) {
                found.add(card);
            }
        }
        return found;
    }

    /** The cards as the app reads them: the stored card, or a card that the data file names by its _id. */
    private JsonArray cards(JsonArray items) {
        JsonArray cards = new JsonArray();
        for (JsonElement item : items) {
            cards.add(item.isJsonPrimitive() ? card(item.getAsString()) : item);
        }
        return cards;
    }

    /** The article card of that content id with its suggestions (the cards that the data file names for it), or null. */
    private JsonObject article(String contentId) {
        for (JsonElement card : data.getAsJsonArray("cards")) {
            JsonObject content = card.getAsJsonObject().getAsJsonObject("content");
            if (ObvoMexServerStandIn.string(card.getAsJsonObject(), "type").equals("article") && ObvoMexServerStandIn.string(content, "_id").equals(contentId)) {
                JsonObject article = card.getAsJsonObject().deepCopy();
                JsonArray suggested = data.getAsJsonObject("article_suggestions").getAsJsonArray(contentId);
                article.getAsJsonObject("content").addProperty("enable_suggestion", suggested != null);
                article.getAsJsonObject("content").add("suggestions", suggested == null ? new JsonArray() : cards(suggested));
                return article;
            }
        }
        return null;
    }

    /** A card of the feed by its _id, or null. */
    JsonObject card(String id) {
        for (JsonElement card : data.getAsJsonArray("cards")) {
            if (ObvoMexServerStandIn.string(card.getAsJsonObject(), "_id").equals(id)) return card.getAsJsonObject();
        }
        return null;
    }

    /** The page (query "page", from 1) of the list under the key, with the next and previous pages. */
    private static JsonObject page(JsonArray all, String key, Call call) throws IOException {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            items.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add(key, items);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("next", page * PAGE_SIZE < all.size() ? call.path + "?page=" + (page + 1) : null); // links, as the app parses them
        pagination.addProperty("prev", page > 1 ? call.path + "?page=" + (page - 1) : null);
        answer.add("pagination", pagination);
        answer.addProperty("next_page", page * PAGE_SIZE < all.size() ? page + 1 : null);
        return answer;
    }

    private static JsonObject error() {
        JsonObject error = new JsonObject();
        error.addProperty("error", "invalid_token");
        error.addProperty("error_description", "The access token is missing, unknown or expired");
        return error;
    }
}
