/*
 * Shows one merchandise product so the user can pick a combination of variant values and a
 * quantity, then either buy it or add it to a shopping cart. GetProductVariant loads the product
 * detail and the availability of each combination off the main thread, keys every combination by
 * its sorted variant value ids, and onPostExecute fills the header, variant list, image pager and
 * description. Each variant pick from ProductVariantAdapter rebuilds the key in
 * selectedVariantsConcatenated, and setProductVariantDetails looks that key up to refresh price,
 * quantity choices, stock text, weight and images. Continue goes through
 * MerchandiseBlockRequestHandler, which reports back through the View callbacks such as
 * navigateToUserInfoScreen, while add-to-cart posts through CartNetworkCalls and observes the
 * reply. After a pause, onResume fetches availability again so the quantity limits follow current
 * stock.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.CombinationInfo;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MerchandiseItem;
import com.obvomex.ObvoMex.api.model.response.MerchandiseResponseBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.VariantTypes;
import com.obvomex.ObvoMex.api.model.response.Variant_Combinations;
import com.obvomex.ObvoMex.api.model.response.VariantsAvailabilityBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.cart.CartItem;
import com.obvomex.ObvoMex.cart.CartProductPurchase;
import com.obvomex.ObvoMex.cart.async.CartNetworkCalls;
import com.obvomex.ObvoMex.cart.model.CartResponse;
import com.obvomex.ObvoMex.cart.ui.ShoppingCartActivity;
import com.obvomex.ObvoMex.cart.ui.ShoppingCartFragment;
import com.obvomex.ObvoMex.dao.ShopifyDraftCreated;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnProductVariantSelected;
import com.obvomex.ObvoMex.ui.activity.ProductDetailsActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseSliderAdapter;
import com.obvomex.ObvoMex.ui.adapter.ProductVariantAdapter;
import com.obvomex.ObvoMex.ui.concert.ConcertDataProvider;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.merchandise.MerchandiseBlockRequestHandler;
import com.obvomex.ObvoMex.ui.widget.CirclePageIndicator;
import com.obvomex.ObvoMex.ui.widget.CustomEditText;
import com.obvomex.ObvoMex.ui.widget.WrapContentViewPager;
import com.obvomex.ObvoMex.uiModel.VariantSelModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DiscountCodeUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the quantity, continue and add-to-cart controls, the selection
 * callback for ProductVariantAdapter, the quantity drop-down listener, and the view that
 * MerchandiseBlockRequestHandler reports loading, errors and navigation to.
 */
public class ProductVariantFragment extends BaseFragment implements View.OnClickListener, OnProductVariantSelected, ConcertDataProvider.ConcertView, MultipleSelectedDropDownListLable.DropDownTopBtnCallBack, MultipleSelectedDropDownListLable.SingleObjectSelectionListener, MerchandiseBlockRequestHandler.View {
    /**
     * Label for the quantity row that navigateToUserInfoScreen appends after the chosen variant
     * values.
     */
    private static final String QUANTITY = "Quantity";
    private static final int REQUEST_CODE_CONCERT_PICKER = 101;
    private static final int REQUEST_CODE_TICKET_INITIATED = 102;

    /**
     * Argument key holding the bundled NewsFeedItem that onCreate reads; "video_news_feed_item" is
     * read when this key is absent.
     */
    public static final String BUNDLE_EXTRA_KEY = "bundle_extras_key";
    static final String KEY_DATA = "_product_id";
    /**
     * Upper bound for the gift message counter; the counter shows this value minus the typed
     * length.
     */
    private static final int MAX_CHAR_COUNT_FOR_GIFT_COMMENTS = 250;

    /**
     * Position received in onConcertItemClick, -1 until one arrives.
     */
    private int selectedConcertIndex = -1;

    private TextView tcvPrice;
    private TextView tvPName, tvHeadertext;
    private TextView tvTitle;
    private TextView tvStockAlert;
    private TextView tvContinue;
    private MultipleSelectedDropDownListLable btnQty;
    private RecyclerView rvVariant;
    private WebView mWebView;
    private WrapContentViewPager vpImg;
    private CirclePageIndicator circularPagerIndicator;

    private String inLineCSS;
    /**
     * Per-unit weight and unit of the current combination, stored by setQtyMaxValue so
     * onDropDownObjectSelected can rescale the weight line when another quantity is picked.
     */
    private float weight;
    private String weightUnit;

    private CustomEditText inputSendAsAGift;
    private TextView textCount;
    private CheckBox sendAsAGift;
    private RelativeLayout rl_merchandise_discount_layout;
    private TextView tv_vip_discount_info;
    private LinearLayout ll_discount_info;

    /**
     * Product detail from the server, written by GetProductVariant on a worker thread; the UI
     * methods that read it afterwards assume it has loaded.
     */
    MerchandiseItem response = null;
    /**
     * Maps a selection key such as "3,7", the sorted variant value ids joined by commas, to the
     * matching combination. Built in GetProductVariant and rebuilt in updateAvailableMerchandise.
     */
    private Map<String, Variant_Combinations> variant_combinationsHashMap = new HashMap<>();
    /**
     * Ids of the currently selected variant values, sorted before they are joined into
     * selectedVariantsConcatenated.
     */
    private List<Integer> selectedVarients = new ArrayList<>();
    /**
     * Backing list shared with sliderAdapter; refreshProductImages replaces its contents with the
     * images of the selected combination.
     */
    private List<Variant_Combinations.Images_Variant> arrayList = new ArrayList<>();
    private MerchandiseSliderAdapter sliderAdapter = null;

    /**
     * Availability records keyed by combination id, supplying the per-user remaining count, the
     * total inventory and the copied disable-quantities flag that setQty uses.
     */
    private Map<Integer, CombinationInfo> responseCombinationHashMap = new HashMap<>();
    List<CombinationInfo> responseCombination = new ArrayList<>();
    /**
     * Displayed unit price as text, after any VIP discount, passed on as the price of the purchase
     * Concert.
     */
    private String productPrice = null;

    private ImageView crossBtn = null;
    private NewsFeedItem newsFeedItem;
    private TextView tvCategoriesLabel;
    private TextView tvCategories;
    /**
     * Key of the current selection: empty before the first load, null after a selection with no
     * matching combination, otherwise looked up in variant_combinationsHashMap.
     */
    private String selectedVariantsConcatenated = "";
    private MerchandiseBlockRequestHandler request;
    private ProgressBar pb_addToCart = null;
    private TextView tvAddToCart, tv_weight;
    private ImageView ivEmptyView;
    private Concert concert;
    /**
     * Set in onPause so onResume refreshes availability only when the user returns to the screen,
     * not on the first resume.
     */
    private boolean isPausedCalled = false;

