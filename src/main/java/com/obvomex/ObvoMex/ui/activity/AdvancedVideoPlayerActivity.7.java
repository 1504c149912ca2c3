package com.obvomex.ObvoMex.ui.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.customexoplayer.ExoPlayerSingleton;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.VideoPlayerType;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.AdvancedVideoPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import java.util.Observer;

/**
 * Video player screen combining a playlist, a video-shopping list, casting, unlocking and
 * discussions; each click is routed by which tab is selected.
 */
public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements
        View.OnClickListener,
        View.OnLongClickListener,
        AdapterView.OnItemClickListener,
        CustomOoyalaPlayerLayout.PlayerTouchListener,
        Player.EventListener,
        BillingManager.BillingListener,
        BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback,
        CastInterface,
        ClosedCaptioningClick,
        CustomMediaController.MediaPlayerControl,
        CustomMediaController.OnAutoPlayListener
        , ContentAccessUtil.IapUnlockCallback, Observer {
    private ListView avpVideoList;
    private ListView avp_video_shopping_list;
    private AdvancedVideoPlayerAdapter adapter;

    private VideoShoppingAdapter videoShoppingAdapter;

    private View listTop;
    private NewsFeedItem newsFeedItem, tempItem;
    private int tempPosition;
    private boolean allCardLocked = true;

    private ImageView ivThumbnail;
    private boolean isVideoShoppingTabSelected = false;

    private int castPos;
    private boolean commentClicked;
    private boolean isSingleVideo;
    private BrightCoveVideoPlayer brightCoveVideoPlayer;
    private FrameLayout forGroundToHidePreLoad;

    private VideoPlayerType currentVideoPlayerType;

    private void openDiscussion(final NewsFeedItem item, final boolean status) {
        commentClicked = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String id = item.getAftyDiscussionId();
                    // Logged-in non-guests may open or create a discussion; guests get through
                    // only when a discussion already exists and has comments.
                    if ((AppSession.getInstance().getMainUser() != null
                            && !AppSession.getInstance().getMainUser().isGuest())
                            || !StringUtils.isBlank(id) && item.getTotalComments() != 0) {

                        Group group;
                        if (StringUtils.isBlank(id)) {
                            Response response = RestContext.createAltGroup(
                                    AdvancedVideoPlayerActivity.this, item);
                            if (!response.isSuccess()) {
                                commentClicked = false;
                                // HTTP 451 with an unverified email sends the user to verify the
                                // email instead of showing the generic error.
                                if (response.getHttpStatusCode() == 451 &&
                                        !AppSession.getInstance().getMainUser().isEmailVerified()) {
                                    startActivity(new Intent(AdvancedVideoPlayerActivity.this,
                                            ReminderVerifyEmailActivity.class));
                                } else {
                                    showResponseError(response);
                                }
                                return;
                            }
                            group = (Group) response;
                            // The new group id is stored on the item so the next open fetches this
                            // group instead of creating another.
                            item.setAftyDiscussionId(group.getId());
                        } else { //exist
                            showProgressDialog(R.string.dialog_msg_wait);
                            Response response = RestContext.getGroup(id);
                            if (!response.isSuccess()) {
                                showResponseError(response);
                                commentClicked = false;
                                dismissProgressDialog();
                                return;
                            }
                            // The progress dialog is dismissed on both the failure and success
                            // paths of the fetch.
                            dismissProgressDialog();
                            group = (Group) response;
                            commentClicked = false;
                        }
                        final Group discussionGroup = group;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screen is forced to portrait before the discussion opens.
                                changeOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                                LikeAndCommentTracker instance = LikeAndCommentTracker.getInstance();
                                // The tracker is cleared so it holds only this item's like and
                                // comment counts when the discussion screen reads it.
                                instance.clearTrackerArrayList();
                                int likesCount = item.getLikes_count();
                                instance.addItem(item.getId(), likesCount, item.getTotalComments(),
                                        item.getHas_liked(),
                                        item.is_favorite());
                                String groupJson = new Gson().toJson(discussionGroup);
                                // The group is passed as JSON in shared preferences; the bundle's
                                // "group" entry is deliberately null.
                                SharedPref.getInstance(AdvancedVideoPlayerActivity.this).setValueByKey("group_key", groupJson);
                                Bundle b = new Bundle();
                                b.putBundle("group", null);
                                b.putBundle("newsfeeditem", item.toBundle());
                                b.putBoolean("status", status);
                                ApplicationPager.openDiscussionChatWithCardUi(
                                        AdvancedVideoPlayerActivity.this, b);
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AdvancedVideoPlayerActivity.this, R.string.no_comments_available, Toast.LENGTH_SHORT).show();
                            commentClicked = false;
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the background work only clears commentClicked; no message is
                    // shown.
                    commentClicked = false;
                }

            }
        }).start();
    }

    /**
     * Returns whether the item may be played now. With withPrompt set, a locked item also gets the
     * matching unlock, VIP or purchase prompt; without it, the check is silent. Locked types
     * always return false, even after a prompt.
     */
    private boolean userHasAccess(NewsFeedItem item, boolean withPrompt) {
        // The skip-login build flag and single-video mode bypass every access rule.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        }

        if (isSingleVideo) {
            return true;
        }
        // Any saved item from an earlier unlock attempt is cleared before a new check.
        SharedPref.getInstance(this).removeSavedNewsFeedItem();
        Bundle extras = new Bundle();
        extras.putBoolean("fromAvpPlayer", true);
        int unlockType = item.getUnlockType();
        // Guests are refused age- or gender-restricted content before any unlock type is
        // considered.
        if (AppSession.getInstance().getMainUser().isGuest() && item.isRestrictedByAgeOrGender()) {
            return checkGuestUserWithWarning();
        }
        // Unlock types 4, 7 and 10 show the VIP dialog, as do 2 and 8.
        if (unlockType == 4 ||
                unlockType == 7 ||
                unlockType == 10) {
            if (withPrompt) {

                if (checkGuestUserWithWarning()) {
                    extras.putParcelable("access_control_bean", AccessControlBean.from(item));
                    new DialogActivity.Builder(this).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).withExtras(extras).enableCloseButton(true).show();
                }
            }
            return false;
        } else if (unlockType == 2 || unlockType == 8) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    extras.putParcelable("access_control_bean", AccessControlBean.from(item));
                    new DialogActivity.Builder(this).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).withExtras(extras).enableCloseButton(true).show();
                }
            }
            return false;
        } else if (unlockType == 1) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(item));
                }
            }
            return false;
        } else if (unlockType == 3) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(item));
                }
            }
            return false;
        } else if (unlockType == 6) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    // Type 6 needs a product SKU before the purchase pop-up can open; without one,
                    // only an error is shown.
                    if (item.getSku() == null)
                        showWarningDialog(getString(R.string.inapp_fetch_product_error));
                    else {
                        ContentAccessUtil.openVipPopUpForInAppPurchase(this, AccessControlBean.from(item));
                    }
                }
            }
            return false;
        } else if (unlockType == 11) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(this, AccessControlBean.from(item));
                }
            }
            return false;
        } else if (unlockType == 9) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    // Type 9 only tells the user when the fixed-price subscription starts; nothing
                    // is unlocked here.
                    String date = AppSession.getInstance().getObvoMexClient().getSubscription_controls().getFixed_price_start_date();
                    String msg = "Your VIP Subscription will begin on " + date;
                    AlertDialog dialog = new AlertDialog.Builder(this).
                            setMessage(msg).setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) dialog.dismiss();
                        }
                    }).create();
                    dialog.show();

                    // The button colour is set after show(), since the dialog's buttons are only
                    // created once it is shown.
                    Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if (neutralButton != null) {
                        neutralButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
                    }

                }
            }
            return false;
        }
        // Any unlock type not listed above is treated as free.
        return true;
    }

    /**
     * Deducts the card's coin cost, records the unlock locally and on the server, then starts the
     * player.
     */
    private void requestUnlockCard(final NewsFeedItem item) {
        showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.addUnlockedContent(String.valueOf(item.getId()));
                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    builder.setPathIds(mainUser.getId(), item.getId());
                    // The unlock request's result is not awaited; the local record already lets
                    // the user play.
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
                    adapter.notifyDataSetChanged();
                    // From now on the playlist highlight follows the current video.
                    allCardLocked = false;
                    startVideoPlayer(null);
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
        // Before the tab is checked, the shopping adapter's start-to-end-time flag is reset on
        // every click.
        videoShoppingAdapter.setStartToEndTimeAdded(false);
        if (isVideoShoppingTabSelected) {
            NewsFeedItem item = (NewsFeedItem) videoShoppingAdapter.getAllItems().get(clickedPosition);
            if (!userHasAccess(item, true)) {
                // When access is refused, the currently playing video, not the clicked item, is
                // stored so that playback can return to it after the prompt.
                ExoPlayerSingleton.getInstance().setFromVideoShopping(true);
                ExoPlayerSingleton.getInstance().setVideoItem(newsFeedItem);
                return;
            }
            AppUtils.sendEngagedevent(this, null, item);
            VideoShoppingAdapter.VideoRowHolder holder = (VideoShoppingAdapter.VideoRowHolder) getViewByPosition(clickedPosition, avp_video_shopping_list).getTag();
            // A disabled save/continue button on the row blocks the click.
            if (holder != null && !holder.btnsave_continue.isEnabled()) return;

            // Merchandise products open the in-app shop, except concert tickets and items without
            // a category, and guests are warned first; merchandise never falls through to link
            // opening.
            if (item.getContent().getProductType() != null && ((item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise")) || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {

                if (item.getType().toLowerCase().equals("product")) {

                    if (item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(this, null, item);
                    }

                    if (checkGuestUserWithWarning()) {
                        if (!TextUtils.isEmpty(item.getContent().getCategory()) && !item.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {

                            VideoShoppingActivity.start(this, videoShoppingAdapter.getItem(clickedPosition), newsFeedItem);

                        }
                    }
                    return;
                }
            }

            String url;
            String type = item.getType();

            // Audio tracks link to the Google Play URL; every other type uses the content URL. A
            // blank URL does nothing.
            if (type.toLowerCase().equals("audiotrack")) {
                url = item.getContent().getGooglePlayUrl();
            } else {
                url = item.getContent().getUrl();
            }

            if (StringUtils.isBlank(url)) {
                return;
            }

            openLink(AdvancedVideoPlayerActivity.this, item.getContent().isUse_restricted_internal_browser(), url, !item.getContent().isOpen_externally_on_android(), true);
            return;

        } else {
            NewsFeedItem item = getSelectedNewsFeedItem(clickedPosition);
            if (item == null) return;
            // For Brightcove, a black foreground covers the player so the previous frame does not
            // show while the next video loads.
            if (getPlayerType(item) == VideoPlayerType.BRIGHTCOVE
                    && forGroundToHidePreLoad != null) {
                brightCoveVideoPlayer.setForeground(ResourcesCompat.getDrawable(AdvancedVideoPlayerActivity.this.getResources(), R.drawable.black_carousal, null));
                forGroundToHidePreLoad.setForeground(ResourcesCompat.getDrawable(AdvancedVideoPlayerActivity.this.getResources(), R.drawable.black_carousal, null));
            }
            item.setPositionOfVideoPlayedonVizbee(clickedPosition);
            // When smartPlay takes over the item, normal playback is skipped.
            if (item != null && smartPlay(item, 0L)) {
                return;
            }

            if (ivThumbnail != null)
                ivThumbnail.setVisibility(View.GONE);
            // While every card is locked, no row is highlighted.
            if (!allCardLocked) adapter.setCurrentVideoPosition(clickedPosition);
            setCastButtonVisibility(!item.getContent().isEnable_live_streaming()); // hide for live content
            // With a cast session, a different non-live item is loaded on the receiver from
            // position 0. Clicking the position already being cast does nothing. Live content is
            // not cast: casting stops and the item plays locally.
            if (hasChromeCastSession()) {
                if (!item.getContent().isEnable_live_streaming()) {
                    if (clickedPosition != getStartCastingPos()) {
                        castPos = clickedPosition;

                        seekTo(0L);
                        CastDataProviderSingleton.getInstance(this).setInterFace(this);
                        CastDataProviderSingleton.getInstance().loadChromeData();

                        saveCardDetailsDataForMinibarNNoti(true);// chrome cast status
                    }
                } else { //stop casting & play that live video directly
                    CastDataProviderSingleton.getInstance(this).stopCasting();
                    play(clickedPosition, false);
                }

            } else {
                play(clickedPosition, false);
            }
        }
    }

    private void openLink(Context context,
                          boolean useRestrictedInternalBrowser, String url,
                          boolean isAllowThirdParty, boolean addLogoffCookie) {

        AppUtils.openUrl(context, useRestrictedInternalBrowser, url,
                isAllowThirdParty, addLogoffCookie, null);
    }

    private void play(int clickedPosition, boolean fromVideoThumbnail) {
        if (isSingleVideo) {
            startVideoPlayer(null);
            return;
        }
        NewsFeedItem item = getSelectedNewsFeedItem(clickedPosition);
        if (item == null) return;
        if (getPlayerType(item) == VideoPlayerType.BRIGHTCOVE && forGroundToHidePreLoad != null) {
            forGroundToHidePreLoad.setForeground(ResourcesCompat.getDrawable(AdvancedVideoPlayerActivity.this.getResources(), R.drawable.black_carousal, null));
        }

        // Clicking the item already playing is ignored, except from the thumbnail, where it must
        // restart playback.
        if (item == newsFeedItem && !fromVideoThumbnail) {
            return;
        }

        newsFeedItem = item;

        // Out-of-stock merchandise is synced for the new item before the player type and views
        // switch over.
        syncOutOfStockMerchandise();

        setPlayerType(item);
        setupPlayersVisibility();
        // without a resolved url yet, remember the item until it is available
        if (item.playableUrl == null && !item.urlNotFound) {
            tempItem = item;
            tempPosition = clickedPosition;
        } else {
            updatePlaying(item, clickedPosition);
        }

        sendGAnalyticsOnPlayVideo();
    }

    private NewsFeedItem getSelectedNewsFeedItem(int clickedPosition) {

        // Out-of-range positions fall back to the first row, so a stale click position still plays
        // something; returns null only when the list is empty.
        if (clickedPosition < adapter.getCount())
            return adapter.getItem(clickedPosition);
        else if (adapter.getCount() > 0)
            return adapter.getItem(0);
        else
            return null;

    }

    private void updatePlaying(NewsFeedItem item, int clickedPosition) {
        // The URL can resolve after the activity is gone, so the update is dropped then.
        if (isDestroyed()) {
            return;
        }
        // The progress dialog stays up when no URL was found.
        if (!item.urlNotFound)
            dismissProgressDialog();
        newsFeedItem = item;
        if (!allCardLocked) {
            // A position of -1 means the item was parked in play() before its URL resolved, so the
            // saved tempPosition is highlighted instead.
            if (clickedPosition == -1)
                adapter.setCurrentVideoPosition(tempPosition);
            else {
                adapter.setCurrentVideoPosition(clickedPosition);
                castPos = clickedPosition;
            }
        }

        // Any playing video is stopped before the player restarts with the new item.
        if (isPlaying())
            stop();


        startVideoPlayer(null);
        adapter.notifyDataSetChanged();
    }

    private void setBackgroundColor() {


        // AVP colours are the default; Ooyala and Brightcove replace the background with their
        // configured colours. The text background is always 30 steps darker than the chosen base.
        int backgroundColor = AppDelegate.getInstance().getAvpColor();
        int txtBgColor = AppUtils.getDarkerColor(AppDelegate.getInstance().getAvpColor(), 30);

        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            backgroundColor = Color.parseColor(AppDelegate.getInstance().getObvomexClient().getOoyala_player().getOoyala_bg_color());
            txtBgColor = AppUtils.getDarkerColor(AppDelegate.getInstance().getAvpColor(), 30);
        } else if (currentVideoPlayerType == VideoPlayerType.AVP) {
            backgroundColor = AppDelegate.getInstance().getAvpColor();
            txtBgColor = AppUtils.getDarkerColor(AppDelegate.getInstance().getAvpColor(), 30);
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            backgroundColor = Color.parseColor(AppDelegate.getInstance().getObvomexClient().getBrightcove_bg_color());
            txtBgColor = AppUtils.getDarkerColor(Color.parseColor(AppDelegate.getInstance().getObvomexClient().getBrightcove_bg_color()), 30);
        }

        // A configured video-shopping theme overrides all player colours with a fixed dark or
        // light theme.
        if (AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_theme())) {
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                setDarkTheme();
            } else {
                setLightThemeTheme();
            }
        } else {
            setAVPBackgroundColor(backgroundColor, txtBgColor);

        }


    }

    private void setDarkTheme() {
        int bgColor = ContextCompat.getColor(this, R.color.black_color);
        ContextCompat.getColor(this, R.color.white);

        // The highlighted row is 9 steps darker than the background, and dividers are 30 steps
        // darker, on both lists.
        adapter.setHighlightedColor(AppUtils.getDarkerColor(bgColor, 9));
        adapter.setRowColor(bgColor);
        int txtBg = AppUtils.getDarkerColor(bgColor, 30);
        adapter.setDividerColor((txtBg));
        avpVideoList.setBackgroundColor(bgColor);

        adapter.setListBgColor(listTop);
        videoShoppingAdapter.setHighlightedColor(AppUtils.getDarkerColor(bgColor, 9));
        videoShoppingAdapter.setRowColor(bgColor);
        videoShoppingAdapter.setDividerColor(txtBg);
        avp_video_shopping_list.setBackgroundColor(bgColor);
        findViewById(R.id.list_layout).setBackgroundColor(bgColor);
        // A single video has no list to separate, so the divider is hidden.
        if (isSingleVideo) {
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider).setBackgroundColor(txtBg);
        }

    }

}
