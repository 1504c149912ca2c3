package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.carousal.CarousalView;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.OpenIdLoginActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.CategoryAdapter;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.CScrollView;
import com.obvomex.ObvoMex.ui.custom.ViewPagerCustom;
import com.obvomex.ObvoMex.ui.custom.roundedimageview.RoundedImageView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.UserFormFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleBuilderHomeActivity;
import com.obvomex.ObvoMex.ui.widget.CountDownTimerView;
import com.obvomex.ObvoMex.ui.widget.ExpandableHeightGridView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import obvomex.com.ar.ArProxy;

/**
 * Home screen fragment: hosts the profile header, carousel, CTA buttons and merchandise list, and
 * reacts to billing, purchase and location-change events. It implements several listener
 * interfaces, so those callbacks arrive here rather than on separate objects.
 */
public class HomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private static final String SEND_PURCHASE_DETAIL = "SEND_PURCHASE_DETAIL.homefragment";
    String latitude = null;
    String longitude = null;
    private TextView mReachedMaxLevelText, mSupporterMinLevelTxt, mSupporterMaxLevelTxt, mUserPointsTxt, mUserPoints, mRegisterText;
    private View rooLayout, topProfileStatus, mHtmlWidgetLayout;
    private ViewPagerCustom mViewPager;
    private ImageView mProfileImage;
    private ProgressBar progressLevel;
    private WebView mWebview, mWebviewForPercent;
    private RelativeLayout layoutTopHeader;
    private static final int REQUEST_CODE_LOGIN = 36;
    private boolean mIsProgressAnimated;
    private View divider, mViewPagerLayout;
    private ImageView mViewPagerLayoutBg;
    private TextView textviewUpgradeLevel;
    private LinearLayout layoutGuestUser;
    private TextView textview_lifetime;
    private RelativeLayout carousalViewLayout;
    private View layoutRegisteredUser;
    private long startTime;
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<Integer>();
    private static final int REQUEST_CODE_OPEN_ID = 23;
    private CategoryAdapter categoryAdapter;
    /**
     * Uses this fragment's identity hash as a token so billing callbacks can be matched to
     * requests made by this instance; two live instances get different tokens.
     */
    private int billingManagerRequestToken = hashCode();
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    private boolean doHaveMainFeed;
    private RelativeLayout eventCTAButton;
    private RoundedImageView event_cta_button_bg_image;
    private TextView event_cta_button_text;
    private boolean isCTAButtonResponserecieve;
    private boolean isFeedTopicResponrecieve;
    private boolean isCalledFromCarouselFeeds;
    private boolean isCalledFromCTAButton;
    private boolean isAlreadyCalculated;
    private boolean isFetchingSkuDetailAgain;
    private Button buttonLogin, buttonRegister;
    private int feedtopicListSize;
    private int shortcutListSize;
    private int mNumPages;
    private ResponseList<CTAButtonBean> pendingCTAButtonBeans;
    private String requestTag;
    private ResponseList<CTAButtonBean> listCTAButton;
    private ArrayList<NewsFeedItem> listCarousalCards;
    private CarousalView mCarousalView;
    private NewsFeedResponse pendingCarousalListData;
    private ArrayList<String> listProductIdsOfCarousal;
    private boolean isCarouselShown = false;
    private boolean doRefreshOnResume = false;
    private boolean isInBackground = false;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private ProgressBar carousalProgressBar;
    private BaseActivity mBaseActivity;
    private ArrayList<String> listProductIdsOfCTA;
    private boolean isHTMLWidgetVisible = false;
    private Activity mActivity;
    private ImageView statusBarBg, imageviewHeaderDc;
    private boolean isOpenUrl;
    private Timer timer;
    private SaleTimerTask customRunnable = null;
    private MerchandiseHomeScreenAdapter merchandiseHomeScreenAdapter = null;
    private int updateBuyNowPosition = -1;
    private RecyclerView recyclerViewMerchandise = null;
    private List<NewsFeedItem> newsFeedItems = null;

    /**
     * Shared press handler for the login, register and header views: dims the view on press and
     * restores it on release or cancel. Every event returns true, so these views never get a
     * separate click callback and all navigation happens on ACTION_UP.
     */
    private View.OnTouchListener mDimTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Half alpha is the pressed state; both ACTION_UP and ACTION_CANCEL set it
                    // back to 1.0, so a cancelled gesture does not leave the view dimmed.
                    v.setAlpha(0.5f);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture only restores alpha and navigates nowhere, so dragging
                    // off the button does not trigger the action.
                    v.setAlpha(1.0f);
                    return true;
                case MotionEvent.ACTION_UP: {
                    v.setAlpha(1.0f);
                    if (v == buttonLogin) {
                        // OpenID login is used only when it is enabled and the community is not
                        // private; otherwise the in-app user form opens in its login state.
                        if (Constants.IS_OPENID_ENABLED && !AppUtils.isPrivateCommunity()) {
                            startActivityForResult(new Intent(getActivity(), OpenIdLoginActivity.class), REQUEST_CODE_OPEN_ID);
                        } else {
                            Bundle args = new Bundle();
                            // userform_state 0 opens the form in its login state; the register
                            // branch passes 1 for the same form.
                            args.putInt("userform_state", 0);
                            // Cast assumes the host activity is a BaseActivity; any other host
                            // throws ClassCastException here.
                            BaseActivity activity = (BaseActivity) getActivity();
                            activity.getSegueBuilderTo(UserFormFragment.class)
                                    .withArgs(args)
                                    .addToBackStack()
                                    .segueTo();
                        }

                    } else if (v == buttonRegister) {
                        Bundle args = new Bundle();
                        args.putInt("userform_state", 1);
                        BaseActivity activity = (BaseActivity) getActivity();
                        activity.getSegueBuilderTo(UserFormFragment.class)
                                .withArgs(args)
                                .addToBackStack()
                                .segueTo();
                    } else if (v == layoutTopHeader || v == layoutRegisteredUser) {

                        // Both the top header and the registered-user block open the profile with
                        // the same call.
                        ApplicationPager.openProfile(mBaseActivity, null);


                    }
                    return true;
                }
            }
            // Consumes any other action too, so the system never handles presses on these views.
            return true;
        }
    };
    private CountDownTimerView countDownTimerView;
    private ExpandableHeightGridView gridviewCategories;
    private List<BillingManager.Sku> mskus;
    /**
     * Receives purchase-success and significant-location-change broadcasts for the home screen.
     */
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls equals on the action before any null check, so an intent with no action throws
            // here. The null check on the next branch only covers the location action.
            if (intent.getAction().equals("user_product_purchase_success")) {
                String productId = intent.getStringExtra("purchase_product_id");
                // The product is added to the purchased list first so that the carousel and CTA
                // refresh that follows already sees it as bought.
                addPurchasedProductInPurchasedList(productId);
                updateCarousalAndCTAForPurchasedProduct(productId);
            } else if (intent.getAction() != null && intent.getAction().equals("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED")) {
                // While the fragment is in the background, the refresh is deferred by setting a
                // flag instead of reloading views that are not visible.
                if (isInBackground) {
                    doRefreshOnResume = true;
                } else {
                    refreshPage();
                }
            }

        }
    };
    private CScrollView mScrollView;

    /**
     * Routes a CTA button tap by its button_type code, compared case-insensitively. A missing bean
     * or empty type does nothing, and codes not listed below are ignored.
     */
    private CategoryAdapter.OnCTAButtonClickListener onCTAButtonClickListener = new CategoryAdapter.OnCTAButtonClickListener() {
        @Override
        public void onCTAButtonClick(CTAButtonBean CTAButtonBean) {
            if (CTAButtonBean == null || TextUtils.isEmpty(CTAButtonBean.getButton_type()))
                return;

            // A card the user cannot access blocks the tap silently. The gender-firewall check
            // that follows shows a warning instead.
            if (CTAButtonBean.getCard() != null && !AppUtils.isAvailableToUser(getBaseActivity(), CTAButtonBean.getCard())) {
                return;
            }
            // Applies to every button type: gender-restricted content shows a message and stops
            // before any type-specific handling.
            if ((new Filters().new GenderFireWallFilter().isCardRestrictedByGenderFirewall(CTAButtonBean))) {
                showWarningDialog(getString(R.string.you_can_not_access_this_content));
                return;
            }

            if (CTAButtonBean.getButton_type().equalsIgnoreCase("rl")) {
                // This guest check repeats across most branches: a guest may not open age- or
                // gender-restricted content and is shown the guest warning instead.
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                mBaseActivity.showLocationDialog();

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ek")) {
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                showEmojiKeyBoardPopup();


            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ct")) {
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                // With the tab bar disabled, a "ct" button does nothing at all.
                if (Constants.IS_TAB_BAR_ENABLED) {
                    String tabName = CTAButtonBean.getContent_type();
                    Intent intent = new Intent(mActivity, FeedActivity.class);
                    // String.valueOf turns a null content type into the text "null" instead of
                    // passing null.
                    intent.putExtra("TAB_NAME", String.valueOf(tabName));
                    intent.putExtra("extra_from_class", HomeActivity.class.getName());
                    intent.putExtra("ct_btn_type", true);
                    mActivity.startActivity(intent);
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("el")) {
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                // A mailto link goes to the mail client; any other link, including a blank one, is
                // handed to openUrl.
                if (!StringUtils.isBlank(CTAButtonBean.getExternal_link_url())
                        && CTAButtonBean.getExternal_link_url().startsWith("mailto:")) {
                    AppUtils.openMailClient(mActivity, CTAButtonBean.getExternal_link_url());
                } else {
                    Bundle bundle = null;
                    // Custom-header settings are read only when isCustom_header is true; a custom
                    // header with null settings would throw here.
                    if (CTAButtonBean.isCustom_header()) {
                        bundle = new Bundle();
                        bundle.putString("header_key", CTAButtonBean.getCustom_header_setting().getHeader_key());
                        bundle.putString("header_value", CTAButtonBean.getCustom_header_setting().getHeader_value());
                        bundle.putString("user_header_key", CTAButtonBean.getCustom_header_setting().getHeader_user_filed());
                    }
                    AppUtils.openUrl(
                            mActivity,
                            CTAButtonBean.getExternal_link_url(),
                            !CTAButtonBean.isUse_external_browser(),
                            true, bundle);
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("mp")) {
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_page_title", CTAButtonBean.getIc_title());
                bundle.putInt("extra_css_type", 0);
                bundle.putString("extra_bg_color", CTAButtonBean.getIc_background_color());
                bundle.putString("extra_font_color", CTAButtonBean.getIc_text_color());
                // Here the markdown content is passed where a URL would go, with the page title
                // and colours carried in the bundle.
                AppUtils.openUrl(mActivity, CTAButtonBean.getMarkdown_content(), true,
                        false, bundle);

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("card")) {
                NewsFeedItem card = CTAButtonBean.getCard();
                if (card != null) {
                    // A card that fails group validation is dropped without any message.
                    if (!RestContext.isCardValidateAsGroups(card)) return;

                    onCardClicked(card);
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ar")) {
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                ArProxy.launchArCamreaScreen(getActivity(), Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
                // Returns directly after launching the AR camera; nothing else runs after this
                // branch.
                return;
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ft")) {
                if (CTAButtonBean.getFeatured_feed() != null) {
                    // The view event is sent before the access check, so it is recorded even when
                    // access is then refused.
                    AppUtils.sendFeedTopicViewEvent(CTAButtonBean.getFeatured_feed().getName());

                    if (!userHasAccess(CTAButtonBean.getFeatured_feed())) return;
                    launchFeedTopic(CTAButtonBean.getFeatured_feed().get_id(),
                            CTAButtonBean.getFeatured_feed().getName());
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("la")) {
                // "la" and "ge" both need AAP enabled, and "ge" also needs genre support on the
                // client. Both show the same warning when unavailable.
                if (Constants.IS_AAP_ENABLED) {
                    launchAAPTopic(CTAButtonBean.getAap_screen());
                } else {
                    showWarningDialog(R.string.alert_for_cta_aap_not_enable);
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ge")) {
                if (Constants.IS_AAP_ENABLED && (AppSession.getInstance().getObvoMexClient().isGenre_enable())) {
                    launchAAPGener();
                } else {
                    showWarningDialog(R.string.alert_for_cta_aap_not_enable);
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("sl")) {
                try{
                // A feed_item_id of 0 means no specific item, so the list screen opens instead.
                // Shows-list mode 1 is used for "sl", "se" and "ep", and mode 2 for "ml" and "me".
                if (CTAButtonBean.getFeed_item_id() != 0) {
                    if (CTAButtonBean.getCard() != null) {
                        openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                    } else {
                        // A non-zero id with no card only logs; the user sees nothing happen.
                        AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                    }
                }else{
                    ShowsListActivity.start(getActivity(), 1);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ml")) {
                try{
                if (CTAButtonBean.getFeed_item_id() != 0) {
                        if (CTAButtonBean.getCard() != null) {
                            openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                        } else {
                            AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                        }
                }else{
                    ShowsListActivity.start(getActivity(), 2);

                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("me")) {
                try{
                    if (CTAButtonBean.getFeed_item_id() != 0) {
                        if (CTAButtonBean.getCard() != null) {
                            openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                        } else {
                            AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                        }
                    }else{
                        ShowsListActivity.start(getActivity(), 2);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("se")) {
                try{
                    if (CTAButtonBean.getFeed_item_id() != 0) {
                        if (CTAButtonBean.getCard() != null) {
                            openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                        } else {
                            AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                        }
                    }else{
                        ShowsListActivity.start(getActivity(), 1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ep")) {
                try{
                    if (CTAButtonBean.getFeed_item_id() != 0) {
                        if (CTAButtonBean.getCard() != null) {
                            openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                        } else {
                            AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                        }
                    }else{
                        ShowsListActivity.start(getActivity(), 1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("subs")) {
                // Stores whether the subscription screen was opened, for later use.
                isOpenUrl = AppUtils.showSubscription(getBaseActivity());

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("sml")) {
                ShareLocationActivity.start(getActivity(), CTAButtonBean.getTitle(), CTAButtonBean.getLocationAccuracy());
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("sc")) {
                startActivity(new Intent(getActivity(),ScheduleBuilderHomeActivity.class));
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.USER_SEARCH.getCtaType())) {
                try {
                    // Search opens only when the guest check passes. Unlike the other branches,
                    // this check is not limited to restricted content.
                    if (mBaseActivity.checkGuestUserWithWarning()) {
                        ApplicationPager.openSearchActivity(mBaseActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.FORUM_CTA.getCtaType())) {
                if (AppUtils.checkIfEntireForumIsLocked(getActivity(), mBaseActivity)) {
                    AppUtils.openForumScreen(mBaseActivity);
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.ALL_FEED_CTA.getCtaType())) {
                AppUtils.openFeedScreen(mBaseActivity);

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.SPOTIFY_SINGLE_PLAYLIST.getCtaType())){
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                // Both Spotify types return early when there is no network.
                if (!SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                    return;
                }
                ArrayList<String> playListId = new ArrayList<>();
                if ((!TextUtils.isEmpty(CTAButtonBean.getPlaylistId())))
                {
                    playListId.add(CTAButtonBean.getPlaylistId());
                    // Mode 0 authenticates for a single playlist; the multiple-playlist branch
                    // passes mode 1 with every listed id.
                    SpotifyService.INSTANCE.authenticateSpotify(0, playListId);

                }else
                {
                    showWarningDialog("No playlist is added yet.");

                }
            }else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.SPOTIFY_MULTIPLE_PLAYLIST.getCtaType())){
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                if (!SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                    return;
                }
                ArrayList<String> playListIds = new ArrayList<>();
                if (CTAButtonBean.getSpotify_playlists() != null && CTAButtonBean.getSpotify_playlists().size() > 0)
                {
                    playListIds.addAll(CTAButtonBean.getSpotify_playlists());
                    SpotifyService.INSTANCE.authenticateSpotify(1, playListIds);

                }else
                {
                    showWarningDialog("No playlist is added yet.");

                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.FAVORITE_CTA.getCtaType())) {
                // Favorites needs the guest check to pass, and it is blocked further when guest
                // settings exist and hide favorites. Without guest settings the tab always opens.
                if (checkGuestUserWithWarning()) {
                    if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null
                            && !AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_favorite()) {
                        showWarningDialog(getString(R.string.warning_msg_for_content_not_available));
                        return;
                    }
                    ApplicationPager.openMyActivityWithDesiredTab(getActivity(), getString(R.string.favorites));
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("mgs")) {
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                ApplicationPager.openGroupActivity(getActivity());
            }

        }
    };
}
