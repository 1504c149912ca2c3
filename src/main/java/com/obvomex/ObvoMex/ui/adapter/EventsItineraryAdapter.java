/*
 * Binds itinerary events to rows showing the event time, name and location, plus a custom view of
 * call-to-action buttons. The adapter keeps the event list and ItineraryResponse it was given. The
 * response supplies the label color and the embedded-url flag shared by every row. Each bind
 * parses the event date and formats it with a time zone label, then colors the name. The button
 * view is reconfigured only when its tag holds a different event, so rebinding the same event
 * leaves its buttons as they are.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ItineraryEvents;
import com.obvomex.ObvoMex.api.model.response.ItineraryResponse;
import com.obvomex.ObvoMex.ui.custom.ItineraryCtaButtonsParent;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

public class EventsItineraryAdapter extends RecyclerView.Adapter<EventsItineraryAdapter.EventsViewHolder> {

    private Context context = null;
    private List<ItineraryEvents> events = null;
    private ItineraryResponse itineraryResponse;


    public EventsItineraryAdapter(Context context,ItineraryResponse itineraryResponse, List<ItineraryEvents> events) {
        this.context = context;
        this.events = events;
        this.itineraryResponse = itineraryResponse;
    }

    @Override
    public EventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_events_itinerary, parent, false);
        return new EventsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventsViewHolder holder, int position) {
        ItineraryEvents event = events.get(position);
        if(event!=null) {
            try {
                // Any parse or format failure is caught below, and the date view is then cleared
                // so a recycled row shows no stale time.
                Date date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(event.getEvent_date());

                String localTimeZone = "";
                try {
                    // Uses the Joda name key of the event time format's zone at the current
                    // instant. forID throws IllegalArgumentException for an ID that Joda does not
                    // know, and the JDK short display name is used instead.
                    localTimeZone = DateTimeZone.forID(DateUtils.EVENT_TIME_FORMAT.getTimeZone().getID()).getNameKey(System.currentTimeMillis());
                } catch (IllegalArgumentException e) {
                    AndroidLogger.logException(e.getMessage());
                    localTimeZone = DateUtils.EVENT_TIME_FORMAT.getTimeZone().getDisplayName(false, TimeZone.SHORT);
                }

                // The formatted time is upper-cased and followed by the zone in brackets. For
                // example, a time formatted as "7:30 pm" with zone "EST" becomes "7:30 PM (EST)".
                String eventTime = DateUtils.EVENT_TIME_FORMAT.format(date).toUpperCase() + " (" + localTimeZone + ")";
                holder.tvEventDate.setText(eventTime);
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvEventDate.setText("");
            }

            // The response's label color is applied only when there is a name. Color.parseColor
            // throws on an unparseable string; that is caught here and leaves the text color
            // unchanged.
            if (!TextUtils.isEmpty(event.getEvent_name())) {
                holder.tvEventName.setText(event.getEvent_name());
                try {
                    if (!TextUtils.isEmpty(itineraryResponse.getLabel_text_color())) {
                        holder.tvEventName.setTextColor(Color.parseColor(itineraryResponse.getLabel_text_color()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(event.getEvent_location())) {
                holder.tvEventLocation.setText(event.getEvent_location());
            }

            try {
                // Copies the response's label color onto the event itself before the event is
                // handed to the button view.
                if (itineraryResponse != null && !TextUtils.isEmpty(itineraryResponse.getLabel_text_color())) {
                    event.setText_label_color(itineraryResponse.getLabel_text_color());
                }
                // The tag marks the event whose buttons are already set; a recycled holder is
                // rebound when it is given a different event.
                if (holder.itineraryCtaButtons.getTag() != event) {
                    holder.itineraryCtaButtons.setTag(event);
                    holder.itineraryCtaButtons.setItineraryResponse(itineraryResponse);
                    holder.itineraryCtaButtons.setItineraryEvents(event);
                    holder.itineraryCtaButtons.setButtons(event.getItinerary_event_cta_buttons());
                    // The embedded-url flag from the response is passed again on every
                    // reconfiguration of the button view.
                    holder.itineraryCtaButtons.openUrlInEmbeded(itineraryResponse.isOpen_url_in_embedded());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return events == null ? 0 : events.size();
    }


    class EventsViewHolder extends RecyclerView.ViewHolder {


        TextView tvEventDate, tvEventName, tvEventLocation;

        ItineraryCtaButtonsParent itineraryCtaButtons;


        EventsViewHolder(View itemView) {
            super(itemView);

            tvEventDate = itemView.findViewById(R.id.tvEventDate);
            tvEventLocation = itemView.findViewById(R.id.tvEventLocation);
            tvEventName= itemView.findViewById(R.id.tvEventName);

            itineraryCtaButtons = itemView.findViewById(R.id.itineraryCTAButtons);

        }
    }


}
