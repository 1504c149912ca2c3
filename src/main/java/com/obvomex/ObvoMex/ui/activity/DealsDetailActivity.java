/*
 * Displays one deal from a news feed item that arrives as JSON in the launching intent, and runs
 * the whole redeem flow for it. onCreate deserializes the item, binds views and fills the card:
 * theme colors, image, expiry and redemptions-left label, phone number and rules HTML. For store
 * deals with coordinates it also sets up a static map preview and a reverse-geocoded address. A
 * tap on the call-to-action runs this chain: limit checks, an optional confirmation popup, an
 * optional distance check against the store radius, then an optional retailer-secret dialog, and
 * finally redeemApi. The server's answer updates the shared deal bean and the session user, then
 * shows either an error dialog or a popup with the code as text, barcode and QR code. The fields
 * newsFeedItem, dealDetailBean, user and validateRetailerDialog are shared across these
 * asynchronous callbacks, so they must stay in place for the activity's lifetime.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.DealDetailBean;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.RedeemApiResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent.LocationObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.sharelocation.GeocoderHelper;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomClickableSpan;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.RichTextUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks (call-to-action button and map overlay), the map-ready callback and the
 * geocoder callbacks, so every asynchronous result comes back into this activity.
 */
public class DealsDetailActivity extends BaseActivity implements OnClickListener, OnMapReadyCallback,
        GeocoderHelper.GeocoderCallback {
    /**
     * Zoom used by onMapReady when it centers the camera on the store marker.
     */
    private static final float MAP_ZOOM_LEVEL = 13;
    /**
     * Opaque ARGB white and black used only by encodeAsBitmap for barcode pixels; the QR path in
     * showCodePopup uses Color.WHITE and Color.BLACK instead.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    String contentTypeName;
    private ImageView dealImage;
    private TextView captionTextView;
    private TextView titleTextView;
    private TextView expiryTimeTextView;
    private TextView redemptionLeftTextView;
    private TextView redeemButton;
    /**
     * Deserialized in onCreate and read by nearly every method afterwards, so all of them assume
     * it is non-null once onCreate has run.
     */
    private NewsFeedItem newsFeedItem;
    /**
     * Taken once from newsFeedItem in onCreate and later changed by redeem responses (redemption
     * count). setExpiryAndRedemptionLeft and onClick read it without a null check, so the feed
     * item must carry deal details.
     */
    private DealDetailBean dealDetailBean;
    private Dialog confirmPopup;
    /**
     * Kept as a field so the redeem response callback can dismiss it, or write the 403 error text
     * into it; once shown it stays non-null.
     */
    private Dialog validateRetailerDialog;
    private Dialog codePopup;
    /**
     * Session user whose per-deal redemption counts drive both the label and the click-time limit
     * check; after a redeem it is written back to AppSession and AppDelegate.
     */
    private MainUser user;
    private TextView addressLine1;
    private ProgressBar progress_bar;
    private TextView rulesHeadingTextView;
    private WebView rulesWebView;
    private View cardParentView;
    private TextView storeName;
    private TextView phoneNo;
    private SupportMapFragment mapFragment;
    private View cardSeperator;
    private View map_layout;
    private View mapContainerView;
    private GoogleMap mMap;
    private View map_overlay;
    /**
     * Created only for store deals with coordinates; onDestroy cancels it so late results do not
     * reach the views.
     */
    private GeocoderHelper geocoderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below must run in this order: initViews assigns every view field, and
        // setThemeData and setData then dereference those fields.
        super.onCreate(savedInstanceState);
        // Both layouts must define every id looked up in initViews, because the lookups and their
        // later use have no null checks.
        setContentView(Constants.IS_NEW_CARD_LAYOUT ? R.layout.deal_detail_new_card : R.layout
                .deal_detail_old_card);
        AppUtils.addToolBar(this);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        FeaturedFeeds newsFeedCMS = SharedPref.getInstance(this).getMainThemeInfoObject();
        // The CMS header color is used only when it is present and non-blank; otherwise the action
        // bar falls back to the default themed color.
        if (newsFeedCMS != null && !StringUtils.isBlank(newsFeedCMS.getHeader_theme_color()))
            ActionBarUtils.setColor(this, newsFeedCMS.getHeader_theme_color());
        else
            ActionBarUtils.makeActionBarThemeColored(this);
        // The deal arrives as a JSON string under this extra key, and everything below depends on
        // it being parsed into a NewsFeedItem.
        String send = getIntent().getExtras().getString("extra_quiz_feed_item");
        newsFeedItem = ConversionHelper.objectFromJson(send, NewsFeedItem.class);
        dealDetailBean = newsFeedItem.getDealDetailBean();
        user = AppSession.getInstance().getMainUser();
        initViews();
        setThemeData();
        setData();
        // There are three layout outcomes. A store deal with coordinates gets the map and the
        // address lookup. A store deal without coordinates hides the map and address, and also the
        // whole map block if there is no phone. Any other deal hides the map block and shows the
        // separator instead.
        if (newsFeedItem.getContent().isStoreDeal()) {
            LocationObject locationObject = newsFeedItem.getContent().getLocation();
            if (locationObject != null && locationObject.isLatLongAvailable()) {
                if (!StringUtils.isBlank(locationObject.getStore_name())) {
                    storeName.setVisibility(View.VISIBLE);
                    storeName.setText(locationObject.getStore_name());
                }
                // Both calls are asynchronous: the map is filled in onMapReady and the address
                // text in onAddressResult or onGeocoderError.
                initGoogleMap();
                initGeocoder(locationObject);
            } else {
                mapContainerView.setVisibility(View.GONE);
                addressLine1.setVisibility(View.GONE);
                // When there is no phone number either, nothing is left to show in the map block,
                // so the block collapses and the separator takes its place.
                if (dealDetailBean == null || TextUtils.isEmpty(dealDetailBean.getPhone_number())) {
                    map_layout.setVisibility(View.GONE);
                    cardSeperator.setVisibility(View.VISIBLE);
                } else {
                    // This cast assumes the phone view sits in a LinearLayout. Its margins are
                    // zeroed so the phone line sits flush once the map and address above it are
                    // gone.
                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) phoneNo.getLayoutParams();
                    layoutParam.setMargins(0, 0, 0, 0);
                }
            }
        } else {
            map_layout.setVisibility(View.GONE);
            cardSeperator.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.tvTitle);
        captionTextView = (TextView) findViewById(R.id.tvCaption);
        dealImage = (ImageView) findViewById(R.id.ivImage);
        redemptionLeftTextView = (TextView) findViewById(R.id.top_text);
        expiryTimeTextView = (TextView) findViewById(R.id.bottom_text);
        redeemButton = (TextView) findViewById(R.id.btnCallToAction);
        // The call-to-action button and the map overlay both route into this activity's onClick,
        // which tells them apart by view id.
        redeemButton.setOnClickListener(this);
        addressLine1 = (TextView) findViewById(R.id.address_text1);
        storeName = (TextView) findViewById(R.id.store_name);
        phoneNo = (TextView) findViewById(R.id.phone_number);
        // The map is a fragment inside the layout, so it is fetched through the support fragment
        // manager rather than findViewById.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        progress_bar = (ProgressBar) findViewById(R.id.pbImageLoading);
        rulesHeadingTextView = (TextView) findViewById(R.id.rules_headingtext);
        rulesWebView = (WebView) findViewById(R.id.regulations_webView);
        cardParentView = findViewById(R.id.cardLayout);
        cardSeperator = findViewById(R.id.deal_detail_card_seperator);
        map_layout = findViewById(R.id.map_layout);
        mapContainerView = findViewById(R.id.map_container);
        map_overlay = findViewById(R.id.map_overlay);
        map_overlay.setOnClickListener(this);
    }

    private void setData() {
        // The title is always set; the caption view is removed entirely when the caption is empty,
        // so no blank line is left on the card.
        titleTextView.setText(newsFeedItem.getContent().getTitle());
        if (!TextUtils.isEmpty(newsFeedItem.getContent().getCaption()))
            captionTextView.setText(newsFeedItem.getContent().getCaption());
        else
            captionTextView.setVisibility(View.GONE);
        // Each helper below shows or hides its own views independently, so their order only
        // matters for readability.
        setImage();
        setCTAText();
        setExpiryAndRedemptionLeft();
        setPhoneno();
        setRulesLableAndValue();
    }

    private void setRulesLableAndValue() {
        // Reads the bean fresh from the item. The heading and the rules body are hidden
        // independently, so a deal can show rules HTML without a heading or the other way round.
        DealDetailBean dealDetailBean = newsFeedItem.getDealDetailBean();
        if (dealDetailBean != null) {
            if (TextUtils.isEmpty(dealDetailBean.getRedemption_details_text()))
                rulesHeadingTextView.setVisibility(View.GONE);
            else {
                rulesHeadingTextView.setVisibility(View.VISIBLE);
                rulesHeadingTextView.setText(dealDetailBean.getRedemption_details_text());
            }

            if (!TextUtils.isEmpty(dealDetailBean.getRedemption_details())) {
                rulesWebView.setVisibility(View.VISIBLE);
                // Settings are applied before loading so that link interception is already active
                // when the HTML renders.
                setWebViewSetting(rulesWebView);
                loadDataInWebView(rulesWebView, dealDetailBean.getRedemption_details());
            } else
                rulesWebView.setVisibility(View.GONE);

        } else {
            rulesHeadingTextView.setVisibility(View.GONE);
            rulesWebView.setVisibility(View.GONE);
        }

    }

    private void setExpiryAndRedemptionLeft() {
        // Runs at setup and again after every redeem response, so the label always reflects the
        // latest counts. Expiry is hidden when missing or when the deal is sold out.
        if (TextUtils.isEmpty(newsFeedItem.getContent().getExpiration()) || dealDetailBean.isDealsSoldOut())
            expiryTimeTextView.setVisibility(View.GONE);
        else
            expiryTimeTextView.setText(getString(R.string.expires_on_text, newsFeedItem.getContent().getExpiration()));
        int redeemCountLeft;
        String redeemText = "";
        String redeemS = getString(R.string.redemptions_text);


        // The cases are checked in priority order. Sold out shows the sold-out text and removes
        // the button. A limited deal shows how many redemptions are left. An unlimited deal leaves
        // redeemText empty, so the label is hidden.
        if (dealDetailBean.isDealsSoldOut()) {
            redeemText = dealDetailBean.getSold_out_text();
            redeemButton.setVisibility(View.GONE);
        } else if (!dealDetailBean.isIs_unlimited_per_user()) {
            // Example: redemption_per_user 3 and a user count of 3 gives the "no" wording; a user
            // count of 1 gives 3 - 1 = 2 with the plural word.
            if (user.getRedemptionPerUserCount(newsFeedItem.getContent().get_id()) >=
                    dealDetailBean.getRedemption_per_user()) {
                redeemText = getString(R.string.no_redemptions_left_text, getString(R.string.button_no), redeemS);
            } else {
                redeemCountLeft = dealDetailBean.getRedemption_per_user() - user.getRedemptionPerUserCount(newsFeedItem.getContent().get_id());
                // With exactly one redemption left, the singular string replaces the plural one,
                // e.g. count 2 of 3 gives "1" plus the singular word.
                redeemS = redeemCountLeft == 1 ? getString(R.string.redemption_text) : redeemS;
                redeemText = getString(R.string.no_redemptions_left_text, "" + redeemCountLeft, redeemS);
            }
        }
        if (!TextUtils.isEmpty(redeemText)) {
            redemptionLeftTextView.setVisibility(View.VISIBLE);
            redemptionLeftTextView.setText(redeemText);
        } else
            redemptionLeftTextView.setVisibility(View.GONE);

    }

    private void setCTAText() {
        // The server's button text wins; an empty value falls back to the app's default redeem
        // label.
        String cta = newsFeedItem.getDealDetailBean().getRedeem_now_text();
        cta = TextUtils.isEmpty(cta) ? getString(R.string.button_redeem_now) : cta;
        redeemButton.setText(cta);
    }

    private void setThemeData() {
        // The card colors come from the item's theme info; Color.parseColor throws on a malformed
        // color string, so these values must be valid hex colors.
        NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        titleTextView.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
        captionTextView.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_text_color()));
        // Expiry, redemptions-left and the button background follow the CMS primary color rather
        // than the card theme.
        expiryTimeTextView.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        redemptionLeftTextView.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        cardParentView.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));
        redeemButton.setTextColor(Color.parseColor("#ffffff"));
        ThemeUtils.setviewBackgroundTheme(this, redeemButton, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(this));
    }

    private void updateAddressView(Address address) {

        // A null address or one without a first line hides the view. Without this early return the
        // formatter would run on an unusable address.
        if (address == null || TextUtils.isEmpty(address.getAddressLine(0))) {
            addressLine1.setVisibility(View.GONE);
            return;
        }
        String addressString = AppUtils.getFormattedAddressDeal(address);
        // Collapses a double comma left by an empty address part, e.g. "Main St,,Springfield"
        // becomes "Main St,Springfield".
        if (addressString.contains(",,"))
            addressString = addressString.replace(",,", ",");
        addressLine1.setText(addressString);
    }

    private void setImage() {

        // Without an image URL the image and spinner are hidden at once, so the card shows no
        // empty image area.
        if (!TextUtils.isEmpty(newsFeedItem.getAftyDiscussionImageUrl())) {
            ImageHelper.displayDefaultImage(newsFeedItem.getAftyDiscussionImageUrl(), dealImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                    // The spinner is raised above the image view so it stays visible while the
                    // image loads.
                    progress_bar.bringToFront();
                    AppUtils.changeIndeterminateProgressColor(DealsDetailActivity.this, progress_bar);
                    progress_bar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    // Failure, cancellation and a null bitmap all hide the image view, so the card
                    // collapses instead of showing an empty frame.
                    progress_bar.setVisibility(View.GONE);
                    dealImage.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progress_bar.setVisibility(View.GONE);
                    if (loadedImage == null)
                        dealImage.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                    progress_bar.setVisibility(View.GONE);
                    dealImage.setVisibility(View.GONE);
                }
            });
        } else {
            progress_bar.setVisibility(View.GONE);
            dealImage.setVisibility(View.GONE);
        }

    }

    private void initGoogleMap() {
        // Registers this activity as the map callback; the map is configured later in onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id, since the call-to-action button and the map overlay share this
        // listener.
        int id = v.getId();
        if (id == R.id.btnCallToAction) {
            // These checks repeat the ones in setExpiryAndRedemptionLeft at tap time. Sold out
            // shows the sold-out text, a reached per-user limit shows the exhausted text, and
            // anything else goes on to confirmation.
            if (dealDetailBean.isDealsSoldOut())
                showErrorDialog(dealDetailBean.getSold_out_text(), null);
            else if (!dealDetailBean.isIs_unlimited_per_user() &&
                    user.getRedemptionPerUserCount(newsFeedItem.getContent().get_id()) >= dealDetailBean.getRedemption_per_user()) {
                showErrorDialog(dealDetailBean.getRedemptions_exausted_text(), null);
            } else
                showConfirmationPopup();
        } else if (id == R.id.map_overlay) {
            LocationObject locationObject = newsFeedItem.getContent().getLocation();
            if (locationObject != null) {
                // Opens a maps search URL for the store coordinates, e.g. lat 10.5 and lng -20.25
                // give query=10.5,-20.25. Any app that handles the view intent can open it.
                String stringUri = "https://www.google.com/maps/search/?api=1&query=" + String.valueOf(locationObject.getLat()) + "," + String.valueOf(locationObject.getLng());
                Uri gmmIntentUri = Uri.parse(stringUri);
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(intent);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // My-location is switched off, so the missing-permission lint warning does not apply to
        // this call.
        mMap.setMyLocationEnabled(false);

        // Every gesture and the toolbar are disabled, which makes the map a static preview; taps
        // land on map_overlay, which opens an external map instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        LocationObject locationObject = newsFeedItem.getContent().getLocation();

        // This repeats the coordinate check from onCreate, because the callback reads the location
        // again from the item.
        if (locationObject != null && locationObject.isLatLongAvailable()) {
            LatLng currentLayLng = new LatLng(locationObject.getLat(), locationObject.getLng());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLayLng, MAP_ZOOM_LEVEL));
            mMap.addMarker(new MarkerOptions().position(currentLayLng).draggable(false));
        }

    }

    private void initGeocoder(LocationObject locationObject) {
        // Starts an asynchronous reverse lookup of the store coordinates; the result comes back
        // through onAddressResult or onGeocoderError.
        LatLng currentLayLng = new LatLng(locationObject.getLat(), locationObject.getLng());
        geocoderManager = new GeocoderHelper(this, this);
        geocoderManager.requestGeocoderAsync(currentLayLng);
    }

    private void showConfirmationPopup() {
        DealDetailBean.DealConfermationPopupData dealConfermationPopupData =
                newsFeedItem.getDealDetailBean().getDeal_confirmation_popup();

        // When the server sends no confirmation data, or disables it, the redeem chain starts
        // right away without a popup.
        if (dealConfermationPopupData == null || !dealConfermationPopupData.isEnabled()) {
            CheckAndCallRedeemApi();
            return;
        }

        confirmPopup = new Dialog(this);
        Window window = confirmPopup.getWindow();

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);

        WindowManager.LayoutParams wlp = window.getAttributes();


        wlp.gravity = Gravity.CENTER;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        // Not cancelable, so only the Cancel and OK buttons can close it; Cancel just dismisses,
        // and OK dismisses and continues the redeem chain.
        confirmPopup.setCancelable(false);
        confirmPopup.setCanceledOnTouchOutside(false);

        confirmPopup.setContentView(R.layout.dialog_confirm_redeem);
        confirmPopup.show();

        TextView confirm_title = (TextView) confirmPopup.findViewById(R.id.d_confirm_title);
        TextView confirm_desc = (TextView) confirmPopup.findViewById(R.id.d_confirm_desc);
        //set width popup.
        int displayWidth =
                getResources().getDisplayMetrics().widthPixels;
        // Example: if getPxFromDip(20) returns 60 px, the padding is 120, and a 1080 px wide
        // screen gives a 960 px popup.
        int padding = AppUtils.getPxFromDip(this, 20) * 2;
        View parent = confirmPopup.findViewById(R.id.parent);
        parent.getLayoutParams().width = displayWidth - padding;


        // Title and description are each hidden when empty, so the popup shrinks to whatever the
        // server provided.
        if (!TextUtils.isEmpty(dealConfermationPopupData.getTitle()))
            confirm_title.setText(dealConfermationPopupData.getTitle());
        else
            confirm_title.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(dealConfermationPopupData.getDescription()))
            confirm_desc.setText(dealConfermationPopupData.getDescription());
        else
            confirm_desc.setVisibility(View.GONE);

        int top_fan_theme = AppUtils.getObvomexPrimaryColorCms(this);
        final TextView cancel = (TextView) confirmPopup.findViewById(R.id.d_cancel_button);
        TextView ok = (TextView) confirmPopup.findViewById(R.id.d_update_button);
        ThemeUtils.setviewBackgroundTheme(this, cancel, 0, 2, 0, 0, top_fan_theme);
        ThemeUtils.setviewBackgroundTheme(this, ok, 0, 2, 0, 0, top_fan_theme);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmPopup.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmPopup.dismiss();
                CheckAndCallRedeemApi();
            }
        });

    }

    private void CheckAndCallRedeemApi() {
        // The wait dialog shows first and stays up through the location lookup. The later branches
        // dismiss it on error or when the secret dialog opens.
        showProgressDialog(R.string.dialog_msg_wait);
        LocationObject locationObject = newsFeedItem.getContent().getLocation();
        // The distance check runs only for store deals whose location has the validator flag set;
        // every other deal goes straight on to secret validation.
        if (newsFeedItem.getContent().isStoreDeal() && locationObject != null && locationObject.isGeo_location_validator()) {
            checkLocationAndCallRedeemApi();
        } else
            ValidateAndCallRedeem();

    }

    private void ValidateAndCallRedeem() {
        // Store deals that require a secret open the retailer dialog, and the typed text becomes
        // the secret. Otherwise the redeem call goes out with a null secret.
        if (newsFeedItem.getContent().isStoreDeal() && newsFeedItem.getContent().isSecret_required()) {
            showValidateRetailerDialog();
        } else {
            showProgressDialog(R.string.dialog_msg_wait);
            redeemApi(null);
        }
    }

    private void redeemApi(String secret) {
        // Without a network the call is skipped, the wait dialog is removed and an error is shown;
        // no state changes.
        if (!AppUtils.isNetworkAvailable(DealsDetailActivity.this)) {
            dismissProgressDialog();
            showErrorDialog(getString(R.string.network_error), null);
            return;
        }
        // The numeric content id is sent as a string, together with the secret (null when none is
        // needed) and the deal's point value.
        RestContext.requestRedeemDealAsynk(newsFeedItem.getContent().getId() + "", secret,
                newsFeedItem.getContent().getPointValue(), new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {

                        // On failure the wait dialog is removed first, and the branches then
                        // decide what to show based on the HTTP status.
                        if (!response.isSuccess()) {
                            dismissProgressDialog();
                            switch (response.getHttpStatusCode()) {
                                // 416 means the user's limit is used up on the server. The local
                                // count is raised to the per-user maximum and saved to both
                                // session holders, e.g. a limit of 3 stores 3, so later taps are
                                // blocked locally.
                                case 416:
                                    if (validateRetailerDialog != null) {
                                        validateRetailerDialog.dismiss();
                                    }
                                    showErrorDialog(dealDetailBean
                                            .getRedemptions_exausted_text(), null);
                                    user.setRedemptionPeruserCount(
                                            newsFeedItem.getContent().get_id(),
                                            dealDetailBean.getRedemption_per_user());
                                    AppSession.getInstance().setMainUser(user);
                                    AppDelegate.getInstance().setMainUser(user);
                                    break;

                                // 406 means the deal has expired. Pressing OK broadcasts the item
                                // id under the expired action, so listeners can react, and then
                                // closes this screen.
                                case 406:
                                    if (validateRetailerDialog != null) {
                                        validateRetailerDialog.dismiss();
                                    }
                                    String deal_expired_text = newsFeedItem.getContent()
                                            .getDeal_expired_text();
                                    ErrorDialogButtonClickListener listener = new ErrorDialogButtonClickListener() {
                                        @Override
                                        public void onButtonClick(String key, Dialog dialog) {

                                            Intent intent = new Intent(
                                                    "com.obvomex.ObvoMex.intent.action.ACTION_DEAL_HAS_EXPIRED");
                                            intent.putExtra("item", newsFeedItem.getId());
                                            sendBroadcast(intent);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    };
                                    showErrorDialog(deal_expired_text, listener);
                                    break;

                                // 405 means the deal is sold out. The redemption count is set to
                                // the total, the sold-out text is shown, and OK broadcasts the
                                // item id under the sold-out action and closes the screen.
                                case 405:
                                    if (validateRetailerDialog != null) {
                                        validateRetailerDialog.dismiss();
                                    }
                                    dealDetailBean.setRedemption_count(dealDetailBean
                                            .getTotal_redemptions());
                                    String sold_out_text = dealDetailBean.getSold_out_text();
                                    ErrorDialogButtonClickListener listener1 = new ErrorDialogButtonClickListener() {
                                        @Override
                                        public void onButtonClick(String key, Dialog dialog) {

                                            Intent intent = new Intent(
                                                    "com.obvomex.ObvoMex.intent.action.ACTION_DEAL_SOLD_OUT");
                                            intent.putExtra("item", newsFeedItem.getId());
                                            sendBroadcast(intent);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    };
                                    showErrorDialog(sold_out_text, listener1);
                                    break;

                                // 403 is handled inside the retailer dialog, which stays open so
                                // the user can retry. The response message is parsed as JSON, and
                                // its "error" field is preferred over the raw message. A red
                                // superscript asterisk prefixes the text.
                                case 403:
                                    if (validateRetailerDialog != null) {
                                        TextView errText = (TextView) validateRetailerDialog.findViewById(R.id.retailer_error_text);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.getHttpStatusMsg());
                                            if (jsonObject.has("error")) {
                                                errText.setText(Html.fromHtml("<sup><small><font color=\"#ff0000\">"
                                                        + '*' + "</font></small></sup>" + jsonObject.getString("error")));
                                            } else
                                                errText.setText(Html.fromHtml("<sup><small><font color=\"#ff0000\">"
                                                        + '*' + "</font></small></sup>" + response.getHttpStatusMsg()));
                                            errText.setVisibility(View.VISIBLE);
                                        } catch (JSONException e) {
                                            AndroidLogger.logException(e.getMessage());
                                            errText.setText(Html.fromHtml("<sup><small><font color=\"#ff0000\">"
                                                    + '*' + "</font></small></sup>" + response.getHttpStatusMsg()));
                                            errText.setVisibility(View.VISIBLE);
                                        }

                                    }
                                    break;
                                // 404 shares the default branch: the retailer dialog, if any, is
                                // closed and a generic failure message is shown.
                                case 404:
                                default:
                                    if (validateRetailerDialog != null) {
                                        validateRetailerDialog.dismiss();
                                    }
                                    showErrorDialog(getString(R.string.message_reset_password_fail), null);
                                    break;
                            }
                        } else {
                            if (validateRetailerDialog != null) {
                                validateRetailerDialog.dismiss();
                            }
                            // A successful response must be a RedeemApiResponse. The server's
                            // overall and per-user counts replace the local ones, so the label and
                            // the limit checks use server values.
                            RedeemApiResponse redeemApiResponse = (RedeemApiResponse) response;
                            dealDetailBean.setRedemption_count(redeemApiResponse.getOverall_deal_redeemed_count());
                            user.setRedemptionPeruserCount(newsFeedItem.getContent().get_id(),
                                    redeemApiResponse.getMy_deal_redeemed_count());

                            // The updated user is stored in both session holders so that other
                            // screens see the new per-deal count.
                            AppSession.getInstance().setMainUser(user);
                            AppDelegate.getInstance().setMainUser(user);
                            showCodePopup(redeemApiResponse);

                        }
                        // Runs after every response, success or failure, so the label and button
                        // reflect the counts set above.
                        setExpiryAndRedemptionLeft();
                    }
                });
    }

    private void checkLocationAndCallRedeemApi() {
        CustomGoogleAPIClient.getInstance().getCurrentLocation(this, new CustomGoogleAPIClient.LocationResultListener() {
            @Override
            public void onLocationResult(Location currentLocation) {
                LocationObject storeLocation = newsFeedItem.getContent().getLocation();
                // Runs when the current location arrives. The radius is compared in miles, so the
                // distance is converted first.
                double geoLocationRadius = storeLocation.getRadius();

                float distCurrentLocationAndStore[] = new float[1];
                // distanceBetween writes the distance in meters into slot 0 of the array.
                Location.distanceBetween(
                        storeLocation.getLat(), storeLocation.getLng(),
                        currentLocation.getLatitude(), currentLocation.getLongitude(), distCurrentLocationAndStore);

                // Dividing by 1609 turns meters into approximate miles, e.g. 4827 m gives 3.0
                // miles, which fails a radius of 2 and shows the geo message.
                float distanceInMiles = distCurrentLocationAndStore[0] / 1609;

                if (distanceInMiles > geoLocationRadius) {
                    dismissProgressDialog();
                    showErrorDialog(storeLocation.getGeo_location_msg(), null);
                    return;
                }
                // Inside the radius the chain goes on to the secret check; the wait dialog is
                // still showing at this point.
                ValidateAndCallRedeem();
            }

            @Override
            public void onLocationError(CustomGoogleAPIClient.LocationErrorType reason) {
                // Every location error removes the wait dialog. The "not available" case shows a
                // plain message, the "not enabled" case offers a Settings button, and any other
                // type shows nothing.
                dismissProgressDialog();
                switch (reason) {
                    case ERROR_LOCATION_NOT_AVAILABLE:
                        showErrorDialog(getString(R.string.location_service_is_required), null);
                        break;
                    case ERROR_LOCATION_NOT_ENABLED:
                        showErrorDialogWithTwoButton(getString(R.string.location_service_is_required),
                                getString(R.string.settings_label), null,
                                new ErrorDialogButtonClickListener() {
                                    @Override
                                    public void onButtonClick(String key, Dialog dialog) {
                                        // Opens the system location settings; the dialog has
                                        // already been dismissed by its OK handler before this
                                        // runs.
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void showCodePopup(RedeemApiResponse redeemApiResponse) {
        // Builds the success popup from the response. Text code, barcode and QR code all encode
        // the same code string, and each one is shown only when its bean flag is on.
        codePopup = new Dialog(this);
        Window window = codePopup.getWindow();

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);

        WindowManager.LayoutParams wlp = window.getAttributes();


        wlp.gravity = Gravity.CENTER;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        codePopup.setCancelable(false);
        codePopup.setCanceledOnTouchOutside(false);

        codePopup.setContentView(R.layout.deal_redemption_pop_up);
        codePopup.show();
        codePopup.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        //set width popup.
        int displayWidth =
                getResources().getDisplayMetrics().widthPixels;
        int padding = AppUtils.getPxFromDip(this, 20) * 2;
        View parent = codePopup.findViewById(R.id.popup_parent);
        parent.getLayoutParams().width = displayWidth - padding;

        TextView code_label = (TextView) codePopup.findViewById(R.id.deal_code_popup_title);
        TextView code = (TextView) codePopup.findViewById(R.id.code_value);
        View codeParent = codePopup.findViewById(R.id.code_value_parent);
        View copy_btn = codePopup.findViewById(R.id.btnCallToAction);
        ImageView barCode = (ImageView) codePopup.findViewById(R.id.bar_code_value);
        ImageView qrCode = (ImageView) codePopup.findViewById(R.id.qr_code_value);

        TextView popup_title = (TextView) codePopup.findViewById(R.id.popup_deal_title);
        TextView popup_caption = (TextView) codePopup.findViewById(R.id.popup_deal_caption);

        TextView stratic_code_lable = (TextView) codePopup.findViewById(R.id.deal_url_lable);
        TextView stratic_code = (TextView) codePopup.findViewById(R.id.deal_url_value);

        TextView earnCoinLable = (TextView) codePopup.findViewById(R.id.earn_coin_lable);

        // A positive point value shows an earn message using the client's coin name, or the
        // lowercased default label when that name is blank. Otherwise a plain completion message
        // is shown.
        if (newsFeedItem.getContent().getPointValue() > 0) {
            String defaultCoinName = getString(R.string.label_coins).toLowerCase();
            defaultCoinName = AppSession.getInstance().getObvoMexClient() != null &&
                    !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()) ?
                    AppSession.getInstance().getObvoMexClient().getCoins_name() : defaultCoinName;

            earnCoinLable.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
            earnCoinLable.setVisibility(View.VISIBLE);
            earnCoinLable.setText(getString(R.string.deal_earn_coin_message,
                    StringUtils.formatRelativeNumber(newsFeedItem.getContent().getPointValue()), defaultCoinName));

        } else {
            earnCoinLable.setVisibility(View.VISIBLE);
            earnCoinLable.setText(getString(R.string.message_deal_complete));
        }

        // When the static code is disabled, its label and container are hidden together.
        if (!dealDetailBean.is_StaticCodeEnable()) {
            codePopup.findViewById(R.id.code_label).setVisibility(View.GONE);
            codeParent.setVisibility(View.GONE);
        } else
            code.setText(redeemApiResponse.getCode());


        if (!dealDetailBean.isBarCodeEnable()) {

            codePopup.findViewById(R.id.bar_code_label).setVisibility(View.GONE);
            codePopup.findViewById(R.id.bar_code_value_parent).setVisibility(View.GONE);
        } else {

            Bitmap bitmap;
            try {
                // A CODE_128 barcode is drawn at 600x300. encodeAsBitmap returns null for a null
                // code or a failed encode, which leaves the image empty.
                int width = 600;
                int height = 300;

                bitmap = encodeAsBitmap(redeemApiResponse.getCode(),
                        BarcodeFormat.CODE_128, width, height);
                barCode.setImageBitmap(bitmap);
            } catch (WriterException e2) {
                AndroidLogger.logException(e2.getMessage());
            }
        }
        if (!dealDetailBean.isQrCodeEnable()) {
            codePopup.findViewById(R.id.qr_code_lable).setVisibility(View.GONE);
            codePopup.findViewById(R.id.qr_code_value_parent).setVisibility(View.GONE);
        } else {
            QRCodeWriter writer = new QRCodeWriter();
            try {
                // The QR code is requested at 512x512. Each matrix cell becomes one black or white
                // pixel; RGB_565 is enough because there is no transparency.
                int qrCodeDimension = 512;
                BitMatrix bitMatrix = writer.encode(redeemApiResponse.getCode(), BarcodeFormat.QR_CODE, qrCodeDimension, qrCodeDimension);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                qrCode.setImageBitmap(bmp);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }

        // The wait dialog is removed only after the bitmaps are built, so it covers the encoding
        // time.
        dismissProgressDialog();


        int theme = AppUtils.getObvomexPrimaryColorCms(this);
        ThemeUtils.setviewBackgroundTheme(this, copy_btn, 0, 0, 0, 0, theme);


        // Online deals with a URL show it as a link. Linkify creates the URL spans, and these are
        // then swapped for custom clickable spans, so taps open through AppUtils.openUrl. Blank
        // URLs are ignored.
        if (newsFeedItem.getContent().isOnlineDeal() && !TextUtils.isEmpty(redeemApiResponse.getDealURL())) {
            stratic_code.setText(redeemApiResponse.getDealURL());

            Linkify.addLinks(stratic_code, Linkify.WEB_URLS);
            stratic_code.setLinkTextColor(theme);
            stratic_code.setLinksClickable(true);

            CharSequence text = stratic_code.getText();
            stratic_code.setText(RichTextUtils.replaceAll(text, URLSpan.class, new RichTextUtils.URLSpanConverter(), new CustomClickableSpan.OnClickListener() {
                @Override
                public void onClick(String url) {
                    if (!StringUtils.isBlank(url))
                        AppUtils.openUrl(DealsDetailActivity.this, url, true, true, null);

                }
            }));

        } else {
            stratic_code_lable.setVisibility(View.GONE);
            stratic_code.setVisibility(View.GONE);
        }

        // The popup repeats the deal title, and also the caption when one is present.
        popup_title.setText(newsFeedItem.getContent().getTitle());
        if (TextUtils.isEmpty(newsFeedItem.getContent().getCaption())) {
            popup_caption.setVisibility(View.GONE);
        } else {
            popup_caption.setVisibility(View.VISIBLE);
            popup_caption.setText(newsFeedItem.getContent().getCaption());
        }

        View closeIcon = codePopup.findViewById(R.id.close_btn);

        // The code section title comes from the server; without it, the label is hidden.
        if (!TextUtils.isEmpty(dealDetailBean.getRedemption_popup_title())) {
            code_label.setText(dealDetailBean.getRedemption_popup_title());
        } else {
            code_label.setVisibility(View.GONE);
        }

        copy_btn.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));

        closeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                codePopup.dismiss();
            }
        });
        // Copies the redeemed code to the clipboard, with a confirmation message passed along.
        copy_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.copyStringToClipboard(DealsDetailActivity.this, redeemApiResponse.getCode(), getString(R.string.msg_deal_code_copied));

            }
        });
    }

    @Override
    public void onGeocoderStart() {
    }

    @Override
    public void onAddressResult(Address address) {
        updateAddressView(address);
    }

    @Override
    public void onGeocoderError(Exception e) {
        // A failed lookup shows a fixed "no address" message rather than hiding the line.
        addressLine1.setText(getString(R.string.no_address_found));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending reverse lookup so its callbacks do not update views after the
        // activity is destroyed.
        if (geocoderManager != null)
            geocoderManager.cancel();
    }

    private void setPhoneno() {
        // A missing bean and an empty number are handled the same way: the phone view is hidden.
        String text = "";
        if (newsFeedItem.getDealDetailBean() != null)
            text = newsFeedItem.getDealDetailBean().getPhone_number();
        if (!TextUtils.isEmpty(text))
            phoneNo.setText(text);
        else
            phoneNo.setVisibility(View.GONE);

    }

    private void setWebViewSetting(WebView wb) {
        WebSettings webSettings = wb.getSettings();
        // Zoom and wide viewport are off so the rules render at the fixed 16px text size;
        // JavaScript is enabled for the served HTML.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Every navigation is handed to AppUtils.openUrl and returns true, so the web view itself
        // never leaves the rules page. Blank URLs are swallowed with no action.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!StringUtils.isBlank(url))
                    AppUtils.openUrl(DealsDetailActivity.this, url, true, true, null);
                return true;
            }
        });
    }

    private void loadDataInWebView(final WebView wb, String html) {


        // The asset folder is the base URL, so relative references in the HTML resolve against the
        // app's assets.
        wb.loadDataWithBaseURL(
                "file:///android_asset/", getHTMLdataWithCSS(html), "text/html", "UTF-8", "");
    }


    private String getHTMLdataWithCSS(String html) {
        // The style block forces list layout, fonts, gray text and a 16px size over the server
        // HTML.
        String screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels + "px";
        String style = "<html>" +
                "<head><style>ol, ul{" +
                "list-style-position: outside !important;}" +
                "a{color:x1x1xx !important;" +
                " text-decoration:none; " +
                "font-family: 'Roboto-Light' !important; " +
                "font-size:16px !important;}" +
                " p span, div,div span p," +
                " h1, h2, h3, h4, h5, b, span{font-family:'Roboto-Light' !important;" +
                " color:#7a787b !important;" +
                " font-size:16px !important; }" +
                " body{font-family: 'Roboto-Light' !important; " +
                " color:#7a787b !important;" +
                " font-size:16px !important;}" +
                "</style>";
        style=style.replace("device-width", screenWidth);
        // The x1x1xx placeholder in the link rule is replaced with the CMS primary color string,
        // so links take the theme color.
        style=style.replace("x1x1xx",AppUtils.getObvomexPrimaryColorCmsString(this));


        // The server HTML is appended after the style block and closed with the body and html
        // tags.
        style = style + html + "</body></html>";
        return style;
    }

    /**
     * Returns null for null contents or when the writer throws, instead of throwing itself. Pixels
     * are filled row by row, so for a width of 600 the cell at x 5, y 2 lands at index 2*600+5 =
     * 1205.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        MultiFormatWriter codeWriter;
        String contentsToEncode = contents;
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // A character-set hint is added only when guessAppropriateEncoding finds a character that
        // needs it; otherwise hints stay null and the writer uses its default.
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        codeWriter = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = codeWriter.encode(contentsToEncode, format, desiredWidth,
                    desiredHeight, hints);
        } catch (Exception e) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Stops at the first character above 0xFF and returns UTF-8; it returns null when every
     * character fits in a single byte.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Any character above Latin-1 needs UTF-8
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * A single-button error popup. OK dismisses it and then calls the optional listener with the
     * key "ok" and the already-dismissed dialog. Empty text keeps the layout's default message.
     */
    private void showErrorDialog(String errorText, final ErrorDialogButtonClickListener listener) {

        final Dialog alert = new Dialog(this);
        Window window = alert.getWindow();

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);

        WindowManager.LayoutParams wlp = window.getAttributes();


        wlp.gravity = Gravity.CENTER;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        alert.setContentView(R.layout.white_error_popup);
        alert.show();

        //set width popup.
        View parent = alert.findViewById(R.id.parent);
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        // The side margins here are 40 dp per side, wider than the 20 dp used by the confirmation
        // and code popups.
        int padding = AppUtils.getPxFromDip(this, 40) * 2;
        parent.getLayoutParams().width = displayWidth - padding;

        TextView textView = (TextView) alert.findViewById(R.id.error_message);
        TextView ok = (TextView) alert.findViewById(R.id.d_ok_button);


        ThemeUtils.setviewBackgroundTheme(this, ok, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(this));

        if (!TextUtils.isEmpty(errorText))
            textView.setText(errorText);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                alert.dismiss();
                if (listener != null)
                    listener.onButtonClick("ok", alert);
            }
        });
    }

    public void showValidateRetailerDialog() {
        // The wait dialog is removed first because the user now has to type; a new dialog instance
        // replaces any earlier one in the field.
        dismissProgressDialog();
        validateRetailerDialog = new Dialog(this);
        Window window = validateRetailerDialog.getWindow();

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int margins = AppUtils.dpToPx(this, 34);
        int padding = AppUtils.dpToPx(this, 15);

        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;


        window.setAttributes(wlp);
        // The resize mode keeps the input and buttons visible when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        validateRetailerDialog.setCancelable(false);
        validateRetailerDialog.setCanceledOnTouchOutside(false);

        validateRetailerDialog.setContentView(R.layout.dialog_validate_retailer);
        validateRetailerDialog.show();
        final EditText etEmail = (EditText) validateRetailerDialog.findViewById(R.id.et_email);
        final TextView errorText = (TextView) validateRetailerDialog.findViewById(R.id.retailer_error_text);
        // The error line starts hidden on each show; only a 403 response makes it visible again
        // with the server message.
        errorText.setVisibility(View.GONE);
        etEmail.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) etEmail.getLayoutParams();
        // Example: if dpToPx gives 102 px for 34 dp and 45 px for 15 dp, a 1080 px screen gives
        // 1080 - 204 - 90 = 786 px for the input.
        layoutParams.width = displayWidth - (2 * margins) - 2 * padding;

        int top_fan_theme = AppUtils.getObvomexPrimaryColorCms(this);
        etEmail.setPadding(20, 15, 15, 15);
        TextView cancel = (TextView) validateRetailerDialog.findViewById(R.id.d_cancel_button);
        TextView ok = (TextView) validateRetailerDialog.findViewById(R.id.d_update_button);

        ThemeUtils.setviewBackgroundTheme(this, cancel, 0, 2, 0, 0, top_fan_theme);
        ThemeUtils.setviewBackgroundTheme(this, ok, 0, 2, 0, 0, top_fan_theme);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel closes the dialog without calling the server; the wait dialog was already
                // dismissed when this dialog opened.
                validateRetailerDialog.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                KeyBoard.hide(DealsDetailActivity.this);
                String emailText = etEmail.getText().toString();
                // Blank input is ignored and the dialog stays open. Otherwise the typed text is
                // sent as the secret, and the dialog stays up until the response closes it or
                // shows the error.
                if (!StringUtils.isBlank(emailText)) {
                    errorText.setVisibility(View.GONE);
                    showProgressDialog(R.string.dialog_msg_wait);
                    redeemApi(emailText);
                }

            }
        });

    }

    /**
     * The two-button variant. OK dismisses and then calls the optional listener, while Cancel only
     * dismisses. Blank button labels keep the layout's default text.
     */
    private void showErrorDialogWithTwoButton(String errorText, String okText, String cancelText, final ErrorDialogButtonClickListener listener) {

        final Dialog alert = new Dialog(this);
        Window window = alert.getWindow();

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);

        WindowManager.LayoutParams wlp = window.getAttributes();


        wlp.gravity = Gravity.CENTER;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        alert.setContentView(R.layout.white_error_popup_with_two_button);
        alert.show();

        //set width popup.
        View parent = alert.findViewById(R.id.parent);
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int padding = AppUtils.getPxFromDip(this, 40) * 2;
        parent.getLayoutParams().width = displayWidth - padding;


        TextView textView = (TextView) alert.findViewById(R.id.error_message);
        TextView ok = (TextView) alert.findViewById(R.id.d_ok_button);
        if (!StringUtils.isBlank(okText)) {
            ok.setText(okText);
        }
        TextView cancel = (TextView) alert.findViewById(R.id.d_cancel_button);
        if (!StringUtils.isBlank(cancelText))
            cancel.setText(cancelText);

        ThemeUtils.setviewBackgroundTheme(this, ok, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(this));
        ThemeUtils.setviewBackgroundTheme(this, cancel, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(this));

        if (!TextUtils.isEmpty(errorText))
            textView.setText(errorText);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                alert.dismiss();
                if (listener != null)
                    listener.onButtonClick("ok", alert);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alert.dismiss();
            }
        });
    }

    /**
     * Callback for error-dialog buttons; this activity always passes the key "ok" together with
     * the dialog that was clicked.
     */
    interface ErrorDialogButtonClickListener {
        void onButtonClick(String key, Dialog dialog);
    }
}
