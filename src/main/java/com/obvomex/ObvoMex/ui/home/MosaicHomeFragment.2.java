package com.obvomex.ObvoMex.ui.home;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTARowBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.FTThemeBean;
import com.obvomex.ObvoMex.carousal.CarousalView;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.CountDownTimerView;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class MosaicHomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    String latitude = null;
    String longitude = null;

    private CountDownTimerView countDownTimerView;
    private WebView mWebview;
    private View carousalViewLayout;
    private NewsFeedResponse pendingCarousalListData;
    private boolean doHaveMainFeed;
    private ResponseList<CTAButtonBean> pendingCTAButtonBeans;
    private View mHtmlWidgetLayout;
    private List<CTARowBean> ctaRowBeanList;
    private CarousalView mCarousalView;
    private ArrayList<NewsFeedItem> listCarousalCards;

    /**
     * Identifies this fragment's SKU detail requests to the billing manager.
     */
    private int billingManagerRequestToken = hashCode();
    private BaseActivity mBaseActivity;
    private ProgressBar carousalProgressBar;
    private LinearLayout mainView;

    private int getScale(String newLSHtml, int width) {
        Display defaultDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width2 = defaultDisplay.getWidth();
        // Width available to the web view: screen width minus the horizontal padding of mainView
        // and mHtmlWidgetLayout and the web view's left padding. Only the web view's left padding
        // is removed, not its right.
        int paddingLeft = (((((width2 - (mainView.getPaddingLeft() + mainView.getPaddingRight())) - (mHtmlWidgetLayout.getPaddingLeft() + mHtmlWidgetLayout.getPaddingRight())) - mWebview.getPaddingLeft())));
        // A non-zero width comes from the caller. If width is 0, the width is read from the HTML
        // instead.
        if (width != 0) {
            // The result is a percentage scale, truncated to an int. For example, an available
            // width of 1000 px and a width of 500 gives 200.
            return Double.valueOf((Double.valueOf(new Double(paddingLeft).doubleValue() / new Double(width).doubleValue()).doubleValue()) * 100.0d).intValue();
        }
        try {
            double contentWidth = getContentWidth(newLSHtml);
            // A width of 0 means no usable pixel width was found in the HTML. Returning 0 here
            // avoids dividing by zero.
            if (contentWidth == 0.0d) {
                return 0;
            }
            return Double.valueOf((Double.valueOf(new Double(paddingLeft).doubleValue() / new Double(contentWidth).doubleValue()).doubleValue()) * 100.0d).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the first pixel value of a width="N" attribute in the HTML. Returns 0.0 for null
     * input, for any percentage width, or when no width attribute is present.
     */
    private double getContentWidth(String newLSHtml) {
        if (newLSHtml == null) {
            return 0.0;
        }
        // A percentage width anywhere in the HTML blocks pixel scaling, even if a pixel width also
        // appears elsewhere.
        if (Pattern.compile("width=\"\\d+%").matcher(newLSHtml).find()) {
            return 0.0;
        }
        Matcher matcher = Pattern.compile("width=\"\\d+").matcher(newLSHtml);
        if (matcher.find()) {
            // substring(7) skips the seven characters of width=" and leaves only the digits. For
            // example, width="320 gives 320.
            return Integer.parseInt(matcher.group().substring(7));
        }
        return 0.0;
    }

    /**
     * Fetches the featured feeds and then always chains into requestCTARowList, so the CTA rows
     * load even if the feeds request fails.
     */
    private void requestFeaturedFeeds() {
        if (isAlive()) {
            // The location is read here, before the worker thread starts, so the activity is
            // touched only while the fragment is alive. If there is no location, the last stored
            // latitude and longitude are reused, and they may still be null.
            Location currentLoacationObject = ((HomeActivity)getActivity()).getCurrentLoacationObject();
            if (currentLoacationObject != null) {
               latitude = "" + currentLoacationObject.getLatitude();
                longitude = "" + currentLoacationObject.getLongitude();
            }
        }
        new Thread(new Runnable() {


            @Override
            public void run() {
                String ageFilter = null;
                String genderFilter = null;
                // Age and gender filters are sent only for a signed-in, non-guest user. Otherwise
                // both stay null.
                if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        DateTime birthDate = DateTime.parse(
                                DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                                DateTimeFormat.forPattern("MM/dd/yyyy"));
                        // Subtracting the birth year from now and taking the year gives the
                        // current year minus the birth year. Month and day are ignored, so a user
                        // whose birthday has not yet come this year is counted one year older.
                        int age = DateTime.now().minusYears(birthDate.year().get()).getYear();
                        ageFilter = "" + age;
                    }
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                        genderFilter = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                    }
                }
                RestContext.getFeaturedFeedListAsync(latitude, longitude, ageFilter, genderFilter, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {

                        if (!isAlive()) {
                            return;
                        }

                        if (!response.isSuccess()) {
                            // A failed feeds request still requests the CTA rows. The null feeds
                            // list makes the home icon count 0 feeds.
                            requestCTARowList(null);
                            return;
                        }

                        FeaturedFeedsMain featuredFeedsMain = (FeaturedFeedsMain) response;
                        FeaturedFeeds mainFeed = featuredFeedsMain.getMain_feed();
                        if (mainFeed != null) {
                            // The main feed theme is saved before any UI check, so it is stored
                            // even if the fragment is no longer shown.
                            SharedPref.getInstance(getActivity()).saveMainThemeInfoObject(mainFeed);
                            if (StringUtils.isBlank(mainFeed.getHeader_theme_color())) {
                                if (isAlive())
                                    ActionBarUtils.makeActionBarThemeColored(mBaseActivity);
                            } else {
                                if (isAlive()) {
                                    ActionBarUtils.setColor(mBaseActivity, mainFeed.getHeader_theme_color());
                                    AppUtils.changeStatusBarStuff(getBaseActivity());
                                }
                            }
                        }

                        List<FeaturedFeeds> featuredFeeds = featuredFeedsMain.getFeatured_feeds();
                        // Recorded for makeVisibleHomeIcon, which runs later in the CTA row
                        // callback.
                        doHaveMainFeed = !featuredFeedsMain.isHide_main_feed();
                        if (featuredFeeds != null) {
                            if (!featuredFeedsMain.isHide_main_feed()) {
                                // Prepend the main feed (id -1) unless it is already first
                                if (featuredFeeds.size() == 0 || (featuredFeeds.size() > 0 && featuredFeeds.get(0).get_id() != -1)) {
                                    FeaturedFeeds mainfeed = featuredFeedsMain.getMain_feed();
                                    if (mainfeed == null) {
                                        // If the server sends no main feed, a placeholder named
                                        // after the client is used instead.
                                        mainfeed = new FeaturedFeeds();
                                        mainfeed.setName(getString(R.string.client_name) + " (All News)");
                                    }

                                    mainfeed.set_id(-1);
                                    featuredFeeds.add(0, mainfeed);
                                }
                            }
                            // The feed-topic theme is stored only when there is at least one feed
                            // and feed topics are enabled for the client.
                            if (featuredFeeds.size() != 0 && AppSession.getInstance().getObvoMexClient().getHome_screen().isEnable_feed_topic()) {
                                FTThemeBean ftThemeBean = new FTThemeBean();
                                ftThemeBean.setFtTitle(featuredFeedsMain.getFt_title());
                                ftThemeBean.setFtFont(featuredFeedsMain.getFt_font());
                                ftThemeBean.setFtBoxFill(featuredFeedsMain.getFt_box_fill());
                                ftThemeBean.setFtBoxBorder(featuredFeedsMain.getFt_box_border());
                                ftThemeBean.setFtApplyTexture(featuredFeedsMain.getFt_apply_texture());
                                ftThemeBean.setFt_box_bg_image(featuredFeedsMain.getFt_box_bg_image());
                                ftThemeBean.setFt_box_outline_color(featuredFeedsMain.isFt_box_outline_color());

                                AppSession.getInstance().setFtThemeBean(ftThemeBean);
                            }
                            // When featured feeds is null but the request succeeded, CTA rows are
                            // never requested.
                            requestCTARowList(featuredFeeds);
                        }
                    }
                });
            }
        }).start();
    }

    private String requestTag;

    /**
     * Each call replaces requestTag. A response is shown only if its tag still matches, so an
     * older request cannot overwrite a newer carousel.
     */
    private void requestHomeScreenCarouselFeeds() {
        requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = requestTag;
        if (isAlive()) {
            Location currentLoacationObject = ((HomeActivity)getActivity()).getCurrentLoacationObject();
            if (currentLoacationObject != null) {
                latitude = "" + currentLoacationObject.getLatitude();
                longitude = "" + currentLoacationObject.getLongitude();
            }
        }
        new Thread(new Runnable() {


            @Override
            public void run() {
                try {
                    OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
                    if (oAuthAccessToken == null) {
                        // Without an access token, no feeds request is made and the progress bar
                        // is left as it is.
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        return;
                    }
                    String ageFilter = null;
                    String genderFilter = null;
                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            DateTime birthDate = DateTime.parse(
                                    DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                                    DateTimeFormat.forPattern("MM/dd/yyyy"));
                            int age = DateTime.now().minusYears(birthDate.year().get()).getYear();
                            ageFilter = "" + age;
                        }
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                            genderFilter = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                        }
                    }
                    Response response = RestContext.getHomeScreenFeeds(oAuthAccessToken.getAccessToken(), latitude, longitude, ageFilter, genderFilter);
                    if (!response.isSuccess()) {
                        showResponseError(response);
                        // The progress bar is hidden on the UI thread because this code runs on
                        // the worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (carousalProgressBar != null) {
                                    carousalProgressBar.setVisibility(View.GONE);
                                }
                            }
                        });

                        return;
                    }

                    NewsFeedResponse newsFeedResponse = (NewsFeedResponse) response;
                    listProductIdsOfCarousal = getProductIdFromCarousalList(newsFeedResponse.getCards());
                    // Carousel cards whose products are not yet purchased need SKU details first.
                    // The response is held in pendingCarousalListData, and
                    // isCalledFromCarouselFeeds marks it for the billing callback. The requestTag
                    // check is not applied on this path.
                    if (listProductIdsOfCarousal.size() > 0) {
                        pendingCarousalListData = newsFeedResponse;
                        isCalledFromCarouselFeeds = true;
                        fetchSkuDetail(listProductIdsOfCarousal);
                    } else {
                        // Ignore the result if a newer request has been started meanwhile
                        if (currentRequestTag.equals(requestTag)) {
                            // Purchased flags are set before the cards are handed to the carousel
                            // view.
                            addPurchasedProductsInCarousalFeedResponse(newsFeedResponse.getCards());
                            onNewsFeedResponse(newsFeedResponse);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * All view work is posted to the UI thread and skipped once the fragment is no longer alive.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }

                int fillColor = ContextCompat.getColor(mBaseActivity, R.color.darkest);
                // Stroke color and width stay 0 (no border) unless the response asks for a
                // carousel outline.
                int strokeColor = 0;
                int strokeWidth = 0;

                try {
                    if (newsFeedResponse.isCarousel_box_outline_color()) {
                        strokeColor = Color.parseColor(newsFeedResponse.getCarouselBorderColor());
                        strokeWidth = AppUtils.getPxFromDip(getContext(), getResources().getInteger(R.integer.home_stroke_size));
                    }
                } catch (Exception e) {
                    // If the border color cannot be parsed, a grey border of the standard home
                    // stroke size is used instead.
                    strokeColor = Color.parseColor("#A9A9A9");
                    strokeWidth = AppUtils.getPxFromDip(getContext(), getResources().getInteger(R.integer.home_stroke_size));
                }

                Drawable d = AppUtils.getFillDrawable(mBaseActivity, fillColor, strokeColor, null);
                mCarousalView.setBackground(d);
                listCarousalCards = (ArrayList<NewsFeedItem>) newsFeedResponse.getCards();
                mCarousalView.addSlider(listCarousalCards, newsFeedResponse.isCarousel_auto_rotation(), newsFeedResponse.isCarousel_gradient());
                // Padding equal to the stroke width keeps the slides from covering the border.
                mCarousalView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                if (newsFeedResponse.isCarousel_auto_rotation()) {
                    mCarousalView.startAutoSliding();
                } else {
                    mCarousalView.stopAutoSliding();
                }

                if (carousalProgressBar != null) {
                    carousalProgressBar.setVisibility(View.GONE);
                }
                if (newsFeedResponse.getCards() == null || newsFeedResponse.getCards().size() == 0) {
                    // An empty or null card list hides the whole carousel section after the
                    // progress bar is gone.
                    carousalViewLayout.setVisibility(View.GONE);
                }

                if (newsFeedResponse.isEnable_countdown_clock() && countDownTimerView != null) {
                    // The countdown clock is padded like the carousel so their borders line up.
                    countDownTimerView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                    countDownTimerView.updateCountDownClockInfo(newsFeedResponse.getCountdown_clock_info());
                }
            }
        });
    }

    /**
     * Marks each card whose product id is in the purchased items map. Does nothing if either the
     * cards or the map is null, and skips cards with no product id.
     */
    private void addPurchasedProductsInCarousalFeedResponse(List<NewsFeedItem> cards) {
        HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        if (cards == null || purchasedItems == null) {
            return;
        }
        for (NewsFeedItem item : cards) {
            if (TextUtils.isEmpty(item.getProductId())) {
                continue;
            }
            if (purchasedItems.containsKey(item.getProductId())) {
                item.setPurchased(true);
            }
        }
    }


    /**
     * These flags tell the shared SKU callback whether the pending carousel data or the pending
     * CTA data is waiting for details.
     */
    private boolean isCalledFromCarouselFeeds;
    private boolean isCalledFromCTAButton;
    private ArrayList<String> listProductIdsOfCarousal;
    private ArrayList<String> listProductIdsOfCTA;

    /**
     * Requests in-app SKU details under this fragment's token. The results arrive through the
     * BillingListener callbacks.
     */
    private void fetchSkuDetail(ArrayList<String> listProductIds) {
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken,
                listProductIds, "inapp",
                AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * Collects the non-empty product ids of cards that are not already purchased, so SKU details
     * are fetched only for those. The cards list and the purchased map must not be null.
     */
    private ArrayList<String> getProductIdFromCarousalList(List<NewsFeedItem> cards) {
        ArrayList<String> listProductId = new ArrayList<String>();
        HashMap<String, BillingManager.Sku> items = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem item : cards) {
            String productId = item.getProductId();
            if (productId != null && !productId.equals("")) {
                if (!items.containsKey(productId)) {
                    listProductId.add(productId);
                }
            }
        }
        return listProductId;
    }

    /**
     * Called from the feeds callback. feeds is null when that request failed. The location and
     * user filters are built the same way as in the feeds request.
     */
    private void requestCTARowList(final List<FeaturedFeeds> feeds) {
        if (isAlive()) {
            Location currentLoacationObject = ((HomeActivity)getActivity()).getCurrentLoacationObject();
            if (currentLoacationObject != null) {
                latitude = "" + currentLoacationObject.getLatitude();
                longitude = "" + currentLoacationObject.getLongitude();
            }
        }

        String ageFilter = null;
        String genderFilter = null;
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                DateTime birthDate = DateTime.parse(
                        DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                        DateTimeFormat.forPattern("MM/dd/yyyy"));
                int age = DateTime.now().minusYears(birthDate.year().get()).getYear();
                ageFilter = "" + age;
            }
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                genderFilter = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }

        RestContext.getCTARowDataAsync(latitude, longitude, ageFilter, genderFilter, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // On failure, the HTML widget still loads and the home icon is shown with 0
                // hamburger CTA buttons.
                if (!response.isSuccess()) {
                    showResponseError(response);
                    if (mBaseActivity != null) {
                        loadHtmlWidget();
                        if (isAlive())
                            ((HomeActivity) mBaseActivity).makeVisibleHomeIcon(doHaveMainFeed, feeds != null ? feeds.size() : 0, 0);
                    }
                    return;
                }

                // The response object is itself the list of rows.
                ctaRowBeanList = (List<CTARowBean>) response;
                ResponseList<CTAButtonBean> ctaButtonList = new ResponseList<>();
                for (CTARowBean ctaRowBean :
                        ctaRowBeanList) {
                    // Buttons from all rows are flattened into one list for saving, for the SKU
                    // lookup and for the hamburger menu.
                    ctaButtonList.addAll(ctaRowBean.getCta_buttons());
                }

                if (ctaButtonList.size() > 0) {
                    SharedPref.getInstance(getActivity()).saveCTAButtonListObject(ctaButtonList);
                    listProductIdsOfCTA = getProductIdFromCTAButtonList(ctaButtonList);
                    // If any CTA product still needs SKU details, the CTA display and the row
                    // views wait for the billing callback.
                    if (listProductIdsOfCTA.size() > 0) {
                        pendingCTAButtonBeans = ctaButtonList;
                        isCalledFromCTAButton = true;
                        fetchSkuDetail(listProductIdsOfCTA);
                    } else {
                        addPurchasedProductsInCTAButtonResponse(ctaButtonList);
                        displayCTAButtonData(ctaButtonList);
                        getCtaRows(ctaRowBeanList);
                    }
                }
                // Hamburger menu buttons are collected whether or not SKU details are pending, so
                // the menu does not depend on billing.
                ResponseList<CTAButtonBean> hamCtaButtons = new ResponseList<>();
                if (ctaButtonList.size() > 0) {
                    for (CTAButtonBean item : ctaButtonList
                            ) {
                        if (item.isInclude_in_ham_menu()) {
                            hamCtaButtons.add(item);
                        }
                    }
                }
                addForumInCTA(hamCtaButtons);
                if (mBaseActivity != null && isAlive())
                    ((HomeActivity) mBaseActivity).makeVisibleHomeIcon(doHaveMainFeed, feeds != null ? feeds.size() : 0, hamCtaButtons.size());
                loadHtmlWidget();
            }
        });
    }

    /**
     * Builds one view per CTA row on the UI thread and appends it to mainView. A null or empty
     * list does nothing.
     */
    private void getCtaRows(List<CTARowBean> ctaRowBeans) {

        if ((ctaRowBeans != null) && (ctaRowBeans.size() > 0)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View vie;
                    for (CTARowBean ctaRowBean :
                            ctaRowBeans) {

                        ResponseList<CTAButtonBean> buttons = new ResponseList<>();
                        for (CTAButtonBean ctaButtonBean : ctaRowBean.getCta_buttons()
                                ) {
                            if (ctaButtonBean.isIncludeInHomeCTA()) {
                                buttons.add(ctaButtonBean);
                            }
                        }
                        // This replaces each row's buttons in place with only its home CTA
                        // buttons, so the caller's rows are changed.
                        ctaRowBean.setCta_buttons(buttons);
                        // Rows with a height of 0 are not shown, but their button lists have
                        // already been filtered.
                        if ((int) ctaRowBean.getRow_height() == 0) {
                            continue;
                        }
                        vie = getView(ctaRowBean.getRow_type(), ctaRowBean.getCta_buttons(), ctaRowBean.getRow_height());

                        if (vie != null)
                            mainView.addView(vie);
                    }
                }
            });
        }
    }

}
