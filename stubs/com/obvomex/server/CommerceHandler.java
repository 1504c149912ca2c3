/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): subscriptions, coins, gifts, the shop, tickets and receipts. Its data: commerce.json.
 */
package com.obvomex.server;

import java.io.IOException;

public class CommerceHandler extends StandInHandler {

    public CommerceHandler(ObvoMexServerStandIn server) {
        super(server, "commerce.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        return false;
    }
}
