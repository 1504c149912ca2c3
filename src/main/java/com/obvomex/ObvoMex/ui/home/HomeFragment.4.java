package com.obvomex.ObvoMex.ui.home;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.HomeScreenHtmlWidget;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.carousal.CarousalView;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.openid.AppAuthTokenValidator;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.CountDownTimerView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class HomeFragment extends BaseFragment
        implements SearchView.OnQueryTextListener, BillingManager.BillingListener,
        BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener,
        OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private LinearLayout layoutGuestUser;
    private View layoutRegisteredUser;

    private BaseActivity mBaseActivity;
    private boolean isAlreadyCalculated;
    private CarousalView mCarousalView;
    private ArrayList<NewsFeedItem> listCarousalCards;
    private ArrayList<String> listProductIdsOfCarousal;
    private ProgressBar carousalProgressBar;
    private RelativeLayout carousalViewLayout;
    private CountDownTimerView countDownTimerView;
    private RelativeLayout layoutTopHeader;
    private View rooLayout;
    private View mHtmlWidgetLayout;
    private NewsFeedResponse pendingCarousalListData;
    private boolean isCalledFromCarouselFeeds;
    private long startTime;
    private String requestTag;
    private WebView mWebview;
    private WebView mWebviewForPercent;
    String latitude = null;
    String longitude = null;

    private void launchAAPGener() {
        AppUtils.openAlbumActivity(getActivity(), 0, true);
    }

    private void loadHtmlWidget() {
        if (isAlive()) {
            Location location = ((HomeActivity) getActivity()).getCurrentLoacationObject();
            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String age = null;
                String gender = null;
                if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        DateTime dt1 = DateTime
                                .parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                        age = "" + DateTime.now().minusYears(dt1.year().get()).getYear();
                    }
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender()))
                        gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                }
                RestContext.getHtmlWidget(latitude, longitude, age, gender, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response result) {
                        if (!result.isSuccess()) {
                            showResponseError(result);
                        } else {
                            setWebView(result);
                        }
                    }
                });

            }
        }).start();
    }

    private void setWebView(Response result) {
        HomeScreenHtmlWidget homeScreenHtmlWidget = (HomeScreenHtmlWidget) result;
        if (homeScreenHtmlWidget == null) return;
        mWebview.setVisibility(homeScreenHtmlWidget.isHs_widget_enabled() ? View.VISIBLE : View.GONE);
        if (homeScreenHtmlWidget.isHs_widget_enabled() && !StringUtils.isBlank(homeScreenHtmlWidget.getHs_widget())) {
            mHtmlWidgetLayout.setVisibility(View.VISIBLE);
            int stroke = 0;
            int paddingTopBottom = 0;
            try {
                if (homeScreenHtmlWidget.isHtml_widget_outline_color()) {
                    stroke = Color.parseColor(homeScreenHtmlWidget.getWidget_border());
                    // When the border flag is set, the inset equals the stroke size in px, so the
                    // white fill shows a frame of that width on every side.
                    paddingTopBottom =
                            AppUtils.getPxFromDip(getContext(),
                                    getResources().getInteger(R.integer.home_stroke_size));
                }
            } catch (Exception e) {
                // A border colour that fails to parse still draws a grey frame; without an
                // activity, resources can't be read, so the inset falls back to 1 px.
                stroke = Color.parseColor("#A9A9A9");
                if (getActivity() != null) {
                    paddingTopBottom =
                            AppUtils.getPxFromDip(getContext(),
                                    getResources().getInteger(R.integer.home_stroke_size));
                } else {
                    paddingTopBottom = 1;
                }
            }
            mHtmlWidgetLayout
                    .setBackground(AppUtils
                            .getFillDrawable(mBaseActivity, Color.WHITE,
                                    stroke, null));
            mHtmlWidgetLayout.setPadding(paddingTopBottom, paddingTopBottom, paddingTopBottom, paddingTopBottom);

            String html =
                    "<!DOCTYPE html>\n" + "<html>\n" + "<body>\n" + "<style type=\"text/css\">\n" + "html, body {\n" + "width:100%;\n"
                            + "height: 100%;\n" + "background: #000000;" + "margin: 0px;\n" + "padding: 0px;\n" + "}\n" + "</style>\n" +
                            ""
                            + homeScreenHtmlWidget.getHs_widget() + "</body>\n" + "</html>";
            // The page background is black, so the black pixels counted in resizeWithBitmap mark
            // empty space around the widget content.
            mWebview.loadData(html, "text/html", null);
            if (isAlive()) {
                mWebview.setPadding(0, 0, 0, 0);
                // Scale is a percentage of the content width: a fixed width="320" on a 960 px
                // usable width gives 300. A zero result means no fixed width was found.
                int scale = getScale(homeScreenHtmlWidget.getHs_widget(), 0);
                if (scale == 0) {
                    mWebview.getSettings().setLoadWithOverviewMode(true);
                    mWebview.setInitialScale(100);

                } else {
                    // A known scale makes the measure-and-reload pass in onPageFinished
                    // unnecessary, so the flag is set before the page finishes.
                    isAlreadyCalculated = true;
                    mWebview.setInitialScale(scale);
                }

            }

            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Measure the rendered width once and reload into the second web view scaled to fit
                    if (!isAlreadyCalculated) {
                        isAlreadyCalculated = true;
                        int width = resizeWithBitmap();
                        // If drawing the page fails, the first web view stays visible at its
                        // current scale.
                        if (width == -1) {
                            return;
                        }
                        mWebview.setVisibility(View.GONE);
                        mWebviewForPercent.setVisibility(View.VISIBLE);
                        mWebviewForPercent.loadData(html, "text/html", null);
                        if (isAlive()) {
                            mWebviewForPercent.setPadding(0, 0, 0, 0);
                            // The scale comes from the measured content width, e.g. 900 px usable
                            // over 600 px content gives 150.
                            int scale = getScale(homeScreenHtmlWidget.getHs_widget(), width);
                            mWebviewForPercent.setInitialScale(scale);
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links never navigate inside the widget: guests get a warning, others open
                    // the URL through the app, and both paths consume the load.
                    if (AppSession.getInstance().getMainUser().isGuest()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return true;
                    } else {
                        AppUtils.openUrl(mBaseActivity, url, false, false, null);
                    }
                    return true;
                }
            });
        } else {
            mHtmlWidgetLayout.setVisibility(View.GONE);
        }
    }

    private int resizeWithBitmap() {

        Bitmap self = screenshot(mWebview, 1.0f);
        if (self == null) return -1;
        // Count the leading black pixels to estimate the side margin of the content
        int whiteOffSet = 0;
        // A full ARGB copy of the page is held in memory, width × height ints, so tall widgets
        // cost memory in proportion.
        int[] colors = new int[(self.getWidth() * self.getHeight())];
        self.getPixels(colors, 0, self.getWidth(), 0, 0, self.getWidth(), self.getHeight());
        // The scan runs row by row from the top-left pixel and stops at the first pixel that is
        // not opaque black. It covers at most half the pixels.
        for (int i = 0; i < colors.length / 2; i++) {
            // -16777216 is opaque black (0xFF000000), the page background set in setWebView.
            if (colors[i] == -16777216) {
                whiteOffSet++;
            } else break;
        }
        // The left margin is assumed to match the right one, so the measured width is the screen
        // width minus twice the leading run. A run that goes past the first row inflates this and
        // can make the result zero or negative.
        whiteOffSet = whiteOffSet * 2;
        return (self.getWidth() - whiteOffSet);
    }

    /**
     * Draws the content of a web view into a bitmap.
     *
     * @param webview web view to capture
     * @param scale   factor applied to the content height
     * @return the bitmap, or null if it could not be drawn
     */
    public static Bitmap screenshot(WebView webview, float scale) {
        try {
            // Content height is in CSS pixels. The + 0.5 rounds to the nearest pixel. A zero
            // height makes createBitmap throw, which is caught and returns null.
            int height = (int) (webview.getContentHeight() * scale + 0.5);
            Bitmap bitmap = Bitmap.createBitmap(webview.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webview.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getScale(String html, int contentWidth) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // The available width drops the root and widget-layout padding on both sides but only the
        // left padding of the web view, which setWebView sets to 0.
        screenWidth = screenWidth - (rooLayout.getPaddingLeft() + rooLayout.getPaddingRight()
                + mHtmlWidgetLayout.getPaddingLeft() +
                mHtmlWidgetLayout.getPaddingRight() + mWebview.getPaddingLeft());
        if (contentWidth != 0) {
            // A measured width takes priority over any width attribute in the HTML.
            double val = new Double(screenWidth) / new Double(contentWidth);
            val = val * 100d;
            return (int) val;
        }
        try {
            double contentW = getContentWidth(html);
            // No fixed width, or a percentage width, means the page is left to overview mode.
            if (contentW == 0) return 0;
            double val = new Double(screenWidth) / new Double(contentW);
            val = val * 100d;
            return (int) val;
        } catch (Exception e) {
            // unparsable width: fall back to no fixed scale
        }
        return 0;
    }


    private double getContentWidth(String html) {
        if (html == null) return 0;
        // Any percentage width anywhere disables fixed scaling, even if a pixel width also
        // appears.
        if (Pattern.compile("width=\"\\d+%").matcher(html).find()) return 0;

        if (Pattern.compile("width=\"\\d+").matcher(html).find()) {
            Matcher matchFound = Pattern.compile("width=\"\\d+").matcher(html);
            if (matchFound.find()) {
                String temp = matchFound.group();
                // substring(7) skips the seven characters of width=" and keeps the digits, taken
                // from the first match in the markup. Digits too large for an int throw, and
                // getScale then returns 0.
                return Integer.parseInt(temp.substring(7));
            }
        }
        return 0;
    }


    private void showRequriedView() {
        if (!isGuestUser()) {
            layoutGuestUser.setVisibility(View.GONE);
            layoutRegisteredUser.setVisibility(View.VISIBLE);
            if (Constants.IS_TAB_BAR_ENABLED) {
                layoutTopHeader.setOnTouchListener(mDimTouchListener);
                layoutRegisteredUser.setOnTouchListener(mDimTouchListener);
            }
            final MainUser mainUser = AppDelegate.getUserManager().getUser();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Response userResponse = RestContext.getUser(AppSession.getInstance().getMainUser().getId());
                    // A response after the fragment is gone is dropped, so nothing touches
                    // detached views.
                    if (userResponse.isSuccess() && isAlive()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Score and level always overwrite both the user manager's copy
                                // and the session copy, keeping the two in step.
                                if (AppSession.getInstance().getMainUser() != null && mainUser != null) {
                                    mainUser.setScore(((MainUser) userResponse).getScore());
                                    mainUser.setLevel(((MainUser) userResponse).getLevel());

                                    AppSession.getInstance().getMainUser().setScore(((MainUser) userResponse).getScore());
                                    AppSession.getInstance().getMainUser().setLevel(((MainUser) userResponse).getLevel());

                                    // Take the fetched coin balance only when either local copy is below 1100
                                    double existingCoinBalance = mainUser.getCoinBalance();
                                    double updatedCoinBalance = AppSession.getInstance().getMainUser().getCoinBalance();
                                    // The fetched coin balance replaces the local one only when
                                    // either local copy is under 1100. Above that, both local
                                    // values are kept as they are.
                                    if (existingCoinBalance < 1100 || updatedCoinBalance < 1100) {
                                        mainUser.setCoinBalance(((MainUser) userResponse).getCoinBalance());
                                        AppSession.getInstance().getMainUser().setCoinBalance(((MainUser) userResponse).getCoinBalance());
                                    }

                                    updateUI(mainUser);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only an invalid-token failure logs the user out; other failures
                                // are ignored here.
                                if (AppAuthTokenValidator.isTokenInValid(userResponse)) {
                                    ((BaseActivity) getBaseActivity()).logoutAndGoToLoginScreen();
                                }
                            }
                        });
                    }
                }
            }).start();
            // The cached user is shown at once; the background fetch calls updateUI again when it
            // returns.
            updateUI(mainUser);
        } else {
            if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                // With skip-login enabled, guests see no header at all instead of the guest
                // layout.
                layoutTopHeader.setVisibility(View.GONE);
            } else layoutGuestUser.setVisibility(View.VISIBLE);
            layoutRegisteredUser.setVisibility(View.GONE);
            layoutTopHeader.setOnTouchListener(null);
            layoutRegisteredUser.setOnTouchListener(null);
        }
    }

    /**
     * Any failure reading the session user, such as no user, counts as a guest, so guest-only
     * paths are the default.
     */
    private boolean isGuestUser() {
        boolean isGuest = false;
        try {
            isGuest = AppSession.getInstance().getMainUser().isGuest();
        } catch (Exception e) {
            e.printStackTrace();
            isGuest = true;
        }
        return isGuest;
    }

    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int colorLight = ContextCompat.getColor(mBaseActivity, R.color.darkest);
                int stroke = 0;
                int paddingTopBottom = 0;
                try {
                    if (newsFeedResponse.isCarousel_box_outline_color()) {
                        stroke = Color.parseColor(newsFeedResponse.getCarouselBorderColor());
                        paddingTopBottom =
                                AppUtils.getPxFromDip(getContext(),
                                        getResources().getInteger(R.integer.home_stroke_size));
                    }
                } catch (Exception e) {
                    stroke = Color.parseColor("#A9A9A9");
                    if (isAlive())
                        paddingTopBottom =
                                AppUtils.getPxFromDip(getContext(),
                                        getResources().getInteger(R.integer.home_stroke_size));
                    else
                        paddingTopBottom = 1;
                }
                mCarousalView.setBackground(AppUtils.getFillDrawable(mBaseActivity, colorLight, stroke, null));
                // The fragment keeps the response's own list, so purchase flags set on its items
                // show in the carousel.
                listCarousalCards = (ArrayList<NewsFeedItem>) newsFeedResponse.getCards();
                mCarousalView.addSlider(listCarousalCards, newsFeedResponse.isCarousel_auto_rotation(), newsFeedResponse
                        .isCarousel_gradient());
                mCarousalView.setPadding(paddingTopBottom, paddingTopBottom, paddingTopBottom, paddingTopBottom);
                if (newsFeedResponse.isCarousel_auto_rotation()) {
                    mCarousalView.startAutoSliding();
                } else mCarousalView.stopAutoSliding();
                if (carousalProgressBar != null)
                    carousalProgressBar.setVisibility(View.GONE);

                // An empty or missing card list hides the whole carousel section after the slider
                // has been set up.
                if (newsFeedResponse.getCards() == null || newsFeedResponse.getCards().size() == 0) {
                    carousalViewLayout.setVisibility(View.GONE);
                }

                if (newsFeedResponse.isEnable_countdown_clock()) {
                    if (countDownTimerView != null) {
                        countDownTimerView.setPadding(paddingTopBottom, paddingTopBottom, paddingTopBottom, paddingTopBottom);
                        countDownTimerView.updateCountDownClockInfo(newsFeedResponse.getCountdown_clock_info());
                    }

                }
            }
        });
    }

    private void requestHomeScreenCarouselFeeds() {
        // Each call gets a new tag, so a result is applied only if no newer request has started
        // since.
        requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = requestTag;
        if (isAlive()) {
            Location location = ((HomeActivity) getActivity()).getCurrentLoacationObject();
            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // startTime is written from the worker thread.
                    startTime = System.currentTimeMillis();
                    final OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    if (accessToken == null) {
                        // Without an access token no request is made and the carousel progress bar
                        // stays visible.
                        showWarningDialog(getString(R.string.warning_access_token));
                    } else {
                        String age = null;
                        String gender = null;
                        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                                DateTime dt1 = DateTime
                                        .parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                                // This gives the current year minus the birth year, e.g. 2024 −
                                // 1990 = 34. Whether this year's birthday has passed is ignored.
                                // The same formula appears in loadHtmlWidget.
                                age = "" + DateTime.now().minusYears(dt1.year().get()).getYear();
                            }
                            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender()))
                                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                        }
                        Response result = RestContext.getHomeScreenFeeds(accessToken.getAccessToken(), latitude, longitude, age, gender);

                        if (!result.isSuccess()) {
                            showResponseError(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (carousalProgressBar != null)
                                        carousalProgressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            NewsFeedResponse newsFeedResponse = (NewsFeedResponse) result;
                            listProductIdsOfCarousal = getProductIdFromCarousalList(newsFeedResponse.getCards());
                            // Cards with unpurchased products wait for SKU details from billing.
                            // The response is parked in pendingCarousalListData, and the flag
                            // marks that the SKU result belongs to the carousel. This path skips
                            // the request-tag check.
                            if (listProductIdsOfCarousal.size() > 0) {
                                pendingCarousalListData = newsFeedResponse;
                                isCalledFromCarouselFeeds = true;
                                fetchSkuDetail(listProductIdsOfCarousal);
                            } else {
                                // A stale response is dropped when a newer request has replaced
                                // requestTag.
                                if (currentRequestTag.equals(requestTag)) {
                                    addPurchasedProductsInCarousalFeedResponse(newsFeedResponse.getCards());
                                    onNewsFeedResponse(newsFeedResponse);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void addPurchasedProductsInCarousalFeedResponse(List<NewsFeedItem> carousalList) {
        HashMap<String, BillingManager.Sku> hashMapPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        // A missing card list or purchase map leaves every card unmarked.
        if (carousalList == null || hashMapPurchasedItems == null) return;
        for (NewsFeedItem feedItem : carousalList) {
            if (!TextUtils.isEmpty(feedItem.getProductId()) && hashMapPurchasedItems.containsKey(feedItem.getProductId())) {
                feedItem.setPurchased(true);
            }
        }
    }

    private ArrayList<String> getProductIdFromCarousalList(List<NewsFeedItem> listCarouselCards) {
        ArrayList<String> listProductIdsOfCarousal = new ArrayList<>();
        HashMap<String, BillingManager.Sku> hashMapPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem model : listCarouselCards) {
            String productId = model.getProductId();
            // Only non-empty IDs that are not already purchased are collected. Duplicates are
            // kept, so an ID appears once per card. A null card list or purchase map throws, which
            // the caller's catch swallows.
            if (productId != null && !productId.equals("") && !hashMapPurchasedItems.containsKey(productId))
                listProductIdsOfCarousal.add(productId);

        }
        return listProductIdsOfCarousal;
    }

}
