package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;

import com.ralvotor.activities.CardBoardInfoActivity;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ChallengeDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoGalleryDetailActivity;
import com.obvomex.ObvoMex.ui.activity.QuizFlowActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.activity.WhoWatchedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * Feed screen that routes every card interaction; tempVideoItem and hasVideoPlayed keep the last
 * tapped card so later callbacks can tell whether a video was started from here.
 */
public class FeaturedFeedFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback, NewsFeedAdapter.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, ContentAccessUtil.IapUnlockCallback, GroupClickListener {
    private ListView listView;
    private NewsFeedAdapter adapter;
    private Activity mActivity;
    private BaseActivity mBaseActivity;
    private RoundProgress roundProgress;
    private NewsFeedItem tempVideoItem;
    private boolean hasVideoPlayed;

    /**
     * Handles clicks on the views of a feed card (articles, audio, products, quizzes, galleries,
     * polls, favorites and video).
     */
    @Override
    public void onClick(View view, final Response response, final int pos) {
        // The cast assumes the adapter only ever hands NewsFeedItem instances to this listener;
        // any other Response subtype throws ClassCastException here.
        NewsFeedItem item = (NewsFeedItem) response;
        // An ad card may consume the click itself; only when handleAdCardClick returns false does
        // it fall through to the normal view-id routing below.
        if (item.isAdCard()) {
            if (item.handleAdCardClick(getBaseActivity(), view)) {
                return;
            }
        }
        switch (view.getId()) {
            case R.id.articleLayout:
            case R.id.btnCallToAction:
            case R.id.cardLayout:
            case R.id.tvCaptionArticle:
            case R.id.tvTitleArticle:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // Challenges require a signed-in user: checkGuestUserWithWarning returns false for
                // guests after warning them, so the tap stops before the access check.
                if (item.getType().toLowerCase().equals("clientchallenge") && !getBaseActivity().checkGuestUserWithWarning())
                    break;
                if (!userHasAccess(item))
                    break;
                if (item.getType().toLowerCase().equals("clientchallenge")) {
                    // A challenge counts as completed when its id appears in the user's unlocked
                    // content, so both cap messages below apply only to challenges already
                    // finished at least once.
                    boolean isChallengeUnlocked = AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(item.getId()));
                    // 2: daily participation cap reached, 1: overall participation cap reached
                    int attemptStatus = AppSession.getInstance().getMainUser().hasUserHaveAttempts(item.getId(), item.getContent().getPer_user_daily_participation_cap(), item.getContent().getPer_user_participation_cap());
                    // The daily cap is checked first, so a user who has hit both caps sees the
                    // per-day message rather than the overall one.
                    if (isChallengeUnlocked && attemptStatus == 2) {
                        getBaseActivity().showWarningDialog(getString(R.string.warning_challenge_complete_per_day));
                    } else if (isChallengeUnlocked && attemptStatus == 1 && !item.getContent().isInstantRewardEnable()) {
                        String defaultMessage = getString(R.string.message_challenge_already_completed);
                        // A blank alert description from the server falls back to the built-in
                        // completion message.
                        String message = !StringUtils.isBlank(item.getContent().getAlert_description()) ? item.getContent().getAlert_description() : defaultMessage;
                        getBaseActivity().showWarningDialog(message);
                    } else {
                        Intent challengeIntent = new Intent(getActivity(), ChallengeDetailActivity.class);
                        // The whole card travels to the detail screen as JSON, so the detail
                        // screen sees the card as it was at tap time, not later list updates.
                        challengeIntent.putExtra("challenge_detail_fragment_challenge", ConversionHelper.objectToJson(item));
                        startActivity(challengeIntent);
                    }
                } else if (view.getId() == R.id.btnCallToAction && item.getType().toLowerCase().equals("article")) {
                    ApplicationPager.openArticle(mBaseActivity, item);
                } else if (!item.getType().toLowerCase().equals("comic") && !item.getType().toLowerCase().equals("article")) {
                    openDiscussion(item, false);
                } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                    // Coins are awarded only when the client config has a coin table, and only for
                    // articles; comics open the link with no reward. The trailing 7 identifies the
                    // read-article reward source.
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        if (item.getType().toLowerCase().equals("article")) {
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                        }
                    }
                    // The open-externally flag is negated into the in-app argument of openLink, so
                    // true from the server means the link leaves the app.
                    openLink(getBaseActivity(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())) {
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        if (item.getType().toLowerCase().equals("article")) {
                            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBundle("newsfeeditem", item.toBundle());
                    ApplicationPager.openWebViewWithCard(getBaseActivity(), bundle);
                }
                break;
            case R.id.socialItemLayout:
            case R.id.tvTitlesocial:
            case R.id.tvCaptionsocial:
            case R.id.merchandiseLayout:
            case R.id.tvCaptionMerchandise:
            case R.id.tvTitleMerchandise:
            case R.id.videoLayout:
            case R.id.btnBuy:
                // Set for every tap in this group, so tapping a non-video card clears the flag;
                // tempVideoItem is only replaced when the card is a video.
                hasVideoPlayed = item.getType().toLowerCase().equals("video");
                if (hasVideoPlayed) {
                    tempVideoItem = item;
                }
                // Video and audio taps skip the interaction event here, while the engaged event is
                // still sent for them.
                if (!item.getType().toLowerCase().equals("video") && !item.getType().toLowerCase().equals("audiotrack")) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                }
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // This returns rather than breaks; both leave the switch, and nothing follows it.
                if (!userHasAccess(item)) return;

