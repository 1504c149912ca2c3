/*
 * Routes a tap on a call-to-action button, and on any feed card such a button carries, to the
 * screen, player, browser or dialog that fits its type. onCTAButtonClicked is the only public
 * entry: it checks availability and the gender firewall, then branches on the button type string.
 * Card buttons pass through onCardClicked, which gates on userHasAccess before choosing a player,
 * web view, image viewer or feed screen by card type. Opening some content also calls rewardCoins,
 * which keeps daily per-type counters and a last-video-reward time in SharedPref before calling
 * CoinManager. Branches read shared state from the AppSession singleton and from Constants feature
 * flags.
 */
package com.obvomex.ObvoMex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.activities.CardBoardInfoActivity;
import com.ralvotor.activities.VrDetailsActivity;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleBuilderHomeActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import obvomex.com.ar.ArProxy;

/**
 * Stateless holder of static routing helpers; every method takes the calling BaseActivity and uses
 * it to start activities and show dialogs.
 */
public class CTAButtonHandler {


    /**
     * A null CTA or an empty button type makes this a no-op, and so does a card that
     * AppUtils.isAvailableToUser rejects. Button types are compared case-insensitively, top to
     * bottom, and only the first match runs. Most branches repeat one guard: a guest viewing a CTA
     * restricted by age or gender only gets checkGuestUserWithWarning, whose result is ignored, so
     * the action itself never runs in that call.
     */
    public static void onCTAButtonClicked(BaseActivity baseActivity, CTAButtonBean cta) {
        if (cta != null && !TextUtils.isEmpty(cta.getButton_type())) {
            if (cta.getCard() != null && !AppUtils.isAvailableToUser(baseActivity, cta.getCard())) {
                return;
            }
            // The firewall check runs after the availability check, so an unavailable card returns
            // silently and never shows this warning.
            final boolean isCardRestricted = new Filters().new GenderFireWallFilter().isCardRestrictedByGenderFirewall(cta);
            if (isCardRestricted){
                baseActivity.showWarningDialog(baseActivity.getString(R.string.you_can_not_access_this_content));
                return;
            }
            // "rl" only opens the location dialog; nothing from the CTA is passed to it.
            if (cta.getButton_type().equalsIgnoreCase("rl")) {
                if (AppSession.getInstance().getMainUser().isGuest() && cta.isRestrictedByAgeOrGender())
                    baseActivity.checkGuestUserWithWarning();
                else
                    baseActivity.showLocationDialog();
            } else if (cta.getButton_type().equalsIgnoreCase("ek")) {
                if (AppSession.getInstance().getMainUser().isGuest() && cta.isRestrictedByAgeOrGender())
                    baseActivity.checkGuestUserWithWarning();
                else
                    showEmojiKeyBoardPopup(baseActivity);
            } else if (cta.getButton_type().equalsIgnoreCase("ct")) {
                if (AppSession.getInstance().getMainUser().isGuest() && cta.isRestrictedByAgeOrGender())
                    baseActivity.checkGuestUserWithWarning();
                else {
                    // With the tab bar flag off, a "ct" button does nothing. String.valueOf turns
                    // a null content type into the text "null" rather than leaving the extra out.
                    if (Constants.IS_TAB_BAR_ENABLED) {
                        String tab = cta.getContent_type();
                        Intent intent = new Intent(baseActivity, FeedActivity.class);
                        intent.putExtra("TAB_NAME", String.valueOf(tab));
                        intent.putExtra("extra_from_class", HomeActivity.class.getName());
                        intent.putExtra("ct_btn_type", true);
                        baseActivity.startActivity(intent);
                    }
                }
            } else if (cta.getButton_type().equalsIgnoreCase("el")) {

                if (AppSession.getInstance().getMainUser().isGuest() && cta.isRestrictedByAgeOrGender()) {
                    baseActivity.checkGuestUserWithWarning();
                } else {
                    // A mailto link goes straight to the mail client and returns, so the custom
                    // header and browser settings below never apply to it.
                    if (!StringUtils.isBlank(cta.getExternal_link_url()) && cta.getExternal_link_url().startsWith("mailto:")) {
                        AppUtils.openMailClient(baseActivity, cta.getExternal_link_url());
                        return;
                    }
                    Bundle customHeaders = null;
                    // The header settings object is dereferenced without a null check, so a CTA
                    // with isCustom_header set must also carry its custom_header_setting.
                    if (cta.isCustom_header()) {
                        customHeaders = new Bundle();
                        customHeaders.putString("header_key", cta.getCustom_header_setting().getHeader_key());
                        customHeaders.putString("header_value", cta.getCustom_header_setting().getHeader_value());
                        customHeaders.putString("user_header_key", cta.getCustom_header_setting().getHeader_user_filed());
                    }
                    // The flag is inverted: use_external_browser true passes false here. The
                    // header bundle stays null when no custom header is configured.
                    AppUtils.openUrl(baseActivity, cta.getExternal_link_url(), !cta.isUse_external_browser(), true, customHeaders);
                }
            } else if (cta.getButton_type().equalsIgnoreCase("mp")) {
                if (AppSession.getInstance().getMainUser().isGuest() && cta.isRestrictedByAgeOrGender())
                    baseActivity.checkGuestUserWithWarning();
                else {
                    // The markdown text is passed in the URL slot of openUrl, with the page title,
                    // colours and css type 0 in the bundle; the fourth argument is false here,
                    // unlike the external-link branch.
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_page_title", cta.getIc_title());
                    bundle.putInt("extra_css_type", 0);
                    bundle.putString("extra_bg_color", cta.getIc_background_color());
                    bundle.putString("extra_font_color", cta.getIc_text_color());
                    AppUtils.openUrl(baseActivity, cta.getMarkdown_content(), true, false, bundle);
                }
            } else if (cta.getButton_type().equalsIgnoreCase("card")) {
                // "card" has no guest guard of its own; the guest and unlock checks happen later
                // in userHasAccess, reached from onCardClicked.
                final NewsFeedItem newsFeedItem = cta.getCard();
                if (newsFeedItem != null) {
                    // The card opens only when RestContext.isCardValidateAsGroups accepts it;
                    // otherwise the tap is silently dropped.
                    boolean isValidate = RestContext.isCardValidateAsGroups(newsFeedItem);
                    if (isValidate) {
                        onCardClicked(baseActivity, newsFeedItem);
                    }
                }
            } else if (cta.getButton_type().equalsIgnoreCase("ar")) {
                if (AppSession.getInstance().getMainUser().isGuest() && cta.isRestrictedByAgeOrGender())
                    baseActivity.checkGuestUserWithWarning();
                else {
                    // Campaign name and endpoint come from Constants, not from the CTA, so every
                    // "ar" button opens the same AR camera setup.
                    ArProxy.launchArCamreaScreen(baseActivity, Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
                }
            } else if (cta.getButton_type().equalsIgnoreCase("ft") && cta.getFeatured_feed() != null) {
                // The view event is sent before the access check, so it is recorded even when
                // userHasAccess turns the user away.
                AppUtils.sendFeedTopicViewEvent(cta.getFeatured_feed().getName());

                if(!userHasAccess(baseActivity, cta.getFeatured_feed()))
                    return;

                launchFeedTopic(baseActivity, cta.getFeatured_feed().get_id(), cta.getFeatured_feed().getName());
            } else if (cta.getButton_type().equalsIgnoreCase("la")) {
                // aap_screen picks the audio screen in launchAAPTopic; with the AAP flag off the
                // user only sees a warning.
                if (Constants.IS_AAP_ENABLED)
                    launchAAPTopic(baseActivity, cta.getAap_screen());
                else
                    baseActivity.showWarningDialog(R.string.alert_for_cta_aap_not_enable);

            } else if (cta.getButton_type().equalsIgnoreCase("ge")) {
                // "ge" needs both the global AAP flag and the client's genre setting, and shows
                // the same warning when either is off.
                if (Constants.IS_AAP_ENABLED) {

                    if (AppSession.getInstance().getObvoMexClient().isGenre_enable())
                        AppUtils.openAlbumActivity(baseActivity, 0, true);
                    else
                        baseActivity.showWarningDialog(R.string.alert_for_cta_aap_not_enable);

                } else
                    baseActivity.showWarningDialog(R.string.alert_for_cta_aap_not_enable);

            } else if (cta.getButton_type().equalsIgnoreCase("sl")
            ) {
                // These five list types share openShowAndMovieScreen, which picks between series
                // and movie lists itself. Each call is wrapped so any exception is printed and
                // swallowed, leaving the user on the current screen.
                try {
                    openShowAndMovieScreen(baseActivity, cta);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (cta.getButton_type().equalsIgnoreCase("ml")
            ) {
                try {
                    openShowAndMovieScreen(baseActivity, cta);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (cta.getButton_type().equalsIgnoreCase("me")
            ) {
                try {
                    openShowAndMovieScreen(baseActivity, cta);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (cta.getButton_type().equalsIgnoreCase("se")
            ) {
                try {
                    openShowAndMovieScreen(baseActivity, cta);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (cta.getButton_type().equalsIgnoreCase("ep")
            ) {
                try {
                    openShowAndMovieScreen(baseActivity, cta);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (cta.getButton_type().equalsIgnoreCase("subs")) {
                // "subs", "sml" and "sc" have no guest guard; they open the subscription flow,
                // location sharing and schedule builder directly.
                AppUtils.showSubscription(baseActivity);

            } else if (cta.getButton_type().equalsIgnoreCase("sml")) {
                ShareLocationActivity.start(baseActivity, cta.getTitle(), cta.getLocationAccuracy());

            } else if (cta.getButton_type().equalsIgnoreCase("sc")) {
                baseActivity.startActivity(new Intent(baseActivity, ScheduleBuilderHomeActivity.class));
            } else if (cta.getButton_type().equalsIgnoreCase(Constants.CtaType.USER_SEARCH.getCtaType())) {
                // The search screen opens only when checkGuestUserWithWarning returns true, which
                // is how the rest of this file reads a passed guest check.
                try {
                    if (baseActivity.checkGuestUserWithWarning())
                        ApplicationPager.openSearchActivity(baseActivity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (cta.getButton_type().equalsIgnoreCase(Constants.CtaType.FORUM_CTA.getCtaType())) {
                // The forum opens only when AppUtils.checkIfEntireForumIsLocked returns true; the
                // activity is passed twice, in both its roles.
                if (AppUtils.checkIfEntireForumIsLocked(baseActivity, baseActivity))
                    AppUtils.openForumScreen(baseActivity);
            } else if (cta.getButton_type().equalsIgnoreCase(Constants.CtaType.ALL_FEED_CTA.getCtaType())) {
                AppUtils.openFeedScreen(baseActivity);
            } else if (cta.getButton_type().equalsIgnoreCase(Constants.CtaType.FAVORITE_CTA.getCtaType())) {
                // The nested if/else belongs to the guest check. Guest-user settings that exist
                // and turn favorites off give a warning; missing settings or favorites on open the
                // favorites tab.
                if (baseActivity.checkGuestUserWithWarning())
                    if(AppDelegate.getInstance().getObvomexClient().getGuestUserSettings()!=null && !AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_favorite()) {
                        baseActivity.showWarningDialog(baseActivity.getString(R.string.warning_msg_for_content_not_available));
                    } else {
                        ApplicationPager.openMyActivityWithDesiredTab(baseActivity, baseActivity.getString(R.string.favorites));
                    }
            } else if (cta.getButton_type().equalsIgnoreCase("mgs"))

            {
                // "mgs" applies the same age/gender guest guard as the other restricted types
                // before opening the group screen.
                if (AppSession.getInstance().getMainUser().isGuest() && cta.isRestrictedByAgeOrGender())
                    baseActivity.checkGuestUserWithWarning();
                else {
                    ApplicationPager.openGroupActivity(baseActivity);
                }
            }
        }
    }

    /**
     * Builds and shows a dialog asking the user to turn on the emoji keyboard. Its window copies
     * the current attributes, then stretches to fill the screen with a transparent background so
     * the layout's own shape shows.
     */
    private static void showEmojiKeyBoardPopup(final BaseActivity baseActivity) {
        final Dialog emojiKeyBoardDialog = new Dialog(baseActivity);
        emojiKeyBoardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emojiKeyBoardDialog.setContentView(R.layout.dialog_emojikeyboard);
        Window window = emojiKeyBoardDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        emojiKeyBoardDialog.show();
        TextView tv = (TextView) emojiKeyBoardDialog
                .findViewById(R.id.emoji_pop_up_text);
        LinearLayout emojiRootLayout = (LinearLayout) emojiKeyBoardDialog.findViewById(R.id.emoji_root_layout);
        ViewGroup.LayoutParams params = emojiRootLayout.getLayoutParams();
        // The popup height is half the physical screen width in pixels, taken from system metrics;
        // for example 1080 px wide gives a 540 px tall root layout.
        final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        params.height = width / 2;
        // The prompt text is formatted with the client name from AppSession.
        tv.setText(baseActivity.getString(R.string.enable_makemoji_keyboard, AppSession.getInstance().getObvoMexClient().getName()));

        Button btnActivateEmojiKeyboard = (Button) emojiKeyBoardDialog
                .findViewById(R.id.button_activate_emoji_keyboard);
        AppUtils.changeDrawableSolidColor(baseActivity, btnActivateEmojiKeyboard.getBackground());
        // Tapping the button closes the dialog first, then opens the system input-method settings,
        // where the keyboard can be enabled.
        btnActivateEmojiKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiKeyBoardDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                baseActivity.startActivity(intent);
            }
        });
    }

    /**
     * Opens a show or movie card from a list CTA. A null card only logs an error. Access goes
     * through ContentAccessUtil here, not the userHasAccess helpers below, and a type outside the
     * five cases does nothing. getType must be non-null because it is lowercased before the
     * switch.
     */
    private static void openRelevantScreenForMoviesAndSeries(BaseActivity baseActivity, NewsFeedItem card) {
        if (card != null) {
            if (!ContentAccessUtil.userHasAccess(baseActivity, card, null))
                return;

            switch ((card.getType().toLowerCase())) {
                case "episode":
                    // The progress dialog goes up before playback is requested; clearing it is
                    // left to the playback call.
                    baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(card, baseActivity, null);
                    break;
                case "series":
                    try {
                        // When the season intermediate page is on, the season list opens with the
                        // card. Otherwise series playback starts directly with position 0 and the
                        // card wrapped in a NewsFeedResponse. The slug is concatenated with an
                        // empty string, so a null slug is passed as "null".
                        if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                            Bundle cardA = new Bundle();
                            cardA.putLong("id", card.getContent().getId());
                            cardA.putString("series_title", card.getContent().getTitle());
                            cardA.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                            ShowsListActivity.start(baseActivity, ShowsListActivity.SEASON_TYPE, card);
                        } else {
                            baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                            NewsFeedResponse responseA = new NewsFeedResponse();
                            responseA.setCard(card);
                            AppUtils.playVideoForMoviesAndSeries("shows", card.getContent().getId(), 0, responseA, baseActivity,
                                    null, card.getSlug() + "", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "seasonextra":
                    baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(card, baseActivity, null);
                    break;
                case "movie":
                    baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                    // Only the "movie" case is guarded; a failure in the "movieextra" call below
                    // propagates to the caller's catch.
                    try {
                        AppUtils.playVideoForMoviesFeed(0, card, baseActivity, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "movieextra":
                    baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoForMoviesFeed(0, card, baseActivity, null, null);
                    break;
            }
        } else {
            AndroidLogger.logErrorMessage(" News Feed item is BLANK =" + card);
        }
    }


    /**
     * Opens a feed card after userHasAccess allows it. The type is lowercased and compared in a
     * fixed order; any type not matched, and any condition that fails on the photo and
     * featuredfeed branches, ends in openFeedActivity at the bottom. getType must be non-null.
     */
    private static void onCardClicked(BaseActivity baseActivity, NewsFeedItem newsFeedItem) {
        if(!userHasAccess(baseActivity, newsFeedItem))
            return;


        // Video cards go to playVideo, which handles live discussion, VR and the coin reward.
        if (newsFeedItem.getType().toLowerCase().equals("video")) {
            playVideo(baseActivity, newsFeedItem);
        }
        else if (newsFeedItem.getType().toLowerCase().equals("episode")) {
            //play series video
            try {
                // Every player branch below shows the wait dialog before calling the player
                // helper, and swallows any exception from it.
                baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, baseActivity, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("movieextra")) {
            try {
                baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                //Below method getting used for both Movie and Shows Extra.
                AppUtils.playVideoForMoviesFeed(0, newsFeedItem, baseActivity, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("seasonextra")) {
            try {
                baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, baseActivity, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("movie")) {
            try {
                baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0, newsFeedItem, baseActivity, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("series")) {
            try {
                // Same split as in openRelevantScreenForMoviesAndSeries: the season page when
                // enabled, otherwise direct playback of the series.
                if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                    Bundle cardA = new Bundle();
                    cardA.putLong("id", newsFeedItem.getContent().getId());
                    cardA.putString("series_title", newsFeedItem.getContent().getTitle());
                    cardA.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                    ShowsListActivity.start(baseActivity, ShowsListActivity.SEASON_TYPE, newsFeedItem);
                } else {
                    baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                    NewsFeedResponse responseA = new NewsFeedResponse();
                    responseA.setCard(newsFeedItem);
                    AppUtils.playVideoForMoviesAndSeries("shows", newsFeedItem.getContent().getId(), 0, responseA, baseActivity,
                            null, newsFeedItem.getSlug() + "", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("article")) {
            openArticle(baseActivity, newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("comic")) {
            // A comic is opened from its URL first, then from internal content, then as a feed
            // card. Coins are granted only on the first two paths and only when the client has a
            // coin configuration. Its type "comic" is neither capped per day nor given a known
            // source code in rewardCoins.
            if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                // reward coin
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(baseActivity, AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");


                // The restricted-browser flag picks the in-app browser mode;
                // open_externally_on_android is inverted for the in-app argument, as in the other
                // URL branches.
                AppUtils.openUrl(baseActivity, newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true, null);

            }else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(baseActivity, AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");

                // Internal content is shown in a web view labelled with the card type and its
                // title.
                ApplicationPager.openWebView(baseActivity, newsFeedItem.getContent().getInternalContent(), "comic", newsFeedItem.getContent().getIc_title());
            } else {
                openFeedActivity(baseActivity, newsFeedItem);
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("socialitem")) {
            //open the url if present, otherwise the internal content

            if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                AppUtils.openUrl(baseActivity, newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true, null);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                ApplicationPager.openWebView(baseActivity, newsFeedItem.getContent().getInternalContent(), "socialitem", newsFeedItem.getContent().getIc_title());
            } else {
                openFeedActivity(baseActivity, newsFeedItem);
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("product")) {
            // Merchandise and concert-ticket products always open as feed cards, even when they
            // have a URL; openFeedActivity then sets GET_TIME for them.
            if(newsFeedItem != null && !TextUtils.isEmpty(newsFeedItem.getContent().getCategory()) && newsFeedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
                openFeedActivity(baseActivity, newsFeedItem);
            }
            else if(newsFeedItem != null && !TextUtils.isEmpty(newsFeedItem.getContent().getCategory()) && newsFeedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
                openFeedActivity(baseActivity, newsFeedItem);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                AppUtils.attachAmplitudeAnalyticsBuy(newsFeedItem);
                // reward coin
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(baseActivity, AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), newsFeedItem.getType(), "");

                AppUtils.openUrl(baseActivity, newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true,null);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                AppUtils.attachAmplitudeAnalyticsBuy(newsFeedItem);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(baseActivity, AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), newsFeedItem.getType(), "");
                ApplicationPager.openWebView(baseActivity, newsFeedItem.getContent().getInternalContent(), "product", newsFeedItem.getContent().getIc_title());
            } else {
                openFeedActivity(baseActivity, newsFeedItem);
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("audiotrack")) {
            // getContent is dereferenced without a null check here. A Google Play URL opens with
            // both browser flags false and grants the listen reward.
            String googlePlayURL = newsFeedItem.getContent().getGooglePlayUrl();
            if (!StringUtils.isBlank(googlePlayURL)) {
                // reward coin
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(baseActivity, AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song(), newsFeedItem.getType(), "");

                AppUtils.openUrl(baseActivity, newsFeedItem.getContent().isUse_restricted_internal_browser(), googlePlayURL, false, false, null);
            } else if (Constants.IS_AAP_ENABLED) {
                if (newsFeedItem.isAudioAlbum()) {
                    //open album
                    if (baseActivity != null)
                        baseActivity.openPlayerForAlbum(newsFeedItem, baseActivity);
                } else if (newsFeedItem.isAudioPlaylist()) {
                    //open playlist
                    if (baseActivity != null)
                        baseActivity.openPlayerForPlaylist(newsFeedItem, baseActivity);
                } else {
                    //play song
                    ApplicationPager.openAdvancedAudioPlayer(baseActivity, newsFeedItem.toBundle());
                }
            } else
                openFeedActivity(baseActivity, newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("photo")
                && newsFeedItem.getContent().getChild_card_type() != 1) {
            // VR photos open the cardboard viewer with the large photo URL as the panorama; client
            // theme extras are added only when the session has a client.
            if (newsFeedItem.getContent().isVr_photo()) {
                Intent vrImageActivityIntent = new Intent(baseActivity, CardBoardInfoActivity.class);
                vrImageActivityIntent.putExtra("is_vr_image_enabled", true);
                vrImageActivityIntent.putExtra("extra_card_id", newsFeedItem.getId());
                vrImageActivityIntent.putExtra("vr_video_file_title", newsFeedItem.getContent().getTitle());
                vrImageActivityIntent.putExtra("vr_pano_image_url", newsFeedItem.getAftyDiscussionImageUrlForLargePhoto());
                AppUtils.setExtraIntentInVR(vrImageActivityIntent, baseActivity);
                ObvoMexClient primaryTheme = AppSession.getInstance().getObvoMexClient();
                if (primaryTheme != null) {
                    vrImageActivityIntent.putExtra("app_theme_color", primaryTheme.getAppThemeColor());
                    vrImageActivityIntent.putExtra("vr_alert_icon", primaryTheme.getVr_alert_icon());
                    vrImageActivityIntent.putExtra("vr_alert_description", primaryTheme.getVr_alert_description());
                    vrImageActivityIntent.putExtra("extra_avtar_image_shape", primaryTheme.getShape().toString());
                }

                baseActivity.startActivity(vrImageActivityIntent);

            } else {
                // Ordinary photos open the image viewer with the large photo URL as the intent
                // data.
                Intent imageViewActivityIntent = new Intent(baseActivity, ImageViewActivity.class);
                imageViewActivityIntent.setData(Uri.parse(newsFeedItem.getAftyDiscussionImageUrlForLargePhoto()));
                baseActivity.startActivity(imageViewActivityIntent);
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("clientchallenge")) {
            // Challenges require the guest check to pass; when it fails the tap stops here.
            if(!baseActivity.checkGuestUserWithWarning())
                return;
            // Child card type 1 opens the referral detail screen, passing the whole card
            // serialised as JSON.
            if (newsFeedItem.getContent().getChild_card_type() == 1) {
                Intent referralDetailActivityIntent = new Intent(baseActivity, ReferralDetailActivity.class);
                referralDetailActivityIntent.putExtra("referral_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                baseActivity.startActivity(referralDetailActivityIntent);

            } else {
                // A challenge the user already unlocked and that has no instant reward shows a
                // message instead of opening; a non-empty alert description replaces the default
                // text.
                if (AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(newsFeedItem.getId())) && newsFeedItem.getContent().getInstantReward() == null) {
                    String message = baseActivity.getString(R.string.message_challenge_already_completed);
                    String button_title = null;
                    if (newsFeedItem.getContent().getAlert_description() != null && newsFeedItem.getContent().getAlert_description().length() > 0)
                        message = newsFeedItem.getContent().getAlert_description();
                    if (newsFeedItem.getContent().getAlert_button_title() != null && newsFeedItem.getContent().getAlert_button_title().length() > 0)
                        button_title = newsFeedItem.getContent().getAlert_button_title();
                    baseActivity.showWarningDialog((message));
                } else {
                    openFeedActivity(baseActivity, newsFeedItem);
                }
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("featuredfeed") && Constants.IS_TAB_BAR_ENABLED) {
            AppUtils.sendFeedTopicViewEvent(newsFeedItem.getThemeInfo().getName());
            launchFeedTopic(baseActivity, newsFeedItem.getThemeInfo().getId(), newsFeedItem.getThemeInfo().getName());
        } else {
            openFeedActivity(baseActivity, newsFeedItem);
        }
    }
    /**
     * Returns true only when the card may open right away. A guest on age- or gender-restricted
     * content gets the guest check's own result. Otherwise every listed unlock type returns false,
     * even after starting its unlock or VIP flow, so the caller stops and that flow takes over.
     * Any unlock type not listed returns true.
     */
    private static boolean userHasAccess(BaseActivity baseActivity, NewsFeedItem newsFeedItem) {
        // for unapproved GUEST;
        if (AppSession.getInstance().getMainUser().isGuest() && newsFeedItem.isRestrictedByAgeOrGender()) {
            boolean isVerified = baseActivity.checkGuestUserWithWarning();
            return isVerified;
        }

        // Check If it is play able or not
        SharedPref.getInstance(baseActivity).removeSavedNewsFeedItem();
        switch (newsFeedItem.getUnlockType()) {
            // only for subscriber
            case 4:
            case 7:
            case 10:
                // Each flow below starts only when the guest check passes; a guest who fails it
                // sees only the guest warning.
                if (baseActivity.checkGuestUserWithWarning()) {
                    Bundle extraData = new Bundle();
                    // The access details are passed as a parcelable so the VIP dialog can show
                    // what the card needs; types 2 and 8 below open the same dialog without them.
                    extraData.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                    new DialogActivity.Builder(baseActivity).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).withExtras(extraData).enableCloseButton(true).show();
                }
                return false;
            // VIP popup without access details
            case 2:
            case 8:
                if (baseActivity.checkGuestUserWithWarning()) {
                    new DialogActivity.Builder(baseActivity).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).enableCloseButton(true).show();
                }
                return false;
            // User can unlock with coin
            case 1:
                if (baseActivity.checkGuestUserWithWarning())
                    ContentAccessUtil.unlockCoinCard(baseActivity, AccessControlBean.from(newsFeedItem));
                return false;
            // unlock by levels
            case 3:
                // The coin name read here is not passed on; the level unlock is driven entirely by
                // the access bean.
                String coins = "";
                if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
                    coins = AppSession.getInstance().getObvoMexClient().getCoins_name();
                if (baseActivity.checkGuestUserWithWarning())
                    ContentAccessUtil.unlockUserLevelCard(baseActivity, AccessControlBean.from(newsFeedItem));
                return false;
            // subscription only with In-App purchase
            case 6:
                if (baseActivity.checkGuestUserWithWarning())
                    ContentAccessUtil.openVipPopUpForInAppPurchase(baseActivity, AccessControlBean.from(newsFeedItem));
                return false;

            case 11:
                if (baseActivity.checkGuestUserWithWarning())
                    ContentAccessUtil.openVipPopUpForInAppPurchase(baseActivity, AccessControlBean.from(newsFeedItem));
                return false;
        }
        return true;
    }

    /**
     * Featured-feed version of the access gate, used by "ft" CTAs and by openFeedActivity. It
     * handles only unlock types 4, 1, 2, 8 and 3 and returns true for any other type, including 6,
     * 7, 10 and 11. It does not clear the saved feed item.
     */
    private static boolean userHasAccess(BaseActivity baseActivity, FeaturedFeeds featuredFeed) {
        // for unapproved GUEST;
        if (AppSession.getInstance().getMainUser().isGuest() && featuredFeed.isRestrictedByAgeOrGender()) {
            boolean isVerified = baseActivity.checkGuestUserWithWarning();
            return isVerified;
        }
        // Check If it is play able or not
        switch (featuredFeed.getUnlockType()) {
            // only for subscriber
            case 4:
                if (baseActivity.checkGuestUserWithWarning()) {
                    Bundle extraData = new Bundle();
                    extraData.putParcelable("access_control_bean", AccessControlBean.from(featuredFeed));
                    new DialogActivity.Builder(baseActivity).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).withExtras(extraData).dimBackground(true).enableCloseButton(true).show();
                }
                return false;
            // User can unlock with coin
            case 1:
                if (baseActivity.checkGuestUserWithWarning())
                    ContentAccessUtil.unlockCoinCard(baseActivity, AccessControlBean.from(featuredFeed));
                return false;
            // VIP popup without access details
            case 2:
            case 8:
                if (baseActivity.checkGuestUserWithWarning()) {
                    new DialogActivity.Builder(baseActivity).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).enableCloseButton(true).show();
                }
                return false;
            // unlock by levels
            case 3:
                if (baseActivity.checkGuestUserWithWarning() && baseActivity != null)
                    ContentAccessUtil.unlockUserLevelCard(baseActivity, AccessControlBean.from(featuredFeed));
                return false;
        }
        return true;
    }

    /**
     * The feed is looked up by id in the session first; an id the session does not know shows a
     * warning and nothing opens. The name passed in, not the looked-up one, goes into the intent.
     */
    private static void launchFeedTopic(BaseActivity baseActivity, int id, String name) {
        FeaturedFeeds themeInfo = AppSession.getInstance().getFeaturedFeedByID(id);
        if (themeInfo == null) {
            baseActivity.showWarning(R.string.error_disable_from_cms);
            return;
        }
        Intent intent = new Intent(baseActivity, FeaturedFeedActivity.class);
        intent.putExtra("selected_featured_feed_id", id);
        intent.putExtra("selected_featured_feed_name", name);
        intent.putExtra("extra_from_class", HomeActivity.class.getName());
        // REORDER_TO_FRONT brings an existing FeaturedFeedActivity in the task forward instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        baseActivity.startActivity(intent);
    }


    /**
     * Maps the CTA's aap_screen number to an audio screen. For example 4 opens the album screen
     * with argument 1, and any value outside 0 to 4, such as -1, opens the default audio player.
     */
    private static void launchAAPTopic(BaseActivity baseActivity, int aap_screen) {
        switch (aap_screen) {
            case 0:
                AppUtils.openAlbumActivity(baseActivity, 0);
                break;
            case 1:
                AppUtils.openPlaylistActivity(baseActivity, 1);
                break;
            case 2:
                AppUtils.openAlbumActivity(baseActivity, 2);
                break;
            case 3:
                ApplicationPager.openAdvancedAudioPlayerWithDownloads(baseActivity, false);
                break;
            case 4:
                AppUtils.openAlbumActivity(baseActivity, 1);
                break;
            default:
                ApplicationPager.openAdvancedAudioPlayer(baseActivity);
                break;
        }
    }


    /**
     * Grants the watch-video reward to non-guests, then opens either the live discussion, the
     * normal player or the VR details screen. Live commenting takes priority over VR, so a VR
     * video with live commenting opens the discussion.
     */
    private static void playVideo(BaseActivity baseActivity, NewsFeedItem cardItem) {

        if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
            rewardCoins(baseActivity, AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), cardItem.getType(), "");

        String videoUrl = cardItem.getContent().getUrl();

        if (cardItem.getContent().isLive_commentingEnable()) {
            baseActivity.openDiscussion(cardItem, false,null,null);

        } else {
            if (!cardItem.getContent().isVREnabled()) {
                baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideo(cardItem, baseActivity, null);
            } else {
                // The analytics label is "V_" plus the content id; content id 42 gives "V_42".
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY,
                        GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START, "V_" + cardItem.getContent().getId());

                ObvoMexClient appInfo = AppDelegate.getInstance().getObvomexClient();
                boolean isLiveStream = cardItem.getContent().isEnable_live_streaming();
                Intent intent = new Intent(baseActivity, VrDetailsActivity.class);
                // The URL is only parsed and turned back into text; a null URL would fail here
                // before the VR screen starts.
                intent.putExtra("extra_vr_video_url", Uri.parse(videoUrl).toString());
                intent.putExtra("vr_thumbnail_url", cardItem.getContent().getImages().getThumbnail().getOriginalUrl());
                intent.putExtra("vr_video_file_title", cardItem.getContent().getTitle());
                intent.putExtra("extra_card_id", cardItem.getId());
                intent.putExtra("extra_stereoscopic_url", cardItem.getContent().getStereoscopic_url());
                intent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(baseActivity));
                intent.putExtra("client_name", baseActivity.getString(R.string.client_name));
                intent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);

                AppUtils.setExtraIntentInVR(intent, baseActivity);

                // linked audio card, 0 when there is none
                if (cardItem.getVr_linking_card() != null && cardItem.getVr_linking_card().getAudio_card() != 0) {
                    intent.putExtra("audio_card_id", cardItem.getVr_linking_card().getAudio_card());
                } else {
                    intent.putExtra("audio_card_id", 0);
                }

                FeaturedFeeds mainTopic = SharedPref.getInstance(baseActivity).getMainThemeInfoObject();
                if (mainTopic != null)
                    intent.putExtra("primary_color", mainTopic.getHeader_theme_color());

                // The topic extras are set only when the card's theme has a logo image. The theme
                // id is sent when there is no main topic or the theme name differs from the main
                // topic's name, ignoring case; otherwise -1. For example, main topic "News" and
                // card theme "Sports" with id 12 gives 12, while a card theme named "news" gives
                // -1.
                if (cardItem.getThemeInfo() != null && cardItem.getThemeInfo().getLogo_image() != null) {
                    intent.putExtra("extra_app_avtar_icon", cardItem.getThemeInfo().getLogo_image());
                    if ((mainTopic == null && cardItem.getThemeInfo() != null ||
                            (mainTopic != null && cardItem.getThemeInfo() != null && !StringUtils.isBlank(cardItem.getThemeInfo().getName()) && !(cardItem.getThemeInfo().getName().equalsIgnoreCase(mainTopic.getName())))))
                        intent.putExtra("extra_feed_topic_id", cardItem.getThemeInfo().getId());
                    else
                        intent.putExtra("extra_feed_topic_id", -1);
                }

                if (appInfo != null) {
                    intent.putExtra("live_streaming_icon", appInfo.getLive_streaming_icon());
                    intent.putExtra("vr_alert_icon", appInfo.getVr_alert_icon());
                    intent.putExtra("vr_alert_description", appInfo.getVr_alert_description());
                    intent.putExtra("extra_avtar_image_shape", appInfo.getShape().toString());
                }

                if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null) {
                    intent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
                }

                if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null) {
                    intent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
                }

                intent.putExtra("vr_description", cardItem.getContent().getCaption());
                intent.putExtra("is_live_streaming", isLiveStream);

                baseActivity.startActivity(intent);

            }
        }
    }

    /**
     * Guests and a missing main user never earn coins. Products and articles share a per-day
     * counter stored with today's date, capped at two each. Videos pay out only once the stored
     * time check allows it. Every other type pays out on every call.
     */
    private static void rewardCoins( final BaseActivity baseActivity, final double coinAmountRewarded, final String type, String subType) {
        if (AppSession.getInstance().getMainUser() == null || AppSession.getInstance().getMainUser().isGuest())
            return;

        final String currentDate = DateUtils.getTodayDate();

        //check  product and article spam counts
        final boolean checkArticleProduct = type.toLowerCase().equals("product") || type.toLowerCase().equals("article");
        if (checkArticleProduct) {
            // A stored date that is missing or not today starts a new day, resetting both counters
            // to zero before this call counts. On the same day, a third product or article click
            // returns with no reward.
            if (SharedPref.getInstance(baseActivity).getCurrentDate() != null &&
                    currentDate.equals(SharedPref.getInstance(baseActivity).getCurrentDate())) {
                if ((type.toLowerCase().equals("product") && SharedPref.getInstance(baseActivity).getProductCount() >= 2) ||
                        (type.toLowerCase().equals("article") && SharedPref.getInstance(baseActivity).getArticleCount() >= 2)) {
                    return;
                }
            } else {
                SharedPref.getInstance(baseActivity).setCurrentDate(currentDate);
                SharedPref.getInstance(baseActivity).setArticleCount(0);
                SharedPref.getInstance(baseActivity).setProductCount(0);
            }

            // The counter grows only for the matching type. For example, two articles already read
            // today give count 2, and the next article returns above before reaching this line.
            if (type.toLowerCase().equals("product") && SharedPref.getInstance(baseActivity).getProductCount() < 2) {
                SharedPref.getInstance(baseActivity).setProductCount(SharedPref.getInstance(baseActivity).getProductCount() + 1);
            } else if (type.toLowerCase().equals("article") && SharedPref.getInstance(baseActivity).getArticleCount() < 2) {
                SharedPref.getInstance(baseActivity).setArticleCount(SharedPref.getInstance(baseActivity).getArticleCount() + 1);
            }
        }


        //call coin reward api, videos only after the allowed time difference
        boolean allowedToReward = true;
        // check for video
        if (!checkArticleProduct && (type.toLowerCase().equals("video") ||
                (type.toLowerCase().equals("socialitem") && subType.equalsIgnoreCase("video")))) {
            // The last video reward time moves forward only when a reward is allowed, so repeated
            // views inside the window don't extend it.
            if (AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(baseActivity).getTimeofVedioReward())) {
                SharedPref.getInstance(baseActivity).saveTimeofVedioReward(System.currentTimeMillis());
            } else {
                allowedToReward = false;
            }
        }

        if (allowedToReward) {

            // Source codes are sent to CoinManager as they are; a type with no match, such as
            // "comic", is sent as -1.
            int coinSourceType = -1;
            if (type.toLowerCase().equals("product"))
                coinSourceType = 9;
            else if (type.toLowerCase().equals("article"))
                coinSourceType = 7;
            else if (type.toLowerCase().equals("video") ||
                    (type.toLowerCase().equals("socialitem") && subType.equalsIgnoreCase("video")))
                coinSourceType = 6;
            else if (type.toLowerCase().equals("audiotrack"))
                coinSourceType = 8;

            // The balance update is asynchronous and this method returns at once; only a failed
            // response reaches the user, as a server error message.
            CoinManager.incrementUserBalanceAsync(coinAmountRewarded, false, coinSourceType, new OnResultListener<Response>() {
                @Override
                public void onResult(Response res) {
                    if (!res.isSuccess()) {
                        baseActivity.showMsgServerError(baseActivity.getString(R.string.error_message_coin_api_failed));
                    }
                }
            });
        }
    }

    /**
     * Articles open from their URL first, then from internal content, then as feed cards; the
     * first two grant the read_article reward, capped at two per day.
     */
    private static void openArticle(BaseActivity baseActivity, NewsFeedItem newsFeedItem) {
        if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
            // reward coin
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                rewardCoins(baseActivity, AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");

            AppUtils.openUrl(baseActivity, newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true, null);
        } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
            // reward coin
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                rewardCoins(baseActivity, AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");

            Bundle bundle = new Bundle();
            bundle.putBundle("newsfeeditem", newsFeedItem.toBundle());
            // Internal article content goes to the card web view as a whole card bundle under
            // "newsfeeditem", not as raw content like comics.
            ApplicationPager.openWebViewWithCard(baseActivity, bundle);
        } else {
            openFeedActivity(baseActivity, newsFeedItem);
        }
    }


    /**
     * Does nothing at all when the tab bar flag is off. Cards that belong in a feed topic open the
     * featured-feed screen, but only when the session knows their theme and its access check
     * passes; other cards open the plain feed screen.
     */
    private static void openFeedActivity(BaseActivity baseActivity, NewsFeedItem newsFeedItem) {
        if (Constants.IS_TAB_BAR_ENABLED) {
            boolean openFeedTopic = AppUtils.shouldOpenInFeedtopicScreen(newsFeedItem);
            if (openFeedTopic) {
                // getThemeInfo is dereferenced without a null check, so a card routed to its feed
                // topic must carry theme info.
                FeaturedFeeds themeInfo = AppSession.getInstance().getFeaturedFeedByID(newsFeedItem.getThemeInfo().getId());
                if (themeInfo != null) {

                    if(!userHasAccess(baseActivity, themeInfo))
                        return;

                    Intent intent = new Intent(baseActivity, FeaturedFeedActivity.class);
                    // The card travels as a bundle under CARD_DATA, and the tab is named after the
                    // card type.
                    intent.putExtra("TAB_NAME", String.valueOf(newsFeedItem.getType()));
                    intent.putExtra("CARD_DATA", newsFeedItem.toBundle());
                    intent.putExtra("selected_featured_feed_id", newsFeedItem.getThemeInfo().getId());
                    intent.putExtra("selected_featured_feed_name", newsFeedItem.getThemeInfo().getName());
                    intent.putExtra("newsfeed_show_logo_or_title", themeInfo.getLogo_title_toggle());
                    intent.putExtra("newsfeed_show_logo_url", themeInfo.getLogo_image());
                    intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    setGetTimeIfRequired(intent, newsFeedItem);
                    baseActivity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(baseActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(newsFeedItem.getType()));
                intent.putExtra("CARD_DATA",newsFeedItem.toBundle());
                setGetTimeIfRequired(intent, newsFeedItem);
                baseActivity.startActivity(intent);
            }
        }
    }


    /**
     * Sets GET_TIME to true only for merchandise_item and concert_ticket categories, matched
     * ignoring case; for other cards the extra is left out rather than set to false. getContent
     * must be non-null.
     */
    private static void setGetTimeIfRequired(Intent intent, NewsFeedItem newsFeedItem) {
        boolean getTimeFromServer = false;
        if(newsFeedItem != null && !TextUtils.isEmpty(newsFeedItem.getContent().getCategory()) && newsFeedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
            getTimeFromServer = true;
        }
        else if(newsFeedItem != null && !TextUtils.isEmpty(newsFeedItem.getContent().getCategory()) && newsFeedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
            getTimeFromServer = true;
        }

        if(getTimeFromServer) {
            intent.putExtra("GET_TIME", true);
        }
    }

    /**
     * A CTA with a non-zero feed item id opens its attached card, and only logs when the card is
     * missing. Id 0 opens a list instead: "sl", "se" and "ep" give the series list, "ml" and "me"
     * the movie list.
     */
    private static void openShowAndMovieScreen(BaseActivity baseActivity, CTAButtonBean cta) {
        if (cta.getFeed_item_id() != 0) {
            if (cta.getCard() != null) {
                openRelevantScreenForMoviesAndSeries(baseActivity, cta.getCard());
            } else {
                AndroidLogger.logErrorMessage("card not " + cta.getCard());
            }

        } else {

            // 1 opens the shows list, 2 the movies list
            switch (cta.getButton_type().toLowerCase()) {
                case "sl":
                    ShowsListActivity.start(baseActivity, ShowsListActivity.SERIES_TYPE);
                    break;
                case "ml":
                    ShowsListActivity.start(baseActivity, ShowsListActivity.MOVIES_TYPE);
                    break;
                case "me":
                    ShowsListActivity.start(baseActivity, ShowsListActivity.MOVIES_TYPE);
                    break;
                case "se":
                    ShowsListActivity.start(baseActivity, ShowsListActivity.SERIES_TYPE);
                    break;
                case "ep":
                    ShowsListActivity.start(baseActivity, ShowsListActivity.SERIES_TYPE);
                    break;
            }
        }
    }

    private static void fetchSkuDetailAgain() {
    }
}
