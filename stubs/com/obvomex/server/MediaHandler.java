/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): video and audio. Its data: media.json.
 */
package com.obvomex.server;

import java.io.IOException;

public class MediaHandler extends StandInHandler {

    public MediaHandler(ObvoMexServerStandIn server) {
        super(server, "media.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        return false;
    }
}
