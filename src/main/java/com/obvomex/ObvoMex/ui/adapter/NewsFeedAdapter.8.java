package com.obvomex.ObvoMex.ui.adapter;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.widget.CustomViewPager;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {
    private static FeedType feedType = FeedType.REGULAR_FEED;

    public enum FeedType {
        FEATURED_FEED, REGULAR_FEED
    }

    public static List<TextView> textviews = new ArrayList<>();

    /**
     * Builds one dot ImageView per slider page inside pagerContainer and returns them so the
     * caller can recolor the current page's dot. Any dots already in the container are removed
     * first, so calling this again for a recycled row never stacks old dots onto new ones. Returns
     * null when the adapter has zero or one page, so callers must null-check before indexing.
     */
    private ImageView[] setUiPageViewController(LinearLayout pagerContainer, SliderAdapter adapter, String orangeColor) {

        int dotsCount = adapter.getCount();
        if (pagerContainer.getChildCount() > 0) {
            pagerContainer.removeAllViews();
        }

        // Dot indicators are only shown when there is more than one page
        if (dotsCount > 1) {
            ImageView dots[] = new ImageView[dotsCount];

            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(mActivity);


                // A fresh drawable is fetched on every pass because setColorFilter mutates it;
                // sharing one instance would tie the tint of every dot together.
                final Drawable inchesDots = mActivity.getResources().getDrawable(R.drawable.non_selected_item_dot);
                // Color.parseColor throws IllegalArgumentException when orangeColor is null or not
                // a valid color string, so the caller has to pass a well-formed value such as
                // "#FF8800".
                inchesDots.setColorFilter(Color.parseColor(orangeColor), PorterDuff.Mode.SRC_OVER);

                dots[i].setImageDrawable(inchesDots);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // The same margin is applied on both sides, so the gap between two neighbouring
                // dots is twice this dimension.
                int mwidth = (int) getContext().getResources().getDimension(R.dimen.space_between_viewpager_dots);
                params.setMargins(mwidth, 0, mwidth, 0);
                pagerContainer.addView(dots[i], params);
            }
            // Only the first dot gets the selected drawable, which matches a pager that starts on
            // page 0. Moving to another page means updating the returned array.
            final Drawable inchesDots = mActivity.getResources().getDrawable(R.drawable.selected_item_dot);

            final Drawable drawable = AppUtils.changeDrawableSolidColor(mActivity, inchesDots);
            dots[0].setImageDrawable(drawable);
            return dots;
        }
        return null;


    }


    private class PollsViewHolder extends BaseViewHolder {
        TextView tvPollTitle;
        TextView tvQuizCaption;
        TextView tvpollRewardpoints;
        TextView tvPollEarnText;
        ImageView ivPollCoin;
        Button btnVote;
        Button btnVoted;
        LinearLayout polls_option_layout;
        LinearLayout llCoinContainer;
        /**
         * The array has a fixed size of 4, so the option layout may hold at most four children; a
         * fifth child would throw ArrayIndexOutOfBoundsException in the loop below.
         */
        PollOptionHolder[] optionHolderArray = new PollOptionHolder[4];

        private PollsViewHolder(View itemView) {
            super(itemView);

            tvPollTitle = itemView.findViewById(R.id.tvPollsTitle);
            tvQuizCaption = itemView.findViewById(R.id.tvQuizCaption);
            tvpollRewardpoints = itemView.findViewById(R.id.tvpollCoinAmount);
            tvPollEarnText = itemView.findViewById(R.id.tvpollEarnText);
            ivPollCoin = itemView.findViewById(R.id.ivpollCoinIcon);
            btnVote = itemView.findViewById(R.id.btnvote);
            btnVoted = itemView.findViewById(R.id.btnvoted);
            polls_option_layout = itemView.findViewById(R.id.poll_options_layout);
            llCoinContainer = itemView.findViewById(R.id.ll_coin_container);


            for (int i = 0; i < polls_option_layout.getChildCount(); i++) {
                PollOptionHolder pollOptionHolder = new PollOptionHolder();
                pollOptionHolder.pollOptionView = polls_option_layout.getChildAt(i);
                // Each option view is tagged with its index, so a click handler can tell which
                // option was tapped straight from the view.
                pollOptionHolder.pollOptionView.setTag(i);
                pollOptionHolder.pollDescription = pollOptionHolder.pollOptionView.findViewById(R.id.tvpoll_option_name);
                pollOptionHolder.percentageDisplay = pollOptionHolder.pollOptionView.findViewById(R.id.poll_option_result_percentage_view);
                pollOptionHolder.tvPercentage = pollOptionHolder.pollOptionView.findViewById(R.id.tvpoll_option_result_percetage);
                pollOptionHolder.ivTickImage = pollOptionHolder.pollOptionView.findViewById(R.id.poll_option_tick_image);
                pollOptionHolder.ivOptionImage = pollOptionHolder.pollOptionView.findViewById(R.id.ivImage);
                pollOptionHolder.pbImageLoading = pollOptionHolder.pollOptionView.findViewById(R.id.pbImageLoading);

                optionHolderArray[i] = pollOptionHolder;
            }
            // feedType is static, so whichever feed type was set last decides where these views
            // are registered. Views go into the shared static textviews list only for the featured
            // feed, and stay in the per-adapter localTextViews list otherwise. The other view
            // holders follow the same rule.
            if (feedType == FeedType.FEATURED_FEED) {
                // textviews is a static list and is only ever added to here, so it keeps
                // references to these views for as long as the process lives.
                textviews.add(tvPollTitle);
                textviews.add(tvQuizCaption);
                textviews.add(tvpollRewardpoints);
                textviews.add(tvPollEarnText);
            } else {
                localTextViews.add(tvPollTitle);
                localTextViews.add(tvQuizCaption);
                localTextViews.add(tvpollRewardpoints);
                localTextViews.add(tvPollEarnText);
            }
        }
    }

    private class PollOptionHolder {
        public View pollOptionView;
        public TextView pollDescription;
        public TextView tvPercentage;
        public ProgressBar percentageDisplay;
        public ImageView ivTickImage;
        public ImageView ivOptionImage;
        public ProgressBar pbImageLoading;
    }

    private class PhotoGalleryViewHolder extends BaseViewHolder {
        TextView tvGalleryTitle;
        TextView tvGalleryCaption;
        Button btnViewGallery;
        CustomViewPager slideViewPager;
        LinearLayout dotLayout;
        Button btnCallToActionGallery;

        private PhotoGalleryViewHolder(View itemView) {
            super(itemView);
            tvGalleryTitle = itemView.findViewById(R.id.tvGalleryTitle);
            tvGalleryCaption = itemView.findViewById(R.id.tvGalleryCaption);
            btnViewGallery = itemView.findViewById(R.id.btnViewGallery);
            slideViewPager = itemView.findViewById(R.id.imageSliderViewpager);
            dotLayout = itemView.findViewById(R.id.viewPagerCountDots);
            btnCallToActionGallery = itemView.findViewById(R.id.btnCallToActionGallery);
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvGalleryTitle);
                textviews.add(tvGalleryCaption);
            } else {
                localTextViews.add(tvGalleryTitle);
                localTextViews.add(tvGalleryCaption);
            }
        }
    }

    private class DealsViewHolder extends BaseViewHolder {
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
            if (feedType == FeedType.FEATURED_FEED) {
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

    private class TriviaViewHolder extends BaseViewHolder {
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
            if (feedType == FeedType.FEATURED_FEED) {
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

    private class RewardViewHolder extends BaseViewHolder {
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
     * Pages through a gallery item's cover photos. getCount reads coverPhoto directly, so the list
     * passed in must not be null.
     */
    private class SliderAdapter extends PagerAdapter {

        List<CoverPhotoBean> coverPhoto;
        NewsFeedItem mItem;
        /**
         * Only one progress bar field is shared by every page, and each instantiateItem call
         * overwrites it. A listener that fires late will therefore toggle the bar of the page
         * built most recently, not necessarily its own.
         */
        ProgressBar imageProgressBar;

        SliderAdapter(List<CoverPhotoBean> imageUrls, NewsFeedItem item) {

            this.coverPhoto = imageUrls;
            mItem = item;
        }

        @Override
        public int getCount() {
            return coverPhoto.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with no parent, and the view is attached afterwards through
            // container.addView.
            View view = inflater.inflate(R.layout.fragment_item_gallery_image, null);
            ImageView image = view.findViewById(R.id.item_gallery_image);
            imageProgressBar = view.findViewById(R.id.pbImageLoadingGallery);

            // Without a thumbnail URL no load starts, so the spinner is hidden right away instead
            // of being left spinning.
            if (!StringUtils.isBlank(coverPhoto.get(position).getThumbnail_url())) {
                ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        AppUtils.changeIndeterminateProgressColor(getContext(), imageProgressBar);
                        imageProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Once loading finishes, the bitmap is assigned again by hand only for the
                        // unlock types listed below. Every other type keeps whatever image the
                        // image loader displayed.
                        imageProgressBar.setVisibility(View.GONE);

                        // Locked items may need the loaded image blurred
                        if (mItem.getUnlockType() == 2 || mItem.getUnlockType() == 4 || mItem.getUnlockType() == 1 ||
                                mItem.getUnlockType() == 3 || mItem.getUnlockType() == 5 ||
                                mItem.getUnlockType() == 6 || mItem.getUnlockType() == 10 ||
                                mItem.getUnlockType() == 11 || mItem.getUnlockType() == 7 ||
                                mItem.getUnlockType() == 8) {
                            try {
                                // Blurring runs on the loaded bitmap, and any exception is logged
                                // and swallowed. On failure the view keeps the image the loader
                                // already set.
                                if (mItem.isShowBlurImage()) {
                                    ((ImageView) view).setImageBitmap(ImageUtils.blur(AppDelegate.getInstance().getContext(), loadedImage));
                                } else {
                                    ((ImageView) view).setImageBitmap(loadedImage);
                                }

                            } catch (Exception e) {
                                AndroidLogger.logException(e.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        imageProgressBar.setVisibility(View.GONE);
                    }
                };
                ImageHelper.displayDefaultImageWithListener(coverPhoto.get(position).getThumbnail_url(), image, imageLoadingListener);
            } else {
                imageProgressBar.setVisibility(View.GONE);
            }
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
            ((CustomViewPager) container).removeView((View) object);
        }
    }

    /**
     * Does a linear scan over every item and returns the first one whose id equals feedId. Returns
     * null when no item matches. An item with a null id makes this throw a NullPointerException.
     */
    public NewsFeedItem getItem(String feedId) {
        NewsFeedItem newsFeedItem;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId().equals(feedId)) {
                newsFeedItem = getItem(i);
                return newsFeedItem;
            }
        }
        return null;
    }

    private View getGIFAdsView(int position, View convertView, ViewGroup parent) {
        return getGIFView(position, convertView, parent, true);
    }

    private View getPhotoAdsView(int position, View convertView, ViewGroup parent) {
        return getPhotoView(position, convertView, parent, true);
    }

    private View getVideoAdsView(int position, View convertView, ViewGroup parent) {
        return getVideoView(position, convertView, parent, true);
    }

    private View getNewsArticleAdsView(int position, View convertView, ViewGroup parent) {
        return getNewsArticleView(position, convertView, parent, true);
    }

    /**
     * Hands off to the five-argument overload, which receives the shared native ads manager from
     * AppDelegate.
     */
    private View getFacebookAdsView(int position, View convertView, ViewGroup parent) {
        return getFacebookAdsView(position, convertView, parent, true, AppDelegate.getNativeAdsManager());
    }

    @Nullable
    @Override
    public NewsFeedItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // This count must be at least as large as the number of distinct view type values this
        // adapter returns, since the list recycles views per type: 7 + 11 + 11 = 29.
        return 7 + 11 + 11;
    }
}
