/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): the account calls (profiles, people, groups). Its data: account.json.
 */
package com.obvomex.server;

import java.io.IOException;

public class AccountHandler extends StandInHandler {

    public AccountHandler(ObvoMexServerStandIn server) {
        super(server, "account.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        return false;
    }
}
