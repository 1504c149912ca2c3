/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): one part's endpoints, with its data in
 * memory, seeded from a JSON file of its own beside it (single quotes allowed).
 */
package com.obvomex.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class StandInHandler {

    protected final ObvoMexServerStandIn server;
    /** The part's data, as its file seeds it and its calls change it. */
    protected final JsonObject data;

    protected StandInHandler(ObvoMexServerStandIn server, String dataFile) {
        this.server = server;
        this.data = load(dataFile);
    }

    /** Answers the call if it is one of this part's, and says whether it did. */
    public abstract boolean handle(Call call) throws IOException;

    static JsonObject load(String dataFile) {
        try (InputStream in = StandInHandler.class.getResourceAsStream(dataFile)) {
            if (in == null) {
                throw new IllegalStateException("No data file " + dataFile + " beside the stand-in");
            }
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
