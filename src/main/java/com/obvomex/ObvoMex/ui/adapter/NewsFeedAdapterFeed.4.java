package com.obvomex.ObvoMex.ui.adapter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.EllipsizingTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {

    public interface SongChangeProgress{
        void onSongChangeProgress(View songJustPaused);
        void onSongProgressSetZero(View songJustPlayed);
    }
    public static NewsFeedThemeInfo themeAttr;

    private BaseFragment baseFragment;


    /**
     * Binds an advanced audio track card. Views are set on both branches so a recycled holder
     * never keeps the state of an earlier item.
     */
    private void getAdvanceAudioView(final int position, final AdvanceAudioTrackViewHolder holder) {

        final NewsFeedItem item = getItem(position);

        // The button label and progress bar follow the item's downloading state. The progress
        // comes straight from the item's percent.
        if (!item.isDownloading()) {
            holder.btnDownload.setText(mActivity.getString(R.string.text_start_download));
            holder.downloadProgressBar.setVisibility(View.GONE); }
        else {
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.downloadProgressBar.setProgressDrawable(AppUtils.changeDrawableLayerList(getContext(), R.drawable.aap_download_progress, android.R.id.progress));
            holder.downloadProgressBar.setProgress(item.getPercent());
            holder.btnDownload.setText(mActivity.getString(R.string.text_stop_download)); }

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);

        // Apply theme colors
        populateThemeInfo(item, holder, holder.btnAddToPlaylist);
        populateThemeInfo(item, holder, holder.btnPlayNow);
        populateThemeInfo(item, holder, holder.btnBuy);
        populateThemeInfo(item, holder, holder.btnDownload);

        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), holder.ivAudioImage);

        ((EllipsizingTextView)holder.tvAudioName).setSpannable(true, NewsFeedAdapterFeed.this);
        holder.tvAudioName.setText(item.getContent().getName());

        // A missing album is treated the same as a blank title, and both clear the text.
        String album = item.getContent().getAlbum() != null ? item.getContent().getAlbum().getTitle() : null;

        if (!StringUtils.isBlank(album)) {
            holder.tvAlbumNameAAP.setText(album); }else {
            holder.tvAlbumNameAAP.setText("");}

        if (!item.getContent().isPlaying()) {
            holder.ivAudioPlayerState.setImageResource(R.drawable.media_play_icon); }else {
            holder.ivAudioPlayerState.setImageResource(R.drawable.media_pause_icon); }

        // Only a track in a running media state reports its progress view to the fragment. This
        // assumes baseFragment implements SongChangeProgress; otherwise the cast throws
        // ClassCastException.
        if (item.getContent().isRunningMediaState() ) {
            ((SongChangeProgress) baseFragment).onSongChangeProgress(holder.roundProgressWav);
            holder.roundProgressWav.setMax(item.getContent().getProgressMaxTime());
            holder.roundProgressWav.setProgress(item.getContent().getProgressTimeChanged());
        } else {
            // Recycled holders could otherwise keep another track's progress, so a non-running
            // track is reset to zero.
            holder.roundProgressWav.setProgress(0.0);
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        // The click handler can reach the progress view through this tag on the image layout.
        holder.audioImageLayout.setTag(holder.roundProgressWav);
        holder.audioImageLayout.setOnClickListener(itemClickListener);
        holder.audioImageLayout.setOnClickListener(itemClickListener);
        holder.cardLayout.setOnClickListener(itemClickListener);


      // A setting value of 1 shows the description in place of the waveform. Any other value, or
      // no setting, shows the waveform.
      if (AppUtils.getAapSetting() != null && AppUtils.getAapSetting().isWaveform_or_description() == 1) {

            holder.tvAudioDescri.setVisibility(View.VISIBLE);
            // The AAP description comes first and the caption is the fallback. If both are blank,
            // the text view keeps whatever a recycled holder last set.
            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getAap_description())) {
                holder.tvAudioDescri.setText(item.getContent().getAap_description());
            } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getCaption())) {
                holder.tvAudioDescri.setText(item.getContent().getCaption());
            }
            holder.waveFormLayout.setVisibility(View.GONE);
        } else {
            holder.tvAudioDescri.setVisibility(View.GONE);
            holder.waveFormLayout.setVisibility(View.VISIBLE);
        }

        setTextColor(holder.localTextViews, holder);

        boolean add_to_playlist=false;
        boolean play_now=false;
        boolean show_download=false;
        boolean ability_to_create_playlist=false;


        AapSetting aapSetting=AppUtils.getAapSetting();

        // All four flags stay false when there is no client or no AAP setting, which hides Add to
        // Playlist, Play Now and Download.
        if (AppSession.getInstance().getObvoMexClient() != null && aapSetting!=null) {
            add_to_playlist = aapSetting.isAdd_to_playlist();

            MainUser mainUser = AppSession.getInstance().getMainUser();

            // A missing main user counts as unable to create playlists.
            ability_to_create_playlist = mainUser != null ? mainUser.isAbility_to_create_playlist() : false;

            play_now=aapSetting.isPlay_now();
            // Download is offered only while the item's percent is below 100, so an item at 100 or
            // more never shows the button.
            show_download=aapSetting.isDownload() && item.getPercent()<100;
        }

        // Release date and duration are hidden entirely when their formatted value is blank,
        // rather than showing an empty label.
        String release_date= DateUtils.formatReleaseDate(item.getContent().getRelease_date());
        String duration= AppUtils.getFormatedDuration(item.getContent().getDuration());

        if(!StringUtils.isBlank(release_date)) {
            holder.tvReleaseDate.setVisibility(View.VISIBLE);
            holder.tvReleaseDate.setText(getContext().getString(R.string.released_date) + " " + release_date);
        }else {
            holder.tvReleaseDate.setText("");
            holder.tvReleaseDate.setVisibility(View.GONE);
        }

        if(!StringUtils.isBlank(duration)) {
            holder.tvAudioDuration.setText(duration);
            holder.tvAudioDuration.setVisibility(View.VISIBLE);
        }else {
            holder.tvAudioDuration.setText("");
            holder.tvAudioDuration.setVisibility(View.GONE);
        }


        // Add to Playlist needs both the community setting and the user's own permission.
        if(add_to_playlist && ability_to_create_playlist ){
            holder.btnAddToPlaylist.setVisibility(View.VISIBLE);
            holder.btnAddToPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        }else {
            holder.btnAddToPlaylist.setVisibility(View.GONE);
        }

        if(play_now ) {
            holder.btnPlayNow.setVisibility(View.VISIBLE);
            holder.btnPlayNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        }else {
            holder.btnPlayNow.setVisibility(View.GONE);
        }

        // Download replaces Play Now: when the download button shows, Play Now is hidden and its
        // listener cleared, even though it was set visible just above. Order matters here, because
        // this block must run after the play_now block.
        if( show_download) {
            holder.btnPlayNow.setVisibility(View.GONE);
            holder.btnPlayNow.setOnClickListener(null);
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        }else {
            holder.btnDownload.setVisibility(View.GONE);
        }

        // A Google Play URL takes precedence over both Play Now and Download and hides them. So
        // the last visible action is decided by this block, and it must stay after the download
        // block.
        if(!StringUtils.isBlank(item.getContent().getGooglePlayUrl()) ) {
            holder.btnBuy.setVisibility(View.VISIBLE);
            holder.btnPlayNow.setVisibility(View.GONE);
            holder.btnDownload.setVisibility(View.GONE);
            holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        }else {
            holder.btnBuy.setVisibility(View.GONE);
        }

        // ivMoreOptions may be absent from this layout, so it is checked for null.
        if (holder.ivMoreOptions != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();

            // The menu shows only for self-published content the current user created, and only
            // while the user's verified value equals "true", ignoring case. This dereferences
            // mainUser without a null check.
            if (item.getContent().isSelf_published() && item.isSelfCreated() && !StringUtils.isBlank(mainUser.getVerified()) && mainUser.getVerified().equalsIgnoreCase("true")) {

                holder.ivMoreOptions.setVisibility(View.VISIBLE);
                holder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        redirectToSubItemClick(holder.ivMoreOptions, item, position);
                    }
                });

                // The tint colour comes first from the static theme, then from the card theme,
                // then from the default. Color.parseColor throws on a string it cannot parse.
                if (themeAttr != null && themeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), holder.ivMoreOptions, Color.parseColor(themeAttr.getCard_title_color()));
                } else if (cardThemeAttr != null && cardThemeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), holder.ivMoreOptions, Color.parseColor(cardThemeAttr.getCard_title_color()));
                } else {
                    AppUtils.changeImageViewTintColor(getContext(), holder.ivMoreOptions);
                }
            } else {
                holder.ivMoreOptions.setVisibility(View.GONE);
            }
        }
        // Any non-null last-update time marks the item as edited.
        if(item.getLastUpdateTime()!=null){
            holder.ivEdited.setVisibility(View.VISIBLE);
        }else{
            holder.ivEdited.setVisibility(View.GONE);
        }

    }

    /**
     * Text views of this holder go into textviews on the featured feed and into localTextViews
     * otherwise, so only the local list is recoloured by setTextColor in getSocialItemView.
     */
    private class SocialItemViewHolder extends BaseViewHolder {

        TextView tvTitle, tvCaption;
        View socialItemLayout;

        private SocialItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitlesocial);
            tvCaption = (TextView) itemView.findViewById(R.id.tvCaptionsocial);
            socialItemLayout = itemView.findViewById(R.id.socialItemLayout);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvCaption);
            }else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Binds a social network post card: title, caption, a network-specific avatar and click
     * routing.
     */
    private void getSocialItemView(final int position, final SocialItemViewHolder holder) {
        final NewsFeedItem feedTopic = getItem(position);

        populateUserInfo(feedTopic, holder, false);
        populateDiscussionDetails(feedTopic, holder, position);
        populateCardImageInfo(feedTopic, holder, position);
        populateThemeInfo(feedTopic, holder, null);

        if (!StringUtils.isBlank(feedTopic.getContent().getTitle())) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(getSpannableString(feedTopic.getContent().getTitle()));
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(feedTopic.getContent().getCaption())) {
            holder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(feedTopic.getContent().getCaption())) {
                holder.tvCaption.setText(feedTopic.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(holder.tvCaption, feedTopic, this);
        } else {
            holder.tvCaption.setVisibility(View.GONE);
        }

        ImageView ivUserPicture;
        // The square or round avatar view is chosen by the feed topic shape, and the other one is
        // hidden.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            holder.ivUserPicture.setVisibility(View.GONE);
            holder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            ivUserPicture = holder.ivUserPictureSquare;
        } else {
            holder.ivUserPicture.setVisibility(View.VISIBLE);
            holder.ivUserPictureSquare.setVisibility(View.GONE);
            ivUserPicture = holder.ivUserPicture;
        }
        // A switch on a String throws NullPointerException when the network is null. An unknown
        // network falls back to the community icon.
        switch (feedTopic.getContent().getNetwork()) {
            case "instagram":
                if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                    ivUserPicture.setImageResource(R.drawable.insta_square_icn);
                } else {
                    ivUserPicture.setImageResource(R.drawable.insta_round_icn);
                }
                break;
            case "twitter":
                if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                    ivUserPicture.setImageResource(R.drawable.card_avatar_twitter_square);
                } else {
                    ivUserPicture.setImageResource(R.drawable.card_avatar_twitter);
                }
                break;
            case "facebook":
                if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                    ivUserPicture.setImageResource(R.drawable.card_avatar_facebook_square);
                } else {
                    ivUserPicture.setImageResource(R.drawable.card_avatar_facebook);
                }
                break;
            case "tumblr":
                if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                    ivUserPicture.setImageResource(R.drawable.tumbler_square);
                } else {
                    ivUserPicture.setImageResource(R.drawable.tumbler);
                }
                break;
            default:
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), ivUserPicture, imageOptions);
                break;
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, feedTopic, position);
            }
        };

        holder.socialItemLayout.setOnClickListener(itemClickListener);
        holder.cardLayout.setOnClickListener(itemClickListener);

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that the movement method already handled as a link click does not also
                // open the item.
                if (((TextView) v).getMovementMethod() instanceof SensibleLinkMovementMethod && ((SensibleLinkMovementMethod) ((TextView) v).getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, feedTopic, position);
            }
        });

        holder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that the movement method already handled as a link click does not also
                // open the item.
                if (((TextView) v).getMovementMethod() instanceof SensibleLinkMovementMethod && ((SensibleLinkMovementMethod) ((TextView) v).getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, feedTopic, position);
            }
        });

        setTextColor(holder.localTextViews, holder);
    }

    /**
     * Binds a client challenge card with completion state and the coin and instant reward badges.
     */
    private void getClientChallengeView(final int position, final ClientChallengeViewHolder holder) {
        final NewsFeedItem item = getItem(position);
        boolean hasCoinReward;
        boolean hasInstantReward;

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);
        populateCardImageInfo(item, holder, position);

        // Apply theme colors
        populateThemeInfo(item, holder, holder.btnCallToAction);

        // These calls assume a non-null main user.
        boolean isCompleted = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId()));
        // A result of 1 means the user still has attempts left under the daily and total
        // participation caps.
        boolean haveAttempts = AppSession.getInstance().getMainUser().hasUserHaveAttempts(item.getId(), item.getContent().getPer_user_daily_participation_cap(), item.getContent().getPer_user_participation_cap()) == 1 ? true : false;
        // The label reads Completed only when the feed is completed and attempts remain. Otherwise
        // it invites the user to complete the challenge.
        if (isCompleted && haveAttempts) {
            holder.btnCallToAction.setText(getContext().getString(R.string.text_completed));
        } else {
            holder.btnCallToAction.setText(getContext().getString(R.string.text_complete_challenge));
        }
        holder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        if (!TextUtils.isEmpty(item.getContent().getCaption())) {
            holder.tvCaption.setText(item.getContent().getCaption());
        }
        createCaptionWithShowMoreShowLess(holder.tvCaption, item, this);

        // Both reward views are hidden first, so recycled holders do not keep an earlier card's
        // rewards. The views are shown again below only when they apply.
        holder.challengeCoinLayout.setVisibility(View.GONE);
        holder.tvInstantReward.setVisibility(View.GONE);

        // Only a point value above zero counts as a coin reward. An instant reward needs a
        // non-blank URL.
        hasCoinReward = item.getContent().getPointValue()>0;
        hasInstantReward = item.getContent().getInstantReward() != null && !StringUtils.isBlank(item.getContent().getInstantReward().getInstantRewardUrl());
        if (hasCoinReward) {
            if (AppSession.getInstance().getObvoMexClient() != null) {
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), holder.ivChallengeCoinIcon);
            }
            holder.challengeCoinLayout.setVisibility(View.VISIBLE);
            holder.tvChallengeCoinAmount.setText(StringUtils.formatRelativeNumber(item.getContent().getPointValue()));
        }
        if (hasInstantReward) {
            holder.tvInstantReward.setVisibility(View.VISIBLE);
        }

        // Apply visibility
        if (hasCoinReward && hasInstantReward) {
            holder.tvPlusSign.setVisibility(View.VISIBLE);
        } else {
            holder.tvPlusSign.setVisibility(View.GONE);
        }

        // With coins disabled, every reward view is hidden, including the instant reward. This
        // dereferences the client without the null check used above.
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            holder.tvPlusSign.setVisibility(View.GONE);
            holder.challengeCoinLayout.setVisibility(View.GONE);
            holder.tvChallengeCoinAmount.setVisibility(View.GONE);
            holder.tvInstantReward.setVisibility(View.GONE);
        }
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };
        holder.ivCardActionMenu.setOnClickListener(itemClickListener);
        holder.cardLayout.setOnClickListener(itemClickListener);
        holder.btnCallToAction.setOnClickListener(itemClickListener);

        setTextColor(holder.localTextViews, holder);
    }

    /**
     * Binds a referral challenge card. Its CTA text and coin amount come from the referral
     * program.
     */
    private void getChallengeReferralCardType(final int position, final ClientChallengeViewHolder holder) {
        final NewsFeedItem item = getItem(position);
        double coin;

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);
        populateReferralCardImageInfo(item, holder, position);

        // Apply theme colors
        populateThemeInfo(item, holder, holder.btnCallToAction);
        holder.btnCallToAction.setText(AppDelegate.getInstance().getReferralProgramCtaText());
        holder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        holder.tvCaption.setText(item.getContent().getCaption());
        // A null listener is passed here, whereas the other card types pass this adapter.
        createCaptionWithShowMoreShowLess(holder.tvCaption, item, null);

        holder.challengeCoinLayout.setVisibility(View.GONE);
        holder.tvInstantReward.setVisibility(View.GONE);
        // Referral cards have no action menu.
        holder.ivCardActionMenu.setVisibility(View.GONE);

        // The coin amount comes from the referral program rather than from the item, and it is
        // always shown.
        coin = AppDelegate.getInstance().getReferralCoin();

        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), holder.ivChallengeCoinIcon);
        }
        holder.challengeCoinLayout.setVisibility(View.VISIBLE);
        holder.tvChallengeCoinAmount.setText(StringUtils.formatRelativeNumber(coin));
        holder.tvPlusSign.setVisibility(View.GONE);

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });
        holder.btnCallToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });
        setTextColor(holder.localTextViews, holder);
    }

}
