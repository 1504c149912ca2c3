/*
 * Drives the payment step of a checkout screen. On view creation it fetches the user's saved card
 * from the server and swaps either a saved-card fragment or an add-card fragment into
 * frame_container, registering itself as the listener of each. When a digital purchase with a
 * package plan is passed in, it shows a price breakdown, computes the total from the plan type,
 * renders the package description in a web view and lets the user apply or remove a discount code.
 * Pay-now callbacks write the card id and fresh idempotency keys onto the shared
 * TicketPurchaseRequest and run one of two background payment tasks. A successful payment opens a
 * confirmation screen, and a result code of 5 coming back from it is passed to the host activity,
 * which is then finished.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.TicketPurchaseRequest;
import com.obvomex.ObvoMex.api.model.response.AddCardResponse;
import com.obvomex.ObvoMex.api.model.response.ListCardResponse;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.VariantTypes;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.DiscountCodeResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.cart.CartItem;
import com.obvomex.ObvoMex.cart.model.Image;
import com.obvomex.ObvoMex.cart.model.Merchandise;
import com.obvomex.ObvoMex.cart.ui.CartOrderConfirmationActivity;
import com.obvomex.ObvoMex.cart.ui.CartOrderConfirmationFragment;
import com.obvomex.ObvoMex.dao.ShopifyDraftCreated;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.AddCreditCardListener;
import com.obvomex.ObvoMex.listeners.CheckBoxListener;
import com.obvomex.ObvoMex.listeners.SavedCardCallbacks;
import com.obvomex.ObvoMex.ui.activity.DigiPurchaseOrderConfirmation;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.OrderConfirmationActivity;
import com.obvomex.ObvoMex.ui.activity.OrderConfirmationProductsActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.fragment.activity.AddCreditCardFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.SavedCardFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.CustomWebView;
import com.obvomex.ObvoMex.ui.widget.base.BaseCustomEditText;
import com.obvomex.ObvoMex.uiModel.VariantSelModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GeoWebChromeClient;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements four listener interfaces so the child card fragments can call back into it. The
 * single ticketPurchaseRequest taken from the arguments is the object sent to the payment
 * endpoints, and the discount, auto-renew, plan and pay-now paths all write onto it before it is
 * sent.
 */
public class CreditCardFragment extends BaseFragment implements View.OnClickListener, AddCreditCardListener, CheckBoxListener, SavedCardCallbacks {
    /**
     * Having this key in the arguments marks the product-details flow, and an int value of 3 also
     * marks the cart flow (see onCreate). Child fragments opened from here always receive the
     * value 1 under this key.
     */
    public static final String NAVIGATION_FROM = "navigation";

    /**
     * Keys shared with the child fragments and confirmation screens. onCreate and
     * openDigiPurchaseOrderConfirmation also use the literals "feed_id", "content_id" and
     * "news_feed_title", so FEED_ID, CONTENT_ITEM_ID and NEWS_FEED_TITLE must keep those exact
     * values.
     */
    public static final String EXTRA_PURCHASE_PRODUCT = "product";
    public static final String EXTRA_PURCHASE_PRODUCT_BUNDLE = "productBundle";
    public static final String EXTRA_PURCHASE_TICKET_REQ = "purchase_ticket_req";
    public static final String EXTRA_CONCERT_INFO = "concert_info";
    public static final String EXTRA_BLOCK_SEAT_INFO = "block_seat_info";
    public static final String EXTRA_MERCHANDISE_INFO = "merchandise_info";
    public static final String EXTRA_MERCHANDISE_CART_INFO = "merchandise_cart_info";
    public static final String IS_SHOPIFY_PRODUCT = "isShopifyProduct";
    public static final String CONTENT_ITEM_ID = "content_id";
    public static final String FEED_ID = "feed_id";
    public static final String NEWS_FEED_TITLE = "news_feed_title";

    public static final String IS_FROM_SETTINGS = "is_from_settings";
    public static final String IS_FROM_DIGITAL_PURCHASE = "is_from_digital_purchase";
    public static final String EXTRA_CART_ITEMS = "cart_items";
    /**
     * When true, the timer is hidden. When no card is saved, the add-card fragment is then opened
     * without its save-card option, because showAddCreditCardFragment receives !isFromSettings.
     */
    private boolean isFromSettings;

    private boolean isUseAnotherCard;

    /**
     * May be null when the arguments lack EXTRA_PURCHASE_TICKET_REQ. Most paths check for null,
     * but the digital-purchase and pay-now code dereferences it directly.
     */
    private TicketPurchaseRequest ticketPurchaseRequest;
    private Concert concert;
    private LinearLayout llTimer;
    private TextView tvTime;
    private TextView tvExpireIn;

    /**
     * These three link tags are prepended to the package description HTML. The two relative hrefs
     * resolve against the asset base URL passed to loadDataWithBaseURL in
     * setUpPackageTermsAndCondition.
     */
    private final String mCssString1 =
            "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n";

    private final String gapcss =
            "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n";
    private final String datecss =
            "<link rel=\"stylesheet\" href=\"https://code.jquery.com/ui/1.12.1/themes/base/jquery-ui.css\" />\n";

