/*
 * Shows the confirmation screen for a purchased product: an image, title, total, receipt
 * recipients, selected variants and an HTML description in a WebView. onCreate reads the purchased
 * product from a nested "productBundle" in the arguments and resets the shared CountDownSingleton.
 * onViewCreated then builds the views through initViews, which reads that product. When the host
 * is a VideoShoppingActivity with the dark video-shopping theme, both the native views and the
 * generated HTML switch to black backgrounds and white text. The Done button and back press both
 * close the host activity with result code 5.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.adapter.ShowSelectedVariantAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Objects;

public class OrderConfirmationProductFragment extends BaseFragment {
    private ImageView product_image;
    private WebView mWebView;
    /**
     * Rebuilt from scratch on each getHtmlWithCss call, so no state carries between calls.
     */
    private String inLineCSS;
    /**
     * Keys for values read from this fragment's arguments bundle.
     */
    public static final String EXTRA_TOTAL_PRICE = "total_price";
    public static final String EXTRA_RECEIPIENT_EMAIL = "receipient_email";
    public static final String EXTRA_CONCERT_PLACE = "concert_place";
    public static final String EXTRA_NO_OF_TICKETS = "no_of_tickets";
    /**
     * Stays null when the arguments lack productBundle or its "product" parcelable, and initViews
     * then skips all product-specific setup.
     */
    private ProductForPurchase productForPurchase = null;
    private RecyclerView rvVariants;

    public OrderConfirmationProductFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle must hold a nested "productBundle" with a "product" parcelable for onCreate to
     * pick up the product.
     */
    public static OrderConfirmationProductFragment newInstance(Bundle bundle) {
        OrderConfirmationProductFragment fragment = new OrderConfirmationProductFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each step of the nested lookup is checked for null before the final read, so a missing
        // bundle simply leaves productForPurchase null.
        if (getArguments() != null && getArguments().getBundle("productBundle") != null && Objects.requireNonNull(getArguments().getBundle("productBundle")).getParcelable("product") != null) {
            try {
                productForPurchase = Objects.requireNonNull(getArguments().getBundle("productBundle")).getParcelable("product");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final ArrayList<String> mConversions = new ArrayList<>();

        // The shared countdown is re-initialised with an empty list and with both flags false,
        // then stopped, before any view exists.
        CountDownSingleton.getInstance().init(mConversions, false, false);
        CountDownSingleton.getInstance().stopTimer(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_order_confirmation_products, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews so the dark colours override the defaults set there; the WebView
        // HTML picks its own colours in getHtmlWithCss.
        if (getActivity() instanceof VideoShoppingActivity) {
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                setDarkMode(view);
            }
        }
        // Announces the confirmation through a system broadcast with the action
        // "user_product_order_confirmation"; getContext must be non-null here or requireNonNull
        // throws.
        Objects.requireNonNull(getContext()).sendBroadcast(new Intent("user_product_order_confirmation"));
    }

    private void initViews(View view) {
        rvVariants = view.findViewById(R.id.rvVariants);
        rvVariants.setNestedScrollingEnabled(false);
        product_image = view.findViewById(R.id.product_image);
        // Called before the null check, so the variants list always gets a layout manager even
        // when there is no product to show.
        setDataNSetAdapter();
        if (productForPurchase != null) {
            mWebView = view.findViewById(R.id.webView);
            // Must follow the mWebView lookup, because webViewSettings configures and loads
            // content into that field.
            webViewSettings();

            // Total is unit price times quantity plus tax plus shipping, e.g. price "10.50",
            // quantity 2, tax 1.6, shipping 3 gives 21 + 1.6 + 3 = 25.6. A price string that is
            // not a number makes Float.parseFloat throw NumberFormatException.
            float totalProductPrice = (Float.parseFloat(productForPurchase.getConcert().getPrice()) * productForPurchase.getQuantity()) + productForPurchase.getTax() + productForPurchase.getShippingPrice();
            ((TextView) view.findViewById(R.id.total_price)).setText(AppUtils.formatPrice(totalProductPrice));

            ((TextView) view.findViewById(R.id.title_product)).setText("" + productForPurchase.getProduct_title());

            MainUser mainUser = AppSession.getInstance().getMainUser();
            // Empty unless a receipt is requested; then the logged-in user's email goes on a
            // second line under the recipient address from the arguments.
            String pipe = "";
            if (productForPurchase.isSendReceipt()) {
                pipe = "\n" + mainUser.getEmail();
            }
            ((TextView) view.findViewById(R.id.receipt_email_to_address)).setText(getArguments().getString(EXTRA_RECEIPIENT_EMAIL) + pipe);

            // The bundled thumb drawable is shown while the image loads and again if loading
            // fails.
            if (productForPurchase.getImage_url() != null) {
                Glide.with(getBaseActivity()).load(productForPurchase.getImage_url()).placeholder(R.drawable.thumb).error(R.drawable.thumb).into(product_image);
            }

            product_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full-screen viewer gets the image URL as its intent data.
                    if (!(StringUtils.isBlank("" + productForPurchase.getImage_url()))) {
                        Intent i = new Intent(getBaseActivity(), ImageViewActivity.class);
                        i.setData(Uri.parse("" + productForPurchase.getImage_url()));
                        startActivity(i);
                    }
                }
            });
        }

        //customize Done button
        final TextView mBtnDone = view.findViewById(R.id.btn_done);
        // The Done button takes the CMS primary colour as its background.
        mBtnDone.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Inside video shopping, the button label reads as a return to the video; the click still
        // finishes the activity.
        if (getActivity() instanceof VideoShoppingActivity) {

            mBtnDone.setText(R.string.txt_return_to_video);
        }
    }

    private void setDarkMode(View view) {
        // In dark mode, values are drawn in white and labels in the grey c_b0b0b0 on a black
        // background.
        int black_color = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int white_color = ContextCompat.getColor(getBaseActivity(), R.color.white);
        int grey_color = ContextCompat.getColor(getBaseActivity(), R.color.c_b0b0b0);

        LinearLayout ll_scroll_root = view.findViewById(R.id.ll_scroll_root);
        if (view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root) != null) {
            view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root).setBackgroundColor(black_color);
        }
        ll_scroll_root.setBackgroundColor(black_color);
        ((TextView) view.findViewById(R.id.tv_header_text)).setTextColor(white_color);

        ((TextView) view.findViewById(R.id.receipt_email_to_address)).setTextColor(white_color);
        ((TextView) view.findViewById(R.id.total_price)).setTextColor(white_color);
        ((TextView) view.findViewById(R.id.title_product)).setTextColor(white_color);

        ((TextView) view.findViewById(R.id.total_price_label)).setTextColor(grey_color);
        ((TextView) view.findViewById(R.id.receipt_email_to_label)).setTextColor(grey_color);
        ((TextView) view.findViewById(R.id.title_label)).setTextColor(grey_color);
        ((TextView) view.findViewById(R.id.description_product_label)).setTextColor(grey_color);
    }

    private void setDataNSetAdapter() {
        // The adapter is given mode 2 and the product's variant list.
        rvVariants.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        if (productForPurchase != null) {
            rvVariants.setAdapter(new ShowSelectedVariantAdapter(2, getBaseActivity(), productForPurchase.getArlModel()));
        }
    }

    private String getHtmlWithCss(String contents) {
        // Light colours by default; swapped only under the same dark-theme condition that
        // onViewCreated uses.
        String backgroundColorCode = "#FFFFFF", fontColorCode = "#000000";
        if (getActivity() instanceof VideoShoppingActivity) {
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                backgroundColorCode = "#000000";
                fontColorCode = "#FFFFFF";
            }
        }

        // The marker x1x1xx in the link rule and device-width in the viewport tag are both
        // replaced below before the HTML is returned.
        inLineCSS = "<html><head><style>body{background:" + backgroundColorCode + ";color:" + fontColorCode + "; font-size:16px !important;}a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Medium !important; font-size:16px !important;} body{padding: 0px; margin: 0px; font-family: Roboto-Medium !important;}</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body style = margin: 0; padding: 0; text-align:left>";
        // Width comes from the system display metrics, so on a 1080-pixel-wide screen the viewport
        // becomes width=1080px.
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        inLineCSS = inLineCSS.replace("device-width", width + "px");

        // Links take the CMS primary colour string in place of the x1x1xx marker.
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(AppDelegate.getAppContext()));
        final String pagecontent = inLineCSS + contents + "</body></html>";
        return pagecontent;
    }

    private void setWebContent() {
        if (productForPurchase != null) {
            String description = "" + productForPurchase.getDescription();
            // A description that is null becomes the text "null" through the string concatenation;
            // relative references in it resolve against the app's assets folder.
            mWebView.loadDataWithBaseURL("file:///android_asset/", getHtmlWithCss(description), "text/html", "UTF-8", "");
        }
    }

    private void webViewSettings() {
        // Zoom and wide-viewport are turned off so the description renders at its set width and
        // font size; content is loaded last, after all settings are applied.
        setLayerType();
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        setWebContent();
    }

    private void setLayerType() {
        // Hardware layers from KitKat on, software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled, so the host finishes with a result
        // instead of doing its default back handling.
        comeToFeedMerchandiseActivity();
        return true;
    }

    private void comeToFeedMerchandiseActivity() {
        Intent returnIntent = new Intent();
        // Result code 5 with an empty intent is what the calling activity receives when the screen
        // closes.
        getBaseActivity().setResult(5, returnIntent);
        getBaseActivity().finish();
    }
}
