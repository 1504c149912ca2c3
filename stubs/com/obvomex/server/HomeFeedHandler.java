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
    /** How many pages of the feeds (v3/client/feeds) the app has asked for. */
    public final java.util.concurrent.atomic.AtomicInteger feedPagesAsked = new java.util.concurrent.atomic.AtomicInteger();

    public HomeFeedHandler(ObvoMexServerStandIn server) {
        super(server, "home-feed.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (cardActions(call)) return true;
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
            answer.add("itinerary_events", server.handler(EventsSettingsHandler.class).itineraries().get("itinerary_future_events")); // those "view all" lists
        } else if (call.is("GET", "/v3/home_screens/products")) {
            answer.add("cards", cards(data.getAsJsonArray("products")));
        } else if (call.is("GET", "/v3/client/feed_filters")) {
            answer.add("feed_filters", data.get("feed_filters"));
        } else if (call.is("GET", "/v3/client/featured_feeds")) {
            answer = data.getAsJsonObject("featured_feeds").deepCopy();
        } else if (call.is("GET", "/v3/client/feeds")) {
            feedPagesAsked.incrementAndGet();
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
     * The cards of the asked types (card_types, comma separated) whose title or caption holds the search, as the user
     * (user_id) sees them; with favorites=true, only those marked favourite; with forum_group_ids (the forum's filter),
     * only those in one of them; with merchandise_category_ids (the product feed's filter), only the products of one of
     * those categories. A filter's types are named as the app names them ("Product"), the cards' in lower case.
     */
    private JsonArray feed(Call call, JsonArray items) throws IOException {
        List<String> types = call.param("card_types").isEmpty() ? null : Arrays.asList(call.param("card_types").toLowerCase(Locale.ROOT).replaceAll("[\\[\\]\" ]", "").split(","));
        String categories = call.param("merchandise_category_ids");
        List<String> forumGroups = call.param("forum_group_ids").isEmpty() ? null : Arrays.asList(call.param("forum_group_ids").split(","));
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
                    && (!favorites || ObvoMexServerStandIn.string(card.getAsJsonObject(), "is_favorite").equals("true"))
                    && inForumGroups(card.getAsJsonObject(), forumGroups)
                    && (categories.isEmpty() || server.handler(CommerceHandler.class).inCategories(ObvoMexServerStandIn.string(content, "_id"), categories))) {
                found.add(withDiscussion(card.getAsJsonObject(), server.user(call.param("user_id"))));
            }
        }
        return found;
    }

    /** Whether the card is in one of the forum groups asked (forum_group_ids), or none are asked (null). */
    private static boolean inForumGroups(JsonObject card, List<String> asked) {
        if (asked == null) return true;
        JsonElement groups = card.get("forum_groups");
        for (JsonElement group : groups != null && groups.isJsonArray() ? groups.getAsJsonArray() : new JsonArray()) {
            JsonObject forumGroup = group.getAsJsonObject();
            if (asked.contains(ObvoMexServerStandIn.string(forumGroup, forumGroup.has("_id") ? "_id" : "id"))) return true;
        }
        return false;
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

    /** A new card at the top of the main feed, as the community's editors post one. */
    public synchronized void post(JsonObject card) {
        JsonArray cards = new JsonArray();
        cards.add(card);
        cards.addAll(data.getAsJsonArray("cards"));
        data.add("cards", cards);
    }

    /** A card of the feed by its _id, or null. */
    public JsonObject card(String id) {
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

    // ======================= cards: likes, quizzes, challenges, polls, rewards, referrals ========================
    // A card's discussion is the forum part's group whose alt_id is the card's id; its likes are kept on it ("votes":
    // user and vote_scope). The data's card_discussions seed the groups of some cards, with others' likes. A user's
    // completed cards are kept on the user (user_attempts, user_attempts_count), as the app reads its user.

    private static final List<String> VOTE_SCOPES = Arrays.asList("like_scope", "heart", "smile", "surprise", "sad", "angry");

    /** Answers the card actions' calls: quizzes, challenge steps and their validation, poll votes, reward redemptions, likes, completions, invites, referrals. */
    private synchronized boolean cardActions(Call call) throws IOException {
        if (call.host == Call.Host.OBVOMEX && (call.is("POST", "/v3/client/redemptions") || call.is("POST", "/v3/client/polls/(\\d+)/vote"))) {
            if (call.client() == null) {
                call.send(401, error());
            } else if (call.path.endsWith("/vote")) {
                vote(call);
            } else {
                redeem(call);
            }
            return true;
        }
        if (call.host == Call.Host.OBVOMEX) {
            JsonObject step = call.is("POST", "/v3/challenge_steps/(\\d+)/validate") ? challengeStep(call.group(1)) : null;
            JsonElement answer = call.is("GET", "/v3/client/quizzes/(\\d+)") ? data.getAsJsonObject("quizzes").get(call.group(1))
                    : call.is("GET", "/v3/challenges/(\\d+)/challenge_steps") ? data.getAsJsonObject("challenges").get(call.group(1))
                    : step;
            if (!call.is("GET", "/v3/client/quizzes/(\\d+)") && !call.is("GET", "/v3/challenges/(\\d+)/challenge_steps")
                    && !call.is("POST", "/v3/challenge_steps/(\\d+)/validate")) {
                return false;
            } else if (call.client() == null) {
                call.send(401, error());
            } else if (answer == null) {
                call.fail(404, "Not found");
            } else if (step == null) {
                JsonObject shown = answer.getAsJsonObject().deepCopy();
                if (shown.has("challenge_steps")) shown.getAsJsonArray("challenge_steps").forEach(each -> each.getAsJsonObject().remove("value"));
                call.ok(shown);
            } else if (validates(step, call.param("value"))) {
                call.ok(new JsonObject());
            } else {
                JsonObject wrong = new JsonObject();
                wrong.addProperty("message", "That is not this step's code.");
                call.send(422, wrong);
            }
            return true;
        }
        boolean likes = call.is("PUT", "/v1/groups/([0-9a-f-]+)/like") || call.is("DELETE", "/v1/groups/([0-9a-f-]+)/unlike") || call.is("GET", "/v2/groups/like_users");
        if (call.host != Call.Host.API || !(likes || call.is("POST", "/users/([0-9a-f]+)/feed_completion") || call.is("POST", "/account/invites") || call.is("POST", "/v0/users/referral"))) return false;
        JsonObject me = call.user();
        if (me == null) {
            call.fail(401, "Invalid access token");
        } else if (call.path.endsWith("/feed_completion")) {
            completed(call, me);
        } else if (call.path.equals("/account/invites")) {
            invite(call, me);
        } else if (call.path.equals("/v0/users/referral")) {
            referral(call, me);
        } else {
            like(call, me);
        }
        return true;
    }

    /** A step's code: the same text; a place: within 500 m of the step's "lat,lng". */
    private static boolean validates(JsonObject step, String value) {
        String expected = ObvoMexServerStandIn.string(step, "value");
        if (!ObvoMexServerStandIn.string(step, "type").equals("Geolocation")) return !value.isEmpty() && value.equalsIgnoreCase(expected);
        String[] at = value.split(","), place = expected.split(",");
        try {
            double dLat = Math.toRadians(Double.parseDouble(at[0]) - Double.parseDouble(place[0]));
            double dLng = Math.toRadians(Double.parseDouble(at[1]) - Double.parseDouble(place[1])) * Math.cos(Math.toRadians(Double.parseDouble(place[0])));
            return Math.sqrt(dLat * dLat + dLng * dLng) * 6_371_000 <= 500;
        } catch (RuntimeException notAPlace) {
            return false;
        }
    }

    private JsonObject challengeStep(String id) {
        for (java.util.Map.Entry<String, JsonElement> challenge : data.getAsJsonObject("challenges").entrySet()) {
            for (JsonElement step : challenge.getValue().getAsJsonObject().getAsJsonArray("challenge_steps")) {
                if (ObvoMexServerStandIn.string(step.getAsJsonObject(), "_id").equals(id)) return step.getAsJsonObject();
            }
        }
        return null;
    }

    /** The poll or reward card whose content has that id, or null. */
    private JsonObject cardOfContent(String type, String contentId) {
        for (JsonElement card : data.getAsJsonArray("cards")) {
            if (ObvoMexServerStandIn.string(card.getAsJsonObject(), "type").equals(type)
                    && ObvoMexServerStandIn.string(card.getAsJsonObject().getAsJsonObject("content"), "_id").equals(contentId)) return card.getAsJsonObject();
        }
        return null;
    }

    /**
     * POST v3/client/polls/<content id>/vote {option_id, user_id}: the user's vote moves to that option (its "votes"); the answer is each option's share of the votes.
     * A first vote earns the poll's total_points, as coins and score, and the user's coin interaction (a changed vote earns nothing).
     */
    private void vote(Call call) throws IOException {
        JsonObject poll = cardOfContent("poll", call.group(1));
        JsonObject user = server.user(call.param("user_id"));
        JsonObject chosen = null;
        for (JsonElement option : poll == null ? new JsonArray() : poll.getAsJsonObject("content").getAsJsonArray("options")) {
            if (ObvoMexServerStandIn.string(option.getAsJsonObject(), "_id").equals(call.param("option_id"))) chosen = option.getAsJsonObject();
        }
        if (chosen == null || user == null) {
            call.fail(404, poll == null ? "No such poll" : chosen == null ? "No such option" : "No such user");
            return;
        }
        int total = 0;
        boolean first = true;
        for (JsonElement option : poll.getAsJsonObject("content").getAsJsonArray("options")) {
            if (option.getAsJsonObject().getAsJsonArray("votes").remove(user.get("_id"))) first = false;
            if (option == chosen) chosen.getAsJsonArray("votes").add(user.get("_id"));
            total += option.getAsJsonObject().getAsJsonArray("votes").size();
        }
        double points = poll.getAsJsonObject("content").has("total_points") ? poll.getAsJsonObject("content").get("total_points").getAsDouble() : 0;
        if (first && points > 0) {
            for (String field : new String[]{"coin_balance", "score"}) {
                user.addProperty(field, (user.has(field) ? user.get(field).getAsDouble() : 0) + points);
            }
            server.handler(CommerceHandler.class).coinEarned(user.get("_id").getAsString(), 12, points); // CoinInteractionTypePollVote
        }
        JsonArray shares = new JsonArray();
        for (JsonElement option : poll.getAsJsonObject("content").getAsJsonArray("options")) {
            JsonObject share = new JsonObject();
            share.add("_id", option.getAsJsonObject().get("_id"));
            share.addProperty("percentage", Math.round(100f * option.getAsJsonObject().getAsJsonArray("votes").size() / total));
            shares.add(share);
        }
        JsonObject answer = new JsonObject();
        answer.add("options_percentage", shares);
        call.ok(answer);
    }

    /** POST v3/client/redemptions {user_id, card_id}: the reward's point_cost comes off the user's coin_balance, one of its quantity_available goes, and the user joins its redeemed_by (422 without the coins or a reward left). */
    private void redeem(Call call) throws IOException {
        JsonObject reward = card(call.param("card_id"));
        JsonObject user = server.user(call.param("user_id"));
        if (reward == null || !ObvoMexServerStandIn.string(reward, "type").equals("reward") || user == null) {
            call.fail(404, user == null ? "No such user" : "No such reward");
            return;
        }
        JsonObject content = reward.getAsJsonObject("content");
        double balance = user.has("coin_balance") ? user.get("coin_balance").getAsDouble() : 0;
        if (balance < content.get("point_cost").getAsDouble()) {
            call.fail(422, "Not enough coins");
        } else if (content.get("quantity_available").getAsInt() < 1) {
            call.fail(422, "None left");
        } else {
            user.addProperty("coin_balance", balance - content.get("point_cost").getAsDouble());
            content.addProperty("quantity_available", content.get("quantity_available").getAsInt() - 1);
            content.getAsJsonArray("redeemed_by").add(user.get("_id"));
            call.ok(new JsonObject());
        }
    }

    /** POST users/<id>/feed_completion {card_id, card_type}: the card joins the user's attempts, counted (all, today). */
    private void completed(Call call, JsonObject me) throws IOException {
        String cardId = call.param("card_id");
        if (!call.group(1).equals(me.get("_id").getAsString())) {
            call.fail(403, "Not your account");
            return;
        } else if (cardId.isEmpty() || card(cardId) == null) {
            call.fail(422, "No such card");
            return;
        }
        if (!me.has("user_attempts")) me.add("user_attempts", new JsonArray());
        if (!me.has("user_attempts_count")) me.add("user_attempts_count", new JsonArray());
        if (!me.getAsJsonArray("user_attempts").contains(new com.google.gson.JsonPrimitive(cardId))) me.getAsJsonArray("user_attempts").add(cardId);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        JsonObject count = null;
        for (JsonElement each : me.getAsJsonArray("user_attempts_count")) {
            if (ObvoMexServerStandIn.string(each.getAsJsonObject(), "_id").equals(cardId)) count = each.getAsJsonObject();
        }
        if (count == null) {
            count = new JsonObject();
            count.addProperty("_id", cardId);
            count.addProperty("total_count", 0);
            me.getAsJsonArray("user_attempts_count").add(count);
        }
        count.addProperty("daily_count", today.equals(ObvoMexServerStandIn.string(count, "day")) ? count.get("daily_count").getAsInt() + 1 : 1);
        count.addProperty("day", today);
        count.addProperty("total_count", count.get("total_count").getAsInt() + 1);
        JsonObject answer = new JsonObject();
        answer.add("user_attempts", me.get("user_attempts"));
        answer.add("user_attempts_count", me.get("user_attempts_count"));
        call.ok(answer);
    }

    /** POST account/invites {emails: [{name, email}]}: each invitation is kept, from the user. */
    private void invite(Call call, JsonObject me) throws IOException {
        JsonElement emails = call.body().get("emails");
        if (emails != null && emails.isJsonPrimitive()) emails = com.google.gson.JsonParser.parseString(emails.getAsString());
        if (emails == null || !emails.isJsonArray() || emails.getAsJsonArray().size() == 0) {
            call.fail(422, "Choose at least one contact");
            return;
        }
        if (!data.has("invites")) data.add("invites", new JsonArray());
        for (JsonElement email : emails.getAsJsonArray()) {
            JsonObject invite = email.getAsJsonObject().deepCopy();
            invite.add("invited_by", me.get("_id"));
            data.getAsJsonArray("invites").add(invite);
        }
        call.ok(new JsonObject());
    }

    /** POST v0/users/referral {referer_name, points}: the user who referred this one, by username, kept on the user with the points, which both users gain as coins and score (as the app's ReferralProgramRedeemDialog.rewardPoint credits them). */
    private void referral(Call call, JsonObject me) throws IOException {
        String name = call.param("referer_name");
        JsonObject referer = null;
        for (JsonObject user : server.users()) {
            if (user != me && ObvoMexServerStandIn.string(user, "username").equalsIgnoreCase(name)) referer = user;
        }
        if (referer == null) {
            call.fail(404, "No user is named " + name);
            return;
        }
        me.add("referred_by", referer.get("_id"));
        me.addProperty("referral_points", Double.parseDouble(call.param("points")));
        for (JsonObject user : new JsonObject[]{me, referer}) {
            for (String field : new String[]{"coin_balance", "score"}) {
                user.addProperty(field, (user.has(field) ? user.get(field).getAsDouble() : 0) + me.get("referral_points").getAsDouble());
            }
        }
        call.ok(new JsonObject());
    }

    /** The invitations sent so far (name, email, invited_by). */
    public synchronized JsonArray invites() {
        return data.has("invites") ? data.getAsJsonArray("invites") : new JsonArray();
    }

    /** PUT v1/groups/<id>/like {like_type}, DELETE v1/groups/<id>/unlike, GET v2/groups/like_users. */
    private void like(Call call, JsonObject me) throws IOException {
        JsonObject group = discussion("_id", call.method.equals("GET") ? call.param("likeable_id") : call.group(1));
        if (group == null) {
            call.fail(404, "Group not found");
        } else if (call.method.equals("GET")) {
            likers(call, group, me);
        } else {
            String scope = call.param("like_type").isEmpty() ? "like_scope" : call.param("like_type");
            if (call.method.equals("PUT") && !VOTE_SCOPES.contains(scope)) {
                call.fail(422, "Unknown like type " + scope);
                return;
            }
            JsonArray votes = group.getAsJsonArray("votes");
            JsonObject mine = vote(group, me);
            if (mine != null) votes.remove(mine);
            if (call.method.equals("PUT")) {
                JsonObject vote = new JsonObject();
                vote.addProperty("user", me.get("_id").getAsString());
                vote.addProperty("vote_scope", scope);
                vote.addProperty("_create_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).format(new Date()));
                votes.add(vote);
            }
            call.ok(likeState(group, me));
        }
    }

    /** GET v2/groups/like_users?likeable_id&like_type (all or one scope)&page: who liked, a page at a time. */
    private void likers(Call call, JsonObject group, JsonObject me) throws IOException {
        JsonArray users = new JsonArray();
        for (JsonElement element : group.getAsJsonArray("votes")) {
            JsonObject vote = element.getAsJsonObject();
            JsonObject user = server.user(ObvoMexServerStandIn.string(vote, "user"));
            if (user == null || !(call.param("like_type").equals("all") || call.param("like_type").equals(ObvoMexServerStandIn.string(vote, "vote_scope")))) continue;
            JsonObject liker = new JsonObject();
            liker.add("_id", user.get("_id"));
            liker.add("username", user.get("username"));
            liker.add("user_name", user.get("username"));
            liker.addProperty("full_name", ObvoMexServerStandIn.string(user, "first_name") + " " + ObvoMexServerStandIn.string(user, "last_name"));
            liker.add("vote_scope", vote.get("vote_scope"));
            liker.addProperty("is_followed", server.handler(AccountHandler.class).view(user, me).get("is_following").getAsBoolean());
            liker.addProperty("is_my_profile", user.get("_id").equals(me.get("_id")));
            users.add(liker);
        }
        call.ok(page(users, "users", call));
    }

    /**
     * The card with its discussion's like state and favourite (the keys the app's card reads), if the card has a
     * discussion (a forum card is its group).
     */
    private synchronized JsonObject withDiscussion(JsonObject card, JsonObject me) {
        JsonObject group = discussion("alt_id", ObvoMexServerStandIn.string(card, "_id"));
        if (group == null) group = discussion("_id", ObvoMexServerStandIn.string(card, "_id"));
        if (group == null) return card;
        JsonObject state = likeState(group, me);
        JsonObject copy = card.deepCopy();
        copy.addProperty("aftyDiscussionId", ObvoMexServerStandIn.string(group, "_id"));
        copy.add("likes_count", state.get("likes_count"));
        copy.add("has_liked", state.get("has_liked"));
        copy.add("likeFrequency", state.get("like_frequency"));
        if (state.has("user_vote_scope")) copy.add("likeType", state.get("user_vote_scope"));
        copy.addProperty("is_favorite", me != null && server.handler(ChatPublishHandler.class).favoriteOf(me.get("_id").getAsString(), ObvoMexServerStandIn.string(group, "_id")) != null);
        return copy;
    }

    /** The group's likes as the app reads a group: count, per scope, whether (and how) the caller liked. */
    private static JsonObject likeState(JsonObject group, JsonObject me) {
        JsonObject frequency = new JsonObject();
        VOTE_SCOPES.forEach(scope -> frequency.addProperty(scope, 0));
        for (JsonElement vote : group.getAsJsonArray("votes")) {
            String scope = ObvoMexServerStandIn.string(vote.getAsJsonObject(), "vote_scope");
            frequency.addProperty(scope, frequency.get(scope).getAsInt() + 1);
        }
        JsonObject state = new JsonObject();
        state.addProperty("_id", ObvoMexServerStandIn.string(group, "_id"));
        state.addProperty("likes_count", group.getAsJsonArray("votes").size());
        state.add("like_frequency", frequency);
        JsonObject mine = me == null ? null : vote(group, me);
        state.addProperty("has_liked", mine == null ? 0 : 1);
        if (mine != null) state.add("user_vote_scope", mine.get("vote_scope"));
        return state;
    }

    private static JsonObject vote(JsonObject group, JsonObject user) {
        for (JsonElement vote : group.getAsJsonArray("votes")) {
            if (ObvoMexServerStandIn.string(vote.getAsJsonObject(), "user").equals(user.get("_id").getAsString())) return vote.getAsJsonObject();
        }
        return null;
    }

    /** A card discussion (a forum part's group with an alt_id) by that key, or any group by its own _id, its votes ready; seeded on first use. */
    JsonObject discussion(String key, String value) {
        JsonArray groups = server.handler(ChatPublishHandler.class).items("groups");
        JsonObject seeds = data.has("card_discussions") ? data.remove("card_discussions").getAsJsonObject() : new JsonObject();
        for (String cardId : seeds.keySet()) {
            JsonObject group = seeds.getAsJsonObject(cardId);
            group.addProperty("alt_id", cardId);
            group.addProperty("name", ObvoMexServerStandIn.string(card(cardId).getAsJsonObject("content"), "title"));
            group.addProperty("type", ObvoMexServerStandIn.string(card(cardId), "type"));
            group.add("forum_groups", new JsonArray());
            groups.add(group);
        }
        for (JsonElement element : groups) {
            JsonObject group = element.getAsJsonObject();
            if ((group.has("alt_id") || key.equals("_id")) && ObvoMexServerStandIn.string(group, key).equals(value)) {
                if (!group.has("votes")) group.add("votes", new JsonArray());
                return group;
            }
        }
        return null;
    }
}