    private CustomWebView mWebView;
    private TextView tvHeaderText;
    /**
     * Set to true whenever NAVIGATION_FROM is present. It selects the product confirmation screens
     * in openPaymentSuccessScreen and makes child fragments receive NAVIGATION_FROM = 1.
     */
    private Boolean isFromProductDetails = false;
    /**
     * After a successful PayNowAsyncTask, this flag makes openCartPaymentSuccess run instead of
     * openPaymentSuccessScreen.
     */
    private Boolean isFromCart = false;
    private ProductForPurchase productForPurchase = null;
    private LinearLayout ll_digitalPurchase;
    private TextView tv_communityVipLevel;
    private TextView tv_onetimePurchase;
    private TextView tvOneTimePurchasePrice;
    private TextView tvPackagePrice;
    private TextView tv_duration;
    private TextView tv_totalPrice;
    private String feedId = null;
    private String newsFeedTitle = null;
    /**
     * Unlike feedId and newsFeedTitle, which stay null when absent, contentId defaults to an empty
     * string. All three are forwarded unchanged to the digital-purchase confirmation.
     */
    private String contentId = "";
    private LinearLayout ll_discountCode;
    private TextView tvApplyCode;
    private TextView tv_remove_code;
    private BaseCustomEditText etDiscountCode;
    /**
     * Holds the one-time cost plus the plan amount for the selected plan type. While a discount
     * code is applied it holds the cost plus the discounted effective price instead.
     */
    private float digitalPurchaseTotal = 0;
    private boolean couponCodeApplied = false;
    private LinearLayout ll_discountCodeSuccess;
    private TextView tvPriceAfterDiscount;
    private ImageView crossBtn = null;

    /**
     * Assigned only by GetCreditCardsAsyncTask when the server returns a card. onPayNowClicked
     * reads its id, so that callback needs the fetch to have found a card.
     */
    private AddCardResponse savedCard;
    /**
     * Taken from the arguments in the cart flow. openPaymentSuccessScreen replaces it with a
     * single-item list in the buy-now flow.
     */
    private ArrayList<CartItem> cartItems = null;

    public CreditCardFragment() {
    }

    /**
     * Attaches the bundle as the arguments, so all later reads in onCreate and the child-fragment
     * builders go through getArguments().
     */
    public static CreditCardFragment newInstance(Bundle bundle) {
        CreditCardFragment addCreditCardFragment = new CreditCardFragment();
        addCreditCardFragment.setArguments(bundle);
        return addCreditCardFragment;
    }

