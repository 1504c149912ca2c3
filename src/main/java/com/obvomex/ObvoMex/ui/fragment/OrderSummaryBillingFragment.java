/*
 * Drives the shipping-selection and order-summary step of a checkout before card entry. When the
 * view is ready, it reuses a draft-order response cached in the ShopifyDraftCreated singleton, or
 * fetches one with GetShopifyShippingAddress. That response fills the shipping-rate list and the
 * price summary. Picking a rate through onShippingSelected reveals the shipping and tax rows,
 * updates the total and stores the rate handle. Buy then runs AlignShippingLine, which retries on
 * failure and on success opens card entry. Failures from either task show the countdown's time-up
 * dialog when its timer has stopped, or else a parsed server error that finishes the host
 * activity.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.TicketPurchaseRequest;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ShopifyOrdersResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.api.model.response.obvomex.ShippingRates;
import com.obvomex.ObvoMex.cart.CartItem;
import com.obvomex.ObvoMex.dao.ShopifyDraftCreated;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.listeners.SelectedShipping;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.adapter.ShopifyShippingsAdapter;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecoration;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the Buy button and as the SelectedShipping callback handed to the
 * shipping-rate adapter. The fields below hold the parsed arguments, the totals and the state of
 * the current purchase attempt.
 */
public class OrderSummaryBillingFragment extends BaseFragment implements View.OnClickListener, SelectedShipping {
    /**
     * Bundle keys read in onCreate and written again in openCreditCardActivity, so the next step
     * receives the same keys.
     */
    public final static String EXTRA_CONCERT_INFO = "concert_info";
    public final static String EXTRA_PURCHASE_PRODUCT = "product";
    public final static String EXTRA_PURCHASE_TICKET_REQ = "purchase_ticket_req";
    public static final String IS_FROM_SETTINGS = "is_from_settings";
    public final static String EXTRA_BLOCK_SEAT_INFO = "block_seat_info";
    public final static String EXTRA_MERCHANDISE_INFO = "merchandise_info";
    public final static String NAVIGATION_FROM = "navigation";
    private boolean isFromSettings = false;
    private Concert concert = null;
    private TicketPurchaseRequest ticketPurchaseRequest = null;


    private TextView tvHeaderText, tvTime;
    private LinearLayout llTimer;
    /**
     * totalAmt is the item subtotal set by setProductSummery. totalAmtAfterTax adds the chosen
     * shipping price and the draft tax to it in onShippingSelected.
     */
    private float totalAmt, totalAmtAfterTax;
    /**
     * Set whenever the arguments contain NAVIGATION_FROM, whatever its value.
     */
    private Boolean isFromProductDetails = false;
    private ProductForPurchase productForPurchase = null;
    private ArrayList<CartItem> cartItems = null;
    /**
     * Draft-order response that supplies the shipping rates, tax, draft id and server time. It is
     * shared through the ShopifyDraftCreated singleton.
     */
    private ShopifyOrdersResponse shopifyOrdersResponse = null;
    /**
     * Handle of the last accepted shipping rate. processPayment sends it to the server.
     */
    private String handle = null;
    /**
     * Gates the Buy button. It only becomes true once a rate with a non-zero price has been
     * selected.
     */
    private boolean isShippingSelected = false;
    /**
     * Prevents a second no-connection dialog from stacking while one is open. The dialog's OK
     * action clears it.
     */
    private boolean isAlreadyShowingConnectivityPopup = false;
    /**
     * Counts AlignShippingLine attempts across the new task objects created on each retry. onClick
     * resets it to zero.
     */
    private int shippingLineRetryCount = 0;

