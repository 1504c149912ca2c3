package com.obvomex.ObvoMex.ui.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * Adapter for news feed cards. It maps each item's type string to a view type and fills the
 * matching holder. Every card's taps end in redirectToSubItemClick with the item and its bound
 * position.
 */
public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {
    private boolean isFlatLayout;

    @Override
    public int getItemViewType(int i) {
        NewsFeedItem newsFeedItem = getItem(i);
        // Matching is case-insensitive. Any unknown type falls to 0, the same view type as
        // "discussion".
        switch (newsFeedItem.getType().toLowerCase()) {
            case "discussion":
                return 0;
            case "header":
                return 29;
            case "audiotrack":
                // With the AAP flag on, child_card_type 1 gives 14 and 2 gives 15. Anything else,
                // including null content, gives 13. With the flag off, every audio track gives 1.
                if (Constants.IS_AAP_ENABLED) {
                    if (newsFeedItem.getContent() == null || newsFeedItem.getContent().getChild_card_type() != 1) {
                        if (!(newsFeedItem.getContent() == null || newsFeedItem.getContent().getChild_card_type() != 2)) {
                            return 15;
                        }
                        return 13;
                    }
                    return 14;
                }
                return 1;
            case "socialitem":
                return 3;
            case "video":
                return 2;
            case "clientchallenge":
                return 4;
            case "article":
                return 5;
            case "product":
                // The same product item gets view type 28 or 6 depending on isFlatLayout. The
                // layout flag must be settled before binding, or recycled holders will not match.
                if (isFlatLayout)
                    return 28;
                else
                    return 6;
            case "reward":
                return 7;
            case "map":
                return 8;
            case "photo":
                // Only child_card_type 1 gets the separate photo view 12. Other photos, including
                // those with null content, share view type 8 with "map".
                if (newsFeedItem.getContent() == null || newsFeedItem.getContent().getChild_card_type() != 1) {
                    return 8;
                }
                return 12;
            case "comic":
                return 21;
            case "quiz":
                return 9;
            case "poll":
                return 10;
            case "gif":
                return 11;
            case "movie":
                return 16;
            case "series":
                return 17;
            case "episode":
                return 18;
            case "seasonextra":
                return 20;
            case "movieextra":
                return 19;
            case "deal":
                return 26;
            case "articleadvertisement":
                return 22;
            case "videoadvertisement":
                return 24;
            case "gifadvertisement":
                return 25;
            case "photoadvertisement":
                return 23;
            case "facebookadvertisement":
                return 27;
            default:
                return 0;
        }
    }


    /**
     * Binds a deal card: shared header, image and theme, then title, caption, coins, call to
     * action and distance.
     */
    private void getDealsView(int i, DealsViewHolder dealsViewHolder) {
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, dealsViewHolder);

        populateDiscussionDetails(item, dealsViewHolder, i);

        populateCardImageInfo(item, dealsViewHolder, i);

        populateThemeInfo(item, dealsViewHolder, dealsViewHolder.viewDeatil);

        // A final copy of the position, so the anonymous listeners below can capture it.
        final int adapterPosition = i;
        View.OnClickListener view_detail = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, adapterPosition);
            }
        };

        dealsViewHolder.tvDealsTitle.setText(getSpannableString(item.getContent().getTitle()));
        // The caption is shown only when it has non-whitespace text. Otherwise the view is hidden,
        // so a recycled holder does not keep an older card's caption.
        if (item.getContent().getCaption() != null && !item.getContent().getCaption().trim().isEmpty()) {
            if (!TextUtils.isEmpty(item.getContent().getCaption()))
                dealsViewHolder.tvDealCaption.setText(item.getContent().getCaption());
            createCaptionWithShowMoreShowLess(dealsViewHolder.tvDealCaption, item, NewsFeedAdapterFeed.this);
            dealsViewHolder.tvDealCaption.setVisibility(View.VISIBLE);

        } else {
            dealsViewHolder.tvDealCaption.setVisibility(View.GONE);
        }
        // The coin row appears only for a positive point value while coins are enabled for the
        // client. Zero or negative values hide it.
        if (item.getContent().getPointValue() > 0 && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            dealsViewHolder.coinDislayLayout.setVisibility(View.VISIBLE);
            dealsViewHolder.tvcoinValue.setText(StringUtils.formatRelativeNumber(item.getContent().getPointValue()));
            if (AppSession.getInstance().getObvoMexClient() != null)
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), dealsViewHolder.coin);
        } else {
            dealsViewHolder.coinDislayLayout.setVisibility(View.GONE);
        }

        dealsViewHolder.tvDealsTitle.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                // A tap on a link inside the text is handled by the movement method. Returning
                // here stops the same tap from also opening the item.
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod movementMethod = (SensibleLinkMovementMethod) textView.getMovementMethod();
                    if (movementMethod.isLinkClicked()) return;
                }
                redirectToSubItemClick(view, item, adapterPosition);
            }
        });

        dealsViewHolder.tvDealCaption.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod movementMethod = (SensibleLinkMovementMethod) textView.getMovementMethod();
                    if (movementMethod.isLinkClicked()) return;
                }
                redirectToSubItemClick(view, item, adapterPosition);
            }
        });
        String cta;
        // The server call to action wins. A blank value falls back to the localized "view detail"
        // label.
        if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
            cta = item.getContent().getCallToAction();
        } else
            cta = getContext().getString(R.string.cta_lable_view_detail);
        dealsViewHolder.viewDeatil.setText(cta);
        // Distance is hidden when the formatted value is blank, for example when there is nothing
        // to measure from.
        if (!StringUtils.isBlank(item.getContent().getDisplayDistance(getContext()))) {
            dealsViewHolder.distance.setVisibility(View.VISIBLE);
            dealsViewHolder.distance.setText(item.getContent().getDisplayDistance(getContext()));
        } else {
            dealsViewHolder.distance.setVisibility(View.GONE);
        }

        dealsViewHolder.viewDeatil.setOnClickListener(view_detail);
        dealsViewHolder.cardLayout.setOnClickListener(view_detail);

        setTextColor(dealsViewHolder.localTextViews, dealsViewHolder);
        // The distance text is display only, so links in it do not take taps.
        dealsViewHolder.distance.setLinksClickable(false);

    }

    /**
     * Binds a comic card. Its layout matches the deal card, but the button has its own visibility
     * rule.
     */
    private void getComicView(int i, ComicViewHolder comicViewHolder) {
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, comicViewHolder);

        populateDiscussionDetails(item, comicViewHolder, i);

        populateCardImageInfo(item, comicViewHolder, i);

        populateThemeInfo(item, comicViewHolder, comicViewHolder.btnCallToAction);

        final int adapterPosition = i;
        View.OnClickListener view_detail = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, adapterPosition);
            }
        };

        comicViewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            comicViewHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption()))
                comicViewHolder.tvCaption.setText(item.getContent().getCaption());
            createCaptionWithShowMoreShowLess(comicViewHolder.tvCaption, item, NewsFeedAdapterFeed.this);
        } else {
            comicViewHolder.tvCaption.setVisibility(View.GONE);
        }


        comicViewHolder.tvTitle.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod movementMethod = (SensibleLinkMovementMethod) textView.getMovementMethod();
                    if (movementMethod.isLinkClicked()) return;
                }
                redirectToSubItemClick(view, item, adapterPosition);
            }
        });

        comicViewHolder.tvCaption.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod movementMethod = (SensibleLinkMovementMethod) textView.getMovementMethod();
                    if (movementMethod.isLinkClicked()) return;
                }
                redirectToSubItemClick(view, item, adapterPosition);
            }
        });

        // The button is shown only when content exists and has either a valid URL or internal
        // content. A blank or invalid URL with no internal content hides it.
        if (!(item.getContent() == null || (StringUtils.isBlank(item.getContent().getUrl()) || !AppUtils.isValidUrl(item.getContent().getUrl())) && StringUtils.isBlank(item.getContent().getInternalContent()))) {
            // Default label when the item has no call to action of its own.
            String cta = "Read Comic";
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                cta = item.getContent().getCallToAction();
            }
            comicViewHolder.btnCallToAction.setText(cta);
            comicViewHolder.btnCallToAction.setVisibility(View.VISIBLE);
        } else {
            comicViewHolder.btnCallToAction.setVisibility(View.GONE);
        }

        comicViewHolder.btnCallToAction.setOnClickListener(view_detail);
        comicViewHolder.articleLayout.setOnClickListener(view_detail);
        comicViewHolder.cardLayout.setOnClickListener(view_detail);

        setTextColor(comicViewHolder.localTextViews, comicViewHolder);
    }


    /**
     * Binds a discussion card. Live chat items show a join button or a call to action. Plain
     * discussions always show "join chat".
     */
    private void getDiscussionView(final int i, final DiscussionViewHolder viewHolder) {
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, viewHolder);

        populateDiscussionDetails(item, viewHolder, i);

        populateCardImageInfo(item, viewHolder, i);

        populateThemeInfo(item, viewHolder, null);

        populateThemeInfo(item, viewHolder, viewHolder.btnCallToAction);

        String title = item.getContent().getTitle();

        // A live chat is set up here. The comment icon, comment count and action menu are hidden
        // after a 100 ms delay, so the hide runs after the visibility set just above and after the
        // populate calls. The end state is always hidden, even when NEW_CARD made the icon visible
        // first.
        if (item.getContent().isLive_chat_created()) {
            viewHolder.tvDiscussionCaption.setVisibility(View.GONE );
            if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                viewHolder.ivComment.setOnClickListener(null );
                viewHolder.ivComment.setVisibility(View.VISIBLE );
            } else {
                viewHolder.ivComment.setVisibility(View.GONE );
            }
            viewHolder.ivComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.ivComment.setVisibility(View.GONE);
                }
            }, 100);
            if (item.getType().equalsIgnoreCase("discussion") && viewHolder.tvCommentCount != null) {
                viewHolder.tvCommentCount.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.tvCommentCount.setVisibility(View.GONE);
                    }
                }, 100);
            }

            viewHolder.ivCardActionMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.ivCardActionMenu.setVisibility(View.GONE);
                }
            }, 100);
            // The video chat label comes from the client setting when it is non-empty. Otherwise
            // the localized default is used.
            if (item.getContent().isLiveVideoChat()) {

                if (AppSession.getInstance().getObvoMexClient() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getLive_video_chat_cta_text())) {
                    viewHolder.btnJoinLiveChat.setText(AppSession.getInstance().getObvoMexClient().getLive_video_chat_cta_text());
                } else {
                    viewHolder.btnJoinLiveChat.setText(getContext().getString( R.string.title_join_live_video_chat ));
                }

            } else {
                viewHolder.btnJoinLiveChat.setText(getContext().getString( R.string.title_join_live_chat ));
            }
            // An active chat, where isStatus is true, offers join. An inactive one shows the call
            // to action and may get its title trimmed.
            if (item.getContent().isStatus()) {
                viewHolder.btnJoinLiveChat.setVisibility(View.VISIBLE );
                viewHolder.btnCallToAction.setVisibility(View.GONE );
            } else {
                viewHolder.btnJoinLiveChat.setVisibility(View.GONE );
                viewHolder.btnCallToAction.setVisibility(View.VISIBLE );
                // Strip the trailing time suffix from server-generated titles
                if ((!item.getContent().isGeneratedFromApp()) && title.length() > 11 && (title.endsWith("am") || title.endsWith("pm"))) {
                    // This removes the last 10 characters, meant as a time suffix. For example,
                    // "Fan chat Mon 7:30pm" (19 characters) becomes "Fan chat ". Because replace
                    // removes every occurrence, the same text earlier in the title also
                    // disappears. It applies only to titles longer than 11 characters ending in
                    // "am" or "pm" that were not generated in the app.
                    title = title.replace(title.substring(title.length() - 10, title.length()), "");
                }

            }
        } else {
            // Non-live discussions still hide the action menu after the same 100 ms delay.
            if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                viewHolder.ivComment.setVisibility(View.VISIBLE);
                viewHolder.ivComment.setOnClickListener(null);
            } else {
                viewHolder.ivComment.setVisibility(View.GONE);
            }
            viewHolder.ivCardActionMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.ivCardActionMenu.setVisibility(View.GONE);
                }
            }, 100);

            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                viewHolder.tvDiscussionCaption.setText(item.getContent().getTitle());
            }
            createCaptionWithShowMoreShowLess(viewHolder.tvDiscussionCaption, item, NewsFeedAdapterFeed.this);

            viewHolder.btnCallToAction.setVisibility(View.GONE );
            viewHolder.btnJoinLiveChat.setText(getContext().getString( R.string.title_join_chat));
            viewHolder.btnJoinLiveChat.setVisibility(View.VISIBLE );
        }

        // An empty title, including one emptied by the trimming above, hides the title view
        // instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            viewHolder.tvDiscussionTitle.setVisibility(View.GONE );
        } else {
            viewHolder.tvDiscussionTitle.setVisibility(View.VISIBLE );
            viewHolder.tvDiscussionTitle.setText(getSpannableString(title));
        }

        final int adapterPosition = i;
        View.OnClickListener view_detail = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, adapterPosition);
            }
        };


        viewHolder.btnJoinLiveChat.setOnClickListener(view_detail);
        viewHolder.cardLayout.setOnClickListener(view_detail);
        viewHolder.btnCallToAction.setOnClickListener(view_detail);

        setTextColor(viewHolder.localTextViews, viewHolder);
    }

    /**
     * Binds a simple audio track card. The play icon, progress spinner and progress ring follow
     * the item's playback state.
     */
    private void getAudioView(int i, FeedForumParentAdapterRecyclerView<NewsFeedItem>.AudioTrackViewHolder audioTrackViewHolder) {
        AppUtils.changeIndeterminateProgressColor(getContext(), audioTrackViewHolder.audioProgressBar);
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, audioTrackViewHolder);

        populateDiscussionDetails(item, audioTrackViewHolder, i);

        populateThemeInfo(item, audioTrackViewHolder, audioTrackViewHolder.btnBuy);

        ImageHelper.displayDefaultImage(item.getContent().getImages().getPromo().getOriginalUrl(), audioTrackViewHolder.ivAudioImage);

        if (!StringUtils.isBlank(item.getContent().getName()))
            audioTrackViewHolder.tvAudioName.setText(getSpannableString(item.getContent().getName()));
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            audioTrackViewHolder.tvCaption.setVisibility(View.VISIBLE );
            audioTrackViewHolder.tvCaption.setText(getSpannableString(item.getContent().getCaption()));
        } else
            audioTrackViewHolder.tvCaption.setVisibility(View.GONE );

        final int adapterPosition = i;
        // The buy button is shown only when a Google Play URL exists.
        if (!StringUtils.isBlank(item.getContent().getGooglePlayUrl())) {
            audioTrackViewHolder.btnBuy.setVisibility(View.VISIBLE );
            audioTrackViewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, adapterPosition);
                }
            });
        } else {
            audioTrackViewHolder.btnBuy.setVisibility(View.GONE );
        }
        // The icon shows the action the tap will take: play when stopped, pause when playing.
        if (!item.getContent().isPlaying()) {
            audioTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_play_icon );
        } else {
            audioTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_pause_icon );
        }
        // While buffering, the spinner replaces the play or pause icon. The two views are never
        // visible together.
        if (item.getContent().isBufering()) {
            audioTrackViewHolder.ivAudioPlayerState.setVisibility(View.GONE );
            audioTrackViewHolder.audioProgressBar.setVisibility(View.VISIBLE );
        } else {
            audioTrackViewHolder.ivAudioPlayerState.setVisibility(View.VISIBLE );
            audioTrackViewHolder.audioProgressBar.setVisibility(View.GONE );
        }
        // getProgressMaxTime is in milliseconds and is converted to seconds when positive. For
        // example, 185000 becomes 185. Otherwise the item's own duration is used.
        String formatedDuration = AppUtils.getFormatedDuration(item.getContent().getProgressMaxTime() > 0 ? (int) (item.getContent().getProgressMaxTime() / 1000) : item.getContent().getDuration());
        // A blank formatted duration clears and hides the view, so a recycled holder shows no
        // stale duration.
        if (!StringUtils.isBlank(formatedDuration)) {
            audioTrackViewHolder.tvAudioDuration.setText(formatedDuration);
            audioTrackViewHolder.tvAudioDuration.setVisibility(View.VISIBLE );
        } else {
            audioTrackViewHolder.tvAudioDuration.setText("" );
            audioTrackViewHolder.tvAudioDuration.setVisibility(View.GONE );
        }

        // Items that are not playing reset the ring to 0, so progress from another item does not
        // carry over.
        if (!item.getContent().isRunningMediaState()) {
            audioTrackViewHolder.roundProgressWav.setProgress(0.0);
        } else {
            // The maximum is replaced only while it still equals 100. Once it is set to this
            // item's length, later binds leave it alone.
            if (audioTrackViewHolder.roundProgressWav.getMax() == 100) {
                audioTrackViewHolder.roundProgressWav.setMax(item.getContent().getProgressMaxTime());
            }
            audioTrackViewHolder.roundProgressWav.setProgress(item.getContent().getProgressTimeChanged());
        }
        View.OnClickListener viewOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, adapterPosition);
            }
        };

        // The layout carries the progress ring as its tag, so the click handling can reach the
        // ring from the tapped view.
        audioTrackViewHolder.audioImageLayout.setTag(audioTrackViewHolder.roundProgressWav);
        audioTrackViewHolder.audioImageLayout.setOnClickListener(viewOnClick);
        audioTrackViewHolder.cardLayout.setOnClickListener(viewOnClick);

        setTextColor(audioTrackViewHolder.localTextViews, audioTrackViewHolder);
    }


    /**
     * Formats text through the shared helper, with this adapter as its context.
     */
    public SpannableStringBuilder getSpannableString(String id) {
        return getSpannableString(id, this);
    }

    /**
     * Binds an advanced audio playlist or album card: cover, name, track count with release date,
     * and a listen button.
     */
    private void getAdvanceAudioPlaylistView(final int i, FeedForumParentAdapterRecyclerView<NewsFeedItem>.AdvanceAudioPlaylistViewHolder advanceAudioPlaylistViewHolder) {
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, advanceAudioPlaylistViewHolder);

        populateDiscussionDetails(item, advanceAudioPlaylistViewHolder, i);

        populateThemeInfo(item, advanceAudioPlaylistViewHolder, advanceAudioPlaylistViewHolder.btnListenToPlaylist);

        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), advanceAudioPlaylistViewHolder.ivAudioImage);
        advanceAudioPlaylistViewHolder.tvPlaylistName.setText(getSpannableString(item.getContent().getTitle()));
        // Albums use a label built from the app's dynamic album name. Playlists use a fixed
        // string.
        if (item.isAudioAlbum()) {
            advanceAudioPlaylistViewHolder.btnListenToPlaylist.setText(String.format(getContext().getString( R.string.listen_to_album), AppUtils.getAlbumDynamicName(getContext())));
        } else {
            advanceAudioPlaylistViewHolder.btnListenToPlaylist.setText(getContext().getString( R.string.listen_to_playlist));
        }

        String date = DateUtils.formatReleaseDate(item.getContent().getRelease_date());
        String songName = AppDelegate.getInstance().getSongName(getContext());
        String songsName = AppDelegate.getInstance().getSongPluralName(getContext());

        // Only a count above 1 uses the plural song name. So 0 and 1 both use the singular, as in
        // "1 song".
        int numOfTracksDigit = item.getContent().getActive_audio_tracks_count();
        advanceAudioPlaylistViewHolder.tvSongCountAndReleaseDate.setVisibility(View.VISIBLE );
        // With a release date, the count, name and date go into the localized template. Without
        // one, only the count and name are shown, for example "12 songs".
        if (!StringUtils.isBlank(date)) {
            advanceAudioPlaylistViewHolder.tvSongCountAndReleaseDate.setText(getContext().getString( R.string.song_value_date_text, numOfTracksDigit, numOfTracksDigit > 1 ? songsName : songName, date));
        } else {
            advanceAudioPlaylistViewHolder.tvSongCountAndReleaseDate.setText(String.format("%s %s", numOfTracksDigit, numOfTracksDigit > 1 ? songsName : songName));
        }

        setTextColor(advanceAudioPlaylistViewHolder.localTextViews, advanceAudioPlaylistViewHolder);

        final int adapterPosition = i;

        View.OnClickListener viewOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, adapterPosition);
            }
        };

        advanceAudioPlaylistViewHolder.btnListenToPlaylist.setOnClickListener(viewOnClick);
        advanceAudioPlaylistViewHolder.audioImageLayout.setOnClickListener(viewOnClick);
    }

}
