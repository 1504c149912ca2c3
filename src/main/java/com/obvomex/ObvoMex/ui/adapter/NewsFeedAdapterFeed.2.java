package com.obvomex.ObvoMex.ui.adapter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * User feed adapter.
 */
public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {
    /**
     * Optional; when null the header card (type 29) is bound with nothing filled in.
     */
    private FeedHeaderSetUp feedHeaderSetUp = null;

    private class SocialItemViewHolder extends BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View socialItemLayout;

        private SocialItemViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitlesocial);
            tvCaption = (TextView) view.findViewById(R.id.tvCaptionsocial);
            socialItemLayout = view.findViewById(R.id.socialItemLayout);
            // featured feed text views are shared; other feeds keep them per holder
            if (NewsFeedAdapterFeed.feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                // Static textviews outlive this adapter instance; every featured social holder
                // created adds two more entries, and nothing here removes them.
                NewsFeedAdapterFeed.textviews.add(tvTitle);
                NewsFeedAdapterFeed.textviews.add(tvCaption);
            } else {
                // Per-holder list, later recolored through setTextColor when the item is bound.
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    private class HeaderViewHolder extends BaseViewHolder {
        protected HeaderViewHolder(View view) {
            super(view);
        }
    }

    private class SeasonExtraViewHolder extends MovieViewHolder {
        private SeasonExtraViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Binds a season episode card: user info, discussion, image and theme first, then the
     * episode-specific text, icons and clicks.
     */
    private void getSeasonEpisodeView(int position, SeasonEpisodeViewHolder holder) {
        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);
        populateCardImageInfo(item, holder, position);
        populateThemeInfo(item, holder, holder.callToActionButton);
        // Failures in the friends-who-viewed check are logged and skipped so the rest of the card
        // still binds.
        try {
            holder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.viewCount.setText(StringUtils.formatRelativeNumber(item.getFriend_view_count()));

        // The CTA button shows only when a URL is present; text without a URL keeps it hidden.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            /*CTA button*/
            holder.callToActionButton.setVisibility(View.VISIBLE);
            // Capped at half of width so a long label cannot take the whole card row.
            holder.callToActionButton.setMaxWidth(width / 2);

            // With a blank label the button keeps whatever text it already has, which on a
            // recycled holder is the previous item's label.
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                holder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            holder.callToActionButton.setVisibility(View.GONE);
        }
        holder.tvVideoTitle.setText(getSpannableString(item.getContent().getTitle()));
        //Video caption/description
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            holder.tvVideoCaption.setVisibility(View.VISIBLE);
            // Always true once the blank check passed, since an empty string is blank.
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                holder.tvVideoCaption.setText(item.getContent().getCaption());
            }
            // Runs after the full caption is set, because the show more / show less logic works on
            // that text.
            createCaptionWithShowMoreShowLess(holder.tvVideoCaption, item, this);
        } else {
            holder.tvVideoCaption.setVisibility(View.GONE);
        }

        final ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();

        //if 360 is enabled then show the 360 degree icon on the preview video card
        if (item.getContent().isVREnabled()) {
            holder.vrVidIcon.setVisibility(View.VISIBLE);

            // A null or empty icon URL leaves the icon visible with whatever image it already
            // shows.
            if (obvomexClient.getVr_video_icon() != null && !obvomexClient.getVr_video_icon().equals(""))
                ImageLoader.getInstance().loadImage(obvomexClient.getVr_video_icon(),
                        ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // A failed decode gives no bitmap; the earlier image is kept
                                // instead of clearing the view.
                                if (loadedImage == null) {
                                    return;
                                }
                                // The callback may arrive after the holder has been recycled for
                                // another item, so it can set this icon on that other item's card.
                                holder.vrVidIcon.setImageBitmap(loadedImage);
                            }
                        });
        } else {
            holder.vrVidIcon.setVisibility(View.GONE);
        }

        //show the live streaming icon
        if (item.getContent().isEnable_live_streaming()) {
            holder.liveVrConatiner.setVisibility(View.VISIBLE);
            // Unlike the VR icon, the live icon URL is passed on without a null or empty check.
            ImageLoader.getInstance().loadImage(obvomexClient.getLive_streaming_icon(), ImageHelper.sAudioWaveOption,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage == null) {
                                return;
                            }
                            holder.liveStreamingIcon.setImageBitmap(loadedImage);
                        }
                    });
        } else holder.liveVrConatiner.setVisibility(View.GONE);
        // Clicks capture this item and position at bind time; a rebind replaces the listener so a
        // recycled holder follows its new item.
        holder.layoutWhoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        //on click
        View.OnClickListener onItemVideoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };
        holder.videoLayout.setOnClickListener(onItemVideoClickListener);
        holder.cardLayout.setOnClickListener(onItemVideoClickListener);
        holder.callToActionButton.setOnClickListener(onItemVideoClickListener);
        // Applied last so the theme colors override any colors set on these text views while
        // binding.
        setTextColor(holder.localTextViews, holder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        int newItemVideoLayout = R.layout.item_newsfeed_video_new;
        int newItemPhotoLayout = R.layout.item_newsfeed_photo_new;
        int newItemNewsArticleLayout = R.layout.item_newsfeed_article_new;

        // View type numbers are fixed codes shared with the item type logic; each number used here
        // needs a matching case in onBindViewHolder or the card is inflated but never filled.
        switch (viewType) {
            case 0: {
                // Inflating with a null parent means the item's root layout params are not applied
                // from the RecyclerView; width and height come from the layout defaults.
                holder = new DiscussionViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_discussion_new : R.layout.item_newsfeed_discussion_in_list, null));
                //tint the join live chat button
                ((DiscussionViewHolder) holder).btnJoinLiveChat.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                break;
            }
            case 1: {
                holder = new AudioTrackViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_audio_new : R.layout.item_newsfeed_audio, null));
                break;
            }
            case 14:
            case 15: {
                holder = new AdvanceAudioPlaylistViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_audio_playlist_new : R.layout.item_newsfeed_audio_playlist, null));
                break;
            }
            case 13: {
                holder = new AdvanceAudioTrackViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_advance_audio_new : R.layout.item_newsfeed_advance_audio, null));
                break;
            }
            case 2:
                // isMetaDataEnabled decides the holder class at creation; onBindViewHolder for
                // type 2 reads the same flag to pick the matching cast, so the flag must not
                // change while holders are alive.
                if (isMetaDataEnabled) {
                    holder = new VideoWithMetaDataViewHolder(View.inflate(getContext(), R.layout.item_newsfeed_video_with_metadata, null));
                    AppUtils.changeImageViewTintColor(getContext(), ((VideoWithMetaDataViewHolder) holder).vrVidIcon);
                } else {
                    // The final boolean marks the ad variant: false for the regular video card
                    // (type 2), true for the ad card (type 24).
                    holder = new VideoTrackViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemVideoLayout : R.layout.item_newsfeed_video, null), false);
                    AppUtils.changeImageViewTintColor(getContext(), ((VideoTrackViewHolder) holder).vrVidIcon);
                }
                break;

            case 24: {
                if (isMetaDataEnabled) {
                    holder = new VideoWithMetaDataViewHolder(View.inflate(getContext(), R.layout.item_newsfeed_video_with_metadata, null));
                    AppUtils.changeImageViewTintColor(getContext(), ((VideoWithMetaDataViewHolder) holder).vrVidIcon);
                } else {
                    holder = new VideoTrackViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemVideoLayout : R.layout.item_newsfeed_video, null), true);
                    AppUtils.changeImageViewTintColor(getContext(), ((VideoTrackViewHolder) holder).vrVidIcon);
                }
                break;
            }

            case 23: //fall through
            case 8: {
                holder = new PhotoViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemPhotoLayout : R.layout.item_newsfeed_photo
                        , null), 23 == viewType);
                AppUtils.changeImageViewTintColor(getContext(), ((PhotoViewHolder) holder).vrPanoImage);
                break;
            }

            case 5: {
                holder = new NewsArticleViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemNewsArticleLayout : R.layout.item_newsfeed_article, null), false);
                break;
            }

            case 22: {
                holder = new NewsArticleViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemNewsArticleLayout : R.layout.item_newsfeed_article, null), true);
                break;
            }
            // Types 11 and 25 share one holder created with false; binding passes false for 11 and
            // true for 25, so the ad flag for GIFs is given at bind time, not creation.
            case 11:
            case 25: {
                holder = new GIFViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_news_feed_gif_new : R.layout.item_news_feed_gif
                        , null), false);
                break;
            }
            case 12: {
                holder = new PhotoGalleryViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_news_feed_photogallery_new : R.layout.item_news_feed_photogallery
                        , null));
                break;
            }
            case 10: {
                holder = new PollsViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_polls_new : R.layout.item_newsfeed_polls
                        , null));
                break;
            }
            case 9: {
                holder = new TriviaViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_quiz_new : R.layout.item_newsfeed_quiz
                        , null));
                break;
            }
            case 7: {
                holder = new RewardViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_reward_new : R.layout.item_newsfeed_reward
                        , null));
                break;
            }
            case 6: {
                holder = new MerchandiseViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_merchandise_new : R.layout.item_newsfeed_merchandise
                        , null));
                break;
            }case 28: {
                // Type 28 always uses the flat home-screen merchandise layout and ignores
                // cardLayoutType; it binds through getMerchandiseViewFlat.
                holder = new MerchandiseViewHolder(View.inflate(getContext(), R.layout.items_merch_home_screen, null));
                break;
            }
            case 4: {
                holder = new ClientChallengeViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_challenge_new : R.layout.item_newsfeed_challenge
                        , null));
                break;
            }
            case 3: {
                holder = new SocialItemViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_socialitem_new : R.layout.item_newsfeed_socialitem
                        , null));
                break;
            }
            case 21: {
                holder = new ComicViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_comic_new : R.layout.item_newsfeed_comic
                        , null));
                break;
            }
            case 17: {
                holder = new SeriesViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_series_new : R.layout.item_newsfeed_series
                        , null));
                break;
            }
            case 18: {
                holder = new SeasonEpisodeViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_season_episode_new : R.layout.item_newsfeed_season_episode
                        , null));
                break;
            }
            case 16: //fall through
            case 19: {
                holder = new MovieViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_movie_new : R.layout.item_newsfeed_movie
                        , null));
                break;
            }
            case 20: {
                holder = new SeasonExtraViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_extras_new : R.layout.item_newsfeed_extras
                        , null));
                break;
            }
            case 26: {
                holder = new DealsViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_deals_new : R.layout.item_newsfeed_deals
                        , null));
                break;
            }
            case 27: {
                holder = new FacebookAdsViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.fb_ad_layout_new : R.layout.fb_ad_layout, null), true);
                break;
            }
            case 29: {
                // The header card is inflated here but filled by the FeedHeaderSetUp callback when
                // bound.
                holder = new HeaderViewHolder(View.inflate(getContext(), R.layout.fragment_newsfeed_header, null));
                break;
            }
            default:
                // Any view type not listed, including ones added to the item mapping without a
                // case here, fails fast rather than returning a null holder.
                throw new RuntimeException("unknown viewType");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The switch keys on the holder's own view type rather than the item's, so each cast below
        // must match the class chosen for the same number in onCreateViewHolder; changing a holder
        // class in one switch without the other throws ClassCastException at bind time.
        switch (holder.getItemViewType()) {
            case 13: {
                final AdvanceAudioTrackViewHolder audioTrackViewHolder = (AdvanceAudioTrackViewHolder) holder;
                getAdvanceAudioView(position, audioTrackViewHolder);
                break;
            }
            case 14: //fall through
            case 15: {
                final AdvanceAudioPlaylistViewHolder advanceAudioPlaylistViewHolder = (AdvanceAudioPlaylistViewHolder) holder;
                getAdvanceAudioPlaylistView(position, advanceAudioPlaylistViewHolder);
                break;
            }
            case 0: {
                getDiscussionView(position, (DiscussionViewHolder) holder);
                break;
            }
            case 1: {
                getAudioView(position, (AudioTrackViewHolder) holder);
                break;
            }
            case 5: {
                getNewsArticleView(position, (NewsArticleViewHolder) holder, false);
                break;
            }
            case 11:
                // Regular GIF cards bind with false, ad GIFs (type 25) with true on the same
                // holder class.
                getGIFView(position, (GIFViewHolder) holder, false);
                break;
            case 12: {
                getPhotoGalleryView(position, (PhotoGalleryViewHolder) holder);
                break;
            }
            case 8:
                getPhotoView(position, (PhotoViewHolder) holder, false);
                break;
            case 2: {
                if (isMetaDataEnabled)
                    getVideoViewWithMetaData(position, (VideoWithMetaDataViewHolder) holder);
                else
                    getVideoView(position, (VideoTrackViewHolder) holder, false);
                break;
            }
            case 4: {
                NewsFeedItem newsFeedItem = getItem(position);
                // child card type 1 is the referral card
                if (newsFeedItem.getContent() != null && newsFeedItem.getContent().getChild_card_type() == 1) {
                    getChallengeReferralCardType(position, (ClientChallengeViewHolder) holder);
                } else {
                    getClientChallengeView(position, (ClientChallengeViewHolder) holder);
                }
                break;
            }
            case 3: {
                getSocialItemView(position, (SocialItemViewHolder) holder);
                break;
            }
            case 26: {
                getDealsView(position, (DealsViewHolder) holder);
                break;
            }
            case 10: {
                getPollView(position, (PollsViewHolder) holder);
                break;
            }
            case 9: {
                getTriviaView(position, (TriviaViewHolder) holder);
                break;
            }
            case 7: {
                getRewardView(position, (RewardViewHolder) holder);
                break;
            }
            case 28: {
                getMerchandiseViewFlat(position, (MerchandiseViewHolder) holder);
                break;
            }
            case 6: {
                getMerchandiseView(position, (MerchandiseViewHolder) holder);
                break;
            }
            case 21: {
                getComicView(position, (ComicViewHolder) holder);
                break;
            }
            case 17: {
                getSeriesView(position, (SeriesViewHolder) holder);
                break;
            }
            case 19: //fall here
            case 16: {
                getMoviesView(position, (MovieViewHolder) holder);
                break;
            }
            case 18: {
                getSeasonEpisodeView(position, (SeasonEpisodeViewHolder) holder);
                break;
            }
            case 20: {
                getSeasonExtra(position, (SeasonExtraViewHolder) holder);
                break;
            }
            case 22: {
                // Types 22, 23 and 24 reuse the regular holders and pass true so the ad variant is
                // drawn.
                getNewsArticleAdsView(position, (NewsArticleViewHolder) holder, true);
                break;
            }
            case 23: {
                getPhotoAdsView(position, (PhotoViewHolder) holder, true);
                break;
            }
            case 24: {
                // Type 24 is always cast to VideoTrackViewHolder here, unlike type 2, which checks
                // isMetaDataEnabled first.
                getVideoAdsView(position, (VideoTrackViewHolder) holder, true);
                break;
            }
            case 27: {
                getFacebookAdsView(position, (FacebookAdsViewHolder) holder, true);
                break;
            }
            case 25: {
                getGIFAdsView(position, (GIFViewHolder) holder, true);
                break;
            }case 29: {
                // The header view is handed to the listener on every bind, so onHeaderInstantiated
                // may run more than once for the same view.
                if (null != feedHeaderSetUp) {
                    feedHeaderSetUp.onHeaderInstantiated(holder.rootView);
                }
                break;
            }
        }
    }

}
