package com.obvomex.ObvoMex.ui.fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import androidx.appcompat.widget.SearchView;

import com.ralvotor.activities.CardBoardInfoActivity;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ChallengeDetailActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one featured feed. It routes card taps by card type to players, links, web views or
 * detail screens, and it mirrors download progress into the visible list rows.
 */
public class FeaturedFeedFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback, NewsFeedAdapter.SongChangeProgress,
        OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener,
        IDialogListener, ContentAccessUtil.IapUnlockCallback, GroupClickListener {
    private BaseActivity mBaseActivity;
    private int featuredFeedId;
    private ListView listView;
    private List<CTAButtonBean> list;
    private FeaturedFeedActivity featuredFeedActivity;

    /**
     * Checks run in a fixed order: null card, then topic or card access, then availability to this
     * user. The card type is matched only after all three pass, so a locked card never opens and
     * never awards coins.
     */
    private void onCardClicked(NewsFeedItem newsFeedItem) {

        if (newsFeedItem == null) return;

        if (!userHasAccess(newsFeedItem)) return;

        if (!AppUtils.isAvailableToUser(getBaseActivity(), newsFeedItem)) {
            return;
        }

        // Type matching lowercases getType() on every branch, so a null type throws here. Any type
        // not matched below falls through to openFeedActivity.
        if (newsFeedItem.getType().toLowerCase().equals("video")) {
            playVideo(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("article")) {
            openArticle(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("comic")) {
            if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                // Coins are awarded only when the client config has a coin_earned block. Without
                // it the link still opens, but no reward call is made.
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");
                openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");
                ApplicationPager.openWebView(mBaseActivity, newsFeedItem.getContent().getInternalContent(), "comic", newsFeedItem.getContent().getIc_title());
            } else
                openFeedActivity(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("socialitem")) {
            if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                ApplicationPager.openWebView(mBaseActivity, newsFeedItem.getContent().getInternalContent(), "socialitem", newsFeedItem.getContent().getIc_title());
            } else
                openFeedActivity(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("product")) {
            if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                AppUtils.attachAmplitudeAnalyticsBuy(newsFeedItem);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), newsFeedItem.getType(), "");
                openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                AppUtils.attachAmplitudeAnalyticsBuy(newsFeedItem);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), newsFeedItem.getType(), "");
                ApplicationPager.openWebView(mBaseActivity, newsFeedItem.getContent().getInternalContent(), "product", newsFeedItem.getContent().getIc_title());
            } else
                openFeedActivity(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("audiotrack")) {
            // Unlike the other branches, audio tracks read getContent() without a null check. A
            // Google Play URL takes priority over the in-app player.
            String url = newsFeedItem.getContent().getGooglePlayUrl();
            if (!StringUtils.isBlank(url)) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song(), newsFeedItem.getType(), "");
                openLink(mBaseActivity, url, !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            } else if (Constants.IS_AAP_ENABLED) {
                if (newsFeedItem.isAudioAlbum()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForAlbum(newsFeedItem, getActivity());
                    }
                } else if (newsFeedItem.isAudioPlaylist()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForPlaylist(newsFeedItem, getActivity());
                    }
                } else {
                    ApplicationPager.openAdvancedAudioPlayer(getActivity(), newsFeedItem.toBundle());
                }
            } else
                openFeedActivity(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("photo") && newsFeedItem.getContent().getChild_card_type() != 1) {
            FeedFilter filter = AppSession.getInstance().getFeedsFilterByCardType(newsFeedItem.getType());
            // VR photos always open the cardboard viewer, even when the filter would lock the
            // photo to its content.
            if (newsFeedItem.getContent().isVr_photo()) {
                Intent intent = new Intent(getActivity(), CardBoardInfoActivity.class);
                intent.putExtra("is_vr_image_enabled", true);
                intent.putExtra("extra_card_id", newsFeedItem.getId());
                intent.putExtra("vr_video_file_title", newsFeedItem.getContent().getTitle());
                intent.putExtra("vr_pano_image_url", newsFeedItem.getAftyDiscussionImageUrlForLargePhoto());
                AppUtils.setExtraIntentInVR(intent, getContext());
                ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
                if (client != null) {
                    intent.putExtra("app_theme_color", client.getAppThemeColor());
                    intent.putExtra("vr_alert_icon", client.getVr_alert_icon());
                    intent.putExtra("vr_alert_description", client.getVr_alert_description());
                }
                startActivity(intent);
            } else if (filter != null && !filter.isLockPhotoToContent()) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(newsFeedItem.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("clientchallenge") && (newsFeedItem.getContent().getChild_card_type() == 1) == Constants.IS_TAB_BAR_ENABLED) {
            if (!mBaseActivity.checkGuestUserWithWarning()) {
                return;
            }
            // Child card type 1 marks a referral challenge
            if (newsFeedItem.getContent().getChild_card_type() == 1) {
                Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                startActivity(intent);
            } else {
                // If the challenge is already unlocked and has no instant reward, a warning is
                // shown instead of the detail screen. A non-empty alert_description replaces the
                // default text.
                boolean challengeUnlocked = AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(newsFeedItem.getId()));
                if (challengeUnlocked && newsFeedItem.getContent().getInstantReward() == null) {
                    String message = getString(R.string.message_challenge_already_completed);
                    if (newsFeedItem.getContent().getAlert_description() != null && newsFeedItem.getContent().getAlert_description().length() > 0) {
                        message = newsFeedItem.getContent().getAlert_description();
                    }
                    mBaseActivity.showWarningDialog(message);
                } else {
                    Intent intent = new Intent(getActivity(), ChallengeDetailActivity.class);
                    intent.putExtra("challenge_detail_fragment_challenge", ConversionHelper.objectToJson(newsFeedItem));
                    startActivity(intent);
                }
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("featuredfeed") && Constants.IS_TAB_BAR_ENABLED) {
            // Feed-topic cards are handled here only in tab-bar mode. Otherwise they open as an
            // ordinary feed card.
            launchFeedTopic(newsFeedItem.getThemeInfo().getId(), newsFeedItem.getThemeInfo().getName());
        } else {
            openFeedActivity(newsFeedItem);
        }
    }

    /**
     * Article routing: an external URL wins, then internal HTML opened in the card web view with
     * the whole card bundled, then the generic feed screen. Both reading paths try to award
     * read_article coins.
     */
    private void openArticle(NewsFeedItem newsFeedItem) {
        if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");
            openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
        } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");
            Bundle bundle = new Bundle();
            bundle.putBundle("newsfeeditem", newsFeedItem.toBundle());
            ApplicationPager.openWebViewWithCard(getBaseActivity(), bundle);
        } else
            openFeedActivity(newsFeedItem);
    }

    // Products and articles reward at most twice a day; videos at most once every three minutes.
    private void rewardCoins(double earnCoin, String type, String cardType) {
        String currentDate = DateUtils.getTodayDate();
        if (type.toLowerCase().equals("product") || type.toLowerCase().equals("article")) {
            if (SharedPref.getInstance(getActivity()).getCurrentDate() != null && currentDate.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {
                // && binds tighter than ||, so each cap applies only to its own type.
                if (type.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2 || type.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)
                    return;
            } else {
                SharedPref.getInstance(getActivity()).setCurrentDate(currentDate);
                SharedPref.getInstance(getActivity()).setArticleCount(0);
                SharedPref.getInstance(getActivity()).setProductCount(0);
            }
            if (type.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() < 2)
                SharedPref.getInstance(getActivity()).setProductCount(SharedPref.getInstance(getActivity()).getProductCount() + 1);
            else if (type.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() < 2)
                SharedPref.getInstance(getActivity()).setArticleCount(SharedPref.getInstance(getActivity()).getArticleCount() + 1);
        } else if (type.toLowerCase().equals("video") || (type.toLowerCase().equals("socialitem") && cardType.equalsIgnoreCase("video"))) {
            // The video cooldown is checked against the last saved reward time. The time is saved
            // before the server call, so a failed call still uses up the three-minute window.
            if (!AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(getActivity()).getTimeofVedioReward())) {
                return;
            } else {
                SharedPref.getInstance(getActivity()).saveTimeofVedioReward(System.currentTimeMillis());
            }
        }

        // Types not mapped below are still sent with action id -1. A comic, for instance, passes
        // its type as-is and gets -1.
        int actionId = -1;
        if (type.toLowerCase().equals("product"))
            actionId = 9;
        else if (type.toLowerCase().equals("article"))
            actionId = 7;
        else if (type.toLowerCase().equals("video") || (type.toLowerCase().equals("socialitem") && cardType.equalsIgnoreCase("video")))
            actionId = 6;
        else if (type.toLowerCase().equals("audiotrack"))
            actionId = 8;


        CoinManager.incrementUserBalanceAsync(earnCoin, false, actionId, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The callback may arrive after the fragment is gone. isAlive guards the UI call
                // on mBaseActivity.
                if (!isAlive()) return;
                if (!response.isSuccess())
                    mBaseActivity.showMsgServerError(getString(R.string.error_message_coin_api_failed));
            }
        });
    }

    /**
     * Does nothing at all when the tab bar is disabled.
     */
    private void openFeedActivity(NewsFeedItem newsFeedItem) {
        if (Constants.IS_TAB_BAR_ENABLED) {
            // If the card belongs to the topic already shown, the host switches to the card's tab,
            // and the card is fed in as a one-item response instead of a new screen being started.
            if (featuredFeedActivity != null && newsFeedItem.isOfSameFeedTopic(featuredFeedId)) {
                NewsFeedResponse response = new NewsFeedResponse();
                ArrayList<NewsFeedItem> list = new ArrayList<>();
                list.add(newsFeedItem);
                response.setCards(list);
                featuredFeedActivity.moveToSelectedPosition(newsFeedItem.getType());
                onNewsFeedResponse(response, null, null);
            } else if (AppUtils.shouldOpenInFeedtopicScreen(newsFeedItem)) {
                FeaturedFeeds selectedFeed = AppSession.getInstance().getFeaturedFeedByID(newsFeedItem.getThemeInfo().getId());
                if (selectedFeed != null) {
                    // The topic's own unlock rules apply before it can open. A locked topic shows
                    // its unlock flow and stops here.
                    if (!userHasAccess(selectedFeed))
                        return;
                    Intent intent = new Intent(mBaseActivity, FeaturedFeedActivity.class);
                    intent.putExtra("TAB_NAME", String.valueOf(newsFeedItem.getType()));
                    intent.putExtra("CARD_DATA", newsFeedItem.toBundle());
                    intent.putExtra("selected_featured_feed_id", newsFeedItem.getThemeInfo().getId());
                    intent.putExtra("selected_featured_feed_name", newsFeedItem.getThemeInfo().getName());
                    intent.putExtra("newsfeed_show_logo_or_title", selectedFeed.getLogo_title_toggle());
                    intent.putExtra("newsfeed_show_logo_url", selectedFeed.getLogo_image());
                    intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    // A resource id is passed as the intent flags value, so whichever flag bits it
                    // happens to contain are set on the launch.
                    intent.setFlags(android.R.id.background);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mBaseActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(newsFeedItem.getType()));
                intent.putExtra("CARD_DATA", newsFeedItem.toBundle());
                intent.setFlags(android.R.id.background);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResetUiAfterDeletingFile(NewsFeedItem item) {
        item.isExistingFile = false;
        item.audioToken = 0;
        item.setIsDownloading(false);
        updateDownloadingStatus(item);
    }

    @Override
    public void updateDownloadedItem(final NewsFeedItem item) {
        updateDownloadingStatus(item);
    }

    /**
     * Row views are recycled, so only rows between the first and last visible positions can be
     * refreshed in place. Cards off screen pick up their state when they are next bound.
     */
    private void updateDownloadingStatus(final NewsFeedItem item) {
        if (item == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int itemPosition = 0;
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();

                // Refresh only the visible row that shows this card
                for (int i = first; i <= last; i++) {
                    try {
                        NewsFeedItem newsFeedItem = (NewsFeedItem) listView.getItemAtPosition(i);
                        if (newsFeedItem != null && (item.getId().equals(newsFeedItem.getId()))) {

                            itemPosition = i;
                            // Child indices are relative to the first visible position. Visible
                            // position 12 with first at 10 is child 2.
                            View v = listView.getChildAt(i - first);

                            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_download);

                            // A row already showing a full, visible bar is left alone, so late
                            // progress events cannot reset it.
                            if (progressBar.getProgress() == 100 && progressBar.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            if (item.isDownloading()) {
                                newsFeedItem.setIsDownloading(true);
                                newsFeedItem.setPercent(item.getPercent());
                            } else {
                                newsFeedItem.setIsDownloading(false);
                                newsFeedItem.setPercent(0);
                            }

                            // Rebinds the existing row view in place rather than notifying the
                            // adapter, so only this row changes.
                            listView.getAdapter().getView(itemPosition, v, listView);
                            return;
                        }
                    } catch (Exception e) {
                        AndroidLogger.logException(e.getMessage());
                    }

                }
            }
        });
    }

    @Override
    public void onDownloadProcess(long cardId, NewsFeedItem card, int percent, long downloadedSize) {
        super.onDownloadProcess(cardId, card, percent, downloadedSize);
        card.setPercent(percent);
        card.setIsDownloading(true);
        updateDownloadingStatus(card);
    }

    @Override
    public void onDownloadFinished(long cardId, NewsFeedItem card) {
        super.onDownloadFinished(cardId, card);


        // The finished state is 100 percent with downloading still true. The row check above
        // relies on a full, visible bar.
        card.setPercent(100);
        card.setIsDownloading(true);
        updateDownloadingStatus(card);
    }

    @Override
    public void onDownloadingError(NewsFeedItem item) {
        if (item == null) return;
        item.setPercent(0);
        item.setIsDownloading(false);
        updateDownloadingStatus(item);
    }

    /**
     * Returns true only for topics with no restriction. Every unlock type starts its own flow and
     * returns false, and for guests the warning in checkGuestUserWithWarning decides whether that
     * flow is shown.
     */
    private boolean userHasAccess(FeaturedFeeds featureFeedItem) {

        // A guest on an age- or gender-restricted topic is routed through the guest warning and
        // never reaches the unlock-type checks.
        if (AppSession.getInstance().getMainUser().isGuest() && featureFeedItem.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }

        int topicUnlockType = featureFeedItem.getUnlockType();

        // Type 4 shows the VIP pop-up with the topic's access details attached. Types 2 and 8 show
        // the same pop-up without them.
        if (topicUnlockType == 4) {

            if (mBaseActivity.checkGuestUserWithWarning()) {
                Bundle accessControlBeanBundle = new Bundle();
                AccessControlBean accessControlBean = AccessControlBean.from(featureFeedItem);
                accessControlBeanBundle.putParcelable("access_control_bean", accessControlBean);
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(accessControlBeanBundle)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;

        } else if (topicUnlockType == 2 || topicUnlockType == 8) {

            if (mBaseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;

        } else if (topicUnlockType == 1) {

            // Type 1 starts the coin unlock. Type 3 starts the user-level unlock.
            if (mBaseActivity.checkGuestUserWithWarning())
                unlockCoinCard(featureFeedItem);

            return false;

        } else if (topicUnlockType == 3) {

            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(featureFeedItem));
            }

            return false;

        }

        return true;
    }

}
