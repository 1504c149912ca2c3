package com.obvomex.ObvoMex.ui.adapter;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOptionContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.TransparentActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.AccessLevelBottomSheetFragment;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import java.util.ArrayList;
import java.util.List;

/**
 * Feed adapter that binds news feed cards, including poll cards whose option rows come from a
 * fixed four-slot array.
 */
public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {

    /**
     * Static, so every adapter instance shares one fallback theme and the latest setThemeAttr call
     * wins for all of them.
     */
    public static NewsFeedThemeInfo themeAttr;

    /* Views of a single poll option row */
    private class PollOptionHolder {
        public ImageView ivOptionImage;
        public ImageView ivTickImage;
        public ProgressBar pbImageLoading;
        public ProgressBar percentageDisplay;
        public TextView pollDescription;
        public View pollOptionView;
        public TextView tvPercentage;
    }

    /**
     * Binds a poll card. A poll counts as completed when the main user has this item id in their
     * completed feeds. Completed polls show results with percentages; open polls show selectable
     * ticks and the vote button.
     */
    private void getPollView(final int position, final PollsViewHolder firstViewHolder) {

        /* Delegating the population of the card to appropriate method */
        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, firstViewHolder);
        populateDiscussionDetails(item, firstViewHolder, position);
        populateCardImageInfo(item, firstViewHolder, position);

        populateThemeInfoPoll(item, firstViewHolder, firstViewHolder.btnVote, firstViewHolder.btnVoted, null);
        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), firstViewHolder.ivPollCoin);
        }
        // Blank captions hide the caption view so recycled holders don't keep another card's text.
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            firstViewHolder.tvQuizCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                firstViewHolder.tvQuizCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(firstViewHolder.tvQuizCaption, item, this);
        } else {
            firstViewHolder.tvQuizCaption.setVisibility(View.GONE);
        }
        // The voted button is capped at half the physical screen width, so a long "earn more"
        // label cannot push the row wider.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        firstViewHolder.btnVoted.setMaxWidth(width / 2);
        final boolean completedPoll = (AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId())));
        List<PollsOptionContent> pollsOptionContentlist = item.getContent().getOptions();
        if (completedPoll) {
            firstViewHolder.tvPollEarnText.setVisibility(View.GONE);
            firstViewHolder.ivPollCoin.setVisibility(View.GONE);
            firstViewHolder.tvPollTitle.setText(getSpannableString(mActivity.getString(R.string.poll_result_label) + " " + item.getContent().getTitle()));
            // When coins were earned, the completed card shows an earned label in place of the
            // earn prompt and coin icon. Zero points hides the line entirely.
            if (item.getContent().getTotal_points() > 0) {
                firstViewHolder.tvpollRewardpoints.setText(mActivity.getString(R.string.earned_label) + " " + StringUtils.formatRelativeNumber(item.getContent().getTotal_points()) + " " + coinsStr.toUpperCase() + "!");
                firstViewHolder.tvpollRewardpoints.setVisibility(View.VISIBLE);
            } else {
                firstViewHolder.tvpollRewardpoints.setVisibility(View.GONE);
            }
            firstViewHolder.btnVote.setVisibility(View.GONE);
            firstViewHolder.btnVoted.setVisibility(View.VISIBLE);
            // Completed polls that allow an ad follow-up offer to earn more points instead of just
            // showing the voted state.
            if (item.getContent().isAllow_ad_followup()) {
                firstViewHolder.btnVoted.setText(mActivity.getString(R.string.earn_more_point));
            } else {
                firstViewHolder.btnVoted.setText(mActivity.getString(R.string.voted_text));
            }
        } else {
            firstViewHolder.tvPollTitle.setText(getSpannableString(item.getContent().getTitle()));
            if (item.getContent().getTotal_points() > 0) {
                firstViewHolder.tvPollEarnText.setVisibility(View.VISIBLE);
                firstViewHolder.ivPollCoin.setVisibility(View.VISIBLE);
                double score = item.getContent().getTotal_points();
                firstViewHolder.tvpollRewardpoints.setText(StringUtils.formatRelativeNumber(score, 1000000L, 2) + " " + coinsStr);
                firstViewHolder.tvpollRewardpoints.setVisibility(View.VISIBLE);
            } else {
                firstViewHolder.tvPollEarnText.setVisibility(View.GONE);
                firstViewHolder.ivPollCoin.setVisibility(View.GONE);
                firstViewHolder.tvpollRewardpoints.setVisibility(View.GONE);
            }
            firstViewHolder.btnVote.setVisibility(View.VISIBLE);
            firstViewHolder.btnVoted.setVisibility(View.GONE);
        }

        // Coin display is driven by the client setting regardless of the point totals set above.
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            firstViewHolder.llCoinContainer.setVisibility(View.GONE);
        } else {
            firstViewHolder.llCoinContainer.setVisibility(View.VISIBLE);
        }

        // The option the user voted for is read from prefs, keyed by both user id and item id. It
        // is only used below to pick the highlighted result bar.
        long choosenPollOptionId = ObvomexPrefs.getAppPrefs(getContext()).getChoosenPollOptionId(AppDelegate.getUserManager().getUser().getId(), item.getId());

        // The card has exactly four option rows. A list longer than four would index past
        // optionHolderArray, so the options list is expected to hold at most four entries. With
        // two options, rows 2 and 3 are hidden here.
        int visibleOptionsCount = pollsOptionContentlist.size();
        /* hiding unavailable options */
        for (int i = visibleOptionsCount; i < 4; i++) {
            firstViewHolder.optionHolderArray[i].pollOptionView.setVisibility(View.GONE);
        }
        for (int i = 0; i < visibleOptionsCount; i++) {
            PollsOptionContent pollsOptionContent = pollsOptionContentlist.get(i);
            firstViewHolder.optionHolderArray[i].pollOptionView.setVisibility(View.VISIBLE);
            firstViewHolder.optionHolderArray[i].pollDescription.setText(pollsOptionContent.getDescription());
            populatePollImageInfo(pollsOptionContent,firstViewHolder.optionHolderArray[i],i);

            // The tick follows the index stored on the item content, which the option click
            // handler updates. It does not follow the prefs value, so an unsent selection survives
            // a rebind.
            if (item.getContent().getIndexOfChoosenPollOptionId() == i) {
                firstViewHolder.optionHolderArray[i].ivTickImage.setImageDrawable(getPollCheckedDrawable());
            } else {
                firstViewHolder.optionHolderArray[i].ivTickImage.setImageDrawable(getPollUncheckedDrawable());
            }

            if (completedPoll) {
                // In results mode, only the option the user voted for gets the blue bar; every
                // other option is grey.
                if (choosenPollOptionId == pollsOptionContent.get_id()) {
                    firstViewHolder.optionHolderArray[i].percentageDisplay.setProgressDrawable(AppUtils.changeDrawableLayerList(getContext(), R.drawable.poll_percentage_progress_bar_blue, android.R.id.progress));
                } else {
                    firstViewHolder.optionHolderArray[i].percentageDisplay.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.poll_percentage_progress_bar_grey));
                }

                firstViewHolder.optionHolderArray[i].percentageDisplay.setProgress(pollsOptionContent.getPercentage());
                firstViewHolder.optionHolderArray[i].tvPercentage.setText(pollsOptionContent.getPercentage() + "%");
                // In results mode, the tick is INVISIBLE rather than GONE, so the row keeps its
                // layout width next to the percentage.
                firstViewHolder.optionHolderArray[i].ivTickImage.setVisibility(View.INVISIBLE);
                firstViewHolder.optionHolderArray[i].tvPercentage.setVisibility(View.VISIBLE);
                firstViewHolder.optionHolderArray[i].percentageDisplay.setVisibility(View.VISIBLE);
            } else {
                firstViewHolder.optionHolderArray[i].ivTickImage.setVisibility(View.VISIBLE);
                firstViewHolder.optionHolderArray[i].tvPercentage.setVisibility(View.GONE);
                firstViewHolder.optionHolderArray[i].percentageDisplay.setVisibility(View.GONE);
            }

            firstViewHolder.optionHolderArray[i].pollOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Guests are sent to the sign-in screen unless skipping login is enabled. In
                    // that case they fall through to the access branch, which the same flag also
                    // opens.
                    if (AppSession.getInstance().getMainUser().isGuest() && !Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                        Intent activityIntent = new Intent(getContext(), TransparentActivity.class);
                        activityIntent.putExtra("SplashContainerFragmentGuestSignIn", true);
                        getContext().startActivity(activityIntent);

                        return;
                    } else if (userHasAccess(item) || Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                        // Once the poll is completed, tapping an option changes nothing; selection
                        // is only possible before voting.
                        if (!completedPoll) {

                            // The row's view tag must hold the option index as an Integer, because
                            // it is cast and used to look up the option whose id becomes the
                            // chosen one.
                            item.getContent().setChoosen_poll_option_id(item.getContent().getOptions().get((Integer) v.getTag()).get_id());

                            // Repaints all visible rows so that exactly one shows the selected
                            // background and the rest show the unselected one.
                            for (int i = 0; i < pollsOptionContentlist.size(); i++) {
                                if (v.getTag() == firstViewHolder.optionHolderArray[i].pollOptionView.getTag()) {
                                    Drawable pollCheckedDrawable = getPollCheckedDrawable();
                                    Drawable drawable = AppUtils.changeDrawableLayerList(getContext(), R.drawable.poll_checkbox_selected_bg, R.id.wl_checkbox_sel_bg_shape);
                                    firstViewHolder.optionHolderArray[i].ivTickImage.setImageDrawable(drawable);
                                } else {
                                    firstViewHolder.optionHolderArray[i].ivTickImage.setImageDrawable(getPollUncheckedDrawable());
                                }
                            }
                        }
                    }
                }
            });
        }

        firstViewHolder.btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After completion the vote button is hidden, and this check also keeps a stray
                // click from submitting again.
                if (!completedPoll) {
                    redirectToSubItemClick(v, item, position);
                }
            }
        });

        firstViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        // Colours are applied last so they override anything the populate calls set.
        setTextColor(firstViewHolder.localTextViews, firstViewHolder);

    }

    /**
     * On API 21 and above, the activity theme is passed so themed attributes in the drawable
     * resolve. Older versions use the theme-less overload.
     */
    private Drawable getPollCheckedDrawable() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_selected_bg, mActivity.getTheme());
        } else {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_selected_bg);
        }
    }

    private Drawable getPollUncheckedDrawable() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_unselected_bg, mActivity.getTheme());
        } else {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_unselected_bg);
        }
    }

    /**
     * Same as the three-argument version, with the author avatar shown.
     */
    private void populateUserInfoAAP(final NewsFeedItem item, final BaseViewHolder myViewHolder) {
        populateUserInfoAAP(item, myViewHolder, true);
    }

    /**
     * Binds the card header. All header views route clicks with position -1, since these clicks
     * are not tied to an adapter position.
     */
    private void populateUserInfoAAP(final NewsFeedItem item, final BaseViewHolder myViewHolder, boolean showAuthorAvatar) {
        myViewHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        myViewHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        myViewHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        myViewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        myViewHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        // Uses the item's own theme, then the shared adapter theme. If neither exists, it falls
        // back to the community icon and the client's card header title.
        NewsFeedThemeInfo themeInfo = item.getThemeInfo() != null ? item.getThemeInfo() : themeAttr;
        ImageView pictureLogo = myViewHolder.ivUserPicture;
        // The square topic shape swaps which image view is visible and which one receives the
        // logo.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            myViewHolder.ivUserPicture.setVisibility(View.GONE);
            myViewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            pictureLogo = myViewHolder.ivUserPictureSquare;
        } else {
            myViewHolder.ivUserPicture.setVisibility(View.VISIBLE);
            myViewHolder.ivUserPictureSquare.setVisibility(View.GONE);
        }

        if (themeInfo != null) {
            // When showAuthorAvatar is false, the logo view keeps whatever image it already holds;
            // only the name is updated.
            if (showAuthorAvatar)
                ImageHelper.displayAvatarImage(themeInfo.getLogo_image(), pictureLogo);
            myViewHolder.tvUserName.setText(themeInfo.getName());
        } else {
            if (showAuthorAvatar)
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), pictureLogo);
            myViewHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
        }

        String bylineText = AppUtils.getBylineText(themeInfo);

        if (!StringUtils.isBlank(bylineText)) {
            myViewHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
            myViewHolder.tvUserSubHeaderText.setText(bylineText);
        } else {
            myViewHolder.tvUserSubHeaderText.setVisibility(View.GONE);
        }

        // Only holders whose layout includes a lock view get the lock check.
        if (myViewHolder.locked_layout != null) {
            ((LockLayout) myViewHolder.locked_layout).checkLockCondition(item);
        }

        // The timestamp is shown only when doShowTimeStamp is set; otherwise its visibility is
        // left untouched.
        if (doShowTimeStamp) {
            myViewHolder.tvTime.setVisibility(View.VISIBLE);
            myViewHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(item.getCardDate(), getContext(), false));
        }
        if (AppUtils.isGroupActive())
            setGroupTags(myViewHolder.tagView, item);
    }

    /**
     * Opens the access-level sheet with the locked cards under "map" and the item as a nested
     * bundle. mActivity must be a BaseActivity for the support fragment manager cast.
     */
    private void setContentLockedOnBottomSheet(ArrayList<LockedContentCard> lockedCardList, NewsFeedItem newsFeedItem) {

        AccessLevelBottomSheetFragment accessLevelBottomSheetFragment = new AccessLevelBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", lockedCardList);
        bundle.putBundle("bundle_extras_key", newsFeedItem.toBundle());
        accessLevelBottomSheetFragment.setArguments(bundle);
        accessLevelBottomSheetFragment.show(((BaseActivity) mActivity).getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");

    }

    /**
     * Referral cards never show a loading spinner, access overlay or video state. These are hidden
     * before the image is set because holders are recycled.
     */
    private void populateReferralCardImageInfo(final NewsFeedItem item, final BaseViewHolder firstViewHolder, final int position) {

        firstViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        firstViewHolder.pbImageLoading.setVisibility(View.GONE);
        firstViewHolder.access_level_overlay.setVisibility(View.GONE);

        firstViewHolder.ivVideoPlayerState.setVisibility(View.GONE);

        setImage(item.getContent().getCard_image(), firstViewHolder, item);
    }

    /**
     * Shows the option image when a URL is present. Every terminal load callback (failed, complete
     * or cancelled) hides the spinner, so it never stays on screen.
     */
    private void populatePollImageInfo(PollsOptionContent pollsOptionContent, final PollOptionHolder polOptionView, int position) {
        String imageUrl = pollsOptionContent.getImage();

        if (!StringUtils.isBlank(imageUrl)) {

            polOptionView.ivOptionImage.setVisibility(View.VISIBLE);

            ImageHelper.displayDefaultImage(imageUrl, polOptionView.ivOptionImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    polOptionView.ivOptionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // With no image URL, both the image and its spinner are hidden so a recycled row
            // doesn't show another option's picture.
            polOptionView.ivOptionImage.setVisibility(View.GONE);
            polOptionView.pbImageLoading.setVisibility(View.GONE);
        }

    }

    @Override
    public void setThemeAttr(NewsFeedThemeInfo themeAttr) {
        NewsFeedAdapterFeed.themeAttr = themeAttr;
    }

    private void populateThemeInfoTrivia(final NewsFeedItem item, final BaseViewHolder myViewHolder, Button ctActionButton, Button quizCtButton) {
        // audio items are not given the new card theme
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD
                && !(myViewHolder instanceof FeedForumParentAdapterRecyclerView.AudioTrackViewHolder)
                && !(myViewHolder instanceof FeedForumParentAdapterRecyclerView.AdvanceAudioPlaylistViewHolder)
                && !(myViewHolder instanceof FeedForumParentAdapterRecyclerView.AdvanceAudioTrackViewHolder)) {
            populateThemeInfoForNewCard(item, myViewHolder, ctActionButton, quizCtButton);
        } else {
            // Classic cards take only the item's theme; the shared themeAttr is not used as a
            // fallback here.
            NewsFeedThemeInfo themeInfo = item.getThemeInfo();
            if (themeInfo != null) {
                // Color.parseColor throws on a null or malformed colour. The catch stops binding,
                // but colours applied before the failure remain and cardThemeAttr is still set.
                try {
                    myViewHolder.rootView.setBackgroundColor(Color.parseColor(themeInfo.getCard_bg_color()));
                    if (!StringUtils.isBlank(themeInfo.getCard_shadow_color())) {
                        myViewHolder.cardShadow.setBackgroundColor(Color.parseColor(themeInfo.getCard_shadow_color()));
                    } else {
                        myViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                    }

                    if (ctActionButton != null) {
                        ThemeUtils.setBtnCallToActionTheme(getContext(), ctActionButton, Color.parseColor(themeInfo.getCard_title_color()));
                    }
                    if (quizCtButton != null) {
                        ThemeUtils.setBtnCallToActionTheme(getContext(), quizCtButton, Color.parseColor(themeInfo.getCard_title_color()));
                    }

                } catch (Exception e) {
                }

                // cardThemeAttr records the theme used for this card, and is cleared when the item
                // has none, for later styling steps.
                cardThemeAttr = themeInfo;
            } else {
                if (ctActionButton != null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), ctActionButton, getThemeColor());
                }
                if (quizCtButton != null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), quizCtButton, getThemeColor());
                }
                // Without a theme, the card resets to white with the default shadow, so a recycled
                // holder loses the previous card's colours.
                myViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                myViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                cardThemeAttr = null;
            }
        }
    }
}
