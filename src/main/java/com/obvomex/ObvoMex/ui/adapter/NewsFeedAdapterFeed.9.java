package com.obvomex.ObvoMex.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import com.obvomex.ObvoMex.utils.ChoosableSqureRoundedImageView;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {

    /**
     * Shared by every instance of this adapter because it is static. Each view holder built while
     * feedType is FEATURED_FEED appends its text views here, and nothing in this class ever
     * removes them, so the list only grows.
     */
    public static List<TextView> textviews = new ArrayList<>();
    /**
     * Static, so one value applies to every instance of this adapter. Each holder constructor
     * reads it once, at construction time. Changing it later does not move text views that are
     * already registered.
     */
    private static NewsFeedAdapter.FeedType feedType = NewsFeedAdapter.FeedType.REGULAR_FEED;

    /**
     * Holder for merchandise cards, including the countdown fields (day, hour, minute, second
     * values and their labels) and the discount views. Only the title and caption are registered
     * in the text view lists. The countdown texts are not registered.
     */
    public class MerchandiseViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View merchandiseLayout;
        public LinearLayout timeLayout;
        public TextView text_sell_end;
        public Button btnBuy;
        public View sale_layout;
        public TextView tvDay;
        public TextView tvHour;
        public TextView tvMin;
        public TextView tvSec;
        public TextView labelDay;
        public TextView labelHour;
        public TextView labelMin;
        public TextView lableSec;
        public TextView time_left_for_sell;
        /**
         * Per-holder flag. Because holders are recycled, it stays set across rebinds unless
         * binding code resets it.
         */
        public boolean isColorApplied;

        private RelativeLayout rl_merchandise_discount_layout;
        public LinearLayout ll_discount_info;
        public TextView tv_vip_discount_info;
        private CardView cardLayoutGrid;

        private MerchandiseViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitleMerchandise);
            tvCaption = itemView.findViewById(R.id.tvCaptionMerchandise);
            merchandiseLayout = itemView.findViewById(R.id.merchandiseLayout);
            text_sell_end = itemView.findViewById(R.id.text_sell_end);
            btnBuy = itemView.findViewById(R.id.btnBuy);
            tvDay = itemView.findViewById(R.id.day_text);
            tvHour = itemView.findViewById(R.id.hours_text);
            tvMin = itemView.findViewById(R.id.minute_text);
            tvSec = itemView.findViewById(R.id.secs_text);
            labelDay = itemView.findViewById(R.id.day_label);
            labelHour = itemView.findViewById(R.id.hours_label);
            labelMin = itemView.findViewById(R.id.minute_label);
            lableSec = itemView.findViewById(R.id.secs_label);
            timeLayout = itemView.findViewById(R.id.container_time);
            sale_layout = itemView.findViewById(R.id.sale_layout);
            time_left_for_sell = itemView.findViewById(R.id.time_left_for_sell);
            rl_merchandise_discount_layout = itemView.findViewById(R.id.rl_merchandise_discount_layout);
            ll_discount_info = itemView.findViewById(R.id.ll_discount_info);
            tv_vip_discount_info = itemView.findViewById(R.id.tv_vip_discount_info);

            // If the layout has no view with this id, findViewById returns null rather than
            // throwing, so cardLayoutGrid can be null here. Code that uses it must check for null.
            try {
                cardLayoutGrid = itemView.findViewById(R.id.cardLayoutGrid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Looked up twice: first to test for presence, then again for the cast. Layouts
                // without this id leave productImage at whatever value BaseViewHolder gives it.
                if (itemView.findViewById(R.id.iv_productImage) != null) {
                    // The cast fails with ClassCastException if the view with this id is some
                    // other type. The surrounding catch swallows that, and productImage is then
                    // not assigned.
                    productImage = (ChoosableSqureRoundedImageView) itemView.findViewById(R.id.iv_productImage);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is chosen from the static feedType when the holder is created, not when it
            // is bound. A holder built in one mode keeps its text views in that list for its
            // lifetime.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Holder for deal cards. Its title and caption ids are the quiz ids also used by
     * TriviaViewHolder, so the deal layout must define views with those ids.
     */
    private class DealsViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvDealsTitle;
        TextView tvDealCaption;
        TextView distance;
        Button viewDeatil;
        TextView tvEarntext;
        TextView tvcoinValue;
        ImageView coin;
        View coinDislayLayout;

        private DealsViewHolder(View itemView) {
            super(itemView);
            tvDealsTitle = itemView.findViewById(R.id.tvQuizTitle);
            tvDealCaption = itemView.findViewById(R.id.tvQuizCaption);
            distance = itemView.findViewById(R.id.textDistance);
            viewDeatil = itemView.findViewById(R.id.btnviewDetail);
            tvEarntext = itemView.findViewById(R.id.tvChallengeEarnText);
            tvcoinValue = itemView.findViewById(R.id.tvChallengeCoinAmount);
            coin = itemView.findViewById(R.id.ivChallengeCoinIcon);
            coinDislayLayout = itemView.findViewById(R.id.dealCoinLayout);

            // Registers five text views, more than most holders, including the distance and coin
            // texts.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvDealsTitle);
                textviews.add(tvDealCaption);
                textviews.add(distance);
                textviews.add(tvEarntext);
                textviews.add(tvcoinValue);
            } else {
                localTextViews.add(tvDealsTitle);
                localTextViews.add(tvDealCaption);
                localTextViews.add(distance);
                localTextViews.add(tvEarntext);
                localTextViews.add(tvcoinValue);
            }

        }
    }

    /**
     * Holder for quiz cards. The start and completed buttons are kept separately, and neither is
     * registered in the text view lists.
     */
    private class TriviaViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvQuizTitle;
        TextView tvQuizCaption;
        TextView tvQuizRewardPoint;
        Button btnStartQuiz;
        Button btnCompletedQuiz;
        ImageView ivquizCoinIcon;
        TextView tvQuizEarntext;

        private TriviaViewHolder(View itemView) {
            super(itemView);
            tvQuizTitle = itemView.findViewById(R.id.tvQuizTitle);
            tvQuizCaption = itemView.findViewById(R.id.tvQuizCaption);
            tvQuizRewardPoint = itemView.findViewById(R.id.tvQuizCoinAmount);
            btnStartQuiz = itemView.findViewById(R.id.btnStartQuiz);
            btnCompletedQuiz = itemView.findViewById(R.id.btnCompleteQuiz);
            ivquizCoinIcon = itemView.findViewById(R.id.ivquizCoinIcon);
            tvQuizEarntext = itemView.findViewById(R.id.tvquizEarnText);

            // Four text views are registered, and the coin icon and both buttons are left out.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {

                textviews.add(tvQuizTitle);
                textviews.add(tvQuizCaption);
                textviews.add(tvQuizRewardPoint);
                textviews.add(tvQuizEarntext);
            } else {
                localTextViews.add(tvQuizTitle);
                localTextViews.add(tvQuizCaption);
                localTextViews.add(tvQuizRewardPoint);
                localTextViews.add(tvQuizEarntext);
            }
        }
    }

    /**
     * Holder for client challenge cards. The plus sign and instant reward texts are registered
     * along with the title, caption and coin amount.
     */
    private class ClientChallengeViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View challengeCoinLayout;
        TextView tvChallengeCoinAmount;
        TextView tvInstantReward;
        Button btnCallToAction;
        TextView tvPlusSign;
        ImageView ivChallengeCoinIcon;

        private ClientChallengeViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvChallengeTitle);
            tvCaption = itemView.findViewById(R.id.tvChallengeCaption);
            challengeCoinLayout = itemView.findViewById(R.id.challengeCoinLayout);
            tvChallengeCoinAmount = itemView.findViewById(R.id.tvChallengeCoinAmount);
            tvInstantReward = itemView.findViewById(R.id.tvInstantReward);
            btnCallToAction = itemView.findViewById(R.id.btnCallToAction);
            tvPlusSign = itemView.findViewById(R.id.tvPlusSign);
            ivChallengeCoinIcon = itemView.findViewById(R.id.ivChallengeCoinIcon);

            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {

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
     * Holder for reward cards. The redeem button texts and the redemption count are not put in
     * either text view list, so only the title and caption are registered.
     */
    private class RewardViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View cardLayout;
        TextView availableredumptions;
        LinearLayout btnReward;
        TextView redeem_button_coin_amount;
        TextView redeem_button_redeem_lable;
        ImageView redeem_button_coin_icon;


        private RewardViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            cardLayout = itemView.findViewById(R.id.cardLayout);
            availableredumptions = itemView.findViewById(R.id.tvno_of_redempton_available);
            btnReward = itemView.findViewById(R.id.btnReward);
            redeem_button_coin_amount = itemView.findViewById(R.id.redeem_button_coin_amount);
            redeem_button_redeem_lable = itemView.findViewById(R.id.redeem_button_redeem_lable);
            redeem_button_coin_icon = itemView.findViewById(R.id.redeem_button_coin_icon);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {

                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Holder for discussion cards. Only the title and caption are registered, and the two buttons
     * are left out.
     */
    private class DiscussionViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvDiscussionTitle;
        TextView tvDiscussionCaption;
        Button btnJoinLiveChat;
        Button btnCallToAction;

        private DiscussionViewHolder(View itemView) {
            super(itemView);
            tvDiscussionTitle = itemView.findViewById(R.id.tvDiscussionTitle);
            tvDiscussionCaption = itemView.findViewById(R.id.tvDiscussionCaption);
            btnJoinLiveChat = itemView.findViewById(R.id.btnJoinLiveChat);
            btnCallToAction = itemView.findViewById(R.id.btnCallToAction);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvDiscussionTitle);
                textviews.add(tvDiscussionCaption);
            } else {
                localTextViews.add(tvDiscussionTitle);
                localTextViews.add(tvDiscussionCaption);
            }
        }
    }

    /**
     * Holder for video cards. It uses the same ids as SeasonEpisodeViewHolder, so either holder
     * can bind a layout that defines them.
     */
    private class MovieViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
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

        private MovieViewHolder(View itemView) {
            super(itemView);
            layoutWhoView = itemView.findViewById(R.id.layout_who_view);
            viewCountImage = itemView.findViewById(R.id.viewUserIcon);
            viewCount = itemView.findViewById(R.id.tvCount);
            tvVideoTitle = itemView.findViewById(R.id.tvVideoTitle);
            tvVideoCaption = itemView.findViewById(R.id.tvVideoCaption);
            videoLayout = itemView.findViewById(R.id.video_layout);
            liveVrConatiner = itemView.findViewById(R.id.live_stream_container);
            liveStreamingIcon = itemView.findViewById(R.id.live_stream_red);
            callToActionButton = itemView.findViewById(R.id.btnCallToActionVideo);
            vrVidIcon = itemView.findViewById(R.id.vr_vid_icon);
            // Only the title and caption are registered. The view count text is not.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvVideoTitle);
                textviews.add(tvVideoCaption);
            } else {
                localTextViews.add(tvVideoTitle);
                localTextViews.add(tvVideoCaption);
            }
        }
    }

    /**
     * Holder for comic cards. It reuses the tvTitle and tvCaption ids that RewardViewHolder also
     * uses.
     */
    private class ComicViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View articleLayout;
        Button btnCallToAction;

        private ComicViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            articleLayout = itemView.findViewById(R.id.articleLayout);
            btnCallToAction = itemView.findViewById(R.id.btnCallToAction);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Inherits every lookup and registration from MovieViewHolder. Constructing one therefore adds
     * the video title and caption to a list, the same as a MovieViewHolder does.
     */
    private class SeasonExtraViewHolder extends MovieViewHolder {

        private SeasonExtraViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for social items. Only the title and caption are registered.
     */
    private class SocialItemViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View socialItemLayout;

        private SocialItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitlesocial);
            tvCaption = itemView.findViewById(R.id.tvCaptionsocial);
            socialItemLayout = itemView.findViewById(R.id.socialItemLayout);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Duplicates the MovieViewHolder lookups field by field instead of extending it. Any id change
     * has to be made in both classes.
     */
    private class SeasonEpisodeViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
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

        private SeasonEpisodeViewHolder(View itemView) {
            super(itemView);
            layoutWhoView = itemView.findViewById(R.id.layout_who_view);
            viewCountImage = itemView.findViewById(R.id.viewUserIcon);
            viewCount = itemView.findViewById(R.id.tvCount);
            tvVideoTitle = itemView.findViewById(R.id.tvVideoTitle);
            tvVideoCaption = itemView.findViewById(R.id.tvVideoCaption);
            videoLayout = itemView.findViewById(R.id.video_layout);
            liveVrConatiner = itemView.findViewById(R.id.live_stream_container);
            liveStreamingIcon = itemView.findViewById(R.id.live_stream_red);
            callToActionButton = itemView.findViewById(R.id.btnCallToActionVideo);
            vrVidIcon = itemView.findViewById(R.id.vr_vid_icon);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvVideoTitle);
                textviews.add(tvVideoCaption);
            } else {
                localTextViews.add(tvVideoTitle);
                localTextViews.add(tvVideoCaption);
            }
        }
    }

    /**
     * Holder for the header row. It looks up no views and registers nothing in either list.
     */
    private class HeaderViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        protected HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callback for song progress changes on a given view. onSongProgressSetZero is a separate call
     * for resetting progress to zero.
     */
    public interface SongChangeProgress {
        void onSongChangeProgress(View v);

        void onSongProgressSetZero(View v);
    }
}
