package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for news feed rows. Each card kind has its own view type constant and its own bind
 * method, which inflates the layout and fills a view holder.
 */
public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {
    /**
     * View type ids must stay distinct. The public ones are read from outside this class, so
     * changing their values changes those callers too.
     */
    private static final int VIEW_TYPE_DISCUSSION = 0;
    private static final int VIEW_TYPE_AUDIO_TRACK = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    private static final int VIEW_TYPE_SOCIAL_ITEM = 3;
    private static final int VIEW_TYPE_CLIENT_CHALLENGE = 4;
    private static final int VIEW_TYPE_NEWS_ARTICLE = 5;
    private static final int VIEW_TYPE_MERCHANDISE = 6;
    private static final int VIEW_TYPE_REWARD = 7;
    private static final int VIEW_TYPE_PHOTO = 8;
    private static final int VIEW_TYPE_TRIVIA = 9;
    private static final int VIEW_TYPE_POLL = 10;
    private static final int VIEW_TYPE_GIF = 11;
    private static final int VIEW_TYPE_PHOTOGALLERY = 12;
    private static final int VIEW_TYPE_AUDIO_NEW = 13;
    private static final int VIEW_TYPE_AUDIO_ALBUM = 14;
    private static final int VIEW_TYPE_AUDIO_PLAYLIST = 15;
    private static final int VIEW_TYPE_MOVIES = 16;
    private static final int VIEW_TYPE_SERIES = 17;
    private static final int VIEW_TYPE_SEASON_EPISODE = 18;
    private static final int VIEW_TYPE_MOVIES_EXTRA = 19;
    private static final int VIEW_TYPE_SEASON_EXTRA = 20;
    private static final int VIEW_TYPE_COMIC = 21;
    public static final int VIEW_TYPE_ARTICLE_ADS = 22;
    public static final int VIEW_TYPE_PHOTO_ADS = 23;
    public static final int VIEW_TYPE_VIDEO_ADS = 24;
    public static final int VIEW_TYPE_GIF_ADS = 25;
    private static final int VIEW_TYPE_DEALS = 26;
    public static final int VIEW_TYPE_FACEBOOK_ADS = 27;
    public static final int VIEW_TYPE_MERCHANDISE_FLAT = 28;
    public static final int REFERRAL_CARD_TYPE = 1;
    /**
     * Static, so every adapter instance shares this list and the theme info below.
     */
    public static List<TextView> textviews = new ArrayList<>();
    public static NewsFeedThemeInfo themeAttr;
    private BaseFragment baseFragment;
    private ListView listView;
    private NewsFeedPagination pagination;

    Bitmap icon;

    public enum CardLayout {
        OLD_CARD,
        NEW_CARD
    }

    public enum FeedType {
        FEATURED_FEED,
        REGULAR_FEED
    }

    private boolean isFlatLayout;
    /**
     * Static, so the feed type set for one adapter applies to all instances.
     */
    private static FeedType feedType = FeedType.REGULAR_FEED;

    public NewsFeedAdapter(final Activity mActivity, final BaseFragment baseFragment, final ListView listView) {
        super(mActivity, listView);
        this.baseFragment = baseFragment;
        this.listView = listView;
        // The waveform bitmap is decoded once per adapter, not once per row.
        icon = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.waveform);
    }

    private class SeasonExtraViewHolder extends MovieViewHolder {


        private SeasonExtraViewHolder(View v) {
            super(v);
        }

    }

    // Returns the index of the item with the same id, or -1 if it is not in the list.
    public int getItemPosition(NewsFeedItem item) {

        // An empty adapter returns -1 without entering the loop.
        if (getCount() == 0)
            return -1;


        for (int i = 0; i < getCount(); i++) {
            NewsFeedItem tmpItem = getItem(i);
                // Items are matched by id rather than by reference, so a reloaded copy of the same
                // item is still found. If ids repeat, the first match wins. A null id on a list
                // item throws here.
                if (tmpItem.getId().equals(item.getId())) {
                    return i;
                }
        }

        return -1;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }


    public boolean isFlatLayout() {
        return isFlatLayout;
    }

    /**
     * Refreshes the list so visible rows are rebound with the new layout flag.
     */
    public void setFlatLayout(boolean isFlatLayout) {
        this.isFlatLayout = isFlatLayout;
        notifyDataSetChanged();
    }

    @Override
    public void setListViewDivider(Drawable drawable) {
        listViewDivider = drawable;
    }
    @Override
    public void onSpannableClick(String clickedStr) {
        // The query is the clicked text with a "#" prefix, so it runs as a hashtag search. The
        // outside flag is set before the query is submitted. Fragments of any other type ignore
        // the click.
        if (baseFragment instanceof NewsFeedFragment) {
            ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
            ((NewsFeedFragment) baseFragment).onQueryTextSubmit("#" + clickedStr);
        } else if (baseFragment instanceof FeaturedFeedFragment) {
            ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
            ((FeaturedFeedFragment) baseFragment).onQueryTextSubmit("#" + clickedStr);
        }
    }

    /**
     * Binds a series card. The layout variant is chosen only when a view is inflated, so a
     * recycled view keeps the layout it was created with. The holder travels in the view tag.
     */
    private View getSeriesView(final int position, View convertView, ViewGroup parent) {

        SeriesViewHolder holder;
        final NewsFeedItem item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(getContext(), (cardLayoutType == CardLayout.NEW_CARD) ? R.layout.item_newsfeed_series_new : R.layout.item_newsfeed_series, null);
            holder = new SeriesViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);

        populateCardImageInfo(item, holder, position);
        populateThemeInfo(item, holder,holder.btnCallToActionViewSeries);
        // A failure here is only logged, so the rest of the card still binds.
        try {
            holder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count shown uses the same friend view count as the line above, in relative number
        // format.
        holder.viewCount.setText(StringUtils.formatRelativeNumber(item.getFriend_view_count()));

        // The series button is always shown. It uses the server text when that is non-blank and
        // the default series label otherwise.
        if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
            holder.btnCallToActionViewSeries.setVisibility(View.VISIBLE);
            // Caps the button at half the adapter width. For example, a width of 1080 gives a
            // maximum of 540.
            holder.btnCallToActionViewSeries.setMaxWidth(this.width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                holder.btnCallToActionViewSeries.setText(item.getContent().getCta_button_text());
            }
        } else {
            holder.btnCallToActionViewSeries.setVisibility(View.VISIBLE);
            holder.btnCallToActionViewSeries.setText(R.string.view_series_text);
        }


        // A blank title hides the title view, so a recycled row does not show stale text.
        if (!StringUtils.isBlank(item.getContent().getTitle())) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }

        // A blank caption hides the caption view. Otherwise the text is set first and then passed
        // to the show more and show less handling, which works on the text already set.
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            holder.tvCaption.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                holder.tvCaption.setText(item.getContent().getCaption());
            }

            createCaptionWithShowMoreShowLess(holder.tvCaption, item, this);
        } else {
            holder.tvCaption.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so that clicks on a recycled row use the current
        // item and position.
        holder.layoutWhoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v,item, position);
            }
        });
        holder.photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v,item, position);
            }
        });

        holder.btnCallToActionViewSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v,item, position);
            }
        });
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v,item, position);
            }
        });

        // The VR icon comes from the client config and loads asynchronously. If the bitmap is
        // null, the view keeps whatever image it had before.
        if(item.getContent().isVr_photo()){
            holder.vrPanoImage.setVisibility(View.VISIBLE);

            ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
            ImageLoader.getInstance().loadImage(obvomexClient.getVr_photo_icon(),
                    ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, loadedView, bitmap);
                            if (bitmap == null)
                                return;
                            holder.vrPanoImage.setImageBitmap(bitmap);
                        }
                    });
        }
        else{
            holder.vrPanoImage.setVisibility(View.GONE);
        }



        // Runs last, so the colors apply after all texts and visibilities are set.
        setTextColor(holder.localTextViews,holder);
        return convertView;
    }
    /**
     * Binds a season extra card. Its holder reuses the movie holder's fields with the extras
     * layouts.
     */
    private View getSeasonExtra(final int position, View convertView, ViewGroup parent) {

        SeasonExtraViewHolder holder;
        final NewsFeedItem item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(getContext(), (cardLayoutType == CardLayout.NEW_CARD) ? R.layout.item_newsfeed_extras_new : R.layout.item_newsfeed_extras, null);
            holder = new SeasonExtraViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SeasonExtraViewHolder) convertView.getTag();
        }

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);

        populateCardImageInfo(item, holder, position);
        populateThemeInfo(item, holder,holder.callToActionButton);
        try {
            holder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.viewCount.setText(StringUtils.formatRelativeNumber(item.getFriend_view_count()));

        // The button is shown only when a URL is present. If the button text is blank, the button
        // keeps the text it already had.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            holder.callToActionButton.setVisibility(View.VISIBLE);
            holder.callToActionButton.setMaxWidth(this.width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                holder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            holder.callToActionButton.setVisibility(View.GONE);
        }


        // The title is always set, with no blank check, unlike the series card.
        holder.tvVideoTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            holder.tvVideoCaption.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                holder.tvVideoCaption.setText(item.getContent().getCaption());
            }

            createCaptionWithShowMoreShowLess(holder.tvVideoCaption, item, this);
        } else {
            holder.tvVideoCaption.setVisibility(View.GONE);
        }
        // Fetched once and shared by the VR and live streaming icon loads below.
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if(item.getContent().isVREnabled()){
            holder.vrVidIcon.setVisibility(View.VISIBLE);

            // The VR video icon is loaded only when its URL is non-null and non-empty. If it is
            // missing, the view is still made visible and keeps its previous image.
            if(obvomexClient.getVr_video_icon()!=null && !obvomexClient.getVr_video_icon().equals("")) {
                ImageLoader.getInstance().loadImage(obvomexClient.getVr_video_icon(),
                        ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                                super.onLoadingComplete(imageUri, loadedView, bitmap);
                                if (bitmap == null)
                                    return;
                                holder.vrVidIcon.setImageBitmap(bitmap);
                            }
                        });
            }
        }
        else{
            holder.vrVidIcon.setVisibility(View.GONE);
        }
        // Shows the live streaming container and loads its icon. Unlike the VR icon, this URL is
        // not checked first.
        if(item.getContent().isEnable_live_streaming()){
            holder.liveVrConatiner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(obvomexClient.getLive_streaming_icon(),
                    ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, loadedView, bitmap);
                            if (bitmap == null)
                                return;
                            holder.liveStreamingIcon.setImageBitmap(bitmap);
                        }
                    });
        }
        else{
            holder.liveVrConatiner.setVisibility(View.GONE);
        }
        holder.layoutWhoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v,item, position);
            }
        });
        // A single listener serves the video area, the card and the button, since all three lead
        // to the same redirect.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v,item, position);
            }
        };
        holder.videoLayout.setOnClickListener(listener);
        holder.cardLayout.setOnClickListener(listener);
        holder.callToActionButton.setOnClickListener(listener);

        setTextColor(holder.localTextViews,holder);

        return convertView;
    }

    /**
     * Binds a movie card. It follows the same steps as the season extra card but uses the movie
     * layouts.
     */
    private View getMoviesView(final int position, View convertView, ViewGroup parent) {

        MovieViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), (cardLayoutType == CardLayout.NEW_CARD) ? R.layout.item_newsfeed_movie_new : R.layout.item_newsfeed_movie, null);
            holder = new MovieViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MovieViewHolder) convertView.getTag();
        }
        // The item is read after the holder is resolved. This order is harmless because neither
        // step depends on the other.
        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);

        populateCardImageInfo(item, holder, position);
        populateThemeInfo(item, holder,holder.callToActionButton);
        try {
            holder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.viewCount.setText(StringUtils.formatRelativeNumber(item.getFriend_view_count()));

        // Same rule as the season extra card: a URL is required to show the button, and its text
        // is replaced only when non-blank.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            holder.callToActionButton.setVisibility(View.VISIBLE);
            holder.callToActionButton.setMaxWidth(this.width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                holder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            holder.callToActionButton.setVisibility(View.GONE);
        }


        holder.tvVideoTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            holder.tvVideoCaption.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                holder.tvVideoCaption.setText(item.getContent().getCaption());
            }

            createCaptionWithShowMoreShowLess(holder.tvVideoCaption, item, this);
        } else {
            holder.tvVideoCaption.setVisibility(View.GONE);
        }
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if(item.getContent().isVREnabled()){
            holder.vrVidIcon.setVisibility(View.VISIBLE);

            // The empty check avoids requesting a load with no URL. The icon view stays visible
            // either way.
            if(obvomexClient.getVr_video_icon()!=null && !obvomexClient.getVr_video_icon().equals("")) {
                ImageLoader.getInstance().loadImage(obvomexClient.getVr_video_icon(),
                        ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                                super.onLoadingComplete(imageUri, loadedView, bitmap);
                                if (bitmap == null)
                                    return;
                                holder.vrVidIcon.setImageBitmap(bitmap);
                            }
                        });
            }
        }
        else{
            holder.vrVidIcon.setVisibility(View.GONE);
        }
        // The live streaming icon loads into a separate view inside the container. If the bitmap
        // is null, the previous icon stays.
        if(item.getContent().isEnable_live_streaming()){
            holder.liveVrConatiner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(obvomexClient.getLive_streaming_icon(),
                    ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, loadedView, bitmap);
                            if (bitmap == null)
                                return;
                            holder.liveStreamingIcon.setImageBitmap(bitmap);
                        }
                    });
        }
        else{
            holder.liveVrConatiner.setVisibility(View.GONE);
        }
        holder.layoutWhoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v,item, position);
            }
        });

        // The shared listener captures this bind's item and position, so it is rebuilt on every
        // bind.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v,item, position);
            }
        };
        holder.videoLayout.setOnClickListener(listener);
        holder.cardLayout.setOnClickListener(listener);
        holder.callToActionButton.setOnClickListener(listener);

        setTextColor(holder.localTextViews,holder);

        return convertView;
    }
}
