/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): the account calls (sign-in through
 * Facebook, Apple and OpenID, email verification, profiles, passwords, people, groups). Its data: account.json. It also plays
 * the pages of Apple's and the OpenID provider's sign-in (/auth/authorize, /oauth/authorize), whose accounts it holds.
 */
package com.obvomex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.concurrent.ConcurrentHashMap;

public class AccountHandler extends StandInHandler {

    private static final int PAGE_SIZE = 10;
    /** The paths of this part's calls for a signed-in user. */
    private static final Pattern MINE = Pattern.compile("/v1/users/[0-9a-f]+(/swags|/following|/alphabetically_follow_count|/follower_members|/following_members)?"
            + "|/users/([0-9a-f]+/(follow|followers|swags)|search|alphabetically_community_users|community_users|need_password_update|update_password)|/v0/users/(update_email|vip_detail|resend_confirmation_token)"
            + "|/v0/forum_groups(/.*)?");
    /** Fields that an update never writes: who the user is, and what the request carries about the device. */
    private static final Set<String> UNCHANGED = new HashSet<>(Arrays.asList("_id", "access_token", "blocked", "guest_uuid",
            "device_id", "device_type", "notification_token", "validate_regfield", "time_zone", "timezone"));

    /** Authorization codes that a provider's page issued: the provider and its account. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** The Apple accounts that authorised the app: Apple names the user on the first authorisation only. */
    private final Set<String> appleAuthorised = ConcurrentHashMap.newKeySet();

    public AccountHandler(ObvoMexServerStandIn server) {
        super(server, "account.json");
        data.getAsJsonArray("people").forEach(fan -> server.addUser(fan.getAsJsonObject(), "summit-pass"));
    }

