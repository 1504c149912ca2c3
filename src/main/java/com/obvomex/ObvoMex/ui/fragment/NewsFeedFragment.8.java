package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.model.response.FeedCompletionResponse;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOption;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOptionContent;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.audioplayer.FeedAudioPlayer;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.listeners.OnEmojiLikeSelectedListener;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.activity.PublishActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.adapter.PopupItem;
import com.obvomex.ObvoMex.ui.concert.ConcertActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.Popup;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.HashMap;
import java.util.List;

/**
 * Feed screen that wires feed cards to likes, polls, discussions, product screens and inline audio
 * playback. It tracks the one card whose audio is playing in currentPlayingSong and
 * currentPlayingSongIndex.
 */
public class NewsFeedFragment extends BaseFragment implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SearchView.OnQueryTextListener,
        DrawerLayout.DrawerListener,
        NativeAdsManager.Listener,
        BillingManager.BillingListener,
        BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback,
        FeedHeaderSetUp,MerchandiseFilterCallback,NewsFeedAdapterFeed.SongChangeProgress,OnSubItemClickListener<Response>,
        OnSubItemLongClickListener<Response> ,BaseFragment.DownloaderListener,IDialogListener, GroupClickListener {

    /**
     * Static, so the flag is shared by every instance of this fragment. Group callbacks set it to
     * true when a group may be opened on the next click, and back to false once a group has
     * opened.
     */
    public static boolean commentClicked = false;
    private NewsFeedAdapterFeed adapter;
    private NewsFeedItem currentPlayingSong;
    private int currentPlayingSongIndex;
    private RecyclerView listView;

    @Override
    public boolean onLongClick(final View view, Response data, int position) {

        // Long-press is handled only when the client has improvised likes turned on and the
        // fragment is still attached. Returning false lets the view fall back to its normal click
        // handling.
        if (getContext() == null || !AppSession.getInstance().getObvoMexClient().isImprovisedLikes()){
            return false;
        }

        if (view.getId() == com.obvomex.ObvoMex.R.id.ivLike) {
            MainUser user = AppSession.getInstance().getMainUser();
            // A client that limits feed comments to VIP users shows the VIP upsell to a signed-in
            // non-VIP user instead of the like picker. The long-press is still reported as
            // consumed.
            if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null
                    && AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip()
                    && user != null && !user.isObvoMexVip()) {
                new DialogActivity.Builder(getActivity())
                        .fragmentClass(AppUtils.isNewSubscriptionEnable()
                                ? NewVipPopupFragment.class
                                : BecomeVIPFragment.class)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();

                return true;
            }

            // The popup needs a NewsFeedItem, because its like counts are changed in place. Any
            // other Response type is ignored, but the press is still consumed.
            if (getBaseActivity().checkGuestUserWithWarning() && data instanceof NewsFeedItem) {
                showLikePopup(view, (NewsFeedItem) data);
            }

            return true;
        }

        return false;
    }

    private void openProductScreen(NewsFeedItem data) {
        // Only the categories "merchandise_item" and "concert_ticket" open a screen, compared
        // without case. Any other category, an empty one, or a null item does nothing.
        if (data != null && !TextUtils.isEmpty(data.getContent().getCategory()) && data.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
            ProductVariantActivity.start(getActivity(), data);
        } else if (data != null && !TextUtils.isEmpty(data.getContent().getCategory()) && data.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
            ConcertActivity.start(getActivity(), data);
        }
    }

    private void showLikePopup(final View v, final NewsFeedItem item) {

        // The emoji popup is anchored to an activity window, so it is not shown once the activity
        // is gone or being destroyed.
        if (getActivity() == null || getActivity().isDestroyed())return;

        AppUtils.showLikePopup(getContext(), v, new OnEmojiLikeSelectedListener() {
            @Override
            public void onLikeSelected(LikeType type) {
                if (v instanceof ImageView)
                {
                    ((ImageView) v).clearColorFilter();
                    ((ImageView) v).setImageResource(type.getIconRes());
                }
                // The previous like type must be read before setLikeType overwrites it. Otherwise
                // the old count could not be reduced.
                LikeType currentLikeType = item.getLikeType();
                // Picking the same emoji again is a no-op and sends no request. Switching emojis
                // moves one count from the old type to the new type. A first like only adds to the
                // new type.
                if (item.getHas_liked() == 1) {
                    if (currentLikeType == type) {
                        return;
                    } else {
                        item.getLikeFrequency().reduceLikeCount(item.getLikeType().getTypeName());
                    }
                }
                item.setLikeType(type);
                item.getLikeFrequency().increaseLikeCount(type.getTypeName());
                requestLike(item);

            }
        });
    }


  @Override
  public void findDeadObject() {
    AppUtils.resumeBillingService(getBaseActivity());
  }


  private void showMoreOptionsPopup(final NewsFeedItem item, final View view) {
    // Get list of popup items
    List<PopupItem> list = AppUtils.getCardMenuPopupList(getContext());
    // Report and Delete are removed before the popup is built. MENU_EDIT is the only option this
    // handler acts on.
    AppUtils.removeItem(list,Constants.CardOptionsPopUp.MENU_REPORT.ordinal());
    AppUtils.removeItem(list,Constants.CardOptionsPopUp.MENU_DELETE.ordinal());

    AppUtils.showPopup(getActivity(), listView, view, item, list).setPopupItemClickListener(new Popup.OnPopupItemClickListener() {
      @Override
      public void onPopupItemClick(int position, Object data, Popup.DefaultPopupClickListener clickListener) {
        // The click position is mapped by ordinal onto CardOptionsPopUp.values(). This only holds
        // if the position is reported against the full enum order rather than the trimmed list.
        Constants.CardOptionsPopUp popupEnum = Constants.CardOptionsPopUp.values()[position];
        if (popupEnum == Constants.CardOptionsPopUp.MENU_EDIT) {
          editSelfPublishPost(item);
        }
      }
    });

  }


  private void editSelfPublishPost(NewsFeedItem item) {
    Intent intent = new Intent(getContext(), PublishActivity.class);
    // Convert to JSON
    String json = ConversionHelper.objectToJson(item);
    // PublishActivity receives the whole card serialized as JSON under the key "news_feed_item".
    intent.putExtra("news_feed_item", json);
    startActivity(intent);
  }


  private void openDiscussion(NewsFeedItem item, boolean switchTab) {

    // When guest settings say show_comment, the discussion is not opened at all.
    if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null &&
            AppSession.getInstance().getObvoMexClient().getGuestUserSettings().isShow_comment()) {
      return;
    }

    if (!isAlive())
      return;
    // The refresh listener redraws this card after the discussion screen updates the item.
    getBaseActivity().openDiscussion(item, switchTab,this, new OnItemRefreshListener() {
      @Override
      public void onItemRefresh(NewsFeedItem item) {
        refreshChild(item);
      }
    });
  }


    private void playFeedAudio(NewsFeedItem data, View view, int position) {


        if (playFeedAudio(data)) {
            // When a different card starts playing, the old card's play, buffering and media flags
            // are cleared and its view is refreshed. The new card is recorded only after that,
            // because refreshChild looks up the card held in currentPlayingSong.
            if (currentPlayingSong != null && !currentPlayingSong.getId().equals(data.getId()))
            {
                currentPlayingSong.getContent().setIsBuffering(false);
                currentPlayingSong.getContent().setPlaying(false);
                currentPlayingSong.getContent().setRunningMediaState(false);
                refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                refreshChild(updateType.UPDATE_PROGRESS);
            }
            currentPlayingSong = data;
            currentPlayingSongIndex = position;
            // The listener passed here is ignored by the override below. This call installs a
            // fresh listener bound to currentPlayingSong.
            setFeedAudioPlayerListener(feedAudioPlayerListener);
        }

    }


    /**
     * Installs a listener that keeps the state of the currently playing card in sync
     * with the feed audio player. The passed listener itself is not used.
     */
    @Override
    public void setFeedAudioPlayerListener(FeedAudioPlayer.FeedAudioPlayerListener callback) {
        // Each callback acts on whichever card is current when it fires, and does nothing if no
        // card is playing.
        super.setFeedAudioPlayerListener(new FeedAudioPlayer.FeedAudioPlayerListener() {
            @Override
            public void onPreparedAudio(int maxTime) {


                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setRunningMediaState(true);
                    currentPlayingSong.getContent().setProgressMaxTime(maxTime);
                    currentPlayingSong.getContent().setPlaying(true);
                    dismissProgressBar();
                }
            }

            @Override
            public void onCompletedAudio() {


                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setRunningMediaState(false);
                    currentPlayingSong.getContent().setIsBuffering(false);
                    currentPlayingSong.getContent().setPlaying(false);
                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onPaused() {
                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setPlaying(false);
                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onPlaying() {
                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setPlaying(true);
                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onTimeChanged(long time) {


                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setProgressTimeChanged(time);
                    // Time updates may arrive off the main thread, so the view refresh is posted
                    // to the UI thread. The progress value itself is stored right away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            refreshChild(updateType.UPDATE_TIME);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

                // The error text from the player is not shown. The message is formatted with the
                // literal "audio".
                showAlert(String.format(getString(com.obvomex.ObvoMex.R.string.msg_error_playing_audio), "audio"), com.obvomex.ObvoMex.R.string.error, null);
            }

            @Override
            public void onConnectionError() {


            }

            @Override
            public void onBufferingStatusChanged(boolean isBuffering) {


                if (isBuffering)
                    showProgressBar();
                else dismissProgressBar();
            }


            private void dismissProgressBar() {

                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setIsBuffering(false);
                    refreshChild(updateType.UPDATE_PROGRESS);
                }
            }

            private void showProgressBar() {

                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setIsBuffering(true);
                    refreshChild(updateType.UPDATE_PROGRESS);
                }
            }

        });

    }


    /**
     * Re-lays out the visible card of the currently playing song and notifies the adapter.
     */
    private void refreshChild(updateType type) {
        // Only the row of the playing card is refreshed. If that card is scrolled off screen,
        // nothing happens.
        if (currentPlayingSong == null) {
            return;
        }
        // Only a LinearLayoutManager exposes the visible range used here. The loop stops at the
        // first row whose id matches, after the row is re-laid out and the whole adapter is
        // notified.
        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (int position = firstPosition; position <= lastPosition; position++) {
                // Errors here are logged and the scan moves on to the next row. For example,
                // findViewByPosition can return null, or the position may be out of range while
                // the list changes.
                try {
                    NewsFeedItem item = adapter.getItem(position);
                    if (item != null && currentPlayingSong.getId().equals(item.getId())) {
                        layoutManager.findViewByPosition(position).requestLayout();
                        adapter.notifyDataSet();
                        return;
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        }
    }


    @Override
    public void onGroupOpen() {
        commentClicked = false;
    }

    @Override
    public void onGroupEnabledForNextClick() {
        commentClicked = true;
    }

    @Override
    public void onGroupLiveChat(Bundle bundle) {
        startLiveVideoChat(bundle);
    }


    public enum RefreshType {
        LIVE_CHAT_COMPLETE,
        COMPLETE_ITEM,
        DEAL_EXPIRED,
        DEAL_SOLD_OUT,
        REFRESH_LIKE_COMMENT_COUNT
    }

    /**
     * This enum is only used to choose a refresh, and refreshChild does not read it.
     */
    enum updateType {
        UPDTAE_PLAY_PAUSE,
        UPDATE_TIME,
        UPDATE_PROGRESS
    }


    private void setAllSongPause(List<Response> list) {
        for (int i = 0; i < list.size(); i++) {
            // This cast assumes every entry in the list is a NewsFeedItem.
            NewsFeedItemContent item = ((NewsFeedItem) list.get(i)).getContent();
            if (item != null) {
                item.setPlaying(false);
                item.setRunningMediaState(false);
            }
        }

    }


    /**
     * This method sends a network request to submit user polls
     */
    private void requestPollsVote(final NewsFeedItem feedItem) {

        // The option id is read once, before the request, so the same id is both sent to the
        // server and saved to prefs afterwards.
        final long option_id = feedItem.getContent().getChoosen_poll_option_id();
        getBaseActivity().showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
        RestContext.pollsVotyeAsync(option_id, AppSession.getInstance().getMainUser().getId(), feedItem, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The fragment may be gone when the response arrives. In that case the result is
                // dropped and the progress dialog is not dismissed here.
                if (!isAlive())
                    return;

                if (!response.isSuccess()) {
                    dismissProgressDialog();
                    getBaseActivity().showResponseError(response);
                    return;
                }


                PollsOption pollsOption = (PollsOption) response;
                // Server percentages are keyed by option id, and only options already on the card
                // are updated. Options the server returns that are missing from the card are
                // ignored.
                HashMap<String, Integer> data = new HashMap<>();
                for (int i = 0; i < pollsOption.getOptions().size(); i++) {
                    data.put(pollsOption.getOptions().get(i).get_id(), pollsOption.getOptions().get(i).getPercentage());
                }
                for (int j = 0; j < feedItem.getContent().getOptions().size(); j++) {
                    if (data.containsKey(feedItem.getContent().getOptions().get(j).get_id())) {
                        feedItem.getContent().getOptions().get(j).setPercentage(data.get(feedItem.getContent().getOptions().get(j).get_id()));
                    }
                }


                final MainUser user = AppSession.getInstance().getMainUser();
                // The poll is marked as unlocked locally before the completion call returns, so it
                // stays unlocked even if that call fails.
                user.addUnlockedContent(String.valueOf(feedItem.getId()));
                // This second request records completion and returns the user's updated attempt
                // count. That count is then written back to the session user.
                RestContext.feedCompletionAsync(feedItem.getId(), feedItem.getType(),
                        new OnResultListener<Response>() {
                            @Override
                            public void onResult(Response response) {
                                if (!response.isSuccess()) {
                                    dismissProgressDialog();
                                    showResponseError(response);
                                    return;
                                }
                                FeedCompletionResponse completionResponse = (FeedCompletionResponse) response;
                                user.setUser_attempts(completionResponse.getUser_attempts());
                                AppSession.getInstance().setMainUser(user);

                                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(
                                        GoogleAnalyticsProvider.CATEGORY_POLL,
                                        feedItem.getContent().getTitle(),
                                        GoogleAnalyticsProvider.QUIZ_POLL_LABEL_COMPLETE);
                                // The chosen option is stored per user and per item, so the
                                // selection can be restored later.
                                ObvomexPrefs.getAppPrefs(getActivity()).setChoosenPollOptionId(AppDelegate.getUserManager().getUser().getId(),
                                        feedItem.getId(), option_id);
                                dismissProgressDialog();
                                refreshSingleFeedCard(feedItem.getId(), RefreshType.COMPLETE_ITEM);
                            }
                        });

            }
        });

    }



}
