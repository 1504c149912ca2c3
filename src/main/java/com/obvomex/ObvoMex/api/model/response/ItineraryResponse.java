/*
 * Top-level itinerary page payload: page title, link path, label colour, embed flag, the server's
 * current time and two event lists, one for current events and one for future ones. PARSER hands
 * the JSON and the request's RestError to the shared parseGson helper. Setters for the embed flag
 * and both lists let callers replace them after parsing.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItineraryResponse extends Response {
    public static final APIParsingModule<ItineraryResponse> PARSER =
            new APIParsingModule<ItineraryResponse>() {
                @Override
                public final ItineraryResponse parse(RequestType requestType, JSONObject jsonObject, RestError error) {
                    return APIParsingModule.parseGson(jsonObject, error, ItineraryResponse.class);
                }
            };

    private String current_time;
    private boolean open_url_in_embedded;
    private String page_title;
    private String url_path;
    private String label_text_color;
    /**
     * Both lists hold ItineraryEvents and stay null when their key is absent; the getters return
     * the stored list itself, not a copy.
     */
    private ArrayList<ItineraryEvents> itinerary_events;
    private ArrayList<ItineraryEvents> itinerary_future_events;


    public String getCurrent_time() {
        return current_time;
    }

    public boolean isOpen_url_in_embedded() {
        return open_url_in_embedded;
    }

    public void setOpen_url_in_embedded(boolean open_url_in_embedded) {
        this.open_url_in_embedded = open_url_in_embedded;
    }

    public String getPage_title() {
        return page_title;
    }

    public String getLabel_text_color() {
        return label_text_color;
    }

    public void setItinerary_events(ArrayList<ItineraryEvents> itinerary_events) {
        this.itinerary_events = itinerary_events;
    }

    public ArrayList<ItineraryEvents> getItinerary_events() {
        return itinerary_events;
    }

    public void setItinerary_future_events(ArrayList<ItineraryEvents> itinerary_future_events) {
        this.itinerary_future_events = itinerary_future_events;
    }

    public ArrayList<ItineraryEvents> getItinerary_future_events() {
        return itinerary_future_events;
    }

    public String getUrl_path() {
        return url_path;
    }
}
