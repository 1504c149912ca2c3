/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): the account calls (profiles, people, groups). Its data: account.json.
 */
package com.obvomex.server;

import com.google.gson.JsonObject;

import java.io.IOException;

public class AccountHandler extends StandInHandler {

    public AccountHandler(ObvoMexServerStandIn server) {
        super(server, "account.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (call.host != Call.Host.API) {
            return false;
        }
        JsonObject user = call.user();
        if (call.is("GET", "/v0/users/resend_confirmation_token")) {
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
}