    /**
     * onCreate dereferences getArguments() without a null check, so args must be non-null.
     */
    public static OrderSummaryBillingFragment newInstance(final Bundle args) {
        final OrderSummaryBillingFragment fragment = new OrderSummaryBillingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the settings flag, the concert and the ticket purchase request. Each stays at its
        // default or null when its key is absent.
        isFromSettings = getArguments().getBoolean(IS_FROM_SETTINGS, false);
        concert = getArguments().getParcelable(EXTRA_CONCERT_INFO);
        ticketPurchaseRequest = getArguments().getParcelable(EXTRA_PURCHASE_TICKET_REQ);
        // The mere presence of the key marks a product-details launch and loads the product. Cart
        // items are only read when the value is 3 and the list key exists.
        if (getArguments().containsKey(NAVIGATION_FROM)) {
            isFromProductDetails = true;
            productForPurchase = getArguments().getParcelable(EXTRA_PURCHASE_PRODUCT);
            if (getArguments().getInt(NAVIGATION_FROM) == 3 && getArguments().containsKey("cart_items")) {
                cartItems = getArguments().getParcelableArrayList("cart_items");
            }

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // initViews runs here, before onViewCreated, so the view fields are set before the data
        // and theme code uses them.
        final View root = inflater.inflate(R.layout.activity_order_summery_billing, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // A draft response cached by an earlier fetch is reused rather than requested again. If
        // the countdown has already stopped itself, the time-up dialog is shown first.
        if (ShopifyDraftCreated.getInstance().getShopifyOrdersResponse() == null) {
            new GetShopifyShippingAddress(ticketPurchaseRequest).execute();
        } else {
            if (CountDownSingleton.getInstance().timerSelfStop) {
                CountDownSingleton.getInstance().showTimeUpDialog();
            }
            shopifyOrdersResponse = ShopifyDraftCreated.getInstance().getShopifyOrdersResponse();
            if (shopifyOrdersResponse != null) {
                setData(shopifyOrdersResponse);
                setProductSummery();
            }
        }

        // Only this host activity gets the extra styling: its cart icon is hidden and the header
        // text shown. The dark theme is applied when the client configuration asks for it. The try
        // block absorbs a failure, such as a null view when the host layout has no cartIcon.
        if (getActivity() instanceof VideoShoppingActivity) {
            try {
                getActivity().findViewById(R.id.cartIcon).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                setDarkTheme(root);
            }
            tvHeaderText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Caches the timer and header views and wires Buy. The shipping name, tax and delivery-days
     * rows start hidden and only appear in onShippingSelected.
     */
    private void initViews(View root) {
        tvTime = root.findViewById(R.id.tvTime);
        llTimer = root.findViewById(R.id.llTimer);
        tvHeaderText = root.findViewById(R.id.tv_header_text);
        tvHeaderText.setVisibility(View.GONE);
        root.findViewById(R.id.layout_shipping_name).setVisibility(View.GONE);
        root.findViewById(R.id.layout_tax).setVisibility(View.GONE);
        root.findViewById(R.id.layout_number_of_days).setVisibility(View.GONE);
        TextView tvBuy = root.findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(this);
    }

    /**
     * Recolors the root, scroll area and timer strip black and the summary text white. The
     * delivery-days text and the summary box's drawable get a grey tint.
     */
    private void setDarkTheme(View root) {
        int blackColor = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int whiteColor = ContextCompat.getColor(getBaseActivity(), R.color.white);
        int greyColor = ContextCompat.getColor(getBaseActivity(), R.color.c_b0b0b0);
        LinearLayout llRoot = root.findViewById(R.id.ll_root);
        LinearLayout llScrollRoot = root.findViewById(R.id.ll_scroll_root);
        LinearLayout llOrderSummary = root.findViewById(R.id.ll_order_summary);
        llOrderSummary.setBackground(AppUtils.changeDrawableColor(llOrderSummary.getBackground(), greyColor));

        llRoot.setBackgroundColor(blackColor);
        llScrollRoot.setBackgroundColor(blackColor);
        llTimer.setBackgroundColor(blackColor);
        tvHeaderText.setTextColor(whiteColor);

        ((TextView) root.findViewById(R.id.tv_order_summary_label)).setTextColor(whiteColor);
        ((TextView) root.findViewById(R.id.tvItems)).setTextColor(whiteColor);
        ((TextView) root.findViewById(R.id.tvTotal)).setTextColor(whiteColor);
        ((TextView) root.findViewById(R.id.tvTax)).setTextColor(whiteColor);
        ((TextView) root.findViewById(R.id.tvTaxPrice)).setTextColor(whiteColor);
        ((TextView) root.findViewById(R.id.tvShippingName)).setTextColor(whiteColor);
        ((TextView) root.findViewById(R.id.tvShippingPrice)).setTextColor(whiteColor);
        ((TextView) root.findViewById(R.id.tv_shipping_days)).setTextColor(greyColor);


    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 5 from the card-entry activity is passed up to this fragment's host with
        // the same code. The host then finishes, whatever the request code was.
        if (resultCode == 5) {
            comeToFeedMerchandiseActivity();
        }
    }

    private void comeToFeedMerchandiseActivity() {
        Intent intent = new Intent();
        getBaseActivity().setResult(5, intent);
        getBaseActivity().finish();
    }

    @Override
    public void onResume() {
         // Rebinds the shared countdown to this fragment's timer views on every resume, so the
         // singleton updates the views currently on screen.
         CountDownSingleton.getInstance().setView(tvTime,llTimer);

        super.onResume();

    }

    @Override
    public void onClick(final View v) {
        // Without an accepted rate, Buy only shows a one-button prompt whose action does nothing.
        // With one, it resets the retry counter so each tap starts a fresh series of attempts.
        if (v.getId() == R.id.tvBuy) {
            if (isShippingSelected) {
                shippingLineRetryCount = 0;
                processPayment();
            }
            else
                getBaseActivity().showDialogWithOneButton(getString(R.string.please_select_shipping), getString(R.string.button_ok), new IDialogListener() {
                    @Override
                    public void onDialogAction(String type, String action) {

                    }
                }, true);
        }

    }

    /**
     * Builds the rate list from the draft's shipping rates. It passes this fragment as the
     * selection listener and the server time, with an empty string when that time is null.
     */
    private void setData(ShopifyOrdersResponse shopifyOrdersResponse) {
        RecyclerView rvShippings = getView().findViewById(R.id.rv_available_shippings);
        rvShippings.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rvShippings.addItemDecoration(new SpacesItemDecoration(7));
        rvShippings.setNestedScrollingEnabled(false);
        ShopifyShippingsAdapter adapter = new ShopifyShippingsAdapter(getBaseActivity(), this, shopifyOrdersResponse.getShipping_lines().getShipping_rates(),
                shopifyOrdersResponse.getCurrent_time() == null ? "" : shopifyOrdersResponse.getCurrent_time());
        rvShippings.setAdapter(adapter);
    }

    /**
     * Fills the items label and the subtotal and total prices. The source of the numbers depends
     * on how the fragment was opened.
     */
    private void setProductSummery() {

        TextView tvItems = getView().findViewById(R.id.tvItems);
        TextView tvSubTotalPrice = getView().findViewById(R.id.tvSubTotal);
        TextView tvTotal = getView().findViewById(R.id.tvTotal);
        TextView tvTotalTEx = getView().findViewById(R.id.tvTotalTxt);
        tvTotalTEx.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
        tvSubTotalPrice.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
        SpannableString getFinalItems = null;
        // With navigation value 3, the label and total come from the cart purchase totals. If that
        // object is null, the label is set to null and the prices keep the previous totalAmt,
        // which is 0 on the first run.
        if (getArguments().containsKey(NAVIGATION_FROM) && getArguments().getInt(NAVIGATION_FROM) == 3) {
            if (productForPurchase != null && productForPurchase.getCartProductPurchase() != null) {
                float price = productForPurchase.getCartProductPurchase().getTotal_price();
                int qauntity = productForPurchase.getCartProductPurchase().getTotal_quantity();

                String stringToShow = getString(R.string.items) + " (" + productForPurchase.getCartProductPurchase().getTotal_quantity() + "):";
                getFinalItems = new SpannableString(stringToShow);

                totalAmt = price;

            }
        } else {
            // Otherwise the concert price string is parsed and multiplied by the product quantity.
            // For example, 12.5 x 3 gives a total of 37.5, and the first "x" in the label is drawn
            // at 70% size.
            float price = Float.parseFloat(productForPurchase.getConcert().getPrice());
            int qauntity = productForPurchase.getQuantity();

            String stringToShow = getString(R.string.items) + " (" + AppUtils.formatPrice(price) + " x " + qauntity + "):";
            getFinalItems = new SpannableString(stringToShow);
            int start = stringToShow.indexOf("x");
            int end = start + 1;
            getFinalItems.setSpan(new RelativeSizeSpan(0.7f), start, end, 0);

            totalAmt = price * qauntity;
        }
        tvItems.setText(getFinalItems);

        tvSubTotalPrice.setText(AppUtils.formatPrice(totalAmt));
        tvTotal.setText(AppUtils.formatPrice(totalAmt));


    }

    @Override
    public void onShippingSelected(int position, ShippingRates shippingRate) {

        // Only an empty price or the exact strings "0" and "0.0" are rejected here. A string such
        // as "0.00" is accepted. A rejected rate changes nothing, so Buy stays blocked.
        if (!TextUtils.isEmpty(shippingRate.getPrice()) && !"0".equals(shippingRate.getPrice()) && !"0.0".equals(shippingRate.getPrice())) {

            isShippingSelected = true;
            getView().findViewById(R.id.layout_shipping_name).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout_tax).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout_number_of_days).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tvBuy).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
            TextView tvShippingName = getView().findViewById(R.id.tvShippingName);
            TextView tvShippingPrice = getView().findViewById(R.id.tvShippingPrice);
            TextView tvShippingDays = getView().findViewById(R.id.tv_shipping_days);
            TextView tvTax = getView().findViewById(R.id.tvTax);
            TextView tvTaxPrice = getView().findViewById(R.id.tvTaxPrice);


            tvShippingName.setText(shippingRate.getTitle());
            // When a cart purchase record exists, it gets the rate title, price and draft tax.
            // This happens because productForPurchase is later passed to the card step in the
            // bundle.
            if (productForPurchase.getCartProductPurchase() != null) {
                productForPurchase.getCartProductPurchase().setShippingName(shippingRate.getTitle());
            }
            if (productForPurchase.getCartProductPurchase() != null) {
                productForPurchase.getCartProductPurchase().setShippingPrice(shippingRate.getPrice());
            }
            tvShippingPrice.setText(AppUtils.formatPrice(Float.parseFloat(shippingRate.getPrice())));
            if (shopifyOrdersResponse != null) {
                tvTaxPrice.setText(AppUtils.formatPrice(Float.parseFloat(shopifyOrdersResponse.getDraft_order().getTax())));
            }
            if (productForPurchase.getCartProductPurchase() != null) {
                productForPurchase.getCartProductPurchase().setTax(Float.parseFloat(shopifyOrdersResponse.getDraft_order().getTax()));
            }


            // The total is recomputed only when a draft response exists. For example, a subtotal
            // of 40 plus shipping 5.5 plus tax 3.2 shows 48.7. It is written into the subtotal
            // view, while tvTotal keeps the plain subtotal.
            if (shopifyOrdersResponse != null)
                totalAmtAfterTax = totalAmt + Float.parseFloat(shippingRate.getPrice()) + Float.parseFloat(shopifyOrdersResponse.getDraft_order().getTax());

            if (shopifyOrdersResponse != null)
                productForPurchase.setTax(Float.parseFloat(shopifyOrdersResponse.getDraft_order().getTax()));
            productForPurchase.setShippingPrice(Float.parseFloat(shippingRate.getPrice()));
            TextView tvSubTotal = getView().findViewById(R.id.tvSubTotal);

            tvSubTotal.setText(AppUtils.formatPrice(totalAmtAfterTax));

            // Needs at least two delivery-range entries. The first and second are cast to Date and
            // read as the earliest and latest arrival.
            if (shippingRate.getDelivery_range() != null && shippingRate.getDelivery_range().size() > 1) {
                Date firstIndex = (Date) shippingRate.getDelivery_range().get(0);
                Date lastIndex = (Date) shippingRate.getDelivery_range().get(1);
                StringBuilder deliveryRange = new StringBuilder();

                // Day counts are measured from the server's current time, not the device clock.
                // Without a server time the base becomes 0, the epoch.
                long currentTime = shopifyOrdersResponse.getCurrent_time() != null ? ConversionHelper.parseObvomexDate(shopifyOrdersResponse.getCurrent_time()).getTime() : 0;

                Calendar messageTimeDate = Calendar.getInstance();
                messageTimeDate.setTimeInMillis(currentTime);
                double givenMin = (firstIndex.getTime() - messageTimeDate.getTimeInMillis());
                double givenMax = (lastIndex.getTime() - messageTimeDate.getTimeInMillis());

                // milliseconds to whole days, rounded up
                int minDays = (int) Math.ceil(givenMin / (24 * 60 * 60000.0));

                // For example, bounds 36 and 60 hours after the server time give 1.5 and 2.5 days,
                // which round up to "2 to 3 days". Equal counts print a single "N days".
                int maxDays = (int) Math.ceil(givenMax / (24 * 60 * 60000.0));
                if (minDays == maxDays) {
                    deliveryRange.append(minDays);
                    deliveryRange.append(" days");
                } else {
                    deliveryRange.append(minDays);
                    deliveryRange.append(" to ");
                    deliveryRange.append(maxDays);
                    deliveryRange.append(" days");
                }
                tvShippingDays.setText(deliveryRange);
            }
            // Kept for processPayment, which sends this handle with the draft id.
            handle = shippingRate.getHandle();


        }
    }

    /**
     * Forwards the concert, product, ticket request and any cart items to the card step. The
     * navigation value is normalised to 3 or 1.
     */
    private void openCreditCardActivity() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CONCERT_INFO, concert);

