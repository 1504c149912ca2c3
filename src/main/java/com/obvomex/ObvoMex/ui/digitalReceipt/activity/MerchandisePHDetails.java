/*
 * Shows the details of one merchandise purchase decoded from a JSON string extra. The screen
 * covers id, date, image, title, price, quantity, chosen variants, gift note, receipt emails,
 * shipping address and an HTML description in a WebView. onCreate decodes the item into
 * purchasedItem, builds the custom toolbar and then fills every view, since filling reads the
 * decoded item. The description is wrapped in styled HTML sized to the screen width and colored
 * links before loading. The refund button launches SendRefundAndCancelRequest with the charge id,
 * history id and model name. Each onResume sets the button's label, colors and visibility from the
 * shared RefundRequestedList and the item's refund status.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.ShowPurchasedVariantAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * Description: This activity is used to show the purchase details of the Merchandise item
 **/

public class MerchandisePHDetails extends BaseActivity implements View.OnClickListener {


    //Html Text, Css with Link Color

    private String inLineCSS;
    /**
     * This is a field because webViewSettings, setLayerType and setWebContent all use it. Those
     * methods must run only after initializeViewWithData assigns it.
     */
    private WebView product_description;

    //Constant Variables
    private static final String HASH = "#";

    //Custom purchase history item object

    private PurchasedItem purchasedItem = null;

