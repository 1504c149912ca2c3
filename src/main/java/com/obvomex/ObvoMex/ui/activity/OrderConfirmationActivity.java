/*
 * Shows a ticket order summary built from intent extras: total price, ticket count, receipt
 * recipients and concert place. Creating the activity stops the shared CountDownSingleton timer
 * after initialising it with an empty list. The Done button and the back key both go through
 * onBackPressed, which finishes with result code 5 instead of the normal back behaviour.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.FontManager;

import java.util.ArrayList;

public class OrderConfirmationActivity extends BaseActivity {

    // Intent Keys for extras//
    public static final String EXTRA_TOTAL_PRICE = "total_price";
    /**
     * initViews reads these keys, and only the ticket count (default 1) and the send-as-receipt
     * flag (default false) have defaults.
     */
    public static final String EXTRA_NO_OF_TICKETS = "no_of_tickets";
    public static final String EXTRA_SEND_AS_RECEIPT = "send_as_receipt";
    public static final String EXTRA_RECEIPIENT_EMAIL = "receipient_email";
    public static final String EXTRA_CONCERT_PLACE = "concert_place";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        setActionBar();
        initViews();
        //Stopping the count down
        ArrayList<String> list = new ArrayList<>();
        // init is given an empty list and false flags before stopTimer, so the singleton holds no
        // items when it stops.
        CountDownSingleton.getInstance().init(list,false,false);
        CountDownSingleton.getInstance().stopTimer(false);
    }

    private void initViews() {
        Intent intent = getIntent();
        // The price arrives as a string and any "$" is stripped before parsing, so "$12.50"
        // becomes 12.5 and AppUtils.formatPrice formats it again. A missing extra or non-numeric
        // text throws here.
        float price = Float.parseFloat(intent.getStringExtra(EXTRA_TOTAL_PRICE).replace("$",""));
        ((TextView)findViewById(R.id.total_price)).setText(AppUtils.formatPrice(price));
        ((TextView)findViewById(R.id.no_of_tickets)).setText(""+intent.getIntExtra(EXTRA_NO_OF_TICKETS,1));
        MainUser mainUser =  AppSession.getInstance().getMainUser();
        // The user's email goes on a new line under the recipient only when EXTRA_SEND_AS_RECEIPT
        // is true, and otherwise nothing is appended.
        String emailSend = intent.getBooleanExtra(EXTRA_SEND_AS_RECEIPT, false) == true ? "\n" + mainUser.getEmail() : "";
        ((TextView)findViewById(R.id.receipt_mailed_to)).setText(intent.getStringExtra(EXTRA_RECEIPIENT_EMAIL) + emailSend);
        ((TextView)findViewById(R.id.concert_place)).setText(intent.getStringExtra(EXTRA_CONCERT_PLACE));
        findViewById(R.id.btn_done).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done uses the same path as back, so both exits give the caller the same result.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only through setResult and
        // finish.
        comeToFeedMerchandiseActivity();
    }

    private void comeToFeedMerchandiseActivity() {
        // Result code 5 is a custom value, not RESULT_OK or RESULT_CANCELED, and the caller gets
        // it from both exits.
        setResult(5, new Intent());
        finish();
    }

    private void setActionBar() {
        View v = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView mLeftImageView = (ImageView) v.findViewById(R.id.home_button_ic);
        TextView mTitleTextView = (TextView) v.findViewById(R.id.custom_header_title);
        // The catch only logs a failure to clear the title, so header setup still continues.
        try {
            mTitleTextView.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        FontManager.setFont(OrderConfirmationActivity.this, "Roboto-Medium.ttf", mTitleTextView);
        // Resource id 0 clears the left icon, so no image is shown.
        mLeftImageView.setImageResource(0);
        ActionBarUtils.setCustomView(this, v);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The Toolbar parent exists only after setCustomView, and its padding and insets are
        // zeroed so the custom bar spans the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");
        AppUtils.changeHeaderImageViewTintColor(this, mLeftImageView);
        AppUtils.setTextColorOnToggle(this, mTitleTextView);
        AppUtils.changeHeaderBackgroundFromApi(this, v);

    }
}
