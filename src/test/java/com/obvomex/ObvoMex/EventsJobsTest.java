package com.obvomex.ObvoMex;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedActivity;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.activity.ItineraryDialogActivity;
import com.obvomex.ObvoMex.ui.activity.ItineraryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/** The event jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EventsJobsTest extends ServerStandInTest {

    /** J71: the home's events, "view all" lists those to come, an event's buttons open its info or its link. */
    @Test
    public void viewTheEventItinerary() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        waitFor(() -> laidOutWith(home.findViewById(R.id.rvEvents), 2));
        click(home.findViewById(R.id.tvViewAll));

        Activity list = start(nextStartedScreen());
        assertTrue(list instanceof ItineraryListActivity);
        RecyclerView events = waitFor(() -> laidOutWith(list.findViewById(R.id.rvEvents), 2)); // last summer's is over
        View first = events.getChildAt(0);
        assertEquals("Summit Opening Night", ((TextView) first.findViewById(R.id.tvEventName)).getText().toString());
        assertEquals("Harbor Hall", ((TextView) first.findViewById(R.id.tvEventLocation)).getText().toString());
        ViewGroup buttons = first.findViewById(R.id.itineraryCTAButtons);
        assertEquals(2, buttons.getChildCount()); // the disabled one is not drawn
        assertEquals("Info", ((TextView) buttons.getChildAt(0)).getText().toString());

        click(buttons.getChildAt(0));
        Activity info = start(nextStartedScreen());
        assertTrue(info instanceof ItineraryDialogActivity);
        assertEquals("Summit Opening Night", AppUnderTest.<TextView>waitFor(() -> info.findViewById(R.id.tvEventName)).getText().toString());

        click(buttons.getChildAt(1)); // Tickets: its link
        Intent link = nextStartedActivity();
        assertEquals("http://localhost:8080/api/pages/tickets", link.getDataString());
    }

    /** The list, once it is shown with that many rows laid out. */
    private static RecyclerView laidOutWith(RecyclerView list, int rows) {
        return list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows ? list : null;
    }
}