    //Request refund button
    private TextView request_refund = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_history_merchandise_detail);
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
            // and no view is filled.
            purchasedItem = new Gson().fromJson(data, PurchasedItem.class);
        }
    }

    /**
     * Setting The custom ActionBar with back button and title and setting icon color
     */
    private void setActionBar() {

        // Inflated without a parent; setCustomView below is what places it in the action bar.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);

        ImageView homeBtn = view.findViewById(R.id.home_button_ic);

        TextView customHeaderTitle = view.findViewById(R.id.custom_header_title);
        customHeaderTitle.setText(getString(R.string.details));
        FontManager.setFont(this, "Roboto-Medium.ttf", customHeaderTitle);

        homeBtn.setImageResource(R.drawable.ic_action_back);
        homeBtn.setOnClickListener(this);

        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The cast depends on setCustomView having already attached the view to a Toolbar.
        Toolbar parent = (Toolbar) view.getParent();
        // Zero padding and insets let the custom header fill the toolbar edge to edge.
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

            //initialing purchase id label view
            String purchase_id_label = getString(R.string.purchase_id);
            TextView purchaseIdLabel = (TextView) findViewById(R.id.purchase_id_label);
            // Each label gets a ': ' suffix, so a label string X becomes 'X: '.
            purchaseIdLabel.setText(purchase_id_label + ": ");

            //initialing purchase date label view
            String purchase_date_label = getString(R.string.purchase_date);
            TextView purchaseDateLabel = (TextView) findViewById(R.id.purchase_date_label);
            purchaseDateLabel.setText(purchase_date_label + ": ");

            //initialing purchase id value views
            TextView purchase_id = (TextView) findViewById(R.id.purchase_id);
            // A null or empty charge id leaves the layout text; an id such as ch_1 shows as #ch_1.
            if (!TextUtils.isEmpty(purchasedItem.getTransaction_charge_id())) {
                purchase_id.setText(HASH + purchasedItem.getTransaction_charge_id());
            }

            //initialing purchase date views
            TextView purchase_date = (TextView) findViewById(R.id.purchase_date);

            //initialing quantity label view
            String quantityLabel = getString(R.string.qty);
            TextView qtyLabel = (TextView) findViewById(R.id.qty_label);
            qtyLabel.setText(quantityLabel + ": ");
            //initialing purchase date
            Date date = null;
            try {
                date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(purchasedItem.getPurchase_date());
                // No colon prefix is added here, unlike the digital screen, because the date label
                // already ends in ': '. A ParseException is only logged, and the date view keeps
                // its layout text.
                purchase_date.setText("" + DateUtils.PURCHASE_DATE_FORMAT.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //initialing product image
            AppCompatImageView product_image = (AppCompatImageView) findViewById(R.id.product_image);
            // Loading starts only for a non-blank large image URL; otherwise the image view keeps
            // what the layout sets.
            if (purchasedItem.getProduct_image() != null && !StringUtils.isBlank(purchasedItem.getProduct_image().getLarge())) {
                // Every callback is empty, so the outcome of the image load changes nothing else
                // on screen.
                ImageLoadingListener listener  = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                };
                ImageHelper.displayDefaultImageWithListener("" + purchasedItem.getProduct_image().getLarge(), product_image,listener);
            }


            //initialing merchandise name of the item
            TextView product_title = (TextView) findViewById(R.id.product_title);
            product_title.setText(purchasedItem.getItem_title());

            //initialing total price of the item
            TextView total_price = (TextView) findViewById(R.id.total_price);
            // Merchandise shows getPrice here, where the digital screen shows getAmount.
            total_price.setText(AppUtils.getPriceWithDecimal(String.valueOf(purchasedItem.getPrice())));

            //setting merchandise description
            product_description = (WebView) findViewById(R.id.product_description);
            // webViewSettings needs product_description assigned on the line above, and it also
            // loads the description content.
            webViewSettings();

            //initialing purchased quantity of the item
            TextView purchased_quantity = (TextView) findViewById(R.id.purchased_quantity);
            purchased_quantity.setText(String.valueOf(purchasedItem.getQuantity()));

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.selected_varient);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Nested scrolling is turned off so the variant list does not start scrolls of its own
            // inside the page.
            recyclerView.setNestedScrollingEnabled(false);
            final ShowPurchasedVariantAdapter variantAdapter = new ShowPurchasedVariantAdapter(1, this, purchasedItem.getProduct_detail());
            recyclerView.setAdapter(variantAdapter);

            //thisAsAGift
            TextView this_as_a_gift_btn = (TextView) findViewById(R.id.this_as_a_gift_btn);
            TextView comment_text_for_gift = (TextView) findViewById(R.id.comment_text_for_gift);

            this_as_a_gift_btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
            // Gifted with a message shows both the label and the message. Gifted without a message
            // shows only the label. Not gifted hides both.
            if (purchasedItem.isIs_gifted()) {
                this_as_a_gift_btn.setVisibility(View.VISIBLE);
                comment_text_for_gift.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(purchasedItem.getGift_msg()))
                    comment_text_for_gift.setText(purchasedItem.getGift_msg());
                else {
                    comment_text_for_gift.setVisibility(View.GONE);
                }


            } else {
                this_as_a_gift_btn.setVisibility(View.GONE);
                comment_text_for_gift.setVisibility(View.GONE);
            }

            //receipt_email_to_address
            TextView email_to_address = (TextView) findViewById(R.id.receipt_email_to_address);
            // With send_reciept set, the buyer and recipient emails share the view on two lines,
            // joined by a newline.
            if (purchasedItem.isSend_reciept()) {
                email_to_address.setText(purchasedItem.getEmail() + "\n" + purchasedItem.getRecipient_email());
            } else {
                email_to_address.setText(purchasedItem.getEmail());
            }

            // Falls back to the signed-in user's email only when the step above left the text
            // empty. Any exception while reading or trimming that email is logged, and the view
            // stays empty.
            if(TextUtils.isEmpty(email_to_address.getText())){
                MainUser mainUser = AppSession.getInstance().getMainUser();
                if(mainUser != null) {

                    try {
                        email_to_address.setText(mainUser.getEmail().trim());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            //receipt_address_to
            TextView address_to_value = (TextView) findViewById(R.id.receipt_address_to_value);
            // The address parts are joined with ', ' in this order: street, city, state, country,
            // zip.
            address_to_value.setText(purchasedItem.getShipping_address() + ", " + purchasedItem.getCity() + ", " + purchasedItem.getState() + ", " + purchasedItem.getCountry() + ", " + purchasedItem.getZip_code());

            //initializing refund button
            request_refund = (TextView) findViewById(R.id.btn_done);

            // This is only the initial color; checkRefundStatusButton decides the final look on
            // resume.
            request_refund.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
            request_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchRefundActivity();
                }
            });

        }
    }

    private void setWebContent() {
        // An empty description loads nothing, so the WebView stays blank. The asset base URL makes
        // any relative reference in the HTML resolve under the app's assets folder.
        if (!TextUtils.isEmpty(purchasedItem.getItem_description())) {
            String content = purchasedItem.getItem_description();
            content = "" + content;
            content = getHtmlWithCss(content);
            product_description.loadDataWithBaseURL("file:///android_asset/",
                    content, "text/html", "UTF-8", "");
        }
    }

    /**
     * Builds the head and the opening body tag, then appends the content and the closing tags.
     * Each call overwrites inLineCSS. The viewport's device-width becomes the screen's pixel
     * width, for example 1080px on a 1080-pixel-wide display. Every x1x1xx in the link rule is
     * swapped for the primary color string, so links follow the app's theme color.
     */
    private String getHtmlWithCss(String content) {
        inLineCSS = "<html><head>" +
                "<style>" +
                "body{background:#FFFFFF;color:#000000; font-size:16px !important;}" +
                "a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Medium !important; font-size:16px !important;} body{padding: 0px; margin: 0px; font-family: Roboto-Medium !important;}" +
                "</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "</head>" +
                "<body style = " + "margin: 0; padding: 0; text-align:left" + ">";

        // Resources.getSystem reports the whole display's metrics, not this window's.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        inLineCSS = inLineCSS.replace("device-width", width + "px");

        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(AppDelegate.getAppContext()));
        return inLineCSS + content + "</body></html>";
    }

    private void webViewSettings() {
        // The layer type is set before any content loads.
        setLayerType();

        WebSettings webSettings;
        webSettings = product_description.getSettings();
        // Wide viewport and all zoom options are off, so the page renders at the fixed pixel width
        // written into the HTML.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);

        // Runs last so the description loads with all the settings above already in place.
        setWebContent();


    }

    /**
     * Set the LayerType on web view
     * Support the Hardware acceleration from Kitkat API version on
     */
    private void setLayerType() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            product_description.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            product_description.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back button is routed here; the refund button has its own listener.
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
        // Nothing launches without a charge id. The '' + prefix turns the history id and model
        // name into String extras whatever their types, while refund_from_where and pos default to
        // -1.
        if (purchasedItem != null && !TextUtils.isEmpty(purchasedItem.getTransaction_charge_id())) {
            intent.putExtra("charge_id", purchasedItem.getTransaction_charge_id());
            intent.putExtra("refund_from_where",getIntent().getIntExtra("refund_from_where", -1));
            intent.putExtra("merchandise_history_id", "" + purchasedItem.getId());
            intent.putExtra("merchandise_model", "" + purchasedItem.getModel_name());
            intent.putExtra("pos",getIntent().getIntExtra("pos", -1));

            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs on every resume so a refund requested on the next screen is reflected on return.
        checkRefundStatusButton();

    }

    private void checkRefundStatusButton() {
        if (request_refund != null) {
            // containsValue looks for the charge id among the map's values. A match greys out and
            // disables the button with the requested label.
            if (RefundRequestedList.getInstance().getTransaction_charge_ids().containsValue(purchasedItem.getTransaction_charge_id())) {
                request_refund.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_f3f3f3, null));
                request_refund.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_color, null));
                request_refund.setEnabled(false);
                request_refund.setText(getString(R.string.refund_requested_no_next_line));
            } else {
                // The button is reset to primary color, white text and enabled first; the branches
                // below only override what differs.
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
                } else if(purchasedItem!= null && (purchasedItem.getPrice() == 0)) {
                    request_refund.setVisibility(View.GONE);
                } else{
                    request_refund.setText(getString(R.string.refund_return));
                    request_refund.setVisibility(View.VISIBLE);

                }
            }

        }
    }

}
