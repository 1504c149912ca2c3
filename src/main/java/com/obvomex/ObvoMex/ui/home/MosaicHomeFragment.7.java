package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.ralvotor.activities.VrDetailsActivity;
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
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.visit_mobile.ui.dialogs.CityListDialog;
import org.json.JSONException;
import org.json.JSONObject;

public class MosaicHomeFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private BaseActivity mBaseActivity;

    private Activity mActivity;

    private boolean isUserStatusBarshown = false;

    private void playVideo(NewsFeedItem feedItem) {
        // Guests earn no coins, and no reward is attempted when the client has no coin
        // configuration.
        if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), feedItem.getType(), "");

        String videoURL = feedItem.getContent().getUrl();

        // Items with live commenting open the discussion screen instead of any player, and nothing
        // below runs.
        if (feedItem.getContent().isLive_commentingEnable()) {
            getBaseActivity().openDiscussion(feedItem, false, null, null);
            return;
        }

        if (!feedItem.getContent().isVREnabled()) {
            showProgressDialog(R.string.dialog_msg_wait);
            AppUtils.playVideo(feedItem, mActivity, this);
        } else {
            ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
            boolean enable_live_streaming = feedItem.getContent().isEnable_live_streaming();
            Intent vrIntent = new Intent(getActivity(), VrDetailsActivity.class);
            vrIntent.putExtra("extra_vr_video_url", Uri.parse(videoURL).toString());
            vrIntent.putExtra("vr_thumbnail_url", feedItem.getContent().getImages().getThumbnail().getOriginalUrl());
            vrIntent.putExtra("vr_video_file_title", feedItem.getContent().getTitle());
            vrIntent.putExtra("extra_card_id", feedItem.getId());
            vrIntent.putExtra("extra_stereoscopic_url", feedItem.getContent().getStereoscopic_url());

            AppUtils.setExtraIntentInVR(vrIntent, getContext());

            FeaturedFeeds featuredFeeds = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();
            if (featuredFeeds != null) {
                vrIntent.putExtra("primary_color", featuredFeeds.getHeader_theme_color());
            }

            // The topic id is only added when the item's theme has a logo. -1 is sent when the
            // item's theme has the same name as the main theme, so the VR screen does not link
            // back to the topic already being shown.
            if (feedItem.getThemeInfo() != null && feedItem.getThemeInfo().getLogo_image() != null) {
                vrIntent.putExtra("extra_app_avtar_icon", feedItem.getThemeInfo().getLogo_image());

                if ((featuredFeeds == null && feedItem.getThemeInfo() != null)
                        || (featuredFeeds != null && feedItem.getThemeInfo() != null && !StringUtils.isBlank(feedItem.getThemeInfo().getName()) && !feedItem.getThemeInfo().getName().equalsIgnoreCase(featuredFeeds.getName()))) {
                    vrIntent.putExtra("extra_feed_topic_id", feedItem.getThemeInfo().getId());
                } else {
                    vrIntent.putExtra("extra_feed_topic_id", -1);
                }
            }

            if (obvoMexClient != null) {
                vrIntent.putExtra("live_streaming_icon", obvoMexClient.getLive_streaming_icon());
                vrIntent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                vrIntent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
            }

            // This block and the next put the same extra with the same value; the second write
            // replaces the first.
            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null)
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());

            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null)
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());

            vrIntent.putExtra("vr_description", feedItem.getContent().getCaption());
            vrIntent.putExtra("is_live_streaming", enable_live_streaming);

            startActivity(vrIntent);
        }
    }

    private void openFeedActivity(NewsFeedItem feedItem) {

        // With the tab bar disabled this method does nothing.
        if (Constants.IS_TAB_BAR_ENABLED) {
            if (AppUtils.shouldOpenInFeedtopicScreen(feedItem)) {
                FeaturedFeeds featuredFeeds = AppSession.getInstance().getFeaturedFeedByID(feedItem.getThemeInfo().getId());
                // If the featured feed for the item's theme is not in the session, nothing is
                // opened and no message is shown.
                if (featuredFeeds != null) {
                    if (!userHasAccess(featuredFeeds)) {
                        return;
                    }

                    Intent intent = new Intent(mBaseActivity, FeaturedFeedActivity.class);
                    intent.putExtra("TAB_NAME", String.valueOf(feedItem.getType()));
                    intent.putExtra("CARD_DATA", feedItem.toBundle());
                    intent.putExtra("selected_featured_feed_id", feedItem.getThemeInfo().getId());
                    intent.putExtra("selected_featured_feed_name", feedItem.getThemeInfo().getName());
                    intent.putExtra("newsfeed_show_logo_or_title", featuredFeeds.getLogo_title_toggle());
                    intent.putExtra("newsfeed_show_logo_url", featuredFeeds.getLogo_image());
                    intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    // Passes a view id constant as intent flags; any change here changes the
                    // launch flags of the activity.
                    intent.setFlags(android.R.id.background);
                    setGetTimeIfRequired(intent, feedItem);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mBaseActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(feedItem.getType()));
                intent.putExtra("CARD_DATA", feedItem.toBundle());
                setGetTimeIfRequired(intent, feedItem);
                startActivity(intent);
            }
        }
    }

    /**
     * set get_time = true in intent if content is merchandise or concert type.
     */
    private void setGetTimeIfRequired(Intent intent, NewsFeedItem feedItem) {
        // Nested ternary: true when the content category is "merchandise_item" or
        // "concert_ticket", compared without regard to case. A null feedItem gives false.
        boolean isTypeMartOrConcert = feedItem != null && !TextUtils.isEmpty(feedItem.getContent().getCategory()) &&
                feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") ? true:
                feedItem != null && !TextUtils.isEmpty(feedItem.getContent().getCategory())&&
                        feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket") ? true: false;

        if (isTypeMartOrConcert) {
            intent.putExtra("GET_TIME", true);
        }
    }

    /**
     * Shows a warning instead of opening the topic when the feed id is not known to the session.
     */
    private void launchFeedTopic(int feedId, String feedName) {

        FeaturedFeeds featuredFeeds = AppSession.getInstance().getFeaturedFeedByID(feedId);

        if (featuredFeeds == null) {
            showWarning(R.string.error_disable_from_cms);
            return;
        }
        Intent intent = new Intent(mActivity, FeaturedFeedActivity.class);
        intent.putExtra("selected_featured_feed_id", feedId);
        intent.putExtra("selected_featured_feed_name", feedName);
        intent.putExtra("extra_from_class", HomeActivity.class.getName());
        intent.setFlags(android.R.id.background);
        startActivity(intent);
    }

    private void rewardCoins(double coinsEarned, String feedType, String feedContentType) {

        MainUser user = AppSession.getInstance().getMainUser();
        if (!(user == null || user.isGuest())) {
            String date = DateUtils.getTodayDate();


            // Daily cap for product and article rewards: each type earns coins at most twice per
            // calendar day, counted in shared preferences.
            if (feedType.toLowerCase().equals("product") || feedType.toLowerCase().equals("article")) {
                if (SharedPref.getInstance(getActivity()).getCurrentDate() != null && date.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {
                    if (
                            (feedType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2) ||
                                    (feedType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)
                    ) {
                        return;
                    }
                } else {
                    // A new day (or no stored date) resets both counters before this reward is
                    // counted, so the first reward of the day always passes.
                    SharedPref.getInstance(getActivity()).setCurrentDate(date);
                    SharedPref.getInstance(getActivity()).setArticleCount(0);
                    SharedPref.getInstance(getActivity()).setProductCount(0);
                }

                // The counter is incremented before the coin request is sent, so a failed request
                // still uses up one of the two daily rewards.
                if (feedType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() < 2) {
                    SharedPref.getInstance(getActivity()).setProductCount(SharedPref.getInstance(getActivity()).getProductCount() + 1);
                } else if (feedType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() < 2) {
                    SharedPref.getInstance(getActivity()).setArticleCount(SharedPref.getInstance(getActivity()).getArticleCount() + 1);
                }
            } else if (feedType.toLowerCase().equals("video") || (feedType.toLowerCase().equals("socialitem") && feedContentType.equalsIgnoreCase("video"))) {
                //Current time .
                long currentTimetobatchPosted = System.currentTimeMillis();
                long lastTimetobatchPosted = SharedPref.getInstance(getActivity()).getTimeofVedioReward();
                //Compare
                boolean isTimeGApreatorofEqualToThreeMin = AppUtils.isTimeIsGreatorThanThreeMinute(currentTimetobatchPosted, lastTimetobatchPosted);
                // The stored time is only updated when a reward is allowed, so repeated plays
                // inside the window do not push the window forward.
                if (!isTimeGApreatorofEqualToThreeMin) {
                    return;
                } else {
                    //Save time
                    SharedPref.getInstance(getActivity()).saveTimeofVedioReward(currentTimetobatchPosted);
                }
            }

            // Source ids sent to the coin service: product 9, article 7, video 6, audiotrack 8.
            // Any other type is sent with -1.
            int sourceID = -1;
            if (feedType.toLowerCase().equals("product")) {
                sourceID = 9;
            } else if (feedType.toLowerCase().equals("article")) {
                sourceID = 7;
            } else if (feedType.toLowerCase().equals("video") || (feedType.toLowerCase().equals("socialitem") && feedContentType.equalsIgnoreCase("video"))) {
                sourceID = 6;
            } else if(feedType.toLowerCase().equals("audiotrack")){
                sourceID = 8;
            }

            CoinManager.incrementUserBalanceAsync(coinsEarned, false, sourceID, new
                    OnResultListener<Response>() {
                        @Override
                        public void onResult(Response response) {
                            // The callback can arrive after the fragment is gone; touching the
                            // activity or resources then would fail.
                            if (!isAlive()) {
                                return;
                            }
                            if (!response.isSuccess()) {

                                mBaseActivity.showMsgServerError(getString(R.string.error_message_coin_api_failed));
                            }
                        }
                    });
        }
    }

    /**
     * Spends the feed's coin cost, then records the unlock locally and on the server. The local
     * record is added before the server request and is not rolled back if that request fails.
     */
    private void requestUnlockCard(FeaturedFeeds featuredFeed) {
        mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(featuredFeed.getAccess().getCoinAccessCost(), new
                OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        if (!isAlive()) {
                            return;
                        }
                        // The progress dialog is dismissed only while the fragment is alive; when
                        // it is not, this callback returns early and the dialog is not dismissed
                        // here.
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            MainUser user = AppSession.getInstance().getMainUser();
                            user.addUnlockedContent(featuredFeed.getIDWithName());
                            APIRequest.Builder builder = RequestBuilder.getBuilder();
                            builder.setPathIds(user.getId(), featuredFeed.getIDWithName());
                            AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder
                                    .build());
                        } else {
                            showResponseError(response);
                        }
                    }
                });
    }

    /**
     * Same flow as the feed overload, but the unlock is keyed by the card id as a string instead
     * of the feed's id-with-name.
     */
    private void requestUnlockCard(NewsFeedItem cardInfo) {
        mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(cardInfo.getAccess().getCoinAccessCost(), new
                OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        if (!isAlive()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            MainUser user = AppSession.getInstance().getMainUser();
                            user.addUnlockedContent(String.valueOf(cardInfo.getId()));
                            APIRequest.Builder builder = RequestBuilder.getBuilder();
                            builder.setPathIds(user.getId(), cardInfo.getId());
                            AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder
                                    .build());
                        } else {
                            showResponseError(response);
                        }
                    }
                });
    }

    //show select user location dialog
    public void showLocationDialog() {

        if (getActivity() != null) {
            CityListDialog mCityListDialog = new CityListDialog((BaseActivity) getActivity());
            mCityListDialog.show();
        }
    }

    /**
     * Grows the view's touch target by 50 pixels on every side. The work is posted to the parent
     * so the hit rect is read after layout. The parent can hold only one TouchDelegate, so calling
     * this for a second child of the same parent replaces the first.
     */
    public static void increaseTouchArea(final View view) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= 50;
                rect.left -= 50;
                rect.bottom += 50;
                rect.right += 50;
                parent.setTouchDelegate( new TouchDelegate( rect, view ) );
            }
        });
    }

    /**
     * Add forum page icon into CTA
     */
    private void addForumInCTA(ResponseList<CTAButtonBean> responseList) {
        // The list is left unchanged when the fragment is no longer alive or the forum menu is
        // disabled.
        if (!isAlive()) {
            return;
        }
        ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();

        if (obvoMexClient != null && obvoMexClient.isShow_forum_ham_menu()) {
            CTAButtonBean ctaButtonBean = AppUtils.getCTAButtonObjectForForum(getActivity(), obvoMexClient.getShow_forum_ham_image());
            responseList.add(ctaButtonBean);
        }
    }
    public void openRelevantScreenForMoviesAndSeries(NewsFeedItem feedItem, Fragment currentFragment){
        if(feedItem != null) {
            // Returns early when access is denied; the access helper gets this fragment so it can
            // report back through onIapUnlock.
            if(!ContentAccessUtil.userHasAccess(getBaseActivity(), feedItem, this)){
                return;
            }
            // getType() must not be null here. Types not listed are ignored.
            switch (feedItem.getType().toLowerCase()) {
                case "episode":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(feedItem, getBaseActivity(), currentFragment);
                    break;
                case "series": {

                    try {
                        // A null client or series setting throws here and is caught below, so the
                        // item is silently not opened.
                        boolean isSeasonIntermediatePageEnabled = AppSession.getInstance()
                                .getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled();
                        //if season page is not enabled, play the series directly
                        if (!isSeasonIntermediatePageEnabled) {
                            showProgressDialog(R.string.dialog_msg_wait);
                            NewsFeedResponse response = new NewsFeedResponse();
                            response.setCard(feedItem);
                            AppUtils.playVideoForMoviesAndSeries("shows",
                                    feedItem.getContent().getId(), 0, response, getBaseActivity()
                                    , currentFragment, feedItem.getSlug() + "", null);
                        } else {
                            // This bundle is built but never passed on; the activity is started
                            // with the feed item and request code 11.
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", feedItem.getContent().getId());
                            bundle.putString("series_title", feedItem.getContent().getTitle());
                            bundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                            ShowsListActivity.start(getBaseActivity(), 11, feedItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "seasonextra":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(feedItem, getBaseActivity(), currentFragment);
                    break;
                case "movie":
                    showProgressDialog(R.string.dialog_msg_wait);
                    try {
                        AppUtils.playVideoForMoviesFeed(0, feedItem, getBaseActivity(), currentFragment, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "movieextra":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoForMoviesFeed(0, feedItem, getBaseActivity(), currentFragment, null);
                    break;
            }
        }else {
            AndroidLogger.logErrorMessage(" News Feed item is BLANK ="+feedItem);
        }
    }
    @Override
    public void findDeadObject() {
        AppUtils.resumeBillingService(getBaseActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 23 with RESULT_OK carries the OAuth authorization code in the "code" extra.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            loginUser(data);
        }
    }

    private void loginUser(Intent data) {
        showProgressDialog(R.string.dialog_msg_wait);
        try {
            RequestBuilder.FBUserBuilder builder = RequestBuilder
                    .getFBUserBuilder();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("provider_name", getString(R.string.OAUTH_PROVIDER));

            builder.setProviderName(getString(R.string.OAUTH_PROVIDER));
            builder.setAuthorizationCode(data.getStringExtra("code"));
            builder.setDeviceId(AppDelegate.getUserManager().getUDID());
            builder.setDeviceType("android");
            // A notification token is sent only when push is enabled.
            if (AppDelegate.getInstance().isGCMEnabled()) {
                builder.setNotificationToken(FCMUtils.getNotificationToken(AppDelegate.getInstance()
                        .getContext()));
            }
            APIRequest resquestBuilder = builder.build();
            showProgressDialog(R.string.dialog_msg_wait);
            KeyBoard.hide(getActivity());
            RestContext.loginUserWithOpenIdAsync(resquestBuilder,
                    new OnResultListener<Response>() {
                        @Override
                        public void onResult(Response response) {
                            if (!isAlive()) {
                                return;
                            }

                            onResponseRegister(response);
                        }
                    });

        } catch (ErrorFilling e) {
            getBaseActivity().showErrorMessage(e);
        } catch (JSONException e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    private void onResponseRegister(Response response) {
        dismissProgressDialog();

        // A successful response is assumed to be a MainUser. It is stored in the delegate, the
        // user manager and the session so all three agree.
        if (response.isSuccess()) {
            AppDelegate instance = AppDelegate.getInstance();
            MainUser mainuser = (MainUser) response;
            instance.setMainUser(mainuser);
            AppDelegate.getUserManager().setUser(mainuser);
            AppSession.getInstance().setMainUser(mainuser);
            if(isUserStatusBarshown) {
                showRequriedUserStatusView();
            }
        } else if (response.getRestError().getErrorCode()
                == 422) {
            checkIfUserIsBlock(response);
        }else if(response.getRestError().getErrorCode()
                == 404) {
            checkIfUsernameNotFound(response);
        } else {
            showWarningDialog(R.string.warning_msg_login_general_error);
        }
    }

    private void checkIfUsernameNotFound(Response response) {
        try {
            // The HTTP status message is parsed as JSON. If it is not valid JSON, the general
            // warning is shown. If it has no username message, nothing is shown.
            String resopnse = response.getHttpStatusMsg();
            JSONObject inputJson = new JSONObject(resopnse);
            if(inputJson.has("username")) {
                JSONObject usernameJson = inputJson.getJSONObject("username");
                if(usernameJson != null && usernameJson.has("message")) {
                    showWarningDialog(usernameJson.optString("message"));
                }
            }
        }catch (Exception e) {
            showWarningDialog(R.string.warning_msg_login_general_error);
        }
    }

    private void refreshPage() {
        try {
            // Detaching and reattaching the fragment rebuilds its view. A commit after state is
            // saved throws, and the error is only logged.
            if(getFragmentManager() != null) {
                getFragmentManager()
                        .beginTransaction()
                        .detach(this)
                        .attach(this)
                        .commit();
            }
        }catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    @Override
    public void onIapUnlock(BillingManager.Sku mSku) {
        // A null SKU means the in-app product could not be fetched. Otherwise a purchase popup is
        // opened with unlock type 6.
        if(mSku == null) {
            showErrorIAPFetch();
        }else {
            AccessControlBean accessControlBean = new AccessControlBean();
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(mSku);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        }
    }


}
