/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): the home screen, feeds and cards. Its data: home-feed.json.
 */
package com.obvomex.server;

import java.io.IOException;

public class HomeFeedHandler extends StandInHandler {

    public HomeFeedHandler(ObvoMexServerStandIn server) {
        super(server, "home-feed.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        return false;
    }
}
