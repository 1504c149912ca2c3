/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): the account calls (sign-in through
 * Facebook, Apple and OpenID, email verification, profiles, people, groups). Its data: account.json. It also plays
 * the pages of Apple's and the OpenID provider's sign-in (/auth/authorize, /oauth/authorize), whose accounts it holds.
 */
package com.obvomex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountHandler extends StandInHandler {

    /** Authorization codes that a provider's page issued: the provider and its account. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();

    public AccountHandler(ObvoMexServerStandIn server) {
        super(server, "account.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        JsonObject user = call.user();
        if (call.is("GET", "/auth/authorize") && call.host == Call.Host.API) {
            authorize(call, "apple");
        } else if (call.is("GET", "/oauth/authorize") && call.host == Call.Host.OBVOMEX) {
            authorize(call, "openid");
        } else if (call.host != Call.Host.API) {
            return false;
        } else if (call.is("POST", "/users/login_by_provider")) {
            JsonObject provider = call.body().has("provider") ? call.body().getAsJsonObject("provider") : new JsonObject();
            signIn(call, "facebook", account("facebook", "access_token", ObvoMexServerStandIn.string(provider, "token_secret")));
        } else if (call.is("POST", "/v2/users/login_by_apple")) {
            signIn(call, "apple", redeem(call.param("auth_token"), "apple"));
        } else if (call.is("POST", "/users/login_by_openid")) {
            signIn(call, "openid", redeem(call.param("code"), "openid"));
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
        call.exchange.getResponseHeaders().set("Location", location);
        call.exchange.sendResponseHeaders(302, -1);
        call.exchange.close();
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
            String[] name = ObvoMexServerStandIn.string(account, "name").split(" ", 2);
            found = new JsonObject();
            found.addProperty("email", email);
            found.addProperty("username", provider.equals("facebook") ? id : email.replaceFirst("@.*", ""));
            found.addProperty("first_name", name[0]);
            found.addProperty("last_name", name.length > 1 ? name[1] : "");
            found.addProperty("community_id", String.valueOf(call.header("X-Afty-Community")));
            found.addProperty("account_confirmed", true);
            server.addUser(found, server.newId(16));
        }
        found.addProperty(provider + "_user_id", id);
        call.ok(server.withAccessToken(found));
    }
}
