package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.carousal.CarousalView;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.CScrollView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleBuilderHomeActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;
import java.util.ArrayList;
import java.util.HashMap;

import obvomex.com.ar.ArProxy;

public class MosaicHomeFragment extends BaseFragment implements  SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {
    private View layoutTopHeader, topProfileStatus;
    private LinearLayout layoutGuestUser;
    private View layoutRegisteredUser;
    private TextView mSupporterMinLevelTxt, mSupporterMaxLevelTxt, mReachedMaxLevelText, mUserPoints, mUserPointsTxt, textviewUpgradeLevel,
            mRegisterText,mtextview_lifetime;
    private ProgressBar progressLevel;
    private Button buttonLogin, buttonRegister;
    private ImageView mProfileImage;
    private ImageView statusBarBg;
    private ImageView imageviewHeaderDc;
    private View divider;
    private Typeface typeface;
    private View mHtmlWidgetLayout;
    private WebView mWebview, mWebviewForPercent;
    private Activity mActivity;
    private BaseActivity mBaseActivity;
    private CarousalView mCarousalView;
    private ProgressBar carousalProgressBar;
    private View carousalViewLayout;
    private CScrollView mScrollView;
    private boolean isOpenUrl;

    private void getHomeScreenWidget(View mRootView) {
        mHtmlWidgetLayout = mRootView.findViewById(R.id.html_widget_layout);
        mWebview = (WebView) mRootView.findViewById(R.id.html_widget_web_view);
        mWebviewForPercent = (WebView) mRootView.findViewById(R.id.html_widget_web_view_percent);
        // The percent web view starts hidden; only mWebview is visible by default.
        mWebviewForPercent.setVisibility(View.GONE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void getUserStatusBarView(View view) {
        // Points text may take at most 21% of the physical screen width, so a large point total
        // cannot push the rest of the status bar off screen. Example: on a 1080 px wide screen
        // both point labels are capped at 226 px.
        int  maxShowableWidthInStatusBar = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.21f);
        layoutTopHeader = view.findViewById(R.id.layout_top_header);

        layoutGuestUser = (LinearLayout) view.findViewById(R.id.layout_guest_user);
        layoutRegisteredUser = view.findViewById(R.id.layout_registered_user);
        progressLevel = (ProgressBar) view.findViewById(R.id.progress_level);
        statusBarBg = (ImageView) view.findViewById(R.id.home_top_profile_bar_bg);
        topProfileStatus = view.findViewById(R.id.layout_top_header);
        imageviewHeaderDc = (ImageView) view.findViewById(R.id.imageview_header_dc);

        mProfileImage = (ImageView) view.findViewById(R.id.imageview_profile_image);
        mRegisterText = (TextView) view.findViewById(R.id.register_text_home);
        buttonLogin = (Button) view.findViewById(R.id.button_login);
        buttonRegister = (Button) view.findViewById(R.id.button_register);
        divider = view.findViewById(R.id.divider);
        // With OpenID login and a public community there is a single sign-in path, so the register
        // button and its divider are hidden and the login button takes the OpenID caption.
        if(Constants.IS_OPENID_ENABLED && !AppUtils.isPrivateCommunity()){
            buttonRegister.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            mRegisterText.setText(getString(com.obvomex.ObvoMex.R.string.login_now_reward));
            buttonLogin.setText(getString(R.string.OPENID_BUTTON_TEXT));
        }
        mSupporterMinLevelTxt = (TextView) view.findViewById(R.id.textview_min_level);
        mSupporterMaxLevelTxt = (TextView) view.findViewById(R.id.textview_max_level);
        mReachedMaxLevelText = (TextView) view.findViewById(R.id.textview_reach_max_level);
        mUserPoints = (TextView) view.findViewById(R.id.textview_points);
        mtextview_lifetime= (TextView) view.findViewById(R.id.textview_lifetime);
        mUserPointsTxt = (TextView) view.findViewById(R.id.textview_pt);
        textviewUpgradeLevel = (TextView) view.findViewById(R.id.textview_upgrade_level);
        mUserPoints.setMaxWidth(maxShowableWidthInStatusBar);
        mUserPointsTxt.setMaxWidth(maxShowableWidthInStatusBar);
        // A new Typeface is loaded from assets on each call; the asset path must exist or
        // createFromAsset throws and the status bar is left half set up.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Bold.ttf");
        mSupporterMinLevelTxt.setTypeface(typeface);
        mSupporterMaxLevelTxt.setTypeface(typeface);
        mReachedMaxLevelText.setTypeface(typeface);
        mUserPoints.setTypeface(typeface);
        mUserPointsTxt.setTypeface(typeface);
        textviewUpgradeLevel.setTypeface(typeface);
        mRegisterText.setTypeface(typeface);
        buttonLogin.setTypeface(typeface);
        buttonRegister.setTypeface(typeface);
        buttonLogin.setOnTouchListener(mDimTouchListener);
        buttonRegister.setOnTouchListener(mDimTouchListener);

        // Runs last because it styles the views found above; calling it earlier would meet null
        // fields.
        updateStatusBarTheme();
    }

    private void getCarousalView(View mRootView) {
        mCarousalView = mRootView.findViewById(R.id.carousal_view_home);
        // The sizing runs in a posted Runnable because getMeasuredHeight() is still zero before
        // the first layout pass, which would always make the else branch collapse the layout to
        // zero height.
        mCarousalView.post(new Runnable() {
            @Override
            public void run() {
                // Carousel height is capped at half the screen width
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                int screenHeight = (int) (screenWidth / 2);
                // Keep the carousel at its own measured height when that is smaller than half the
                // screen width, so it never grows past its content. Example: on a 1080 px wide
                // screen the cap is 540 px; a carousel measured at 400 px stays at 400, one
                // measured at 700 px is cut to 540.
                if (screenHeight <= mCarousalView.getMeasuredHeight()) {
                    // carousalViewLayout is never assigned in this class, so this runnable depends
                    // on it being set before the posted layout pass runs; otherwise
                    // getLayoutParams() is called on null.
                    carousalViewLayout.getLayoutParams().height = screenHeight;
                    carousalViewLayout.getLayoutParams().width = screenWidth;
                } else {
                    carousalViewLayout.getLayoutParams().height = mCarousalView.getMeasuredHeight();
                    carousalViewLayout.getLayoutParams().width = screenWidth;
                }

            }
        });
        carousalProgressBar = mRootView.findViewById(R.id.carousalpbImageLoading);
        AppUtils.changeIndeterminateProgressColor(getContext(), carousalProgressBar);
        mCarousalView.setOnImageClickListener(this);
        // mScrollView must already be assigned when this runs, since the carousel receives the
        // reference it holds at this moment and not a later one.
        mCarousalView.setScrollViewRef(mScrollView);
    }



    /**
     * Handles a home screen CTA tap. Nothing happens for a null bean, a missing button type, or a
     * card the user may not see. Analytics are sent before the gender firewall check, so blocked
     * taps are still counted.
     */
    private void performOperationWhenCtaClicked(CTAButtonBean ctaButtonBean) {
        if (ctaButtonBean == null || TextUtils.isEmpty(ctaButtonBean.getButton_type())) {
            return;
        } else if (ctaButtonBean.getCard() != null && !AppUtils.isAvailableToUser(getBaseActivity(), ctaButtonBean.getCard())) {
            return;
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("Content Type", "CTA Button");
        properties.put("Post Name CTA Button", AppUtils.checkAndReturenMaxCharaterLimit(ctaButtonBean.getTitle()));
        // Card metadata is added to the analytics properties only for "card" buttons, because
        // other button types may carry no card.
        if (ctaButtonBean.getButton_type().equalsIgnoreCase("card")) {
            AppUtils.setCleverTabMetaTags(properties, AppDelegate.getInstance().getObvomexClient(), ctaButtonBean.getCard());
        }
        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Interactions", properties);
        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent("CTA Button", "Feed Content Interactions", ctaButtonBean.getTitle());
        Filters.GenderFireWallFilter genderFireWallFilter = new Filters().new GenderFireWallFilter();
        boolean isRestrictedByGenderFireWall = genderFireWallFilter.isCardRestrictedByGenderFirewall(ctaButtonBean);

        // The gender firewall applies to every button type. When it blocks, only a warning is
        // shown and no action runs.
        if (isRestrictedByGenderFireWall) {
            showWarningDialog(getString(R.string.you_can_not_access_this_content));
        } else {
            switch (ctaButtonBean.getButton_type()) {
                case "rl":
                    // The same guest rule repeats in most cases: a guest is stopped only when the
                    // button is restricted by age or gender, and checkGuestUserWithWarning shows
                    // the prompt. The return skips the break; nothing follows the switch, so the
                    // effect is the same.
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        showLocationDialog();
                    }
                    break;

                case "ek":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        showEmojiKeyBoardPopup();
                    }
                    break;
                case "ct":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        // Without the tab bar the "ct" button does nothing; there is no fallback
                        // screen.
                        if (Constants.IS_TAB_BAR_ENABLED) {
                            String tabName = ctaButtonBean.getContent_type();
                            Intent mIntent = new Intent(mActivity, FeedActivity.class);
                            mIntent.putExtra("TAB_NAME", String.valueOf(tabName));
                            mIntent.putExtra("extra_from_class", HomeActivity.class.getName());
                            mIntent.putExtra("ct_btn_type", true);
                            mActivity.startActivity(mIntent);
                        }
                    }
                    break;
                case "el":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        // mailto links go to a mail client; every other URL, including a blank
                        // one, goes to openUrl.
                        if (!StringUtils.isBlank(ctaButtonBean.getExternal_link_url()) &&ctaButtonBean.getExternal_link_url().startsWith("mailto:")){
                            AppUtils.openMailClient(mActivity, ctaButtonBean.getExternal_link_url());
                        }else {
                            Bundle bundle = null;
                            // The custom header bundle is built only when the flag is set.
                            // getCustom_header_setting() is used without a null check, so that
                            // flag requires the setting to be present.
                            if (ctaButtonBean.isCustom_header()) {
                                bundle = new Bundle();
                                bundle.putString("header_key", ctaButtonBean.getCustom_header_setting().getHeader_key());
                                bundle.putString("header_value", ctaButtonBean.getCustom_header_setting().getHeader_value());
                                bundle.putString("user_header_key", ctaButtonBean.getCustom_header_setting().getHeader_user_filed());
                            }
                            // The third argument is the inverse of use_external_browser, so false
                            // keeps the link inside the app.
                            AppUtils.openUrl(mActivity, ctaButtonBean.getExternal_link_url(), !ctaButtonBean.isUse_external_browser(), true, bundle);
                        }
                    }

                    break;
                case "mp":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_page_title", ctaButtonBean.getIc_title());
                        bundle.putInt("extra_css_type", 0);
                        bundle.putString("extra_bg_color", ctaButtonBean.getIc_background_color());
                        bundle.putString("extra_font_color", ctaButtonBean.getIc_text_color());
                        // The markdown content is passed in place of a URL, with CSS type 0 and
                        // the page colours taken from the bean.
                        AppUtils.openUrl(mActivity, ctaButtonBean.getMarkdown_content(), true, false, bundle);
                    }
                    break;
                // Card buttons skip the guest check here; availability was already checked at the
                // top of the method.
                case "card":
                    onCardClicked(ctaButtonBean.getCard());
                    break;
                case "ar":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        ArProxy.launchArCamreaScreen(getActivity(), Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
                    }
                    break;
                case "ft":
                    // The view event is sent before the access check, so topic views are recorded
                    // even when access is then refused.
                    if (ctaButtonBean.getFeatured_feed() != null) {
                        AppUtils.sendFeedTopicViewEvent(ctaButtonBean.getFeatured_feed().getName());
                        if (!userHasAccess(ctaButtonBean.getFeatured_feed())) {
                            return;
                        }
                        launchFeedTopic(ctaButtonBean.getFeatured_feed().get_id(), ctaButtonBean.getFeatured_feed().getName());
                    }
                    break;
                case "la":
                    // Without AAP the button only warns, even for guests who would otherwise be
                    // stopped.
                    if (!Constants.IS_AAP_ENABLED) {
                        showWarningDialog(R.string.alert_for_cta_aap_not_enable);
                    } else {
                        if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                            mBaseActivity.checkGuestUserWithWarning();
                            return;
                        } else {
                            AppUtils.launchAAPTopic(ctaButtonBean.getAap_screen(), getActivity());
                        }
                    }
                    break;
                case "sl":
                    // A non-zero feed item id opens that movie or series. A zero id opens the
                    // shows list, type 1 here and for "se" and "ep", type 2 for "ml" and "me". A
                    // non-zero id with no card does nothing for "sl" and "ml" and only logs for
                    // the others. Exceptions are printed so a bad bean cannot crash the home
                    // screen.
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "ml":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null)
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);

                        } else
                            ShowsListActivity.start(getActivity(), 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "me":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0){
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            }
                            else AndroidLogger.logErrorMessage("card not "+ctaButtonBean.getCard());
                        }
                        else
                            ShowsListActivity.start(getActivity(), 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "se":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null)
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            else Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                        } else {
                            ShowsListActivity.start(getActivity(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "ep":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null)
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            else Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                        } else
                            ShowsListActivity.start(getActivity(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "subs":
                    // The result of showSubscription is stored in isOpenUrl for use elsewhere in
                    // the fragment.
                    isOpenUrl = AppUtils.showSubscription(getBaseActivity());
                    break;

                case "sml":
                    ShareLocationActivity.start(getActivity(), ctaButtonBean.getTitle(), ctaButtonBean.getLocationAccuracy());
                    break;

                case "sc":
                    Intent mIntent = new Intent(getActivity(), ScheduleBuilderHomeActivity.class);
                    startActivity(mIntent);
                    break;
                case "us":
                    // Here checkGuestUserWithWarning acts as a gate: the search opens only when it
                    // returns true.
                    if (mBaseActivity.checkGuestUserWithWarning()) {
                        ApplicationPager.openSearchActivity(mBaseActivity);
                    }
                    break;
                case "forum":
                    // The forum opens only when the check returns true.
                    if (AppUtils.checkIfEntireForumIsLocked(getActivity(), mBaseActivity)) {
                        AppUtils.openForumScreen(mBaseActivity);
                    }
                    break;
                case "feed_all":
                    AppUtils.openFeedScreen(mBaseActivity);
                    break;
                case "favorites":
                    if (mBaseActivity.checkGuestUserWithWarning()) {
                        // Guest settings may be missing. In that case favourites open with no
                        // show_favorite check.
                        if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null) {

                            if (!AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_favorite()) {
                                showWarningDialog(getString(R.string.warning_msg_for_content_not_available));
                                return;
                            }
                        }
                        ApplicationPager.openMyActivityWithDesiredTab(getActivity(), getString(R.string.favorites));
                    }
                    break;
                case "spotify_single":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                        ArrayList<String> songIds = new ArrayList<>();
                        if (!TextUtils.isEmpty(ctaButtonBean.getPlaylistId())) {
                            // A single playlist id still goes in a list. Mode 0 means single, mode
                            // 1 (below) means multiple.
                            songIds.add(ctaButtonBean.getPlaylistId());
                            SpotifyService.INSTANCE.authenticateSpotify(0, songIds);
                        } else {
                            showWarningDialog("No playlist is added yet.");
                        }
                    }
                    break;
                case "spotify_multiple":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                        ArrayList<String> playListsIds = new ArrayList<>();
                        // An empty or null playlist list shows the same warning as a missing
                        // single id.
                        if (ctaButtonBean.getSpotify_playlists() != null && ctaButtonBean.getSpotify_playlists().size() > 0) {
                            playListsIds.addAll(ctaButtonBean.getSpotify_playlists());
                            SpotifyService.INSTANCE.authenticateSpotify(1, playListsIds);
                        } else {
                            showWarningDialog("No playlist is added yet.");
                        }
                    }
                    break;
                case "mgs":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        ApplicationPager.openGroupActivity(getActivity());
                    }
                    break;
                // Unknown button types are ignored.
                default:
            }

        }

    }

    /**
     * Shows a full-screen dialog with a transparent background that sends the user to system
     * keyboard settings.
     */
    public void showEmojiKeyBoardPopup() {
        final Dialog dialog = new Dialog(mBaseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emojikeyboard);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // The window attributes are copied before the size is changed, so the other attributes
        // stay as the theme set them.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown before its views are looked up, since its content is set up for use
        // once shown.
        dialog.show();

        TextView emojiKeyboardPopupText = (TextView) dialog.findViewById(R.id.emoji_pop_up_text);

        LinearLayout emojiRootLayout = (LinearLayout) dialog.findViewById(R.id.emoji_root_layout);
        ViewGroup.LayoutParams params = emojiRootLayout.getLayoutParams();
        // The emoji panel height is half the screen width. Example: 540 px on a 1080 px wide
        // screen.
        params.height = Resources.getSystem().getDisplayMetrics().widthPixels / 2;

        emojiKeyboardPopupText.setText(getString(R.string.enable_makemoji_keyboard, AppSession.getInstance().getObvoMexClient().getName()));
        Button emojiActivateButton = (Button) dialog.findViewById(R.id.button_activate_emoji_keyboard);
        emojiActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before settings open, so it is gone when the user
                // returns.
                dialog.dismiss();
                Intent settingsIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(settingsIntent);
            }
        });
    }

}
