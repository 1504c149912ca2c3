package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ChallengeDetailActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoGalleryDetailActivity;
import com.obvomex.ObvoMex.ui.activity.QuizFlowActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.activity.WhoWatchedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * Feed screen fragment; onClick below dispatches every tap on a feed card's sub-views by view id,
 * after giving ad cards a chance to consume the click.
 */
public class NewsFeedFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener,
        DrawerLayout.DrawerListener,
        NativeAdsManager.Listener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp,
        MerchandiseFilterCallback, NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {

    /**
     * Static, so its value is shared by every instance of this fragment; while true, a plain card
     * tap does not open the discussion screen.
     */
    public static boolean commentClicked;
    private RecyclerView listView;
    private Activity mActivity;
    /**
     * Last item whose image or video area was tapped; kept for the playback callbacks this
     * fragment receives.
     */
    private NewsFeedItem tempVideoItem;
    /**
     * Set only for card types handled by the in-app players; the movie, episode and extra branches
     * clear it again before starting playback.
     */
    private boolean hasVideoPlayed;
    /**
     * Progress view of the audio card last started in the advanced player, taken from the tapped
     * view's tag.
     */
    private RoundProgress roundProgress;
    private NewsFeedAdapterFeed adapter;
    /**
     * Theme of the feed this fragment shows; null for the main feed, so any themed card's author
     * tap opens that card's featured feed.
     */
    private FeaturedFeeds mainFeedThemeInfo;

    /**
     * Handles clicks on the views of a feed card.
     */
    @Override
    public void onClick(View selectedLayout, Response model, int position) {
        // The adapter only passes NewsFeedItem models, so the cast assumes that; any other
        // Response type throws here.
        NewsFeedItem newsFeedItem = (NewsFeedItem) model;
        // Ad cards may consume the click themselves; when they do, no analytics or navigation
        // below runs.
        if (newsFeedItem.isAdCard()
                && newsFeedItem.handleAdCardClick(getBaseActivity(), selectedLayout)) {
            return;
        }

        switch (selectedLayout.getId()) {

            case R.id.cardLayout:
            case R.id.topRightLayout:
            // The cases from cardLayout through tvCaption share one body, so every card-level tap
            // follows the same access checks and type routing.
            case R.id.btnCallToAction: // Check user type, if guest then warn(feed locked)

            case R.id.articleLayout: // If Article

            case R.id.tvTitleArticle:
            case R.id.tvCaptionArticle:
            case R.id.tvTitle:
            case R.id.tvCaption:

                // Google analytics event for comic article/photo feed interaction.
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                // Challenges need a registered user; guests get a warning and nothing opens.
                if (newsFeedItem.getType().toLowerCase().equals("clientchallenge")) {
                    if (!getBaseActivity().checkGuestUserWithWarning()) {
                        return;
                    }
                }

                // Checked after analytics, so a locked card still records the interaction.
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // Child card type 1 is a referral card; only its call-to-action button opens the
                // referral screen, and every other tap on it is ignored.
                if (newsFeedItem.getContent().getChild_card_type() == 1) {
                    if (selectedLayout.getId() == R.id.btnCallToAction) {
                        Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                        intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                        startActivity(intent);
                    }
                    return;
                }

                if (newsFeedItem.getType().toLowerCase().equals("clientchallenge")) {

                    // Both values come from the cached main user, so they can be stale until the
                    // session refreshes.
                    boolean completed = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(newsFeedItem.getId()));
                    int attempts = AppSession.getInstance().getMainUser().
                            hasUserHaveAttempts(newsFeedItem.getId(), newsFeedItem.getContent().getPer_user_daily_participation_cap(), newsFeedItem.getContent().getPer_user_participation_cap());

                    // attempts of 2 means the daily cap is used up, and that blocks even
                    // challenges with an instant reward.
                    if (completed && attempts == 2) {
                        String completePerDayText = getString(R.string.warning_challenge_complete_per_day);
                        getBaseActivity().showWarningDialog(completePerDayText);
                        return;
                    } else if (completed && attempts == 1 && !newsFeedItem.getContent().isInstantRewardEnable()) {
                        String completed_text = getString(R.string.message_challenge_already_completed);
                        if (!StringUtils.isBlank(newsFeedItem.getContent().getAlert_description())) {
                            completed_text = newsFeedItem.getContent().getAlert_description();
                        }
                        getBaseActivity().showWarningDialog(completed_text);
                        return;
                    }

                    Intent intent = new Intent(getActivity(), ChallengeDetailActivity.class);
                    intent.putExtra("challenge_detail_fragment_challenge", ConversionHelper.objectToJson(newsFeedItem));
                    startActivity(intent);

                } else if ((selectedLayout.getId() == R.id.btnCallToAction
                        || selectedLayout.getId() == R.id.tvCaptionArticle
                        || selectedLayout.getId() == R.id.tvTitleArticle)
                        && newsFeedItem.getType().toLowerCase().equals("article")) {
                    ApplicationPager.openArticle(getBaseActivity(), newsFeedItem);
                } else if (newsFeedItem.getType().toLowerCase().equals("comic") || newsFeedItem.getType().toLowerCase().equals("article")) {
                    // An external URL wins over internal content; when both are blank the tap does
                    // nothing.
                    if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                        // Only articles earn the read-article reward here; comics open the same
                        // way but earn nothing. Reason code 7 is used for article reads throughout
                        // this method.
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && newsFeedItem.getType().toLowerCase().equals("article"))
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                    newsFeedItem.getType(), "", false, false, 7);
                        AppUtils.openUrl(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true, null);

                    } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && newsFeedItem.getType().toLowerCase().equals("article"))
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                    newsFeedItem.getType(), "", false, false, 7);
                        Bundle b = new Bundle();
                        b.putBundle("newsfeeditem", newsFeedItem.toBundle());
                        ApplicationPager.openWebViewWithCard(getBaseActivity(), b);
                    }
                } else if (!commentClicked && !(newsFeedItem.getType().equalsIgnoreCase("discussion") && newsFeedItem.getContent().isLive_chat_created() && newsFeedItem.getContent().isStatus())) {
                    openDiscussion(newsFeedItem, false);
                }
                break;
            // These ids lead to one shared body for social, video and merchandise cards; audio
            // tracks use their Google Play URL instead of the content URL.
            case R.id.socialItemLayout: // If SocialItem
            case R.id.videoLayout: // If Video
            case R.id.tvTitlesocial:
            case R.id.tvCaptionsocial:
            case R.id.merchandiseLayout: // If shopify product
            case R.id.tvTitleMerchandise:
            case R.id.tvCaptionMerchandise:
            case R.id.btnBuy:
                if (newsFeedItem.getType().toLowerCase().equals("audiotrack")) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                }
                // Google analytics event for merchandise, video, socialitem feed interaction.
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // Internal and Shopify products open the in-app product screen and never reach the
                // link-opening code below.
                if (selectedLayout.getId() == R.id.btnBuy &&
                        newsFeedItem.getContent().getProductType() != null &&
                        (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))
                        && newsFeedItem.getType().toLowerCase().equals("product")) {
                    // Shopify products send an extra analytics event
                    if (newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                    }

                    if (getBaseActivity().checkGuestUserWithWarning())
                        openProductScreen(newsFeedItem);
                    return;
                }

                String url = newsFeedItem.getType().toLowerCase().equals("audiotrack") ? newsFeedItem.getContent().getGooglePlayUrl() : newsFeedItem.getContent().getUrl();
                // With a blank URL nothing opens and no reward is given.
                if (StringUtils.isBlank(url)) {
                    return;
                }

                openLink(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), url, !newsFeedItem.getContent().isOpen_externally_on_android(), true);
                if (newsFeedItem.getType().toLowerCase().equals("audiotrack")) {
                    AppUtils.attachAmplitudeAnalyticsAudio(newsFeedItem);
                } else if (selectedLayout.getId() == R.id.btnBuy) {
                    if (newsFeedItem.getType().toLowerCase().equals("product")) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                                    newsFeedItem.getType(), "", false, false, 9);
                    }
                } else if (selectedLayout.getId() == R.id.articleLayout) {
                    if (newsFeedItem.getType().toLowerCase().equals("article")) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                    newsFeedItem.getType(), "", false, false, 7);
                    }
                }
                break;
            // Guests only get the warning; favorite toggles based on the item's current state.
            case R.id.ivFavorite: // Check user type, if guest then warn(feed locked)
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    if (!newsFeedItem.is_favorite()) {
                        requestFavorite(getActivity(), newsFeedItem);
                    } else
                        requestUnFavorite(newsFeedItem);
                }
                break;
            // This only warns when a completed quiz has no instant reward; starting the quiz is
            // handled by btnStartQuiz.
            case R.id.btnCompleteQuiz:
                boolean completed = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(newsFeedItem.getId()));
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                // An instant reward lets a user retake a completed quiz.
                if (completed && newsFeedItem.getContent().getInstantReward() == null) {
                    getBaseActivity().showWarningDialog(R.string.message_quiz_already_completed);
                    return;
                }
                break;
            case R.id.btnStartQuiz:

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);

                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                if (AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(newsFeedItem.getId()))
                        && newsFeedItem.getContent().getInstantReward() == null) {
                    getBaseActivity().showWarningDialog(R.string.message_quiz_already_completed);
                    return;
                }
                Intent intent = new Intent(getActivity(), QuizFlowActivity.class);
                intent.putExtra("extra_quiz_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                startActivity(intent);
                break;
            case R.id.btnViewGallery:
                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                GalleryDetailTheme galleryTheme = new GalleryDetailTheme(newsFeedItem.getContent().getGallery_header_title(),
                        newsFeedItem.getContent().getBackground_color(), newsFeedItem.getContent().getText_color(),
                        newsFeedItem.getContent().getHeader_background_color(),
                        newsFeedItem.getContent().getGrid_button_pressed_color(), newsFeedItem.getContent().getHeader_text_color(),
                        newsFeedItem.getContent().getList_seperator_color(), newsFeedItem.getContent().getMessage_bubble_color(),
                        newsFeedItem.getContent().getMessage_text_color());
                galleryTheme.set_id(newsFeedItem.getContent().getId());
                // The footer colors are read from the card's theme only for the new card layout,
                // which assumes that theme is not null there.
                if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                    galleryTheme.setFooter_text_color(newsFeedItem.getThemeInfo().getFooter_text_color());
                    galleryTheme.setFooter_background_color(newsFeedItem.getThemeInfo().getFooter_background_color());
                }
                Intent galleryIntent = new Intent(getActivity(), PhotoGalleryDetailActivity.class);
                galleryIntent.putExtra("GALLERY_THEME", galleryTheme.toBundle());
                galleryIntent.putExtra("is_commenting_enabled", newsFeedItem.isCommentingOn());
                getActivity().startActivity(galleryIntent);
                break;
            case R.id.ivCardActionMenu:
                getBaseActivity().showCardMenu(newsFeedItem, listView, selectedLayout);
                break;
            case R.id.tvUserLevel:
            case R.id.tvUserName:
            case R.id.user_title_layout:
            case R.id.ivUserPictureSquare:
            case R.id.ivUserPicture:
                // Opens a featured feed only for a themed card: from the main feed whenever it has
                // a theme, or from a featured feed only when the card's theme name is not blank
                // and differs from the current one, so a tap never reopens the feed already shown.
                if ((mainFeedThemeInfo == null && newsFeedItem.getThemeInfo() != null) || (mainFeedThemeInfo != null && newsFeedItem.getThemeInfo() != null && !StringUtils.isBlank(newsFeedItem.getThemeInfo().getName()) && !newsFeedItem.getThemeInfo().getName().equalsIgnoreCase(mainFeedThemeInfo.getName()))) {

                    // selectedFeed comes from the session cache; its getters below assume the id
                    // is present there.
                    FeaturedFeeds selectedFeed = AppSession.getInstance().getFeaturedFeedByID(newsFeedItem.getThemeInfo().getId());
                    AppUtils.sendFeedTopicViewEvent(newsFeedItem.getThemeInfo().getName());
                    if (!userHasAccess(selectedFeed)) {
                        return;
                    }
                    Intent featuredFeedIntent = new Intent(getBaseActivity(), FeaturedFeedActivity.class);
                    featuredFeedIntent.putExtra("selected_featured_feed_id", newsFeedItem.getThemeInfo().getId());
                    featuredFeedIntent.putExtra("selected_featured_feed_name", newsFeedItem.getThemeInfo().getName());
                    featuredFeedIntent.putExtra("newsfeed_show_logo_or_title", selectedFeed.getLogo_title_toggle());
                    featuredFeedIntent.putExtra("newsfeed_show_logo_url", selectedFeed.getLogo_image());
                    featuredFeedIntent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    // The flags value is a resource id, not one of the Intent flag constants.
                    featuredFeedIntent.setFlags(android.R.id.background);
                    startActivity(featuredFeedIntent);
                }
                break;
            case R.id.btnviewDetail:
                // The progress dialog shows before the checks, so every early return below must
                // dismiss it; on success it stays up while getDealDetail runs.
                showProgressDialogOnUIThread();
                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    dismissProgressDialog();
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    dismissProgressDialog();
                    return;
                }

                // Expiry is checked before sold-out, so an item that is both shows the expired
                // text.
                if (newsFeedItem.getContent().isDealExpired()) {
                    dismissProgressDialog();
                    showWarningDialog(newsFeedItem.getContent().getDeal_expired_text());
                    return;
                }
                if (newsFeedItem.getContent().isIs_sold_out()) {
                    dismissProgressDialog();
                    showWarningDialog(newsFeedItem.getContent().getSold_out_text());
                    return;
                }
                getDealDetail(newsFeedItem);
                break;
            case R.id.ivImage:
            case R.id.ivImage_thumb:
            case R.id.video_layout:
            case R.id.ivVideoPlayerState:
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // Marks the in-app player types; the movie, episode and extra branches below clear
                // it again before playback starts.
                hasVideoPlayed = newsFeedItem.getType().toLowerCase().equals("video") || newsFeedItem.getType().toLowerCase().equals("seasonextra") || newsFeedItem.getType().toLowerCase().equals("movie") || newsFeedItem.getType().toLowerCase().equals("movieextra") || newsFeedItem.getType().toLowerCase().equals("episode");

                tempVideoItem = newsFeedItem;
                // Player types skip these events here, leaving playback analytics to the player
                // paths.
                if (!newsFeedItem.getType().toLowerCase().equals("video") && !newsFeedItem.getType().toLowerCase().equals("seasonextra") && !newsFeedItem.getType().toLowerCase().equals("episode") && !newsFeedItem.getType().toLowerCase().equals("movieextra") && !newsFeedItem.getType().toLowerCase().equals("movie")) {

                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                    // Google analytics event for comic photo feed interaction.
                    AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);
                }

                // The VR-photo flag is checked before the card type, so a VR photo on any card
                // type opens the cardboard viewer.
                if (newsFeedItem.getContent().isVr_photo()) {

                    Intent VRIntent = new Intent(getActivity(), CardBoardInfoActivity.class);
                    VRIntent.putExtra("is_vr_image_enabled", true);
                    VRIntent.putExtra("extra_card_id", newsFeedItem.getId());
                    VRIntent.putExtra("vr_video_file_title", newsFeedItem.getContent().getTitle());
                    VRIntent.putExtra("vr_pano_image_url", newsFeedItem.getAftyDiscussionImageUrlForLargePhoto());
                    AppUtils.setExtraIntentInVR(VRIntent, getContext());

                    ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
                    // Theme extras are added only when a client is loaded; the viewer starts
                    // without them otherwise.
                    if (client != null) {
                        VRIntent.putExtra("app_theme_color", client.getAppThemeColor());
                        VRIntent.putExtra("vr_alert_icon", client.getVr_alert_icon());
                        VRIntent.putExtra("vr_alert_description", client.getVr_alert_description());
                        VRIntent.putExtra("extra_avtar_image_shape", client.getShape().toString());
                    }
                    startActivity(VRIntent);

                } else if (newsFeedItem.getType().toLowerCase().equals("movie")) {
                    showProgressDialog(R.string.dialog_msg_wait);
                    hasVideoPlayed = false;
                    AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getActivity(), this, null);
                } else if (newsFeedItem.getType().toLowerCase().equals("movieextra")) {
                    showProgressDialog(R.string.dialog_msg_wait);
                    hasVideoPlayed = false;
                    AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getActivity(), this, null);
                } else if (newsFeedItem.getType().toLowerCase().equals("episode")) {
                    // Failures while starting series playback are only logged, so the wait dialog
                    // shown just before can stay up.
                    try {
                        showProgressDialog(R.string.dialog_msg_wait);
                        hasVideoPlayed = false;
                        AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getActivity(), this);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if (newsFeedItem.getType().toLowerCase().equals("seasonextra")) {
                    try {
                        showProgressDialog(R.string.dialog_msg_wait);
                        hasVideoPlayed = false;
                        AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getActivity(), this);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if (newsFeedItem.getType().toLowerCase().equals("video")) {
                    playVideo(newsFeedItem);
                } else if (newsFeedItem.getType().toLowerCase().equals("socialitem")) {
                    playVideoSocial(newsFeedItem);
                } else {
                    // Images open full-screen only when the type's filter exists and does not lock
                    // photos to their content; otherwise the tap is routed by card type like a
                    // card tap.
                    FeedFilter filter = AppSession.getInstance().getFeedsFilterByCardType(newsFeedItem.getType());
                    if (filter != null && !filter.isLockPhotoToContent()) {
                        Intent intentImage = new Intent(getActivity(), ImageViewActivity.class);
                        // Referral cards (child type 1) show their card image, not the
                        // discussion's large photo.
                        if (newsFeedItem.getContent().getChild_card_type() == 1) {
                            intentImage.setData(Uri.parse(newsFeedItem.getContent().getCard_image()));
                        } else {
                            intentImage.setData(Uri.parse(newsFeedItem.getAftyDiscussionImageUrlForLargePhoto()));
                        }
                        startActivity(intentImage);
                    } else if (newsFeedItem.getType().toLowerCase().equals("comic") || newsFeedItem.getType().toLowerCase().equals("article")) {

                        if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && newsFeedItem.getType().toLowerCase().equals("article"))
                                getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                        newsFeedItem.getType(), "", false, false, 7);
                            openLink(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
                        } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {

                            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && newsFeedItem.getType().toLowerCase().equals("article"))
                                getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                        newsFeedItem.getType(), "", false, false, 7);
                            Bundle b = new Bundle();
                            b.putBundle("newsfeeditem", newsFeedItem.toBundle());
                            ApplicationPager.openWebViewWithCard(getBaseActivity(), b);
                        }
                    } else if (newsFeedItem.getType().toLowerCase().equals("product") && newsFeedItem.getContent().getProductType() != null && (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
                        // Shopify products send an extra analytics event
                        if (newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                        }

                        if (getBaseActivity().checkGuestUserWithWarning())
                            openProductScreen(newsFeedItem);

                    } else if (newsFeedItem.getType().toLowerCase().equals("product") && newsFeedItem.getContent().getCategory() != null && (newsFeedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") || newsFeedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {

                        if (getBaseActivity().checkGuestUserWithWarning())
                            openProductScreen(newsFeedItem);
                    } else {

                        // Remaining types open their URL if one is set; only products earn the
                        // merch reward.
                        if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                            if (newsFeedItem.getType().toLowerCase().equals("product") && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                                getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                                        newsFeedItem.getType(), "", false, false, 9);
                            }
                            openLink(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(),
                                    !newsFeedItem.getContent().isOpen_externally_on_android(), true);
                        }

                    }
                }
                break;
            case R.id.btnCallToActionVideo:
            case R.id.btnCallToActionPhoto:
            case R.id.btnCallToActionGallery:
            case R.id.btnCallToActionGIF:
                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                AppUtils.openUrlOnCtaClick(mActivity, newsFeedItem);
                break;
            // This only records the interaction and checks access; nothing opens.
            case R.id.gifiImage_blur:
                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                break;
            case R.id.btnCallToActionViewSeries:
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // The client setting chooses between the episode list and direct playback of the
                // show; playback failures are only logged.
                boolean isAllEpisodesScreenEnable = AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled();
                if (isAllEpisodesScreenEnable) {
                    ShowsListActivity.start(getActivity(), 11, newsFeedItem);
                } else {
                    try {
                        AppUtils.playVideoForMoviesAndSeries("shows", newsFeedItem.getContent().getId(), 0, null, getActivity(), this, newsFeedItem.getDisplayTitle(getContext()), null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            case R.id.like_count_bar_layout:
                ApplicationPager.openLikeDetailScreen(getContext(), newsFeedItem.getAftyDiscussionId(), newsFeedItem.getLikeFrequency(), false);
                break;
            case R.id.btn_download:
                if (userHasAccess(newsFeedItem))
                    downloadSong(newsFeedItem);
                break;
            case R.id.tv_comment:
            // Comment taps fall through to the live-chat case unless comments are VIP-only and the
            // user is not VIP, in which case a VIP upsell is shown. A null main user is let
            // through.
            case R.id.ivComment:
                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null &&
                        AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip() &&
                        mainUser != null && !mainUser.isObvoMexVip()) {

                    new DialogActivity.Builder(getActivity())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                    return;
                }
            // Reached directly or by fall-through from the comment cases; the id checks below tell
            // the two apart, so the join button skips the engagement events and sends the
            // live-chat event instead.
            case R.id.btnJoinLiveChat:

                if (selectedLayout.getId() != R.id.btnJoinLiveChat) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                    AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);
                }
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                if (selectedLayout.getId() == R.id.btnJoinLiveChat) {
                    AppUtils.sendLivetextChatEvent(mActivity, false, newsFeedItem);
                }

                checkStatusForLiveChat(newsFeedItem);

                break;
            case R.id.btnAddToPlaylist:
                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                AppUtils.openPopupAddToPlaylist(getActivity(), newsFeedItem, false, null);
                break;
            case R.id.iv_more_options:
                showMoreOptionsPopup(newsFeedItem, selectedLayout);
                break;
            case R.id.layout_who_view:
                WhoWatchedActivity.start(getActivity(), newsFeedItem);
                break;
            case R.id.tv_vip_discount_info:
                if (getBaseActivity().checkGuestUserWithWarning()) {

                    new DialogActivity.Builder(getActivity())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                break;
            // Likes use the same VIP gate as comments, so non-VIP users see the upsell before the
            // guest check.
            case R.id.ivLike:

                MainUser mainUser1 = AppSession.getInstance().getMainUser();
                if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null &&
                        AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip() &&
                        mainUser1 != null && !mainUser1.isObvoMexVip()) {

                    new DialogActivity.Builder(getActivity())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                    return;
                }

                if (getBaseActivity().checkGuestUserWithWarning()) {
                    // A has_liked of 1 means already liked; a new like bumps the local count and
                    // sets the type before the request, so the card shows it at once.
                    if (newsFeedItem.getHas_liked() == 1) {
                        unlikePost(newsFeedItem);
                    } else {
                        newsFeedItem.getLikeFrequency().increaseLikeCount(LikeType.LIKE.getTypeName());
                        newsFeedItem.setLikeType(LikeType.LIKE);
                        requestLike(newsFeedItem);
                    }
                }
                break;
            case R.id.cardLayoutGrid:
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // A disabled buy button blocks the card click
                NewsFeedAdapterFeed.MerchandiseViewHolder holder = (NewsFeedAdapterFeed.MerchandiseViewHolder) getViewByPosition(position, listView);
                if (holder != null && !holder.btnBuy.isEnabled()) {
                    return;
                }

                if (newsFeedItem.getType().toLowerCase().equals("product") &&
                        newsFeedItem.getContent().getProductType() != null &&
                        (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") ||
                                newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {

                    // Shopify products send an extra analytics event
                    if (newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                    }


                    if (getBaseActivity().checkGuestUserWithWarning())
                        openProductScreen(newsFeedItem);

                } else if (newsFeedItem.getType().toLowerCase().equals("product") && newsFeedItem.getContent().getCategory() != null && (newsFeedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") || newsFeedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {

                    if (getBaseActivity().checkGuestUserWithWarning())
                        openProductScreen(newsFeedItem);
                } else {

                    // Opening Product Link.
                    if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                        if (newsFeedItem.getType().toLowerCase().equals("product") && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                                    newsFeedItem.getType(), "", false, false, 9);
                        openLink(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
                    }
                }
                break;


            case R.id.btnReward:
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);

                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                unlockRewardCard(newsFeedItem);
                break;
            case R.id.btnvote:

                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // An option id of -1 means no poll option is chosen yet.
                if (newsFeedItem.getContent().getChoosen_poll_option_id() != -1) {
                    requestPollsVote(newsFeedItem);
                } else {
                    getBaseActivity().showWarningDialog(R.string.message_poll_option_not_selected);
                }
                break;

            case R.id.btnPlayNow:
            case R.id.audioImageLayout:
            case R.id.audioImageLayoutAAP:
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                // With the advanced player enabled, albums and playlists open their own player,
                // and a single track first pauses every other feed song so only one shows as
                // playing.
                if (Constants.IS_AAP_ENABLED) {
                    if (newsFeedItem.isAudioAlbum()) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).openPlayerForAlbum(newsFeedItem, getActivity());
                        }
                    } else if (newsFeedItem.isAudioPlaylist()) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).openPlayerForPlaylist(newsFeedItem, getActivity());
                        }
                    } else {
                        roundProgress = (RoundProgress) selectedLayout.getTag();
                        // Runs before this item is marked playing, so the new track is not paused.
                        setAllSongPause(adapter.getAllItems());
                        newsFeedItem.getContent().setPlaying(true);
                        newsFeedItem.getContent().setRunningMediaState(true);
                        ApplicationPager.openAdvancedAudioPlayer(getActivity(), newsFeedItem.toBundle());
                    }

                } else {
                    // Google analytics event for audio feed interaction.
                    AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                    // Without the advanced player, audio plays inline on the card at this
                    // position.
                    playFeedAudio(newsFeedItem, selectedLayout, position);
                }
                break;

            // Only albums and playlists react; for any other type the tap does nothing beyond the
            // analytics event.
            case R.id.btnListenToPlaylist:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                if (newsFeedItem.isAudioAlbum()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForAlbum(newsFeedItem, getActivity());
                    }
                } else if (newsFeedItem.isAudioPlaylist()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForPlaylist(newsFeedItem, getActivity());
                    }
                }
                break;
        }

    }
}
