package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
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
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedListActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.CustomViewPager;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {

    public static NewsFeedThemeInfo themeAttr;
    /**
     * Shared by every adapter instance; holds title and caption views from featured-feed holders
     * until resetAdapterToNormalViews clears it.
     */
    public static List<TextView> textviews = new ArrayList<>();
    private static NewsFeedAdapter.FeedType feedType = NewsFeedAdapter.FeedType.REGULAR_FEED;

    private BaseFragment baseFragment;

    private class PhotoGalleryViewHolder extends BaseViewHolder {
        TextView tvGalleryTitle;
        TextView tvGalleryCaption;
        Button btnViewGallery;
        CustomViewPager slideViewPager;
        LinearLayout dotLayout;
        Button btnCallToActionGallery;

        private PhotoGalleryViewHolder(View v) {
            super(v);

            tvGalleryTitle = (TextView) v.findViewById(R.id.tvGalleryTitle);
            tvGalleryCaption = (TextView) v.findViewById(R.id.tvGalleryCaption);
            btnViewGallery = (Button) v.findViewById(R.id.btnViewGallery);
            slideViewPager = (CustomViewPager) v.findViewById(R.id.imageSliderViewpager);
            dotLayout = (LinearLayout) v.findViewById(R.id.viewPagerCountDots);
            btnCallToActionGallery = (Button) v.findViewById(R.id.btnCallToActionGallery);

            // feedType is static, so the choice between the shared static list and this adapter's
            // localTextViews depends on whatever adapter last set it, not on this instance.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvGalleryTitle);
                textviews.add(tvGalleryCaption);
            } else {
                localTextViews.add(tvGalleryTitle);
                localTextViews.add(tvGalleryCaption);
            }


        }

    }

    private class PollsViewHolder extends BaseViewHolder {

        TextView tvPollTitle;
        TextView tvQuizCaption;
        PollOptionHolder[] optionHolderArray = new PollOptionHolder[4];
        TextView tvpollRewardpoints;
        TextView tvPollEarnText;
        ImageView ivPollCoin;
        Button btnVote, btnVoted;
        LinearLayout polls_option_layout;
        LinearLayout llCoinContainer;

        private PollsViewHolder(View v) {
            super(v);
            tvPollTitle = (TextView) v.findViewById(R.id.tvPollsTitle);
            tvQuizCaption = (TextView) v.findViewById(R.id.tvQuizCaption);
            tvpollRewardpoints = (TextView) v.findViewById(R.id.tvpollCoinAmount);
            tvPollEarnText = (TextView) v.findViewById(R.id.tvpollEarnText);
            ivPollCoin = (ImageView) v.findViewById(R.id.ivpollCoinIcon);
            btnVote = (Button) v.findViewById(R.id.btnvote);
            btnVoted = (Button) v.findViewById(R.id.btnvoted);
            polls_option_layout = (LinearLayout) v.findViewById(R.id.poll_options_layout);
            llCoinContainer = (LinearLayout) v.findViewById(R.id.ll_coin_container);

            // Option holders are indexed by child position, which is also stored as the view tag;
            // the array holds 4, so a layout with more than 4 option children throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < polls_option_layout.getChildCount(); i++) {
                PollOptionHolder holder = new PollOptionHolder();
                holder.pollOptionView = polls_option_layout.getChildAt(i);
                holder.pollOptionView.setTag(i);
                holder.pollDescription = (TextView) holder.pollOptionView.findViewById(R.id.tvpoll_option_name);
                holder.percentageDisplay = (ProgressBar) holder.pollOptionView.findViewById(R.id.poll_option_result_percentage_view);
                holder.tvPercentage = (TextView) holder.pollOptionView.findViewById(R.id.tvpoll_option_result_percetage);
                holder.ivTickImage = (ImageView) holder.pollOptionView.findViewById(R.id.poll_option_tick_image);
                holder.ivOptionImage = (ImageView) holder.pollOptionView.findViewById(R.id.ivImage);
                holder.pbImageLoading = (ProgressBar) holder.pollOptionView.findViewById(R.id.pbImageLoading);
                optionHolderArray[i] = holder;
            }

            // Featured-feed holders register their text views in the shared static list, others in
            // this adapter's own list.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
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

    private void populateThemeInfoPoll(NewsFeedItem newsFeedItem, BaseViewHolder rowView, Button callToActionButton, Button btnVoted, Button imgButton) {
        // New-style cards use the new-card theming, except the audio holders, which keep the
        // legacy theming below.
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD && !(rowView instanceof AudioTrackViewHolder) && !(rowView instanceof AdvanceAudioPlaylistViewHolder) && !(rowView instanceof AdvanceAudioTrackViewHolder)) {
            populateThemeInfoForNewCard(newsFeedItem, rowView, callToActionButton, btnVoted, imgButton);
        } else {
            NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();
            if (newsFeedThemeInfo != null) {
                // Any bad colour string stops the remaining theming steps silently, but
                // cardThemeAttr is still set to this theme afterwards.
                try {
                    rowView.rootView.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));
                    if (!StringUtils.isBlank(newsFeedThemeInfo.getCard_shadow_color())) {
                        rowView.cardShadow.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_shadow_color()));
                    } else {
                        // A blank shadow colour falls back to the default shadow instead of
                        // failing the parse.
                        rowView.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                    }
                    if (callToActionButton != null)
                        ThemeUtils.setBtnCallToActionTheme(getContext(), callToActionButton, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    if (btnVoted != null)
                        ThemeUtils.setBtnCallToActionTheme(getContext(), btnVoted, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    if (imgButton != null)
                        ThemeUtils.setBtnCallToActionTheme(getContext(), imgButton, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));

                } catch (Exception ex) {

                }
                cardThemeAttr = newsFeedThemeInfo;
            } else {
                if (callToActionButton != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), callToActionButton, getThemeColor());
                if (btnVoted != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btnVoted, getThemeColor());
                if (imgButton != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), imgButton, getThemeColor());
                rowView.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                rowView.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                cardThemeAttr = null;
            }
        }
    }

    /**
     * Clears the static featured-feed state shared across adapters; holders created after this
     * call register their text views in localTextViews again.
     */
    public void resetAdapterToNormalViews() {
        themeAttr = null;
        textviews.clear();
        feedType = NewsFeedAdapter.FeedType.REGULAR_FEED;
    }

    private void geCoinIcon(String url, final Button button) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // A failed or cancelled load leaves the button without an icon.
                if (loadedImage != null) {

                    Drawable d = new BitmapDrawable(loadedImage);
                    // The coin icon is fixed at 40 by 40 pixels; setCompoundDrawables draws
                    // nothing for a drawable without bounds.
                    d.setBounds(0, 0, 40, 40);
                    button.setCompoundDrawables(d, null, null, null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Returns true only when the item needs no unlock step; every locked type shows a dialog or
     * starts an unlock flow and returns false. The saved news feed item is cleared on every call
     * unless login is skipped.
     */
    private boolean userHasAccess(NewsFeedItem newsFeedItem) {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) return true;
        else {
            // clear the saved news feed item
            SharedPref.getInstance(getContext()).removeSavedNewsFeedItem();
            int unlockType = newsFeedItem.getUnlockType();
            // Types 4 and 7 open the VIP popup with the item's access data and no dimmed
            // background; type 2 opens it dimmed and without extras.
            if (unlockType == 4 || unlockType == 7) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                new DialogActivity.Builder(getContext())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(false)
                        .withExtras(bundle)
                        .enableCloseButton(true)
                        .show();
                return false;
            } else if (unlockType == 2) {
                new DialogActivity.Builder(getContext())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
                return false;
            } else {
                // Type 1 starts a coin unlock and type 3 a user-level unlock; any other type, such
                // as 6, counts as accessible here.
                if (unlockType == 1) {
                    ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(newsFeedItem));
                    return false;
                } else if (unlockType == 3) {
                    ContentAccessUtil.unlockUserLevelCard(mActivity, AccessControlBean.from(newsFeedItem));
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Same check with no side effects, but type 6 is also treated as locked here while
     * userHasAccess lets it through.
     */
    private boolean userHasAccesswithoutPopup(NewsFeedItem newsFeedItem) {
        int unlockType = newsFeedItem.getUnlockType();
        if (unlockType == 4) {
            return false;
        } else if (unlockType == 2) {
            return false;
        } else {
            if (unlockType == 1) {
                return false;
            } else if (unlockType == 3) {
                return false;
            } else if (unlockType == 7) {
                return false;
            } else if (unlockType == 6) {
                return false;
            }
            return true;
        }
    }

    private void requestUnlockCard(final NewsFeedItem item) {

        // The context is cast to the activity matching the feed type, so the adapter must be
        // hosted by FeaturedFeedListActivity for featured feeds and FeedActivity otherwise, or
        // this throws ClassCastException.
        if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED)
            ((FeaturedFeedListActivity) getContext()).showProgressDialog(R.string.dialog_msg_wait);
        else
            ((FeedActivity) getContext()).showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                // The result arrives asynchronously; if the fragment is gone nothing is touched,
                // including the progress dialog.
                if (!baseFragment.isAlive()) return;

                baseFragment.dismissProgressDialog();
                // On success the item id is recorded as unlocked locally before the server request
                // is sent, and the whole list is rebound so locked cards redraw.
                if (response.isSuccess()) {
                    MainUser user = AppSession.getInstance().getMainUser();
                    user.addUnlockedContent(String.valueOf(item.getId()));
                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    builder.setPathIds(user.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
                    notifyDataSetChanged();
                } else {
                    baseFragment.showResponseError(response);
                }
            }
        });
    }

    /**
     * Returns null when the slider has zero or one page, since one dot carries no position;
     * callers must handle that. Old dots are removed first so rebinding a recycled holder does not
     * add duplicates.
     */
    private ImageView[] setUiPageViewController(LinearLayout dotsLayout, SliderAdapter slideradapter, String coverPageDotColor) {
        ImageView[] dots = null;
        int dotscount = slideradapter.getCount();

        if (dotsLayout.getChildCount() > 0) dotsLayout.removeAllViews();

        if (dotscount > 1) {
            dots = new ImageView[dotscount];

            for (int i = 0; i < dotscount; i++) {
                dots[i] = new ImageView(mActivity);
                Drawable drawableNonSelected = mActivity.getResources().getDrawable(R.drawable.non_selected_item_dot);
                // coverPageDotColor must be a colour string Color.parseColor accepts; a null or
                // bad value throws IllegalArgumentException and stops the dot setup.
                drawableNonSelected.setColorFilter(Color.parseColor(coverPageDotColor), PorterDuff.Mode.SRC_OVER);
                dots[i].setImageDrawable(drawableNonSelected);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                int sideMargin = (int) getContext().getResources().getDimension(R.dimen.space_between_viewpager_dots);
                params.setMargins(sideMargin, 0, sideMargin, 0);

                dotsLayout.addView(dots[i], params);
            }
            Drawable drawableSelected = mActivity.getResources().getDrawable(R.drawable.selected_item_dot);
            Drawable selectedItemDrawable = AppUtils.changeDrawableSolidColor(mActivity, drawableSelected);
            // The first page starts selected, so dot 0 gets the selected drawable after all dots
            // are added.
            dots[0].setImageDrawable(selectedItemDrawable);
        }
        return dots;
    }

    public NewsFeedItem getItem(String id) {

        // The scan starts at index 0 but skips it, so the item at position 0 is never matched by
        // id; returns null when no later item matches.
        for (int i = 0; i < getItemCount(); i++) {
            if (i != 0) {
                if (getItem(i).getId().equals(id))
                    return getItem(i);
            }
        }
        return null;
    }

    private class SliderAdapter extends PagerAdapter {
        List<CoverPhotoBean> coverPhoto;
        NewsFeedItem mItem;
        ProgressBar imageProgressBar;

        SliderAdapter(List<CoverPhotoBean> coverPhoto, NewsFeedItem item) {

            this.coverPhoto = coverPhoto;
            this.mItem = item;
        }

        @Override
        public int getCount() {
            return coverPhoto.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            ImageView item_gallery_image;

            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.fragment_item_gallery_image, null);

            item_gallery_image = (ImageView) view.findViewById(R.id.item_gallery_image);
            imageProgressBar = (ProgressBar) view.findViewById(R.id.pbImageLoadingGallery);
            // each page's listener keeps its own progress bar
            final ProgressBar pageProgressBar = imageProgressBar;

            if (!StringUtils.isBlank(coverPhoto.get(position).getThumbnail_url())) {
                ImageLoadingListener listener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        AppUtils.changeIndeterminateProgressColor(getContext(), pageProgressBar);
                        pageProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pageProgressBar.setVisibility(View.GONE);
                        // For locked unlock types the loaded bitmap is set again here, blurred
                        // when the item asks for it; for other types the image loader's default
                        // display is left as it is.
                        if (mItem.getUnlockType() == 2 || mItem.getUnlockType() == 4
                                || mItem.getUnlockType() == 1 || mItem.getUnlockType() == 3
                                || mItem.getUnlockType() == 5 || mItem.getUnlockType() == 6
                                || mItem.getUnlockType() == 10 || mItem.getUnlockType() == 11
                                || mItem.getUnlockType() == 7
                                || mItem.getUnlockType() == 8) {
                            // A blur failure is logged and the image left unchanged instead of
                            // crashing the page.
                            try {

                                Bitmap bmp = loadedImage;

                                if (mItem.isShowBlurImage()) {
                                    bmp = ImageUtils.blur(AppDelegate.getInstance().getContext(), loadedImage);
                                }

                                ((ImageView) view).setImageBitmap(bmp);

                            } catch (Exception e) {
                                AndroidLogger.logException(e.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        pageProgressBar.setVisibility(View.GONE);
                    }
                };

                ImageHelper.displayDefaultImageWithListener(coverPhoto.get(position).getThumbnail_url(), item_gallery_image, listener);

            } else {
                // With no thumbnail URL the page stays empty and its spinner is hidden.
                imageProgressBar.setVisibility(View.GONE);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((CustomViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, which is why instantiateItem returns the
            // view itself.
            return view == ((View) object);
        }
    }

    private class PollOptionHolder {
        public ImageView ivOptionImage;
        public ProgressBar pbImageLoading;
        public TextView pollDescription;
        public ProgressBar percentageDisplay;
        public TextView tvPercentage;
        public ImageView ivTickImage;
        public View pollOptionView;
    }

    /**
     * The isAd argument is ignored; these wrappers always pass true to the shared view builders.
     */
    private void getGIFAdsView(int position, GIFViewHolder viewHolder, boolean isAd) {
        getGIFView(position, viewHolder, true);
    }

    private void getPhotoAdsView(int position, PhotoViewHolder photoViewHolder, boolean isAd) {
        getPhotoView(position, photoViewHolder, true);
    }

    private void getVideoAdsView(int position, VideoTrackViewHolder videoTrackViewHolder, boolean isAd) {
        getVideoView(position, videoTrackViewHolder, true);
    }

    private void getNewsArticleAdsView(int position, NewsArticleViewHolder articleViewHolder, boolean isAd) {
        getNewsArticleView(position, articleViewHolder, true);
    }

    private void getFacebookAdsView(int position, FacebookAdsViewHolder facebookAdsViewHolder, boolean isAd) {
        getFacebookAdsView(position, facebookAdsViewHolder, true, AppDelegate.getNativeAdsManager());
    }

    @Override
    public NewsFeedItem getItem(int position) {
        return (NewsFeedItem) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items are inserted or removed.
        return position;
    }
}
