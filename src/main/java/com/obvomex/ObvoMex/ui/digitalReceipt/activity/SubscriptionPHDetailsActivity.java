/*
 * Shows the details of one subscription purchase, passed in as JSON, and opens the refund request
 * screen for it. onCreate decodes the "purchased_item" extra into a PurchasedItem and builds the
 * header. It then fills the labels, three reformatted dates, the price, type, trial time and a
 * color-coded status. The refund button launches SendRefundAndCancelRequest with the charge id and
 * the caller's origin and position extras. Each onResume restyles that button from the shared
 * RefundRequestedList and the item's refund status, so it shows as requested and disabled when
 * this screen returns after a successful request.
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

public class SubscriptionPHDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Status strings are compared ignoring case; any other non-empty status is colored red.
     */
    private static final String ACTIVE_STATUS = "Active";
    private static final String UPCOMING_STATUS = "Upcoming";
    /**
     * Prefix for the displayed charge id, so an id of "123" shows as "#123".
     */
    private static final String HASH = "#";
    /**
     * Stays null when the extra is absent, since Gson returns null for null input. In that case
     * initializeViewWithData fills nothing.
     */
    private PurchasedItem purchasedItem = null;
    /**
     * Assigned only when a purchase item exists; checkRefundStatusButton skips all its work while
     * this is null.
     */
    private TextView request_refund = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_history_subscriptions);
        // Must run before initializeViewWithData, which reads the decoded purchasedItem.
        getIntentData();
        setActionBar();
        initializeViewWithData();
    }


    private void getIntentData(){
        if(getIntent()!=null ) {
            String purchaseItem = getIntent().getStringExtra("purchased_item");
            purchasedItem = new Gson().fromJson(purchaseItem, PurchasedItem.class);
        }
    }

    private void setActionBar() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView imgHome = headerView.findViewById(R.id.home_button_ic);
        TextView tvHeader = headerView.findViewById(R.id.custom_header_title);
        tvHeader.setText(getString(R.string.details));
        FontManager.setFont(this, "Roboto-Medium.ttf",tvHeader);
        imgHome.setImageResource(R.drawable.ic_action_back);
        imgHome.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, headerView);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        Toolbar parent = (Toolbar)headerView.getParent();
        parent.setPadding(0,0,0,0);
        parent.setContentInsetsAbsolute(0,0);
        ActionBarUtils.setTitle(this, getString(R.string.details));

        AppUtils.changeHeaderImageViewTintColor(this,imgHome);
        AppUtils.setTextColorOnToggle(this, tvHeader);
        AppUtils.changeHeaderBackgroundFromApi(this, headerView);

    }

    private void initializeViewWithData(){
        if(purchasedItem!=null){
            String purchase_id_str = getString(R.string.purchase_id);
            TextView purchase_id_label = findViewById(R.id.purchase_id_label);
            // Labels get a colon and a space appended to the localized text, e.g. a label text of
            // "Purchase ID" becomes "Purchase ID: ".
            purchase_id_label.setText(purchase_id_str+": ");
            String purchase_date = getString(R.string.purchase_date);
            TextView purchase_date_label = findViewById(R.id.purchase_date_label);
            purchase_date_label.setText(purchase_date+": ");
            TextView purchase_id= findViewById(R.id.purchase_id);
            if(!TextUtils.isEmpty(purchasedItem.getTransaction_charge_id())){
                purchase_id.setText(SubscriptionPHDetailsActivity.HASH+purchasedItem.getTransaction_charge_id());
            }
            TextView date = findViewById(R.id.purchase_date);

            TextView package_name = findViewById(R.id.package_name_label);
            if(!TextUtils.isEmpty(purchasedItem.getPackage_name())){
                package_name.setText(purchasedItem.getPackage_name());
            }
            // Each date is parsed in its own try block. A ParseException leaves only that view
            // unchanged and the others are still filled; the server format is converted to the
            // purchase display format.
            try {
                Date start_date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(purchasedItem.getPurchase_start_date());
                String startDate = DateUtils.PURCHASE_DATE_FORMAT.format(start_date);
                TextView start_date_value = findViewById(R.id.start_date_value);
                start_date_value.setText(""+ startDate );
            }
            catch (ParseException e){
                e.printStackTrace();
            }
            try {
                Date start_date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(purchasedItem.getPurchase_end_date());
                String endDate = DateUtils.PURCHASE_DATE_FORMAT.format(start_date);
                TextView end_date_value = findViewById(R.id.end_date_value);
                end_date_value.setText(endDate );
            }
            catch (ParseException e){
                e.printStackTrace();
            }
            try {
                // Fills the purchase date view that was looked up earlier, next to the id.
                Date start_date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(purchasedItem.getPurchase_date());
                String purchaseDate = DateUtils.PURCHASE_DATE_FORMAT.format(start_date);
                date.setText("" + purchaseDate );
            }
            catch (ParseException e){
                e.printStackTrace();
            }
            TextView price = findViewById(R.id.package_price);
            // The price is turned into a string before AppUtils formats it with decimals.
            price.setText(AppUtils.getPriceWithDecimal(String.valueOf(purchasedItem.getPrice())));
            TextView subscription_type = findViewById(R.id.subscription_type);
            if(!TextUtils.isEmpty(purchasedItem.getSubscription_type())){
                subscription_type.setText(purchasedItem.getSubscription_type());
            }
            TextView time_left = findViewById(R.id.time_left);
            // Trial time is shown in parentheses, e.g. a value of "3" shows as "(3)". When the
            // value is empty the view is hidden entirely.
            if(!TextUtils.isEmpty(purchasedItem.getTrial_remaining_days())){
                time_left.setVisibility(View.VISIBLE);
                time_left.setText("("+purchasedItem.getTrial_remaining_days()+")");
            }
            else{
                time_left.setVisibility(View.GONE);
            }
            TextView status = findViewById(R.id.status_value);

            request_refund = (TextView)findViewById(R.id.cancel_btn);


            // Active and upcoming statuses each get their own color; any other text is red. A
            // missing status leaves the default text and uses the active color.
            if(!TextUtils.isEmpty(purchasedItem.getStatus())){
                status.setText(purchasedItem.getStatus());
                if(purchasedItem.getStatus().equalsIgnoreCase(ACTIVE_STATUS)){
                    status.setTextColor(ResourcesCompat.getColor(getResources(),R.color.c_7bbd46,null));
                }
                else if(purchasedItem.getStatus().equalsIgnoreCase(UPCOMING_STATUS) ){
                    status.setTextColor(ResourcesCompat.getColor(getResources(),R.color.c_0000FF,null));
                }
                else{
                    status.setTextColor(ResourcesCompat.getColor(getResources(),R.color.red,null));
                }
            }
            else{
                status.setTextColor(ResourcesCompat.getColor(getResources(),R.color.c_7bbd46,null));
            }


            // Set only inside the null check, so without a purchase item the button has no
            // listener.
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
        switch (view.getId()){
            case R.id.home_button_ic:
                finish();
                break;
            default:
                break;
        }
    }

    private void launchRefundActivity(){
        Intent intent = new Intent(this, SendRefundAndCancelRequest.class);
        // Without a charge id the tap does nothing. A missing "refund_from_where" is still
        // forwarded as -1, and the refund screen then records nothing on success, since it skips
        // -1 instead of using its "0" key.
        if(purchasedItem!=null && !TextUtils.isEmpty(purchasedItem.getTransaction_charge_id())) {

            intent.putExtra("charge_id", purchasedItem.getTransaction_charge_id());
            intent.putExtra("refund_from_where", getIntent().getIntExtra("refund_from_where", -1));
            intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkRefundStatusButton();
    }

    private void checkRefundStatusButton(){

        // The charge id is looked up among every stored value, whatever key it was recorded under.
        // A match greys out the button and disables it with the requested text.
        if(request_refund!=null) {


            //checking if refund status is partial_refund then text will be partial_refund

            if (RefundRequestedList.getInstance().getTransaction_charge_ids().
                    containsValue(purchasedItem.getTransaction_charge_id())) {

                request_refund.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_f3f3f3, null));
                request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_color, null));
                request_refund.setEnabled(false);
                request_refund.setText(getString(R.string.refund_requested_no_next_line));
            } else {
                // With no recorded request, the button starts enabled in the primary color with
                // white text before the refund status is checked.
                request_refund.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));


                request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                request_refund.setEnabled(true);

                // A "partial_refunded" status keeps the button enabled with its own text, and
                // "refunded" greys it out and disables it. Any other status shows the normal
                // request text.
                if (purchasedItem.getRefund_status().equalsIgnoreCase("partial_refunded")) {
                    request_refund.setText(getString(R.string.partial_refunded));

                } else if (purchasedItem.getRefund_status().equalsIgnoreCase("refunded")) {
                    request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_color, null));
                    request_refund.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_f3f3f3, null));
                    request_refund.setText(getString(R.string.refunded));
                    request_refund.setEnabled(false);
                } else
                    request_refund.setText(getString(R.string.request_refund));
            }
        }

    }

}