    @Override
    public boolean handle(Call call) throws IOException {
        JsonObject user = call.user();
        if (call.is("GET", "/auth/authorize") && call.host == Call.Host.API) {
            authorize(call, "apple");
        } else if (call.is("GET", "/oauth/authorize") && call.host == Call.Host.OBVOMEX) {
            authorize(call, "openid");
        } else if (call.is("GET", "/v3/client/feed/cards/([^/]+)") && call.host == Call.Host.OBVOMEX) {
            card(call, call.group(1));
        } else if (call.host != Call.Host.API) {
            return false;
        } else if (call.is("POST", "/users/login_by_provider")) {
            JsonObject provider = call.body().has("provider") ? call.body().getAsJsonObject("provider") : new JsonObject();
            signIn(call, "facebook", account("facebook", "access_token", ObvoMexServerStandIn.string(provider, "token_secret")));
        } else if (call.is("POST", "/v2/users/login_by_apple")) {
            signIn(call, "apple", redeem(call.param("auth_token"), "apple"));
        } else if (call.is("POST", "/users/login_by_openid")) {
            signIn(call, "openid", redeem(call.param("code"), "openid"));
        } else if (user == null && MINE.matcher(call.path).matches()) {
            call.fail(401, "Invalid access token");
        } else if (call.is("POST", "/v1/users/([0-9a-f]+)")) {
            update(call, user, call.group(1));
        } else if (call.is("POST", "/v0/users/update_email")) {
            String email = call.param("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || taken("email", email, user)) {
                call.fail(422, email + " can't be used");
            } else {
                user.addProperty("email", email);
                user.addProperty("account_confirmed", false);
                call.ok(view(user, user));
            }
        } else if (call.is("GET", "/v1/users/([0-9a-f]+)/swags")) {
            JsonObject owner = server.user(call.group(1));
            if (owner == null) {
                call.fail(404, "User not found");
            } else {
                JsonArray swags = swags(call.group(1));
                for (JsonElement swag : swags) { // the coin swag's quantity: the balance that update_swag changes
                    if (ObvoMexServerStandIn.string(swag.getAsJsonObject().getAsJsonObject("swag"), "type").equals("5")) swag.getAsJsonObject().add("quantity", owner.get("coin_balance"));
                }
                call.ok(swags);
            }
        } else if (call.is("PUT", "/users/([0-9a-f]+)/swags")) { // a swag the user takes (the coin swag: type 5, quantity 0)
            if (!ObvoMexServerStandIn.string(user, "_id").equals(call.group(1))) {
                call.fail(401, "Invalid access token");
            } else {
                JsonObject given = new JsonObject(), kind = new JsonObject(); // the swag's kind: as another user holds it, or its type alone
                kind.addProperty("type", call.param("type"));
                for (Map.Entry<String, JsonElement> held : data.getAsJsonObject("swags").entrySet()) {
                    for (JsonElement swag : held.getValue().getAsJsonArray()) {
                        if (ObvoMexServerStandIn.string(swag.getAsJsonObject().getAsJsonObject("swag"), "type").equals(call.param("type"))) kind = swag.getAsJsonObject().getAsJsonObject("swag");
                    }
                }
                given.addProperty("_id", server.newId(12));
                given.addProperty("quantity", call.param("quantity"));
                given.addProperty("awarded", true);
                given.add("swag", kind);
                swags(call.group(1)).add(given);
                call.ok(given);
            }
        } else if (call.is("PUT", "/users/([0-9a-f]+)/follow") || call.is("DELETE", "/users/([0-9a-f]+)/follow")) {
            JsonObject followed = server.user(call.group(1));
            if (followed == null || followed == user) {
                call.fail(followed == null ? 404 : 422, followed == null ? "User not found" : "You can't follow yourself");
            } else {
                JsonArray following = following(user);
                following.remove(followed.get("_id"));
                if (call.method.equals("PUT")) {
                    following.add(followed.get("_id"));
                }
                call.ok(view(followed, user));
            }
        } else if (call.is("GET", "/users/([0-9a-f]+)/followers") || call.is("GET", "/v1/users/([0-9a-f]+)/(following)")) {
            JsonObject owner = server.user(call.group(1));
            if (owner == null) {
                call.fail(404, "User not found");
            } else {
                boolean followers = call.path.endsWith("/followers");
                List<JsonObject> people = new ArrayList<>();
                for (JsonObject other : server.users()) {
                    if (followers ? following(other).contains(owner.get("_id")) : following(owner).contains(other.get("_id"))) {
                        people.add(other);
                    }
                }
                JsonObject page = page(call, people, user);
                page.addProperty("following_count", following(owner).size());
                call.ok(page);
            }
        } else if (call.is("GET", "/users/search")) {
            String q = call.param("q").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject other : people()) {
                if ((ObvoMexServerStandIn.string(other, "username") + " " + ObvoMexServerStandIn.string(other, "first_name") + " "
                        + ObvoMexServerStandIn.string(other, "last_name")).toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(other);
                }
            }
            call.ok(page(call, found, user));
        } else if (call.is("GET", "/users/alphabetically_community_users") || call.is("GET", "/v1/users/([0-9a-f]+)/alphabetically_follow_count")) {
            TreeSet<String> letters = new TreeSet<>();
            for (JsonObject other : call.path.startsWith("/users/") ? people() : related(call, call.param("type").equalsIgnoreCase("Following"))) {
                letters.add(ObvoMexServerStandIn.string(other, "username").substring(0, 1).toUpperCase(Locale.ROOT));
            }
            JsonObject answer = new JsonObject();
            JsonArray alphabets = new JsonArray();
            letters.forEach(alphabets::add);
            answer.add("alphabets", alphabets);
            call.ok(answer);
        } else if (call.is("GET", "/users/community_users") || call.is("GET", "/v1/users/([0-9a-f]+)/(follower|following)_members")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject other : call.path.startsWith("/users/") ? people() : related(call, call.group(2).equals("following"))) {
                if (ObvoMexServerStandIn.string(other, "username").toUpperCase(Locale.ROOT).startsWith(call.param("q").toUpperCase(Locale.ROOT))) {
                    found.add(other);
                }
            }
            call.ok(page(call, found, user));
        } else if (call.is("GET", "/users/need_password_update")) { // a user's password is strong unless the data says not
            JsonObject answer = new JsonObject();
            answer.addProperty("strong_password", !ObvoMexServerStandIn.string(user, "strong_password").equals("false"));
            call.ok(answer);
        } else if (call.is("PUT", "/users/update_password")) {
            if (!server.isPassword(ObvoMexServerStandIn.string(user, "_id"), call.param("old_password"))) {
                call.send(422, JsonParser.parseString("{\"errors\": {\"current_password\": [\"is invalid\"]}}"));
            } else {
                server.setPassword(ObvoMexServerStandIn.string(user, "_id"), call.param("password"));
                user.addProperty("strong_password", true);
                call.ok(view(user, user));
            }
        } else if (call.is("GET", "/v0/users/vip_detail")) {
            call.ok(vipDetail(user));
        } else if (call.is("GET", "/v0/forum_groups")) {
            JsonObject answer = new JsonObject();
            JsonArray groups = new JsonArray();
            data.getAsJsonArray("forum_groups").forEach(group -> groups.add(group(group.getAsJsonObject(), user)));
            answer.add("forum_groups", groups);
            call.ok(answer);
        } else if (call.is("GET", "/v0/forum_groups/(\\d+)(/members)?")) {
            JsonObject group = forumGroup(call.group(1));
            if (group == null) {
                call.fail(404, "Group not found");
            } else if (call.group(2) == null) {
                call.ok(group(group, user));
            } else {
                List<JsonObject> members = new ArrayList<>();
                group.getAsJsonArray("members").forEach(id -> members.add(server.user(id.getAsString())));
                call.ok(page(call, members, user));
            }
        } else if (call.is("POST", "/v0/forum_groups/(join_group|left_group|join_groups)")) {
            JsonElement ids = call.body().has("forum_group_ids") ? call.body().get("forum_group_ids") : call.body().get("forum_group_id");
            JsonArray asked = ids == null ? new JsonArray() : ids.isJsonArray() ? ids.getAsJsonArray() : JsonParser.parseString("[" + ids.getAsString() + "]").getAsJsonArray();
            JsonObject answer = new JsonObject();
            for (JsonElement id : asked) {
                JsonObject group = forumGroup(id.getAsString());
                if (group == null) {
                    call.fail(404, "Group not found");
                    return true;
                }
                group.getAsJsonArray("members").remove(user.get("_id"));
                group.getAsJsonArray("requests").remove(user.get("_id"));
                if (!call.group(1).equals("left_group")) {
                    boolean approval = group.get("locked").getAsBoolean();
                    group.getAsJsonArray(approval ? "requests" : "members").add(user.get("_id"));
                    answer.addProperty("status", approval ? "pending" : "approved");
                    answer.addProperty("message", approval ? "Your request to join " + ObvoMexServerStandIn.string(group, "title")
                            + " was sent: the group's admins will answer it." : "Welcome to " + ObvoMexServerStandIn.string(group, "title") + ".");
                }
            }
            call.ok(answer);
        } else if (call.is("GET", "/v0/users/resend_confirmation_token")) {
            if (user == null) {
                call.fail(401, "Invalid access token");
            } else if (user.has("account_confirmed") && user.get("account_confirmed").getAsBoolean()) {
                call.fail(422, "The email is already confirmed");
            } else {
                user.addProperty("confirmation_sent", user.has("confirmation_sent") ? user.get("confirmation_sent").getAsInt() + 1 : 1);
                call.ok(new JsonObject());
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * A card that a link names, for the client of a valid token: the main feed's, else any other that the stand-in
     * holds (the feeds' and buttons' cards, the forum's discussions, the media's tracks, albums, series, movies, ads).
     */
    private void card(Call call, String id) throws IOException {
        if (call.client() == null) {
            call.fail(401, "Invalid access token");
            return;
        }
        JsonArray held = new JsonArray();
        held.add(server.handler(HomeFeedHandler.class).data.getAsJsonArray("cards")); // first: a topic's photo shares its _id with the main feed's poll
        held.add(server.handler(HomeFeedHandler.class).data);
        held.add(server.handler(ChatPublishHandler.class).discussionCards());
        held.add(server.handler(MediaHandler.class).data);
        JsonObject card = cardIn(held, id);
        if (card == null) {
            call.fail(404, "Card not found");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("card", card);
        call.ok(answer);
    }

    /** The first card (an object with its _id, a type and a content) of that _id within the data, or null. */
    private static JsonObject cardIn(JsonElement data, String id) {
        List<JsonElement> inner = new ArrayList<>();
        if (data.isJsonObject()) {
            JsonObject object = data.getAsJsonObject();
            if (object.has("type") && object.get("content") instanceof JsonObject && ObvoMexServerStandIn.string(object, "_id").equals(id)) return object;
            object.entrySet().forEach(e -> inner.add(e.getValue()));
        } else if (data.isJsonArray()) {
            data.getAsJsonArray().forEach(inner::add);
        }
        for (JsonElement element : inner) {
            JsonObject card = cardIn(element, id);
            if (card != null) return card;
        }
        return null;
    }

    /**
     * The user's digital ID: VIP as the user is, the current subscription's plan and end date, the kinds of purchase
     * the user has made, the address that goods go to (the user's, else the data's) and from the data the codes.
     */
    private JsonObject vipDetail(JsonObject user) {
        String id = ObvoMexServerStandIn.string(user, "_id");
        JsonObject vip = data.getAsJsonObject("vip").has(id) ? data.getAsJsonObject("vip").getAsJsonObject(id).deepCopy() : new JsonObject();
        vip.addProperty("is_obvomex_vip", ObvoMexServerStandIn.string(user, "is_obvomex_vip").equals("true"));
        CommerceHandler commerce = server.handler(CommerceHandler.class);
        JsonObject current = commerce.currentSubscription(id);
        if (current != null) {
            vip.add("package_name", current.get("package_name"));
            vip.addProperty("vip_expiration_date", ObvoMexServerStandIn.string(current, "end_date") + "T00:00:00");
        }
        JsonObject address = user.has("user_address") ? user.getAsJsonObject("user_address") : new JsonObject();
        if (!ObvoMexServerStandIn.string(address, "address").isEmpty()) {
            vip.addProperty("shipping_address", String.join(", ", ObvoMexServerStandIn.string(address, "address"),
                    ObvoMexServerStandIn.string(address, "city"), ObvoMexServerStandIn.string(address, "state")));
        }
        for (Map.Entry<String, JsonElement> kind : commerce.purchaseKinds(id).entrySet()) vip.add(kind.getKey(), kind.getValue());
        return vip;
    }

    // ======================= users, people and groups ======================================

    /**
     * The user as the caller sees it: its followers and following counts, whether the caller follows it, whether it
     * follows the caller (friend_status 0 neither, 1 the caller follows it, 2 it follows the caller, 3 both, then
     * is_friend), its groups; to the user itself, the units in its cart (cart_count).
     */
    public JsonObject view(JsonObject user, JsonObject caller) {
        JsonObject view = user.deepCopy();
        int followers = 0;
        for (JsonObject other : server.users()) {
            followers += following(other).contains(user.get("_id")) ? 1 : 0;
        }
        view.addProperty("followers_count", followers);
        view.addProperty("following_count", following(user).size());
        view.addProperty("tf_coin_balance", user.has("coin_balance") ? user.get("coin_balance").getAsDouble() : 0); // the app's user holds its one coin balance here
        boolean follows = caller != null && following(caller).contains(user.get("_id"));
        boolean followed = caller != null && following(user).contains(caller.get("_id"));
        view.addProperty("is_following", follows);
        view.addProperty("friend_status", (follows ? 1 : 0) + (followed ? 2 : 0));
        view.addProperty("is_friend", follows && followed);
        JsonArray groups = new JsonArray();
        for (JsonElement group : data.getAsJsonArray("forum_groups")) {
            if (group.getAsJsonObject().getAsJsonArray("members").contains(user.get("_id"))) {
                groups.add(group(group.getAsJsonObject(), user));
            }
        }
        view.add("forum_groups", groups);
        if (user == caller) view.addProperty("cart_count", server.handler(CommerceHandler.class).cartCount(ObvoMexServerStandIn.string(user, "_id")));
        return view;
    }

    /** The swags that the user holds (kept in the data). */
    public JsonArray swags(String userId) {
        JsonObject swags = data.getAsJsonObject("swags");
        if (!swags.has(userId)) {
            swags.add(userId, new JsonArray());
        }
        return swags.getAsJsonArray(userId);
    }

    /** The ids that the user follows (kept in the data). */
    private JsonArray following(JsonObject user) {
        String id = ObvoMexServerStandIn.string(user, "_id");
        JsonObject follows = data.getAsJsonObject("follows");
        if (!follows.has(id)) {
            follows.add(id, new JsonArray());
        }
        return follows.getAsJsonArray(id);
    }

    /** The community's users, guests and blocked users aside, by username. */
    private List<JsonObject> people() {
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject other : server.users()) {
            if (!other.has("guest_uuid") && !(other.has("blocked") && other.get("blocked").getAsBoolean())) {
                people.add(other);
            }
        }
        people.sort(Comparator.comparing(other -> ObvoMexServerStandIn.string(other, "username").toLowerCase(Locale.ROOT)));
        return people;
    }

    /** The followers (or the followed) of the user of the call's path. */
    private List<JsonObject> related(Call call, boolean followed) {
        JsonObject owner = server.user(call.group(1));
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject other : people()) {
            if (owner != null && (followed ? following(owner).contains(other.get("_id")) : following(other).contains(owner.get("_id")))) {
                related.add(other);
            }
        }
        return related;
    }

    /** A page of users as the caller sees them: {users, pid, next}, PAGE_SIZE from the index that pid (or page, from 1) names; the app pages by next only where the answer has a pid. */
    private JsonObject page(Call call, List<JsonObject> users, JsonObject caller) throws IOException {
        int from = call.param("pid").matches("\\d+") ? Integer.parseInt(call.param("pid"))
                : call.param("page").matches("\\d+") ? (Integer.parseInt(call.param("page")) - 1) * PAGE_SIZE : 0;
        JsonObject page = new JsonObject();
        JsonArray shown = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(users.size(), from + PAGE_SIZE); i++) {
            shown.add(view(users.get(i), caller));
        }
        page.add("users", shown);
        page.addProperty("pid", String.valueOf(from));
        page.addProperty("next", from + PAGE_SIZE < users.size() ? String.valueOf(from + PAGE_SIZE) : "");
        return page;
    }

    private JsonObject forumGroup(String cmsId) {
        for (JsonElement group : data.getAsJsonArray("forum_groups")) {
            if (ObvoMexServerStandIn.string(group.getAsJsonObject(), "cms_id").equals(cmsId)) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    /** A group as the user sees it: membership_status 0 joined, 1 requested, 3 not joined; its members' count and avatars. */
    private JsonObject group(JsonObject group, JsonObject user) {
        JsonObject view = group.deepCopy();
        view.remove("members");
        view.remove("requests");
        JsonElement id = user == null ? null : user.get("_id");
        view.addProperty("membership_status", group.getAsJsonArray("members").contains(id) ? 0 : group.getAsJsonArray("requests").contains(id) ? 1 : 3);
        view.addProperty("total_members_count", group.getAsJsonArray("members").size());
        JsonArray images = new JsonArray();
        for (JsonElement member : group.getAsJsonArray("members")) {
            JsonObject other = server.user(member.getAsString());
            if (other != null && other.has("avatar_thumb")) {
                images.add(other.get("avatar_thumb"));
            }
        }
        view.add("profile_images", images);
        return view;
    }

    /** UpdateUser: the signed-in user's own fields; an email or username that another user has is refused (422). */
    private void update(Call call, JsonObject user, String id) throws IOException {
        if (!id.equals(ObvoMexServerStandIn.string(user, "_id"))) {
            call.fail(403, "You can only change your own profile");
            return;
        }
        JsonObject body = call.body();
        for (String unique : new String[]{"email", "username"}) {
            if (body.has(unique) && taken(unique, ObvoMexServerStandIn.string(body, unique), user)) {
                // the validation errors as the app reads them: {"<field>": {"name": "ValidatorError", "message": ...}}
                JsonObject error = new JsonObject();
                error.addProperty("name", "ValidatorError");
                error.addProperty("message", "Another user has this " + unique);
                JsonObject errors = new JsonObject();
                errors.add(unique, error);
                call.send(422, errors);
                return;
            }
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (field.getKey().equals("password")) {
                if (!field.getValue().getAsString().isEmpty()) {
                    server.setPassword(id, field.getValue().getAsString());
                }
            } else if (!UNCHANGED.contains(field.getKey())) {
                user.add(field.getKey(), field.getValue());
            }
        }
        call.ok(view(user, user));
    }

    private boolean taken(String key, String value, JsonObject user) {
        for (JsonObject other : server.users()) {
            if (other != user && ObvoMexServerStandIn.string(other, key).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    // ======================= sign-in through a provider ===================================

    /** The provider's page, its account signed in: back to the redirect URI with a new code, the state and an id token. */
    private void authorize(Call call, String provider) throws IOException {
        String redirect = call.param("redirect_uri");
        JsonObject account = data.getAsJsonObject("providers").getAsJsonArray(provider).get(0).getAsJsonObject();
        if (redirect.isEmpty() || call.param("client_id").isEmpty()) {
            call.fail(400, "client_id and redirect_uri are required");
            return;
        }
        String code = server.newId(16);
        codes.put(code, new String[]{provider, ObvoMexServerStandIn.string(account, "id")});
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + "&state=" + URLEncoder.encode(call.param("state"), StandardCharsets.UTF_8)
                + "&id_token=" + server.newId(24) + "&email=" + URLEncoder.encode(ObvoMexServerStandIn.string(account, "email"), StandardCharsets.UTF_8);
        if (provider.equals("apple") && appleAuthorised.add(ObvoMexServerStandIn.string(account, "id"))) {
            String[] name = name(account);
            location += "&first_name=" + URLEncoder.encode(name[0], StandardCharsets.UTF_8) + "&last_name=" + URLEncoder.encode(name[1], StandardCharsets.UTF_8);
        }
        call.exchange.getResponseHeaders().set("Location", location);
        call.exchange.sendResponseHeaders(302, -1);
        call.exchange.close();
    }

    /** The provider account's first name and last name (the rest of its name; "" when it has one word). */
    private static String[] name(JsonObject account) {
        String[] name = ObvoMexServerStandIn.string(account, "name").split(" ", 2);
        return new String[]{name[0], name.length > 1 ? name[1] : ""};
    }

    /** The account of a code that the provider's page issued, once; null for any other code. */
    private JsonObject redeem(String code, String provider) {
        String[] issued = codes.remove(code);
        return issued == null || !issued[0].equals(provider) ? null : account(provider, "id", issued[1]);
    }

    private JsonObject account(String provider, String key, String value) {
        for (JsonElement account : data.getAsJsonObject("providers").getAsJsonArray(provider)) {
            if (!value.isEmpty() && value.equals(ObvoMexServerStandIn.string(account.getAsJsonObject(), key))) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The user that the provider's account is linked to, or has the same email; a new user otherwise, named as the
     * provider names new users (Facebook: the account's id, which the app asks to replace; others: the email's name).
     */
    private void signIn(Call call, String provider, JsonObject account) throws IOException {
        if (account == null) {
            call.fail(401, "The " + provider + " sign-in could not be verified");
            return;
        }
        String id = ObvoMexServerStandIn.string(account, "id");
        String email = ObvoMexServerStandIn.string(account, "email");
        JsonObject found = null;
        for (JsonObject other : server.users()) {
            if (id.equals(ObvoMexServerStandIn.string(other, provider + "_user_id")) || email.equalsIgnoreCase(ObvoMexServerStandIn.string(other, "email"))) {
                found = other;
            }
        }
        if (found == null) {
            String[] name = name(account);
            found = new JsonObject();
            found.addProperty("email", email);
            found.addProperty("username", provider.equals("facebook") ? id : email.replaceFirst("@.*", ""));
            found.addProperty("first_name", name[0]);
            found.addProperty("last_name", name[1]);
            found.addProperty("community_id", String.valueOf(call.header("X-Afty-Community")));
            found.addProperty("account_confirmed", true);
            server.addUser(found, server.newId(16));
        }
        found.addProperty(provider + "_user_id", id);
        call.ok(server.withAccessToken(found));
    }
}
