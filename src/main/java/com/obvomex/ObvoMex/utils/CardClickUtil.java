/*
 * Routes a tap on a news-feed card to the screen, web view or URL that suits its type, after the
 * card passes a group check and an access check. onCardClicked runs userHasAccess first, and that
 * check can block the card and show a dialog. It then picks a branch from the lower-cased card
 * type, and the branches call the private helpers openArticle, playVideo, launchFeedTopic and
 * openFeedActivity. Branches that earn coins call rewardCoins before opening anything. rewardCoins
 * keeps a per-day article and product count, a last-video-reward time and a date in SharedPref,
 * then asks CoinManager to credit the balance asynchronously. The class keeps no state of its own;
 * everything it reads or writes sits in AppSession, AppDelegate and SharedPref.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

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
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ChallengeDetailActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.home.HomeActivity;

public class CardClickUtil {

    /**
     * Returns silently if RestContext rejects the card's groups or userHasAccess refuses it.
     * Otherwise it compares the lower-cased type with fixed names in order. "photo" matches only
     * when child_card_type is not 1, "clientchallenge" only when the tab bar is off, and
     * "featuredfeed" only when it is on. Any type that matches no branch, including those gated
     * cases, ends in openFeedActivity.
     */
    public static void onCardClicked(BaseActivity baseActivity, BaseFragment fragment, NewsFeedItem selectedNewsFeeditemObject) {
        if (!RestContext.isCardValidateAsGroups(selectedNewsFeeditemObject)) {
            return;
        }
        // A false result can already have shown the user a dialog or warning, so nothing more is
        // shown here when the card is blocked.
        if (userHasAccess(baseActivity, selectedNewsFeeditemObject)) {
            if (selectedNewsFeeditemObject.getType().toLowerCase().equals("video")) {
                playVideo(baseActivity, selectedNewsFeeditemObject, fragment);
            } else if (selectedNewsFeeditemObject.getType().toLowerCase().equals("article")) {
                openArticle(baseActivity, fragment, selectedNewsFeeditemObject);
            } else if (selectedNewsFeeditemObject.getType().toLowerCase().equals("comic")) {
                // For comics an external URL wins over internal content, and both paths award the
                // read_article amount before opening. With neither present, the card falls back to
                // openFeedActivity.
                if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getUrl())) {
                    // No reward is attempted when the client has no coin_earned table. The amount
                    // is only a request, because rewardCoins decides whether it is paid. Since the
                    // type passed is "comic", neither the daily limit nor the video cooldown
                    // applies.
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        rewardCoins(
                                baseActivity,
                                fragment,
                                AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                selectedNewsFeeditemObject.getType(),
                                "");
                    }
                    // The content's use_restricted_internal_browser flag is forwarded so
                    // AppUtils.openUrl can choose how to show the page. The remaining arguments
                    // are the same at every openUrl call in this class.
                    AppUtils.openUrl(baseActivity, selectedNewsFeeditemObject.getContent().isUse_restricted_internal_browser(), selectedNewsFeeditemObject.getContent().getUrl(), false, false, null);
                } else if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getInternalContent())) {
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        rewardCoins(
                                baseActivity,
                                fragment,
                                AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                selectedNewsFeeditemObject.getType(),
                                "");
                    }
                    // Internal HTML goes to ApplicationPager's web view as a raw string, with the
                    // literal type label and the content's ic_title as its title.
                    ApplicationPager.openWebView(baseActivity, selectedNewsFeeditemObject.getContent().getInternalContent(), "comic", selectedNewsFeeditemObject.getContent().getIc_title());
                } else {
                    openFeedActivity(baseActivity, selectedNewsFeeditemObject);
                }

            } else if (selectedNewsFeeditemObject.getType().toLowerCase().equals("socialitem")) {

                // Social items use the same order of URL, then internal content, then feed screen,
                // but this path never calls rewardCoins.
                if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getUrl())) {
                    AppUtils.openUrl(baseActivity, selectedNewsFeeditemObject.getContent().isUse_restricted_internal_browser(), selectedNewsFeeditemObject.getContent().getUrl(), false, false, null);
                } else if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getInternalContent())) {
                    ApplicationPager.openWebView(baseActivity, selectedNewsFeeditemObject.getContent().getInternalContent(), "socialitem", selectedNewsFeeditemObject.getContent().getIc_title());
                } else {
                    openFeedActivity(baseActivity, selectedNewsFeeditemObject);
                }


            } else if (selectedNewsFeeditemObject.getType().toLowerCase().equals("product")) {

                if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getUrl())) {
                    // Product cards log the analytics buy event and request the click_merch reward
                    // on both the URL and internal-content paths. Each such click therefore counts
                    // toward the product limit in rewardCoins of two per day.
                    AppUtils.attachAmplitudeAnalyticsBuy(selectedNewsFeeditemObject);
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        rewardCoins(
                                baseActivity,
                                fragment,
                                AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                                selectedNewsFeeditemObject.getType(),
                                "");
                    }
                    AppUtils.openUrl(baseActivity, selectedNewsFeeditemObject.getContent().isUse_restricted_internal_browser(), selectedNewsFeeditemObject.getContent().getUrl(), false, false, null);
                } else if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getInternalContent())) {
                    // The internal-content path repeats the same analytics and reward steps before
                    // opening the web view under the "product" label.
                    AppUtils.attachAmplitudeAnalyticsBuy(selectedNewsFeeditemObject);
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        rewardCoins(
                                baseActivity,
                                fragment,
                                AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                                selectedNewsFeeditemObject.getType(),
                                "");
                    }
                    ApplicationPager.openWebView(baseActivity, selectedNewsFeeditemObject.getContent().getInternalContent(), "product", selectedNewsFeeditemObject.getContent().getIc_title());
                } else {
                    openFeedActivity(baseActivity, selectedNewsFeeditemObject);
                }


            } else if (selectedNewsFeeditemObject.getType().toLowerCase().equals("audiotrack")) {
                // Only the store URL is considered for audio tracks. A blank one sends the card to
                // openFeedActivity with no reward. Otherwise listen_to_song is requested, and
                // rewardCoins sends it as transaction type 8.
                String googlePlayUrl = selectedNewsFeeditemObject.getContent().getGooglePlayUrl();
                if (!StringUtils.isBlank(googlePlayUrl)) {
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        rewardCoins(
                                baseActivity,
                                fragment,
                                AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song(),
                                selectedNewsFeeditemObject.getType(),
                                "");
                    }
                    AppUtils.openUrl(baseActivity, selectedNewsFeeditemObject.getContent().isUse_restricted_internal_browser(), googlePlayUrl, false, false, null);
                } else {
                    openFeedActivity(baseActivity, selectedNewsFeeditemObject);
                }

            } else if (selectedNewsFeeditemObject.getType().toLowerCase().equals("photo") && selectedNewsFeeditemObject.getContent().getChild_card_type() != 1) {
                // The filter found for the card type decides between web and in-app viewing below.
                // A missing filter is handled exactly like one that locks photos to their content
                // page.
                FeedFilter feedsFilterObject = AppSession.getInstance().getFeedsFilterByCardType(selectedNewsFeeditemObject.getType());
                // VR photos skip the filter and open CardBoardInfoActivity, with the large-photo
                // URL as the panorama image. The client theming and alert extras are added only
                // when AppSession holds a client object.
                if (selectedNewsFeeditemObject.getContent().isVr_photo()) {
                    Intent intent = new Intent(baseActivity, CardBoardInfoActivity.class);
                    intent.putExtra("is_vr_image_enabled", true);
                    intent.putExtra("extra_card_id", selectedNewsFeeditemObject.getId());
                    intent.putExtra("vr_video_file_title", selectedNewsFeeditemObject.getContent().getTitle());
                    intent.putExtra("vr_pano_image_url", selectedNewsFeeditemObject.getAftyDiscussionImageUrlForLargePhoto());
                    AppUtils.setExtraIntentInVR(intent, baseActivity);

                    ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
                    if (obvoMexClient != null) {
                        intent.putExtra("app_theme_color", obvoMexClient.getAppThemeColor());
                        intent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                        intent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
                        intent.putExtra("extra_avtar_image_shape", obvoMexClient.getShape().toString());
                    }
                    baseActivity.startActivity(intent);
                } else {
                    // In this web branch a card with no content or a blank URL does nothing at
                    // all; no fallback screen is opened.
                    if (feedsFilterObject == null || feedsFilterObject.isLockPhotoToContent()) { //view page in web
                        if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getUrl())) {
                            AppUtils.openUrl(baseActivity, selectedNewsFeeditemObject.getContent().isUse_restricted_internal_browser(), selectedNewsFeeditemObject.getContent().getUrl(), false, false, null);
                        }
                    } else {
                        // Otherwise the large-photo URL is handed to ImageViewActivity as the
                        // intent's data URI, not as an extra.
                        Intent intent = new Intent(baseActivity, ImageViewActivity.class);
                        intent.setData(Uri.parse(selectedNewsFeeditemObject.getAftyDiscussionImageUrlForLargePhoto()));
                        baseActivity.startActivity(intent);
                    }
                }

            } else if (selectedNewsFeeditemObject.getType().toLowerCase().equals("clientchallenge") && !Constants.IS_TAB_BAR_ENABLED) {
                // checkGuestUserWithWarning shows its own warning, so the click just stops here
                // when it returns false.
                if (!baseActivity.checkGuestUserWithWarning()) {
                    return;
                }
                AppSession.getInstance().getFeedsFilterByCardType(selectedNewsFeeditemObject.getType());
                // A challenge the main user has already unlocked, and which has no instant reward,
                // shows a warning dialog instead of the detail screen. Any other challenge,
                // including an unlocked one with an instant reward, opens the detail screen.
                if (AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(selectedNewsFeeditemObject.getId())) && selectedNewsFeeditemObject.getContent().getInstantReward() == null) {
                    // The string resource is the default text. A non-empty alert_description from
                    // the card replaces it.
                    String message = baseActivity.getResources().getString(R.string.message_challenge_already_completed);
                    if (selectedNewsFeeditemObject.getContent().getAlert_description() != null && selectedNewsFeeditemObject.getContent().getAlert_description().length() > 0) {
                        message = selectedNewsFeeditemObject.getContent().getAlert_description();
                    }
                    if (selectedNewsFeeditemObject.getContent().getAlert_button_title() != null && selectedNewsFeeditemObject.getContent().getAlert_button_title().length() > 0) {
                        selectedNewsFeeditemObject.getContent().getAlert_button_title();
                    }
                    baseActivity.showWarningDialog(message);
                } else {
                    // The whole card is serialized to JSON and passed under a single extra, so
                    // ChallengeDetailActivity rebuilds it from that string.
                    Intent intent = new Intent(baseActivity, ChallengeDetailActivity.class);
                    intent.putExtra("challenge_detail_fragment_challenge", ConversionHelper.objectToJson(selectedNewsFeeditemObject));
                    baseActivity.startActivity(intent);
                }
            } else if (selectedNewsFeeditemObject.getType().toLowerCase().equals("featuredfeed") && Constants.IS_TAB_BAR_ENABLED) {
                // The card's theme info supplies both the feed id and the header title.
                // launchFeedTopic then checks that the session still knows that feed.
                launchFeedTopic(baseActivity, selectedNewsFeeditemObject.getThemeInfo().getId(), selectedNewsFeeditemObject.getThemeInfo().getName());
            } else {
                // Covers "feed"-style types and every gated or unknown type. When the tab bar is
                // disabled this does nothing.
                openFeedActivity(baseActivity, selectedNewsFeeditemObject);
            }
        }
    }

    /**
     * Same URL-then-internal-content-then-feed order as the comic branch, with read_article
     * rewards. Internal content, though, opens through openWebViewWithCard with the full card
     * bundled under "newsfeeditem" rather than just the HTML string.
     */
    private static void openArticle(BaseActivity baseActivity, BaseFragment fragment, NewsFeedItem selectedNewsFeeditemObject) {

        if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getUrl())) {
            // Because the type passed is "article", this request counts toward the article limit
            // in rewardCoins of two per day.
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                rewardCoins(
                        baseActivity,
                        fragment,
                        AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                        selectedNewsFeeditemObject.getType(),
                        "");
            }
            AppUtils.openUrl(baseActivity, selectedNewsFeeditemObject.getContent().isUse_restricted_internal_browser(), selectedNewsFeeditemObject.getContent().getUrl(), false, false, null);
        } else if (selectedNewsFeeditemObject.getContent() != null && !StringUtils.isBlank(selectedNewsFeeditemObject.getContent().getInternalContent())) {
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                rewardCoins(
                        baseActivity,
                        fragment,
                        AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                        selectedNewsFeeditemObject.getType(),
                        "");
            }
            // toBundle nests the card's own bundle inside a wrapper bundle, and ApplicationPager
            // reads it from that wrapper.
            Bundle aBundle = new Bundle();
            aBundle.putBundle("newsfeeditem", selectedNewsFeeditemObject.toBundle());
            ApplicationPager.openWebViewWithCard(baseActivity, aBundle);
        } else {
            // With no usable content the article falls back to openFeedActivity like every other
            // type.
            openFeedActivity(baseActivity, selectedNewsFeeditemObject);
        }
    }

    /**
     * Starts FeedActivity only when the tab bar is enabled, passing the type as TAB_NAME and the
     * card bundle as CARD_DATA. In any other configuration every fallback that reaches here does
     * nothing.
     */
    private static void openFeedActivity(BaseActivity baseActivity, NewsFeedItem selectedNewsFeeditemObject) {
        if (Constants.IS_TAB_BAR_ENABLED) {
            Intent intent = new Intent(baseActivity, FeedActivity.class);
            intent.putExtra("TAB_NAME", String.valueOf(selectedNewsFeeditemObject.getType()));
            intent.putExtra("CARD_DATA", selectedNewsFeeditemObject.toBundle());
            baseActivity.startActivity(intent);
        }
    }

    /**
     * This method reward user with coins on each card type differently
     * Save the count of product and article card to shared preferences so limit can be control of maximum 2 coin allowed per
     * day for this card types.
     * Save the time stamp of the last video reward and only reward again once more than three minutes have passed
     *
     * @param amount Amount of coins
     */
    private static void rewardCoins(final BaseActivity baseActivity, final BaseFragment fragment, double amount, String cardType, String ticketType) {

        // Guests and sessions without a main user never earn coins, so the callers above can call
        // this method for any user.
        if (AppSession.getInstance().getMainUser() == null || AppSession.getInstance().getMainUser().isGuest()) {
            return;
        }
        // Today's date is compared with the stored date to reset the daily counts. Example: the
        // stored date is yesterday and the product count is 2. The else branch stores today and
        // zeroes both counts, the product count then rises to 1 and the request is sent. A second
        // product click on the same day at count 2 returns before any server call.
        String currentDate = DateUtils.getTodayDate();
        if (cardType.toLowerCase().equals("product") || cardType.toLowerCase().equals("article")) {
            // A null stored date counts as a new day and takes the reset branch.
            if (SharedPref.getInstance(baseActivity).getCurrentDate() != null && currentDate.equals(SharedPref.getInstance(baseActivity).getCurrentDate())) {
                if ((cardType.toLowerCase().equals("product") && SharedPref.getInstance(baseActivity).getProductCount() >= 2) || (cardType.toLowerCase().equals("article") && SharedPref.getInstance(baseActivity).getArticleCount() >= 2)) {
                    return;
                }
            } else {
                SharedPref.getInstance(baseActivity).setCurrentDate(currentDate);
                SharedPref.getInstance(baseActivity).setArticleCount(0);
                SharedPref.getInstance(baseActivity).setProductCount(0);
            }

            // The count is raised before the server is asked. A request that later fails therefore
            // still uses up one of the day's two slots.
            if (cardType.toLowerCase().equals("product") && SharedPref.getInstance(baseActivity).getProductCount() < 2) {
                SharedPref.getInstance(baseActivity).setProductCount(SharedPref.getInstance(baseActivity).getProductCount() + 1);
            } else if (cardType.toLowerCase().equals("article") && SharedPref.getInstance(baseActivity).getArticleCount() < 2) {
                SharedPref.getInstance(baseActivity).setArticleCount(SharedPref.getInstance(baseActivity).getArticleCount() + 1);
            }

        } else if (cardType.toLowerCase().equals("video") || (cardType.toLowerCase().equals("socialitem") && ticketType.equalsIgnoreCase("video"))) {
            // Videos use a cooldown instead of a daily count: the current time is checked against
            // the stored time of the last video reward. The new time is saved only when a reward
            // goes ahead, so clicks during the cooldown do not extend it. Socialitem cards share
            // this timer only with ticketType "video", and every call in this class passes "".
            long currentTime = System.currentTimeMillis();
            if (!AppUtils.isTimeIsGreatorThanThreeMinute(currentTime, SharedPref.getInstance(baseActivity).getTimeofVedioReward())) {
                return;
            }
            SharedPref.getInstance(baseActivity).saveTimeofVedioReward(currentTime);
        }

        // Coin transaction type sent to the server for each card type
        int transactionType = -1;
        // Types that match none of these branches still reach the server with -1. Example:
        // "Article" lower-cases to "article" and is sent as 7, while a "comic" card is sent as -1.
        if (cardType.toLowerCase().equals("product")) {
            transactionType = 9;
        } else if (cardType.toLowerCase().equals("article")) {
            transactionType = 7;
        } else if (cardType.toLowerCase().equals("video") || (cardType.toLowerCase().equals("socialitem") && ticketType.equalsIgnoreCase("video"))) {
            transactionType = 6;
        } else if (cardType.toLowerCase().equals("audiotrack")) {
            transactionType = 8;
        }

        // The balance update finishes later. By then the fragment may be gone, so isAlive is
        // checked before anything touches the UI.
        CoinManager.incrementUserBalanceAsync(amount, false, transactionType, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!fragment.isAlive()) {
                    return;
                }

                // A failure only shows an error message. The SharedPref count or video timestamp
                // written above is not rolled back.
                if (!response.isSuccess()) {
                    baseActivity.showMsgServerError(baseActivity.getResources().getString(R.string.error_message_coin_api_failed));
                }
            }
        });
    }

    /**
     * Requests the watch_video reward, which is subject to the video cooldown, before launching.
     * Non-VR videos show a wait dialog and hand off to AppUtils.playVideo. VR videos build a
     * VrDetailsActivity intent from the card, the saved main theme and the client.
     */
    private static void playVideo(BaseActivity baseActivity, NewsFeedItem selectedNewsFeeditemObject, BaseFragment fragment) {
        if (!AppSession.getInstance().getMainUser().isGuest()) {
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                rewardCoins(
                        baseActivity,
                        fragment,
                        AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(),
                        selectedNewsFeeditemObject.getType(),
                        "");
            }
        }
        String videoUrl = selectedNewsFeeditemObject.getContent().getUrl();
        if (!selectedNewsFeeditemObject.getContent().isVREnabled()) {
            // The progress dialog is shown here, but closing it is left to the AppUtils.playVideo
            // flow.
            baseActivity.showProgressDialog(R.string.dialog_msg_wait);
            AppUtils.playVideo(selectedNewsFeeditemObject, baseActivity, fragment);
        } else {
            // The client comes from AppDelegate here, while app_theme_color further down is read
            // from AppSession's client.
            ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
            boolean is_live_streaming = selectedNewsFeeditemObject.getContent().isEnable_live_streaming();
            Intent activityIntent = new Intent(baseActivity, VrDetailsActivity.class);
            activityIntent.putExtra("extra_vr_video_url", Uri.parse(videoUrl).toString());
            activityIntent.putExtra("vr_thumbnail_url", selectedNewsFeeditemObject.getContent().getImages().getThumbnail().getOriginalUrl());
            activityIntent.putExtra("vr_video_file_title", selectedNewsFeeditemObject.getContent().getTitle());
            activityIntent.putExtra("extra_card_id", selectedNewsFeeditemObject.getId());
            activityIntent.putExtra("extra_stereoscopic_url", selectedNewsFeeditemObject.getContent().getStereoscopic_url());
            activityIntent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(baseActivity));
            activityIntent.putExtra("client_name", baseActivity.getString(R.string.client_name));
            activityIntent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);

            // audio_card_id is always put in the extras, with 0 standing for no linked audio card.
            if (selectedNewsFeeditemObject.getVr_linking_card() != null && selectedNewsFeeditemObject.getVr_linking_card().getAudio_card() != 0) {
                activityIntent.putExtra("audio_card_id", selectedNewsFeeditemObject.getVr_linking_card().getAudio_card());
            } else {
                activityIntent.putExtra("audio_card_id", 0);
            }

            // The saved main theme supplies primary_color and also decides the feed-topic link
            // below.
            FeaturedFeeds feedTopic = SharedPref.getInstance(baseActivity).getMainThemeInfoObject();
            if (feedTopic != null) {
                activityIntent.putExtra("primary_color", feedTopic.getHeader_theme_color());
            }
            if (selectedNewsFeeditemObject.getThemeInfo() != null && selectedNewsFeeditemObject.getThemeInfo().getLogo_image() != null) {
                activityIntent.putExtra("extra_app_avtar_icon", selectedNewsFeeditemObject.getThemeInfo().getLogo_image());
                // The card's theme id is linked when no main theme is saved, or when the card's
                // theme name is non-blank and differs from the main theme's name ignoring case.
                // Otherwise -1 is sent. Example: main theme "News" and card theme "news" give -1,
                // while card theme "Sports" gives the card's theme id. Both extras are set only
                // when the card's theme has a logo image.
                if ((feedTopic == null && selectedNewsFeeditemObject.getThemeInfo() != null) ||
                        (feedTopic != null && selectedNewsFeeditemObject.getThemeInfo() != null
                                && !StringUtils.isBlank(selectedNewsFeeditemObject.getThemeInfo().getName())
                                && !selectedNewsFeeditemObject.getThemeInfo().getName().equalsIgnoreCase(feedTopic.getName()))) {
                    activityIntent.putExtra("extra_feed_topic_id", selectedNewsFeeditemObject.getThemeInfo().getId());
                } else {
                    activityIntent.putExtra("extra_feed_topic_id", -1);
                }
            }
            // The client alert, icon and shape extras are skipped when AppDelegate has no client.
            if (obvomexClient != null) {
                activityIntent.putExtra("live_streaming_icon", obvomexClient.getLive_streaming_icon());
                activityIntent.putExtra("vr_alert_icon", obvomexClient.getVr_alert_icon());
                activityIntent.putExtra("vr_alert_description", obvomexClient.getVr_alert_description());
                activityIntent.putExtra("extra_avtar_image_shape", obvomexClient.getShape().toString());
            }
            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null) {
                activityIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            }
            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null) {
                activityIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            }
            activityIntent.putExtra("vr_description", selectedNewsFeeditemObject.getContent().getCaption());
            // The live-streaming flag was read from the content before the intent was built, and
            // is only attached here.
            activityIntent.putExtra("is_live_streaming", is_live_streaming);
            baseActivity.startActivity(activityIntent);
        }
    }

    /**
     * Shows the disabled-from-CMS warning and stops when AppSession has no featured feed with this
     * id, so a stale card cannot open a removed feed.
     */
    private static void launchFeedTopic(BaseActivity baseActivity, int themeID, String headerTitle) {
        if (AppSession.getInstance().getFeaturedFeedByID(themeID) == null) {
            baseActivity.showWarning(R.string.error_disable_from_cms);
            return;
        }
        Intent intent = new Intent(baseActivity, FeaturedFeedActivity.class);
        intent.putExtra("selected_featured_feed_id", themeID);
        intent.putExtra("selected_featured_feed_name", headerTitle);
        // The origin is always recorded as HomeActivity, whichever activity made the call.
        intent.putExtra("extra_from_class", HomeActivity.class.getName());
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing FeaturedFeedActivity in the task
        // forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        baseActivity.startActivity(intent);
    }

    /**
     * True means the card may open. False means it is blocked, and any prompt has already been
     * shown. With skip-login enabled, every card is allowed before any other check.
     */
    private static boolean userHasAccess(BaseActivity baseActivity, NewsFeedItem feedItem) {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        }

        // A guest on an age- or gender-restricted card gets whatever checkGuestUserWithWarning
        // returns, and that call also shows its warning.
        if (AppSession.getInstance().getMainUser().isGuest() && feedItem.isRestrictedByAgeOrGender()) {
            return baseActivity.checkGuestUserWithWarning();
        }

        // Any previously saved card is cleared on every path below, before the unlock type is
        // read.
        SharedPref.getInstance(baseActivity).removeSavedNewsFeedItem();
        // Locked unlock types show their prompt and block opening the card; other types pass through
        int unlockType = feedItem.getUnlockType();
        // For these types the dialog receives the card's access data as a parcelable bean. For 2
        // and 8 below it opens without extras. In both groups the dialog appears only when
        // checkGuestUserWithWarning returns true, and the card is blocked either way.
        if (unlockType == 4 || unlockType == 7 || unlockType == 10) {
            if (baseActivity.checkGuestUserWithWarning()) {
                Bundle accessBundle = new Bundle();
                accessBundle.putParcelable("access_control_bean", AccessControlBean.from(feedItem));
                new DialogActivity.Builder(baseActivity)
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .withExtras(accessBundle)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 2 || unlockType == 8) {
            if (baseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(baseActivity)
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 1) {
            // Type 1 blocks only when checkGuestUserWithWarning returns true. Otherwise it falls
            // through to the final true.
            if (baseActivity.checkGuestUserWithWarning()) {
                return false;
            }
        } else if (unlockType == 3) {
            if (baseActivity.checkGuestUserWithWarning()) {
                // Type 3 hands unlocking to ContentAccessUtil with the card's access bean, and the
                // card stays closed for this click.
                ContentAccessUtil.unlockUserLevelCard(baseActivity, AccessControlBean.from(feedItem));
            }
            return false;
        } else if (unlockType == 6) {
            if (baseActivity.checkGuestUserWithWarning()) {
                feedItem.getSku();
            }
            return false;
        } else if (unlockType == 11) {
            if (baseActivity.checkGuestUserWithWarning()) {
                // Type 11 opens the VIP in-app purchase popup with the same bean, and the card
                // also stays closed.
                ContentAccessUtil.openVipPopUpForInAppPurchase(baseActivity, AccessControlBean.from(feedItem));
            }
            return false;
        }
        // Unlock types not listed above, including 0 and unknown values, let the card open.
        return true;
    }
}
