package com.obvomex.ObvoMex.ui.fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import com.ralvotor.activities.VrDetailsActivity;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.FeedCompletionResponse;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveChatStatusResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOption;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.OnEmojiLikeSelectedListener;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feed screen for featured content. It handles likes, favorites, live-chat entry, video and VR
 * playback, poll voting and locked-content prompts for each card. Work that runs on background
 * threads reports back through progress dialogs, warning dialogs and adapter refreshes.
 */
public class FeaturedFeedFragment extends BaseFragment implements
        SearchView.OnQueryTextListener, BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback, NewsFeedAdapter.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, ContentAccessUtil.IapUnlockCallback, GroupClickListener {

    /**
     * This is a static flag, so one value is shared by every instance. While it is true, the
     * live-chat status checks and the dialog "ok" path skip opening the discussion.
     */
    public static boolean commentClicked = false;
    private Handler videoPlayHandler;
    // Releases the guard against opening the video player twice in quick succession
    private Runnable videoPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            isVideoPlayerAlreadyOpen = false;
        }
    };
    /**
     * Set when playVideo starts the player. videoPlayerRunnable clears it one second later, so
     * taps in that window are ignored.
     */
    private boolean isVideoPlayerAlreadyOpen;
    private boolean hasVideoPlayed;

    private FeaturedFeeds mFeaturedFeed;
    private NewsFeedAdapter adapter;

    /**
     * Long-press on the like icon opens the emoji reaction picker, but only when the client has
     * improvised likes enabled. Returning true consumes the event. Any other view, or improvised
     * likes being off, returns false so normal handling continues.
     */
    @Override
    public boolean onLongClick(View v, Response response, int position) {
        if (getContext() != null && AppSession.getInstance().getObvoMexClient().isImprovisedLikes()) {
            if (v.getId() == R.id.ivLike) {
                MainUser user = AppSession.getInstance().getMainUser();
                // When feed comments are limited to VIP users, a non-VIP user gets the upgrade
                // popup instead of the picker. The event is still consumed in that case.
                if (AppSession.getInstance().getObvoMexClient().
                        getCommunity_access_control() != null
                        && AppSession.getInstance().getObvoMexClient().
                        getCommunity_access_control().isAccess_view_feed_comments_to_vip()) {
                    if (user != null && !user.isObvoMexVip()) {
                        new com.obvomex.ObvoMex.ui.activity.DialogActivity.Builder(getActivity())
                                .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                                .dimBackground(true)
                                .enableCloseButton(true)
                                .show();
                        return true;
                    }
                }
                // The picker opens only if the guest check passes and the card is a NewsFeedItem.
                // In every other case the long-press is still consumed.
                if (((getBaseActivity().checkGuestUserWithWarning()) && response instanceof NewsFeedItem)) {
                    showLikePopup(v, (NewsFeedItem) response);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the reaction picker anchored to the tapped view. It does nothing once the activity is
     * gone, so a long-press that arrives late does not touch a destroyed window.
     */
    private void showLikePopup(View v, NewsFeedItem newsFeedItem) {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            AppUtils.showLikePopup(getContext(), v, new OnEmojiLikeSelectedListener() {
                @Override
                public void onLikeSelected(LikeType likeType) {

                    // The icon is updated right away, before the like request completes.
                    if (v instanceof ImageView) {
                        ((ImageView) v).clearColorFilter();
                        ((ImageView) v).setImageResource(likeType.getIconRes());
                    }
                    LikeType prevLikeType = newsFeedItem.getLikeType();
                    // If the item was already liked, picking the same reaction is a no-op and
                    // nothing is sent. Picking a different one first removes the old reaction's
                    // count, so switching moves one count from the old type to the new one. For
                    // example, 3 "love" and 1 "wow" become 2 "love" and 2 "wow".
                    if (newsFeedItem.getHas_liked() == 1) {
                        if (prevLikeType == likeType) {
                            return;
                        }
                        newsFeedItem.getLikeFrequency().
                                reduceLikeCount(newsFeedItem.getLikeType().getTypeName());
                    }


                    newsFeedItem.setLikeType(likeType);
                    newsFeedItem.getLikeFrequency().
                            increaseLikeCount(likeType.getTypeName());

                    requestLike(newsFeedItem);
                }
            });
        }
    }

    /**
     * Token passed to the billing manager with SKU requests. It is the identity hash of this
     * fragment.
     */
    private int billingManagerRequestToken = this.hashCode();
    /**
     * Product ids whose SKU details are to be requested again by fetchSkuDetailAgain.
     */
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    private boolean isFetchingSkuDetailAgain;

    private void requestFavorite(Context context, final NewsFeedItem newsFeedItem) {
        getBaseActivity().requestFavorite(context, newsFeedItem, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem newsFeedItem) {
                refreshChild(newsFeedItem);
            }
        });
    }

    private void requestUnFavorite(final NewsFeedItem newsFeedItem) {
        getBaseActivity().requestUnFavorite(newsFeedItem, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem newsFeedItem) {
                refreshChild(newsFeedItem);
            }
        });
    }


    /**
     * Decides how to open a card's discussion. If a live chat exists and is marked active, the
     * server status is checked on a background thread. If it exists but is inactive, the "chat
     * ended" dialog is shown. If there is no live chat, the plain discussion opens directly.
     */
    private void checkStatusForLiveChat(final NewsFeedItem newsFeedItem) {
        if (newsFeedItem.getContent().isLive_chat_created()) {
            if (newsFeedItem.getContent().isStatus()) {
                showProgressDialog(R.string.dialog_msg_wait);
                new Thread(new Runnable() {
                    public void run() {
                        // This runs off the main thread. A missing token ends the attempt with a
                        // warning and no network call.
                        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                        if (accessToken == null) {
                            dismissProgressDialog();
                            showWarningDialog(getString(R.string.warning_access_token));
                            return;
                        }
                        Response response = RestContext.checkLiveChatStatus(accessToken.getAccessToken()
                                , newsFeedItem.getContent().getId() + "");
                        if (response.isSuccess()) {
                            LiveChatStatusResponse liveResponse = (LiveChatStatusResponse) response;
                            if (liveResponse != null) {
                                boolean status = liveResponse.getStatus();
                                if (status) {
                                    // The active chat belongs to the current user's group, so it
                                    // is ended first. endChat then runs this check again.
                                    if (AppUtils.isSameUser(getGroup(newsFeedItem))) {
                                        endChat(newsFeedItem);
                                        return;
                                    }
                                    if (!commentClicked) {
                                        openDiscussion(newsFeedItem, status);
                                    }
                                } else {
                                    // The chat has ended on the server. The card is updated with
                                    // the returned title and an inactive status, and the item is
                                    // remembered so the dialog's "ok" can open its discussion.
                                    mChatItem = newsFeedItem;
                                    newsFeedItem.getContent().setTitle(liveResponse.getTitle());
                                    newsFeedItem.getContent().setStatus(false);
                                    // Adapter changes must run on the UI thread because this code
                                    // is on a worker thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    showDialog(getString(R.string.msg_live_chat_end));
                                }
                            }
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                            showWarningDialog(getString(R.string.live_chat_msg));
                        }
                    }
                }).start();
            } else {
                mChatItem = newsFeedItem;

                showDialog(getString(R.string.msg_live_chat_end));
            }
        } else {
            if (!commentClicked) {
                openDiscussion(newsFeedItem, false);
            }
        }
    }


    /**
     * Returns null once the fragment is no longer alive.
     */
    private Group getGroup(NewsFeedItem item) {
        if (isAlive()) {
            return getBaseActivity().getGroup(item, this);
        }
        return null;
    }

    /**
     * Nothing opens when the guest settings have show_comment set. Refreshes made inside the
     * discussion are passed back to the card through refreshChild.
     */
    private void openDiscussion(NewsFeedItem newsFeedItem, boolean status) {
        if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null &&
                AppSession.getInstance().getObvoMexClient().getGuestUserSettings().isShow_comment()) {
            return;
        }
        if (isAlive()) {
            getBaseActivity().openDiscussion(newsFeedItem, status, this, new OnItemRefreshListener() {
                @Override
                public void onItemRefresh(NewsFeedItem newsFeedItem) {
                    refreshChild(newsFeedItem);
                }
            });

        }
    }

    @Override
    public void onGroupLiveChat(Bundle bundle) {
        startLiveVideoChat(bundle);
    }

    private void startLiveVideoChat(Bundle bundle) {

        ApplicationPager.openVideoLiveChat(getActivity(), bundle);

    }

    /**
     * Two-button dialog, with buttons "cancel" and "ok", reported to onDialogAction. Only the "ok"
     * id leads anywhere.
     */
    private void showDialog(String msg) {
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(
                getString(R.string.client_name), msg, "ButtonDialogFragment");
        builder.addButton("cancel", getString(R.string.cancel_btn_text));
        builder.addButton("ok", getString(R.string.button_ok));
        builder.setListener(this);
        builder.showDialog(getActivity());
    }

    private NewsFeedItem mChatItem;

    /**
     * For "ok", the engagement for mChatItem is logged and its discussion is opened. A blank id,
     * "cancel" or any other id does nothing.
     */
    @Override
    public void onDialogAction(String dialogTag, String buttonId) {
        if (!StringUtils.isBlank(buttonId) && !buttonId.equals("cancel")) {
            if (buttonId.equals("ok")) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider()
                        .sendInteractionEvent(getContext(), null, mChatItem);
                AppUtils.sendEngagedevent(getActivity(), null, mChatItem);
                if (!commentClicked) {
                    openDiscussion(mChatItem, false);
                }
            }
        }
    }


    /**
     * Ends the chat on a background thread. On success it runs checkStatusForLiveChat again for
     * the same item, so the card is re-evaluated against the new server state.
     */
    private void endChat(final NewsFeedItem item) {
        new Thread(new Runnable() {
            public void run() {
                OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                if (accessToken == null) {
                    showWarningDialog(getString(R.string.warning_access_token));
                    return;
                }

                // The final argument is 5 for live video chats and 4 otherwise.
                Response resp = RestContext.endChat(accessToken.getAccessToken(), "0", item.getContent().getId() + "", false, false, false, false, false, false, 0, -1, item.getContent().isLiveVideoChat() ? 5 : 4);
                if (resp.isSuccess()) {
                    dismissProgressDialog();
                    checkStatusForLiveChat(item);
                } else {
                    showResponseError(resp);
                    dismissProgressDialog();
                }
            }

        }).start();
    }

    /**
     * Starts playback for a video card. Non-guests are rewarded with the watch-video coins when
     * coin settings exist. After that the item opens in one of three ways: as a discussion if live
     * commenting is enabled, in the regular player if it is not VR, or otherwise in
     * VrDetailsActivity.
     */
    private void playVideo(NewsFeedItem newsFeedItem) {
        hasVideoPlayed = false;
        if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().
                getObvoMexClient().getCoin_earned() != null) {
            rewardCoins(AppSession.getInstance().
                    getObvoMexClient().getCoin_earned().getWatch_video(), newsFeedItem.getType(),
                    "", false, false, 6);

        }

        AppUtils.attachAmplitudeAnalyticsVideo(newsFeedItem);

        final String url = newsFeedItem.getContent().getUrl();

        if (newsFeedItem.getContent().isLive_commentingEnable()) {
            openDiscussion(newsFeedItem, false);
        } else if (!newsFeedItem.getContent().isVREnabled()) {
            // This debounce stops a double tap from opening two players. The flag resets through
            // videoPlayHandler after 1000 ms.
            if (!isVideoPlayerAlreadyOpen) {
                isVideoPlayerAlreadyOpen = true;
                videoPlayHandler.postDelayed(videoPlayerRunnable, 1000);
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideo(newsFeedItem, getActivity(), this);
            }
        } else {
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START, "V_" + newsFeedItem.getContent().getId());

            AppUtils.sendEngagedevent(getActivity(), null, newsFeedItem);

            ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
            boolean enable_live_streaming = newsFeedItem.getContent().isEnable_live_streaming();
            Intent intent = new Intent(getActivity(), VrDetailsActivity.class);
            intent.putExtra("extra_vr_video_url", url);
            intent.putExtra("vr_thumbnail_url", newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl());
            intent.putExtra("vr_video_file_title", newsFeedItem.getContent().getTitle());
            intent.putExtra("extra_card_id", newsFeedItem.getId());
            intent.putExtra("extra_stereoscopic_url", newsFeedItem.getContent().getStereoscopic_url());
            intent.putExtra("vr_description", newsFeedItem.getContent().getCaption());
            intent.putExtra("is_live_streaming", enable_live_streaming);
            // Falls back to black when no featured feed is set.
            intent.putExtra("primary_color", mFeaturedFeed != null ? mFeaturedFeed.getHeader_theme_color() : "#000000");
            intent.putExtra("extra_avtar_image_shape", AppSession.getInstance().getObvoMexClient().getShape().toString());
            intent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(getContext()));
            intent.putExtra("client_name", getString(R.string.client_name));
            intent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);
            AppUtils.setExtraIntentInVR(intent, getContext());

            // An audio card id of 0 means there is no linked audio. 0 is also sent when the
            // linking card is null.
            if (newsFeedItem.getVr_linking_card() != null && newsFeedItem.getVr_linking_card().getAudio_card() != 0) {
                intent.putExtra("audio_card_id", newsFeedItem.getVr_linking_card().getAudio_card());
            } else {
                intent.putExtra("audio_card_id", 0);
            }
            if (newsFeedItem.getThemeInfo() != null && newsFeedItem.getThemeInfo().getLogo_image() != null) {
                intent.putExtra("extra_app_avtar_icon", newsFeedItem.getThemeInfo().getLogo_image());
                intent.putExtra("extra_feed_topic_id", newsFeedItem.getThemeInfo().getId());
            }
            if (obvoMexClient != null) {
                intent.putExtra("live_streaming_icon", obvoMexClient.getLive_streaming_icon());
                intent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                intent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());

            }
            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null) {
                intent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            }
            startActivity(intent);
        }
    }

    /**
     * Sends the chosen poll option. On success the local option percentages are copied from the
     * response, matched by option id. Options missing from the response keep their old value.
     */
    private void requestPollsVote(final NewsFeedItem newsFeedItem) {
        final long pollId = newsFeedItem.getContent().getChoosen_poll_option_id();
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        RestContext.pollsVotyeAsync(pollId, AppSession.getInstance().getMainUser().getId(),
                newsFeedItem, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        // The fragment may have been detached while the request was in flight.
                        if (!isAlive()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            PollsOption pollsOption = (PollsOption) response;
                            HashMap<String, Integer> percentageResult = new HashMap<>();
                            for (int i = 0; i < pollsOption.getOptions().size(); i++) {
                                percentageResult.put(pollsOption.getOptions().get(i).get_id(), pollsOption.getOptions().get(i).getPercentage());
                            }
                            for (int i = 0; i < newsFeedItem.getContent().getOptions().size(); i++) {
                                if (percentageResult.containsKey(newsFeedItem.getContent().getOptions().get(i).get_id())) {
                                    newsFeedItem.getContent().getOptions().get(i).setPercentage(percentageResult.get(newsFeedItem.getContent().getOptions().get(i).get_id()));
                                }
                            }


                            // The item is marked unlocked and the completion is reported before
                            // the choice is saved. The card refreshes only after the completion
                            // succeeds. If it fails, the error is shown and the stored choice is
                            // not written.
                            final MainUser user = AppSession.getInstance().getMainUser();
                            user.addUnlockedContent(String.valueOf(newsFeedItem.getId()));

                            RestContext.feedCompletionAsync(newsFeedItem.getId(), newsFeedItem.getType(),
                                    new OnResultListener<Response>() {
                                        @Override
                                        public void onResult(Response result) {
                                            if (!result.isSuccess()) {
                                                dismissProgressDialog();
                                                showResponseError(result);
                                                return;
                                            }
                                            FeedCompletionResponse response = (FeedCompletionResponse) result;
                                            user.setUser_attempts(response.getUser_attempts());
                                            AppSession.getInstance().setMainUser(user);
                                            AppDelegate.getInstance().getGoogleAnalyticsProvider().
                                                    sendGAEvent(GoogleAnalyticsProvider.CATEGORY_POLL, newsFeedItem.getContent().getTitle(), GoogleAnalyticsProvider.QUIZ_POLL_LABEL_COMPLETE);

                                            ObvomexPrefs.getAppPrefs(getActivity()).setChoosenPollOptionId(AppDelegate.getUserManager().getUser().getId(), newsFeedItem.getId(), pollId);
                                            dismissProgressDialog();
                                            refreshSingleFeedCard(newsFeedItem.getId(), NewsFeedFragment.RefreshType.COMPLETE_ITEM);
                                        }
                                    });
                        } else {
                            dismissProgressDialog();
                            getBaseActivity().showResponseError(response);
                        }
                    }
                });
    }

    /**
     * Asks the billing manager again for "inapp" SKU details of the listed product ids. The result
     * arrives through the billing callbacks, tagged with billingManagerRequestToken.
     */
    private void fetchSkuDetailAgain() {
        isFetchingSkuDetailAgain = true;
        ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(
                billingManagerRequestToken,
                arrayListProductIdNotHavingSku, "inapp",
                AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    private enum RefreshType {
        LIVE_CHAT_COMPLETE,
        COMPLETE_ITEM,
        DEAL_EXPIRED
    }


    /**
     * Returns true only when the card needs no unlocking, which is the default branch. For a
     * locked type it starts the matching unlock flow and returns false. A null item also returns
     * false.
     */
    private boolean userHasAccess(NewsFeedItem newsFeedItem) {
        if (newsFeedItem == null) {
            return false;
        }

        final boolean isGuest = AppSession.getInstance().getMainUser().isGuest();

        // A guest viewing content restricted by age or gender gets the guest check's result
        // directly, without any unlock flow.
        if (isGuest && newsFeedItem.isRestrictedByAgeOrGender()) {
            return getBaseActivity().checkGuestUserWithWarning();
        }

        // The saved news feed item is cleared before any unlock flow begins.
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();
        switch (newsFeedItem.getUnlockType()) {
            case 1:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(newsFeedItem));
                }
                break;

            case 3:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(newsFeedItem));
                }
                break;

            case 4:
            case 7:
            case 10:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                break;

            case 2:
            case 8:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                break;

            case 6:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    // If no SKU is known yet, the details are fetched again instead of opening the
                    // purchase popup with nothing to buy.
                    if (newsFeedItem.getSku() == null) {
                        fetchSkuDetailAgain();
                    } else {
                        ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(newsFeedItem));
                    }
                }
                break;

            case 11:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getBaseActivity(), AccessControlBean.from(newsFeedItem));
                }
                break;

            default:
                return true;
        }
        return false;
    }
}
