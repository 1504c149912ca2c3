package com.obvomex.ObvoMex.ui.adapter;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.EllipsizingTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {

    /**
     * Static, so one theme is shared by every adapter instance and takes precedence over the
     * per-card theme.
     */
    public static NewsFeedThemeInfo themeAttr;
    private BaseFragment baseFragment;

    /**
     * Selects which layout set is inflated for each card type.
     */
    public enum CardLayout {
        OLD_CARD, NEW_CARD
    }

    /**
     * Callbacks the hosting fragment uses to move or reset a row's progress view.
     */
    public interface SongChangeProgress {
        void onSongChangeProgress(View view);

        void onSongProgressSetZero(View view);
    }


    private View getAudioView(final int position, View convertView,
                              ViewGroup parent) {
        final AudioTrackViewHolder aapTrackViewHolder;
        View rowView = convertView;
        // Standard view-holder reuse: a recycled view must carry a holder of this exact type in
        // its tag, or the cast below fails.
        if (convertView == null) {
            rowView = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_audio_new : R.layout.item_newsfeed_audio, null);
            aapTrackViewHolder = new AudioTrackViewHolder(rowView);
            rowView.setTag(aapTrackViewHolder);
        } else {
            aapTrackViewHolder = (AudioTrackViewHolder) convertView.getTag();
        }


        final NewsFeedItem item = getItem(position);
        AppUtils.changeIndeterminateProgressColor(getContext(), aapTrackViewHolder.audioProgressBar);

        populateUserInfo(item, aapTrackViewHolder);

        populateDiscussionDetails(item, aapTrackViewHolder, position);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnBuy);

        // Assumes content, images and promo are all non-null for every audio item.
        ImageHelper.displayDefaultImage(item.getContent().getImages().getPromo().getOriginalUrl(), aapTrackViewHolder.ivAudioImage);

        if (!StringUtils.isBlank(item.getContent().getName())) {
            aapTrackViewHolder.tvAudioName.setText(getSpannableString(item.getContent()
                    .getName()));
        }

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            aapTrackViewHolder.tvCaption.setVisibility(View.VISIBLE);
            aapTrackViewHolder.tvCaption.setText(getSpannableString(item.getContent().getCaption()));
        } else {
            aapTrackViewHolder.tvCaption.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.getContent().getGooglePlayUrl())) {
            aapTrackViewHolder.btnBuy.setVisibility(View.VISIBLE);
            aapTrackViewHolder.btnBuy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, item,
                            position);
                }
            });
        } else {
            aapTrackViewHolder.btnBuy.setVisibility(View.GONE);
        }

        if (!item.getContent().isPlaying()) {
            aapTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_play_icon);
        } else {
            aapTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_pause_icon);
        }
        // While buffering, the spinner takes the place of the play/pause icon. The icon is still
        // set above so it is correct once buffering ends.
        if (item.getContent().isBufering()) {
            aapTrackViewHolder.ivAudioPlayerState.setVisibility(View.GONE);
            aapTrackViewHolder.audioProgressBar.setVisibility(View.VISIBLE);
        } else {
            aapTrackViewHolder.ivAudioPlayerState
                    .setVisibility(View.VISIBLE);
            aapTrackViewHolder.audioProgressBar.setVisibility(View.GONE);
        }
        // The progress max time is in milliseconds; the stored duration is used as is
        int totalDurationInSecond = item.getContent().getProgressMaxTime() > 0 ? (int) (item.getContent().getProgressMaxTime() / 1000) : item.getContent().getDuration();
        String totalDuration = AppUtils.getFormatedDuration(totalDurationInSecond);
        // The duration view is hidden when formatting gives a blank string, so an empty label
        // never takes up space.
        if (!StringUtils.isBlank(totalDuration)) {
            aapTrackViewHolder.tvAudioDuration.setText(totalDuration);
            aapTrackViewHolder.tvAudioDuration.setVisibility(View.VISIBLE);
        } else {
            aapTrackViewHolder.tvAudioDuration.setText("");
            aapTrackViewHolder.tvAudioDuration.setVisibility(View.GONE);
        }

        if (item.getContent().isRunningMediaState()) {
            // The max is replaced only while it still reads 100, so a recycled row that already
            // took another item's max keeps that value here.
            if (aapTrackViewHolder.roundProgressWav.getMax() == 100) {
                aapTrackViewHolder.roundProgressWav.setMax(item.getContent().getProgressMaxTime());
            }
            aapTrackViewHolder.roundProgressWav.setProgress(item.getContent().getProgressTimeChanged());
        } else {
            // A row that is not in a running media state shows zero progress, clearing any value
            // left by a recycled row.
            aapTrackViewHolder.roundProgressWav.setProgress(0.0);
        }

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,
                        position);
            }
        };

        // The progress view rides on the image layout's tag so the click handler can reach this
        // row's progress ring from the clicked view alone.
        aapTrackViewHolder.audioImageLayout.setTag(aapTrackViewHolder.roundProgressWav);
        aapTrackViewHolder.audioImageLayout.setOnClickListener(onClickListener);
        aapTrackViewHolder.cardLayout.setOnClickListener(onClickListener);

        setTextColor(aapTrackViewHolder.localTextViews, aapTrackViewHolder);


        return rowView;
    }

    /**
     * Shortcut that passes this adapter as the span handler.
     */
    public SpannableStringBuilder getSpannableString(String input) {
        return getSpannableString(input, this);
    }

    private View getAdvanceAudioPlaylistView(final int position, View convertView,
                                             ViewGroup parent) {
        final AdvanceAudioPlaylistViewHolder aapPlaylistHolder;
        View rowView = convertView;
        // A recycled view's tag must be an AdvanceAudioPlaylistViewHolder for the cast below to
        // hold.
        if (convertView == null) {
            rowView = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_audio_playlist_new : R.layout.item_newsfeed_audio_playlist, null);
            aapPlaylistHolder = new AdvanceAudioPlaylistViewHolder(rowView);
            rowView.setTag(aapPlaylistHolder);
        } else {
            aapPlaylistHolder = (AdvanceAudioPlaylistViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, aapPlaylistHolder);

        populateDiscussionDetails(item, aapPlaylistHolder, position);

        populateThemeInfo(item, aapPlaylistHolder, aapPlaylistHolder.btnListenToPlaylist);

        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), aapPlaylistHolder.ivAudioImage);

        SpannableStringBuilder playlistSpanTitle = getSpannableString(item.getContent().getTitle());
        aapPlaylistHolder.tvPlaylistName.setText(playlistSpanTitle);

        // Albums get a dynamic album name put into the button text; playlists use fixed text.
        if (item.isAudioAlbum()) {
            aapPlaylistHolder.btnListenToPlaylist.setText(String.format(getContext().getString(R.string.listen_to_album), AppUtils.getAlbumDynamicName(getContext())));
        } else {
            aapPlaylistHolder.btnListenToPlaylist.setText(getContext().getString(R.string.listen_to_playlist));
        }

        String releaseDate = DateUtils.formatReleaseDate(item.getContent().getRelease_date());
        String singularLabel = AppDelegate.getInstance().getSongName(getContext());
        String pluralLabel = AppDelegate.getInstance().getSongPluralName(getContext());
        int audioTrackCount = item.getContent().getActive_audio_tracks_count();

        // Always shown: even with no release date, the count alone is written.
        aapPlaylistHolder.tvSongCountAndReleaseDate.setVisibility(View.VISIBLE);

        if (!StringUtils.isBlank(releaseDate)) {
            // The plural label is used only for counts above 1, so 0 and 1 both take the singular
            // label. For example, 3 tracks gives "3" with the plural label, and 1 gives "1" with
            // the singular one.
            aapPlaylistHolder.tvSongCountAndReleaseDate.setText(getContext().getString(R.string.song_value_date_text,
                    audioTrackCount, audioTrackCount > 1 ? pluralLabel : singularLabel, releaseDate));
        } else {
            aapPlaylistHolder.tvSongCountAndReleaseDate.setText(audioTrackCount + " " + (audioTrackCount > 1 ? pluralLabel : singularLabel));
        }
        setTextColor(aapPlaylistHolder.localTextViews, aapPlaylistHolder);


        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,
                        position);
            }
        };

        aapPlaylistHolder.btnListenToPlaylist.setOnClickListener(onClickListener);
        aapPlaylistHolder.audioImageLayout.setOnClickListener(onClickListener);

        return rowView;

    }

    private View getAdvanceAudioView(final int position, View convertView,
                                     ViewGroup parent) {
        final AdvanceAudioTrackViewHolder aapTrackViewHolder;
        View rowView = convertView;
        final NewsFeedItem item = getItem(position);
        // Same reuse rule as the other cards: the tag of a recycled view must be an
        // AdvanceAudioTrackViewHolder.
        if (convertView == null) {
            rowView = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_advance_audio_new : R.layout.item_newsfeed_advance_audio, null);
            aapTrackViewHolder = new AdvanceAudioTrackViewHolder(rowView);
            rowView.setTag(aapTrackViewHolder);
        } else {
            aapTrackViewHolder = (AdvanceAudioTrackViewHolder) convertView.getTag();
        }
        // Download state is reapplied on every bind so a recycled row does not keep another item's
        // progress or button text.
        if (!item.isDownloading()) {
            aapTrackViewHolder.btnDownload.setText(mActivity.getString(R.string.text_start_download));
            aapTrackViewHolder.downloadProgressBar.setVisibility(View.GONE);
        } else {
            aapTrackViewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
            aapTrackViewHolder.downloadProgressBar.setProgressDrawable(AppUtils.changeDrawableLayerList(getContext(), R.drawable.aap_download_progress, android.R.id.progress));
            aapTrackViewHolder.downloadProgressBar.setProgress(item.getPercent());
            aapTrackViewHolder.btnDownload.setText(mActivity.getString(R.string.text_stop_download));
        }

        populateUserInfo(item, aapTrackViewHolder);

        populateDiscussionDetails(item, aapTrackViewHolder, position);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnAddToPlaylist);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnPlayNow);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnBuy);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnDownload);

        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), aapTrackViewHolder.ivAudioImage);

        ((EllipsizingTextView) aapTrackViewHolder.tvAudioName).setSpannable(true, this);
        aapTrackViewHolder.tvAudioName.setText(item.getContent().getName());

        // A missing album is treated the same as a blank title, and the text is cleared so a
        // recycled row shows no stale album.
        String albumTitle = null;
        if (item.getContent().getAlbum() != null) {
            albumTitle = item.getContent().getAlbum().getTitle();
        }
        if (!StringUtils.isBlank(albumTitle)) {
            aapTrackViewHolder.tvAlbumNameAAP.setText(albumTitle);
        } else {
            aapTrackViewHolder.tvAlbumNameAAP.setText("");
        }


        if (!item.getContent().isPlaying()) {
            aapTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_play_icon);
        } else {
            aapTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_pause_icon);
        }

        if (item.getContent().isRunningMediaState()) {
            ((SongChangeProgress) baseFragment).onSongChangeProgress(aapTrackViewHolder.roundProgressWav);
            // Unlike the simple audio card, the max is reset on every bind, so a recycled row
            // always gets this item's max before the progress is applied.
            aapTrackViewHolder.roundProgressWav.setMax(item.getContent().getProgressMaxTime());
            aapTrackViewHolder.roundProgressWav.setProgress(item.getContent().getProgressTimeChanged());
        } else {
            // Clears progress left on a recycled row when this item is not playing.
            aapTrackViewHolder.roundProgressWav.setProgress(0.0);
        }

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,
                        position);
            }
        };

        aapTrackViewHolder.audioImageLayout.setTag(aapTrackViewHolder.roundProgressWav);
        aapTrackViewHolder.audioImageLayout.setOnClickListener(onClickListener);
        aapTrackViewHolder.audioImageLayout.setOnClickListener(onClickListener);
        aapTrackViewHolder.cardLayout.setOnClickListener(onClickListener);

        // A setting value of 1 shows the text description in place of the waveform. Any other
        // value, or no setting, shows the waveform.
        if (AppUtils.getAapSetting() != null && AppUtils.getAapSetting().isWaveform_or_description() == 1) {
            aapTrackViewHolder.tvAudioDescri.setVisibility(View.VISIBLE);

            // The AAP description is preferred; the caption is the fallback.
            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getAap_description())) {
                aapTrackViewHolder.tvAudioDescri.setText(item.getContent().getAap_description());
            } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getCaption())) {
                aapTrackViewHolder.tvAudioDescri.setText(item.getContent().getCaption());
            }

            aapTrackViewHolder.waveFormLayout.setVisibility(View.GONE);
        } else {
            aapTrackViewHolder.tvAudioDescri.setVisibility(View.GONE);
            aapTrackViewHolder.waveFormLayout.setVisibility(View.VISIBLE);
        }

        setTextColor(aapTrackViewHolder.localTextViews, aapTrackViewHolder);

        boolean isAddToPlaylistEnable = false;
        boolean isPlayNowEnable = false;
        boolean isDowloadEnable = false;
        boolean isAabilityCreatePlaylist = false;
        AapSetting aapSetting = AppUtils.getAapSetting();
        // All button flags stay false unless both a client session and an AAP setting exist, which
        // hides Add to Playlist, Play Now and Download.
        if (AppSession.getInstance().getObvoMexClient() != null && aapSetting != null) {
            isAddToPlaylistEnable = aapSetting.isAdd_to_playlist();
            MainUser mainUser = AppSession.getInstance().getMainUser();
            isAabilityCreatePlaylist = mainUser != null ? mainUser.isAbility_to_create_playlist() : false;
            isPlayNowEnable = aapSetting.isPlay_now();
            // Download is offered only while the item is below 100 percent, so a finished download
            // hides the button.
            isDowloadEnable = aapSetting.isDownload() && item.getPercent() < 100;
        }

        String releaseDate = DateUtils.formatReleaseDate(item.getContent().getRelease_date());
        String totalDuration = AppUtils.getFormatedDuration(item.getContent().getDuration());

        if (!StringUtils.isBlank(releaseDate)) {
            aapTrackViewHolder.tvReleaseDate.setVisibility(View.VISIBLE);
            aapTrackViewHolder.tvReleaseDate.setText(getContext().getString(R.string.released_date) + " " + releaseDate);
        } else {
            aapTrackViewHolder.tvReleaseDate.setText("");
            aapTrackViewHolder.tvReleaseDate.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(totalDuration)) {
            aapTrackViewHolder.tvAudioDuration.setText(totalDuration);
            aapTrackViewHolder.tvAudioDuration.setVisibility(View.VISIBLE);
        } else {
            aapTrackViewHolder.tvAudioDuration.setText("");
            aapTrackViewHolder.tvAudioDuration.setVisibility(View.GONE);
        }

        // Add to Playlist needs both the app setting and the main user's right to create
        // playlists. A missing user counts as no right.
        if (isAddToPlaylistEnable && isAabilityCreatePlaylist) {
            aapTrackViewHolder.btnAddToPlaylist.setVisibility(View.VISIBLE);
            aapTrackViewHolder.btnAddToPlaylist.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, item,
                            position);
                }
            });
        } else {
            aapTrackViewHolder.btnAddToPlaylist.setVisibility(View.GONE);
        }
        if (isPlayNowEnable) {
            aapTrackViewHolder.btnPlayNow.setVisibility(View.VISIBLE);
            aapTrackViewHolder.btnPlayNow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, item,
                            position);
                }
            });
        } else {
            aapTrackViewHolder.btnPlayNow.setVisibility(View.GONE);
        }

        // Download and Play Now are exclusive: when download is offered, Play Now is hidden and
        // its listener cleared even if isPlay_now() allowed it.
        if (isDowloadEnable) {
            aapTrackViewHolder.btnPlayNow.setVisibility(View.GONE);
            aapTrackViewHolder.btnPlayNow.setOnClickListener(null);

            aapTrackViewHolder.btnDownload.setVisibility(View.VISIBLE);
            aapTrackViewHolder.btnDownload.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, item,
                            position);
                }
            });
        } else {
            aapTrackViewHolder.btnDownload.setVisibility(View.GONE);
        }

        // This check runs last on purpose: a Google Play URL hides both Play Now and Download, so
        // Buy wins over the earlier choices. Moving it up would let them reappear.
        if (!StringUtils.isBlank(item.getContent().getGooglePlayUrl())) {
            aapTrackViewHolder.btnBuy.setVisibility(View.VISIBLE);
            aapTrackViewHolder.btnPlayNow.setVisibility(View.GONE);
            aapTrackViewHolder.btnDownload.setVisibility(View.GONE);
            aapTrackViewHolder.btnBuy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, item,
                            position);
                }
            });
        } else {
            aapTrackViewHolder.btnBuy.setVisibility(View.GONE);
        }

        if (aapTrackViewHolder.ivMoreOptions != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();

            // The menu shows only for self-published content that the verified main user created;
            // the verified flag is compared to "true" without regard to case.
            if (item.getContent().isSelf_published() && item.isSelfCreated() && !StringUtils.isBlank(mainUser.getVerified()) && mainUser.getVerified().equalsIgnoreCase("true")) {
                aapTrackViewHolder.ivMoreOptions.setVisibility(View.VISIBLE);
                aapTrackViewHolder.ivMoreOptions.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        redirectToSubItemClick(aapTrackViewHolder.ivMoreOptions, item,
                                position);
                    }
                });
                // Tint precedence is the static theme first, then the card theme, then the
                // default. Color.parseColor throws IllegalArgumentException on a string it cannot
                // parse.
                if (themeAttr != null && themeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), aapTrackViewHolder.ivMoreOptions, Color.parseColor(themeAttr.getCard_title_color()));
                } else if (cardThemeAttr != null && cardThemeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), aapTrackViewHolder.ivMoreOptions, Color.parseColor(cardThemeAttr.getCard_title_color()));
                } else {
                    AppUtils.changeImageViewTintColor(getContext(), aapTrackViewHolder.ivMoreOptions);
                }

            } else {
                aapTrackViewHolder.ivMoreOptions.setVisibility(View.GONE);
            }
        }

        // The edited marker follows only whether a last update time is present.
        if (item.getLastUpdateTime() != null) {
            aapTrackViewHolder.ivEdited.setVisibility(View.VISIBLE);
        } else {
            aapTrackViewHolder.ivEdited.setVisibility(View.GONE);
        }

        return rowView;
    }
}
