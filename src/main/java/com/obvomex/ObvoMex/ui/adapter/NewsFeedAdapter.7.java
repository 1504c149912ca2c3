package com.obvomex.ObvoMex.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOptionContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedListActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.AccessLevelBottomSheetFragment;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {
    /**
     * These fields are static, so the feed type, fallback theme and text view list are shared by
     * every instance of this adapter until resetAdapterToNormalViews runs.
     */
    private static FeedType feedType = FeedType.REGULAR_FEED;
    private BaseFragment baseFragment;

    private class PollOptionHolder {
        public ImageView ivOptionImage;
        public ProgressBar pbImageLoading;
        public View pollOptionView;
        public TextView pollDescription;
        public ProgressBar percentageDisplay;
        public TextView tvPercentage;
        public ImageView ivTickImage;
    }

    public enum CardLayout {
        OLD_CARD, NEW_CARD;
    }

    public enum FeedType {
        FEATURED_FEED, REGULAR_FEED;
    }

    public static NewsFeedThemeInfo themeAttr;
    /**
     * Shared across adapter instances; only cleared by resetAdapterToNormalViews.
     */
    public static List<TextView> textviews = new ArrayList<>();

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // View types 14 and 15 share the playlist layout, and 16 and 19 both use the movies
        // layout; a type outside 0 to 28 throws, so a new type needs a case here.
        switch (getItemViewType(i)) {
            case 0:
                return getDiscussionView(i, view, viewGroup);
            case 1:
                return getAudioView(i, view, viewGroup);
            case 2:
                return getVideoView(i, view, viewGroup, false);
            case 3:
                return getSocialItemView(i, view, viewGroup);
            case 4:
                return getClientChallengeView(i, view, viewGroup);
            case 5:
                return getNewsArticleView(i, view, viewGroup, false);
            case 6:
                return getMerchandiseView(i, view, viewGroup);
            case 7:
                return getRewardView(i, view, viewGroup);
            case 8:
                return getPhotoView(i, view, viewGroup, false);
            case 9:
                return getTriviaView(i, view, viewGroup);
            case 10:
                return getPollView(i, view, viewGroup);
            case 11:
                return getGIFView(i, view, viewGroup, false);
            case 12:
                return getPhotoGalleryView(i, view, viewGroup);
            case 13:
                return getAdvanceAudioView(i, view, viewGroup);
            case 14:
            case 15:
                return getAdvanceAudioPlaylistView(i, view, viewGroup);
            case 16:
                return getMoviesView(i, view, viewGroup);
            case 17:
                return getSeriesView(i, view, viewGroup);
            case 18:
                return getSeasonEpisodeView(i, view, viewGroup);
            case 19:
                return getMoviesView(i, view, viewGroup);
            case 20:
                return getSeasonExtra(i, view, viewGroup);
            case 21:
                return getComicView(i, view, viewGroup);
            case 22:
                return getNewsArticleAdsView(i, view, viewGroup);
            case 23:
                return getPhotoAdsView(i, view, viewGroup);
            case 24:
                return getVideoAdsView(i, view, viewGroup);
            case 25:
                return getGIFAdsView(i, view, viewGroup);
            case 26:
                return getDealsView(i, view, viewGroup);
            case 27:
                return getFacebookAdsView(i, view, viewGroup);
            case 28:
                return getMerchandiseViewFlat(i, view, viewGroup);
            default:
                throw new RuntimeException("unknown viewType");
        }
    }

    /**
     * method to populate the card header user info
     *
     * @param item card data
     * @param currentItemHolder base com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapter.BaseViewHolder
     */
    private void populateUserInfoAAP(NewsFeedItem item,
                                     FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder currentItemHolder) {
        populateUserInfoAAP(item, currentItemHolder, true);
    }

    /**
     * method to populate the card header user info
     *
     * @param item card data
     * @param currentItemHolder base com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapter.BaseViewHolder
     * @param shouldLoadImage control whether load image into the iv userpic or not
     */
    private void populateUserInfoAAP(NewsFeedItem item,
                                     FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder currentItemHolder,
                                     boolean shouldLoadImage) {
        currentItemHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        currentItemHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        currentItemHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        currentItemHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        currentItemHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        // A card's own theme wins; the adapter-wide theme is the fallback, and with neither the
        // community icon and client card header title are used.
        NewsFeedThemeInfo theme = (item.getThemeInfo() != null) ? item.getThemeInfo() : themeAttr;
        ImageView ivUserPicture;
        // Only one of the round and square pictures is visible at a time, and the one shown is the
        // one that gets the image.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            currentItemHolder.ivUserPicture.setVisibility(View.GONE);
            currentItemHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            ivUserPicture = currentItemHolder.ivUserPictureSquare;
        } else {
            currentItemHolder.ivUserPicture.setVisibility(View.VISIBLE);
            currentItemHolder.ivUserPictureSquare.setVisibility(View.GONE);
            ivUserPicture = currentItemHolder.ivUserPicture;
        }

        if (theme != null) {
            // Callers can skip the avatar load, for example when the picture is set elsewhere,
            // while name and byline are still refreshed.
            if (shouldLoadImage)
                ImageHelper.displayAvatarImage(theme.getLogo_image(), ivUserPicture);
            currentItemHolder.tvUserName.setText(theme.getName());
        } else {
            if (shouldLoadImage)
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), ivUserPicture);
            currentItemHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
        }
        String bylineText = AppUtils.getBylineText(theme);
        if (!StringUtils.isBlank(bylineText)) {
            currentItemHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
            currentItemHolder.tvUserSubHeaderText.setText(bylineText);
        } else {
            currentItemHolder.tvUserSubHeaderText.setVisibility(View.GONE);
        }
        // Not every card layout has a lock overlay, so the lock check runs only when the holder
        // has one.
        if (currentItemHolder.locked_layout != null) {
            LockLayout lockLayout = (LockLayout) currentItemHolder.locked_layout;
            lockLayout.checkLockCondition(item);
        }
        // The timestamp is only made visible here and never hidden, so a recycled view keeps
        // whatever visibility it already had when this flag is off.
        if (doShowTimeStamp) {
            currentItemHolder.tvTime.setVisibility(View.VISIBLE);
            currentItemHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(item.getCardDate(), getContext(), false));
        }
        if (AppUtils.isGroupActive()) {
            setGroupTags(currentItemHolder.tagView, item);
        }
    }

    /**
     * The bottom sheet gets the locked content list under "map" and the card itself under
     * "bundle_extras_key"; mActivity must be a BaseActivity for the fragment manager cast.
     */
    private void setContentLockedOnBottomSheet(ArrayList<LockedContentCard> array, NewsFeedItem item) {
        //Display the dialog using DialogFragment
        AccessLevelBottomSheetFragment dialog = new AccessLevelBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", array);
        bundle.putBundle("bundle_extras_key", item.toBundle());
        dialog.setArguments(bundle);
        dialog.show(((BaseActivity)mActivity).getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");

    }

    private void populateReferralCardImageInfo(NewsFeedItem item,
                                               FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder
                                                       currentItemHolder, final int videoViewType) {

        currentItemHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, videoViewType);
            }
        });

        // A referral card shows no loading spinner, access overlay or play state, whatever the
        // recycled view showed before.
        currentItemHolder.pbImageLoading.setVisibility(View.GONE);
        currentItemHolder.access_level_overlay.setVisibility(View.GONE);
        currentItemHolder.ivVideoPlayerState.setVisibility(View.GONE);
        String imageUrl = item.getContent().getCard_image();
        setImage(imageUrl, currentItemHolder, item);
    }

    /**
     * Options without an image hide both the image and its spinner; the videoViewType argument
     * plays no part here.
     */
    private void populatePollImageInfo(final PollsOptionContent pollsOptionContent, final PollOptionHolder polOptionView, int videoViewType) {
        final String imgUrl = pollsOptionContent.getImage();
        if (!StringUtils.isBlank(imgUrl)) {
            polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
            // Every outcome of the load, including failure and cancel, hides the spinner and keeps
            // the image view visible, so a broken image never leaves the spinner running.
            ImageHelper.displayDefaultImage(imgUrl, polOptionView.ivOptionImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    polOptionView.ivOptionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }
            });

        } else {
            polOptionView.ivOptionImage.setVisibility(View.GONE);
            polOptionView.pbImageLoading.setVisibility(View.GONE);
        }
    }


    @Override
    public void setThemeAttr(NewsFeedThemeInfo themeAttr) {
        NewsFeedAdapter.themeAttr = themeAttr;
    }

    private void populateThemeInfoTrivia(NewsFeedItem item,
                                         FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder
                                                 currentItemHolder, Button btCallToAction, Button btActionTrivia) {

        // New card layouts use their own theming, except for the audio track and playlist holders,
        // which always take the older path below.
        if (cardLayoutType == CardLayout.NEW_CARD &&
                !(currentItemHolder instanceof AudioTrackViewHolder || currentItemHolder instanceof AdvanceAudioPlaylistViewHolder ||
                        currentItemHolder instanceof AdvanceAudioTrackViewHolder)) {
            populateThemeInfoForNewCard(item, currentItemHolder, btCallToAction, btActionTrivia);
            return;
        }
        NewsFeedThemeInfo theme = item.getThemeInfo();
        if (theme != null) {
            // Theme colours come from the server as strings, and any that Color.parseColor cannot
            // read throws; the catch means the colours set before that point stay and the rest
            // keep their old values.
            try {
                currentItemHolder.rootView.setBackgroundColor(Color.parseColor(theme.getCard_bg_color()));
                if (!StringUtils.isBlank(theme.getCard_shadow_color())) {
                    currentItemHolder.cardShadow.setBackgroundColor(Color.parseColor(theme.getCard_shadow_color()));
                } else {
                    currentItemHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                }

                if (btCallToAction != null) ThemeUtils.setBtnCallToActionTheme(getContext()
                        , btCallToAction, Color.parseColor(theme.getCard_title_color()));
                if (btActionTrivia != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btActionTrivia, Color.parseColor(theme.getCard_title_color()));
            } catch (Exception ex) {
            }
            // Remembered so later steps for this card can use its theme; reset to null when the
            // card has none.
            cardThemeAttr = theme;
        } else {
            if (btCallToAction != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btCallToAction, getThemeColor());
            if (btActionTrivia != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btActionTrivia, getThemeColor());
            // Without a card theme the card falls back to a white background, the default shadow
            // and the app theme colour for buttons.
            currentItemHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            currentItemHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
            cardThemeAttr = null;
        }
    }

    private void populateThemeInfoPoll(NewsFeedItem item,
                                       FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder
                                               currentItemHolder, Button btCallToAction, Button btActionTrivia, Button btVoteNote) {

        // Same rule as the trivia version, with a third button for the vote note.
        if (cardLayoutType == CardLayout.NEW_CARD &&
                !(currentItemHolder instanceof AudioTrackViewHolder || currentItemHolder instanceof AdvanceAudioPlaylistViewHolder ||
                        currentItemHolder instanceof AdvanceAudioTrackViewHolder)) {
            populateThemeInfoForNewCard(item, currentItemHolder, btCallToAction, btActionTrivia, btVoteNote);
            return;
        }
        NewsFeedThemeInfo theme = item.getThemeInfo();
        if (theme != null) {
            // A colour string that cannot be parsed stops the remaining colour steps but the theme
            // is still stored below.
            try {
                currentItemHolder.rootView.setBackgroundColor(Color.parseColor(theme.getCard_bg_color()));
                if (!StringUtils.isBlank(theme.getCard_shadow_color())) {
                    currentItemHolder.cardShadow.setBackgroundColor(Color.parseColor(theme.getCard_shadow_color()));
                } else {
                    currentItemHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                }
                if (btCallToAction != null) ThemeUtils.setBtnCallToActionTheme(getContext()
                        , btCallToAction, Color.parseColor(theme.getCard_title_color()));
                if (btActionTrivia != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btActionTrivia, Color.parseColor(theme.getCard_title_color()));
                if (btVoteNote != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btVoteNote, Color.parseColor(theme.getCard_title_color()));
            } catch (Exception ex) {
            }
            cardThemeAttr = theme;
        } else {
            if (btCallToAction != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btCallToAction, getThemeColor());
            if (btActionTrivia != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btActionTrivia, getThemeColor());
            if (btVoteNote != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btVoteNote, getThemeColor());
            currentItemHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            currentItemHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
            cardThemeAttr = null;
        }
    }

    /**
     * clear themeAttr, remove all {@link TextView}s added in textviews and set default feedType
     */
    public void resetAdapterToNormalViews() {
        themeAttr = null;
        textviews.clear();
        feedType = FeedType.REGULAR_FEED;
    }

    private void geCoinIcon(String coinIconPath, final Button coinIcon) {
        // The icon loads asynchronously and is attached only once a bitmap arrives; on failure or
        // cancel the button keeps its current drawable.
        ImageLoader.getInstance().loadImage(coinIconPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    Drawable drawableCoin = new BitmapDrawable(bitmap);
                    // Bounds are fixed at 40 by 40 pixels whatever the bitmap size, since
                    // setCompoundDrawables draws nothing without bounds.
                    drawableCoin.setBounds(0, 0, 40, 40);
                    coinIcon.setCompoundDrawables(drawableCoin, null, null, null); //set at start
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * check if access can be granted with popup display
     *
     * @param item news feed item
     * @return true or false
     */
    private boolean userHasAccess(NewsFeedItem item) {
        // With login and registration skipped, every card is treated as open and no unlock flow
        // starts.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        }
        // The saved news feed item is cleared before any unlock flow starts, even for cards that
        // end up open.
        SharedPref.getInstance(getContext()).removeSavedNewsFeedItem();
        // Each listed unlock type opens its own flow and reports no access, so the caller must not
        // open the card now; types 4 and 7 pass the card's access data to the dialog, type 2 shows
        // the dialog without it. Any type not listed counts as open.
        switch (item.getUnlockType()) {
            case 4:
            case 7:
                Bundle bundle = new Bundle();
                bundle.putParcelable("access_control_bean", AccessControlBean.from(item));
                new DialogActivity.Builder(getContext())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(false)
                        .withExtras(bundle)
                        .enableCloseButton(true)
                        .show();
                return false;
            case 2:
                new DialogActivity.Builder(getContext())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
                return false;
            case 1:
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
                return false;
            case 3:
                ContentAccessUtil.unlockUserLevelCard(mActivity, AccessControlBean.from(item));
                return false;
            default:
                return true;
        }
    }

    /**
     * check if access can be granted without popup display
     *
     * @param item news feed item
     * @return true or false
     */
    private boolean userHasAccesswithoutPopup(NewsFeedItem item) {
        // This mirrors userHasAccess without side effects, except that type 6 is also closed here
        // while userHasAccess lets it through.
        switch (item.getUnlockType()) {
            case 2:
                return false;
            case 1:
                return false;
            case 3:
                return false;
            case 6:
            case 4:
                return false;
            case 7:
                return false;
            default:
                return true;
        }
    }

    /**
     * request interface to unlock card
     *
     * @param item news feed item
     */
    private void requestUnlockCard(final NewsFeedItem item) {

        // The progress dialog comes from the host activity, so the context has to be a
        // FeaturedFeedListActivity for featured feeds and a FeedActivity otherwise; any other host
        // makes this cast throw.
        if (getFeedType() == FeedType.FEATURED_FEED) {
            ((FeaturedFeedListActivity) getContext()).showProgressDialog(R.string.dialog_msg_wait);
        } else {
            ((FeedActivity) getContext()).showProgressDialog(R.string.dialog_msg_wait);
        }
        // The cost is taken from the card's access data and the deduction runs in the background;
        // the result comes back through the listener.
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                // The balance callback can arrive after the fragment is gone, so nothing is
                // touched unless the fragment still reports itself alive.
                if (!baseFragment.isAlive()) return;
                baseFragment.dismissProgressDialog();

                // The content id goes into the user's unlocked list and the unlock request is sent
                // only when the coin deduction succeeded; on failure the error is shown and the
                // card stays as it was.
                if (result.isSuccess()) {
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.addUnlockedContent(String.valueOf(item.getId()));

                    APIRequest.Builder requestBuilder = RequestBuilder.getBuilder();
                    requestBuilder.setPathIds(mainUser.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, requestBuilder.build());
                    // The list is redrawn so lock overlays are checked again against the updated
                    // unlocked content.
                    notifyDataSetChanged();
                } else {
                    baseFragment.showResponseError(result);
                }
            }
        });
    }

}
