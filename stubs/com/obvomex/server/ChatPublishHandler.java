/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): forum, chat, messages, the activity inbox and publishing. Its data: chat-publish.json.
 */
package com.obvomex.server;

import java.io.IOException;

public class ChatPublishHandler extends StandInHandler {

    public ChatPublishHandler(ObvoMexServerStandIn server) {
        super(server, "chat-publish.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        return false;
    }
}
