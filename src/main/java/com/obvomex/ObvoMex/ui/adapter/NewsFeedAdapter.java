/*
 * Turns a list of feed items into list rows, one card layout per kind of content. getView asks
 * getItemViewType for a view type, worked out from the item's lower-cased type string and, for
 * some types, its child card type, a build flag or the flat-layout flag. It then calls a per-type
 * builder. Each builder inflates a new-card or old-card layout only when no recycled row is given,
 * keeps a holder in the row's tag, fills the shared header, image and theme parts and then its own
 * fields, and sends taps to redirectToSubItemClick. The static textviews list, themeAttr and
 * feedType are shared by every adapter instance, and resetAdapterToNormalViews clears all three.
 */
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
import android.app.Service;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient.SHAPE_FEED_TOPIC;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOptionContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedListActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.TransparentActivity;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.fragment.dialog.AccessLevelBottomSheetFragment;
import com.obvomex.ObvoMex.ui.widget.CustomViewPager;
import com.obvomex.ObvoMex.ui.widget.EllipsizingTextView;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.CustomTypefaceSpan;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Adapter for NewsFeedItem rows. The int constants below are the values getItemViewType returns
 * and getView switches on. ListView passes a recycled row only to a row of the same type, so each
 * constant must stay below getViewTypeCount(), and a new constant needs a case in both methods.
 */
