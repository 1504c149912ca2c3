package com.obvomex.ObvoMex.ui.adapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for news feed items. Each view holder records its text views in one of two lists, chosen
 * by the feed type at the moment the holder is built.
 */
public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {
    public enum CardLayout {
        OLD_CARD,
        NEW_CARD
    }

    /**
     * This is static, so every NewsFeedAdapter instance shares one value. Holders read it only in
     * their constructors, so changing it later leaves holders that already exist in the list they
     * joined.
     */
    private static FeedType feedType = FeedType.REGULAR_FEED;
    /**
     * This list is static and public, so it is shared by all adapter instances and open to code
     * outside this class. Each holder built while the feed type is FEATURED_FEED appends its text
     * views here. Nothing in this class removes them, so the list grows with every such holder.
     * For example, three challenge holders add 3 × 5 = 15 entries.
     */
    public static List<TextView> textviews = new ArrayList<>();

    /**
     * Callback for audio rows: one method reports playback progress for a row's view, and the
     * other resets that row's progress to zero.
     */
    public interface SongChangeProgress {
        void onSongChangeProgress(View view);
        void onSongProgressSetZero(View view);
    }

    /**
     * Holder for season episode cards. It looks up the same view ids as MovieViewHolder but does
     * not inherit from it, so a change to either layout binding has to be made in both.
     */
    private class SeasonEpisodeViewHolder extends NewsFeedAdapter.BaseViewHolder {
        FriendsWhoViewedLL layoutWhoView;
        ImageView viewCountImage;
        TextView viewCount;
        TextView tvVideoTitle;
        TextView tvVideoCaption;
        View videoLayout;
        LinearLayout liveVrConatiner;
        ImageView liveStreamingIcon;
        Button callToActionButton;
        ImageView vrVidIcon;

        private SeasonEpisodeViewHolder(View view) {
            super(view);
            layoutWhoView = (FriendsWhoViewedLL) view.findViewById(R.id.layout_who_view);
            viewCountImage = (ImageView) view.findViewById(R.id.viewUserIcon);
            viewCount = (TextView) view.findViewById(R.id.tvCount);
            tvVideoTitle = (TextView) view.findViewById(R.id.tvVideoTitle);
            tvVideoCaption = (TextView) view.findViewById(R.id.tvVideoCaption);
            videoLayout = view.findViewById(R.id.video_layout);
            liveVrConatiner = (LinearLayout) view.findViewById(R.id.live_stream_container);
            liveStreamingIcon = (ImageView) view.findViewById(R.id.live_stream_red);
            callToActionButton = (Button) view.findViewById(R.id.btnCallToActionVideo);
            vrVidIcon = (ImageView) view.findViewById(R.id.vr_vid_icon);
            // The list is chosen once, when the holder is built. A recycled holder stays in the
            // list it joined, even if feedType changes afterwards.
            if (feedType == FeedType.FEATURED_FEED){
                textviews.add(tvVideoTitle);
                textviews.add(tvVideoCaption);

            }else {
                // localTextViews is declared outside this file. Non-featured holders append their
                // text views to it instead of to the shared static list.
                localTextViews.add(tvVideoTitle);
                localTextViews.add(tvVideoCaption);
            }
        }
    }


    /**
     * Holder for discussion cards. Only the title and caption are registered in a text view list;
     * the buttons are not.
     */
    private class DiscussionViewHolder extends NewsFeedAdapter.BaseViewHolder {
        TextView tvDiscussionTitle;
        TextView tvDiscussionCaption;
        Button btnJoinLiveChat;
        Button btnCallToAction;

        private DiscussionViewHolder(View view) {
            super(view);
            tvDiscussionTitle = (TextView) view.findViewById(R.id.tvDiscussionTitle);
            tvDiscussionCaption = (TextView) view.findViewById(R.id.tvDiscussionCaption);
            btnJoinLiveChat = (Button) view.findViewById(R.id.btnJoinLiveChat);
            btnCallToAction = (Button) view.findViewById(R.id.btnCallToAction);
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvDiscussionTitle);
                textviews.add(tvDiscussionCaption);

            } else {
                localTextViews.add(tvDiscussionTitle);
                localTextViews.add(tvDiscussionCaption);
            }
        }
    }

    /**
     * Holder for comic cards. It reads the article layout id and registers the title and caption.
     */
    private class ComicViewHolder extends NewsFeedAdapter.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View articleLayout;
        Button btnCallToAction;

        private ComicViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvCaption = (TextView) view.findViewById(R.id.tvCaption);
            articleLayout = view.findViewById(R.id.articleLayout);
            btnCallToAction = (Button) view.findViewById(R.id.btnCallToAction);
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Holder for client challenge cards. It registers five text views, which is more than any
     * other card type here, so each one adds five entries to the chosen list.
     */
    private class ClientChallengeViewHolder extends NewsFeedAdapter.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View challengeCoinLayout;
        TextView tvChallengeCoinAmount;
        TextView tvInstantReward;
        Button btnCallToAction;
        TextView tvPlusSign;
        ImageView ivChallengeCoinIcon;

        private ClientChallengeViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvChallengeTitle);
            tvCaption = (TextView) view.findViewById(R.id.tvChallengeCaption);
            challengeCoinLayout = view.findViewById(R.id.challengeCoinLayout);
            tvChallengeCoinAmount = (TextView) view.findViewById(R.id.tvChallengeCoinAmount);
            tvInstantReward = (TextView) view.findViewById(R.id.tvInstantReward);
            btnCallToAction = (Button) view.findViewById(R.id.btnCallToAction);
            tvPlusSign = (TextView) view.findViewById(R.id.tvPlusSign);
            ivChallengeCoinIcon = (ImageView) view.findViewById(R.id.ivChallengeCoinIcon);
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvCaption);
                textviews.add(tvChallengeCoinAmount);
                textviews.add(tvInstantReward);
                textviews.add(tvPlusSign);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
                localTextViews.add(tvChallengeCoinAmount);
                localTextViews.add(tvInstantReward);
                localTextViews.add(tvPlusSign);
            }

        }
    }

    /**
     * Holder for social items. The ids carry a "social" suffix, so they do not clash with the
     * tvTitle and tvCaption ids used by other layouts.
     */
    private class SocialItemViewHolder extends NewsFeedAdapter.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View socialItemLayout;

        private SocialItemViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitlesocial);
            tvCaption = (TextView) view.findViewById(R.id.tvCaptionsocial);
            socialItemLayout = view.findViewById(R.id.socialItemLayout);
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Holder for season extras. It adds no fields of its own and relies on the MovieViewHolder
     * constructor for all view lookups and text view registration. The inflated layout therefore
     * needs the same ids the movie card uses.
     */
    private class SeasonExtraViewHolder extends MovieViewHolder {

        private SeasonExtraViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for movie and video cards. Any field whose id is missing from the inflated layout is
     * left null, so binding code must handle each optional view separately.
     */
    private class MovieViewHolder extends NewsFeedAdapter.BaseViewHolder {
        FriendsWhoViewedLL layoutWhoView;
        ImageView viewCountImage;
        TextView viewCount;
        TextView tvVideoTitle;
        TextView tvVideoCaption;
        View videoLayout;
        LinearLayout liveVrConatiner;
        ImageView liveStreamingIcon;
        Button callToActionButton;
        ImageView vrVidIcon;

        /**
         * Subclasses such as SeasonExtraViewHolder run this constructor too, so any lookup or
         * registration added here also applies to them.
         */
        private MovieViewHolder(View view) {
            super(view);
            layoutWhoView = (FriendsWhoViewedLL) view.findViewById(R.id.layout_who_view);
            viewCountImage = (ImageView) view.findViewById(R.id.viewUserIcon);
            viewCount = (TextView) view.findViewById(R.id.tvCount);
            tvVideoTitle = (TextView) view.findViewById(R.id.tvVideoTitle);
            tvVideoCaption = (TextView) view.findViewById(R.id.tvVideoCaption);
            videoLayout = view.findViewById(R.id.video_layout);
            liveVrConatiner = (LinearLayout) view.findViewById(R.id.live_stream_container);
            liveStreamingIcon = (ImageView) view.findViewById(R.id.live_stream_red);
            callToActionButton = (Button) view.findViewById(R.id.btnCallToActionVideo);
            vrVidIcon = (ImageView) view.findViewById(R.id.vr_vid_icon);
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvVideoTitle);
                textviews.add(tvVideoCaption);
            } else {
                localTextViews.add(tvVideoTitle);
                localTextViews.add(tvVideoCaption);
            }


        }
    }



    /**
     * Holder for simple audio tracks. It is public, unlike most holders here, so
     * SongChangeProgress callers and other classes can refer to its fields by type.
     */
    public class AudioTrackViewHolder extends NewsFeedAdapter.BaseViewHolder {
        View audioImageLayout;
        ImageView ivAudioImage;
        ImageView ivAudioPlayerState;
        RoundProgress roundProgressWav;
        TextView tvAudioName;
        TextView tvCaption;
        TextView tvAudioDuration;
        Button btnBuy;
        ProgressBar audioProgressBar;

        private AudioTrackViewHolder(View view) {
            super(view);
            audioImageLayout = view.findViewById(R.id.audioImageLayout);
            ivAudioImage = (ImageView) view.findViewById(R.id.ivAudioImage);
            ivAudioPlayerState = (ImageView) view.findViewById(R.id.ivAudioPlayerState);
            roundProgressWav = (RoundProgress) view.findViewById(R.id.blue_progress_bar);
            tvAudioName = (TextView) view.findViewById(R.id.tvAudioName);
            tvCaption = (TextView) view.findViewById(R.id.tvCaption);
            tvAudioDuration = (TextView) view.findViewById(R.id.tvAudioDuration);
            btnBuy = (Button) view.findViewById(R.id.btnBuy);
            audioProgressBar = (ProgressBar) view.findViewById(R.id.pbImageLoading_audio);
            // Only the name, caption and duration are registered. The play state image, progress
            // views and buy button are not added to either list.
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvAudioName);
                textviews.add(tvCaption);
                textviews.add(tvAudioDuration);
            } else {
                localTextViews.add(tvAudioName);
                localTextViews.add(tvCaption);
                localTextViews.add(tvAudioDuration);
            }

        }
    }

    /**
     * Holder for merchandise cards with a sale countdown. isColorApplied lets outside code record
     * whether colouring has already been done for this holder. Because holders are recycled, that
     * flag carries over from one bound item to the next unless it is reset.
     */
    public class MerchandiseViewHolder extends NewsFeedAdapter.BaseViewHolder {
        public boolean isColorApplied;
        public TextView tvTitle;
        TextView tvCaption;
        View merchandiseLayout;
        public TextView text_sell_end;
        public Button btnBuy;
        public TextView tvDay;
        public TextView tvHour;
        public TextView tvMin;
        public TextView tvSec;
        public TextView labelDay;
        public TextView labelHour;
        public TextView labelMin;
        /**
         * The countdown uses four value and label pairs: day, hour, minute and second.
         */
        public TextView lableSec;
        public LinearLayout timeLayout;
        public View sale_layout;
        public TextView time_left_for_sell;
        /**
         * This field is private, unlike its sibling discount views, so only code inside this class
         * can reach it.
         */
        private RelativeLayout rl_merchandise_discount_layout;
        public LinearLayout ll_discount_info;
        public TextView tv_vip_discount_info;


        private MerchandiseViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitleMerchandise);
            tvCaption = (TextView) view.findViewById(R.id.tvCaptionMerchandise);
            merchandiseLayout = view.findViewById(R.id.merchandiseLayout);

            text_sell_end = (TextView) view.findViewById(R.id.text_sell_end);

            btnBuy = (Button) view.findViewById(R.id.btnBuy);
            tvDay = (TextView) view.findViewById(R.id.day_text);
            tvHour = (TextView) view.findViewById(R.id.hours_text);
            tvMin = (TextView) view.findViewById(R.id.minute_text);
            tvSec = (TextView) view.findViewById(R.id.secs_text);
            labelDay = (TextView) view.findViewById(R.id.day_label);
            labelHour = (TextView) view.findViewById(R.id.hours_label);
            labelMin = (TextView) view.findViewById(R.id.minute_label);
            lableSec = (TextView) view.findViewById(R.id.secs_label);
            timeLayout = (LinearLayout) view.findViewById(R.id.container_time);

            sale_layout = view.findViewById(R.id.sale_layout);
            time_left_for_sell = (TextView) view.findViewById(R.id.time_left_for_sell);
            rl_merchandise_discount_layout = (RelativeLayout) view.findViewById(R.id.rl_merchandise_discount_layout);
            ll_discount_info = (LinearLayout) view.findViewById(R.id.ll_discount_info);
            tv_vip_discount_info = (TextView) view.findViewById(R.id.tv_vip_discount_info);
            // Only the title and caption are registered. The countdown and discount text views are
            // not added to either list.
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvCaption);

            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);

            }

        }
    }

    /**
     * Holder for the advanced audio track card. It reads several ids that the simple audio holder
     * shares, such as audioImageLayout and ivAudioImage, and adds playlist, download and waveform
     * views.
     */
    public class AdvanceAudioTrackViewHolder extends NewsFeedAdapter.BaseViewHolder {
        View audioImageLayout;
        ImageView ivAudioImage;
        ImageView ivAudioPlayerState;
        RoundProgress roundProgressWav;
        TextView tvAudioName;
        TextView tvAlbumNameAAP;
        TextView tvAudioDuration;
        TextView tvReleaseDate;
        Button btnAddToPlaylist;
        Button btnPlayNow;
        Button btnBuy;
        Button btnDownload;
        ProgressBar downloadProgressBar;
        TextView tvAudioDescri;

        View waveFormLayout;
        ImageView ivEdited;

        private AdvanceAudioTrackViewHolder(View view) {
            super(view);
            audioImageLayout = view.findViewById(R.id.audioImageLayout);
            ivAudioImage = (ImageView) view.findViewById(R.id.ivAudioImage);
            ivAudioPlayerState = (ImageView) view.findViewById(R.id.ivAudioPlayerState);
            roundProgressWav = (RoundProgress) view.findViewById(R.id.blue_progress_bar);
            tvAudioName = (TextView) view.findViewById(R.id.tvAudioName);
            tvAlbumNameAAP = (TextView) view.findViewById(R.id.tvAlbumName);
            tvAudioDuration = (TextView) view.findViewById(R.id.tvAudioDuration);
            tvReleaseDate = (TextView) view.findViewById(R.id.tvReleaseDate);
            btnAddToPlaylist = (Button) view.findViewById(R.id.btnAddToPlaylist);
            btnPlayNow = (Button) view.findViewById(R.id.btnPlayNow);
            btnBuy = (Button) view.findViewById(R.id.btnBuy);
            btnDownload = (Button) view.findViewById(R.id.btn_download);
            downloadProgressBar = (ProgressBar) view.findViewById(R.id.progress_download);
            tvAudioDescri = (TextView) view.findViewById(R.id.tvAudioDescri);

            waveFormLayout = view.findViewById(R.id.waveFormLayout);
            ivEdited = (ImageView) view.findViewById(R.id.iv_edited);
            // Five text views are registered here: name, album, description, duration and release
            // date.
            if (feedType == FeedType.FEATURED_FEED){
                textviews.add(tvAudioName);
                textviews.add(tvAlbumNameAAP);
                textviews.add(tvAudioDescri);
                textviews.add(tvAudioDuration);
                textviews.add(tvReleaseDate);

            }else {
                localTextViews.add(tvAudioName);
                localTextViews.add(tvAlbumNameAAP);
                localTextViews.add(tvAudioDescri);
                localTextViews.add(tvAudioDuration);
                localTextViews.add(tvReleaseDate);
            }
        }
    }

    /**
     * Holder for advanced audio playlists. Its image ids use an AAP suffix, so they stay distinct
     * from the track layout ids.
     */
    public class AdvanceAudioPlaylistViewHolder extends NewsFeedAdapter.BaseViewHolder {
        View audioImageLayout;
        ImageView ivAudioImage;
        ImageView ivAudioPlayerState;
        TextView tvPlaylistName;
        TextView tvSongCountAndReleaseDate;
        Button btnListenToPlaylist;

        private AdvanceAudioPlaylistViewHolder(View view) {
            super(view);
            audioImageLayout = view.findViewById(R.id.audioImageLayoutAAP);
            ivAudioImage = (ImageView) view.findViewById(R.id.ivAudioImageAAP);
            ivAudioPlayerState = (ImageView) view.findViewById(R.id.ivAudioPlayerStateAAP);
            tvPlaylistName = (TextView) view.findViewById(R.id.tvPlaylistName);
            tvSongCountAndReleaseDate = (TextView) view.findViewById(R.id.tvSongCountAndReleaseDate);
            btnListenToPlaylist = (Button) view.findViewById(R.id.btnListenToPlaylist);
            if (feedType == FeedType.FEATURED_FEED){
                textviews.add(tvPlaylistName);
                textviews.add(tvSongCountAndReleaseDate);

            }else {
                localTextViews.add(tvPlaylistName);
                localTextViews.add(tvSongCountAndReleaseDate);
            }
        }
    }


    /**
     * Decides which list a new holder's text views join. FEATURED_FEED uses the shared static
     * list, and any other value uses localTextViews.
     */
    public enum FeedType {
        FEATURED_FEED,
        REGULAR_FEED
    }
}