    /**
     * Requires non-null arguments, because getArguments() is dereferenced without a check. Empty
     * string extras are treated as absent, which leaves the field at its default.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle messageBundle = getArguments();
        isFromSettings = messageBundle.getBoolean(IS_FROM_SETTINGS, false);
        if (messageBundle.containsKey(EXTRA_CONCERT_INFO)) {
            concert = messageBundle.getParcelable(EXTRA_CONCERT_INFO);
        }
        if (!TextUtils.isEmpty(messageBundle.getString("feed_id"))) {
            feedId = messageBundle.getString("feed_id");
        }

        if (!TextUtils.isEmpty(messageBundle.getString("news_feed_title"))) {
            newsFeedTitle = messageBundle.getString("news_feed_title");
        }
        if (!TextUtils.isEmpty(messageBundle.getString("content_id"))) {
            contentId = messageBundle.getString("content_id");
        }
        // Read without a containsKey check, so it is null when the key is missing.
        ticketPurchaseRequest = messageBundle.getParcelable(EXTRA_PURCHASE_TICKET_REQ);
        // Only the presence of NAVIGATION_FROM is tested here, so any int value turns on the
        // product-details flow. The value 3 additionally turns on the cart flow and reads the cart
        // items if present.
        if (messageBundle.containsKey(NAVIGATION_FROM)) {
            isFromProductDetails = true;
            productForPurchase = messageBundle.getParcelable(EXTRA_PURCHASE_PRODUCT);
            if (messageBundle.getInt(NAVIGATION_FROM) == 3) {
                isFromCart = true;
                if (messageBundle.containsKey(EXTRA_CART_ITEMS)) {
                    cartItems = messageBundle.getParcelableArrayList(EXTRA_CART_ITEMS);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_credit_card, container, false);
    }

    /**
     * Views must be bound by intiViews before setDarkTheme touches them, and before the card fetch
     * starts, because its result replaces the child fragment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intiViews(view);

        if (getActivity() instanceof VideoShoppingActivity) {
            tvHeaderText.setVisibility(View.VISIBLE);
            // findViewById returns null when the host layout has no cartIcon view, and the catch
            // keeps the resulting exception from failing the screen.
            try {
                getActivity().findViewById(R.id.cartIcon).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                setDarkTheme(view);
            }
        }

        // The GetCreditCardsAsyncTask.onPostExecute method closes this dialog on every outcome.
        showProgressDialog(R.string.dialog_msg_wait);
        GetCreditCardsAsyncTask getCreditCardsAsyncTask = new GetCreditCardsAsyncTask();
        getCreditCardsAsyncTask.execute();
    }

    /**
     * Binds the views and sets up the close button, the timer and the discount controls. For a
     * digital purchase with a package plan, it also fills in the price breakdown and copies plan
     * data onto the request.
     */
    private void intiViews(View view) {
         crossBtn = view.findViewById(R.id.cross_btn);
        // The close button is shown, tinted black, only inside VideoShoppingActivity; setDarkTheme
        // may later re-tint it white. Everywhere else it is hidden.
        if (getActivity() instanceof  VideoShoppingActivity)
        {

            crossBtn.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        }
        else
        crossBtn.setVisibility(View.GONE);

        // The close button only hides the soft keyboard; it does not leave the screen.
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.hide(getBaseActivity());
            }
        });

        tvHeaderText =  view.findViewById(R.id.tv_header_text);
        tvHeaderText.setVisibility(View.GONE);
        tvTime = view.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
        tvExpireIn = view.findViewById(R.id.tv_expire_in);
        llTimer = view.findViewById(R.id.llTimer);
        tvApplyCode = view.findViewById(R.id.tv_apply_code);
        tvApplyCode.setOnClickListener(this);
        tv_remove_code = view.findViewById(R.id.tv_remove_code);
        tv_remove_code.setOnClickListener(this);
        mWebView = view.findViewById(R.id.wv_package_description);

        tvApplyCode.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));

        ll_digitalPurchase = view.findViewById(R.id.ll_digitalPurchase);
        ll_discountCode = view.findViewById(R.id.ll_discountCode);
        etDiscountCode = view.findViewById(R.id.etDiscountCode);
        ll_discountCodeSuccess = view.findViewById(R.id.ll_discountCodeSuccess);
        ll_discountCodeSuccess.setVisibility(View.GONE);
        tv_communityVipLevel = view.findViewById(R.id.tv_communityVipLevel);
        tvPriceAfterDiscount = view.findViewById(R.id.tvPriceAfterDiscount);

        etDiscountCode.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()), PorterDuff.Mode.SRC_ATOP);


        // The timer is visible unless the screen was opened from settings. Any digital purchase
        // hides it again below, whether or not it has a package plan.
        if (isFromSettings) {
            llTimer.setVisibility(View.GONE);
        } else {
            llTimer.setVisibility(View.VISIBLE);
        }

        if (ticketPurchaseRequest != null && ticketPurchaseRequest.getDigitalPurchase() != null) {
            llTimer.setVisibility(View.GONE);
        }
        // The whole breakdown section is shown only when the digital purchase carries a package
        // plan. Otherwise the breakdown and discount layouts are hidden and the views inside this
        // branch stay unbound.
        if (ticketPurchaseRequest != null && ticketPurchaseRequest.getDigitalPurchase() != null
                && ticketPurchaseRequest.getDigitalPurchase().getPackagePlan() != null) {
            llTimer.setVisibility(View.GONE);
            ll_digitalPurchase.setVisibility(View.VISIBLE);
            ll_discountCode.setVisibility(View.VISIBLE);
            // The cost is turned into a string and passed through formatRelativeNumber when it
            // parses as a long. If that fails, the raw string is kept and the error is logged. The
            // resulting string is then parsed as a float for the total and the one-time price
            // label.
            String cost = "" + ticketPurchaseRequest.getDigitalPurchase().getCost();
            try {
                cost = StringUtils.formatRelativeNumber(Long.parseLong(cost));
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

            tv_onetimePurchase = view.findViewById(R.id.tv_onetimePurchase);
            if (!TextUtils.isEmpty(newsFeedTitle))
                tv_onetimePurchase.setText(newsFeedTitle);
            tv_totalPrice = view.findViewById(R.id.tv_totalPrice);

            tvOneTimePurchasePrice = view.findViewById(R.id.tvOneTimePurchasePrice);
            tv_duration = view.findViewById(R.id.tv_duration);
            tvPackagePrice = view.findViewById(R.id.tvPackagePrice);
            if (!TextUtils.isEmpty(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getTitle()))
                tv_communityVipLevel.setText(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getTitle());
            // Must run after tv_totalPrice, tvPackagePrice and tv_duration are bound above, since
            // calculateTotalAmount writes to all three.
            calculateTotalAmount(Float.parseFloat(cost));
            tvOneTimePurchasePrice.setText(AppUtils.formatPrice(Float.parseFloat(cost)));
            setUpPackageTermsAndCondition();
            // Copies the plan's trial flag and the plan id onto the request so that the payment
            // call carries them.
            ticketPurchaseRequest.setTrial(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().isTrial_enabled());
            ticketPurchaseRequest.setPackage_id(ticketPurchaseRequest.getDigitalPurchase().getPackage_plan_id());
        } else {
            ll_digitalPurchase.setVisibility(View.GONE);
            ll_discountCode.setVisibility(View.GONE);
        }


        // Hands the timer views to the countdown singleton. onResume repeats this so updates reach
        // this fragment's views again after it resumes.
        CountDownSingleton.getInstance().setView(tvTime, llTimer);

    }

    /**
     * Depends on crossBtn, llTimer, tvHeaderText, tvTime and tvExpireIn having been bound by
     * intiViews. Only the root, scroll root and timer backgrounds and three text colours change.
     */
    private void setDarkTheme(View view) {
        int colorBlack = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int colorWhite = ContextCompat.getColor(getBaseActivity(), R.color.white);
        crossBtn.setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP);
        LinearLayout rootLayout = view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root);
        LinearLayout scrollRootLayout = view.findViewById(R.id.ll_scroll_root);
        rootLayout.setBackgroundColor(colorBlack);
        scrollRootLayout.setBackgroundColor(colorBlack);
        llTimer.setBackgroundColor(colorBlack);
        tvHeaderText.setTextColor(colorWhite);
        tvTime.setTextColor(colorWhite);
        tvExpireIn.setTextColor(colorWhite);
    }

    /**
     * Whole-valued doubles are printed without a fraction and others through Double's string form,
     * so 3.0 gives "3" and 2.5 gives "2.5".
     */
    public static String fmt(double d)
    {
        if(d == (long) d)
            return String.format("%d", (long)d);
        else
            return String.format("%s", d);
    }

    /**
     * Adds the selected plan's amount to the one-time cost, sets the package price and duration
     * labels, and records the package type on the request. For example, a cost of 5 with a monthly
     * amount of "9.99" under plan type 0 gives a total of 14.99. A plan type outside 0 to 3 leaves
     * the total at its previous value (0 on first use) and sets no labels.
     */
    private void calculateTotalAmount(float cost) {
        switch (ticketPurchaseRequest.getDigitalPurchase().getPlan_type()) {
            // Plan type 0 uses the monthly amount with a one-month duration label, and plan type 1
            // uses the annual amount with a one-year label. The amounts are strings, so a
            // non-numeric value makes Float.parseFloat throw.
            case 0:
                String monAmt = ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getMonthly_amount();
                digitalPurchaseTotal = cost + Float.parseFloat(monAmt);
                tvPackagePrice.setText(AppUtils.formatPrice(Float.parseFloat(monAmt)));
                ticketPurchaseRequest.setPackage_type(0);
                tv_duration.setText(getString(R.string.duration) + " : " + getString(R.string.one_month));

                break;
            case 1:
                String annuAmt = ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getAnnualAmount();
                digitalPurchaseTotal = cost + Float.parseFloat(annuAmt);
                tvPackagePrice.setText(AppUtils.formatPrice(Float.parseFloat(annuAmt)));
                ticketPurchaseRequest.setPackage_type(1);
                tv_duration.setText(getString(R.string.duration) + " : " + getString(R.string.one_year));

                break;
            case 2:
                // The season-pass case runs only when the plan has a season pass label. Otherwise
                // nothing is updated and package_type is not set.
                if (!TextUtils.isEmpty(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getSeason_pass_label())) {
                    digitalPurchaseTotal = cost + Float.parseFloat(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getSeason_pass_amount());
                    tvPackagePrice.setText(AppUtils.formatPrice(Float.parseFloat(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getSeason_pass_amount())));
                    ticketPurchaseRequest.setPackage_type(2);
                    StringBuilder builder = new StringBuilder();
                    builder.append(getString(R.string.duration));
                    builder.append(": ");
                    // Above 1 day, custom_days is passed both as the plural quantity and as the
                    // format argument, so the count is inserted into the text. At 1 or fewer, only
                    // the quantity is passed.
                    if (ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getCustom_days() > 1) {
                        builder.append(getResources().getQuantityString(R.plurals.unit_time_day,
                                ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getCustom_days(),
                                ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getCustom_days()));
                    } else {
                        builder.append(getResources().getQuantityString(R.plurals.unit_time_day,
                                ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getCustom_days()));
                    }
                    tv_duration.setText(builder);
                }
                break;
            case 3:
                String until = getString(R.string.access_until) + " ";
                try {
                    // The end date is parsed with one date format and shown in another. On a
                    // ParseException the whole case is skipped, leaving the duration, total,
                    // package price and package type unset.
                    Date date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse("" + ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getFixed_period_end_date());
                    String dateItem = DateUtils.PURCHASE_DATE_FORMAT.format(date);
                    tv_duration.setText(getString(R.string.duration) + " : " + until + dateItem);
                    digitalPurchaseTotal = cost + Float.parseFloat(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getFixed_period_amount());
                    tvPackagePrice.setText(AppUtils.formatPrice(Float.parseFloat(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getFixed_period_amount())));
                    ticketPurchaseRequest.setPackage_type(3);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Shows whatever total the switch left behind. The try guards the case where the breakdown
        // views were never bound.
        try {
            tv_totalPrice.setText(AppUtils.formatPrice(digitalPurchaseTotal));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures the package description web view, then loads the description with the three
     * stylesheet links in front of it. Nothing is loaded when the description text is empty.
     */
    private void setUpPackageTermsAndCondition() {
        AppUtils.setProgressColor(getBaseActivity(), getView(), com.obvomex.RevoltSummit.R.id.progressbar);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setGeolocationEnabled(true);
        // setMixedContentMode exists only from API 21. Compatibility mode lets the page load some
        // insecure sub-resources, and the cache is cleared first without touching disk files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.clearCache(false);
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new GeoWebChromeClient(getActivity()));
        if (mWebView != null) {
            if (ticketPurchaseRequest != null && ticketPurchaseRequest.getDigitalPurchase() != null && ticketPurchaseRequest.getDigitalPurchase().getPackagePlan() != null) {
                if (!TextUtils.isEmpty(ticketPurchaseRequest.getDigitalPurchase().getPackage_description_text())) {
                    String html = mCssString1 + gapcss + datecss + ticketPurchaseRequest.getDigitalPurchase().getPackage_description_text();
                    mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
                }
            }

        }
    }


    /**
     * Sends a non-empty code together with the plan id (parsed as a long, so it must be numeric)
     * and the plan type. On success, the old package price moves into a struck-through label, and
     * the total becomes cost plus effective price, e.g. a cost of 5 with an effective price of 7
     * shows 12. The code is stored on the request so the payment sends it. On failure an error
     * dialog is tried.
     */
    private void onApplyCode() {
        String code = etDiscountCode.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            showProgressDialog(R.string.dialog_progress_title);
            if (!TextUtils.isEmpty(ticketPurchaseRequest.getDigitalPurchase().getPackage_plan_id())) {
                RestContext.applyDiscountCode(code, Long.parseLong(ticketPurchaseRequest.getDigitalPurchase().getPackage_plan_id()), ticketPurchaseRequest.getDigitalPurchase().getPlan_type(), new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        dismissProgressDialog();
                        couponCodeApplied = response.isSuccess();
                        if (couponCodeApplied) {
                            DiscountCodeResponse discountCodeResponse = (DiscountCodeResponse) response;
                            ll_discountCodeSuccess.setVisibility(View.VISIBLE);
                            tvPriceAfterDiscount.setVisibility(View.VISIBLE);
                            tvPriceAfterDiscount.setText(tvPackagePrice.getText());
                            // ORs the strike-through flag onto the package price's existing paint
                            // flags, so its other paint settings carry over to the old-price
                            // label.
                            tvPriceAfterDiscount.setPaintFlags(tvPackagePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tvPackagePrice.setText(AppUtils.formatPrice(discountCodeResponse.getEffectivePrice()));
                            digitalPurchaseTotal = ticketPurchaseRequest.getDigitalPurchase().getCost() + discountCodeResponse.getEffectivePrice();
                            tv_totalPrice.setText(AppUtils.formatPrice(digitalPurchaseTotal));
                            if (ticketPurchaseRequest != null) {
                                ticketPurchaseRequest.setDiscount_code(code);
                            }
                        } else showNetworkErrorResponse(response);
                    }
                });
            }
        }

    }

    /**
     * Recomputes the plan price and total through calculateTotalAmount from the one-time cost.
     * This overwrites the package price label set just before for plan types 0 to 3. It also hides
     * the discount labels and clears the code on the request with an empty string.
     */
    private void removeCouponCode() {
        couponCodeApplied = false;
        String cost = "" + ticketPurchaseRequest.getDigitalPurchase().getCost();
        try {
            cost = StringUtils.formatRelativeNumber(Long.parseLong(cost));
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        tvPackagePrice.setText(cost);
        calculateTotalAmount(Float.parseFloat(cost));
        tvPriceAfterDiscount.setVisibility(View.GONE);
        ll_discountCodeSuccess.setVisibility(View.GONE);
        if (ticketPurchaseRequest != null) {
            ticketPurchaseRequest.setDiscount_code("");
        }
    }

    /**
     * The error message body is parsed as JSON. If it has "errors", that value is parsed again and
     * its "error" text is shown, e.g. {"errors":"{\"error\":\"Expired\"}"} shows "Expired".
     * Otherwise a top-level "message" is shown. Any parse failure is swallowed and no dialog
     * appears.
     */
    private void showNetworkErrorResponse(Response response) {
        try {
            String message = getString(R.string.vr_something_went_wrong);
            JSONObject jsonObj = new JSONObject(response.getRestError().getErrorMsg());
            if (jsonObj.has("errors")) {
                jsonObj = new JSONObject(jsonObj.getString("errors"));
                if (jsonObj.has("error"))
                    showWarningDialog(jsonObj.getString("error"));
            } else {
                if (jsonObj.has("message"))
                    try {
                        message = jsonObj.getString("message");
                        showWarningDialog(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the apply and remove code labels register this listener, in intiViews.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_apply_code) {
            onApplyCode();
        } else if (view.getId() == R.id.tv_remove_code) {
            removeCouponCode();
        }
    }

    /**
     * The auto-renew checkbox in either child card fragment reports here. The choice is written to
     * the request and ignored when there is none.
     */
    @Override
    public void onCheckChanged(boolean isChecked) {
        if (ticketPurchaseRequest != null){
            ticketPurchaseRequest.setIs_auto_renew(isChecked);
        }
    }

    /**
     * Reached with the card fetched at startup, or through AddCreditCardListener after a card is
     * added. It replaces frame_container with a SavedCardFragment without a back-stack entry.
     * commitAllowingStateLoss lets this run from an async callback after state is saved, at the
     * risk of the change not being restored.
     */
    @Override
    public void cardSavedOnServer(AddCardResponse addCardResponse) {
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_SETTINGS, isFromSettings);
        args.putParcelable("extra_card_info", addCardResponse);
        if (isFromProductDetails) {
            args.putInt(NAVIGATION_FROM, 1);
        }
        if (productForPurchase != null) {
            // The product type is compared with the merchandise type string case-insensitively;
            // the same test picks the payment endpoint in PayNowAsyncTask.
            args.putBoolean(IS_SHOPIFY_PRODUCT, productForPurchase.getProduct_type().equalsIgnoreCase("ShopifyMerchandise"));
        }
        args.putBoolean(IS_FROM_DIGITAL_PURCHASE, getArguments().getBoolean(IS_FROM_DIGITAL_PURCHASE, false));

        SavedCardFragment addCreditCardFragment = new SavedCardFragment();
        addCreditCardFragment.setAutoRenewCheckListener(this);
        addCreditCardFragment.setSavedCardCallbacks(this);
        addCreditCardFragment.setArguments(args);

        getBaseActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, addCreditCardFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The card id from the child fragment is written onto the request. A digital purchase with a
     * non-empty web product id gets separate digital and package idempotency keys and uses the
     * digital task; anything else gets one key and uses PayNowAsyncTask. Each key is a random UUID
     * without hyphens (32 hex characters), made fresh on every call, so no two calls share a key.
     */
    @Override
    public void payNowClicked(String cardId) {
        showProgressDialog(R.string.dialog_msg_wait);
        ticketPurchaseRequest.setId(cardId);
        if (ticketPurchaseRequest != null) {
            if (ticketPurchaseRequest.getDigitalPurchase() != null && !TextUtils.isEmpty(ticketPurchaseRequest.getDigitalPurchase().getWeb_product_id())) {
                ticketPurchaseRequest.setDigital_idempotency_key(UUID.randomUUID().toString().replace("-", ""));
                ticketPurchaseRequest.setPackage_idempotency_key(UUID.randomUUID().toString().replace("-", ""));
                PayNowAsyncTaskDigitalPurchase task = new PayNowAsyncTaskDigitalPurchase(ticketPurchaseRequest);
                task.execute();
            } else {
                ticketPurchaseRequest.setIdempotency_key(UUID.randomUUID().toString().replace("-", ""));
                PayNowAsyncTask task = new PayNowAsyncTask(ticketPurchaseRequest);
                task.execute();
            }
        }
    }

    /**
     * After removal there is no saved card to return to, so the add-card screen replaces it
     * without a back-stack entry and without the save-card option.
     */
    @Override
    public void onCardRemoved() {
        showAddCreditCardFragment(false, false);
    }

    /**
     * Same routing as payNowClicked, but the card id comes from savedCard, the card found by the
     * startup fetch.
     */
    @Override
    public void onPayNowClicked() {
        showProgressDialog(R.string.dialog_msg_wait);
        ticketPurchaseRequest.setId(savedCard.getId());
        if (ticketPurchaseRequest != null) {
            if (ticketPurchaseRequest.getDigitalPurchase() != null && !TextUtils.isEmpty(ticketPurchaseRequest.getDigitalPurchase().getWeb_product_id())) {
                ticketPurchaseRequest.setDigital_idempotency_key(UUID.randomUUID().toString().replace("-", ""));
                ticketPurchaseRequest.setPackage_idempotency_key(UUID.randomUUID().toString().replace("-", ""));
                PayNowAsyncTaskDigitalPurchase task = new PayNowAsyncTaskDigitalPurchase(ticketPurchaseRequest);
                task.execute();
            } else {
                ticketPurchaseRequest.setIdempotency_key(UUID.randomUUID().toString().replace("-", ""));
                PayNowAsyncTask task = new PayNowAsyncTask(ticketPurchaseRequest);
                task.execute();
            }
        }
    }

    /**
     * The add-card screen is pushed onto the back stack, so pressing back returns to the
     * saved-card screen.
     */
    @Override
    public void onUseAnotherCardClicked() {
        isUseAnotherCard = true;
        showAddCreditCardFragment(false, true);
    }

    /**
     * Rebuilds the same flag arguments as cardSavedOnServer, plus "is_to_show_save_card". A
     * back-stack entry is added only when asked for.
     */
    private void showAddCreditCardFragment(boolean isToShowSaveCard, boolean isToAddToBackStack) {
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_SETTINGS, isFromSettings);
        args.putBoolean("is_to_show_save_card", isToShowSaveCard);
        if (isFromProductDetails) {
            args.putInt(NAVIGATION_FROM, 1);
        }
        if (productForPurchase != null) {
            args.putBoolean(IS_SHOPIFY_PRODUCT, productForPurchase.getProduct_type().equalsIgnoreCase("ShopifyMerchandise"));
        }
        args.putBoolean(IS_FROM_DIGITAL_PURCHASE, getArguments().getBoolean(IS_FROM_DIGITAL_PURCHASE, false));

        AddCreditCardFragment addCreditCardFragment = new AddCreditCardFragment();
        addCreditCardFragment.setAddCreditCardListener(this);
        addCreditCardFragment.setAutoRenewCheckListener(this);
        addCreditCardFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getBaseActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, addCreditCardFragment);
        if (isToAddToBackStack) {
            fragmentTransaction.addToBackStack(AddCreditCardFragment.class.getSimpleName());
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Forwards the mutated request, including the package type, discount code and keys, along with
     * the feed and content ids. Request code 5 is used, as for every screen started from here.
     */
    private void openDigiPurchaseOrderConfirmation() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getBaseActivity(), DigiPurchaseOrderConfirmation.class);
        bundle.putParcelable(EXTRA_PURCHASE_TICKET_REQ, ticketPurchaseRequest);
        bundle.putString("feed_id", feedId);
        bundle.putString("content_id", contentId);
        bundle.putString(NEWS_FEED_TITLE, newsFeedTitle);
        intent.putExtras(bundle);
        startActivityForResult(intent, 5);
    }

    /**
     * Inside VideoShoppingActivity the cart confirmation is a fragment placed in the host's
     * fl_container and put on the back stack. Elsewhere it is an activity started for result,
     * which receives the recipient email only for gifts. Any exception, including one before the
     * draft record is cleared, is swallowed.
     */
    private void openCartPaymentSuccess() {
        try {
            if (getActivity() instanceof  VideoShoppingActivity)
            {
                Bundle productBundle = new Bundle();
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_PURCHASE_PRODUCT, productForPurchase);
                productBundle.putBundle(EXTRA_PURCHASE_PRODUCT_BUNDLE, bundle);
                // The ticket count comes from the product quantity when a product exists.
                // Otherwise it comes from the concert, together with its send-as-receipt flag.
                if (productForPurchase != null) {
                    productBundle.putInt("no_of_tickets", productForPurchase.getQuantity());
                } else if (concert != null) {
                    productBundle.putInt("no_of_tickets", concert.getSelectedTicketCount());
                    productBundle.putBoolean("send_as_receipt", concert.isSendReceipt());
                }
                productBundle.putString("receipient_email", ticketPurchaseRequest.getEmail());
                productBundle.putParcelableArrayList(EXTRA_CART_ITEMS, cartItems);

                CartOrderConfirmationFragment cartOrderConfirmationFragment = CartOrderConfirmationFragment.newInstance(productBundle);

                getBaseActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, cartOrderConfirmationFragment)
                        .addToBackStack(OrderConfirmationProductFragment.class.getSimpleName())
                        .commit();
            }else {
                Intent intent = new Intent(getBaseActivity(), CartOrderConfirmationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_PURCHASE_PRODUCT, productForPurchase);
                bundle.putParcelableArrayList(EXTRA_CART_ITEMS, cartItems);
                intent.putExtra(EXTRA_PURCHASE_PRODUCT_BUNDLE, bundle);
                if (productForPurchase != null) {
                    intent.putExtra("no_of_tickets", productForPurchase.getQuantity());
                }
                if (productForPurchase != null && productForPurchase.isAGift()) {
                    intent.putExtra("receipient_email", ticketPurchaseRequest.getEmail());
                }
                startActivityForResult(intent, 5);
            }
            ShopifyDraftCreated.getInstance().clearRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the concert's price, address, venue and start time without a null check, so concert
     * must be set here. The total is price times selected ticket count passed through
     * getConcertPrice with "$" in front; e.g. price "25" and 2 tickets formats 50.0.
     */
    private void openPaymentSuccessScreen() {
        String concertPrice = AppUtils.getConcertPrice(Double.parseDouble(concert.getPrice()) * concert.getSelectedTicketCount());
        String totalPrice = "$" + concertPrice;
        String concertPlace = String.format("%s\n%s\n%s",
                concert.getAddress(),
                concert.getVenueName(),
                DateUtils.getFormattedDateForConcert(concert.getStartTime()));
        boolean isBuyNowFlow = false;
        // The buy-now flow applies when coming from product details with the client's shopping
        // cart enabled. It replaces cartItems with one CartItem built from the product and gives
        // it the concert price.
        if (isFromProductDetails && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() !=
                null && AppSession.getInstance().getObvoMexClient() != null &&
                AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()) {
             cartItems = new ArrayList<>();
            CartItem cartItem = new CartItem();
            cartItem.setQuantity(productForPurchase.getQuantity());
            cartItem.setMerchandise(new Merchandise());
            cartItem.getMerchandise().setTitle(productForPurchase.getProduct_title());
            ArrayList<VariantTypes> variantTypes = new ArrayList<>();
            // The loop stops at size() - 1, so every selected variant except the last entry of
            // getArlModel is copied into the list.
            for (int i = 0; i < productForPurchase.getArlModel().size()-1; i++) {
                VariantTypes type = new VariantTypes();
                VariantSelModel variantSelModel = productForPurchase.getArlModel().get(i);
                type.title = variantSelModel.getVariantTitle();
                type.name = variantSelModel.getVariantName();
                variantTypes.add(type);
            }
            cartItem.getMerchandise().setVariant_type_values(variantTypes);
            cartItem.getMerchandise().setMerchandise_description(productForPurchase.getDescription());
            if (!TextUtils.isEmpty(concert.getPrice()))
                cartItem.getMerchandise().setPrice(Float.valueOf(concert.getPrice()));
            cartItem.setIs_gifted(productForPurchase.isAGift());
            Image image = new Image();
            image.setSmall(productForPurchase.getImage_url());
            cartItem.getMerchandise().setImage(image);
            cartItem.setGift_msg(productForPurchase.getGiftComments());
            cartItems.add(cartItem);
            isBuyNowFlow = true;
        }
        // Inside VideoShoppingActivity the confirmation is a fragment in fl_container. It is the
        // cart version when the shopping cart is enabled, and it gets the product data in a nested
        // bundle.
        if (getActivity() instanceof  VideoShoppingActivity && isFromProductDetails){
            Bundle bundle = new Bundle();
            Bundle productBundle = new Bundle();
            productBundle.putParcelable(EXTRA_PURCHASE_PRODUCT, productForPurchase);
            if (cartItems != null)
            {
                productBundle.putParcelableArrayList(EXTRA_CART_ITEMS, cartItems);
            }
            productBundle.putBoolean("isBuyNowFlow",isBuyNowFlow);
            bundle.putBundle(EXTRA_PURCHASE_PRODUCT_BUNDLE, productBundle);
            if (productForPurchase != null) {
                bundle.putInt("no_of_tickets", productForPurchase.getQuantity());
            } else if (concert != null) {
                bundle.putInt("no_of_tickets", concert.getSelectedTicketCount());
                bundle.putBoolean("send_as_receipt", concert.isSendReceipt());
            }
            bundle.putString("total_price", totalPrice);
            bundle.putString("receipient_email", ticketPurchaseRequest.getEmail());
            BaseFragment orderConfirmationProductFragment = OrderConfirmationProductFragment.newInstance(bundle);
            if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() !=
                    null && AppSession.getInstance().getObvoMexClient() != null &&
                    AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()) {
                orderConfirmationProductFragment = CartOrderConfirmationFragment.newInstance(bundle);
            }
            getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, orderConfirmationProductFragment)
                    .addToBackStack(OrderConfirmationProductFragment.class.getSimpleName())
                    .commit();
        } else {
            // Otherwise an activity is started. Product flows use the products or cart
            // confirmation activity, the rest use OrderConfirmationActivity with the address,
            // venue and formatted start time on three lines.
            Intent intent = null;
            if (isFromProductDetails) {
                intent = new Intent(getBaseActivity(), OrderConfirmationProductsActivity.class);
                if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() !=
                        null && AppSession.getInstance().getObvoMexClient() != null &&
                        AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()) {
                    intent = new Intent(getBaseActivity(), CartOrderConfirmationActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_PURCHASE_PRODUCT, productForPurchase);
                bundle.putBoolean("isBuyNowFlow",isBuyNowFlow);
                intent.putExtra(EXTRA_PURCHASE_PRODUCT_BUNDLE, bundle);
                if (cartItems != null)
                {
                    bundle.putParcelableArrayList(EXTRA_CART_ITEMS,cartItems);
                }
            } else {
                intent = new Intent(getBaseActivity(), OrderConfirmationActivity.class);
                intent.putExtra("concert_place", concertPlace);
            }
            if (productForPurchase != null) {
                intent.putExtra("no_of_tickets", productForPurchase.getQuantity());
            } else if (concert != null) {
                intent.putExtra("no_of_tickets", concert.getSelectedTicketCount());
                intent.putExtra("send_as_receipt", concert.isSendReceipt());
            }
            intent.putExtra("total_price", totalPrice);
            intent.putExtra("receipient_email", ticketPurchaseRequest.getEmail());
            startActivityForResult(intent, 5);
        }

        // The draft record is cleared on both routes once navigation has been started.
        ShopifyDraftCreated.getInstance().clearRecord();
    }

    @Override
    public void onResume() {
        super.onResume();
        CountDownSingleton.getInstance().setView(tvTime, llTimer);
    }

    /**
     * requestCode is not checked, so result code 5 from any screen started here finishes the host
     * with result 5, and other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 5) {

            comeToFeedMerchandiseActivity();
        }
    }

    private void comeToFeedMerchandiseActivity() {
        Intent intent = new Intent();
        getBaseActivity().setResult(5, intent);
        getBaseActivity().finish();
    }


    /**
     * The inner class holds a reference to the fragment, which is why the lint warning is
     * suppressed. doInBackground turns any exception into a null response.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetCreditCardsAsyncTask extends AsyncTask<Void, Void, Response> {

        @Override
        protected Response doInBackground(Void... voids) {
            try {
                return RestContext.getCreditCards();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            dismissProgressDialog();
            // There are four outcomes. A failed response shows the error; success with a card
            // opens the saved-card screen; success without a card opens add-card, with the save
            // option unless from settings; and null shows a generic server error.
            if (response != null && !response.isSuccess()) {
                showResponseError(response);
                return;
            }

            if (response != null) {
                // The cast requires a successful response here to be a ListCardResponse.
                ListCardResponse listCardResponse = (ListCardResponse) response;
                if (listCardResponse.getCard() != null) {
                    savedCard = listCardResponse.getCard();
                    cardSavedOnServer(savedCard);
                } else {
                    showAddCreditCardFragment(!isFromSettings, false);
                }
            } else {
                getBaseActivity().showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
            }
        }
    }

    /**
     * The payment-running flag on the countdown singleton is set in onPreExecute and cleared first
     * thing in onPostExecute, so it spans the whole network call.
     */
    @SuppressLint("StaticFieldLeak")
    public class PayNowAsyncTask extends AsyncTask<Void, Void, Response> {
        private final TicketPurchaseRequest ticketPurchaseRequest;

        public PayNowAsyncTask(TicketPurchaseRequest ticketPurchaseRequest) {
            this.ticketPurchaseRequest = ticketPurchaseRequest;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CountDownSingleton.getInstance().setPaymentRunning(true);
        }

        @Override
        protected Response doInBackground(Void... voids) {
            try {
                // The merchandise product type goes to its own payment endpoint and every other
                // case uses the general one. An exception from either becomes null.
                if (productForPurchase != null && productForPurchase.getProduct_type().equalsIgnoreCase("ShopifyMerchandise")) {
                    return RestContext.makePaymentForShopify(ticketPurchaseRequest);
                } else {
                    return RestContext.makePayment(ticketPurchaseRequest);
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            dismissProgressDialog();
            CountDownSingleton.getInstance().setPaymentRunning(false);
            // A 404 shows the time-up dialog when the timer stopped on its own. Otherwise it shows
            // a session-expired dialog whose button opens FeedActivity with CLEAR_TOP, closing
            // activities above an existing one, and finishes the host.
            if (response != null && response.getHttpStatusCode() == 404) {
                if (CountDownSingleton.getInstance().timerSelfStop) {
                    CountDownSingleton.getInstance().showTimeUpDialog();
                } else {

                    getBaseActivity().showDialogWithOneButton(getString(R.string.session_expire),
                            getString(R.string.button_ok),  new IDialogListener() {
                                @Override
                                public void onDialogAction(String title, String message) {
                                    Intent intent = new Intent(getBaseActivity(), FeedActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getBaseActivity().finish();
                                }
                            }, false);
                }

                return;
            } else if (response != null && !response.isSuccess()) {
                if (CountDownSingleton.getInstance().timerSelfStop) {
                    CountDownSingleton.getInstance().showTimeUpDialog();
                } else {
                    showResponseError(response);
                }
                return;
            }

            // On success, coins are rewarded when the client has coin settings. When parmanent_add
            // is set, the shipping address is copied into the session user. The flow then goes to
            // the cart or standard confirmation.
            if (response != null) {
                ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
                if (client != null && client.getCoin_earned() != null) {
                    getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                            "product", "", false, false, 9);
                }
                if (ticketPurchaseRequest.isParmanent_add()) {
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.setCountry(ticketPurchaseRequest.country);
                    mainUser.setState(ticketPurchaseRequest.state);
                    mainUser.setCity(ticketPurchaseRequest.city);
                    mainUser.setZipcode(ticketPurchaseRequest.zip_code);
                    mainUser.setAddress(ticketPurchaseRequest.shipping_address);
                    AppSession.getInstance().setMainUser(mainUser);
                }
                if (isFromCart) {
                    openCartPaymentSuccess();
                } else {
                    openPaymentSuccessScreen();
                }
            } else {
                if (CountDownSingleton.getInstance().timerSelfStop) {
                    CountDownSingleton.getInstance().showTimeUpDialog();
                } else {
                    getBaseActivity().showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
                }
            }
        }
    }

    /**
     * Sends the request to the digital-purchase endpoint and sets the payment-running flag before
     * the call. A null response, from an exception, shows a generic server error.
     */
    @SuppressLint("StaticFieldLeak")
    public class PayNowAsyncTaskDigitalPurchase extends AsyncTask<Void, Void, Response> {
        private final TicketPurchaseRequest ticketPurchaseRequest;

        public PayNowAsyncTaskDigitalPurchase(TicketPurchaseRequest ticketPurchaseRequest) {
            this.ticketPurchaseRequest = ticketPurchaseRequest;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CountDownSingleton.getInstance().setPaymentRunning(true);
        }

        @Override
        protected Response doInBackground(Void... voids) {
            try {
                return RestContext.makePaymentForDigitalPurchase(ticketPurchaseRequest);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            dismissProgressDialog();

            if (response != null && !response.isSuccess()) {
                showResponseError(response);
                return;
            }
            // On success, the web product id is added to the session user's unlocked content
            // before the confirmation opens, so that content counts as unlocked from then on.
            if (response != null) {
                AppSession.getInstance().getMainUser().addUnlockedContent(ticketPurchaseRequest.getDigitalPurchase().getWeb_product_id());
                openDigiPurchaseOrderConfirmation();
            } else {
                getBaseActivity().showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
            }
        }

    }


}
