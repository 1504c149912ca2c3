package com.obvomex.ObvoMex.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import java.util.ArrayList;

public class MosaicHomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {


    private BaseActivity mBaseActivity;

    /**
     * Token that ties billing requests and purchases to this fragment instance. It is taken from
     * hashCode() once, when the fragment is built.
     */
    private int billingManagerRequestToken = hashCode();

    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<String>();

    private boolean isFetchingSkuDetailAgain;



    /**
     * Decides whether a news-feed card may open now. True means the caller goes on to open it.
     * False means an unlock flow, a warning or nothing was shown instead, and the caller must
     * stop. A guest whose card is limited by age or gender gets the result of the guest check
     * itself, and the unlock type is never looked at.
     */
    private boolean userHasAccess(NewsFeedItem item) {
        boolean isGuest = AppSession.getInstance().getMainUser().isGuest();
        if (isGuest && item.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }
        // The saved news-feed item is cleared before any unlock branch runs, so it is gone whether
        // or not this call ends up granting access. The early guest return above skips this step.
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();
        final int unlockType = item.getUnlockType();
        // Every branch below returns false, even when the guest check passes and a popup or unlock
        // flow starts. The card is only opened later, through that flow. Any unlock type not
        // listed here falls through to true.
        if (unlockType == 4 ||
                unlockType == 7 ||
                unlockType == 10
        ) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                Bundle bundle = new Bundle();
                // These three unlock types pass the card's access data to the dialog as an extra.
                // The types handled next open the same dialog without it.
                bundle.putParcelable("access_control_bean", AccessControlBean.from(item));
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .withExtras(bundle)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 2 || unlockType == 8) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 1) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
            }
            return false;
        } else if (unlockType == 3) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(item));
            }
            return false;
        } else if (unlockType == 6) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                // With no SKU attached, nothing is shown here. The SKU lookup is requested again,
                // and the user has to tap the card again once the details have arrived.
                if (item.getSku() == null) {
                    fetchSkuDetailAgain();
                } else {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(item));
                }
            }
            return false;
        } else if (unlockType == 11) {
            // This branch goes through getBaseActivity() where the other branches use
            // mBaseActivity. Unlike type 6, it opens the purchase popup even when the card has no
            // SKU.
            if (getBaseActivity().checkGuestUserWithWarning()) {
                ContentAccessUtil.openVipPopUpForInAppPurchase(getBaseActivity(), AccessControlBean.from(item));
            }
            return false;
        }
        return true;
    }




    /**
     * Asks the billing manager again for the product ids still listed as having no SKU, and flags
     * that a refetch is in progress. The request carries this fragment's token, so replies can be
     * matched to it. The fixed-price flag is read from the current client settings on every call,
     * so the client and its subscription controls must already be loaded.
     */
    private void fetchSkuDetailAgain() {
        isFetchingSkuDetailAgain = true;
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken,
                arrayListProductIdNotHavingSku, "inapp",
                AppSession.getInstance().getObvoMexClient()
                        .getSubscription_controls()
                        .isFixed_price_enabled());
    }


    /**
     * Shows a full-screen purchase dialog for one in-app SKU. If sku is null the dialog still
     * appears, but it keeps the layout's default text and the buy button only dismisses it.
     */
    public void showInAppPurchasePopup(final BillingManager.Sku sku) {
        final Dialog inAppDialog = new Dialog(mBaseActivity);
        inAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inAppDialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = inAppDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The current window attributes are copied first, so that only width and height change and
        // the other attributes stay as they were.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown before its views are looked up. The views come from the content view
        // set above.
        inAppDialog.show();
        TextView textView = inAppDialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout background = inAppDialog.findViewById(R.id.emoji_root_layout);
        background.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        Button buttonBuy = inAppDialog.findViewById(R.id.button_buy_inapp);
        if (sku != null){
            textView.setText(mBaseActivity.getString(R.string.inapp_purchase_title, sku.getPrice()));
        }
        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sku != null) {
                    // The purchase uses the same token as the SKU requests, so the billing
                    // callbacks reach this fragment.
                    mBaseActivity.getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                }
                inAppDialog.dismiss();
            }
        });

        Button buttonCancel = inAppDialog.findViewById(R.id.button_cancel_inapp);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inAppDialog.dismiss();
            }
        });

    }




    /**
     * Access check for featured-feed items. It handles fewer unlock types than the news-feed
     * version and does not clear the saved news-feed item. Unlock types 6, 7, 10 and 11 are not
     * checked here, so they return true.
     */
    private boolean userHasAccess(FeaturedFeeds featuredFeedItem) {
        boolean isGuest = AppSession.getInstance().getMainUser().isGuest();
        if (isGuest && featuredFeedItem.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }

        final int unlockType = featuredFeedItem.getUnlockType();
        if (unlockType == 4) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("access_control_bean", AccessControlBean.from(featuredFeedItem));
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(bundle)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 2 || unlockType == 8) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 1) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(featuredFeedItem));
            }
            return false;
        } else if (unlockType == 3) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(featuredFeedItem));
            }
            return false;
        }
        return true;
    }



    /**
     * Opens a tapped card by its type, compared in lower case. A null card or a failed access
     * check stops here. Any type not matched below, including "featuredfeed" when the tab bar is
     * off, goes to the generic feed screen.
     */
    private void onCardClicked(NewsFeedItem feedItem) {
        if (feedItem == null) {
            return;
        }

        if (!userHasAccess(feedItem)) return;

        // getType() must not be null, because it is lower-cased on every comparison.
        if (feedItem.getType().toLowerCase().equals("video")) {
            playVideo(feedItem);
        }

        else if (feedItem.getType().toLowerCase().equals("episode")) {
            // The wait dialog is shown before the player call. If that call throws, the exception
            // is only printed.
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(feedItem, getBaseActivity(), MosaicHomeFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        else if (feedItem.getType().toLowerCase().equals("movieextra")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0, feedItem, getBaseActivity(), MosaicHomeFragment.this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (feedItem.getType().toLowerCase().equals("seasonextra")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(feedItem, getBaseActivity(), MosaicHomeFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (feedItem.getType().toLowerCase().equals("movie")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0, feedItem, getBaseActivity(), MosaicHomeFragment.this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (feedItem.getType().toLowerCase().equals("series")) {
            try {
                // When the season page setting is on, the list screen opens and nothing is played.
                // Otherwise playback starts straight away, with the card wrapped in a one-card
                // response.
                if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()){
                    Bundle oldBundle = new Bundle();
                    oldBundle.putLong("id", feedItem.getContent().getId());
                    oldBundle.putString("series_title", feedItem.getContent().getTitle());
                    oldBundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                    ShowsListActivity.start(getBaseActivity(), 11, feedItem);
                } else {
                    showProgressDialog(R.string.dialog_msg_wait);
                    NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                    newsFeedResponse.setCard(feedItem);
                    AppUtils.playVideoForMoviesAndSeries("shows", feedItem.getContent().getId(), 0, newsFeedResponse, getBaseActivity(), MosaicHomeFragment.this, "" + feedItem.getSlug(), null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (feedItem.getType().toLowerCase().equals("article")) {
            openArticle(feedItem);
        } else if (feedItem.getType().toLowerCase().equals("comic")) {
            if (feedItem.getContent() != null && !StringUtils.isBlank(feedItem.getContent().getUrl())){
                boolean useRstrictedBrowser = feedItem.getContent().isUse_restricted_internal_browser();
                boolean isOpenInAppBrowses=  !feedItem.getContent().isOpen_externally_on_android();
                String url  = feedItem.getContent().getUrl();
                boolean isOpenObvoMexBrowsers = false;
                // The app's own browser is used only when the restricted internal browser is
                // required. The external flag decides between in-app and outside browsing.
                if (useRstrictedBrowser){
                    isOpenObvoMexBrowsers = true;
                }

                // Coins are awarded before the URL opens, and only when the client defines coin
                // earnings. The comic branch awards the read-article amount.
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article()), feedItem.getType(), "");

                }

                AppUtils.openUrl(mBaseActivity, isOpenObvoMexBrowsers, url, isOpenInAppBrowses, true, null);

            } else if (feedItem.getContent()!= null && !StringUtils.isBlank(feedItem.getContent().getInternalContent())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article()), feedItem.getType(), "");
                }
                ApplicationPager.openWebView(mBaseActivity, feedItem.getContent().getInternalContent(), "comic", feedItem.getContent().getIc_title());
            } else {
                openFeedActivity(feedItem);
            }
        } else if (feedItem.getType().toLowerCase().equals("socialitem")) {

            if (feedItem.getContent() != null && !StringUtils.isBlank(feedItem.getContent().getUrl())){
                boolean useRstrictedBrowser = feedItem.getContent().isUse_restricted_internal_browser();
                boolean isOpenInAppBrowses=  !feedItem.getContent().isOpen_externally_on_android();
                String url  = feedItem.getContent().getUrl();
                boolean isOpenObvoMexBrowsers = false;
                if (useRstrictedBrowser){
                    isOpenObvoMexBrowsers = true;
                }
                AppUtils.openUrl(mBaseActivity, isOpenObvoMexBrowsers, url, isOpenInAppBrowses, true, null);
            } else if (feedItem.getContent()!= null && !StringUtils.isBlank(feedItem.getContent().getInternalContent())) {
                ApplicationPager.openWebView(mBaseActivity, feedItem.getContent().getInternalContent(), "socialitem", feedItem.getContent().getIc_title());
            } else {
                openFeedActivity(feedItem);
            }
        }  else if (feedItem.getType().toLowerCase().equals("product")) {
            // When the product filter exists and photos are not locked to content, the image opens
            // first. This takes priority over the merchandise, ticket and URL handling below.
            // Child card type 1 uses the card image, and any other type uses the large photo URL.
            FeedFilter feedFilter = AppSession.getInstance().getFeedsFilterByCardType(feedItem.getType());
            if (feedFilter != null && !feedFilter.isLockPhotoToContent()){
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                if (feedItem.getContent().getChild_card_type() == 1){
                    intent.setData(Uri.parse(feedItem.getContent().getCard_image()));
                } else {
                    intent.setData(Uri.parse(feedItem.getAftyDiscussionImageUrlForLargePhoto()));
                }

                startActivity(intent);
            } else if (feedItem != null && !TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item")){
                openFeedActivity(feedItem);
            } else if (feedItem != null && !TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket")){
                openFeedActivity(feedItem);
            } else if (feedItem.getContent() != null && !StringUtils.isBlank(feedItem.getContent().getUrl())){
                // The analytics buy event is sent before any coins are awarded and before the link
                // opens. The internal-content branch below does the same.
                AppUtils.attachAmplitudeAnalyticsBuy(feedItem);
                boolean useRstrictedBrowser = feedItem.getContent().isUse_restricted_internal_browser();
                boolean isOpenInAppBrowses=  !feedItem.getContent().isOpen_externally_on_android();
                String url  = feedItem.getContent().getUrl();
                boolean isOpenObvoMexBrowsers = false;
                if (useRstrictedBrowser){
                    isOpenObvoMexBrowsers = true;
                }

                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch()), feedItem.getType(), "");

                }


                AppUtils.openUrl(mBaseActivity, isOpenObvoMexBrowsers, url, isOpenInAppBrowses, true, null);

            } else if (feedItem.getContent()!= null && !StringUtils.isBlank(feedItem.getContent().getInternalContent())){
                AppUtils.attachAmplitudeAnalyticsBuy(feedItem);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch()), feedItem.getType(), "");
                }
                ApplicationPager.openWebView(mBaseActivity, feedItem.getContent().getInternalContent(), "product", feedItem.getContent().getIc_title());
            } else {
                openFeedActivity(feedItem);
            }
        } else if (feedItem.getType().toLowerCase().equals("audiotrack")) {

            // An audio track with a store URL opens that URL and never starts the in-app player.
            // The URL opens with the restricted-browser flag and with in-app browsing turned off.
            String url = feedItem.getContent().getGooglePlayUrl();
            if (!StringUtils.isBlank(url)) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song()), feedItem.getType(), "");
                }

                AppUtils.openUrl(mBaseActivity, feedItem.getContent().isUse_restricted_internal_browser(), url, false, true, null);
            } else {
                // The in-app audio player is used only when the app-wide flag is on. Albums and
                // playlists go through the hosting activity, and only while the fragment is still
                // attached.
                if (Constants.IS_AAP_ENABLED){
                    if (feedItem.isAudioAlbum()){
                        if (getActivity()  != null) {
                            ((BaseActivity) getActivity()).openPlayerForAlbum(feedItem, getActivity());

                        }
                    } else if (feedItem.isAudioPlaylist()){
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).openPlayerForPlaylist(feedItem, getActivity());
                        }
                    } else {
                        ApplicationPager.openAdvancedAudioPlayer(getActivity(), feedItem.toBundle());
                    }

                } else {
                    openFeedActivity(feedItem);
                }
            }

        }  else if (feedItem.getType().toLowerCase().equals("photo") && feedItem.getContent().getChild_card_type() != 1){
            if (feedItem.getContent().isVr_photo()){
                Intent vrIntent = new Intent(getActivity(), CardBoardInfoActivity.class);
                vrIntent.putExtra("is_vr_image_enabled", true);
                vrIntent.putExtra("extra_card_id", feedItem.getId());
                vrIntent.putExtra("vr_video_file_title", feedItem.getContent().getTitle());
                vrIntent.putExtra("vr_pano_image_url", feedItem.getAftyDiscussionImageUrlForLargePhoto());
                // The shared VR extras are set first. The client's theme and alert extras are
                // added only when a client is loaded.
                AppUtils.setExtraIntentInVR(vrIntent, getContext());
                ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
                if (obvoMexClient != null){
                    vrIntent.putExtra("app_theme_color", obvoMexClient.getAppThemeColor());
                    vrIntent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                    vrIntent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
                }

                startActivity(vrIntent);
            } else {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(feedItem.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            }
        } else if (feedItem.getType().toLowerCase().equals("clientchallenge")){
            // Guests are stopped here, after the general access check has already passed.
            if (!mBaseActivity.checkGuestUserWithWarning()) {
                return;
            }
            if (feedItem.getContent().getChild_card_type() == 1){
                Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(feedItem));
                startActivity(intent);
            }else if (AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(feedItem.getId())) && feedItem.getContent().getInstantReward() == null) {
                String message = getString(R.string.message_challenge_already_completed);
                if (feedItem.getContent().getAlert_description() != null && feedItem.getContent().getAlert_description().length() > 0){
                    message = feedItem.getContent().getAlert_description();
                }
                if (feedItem.getContent().getAlert_button_title() != null && feedItem.getContent().getAlert_button_title().length() > 0 ){
                    feedItem.getContent().getAlert_button_title();
                }
                mBaseActivity.showWarningDialog(message);
                return;
            } else {
                openFeedActivity(feedItem);
            }

        } else if (feedItem.getType().toLowerCase().equals("featuredfeed") && Constants.IS_TAB_BAR_ENABLED){
            AppUtils.sendFeedTopicViewEvent(feedItem.getThemeInfo().getName());
            launchFeedTopic(feedItem.getThemeInfo().getId(), feedItem.getThemeInfo().getName());
        }

        else {
            openFeedActivity(feedItem);
        }
    }

    /**
     * Opens an article from its URL when it has one, otherwise from its internal content,
     * otherwise in the generic feed screen. Coins for reading are awarded only on the first two
     * paths, and only when the client defines coin earnings.
     */
    private void openArticle(NewsFeedItem feedItem) {
        if (feedItem.getContent() != null && !StringUtils.isBlank(feedItem.getContent().getUrl())){
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null){
                rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article()), feedItem.getType(), "");
            }

            AppUtils.openUrl(mBaseActivity, feedItem.getContent().isUse_restricted_internal_browser(), feedItem.getContent().getUrl(), !feedItem.getContent().isOpen_externally_on_android(), true, null);
        } else if (feedItem.getContent()!= null){
            if (!StringUtils.isBlank(feedItem.getContent().getInternalContent())){
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article()), feedItem.getType(), "");
                }
                Bundle oldBundle = new Bundle();
                oldBundle.putBundle("newsfeeditem", feedItem.toBundle());
                ApplicationPager.openWebViewWithCard(getBaseActivity(), oldBundle);
            } else {
                openFeedActivity(feedItem);
            }
        } else {
            openFeedActivity(feedItem);
        }
    }



}