                boolean isOpenExternally;
                // Internal merchandise bought through the buy button opens the in-app product
                // screen for signed-in users. Guests get only the warning, and no external link is
                // opened either way.
                if (view.getId() == R.id.btnBuy && item.getContent().getProductType() != null && item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") && item.getType().toLowerCase().equals("product")) {
                    if (getBaseActivity().checkGuestUserWithWarning()) {
                        openProductScreen(item);
                        return;
                    }
                    return;
                } else {
                    String url;
                    // Audio tracks link to their Google Play URL, while every other type uses the
                    // content URL. A blank URL ends the click with no analytics and no coins.
                    if (item.getType().toLowerCase().equals("audiotrack")) {
                        url = item.getContent().getGooglePlayUrl();
                    } else {
                        url = item.getContent().getUrl();
                    }
                    if (StringUtils.isBlank(url)) {
                        return;
                    }
                    isOpenExternally = !item.getContent().isOpen_externally_on_android();
                    openLink(getBaseActivity(), url, isOpenExternally, true);

                    // Analytics and coin rewards are sent only after the link has been opened. The
                    // coin branches depend on which view was tapped, and 9 marks a merchandise
                    // click.
                    if (item.getType().toLowerCase().equals("audiotrack")) {
                        AppUtils.attachAmplitudeAnalyticsAudio(item);
                    } else if (view.getId() == R.id.btnBuy && item.getType().toLowerCase().equals("product")) {
                        AppUtils.attachAmplitudeAnalyticsBuy(item);
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), item.getType(), "", false, false, 9);
                        }
                    } else if (view.getId() == R.id.articleLayout && item.getType().toLowerCase().equals("article")) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                        }
                    }
                }
                break;
            case R.id.btnStartQuiz:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // Quizzes are closed to guests, and a completed quiz can be retaken only when it
                // offers an instant reward.
                if (!getBaseActivity().checkGuestUserWithWarning())
                    break;
                if (!userHasAccess(item))
                    break;

                if (AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(item.getId())) && item.getContent().getInstantReward() == null) {
                    getBaseActivity().showWarningDialog(R.string.message_quiz_already_completed);
                    return;
                }
                Intent quizIntent = new Intent(getActivity(), QuizFlowActivity.class);
                quizIntent.putExtra("extra_quiz_feed_item", ConversionHelper.objectToJson(item));
                startActivity(quizIntent);
                break;
            case R.id.btnCompleteQuiz:
                // The complete-quiz button only warns about a finished quiz; in every other case
                // it does nothing beyond sending analytics.
                boolean isQuizCompleted = AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(item.getId()));
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (isQuizCompleted && item.getContent().getInstantReward() == null) {
                    getBaseActivity().showWarningDialog(R.string.message_quiz_already_completed);
                    return;
                }
                break;
            case R.id.btnAddToPlaylist:
                if (!getBaseActivity().checkGuestUserWithWarning())
                    break;
                if (!userHasAccess(item))
                    break;
                AppUtils.openPopupAddToPlaylist(getActivity(), item, false, null);
                break;
            case R.id.audioImageLayout:
            case R.id.audioImageLayoutAAP:
            case R.id.btnPlayNow:

                if (!userHasAccess(item))
                    break;
                // With the advanced audio player enabled, albums and playlists open their own
                // player. Single tracks mark every other song paused before marking this one
                // playing, so at most one card shows the playing state.
                if (Constants.IS_AAP_ENABLED) {
                    if (item.isAudioAlbum()) {
                        if (getActivity() != null)
                            ((com.obvomex.ObvoMex.ui.activity.BaseActivity) getBaseActivity()).openPlayerForAlbum(item, getActivity());

                        break;
                    } else if (item.isAudioPlaylist()) {
                        if (getActivity() != null)
                            ((com.obvomex.ObvoMex.ui.activity.BaseActivity) getBaseActivity()).openPlayerForPlaylist(item, getActivity());

                        break;
                    }

                    // The progress ring is read from the tapped view's tag so later song-progress
                    // callbacks can update this card's indicator.
                    roundProgress = (RoundProgress) view.getTag();
                    setAllSongPause(adapter.getAllItems());
                    item.getContent().setPlaying(true);
                    item.getContent().setRunningMediaState(true);
                    ApplicationPager.openAdvancedAudioPlayer(getActivity(),
                            item.toBundle());
                    break;
                }

                // Reached only when the advanced player is off; the engaged event is sent just for
                // this inline-playback path.
                AppUtils.sendEngagedevent(mActivity, null, item);
                playFeedAudio(item, view, pos);
                break;
            case R.id.btnCallToActionGallery:
            case R.id.btnCallToActionGIF:
            case R.id.btnCallToActionPhoto:
            case R.id.btnCallToActionVideo:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (userHasAccess(item)) {
                    AppUtils.openUrlOnCtaClick(mActivity, item);
                }

                break;
            case R.id.gifiImage_blur:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);

                // The access check may prompt the user to unlock content, but the blurred GIF tap
                // has no further action of its own.
                if (!userHasAccess(item))
                    break;
                break;

            case R.id.btnCallToActionViewSeries:
                if (!userHasAccess(item))
                    break;
                // When the season intermediate page is enabled, a series opens its season list (11
                // is passed to ShowsListActivity). Otherwise the first video plays straight away,
                // with playback errors only printed.
                if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                    ShowsListActivity.start(getActivity(), 11, item);
                } else {
                    try {
                        AppUtils.playVideoForMoviesAndSeries("shows", item.getContent().getId(), 0, null, getActivity(), this, item.getDisplayTitle(getContext()), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.btnviewDetail:
                // The progress dialog is shown before the checks, so every early return must
                // dismiss it. On the success path it is left open for getDealDetail.
                showProgressDialog(R.string.dialog_msg_wait);
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(mActivity, null, item);
                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    dismissProgressDialog();
                    return;
                }

                if (!userHasAccess(item)) {
                    dismissProgressDialog();
                    return;
                }

                if (item.getContent().isDealExpired()) {
                    dismissProgressDialog();
                    showWarningDialog(item.getContent().getDeal_expired_text());
                    return;
                }

                if (item.getContent().isIs_sold_out()) {
                    dismissProgressDialog();
                    showWarningDialog(item.getContent().getSold_out_text());
                    return;
                }
                getDealDetail(item);
                break;
            case R.id.ivComment:
            case R.id.btnJoinLiveChat:
            case R.id.tv_comment:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (userHasAccess(item)) {
                    checkStatusForLiveChat(item);
                }

                break;
            case R.id.btnvote:
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (!getBaseActivity().checkGuestUserWithWarning()) break;
                if (!userHasAccess(item)) break;
                // An option id of -1 means no poll option is selected yet, so the vote is not sent
                // and the user is prompted to pick one.
                if (item.getContent().getChoosen_poll_option_id() != -1)
                    requestPollsVote(item);
                else {
                    getBaseActivity().showWarningDialog(R.string.message_poll_option_not_selected);
                }
                break;
            case R.id.btnListenToPlaylist:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                // The playlist button does nothing for cards that are neither album nor playlist,
                // or when the fragment is detached.
                if (userHasAccess(item)) {
                    if (item.isAudioAlbum()) {
                        if (getActivity() != null)
                            ((com.obvomex.ObvoMex.ui.activity.BaseActivity) getBaseActivity()).openPlayerForAlbum(item, getActivity());

                        break;
                    } else if (item.isAudioPlaylist()) {
                        if (getActivity() != null)
                            ((com.obvomex.ObvoMex.ui.activity.BaseActivity) getBaseActivity()).openPlayerForPlaylist(item, getActivity());

                        break;
                    }
                }


                break;
            case R.id.btnViewGallery:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (userHasAccess(item)) {
                    GalleryDetailTheme galleryDetailTheme = new GalleryDetailTheme(item.getContent().getGallery_header_title(), item.getContent().getBackground_color(), item.getContent().getText_color(),
                            item.getContent().getHeader_background_color(), item.getContent().getGrid_button_pressed_color(), item.getContent().getHeader_text_color(), item.getContent().getList_seperator_color(), item.getContent().getMessage_bubble_color(),
                            item.getContent().getMessage_text_color());
                    galleryDetailTheme.set_id(item.getContent().getId());
                    final Intent intent = new Intent(getActivity(), PhotoGalleryDetailActivity.class);
                    intent.putExtra("GALLERY_THEME", galleryDetailTheme.toBundle());
                    intent.putExtra("is_commenting_enabled", item.isCommentingOn());
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btnReward:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (getBaseActivity().checkGuestUserWithWarning())
                    unlockRewardCard(item);
                break;
            case R.id.btn_download:
                if (!userHasAccess(item))
                    break;
                downloadSong(item);
                break;
            case R.id.video_layout:
            case R.id.ivVideoPlayerState:
            case R.id.ivImage_thumb:
            case R.id.ivImage:
                // Unlike the group above, tempVideoItem is set for every tap here, not only
                // videos. Movie and episode-like types skip the interaction and engaged events at
                // this point.
                hasVideoPlayed = item.getType().toLowerCase().equals("video");
                tempVideoItem = item;
                if (!item.getType().toLowerCase().equals("video") && !item.getType().toLowerCase().equals("seasonextra") && !item.getType().toLowerCase().equals("episode") && !item.getType().toLowerCase().equals("movieextra") && !item.getType().toLowerCase().equals("movie")) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                    AppUtils.sendEngagedevent(getActivity(), null, item);
                }
                if (!userHasAccess(item))
                    break;
                // VR photos are checked before the card type, so any type flagged vr_photo opens
                // the Cardboard viewer. Theme extras are added only when the client config is
                // loaded.
                if (item.getContent().isVr_photo()) {
                    final Intent intent = new Intent(getActivity(), CardBoardInfoActivity.class);
                    intent.putExtra("is_vr_image_enabled", true);
                    intent.putExtra("extra_card_id", item.getId());
                    intent.putExtra("vr_video_file_title", item.getContent().getTitle());
                    intent.putExtra("vr_pano_image_url", item.getAftyDiscussionImageUrlForLargePhoto());
                    AppUtils.setExtraIntentInVR(intent, getContext());
                    ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
                    if (obvoMexClient != null) {
                        intent.putExtra("app_theme_color", obvoMexClient.getAppThemeColor());
                        intent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                        intent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
                        intent.putExtra("extra_avtar_image_shape", obvoMexClient.getShape().toString());
                    }
                    startActivity(intent);
                } else if (item.getType().toLowerCase().equals("movie")) {
                    AppUtils.playVideoForMovies(0, item, getActivity(), this, null);
                } else if (item.getType().toLowerCase().equals("video")) {
                    playVideo(item);
                } else {
                    if (item.getType().toLowerCase().equals("socialitem")) {
                        playVideoSocial(item);

                    } else {
                        FeedFilter feedsFilterByCardType = AppSession.getInstance().getFeedsFilterByCardType(item.getType());
                        // The per-type feed filter decides whether photos open full-screen: an
                        // unlocked filter shows the image, and child card type 1 uses the card
                        // image instead of the large discussion image.
                        if (feedsFilterByCardType != null && !feedsFilterByCardType.isLockPhotoToContent()) {
                            Intent openPhotoDisplayView = new Intent(getActivity(), ImageViewActivity.class);
                            openPhotoDisplayView.setData(Uri.parse(item.getContent().getChild_card_type() == 1 ? item.getContent().getCard_image() : item.getAftyDiscussionImageUrlForLargePhoto()));
                            startActivity(openPhotoDisplayView);
                        } else if (item.getType().toLowerCase().equals("comic") || item.getType().toLowerCase().equals("article")) {
                            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                                    if (item.getType().toLowerCase().equals("article")) {
                                        rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                                    }
                                }
                                openLink(getBaseActivity(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                            } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())) {
                                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                                    if (item.getType().toLowerCase().equals("article")) {
                                        rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putBundle("newsfeeditem", item.toBundle());
                                ApplicationPager.openWebViewWithCard(getBaseActivity(), bundle);
                            }
                        } else if (item.getType().toLowerCase().equals("product") && item.getContent().getProductType() != null && (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
                            if (item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                            }
                            if (getBaseActivity().checkGuestUserWithWarning()) {
                                openProductScreen(item);
                            }
                        } else if (item.getType().toLowerCase().equals("product") && item.getContent().getCategory() != null && (item.getContent().getCategory().equalsIgnoreCase("merchandise_item") || item.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                            if (getBaseActivity().checkGuestUserWithWarning()) {
                                openProductScreen(item);
                            }
                        } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                            // A plain product with a URL earns the merchandise click reward before
                            // the link opens; other types open the link with no reward.
                            if (item.getType().toLowerCase().equals("product") && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), item.getType(), "", false, false, 9);
                            }
                            openLink(getBaseActivity(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                        }
                    }
                }
                break;
            case R.id.layout_who_view:
                WhoWatchedActivity.start(getActivity(), item);
                break;
            case R.id.ivFavorite:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    // The favorite icon toggles on the card's current favorite flag, so the
                    // request sent depends on the state the list last showed.
                    if (!item.is_favorite()) {
                        requestFavorite(getActivity(), item);
                    } else {
                        requestUnFavorite(item);
                    }
                }

                break;
            case R.id.ivLike:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    requestLike(item);
                }
                break;
            case R.id.ivCardActionMenu:
                getBaseActivity().showCardMenu(item, listView, view);

                break;
        }
    }

}