    /**
     * Creates the fragment with the arguments onCreate expects, a NewsFeedItem bundle under
     * BUNDLE_EXTRA_KEY or "video_news_feed_item".
     */
    public static ProductVariantFragment newInstance(Bundle bundle) {
        ProductVariantFragment fragment = new ProductVariantFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The item comes from the first key present; with neither key newsFeedItem stays null, and
        // initViews then dereferences its content, so callers must supply one of them.
        if (getArguments() != null) {
            if (getArguments().containsKey(BUNDLE_EXTRA_KEY)) {
                newsFeedItem = new NewsFeedItem();
                newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getArguments().getBundle(BUNDLE_EXTRA_KEY));
            } else if (getArguments().containsKey("video_news_feed_item")) {
                newsFeedItem = new NewsFeedItem();
                newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getArguments().getBundle("video_news_feed_item"));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_variant, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // The header text and dark styling apply only inside VideoShoppingActivity, and dark
        // styling only when the client enables it. setDarkTheme runs after initViews because it
        // recolors views that initViews has bound.
        if (getActivity() instanceof VideoShoppingActivity) {
            tvHeadertext.setVisibility(View.VISIBLE);
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                setDarkTheme(view);
            }
        }

        // Sends the block-merchandise request used by Continue and reports back through this
        // fragment's View callbacks; it is released in onDestroy.
        request = new MerchandiseBlockRequestHandler(this);

    }

    private void initViews(View view) {
        crossBtn = view.findViewById(R.id.cross_btn);
        // The close button is shown only in the video shopping flow, tinted black there;
        // setDarkTheme may retint it white afterwards.
        if (getActivity() instanceof VideoShoppingActivity) {
            crossBtn.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            crossBtn.setVisibility(View.GONE);
        }
        // A close click only hides the soft keyboard; the fragment itself stays.
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.hide(getBaseActivity());
            }
        });

        btnQty = view.findViewById(R.id.btnQty);
        mWebView = view.findViewById(R.id.webView);
        tcvPrice = view.findViewById(R.id.tcvPrice);
        tvPName = view.findViewById(R.id.tvPName);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvStockAlert = view.findViewById(R.id.tvStockAlert);
        tvContinue = view.findViewById(R.id.tvContinue);
        tvAddToCart = view.findViewById(R.id.tvAddToCart);
        tvAddToCart.setText(getString(R.string.add_to_cart,getString(R.string.cart)));

        // With a client shopping cart that is enabled, both actions are shown and Continue reads
        // "buy now"; with no cart config or a disabled cart, only Continue is shown, with its
        // default text. A non-empty cart name replaces the default word in the add-to-cart label.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null) {
            if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()) {
                tvAddToCart.setVisibility(View.VISIBLE);
                tvContinue.setText(getString(R.string.buy_now));
                if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getShopping_cart().getName())) {
                    tvAddToCart.setText(getString(R.string.add_to_cart,AppSession.getInstance().getObvoMexClient().getShopping_cart().getName().trim()));
                }
            } else {
                tvAddToCart.setVisibility(View.GONE);
                tvContinue.setText(getString(R.string.text_continue));
            }
        } else {
            tvAddToCart.setVisibility(View.GONE);
            tvContinue.setText(getString(R.string.text_continue));
        }


        pb_addToCart = view.findViewById(R.id.pb_addToCart);
        // Tints the add-to-cart spinner white so it stays visible on the primary-colored button.
        pb_addToCart.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

        tv_weight = view.findViewById(R.id.tv_weight);
        tv_weight.setVisibility(View.GONE);
        // Both action buttons take the CMS primary color as background.
        tvContinue.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
        tvAddToCart.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));

        circularPagerIndicator = view.findViewById(R.id.circularPagerIndicator);
        rvVariant = view.findViewById(R.id.rvVariant);
        vpImg = view.findViewById(R.id.vpImg);
        ivEmptyView = view.findViewById(R.id.ivEmptyView);

        tvHeadertext = view.findViewById(R.id.tv_header_text);
        tvHeadertext.setVisibility(View.GONE);

        tvCategories = view.findViewById(R.id.tv_categories);
        tvCategoriesLabel = view.findViewById(R.id.tv_categories_label);
        LinearLayout input_box = view.findViewById(R.id.input_box_send_as_a_gift);

        inputSendAsAGift = view.findViewById(R.id.etGiftComments);
        inputSendAsAGift.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        textCount = view.findViewById(R.id.char_limit);
        // Starts the counter at the full limit before anything is typed.
        textCount.setText(getString(R.string.gift_char_max, MAX_CHAR_COUNT_FOR_GIFT_COMMENTS));

        rl_merchandise_discount_layout = view.findViewById(R.id.rl_merchandise_discount_layout);
        tv_vip_discount_info = view.findViewById(R.id.tv_vip_discount_info);
        ll_discount_info = view.findViewById(R.id.ll_discount_info);

        inputSendAsAGift.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many characters remain, e.g. 40 typed characters of 250 displays 210.
                textCount.setText(getString(R.string.gift_char_max, MAX_CHAR_COUNT_FOR_GIFT_COMMENTS - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendAsAGift = view.findViewById(R.id.send_as_gift_checkbox);
        // The gift checkbox depends on the content flag; checking it reveals the gift message box
        // and unchecking hides it again.
        if (newsFeedItem.getContent().isEnable_gift_option()) {
            sendAsAGift.setVisibility(View.VISIBLE);
        } else {
            sendAsAGift.setVisibility(View.GONE);
        }
        CompoundButtonCompat.setButtonTintList(sendAsAGift, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getActivity()), Color.GRAY));
        sendAsAGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    input_box.setVisibility(View.VISIBLE);
                }else{
                    input_box.setVisibility(View.GONE);
                }
            }
        });


        // Quantity picks come back through onDropDownObjectSelected.
        btnQty.setOnClickListener(this);
        btnQty.setSingleObjectSelectionListener(this);
        tvContinue.setOnClickListener(this);
        tvAddToCart.setOnClickListener(this);

        // The adapter shares arrayList, so later changes to that list are what the pager shows
        // after a notify call.
        sliderAdapter = new MerchandiseSliderAdapter(getActivity(), arrayList);
        vpImg.setAdapter(sliderAdapter);

        circularPagerIndicator.setRadius(10.0f);
        // Loading starts only after every view and listener is bound, because onPostExecute writes
        // into these views.
        new GetProductVariant().execute();
    }

    /**
     * Switches the backgrounds to black and the text to white or light gray for the dark video
     * shopping theme.
     */
    private void setDarkTheme(View view) {
        int color_black = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int white = ContextCompat.getColor(getBaseActivity(), R.color.white);
        int white_a4a4a4 = ContextCompat.getColor(getBaseActivity(), R.color.c_b0b0b0);

        crossBtn.setColorFilter(white, android.graphics.PorterDuff.Mode.SRC_ATOP);

        LinearLayout ll_root = view.findViewById(R.id.ll_root);
        LinearLayout ll_scroll_root = view.findViewById(R.id.ll_scroll_root);
        ll_root.setBackgroundColor(color_black);
        ll_scroll_root.setBackgroundColor(color_black);

        try {textCount.setTextColor(white); } catch (Exception e) {e.printStackTrace(); }
        tcvPrice.setTextColor(white);
        tvPName.setTextColor(white);
        tvTitle.setTextColor(white);
        tvStockAlert.setTextColor(white);
        tv_weight.setTextColor(white);
        tvHeadertext.setTextColor(white);
        sendAsAGift.setTextColor(white);
        tvCategories.setTextColor(white);
        tvCategoriesLabel.setTextColor(white);

        ((TextView) view.findViewById(R.id.tv_quantity)).setTextColor(white_a4a4a4);
        ((TextView) view.findViewById(R.id.tv_title_label)).setTextColor(white_a4a4a4);
        ((TextView) view.findViewById(R.id.tv_description_label)).setTextColor(white_a4a4a4);
    }

    /**
     * Refreshes the quantity drop-down, button states, stock alert and weight line for one
     * combination. max_value is the per-user remaining count and sets the options 1..max_value,
     * while remaining_in_stock drives only the stock text; isDisableAvailableQuantities hides that
     * text unless stock is zero.
     */
    private void setQtyMaxValue(int max_value, int remaining_in_stock, float weight, String weightUnit, boolean isDisableAvailableQuantities) {
        boolean isInStockAvailable = true;
        try {
            this.weight = weight;
            this.weightUnit = weightUnit;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One entry per allowed quantity, e.g. max_value 3 gives "1", "2" and "3"; zero or a
        // negative value gives no entries.
        List<DropDownItem> arraylist = new ArrayList<>();
        for (int i = 1; i <= max_value; i++) {
            arraylist.add(new DropDownItem(i + "", i + "", false));
        }

        btnQty.setDropDownSelectedTextListener(this);
        btnQty.setAllTags(arraylist, false);
        // Resets to one for each combination, even when the list is empty.
        btnQty.setText("1");

        // An empty list dims the quantity control and disables both actions; otherwise everything
        // is restored to full opacity and enabled.
        if (arraylist.size() == 0) {
            isInStockAvailable = false;
            btnQty.setAlpha(0.5f);
            tvContinue.setEnabled(false);
            tvContinue.setAlpha(0.5f);

            tvAddToCart.setEnabled(false);
            tvAddToCart.setAlpha(0.5f);
        } else {
            btnQty.setAlpha(1.0f);
            tvContinue.setEnabled(true);
            tvAddToCart.setEnabled(true);

            tvContinue.setAlpha(1.0f);
            tvAddToCart.setAlpha(1.0f);

            int position = arraylist.size();
        }
        // Zero total stock shows out of stock in gray whatever the other flags say. Otherwise,
        // unless quantities are hidden, three or fewer items show the left-in-stock text in caps,
        // e.g. 2, and more show the remaining count, e.g. 15, both in green.
        if (remaining_in_stock == 0) {
            tvStockAlert.setText(getString(R.string.out_of_stock));
            tvStockAlert.setTextColor((ResourcesCompat.getColor(getResources(), R.color.gray_light_color, null)));
            tvStockAlert.setVisibility(View.VISIBLE);
            tvStockAlert.setAllCaps(true);
        } else {
            // Reached when stock remains but the per-user limit allowed no quantity, so the limit
            // dialog explains the disabled buttons.
            if (!isInStockAvailable) {
                getBaseActivity().showDialogWithOneButton(getString(R.string.message_user_merchandise_limit));
                tvStockAlert.setVisibility(View.GONE);
            }
            if (isDisableAvailableQuantities) {
                tvStockAlert.setVisibility(View.GONE);
            } else {
                tvStockAlert.setVisibility(View.VISIBLE);
                if (remaining_in_stock <= 3) {
                    String putValues = getString(R.string.left_in_stock);
                    tvStockAlert.setText(String.format("" + putValues, AppUtils.formatPriceWithOutCurrency(remaining_in_stock)));

                    tvStockAlert.setTextColor((ResourcesCompat.getColor(getResources(), R.color.txt_green, null)));
                    tvStockAlert.setAllCaps(true);
                } else {
                    tvStockAlert.setAllCaps(false);
                    tvStockAlert.setText(getString(R.string.remaining, AppUtils.formatPriceWithOutCurrency(remaining_in_stock)));
                    tvStockAlert.setTextColor((ResourcesCompat.getColor(getResources(), R.color.txt_green, null)));
                }
            }
        }
        // The weight line shows per-unit weight times the quantity text, which was just set to
        // "1", with two decimals in US format, e.g. 0.5 becomes "Weight:0.50" followed by the
        // unit.
        if (!TextUtils.isEmpty(weightUnit) && weight != 0) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                float finalWeight = weight * Integer.valueOf(btnQty.getText());
                stringBuilder.append("Weight:").append(numberFormat.format(finalWeight)).append(" ").append(weightUnit);
                tv_weight.setText(stringBuilder);
                tv_weight.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_weight.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the description WebView without zoom or wide viewport and with JavaScript on, then
     * loads the content, so it needs response to be loaded.
     */
    private void webViewSettings() {
        setLayerType();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        setWebContent();
    }

    private void setWebContent() {

        String temp = "" + response.getProductDetailWithVariant().description;

        // The asset base URL lets relative references in the HTML resolve against the app's
        // assets; the description is wrapped by getHtmlWithCss first.
        mWebView.loadDataWithBaseURL("file:///android_asset/", getHtmlWithCss(temp), "text/html", "UTF-8", "");
    }

    /**
     * Wraps the description HTML in a page whose colors follow the dark video shopping theme,
     * forcing 16px Roboto-Medium text and no body margin. Two placeholders are then substituted:
     * the viewport width becomes the screen width in pixels, e.g. "1080px" on a display 1080
     * pixels wide, and the link color token becomes the CMS primary color string. The header part
     * is kept in inLineCSS.
     */
    private String getHtmlWithCss(String temp) {
        inLineCSS = "<html><head><style>" +
                "body{background:" + ((getActivity() instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) ? "#000000" : "#FFFFFF") +
                ";color:" + ((getActivity() instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) ? "#FFFFFF" : "#000000") + "; font-size:16px !important;}" +
                "a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Medium !important; font-size:16px !important;} body{padding: 0px; margin: 0px; font-family: Roboto-Medium !important;}" +
                "</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "</head><body style = margin: 0; padding: 0; text-align:left>";
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        inLineCSS = inLineCSS.replace("device-width", metrics.widthPixels + "px");
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(AppDelegate.getAppContext()));
        temp = inLineCSS + temp + "</body></html>";
        return temp;
    }

    /**
     * Hardware layer on KitKat and later, software layer on older versions.
     */
    private void setLayerType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Must run after the product has loaded. It marks the first value of every variant type as
     * selected before the adapter is created, so the list shows that default selection and the
     * price and images match it.
     */
    private void setRecycleAdapter() {
        rvVariant.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectedVariantsConcatenated = getFirstSelectedVariants();
        // The adapter reports picks through onItemSelect because this fragment is passed as its
        // listener.
        rvVariant.setAdapter(new ProductVariantAdapter(getActivity(), this, response.getProductDetailWithVariant().variants));
        circularPagerIndicator.setViewPager(vpImg);
        vpImg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager wraps its content height, so it measures again whenever a different
                // image page becomes current.
                vpImg.reMeasureCurrentPage(vpImg.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        circularPagerIndicator.setSnap(true);

        rvVariant.setNestedScrollingEnabled(false);

        setProductVariantDetails();
    }

    /**
     * Looks up the combination for the current key and updates quantity, price and images. An
     * empty key does nothing; a key with no combination empties the quantity list, shows out of
     * stock, clears the images and then resets the key to null with the selected ids cleared, so
     * the click handlers find no combination and do nothing.
     */
    private void setProductVariantDetails() {
        if (selectedVariantsConcatenated != null && !selectedVariantsConcatenated.isEmpty()) {
            if (variant_combinationsHashMap.containsKey(selectedVariantsConcatenated)) {
                Variant_Combinations variant_combinations = variant_combinationsHashMap.get(selectedVariantsConcatenated);

                setQty();

                // VIP pricing applies only when the content carries VIP discount info marked
                // available; DiscountCodeUtils still receives the full price to set up the
                // discount banner for every user.
                if (newsFeedItem != null && newsFeedItem.getContent().getVip_discount_info() != null && newsFeedItem.getContent().getVip_discount_info().isVip_discount_available()) {
                    // Discount amount, e.g. a price of 40 with 25 percent gives 40 × 0.25 = 10.
                    float discountPrice = (variant_combinations.price) * (newsFeedItem.getContent().getVip_discount_info().getDiscount_percentage() / 100f);

                    DiscountCodeUtils.checkIfMerchandiseVipDiscountExist(getBaseActivity(), newsFeedItem, variant_combinations.price, rl_merchandise_discount_layout, tv_vip_discount_info, ll_discount_info, true);
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    // Only a VIP user with a non-zero price sees the reduced price, 40 - 10 = 30
                    // in the example, and productPrice then holds "30.0". Everyone else sees the
                    // full price, stored the same way.
                    if (variant_combinations.price != 0 && mainUser != null && mainUser.isObvoMexVip()) {
                        discountPrice = variant_combinations.price - discountPrice;
                        productPrice = discountPrice + "";
                        tcvPrice.setText(AppUtils.formatPrice(discountPrice));
                    } else {
                        productPrice = variant_combinations.price + "";
                        tcvPrice.setText(AppUtils.formatPrice(variant_combinations.price));
                    }

                } else {
                    productPrice = variant_combinations.price + "";
                    tcvPrice.setText(AppUtils.formatPrice(variant_combinations.price));
                }
                // Images follow the key, so they are refreshed after the price; the indicator then
                // counts the pages again.
                refreshProductImages();

                if (circularPagerIndicator != null) {
                    circularPagerIndicator.notifyDataSetChanged();
                }
            } else {
                // Zero limit and zero stock, with no weight, produce the empty quantity list,
                // disabled actions and out-of-stock text.
                setQtyMaxValue(0, 0, 0, null, true);
                refreshProductImages();

                if (circularPagerIndicator != null) {
                    circularPagerIndicator.notifyDataSetChanged();
                }
                // Cleared only after refreshProductImages, which still needs the key to take its
                // no-match path.
                selectedVariantsConcatenated = null;
                selectedVarients.clear();
            }
        }
    }

    /**
     * Sets the quantity limits for the current combination from its availability record. The
     * buttons are enabled and then disabled; setQtyMaxValue enables them again only when at least
     * one quantity is allowed, so a combination without an availability record stays disabled.
     */
    private void setQty() {
        if (selectedVariantsConcatenated != null && !selectedVariantsConcatenated.isEmpty()) {
            if (variant_combinationsHashMap.containsKey(selectedVariantsConcatenated)) {
                Variant_Combinations variant_combinations = variant_combinationsHashMap.get(selectedVariantsConcatenated);
                disableButtons(false);
                if (responseCombinationHashMap != null && responseCombinationHashMap.containsKey(variant_combinations.get_id())) {
                    disableButtons(true);
                    AndroidLogger.logMessage("Quantity is = :" + responseCombinationHashMap.get(variant_combinations.get_id()).getRemainingCombinationPerUser());
                    // Passes the per-user remaining count as the drop-down maximum, the total
                    // remaining inventory for the stock text, and the combination's weight, unit
                    // and disable-quantities flag.
                    setQtyMaxValue(responseCombinationHashMap.get(variant_combinations.get_id()).getRemainingCombinationPerUser(), responseCombinationHashMap.get(variant_combinations.get_id()).getTotalRemainingInventory(), variant_combinations.getWeight(), variant_combinations.getWeight_unit(), responseCombinationHashMap.get(variant_combinations.get_id()).isDisableAvailableQuantities());
                } else {
                    disableButtons(true);
                }
            }
        }
    }

    /**
     * true dims and disables both action buttons, false restores them.
     */
    private void disableButtons(boolean disable) {
        if (disable) {
            tvContinue.setEnabled(false);
            tvContinue.setAlpha(0.5f);

            tvAddToCart.setEnabled(false);
            tvAddToCart.setAlpha(0.5f);
        } else {
            tvContinue.setEnabled(true);
            tvContinue.setAlpha(1.0f);

            tvAddToCart.setEnabled(true);
            tvAddToCart.setAlpha(1.0f);

        }
    }

    private void setPagerAdapter() {
        if (response.getProductDetailWithVariant().getVariant_combinations().size() != 0) {
            if (selectedVariantsConcatenated != null && !selectedVariantsConcatenated.isEmpty()) {
                if (variant_combinationsHashMap.containsKey(selectedVariantsConcatenated)) {
                    Variant_Combinations variant_combinations = variant_combinationsHashMap.get(selectedVariantsConcatenated);
                }
            }
        }
    }


    /**
     * Both actions need non-empty quantity text and a combination for the current key; otherwise
     * they log and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvContinue:
                if (!TextUtils.isEmpty((btnQty.getText()).trim())) {
                    if (variant_combinationsHashMap != null && variant_combinationsHashMap.get(selectedVariantsConcatenated) != null) {
                        // Sends the combination id and trimmed quantity text to the block request;
                        // its outcome returns through showError or navigateToUserInfoScreen.
                        request.requestBlockMerchandise(variant_combinationsHashMap.get(selectedVariantsConcatenated).get_id(), btnQty.getText().toString().trim());
                    } else {
                        AndroidLogger.logMessage("Qty not found");
                        return;
                    }
                }else {
                    AndroidLogger.logMessage("Qty not found");
                    return;
                }

                break;

            case R.id.tvAddToCart:
                if (!TextUtils.isEmpty((btnQty.getText()).trim())) {
                    if (variant_combinationsHashMap != null && variant_combinationsHashMap.get(selectedVariantsConcatenated) != null) {
                        addToCart(false);
                    } else {
                        AndroidLogger.logMessage("Qty not found");
                        return;
                    }
                }else {
                    AndroidLogger.logMessage("Qty not found");
                    return;
                }
                break;
        }
    }

    /**
     * Sends the current combination and quantity to the cart service. clear_cart is false from the
     * button and true when the user accepts the 417 prompt in showError, which repeats this call
     * with the clear flag set.
     */
    private void addToCart(boolean clear_cart) {
        if (variant_combinationsHashMap != null && variant_combinationsHashMap.get(selectedVariantsConcatenated) != null) {
            MutableLiveData<Response> getCartResponse = new MutableLiveData<>();

            // CartNetworkCalls is given the progress bar and the LiveData that the observer below
            // listens to.
            CartNetworkCalls cartNetworkCalls = new CartNetworkCalls(pb_addToCart, getCartResponse, "", String.valueOf(variant_combinationsHashMap.get(selectedVariantsConcatenated).get_id()));
            cartNetworkCalls.setIs_gifted(sendAsAGift.isChecked());
            cartNetworkCalls.setClear_cart(clear_cart);
            cartNetworkCalls.setGift_msg(inputSendAsAGift.getText().toString().trim());
            cartNetworkCalls.setQuantityForAddToCart(Integer.valueOf(btnQty.getText()));
            // Runs on the thread pool executor with the add-or-update operation, which the reply
            // carries back for the observer to check.
            cartNetworkCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.CartConstants.AddToCartOrUpdateQuantity);

            // The fragment is the lifecycle owner, so the observer is dropped when the fragment is
            // destroyed.
            getCartResponse.observe(this, new Observer<Response>() {
                @Override
                public void onChanged(Response response) {

                    if (response != null) {
                        CartResponse cartResponse = (CartResponse) response;
                        // A successful add updates the session cart count, the badge if the host
                        // activity has one, and shows a confirmation toast.
                        if (cartResponse.getNewsFeedResponse() != null && cartResponse.getNewsFeedResponse().isSuccess()) {
                            if (cartResponse.getCartConstants() == Constants.CartConstants.AddToCartOrUpdateQuantity) {
                                if (cartResponse.getNewsFeedResponse() != null) {
                                    CartItem clientResponse = (CartItem) cartResponse.getNewsFeedResponse();
                                    MainUser mainUser = AppSession.getInstance().getMainUser();
                                    mainUser.setCart_count(clientResponse.getCart_count());

                                    if (getActivity() != null && getActivity().findViewById(R.id.notification_count) != null) {
                                        TextView tvCartCount = (TextView) getActivity().findViewById(R.id.notification_count);
                                        // The badge is hidden at zero and capped in its text, e.g.
                                        // 7 shows "7" while 120 shows "99+".
                                        if (mainUser.getCart_count() > 0) {
                                            tvCartCount.setVisibility(View.VISIBLE);
                                            if (mainUser.getCart_count() < 100) {
                                                tvCartCount.setText(String.valueOf(mainUser.getCart_count()));
                                            } else {
                                                tvCartCount.setText("99+");
                                            }
                                        } else {
                                            tvCartCount.setVisibility(View.GONE);
                                        }
                                    }

                                    // The toast names the cart by its client name, or by the
                                    // default cart word when no name is set; with no cart config
                                    // no toast appears.
                                    if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getShopping_cart()!=null) {
                                        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getShopping_cart().getName())) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.added_to_cart, AppSession.getInstance().getObvoMexClient().getShopping_cart().getName()).trim(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), getContext().getString(R.string.added_to_cart, getString(R.string.cart)), Toast.LENGTH_SHORT).show();

                                        }

                                    }


                                }

                            }
                        } else {
                            // Failures go to showError, where a 417 reply can lead to a
                            // clear-and-retry.
                            showError(cartResponse.getNewsFeedResponse());
                        }
                    }

                }
            });
        }
    }

    /**
     * Called by ProductVariantAdapter after the user changes a value; the isSelected flags already
     * reflect the pick, so the key is rebuilt from them. The size argument is only logged.
     */
    @Override
    public void onItemSelect(int size) {
        AndroidLogger.logMessage("Selected id is  = " + size);

        selectedVariantsConcatenated = getSelectedVariantsConcatenated();
        setProductVariantDetails();
    }

    /**
     * Recomputes the weight line for the picked quantity, e.g. 0.25 per unit with quantity 4 gives
     * "Weight:1.00" followed by the unit; with no stored weight or unit the line is hidden.
     */
    @Override
    public void onDropDownObjectSelected(DropDownItem item) {
        if (!TextUtils.isEmpty(weightUnit) && weight != 0) {
            try {
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                float finalWeight = weight * Integer.valueOf(item.getValue());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Weight:").append(numberFormat.format(finalWeight)).append(" ").append(weightUnit);
                tv_weight.setText(stringBuilder);
                tv_weight.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_weight.setVisibility(View.GONE);
        }
    }

    /**
     * The drop-down's first top button resets the quantity to one.
     */
    @Override
    public void isDropDownTopBtnClicked(boolean isClickedBtn1) {
        if (isClickedBtn1) {
            btnQty.setText("1");
        }
    }

    /**
     * Called with the block-merchandise response; builds the ProductForPurchase for the next
     * screen and opens it. The cast requires the response to be a MerchandiseResponseBean.
     */
    @Override
    public void navigateToUserInfoScreen(Response response, Class mTargetClass) {
        MerchandiseResponseBean merchandiseResponseBean = (MerchandiseResponseBean) response;
        ProductForPurchase productForPurchase = new ProductForPurchase();
        productForPurchase.setCartProductPurchase(new CartProductPurchase());
        productForPurchase.setProduct_title("" + this.response.getProductDetailWithVariant().title);
        try {
            if (!TextUtils.isEmpty(this.response.getProductDetailWithVariant().product_type)) {
                productForPurchase.setProduct_type(this.response.getProductDetailWithVariant().product_type);
            }
        } catch (Exception e) {
            AppUtils.printLog(ProductVariantFragment.class.getCanonicalName(), "product_type is not available!");
        }
        ArrayList<VariantSelModel> arlModel = new ArrayList<>();

        // For each variant type, the first selected value is recorded with the type title, e.g.
        // ("Size", "M"), and the inner loop stops there.
        for (int i = 0; i < this.response.getProductDetailWithVariant().variants.size(); i++) {
            for (int j = 0; j < this.response.getProductDetailWithVariant().variants.get(i).variant_type_values.size(); j++) {
                if (this.response.getProductDetailWithVariant().variants.get(i).variant_type_values.get(j).isSelected) {
                    arlModel.add(new VariantSelModel(this.response.getProductDetailWithVariant().variants.get(i).title, this.response.getProductDetailWithVariant().variants.get(i).variant_type_values.get(j).getValue(), false));
                    break;
                }
            }
        }
        // Quantity always closes the list, after the variant rows.
        arlModel.add(new VariantSelModel(QUANTITY, btnQty.getText(), false));
        productForPurchase.setArlModel(arlModel);
        productForPurchase.setDescription("" + this.response.getProductDetailWithVariant().description);
        productForPurchase.setAGift(sendAsAGift.isChecked());
        productForPurchase.setGiftComments(inputSendAsAGift.getText().toString().trim());

        try {
            // A quantity that does not parse leaves the quantity unset instead of stopping
            // navigation.
            productForPurchase.setQuantity(Integer.parseInt(btnQty.getText()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The Concert carries the price and quantity plus the product's settings for which
            // buyer fields to collect; any exception from here on is logged and navigation is
            // skipped.
            Concert concert = new Concert();
            concert.setPrice(productPrice);
            concert.setSelectedTicketCount(Integer.parseInt(btnQty.getText()));
            concert.setTotalTicket(Integer.parseInt(btnQty.getText()));
            concert.setName(this.response.getProductDetailWithVariant().getName_setting());
            concert.setEmail(this.response.getProductDetailWithVariant().getEmail_setting());
            concert.setGender(this.response.getProductDetailWithVariant().getGender_setting());
            concert.setPhone(this.response.getProductDetailWithVariant().getPhone_setting());
            concert.setShippingAddress(this.response.getProductDetailWithVariant().getShipping_address_setting());
            concert.setAge(this.response.getProductDetailWithVariant().getAge_setting());

            productForPurchase.setConcert(concert);
            // The image for the next screen is the large form of the combination's first image,
            // when it has one.
            if (selectedVariantsConcatenated != null && !selectedVariantsConcatenated.isEmpty()) {
                if (variant_combinationsHashMap.containsKey(selectedVariantsConcatenated)) {
                    Variant_Combinations variant_combinations = variant_combinationsHashMap.get(selectedVariantsConcatenated);
                    if (variant_combinations.images.size() > 0) {
                        productForPurchase.setImage_url(variant_combinations.images.get(0).large);
                    }
                }
            }

            // Save VIP discount info
            if (this.newsFeedItem.getContent().getVip_discount_info() != null) {
                // VIP discount availability and percentage go to the ShopifyDraftCreated
                // singleton; without discount info only availability is set, to false.
                ShopifyDraftCreated.getInstance().setVip_discount_available(this.newsFeedItem.getContent().getVip_discount_info().isVip_discount_available());
                ShopifyDraftCreated.getInstance().setDiscount_percentage(this.newsFeedItem.getContent().getVip_discount_info().getDiscount_percentage());
            } else {
                ShopifyDraftCreated.getInstance().setVip_discount_available(false);
            }


            // Video shopping replaces the fragment in fl_container and keeps it on the back stack;
            // a ShoppingCartFragment target opens ShoppingCartActivity; otherwise
            // ProductDetailsActivity opens. Both activity starts use request code 5, which
            // onActivityResult handles by finishing the host.
            if (getBaseActivity() instanceof VideoShoppingActivity) {
                Bundle orderDetailBundle = new Bundle();
                orderDetailBundle.putParcelable("merchandise_info", merchandiseResponseBean);
                Bundle productForPurchaseBundle = new Bundle();
                productForPurchaseBundle.putParcelable("product", productForPurchase);
                orderDetailBundle.putBundle("productBundle", productForPurchaseBundle);
                ProductDetailsFragment fragment = ProductDetailsFragment.newInstance(orderDetailBundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).addToBackStack(ProductDetailsFragment.class.getSimpleName()).commit();
            } else if (mTargetClass == ShoppingCartFragment.class) {
                Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                Bundle productForPurchaseBundle = new Bundle();
                intent.putExtra("productBundle", productForPurchaseBundle);
                startActivityForResult(intent, 5);
            } else {
                ProductDetailsActivity.startWithResult(getBaseActivity(), 5, merchandiseResponseBean, productForPurchase);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also shown before the availability refresh in updateAvailableMerchandise.
     */
    @Override
    public void showLoading() {
        showProgressDialog(R.string.dialog_msg_wait);

    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * Maps a failed reply to UI. Null means no reply and shows a dialog that finishes the
     * activity; 417 carries a JSON "error" message asked as a yes/no question; other error bodies
     * show the first entry of their "quantity" or "error" arrays; 5xx shows a server error plus a
     * finishing dialog; anything else goes to showResponseError.
     */
    @Override
    public void showError(Response response) {
        String errorMessage = "";
        if (response == null) {
            getBaseActivity().showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String action, String airlines_url) {
                    getBaseActivity().finish();
                }
            }, false);
            return;
        }
        if (response.getRestError() != null && response.getRestError().getErrorCode() == 417) {
            try {
                JSONObject jsonObject = new JSONObject(response.getRestError().getErrorMsg());
                if (jsonObject.has("error")) {
                    if (jsonObject.getString("error").length() > 0) {
                        // Accepting the prompt calls addToCart again with clear_cart true.
                        getBaseActivity().showDialog(jsonObject.getString("error"), getString(R.string.button_no), getString(R.string.button_yes), new IDialogListener() {
                            @Override
                            public void onDialogAction(String tag, String action) {
                                // Only the "ok" action retries; any other action leaves the cart
                                // as it is.
                                if (action.equals("ok")) {
                                    addToCart(true);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.getRestError() != null && !TextUtils.isEmpty(response.getRestError().getErrorMsg())) {
            try {
                JSONObject jsonObject = new JSONObject(response.getRestError().getErrorMsg());
                // When both arrays exist the "error" entry wins because it is read second; a body
                // that is not JSON, or whose fields are not arrays, is logged and no message is
                // shown.
                if (jsonObject.has("quantity")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("quantity");
                    if (jsonArray.length() > 0) {
                        errorMessage = jsonArray.getString(0);
                    }

                }
                if (jsonObject.has("error")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("error");
                    if (jsonArray.length() > 0) {
                        errorMessage = jsonArray.getString(0);
                    }

                }

                getBaseActivity().showMsgServerError(errorMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
            // Covers status codes 500 to 599 inclusive.
            getBaseActivity().showMsgServerError(getString(R.string.vr_something_went_wrong));
            getBaseActivity().showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String action, String airlines_url) {
                    getBaseActivity().finish();
                }
            }, false);
        } else {
            showResponseError(response);
        }
    }

    /**
     * Stores the clicked concert and its position.
     */
    public void onConcertItemClick(Concert concert, int position) {
        this.selectedConcertIndex = position;
        this.concert = concert;
        if (concert.getTicketAvailability() != null) {
            int tickAvailability = concert.getTicketAvailability().getRemainingTicketPerUser();
        }
    }

    @Override
    public void setConcertList(List<Concert> concertList) {

    }

    /**
     * Fills the title and categories, then the variant list, image pager and description; called
     * from onPostExecute once the product has loaded. tvPName shows the feed item's title while
     * tvTitle shows the product title.
     */
    private void setProductDetails() {
        tvPName.setText((newsFeedItem.getContent().getTitle() == null) ? "" : newsFeedItem.getContent().getTitle());

        try {
            tvTitle.setText(response.getProductDetailWithVariant().title);
            if (response.getProductDetailWithVariant().getCategories() != null && !response.getProductDetailWithVariant().getCategories().isEmpty()) {
                tvCategoriesLabel.setVisibility(View.VISIBLE);
                tvCategories.setVisibility(View.VISIBLE);
                // Categories are joined by commas without spaces, e.g. "Shirts,Summer".
                tvCategories.setText(TextUtils.join(",", response.getProductDetailWithVariant().getCategories()));
            } else {
                tvCategoriesLabel.setVisibility(View.GONE);
                tvCategories.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setRecycleAdapter();
        setPagerAdapter();
        webViewSettings();
    }

    /**
     * Loads product detail and availability on a worker thread, filling response,
     * responseCombinationHashMap and variant_combinationsHashMap there. It returns the
     * availability reply when availability fails, otherwise the product reply, or null when there
     * is no feed item, no token or no reply.
     */
    class GetProductVariant extends AsyncTask<String, String, Response> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until hideLoading at the end of onPostExecute.
            showProgressDialog(R.string.dialog_msg_wait);
        }


        @Override
        protected Response doInBackground(String... params) {

            if (newsFeedItem != null) {
                OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                if (token != null) {
                    // The product id comes from the feed item content; the result is stored in the
                    // field so the UI methods can read it later.
                    response = (MerchandiseItem) RestContext.getMerchandiseProductDetail(token.getAccessToken(), newsFeedItem.getContent().get_id() + "");
                    // Availability and keys are built only when there is at least one combination;
                    // otherwise the product reply is returned as it is.
                    if (response != null && response.getProductDetailWithVariant() != null && response.getProductDetailWithVariant().getVariant_combinations().size() > 0) {
                        List<String> temp = new ArrayList<>();
                        for (Variant_Combinations variant_combinations : response.getProductDetailWithVariant().getVariant_combinations()) {
                            temp.add(String.valueOf(variant_combinations.get_id()));
                        }
                        if (temp.size() > 0) {
                            Response availableResponse = RestContext.getMerchandiseAvailability(temp);
                            // A failed availability call replaces the result, so onPostExecute
                            // shows that error instead of the product.
                            if (!availableResponse.isSuccess()) {
                                return availableResponse;
                            }
                            VariantsAvailabilityBean availabilityBeanResponse = (VariantsAvailabilityBean) availableResponse;
                            AndroidLogger.logMessage("availabilityBeanResponse:  " + new Gson().toJsonTree(availabilityBeanResponse));
                            if (availabilityBeanResponse.getCombinationInfo() != null && availabilityBeanResponse.getCombinationInfo().size() > 0) {
                                for (int i = 0; i < availabilityBeanResponse.getCombinationInfo().size(); i++) {
                                    // Keys availability records by combination id.
                                    responseCombinationHashMap.put(availabilityBeanResponse.getCombinationInfo().get(i).getId(), availabilityBeanResponse.getCombinationInfo().get(i));
                                }
                                for (Variant_Combinations variant_combinations : response.getProductDetailWithVariant().getVariant_combinations()) {
                                    // Every combination id is looked up here, so the availability
                                    // reply must hold an entry for each combination; the product's
                                    // disable-quantities flag is copied onto that entry.
                                    responseCombinationHashMap.get(variant_combinations.get_id()).setDisableAvailableQuantities(variant_combinations.isDisableAvailableQuantity());
                                }
                                // On this first load selectedVariantsConcatenated is still empty,
                                // so this call leaves the views alone; onPostExecute sets the
                                // default selection later.
                                setProductVariantDetails();
                            }
                        }

                        // Key each combination by its sorted variant value ids joined with commas
                        for (int j = 0; j < response.getProductDetailWithVariant().getVariant_combinations().size(); j++) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // Sorting the values in place makes the key independent of the order
                            // the server lists them, matching the sorted ids that
                            // getFirstSelectedVariants and getSelectedVariantsConcatenated join;
                            // e.g. values 7 and 3 give "3,7".
                            Collections.sort(response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values);
                            for (int k = 0; k < response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values.size(); k++) {
                                if (k == (response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values.size() - 1)) {
                                    stringBuilder.append(response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values.get(k));
                                } else {
                                    stringBuilder.append(response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values.get(k) + ",");
                                }
                            }
                            // Combinations with the same value set share a key, so the last one
                            // listed wins.
                            variant_combinationsHashMap.put(stringBuilder.toString(), response.getProductDetailWithVariant().getVariant_combinations().get(j));
                        }
                    }
                } else {
                    // Without a token nothing is fetched and null is returned.
                    Log.e(ProductVariantActivity.class.getSimpleName(), " Auth token is no valid");
                }

            }
            return response;
        }

        /**
         * Runs on the main thread. Success shows the product; failures are split by REST error
         * code and HTTP status, and every path ends with the progress dialog dismissed.
         */
        @Override
        protected void onPostExecute(Response response) {
            Log.e(ProductVariantActivity.class.getSimpleName(), "" + response);
            if (response != null && response.isSuccess()) {
                setProductDetails();
            } else {
                // A reply with no REST error, or with a code other than 41, goes to the 5xx check
                // or showResponseError; a null reply or code 41 shows the generic dialog, and
                // closing it finishes the activity.
                if (response != null && (response.getRestError() == null || response.getRestError().getErrorCode() != 41)) {
                    if (response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
                        getBaseActivity().showMsgServerError(getString(R.string.vr_something_went_wrong));
                        getBaseActivity().showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                            @Override
                            public void onDialogAction(String action, String airlines_url) {
                                getBaseActivity().finish();
                            }
                        }, false);
                    } else {
                        showResponseError(response);
                    }
                } else {
                    getBaseActivity().showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                        @Override
                        public void onDialogAction(String action, String airlines_url) {
                            getBaseActivity().finish();
                        }
                    }, false);
                }
            }
            hideLoading();
        }
    }

    /**
     * Marks the first value of every variant type as selected and returns the sorted ids joined
     * with commas, e.g. first values 12 and 5 give "5,12". Each type needs at least one value, and
     * the ids are appended to selectedVarients, which is expected to be empty here.
     */
    private String getFirstSelectedVariants() {
        for (VariantTypes variant_types : response.getProductDetailWithVariant().variants) {
            variant_types.variant_type_values.get(0).setSelected(true);
            selectedVarients.add(variant_types.variant_type_values.get(0)._id);
        }
        // Sorted so the key matches the sorted variant_values used to key
        // variant_combinationsHashMap.
        Collections.sort(selectedVarients);
        return TextUtils.join(",", selectedVarients);
    }

    /**
     * Rebuilds the selected id list from the isSelected flags of every variant type, skipping null
     * entries, and returns it sorted and comma-joined. It resets the field to null first; the
     * caller assigns the returned key.
     */
    private String getSelectedVariantsConcatenated() {
        selectedVariantsConcatenated = null;
        selectedVarients.clear();

        for (int j = 0; j < response.getProductDetailWithVariant().variants.size(); j++) {
            for (int i = 0; i < response.getProductDetailWithVariant().variants.get(j).variant_type_values.size(); i++) {
                if (response.getProductDetailWithVariant().variants.get(j).variant_type_values.get(i) != null && response.getProductDetailWithVariant().variants.get(j).variant_type_values.get(i).isSelected) {
                    selectedVarients.add(response.getProductDetailWithVariant().variants.get(j).variant_type_values.get(i)._id);
                }
            }
        }
        Collections.sort(selectedVarients);
        return TextUtils.join(",", selectedVarients);
    }

    /**
     * Swaps the pager images for those of the current combination and starts on the first page; a
     * combination without images, or no matching combination, shows ivEmptyView instead. Errors
     * are logged and ignored.
     */
    private void refreshProductImages() {
        try {
            arrayList.clear();
            if (selectedVariantsConcatenated != null && !selectedVariantsConcatenated.isEmpty()) {
                if (variant_combinationsHashMap.containsKey(selectedVariantsConcatenated)) {
                    Variant_Combinations variant_combinations = variant_combinationsHashMap.get(selectedVariantsConcatenated);
                    arrayList.addAll(variant_combinations.images);
                    if (arrayList.size() > 0) {
                        ivEmptyView.setVisibility(View.GONE);
                        vpImg.setVisibility(View.VISIBLE);
                        // notifyDataSet receives the same list object the adapter was built with.
                        sliderAdapter.notifyDataSet(arrayList);
                        if (vpImg != null && arrayList.size() > 0) {
                            vpImg.setCurrentItem(0);
                        }
                    } else {
                        ivEmptyView.setVisibility(View.VISIBLE);
                        vpImg.setVisibility(View.GONE);
                    }
                } else {
                    if (arrayList != null && sliderAdapter != null) {
                        arrayList.clear();
                        sliderAdapter.notifyDataSetChanged();
                        ivEmptyView.setVisibility(View.VISIBLE);
                        vpImg.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Request code 5 comes from the purchase flow started in navigateToUserInfoScreen; when it
     * returns here the host activity finishes, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            getActivity().finish();
        }
    }

    /**
     * Releases the block request handler created in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        request.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only after an earlier pause and once the product has loaded, so the first
        // resume and a failed load are skipped.
        if (isPausedCalled && response != null && response.getProductDetailWithVariant() != null) {
            updateAvailableMerchandise();
        }
    }

    /**
     * Fetches availability for every combination again on a plain thread, updating
     * responseCombinationHashMap and rebuilding variant_combinationsHashMap there, and posts view
     * work to the main thread through runOnUiThread. A failed call only dismisses the progress
     * dialog; on success the current selection is shown again with the new limits.
     */
    private void updateAvailableMerchandise() {

        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> temp = new ArrayList<>();
                    for (Variant_Combinations variant_combinations : response.getProductDetailWithVariant().getVariant_combinations()) {
                        temp.add(String.valueOf(variant_combinations.get_id()));
                    }
                    if (temp.size() > 0) {
                        Response availableResponse = RestContext.getMerchandiseAvailability(temp);
                        // On failure both maps keep their previous contents.
                        if (!availableResponse.isSuccess()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            });
                            return;
                        }
                        VariantsAvailabilityBean availabilityBeanResponse = (VariantsAvailabilityBean) availableResponse;
                        AndroidLogger.logMessage("availabilityBeanResponse:  " + new Gson().toJsonTree(availabilityBeanResponse));
                        if (availabilityBeanResponse.getCombinationInfo() != null && availabilityBeanResponse.getCombinationInfo().size() > 0) {
                            for (int i = 0; i < availabilityBeanResponse.getCombinationInfo().size(); i++) {
                                // New records replace old ones with the same combination id; ids
                                // missing from the reply keep their earlier record.
                                responseCombinationHashMap.put(availabilityBeanResponse.getCombinationInfo().get(i).getId(), availabilityBeanResponse.getCombinationInfo().get(i));
                            }
                            for (Variant_Combinations variant_combinations : response.getProductDetailWithVariant().getVariant_combinations()) {
                                responseCombinationHashMap.get(variant_combinations.get_id()).setDisableAvailableQuantities(variant_combinations.isDisableAvailableQuantity());
                            }

                            // The selection is shown again on the main thread, reading the updated
                            // maps.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setProductVariantDetails();
                                }
                            });
                        }
                    }

                    // Each combination gets the same key as at first load, so the current
                    // selection key stays valid.
                    for (int j = 0; j < response.getProductDetailWithVariant().getVariant_combinations().size(); j++) {
                        StringBuilder stringBuilder = new StringBuilder();
                        Collections.sort(response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values);
                        for (int k = 0; k < response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values.size(); k++) {
                            if (k == (response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values.size() - 1)) {
                                stringBuilder.append(response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values.get(k));
                            } else {
                                stringBuilder.append(response.getProductDetailWithVariant().getVariant_combinations().get(j).variant_values.get(k) + ",");
                            }
                        }
                        variant_combinationsHashMap.put(stringBuilder.toString(), response.getProductDetailWithVariant().getVariant_combinations().get(j));
                    }

                    // This is posted when the refresh has finished.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks that the screen was left so the next onResume refreshes availability.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPausedCalled = true;
    }

}