        if (getArguments().containsKey(NAVIGATION_FROM) && getArguments().getInt(NAVIGATION_FROM) == 3) {
            bundle.putInt(NAVIGATION_FROM, 3);
        } else
            bundle.putInt(NAVIGATION_FROM, 1);
        bundle.putParcelable(EXTRA_PURCHASE_PRODUCT, productForPurchase);
        if (cartItems != null) {
            bundle.putParcelableArrayList("cart_items", cartItems);
        }
        bundle.putParcelable(EXTRA_PURCHASE_TICKET_REQ, ticketPurchaseRequest);
        // Inside the video-shopping host, the card fragment replaces the container and is added to
        // the back stack. Elsewhere, AddCreditCardActivity is started for a result with request
        // code 5, which onActivityResult handles.
        if (getBaseActivity() instanceof VideoShoppingActivity) {
            CreditCardFragment purchaseSuccessfullyShopifyFragment = CreditCardFragment.newInstance(bundle);
            getBaseActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, purchaseSuccessfullyShopifyFragment).addToBackStack(CreditCardFragment.class.getSimpleName()).commit();
        } else {
            final Intent intent = new Intent(getBaseActivity(), AddCreditCardActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Does nothing without a draft response. The numeric draft id is sent as a string together
     * with the stored rate handle.
     */
    private void processPayment() {
        if (shopifyOrdersResponse != null) {
            new AlignShippingLine(String.valueOf(shopifyOrdersResponse.getDraft_order().getId()), handle).execute();
        }
    }


    /**
     * Sends the chosen rate to the draft order in the background. It shows a progress dialog while
     * running, and opens card entry only when the server reports success.
     */
    public class AlignShippingLine extends AsyncTask<Void, Void, Response> {
        private String draftOrderId;
        private String handle;
        private int retryCount = 0;

        public AlignShippingLine(String draftOrderId, String handle) {
            this.draftOrderId = draftOrderId;
            this.handle = handle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.dialog_msg_wait);
            // The count is kept by the fragment across retries, which go through processPayment
            // and create a new task. It is reset on each Buy tap.
            retryCount = ++shippingLineRetryCount;
        }

        @Override
        protected Response doInBackground(Void... voids) {
            Response res = null;

            // Any exception from the call is turned into a null response, which onPostExecute
            // treats as an unidentified server error.
            try {
                res = RestContext.alignShippingLine(draftOrderId, handle);
            } catch (Exception e) {
                res = null;
            }

            return res;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            dismissProgressDialog();

            // A failed response and a null response are handled alike, except for the final
            // message. A stopped timer shows the time-up dialog. Otherwise attempts 1 to 3 retry,
            // and attempt 4, with retryCount 4, shows the error, so there are at most four tries
            // per Buy tap.
            if (response != null && !response.isSuccess()) {
                if (CountDownSingleton.getInstance().timerSelfStop) {
                    CountDownSingleton.getInstance().showTimeUpDialog();
                } else {
                    if (retryCount > 3) {
                        showResponseError(response);
                    } else {//retry event
                        retryUpdateShippingLine();
                    }
                }
                return;
            }

            if (response == null) {
                if (CountDownSingleton.getInstance().timerSelfStop) {
                    CountDownSingleton.getInstance().showTimeUpDialog();
                } else {
                    if (retryCount > 3) {
                        getBaseActivity().showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
                    } else {//retry event
                        retryUpdateShippingLine();
                    }
                }

                return;
            }


            // Reached only with a non-null, successful response.
            openCreditCardActivity();

        }
    }

    /**
     * Goes back through processPayment, which builds a new task, because an AsyncTask instance can
     * only be executed once.
     */
    private void retryUpdateShippingLine() {
        processPayment();
    }


    /**
     * Fetches the draft order, with its shipping rates, for the ticket purchase request. The
     * result is shown and cached so that re-creating the view skips the request.
     */
    public class GetShopifyShippingAddress extends AsyncTask<Void, Void, Response> {

        private final TicketPurchaseRequest ticketPurchaseRequest;

        public GetShopifyShippingAddress(TicketPurchaseRequest ticketPurchaseRequest) {
            this.ticketPurchaseRequest = ticketPurchaseRequest;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.dialog_msg_wait);
        }

        @Override
        protected Response doInBackground(Void... voids) {
            Response res = null;

            try {
                // Exceptions are turned into null, which leads to the unidentified-server-error
                // message when the timer is still running.
                res = RestContext.getShopifyShippingAddress(ticketPurchaseRequest);
            } catch (Exception e) {
                res = null;
            }

            return res;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            dismissProgressDialog();

            // No retries here. A failed response goes to the parsed-error dialog, and a null one
            // goes to the host's server-error message, unless the countdown has stopped.
            if (response != null && !response.isSuccess()) {
                if (CountDownSingleton.getInstance().timerSelfStop) {
                    CountDownSingleton.getInstance().showTimeUpDialog();
                } else {
                    showResponseErrorShopify(response);
                }
                return;
            }

            if (response == null) {
                if (CountDownSingleton.getInstance().timerSelfStop) {
                    CountDownSingleton.getInstance().showTimeUpDialog();
                } else {
                    getBaseActivity().showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
                }
                return;
            }

            // Cached in the singleton before the list and summary are filled. The null check after
            // the cast never fails at this point, since null returned earlier.
            shopifyOrdersResponse = (ShopifyOrdersResponse) response;
            ShopifyDraftCreated.getInstance().setShopifyOrdersResponse(shopifyOrdersResponse);
            if (shopifyOrdersResponse != null) {
                setData(shopifyOrdersResponse);
                setProductSummery();
            }
        }
    }

    /**
     * Runs on the UI thread and turns a failed response into one dialog. Any exception while doing
     * so is logged and swallowed.
     */
    public final void showResponseErrorShopify(final com.obvomex.ObvoMex.api.model.response.Response response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {


                    if (response != null) {
                        // A missing connection shows one warning dialog at a time. Its request
                        // type is logged to Crashlytics, and the flag is set after showing.
                        if (response.hasNoConnection()) {
                            if (!isAlreadyShowingConnectivityPopup) {

                                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder("Warning", getString(R.string.warning_msg_no_reception), "ButtonDialogFragment");
                                if (response != null) {
                                    FirebaseCrashlytics.getInstance().log("" + response.getRequestType());
                                }
                                builder.addButton("ok", getString(R.string.button_ok)).setListener(new IDialogListener() {
                                    @Override
                                    public void onDialogAction(final String type, final String action) {


                                        // OK clears the flag, hides the loader, shows the
                                        // empty-content view when those views exist, and closes
                                        // the host activity.
                                        isAlreadyShowingConnectivityPopup = false;
                                        View loaderView = getView().findViewById(R.id.loaderview);
                                        View noContentView = getView().findViewById(R.id.tvNoContent);
                                        if (loaderView != null) {
                                            loaderView.setVisibility(View.GONE);
                                        }
                                        if (noContentView != null) {
                                            noContentView.setVisibility(View.VISIBLE);
                                        }
                                        dismissProgressDialog();
                                        try {
                                            getBaseActivity().finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                }).showDialog(getBaseActivity());
                                isAlreadyShowingConnectivityPopup = true;
                            }
                        } else {
                            // The HTTP status message may carry a JSON body. A blank one is
                            // replaced by the undefined-error string before the substring checks
                            // below.
                            String strError = response.getHttpStatusMsg();
                            if (com.obvomex.ObvoMex.utils.StringUtils.isBlank(strError)) {
                                strError = getString(R.string.warning_msg_undefined_error);
                            }

                            // Detected by substring only, so plain text containing "errors" fails
                            // to parse, gets logged, and is shown as it stands.
                            if (strError.contains("errors")) {

                                try {
                                    JSONObject errorObj = new JSONObject(strError);

                                    if (errorObj.has("errors")) {
                                        // strError takes the "errors" value before it is parsed
                                        // again as an object. If that value is not an object, the
                                        // catch keeps it as the message.
                                        strError = errorObj.getString("errors");
                                        errorObj = new JSONObject(strError);

                                        if (errorObj.has("error")) {
                                            strError = errorObj.getString("error");
                                        }
                                        // Swaps a fixed support address in the message for the
                                        // configured supporter emails, joined by commas.
                                        if (strError.contains("help@store.example"))
                                            strError = strError.replace("help@store.example", AppUtils.getSupporterEmailsSeperatedbyComma(AppUtils.getDisplaySupporterEmails()));
                                        if (errorObj.has(SocketIOService.KEY_IS_BLOCKED)) {
                                            boolean is_blocked = errorObj.getBoolean(SocketIOService.KEY_IS_BLOCKED);
                                        }
                                        if (errorObj.has("reported_time")) {
                                            String reportedTime = errorObj.getString("reported_time");

                                            // A literal "null" string is treated as no reported
                                            // time. Otherwise the time is parsed and formatted as
                                            // month abbreviation, two-digit day and four-digit
                                            // year into the "####" placeholder.
                                            if (!com.obvomex.ObvoMex.utils.StringUtils.isBlank(reportedTime) && reportedTime.equalsIgnoreCase("null"))
                                                reportedTime = null;
                                            if (!com.obvomex.ObvoMex.utils.StringUtils.isBlank(reportedTime)) {
                                                String affinityDate = new SimpleDateFormat("MMM dd, yyyy").format(ConversionHelper.parseAffinityDate(reportedTime));
                                                strError = strError.replace("####", affinityDate);
                                            }
                                        }
                                    }


                                } catch (JSONException e) {
                                    AndroidLogger.logException(e.getMessage());
                                }

                            } else if (strError.contains("message")) {
                                try {
                                    JSONObject errorObj = new JSONObject(strError);

                                    if (errorObj.has("message")) {
                                        // "message" may be a plain string or an array. An array
                                        // yields its first element, and an empty array leaves the
                                        // raw JSON text as the message.
                                        JSONArray messageArry = errorObj.optJSONArray("message");
                                        if (messageArry == null)
                                            try {
                                                strError = errorObj.optString("message");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        if (messageArry != null && messageArry.length() > 0) {
                                            strError = messageArry.getString(0);
                                        }
                                    }

                                } catch (JSONException e) {
                                    AndroidLogger.logException(e.getMessage());
                                }
                            }
                            // An empty result falls back to the non-cancelable unidentified-error
                            // dialog. Anything else is shown as it stands.
                            if (TextUtils.isEmpty(strError))
                                showUnidentifiedServerError();
                            else {
                                showMsgError(strError);
                            }
                        }

                    }
                } catch (final Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it finishes the host
     * activity.
     */
    private void showUnidentifiedServerError() {
        com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment.Builder builder = new com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.warning_msg_unidentified_server_error), "ButtonDialogFragment");

        builder.addButton("ok", getString(R.string.button_ok))
                .setCancelable(false).setListener(new IDialogListener() {
            @Override
            public void onDialogAction(final String type, final String action) {
                getBaseActivity().finish();
            }
        }).showDialog(getBaseActivity());
    }


    /**
     * Every action finishes the host activity. The button's action name decides whether the launch
     * popup may appear first.
     */
    private void showMsgError(String msg) {
        com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment.Builder builder = new com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");

        try {
            // Messages containing an HTML paragraph tag get the "close" action instead of "ok".
            if (msg.contains("<p>") || msg.contains("<P>"))
                builder.addButton("close", getString(R.string.button_ok));
            else
                builder.addButton("ok", getString(R.string.button_ok));


            builder.setListener(new IDialogListener() {
                @Override
                public void onDialogAction(final String type, final String action) {
                    switch (action) {
                        case "ok":
                            getBaseActivity().finish();
                            break;
                        case "close":
                            // Sets the cookie-dialog flag. When the client enables a launch popup
                            // and the one-time flag is unset, it shows the popup text once and
                            // marks it as shown.
                            SharedPref.getInstance(getBaseActivity()).setCookieDialogAlter(true);
                            if (AppSession.getInstance().getObvoMexClient().isEnable_launch_popup() && !SharedPref.getInstance(getBaseActivity()).getOneTimeAlert()) {
                                getBaseActivity().showMsgServerError(AppSession.getInstance().getObvoMexClient().getLaunch_popup_text());
                                SharedPref.getInstance(getBaseActivity()).setOneTimeAlert(true);
                            }
                            getBaseActivity().finish();
                            break;
                    }


                }
            });
            builder.showDialog(getBaseActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
