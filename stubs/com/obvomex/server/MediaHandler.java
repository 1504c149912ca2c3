/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): video and audio. Its data: media.json.
 */
package com.obvomex.server;

import com.google.gson.JsonObject;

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
