package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilterObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback{


    private BaseActivity mBaseActivity;
    private Activity mActivity;

    /**
     * Identifies this fragment's requests to the shared BillingManager, so billing callbacks can
     * be matched to the instance that asked. It is fixed at construction and never changes.
     */
    private int billingManagerRequestToken = hashCode();

    /**
     * Spends the card's coin cost, then records the unlock. The local unlock is added only after
     * the balance call reports success, so a failed or denied charge leaves the card locked.
     */
    private void requestUnlockCard(final FeaturedFeeds obj) {
       mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
       CoinManager.decrementUserBalanceAsync(obj.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
           @Override
           public void onResult(Response result) {
               // The callback can arrive after the fragment is gone, so it returns early before
               // touching dialogs or the session.
               if (!isAlive()) {
                   return;
               }
               dismissProgressDialog();
               if (!result.isSuccess()) {
                   showResponseError(result);
                   return;
               }
               // The session user is updated before the server request is sent, so the card opens
               // right away. The request's result is not observed here.
               MainUser mUser =  AppSession.getInstance().getMainUser();
               mUser.addUnlockedContent(obj.getIDWithName());

               APIRequest.Builder builder = RequestBuilder.getBuilder();
               // The path holds the user id first and then the card's id-with-name, the same key
               // that is stored in the unlocked set.
               builder.setPathIds(mUser.getId(), obj.getIDWithName());
               AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
           }
       });
    }

    /**
     * Routes a card to the featured-feed screen or to the generic feed screen. When the tab bar is
     * disabled, it opens nothing.
     */
    private void openFeedActivity(NewsFeedItem item) {
        if(Constants.IS_TAB_BAR_ENABLED) {
            if (AppUtils.shouldOpenInFeedtopicScreen(item)) {
                // A card that belongs to a featured feed opens only if that feed is still in the
                // session. If the lookup returns null, nothing happens.
                FeaturedFeeds feed = AppSession.getInstance().getFeaturedFeedByID(item.getThemeInfo().getId());
                if (feed != null) {
                    if (!userHasAccess(feed)) {
                        return;
                    }
                    Intent intent = new Intent(mBaseActivity, FeaturedFeedActivity.class);
                    intent.putExtra("TAB_NAME", String.valueOf(item.getType()));
                    intent.putExtra("CARD_DATA", item.toBundle());
                    intent.putExtra("selected_featured_feed_id", item.getThemeInfo().getId());
                    intent.putExtra("selected_featured_feed_name", item.getThemeInfo().getName());
                    intent.putExtra("newsfeed_show_logo_or_title", feed.getLogo_title_toggle());// Show logo or show Title
                    intent.putExtra("newsfeed_show_logo_url", feed.getLogo_image());
                    intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    // Brings an existing FeaturedFeedActivity to the front instead of stacking a
                    // second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    setGetTimeIfRequired(intent, item);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mBaseActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(item.getType()));
                intent.putExtra("CARD_DATA", item.toBundle());
                setGetTimeIfRequired(intent, item);
                startActivity(intent);
            }
        }
    }

    /**
     * Adds GET_TIME=true only for the "merchandise_item" and "concert_ticket" categories, compared
     * without regard to case. An empty category adds nothing.
     */
    private void setGetTimeIfRequired(Intent intent, NewsFeedItem item) {
        boolean isMerchandise = item!= null && !TextUtils.isEmpty(item.getContent().getCategory()) && item.getContent().getCategory().equalsIgnoreCase("merchandise_item");
        boolean isTicket = item!= null && !TextUtils.isEmpty(item.getContent().getCategory()) && item.getContent().getCategory().equalsIgnoreCase("concert_ticket");
        if(isMerchandise || isTicket){
            intent.putExtra("GET_TIME", true);
        }
    }

    /**
     * Loads the feed filters, stores all of them in the session, and then requests the first feed
     * page.
     */
    private void requestContentFilterList() {
        RestContext.getMainFeedFiltersAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                if (!result.isSuccess()) {
                    showResponseError(result);
                    return;
                }


                FeedFilterObject obj = (FeedFilterObject) result;
                List<String> cardTypes = null;
                if(obj.getFeed_filters() != null) {
                    List<FeedFilter> feedFilterList = obj.getFeed_filters();
                    //NOTE : all filters are saved in the session
                    AppSession.getInstance().setFeedsFilterMap(feedFilterList);
                    // The first filter's card types are the default selection for the initial
                    // page.
                    cardTypes = feedFilterList.get(0).getCardTypes();
                }

                //Now fetch first time default feed list based on settings
                RestContext.loadFeedFirstPageResponse((BaseActivity) getBaseActivity(), obj.isEnable_all_content_filter() ? null : cardTypes);
            }
        });
    }

    /**
     * Dispatches a tapped card by its type, compared in lower case. The access check runs first,
     * so locked cards never reach any handler. Types not matched below fall through to
     * openFeedActivity.
     */
    private void onCardClicked(final NewsFeedItem item) {
        if (!userHasAccess(item)) {
            return;
        }
        if (item.getType().toLowerCase().equals("video")) {
            playVideo(item);
        } else if (item.getType().toLowerCase().equals("episode")) {
            // Player launch errors are only printed. The wait dialog shown just before is left to
            // the player flow to dismiss.
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(item,getBaseActivity(),this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("movieextra")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0,item,getBaseActivity(),this,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("seasonextra")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(item,getBaseActivity(),this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("movie")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0,item,getBaseActivity(),this,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("series")) {
            try {
                // The series setting decides between the season list screen and playing the series
                // directly.
                if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", item.getContent().getId());
                    bundle.putString("series_title", item.getContent().getTitle());
                    bundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                    // 11 is the request code passed to the shows list. The local bundle built
                    // above is not passed on.
                    ShowsListActivity.start(getBaseActivity(),11, item);
                } else {
                    showProgressDialog(R.string.dialog_msg_wait);
                    NewsFeedResponse response = new NewsFeedResponse();
                    response.setCard(item);
                    // The card is wrapped in a NewsFeedResponse because the player call takes a
                    // response. "" + slug turns a null slug into "null".
                    AppUtils.playVideoForMoviesAndSeries("shows",item.getContent().getId(),0,response,getBaseActivity(),this, ""+item.getSlug(),null);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("article")) {
            openArticle(item);
        }else if (item.getType().toLowerCase().equals("comic")) {

            // comic can use external url or opened in app
            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                // Coins are granted only when the client defines earn rules. A null rule set skips
                // the reward but still opens the content.
                if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "");
                }
                // The fourth argument is the inverse of open_externally_on_android, so it is true
                // when the URL should stay in the app.
                AppUtils.openUrl(mBaseActivity, item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true, null);

            } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())) {
                if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "");
                }
                ApplicationPager.openWebView(mBaseActivity,item.getContent().getInternalContent(),"comic",item.getContent().getIc_title());
            }else{
                openFeedActivity(item);
            }
        }else if (item.getType().toLowerCase().equals("socialitem")) {
            if(item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                AppUtils.openUrl(mBaseActivity, item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true, null);

            } else if(item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())){
                ApplicationPager.openWebView(mBaseActivity,item.getContent().getInternalContent(),"socialitem",item.getContent().getIc_title());
            }else{
                openFeedActivity(item);
            }
        }else if (item.getType().toLowerCase().equals("product")) {
            // The filter for the "product" card type decides whether tapping opens the photo
            // viewer.
            FeedFilter feedFilter = AppSession.getInstance().getFeedsFilterByCardType(item.getType());

            // A filter that does not lock the photo to the content opens the image directly. This
            // takes precedence over the category and URL checks below.
            if(feedFilter != null && !feedFilter.isLockPhotoToContent()) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                // Child card type 1 shows the card image. Any other value shows the large
                // discussion photo.
                intent.setData(Uri.parse(item.getContent().getChild_card_type() == 1 ? item.getContent().getCard_image():item.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            }else if(item != null && !TextUtils.isEmpty(item.getContent().getCategory()) && item.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
                openFeedActivity(item);
            } else if(item != null && !TextUtils.isEmpty(item.getContent().getCategory()) && item.getContent().getCategory().equalsIgnoreCase("concert_ticket")){
                openFeedActivity(item);
            } else if(item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                AppUtils.attachAmplitudeAnalyticsBuy(item);
                if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), item.getType(), "");
                }

                AppUtils.openUrl(mBaseActivity, item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true, null);
            }else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())) {
                AppUtils.attachAmplitudeAnalyticsBuy(item);
                if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), item.getType(), "");
                }
                ApplicationPager.openWebView(mBaseActivity,item.getContent().getInternalContent(),"product",item.getContent().getIc_title());
            }else{
                openFeedActivity(item);
            }
        } else if (item.getType().toLowerCase().equals("audiotrack")) {
                // A Google Play URL is opened outside the in-app player. Its last two flags are
                // false, unlike the other openUrl calls in this class.
                String googlePlayUrl = item.getContent().getGooglePlayUrl();
                if (!StringUtils.isBlank(googlePlayUrl)) {
                    if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song(), item.getType(), "");
                    }
                    AppUtils.openUrl(mBaseActivity, item.getContent().isUse_restricted_internal_browser(), googlePlayUrl, false, false, null);
                } else {
                    // Without the advanced audio player, audio cards fall back to the feed screen.
                    if(Constants.IS_AAP_ENABLED){
                        if(item.isAudioAlbum()){
                            // Album and playlist players are opened on the hosting activity, so
                            // nothing is launched when the fragment is detached.
                            if(getActivity() != null)
                               ((BaseActivity)getActivity()).openPlayerForAlbum(item, getActivity());
                        } else if(item.isAudioPlaylist()){
                            if(getActivity() != null)
                               ((BaseActivity)getActivity()).openPlayerForPlaylist(item, getActivity());
                        } else {
                            ApplicationPager.openAdvancedAudioPlayer(getActivity(), item.toBundle());
                        }
                    }else
                        openFeedActivity(item);
                 }
        } else if (item.getType().toLowerCase().equals("photo")
                && item.getContent().getChild_card_type() != 1) {

            // VR photos go to the cardboard viewer. Theme extras are added only when a client
            // config is present.
            if (item.getContent().isVr_photo()) {
                Intent intent = new Intent(getActivity(), CardBoardInfoActivity.class);
                intent.putExtra("is_vr_image_enabled", true);
                intent.putExtra("extra_card_id", item.getId());
                intent.putExtra("vr_video_file_title", item.getContent().getTitle());
                intent.putExtra("vr_pano_image_url", item.getAftyDiscussionImageUrlForLargePhoto());

                AppUtils.setExtraIntentInVR(intent,getContext());

                ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
                if(obvoMexClient != null) {
                    intent.putExtra("app_theme_color", obvoMexClient.getAppThemeColor());
                    intent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                    intent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
                    intent.putExtra("extra_avtar_image_shape", obvoMexClient.getShape().toString());
                }

                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(item.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);

            }
        }else if (item.getType().toLowerCase().equals("clientchallenge")) {
            // Guest users are stopped here. The check shows its own warning.
            if(!mBaseActivity.checkGuestUserWithWarning()){
                return;
            }
            // Child card type 1 marks a referral challenge. Its whole card is passed as JSON.
            if(item.getContent().getChild_card_type() == 1){
                Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(item));
                startActivity(intent);
            } else if(AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(item.getId())) && item.getContent().getInstantReward() == null){
                String warningMsg = getString(R.string.message_challenge_already_completed);
                // A CMS alert text, when non-empty, replaces the default completed message.
                if(item.getContent().getAlert_description() != null && item.getContent().getAlert_description().length() > 0){
                    warningMsg = item.getContent().getAlert_description();
                }
                if(item.getContent().getAlert_button_title() != null && item.getContent().getAlert_button_title().length() > 0){
                    item.getContent().getAlert_button_title();
                }
                mBaseActivity.showWarningDialog(warningMsg);
            } else {
                openFeedActivity(item);
            }
        } else if(item.getType().toLowerCase().equals("featuredfeed")){
            // Featured feeds are reachable only with the tab bar, matching openFeedActivity.
            if(!Constants.IS_TAB_BAR_ENABLED) return;

            AppUtils.sendFeedTopicViewEvent(item.getThemeInfo().getName());
            launchFeedTopic(item.getThemeInfo().getId(), item.getThemeInfo().getName());
        }else {
            openFeedActivity(item);
        }
    }

    private void requestFetchPurchases() {
        // Asks for "inapp" purchases, tagged with this fragment's token.
        mBaseActivity.getBillingManager().requestGetPurchases(billingManagerRequestToken, "inapp", null);
    }

    /**
     * Opens a featured feed by id. When the feed is not in the session, it shows a CMS-disabled
     * warning instead.
     */
    private void launchFeedTopic(int feedId, String feedName){
        FeaturedFeeds feed = AppSession.getInstance().getFeaturedFeedByID(feedId);
        if(feed == null) {
            showWarning(R.string.error_disable_from_cms);
            return;
        }

        Intent intent = new Intent(mActivity, FeaturedFeedActivity.class);
        intent.putExtra("selected_featured_feed_id", feedId);
        intent.putExtra("selected_featured_feed_name", feedName);
        intent.putExtra("extra_from_class", HomeActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        startActivity(intent);
    }

    /**
     * Maps a menu option to an audio screen. Options 0, 2 and 4 open the album screen with modes
     * 0, 2 and 1. Option 1 opens playlists, 3 opens downloads, and any other value opens the plain
     * player.
     */
    private void launchAAPTopic(int option) {
        switch (option){
            case 0:
                AppUtils.openAlbumActivity(getActivity(), 0);
                break;
            case 1:
                AppUtils.openPlaylistActivity(getActivity(), 1);
                break;
            case 2:
                AppUtils.openAlbumActivity(getActivity(), 2);
                break;
            case 3:
                ApplicationPager.openAdvancedAudioPlayerWithDownloads(getActivity(), false);
                break;
            case 4:
                AppUtils.openAlbumActivity(getActivity(), 1);
                break;
            default:
                ApplicationPager.openAdvancedAudioPlayer(getActivity());
                break;
        }
    }

    /**
     * Public entry for movie and series cards that plays them with the given fragment as the
     * result target. Types other than the five listed do nothing, and a null item is only logged.
     */
    public void openRelevantScreenForMoviesAndSeries(NewsFeedItem item, Fragment fragment) {
        if(item != null) {
            // This fragment is passed as the IAP callback, so a purchase that unlocks the item
            // comes back through IapUnlockCallback.
            if(!ContentAccessUtil.userHasAccess(getBaseActivity(), item, this)){
                return;
            }
            switch (item.getType().toLowerCase()) {
                case "episode":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(item,getBaseActivity(),fragment);
                    break;
                case "movieextra":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoForMoviesFeed(0,item,getBaseActivity(),fragment,null);
                    break;
                case "seasonextra":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(item,getBaseActivity(),fragment);
                    break;
                case "movie":
                    showProgressDialog(R.string.dialog_msg_wait);
                    // Only the movie and series branches catch player exceptions. The episode and
                    // extra branches let them propagate to the caller.
                    try {
                        AppUtils.playVideoForMoviesFeed(0,item,getBaseActivity(),fragment,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "series":
                    try {
                        if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", item.getContent().getId());
                            bundle.putString("series_title", item.getContent().getTitle());
                            bundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                            ShowsListActivity.start(getBaseActivity(),11, item);
                        } else {
                            showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
                            NewsFeedResponse response = new NewsFeedResponse();
                            response.setCard(item);
                            AppUtils.playVideoForMoviesAndSeries("shows", item.getContent().getId(), 0, response, getBaseActivity(), fragment, "" + item.getSlug(), null);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }else{
            AndroidLogger.logErrorMessage(" News Feed item is BLANK ="+item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent args) {
        super.onActivityResult(requestCode, resultCode, args);

        // Request code 23 with RESULT_OK carries the OAuth result. Other results are left to the
        // superclass.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            loginUser(args);
            return;
        }
    }

    /**
     * Builds an OpenID login request from the authorization code in the "code" extra and registers
     * the result.
     */
    private void loginUser(Intent intent) {
        showProgressDialog(R.string.dialog_msg_wait);

        try {
            RequestBuilder.FBUserBuilder builder = RequestBuilder.getFBUserBuilder();

            JSONObject json = new JSONObject();
            json.put("provider_name", getString(R.string.OAUTH_PROVIDER));
            builder.setProviderName(getString(R.string.OAUTH_PROVIDER));
            builder.setAuthorizationCode(intent.getStringExtra("code"));
            builder.setDeviceId(AppDelegate.getUserManager().getUDID());
            builder.setDeviceType("android");
            // The notification token is sent only when push is enabled. Otherwise the request
            // carries none.
            if (AppDelegate.getInstance().isGCMEnabled())
                builder.setNotificationToken(FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext()));

            // build() can throw ErrorFilling, which is shown to the user as an error message.
            APIRequest request = builder.build();
            showProgressDialog(R.string.dialog_msg_wait);
            KeyBoard.hide(getActivity());
            RestContext.loginUserWithOpenIdAsync(request, new OnResultListener<Response>() {
                @Override
                public void onResult(Response result) {
                    // A response that arrives after the fragment is gone is dropped before any UI
                    // work.
                    if (!isAlive()) {
                        return;
                    }
                    onResponseRegister(result);
                }
            });
        }
        catch (ErrorFilling error) {
            getBaseActivity().showErrorMessage(error);
        }
        catch (JSONException e) {
            AndroidLogger.logException(e.getMessage());
        }
    }
}
