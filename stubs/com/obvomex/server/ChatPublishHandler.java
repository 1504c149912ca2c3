/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): forum, chat, messages, the activity inbox and publishing. Its data: chat-publish.json.
 * The fan wall, discussion groups and their messages, direct messages, the user's interactions and favourites, and
 * the media that the app uploads (the S3 signature call and the upload URL it returns, served back under /media/).
 * Users who only appear as authors of the seeded posts are its "people"; the signed-in users are the core's.
 */
package com.obvomex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatPublishHandler extends StandInHandler {

    private static final int PAGE_SIZE = 10;
    /** The discussions found by a search, a page at a time. */
    private static final int SEARCH_PAGE_SIZE = 2;
    /** Uploaded media by key: its content type and bytes. */
    private final Map<String, Object[]> media = new ConcurrentHashMap<>();

    public ChatPublishHandler(ObvoMexServerStandIn server) {
        super(server, "chat-publish.json");
        drawPhotos();
    }

    @Override
    public synchronized boolean handle(Call call) throws IOException {
        if (publishing(call)) return true;
        if (call.path.startsWith("/media/")) {
            return media(call);
        }
        if (call.host == Call.Host.OBVOMEX && call.is("GET", "/v3/client/photo_galleries/(\\d+)")) {
            gallery(call);
            return true;
        }
        if (call.host != Call.Host.API || !(call.path.matches("/(v\\d/)?(wallmessages|users|groups|messages|comments|directmessages|accounts|favorites)(/.*)?")
                || call.path.equals("/app/s3/signature"))) {
            return false;
        }
        if (call.is("GET", "/app/s3/signature")) {
            signature(call);
            return true;
        }
        JsonObject me = call.user();
        if (me == null) {
            call.fail(401, "Invalid access token");
            return true;
        }
        String myId = me.get("_id").getAsString();
        if (call.is("GET", "/wallmessages")) {
            JsonArray live = new JsonArray();
            for (JsonObject post : each("wall_messages")) {
                if (date(post, "_expire_date") > System.currentTimeMillis()) live.add(expanded(post));
            }
            call.ok(live);
        } else if (call.is("PUT", "/wallmessages")) {
            JsonObject post = created(myId);
            post.addProperty("text", call.param("text"));
            post.addProperty("_expire_date", stamp(System.currentTimeMillis() + 1000 * Long.parseLong(call.param("duration"))));
            data.getAsJsonArray("wall_messages").add(post);
            call.ok(expanded(post));
        } else if (call.is("GET", "/users/([0-9a-f]+)/wallmessage")) {
            JsonObject own = new JsonObject();
            for (JsonObject post : each("wall_messages")) {
                if (string(post, "created_by").equals(call.group(1)) && date(post, "_expire_date") > System.currentTimeMillis()) own = expanded(post);
            }
            call.ok(own);
        } else if (call.is("POST", "/wallmessages/([0-9a-f-]+)")) {
            JsonObject post = find("wall_messages", "_id", call.group(1));
            if (post == null) {
                call.fail(404, "Wall message not found");
            } else if (!string(post, "created_by").equals(myId)) {
                call.fail(403, "Not your wall message");
            } else {
                long from = Math.max(date(post, "_expire_date"), System.currentTimeMillis());
                post.addProperty("_expire_date", stamp(from + 1000 * Long.parseLong(call.param("duration"))));
                call.ok(expanded(post));
            }
        } else if (call.is("POST", "/v1/groups/alt")) {
            altGroups(call, myId);
        } else if (call.is("GET", "/v1/groups/search")) {
            searchGroups(call);
        } else if (call.is("GET", "/v1/groups/([0-9a-f-]+)")) {
            JsonObject group = find("groups", "_id", call.group(1));
            if (group == null) call.fail(404, "Group not found");
            else call.ok(expanded(group));
        } else if (call.is("PUT", "/groups")) {
            putGroup(call, myId);
        } else if (call.is("PUT", "/v0/groups/update_image_status")) {
            mediaStatus(call, myId);
        } else if (call.is("PUT", "/groups/([0-9a-f-]+)/block/([0-9a-f]+)")) {
            JsonObject group = find("groups", "_id", call.group(1));
            if (group == null) {
                call.fail(404, "Group not found");
            } else if (!string(group, "created_by").equals(myId)) {
                call.fail(403, "Only the group's owner blocks its users");
            } else {
                if (!group.has("blocked_users")) group.add("blocked_users", new JsonArray());
                group.getAsJsonArray("blocked_users").add(call.group(2));
                call.ok(new JsonObject());
            }
        } else if (call.is("GET", "/v1/users/([0-9a-f]+)/groups")) {
            JsonArray groups = new JsonArray();
            for (JsonObject group : each("groups")) {
                if (string(group, "created_by").equals(call.group(1)) || wrote(call.group(1), string(group, "_id"))) groups.add(expanded(group));
            }
            JsonObject answer = new JsonObject();
            answer.add("groups", groups);
            call.ok(answer);
        } else if (call.is("GET", "/users/([0-9a-f]+)/user_forum_groups")) {
            JsonObject answer = new JsonObject();
            answer.add("forum_groups", data.getAsJsonArray("forum_groups"));
            call.ok(answer);
        } else if (call.is("GET", "/v2/groups/([0-9a-f-]+)/messages")) {
            if (find("groups", "_id", call.group(1)) == null) {
                call.fail(404, "Group not found");
                return true;
            }
            JsonArray messages = new JsonArray();
            for (JsonObject message : each("messages")) {
                if (string(message, "group").equals(call.group(1)) && string(message, "parent").isEmpty() && !message.has("removed")) {
                    messages.add(expanded(message, myId));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", messages);
            answer.addProperty("messages_count", messages.size());
            call.ok(answer);
        } else if (call.is("POST", "/v1/messages")) {
            postMessage(call, myId, call.param("group"), "");
        } else if (call.is("POST", "/v1/messages/([0-9a-f-]+)/reply_message")) {
            JsonObject root = find("messages", "_id", call.group(1));
            if (root == null) call.fail(404, "Message not found");
            else postMessage(call, myId, string(root, "group"), call.group(1));
        } else if (call.is("PUT", "/v1/messages/([0-9a-f-]+)")) {
            JsonObject message = find("messages", "_id", call.group(1));
            if (message == null) {
                call.fail(404, "Message not found");
            } else if (!string(message, "created_by").equals(myId)) {
                call.fail(403, "Not your message");
            } else {
                message.addProperty("text", call.param("text"));
                call.ok(expanded(message, myId));
            }
        } else if (call.is("GET", "/v1/comments/([0-9a-f-]+)")) {
            JsonObject message = find("messages", "_id", call.group(1));
            if (message == null || message.has("removed")) call.fail(422, "The post is no longer active");
            else call.ok(expanded(message, myId));
        } else if (call.is("GET", "/v1/comments")) {
            JsonArray replies = new JsonArray();
            for (JsonObject message : each("messages")) {
                if (string(message, "parent").equals(call.param("parent_id")) && !message.has("removed")) replies.add(expanded(message, myId));
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", replies);
            call.ok(answer);
        } else if (call.is("PUT", "/messages/([0-9a-f-]+)/(like|dislike)")) {
            JsonObject message = find("messages", "_id", call.group(1));
            if (message == null) {
                call.fail(404, "Message not found");
            } else {
                String voters = call.group(2) + "d_by";
                if (!message.has(voters)) message.add(voters, new JsonArray());
                JsonArray by = message.getAsJsonArray(voters);
                boolean had = by.remove(new com.google.gson.JsonPrimitive(myId));
                if (!had) by.add(myId);
                String other = (call.group(2).equals("like") ? "dislike" : "like") + "d_by"; // one vote replaces the other
                if (!had && message.has(other)) message.getAsJsonArray(other).remove(new com.google.gson.JsonPrimitive(myId));
                JsonObject answer = new JsonObject();
                answer.addProperty("_id", UUID.randomUUID().toString());
                answer.addProperty("_type", call.group(2));
                answer.addProperty("quantity", by.size());
                call.ok(answer);
            }
        } else if (call.is("POST", "/messages/([0-9a-f-]+)/remove")) {
            JsonObject message = find("messages", "_id", call.group(1));
            JsonObject group = message == null ? null : find("groups", "_id", string(message, "group"));
            if (message == null) {
                call.fail(404, "Message not found");
            } else if (!string(message, "created_by").equals(myId) && (group == null || !string(group, "created_by").equals(myId))) {
                call.fail(403, "Only its author or the group's owner removes a message");
            } else {
                message.addProperty("removed", true);
                call.ok(expanded(message, myId));
            }
        } else if (call.is("GET", "/users/([0-9a-f]+)/directmessages")) {
            conversations(call, myId);
        } else if (call.is("GET", "/users/([0-9a-f]+)/conversations/([0-9a-f]+)/messages")) {
            JsonArray messages = new JsonArray();
            for (JsonObject message : each("directmessages")) {
                if (between(message, myId, call.group(2))) messages.add(expandedDirect(message));
            }
            call.ok(messages);
        } else if (call.is("GET", "/directmessages/([0-9a-f]+)")) {
            JsonObject message = find("directmessages", "_id", call.group(1));
            if (message == null) call.fail(404, "Message not found");
            else call.ok(expandedDirect(message));
        } else if (call.is("PUT", "/directmessages")) {
            if (person(call.param("to")) == null) {
                call.fail(404, "User not found");
            } else if (call.param("text").trim().isEmpty() && call.param("photo_url").isEmpty()) {
                call.fail(422, "A message needs a text or a photo");
            } else {
                JsonObject message = created(myId);
                message.addProperty("recipient", call.param("to"));
                message.addProperty("text", call.param("text"));
                message.addProperty("photo_url", call.param("photo_url"));
                message.addProperty("is_recipient_read", false);
                data.getAsJsonArray("directmessages").add(message);
                call.ok(expandedDirect(message));
            }
        } else if (call.is("POST", "/users/([0-9a-f]+)/read_directmessages")) {
            boolean all = "true".equals(call.param("all"));
            for (JsonObject message : each("directmessages")) {
                if (string(message, "recipient").equals(myId) && (all || string(message, "created_by").equals(call.param("user_id")))) {
                    message.addProperty("is_recipient_read", true);
                }
            }
            call.ok(unread(myId));
        } else if (call.is("POST", "/users/([0-9a-f]+)/flag")) {
            if (person(call.group(1)) == null) {
                call.fail(404, "User not found");
            } else if (call.param("reason").trim().isEmpty()) {
                call.fail(422, "A report needs a reason");
            } else {
                JsonObject flag = created(myId);
                flag.addProperty("user", call.group(1));
                flag.addProperty("reason", call.param("reason"));
                data.getAsJsonArray("flags").add(flag);
                call.ok(new JsonObject());
            }
        } else if (call.is("GET", "/v3/accounts/interactions")) {
            JsonArray mine = new JsonArray();
            for (JsonObject interaction : each("interactions")) {
                if (string(interaction, "user").equals(myId) && (call.param("type").isEmpty() || call.param("type").equals(string(interaction, "_type")))) {
                    mine.add(interaction);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", page(mine, call.param("page")));
            call.ok(answer);
        } else if (call.is("GET", "/accounts/interaction_detail")) {
            JsonObject interaction = find("interactions", "_id", call.param("interaction_id"));
            if (interaction == null || !string(interaction, "user").equals(myId)) call.fail(404, "Interaction not found");
            else call.ok(interaction);
        } else if (call.is("POST", "/v1/accounts/read_interaction")) {
            JsonObject interaction = find("interactions", "_id", call.param("interaction_id"));
            if (interaction == null || !string(interaction, "user").equals(myId)) {
                call.fail(404, "Interaction not found");
            } else {
                interaction.addProperty("is_unread", false);
                call.ok(unread(myId));
            }
        } else if (call.is("GET", "/v1/favorites")) {
            JsonArray mine = new JsonArray();
            for (JsonObject favorite : each("favorites")) {
                if (string(favorite, "user").equals(myId) && string(favorite, "type").equals(call.param("type"))) mine.add(favorite);
            }
            JsonObject answer = new JsonObject();
            int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
            answer.add("favorites", page(mine, String.valueOf(page)));
            answer.addProperty("next_page", page * PAGE_SIZE < mine.size() ? page + 1 : 0);
            call.ok(answer);
        } else if (call.is("POST", "/v1/favorites")) {
            favorite(call, myId);
        } else if (call.is("DELETE", "/v1/favorites/([0-9a-f-]+)")) {
            JsonObject mine = favoriteOf(myId, call.group(1));
            if (mine == null) {
                call.fail(404, "Favourite not found");
            } else {
                data.getAsJsonArray("favorites").remove(mine);
                call.ok(mine);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * POST v1/favorites {card_id, group_id}: the caller's favourite of the discussion (group_id, or the card's: a
     * discussion card is its group), kept once, as the favourites list reads it: a card's as "feed", a forum one's as "forum".
     */
    private void favorite(Call call, String myId) throws IOException {
        JsonObject group = find("groups", "_id", call.param("group_id"));
        if (group == null) group = find("groups", "_id", call.param("card_id"));
        if (group == null) group = find("groups", "alt_id", call.param("card_id"));
        if (group == null) {
            call.fail(404, "Group not found");
            return;
        }
        JsonObject mine = favoriteOf(myId, string(group, "_id"));
        if (mine != null) {
            call.ok(mine);
            return;
        }
        long id = 0;
        for (JsonObject favorite : each("favorites")) id = Math.max(id, favorite.get("id").getAsLong());
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", id + 1);
        favorite.addProperty("user", myId);
        favorite.addProperty("user_uuid", myId);
        favorite.addProperty("type", group.has("alt_id") ? "feed" : "forum");
        if (group.has("alt_id")) favorite.addProperty("feed_id", string(group, "alt_id"));
        favorite.addProperty("group_uuid", string(group, "_id"));
        favorite.addProperty("title", string(group, "name"));
        JsonArray forumGroups = group.has("forum_groups") ? group.getAsJsonArray("forum_groups") : new JsonArray();
        if (forumGroups.size() > 0) favorite.addProperty("forum_group_name", string(forumGroups.get(0).getAsJsonObject(), "title"));
        favorite.addProperty("created_date", stamp(System.currentTimeMillis()));
        data.getAsJsonArray("favorites").add(favorite);
        call.ok(favorite);
    }

    /** The user's favourite of the group, or null. */
    JsonObject favoriteOf(String userId, String groupId) {
        for (JsonObject favorite : each("favorites")) {
            if (string(favorite, "user").equals(userId) && string(favorite, "group_uuid").equals(groupId)) return favorite;
        }
        return null;
    }

    /** A collection of the part's data as the calls left it (for a test to check what the app stored). */
    public JsonArray items(String collection) {
        each(collection);
        return data.getAsJsonArray(collection);
    }

    // ======================= groups and messages ===========================================

    private void putGroup(Call call, String myId) throws IOException {
        String altId = call.param("alt_id");
        // a card's group: made once for the card; a discussion card is its group
        JsonObject group = altId.isEmpty() ? null : find("groups", "alt_id", altId);
        if (group == null && !altId.isEmpty()) group = find("groups", "_id", altId);
        if (group == null) {
            String name = call.param("name").trim();
            if (name.isEmpty()) {
                call.fail(422, "A group needs a name");
                return;
            }
            group = created(myId);
            group.addProperty("name", name);
            group.addProperty("actual_name", name);
            for (String key : new String[]{"alt_id", "type", "image_width", "image_height"}) {
                if (!call.param(key).isEmpty()) group.addProperty(key, call.param(key));
            }
            JsonArray forumGroups = new JsonArray();
            for (String id : call.param("forum_group_ids").replaceAll("[\\[\\]\\s]", "").split(",")) {
                JsonObject forumGroup = find("forum_groups", "id", id);
                for (JsonElement clientGroup : server.handler(AccountHandler.class).data.getAsJsonArray("forum_groups")) {
                    // the client's forum groups (the account part's), which the app sends by their cms_id
                    if (string(clientGroup.getAsJsonObject(), "cms_id").equals(id)) forumGroup = clientGroup.getAsJsonObject();
                }
                if (forumGroup != null) forumGroups.add(forumGroup);
            }
            group.add("forum_groups", forumGroups);
            data.getAsJsonArray("groups").add(group);
        }
        call.ok(expanded(group));
    }

    private void postMessage(Call call, String myId, String groupId, String parent) throws IOException {
        JsonObject group = find("groups", "_id", groupId);
        if (group == null) {
            call.fail(404, "Group not found");
        } else if (group.has("blocked_users") && group.getAsJsonArray("blocked_users").contains(new com.google.gson.JsonPrimitive(myId))) {
            call.fail(403, "You are blocked in this discussion");
        } else if (call.param("text").trim().isEmpty() && call.param("photo_url").isEmpty()) {
            call.fail(422, "A message needs a text or a photo");
        } else {
            JsonObject message = created(myId);
            message.addProperty("group", groupId);
            message.addProperty("text", call.param("text"));
            message.addProperty("photo_url", call.param("photo_url"));
            message.addProperty("parent", parent);
            if (!call.param("to").isEmpty()) message.addProperty("to", call.param("to"));
            data.getAsJsonArray("messages").add(message);
            group.addProperty("_last_message_date", string(message, "_create_date"));
            call.ok(expanded(message, myId));
        }
    }

    /**
     * PUT v0/groups/update_image_status {group_id, has_image, has_video}: the post has the media that the app uploads
     * for it once it is made, under its id (<id>.jpg, a video's frame for a video, and <id>.mp4); a post is its author's.
     */
    private void mediaStatus(Call call, String myId) throws IOException {
        JsonObject group = find("groups", "_id", call.param("group_id"));
        if (group == null) {
            call.fail(404, "Group not found");
            return;
        } else if (!string(group, "created_by").equals(myId)) {
            call.fail(403, "Not your post");
            return;
        }
        String id = string(group, "_id");
        for (String[] kind : new String[][]{{"has_image", "has_photo", id + ".jpg", "photo_url"}, {"has_video", "has_video", id + ".mp4", "video_url"}}) {
            boolean has = call.param(kind[0]).equals("true");
            group.addProperty(kind[1], has);
            if (has) group.addProperty(kind[3], "http://" + call.header("Host") + "/media/" + kind[2]);
            else group.remove(kind[3]);
        }
        call.ok(expanded(group));
    }

    /**
     * GET v1/groups/search?q&pid: the groups whose name holds the query, page pid (from 1; the app counts the pages
     * and stops at an empty one, as the answer names no page of its own).
     */
    private void searchGroups(Call call) throws IOException {
        String query = call.param("q").toLowerCase(Locale.ROOT).replace("#", "");
        JsonArray found = new JsonArray();
        for (JsonObject group : each("groups")) {
            if (string(group, "name").toLowerCase(Locale.ROOT).replace("#", "").contains(query)) found.add(expanded(group));
        }
        int page = call.param("pid").isEmpty() ? 1 : Integer.parseInt(call.param("pid"));
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++) answer.add(found.get(i));
        JsonObject groups = new JsonObject();
        groups.add("groups", answer);
        call.ok(groups);
    }

    /** A feed card's discussion (the group of its alt_id), made on its first ask, as every card has one; null for no such card. */
    private JsonObject cardGroup(String cardId, String myId) {
        JsonObject group = server.handler(HomeFeedHandler.class).discussion("alt_id", cardId);
        JsonObject card = server.handler(HomeFeedHandler.class).card(cardId);
        if (group != null || card == null) return group;
        group = created(myId);
        group.remove("created_by"); // the community's, not the asker's
        group.addProperty("name", string(card.getAsJsonObject("content"), "title"));
        group.addProperty("alt_id", cardId);
        group.addProperty("type", string(card, "type"));
        group.add("forum_groups", new JsonArray());
        data.getAsJsonArray("groups").add(group);
        return group;
    }

    /** The forum's discussions as feed cards (type discussion), newest first: the card's id is its group's. */
    synchronized JsonArray discussionCards() {
        JsonArray cards = new JsonArray();
        for (JsonObject group : each("groups")) {
            if (group.has("alt_id")) continue;
            JsonObject card = new JsonObject();
            card.addProperty("_id", string(group, "_id"));
            card.addProperty("type", "discussion");
            card.addProperty("created_at", string(group, "_create_date"));
            JsonObject content = new JsonObject();
            content.addProperty("title", string(group, "name"));
            content.addProperty("caption", "");
            content.add("created_by", person(string(group, "created_by")));
            card.add("content", content);
            card.add("forum_groups", group.get("forum_groups"));
            cards.add(card);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = cards.size() - 1; i >= 0; i--) newestFirst.add(cards.get(i));
        return newestFirst;
    }

    private boolean wrote(String userId, String groupId) {
        for (JsonObject message : each("messages")) {
            if (string(message, "group").equals(groupId) && string(message, "created_by").equals(userId)) return true;
        }
        return false;
    }

    // ======================= direct messages ===============================================

    /** The user's conversations: the latest message with each other user. */
    private void conversations(Call call, String myId) throws IOException {
        Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
        for (JsonObject message : each("directmessages")) {
            String other = string(message, "created_by").equals(myId) ? string(message, "recipient")
                    : string(message, "recipient").equals(myId) ? string(message, "created_by") : null;
            if (other != null) latest.put(other, message);
        }
        JsonArray answer = new JsonArray();
        latest.values().forEach(message -> answer.add(expandedDirect(message)));
        call.ok(answer);
    }

    private static boolean between(JsonObject message, String one, String other) {
        return (string(message, "created_by").equals(one) && string(message, "recipient").equals(other))
                || (string(message, "created_by").equals(other) && string(message, "recipient").equals(one));
    }

    private JsonObject unread(String myId) {
        int messages = 0;
        for (JsonObject message : each("directmessages")) {
            if (string(message, "recipient").equals(myId) && !message.get("is_recipient_read").getAsBoolean()) messages++;
        }
        int interactions = 0;
        for (JsonObject interaction : each("interactions")) {
            if (string(interaction, "user").equals(myId) && interaction.get("is_unread").getAsBoolean()) interactions++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("unread_directmessages_count", messages);
        answer.addProperty("unread_interactions_count", interactions);
        return answer;
    }

    // ======================= media (S3) ====================================================

    /** GET app/s3/signature?key&acl&content_type: the URL to PUT the file to, a JSON string. The app sends its community, not its user. */
    private void signature(Call call) throws IOException {
        if (call.header("X-Afty-Community") == null) {
            call.fail(401, "No community");
        } else if (call.param("key").isEmpty() || call.param("content_type").isEmpty()) {
            call.fail(422, "key and content_type are required");
        } else {
            call.ok(new com.google.gson.JsonPrimitive("http://" + call.header("Host") + "/media/" + call.param("key")));
        }
    }

    /** PUT /media/<key> stores the upload, GET /media/<key> serves it back (other media are other parts'). */
    private boolean media(Call call) throws IOException {
        String key = call.path.substring("/media/".length());
        if (call.method.equals("PUT")) {
            try (InputStream in = call.exchange.getRequestBody()) {
                media.put(key, new Object[]{String.valueOf(call.header("Content-Type")), in.readAllBytes()});
            }
            call.exchange.sendResponseHeaders(200, -1);
        } else if (call.method.equals("GET") && media.containsKey(key)) {
            byte[] bytes = (byte[]) media.get(key)[1];
            call.exchange.getResponseHeaders().set("Content-Type", (String) media.get(key)[0]);
            call.exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = call.exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            return false;
        }
        return true;
    }

    // ======================= photo galleries ===============================================

    /** The photos of a gallery, a page at a time. */
    private static final int GALLERY_PAGE_SIZE = 3;

    /** The photos that the galleries and photo cards show (photo_files: key, width, height, colour), as JPEGs under /media/. */
    private void drawPhotos() {
        if (!data.has("photo_files")) return;
        for (Map.Entry<String, JsonElement> file : data.getAsJsonObject("photo_files").entrySet()) {
            JsonArray spec = file.getValue().getAsJsonArray();
            int width = spec.get(0).getAsInt(), height = spec.get(1).getAsInt();
            java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[width * height];
            java.util.Arrays.fill(pixels, Integer.decode(spec.get(2).getAsString().replace("#", "0x")));
            photo.setRGB(0, 0, width, height, pixels, 0, width);
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(photo, "jpg", jpeg);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            media.put(file.getKey(), new Object[]{"image/jpeg", jpeg.toByteArray()});
        }
    }

    /** GET v3/client/photo_galleries/<id>?page (the client's OAuth token): the gallery and a page of its photos, with the next page's link. */
    private void gallery(Call call) throws IOException {
        JsonObject gallery = data.getAsJsonObject("photo_galleries").getAsJsonObject(call.group(1));
        if (call.client() == null) {
            call.fail(401, "Invalid OAuth token");
            return;
        } else if (gallery == null) {
            call.fail(404, "Gallery not found");
            return;
        }
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray photos = gallery.getAsJsonArray("gallery_images");
        JsonObject answer = gallery.deepCopy();
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * GALLERY_PAGE_SIZE; i >= 0 && i < Math.min(photos.size(), page * GALLERY_PAGE_SIZE); i++) shown.add(photos.get(i));
        answer.add("gallery_images", shown);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("next", page * GALLERY_PAGE_SIZE < photos.size() ? call.path + "?page=" + (page + 1) : null); // a link, as the app reads it
        pagination.addProperty("prev", page > 1 ? call.path + "?page=" + (page - 1) : null);
        answer.add("pagination", pagination);
        call.ok(answer);
    }

    /**
     * POST v1/groups/alt {alt_ids}: the discussions of those cards or photos (the groups of that alt_id), with their
     * messages, likes (the votes the card likes keep) and favourite as the caller sees them.
     */
    private void altGroups(Call call, String myId) throws IOException {
        JsonElement ids = call.body().get("alt_ids");
        java.util.List<String> altIds = java.util.Arrays.asList((ids == null ? "" : ids.isJsonArray() ? ids.toString() : ids.getAsString())
                .replaceAll("[\\[\\]\"\\s]", "").split(","));
        altIds.forEach(altId -> cardGroup(altId, myId)); // a card's asked before it is opened (after its purchase)
        JsonArray found = new JsonArray();
        for (JsonObject group : each("groups")) {
            if (!group.has("alt_id") || !altIds.contains(string(group, "alt_id"))) continue;
            int messages = 0;
            for (JsonObject message : each("messages")) {
                if (string(message, "group").equals(string(group, "_id")) && string(message, "parent").isEmpty() && !message.has("removed")) messages++;
            }
            JsonArray votes = group.has("votes") ? group.getAsJsonArray("votes") : new JsonArray();
            boolean liked = false;
            for (JsonElement vote : votes) liked |= string(vote.getAsJsonObject(), "user").equals(myId);
            boolean favorite = favoriteOf(myId, string(group, "_id")) != null;
            JsonObject alt = new JsonObject();
            for (String key : new String[]{"_id", "name", "alt_id"}) alt.addProperty(key, string(group, key));
            alt.addProperty("messages_count", messages);
            alt.addProperty("likes_count", votes.size());
            alt.addProperty("has_liked", liked ? 1 : 0);
            alt.addProperty("is_favorite", favorite);
            found.add(alt);
        }
        call.ok(found);
    }

    // ======================= data ==========================================================

    private Iterable<JsonObject> each(String collection) {
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        if (!data.has(collection)) data.add(collection, new JsonArray());
        data.getAsJsonArray(collection).forEach(item -> items.add(item.getAsJsonObject()));
        return items;
    }

    private JsonObject find(String collection, String key, String value) {
        for (JsonObject item : each(collection)) {
            if (string(item, key).equals(value)) return item;
        }
        return null;
    }

    /** A new item by the user, with an id and the time. */
    private static JsonObject created(String userId) {
        JsonObject item = new JsonObject();
        item.addProperty("_id", UUID.randomUUID().toString().replace("-", ""));
        item.addProperty("created_by", userId);
        item.addProperty("_create_date", stamp(System.currentTimeMillis()));
        return item;
    }

    /** A signed-in user or one of the part's people, as the app shows an author: id, names, avatar, level, VIP or not, verified or not. */
    private JsonObject person(String id) {
        JsonObject user = server.user(id);
        if (user == null) user = find("people", "_id", id);
        if (user == null) return null;
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"_id", "username", "first_name", "last_name", "avatar_thumb", "level", "is_obvomex_vip", "verified", "is_validated", "tagged"}) {
            if (user.has(key)) summary.add(key, user.get(key));
        }
        return summary;
    }

    /** A copy with its author as a user object. */
    private JsonObject expanded(JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (item.has("created_by")) copy.add("created_by", person(string(item, "created_by")));
        return copy;
    }

    private JsonObject expanded(JsonObject message, String myId) {
        JsonObject copy = expanded(message);
        JsonObject group = find("groups", "_id", string(message, "group"));
        if (group != null) {
            JsonObject inner = new JsonObject();
            inner.addProperty("_id", string(group, "_id"));
            inner.addProperty("name", string(group, "name"));
            copy.add("group", inner);
        }
        for (String vote : new String[]{"like", "dislike"}) {
            JsonArray by = message.has(vote + "d_by") ? message.getAsJsonArray(vote + "d_by") : new JsonArray();
            copy.addProperty(vote + "s_count", by.size());
            copy.addProperty(vote + "d_by_current_user", by.contains(new com.google.gson.JsonPrimitive(myId)));
            copy.remove(vote + "d_by");
        }
        int replies = 0;
        for (JsonObject other : each("messages")) {
            if (string(other, "parent").equals(string(message, "_id")) && !other.has("removed")) replies++;
        }
        copy.addProperty("total_reply_messages", replies);
        copy.addProperty("actual_text", string(message, "text")); // the text as written, which an edit starts from
        return copy;
    }

    private JsonObject expandedDirect(JsonObject message) {
        JsonObject copy = expanded(message);
        copy.add("recipient", person(string(message, "recipient")));
        return copy;
    }

    /** Page n (from 1) of PAGE_SIZE items. */
    private static JsonArray page(JsonArray items, String page) {
        int n = page.isEmpty() ? 1 : Integer.parseInt(page);
        JsonArray answer = new JsonArray();
        for (int i = (n - 1) * PAGE_SIZE; i < Math.min(items.size(), n * PAGE_SIZE); i++) {
            answer.add(items.get(i));
        }
        return answer;
    }

    private static String stamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A date field in ms; a seeded date may be relative: "+90m", "-2d" from now. */
    private static long date(JsonObject item, String key) {
        String value = string(item, key);
        if (value.matches("[+-]\\d+[mhd]")) {
            long unit = value.endsWith("m") ? 60_000L : value.endsWith("h") ? 3_600_000L : 86_400_000L;
            long millis = System.currentTimeMillis() + Long.parseLong(value.substring(0, value.length() - 1).replace("+", "")) * unit;
            item.addProperty(key, stamp(millis));
            return millis;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(value).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String string(JsonObject object, String key) {
        return ObvoMexServerStandIn.string(object, key);
    }

    // ======================= self-publishing ===============================================

    /**
     * The self-publish calls: who may publish (GET API v0/users/<id>/get_verified_details, the data's "publishers"),
     * the subscription levels and single purchases a post can be locked to (GET v4/clients/<id>/subscription_levels),
     * and a post (PUT v3/clients/<id>/update_self_publish_feed): a new card on top of the main feed, kept in
     * "self_published" with what the app sent, and answered as {"card": card}; a live video's card says what it streams through. Also the client's overlays (GET
     * v3/client/overlays, or v4/clients/<community>/overlays) and their use (POST v3/client/overlays/<id>/update_use_count).
     */
    private boolean publishing(Call call) throws IOException {
        if (call.host == Call.Host.API && call.is("GET", "/v0/users/([0-9a-f]+)/get_verified_details")) {
            if (call.user() == null) {
                call.fail(401, "Invalid access token");
                return true;
            }
            JsonObject rights = data.getAsJsonObject("publishers").getAsJsonObject(call.group(1));
            JsonObject answer = new JsonObject();
            answer.add("user", rights == null ? new JsonObject() : rights);
            call.ok(answer);
            return true;
        }
        if (call.host == Call.Host.OBVOMEX && (call.is("GET", "/v3/client/overlays") || call.is("GET", "/v4/clients/\\d+/overlays"))) {
            JsonObject answer = new JsonObject();
            answer.add("overlays", data.get("overlays"));
            if (call.client() == null) call.fail(401, "Invalid access token");
            else call.ok(answer);
            return true;
        }
        if (call.host == Call.Host.OBVOMEX && call.is("POST", "/v3/client/overlays/(\\d+)/update_use_count")) {
            JsonObject overlay = find("overlays", "_id", call.group(1));
            if (call.client() == null) {
                call.fail(401, "Invalid access token");
            } else if (overlay == null) {
                call.fail(404, "Overlay not found");
            } else {
                overlay.addProperty("use_count", overlay.get("use_count").getAsInt() + 1);
                call.ok(new JsonObject());
            }
            return true;
        }
        if (call.host != Call.Host.OBVOMEX || !(call.is("GET", "/v4/clients/(\\d+)/subscription_levels")
                || call.is("PUT", "/v3/clients/(\\d+)/update_self_publish_feed"))) {
            return false;
        }
        if (call.client() == null || call.client() != Long.parseLong(call.group(1))) {
            call.fail(401, "Invalid access token");
        } else if (call.method.equals("GET")) {
            JsonObject answer = new JsonObject();
            answer.add("subscription_levels", data.get("subscription_levels"));
            answer.add("single_purchases", data.get("single_purchases"));
            call.ok(answer);
        } else if (call.param("title").trim().isEmpty() && !call.param("card_type").startsWith("live_")) {
            call.fail(422, "A post needs a title");
        } else {
            JsonObject post = call.body().deepCopy();
            data.getAsJsonArray("self_published").add(post);
            JsonObject card = new JsonObject();
            card.addProperty("_id", String.valueOf(9000 + data.getAsJsonArray("self_published").size()));
            String type = call.param("card_type"); // the feed's type of a photo or an audio card (NewsFeedItem.ITEM_TYPE_PHOTO, ITEM_TYPE_AUDIO_TRACK)
            card.addProperty("type", type.equals("image") ? "photo" : type.equals("audio") ? "audiotrack" : type);
            card.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).format(new Date()));
            JsonObject content = new JsonObject();
            content.addProperty("_id", Long.parseLong(string(card, "_id")));
            content.addProperty("title", call.param("card_type").startsWith("live_") && call.param("title").isEmpty() ? "Live chat" : call.param("title"));
            content.addProperty("caption", call.param("description"));
            content.addProperty("url", call.param("media_url"));
            if (type.equals("audio")) { // a track's name and audio, as the feed's audio cards have them
                content.addProperty("name", call.param("title"));
                content.addProperty("remote_audio_url", call.param("media_url"));
            }
            content.addProperty("self_published", true);
            content.addProperty("status", true);
            if (call.param("card_type").equals("live_video_chat")) { // through YouTube when the app sends its watch address, else the admin's choice
                content.addProperty("live_through", call.param("youtube_url").isEmpty()
                        ? string(server.client(call.client()).getAsJsonObject("self_publish_post_setting"), "stream_from") : "YouTube");
                content.addProperty("brightcove_asset_id", call.param("asset_id"));
            }
            JsonObject image = new JsonObject();
            for (String size : new String[]{"original_url", "medium_url", "large_url"}) image.addProperty(size, call.param("thumbnail_url"));
            JsonObject images = new JsonObject();
            images.add("listing_image", image);
            images.add("thumbnail", image);
            images.add("promo", image);
            content.add("images", images);
            card.add("content", content);
            post.addProperty("card", string(card, "_id"));
            server.handler(HomeFeedHandler.class).post(card);
            JsonObject answer = new JsonObject();
            answer.add("card", card);
            call.ok(answer);
        }
        return true;
    }
}
