package com.obvomex.ObvoMex.ui.digitalReceipt;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static com.obvomex.ObvoMex.ui.shop.ShopJobsTest.contrastOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.SettingsTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.RefundDetailActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.MerchandisePHDetails;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.PurchaseHistoryActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.SendRefundAndCancelRequest;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.SubscriptionPHDetailsActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.TicketPHDetailsActivity;
import com.obvomex.server.CommerceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/** Purchase history and refunds, signed in as ada from the launcher (settings) against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class PurchaseHistoryJobsTest extends ServerStandInTest {

    /** The four tabs list the server's purchases of each kind; a subscription row opens its receipt. */
    @Test
    public void purchaseHistoryAndAReceipt() throws Exception {
        Activity history = purchaseHistory();
        TabLayout tabs = history.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        // each kind asked for with its type and page 1
        assertEquals("Tour Poster", text(waitFor(() -> history.findViewById(R.id.merchandise_items).findViewById(R.id.product_name))));
        assertEquals("Summit Live", text(waitFor(() -> history.findViewById(R.id.ticket_items).findViewById(R.id.concert_name))));
        assertEquals("Summit Live Album", text(waitFor(() -> history.findViewById(R.id.digital_items).findViewById(R.id.tv_digital_purchase_name))));
        TextView subscription = waitFor(() -> history.findViewById(R.id.subscriptions_items).findViewById(R.id.viewDetailBtn));
        assertTrue(contrastOn(subscription, subscription) >= 3); // View details on the client's colour
        assertEquals("#ch_pass", text(history.findViewById(R.id.subscriptions_items).findViewById(R.id.purchase_id)));

        click(subscription);
        Activity receipt = start(nextStartedScreen());
        assertTrue(receipt instanceof SubscriptionPHDetailsActivity);
        assertEquals("Summit Pass", text(receipt.findViewById(R.id.package_name_label)));
        assertEquals("$4.99", text(receipt.findViewById(R.id.package_price)));
        assertEquals("Dec 1, 2026", text(receipt.findViewById(R.id.end_date_value)));
    }

    /** The tickets tab's row opens its receipt: the venue's address, the concert's start, the map on the venue. */
    @Test
    public void aTicketReceipt() throws Exception {
        Activity history = purchaseHistory();
        AppUnderTest.clickText(history.findViewById(R.id.tabLayout), history.getString(R.string.tickets));
        click(waitFor(() -> shown(history.findViewById(R.id.ticket_items).findViewById(R.id.viewDetailBtn))));
        Activity receipt = start(nextStartedScreen());
        assertTrue(receipt instanceof TicketPHDetailsActivity);
        assertEquals("1 Quay Road, Portsmouth, Hampshire, UK\nFeb 14, 2027 8:00 PM GMT", text(receipt.findViewById(R.id.concert_place)));
        LatLng[] marker = new LatLng[1];
        ((SupportMapFragment) ((FragmentActivity) receipt).getSupportFragmentManager().findFragmentById(R.id.map_ticketVenue))
                .getMapAsync(map -> marker[0] = map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(50.7989, -1.0912), waitFor(() -> marker[0]));
    }

    /** A subscription's refund: a blank reason is asked for; a reason is sent and the purchase is marked. */
    @Test
    public void refundASubscription() throws Exception {
        Activity history = purchaseHistory();
        click(waitFor(() -> history.findViewById(R.id.subscriptions_items).findViewById(R.id.viewDetailBtn)));
        Activity receipt = start(nextStartedScreen());
        click(receipt.findViewById(R.id.cancel_btn));
        Activity refund = start(nextStartedScreen());
        assertTrue(refund instanceof SendRefundAndCancelRequest);

        AppUnderTest.clickText(refund.getWindow().getDecorView(), "Send");
        waitFor(() -> dialogSaying(refund, refund.getString(R.string.reason_for_refund_request)));
        dialog(refund).dismiss();

        ((EditText) refund.findViewById(R.id.etSendRefundMsg)).setText("Bought it twice");
        AppUnderTest.clickText(refund.getWindow().getDecorView(), "Send");
        waitFor(() -> refund.isFinishing() ? true : null);
        JsonObject pass = server.handler(CommerceHandler.class).purchase(ADA, "ch_pass");
        assertTrue(pass.get("refund_requested").getAsBoolean());
        assertEquals("Bought it twice", pass.get("refund_reason").getAsString());
    }

    /** A merchandise item's receipt shows where it was sent; its refund (sent with the item) marks its row; a refunded item's link lists its refund. */
    @Test
    public void refundAnItemAndSeeARefund() throws Exception {
        Activity history = purchaseHistory();
        View list = history.findViewById(R.id.merchandise_items);
        click(waitFor(() -> row(list, "Tour Poster")).findViewById(R.id.viewDetailBtn));
        Activity receipt = start(nextStartedScreen());
        assertTrue(receipt instanceof MerchandisePHDetails);
        assertEquals("220 Pine Street, Portland, OR, US, 97204", text(receipt.findViewById(R.id.receipt_address_to_value)));
        click(receipt.findViewById(R.id.btn_done));
        Activity refund = start(nextStartedScreen());
        ((EditText) refund.findViewById(R.id.etSendRefundMsg)).setText("Arrived torn");
        AppUnderTest.clickText(refund.getWindow().getDecorView(), "Send");
        waitFor(() -> refund.isFinishing() ? true : null);
        assertEquals("Arrived torn", server.handler(CommerceHandler.class).purchase(ADA, "ch_poster").get("refund_reason").getAsString());

        // back on the history, as Android resumes it
        AppUnderTest.controllerOf(history).pause().resume();
        assertEquals(history.getString(R.string.refund_requested), text(waitFor(() -> row(list, "Tour Poster")).findViewById(R.id.refund_status)));
        ((RecyclerView) list).scrollToPosition(1); // the user scrolls down to it
        TextView refunded = waitFor(() -> row(list, "Summit Hoodie")).findViewById(R.id.refund_status);
        assertEquals(history.getString(R.string.refunded), text(refunded));
        click(refunded);
        Activity refunds = start(nextStartedScreen());
        assertTrue(refunds instanceof RefundDetailActivity);
        View first = waitFor(() -> ((ViewGroup) refunds.findViewById(R.id.refundDetailRecyclerView)).getChildAt(0));
        assertEquals("Full refund", text(first.findViewById(R.id.refundTypeText)));
        assertEquals(" $49.99", text(first.findViewById(R.id.refundedAmount)));
    }

    /** The row of the list showing that product name, or null. */
    private static View row(View list, String name) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (name.equals(text(row.findViewById(R.id.product_name)))) return row;
        }
        return null;
    }

    private static Activity purchaseHistory() throws Exception {
        return purchaseHistory(AppUnderTest.launchSignedIn("ada", "summit-pass"));
    }

    /** From the home's settings: the purchase history row, shown once the server tells of a purchase (ada isn't VIP: her digital ID closes). */
    public static Activity purchaseHistory(Activity home) throws Exception {
        Activity settings = start(SettingsTest.settingsEntry(home));
        click(waitFor(() -> shown(settings.findViewById(R.id.purchaseHistory))));
        Activity history = start(nextStartedScreen());
        assertTrue(history instanceof PurchaseHistoryActivity);
        return history;
    }

    private static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static DialogFragment dialog(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) return (DialogFragment) fragment;
        }
        return null;
    }

    private static Boolean dialogSaying(Activity activity, String message) {
        DialogFragment dialog = dialog(activity);
        return dialog != null && contains(dialog.getView(), message) ? true : null;
    }

    private static boolean contains(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (contains(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
