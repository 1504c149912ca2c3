/*
 * Carries a ticket availability reply: a server time string and a list of Ticket entries read from
 * the "seat_info" key. PARSER turns a JSONObject into an instance through parseGson. CREATOR and
 * writeToParcel let the result pass through an Android Parcel, so both directions must handle the
 * two fields in the same order.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

import org.json.JSONObject;

public class TicketAvailabilityResponse extends Response implements Parcelable {

    /**
     * Hands the JSON object and any error straight to parseGson with this class as the target. The
     * request type argument is not used.
     */
    public static final APIParsingModule<TicketAvailabilityResponse> PARSER = new APIParsingModule<TicketAvailabilityResponse>() {
        @Override
        public final TicketAvailabilityResponse parse(RequestType aPIMethod, JSONObject aJSONObject, RestError aRestError) {
            return parseGson(aJSONObject, aRestError, TicketAvailabilityResponse.class);

        }
    };

    @SerializedName("current_time")
    @Expose
    private String currentTime;

    /**
     * The JSON key is "seat_info" while the Java field is named tickets. It stays null until it is
     * set or filled from JSON.
     */
    @SerializedName("seat_info")
    @Expose
    private List<Ticket> tickets = null;

    public static final Creator<TicketAvailabilityResponse> CREATOR = new Creator<TicketAvailabilityResponse>() {
        @Override
        public TicketAvailabilityResponse createFromParcel(Parcel in) {
            return new TicketAvailabilityResponse(in);
        }

        @Override
        public TicketAvailabilityResponse[] newArray(int size) {
            return new TicketAvailabilityResponse[size];
        }
    };

    public TicketAvailabilityResponse() {
        /*empty constructor*/
    }

    /**
     * Reads currentTime and then the ticket list;
     * this must mirror writeToParcel field for field.
     */
    private TicketAvailabilityResponse(Parcel in) {
        currentTime = in.readString();
        // Rebuilds each element through Ticket.CREATOR. A list that was written as null comes back
        // as null, so callers must still check getTickets for null.
        tickets = in.createTypedArrayList(Ticket.CREATOR);
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes currentTime and then the tickets, in the order the Parcel constructor reads them; adding a field
        // means changing both sides in the same order.
        dest.writeString(currentTime);
        dest.writeTypedList(tickets);
    }
}
