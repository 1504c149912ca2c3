/*
 * Shows the details of one digital purchase, which arrives as a JSON string extra, and drives a
 * refund button from it. onCreate sets the layout, decodes the purchase with Gson into
 * purchasedItem, builds the custom toolbar and then fills the views. That order matters because
 * filling the views reads the decoded item. Tapping the button opens SendRefundAndCancelRequest
 * with the charge id and the passed-through refund_from_where and pos extras. Each onResume
 * recolors, relabels or hides the button from the shared RefundRequestedList and the item's refund
 * status, so a request sent from the refund screen shows up on return.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;

import java.text.ParseException;
import java.util.Date;

/**
 * Description: This activity is used to show the digital purchased details
 **/

public class DigitalPHDetails extends BaseActivity implements View.OnClickListener {


    //Html Text, Css with Link Color

    private String inLineCSS;


    //Constant Variables
    private static final String HASH = "#";

    //Custom purchase history item object

    private PurchasedItem purchasedItem = null;

    //Request refund button
    private TextView request_refund = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_history_digital_detail);
        getIntentData();
        setActionBar();
        initializeViewWithData();
    }

    /**
     * getting Intent Data
     */
    private void getIntentData() {
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("purchased_item");
            // Gson returns null for a null string, so a missing extra leaves purchasedItem null
            // and initializeViewWithData then fills nothing.
            purchasedItem = new Gson().fromJson(data, PurchasedItem.class);
        }
    }

    /**
     * Setting The custom ActionBar with back button and title and setting icon color
     */
    private void setActionBar() {
        // The view is inflated with no parent because ActionBarUtils.setCustomView attaches it to
        // the action bar below.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);

        ImageView homeBtn = view.findViewById(R.id.home_button_ic);

        TextView customHeaderTitle = view.findViewById(R.id.custom_header_title);
        customHeaderTitle.setText(getString(R.string.details));
        FontManager.setFont(this, "Roboto-Medium.ttf", customHeaderTitle);

        homeBtn.setImageResource(R.drawable.ic_action_back);
        // Back taps are routed to this activity's onClick, which finishes the screen.
        homeBtn.setOnClickListener(this);

        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The cast works only after setCustomView has added the view to a Toolbar; calling
        // getParent earlier would return null.
        Toolbar parent = (Toolbar) view.getParent();
        // Clearing padding and content insets lets the custom header span the full toolbar width
        // instead of starting after the default inset.
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        ActionBarUtils.setTitle(this, getString(R.string.details));
        AppUtils.changeHeaderImageViewTintColor(this, homeBtn);
        AppUtils.setTextColorOnToggle(this, customHeaderTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, view);
    }

    /**
     * Initialising views with ids and populating data
     */
    private void initializeViewWithData() {
        if (purchasedItem != null) {
            //initialing purchase id views
            TextView purchase_id = (TextView) findViewById(R.id.purchase_id);
            // With a null or empty charge id the view keeps its layout text; otherwise an id such
            // as ch_1 is shown as #ch_1.
            if (!TextUtils.isEmpty(purchasedItem.getTransaction_charge_id())) {
                purchase_id.setText(HASH + purchasedItem.getTransaction_charge_id());
            }

            //initialing purchase date
            TextView purchase_date = (TextView) findViewById(R.id.purchase_date);
            Date date = null;
            try {
                // A string the formatter cannot parse raises ParseException, which is only logged,
                // so the date view keeps its layout text. On success the formatted date is shown
                // after a ':' prefix.
                date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(purchasedItem.getPurchase_date());
                purchase_date.setText(":" + DateUtils.PURCHASE_DATE_FORMAT.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //initialing name of the purchased item
            TextView product_title = (TextView) findViewById(R.id.product_title);
            product_title.setText(purchasedItem.getPurchase_name());

            //initialing total price of the item
            TextView total_price = (TextView) findViewById(R.id.total_price);
            // The numeric amount is turned into a String first because getPriceWithDecimal takes
            // its input as text.
            total_price.setText(AppUtils.getPriceWithDecimal(String.valueOf(purchasedItem.getAmount())));

            //receipt_email_to_address
            TextView email_to_address = (TextView) findViewById(R.id.receipt_email_to_address);
            AppSession.getInstance().getMainUser();
            //initializing refund button
            request_refund = (TextView) findViewById(R.id.btn_done);

            // This is only the initial color; checkRefundStatusButton sets the final look on the
            // first onResume, which runs after onCreate.
            request_refund.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
            request_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchRefundActivity();
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back button reaches this listener; the refund button has its own
        // anonymous listener.
        switch (view.getId()) {

            case R.id.home_button_ic:
                finish();
                break;
        }

    }

    /**
     * Launch the Refund Activity
     */

    private void launchRefundActivity() {
        Intent intent = new Intent(this, SendRefundAndCancelRequest.class);
        // Without a charge id the tap is ignored and nothing starts. refund_from_where and pos are
        // copied from this screen's intent, with -1 when they are absent.
        if (purchasedItem != null && !TextUtils.isEmpty(purchasedItem.getTransaction_charge_id())) {
            intent.putExtra("charge_id", purchasedItem.getTransaction_charge_id());
            intent.putExtra("refund_from_where",getIntent().getIntExtra("refund_from_where", -1));
            intent.putExtra("pos",getIntent().getIntExtra("pos", -1));


            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and the return from the
        // refund screen, so the button reflects any request recorded there.
        checkRefundStatusButton();

    }

    private void checkRefundStatusButton() {
        if (request_refund != null) {
            // containsValue searches the map's values, not its keys, for this charge id. A match
            // means a refund was requested since the list was last cleared, so the button is
            // greyed out and disabled.
            if (RefundRequestedList.getInstance().getTransaction_charge_ids().containsValue(purchasedItem.getTransaction_charge_id())) {
                request_refund.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_f3f3f3, null));
                request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_color, null));
                request_refund.setEnabled(false);
                request_refund.setText(getString(R.string.refund_requested_no_next_line));
            } else {
                // The button is reset to primary color, white text and enabled first, so each
                // later branch only overrides what differs.
                request_refund.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
                request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                request_refund.setEnabled(true);
                if (purchasedItem.getRefund_status().equalsIgnoreCase("partial_refunded"))
                    request_refund.setText(getString(R.string.partial_refunded));
                else if (purchasedItem.getRefund_status().equalsIgnoreCase("refunded")) {
                    request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_color, null));
                    request_refund.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_f3f3f3, null));

                    request_refund.setText(getString(R.string.refunded));
                    request_refund.setEnabled(false);
                } else if(purchasedItem!= null && (purchasedItem.getAmount() == 0.0F)) {
                    request_refund.setVisibility(View.GONE);
                } else{

                    request_refund.setText(getString(R.string.request_refund));
                    request_refund.setVisibility(View.VISIBLE);
                }
            }

        }
    }

}
