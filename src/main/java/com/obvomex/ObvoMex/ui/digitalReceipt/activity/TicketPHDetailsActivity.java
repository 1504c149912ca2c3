/*
 * Shows the details of one purchase that arrives as JSON in the launching intent. onCreate decodes
 * it into purchasedItem, builds a custom action bar, then fills the layout with a QR code of the
 * charge id, the purchase id, date, price, ticket count, gift message, receipt emails, venue text
 * and a static map. The map loads asynchronously, and onMapReady centres it on the venue with a
 * marker. On every resume the refund button is re-checked against the shared RefundRequestedList,
 * so a request sent from the refund screen this activity opens shows up on return.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.ParseException;
import java.util.Date;

public class TicketPHDetailsActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Prefix put before the charge id in the purchase id view, so a charge id "abc" displays as
     * "#abc".
     */
    private static final String HASH = "#";
    private SupportMapFragment mapFragment;
    /**
     * Camera zoom passed to newLatLngZoom when the map becomes ready.
     */
    private static final float MAP_ZOOM_LEVEL = 15f;
    /**
     * Stays null until getIntentData decodes the extra, and stays null if the extra is absent,
     * because Gson returns null for null input.
     */
    private PurchasedItem purchasedItem = null;
    /**
     * Assigned only when purchasedItem is non-null, so while it is null checkRefundStatusButton
     * does nothing.
     */
    private TextView request_refund = null;
    private ImageView ivMapNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_history_tickets);
        // The item must be decoded before initializeViewWithData reads it; onResume runs after
        // onCreate, so the refund button already exists when its state is first checked.
        getIntentData();
        setActionBar();
        initializeViewWithData();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("purchased_item");
            Gson gson = new Gson();
            purchasedItem = gson.fromJson(data, PurchasedItem.class);
        }
    }

    private void setActionBar() {
        // The header is inflated without a parent and only gets one once ActionBarUtils attaches
        // it as the custom view.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView ivHome = view.findViewById(R.id.home_button_ic);
        TextView tvTitle = view.findViewById(R.id.custom_header_title);
        tvTitle.setText(getString(R.string.details));

        FontManager.setFont(TicketPHDetailsActivity.this, "Roboto-Medium.ttf", tvTitle);
        ivHome.setImageResource(R.drawable.ic_action_back);

        // Back taps go through onClick's id switch, which finishes the activity.
        ivHome.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // getParent is non-null only after setCustomView has run above, and the cast assumes the
        // action bar hosts it in a Toolbar; zero padding and insets let the header span the full
        // width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, getString(R.string.details));
        AppUtils.changeHeaderImageViewTintColor(TicketPHDetailsActivity.this, ivHome);
        AppUtils.setTextColorOnToggle(TicketPHDetailsActivity.this, tvTitle);
        AppUtils.changeHeaderBackgroundFromApi(TicketPHDetailsActivity.this, view);
    }

    private void initializeViewWithData() {
        // With no decoded item nothing is filled, no listeners are set and the map is never
        // requested.
        if (purchasedItem != null) {

            ImageView ivQrCode = findViewById(R.id.iv_qrCode);
            // A QR failure is only logged, so the rest of the screen is still filled.
            try {
                AppUtils.generateQrCode(purchasedItem.getTransaction_charge_id(), ivQrCode);
            } catch (Exception e) {
                AndroidLogger.logErrorMessage(e.getMessage());
            }

            String purchase_id = getString(R.string.purchase_id);
            TextView purchaseIdLabel = findViewById(R.id.purchase_id_label);
            purchaseIdLabel.setText(purchase_id + ": ");

            String purchase_date = getString(R.string.purchase_date);
            TextView purchaseDateLabel = findViewById(R.id.purchase_date_label);
            purchaseDateLabel.setText(purchase_date + ": ");

            TextView purchaseId = findViewById(R.id.purchase_id);
            // An empty charge id leaves the id view with its layout text.
            if (!TextUtils.isEmpty(purchasedItem.getTransaction_charge_id())) {
                purchaseId.setText("" + HASH + purchasedItem.getTransaction_charge_id());
            }
            Date date2 = null;
            TextView purchaseDate = findViewById(R.id.purchase_date);
            try {
                // The stored date is parsed with one format and shown in another; on
                // ParseException the date view is left unset and filling continues.
                date2 = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(purchasedItem.getPurchase_date());
                String dateStr = DateUtils.PURCHASE_DATE_FORMAT.format(date2);
                purchaseDate.setText("" + dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            TextView total_price = findViewById(R.id.total_price);
            // The numeric price becomes a string before getPriceWithDecimal formats it for
            // display.
            String price_with_dol = AppUtils.getPriceWithDecimal(String.valueOf(purchasedItem.getPrice()));
            total_price.setText(price_with_dol);
            TextView no_of_tickets = findViewById(R.id.no_of_tickets);
            no_of_tickets.setText(String.valueOf(purchasedItem.getQuantity()));

            TextView this_as_a_gift_btn = findViewById(R.id.this_as_a_gift_btn);
            TextView comment_text_for_gift = findViewById(R.id.comment_text_for_gift);
            this_as_a_gift_btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
            // Both gift views show only for a gifted purchase; a gift with an empty message keeps
            // the label but hides the comment.
            if (purchasedItem.isIs_gifted()) {
                this_as_a_gift_btn.setVisibility(View.VISIBLE);
                comment_text_for_gift.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(purchasedItem.getGift_msg())) {
                    comment_text_for_gift.setText(purchasedItem.getGift_msg());
                } else {
                    comment_text_for_gift.setVisibility(View.GONE);
                }
            } else {
                this_as_a_gift_btn.setVisibility(View.GONE);
                comment_text_for_gift.setVisibility(View.GONE);
            }

            TextView receipt_mailed_to = findViewById(R.id.receipt_mailed_to);
            // With a receipt sent, the buyer and recipient emails appear on two lines, e.g. "a@x"
            // and "b@y" give "a@x\nb@y"; otherwise only the buyer's email shows.
            if (purchasedItem.isSend_reciept()) {
                String senders_mail = purchasedItem.getEmail() + "\n";
                receipt_mailed_to.setText(senders_mail + purchasedItem.getRecipient_email());
            } else {
                receipt_mailed_to.setText(purchasedItem.getEmail());
            }
            // If neither email produced text, the session user's trimmed email is used; a failure
            // there, such as a missing email, is caught and the field stays empty.
            if (TextUtils.isEmpty(receipt_mailed_to.getText())) {
                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (mainUser != null) {
                    try {
                        receipt_mailed_to.setText(mainUser.getEmail().trim());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Builds the venue text as the joined address, a newline, then the formatted start
            // date, a space and the time zone; an empty time zone leaves the trailing space.
            StringBuilder builder = new StringBuilder();
            builder.append(getFullAddress());
            builder.append("\n");
            builder.append(purchasedItem.getFormattedStartDate());
            builder.append(" ");
            builder.append(!TextUtils.isEmpty(purchasedItem.getTimeZone()) ? purchasedItem.getTimeZone() : "");
            TextView tvPlace = findViewById(R.id.concert_place);
            tvPlace.setText(builder.toString());

            request_refund = findViewById(R.id.save_continue);
            request_refund.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
            // Taps open the refund request screen through launchRefundActivity.
            request_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchRefundActivity();
                }

            });

            // The map is requested only inside this non-null branch, which lets onMapReady read
            // purchasedItem without a check.
            initializeMap();
            ivMapNavigation = findViewById(R.id.iv_mapNavigation);
            ivMapNavigation.setOnClickListener(this);
        }
    }

    /**
     * Joins the non-empty street, city, state and country parts with ", " and strips a trailing
     * separator. Example: "A", "B", "C" and an empty country give "A, B, C, ", trimmed to "A, B,
     * C". A null part throws inside the try, and "" is returned because fullAddress is assigned
     * only at the end.
     */
    private String getFullAddress() {
        String fullAddress = "";
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            if (!purchasedItem.getConcert_street_address().isEmpty()) {
                sb.append(purchasedItem.getConcert_street_address());
                sb.append(", ");
            }
            if (!purchasedItem.getConcert_city().isEmpty()) {
                sb.append(purchasedItem.getConcert_city());
                sb.append(", ");
            }
            if (!purchasedItem.getConcert_state().isEmpty()) {
                sb.append(purchasedItem.getConcert_state());
                sb.append(", ");
            }
            if (!purchasedItem.getConcert_country().isEmpty()) {
                sb.append(purchasedItem.getConcert_country());
            }
            fullAddress = sb.toString();
            if (fullAddress.endsWith(", ")) {
                fullAddress = fullAddress.substring(0, fullAddress.length() - 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullAddress;
    }

    /*
     This method is used to initialize map with required property
     */
    private void initializeMap() {
        // The fragment comes from the inflated layout; getMapAsync later calls back onMapReady on
        // this activity.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_ticketVenue);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the header back icon and the map navigation icon, told apart by view
        // id.
        int id = v.getId();
        switch (id) {
            case R.id.home_button_ic:
                finish();
                break;
            case R.id.iv_mapNavigation:
                onMapNavigation();
                break;
        }

    }

    private void onMapNavigation() {
        // Builds a map search query from the venue coordinates, e.g. lat 12.5 and lng -45.25 give
        // "query=12.5,-45.25", and hands it to whichever app handles ACTION_VIEW.
        Uri location = Uri.parse("https://www.google.com/maps/search/?api=1&query="
                + purchasedItem.getVenue_lat() + "," + purchasedItem.getVenue_lng());
        Intent intent = new Intent(Intent.ACTION_VIEW, location);
        startActivity(intent);
    }

    /**
     * Forwards the charge id plus this activity's own "refund_from_where" and "pos" extras, each
     * -1 when absent; nothing launches when the charge id is empty.
     */
    private void launchRefundActivity() {
        Intent refund_request = new Intent(TicketPHDetailsActivity.this, SendRefundAndCancelRequest.class);
        if (purchasedItem != null) {
            if (!TextUtils.isEmpty(purchasedItem.getTransaction_charge_id())) {
                refund_request.putExtra("charge_id", purchasedItem.getTransaction_charge_id());
                refund_request.putExtra("refund_from_where", getIntent().getIntExtra("refund_from_where", -1));
                refund_request.putExtra("pos", getIntent().getIntExtra("pos", -1));
                startActivity(refund_request);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the refund request
        // screen.
        checkRefundStatusButton();
    }

    private void checkRefundStatusButton() {
        if (request_refund != null) {
            // A charge id found among the shared map's values means a refund was already
            // requested, so the button is greyed out, relabelled and disabled.
            if (RefundRequestedList.getInstance().getTransaction_charge_ids().containsValue(purchasedItem.getTransaction_charge_id())) {
                request_refund.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_f3f3f3, null));
                request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_color, null));
                request_refund.setText(getString(R.string.refund_requested_no_next_line));
                request_refund.setEnabled(false);
            } else {
                // This can run many times, so each branch resets colour and enabled state instead
                // of relying on earlier settings.
                request_refund.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
                request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

                request_refund.setEnabled(true);
                // A partial refund only relabels the button; it stays enabled.
                if (purchasedItem.getRefund_status().equalsIgnoreCase("partial_refunded")) {
                    request_refund.setText(getString(R.string.partial_refunded));
                } else {
                    // A full refund greys out and disables the button.
                    if (purchasedItem.getRefund_status().equalsIgnoreCase("refunded")) {
                        request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_color, null));
                        request_refund.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_f3f3f3, null));

                        request_refund.setText(getString(R.string.refunded));
                        request_refund.setEnabled(false);
                    } else if (purchasedItem != null && purchasedItem.getPrice() == 0) {
                        request_refund.setVisibility(View.GONE);
                    } else {
                        request_refund.setText(getString(R.string.refund_return));
                        request_refund.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The my-location layer is turned off, so the location permission lint check is suppressed.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        // Turning all gestures off covers the single switches around it, leaving the map as a
        // fixed preview.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // purchasedItem is non-null here because initializeMap runs only when it was decoded.
        LatLng latLng = new LatLng(purchasedItem.getVenue_lat(), purchasedItem.getVenue_lng());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_LEVEL));
        googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker)).draggable(false));
    }

}