public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {
    /**
     * Also the fallback type: any type string that getItemViewType does not recognise is drawn as
     * a discussion card.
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
    /**
     * Used for "audiotrack" items only when Constants.IS_AAP_ENABLED is true and the child card
     * type is neither 1 nor 2. With the flag off, every audio track uses VIEW_TYPE_AUDIO_TRACK.
     */
    private static final int VIEW_TYPE_AUDIO_NEW = 13;
    private static final int VIEW_TYPE_AUDIO_ALBUM = 14;
    private static final int VIEW_TYPE_AUDIO_PLAYLIST = 15;
    private static final int VIEW_TYPE_MOVIES = 16;
    private static final int VIEW_TYPE_SERIES = 17;
    private static final int VIEW_TYPE_SEASON_EPISODE = 18;
    private static final int VIEW_TYPE_MOVIES_EXTRA = 19;
    private static final int VIEW_TYPE_SEASON_EXTRA = 20;
    private static final int VIEW_TYPE_COMIC = 21;
    /**
     * The four ad types are public, unlike most constants here. getView sends each one to a
     * wrapper that calls the matching regular builder with its last argument set to true.
     */
    public static final int VIEW_TYPE_ARTICLE_ADS = 22;
    public static final int VIEW_TYPE_PHOTO_ADS = 23;
    public static final int VIEW_TYPE_VIDEO_ADS = 24;
    public static final int VIEW_TYPE_GIF_ADS = 25;
    private static final int VIEW_TYPE_DEALS = 26;
    public static final int VIEW_TYPE_FACEBOOK_ADS = 27;
    /**
     * Highest view type value (28). getViewTypeCount returns 29, one more, so every value from 0
     * to 28 is a legal ListView type.
     */
    public static final int VIEW_TYPE_MERCHANDISE_FLAT = 28;
    /**
     * Same value as the child card type that getClientChallengeView sends to the referral card
     * builder.
     */
    public static final int REFERRAL_CARD_TYPE = 1;
    /**
     * Static, so shared by every adapter instance and kept across rebinds. A holder built while
     * feedType is FEATURED_FEED adds its text views here instead of to its own localTextViews. The
     * list only grows until resetAdapterToNormalViews clears it.
     */
    public static List<TextView> textviews = new ArrayList<>();
    /**
     * Static theme shared by all instances and set through setThemeAttr. populateUserInfoAAP uses
     * it when an item has no theme of its own, and getAdvanceAudioView checks it before
     * cardThemeAttr when tinting the more-options icon.
     */
    public static NewsFeedThemeInfo themeAttr;
    /**
     * Host fragment. onSpannableClick sends hashtag searches to it, getAdvanceAudioView casts it
     * to SongChangeProgress, and requestUnlockCard uses it to dismiss the progress dialog and show
     * errors after the coin call returns.
     */
    private BaseFragment baseFragment;
    private ListView listView;
    /**
     * Paging state that the owner sets and reads back. The adapter only stores it and never reads
     * it while binding.
     */
    private NewsFeedPagination pagination;

    /**
     * Waveform bitmap, decoded from resources once per adapter in the constructor.
     */
    Bitmap icon;

    /**
     * Picks the layout family. Every builder except the flat merchandise one compares
     * cardLayoutType with NEW_CARD to choose between an "_new" layout and the older one.
     */
    public enum CardLayout {
        OLD_CARD,
        NEW_CARD
    }

    /**
     * FEATURED_FEED makes holders register their text views in the static textviews list.
     * requestUnlockCard also compares getFeedType() with it to decide which activity shows the
     * progress dialog.
     */
    public enum FeedType {
        FEATURED_FEED,
        REGULAR_FEED
    }

    /**
     * Affects only "product" items. When true, getItemViewType returns VIEW_TYPE_MERCHANDISE_FLAT
     * instead of VIEW_TYPE_MERCHANDISE.
     */
    private boolean isFlatLayout;
    /**
     * Static and read in every holder constructor, so the value current when a holder is created
     * decides, for that holder's whole life, where its text views are registered.
     * resetAdapterToNormalViews sets it back to REGULAR_FEED.
     */
    private static FeedType feedType = FeedType.REGULAR_FEED;

    /**
     * The list view goes both to the super constructor and to the local field. The fragment is
     * kept for callbacks that need the host screen.
     */
    public NewsFeedAdapter(final Activity mActivity, final BaseFragment baseFragment, final ListView listView) {
        super(mActivity, listView);
        this.baseFragment = baseFragment;
        this.listView = listView;
        // Decoded once here rather than per bind, so rows never decode the waveform resource
        // again.
        icon = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.waveform);
    }

    /**
     * Adds nothing to MovieViewHolder. The extras layouts are therefore read through the movie
     * view ids, and those layouts must contain the same ids.
     */
    private class SeasonExtraViewHolder extends MovieViewHolder {


        private SeasonExtraViewHolder(View v) {
            super(v);
        }

    }

    // Returns the index of the item with the same id, or -1 if it is not in the list.
    public int getItemPosition(NewsFeedItem item) {

        // Early exit for an empty adapter, so the loop below never runs with a count of zero.
        if (getCount() == 0)
            return -1;


        // Linear scan in list order, compared by id. With duplicate ids the first match wins, and
        // the cost grows with getCount().
        for (int i = 0; i < getCount(); i++) {
            NewsFeedItem tmpItem = getItem(i);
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
     * The flag changes the view type of "product" items, so every row is rebound right away.
     * Without the notify, rows already on screen would keep their old layout until they scroll.
     */
    public void setFlatLayout(boolean isFlatLayout) {
        this.isFlatLayout = isFlatLayout;
        notifyDataSetChanged();
    }

    /**
     * Only stores the drawable in listViewDivider. Nothing in this adapter applies it to the list
     * view.
     */
    @Override
    public void setListViewDivider(Drawable drawable) {
        listViewDivider = drawable;
    }
    /**
     * Called with the text of a tapped span. The text is prefixed with "#" and submitted as a
     * search query; for example "music" becomes "#music". The is-from-outside preference is set
     * before the query runs. The call goes to whichever of the two fragment types hosts the
     * adapter, and any other host ignores the click.
     */
    @Override
    public void onSpannableClick(String clickedStr) {
        if (baseFragment instanceof NewsFeedFragment) {
            ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
            ((NewsFeedFragment) baseFragment).onQueryTextSubmit("#" + clickedStr);
        } else if (baseFragment instanceof FeaturedFeedFragment) {
            ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
            ((FeaturedFeedFragment) baseFragment).onQueryTextSubmit("#" + clickedStr);
        }
    }

    /**
     * Builds a series card: header, counts, call-to-action, title, caption, VR icon and click
     * targets, in that order, with text colours applied last.
     */
    private View getSeriesView(final int position, View convertView, ViewGroup parent) {

        SeriesViewHolder holder;
        final NewsFeedItem item = getItem(position);
        // A null convertView means a new row, so the layout is inflated and its holder stored in
        // the tag. Otherwise the row came from the recycler for this same view type, and its tag
        // is already a SeriesViewHolder.
        if (convertView == null) {
            convertView = View.inflate(getContext(), (cardLayoutType == CardLayout.NEW_CARD) ? R.layout.item_newsfeed_series_new : R.layout.item_newsfeed_series, null);
            holder = new SeriesViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }

        // Shared card parts are filled first: header, discussion details, card image and theme.
        // The theme call gets the series button so that button takes the card's colours.
        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);

        populateCardImageInfo(item, holder, position);
        populateThemeInfo(item, holder,holder.btnCallToActionViewSeries);
        // Guarded so that an exception from the who-viewed widget is only printed and the rest of
        // the row still binds.
        try {
            holder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.viewCount.setText(StringUtils.formatRelativeNumber(item.getFriend_view_count()));

        // Unlike movie and episode cards, series cards always show this button. It uses the item's
        // call-to-action text when set and R.string.view_series_text otherwise, and its width is
        // capped at half of width.
        if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
            holder.btnCallToActionViewSeries.setVisibility(View.VISIBLE);
            holder.btnCallToActionViewSeries.setMaxWidth(this.width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                holder.btnCallToActionViewSeries.setText(item.getContent().getCta_button_text());
            }
        } else {
            holder.btnCallToActionViewSeries.setVisibility(View.VISIBLE);
            holder.btnCallToActionViewSeries.setText(R.string.view_series_text);
        }


        // A blank title hides the title view. A non-blank one is run through getSpannableString so
        // hashtag spans can call back into onSpannableClick.
        if (!StringUtils.isBlank(item.getContent().getTitle())) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }

        // The raw caption is set before createCaptionWithShowMoreShowLess runs, so that method
        // receives the view already holding the full caption. A blank caption hides the view.
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            holder.tvCaption.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                holder.tvCaption.setText(item.getContent().getCaption());
            }

            createCaptionWithShowMoreShowLess(holder.tvCaption, item, this);
        } else {
            holder.tvCaption.setVisibility(View.GONE);
        }
        // Listeners are set on every bind, not only at inflate. A recycled row therefore always
        // reports the current item and position, and redirectToSubItemClick gets the tapped view
        // so it can tell which area was hit.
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

        // When the item is a VR photo, the VR badge URL is read from the shared client settings
        // and loaded asynchronously. The callback writes into the holder captured here, and a null
        // bitmap leaves the badge's current image in place.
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
            // Hidden for non-VR items so a recycled row does not keep the badge from an earlier
            // item.
            holder.vrPanoImage.setVisibility(View.GONE);
        }



        // Runs after all text has been set, so the colours are applied to the final text of this
        // bind.
        setTextColor(holder.localTextViews,holder);
        return convertView;
    }
    /**
     * Builds a season-extras card. It follows the movie flow but uses the extras layouts and
     * SeasonExtraViewHolder.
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

        // The call-to-action shows only when the item has a button URL. A blank button text leaves
        // the button's current text in place; only its visibility and width are updated.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            holder.callToActionButton.setVisibility(View.VISIBLE);
            holder.callToActionButton.setMaxWidth(this.width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                holder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            holder.callToActionButton.setVisibility(View.GONE);
        }


        // Set without a blank check, so an empty title still produces an empty visible line.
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
        // Read once and used for both the VR video icon and the live-streaming icon below.
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if(item.getContent().isVREnabled()){
            holder.vrVidIcon.setVisibility(View.VISIBLE);

            // The VR video icon is loaded only when its URL is present and non-empty. If it is
            // not, the icon is still made visible with whatever image it already holds.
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
        // Live-streaming items show the container and load the live icon into liveStreamingIcon.
        // Other items hide the whole container.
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
        // A single listener serves the video area, the card and the call-to-action, since all
        // three lead to the same redirect.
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
     * Builds movie cards and also movie-extra cards; getView sends both types here. The item is
     * fetched after the holder is resolved, and the rest mirrors getSeasonExtra with the movie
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

        // Same rule as the other video cards: the button shows only when a button URL exists,
        // capped at half the adapter width. Its label changes only when button text is given.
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
        // VR-enabled items show the video VR icon. Its image is loaded from the client setting
        // only when that URL is non-empty.
        if(item.getContent().isVREnabled()){
            holder.vrVidIcon.setVisibility(View.VISIBLE);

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
        // The live-streaming badge follows isEnable_live_streaming. Its icon is fetched
        // asynchronously into the captured holder.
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
     * Builds an episode card with the same field flow as the movie card and its own episode
     * layouts and holder.
     */
    private View getSeasonEpisodeView(final int position, View convertView, ViewGroup parent) {
        NewsFeedItem item = null;
        final SeasonEpisodeViewHolder imageHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    (cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_season_episode_new
                            : R.layout.item_newsfeed_season_episode), null);
            // imageHolder is final so the image-loading callbacks below can capture it.
            imageHolder = new SeasonEpisodeViewHolder(convertView);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (SeasonEpisodeViewHolder) convertView.getTag();
        }

        item = getItem(position);
        populateUserInfo(item, imageHolder);
        populateDiscussionDetails(item, imageHolder, position);
        populateCardImageInfo(item, imageHolder, position);
        populateThemeInfo(item, imageHolder, imageHolder.callToActionButton);
        try {
            imageHolder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageHolder.viewCount.setText(StringUtils.formatRelativeNumber(item.getFriend_view_count()));

        // Button URL decides visibility. When the text is blank, the empty branch keeps the text
        // the button already shows.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            imageHolder.callToActionButton.setVisibility(View.VISIBLE);
            imageHolder.callToActionButton.setMaxWidth(width / 2);
            if (StringUtils.isBlank(item.getContent().getCta_button_text())) {
            } else {
                imageHolder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            imageHolder.callToActionButton.setVisibility(View.GONE);
        }
        imageHolder.tvVideoTitle.setText(getSpannableString(item.getContent().getTitle()));

        // Blank caption hides the view. Otherwise the raw caption is set and then handed to the
        // show-more/show-less helper.
        if (StringUtils.isBlank(item.getContent().getCaption())) {
            imageHolder.tvVideoCaption.setVisibility(View.GONE);
        } else {
            imageHolder.tvVideoCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                imageHolder.tvVideoCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(imageHolder.tvVideoCaption, item, this);
        }
        // Client settings supply both badge icon URLs used below.
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if (item.getContent().isVREnabled()) {
            imageHolder.vrVidIcon.setVisibility(View.VISIBLE);
            if (obvomexClient.getVr_video_icon() != null && !obvomexClient.getVr_video_icon().equals("")) {
                ImageLoader.getInstance().loadImage(obvomexClient.getVr_video_icon(), ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                        imageHolder.vrVidIcon.setImageBitmap(loadedImage);
                    }
                });
            }
        } else {
            imageHolder.vrVidIcon.setVisibility(View.GONE);
        }
        if (item.getContent().isEnable_live_streaming()) {
            imageHolder.liveVrConatiner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(obvomexClient.getLive_streaming_icon(), ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                    imageHolder.liveStreamingIcon.setImageBitmap(loadedImage);
                }
            });
        } else {
            imageHolder.liveVrConatiner.setVisibility(View.GONE);

        }
        // item was assigned after declaration, so it is copied into a final variable that the
        // anonymous listeners can capture.
        final NewsFeedItem item1 = item;

        imageHolder.layoutWhoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item1, position);
            }
        });

        // Shared by the video area, the card and the call-to-action button.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item1, position);
            }
        };
        imageHolder.videoLayout.setOnClickListener(onClickListener);
        imageHolder.cardLayout.setOnClickListener(onClickListener);
        imageHolder.callToActionButton.setOnClickListener(onClickListener);
        setTextColor(imageHolder.localTextViews, imageHolder);
        return convertView;
    }

    /**
     * Maps an item to a view type by its lower-cased type string, so "AudioTrack" and "audiotrack"
     * match the same case. For example, an audio track with the AAP flag on and child card type 2
     * gives VIEW_TYPE_AUDIO_PLAYLIST (15). An unmatched string gives VIEW_TYPE_DISCUSSION.
     */
    @Override
    public int getItemViewType(int position) {
        NewsFeedItem item = getItem(position);
        switch (item.getType().toLowerCase()) {
            case "discussion":
                return VIEW_TYPE_DISCUSSION;
            case "video":
                return VIEW_TYPE_VIDEO;
            case "audiotrack":
                // With the AAP flag on, child card type 1 gives the album type and 2 the playlist
                // type; getView draws both with the playlist builder. Any other value, or no
                // content, gives the advanced single-track card.
                if (Constants.IS_AAP_ENABLED) {
                    if (item.getContent() != null && item.getContent().getChild_card_type() == 1) {
                        return VIEW_TYPE_AUDIO_ALBUM;
                    } else if (item.getContent() != null && item.getContent().getChild_card_type() == 2) {
                        return VIEW_TYPE_AUDIO_PLAYLIST;
                    } else {
                        return VIEW_TYPE_AUDIO_NEW;
                    }
                } else {
                    return VIEW_TYPE_AUDIO_TRACK;
                }
            case "socialitem":
                return VIEW_TYPE_SOCIAL_ITEM;
            case "clientchallenge":
                return VIEW_TYPE_CLIENT_CHALLENGE;
            case "article":
                return VIEW_TYPE_NEWS_ARTICLE;
            // The same "product" item switches between two layouts depending on isFlatLayout.
            // setFlatLayout therefore rebinds the list.
            case "product":
                return isFlatLayout ? VIEW_TYPE_MERCHANDISE_FLAT : VIEW_TYPE_MERCHANDISE;
            case "reward":
                return VIEW_TYPE_REWARD;
            // Map items have no layout of their own and are drawn with the photo card.
            case "map":
                return VIEW_TYPE_PHOTO;
            case "photo":
                // Photo items with child card type 1 become a swipeable gallery. Any other value,
                // or missing content, keeps the single photo card.
                if (item.getContent() != null && item.getContent().getChild_card_type() == 1) {
                    return VIEW_TYPE_PHOTOGALLERY;
                } else
                    return VIEW_TYPE_PHOTO;
            case "quiz":
                return VIEW_TYPE_TRIVIA;
            case "poll":
                return VIEW_TYPE_POLL;
            case "gif":
                return VIEW_TYPE_GIF;
            case "movie":
                return VIEW_TYPE_MOVIES;
            case "series":
                return VIEW_TYPE_SERIES;
            case "episode":
                return VIEW_TYPE_SEASON_EPISODE;
            case "movieextra":
                return VIEW_TYPE_MOVIES_EXTRA;
            case "seasonextra":
                return VIEW_TYPE_SEASON_EXTRA;
            case "comic":
                return VIEW_TYPE_COMIC;
            case "articleadvertisement":
                return VIEW_TYPE_ARTICLE_ADS;
            case "photoadvertisement":
                return VIEW_TYPE_PHOTO_ADS;
            case "videoadvertisement":
                return VIEW_TYPE_VIDEO_ADS;
            case "gifadvertisement":
                return VIEW_TYPE_GIF_ADS;
            case "deal":
                return VIEW_TYPE_DEALS;
            case "facebookadvertisement":
                return VIEW_TYPE_FACEBOOK_ADS;
            default:
                return VIEW_TYPE_DISCUSSION;
        }
    }

    /**
     * Builds a deal card: title, optional caption, coin reward, distance and a call-to-action
     * button.
     */
    private View getDealsView(final int position, View convertView, ViewGroup parent) {
        final DealsViewHolder imageHolder;

        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    (cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_deals_new
                            : R.layout.item_newsfeed_deals), null);
            imageHolder = new DealsViewHolder(convertView);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (DealsViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, imageHolder);
        populateDiscussionDetails(item, imageHolder, position);
        populateCardImageInfo(item, imageHolder, position);
        // viewDeatil is passed as the themed button, so it takes the card's call-to-action
        // colours.
        populateThemeInfo(item, imageHolder, imageHolder.viewDeatil);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        imageHolder.tvDealsTitle.setText(getSpannableString(item.getContent().getTitle()));

        // A caption that is empty or only whitespace hides the view. Otherwise the text is set,
        // the show-more helper runs, and then the view is shown.
        if (TextUtils.isEmpty(item.getContent().getCaption()) || item.getContent().getCaption().trim().isEmpty()) {
            imageHolder.tvDealCaption.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                imageHolder.tvDealCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(imageHolder.tvDealCaption, item, this);
            imageHolder.tvDealCaption.setVisibility(View.VISIBLE);
        }
        // The coin badge shows only when the deal's point value is above zero and coins are
        // enabled for the client. For example, 250 points gives a visible badge with the
        // relatively formatted 250; 0 hides it.
        if (item.getContent().getPointValue() > 0 && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            imageHolder.coinDislayLayout.setVisibility(View.VISIBLE);
            imageHolder.tvcoinValue.setText(StringUtils.formatRelativeNumber(item.getContent().getPointValue()));
            if (AppSession.getInstance().getObvoMexClient() != null)
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), imageHolder.coin);
        } else
            imageHolder.coinDislayLayout.setVisibility(View.GONE);

        // SensibleLinkMovementMethod reports whether the tap landed on a link span inside the
        // text. If it did, the span has already handled the tap, so the card redirect is skipped
        // and a hashtag tap does not also open the card.
        imageHolder.tvDealsTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.widget.TextView view = (android.widget.TextView) v;
                if (view.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) view.getMovementMethod()).isLinkClicked())
                    return;

                redirectToSubItemClick(v, item, position);
            }
        });

        imageHolder.tvDealCaption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.widget.TextView view = (android.widget.TextView) v;
                if (view.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) view.getMovementMethod()).isLinkClicked())
                    return;

                redirectToSubItemClick(v, item, position);
            }
        });
        // Falls back to R.string.cta_lable_view_detail when the item has no call-to-action text.
        String cta = StringUtils.isBlank(item.getContent().getCallToAction()) ? getContext().getString(R.string.cta_lable_view_detail) : item.getContent().getCallToAction();
        imageHolder.viewDeatil.setText(cta);
        // Distance text depends on the context, so it is worked out with getContext(). A blank
        // result hides the distance view.
        if (!StringUtils.isBlank(item.getContent().getDisplayDistance(getContext()))) {
            imageHolder.distance.setVisibility(View.VISIBLE);
            imageHolder.distance.setText(item.getContent().getDisplayDistance(getContext()));
        } else
            imageHolder.distance.setVisibility(View.GONE);

        imageHolder.viewDeatil.setOnClickListener(onClickListener);
        imageHolder.cardLayout.setOnClickListener(onClickListener);
        setTextColor(imageHolder.localTextViews, imageHolder);
        // Links in the distance text are set not to respond to taps; it is called after
        // setTextColor on every bind.
        imageHolder.distance.setLinksClickable(false);
        return convertView;
    }

    /**
     * Builds a comic card with title, caption and a read button shown only when there is something
     * to open.
     */
    private View getComicView(final int position, View convertView, ViewGroup parent) {
        final ComicViewHolder imageHolder;

        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    (cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_comic_new
                            : R.layout.item_newsfeed_comic), null);
            imageHolder = new ComicViewHolder(convertView);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (ComicViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, imageHolder);
        populateDiscussionDetails(item, imageHolder, position);
        populateCardImageInfo(item, imageHolder, position);
        populateThemeInfo(item, imageHolder, imageHolder.btnCallToAction);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        // Title always goes through getSpannableString, so hashtags in it become clickable spans.
        imageHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (StringUtils.isBlank(item.getContent().getCaption())) {
            imageHolder.tvCaption.setVisibility(View.GONE);
        } else {
            imageHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                imageHolder.tvCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(imageHolder.tvCaption, item, this);
        }
        // Same link check as the other cards: a tap that hit a span is left to the span, and any
        // other tap opens the card.
        imageHolder.tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.widget.TextView view = (android.widget.TextView) v;
                if (view.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) view.getMovementMethod()).isLinkClicked())
                    return;

                redirectToSubItemClick(v, item, position);
            }
        });

        imageHolder.tvCaption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.widget.TextView view = (android.widget.TextView) v;
                if (view.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) view.getMovementMethod()).isLinkClicked())
                    return;

                redirectToSubItemClick(v, item, position);
            }
        });
        // The read button shows when the content has a non-blank URL that AppUtils.isValidUrl
        // accepts, or non-blank internal content. && binds tighter than ||, so either condition
        // alone is enough.
        if (item.getContent() != null &&
                (!StringUtils.isBlank(item.getContent().getUrl()) && AppUtils.isValidUrl(item.getContent().getUrl()) ||
                        !StringUtils.isBlank(item.getContent().getInternalContent()))) {
            // Default label "Read Comic" is used when the item has no call-to-action text.
            String cta = StringUtils.isBlank(item.getContent().getCallToAction()) ? "Read Comic" : item.getContent().getCallToAction();
            imageHolder.btnCallToAction.setText(cta);
            imageHolder.btnCallToAction.setVisibility(View.VISIBLE);
        } else {
            imageHolder.btnCallToAction.setVisibility(View.GONE);
        }
        imageHolder.btnCallToAction.setOnClickListener(onClickListener);
        imageHolder.articleLayout.setOnClickListener(onClickListener);
        imageHolder.cardLayout.setOnClickListener(onClickListener);
        setTextColor(imageHolder.localTextViews, imageHolder);
        return convertView;
    }

    /**
     * Builds a discussion card. A created live chat switches between the join button and the
     * call-to-action and may trim the title, while a plain discussion shows its caption and a
     * join-chat button.
     */
    private View getDiscussionView(final int position, View convertView, ViewGroup parent) {
        final DiscussionViewHolder discussionHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    (cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_discussion_new
                            : R.layout.item_newsfeed_discussion_in_list), null);
            discussionHolder = new DiscussionViewHolder(convertView);
            // Set only when the row is inflated. The colour comes from the context alone, not from
            // the item, so later binds do not need to repeat it.
            discussionHolder.btnJoinLiveChat.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            convertView.setTag(discussionHolder);
        } else {
            discussionHolder = (DiscussionViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, discussionHolder);
        populateDiscussionDetails(item, discussionHolder, position);
        populateCardImageInfo(item, discussionHolder, position);
        // The theme is applied twice, first with no button and then with btnCallToAction. The
        // second call decides the final theming of that button.
        populateThemeInfo(item, discussionHolder, null);
        populateThemeInfo(item, discussionHolder, discussionHolder.btnCallToAction);

        String title = item.getContent().getTitle();
        // Live-chat cards hide the caption and work out the join button label, its visibility and
        // a possibly shortened title.
        if (item.getContent().isLive_chat_created()) {

            discussionHolder.tvDiscussionCaption.setVisibility(View.GONE);
            if (cardLayoutType == CardLayout.NEW_CARD) {
                discussionHolder.ivComment.setOnClickListener(null);
                discussionHolder.ivComment.setVisibility(View.VISIBLE);
            } else
                discussionHolder.ivComment.setVisibility(View.GONE);
            // These runnables fire 100 ms after the bind. They therefore override any visibility
            // set for the comment icon, comment count and action menu during this bind, including
            // the VISIBLE set just above for new cards.
            discussionHolder.ivComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discussionHolder.ivComment.setVisibility(View.GONE);
                }
            }, 100);
            // The comment count is hidden only for true "discussion" items whose layout has that
            // view, because the holder's tvCommentCount can be null.
            if (item.getType().equalsIgnoreCase("discussion") && discussionHolder.tvCommentCount != null) {
                discussionHolder.tvCommentCount.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        discussionHolder.tvCommentCount.setVisibility(View.GONE);
                    }
                }, 100);
            }
            discussionHolder.ivCardActionMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discussionHolder.ivCardActionMenu.setVisibility(View.GONE);
                }
            }, 100);

            // Live video chats use the client's configured button text when it is present and
            // otherwise R.string.title_join_live_video_chat. Other live chats always use
            // R.string.title_join_live_chat.
            if (item.getContent().isLiveVideoChat()) {
                if (AppSession.getInstance().getObvoMexClient() != null &&
                        !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getLive_video_chat_cta_text())) {
                    discussionHolder.btnJoinLiveChat.setText(AppSession.getInstance().getObvoMexClient().getLive_video_chat_cta_text());
                } else
                    discussionHolder.btnJoinLiveChat.setText(getContext().getString(R.string.title_join_live_video_chat));
            } else
                discussionHolder.btnJoinLiveChat.setText(getContext().getString(R.string.title_join_live_chat));
            // An item with status set shows the join button and hides the call-to-action.
            // Otherwise the call-to-action shows and the title may lose its trailing time.
            if (item.getContent().isStatus()) {
                discussionHolder.btnJoinLiveChat.setVisibility(View.VISIBLE);
                discussionHolder.btnCallToAction.setVisibility(View.GONE);
            } else {
                discussionHolder.btnJoinLiveChat.setVisibility(View.GONE);
                discussionHolder.btnCallToAction.setVisibility(View.VISIBLE);
                // Strips the trailing time (e.g. "10:30 am") from titles not created in the app
                if (!item.getContent().isGeneratedFromApp()) {
                    // Removes the last ten characters when the title is longer than 11 and ends in
                    // "am" or "pm". For example, "Live Q&A - 10:30 am" becomes "Live Q&A ".
                    // replace removes every copy of that ten-character tail, not just the final
                    // one.
                    if (title.length() > 11 && (title.endsWith("am") || title.endsWith("pm"))) {
                        title = title.replace(title.substring(title.length() - 10, title.length()), "");
                    }
                }
            }
        } else {
            // Plain discussions show the comment icon only on new cards. The action menu is hidden
            // after the same 100 ms delay as the live-chat branch.
            if (cardLayoutType == CardLayout.NEW_CARD) {
                discussionHolder.ivComment.setVisibility(View.VISIBLE);
                discussionHolder.ivComment.setOnClickListener(null);
            } else {
                discussionHolder.ivComment.setVisibility(View.GONE);
            }
            discussionHolder.ivCardActionMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discussionHolder.ivCardActionMenu.setVisibility(View.GONE);
                }
            }, 100);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                // The caption view is set only when the caption is non-empty.
                discussionHolder.tvDiscussionCaption.setText(item.getContent().getCaption());
            }
            // Runs even when the caption is empty, so the helper sees whatever text the view holds
            // at this point.
            createCaptionWithShowMoreShowLess(discussionHolder.tvDiscussionCaption, item, this);
            discussionHolder.btnCallToAction.setVisibility(View.GONE);
            discussionHolder.btnJoinLiveChat.setText(getContext().getString(R.string.title_join_chat));
            discussionHolder.btnJoinLiveChat.setVisibility(View.VISIBLE);
        }

        // Checked after the live-chat branch, so a title trimmed there is the one shown. An empty
        // result hides the title view.
        if (TextUtils.isEmpty(title)) {
            discussionHolder.tvDiscussionTitle.setVisibility(View.GONE);
        } else {
            discussionHolder.tvDiscussionTitle.setVisibility(View.VISIBLE);
            discussionHolder.tvDiscussionTitle.setText(getSpannableString(title));
        }

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };
        discussionHolder.btnJoinLiveChat.setOnClickListener(onClickListener);
        discussionHolder.cardLayout.setOnClickListener(onClickListener);
        discussionHolder.btnCallToAction.setOnClickListener(onClickListener);

        setTextColor(discussionHolder.localTextViews, discussionHolder);
        return convertView;
    }

    /**
     * Callback contract for fragments that host advanced audio cards. getAdvanceAudioView casts
     * baseFragment to this type, so those fragments must implement it.
     */
    public interface SongChangeProgress {
        void onSongChangeProgress(View view);
        void onSongProgressSetZero(View view);
    }

    /**
     * Builds the classic audio track card, used when the AAP flag is off. It handles the promo
     * art, name, caption, buy button, play state and the round progress ring.
     */
    private View getAudioView(final int position, View convertView,
                              ViewGroup parent) {
        final AudioTrackViewHolder aapTrackViewHolder;
        // rowView is the view returned. It is the recycled view or a newly inflated one, and the
        // holder is read from or stored on it.
        View rowView = convertView;
        if (convertView == null) {
            rowView = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_audio_new : R.layout.item_newsfeed_audio, null);
            aapTrackViewHolder = new AudioTrackViewHolder(rowView);
            rowView.setTag(aapTrackViewHolder);
        } else {
            aapTrackViewHolder = (AudioTrackViewHolder) convertView.getTag();
        }


        final NewsFeedItem item = getItem(position);
        // Recolours the buffering spinner on every bind, so a recycled row always gets the current
        // colour.
        AppUtils.changeIndeterminateProgressColor(getContext(), aapTrackViewHolder.audioProgressBar);

        populateUserInfo(item, aapTrackViewHolder);

        populateDiscussionDetails(item, aapTrackViewHolder, position);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnBuy);

        // Promo art comes from content images → promo → original URL. Audio content must therefore
        // carry that image chain.
        ImageHelper.displayDefaultImage(item.getContent().getImages().getPromo().getOriginalUrl(), aapTrackViewHolder.ivAudioImage);

        // The name is replaced only when it is non-blank. A blank name leaves the view's current
        // text.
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

        // The buy button and its listener are shown only when a Google Play URL exists. Otherwise
        // the button is hidden and its old listener stays attached to a hidden view.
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

        // The icon reflects the item's isPlaying flag. While buffering, the icon is swapped for
        // the spinner, and when buffering ends the icon comes back.
        if (!item.getContent().isPlaying()) {
            aapTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_play_icon);
        } else {
            aapTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_pause_icon);
        }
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
        // For example, a progress max of 245000 gives 245 seconds, which is then formatted. A max
        // of 0 falls back to getDuration(). A blank formatted result hides the duration view and
        // clears its text.
        String totalDuration = AppUtils.getFormatedDuration(totalDurationInSecond);
        if (!StringUtils.isBlank(totalDuration)) {
            aapTrackViewHolder.tvAudioDuration.setText(totalDuration);
            aapTrackViewHolder.tvAudioDuration.setVisibility(View.VISIBLE);
        } else {
            aapTrackViewHolder.tvAudioDuration.setText("");
            aapTrackViewHolder.tvAudioDuration.setVisibility(View.GONE);
        }

        if (item.getContent().isRunningMediaState()) {
            // The max is replaced whenever it differs from this item's length, so a recycled row
            // does not keep another track's length.
            if (aapTrackViewHolder.roundProgressWav.getMax() != item.getContent().getProgressMaxTime()) {
                aapTrackViewHolder.roundProgressWav.setMax(item.getContent().getProgressMaxTime());
            }
            // Progress is applied only while the item's media is running. Any other state resets
            // the ring to 0.0 so a recycled row does not show stale progress.
            aapTrackViewHolder.roundProgressWav.setProgress(item.getContent().getProgressTimeChanged());
        } else {
            aapTrackViewHolder.roundProgressWav.setProgress(0.0);
        }

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,
                        position);
            }
        };

        // The ring is stored as the image area's tag, so whoever handles the image tap can reach
        // the progress view from the tapped view.
        aapTrackViewHolder.audioImageLayout.setTag(aapTrackViewHolder.roundProgressWav);
        aapTrackViewHolder.audioImageLayout.setOnClickListener(onClickListener);
        aapTrackViewHolder.cardLayout.setOnClickListener(onClickListener);

        setTextColor(aapTrackViewHolder.localTextViews, aapTrackViewHolder);


        return rowView;
    }

    /**
     * Overload that supplies this adapter as the second argument to getSpannableString. The card
     * builders use it for titles and names.
     */
    public SpannableStringBuilder getSpannableString(String input) {
        return getSpannableString(input, this);
    }

    /**
     * Builds an album or playlist card: artwork, title, listen button label and a track-count line
     * with an optional release date.
     */
    private View getAdvanceAudioPlaylistView(final int position, View convertView,
                                             ViewGroup parent) {
        final AdvanceAudioPlaylistViewHolder aapPlaylistHolder;
        View rowView = convertView;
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

        // The listen button is the themed button, so it takes the item's call-to-action colours.
        populateThemeInfo(item, aapPlaylistHolder, aapPlaylistHolder.btnListenToPlaylist);

        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), aapPlaylistHolder.ivAudioImage);

        SpannableStringBuilder playlistSpanTitle = getSpannableString(item.getContent().getTitle());
        aapPlaylistHolder.tvPlaylistName.setText(playlistSpanTitle);

        // Albums get R.string.listen_to_album filled with the configured album name. Playlists use
        // R.string.listen_to_playlist.
        if (item.isAudioAlbum()) {
            aapPlaylistHolder.btnListenToPlaylist.setText(String.format(getContext().getString(R.string.listen_to_album), AppUtils.getAlbumDynamicName(getContext())));
        } else {
            aapPlaylistHolder.btnListenToPlaylist.setText(getContext().getString(R.string.listen_to_playlist));
        }

        String releaseDate = DateUtils.formatReleaseDate(item.getContent().getRelease_date());
        String singularLabel = AppDelegate.getInstance().getSongName(getContext());
        String pluralLabel = AppDelegate.getInstance().getSongPluralName(getContext());
        // Track count and labels feed the summary line. Any count above 1 uses the plural label; 0
        // and 1 use the singular.
        int audioTrackCount = item.getContent().getActive_audio_tracks_count();

        aapPlaylistHolder.tvSongCountAndReleaseDate.setVisibility(View.VISIBLE);

        // With a release date, the format string gets count, label and date. Without one, the text
        // is just the count and the label, for example 12 followed by the plural label.
        if (!StringUtils.isBlank(releaseDate)) {
            aapPlaylistHolder.tvSongCountAndReleaseDate.setText(getContext().getString(R.string.song_value_date_text,
                    audioTrackCount, audioTrackCount > 1 ? pluralLabel : singularLabel, releaseDate));
        } else {
            aapPlaylistHolder.tvSongCountAndReleaseDate.setText(audioTrackCount + " " + (audioTrackCount > 1 ? pluralLabel : singularLabel));
        }
        // Colours are applied before the listeners are attached. This card sets no listener on
        // cardLayout, only on the button and the artwork.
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

    /**
     * Builds the advanced single-track card. It shows download state, several action buttons whose
     * visibility follows the client's AAP settings, a description or waveform, an edit marker and
     * an owner-only menu.
     */
    private View getAdvanceAudioView(final int position, View convertView,
                                     ViewGroup parent) {
        final AdvanceAudioTrackViewHolder aapTrackViewHolder;
        View rowView = convertView;
        // The item is read before the holder is resolved because the download state below needs it
        // first.
        final NewsFeedItem item = getItem(position);
        if (convertView == null) {
            rowView = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_advance_audio_new : R.layout.item_newsfeed_advance_audio, null);
            aapTrackViewHolder = new AdvanceAudioTrackViewHolder(rowView);
            rowView.setTag(aapTrackViewHolder);
        } else {
            aapTrackViewHolder = (AdvanceAudioTrackViewHolder) convertView.getTag();
        }
        // Not downloading: the start label shows and the bar is hidden. Downloading: the bar gets
        // a recoloured progress drawable and the item's percent, and the button offers stop.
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

        // Each button gets its own theme call, so all four share the card's call-to-action
        // colours.
        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnAddToPlaylist);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnPlayNow);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnBuy);

        populateThemeInfo(item, aapTrackViewHolder, aapTrackViewHolder.btnDownload);

        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), aapTrackViewHolder.ivAudioImage);

        ((EllipsizingTextView) aapTrackViewHolder.tvAudioName).setSpannable(true, this);
        aapTrackViewHolder.tvAudioName.setText(item.getContent().getName());

        // Album title stays null when the track has no album. The view is then cleared, not left
        // with an earlier row's album.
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

        // While media is running, the fragment is told about this row's ring before max and
        // progress are set. Otherwise the ring resets to 0.0.
        if (item.getContent().isRunningMediaState()) {
            ((SongChangeProgress) baseFragment).onSongChangeProgress(aapTrackViewHolder.roundProgressWav);
            aapTrackViewHolder.roundProgressWav.setMax(item.getContent().getProgressMaxTime());
            aapTrackViewHolder.roundProgressWav.setProgress(item.getContent().getProgressTimeChanged());
        } else {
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

        // With setting value 1, the description shows, preferring the AAP description over the
        // caption, and the waveform is hidden. Any other value, or no settings, shows the
        // waveform. When both texts are blank, the description keeps its earlier text.
        if (AppUtils.getAapSetting() != null && AppUtils.getAapSetting().isWaveform_or_description() == 1) {
            aapTrackViewHolder.tvAudioDescri.setVisibility(View.VISIBLE);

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

        // All four flags default to false and are read only when both the client and the AAP
        // settings exist. Without either, every optional button below ends up hidden.
        boolean isAddToPlaylistEnable = false;
        boolean isPlayNowEnable = false;
        boolean isDowloadEnable = false;
        boolean isAabilityCreatePlaylist = false;
        AapSetting aapSetting = AppUtils.getAapSetting();
        if (AppSession.getInstance().getObvoMexClient() != null && aapSetting != null) {
            isAddToPlaylistEnable = aapSetting.isAdd_to_playlist();
            MainUser mainUser = AppSession.getInstance().getMainUser();
            // A missing main user counts as not allowed to create playlists.
            isAabilityCreatePlaylist = mainUser != null ? mainUser.isAbility_to_create_playlist() : false;
            isPlayNowEnable = aapSetting.isPlay_now();
            // Download is offered only while the item is below 100 percent. For example, at 100
            // the flag is false and the download button is hidden.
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

        // Add-to-playlist needs both the client setting and the user's permission.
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

        // When download is offered it takes the play-now slot: play-now is hidden and its listener
        // removed, even if play-now was enabled just above.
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

        // A Google Play URL takes priority over both: buy shows while play-now and download are
        // hidden, whatever the flags above decided.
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

        // Only some layouts contain the more-options icon, so the whole block is skipped when it
        // is absent.
        if (aapTrackViewHolder.ivMoreOptions != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();

            // The menu shows only for self-published tracks created by this user when the main
            // user's verified field equals "true", case ignored.
            if (item.getContent().isSelf_published() && item.isSelfCreated() && !StringUtils.isBlank(mainUser.getVerified()) && mainUser.getVerified().equalsIgnoreCase("true")) {
                aapTrackViewHolder.ivMoreOptions.setVisibility(View.VISIBLE);
                aapTrackViewHolder.ivMoreOptions.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        redirectToSubItemClick(aapTrackViewHolder.ivMoreOptions, item,
                                position);
                    }
                });
                // The tint comes first from the static themeAttr, then from cardThemeAttr (left by
                // the latest populateThemeInfo* call), and otherwise from AppUtils' default tint.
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

        // The edited marker follows whether the item has a last-update time.
        if (item.getLastUpdateTime() != null) {
            aapTrackViewHolder.ivEdited.setVisibility(View.VISIBLE);
        } else {
            aapTrackViewHolder.ivEdited.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * Holder for social-network cards.
     */
    private class SocialItemViewHolder extends BaseViewHolder {
        TextView tvTitle,
                tvCaption;
        View socialItemLayout;

        private SocialItemViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitlesocial);
            tvCaption = (TextView) v.findViewById(R.id.tvCaptionsocial);
            socialItemLayout = v.findViewById(R.id.socialItemLayout);

            // The static feedType at construction decides where title and caption are registered:
            // FEATURED_FEED holders add them to the static textviews list, and other holders add
            // them to localTextViews, which the binder passes to setTextColor.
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
     * Builds a social-network card. The header avatar is replaced by a network icon chosen from
     * the content's network name.
     */
    private View getSocialItemView(final int position, View v, ViewGroup vg) {
        SocialItemViewHolder viewHolder;
        if (v == null) {
            v = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_socialitem_new : R.layout
                    .item_newsfeed_socialitem, null);
            viewHolder = new SocialItemViewHolder(v);
            v.setTag(viewHolder);
        } else viewHolder = (SocialItemViewHolder) v.getTag();


        final NewsFeedItem item = getItem(position);
        String type = item.getContent().getNetwork();


        // false is passed as the third argument. The avatar image is set further down from the
        // network type instead.
        populateUserInfo(item, viewHolder, false);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, null);

        if (!StringUtils.isBlank(item.getContent().getTitle())) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        } else viewHolder.tvTitle.setVisibility(View.GONE);

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            viewHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                viewHolder.tvCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);
        } else viewHolder.tvCaption.setVisibility(View.GONE);

        ImageView ivUserPicture = viewHolder.ivUserPicture;
        // The square or round avatar view is chosen from feedTopicShape, and the unused one is
        // hidden. ivUserPicture then points at the one shown.
        if (SHAPE_FEED_TOPIC.SQUARE == feedTopicShape) {
            viewHolder.ivUserPicture.setVisibility(View.GONE);
            viewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            ivUserPicture = viewHolder.ivUserPictureSquare;
        } else {
            viewHolder.ivUserPicture.setVisibility(View.VISIBLE);
            viewHolder.ivUserPictureSquare.setVisibility(View.GONE);
        }

        // Instagram, Twitter, Facebook and Tumblr get bundled icons in the shape matching
        // feedTopicShape. Any other network value loads the community icon with imageOptions.
        switch (type) {
            case "instagram":
                if (feedTopicShape == SHAPE_FEED_TOPIC.SQUARE)
                    ivUserPicture.setImageResource(R.drawable.insta_square_icn);
                else ivUserPicture.setImageResource(R.drawable.insta_round_icn);
                break;
            case "twitter":
                if (feedTopicShape == SHAPE_FEED_TOPIC.SQUARE)
                    ivUserPicture.setImageResource(R.drawable.card_avatar_twitter_square);
                else ivUserPicture.setImageResource(R.drawable.card_avatar_twitter);
                break;
            case "facebook":
                if (feedTopicShape == SHAPE_FEED_TOPIC.SQUARE)
                    ivUserPicture.setImageResource(R.drawable.card_avatar_facebook_square);
                else ivUserPicture.setImageResource(R.drawable.card_avatar_facebook);
                break;
            case "tumblr":
                if (feedTopicShape == SHAPE_FEED_TOPIC.SQUARE)
                    ivUserPicture.setImageResource(R.drawable.tumbler_square);
                else ivUserPicture.setImageResource(R.drawable.tumbler);
                break;
            default:
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity()
                                .getIconUrl()
                        , ivUserPicture, imageOptions);
                break;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        // The layout and the card share one listener. Title and caption get their own listeners
        // below so that link taps can be filtered out.
        viewHolder.socialItemLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);

        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView widget = (TextView) v;
                if (widget.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) widget.getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, item, position);
            }
        });


        viewHolder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView widget = (TextView) v;
                if (widget.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) widget.getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, item, position);
            }
        });

        setTextColor(viewHolder.localTextViews, viewHolder);

        return v;
    }

    /**
     * Builds a challenge card. Content with child card type 1 is handed to the referral builder
     * instead. Both paths inflate the same layouts into ClientChallengeViewHolder, so rows recycle
     * cleanly between them.
     */
    private View getClientChallengeView(final int position, View v, ViewGroup vg) {
        final NewsFeedItem item = getItem(position);
        NewsFeedItemContent newsFeedItemContent = item.getContent();
        if (newsFeedItemContent != null) {

            if (item.getContent().getChild_card_type() == 1) {
                return getChallengeReferralCardType(position, v, vg);
            }
        }

        final ClientChallengeViewHolder viewHolder;

        if (v == null) {
            v = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_challenge_new : R.layout
                    .item_newsfeed_challenge, null);
            viewHolder = new ClientChallengeViewHolder(v);
            v.setTag(viewHolder);
        } else viewHolder = (ClientChallengeViewHolder) v.getTag();

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.btnCallToAction);

        // Completion is looked up by the item id as a string. The attempts check uses the item's
        // daily and overall participation caps.
        final boolean isCompletedTest = AppSession.getInstance().getMainUser().hasFeedCompleted
                (String.valueOf(item.getId()));
        final int hasAttempts = AppSession.getInstance().getMainUser().hasUserHaveAttempts
                (item.getId(), item.getContent().getPer_user_daily_participation_cap(), item
                        .getContent().getPer_user_participation_cap());

        // The completed label is shown only when the user has completed the challenge and the
        // attempts check returns 1. Every other result offers R.string.text_complete_challenge.
        if (isCompletedTest && hasAttempts == 1) {
            viewHolder.btnCallToAction.setText(getContext().getString(R.string.text_completed));
        } else {
            viewHolder.btnCallToAction.setText(getContext().getString(R.string
                    .text_complete_challenge));
        }
        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!TextUtils.isEmpty(item.getContent().getCaption())) {

            viewHolder.tvCaption.setText(item.getContent().getCaption());
        }
        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);
        // Both reward views are reset to hidden first, so a recycled row starts clean before the
        // checks below turn them back on.
        viewHolder.challengeCoinLayout.setVisibility(View.GONE);
        viewHolder.tvInstantReward.setVisibility(View.GONE);

        // A coin reward needs a positive point value. An instant reward needs an instant-reward
        // object with a non-blank URL.
        boolean hasReward = item.getContent().getPointValue() > 0;
        boolean isInstantReward = item.getContent().getInstantReward() != null && !StringUtils
                .isBlank(item.getContent().getInstantReward().getInstantRewardUrl());


        if (hasReward) {
            if (AppSession.getInstance().getObvoMexClient() != null) {
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient()
                        .getCoins_icon(), viewHolder.ivChallengeCoinIcon);
            }
            viewHolder.challengeCoinLayout.setVisibility(View.VISIBLE);
            viewHolder.tvChallengeCoinAmount.setText(StringUtils.formatRelativeNumber(item
                    .getContent().getPointValue()));

        }

        if (isInstantReward) {
            viewHolder.tvInstantReward.setVisibility(View.VISIBLE);
        }
        // The plus sign joins the two rewards, so it shows only when the card has both.
        if (hasReward && isInstantReward) {
            viewHolder.tvPlusSign.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvPlusSign.setVisibility(View.GONE);
        }


        // Disabled coins override everything above: all reward views and the plus sign are hidden.
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            viewHolder.tvPlusSign.setVisibility(View.GONE);
            viewHolder.challengeCoinLayout.setVisibility(View.GONE);
            viewHolder.tvChallengeCoinAmount.setVisibility(View.GONE);
            viewHolder.tvInstantReward.setVisibility(View.GONE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        // The action menu, the card and the button share one listener.
        viewHolder.ivCardActionMenu.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.btnCallToAction.setOnClickListener(clickListener);

        setTextColor(viewHolder.localTextViews, viewHolder);
        return v;
    }

    /**
     * Builds the referral form of the challenge card. Button text and coin amount come from the
     * app-wide referral settings, not from the item.
     */
    private View getChallengeReferralCardType(final int position, View v, ViewGroup vg) {
        final NewsFeedItem item = getItem(position);
        final ClientChallengeViewHolder viewHolder;
        if (v == null) {
            v = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_challenge_new : R.layout
                    .item_newsfeed_challenge, null);
            viewHolder = new ClientChallengeViewHolder(v);
            v.setTag(viewHolder);
        } else viewHolder = (ClientChallengeViewHolder) v.getTag();

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        // Uses the referral image helper, which shows the content's card image with the loading
        // spinner, lock overlay and play icon hidden.
        populateReferralCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.btnCallToAction);

        viewHolder.btnCallToAction.setText(AppDelegate.getInstance().getReferralProgramCtaText());
        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        viewHolder.tvCaption.setText(item.getContent().getCaption());

        // The show-more helper gets null as its third argument here, where the other builders pass
        // this adapter.
        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, null);

        viewHolder.challengeCoinLayout.setVisibility(View.GONE);
        viewHolder.tvInstantReward.setVisibility(View.GONE);

        viewHolder.ivCardActionMenu.setVisibility(View.GONE);

        // The referral coin value is always shown with the coin badge. Unlike the regular
        // challenge card, it does not check isCoinsDisabled.
        double
                hasReward =
                AppDelegate.getInstance().getReferralCoin();


        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient()
                    .getCoins_icon(), viewHolder.ivChallengeCoinIcon);
        }
        viewHolder.challengeCoinLayout.setVisibility(View.VISIBLE);
        viewHolder.tvChallengeCoinAmount.setText(StringUtils.formatRelativeNumber(hasReward));


        viewHolder.tvPlusSign.setVisibility(View.GONE);

        viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });

        viewHolder.btnCallToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });

        setTextColor(viewHolder.localTextViews, viewHolder);

        return v;
    }

    /**
     * Builds the flat merchandise card. It always inflates the flat layout, whatever
     * cardLayoutType is.
     */
    private View getMerchandiseViewFlat(final int position, View v, ViewGroup vg) {
        final MerchandiseViewHolder viewHolder;

        if (v == null) {
            v = View.inflate(getContext(), R.layout.item_newsfeed_merchandise_flat, null);
            viewHolder = new MerchandiseViewHolder(v);
            v.setTag(viewHolder);
        } else viewHolder = (MerchandiseViewHolder) v.getTag();

        // Looked up by id on every bind and hidden, so the tag group never shows on flat cards.
        v.findViewById(R.id.tag_group).setVisibility(View.GONE);

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.btnBuy);

        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        checkIfMerchandiseVipDiscountExist(position, viewHolder, item);

        // The lock overlay, if present, is restyled for the flat card: vertical, 10 px padding and
        // a transparent background.
        LinearLayout accessLevelOverlay = (LinearLayout) v.findViewById(R.id.access_level_overlay);

        if (accessLevelOverlay != null) {
            accessLevelOverlay.setOrientation(LinearLayout.VERTICAL);
            accessLevelOverlay.setPadding(10, 10, 10, 10);
            accessLevelOverlay.setBackgroundColor(Color.TRANSPARENT);
        }

        // The price is parsed as a double and formatted as US-English currency; for example "19.5"
        // becomes "$19.50". A value that does not parse is shown as it is. Call-to-action text,
        // when set, replaces the price label.
        if (!StringUtils.isBlank(item.getContent().getPrice())) {
            viewHolder.btnBuy.setVisibility(View.VISIBLE);
            String price;
            try {
                price = NumberFormat.getCurrencyInstance(new Locale("en",
                        "US")).format(Double.parseDouble(item.getContent().getPrice()));
            } catch (Exception e) {
                price = item.getContent().getPrice();
            }

            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                viewHolder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                viewHolder.btnBuy.setText(getContext().getResources().getString(R.string.text_buy_with_price,
                        price));
            }
        } else {
            viewHolder.btnBuy.setVisibility(View.GONE);
        }
        // Internal and Shopify merchandise always show the buy button, even with no price. The
        // label is then the call-to-action text or R.string.text_buy_now.
        if (item.getContent().getProductType() != null && (item.getContent().getProductType()
                .equalsIgnoreCase("InternalMerchandise")
                || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
            viewHolder.btnBuy.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                viewHolder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                viewHolder.btnBuy.setText(getContext().getResources().getString(R.string.text_buy_now));
            }
        }

        // The cap uses the system display width from Resources.getSystem(); for example 1080 px
        // gives a 540 px maximum. This local width hides the adapter's width field inside this
        // method.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = metrics.widthPixels;
        viewHolder.btnBuy.setMaxWidth(width / 2);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };
        viewHolder.btnBuy.setOnClickListener(clickListener);
        viewHolder.merchandiseLayout.setOnClickListener(clickListener);

        // The sell-end text takes the card title colour at 70% alpha, but only when the item has a
        // title colour.
        setTextColorAlpha(item, viewHolder.text_sell_end);

        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView widget = (TextView) v;
                if (widget.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) widget.getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, item, position);
            }
        });

        // Colours are set first and then the labels get alpha, so the alpha calls work on the
        // colours chosen for this item.
        setCountdownColor(item, viewHolder);

        // Runs on every bind, after the colour step, so the label alpha follows the current item.
        setTextColorAlpha(item, viewHolder.labelDay);
        setTextColorAlpha(item, viewHolder.labelHour);
        setTextColorAlpha(item, viewHolder.labelMin);
        setTextColorAlpha(item, viewHolder.lableSec);

        // Text colours are applied last, after every text of this bind has been set.
        setTextColor(viewHolder.localTextViews, viewHolder);
        return v;
    }

    /**
     * Shows or hides the VIP discount strip of a merchandise card and fills its text. VIP users
     * see highlighted offer text. Other users also see a tappable part that opens the card through
     * redirectToSubItemClick.
     */
    private void checkIfMerchandiseVipDiscountExist(final int position, final MerchandiseViewHolder mHolder, final NewsFeedItem item) {
        if (mHolder == null || item == null || TextUtils.isEmpty(item.getContent().getVariant_max_price() + "")) {
            return;
        }

        // A variant max price of 0 hides the discount strip through the else branch at the end.
        if (item.getContent().getVariant_max_price()!=0) {

            // The strip hides when there is no discount info or the discount is not available.
            if (item.getContent() == null || item.getContent().getVip_discount_info() == null || !item.getContent().getVip_discount_info().isVip_discount_available()) {
                mHolder.rl_merchandise_discount_layout.setVisibility(View.GONE);
                return;
            }

            if (mHolder.rl_merchandise_discount_layout != null) {

                mHolder.rl_merchandise_discount_layout.setVisibility(View.VISIBLE);

                if (mHolder.ll_discount_info != null) {
                    // Any exception in this block, such as Color.parseColor rejecting a malformed
                    // colour or setSpan getting an out-of-range offset, is printed. The rest of
                    // the text setup is then skipped.
                    try {
                        if (!TextUtils.isEmpty(item.getContent().getVip_discount_info().getDiscount_bg_color())) {
                            mHolder.ll_discount_info.setBackgroundColor(Color.parseColor(item.getContent().getVip_discount_info().getDiscount_bg_color()));
                        }

                        if (!TextUtils.isEmpty(item.getContent().getVip_discount_info().getDiscount_text_color())) {
                            mHolder.tv_vip_discount_info.setTextColor(Color.parseColor(item.getContent().getVip_discount_info().getDiscount_text_color()));
                        }


                        if (mActivity != null) {

                            MainUser user = AppSession.getInstance().getMainUser();

                            AppUtils.getSupporterLevelDisplay(user.getLevel().toLowerCase(), user.getDisplayLevel());

                            // The subscription program name comes from client settings, and "VIP"
                            // is used when it is missing or blank. Its length drives every span
                            // offset below.
                            String subscriptionProgram = "";

                            SubscriptionControlBean subscriptionControlss = AppSession.getInstance().getObvoMexClient().getSubscription_controls();

                            if (subscriptionControlss != null) {
                                subscriptionProgram = subscriptionControlss.getSubscription_program_name();
                            }

                            if (StringUtils.isBlank(subscriptionProgram)) {
                                subscriptionProgram = "VIP";
                            }


                            // The medium font is loaded from assets each time this branch runs,
                            // and used for the highlighted spans.
                            Typeface romanTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Medium.ttf");

                            // Span ranges are fixed offsets into the formatted discount text

                            if (user.isObvoMexVip()) {

                                // VIP text is filled with program name, discount percentage and
                                // the formatted variant max price.
                                Spannable wordtoSpan = new SpannableString(mActivity.getString(R.string.merchandise_discount_text, subscriptionProgram,
                                        item.getContent().getVip_discount_info().getDiscount_percentage() + "%", TextUtils.isEmpty(item.getContent().getVariant_max_price() + "") ? "$0" : "" + AppUtils.formatPrice(item.getContent().getVariant_max_price())));

                                // The offsets are fixed positions in the formatted string. For
                                // example, with "VIP" (3) and "15%" (3) the span runs from
                                // 3+5+20=28 to 24+3+5+3=35. Changing the wording of the string
                                // resource moves the highlighted range.
                                wordtoSpan.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(mActivity)), subscriptionProgram.length() + 5 + 20, 24 + subscriptionProgram.length() + 5 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                wordtoSpan.setSpan(new CustomTypefaceSpan("", romanTypeface), subscriptionProgram.length() + 5 + 20, subscriptionProgram.length() + 5 + 24 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                mHolder.tv_vip_discount_info.setText(wordtoSpan);

                            } else {

                                // Non-VIP text has no price, and part of it is made tappable.
                                Spannable wordtoSpan = new SpannableString(mActivity.getString(R.string.non_vip_merchandise_discount_text, subscriptionProgram,
                                        item.getContent().getVip_discount_info().getDiscount_percentage() + "%"));


                                // Tapping the link redirects with the text view as the clicked
                                // view.
                                ClickableSpan clickableSpan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View textView) {

                                        textView.invalidate();

                                        redirectToSubItemClick(textView, item, position);
                                    }


                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        if (mHolder.tv_vip_discount_info.isPressed()) {
                                            if (item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
                                                ds.setColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
                                            }
                                        } else {
                                            if (item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
                                                ds.setColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
                                            }
                                        }
                                        mHolder.tv_vip_discount_info.invalidate();
                                    }
                                };

                                // With "VIP" and "15%" the highlight runs from 3+16=19 to
                                // 19+3+5=27, in the primary colour and medium font.
                                wordtoSpan.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(mActivity)), subscriptionProgram.length() + 16, subscriptionProgram.length() + 16 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                wordtoSpan.setSpan(new CustomTypefaceSpan("", romanTypeface), subscriptionProgram.length() + 16, subscriptionProgram.length() + 16 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                                // The link and its underline cover the same range. For "VIP" and
                                // "15%" that is 3+21+3+8=35 to 3+20+3+13=39, four characters.
                                wordtoSpan.setSpan(clickableSpan, subscriptionProgram.length() + 21 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 8, subscriptionProgram.length() + 20 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                wordtoSpan.setSpan(new UnderlineSpan(), subscriptionProgram.length() + 21 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 8, subscriptionProgram.length() + 20 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                mHolder.tv_vip_discount_info.setText(wordtoSpan);
                                // LinkMovementMethod lets the ClickableSpan receive taps. The
                                // transparent highlight stops a coloured box from flashing over
                                // the link.
                                mHolder.tv_vip_discount_info.setMovementMethod(LinkMovementMethod.getInstance());
                                mHolder.tv_vip_discount_info.setHighlightColor(Color.TRANSPARENT);

                            }

                        }




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            mHolder.rl_merchandise_discount_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables the buy button; a disabled button is dimmed to 70% alpha. A null holder
     * or button makes it return without change.
     */
    private void enableBuyNowBtn(MerchandiseViewHolder mHolder, Boolean enable) {
        if (mHolder == null || mHolder.btnBuy == null) {
            return;
        }

        mHolder.btnBuy.setEnabled(enable);

        if (enable) {
            mHolder.btnBuy.setAlpha(1f);
        } else {
            mHolder.btnBuy.setAlpha(0.7f);
        }
    }

    /**
     * Colours one text view with the item's card title colour. Without an item, a theme or a
     * colour, the view's colour is left as it was.
     */
    private void setTextColor(NewsFeedItem item, TextView v) {
        if (item != null && item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            v.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
        }
    }

    /**
     * Same as setTextColor, and also dims the view to 70% alpha. Both changes happen only when a
     * title colour exists, so without one the alpha from an earlier bind stays.
     */
    private void setTextColorAlpha(NewsFeedItem item, TextView v) {
        if (item != null && item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            v.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
            v.setAlpha(0.7f);
        }
    }

    /**
     * Colours the countdown digits and labels with the item's card title colour. An item without
     * one gets back the colours the holder had at its first bind, so a recycled holder does not
     * keep another item's colour.
     */
    private void setCountdownColor(NewsFeedItem item, MerchandiseViewHolder holder) {
        if (!holder.isColorApplied) {
            holder.defaultTimeColor = holder.tvDay.getTextColors();
            holder.defaultLabelColor = holder.labelDay.getTextColors();
            holder.isColorApplied = true;
        }
        ColorStateList timeColor = holder.defaultTimeColor;
        ColorStateList labelColor = holder.defaultLabelColor;
        if (item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            timeColor = labelColor = ColorStateList.valueOf(Color.parseColor(item.getThemeInfo().getCard_title_color()));
        }
        holder.tvDay.setTextColor(timeColor);
        holder.tvHour.setTextColor(timeColor);
        holder.tvMin.setTextColor(timeColor);
        holder.tvSec.setTextColor(timeColor);
        holder.labelDay.setTextColor(labelColor);
        holder.labelHour.setTextColor(labelColor);
        holder.labelMin.setTextColor(labelColor);
        holder.lableSec.setTextColor(labelColor);
    }

    /**
     * Builds the standard merchandise card. It follows the flat card's price and button rules,
     * adds a caption and card click, and picks the new or old layout.
     */
    private View getMerchandiseView(final int position, View convertView, ViewGroup parent) {
        MerchandiseViewHolder viewHolder;

        if (convertView == null) {

            convertView = View.inflate(getContext(), (cardLayoutType == CardLayout.NEW_CARD) ? R.layout.item_newsfeed_merchandise_new : R.layout.item_newsfeed_merchandise, null);

            viewHolder = new MerchandiseViewHolder(convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MerchandiseViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.btnBuy);
        // The VIP discount strip is decided before the title is set.
        checkIfMerchandiseVipDiscountExist(position, viewHolder, item);


        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!TextUtils.isEmpty(item.getContent().getCaption()))
            viewHolder.tvCaption.setText(item.getContent().getCaption());

        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);


        // Parsing failure falls back to the raw price string. For example, "12" becomes "$12.00",
        // while "TBD" stays "TBD".
        String productPrice = "";
        if (!StringUtils.isBlank(item.getContent().getPrice())) {

            viewHolder.btnBuy.setVisibility(View.VISIBLE);

            try {
                NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                double mPrice = Double.parseDouble(item.getContent().getPrice());
                productPrice = formatter.format(mPrice);
            } catch (Exception e) {
                productPrice = item.getContent().getPrice();
            }
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                viewHolder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                String text = getContext().getResources().getString(R.string.text_buy_with_price, productPrice);
                viewHolder.btnBuy.setText(text);
            }
        } else {
            viewHolder.btnBuy.setVisibility(View.GONE);
        }


        // Internal and Shopify products override the price rule above: the button is always
        // visible with a call-to-action or "buy now" label.
        if (item.getContent().getProductType() != null &&
                (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise")
                        || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))
                ) {
            viewHolder.btnBuy.setVisibility(View.VISIBLE);

            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                viewHolder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                String text = getContext().getResources().getString(R.string.text_buy_now);
                viewHolder.btnBuy.setText(text);
            }
        }

        // Button width is capped at half the system display width, through a local that hides the
        // width field.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        viewHolder.btnBuy.setMaxWidth(width / 2);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };


        viewHolder.btnBuy.setOnClickListener(clickListener);
        viewHolder.merchandiseLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);


        setTextColorAlpha(item, viewHolder.text_sell_end);


        // hasBeenCalculated becomes true when the movement method reports a link tap. The redirect
        // is then skipped and the link handles the tap alone.
        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView tv = (TextView) view;

                boolean hasBeenCalculated = false;

                if (tv.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod method = (SensibleLinkMovementMethod) tv.getMovementMethod();
                    if (method != null && method.isLinkClicked()) {
                        hasBeenCalculated = true;
                    }
                }

                if (hasBeenCalculated) {
                    return;
                }

                redirectToSubItemClick(view, item, position);
            }
        });


        viewHolder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView tv = (TextView) view;

                boolean hasBeenCalculated = false;

                if (tv.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod method = (SensibleLinkMovementMethod) tv.getMovementMethod();
                    if (method != null && method.isLinkClicked()) {
                        hasBeenCalculated = true;
                    }
                }

                if (hasBeenCalculated) {
                    return;
                }

                redirectToSubItemClick(view, item, position);
            }
        });

        // Text colours first, then the countdown colour, then label alpha. The label alpha must
        // come after setCountdownColor, which resets the label colours.
        setTextColor(viewHolder.localTextViews, viewHolder);

        setCountdownColor(item, viewHolder);

        setTextColorAlpha(item, viewHolder.labelDay);
        setTextColorAlpha(item, viewHolder.labelHour);
        setTextColorAlpha(item, viewHolder.labelMin);
        setTextColorAlpha(item, viewHolder.lableSec);


        return convertView;
    }

    /**
     * Builds a reward card: remaining quantity, redeem button with coin cost or a view-reward
     * label, themed outline, and alpha dimmed once the per-user limit is reached.
     */
    private View getRewardView(final int position, View convertView, ViewGroup parent) {
        final RewardViewHolder viewHolder;

        if (convertView == null) {

            convertView = View.inflate(getContext(), (cardLayoutType == CardLayout.NEW_CARD) ? R.layout.item_newsfeed_reward_new : R.layout.item_newsfeed_reward, null);

            viewHolder = new RewardViewHolder(convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (RewardViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, null);

        // The menu is made visible and then hidden 100 ms later. The delayed hide overrides any
        // change made during this bind.
        viewHolder.ivCardActionMenu.setVisibility(View.VISIBLE);
        viewHolder.ivCardActionMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHolder.ivCardActionMenu.setVisibility(View.GONE);
            }
        }, 100);


        MainUser user = AppSession.getInstance().getMainUser();
        // The reward's content id, as a string, is the key for both the completion check and the
        // stored redemption count.
        String pollQuestionId = String.valueOf(item.getContent().getId());


        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!TextUtils.isEmpty(item.getContent().getCaption()))
            viewHolder.tvCaption.setText(item.getContent().getCaption());

        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);


        // Remaining quantity is formatted with the default locale's grouping. For example, 12345
        // shows as 12,345 where the locale uses commas.
        if (item.getContent().display_quantity_available()) {
            viewHolder.availableredumptions.setVisibility(View.VISIBLE);
            viewHolder.availableredumptions.setText(getContext().getString(R.string.remaining, String.format(Locale.getDefault(), "%,d", item.getContent().getQuantity_available())));
        } else {
            viewHolder.availableredumptions.setVisibility(View.GONE);
        }


        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), viewHolder.redeem_button_coin_icon);
        }
        if (user.hasFeedCompleted(pollQuestionId)) {


            // This condition is true only when the follow-up URL is blank and the virtual prize
            // URL is not. Such completed rewards show the view-reward label without coin icon or
            // redeem label; every other completed reward shows the coin cost.
            if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) {
                viewHolder.redeem_button_coin_icon.setVisibility(View.GONE);
                viewHolder.redeem_button_redeem_lable.setVisibility(View.GONE);
                viewHolder.redeem_button_coin_amount.setText(getContext().getString(R.string.text_view_reward));
            } else {
                viewHolder.redeem_button_coin_icon.setVisibility(View.VISIBLE);
                viewHolder.redeem_button_redeem_lable.setVisibility(View.VISIBLE);
                viewHolder.redeem_button_coin_amount.setText(StringUtils.formatRelativeNumber(item.getContent().getPointCost()));
            }

        } else {

            viewHolder.redeem_button_coin_icon.setVisibility(View.VISIBLE);
            viewHolder.redeem_button_redeem_lable.setVisibility(View.VISIBLE);
            viewHolder.redeem_button_coin_amount.setText(StringUtils.formatRelativeNumber(item.getContent().getPointCost()));

        }


        // A themed item gets its title colour on the labels and the count, and a 3 px outline in
        // that colour with a 1 px corner radius and a transparent fill.
        if (item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_title_color())) {

            viewHolder.redeem_button_redeem_lable.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));

            viewHolder.redeem_button_coin_amount.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{});
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(1f);
            gd.setStroke(3, Color.parseColor(item.getThemeInfo().getCard_title_color()));
            gd.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            viewHolder.btnReward.setBackground(gd);

            viewHolder.availableredumptions.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));


        } else {

            // Unthemed items use getThemeColor() for the labels and outline and a fixed grey for
            // the remaining count.
            viewHolder.redeem_button_redeem_lable.setTextColor(getThemeColor());

            viewHolder.redeem_button_coin_amount.setTextColor(getThemeColor());

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{});
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(1f);
            gd.setStroke(3, getThemeColor());
            gd.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            viewHolder.btnReward.setBackground(gd);

            viewHolder.availableredumptions.setTextColor(Color.parseColor("#545454"));

        }

        // New cards switch the count and button texts to Roboto Light.
        if(cardLayoutType == CardLayout.NEW_CARD){
            FontManager.setFont(getContext(),"Roboto-Light.ttf",viewHolder.availableredumptions,viewHolder.redeem_button_coin_amount,viewHolder.redeem_button_redeem_lable);
        }



        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };


        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.btnReward.setOnClickListener(clickListener);


        // True only when the follow-up URL is blank and the virtual prize URL is not; such rewards
        // stay at full alpha. Other rewards are dimmed once this user's stored redemption count
        // reaches the per-user maximum, for example 3 of 3.
        if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) {
            viewHolder.btnReward.setAlpha(1);
        } else {
            // The stored count is keyed by the current user's id and the reward's content id.
            long totalRedeemed = ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), pollQuestionId);
            if (totalRedeemed >= item.getContent().getMax_redemption_per_user()) {
                viewHolder.btnReward.setAlpha(0.6f);
            } else {
                viewHolder.btnReward.setAlpha(1f);
            }
        }

        setTextColor(viewHolder.localTextViews, viewHolder);

        return convertView;

    }

    /**
     * Views of one poll option row. PollsViewHolder builds one per child of the options layout,
     * and options are bound by index.
     */
    private class PollOptionHolder
    {
        public View pollOptionView;
        public ImageView ivOptionImage;
        public TextView pollDescription;
        public ImageView ivTickImage;
        public ProgressBar percentageDisplay;
        public TextView tvPercentage;
        public ProgressBar pbImageLoading;
    }

    /**
     * Builds a quiz card: title, caption, coin reward line, and start or completed button
     * depending on whether the user has finished it.
     */
    private View getTriviaView(final int position, View convertView, ViewGroup parent)
    {
        TriviaViewHolder tvh;
        if (convertView == null)
        {
            convertView = View.inflate(getContext(),
                    cardLayoutType==CardLayout.NEW_CARD?R.layout.item_newsfeed_quiz_new:R.layout.item_newsfeed_quiz, null);

            tvh = new TriviaViewHolder(convertView);
            convertView.setTag(tvh);
        } else
        {
            tvh = (TriviaViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item,tvh);
        populateDiscussionDetails(item,tvh,position);
        populateCardImageInfo(item,tvh,position);
        // Both buttons are themed together, so whichever one shows has the card colours.
        populateThemeInfoTrivia(item, tvh, tvh.btnStartQuiz, tvh.btnCompletedQuiz);

        tvh.tvQuizTitle.setText(getSpannableString(item.getContent().getTitle()));
        //if caption to be displayed
        if(!TextUtils.isEmpty(item.getContent().getCaption())){
            tvh.tvQuizCaption.setText(item.getContent().getCaption());
        }
        createCaptionWithShowMoreShowLess(tvh.tvQuizCaption,item,this);


        // The reward line shows only when coins are enabled and total points are above zero. The
        // amount is followed by coinsStr.
        if(!AppSession.getInstance().getObvoMexClient().isCoinsDisabled() && item.getContent().getTotal_points()>0)
        {
            tvh.tvQuizRewardPoint.setVisibility(View.VISIBLE);
            tvh.tvQuizEarntext.setVisibility(View.VISIBLE);
            tvh.ivquizCoinIcon.setVisibility(View.VISIBLE);
            double points = item.getContent().getTotal_points();
            tvh.tvQuizRewardPoint.setText(StringUtils.formatRelativeNumber(points,
                    1000000L,2) + " " + coinsStr);
        }
        else
        {
            tvh.tvQuizRewardPoint.setVisibility(View.GONE);
            tvh.tvQuizEarntext.setVisibility(View.GONE);
            tvh.ivquizCoinIcon.setVisibility(View.GONE);
        }
        // The coin icon image loads on every bind, even when the reward line is hidden.
        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage( AppSession.getInstance().getObvoMexClient().getCoins_icon(),tvh.ivquizCoinIcon);
            }

        // Completion is looked up by the item id. A finished quiz shows only the completed button,
        // and an unfinished one only the start button.
        if(AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId())))
        {
            tvh.btnStartQuiz.setVisibility(View.GONE);
            tvh.btnCompletedQuiz.setVisibility(View.VISIBLE);
         }
        else
        {
            tvh.btnStartQuiz.setVisibility(View.VISIBLE);
            tvh.btnCompletedQuiz.setVisibility(View.GONE);
           }
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,position);
            }
        };
        tvh.btnStartQuiz.setOnClickListener(buttonClickListener);
        tvh.btnCompletedQuiz.setOnClickListener(buttonClickListener);
        tvh.cardLayout.setOnClickListener(buttonClickListener);
        setTextColor(tvh.localTextViews,tvh);
        return convertView;
    }

    /**
     * Builds a photo gallery card: a swipeable pager of cover images with dot indicators, an
     * optional lock overlay and two buttons.
     */
    private View getPhotoGalleryView(int position, View convertView, ViewGroup parent)
    {
        PhotoGalleryViewHolder pgvh;
        if (convertView == null)
        {
            convertView = View.inflate(getContext(), cardLayoutType==CardLayout.NEW_CARD?R.layout.item_news_feed_photogallery_new:R.layout.item_news_feed_photogallery, null);

            pgvh = new PhotoGalleryViewHolder(convertView);
            convertView.setTag(pgvh);
        } else
        {
            pgvh = (PhotoGalleryViewHolder) convertView.getTag();
        }
        // The pager height is 9/16 of width, so the pager keeps a 16:9 shape. For example, a width
        // of 1080 gives 607.
        pgvh.slideViewPager.getLayoutParams().height = (int)(width*0.5625);
        pgvh.slideViewPager.invalidate();
        final NewsFeedItem item = getItem(position);
        populateUserInfo(item,pgvh);
        populateDiscussionDetails(item,pgvh,position);
        // The overlay step is guarded, so an exception while showing it is only printed and
        // binding goes on.
        try{

            pgvh.access_level_overlay.setVisibility(View.GONE);
            //if access level is required, overlay the locked image
            if(pgvh.access_level_overlay != null) {
                //if not access level lock then hide view
                if (!item.isShowBlurImage()) {
                    pgvh.access_level_overlay.setVisibility(View.GONE);
                } else {
                    showAccessLevelOverlay(item,pgvh);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        populateThemeInfoTrivia(item, pgvh, pgvh.btnViewGallery, pgvh.btnCallToActionGallery);
        pgvh.tvGalleryTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            pgvh.btnCallToActionGallery.setVisibility(View.VISIBLE);
            pgvh.btnCallToActionGallery.setMaxWidth(width/2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                pgvh.btnCallToActionGallery.setText(item.getContent().getCta_button_text());
            }
        } else {
            pgvh.btnCallToActionGallery.setVisibility(View.GONE);
        }
        // Exactly one image uses the singular string. Any other count, including 0, uses the
        // plural.
        String plural = item.getContent().getGallery_images_count() == 1 ? mActivity.getString(R.string.photo) :
                mActivity.getString(R.string.photos);

        //check if caption required show caption
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            pgvh.tvGalleryCaption.setVisibility(View.VISIBLE);
            //raw caption
            if(!TextUtils.isEmpty(item.getContent().getCaption())){
                pgvh.tvGalleryCaption.setText(item.getContent().getCaption());
            }
            //create caption with show more / show less text
            createCaptionWithShowMoreShowLess(pgvh.tvGalleryCaption,item,this);
        } else {
            pgvh.tvGalleryCaption.setVisibility(View.GONE);
        }

        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,position);
            }
        };

        // Without call-to-action text, the label is built as the view-gallery text, the image
        // count and the photo word, for example with 5 images and the plural word.
        if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
            pgvh.btnViewGallery.setText(item.getContent().getCallToAction());


        } else {
            pgvh.btnViewGallery.setText(mActivity.getString(R.string.view_gallery) + " " + item.getContent().getGallery_images_count() + " " + plural);
        }

        pgvh.btnViewGallery.setMaxWidth(width/2);

        pgvh.btnViewGallery.setOnClickListener(buttonClickListener);
        pgvh.btnCallToActionGallery.setOnClickListener(buttonClickListener);
        pgvh.cardLayout.setOnClickListener(buttonClickListener);
        //show all images in view pager
        SliderAdapter sliderAdapter = new SliderAdapter(item.getContent().getCover_images(),item);
        pgvh.slideViewPager.setAdapter(sliderAdapter);
        // Dots are shown only for more than one page.
        if(sliderAdapter.getCount() > 1)
            pgvh.dotLayout.setVisibility(View.VISIBLE);
        else
            pgvh.dotLayout.setVisibility(View.GONE);
        //dot color from theme
        String textColor = "#7a787a";
        if(item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_sub_text_color()))
            textColor = item.getThemeInfo().getCard_sub_text_color();
        // The returned array is null when there is one page or none. onPageSelected checks the
        // page count before touching it.
        final ImageView[] dots = setUiPageViewController(pgvh.dotLayout,sliderAdapter,textColor);
        //check lock/unlock condition for paging
        if(item.isShowBlurImage() &&(item.getUnlockType()) != 0) {
            pgvh.slideViewPager.setPagingEnabled(false);
        } else {
            pgvh.slideViewPager.setPagingEnabled(true);
        }
        // Replaces any listener from an earlier bind. On each page change, every dot is repainted
        // unselected in the sub-text colour, and then the current page's dot gets the selected
        // drawable.
        pgvh.slideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
             @Override
             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

             }

             @Override
             public void onPageSelected(int position) {
                 //selected dot line
                 String textColor = "#7a787a";
                 if(item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_sub_text_color()))
                     textColor = item.getThemeInfo().getCard_sub_text_color();
                 if(sliderAdapter.getCount() > 1){
                     for (int i = 0; i < sliderAdapter.getCount(); i++) {
                         Drawable unSelectedBg = mActivity.getResources().getDrawable( R.drawable.non_selected_item_dot);
                         unSelectedBg.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_OVER);
                         dots[i].setImageDrawable(unSelectedBg);
                     }
                     Drawable selectedDrawable = mActivity.getResources().getDrawable(R.drawable.selected_item_dot);
                     selectedDrawable = AppUtils.changeDrawableSolidColor(mActivity,selectedDrawable);
                     dots[position].setImageDrawable(selectedDrawable);
                 }
             }

             @Override
             public void onPageScrollStateChanged(int state) {

             }
         });

        setTextColor(pgvh.localTextViews,pgvh);
        return convertView;
    }

    /**
     * Builds a poll card with up to four option rows. Before voting, taps select an option; after
     * voting, rows show result bars.
     */
    private View getPollView(final int position, View convertView, ViewGroup parent)
    {
        View v;
        PollsViewHolder tvh;
        if (convertView == null)
        {
            v = LayoutInflater.from(getContext()).inflate(cardLayoutType==CardLayout.NEW_CARD?
                            R.layout.item_newsfeed_polls_new:R.layout.item_newsfeed_polls,
                            null);

            tvh = new PollsViewHolder(v);
            v.setTag(tvh);
        } else
        {
            v = convertView;
            tvh = (PollsViewHolder) v.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item,tvh);
        populateDiscussionDetails(item,tvh,position);
        populateCardImageInfo(item,tvh,position);

        // Vote and voted buttons are themed. The third button slot is left null.
        populateThemeInfoPoll(item, tvh, tvh.btnVote, tvh.btnVoted, null);
        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(),tvh.ivPollCoin);
        }


        //if caption to be displayed
        if(!StringUtils.isBlank(item.getContent().getCaption())){
            tvh.tvQuizCaption.setVisibility(View.VISIBLE);
            //raw caption
            if(!TextUtils.isEmpty(item.getContent().getCaption())){
                tvh.tvQuizCaption.setText(item.getContent().getCaption());
            }
            //create caption with show more / show less text
            createCaptionWithShowMoreShowLess(tvh.tvQuizCaption,item,this);
        } else {
            tvh.tvQuizCaption.setVisibility(View.GONE);
        }
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        tvh.btnVoted.setMaxWidth(width/2);
        // Whether the user has voted is looked up by item id. The result is captured by the
        // listeners below, so it reflects the state at bind time.
        boolean isMainUserHavePolled = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId()));

        final List<PollsOptionContent> optionList = item.getContent().getOptions();

        // After voting, the title gets the result prefix and the earn line is replaced by an
        // earned-points line. The voted button reads earn-more when ad follow-ups are allowed.
        if(isMainUserHavePolled)
        {
            tvh.tvPollEarnText.setVisibility(View.GONE);
            tvh.ivPollCoin.setVisibility(View.GONE);
            tvh.tvPollTitle.setText(getSpannableString(mActivity.getString(R.string.poll_result_label) + " " + item.getContent().getTitle()));

            if(item.getContent().getTotal_points()>0.0)
            {
                tvh.tvpollRewardpoints.setText(mActivity.getString(R.string.earned_label) + " " +StringUtils.formatRelativeNumber(item.getContent().getTotal_points())+ " " + coinsStr.toUpperCase() + "!");
                tvh.tvpollRewardpoints.setVisibility(View.VISIBLE);
            }
            else
            {
                tvh.tvpollRewardpoints.setVisibility(View.GONE);
            }

            tvh.btnVote.setVisibility(View.GONE);
            tvh.btnVoted.setVisibility(View.VISIBLE);
            if (item.getContent().isAllow_ad_followup()){
                tvh.btnVoted.setText(mActivity.getString(R.string.earn_more_point));
            }else{
                tvh.btnVoted.setText(mActivity.getString(R.string.voted_text));
            }

        }
        else
        {
            tvh.tvPollTitle.setText(getSpannableString(item.getContent().getTitle()));
            if(item.getContent().getTotal_points()>0.0)
            {
                tvh.tvPollEarnText.setVisibility(View.VISIBLE);
                tvh.ivPollCoin.setVisibility(View.VISIBLE);
                double points = item.getContent().getTotal_points();
                tvh.tvpollRewardpoints.setText(StringUtils.formatRelativeNumber(points,1000000L,2)
                        +" "+ coinsStr);
                tvh.tvpollRewardpoints.setVisibility(View.VISIBLE);
            }
            else
            {
                tvh.tvPollEarnText.setVisibility(View.GONE);
                tvh.ivPollCoin.setVisibility(View.GONE);
                tvh.tvpollRewardpoints.setVisibility(View.GONE);
            }
            tvh.btnVote.setVisibility(View.VISIBLE);
            tvh.btnVoted.setVisibility(View.GONE);
        }

        // With coins disabled, the whole coin container is hidden whatever was set above.
        if(AppSession.getInstance().getObvoMexClient().isCoinsDisabled())
            tvh.llCoinContainer.setVisibility(View.GONE);
        else
            tvh.llCoinContainer.setVisibility(View.VISIBLE);

        // The stored option id for this user and poll marks which result bar is drawn in the
        // highlight colour.
        long pollOptionId = ObvomexPrefs.getAppPrefs(getContext()).getChoosenPollOptionId(AppDelegate.getUserManager().getUser().getId(), item.getId());

        //hide the option slots that have no option
        int len = optionList.size();
        // Rows past the option count are hidden. The holder has four slots, so a poll must have at
        // most four options and the layout at least that many rows.
        for(int i=len; i<4; i++)
        {
            tvh.optionHolderArray[i].pollOptionView.setVisibility(View.GONE);
        }

        for(int i=0; i<len; i++)
        {
            PollsOptionContent option = optionList.get(i);
            PollOptionHolder holder = tvh.optionHolderArray[i];
            holder.pollOptionView.setVisibility(View.VISIBLE);
            holder.pollDescription.setText(option.getDescription());

            populatePollImageInfo(option, holder, i);

            // The tick reflects the content's chosen index, which changes when the user taps a row
            // before voting.
            if(item.getContent().getIndexOfChoosenPollOptionId() == i)
            {
                holder.ivTickImage.setImageDrawable(getPollCheckedDrawable());
            }
            else
            {
                holder.ivTickImage.setImageDrawable(getPollUncheckedDrawable());
            }

            // After voting, the stored choice gets the recoloured blue bar and other options the
            // grey one. The tick is made INVISIBLE so the row keeps its layout space.
            if(isMainUserHavePolled)
            {
                if(pollOptionId == option.get_id()) {
                    holder.percentageDisplay.setProgressDrawable(AppUtils.changeDrawableLayerList(getContext(),R.drawable.poll_percentage_progress_bar_blue,android.R.id.progress));
                }
                else {
                    holder.percentageDisplay.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.poll_percentage_progress_bar_grey));
                }
                holder.percentageDisplay.setProgress(option.getPercentage());
                holder.tvPercentage.setText(option.getPercentage()+"%");
                holder.ivTickImage.setVisibility(View.INVISIBLE);
                holder.tvPercentage.setVisibility(View.VISIBLE);
                holder.percentageDisplay.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.ivTickImage.setVisibility(View.VISIBLE);
                holder.tvPercentage.setVisibility(View.GONE);
                holder.percentageDisplay.setVisibility(View.GONE);
            }

            // Guests are sent to the sign-in screen unless skip-login is on. Otherwise, when
            // access passes and the user has not voted, the tapped option's id is stored on the
            // content and every row's tick is redrawn.
            holder.pollOptionView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(AppSession.getInstance().getMainUser().isGuest() && !Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION){
                        Intent intent = new Intent(getContext(), TransparentActivity.class);
                        intent.putExtra("SplashContainerFragmentGuestSignIn", true);
                        getContext().startActivity(intent);
                    }else{
                        if(userHasAccess(item) || Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                            if(!isMainUserHavePolled)
                            {
                                // The tag is the Integer index set in the PollsViewHolder
                                // constructor, so it picks the option at the same position.
                                item.getContent().setChoosen_poll_option_id(item.getContent().getOptions().get((Integer) v.getTag()).get_id());
                                for(int i=0; i<optionList.size(); i++)
                                {
                                    PollOptionHolder holder = tvh.optionHolderArray[i];
                                    // Tags are compared by reference. This matches the tapped row
                                    // because v is that row's own view carrying its own tag
                                    // object.
                                    if(v.getTag() == holder.pollOptionView.getTag())
                                    {
                                        getPollCheckedDrawable();
                                        Drawable drawable = AppUtils.changeDrawableLayerList(getContext(),R.drawable.poll_checkbox_selected_bg,R.id.wl_checkbox_sel_bg_shape);
                                        holder.ivTickImage.setImageDrawable(drawable);
                                    }
                                    else
                                    {
                                        holder.ivTickImage.setImageDrawable(getPollUncheckedDrawable());
                                    }
                                }
                            }
                        }
                    }

                }
            });
        }

        final PollsViewHolder pollsViewHolder = tvh;
        // Voting happens through redirectToSubItemClick, and only when the user had not voted when
        // the row was bound.
        tvh.btnVote.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (!isMainUserHavePolled) {
                    redirectToSubItemClick(v, item,position);
                }
            }
        });
        tvh.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,position);
            }
        });
        setTextColor(pollsViewHolder.localTextViews,pollsViewHolder);

        return v;
    }

    /**
     * On Lollipop and later the drawable is loaded with the activity theme. Earlier versions use
     * the older single-argument call.
     */
    private Drawable getPollCheckedDrawable()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_selected_bg, mActivity.getTheme());
        }
        else
        {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_selected_bg);
        }
    }

    private Drawable getPollUncheckedDrawable()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_unselected_bg, mActivity.getTheme());
        }
        else
        {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_unselected_bg);
        }
    }

    /**
     * Sends each row to its builder by view type. Movie extras reuse the movie builder, album and
     * playlist share one builder, and each ad type goes to a wrapper that passes true to the
     * regular builder.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (getItemViewType(i)) {
            case VIEW_TYPE_DISCUSSION:
                return getDiscussionView(i, view, viewGroup);
            case VIEW_TYPE_AUDIO_TRACK:
                return getAudioView(i, view, viewGroup);
            case VIEW_TYPE_VIDEO:
                return getVideoView(i, view, viewGroup, false);
            case VIEW_TYPE_SOCIAL_ITEM:
                return getSocialItemView(i, view, viewGroup);
            case VIEW_TYPE_CLIENT_CHALLENGE:
                return getClientChallengeView(i, view, viewGroup);
            case VIEW_TYPE_NEWS_ARTICLE:
                return getNewsArticleView(i, view, viewGroup, false);
            case VIEW_TYPE_MERCHANDISE:
                return getMerchandiseView(i, view, viewGroup);
            case VIEW_TYPE_REWARD:
                return getRewardView(i, view, viewGroup);
            case VIEW_TYPE_PHOTO:
                return getPhotoView(i, view, viewGroup, false);
            case VIEW_TYPE_TRIVIA:
                return getTriviaView(i, view, viewGroup);
            case VIEW_TYPE_POLL:
                return getPollView(i, view, viewGroup);
            case VIEW_TYPE_GIF:
                return getGIFView(i, view, viewGroup, false);
            case VIEW_TYPE_PHOTOGALLERY:
                return getPhotoGalleryView(i, view, viewGroup);
            case VIEW_TYPE_AUDIO_NEW:
                return getAdvanceAudioView(i, view, viewGroup);
            case VIEW_TYPE_AUDIO_ALBUM:
            case VIEW_TYPE_AUDIO_PLAYLIST:
                return getAdvanceAudioPlaylistView(i, view, viewGroup);
            case VIEW_TYPE_MOVIES:
                return getMoviesView(i, view, viewGroup);
            case VIEW_TYPE_SERIES:
                return getSeriesView(i, view, viewGroup);
            case VIEW_TYPE_SEASON_EPISODE:
                return getSeasonEpisodeView(i, view, viewGroup);
            case VIEW_TYPE_MOVIES_EXTRA:
                return getMoviesView(i, view, viewGroup);
            case VIEW_TYPE_SEASON_EXTRA:
                return getSeasonExtra(i, view, viewGroup);
            case VIEW_TYPE_COMIC:
                return getComicView(i, view, viewGroup);
            case VIEW_TYPE_ARTICLE_ADS:
                return getNewsArticleAdsView(i, view, viewGroup);
            case VIEW_TYPE_PHOTO_ADS:
                return getPhotoAdsView(i, view, viewGroup);
            case VIEW_TYPE_VIDEO_ADS:
                return getVideoAdsView(i, view, viewGroup);
            case VIEW_TYPE_GIF_ADS:
                return getGIFAdsView(i, view, viewGroup);
            case VIEW_TYPE_DEALS:
                return getDealsView(i, view, viewGroup);
            case VIEW_TYPE_FACEBOOK_ADS:
                return getFacebookAdsView(i, view, viewGroup);
            case VIEW_TYPE_MERCHANDISE_FLAT:
                return getMerchandiseViewFlat(i, view, viewGroup);
            default:
                // Reached only if getItemViewType returns a value with no case here.
                throw new RuntimeException("unknown viewType");
        }
    }

    /**
     * method to populate the card header user info
     *
     * @param item card data
     * @param currentItemHolder base com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapter.BaseViewHolder
     */
    private void populateUserInfoAAP(NewsFeedItem item,
                                     FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder currentItemHolder) {
        // The two-argument form always loads the avatar image.
        populateUserInfoAAP(item, currentItemHolder, true);
    }

    /**
     * method to populate the card header user info
     *
     * @param item card data
     * @param currentItemHolder base com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapter.BaseViewHolder
     * @param shouldLoadImage control whether load image into the iv userpic or not
     */
    private void populateUserInfoAAP(NewsFeedItem item,
                                     FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder currentItemHolder,
                                     boolean shouldLoadImage) {
        // Header taps pass -1 as the position, so the click handler gets no row index for header
        // areas.
        currentItemHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        currentItemHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        currentItemHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        currentItemHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        currentItemHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        // The item's own theme wins. The static themeAttr is the fallback, and when both are null
        // the community icon and the client's header title are used.
        NewsFeedThemeInfo theme = (item.getThemeInfo() != null) ? item.getThemeInfo() : themeAttr;
        ImageView ivUserPicture;
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            currentItemHolder.ivUserPicture.setVisibility(View.GONE);
            currentItemHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            ivUserPicture = currentItemHolder.ivUserPictureSquare;
        } else {
            currentItemHolder.ivUserPicture.setVisibility(View.VISIBLE);
            currentItemHolder.ivUserPictureSquare.setVisibility(View.GONE);
            ivUserPicture = currentItemHolder.ivUserPicture;
        }

        if (theme != null) {
            if (shouldLoadImage)
                ImageHelper.displayAvatarImage(theme.getLogo_image(), ivUserPicture);
            currentItemHolder.tvUserName.setText(theme.getName());
        } else {
            if (shouldLoadImage)
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), ivUserPicture);
            currentItemHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
        }
        // The byline is worked out from whichever theme was chosen, possibly null. A blank result
        // hides the sub-header.
        String bylineText = AppUtils.getBylineText(theme);
        if (!StringUtils.isBlank(bylineText)) {
            currentItemHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
            currentItemHolder.tvUserSubHeaderText.setText(bylineText);
        } else {
            currentItemHolder.tvUserSubHeaderText.setVisibility(View.GONE);
        }
        // Layouts with a lock view let LockLayout decide from the item whether to show it.
        if (currentItemHolder.locked_layout != null) {
            LockLayout lockLayout = (LockLayout) currentItemHolder.locked_layout;
            lockLayout.checkLockCondition(item);
        }
        // When timestamps are off, tvTime is not touched, so its visibility stays as set earlier.
        if (doShowTimeStamp) {
            currentItemHolder.tvTime.setVisibility(View.VISIBLE);
            currentItemHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(item.getCardDate(), getContext(), false));
        }
        if (AppUtils.isGroupActive()) {
            setGroupTags(currentItemHolder.tagView, item);
        }
    }

    /**
     * Opens the access-level bottom sheet with the locked-content list under "map" and the item's
     * bundle under "bundle_extras_key". mActivity must be a BaseActivity for the cast to work.
     */
    private void setContentLockedOnBottomSheet(ArrayList<LockedContentCard> array, NewsFeedItem item) {
        //Display the dialog using DialogFragment
        AccessLevelBottomSheetFragment dialog = new AccessLevelBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", array);
        bundle.putBundle("bundle_extras_key", item.toBundle());
        dialog.setArguments(bundle);
        dialog.show(((BaseActivity)mActivity).getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");

    }

    /**
     * Header image for referral cards. The loading spinner, lock overlay and play icon are hidden,
     * and the content's card image is shown through setImage. The third parameter receives the row
     * position and is passed on to the image tap.
     */
    private void populateReferralCardImageInfo(NewsFeedItem item,
                                               FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder
                                                       currentItemHolder, final int videoViewType) {

        currentItemHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, videoViewType);
            }
        });

        currentItemHolder.pbImageLoading.setVisibility(View.GONE);
        currentItemHolder.access_level_overlay.setVisibility(View.GONE);
        currentItemHolder.ivVideoPlayerState.setVisibility(View.GONE);
        String imageUrl = item.getContent().getCard_image();
        setImage(imageUrl, currentItemHolder, item);
    }

    /**
     * Shows a poll option's image, or hides both the image and its spinner when there is no URL.
     * Failed, finished and cancelled loads all hide the spinner and keep the image view visible.
     */
    private void populatePollImageInfo(final PollsOptionContent pollsOptionContent, final PollOptionHolder polOptionView, int videoViewType) {
        final String imgUrl = pollsOptionContent.getImage();
        if (!StringUtils.isBlank(imgUrl)) {
            polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(imgUrl, polOptionView.ivOptionImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    polOptionView.ivOptionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }
            });

        } else {
            polOptionView.ivOptionImage.setVisibility(View.GONE);
            polOptionView.pbImageLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the static field, so the new theme reaches every adapter instance, not only this one.
     */
    @Override
    public void setThemeAttr(NewsFeedThemeInfo themeAttr) {
        NewsFeedAdapter.themeAttr = themeAttr;
    }

    /**
     * Themes a card with two buttons. New cards delegate to populateThemeInfoForNewCard, except
     * the three audio holders, which always take the path below.
     */
    private void populateThemeInfoTrivia(NewsFeedItem item,
                                         FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder
                                                 currentItemHolder, Button btCallToAction, Button btActionTrivia) {

        if (cardLayoutType == CardLayout.NEW_CARD &&
                !(currentItemHolder instanceof AudioTrackViewHolder || currentItemHolder instanceof AdvanceAudioPlaylistViewHolder ||
                        currentItemHolder instanceof AdvanceAudioTrackViewHolder)) {
            populateThemeInfoForNewCard(item, currentItemHolder, btCallToAction, btActionTrivia);
            return;
        }
        NewsFeedThemeInfo theme = item.getThemeInfo();
        if (theme != null) {
            // A malformed colour makes parseColor throw. The catch swallows it, so later steps in
            // the try are skipped, while cardThemeAttr is still set to the theme.
            try {
                currentItemHolder.rootView.setBackgroundColor(Color.parseColor(theme.getCard_bg_color()));
                if (!StringUtils.isBlank(theme.getCard_shadow_color())) {
                    currentItemHolder.cardShadow.setBackgroundColor(Color.parseColor(theme.getCard_shadow_color()));
                } else {
                    currentItemHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                }

                if (btCallToAction != null) ThemeUtils.setBtnCallToActionTheme(getContext()
                        , btCallToAction, Color.parseColor(theme.getCard_title_color()));
                if (btActionTrivia != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btActionTrivia, Color.parseColor(theme.getCard_title_color()));
            } catch (Exception ex) {
            }
            // cardThemeAttr is shared state read by later code, such as the more-options tint in
            // getAdvanceAudioView. It holds the theme of the card themed last.
            cardThemeAttr = theme;
        } else {
            if (btCallToAction != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btCallToAction, getThemeColor());
            if (btActionTrivia != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btActionTrivia, getThemeColor());
            // Unthemed cards get a white background, the default shadow, theme-coloured buttons
            // and a cleared cardThemeAttr.
            currentItemHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            currentItemHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
            cardThemeAttr = null;
        }
    }

    /**
     * Same as populateThemeInfoTrivia with a third button, which is themed the same way when not
     * null.
     */
    private void populateThemeInfoPoll(NewsFeedItem item,
                                       FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder
                                               currentItemHolder, Button btCallToAction, Button btActionTrivia, Button btVoteNote) {

        if (cardLayoutType == CardLayout.NEW_CARD &&
                !(currentItemHolder instanceof AudioTrackViewHolder || currentItemHolder instanceof AdvanceAudioPlaylistViewHolder ||
                        currentItemHolder instanceof AdvanceAudioTrackViewHolder)) {
            populateThemeInfoForNewCard(item, currentItemHolder, btCallToAction, btActionTrivia, btVoteNote);
            return;
        }
        NewsFeedThemeInfo theme = item.getThemeInfo();
        if (theme != null) {
            try {
                currentItemHolder.rootView.setBackgroundColor(Color.parseColor(theme.getCard_bg_color()));
                if (!StringUtils.isBlank(theme.getCard_shadow_color())) {
                    currentItemHolder.cardShadow.setBackgroundColor(Color.parseColor(theme.getCard_shadow_color()));
                } else {
                    currentItemHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                }
                if (btCallToAction != null) ThemeUtils.setBtnCallToActionTheme(getContext()
                        , btCallToAction, Color.parseColor(theme.getCard_title_color()));
                if (btActionTrivia != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btActionTrivia, Color.parseColor(theme.getCard_title_color()));
                if (btVoteNote != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btVoteNote, Color.parseColor(theme.getCard_title_color()));
            } catch (Exception ex) {
            }
            cardThemeAttr = theme;
        } else {
            if (btCallToAction != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btCallToAction, getThemeColor());
            if (btActionTrivia != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btActionTrivia, getThemeColor());
            if (btVoteNote != null)
                ThemeUtils.setBtnCallToActionTheme(getContext(), btVoteNote, getThemeColor());
            currentItemHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            currentItemHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
            cardThemeAttr = null;
        }
    }

    /**
     * clear themeAttr, remove all {@link TextView}s added in textviews and set default feedType
     */
    public void resetAdapterToNormalViews() {
        // Clears the static state shared by every adapter instance: the shared theme, the
        // registered text views and the feed type.
        themeAttr = null;
        textviews.clear();
        feedType = FeedType.REGULAR_FEED;
    }

    /**
     * Loads the coin image and sets it as a 40 by 40 px start drawable on the given button. Failed
     * or cancelled loads leave the button unchanged.
     */
    private void geCoinIcon(String coinIconPath, final Button coinIcon) {
        ImageLoader.getInstance().loadImage(coinIconPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    Drawable drawableCoin = new BitmapDrawable(bitmap);
                    drawableCoin.setBounds(0, 0, 40, 40);
                    coinIcon.setCompoundDrawables(drawableCoin, null, null, null); //set at start
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * check if access can be granted with popup display
     *
     * @param item news feed item
     * @return true or false
     */
    private boolean userHasAccess(NewsFeedItem item) {
        // With skip-login on, access is always granted and no dialog is shown.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        }
        // Clears the saved news feed item before checking the unlock type.
        SharedPref.getInstance(getContext()).removeSavedNewsFeedItem();
        // Unlock types 4 and 7 open the VIP dialog with the access bean and no dimming, and type 2
        // opens it dimmed. Type 1 goes through the coin unlock helper and type 3 through the
        // user-level helper. All of these return false; any other type returns true.
        switch (item.getUnlockType()) {
            case 4:
            case 7:
                Bundle bundle = new Bundle();
                bundle.putParcelable("access_control_bean", AccessControlBean.from(item));
                new DialogActivity.Builder(getContext())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(false)
                        .withExtras(bundle)
                        .enableCloseButton(true)
                        .show();
                return false;
            case 2:
                new DialogActivity.Builder(getContext())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
                return false;
            case 1:
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
                return false;
            case 3:
                ContentAccessUtil.unlockUserLevelCard(mActivity, AccessControlBean.from(item));
                return false;
            default:
                return true;
        }
    }

    /**
     * check if access can be granted without popup display
     *
     * @param item news feed item
     * @return true or false
     */
    private boolean userHasAccesswithoutPopup(NewsFeedItem item) {
        // Same check with no dialogs. Types 1, 2, 3, 4, 6 and 7 deny access; every other type
        // grants it.
        switch (item.getUnlockType()) {
            case 2:
                return false;
            case 1:
                return false;
            case 3:
                return false;
            case 6:
            case 4:
                return false;
            case 7:
                return false;
            default:
                return true;
        }
    }

    /**
     * request interface to unlock card
     *
     * @param item news feed item
     */
    private void requestUnlockCard(final NewsFeedItem item) {

        // The progress dialog is shown on the host activity, cast to FeaturedFeedListActivity for
        // featured feeds and to FeedActivity otherwise. The context must be the matching activity.
        if (getFeedType() == FeedType.FEATURED_FEED) {
            ((FeaturedFeedListActivity) getContext()).showProgressDialog(R.string.dialog_msg_wait);
        } else {
            ((FeedActivity) getContext()).showProgressDialog(R.string.dialog_msg_wait);
        }
        // Charges the item's coin access cost. The result arrives later in the listener.
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                // When the fragment is no longer alive the result is dropped, so no dialog or
                // error is shown on a closed screen.
                if (!baseFragment.isAlive()) return;
                baseFragment.dismissProgressDialog();

                if (result.isSuccess()) {
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    // The unlock is recorded locally before the request is sent and the rows are
                    // redrawn, so the rebind sees the card as unlocked.
                    mainUser.addUnlockedContent(String.valueOf(item.getId()));

                    APIRequest.Builder requestBuilder = RequestBuilder.getBuilder();
                    requestBuilder.setPathIds(mainUser.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, requestBuilder.build());
                    notifyDataSetChanged();
                } else {
                    // On failure, the response error is shown through the fragment.
                    baseFragment.showResponseError(result);
                }
            }
        });
    }

    /**
     * Rebuilds the dot indicators for a gallery pager and returns them, with the first dot drawn
     * as selected. The colour argument is the unselected dot tint.
     */
    private ImageView[] setUiPageViewController(LinearLayout pagerContainer, SliderAdapter adapter, String orangeColor) {

        int dotsCount = adapter.getCount();
        // The container comes from a recycled row, so old dots are removed before new ones are
        // added.
        if (pagerContainer.getChildCount() > 0) {
            pagerContainer.removeAllViews();
        }

        // Dot indicators are only shown when there is more than one page
        if (dotsCount > 1) {
            // One dot per page, each tinted with the given colour and given horizontal margins
            // from R.dimen.space_between_viewpager_dots.
            ImageView dots[] = new ImageView[dotsCount];

            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(mActivity);


                final Drawable inchesDots = mActivity.getResources().getDrawable(R.drawable.non_selected_item_dot);
                inchesDots.setColorFilter(Color.parseColor(orangeColor), PorterDuff.Mode.SRC_OVER);

                dots[i].setImageDrawable(inchesDots);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                int mwidth = (int) getContext().getResources().getDimension(R.dimen.space_between_viewpager_dots);
                params.setMargins(mwidth, 0, mwidth, 0);
                pagerContainer.addView(dots[i], params);
            }
            final Drawable inchesDots = mActivity.getResources().getDrawable(R.drawable.selected_item_dot);

            final Drawable drawable = AppUtils.changeDrawableSolidColor(mActivity, inchesDots);
            dots[0].setImageDrawable(drawable);
            return dots;
        }
        return null;


    }

    /**
     * Holder for poll cards. Besides the usual text views, it keeps one PollOptionHolder per
     * option row, in layout order.
     */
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
         * Fixed at four slots. The options layout must therefore have at most four children, or
         * the constructor loop would write past the array.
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


            // Each option row is tagged with its index. Option clicks read that tag to find both
            // the option and its row.
            for (int i = 0; i < polls_option_layout.getChildCount(); i++) {
                PollOptionHolder pollOptionHolder = new PollOptionHolder();
                pollOptionHolder.pollOptionView = polls_option_layout.getChildAt(i);
                pollOptionHolder.pollOptionView.setTag(i);
                pollOptionHolder.pollDescription = pollOptionHolder.pollOptionView.findViewById(R.id.tvpoll_option_name);
                pollOptionHolder.percentageDisplay = pollOptionHolder.pollOptionView.findViewById(R.id.poll_option_result_percentage_view);
                pollOptionHolder.tvPercentage = pollOptionHolder.pollOptionView.findViewById(R.id.tvpoll_option_result_percetage);
                pollOptionHolder.ivTickImage = pollOptionHolder.pollOptionView.findViewById(R.id.poll_option_tick_image);
                pollOptionHolder.ivOptionImage = pollOptionHolder.pollOptionView.findViewById(R.id.ivImage);
                pollOptionHolder.pbImageLoading = pollOptionHolder.pollOptionView.findViewById(R.id.pbImageLoading);

                optionHolderArray[i] = pollOptionHolder;
            }
            if (feedType == FeedType.FEATURED_FEED) {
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

    /**
     * Holder for gallery cards: pager, dot container and the two buttons.
     */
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

    /**
     * Holder for deal cards. Some of its views use the quiz and challenge ids, so the deal layouts
     * must use those same ids.
     */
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

    /**
     * Holder for quiz cards, with start and completed buttons and the coin reward line.
     */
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

    /**
     * Holder for reward cards. The redeem button is a LinearLayout holding a coin icon, an amount
     * and a label.
     */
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
     * Pager adapter for one gallery card. Each cover photo gets a newly inflated page, and the
     * item's unlock state decides whether the loaded image is blurred.
     */
    private class SliderAdapter extends PagerAdapter {

        List<CoverPhotoBean> coverPhoto;
        NewsFeedItem mItem;
        /**
         * Not used by the pages; each instantiateItem call keeps its own page's progress bar in a
         * local variable, so a listener always toggles the bar of its own page.
         */
        ProgressBar imageProgressBar;

        SliderAdapter(List<CoverPhotoBean> imageUrls, NewsFeedItem item) {

            this.coverPhoto = imageUrls;
            mItem = item;
        }

        @Override
        public int getCount() {
            // The cover photo list must not be null, since its size is the page count.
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
            View view = inflater.inflate(R.layout.fragment_item_gallery_image, null);
            ImageView image = view.findViewById(R.id.item_gallery_image);
            // Kept in a final local so each page's listener toggles its own spinner.
            final ProgressBar imageProgressBar = view.findViewById(R.id.pbImageLoadingGallery);

            // Pages without a thumbnail URL just hide the spinner and leave the image empty.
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
                        imageProgressBar.setVisibility(View.GONE);

                        // Locked items may need the loaded image blurred
                        if (mItem.getUnlockType() == 2 || mItem.getUnlockType() == 4 || mItem.getUnlockType() == 1 ||
                                mItem.getUnlockType() == 3 || mItem.getUnlockType() == 5 ||
                                mItem.getUnlockType() == 6 || mItem.getUnlockType() == 10 ||
                                mItem.getUnlockType() == 11 || mItem.getUnlockType() == 7 ||
                                mItem.getUnlockType() == 8) {
                            // For the unlock types listed above, the loaded bitmap is set again,
                            // blurred when the item shows a blurred image. Any error is logged and
                            // the image is left as the loader set it.
                            try {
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
            // The page must be added to the container before it is returned, as PagerAdapter
            // requires.
            container.addView(view);

            return view;
        }

        /**
         * Removes the page view. The container must be a CustomViewPager for this cast.
         */
        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
            ((CustomViewPager) container).removeView((View) object);
        }
    }

    /**
     * Finds an item by id with a linear scan. The first match is returned, or null when no item
     * has that id.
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

    /**
     * The ad wrappers pass true as the last argument, so each ad row is built by the regular
     * builder for its media type.
     */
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
     * Facebook ad rows also get the app's native ads manager.
     */
    private View getFacebookAdsView(int position, View convertView, ViewGroup parent) {
        return getFacebookAdsView(position, convertView, parent, true, AppDelegate.getNativeAdsManager());
    }

    @Nullable
    @Override
    public NewsFeedItem getItem(int position) {
        // Returns the item at that position from the base adapter, cast to NewsFeedItem.
        return (NewsFeedItem) super.getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // Sums to 29, one more than the highest view type (28). ListView needs every
        // getItemViewType value to be at least 0 and below this count.
        return 7 + 11 + 11;
    }

    /**
     * Same view ids as MovieViewHolder, so episode layouts must contain the movie card's views.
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
            if (feedType == FeedType.FEATURED_FEED){
                textviews.add(tvVideoTitle);
                textviews.add(tvVideoCaption);

            }else {
                localTextViews.add(tvVideoTitle);
                localTextViews.add(tvVideoCaption);
            }
        }
    }

    /**
     * Holder for discussion cards, with the join-chat button and the call-to-action.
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
     * Shared by the regular and referral challenge cards, which inflate the same layouts.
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
     * Holder for movie, movie-extra and (through SeasonExtraViewHolder) season-extra cards.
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
     * Holder for classic audio cards. The round progress ring is also stored as the artwork area's
     * tag during binding.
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
     * Holder for both merchandise layouts. isColorApplied and the two default colour lists are set
     * on first bind by setCountdownColor, which resets the countdown colours from them.
     */
    public class MerchandiseViewHolder extends NewsFeedAdapter.BaseViewHolder {
        public boolean isColorApplied;
        ColorStateList defaultTimeColor;
        ColorStateList defaultLabelColor;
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
        public TextView lableSec;
        public LinearLayout timeLayout;
        public View sale_layout;
        public TextView time_left_for_sell;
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
     * Holder for advanced audio cards. Its layouts must provide an EllipsizingTextView for the
     * name and may omit the more-options icon.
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
     * Holder for album and playlist cards. These layouts use their own "AAP" ids for the artwork
     * views.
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

}
