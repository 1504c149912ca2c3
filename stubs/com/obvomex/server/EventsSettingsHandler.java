/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): schedules, city guide, location, settings, push and VR. Its data: events-settings.json.
 */
package com.obvomex.server;

import java.io.IOException;

public class EventsSettingsHandler extends StandInHandler {

    public EventsSettingsHandler(ObvoMexServerStandIn server) {
        super(server, "events-settings.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        return false;
    }
}
