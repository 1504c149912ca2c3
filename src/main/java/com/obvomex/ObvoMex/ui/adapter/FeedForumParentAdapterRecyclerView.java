/*
 * Binds feed cards (GIF, photo, video, article, native-ad and metadata-video layouts) into
 * RecyclerView view holders. Each get...View binder fetches a NewsFeedItem by position and runs
 * shared steps in order: header (populateUserInfo), like/comment bar (populateDiscussionDetails),
 * media (populateCardImageInfo or populateGIFInfo), card colors (populateThemeInfo), then title,
 * caption and setTextColor. populateThemeInfo stores the card theme in cardThemeAttr, and later
 * steps of the same bind read it, so moving that call later leaves text with the previous card's
 * colors. The static feedType, read when a holder is built, routes its text views to the
 * adapter-wide textviews list or to the holder's localTextViews.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.Advertiser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContentImages;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.loader.BaseRVAdapter;
import com.obvomex.ObvoMex.programmaticadmanager.ProgrammaticAdPoolManager;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.ui.widget.CustomViewPager;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ChoosableSqureRoundedImageView;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.RoundedFacebookLogo;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Generic over T, but the adapter itself is typed on Response and each binder casts the item at
 * its position to NewsFeedItem, so every position handed to a binder must hold a NewsFeedItem or a
 * ClassCastException follows.
 */
public abstract class FeedForumParentAdapterRecyclerView<T extends Response> extends BaseRVAdapter<Response> implements SpannableStringListener {

    /**
     * Static, so one value is shared by every adapter instance in the process: setting it through
     * one adapter changes how holders of all adapters register their text views. Holders read it
     * while being constructed, and the coloring and theming methods read it again on every bind.
     */
    protected static NewsFeedAdapter.FeedType feedType = NewsFeedAdapter.FeedType.REGULAR_FEED;
    /**
     * Chosen once from the IS_CARD_LAYOUT_NEW boolean resource. NEW_CARD sends header, discussion
     * bar, theme and text coloring through the ...ForNewCard variants, and it also makes
     * setFeedType do nothing.
     */
    protected NewsFeedAdapter.CardLayout cardLayoutType;
    /**
     * Lower-cased coins label from resources, replaced as-is (not lower-cased) by the client's
     * coins_name when that name is non-blank.
     */
    protected String coinsStr;
    /**
     * Screen width in pixels taken at construction. CTA buttons are capped at half of it and
     * setImage sizes images to it; the value does not follow later rotation.
     */
    protected final int width;
    /**
     * Theme of the most recently themed card, written by the populateThemeInfo variants and read
     * afterwards by setTextColor, setMetaData, createCaptionWithShowMoreShowLess and the
     * more-options tint. Because one field serves all holders, it describes only the card whose
     * bind last ran a populateThemeInfo variant; null means that card had no theme.
     */
    protected NewsFeedThemeInfo cardThemeAttr;
    protected ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;
    /**
     * Avatar display options matched to feedTopicShape: the rectangular option for SQUARE, the
     * round one for any other shape.
     */
    protected DisplayImageOptions imageOptions;
    /**
     * Set through setListViewDivider. Holders read it once in initViews, so it must be set before
     * holders are created to affect their row dividers.
     */
    protected Drawable listViewDivider;
    /**
     * Adapter-wide theme from setThemeAttr. It is the fallback when an item has no theme in the
     * header and discussion-bar steps, and the only theme used for text in the featured feed.
     * initViews parses its colors for featured holders, so it needs to be in place before those
     * holders are built.
     */
    protected NewsFeedThemeInfo themeAttr = null;
    /**
     * Text views of every holder built while feedType was FEATURED_FEED collect here, and nothing
     * here removes them. In the featured feed each setTextColor call recolors the whole list, not
     * just the card being bound.
     */
    public List<TextView> textviews = new ArrayList<>();
    protected boolean doShowTimeStamp;
    public boolean isMetaDataEnabled;
    protected Activity mActivity;
    protected TagView.OnTagClickListener onTagClickListener;
    /**
     * Records which branch, thumbnail or photo, the last setSocialImage call took.
     */
    private boolean isPhotourl = false;
    /**
     * Main-feed theme converted once in the constructor. Ad cards use it in place of their own
     * theme; it is also the like-bar color fallback, the third choice for caption link color, and
     * the palette for native-ad holders.
     */
    private final NewsFeedThemeInfo mainFeedAsNewsFeedThemeInfo;
    /**
     * Passed through to AppUtils.makeTextViewResizable for captions; stays null when the
     * one-argument constructor is used.
     */
    private ListView listView=null;

    /**
     * Casts the context to Activity, so any other Context throws ClassCastException; that
     * activity's window manager supplies the display width below.
     */
    public FeedForumParentAdapterRecyclerView(Context context) {
        super(context);
        mActivity = (Activity) context;

        cardLayoutType = context.getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;
        coinsStr = context.getString(R.string.label_coins).toLowerCase();
        if(AppSession.getInstance().getObvoMexClient() != null) {
            if (!StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                coinsStr = AppSession.getInstance().getObvoMexClient().getCoins_name();
            }
        }
        // Construction needs a non-null session client, because this call dereferences it
        // directly.
        feedTopicShape = AppSession.getInstance().getObvoMexClient().getShape();
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            imageOptions = ImageHelper.sRectAvatarImageOption;
        } else {
            imageOptions = ImageHelper.sAvatarImageOption;
        }

        // Feature flags are read once, so later changes in AppDelegate do not reach an adapter
        // that already exists.
        isMetaDataEnabled = AppDelegate.getInstance().isMetaDataEnabled();
        doShowTimeStamp = AppDelegate.getInstance().doShowTimeStamp();

        // Fills a DisplayMetrics from the activity's default display to obtain the width in
        // pixels.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        this.width = outMetrics.widthPixels;
        this.mainFeedAsNewsFeedThemeInfo = AppUtils.getMainFeedThemeAsNewsFeedThemeInfo(context);
    }

    /**
     * Repeats the one-argument constructor's setup and also keeps the ListView that captions pass
     * to AppUtils.makeTextViewResizable. The two bodies are separate copies, so a change to one
     * does not carry over to the other.
     */
    public FeedForumParentAdapterRecyclerView(Context context,ListView listView) {
        super(context);
        mActivity = (Activity) context;
        this.listView=listView;
        cardLayoutType = context.getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;
        coinsStr = context.getString(R.string.label_coins).toLowerCase();
        if(AppSession.getInstance().getObvoMexClient() != null) {
            if (!StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                coinsStr = AppSession.getInstance().getObvoMexClient().getCoins_name();
            }
        }
        feedTopicShape = AppSession.getInstance().getObvoMexClient().getShape();
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            imageOptions = ImageHelper.sRectAvatarImageOption;
        } else {
            imageOptions = ImageHelper.sAvatarImageOption;
        }

        isMetaDataEnabled = AppDelegate.getInstance().isMetaDataEnabled();
        doShowTimeStamp = AppDelegate.getInstance().doShowTimeStamp();

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        this.width = outMetrics.widthPixels;
        this.mainFeedAsNewsFeedThemeInfo = AppUtils.getMainFeedThemeAsNewsFeedThemeInfo(context);
    }

    /**
     * Each holder's TagView receives this listener inside initViews, so only holders created after
     * this call get it.
     */
    public void setOnTagClickListener(TagView.OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Ignored for the new card layout, where feedType keeps its current value. Because the field
     * is static, the change reaches every adapter instance. It has to run before holders are
     * created, since they read feedType in their constructors.
     */
    public void setFeedType(NewsFeedAdapter.FeedType feedType) {
        if (cardLayoutType != NewsFeedAdapter.CardLayout.NEW_CARD) {
            FeedForumParentAdapterRecyclerView.feedType = feedType;
        }
    }

    /**
     * Returns the static value, which another adapter instance may have set.
     */
    public NewsFeedAdapter.FeedType getFeedType() {
        return feedType;
    }

    /**
     * Existing views are not restyled; holders built later and subsequent binds pick the new theme
     * up.
     */
    public void setThemeAttr(NewsFeedThemeInfo themeAttr) {
        this.themeAttr = themeAttr;
    }

    public void setListViewDivider(Drawable divider) {
        this.listViewDivider = divider;
    }

    /**
     * Binds a GIF card at position; refresh is not read. Header, discussion bar and GIF come
     * first, then populateThemeInfo styles the CTA and sets cardThemeAttr before the caption and
     * setTextColor read it.
     */
    protected void getGIFView(final int position, final GIFViewHolder viewHolder, boolean refresh) {
        final NewsFeedItem item = (NewsFeedItem) getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateGIFInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.callToActionGIF);

        // The CTA appears only when it has a target URL; a blank CTA text leaves the button's
        // current text in place.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            viewHolder.callToActionGIF.setVisibility(View.VISIBLE);
            // Caps the button at half the screen width; a 1080-pixel screen gives 540 pixels.
            viewHolder.callToActionGIF.setMaxWidth(width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                viewHolder.callToActionGIF.setText(item.getContent().getCta_button_text());
            }
        } else {
            viewHolder.callToActionGIF.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.getContent().getTitle())) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            // Hashtags in the title become clickable spans that call back into this adapter's
            // onSpannableClick.
            viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle(),this));
        } else {
            viewHolder.tvTitle.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            viewHolder.tvDescription.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                viewHolder.tvDescription.setText(item.getContent().getCaption());
            }
            // Re-renders the caption through AppUtils.makeTextViewResizable with the item's expand
            // state. The plain setText above still leaves the text in place if that call throws,
            // because its exceptions are caught.
            createCaptionWithShowMoreShowLess(viewHolder.tvDescription, item, this);
        } else {
            viewHolder.tvDescription.setVisibility(View.GONE);
        }

        // One listener for the CTA; redirectToSubItemClick receives the clicked view, so the
        // handler tells targets apart by view.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        viewHolder.callToActionGIF.setOnClickListener(clickListener);

        // Runs last so it sees the cardThemeAttr this bind just set. The holder's title and
        // caption are in localTextViews only if it was built outside the featured feed.
        setTextColor(viewHolder.localTextViews, viewHolder);
    }


    /**
     * Audio holders are kept out of the new-card path, so they use these older rules even in the
     * new layout. In the featured feed the adapter-wide textviews list is recolored from themeAttr
     * and localTextViews is ignored. Otherwise the passed list uses cardThemeAttr, or fixed hex
     * colors with getThemeColor links when the card has no title color.
     */
    protected void setTextColor(ArrayList<TextView> localTextViews, BaseViewHolder base) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD &&
                !(base instanceof AudioTrackViewHolder) && !(base instanceof AdvanceAudioPlaylistViewHolder) && !(base instanceof AdvanceAudioTrackViewHolder)) {
            setTextColorForNewCard(localTextViews);
            return;
        }

        try {
            if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                if (themeAttr != null && !TextUtils.isEmpty(themeAttr.getCard_title_color())) {

                    for (TextView tv : textviews) {
                        if (tv != null) {
                            // Caption-like ids take the text color and every other view the title
                            // color; a null text color gives captions the title color too.
                            // Example: text "#112233" and title "#445566" color tvCaption #112233
                            // and tvUserName #445566.
                            if (themeAttr.getCard_text_color() != null && (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                    || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                    || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial || tv.getId() == R.id.tvAlbumName || tv.getId() == R.id.tvGalleryCaption)) {
                                tv.setTextColor(Color.parseColor(themeAttr.getCard_text_color()));
                            } else {
                                tv.setTextColor(Color.parseColor(themeAttr.getCard_title_color()));
                            }

                            // The autolink mask for web, email and map addresses is reapplied on
                            // every bind. SensibleLinkMovementMethod lets click listeners check
                            // whether a tap hit a link, as getNewsArticleView does.
                            tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                            tv.setMovementMethod(new SensibleLinkMovementMethod());
                            // Link color is applied only to values starting with '#', so other
                            // strings that Color.parseColor accepts, such as color names, are
                            // skipped here.
                            if (themeAttr.getCard_link_color() != null && themeAttr.getCard_link_color().startsWith("#")) {
                                tv.setLinkTextColor(Color.parseColor(themeAttr.getCard_link_color()));
                            }
                        }
                    }
                }
            } else {
                // cardThemeAttr holds whatever populateThemeInfo stored for the card being bound;
                // a theme with no title color falls through to the fixed colors.
                if (cardThemeAttr != null && !TextUtils.isEmpty(cardThemeAttr.getCard_title_color())) {

                    for (TextView tv : localTextViews) {
                        if (tv != null) {
                            if (cardThemeAttr.getCard_text_color() != null && (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                    || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                    || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial || tv.getId() == R.id.tvGalleryCaption || tv.getId() == R.id.tvAlbumName))  {
                                tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_text_color()));
                            } else {
                                tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_title_color()));
                            }

                            tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                            tv.setMovementMethod(new SensibleLinkMovementMethod());

                            if (cardThemeAttr.getCard_link_color() != null && cardThemeAttr.getCard_link_color().startsWith("#")) {
                                tv.setLinkTextColor(Color.parseColor(cardThemeAttr.getCard_link_color()));
                            }
                        }
                    }
                } else {
                    // With no usable card theme, caption ids get one fixed color and all other
                    // views another, and links use getThemeColor.
                    for (TextView tv : localTextViews) {
                        if (tv != null) {
                            if (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                    || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                    || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial || tv.getId() == R.id.tvGalleryCaption || tv.getId() == R.id.tvAlbumName) {
                                tv.setTextColor(Color.parseColor("#7a787a"));
                            } else {
                                tv.setTextColor(Color.parseColor("#545454"));
                            }

                            tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                            tv.setMovementMethod(new SensibleLinkMovementMethod());
                            tv.setLinkTextColor(getThemeColor());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Color.parseColor throws IllegalArgumentException on a malformed value. The catch
            // ends the whole loop, so views after the failing one keep their earlier colors.
            e.printStackTrace();
        }
    }

    /**
     * Picks the theme and view list the same way as setTextColor, but sorts ids into three groups.
     * Captions get the text color in a light font, titles the title color in a medium font, and
     * header views (user name, level, time, coins, division) the header text color. In the
     * featured branch a null header color leaves header views' font and color unchanged.
     */
    private void setTextColorForNewCard(ArrayList<TextView> localTextViews) {
        try {
            if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                if (themeAttr != null && !TextUtils.isEmpty(themeAttr.getCard_title_color())) {

                    for (TextView tv : textviews) {
                        if (tv != null) {

                            if (themeAttr.getCard_text_color() != null && (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                    || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                    || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial || tv.getId() == R.id.tvAlbumName
                                    || tv.getId() == R.id.tvGalleryCaption)) {
                                tv.setTextColor(Color.parseColor(themeAttr.getCard_text_color()));
                                FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                            } else if (tv.getId() == R.id.tvTitle || tv.getId() == R.id.tvVideoTitle
                                    || tv.getId() == R.id.tvPollsTitle || tv.getId() == R.id.tvChallengeTitle || tv.getId() == R.id.tvDiscussionTitle
                                    || tv.getId() == R.id.tvQuizTitle || tv.getId() == R.id.tvGIFTitle || tv.getId() == R.id.tvTitleArticle
                                    || tv.getId() == R.id.tvTitleMerchandise || tv.getId() == R.id.tvTitlesocial || tv.getId() == R.id.tvGalleryTitle) {
                                if (themeAttr.getCard_title_color() != null) {
                                    FontManager.setFont(getContext(), "Roboto-Medium.ttf", tv);
                                    tv.setTextColor(Color.parseColor(themeAttr.getCard_title_color()));
                                }
                            } else if (tv.getId() == R.id.tvUserName || tv.getId() == R.id.tvUserLevel || tv.getId() == R.id.ivtvTime
                                    || tv.getId() == R.id.tvCoinAmount || tv.getId() == R.id.tvDivisionView || tv.getId() == com.obvomex.RevoltSummit.R.id.tvLevel) {
                                if (themeAttr.getHeader_text_color() != null) {
                                    FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                                    tv.setTextColor(Color.parseColor(themeAttr.getHeader_text_color()));
                                }
                            } else {
                                if (themeAttr.getCard_title_color() != null) {
                                    FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                                    tv.setTextColor(Color.parseColor(themeAttr.getCard_title_color()));
                                }
                            }

                            // User name and level keep whatever autolink mask and movement method
                            // they already had; the header click listeners set in populateUserInfo
                            // handle taps on them.
                            if (tv.getId() != R.id.tvUserLevel && tv.getId() != R.id.tvUserName) {
                                tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                                tv.setMovementMethod(new SensibleLinkMovementMethod());
                                if (themeAttr.getCard_link_color() != null && themeAttr.getCard_link_color().startsWith("#")) {
                                    tv.setLinkTextColor(Color.parseColor(themeAttr.getCard_link_color()));
                                }
                            }
                        }
                    }
                }
            } else {
                if (cardThemeAttr != null && !TextUtils.isEmpty(cardThemeAttr.getCard_title_color())) {

                    for (TextView tv : localTextViews) {
                        if (tv != null) {

                            if (cardThemeAttr.getCard_text_color() != null && (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                    || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption
                                    || tv.getId() == R.id.tvQuizCaption || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise
                                    || tv.getId() == R.id.tvCaptionsocial || tv.getId() == R.id.tvGalleryCaption || tv.getId() == R.id.tvAlbumName)) {
                                FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                                tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_text_color()));
                            } else if (tv.getId() == R.id.tvTitle || tv.getId() == R.id.tvVideoTitle
                                    || tv.getId() == R.id.tvPollsTitle || tv.getId() == R.id.tvChallengeTitle
                                    || tv.getId() == R.id.tvDiscussionTitle || tv.getId() == R.id.tvGIFTitle
                                    || tv.getId() == R.id.tvQuizTitle || tv.getId() == R.id.tvTitleArticle
                                    || tv.getId() == R.id.tvTitleMerchandise || tv.getId() == R.id.tvTitlesocial || tv.getId() == R.id.tvGalleryTitle) {
                                FontManager.setFont(getContext(), "Roboto-Medium.ttf", tv);
                                tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_title_color()));
                            } else if (tv.getId() == R.id.tvUserName || tv.getId() == R.id.tvUserLevel
                                    || tv.getId() == R.id.ivtvTime || tv.getId() == R.id.tvCoinAmount
                                    || tv.getId() == R.id.tvDivisionView || tv.getId() == com.obvomex.RevoltSummit.R.id.tvLevel) {
                                // In the non-featured theme branch header views always get the
                                // light font, while their color changes only when
                                // header_text_color is present.
                                FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                                if (cardThemeAttr.getHeader_text_color() != null) {
                                    tv.setTextColor(Color.parseColor(cardThemeAttr.getHeader_text_color()));
                                }
                            } else {
                                if (cardThemeAttr.getCard_title_color() != null) {
                                    FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                                    tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_title_color()));
                                }
                            }

                            if (tv.getId() != R.id.tvUserLevel && tv.getId() != R.id.tvUserName) {
                                tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                                tv.setMovementMethod(new SensibleLinkMovementMethod());

                                if (cardThemeAttr.getCard_link_color() != null && cardThemeAttr.getCard_link_color().startsWith("#")) {
                                    tv.setLinkTextColor(Color.parseColor(cardThemeAttr.getCard_link_color()));
                                }
                            }
                        }
                    }
                } else {
                    // With no card theme, titles get one fixed color in a medium font, and
                    // captions and all other views, header views included, get another fixed color
                    // in a light font.
                    for (TextView tv : localTextViews) {
                        if (tv != null) {
                            if (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                    || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption
                                    || tv.getId() == R.id.tvQuizCaption || tv.getId() == R.id.tvCaptionArticle
                                    || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial || tv.getId() == R.id.tvGalleryCaption || tv.getId() == R.id.tvAlbumName) {
                                FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                                tv.setTextColor(Color.parseColor("#7a787a"));
                            } else if (tv.getId() == R.id.tvTitle || tv.getId() == R.id.tvVideoTitle
                                    || tv.getId() == R.id.tvPollsTitle || tv.getId() == R.id.tvChallengeTitle
                                    || tv.getId() == R.id.tvDiscussionTitle || tv.getId() == R.id.tvQuizTitle
                                    || tv.getId() == R.id.tvTitleArticle || tv.getId() == R.id.tvTitleMerchandise
                                    || tv.getId() == R.id.tvTitlesocial || tv.getId() == R.id.tvGalleryTitle) {
                                FontManager.setFont(getContext(), "Roboto-Medium.ttf", tv);
                                tv.setTextColor(Color.parseColor("#545454"));
                            } else {
                                FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                                tv.setTextColor(Color.parseColor("#7a787a"));
                            }

                            if (tv.getId() != R.id.tvUserLevel && tv.getId() != R.id.tvUserName) {
                                tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                                tv.setMovementMethod(new SensibleLinkMovementMethod());
                                tv.setLinkTextColor(getThemeColor());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures go to AndroidLogger with only the message; as in setTextColor, the loop
            // stops at the failing view.
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Does nothing for non-ad cards. For ads it overwrites the header populateUserInfo already
     * filled: the name comes from the advertiser or the community, the sponsor line from
     * sponsored_text when sponsoring is enabled, and the avatar from the advertiser image or, if
     * that is blank, the community icon.
     */
    public static void setCardProfileBarInCaseOfAd(NewsFeedItem item, TextView sponsorText, TextView userName, ImageView userLogo, DisplayImageOptions options) {
        if (item.isAdCard()) {
            String imageUrl = null, sponsorTextStr = null;
            if (item.getContent().getAdvertiser() != null) {
                Advertiser advertiser = item.getContent().getAdvertiser();
                userName.setText(getAdvertiserDisplayName(advertiser));
                imageUrl = advertiser.getImage();
            } else {
                userName.setText(AppSession.getInstance().getCommunity().getName());
            }
            // sponsorTextStr stays null when sponsoring is disabled, and the blank check below
            // treats that like empty text and hides the line.
            if (item.getContent().isEnableSponsored()) {
                sponsorTextStr = item.getContent().getSponsored_text();
            }
            if (!StringUtils.isBlank(sponsorTextStr)) {
                sponsorText.setVisibility(View.VISIBLE);
                sponsorText.setText(sponsorTextStr);
            } else {
                sponsorText.setVisibility(View.GONE);
            }
            if (StringUtils.isBlank(imageUrl)) {
                imageUrl = AppSession.getInstance().getCommunity().getIconUrl();
            }
            ImageHelper.displayAvatarImage(imageUrl, userLogo, options);
        }
    }

    /**
     * Resolves an advertiser's label by priority. The explicit name wins. Otherwise, when AppUtils
     * requires first and last names, it uses "first last", then first alone, then user_name;
     * otherwise user_name. A blank result becomes the community name. Example: name blank, first
     * "Ana", last blank, names required gives "Ana". A null advertiser throws
     * NullPointerException.
     */
    public static final String getAdvertiserDisplayName(Advertiser advertiser) {
        String userName = "";
        if (!StringUtils.isBlank(advertiser.getName()))
            return advertiser.getName();
        if (AppUtils.isFirstNameAndLastNameRequired()) {
            if (!StringUtils.isBlank(advertiser.getFirst_name()) && !StringUtils.isBlank(advertiser.getLast_name())) {
                userName = advertiser.getFirst_name() + " " + advertiser.getLast_name();
            } else if (!StringUtils.isBlank(advertiser.getFirst_name())) {
                userName = advertiser.getFirst_name();
            } else if (StringUtils.isBlank(userName)) {
                userName = advertiser.getUser_name();
            }
        } else {
            userName = advertiser.getUser_name();
        }
        if (StringUtils.isBlank(userName)) {
            userName = AppSession.getInstance().getCommunity().getName();
        }
        return userName;
    }

    /**
     * Chooses by getUnlockType between a blurred still and the animated GIF. Types 1 to 5 get the
     * blurred image with a tap handler and the access overlay; any other type loads the GIF. A
     * blank URL hides both image views. Both branches cast to GIFViewHolder, so the holder must be
     * one. The local width is the system display width and shadows the field.
     */
    protected void populateGIFInfo(final NewsFeedItem newsFeedItem, final BaseViewHolder holder, int position) {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        AppUtils.changeIndeterminateProgressColor(getContext(), holder.pbImageLoading);
        holder.pbImageLoading.setVisibility(View.VISIBLE);
        holder.access_level_overlay.setVisibility(View.GONE);
        // Tags the row with the item being bound, so the asynchronous Glide callback below can
        // tell whether the holder was reused for another item before the bitmap arrived.
        holder.itemView.setTag(R.id.gifiImage_blur, newsFeedItem);
        String imageUrl;
        imageUrl = newsFeedItem.getAftyDiscussionImageUrl();

        if (newsFeedItem.getUnlockType() == 2 || newsFeedItem.getUnlockType() == 4 || newsFeedItem.getUnlockType() == 1 || newsFeedItem.getUnlockType() == 3 || newsFeedItem.getUnlockType()==5) {
            if (StringUtils.isBlank(imageUrl)) {
                // Locked cards with no image fall back to the community hero image, so there is
                // still something to blur.
                imageUrl = AppSession.getInstance().getCommunity().getHeroImageUrl();
            }

            GIFViewHolder vHolder = (GIFViewHolder) holder;
            vHolder.blurGifImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    redirectToSubItemClick(v, newsFeedItem, position);
                }
            });
            if (!StringUtils.isBlank(imageUrl)) {
                vHolder.blurGifImage.setVisibility(View.VISIBLE);
                vHolder.gifImage.setVisibility(View.GONE);
                SimpleTarget target = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                        // Reference comparison with the tag: a recycled holder that now shows a
                        // different item drops the stale bitmap instead of blurring it into the
                        // wrong card.
                        if (holder.itemView.getTag(R.id.gifiImage_blur) != newsFeedItem) {
                            return;
                        }
                        holder.pbImageLoading.setVisibility(View.GONE);

                        // Height is at least 200 pixels, and a square bitmap takes the full screen
                        // width instead. Example: a 150x150 bitmap first gives 200, then the
                        // screen width (say 1080) because it is square; a 300x600 bitmap gives
                        // 600.
                        int imageHeight = resource.getHeight() > 200 ? resource.getHeight() : 200;
                        imageHeight = resource.getHeight() == resource.getWidth() ? width : imageHeight;
                        ((GIFViewHolder) holder).blurGifImage.setMinimumHeight(imageHeight);
                        Bitmap imageBlurr = ImageUtils.blur(AppDelegate.getInstance().getContext(), resource);
                        ((GIFViewHolder) holder).blurGifImage.setImageBitmap(imageBlurr);

                        // The overlay is set up only after the blurred bitmap is in place.
                        showAccessLevelOverlay(newsFeedItem, holder);
                    }
                };
                // DiskCacheStrategy.SOURCE keeps the original download on disk, so rebinding the
                // same URL decodes it from disk before blurring it again.
                Glide.with(getContext()).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
            } else {
                final GIFViewHolder vHolder2 = (GIFViewHolder) holder;
                vHolder2.blurGifImage.setVisibility(View.GONE);
                vHolder2.gifImage.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isBlank(imageUrl)) {
                final GIFViewHolder vHolder1 = (GIFViewHolder) holder;

                vHolder1.blurGifImage.setVisibility(View.GONE);
                vHolder1.gifImage.setVisibility(View.VISIBLE);

                // The spinner is shown before the request is issued. The listener hides it once the
                // GIF is ready, including when it comes straight from cache.
                holder.pbImageLoading.setVisibility(View.VISIBLE);
                // override(width, width) with fitCenter bounds the decoded GIF to a screen-width
                // square while keeping its aspect ratio.
                Glide.with(getContext())
                        .load(imageUrl)
                        .asGif()
                        .override(width, width)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GifDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                holder.pbImageLoading.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                holder.pbImageLoading.setVisibility(View.GONE);
                                // Returning false from both callbacks lets Glide carry on with its
                                // normal handling, such as putting the GIF into the target view.
                                return false;
                            }
                        })
                        .into(vHolder1.gifImage);
            } else {
                final GIFViewHolder vHolder2 = (GIFViewHolder) holder;
                vHolder2.blurGifImage.setVisibility(View.GONE);
                vHolder2.gifImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads getUnlockType1, a different getter from the getUnlockType that chose the blurred path.
     * Types 1 to 8, 10 and 11 end in showVipSubscriptionAndName; any other value leaves the
     * overlay as the caller set it. Types 1, 6 and 11 do icon work first.
     */
    protected void showAccessLevelOverlay(NewsFeedItem newsFeedItem, BaseViewHolder currentHolder) {

        int unlockType = newsFeedItem.getUnlockType1();
        if (unlockType == 2) {
            showVipSubscriptionAndName(newsFeedItem, currentHolder.access_level_overlay, currentHolder.vip_only_text, currentHolder.ivVipIconOverlay, currentHolder.tap_to_join_text);
        } else if (unlockType == 4 || unlockType == 5 || unlockType == 7 || unlockType == 8 || unlockType == 10) {
            showVipSubscriptionAndName(newsFeedItem, currentHolder.access_level_overlay, currentHolder.vip_only_text, currentHolder.ivVipIconOverlay, currentHolder.tap_to_join_text);
        } else if (unlockType == 1 || unlockType == 6 || unlockType == 11) {
            // For 6 and 11 the tap text and icon are hidden first; showVipSubscriptionAndName then
            // shows the icon again or hides it under its own rules.
            if (unlockType == 6 || unlockType == 11) {
                currentHolder.tap_to_join_text.setVisibility(View.GONE);
                currentHolder.ivVipIconOverlay.setVisibility(View.GONE);
                BillingManager.Sku productName=newsFeedItem.getSku();
                showVipSubscriptionAndName(newsFeedItem, currentHolder.access_level_overlay, currentHolder.vip_only_text, currentHolder.ivVipIconOverlay, currentHolder.tap_to_join_text);
            } else {
                // Coin unlock: show the coins icon
                if (AppSession.getInstance().getObvoMexClient() != null) {
                    // Type 1 loads the client's coins icon into the overlay icon when a client
                    // exists. The later showVipSubscriptionAndName call can hide that view or
                    // replace its image with the large VIP icon.
                    ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), currentHolder.ivVipIconOverlay);
                    String label = coinsStr;
                }

                currentHolder.ivVipIconOverlay.setVisibility(View.VISIBLE);

                double accessCost;
                if (newsFeedItem.getType() == "reward") {
                    accessCost = newsFeedItem.getContent().getPointCost();
                } else {
                    accessCost = newsFeedItem.getAccess().getCoinAccessCost();
                }
                String costString = StringUtils.formatRelativeNumber(accessCost);

                showVipSubscriptionAndName(newsFeedItem, currentHolder.access_level_overlay, currentHolder.vip_only_text, currentHolder.ivVipIconOverlay, currentHolder.tap_to_join_text);
            }
        } else if (unlockType == 3) {
            showVipSubscriptionAndName(newsFeedItem, currentHolder.access_level_overlay, currentHolder.vip_only_text, currentHolder.ivVipIconOverlay, currentHolder.tap_to_join_text);
        }
    }

    /**
     * Hides the overlay only when subscription controls exist with both program name and icon
     * blank; a null controls object still shows it. When shown, gif, photo and photogallery items
     * that have lock_overlay_text display that text without the icon. Any other case shows
     * vip_only_text formatted with the VIP name, plus the large VIP icon. A session client is
     * required.
     */
    private void showVipSubscriptionAndName(NewsFeedItem newsFeedItem, LinearLayout accessLevelOverlay, TextView vipOnlyText, ImageView ivVipIconOverlay, TextView tapToJoinText) {
        ivVipIconOverlay.setVisibility(View.VISIBLE);
        tapToJoinText.setVisibility(View.GONE);
        SubscriptionControlBean controlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
        if (controlBean != null && StringUtils.isBlank(controlBean.getSubscription_program_name()) && StringUtils.isBlank(controlBean.getSubscription_icon())) {
            // With a null overlay view only the two visibility changes at the top take effect.
            if (accessLevelOverlay != null) {
                accessLevelOverlay.setVisibility(View.GONE);
                vipOnlyText.setVisibility(View.GONE);
                ivVipIconOverlay.setVisibility(View.GONE);
                tapToJoinText.setVisibility(View.GONE);
            }
        } else {
            if (accessLevelOverlay != null) {
                tapToJoinText.setVisibility(View.GONE);
                accessLevelOverlay.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(newsFeedItem.getContent().getLock_overlay_text()) && !TextUtils.isEmpty(newsFeedItem.getType()) && (newsFeedItem.getType().equalsIgnoreCase("gif") || newsFeedItem.getType().equalsIgnoreCase("photo") || newsFeedItem.getType().equalsIgnoreCase("photogallery"))) {
                    vipOnlyText.setText(newsFeedItem.getContent().getLock_overlay_text());
                    ivVipIconOverlay.setVisibility(View.GONE);
                } else {
                    vipOnlyText.setVisibility(View.VISIBLE);

                    ivVipIconOverlay.setVisibility(View.VISIBLE);
                    vipOnlyText.setText(String.format((getContext().getString(R.string.vip_only_text)), AppUtils.getVIPName(getContext())));
                    AppUtils.setVIPIconLarge(ivVipIconOverlay);
                }
            }
        }
    }

    /**
     * Symbol of the default locale's currency. Currency.getInstance throws
     * IllegalArgumentException when that locale has no supported country, for example a
     * language-only locale.
     */
    protected String getCurrency() {
        return Currency.getInstance(Locale.getDefault()).getSymbol();
    }

    /**
     * Holder for GIF cards. It uses the altLayout form of BaseViewHolder and looks up the spinner
     * and overlay again by the same ids initViews uses.
     */
    protected class GIFViewHolder extends BaseViewHolder {
        TextView tvTitle;
        TextView tvDescription;
        ImageView gifImage, blurGifImage;
        Button callToActionGIF;
        View photoLayout;

        protected GIFViewHolder(View root, boolean altLayout) {
            super(root, altLayout);
            tvTitle = (TextView) root.findViewById(R.id.tvGIFTitle);
            tvDescription = (TextView) root.findViewById(R.id.tvGIFCaption);
            gifImage = (ImageView) root.findViewById(R.id.gifiImage);
            blurGifImage = (ImageView) root.findViewById(R.id.gifiImage_blur);
            callToActionGIF = (Button) root.findViewById(R.id.btnCallToActionGIF);
            photoLayout = root.findViewById(R.id.photoLayout);
            pbImageLoading = (ProgressBar) root.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) root.findViewById(R.id.access_level_overlay);

            // feedType is read here, at creation, so the holder keeps this registration even if
            // the feed type changes later.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvDescription);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvDescription);
            }
        }
    }

    /**
     * Makes each '#tag' occurrence clickable. AppUtils supplies the tag words without '#' and
     * every start index of "#"+tag, and each span covers the '#' plus the word. Example: "Go #team
     * now" with tag "team" found at index 3 spans 3 to 8. A click passes the bare tag to the
     * listener; a null listener makes the span do nothing.
     */
    protected SpannableStringBuilder getSpannableString(String text,SpannableStringListener listener) {
        SpannableStringBuilder mSpannableTitle = new SpannableStringBuilder(text);
        ArrayList<String> hashtags = AppUtils.getSubStringWithHashTag(text);

        for (int a = 0; a < hashtags.size(); a++) {
            final String hashtag = hashtags.get(a);
            ArrayList<Integer> hashTagIndices = AppUtils.getIndexOfSubString(text, "#" + hashtag);
            for (int b = 0; b < hashTagIndices.size(); b++) {
                int nStart = hashTagIndices.get(b).intValue();
                int nEnd = nStart + hashtag.length() + 1;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null)
                            listener.onSpannableClick(hashtag);
                    }

                    // Keeps the paint's default link styling but removes the underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text later inserted at
                // either end.
                mSpannableTitle.setSpan(clickableSpan, nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return mSpannableTitle;
    }

    /**
     * Passes isRefresh true, so the avatar is reloaded on every bind.
     */
    protected void populateUserInfo(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder) {
        populateUserInfo(newsFeedItem, baseViewHolder, true);
    }

    /**
     * New-card layouts delegate and return; old layouts run the same steps inline. With isRefresh
     * false the current avatar image stays, but name, byline, lock state and time are still
     * updated.
     */
    protected void populateUserInfo(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder, boolean isRefresh) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            populateUserInfoForNewCard(newsFeedItem, baseViewHolder, isRefresh);
            if (AppUtils.isGroupActive())
                setGroupTags(baseViewHolder.tagView, newsFeedItem);
            return;
        }

        // Every header part routes to redirectToSubItemClick with position -1, so handlers
        // identify header taps by view and item.
        baseViewHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        baseViewHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        baseViewHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        baseViewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        baseViewHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        // The item's theme comes first and the adapter's themeAttr second; ad cards replace both
        // with the main-feed theme for the header.
        final NewsFeedThemeInfo newsFeedThemeInfo;
        if (newsFeedItem.getThemeInfo() != null) {
            newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        } else {
            newsFeedThemeInfo = themeAttr;
        }

        NewsFeedThemeInfo userTitleThemeInfo = newsFeedThemeInfo;
        if (newsFeedItem.isAdCard()) {
            userTitleThemeInfo = mainFeedAsNewsFeedThemeInfo;
        }
        ImageView headerCircleImageView = baseViewHolder.ivUserPicture;
        // Only one of the round and square avatar views is visible, matching feedTopicShape, and
        // that view receives the image and any ad override below.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            baseViewHolder.ivUserPicture.setVisibility(View.GONE);
            baseViewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            headerCircleImageView = baseViewHolder.ivUserPictureSquare;
        } else {
            baseViewHolder.ivUserPicture.setVisibility(View.VISIBLE);
            baseViewHolder.ivUserPictureSquare.setVisibility(View.GONE);
            headerCircleImageView = baseViewHolder.ivUserPicture;
        }
        // With no theme at all, the header falls back to the community icon and the client's
        // card_header_title.
        if (userTitleThemeInfo != null) {
            if (isRefresh) {
                ImageHelper.displayAvatarImage(
                        userTitleThemeInfo.getLogo_image(), headerCircleImageView,
                        imageOptions);
            }
            baseViewHolder.tvUserName.setText(userTitleThemeInfo.getName());
        } else {
            if (isRefresh) {
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(),
                        headerCircleImageView, imageOptions);
            }

            baseViewHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
        }

        // AppUtils.getBylineText receives the theme, which may be null; a blank result hides the
        // sub-header line.
        String subTitle = AppUtils.getBylineText(userTitleThemeInfo);
        if (!StringUtils.isBlank(subTitle)) {
            baseViewHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
            baseViewHolder.tvUserSubHeaderText.setText(subTitle);
        } else {
            baseViewHolder.tvUserSubHeaderText.setVisibility(View.GONE);
        }

        // Runs after the theme-based header, so ad cards end up with advertiser or community
        // details.
        setCardProfileBarInCaseOfAd(newsFeedItem, baseViewHolder.tvUserSubHeaderText, baseViewHolder.tvUserName, headerCircleImageView, imageOptions);

        // locked_layout is declared as a LinearLayout but cast to LockLayout, so any layout
        // providing that id needs a LockLayout there or this throws ClassCastException.
        if (baseViewHolder.locked_layout != null) {
            ((LockLayout) baseViewHolder.locked_layout).checkLockCondition(newsFeedItem);
        }

        // The time text is updated only while timestamps are enabled; otherwise tvTime keeps the
        // visibility the layout or an earlier bind gave it.
        if (doShowTimeStamp) {
            baseViewHolder.tvTime.setVisibility(View.VISIBLE);
            baseViewHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(newsFeedItem.getCardDate(), getContext(), false));
        }

        // Group tags are bound only when AppUtils reports groups as active; otherwise the TagView
        // is left as it was.
        if (AppUtils.isGroupActive())
            setGroupTags(baseViewHolder.tagView, newsFeedItem);
    }

    /**
     * Hides the tag row when forum groups are null or empty; otherwise shows it and hands the list
     * to TagView.addTags.
     */
    protected void setGroupTags(TagView tagView, final NewsFeedItem newsFeedItem) {
        ArrayList<GroupItem> groupItems = newsFeedItem.getForum_groups();
        if (groupItems == null) {
            tagView.setVisibility(View.GONE);
            return;
        }
        if (groupItems.size() == 0) {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.setVisibility(View.VISIBLE);
        tagView.addTags(groupItems);
    }

    /**
     * Header binding for the new card layout. Its body matches the old-layout path of
     * populateUserInfo line for line, so the two layouts behave alike only while both copies are
     * edited together.
     */
    protected void populateUserInfoForNewCard(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder, boolean isRefresh) {
        baseViewHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        baseViewHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        baseViewHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        baseViewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        baseViewHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, -1);
            }
        });

        final NewsFeedThemeInfo newsFeedThemeInfo;
        if (newsFeedItem.getThemeInfo() != null) {
            newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        } else {
            newsFeedThemeInfo = themeAttr;
        }

        NewsFeedThemeInfo userTitleThemeInfo = newsFeedThemeInfo;
        if (newsFeedItem.isAdCard()) {
            userTitleThemeInfo = mainFeedAsNewsFeedThemeInfo;
        }
        ImageView headerCircleImageView = baseViewHolder.ivUserPicture;
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            baseViewHolder.ivUserPicture.setVisibility(View.GONE);
            baseViewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            headerCircleImageView = baseViewHolder.ivUserPictureSquare;
        } else {
            baseViewHolder.ivUserPicture.setVisibility(View.VISIBLE);
            baseViewHolder.ivUserPictureSquare.setVisibility(View.GONE);
            headerCircleImageView = baseViewHolder.ivUserPicture;
        }
        if (userTitleThemeInfo != null) {
            if (isRefresh) {
                ImageHelper.displayAvatarImage(
                        userTitleThemeInfo.getLogo_image(), headerCircleImageView,
                        imageOptions);
            }
            baseViewHolder.tvUserName.setText(userTitleThemeInfo.getName());
        } else {
            if (isRefresh) {
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(),
                        headerCircleImageView, imageOptions);
            }

            baseViewHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
        }

        String subTitle = AppUtils.getBylineText(userTitleThemeInfo);
        if (!StringUtils.isBlank(subTitle)) {
            baseViewHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
            baseViewHolder.tvUserSubHeaderText.setText(subTitle);
        } else {
            baseViewHolder.tvUserSubHeaderText.setVisibility(View.GONE);
        }

        setCardProfileBarInCaseOfAd(newsFeedItem, baseViewHolder.tvUserSubHeaderText, baseViewHolder.tvUserName, headerCircleImageView, imageOptions);

        if (baseViewHolder.locked_layout != null) {
            ((LockLayout) baseViewHolder.locked_layout).checkLockCondition(newsFeedItem);
        }

        if (doShowTimeStamp) {
            baseViewHolder.tvTime.setVisibility(View.VISIBLE);
            baseViewHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(newsFeedItem.getCardDate(), getContext(), false));
        }

        if (AppUtils.isGroupActive())
            setGroupTags(baseViewHolder.tagView, newsFeedItem);
    }

    /**
     * New-card layouts bind their own counts and colors, then the like bar. Old layouts fold likes
     * and comments into the single tvComment line and theme the action icons.
     */
    protected void populateDiscussionDetails(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder, int position) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            populateDiscussionDetailsForNewCard(newsFeedItem, baseViewHolder, position);
            setupLikeBarLayout(baseViewHolder, newsFeedItem, position);
            return;
        }

        AppUtils.changeLikeCommentShareOnCondition(baseViewHolder.ivLike, baseViewHolder.ivComment, baseViewHolder.ivCardActionMenu, baseViewHolder.ivFav);

        int totalComment = 0;
        // Zero comments hides the line, though the like block below can show it again.
        if (newsFeedItem.getTotalComments() == 0) {
            baseViewHolder.tvComment.setVisibility(View.GONE);
        } else {
            totalComment = newsFeedItem.getTotalComments();
            baseViewHolder.tvComment.setVisibility(View.VISIBLE);
            baseViewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.comments, totalComment, StringUtils.formatRelativeNumber(totalComment))));
        }

        int totalLikes = 0;
        // When likes exist the line shows likes and then comments, joined by a space. Example: 3
        // likes and 2 comments gives the likes plural followed by the comments plural, each filled
        // with a number from formatRelativeNumber; Html.fromHtml lets the plural strings carry
        // markup.
        if (newsFeedItem.getLikes_count() > 0) {
            totalLikes = newsFeedItem.getLikes_count();
            baseViewHolder.tvComment.setVisibility(View.VISIBLE);
            if (totalComment > 0)
                baseViewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.likes, totalLikes, StringUtils.formatRelativeNumber(totalLikes)) + " " + mActivity.getResources().getQuantityString(R.plurals.comments, totalComment, StringUtils.formatRelativeNumber(totalComment))));
            else
                baseViewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.likes, totalLikes, StringUtils.formatRelativeNumber(totalLikes))));
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, position);
            }
        };

        // One listener serves the menu, comment, like, comment text and favorite views;
        // redirectToSubItemClick tells them apart by view.
        baseViewHolder.ivCardActionMenu.setOnClickListener(clickListener);
        baseViewHolder.ivComment.setOnClickListener(clickListener);

        final NewsFeedThemeInfo newsFeedThemeInfo;
        if (newsFeedItem.getThemeInfo() != null) {
            newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        } else {
            newsFeedThemeInfo = themeAttr;
        }

        // Ad cards color their action icons with the main-feed theme rather than the item's theme.
        NewsFeedThemeInfo feedActionThemeInfo = newsFeedThemeInfo;
        if (newsFeedItem.isAdCard()) {
            feedActionThemeInfo = mainFeedAsNewsFeedThemeInfo;
        }

        try {
            // In the featured feed a null theme, or a colour that fails to parse, gives the icons
            // the default colours.
            if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                if (feedActionThemeInfo == null) {
                    applyDefaultActionColors(baseViewHolder, newsFeedItem);
                } else {
                    baseViewHolder.ivCardActionMenu.setColorFilter(Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                    baseViewHolder.ivComment.setColorFilter(Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                }

                // In the featured feed, a theme without card_abutton_color leaves the like,
                // favorite and like-name colors as they were.
                if (feedActionThemeInfo != null && !TextUtils.isEmpty(feedActionThemeInfo.getCard_abutton_color())) {

                    AppUtils.setLikeIconFilter(baseViewHolder.ivLike, newsFeedItem, Color.parseColor(feedActionThemeInfo.getCard_abutton_color()), Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                    baseViewHolder.ivFav.setColorFilter(newsFeedItem.is_favorite() ? Color.parseColor(feedActionThemeInfo.getCard_abutton_color()) : Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                    baseViewHolder.tvLikeNameCount.setTextColor(Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                }
            } else {
                // Outside the featured feed the theme is used only when card_abutton_color is set.
                // The sub-text color then tints the menu and comment icons, and card_abutton_color
                // marks an active like or favorite.
                if (feedActionThemeInfo != null && !TextUtils.isEmpty(feedActionThemeInfo.getCard_abutton_color())) {
                    baseViewHolder.ivCardActionMenu.setColorFilter(Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                    baseViewHolder.ivComment.setColorFilter(Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));

                    AppUtils.setLikeIconFilter(baseViewHolder.ivLike, newsFeedItem, Color.parseColor(feedActionThemeInfo.getCard_abutton_color()), Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                    baseViewHolder.ivFav.setColorFilter(newsFeedItem.is_favorite() ? Color.parseColor(feedActionThemeInfo.getCard_abutton_color()) : Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                    baseViewHolder.tvLikeNameCount.setTextColor(Color.parseColor(feedActionThemeInfo.getCard_sub_text_color()));
                } else {
                    baseViewHolder.ivCardActionMenu.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_text_color));
                    baseViewHolder.ivComment.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_text_color));
                    AppUtils.setLikeIconFilter(baseViewHolder.ivLike, newsFeedItem, AppUtils.getObvomexPrimaryColorCms(getContext()), ContextCompat.getColor(getContext(), R.color.default_text_color));
                    baseViewHolder.ivFav.setColorFilter(newsFeedItem.is_favorite() ? AppUtils.getObvomexPrimaryColorCms(getContext()) : ContextCompat.getColor(getContext(), R.color.default_text_color));
                    baseViewHolder.tvLikeNameCount.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
                }
            }
        } catch (Exception e) {
            // Any theme color that fails to parse resets all action icons to the default palette.
            applyDefaultActionColors(baseViewHolder, newsFeedItem);
        }
        baseViewHolder.ivLike.setOnClickListener(clickListener);
        // A long press goes to redirectToSubItemLongClick, whose boolean tells the view whether
        // the long click was consumed.
        baseViewHolder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return redirectToSubItemLongClick(v, newsFeedItem, position);
            }
        });

        baseViewHolder.tvComment.setOnClickListener(clickListener);
        baseViewHolder.ivFav.setOnClickListener(clickListener);
        setupLikeBarLayout(baseViewHolder, newsFeedItem, position);
    }

    /**
     * Default palette: default_text_color for inactive icons and text, and the CMS primary color
     * from AppUtils.getObvomexPrimaryColorCms for a liked post or a favorite.
     */
    private void applyDefaultActionColors(BaseViewHolder baseViewHolder, NewsFeedItem newsFeedItem) {
        baseViewHolder.ivCardActionMenu.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_text_color));
        baseViewHolder.ivComment.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_text_color));
        AppUtils.setLikeIconFilter(baseViewHolder.ivLike, newsFeedItem, AppUtils.getObvomexPrimaryColorCms(getContext()), ContextCompat.getColor(getContext(), R.color.default_text_color));
        baseViewHolder.ivFav.setColorFilter(newsFeedItem.is_favorite() ? AppUtils.getObvomexPrimaryColorCms(getContext()) : ContextCompat.getColor(getContext(), R.color.default_text_color));
        baseViewHolder.tvLikeNameCount.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
    }


    /**
     * Shows the like summary bar only when the client enables improvised likes and the item has at
     * least one like; it needs a session client. The text color comes from the item's theme, or
     * from the main-feed theme when the item has none, not from themeAttr.
     */
    protected void setupLikeBarLayout(final BaseViewHolder baseViewHolder, final NewsFeedItem newsFeedItem, final int position) {
        if (AppSession.getInstance().getObvoMexClient().isImprovisedLikes() && newsFeedItem.getLikes_count() > 0) {
            baseViewHolder.likeCountBar.setVisibility(View.VISIBLE);
            baseViewHolder.tvLikeNameCount.setText(AppUtils.getLikeUserBarText(getContext(), newsFeedItem.getLikes_count(), newsFeedItem.getHas_liked() == 1, newsFeedItem.getLikedByUsers()));
            AppUtils.setLikeCountBarEmojiImages(baseViewHolder.likeEmojiList, newsFeedItem.getLikeFrequency());
            NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo() == null ? mainFeedAsNewsFeedThemeInfo : newsFeedItem.getThemeInfo();
            if (newsFeedThemeInfo != null && !TextUtils.isEmpty(newsFeedThemeInfo.getCard_title_color())) {
                baseViewHolder.tvLikeNameCount.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
            } else {
                baseViewHolder.tvLikeNameCount.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
            }
            baseViewHolder.likeCountBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, newsFeedItem, position);
                }
            });
        } else {
            baseViewHolder.likeCountBar.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled, hidden bar from holding the previous item's
            // click handler.
            baseViewHolder.likeCountBar.setOnClickListener(null);
        }
    }

    /**
     * New-card counterpart: likes and comments get separate count views when the layout has them,
     * and tvComment is hidden. Icon colors start from default_text_color and the primary color,
     * each replaced by the theme's footer_text_color or card_abutton_color when that field is set.
     */
    protected void populateDiscussionDetailsForNewCard(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder, int position) {

        int totalComment = 0;
        if (newsFeedItem.getTotalComments() == 0) {
            baseViewHolder.tvComment.setVisibility(View.GONE);
            if (baseViewHolder.tvCommentCount != null) {
                baseViewHolder.tvCommentCount.setVisibility(View.GONE);
            }
        } else {
            totalComment = newsFeedItem.getTotalComments();
            baseViewHolder.tvComment.setVisibility(View.VISIBLE);
            if (baseViewHolder.tvCommentCount != null) {
                baseViewHolder.tvCommentCount.setVisibility(View.VISIBLE);
                baseViewHolder.tvCommentCount.setText(StringUtils.formatRelativeNumber(totalComment));
            }
        }

        int totalLikes = 0;
        if (newsFeedItem.getLikes_count() > 0) {
            totalLikes = newsFeedItem.getLikes_count();
            if (baseViewHolder.tvLikeCount != null) {
                baseViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                baseViewHolder.tvLikeCount.setText(StringUtils.formatRelativeNumber(totalLikes));
            }
        } else {
            if (baseViewHolder.tvLikeCount != null) {
                baseViewHolder.tvLikeCount.setVisibility(View.GONE);
            }
        }

        AppUtils.changeLikeCommentShareOnCondition(baseViewHolder.ivLike, baseViewHolder.ivComment, baseViewHolder.ivCardActionMenu, baseViewHolder.ivFav);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, newsFeedItem, position);
            }
        };

        baseViewHolder.ivCardActionMenu.setOnClickListener(clickListener);
        baseViewHolder.ivComment.setOnClickListener(clickListener);

        final NewsFeedThemeInfo newsFeedThemeInfo;
        if (newsFeedItem.getThemeInfo() != null) {
            newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        } else {
            newsFeedThemeInfo = themeAttr;
        }

        NewsFeedThemeInfo feedActionThemeInfo = newsFeedThemeInfo;
        if (newsFeedItem.isAdCard()) {
            feedActionThemeInfo = mainFeedAsNewsFeedThemeInfo;
        }
        // The defaults are computed before the try, so a theme lacking either field still yields a
        // full palette.
        int defConversationStatsColor = ContextCompat.getColor(getContext(), R.color.default_text_color);
        int abuttonColor = AppUtils.getObvomexPrimaryColorCms(getContext());

        try {
            if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                if (feedActionThemeInfo != null) {
                    abuttonColor = !TextUtils.isEmpty(feedActionThemeInfo.getCard_abutton_color()) ? Color.parseColor(feedActionThemeInfo.getCard_abutton_color()) : abuttonColor;

                    defConversationStatsColor = !TextUtils.isEmpty(feedActionThemeInfo.getFooter_text_color()) ? Color.parseColor(feedActionThemeInfo.getFooter_text_color()) : defConversationStatsColor;
                }

                baseViewHolder.ivComment.setColorFilter(defConversationStatsColor);
                baseViewHolder.ivCardActionMenu.setColorFilter(defConversationStatsColor);
                baseViewHolder.ivFav.setColorFilter(newsFeedItem.is_favorite() ? abuttonColor : defConversationStatsColor);

                AppUtils.setLikeIconFilterForNewCard(baseViewHolder.ivLike, newsFeedItem, abuttonColor, defConversationStatsColor);

                baseViewHolder.tvComment.setVisibility(View.GONE);

                // The footer background is applied only when the layout has an actions area and
                // the theme names a footer background color.
                if (baseViewHolder.discussionActionsLayout != null && feedActionThemeInfo != null &&
                        feedActionThemeInfo.getFooter_background_color() != null) {
                    baseViewHolder.discussionActionsLayout.setBackgroundColor(Color.parseColor(feedActionThemeInfo.getFooter_background_color()));
                }

                if (baseViewHolder.tvLikeCount != null) {
                    // A null theme or an empty footer colour gives the default colour.
                    baseViewHolder.tvLikeCount.setTextColor(defConversationStatsColor);
                }
                if (baseViewHolder.tvCommentCount != null) {
                    baseViewHolder.tvCommentCount.setTextColor(defConversationStatsColor);
                }

            } else {
                // Same color resolution as the featured branch; this branch also colors the
                // like-name text and sets light fonts on the count views.
                if (feedActionThemeInfo != null ) {
                    abuttonColor = !TextUtils.isEmpty(feedActionThemeInfo.getCard_abutton_color()) ? Color.parseColor(feedActionThemeInfo.getCard_abutton_color()) : abuttonColor;
                    defConversationStatsColor =  !TextUtils.isEmpty(feedActionThemeInfo.getFooter_text_color()) ? Color.parseColor(feedActionThemeInfo.getFooter_text_color()) : defConversationStatsColor;
                }
                baseViewHolder.ivCardActionMenu.setColorFilter(defConversationStatsColor);
                baseViewHolder.ivComment.setColorFilter(defConversationStatsColor);

                baseViewHolder.tvLikeNameCount.setTextColor(defConversationStatsColor);
                baseViewHolder.ivFav.setColorFilter(newsFeedItem.is_favorite() ? abuttonColor : defConversationStatsColor);

                // The plain filter goes on first, then AppUtils.setLikeIconFilterForNewCard
                // applies the liked or unliked choice on top.
                baseViewHolder.ivLike.setColorFilter(defConversationStatsColor);

                AppUtils.setLikeIconFilterForNewCard(baseViewHolder.ivLike, newsFeedItem, abuttonColor, defConversationStatsColor);

                baseViewHolder.tvComment.setVisibility(View.GONE);

                if (baseViewHolder.discussionActionsLayout != null && feedActionThemeInfo != null &&
                        feedActionThemeInfo.getFooter_background_color() != null) {
                    baseViewHolder.discussionActionsLayout.setBackgroundColor(Color.parseColor(feedActionThemeInfo.getFooter_background_color()));
                }

                if (feedActionThemeInfo != null && baseViewHolder.tvLikeCount != null) {
                    baseViewHolder.tvLikeCount.setTextColor(Color.parseColor(feedActionThemeInfo.getFooter_text_color()));
                }
                if (feedActionThemeInfo != null && baseViewHolder.tvCommentCount != null) {
                    baseViewHolder.tvCommentCount.setTextColor(Color.parseColor(feedActionThemeInfo.getFooter_text_color()));
                }

                if (baseViewHolder.tvComment != null) {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", baseViewHolder.tvCommentCount);
                }

                if (baseViewHolder.tvLikeCount != null) {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", baseViewHolder.tvLikeCount);
                }
            }
        } catch (Exception e) {

        }
        // Listeners are attached after the try, so they are set even when a theme color failed to
        // parse.
        baseViewHolder.ivLike.setOnClickListener(clickListener);
        baseViewHolder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return redirectToSubItemLongClick(v, newsFeedItem, position);
            }
        });
        baseViewHolder.tvComment.setOnClickListener(clickListener);
        baseViewHolder.ivFav.setOnClickListener(clickListener);
    }


    /**
     * Old-card theming uses the item's own theme, or the main-feed theme for ads, never the
     * adapter's themeAttr. It colors background, shadow and CTA, then stores the theme in
     * cardThemeAttr for the text steps that follow. A null theme gives a white background, the
     * default shadow and getThemeColor for the CTA, and clears cardThemeAttr.
     */
    protected void populateThemeInfo(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder, Button button) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            populateThemeInfoForNewCard(newsFeedItem, baseViewHolder, button);
            return;
        }

        NewsFeedThemeInfo newsFeedThemeInfo;
        if (newsFeedItem.isAdCard()) {
            newsFeedThemeInfo = mainFeedAsNewsFeedThemeInfo;
        } else {
            newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        }

        if (newsFeedThemeInfo != null) {

            // A bad color silently stops the remaining styling, but cardThemeAttr is still set
            // below, so text coloring uses the same theme and hits its own catch if it fails.
            try {
                baseViewHolder.rootView.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));

                if (!StringUtils.isBlank(newsFeedThemeInfo.getCard_shadow_color())) {
                    baseViewHolder.cardShadow.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_shadow_color()));
                } else {
                    baseViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                }

                if (button != null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), button, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                }
            } catch (Exception e) {

            }

            cardThemeAttr = newsFeedThemeInfo;
        } else {

            if (button != null) {
                ThemeUtils.setBtnCallToActionTheme(getContext(), button, getThemeColor());
            }

            baseViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            baseViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));

            cardThemeAttr = null;
        }
    }


    /**
     * Grid variant: the card color goes through CardView.setCardBackgroundColor only when the root
     * is a CardView, and the CTA uses the CMS primary color even when the item has a theme. The
     * shadow is not touched.
     */
    protected void populateThemeInfoGridView(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder, Button button) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            populateThemeInfoForNewCardGrid(newsFeedItem, baseViewHolder, button);
            return;
        }

        NewsFeedThemeInfo newsFeedThemeInfo;
        if (newsFeedItem.isAdCard()) {
            newsFeedThemeInfo = mainFeedAsNewsFeedThemeInfo;
        } else {
            newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        }

        if (newsFeedThemeInfo != null) {

            try {
                if (baseViewHolder.rootView instanceof CardView)
                    ((CardView) baseViewHolder.rootView).setCardBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));
                if (button != null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), button, AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
            } catch (Exception e) {

            }

            cardThemeAttr = newsFeedThemeInfo;
        } else {

            if (button != null) {
                ThemeUtils.setBtnCallToActionTheme(getContext(), button, getThemeColor());
            }

            // With no theme the root's plain background is set to white, whether or not the root
            // is a CardView.
            baseViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

            cardThemeAttr = null;
        }
    }


    /**
     * New-card theming takes several buttons and tolerates layouts without a shadow view. Each
     * button gets the light font and the theme's title color, and the header area takes
     * header_background_color when set.
     */
    protected void populateThemeInfoForNewCard(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder, Button... buttons) {
        NewsFeedThemeInfo newsFeedThemeInfo;
        if (newsFeedItem.isAdCard()) {
            newsFeedThemeInfo = mainFeedAsNewsFeedThemeInfo;
        } else {
            newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        }

        if (newsFeedThemeInfo != null) {

            try {
                baseViewHolder.rootView.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));
                if (!StringUtils.isBlank(newsFeedThemeInfo.getCard_shadow_color()) && baseViewHolder.cardShadow != null) {
                    baseViewHolder.cardShadow.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_shadow_color()));
                } else if (baseViewHolder.cardShadow != null) {
                    baseViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                }

                for (Button button : buttons) {
                    if (button != null) {
                        FontManager.setFont(getContext(), "Roboto-Light.ttf", button);
                    }
                    if (button != null && newsFeedThemeInfo != null && newsFeedThemeInfo.getCard_title_color() != null) {
                        ThemeUtils.setBtnCallToActionTheme(getContext(), button, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    }
                }

                if (baseViewHolder.userProfileLayout != null && newsFeedThemeInfo != null && newsFeedThemeInfo.getHeader_background_color() != null) {
                    baseViewHolder.userProfileLayout.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getHeader_background_color()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            cardThemeAttr = newsFeedThemeInfo;
        } else {

            for (Button button : buttons) {
                if (button != null) {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", button);
                    ThemeUtils.setBtnCallToActionTheme(getContext(), button, getThemeColor());
                }
            }

            baseViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            baseViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));

            cardThemeAttr = null;
        }
    }


    /**
     * Grid variant of new-card theming: only a CardView root gets the card color, and every button
     * gets the CMS primary color.
     */
    protected void populateThemeInfoForNewCardGrid(final NewsFeedItem newsFeedItem, final BaseViewHolder baseViewHolder, Button... buttons) {
        NewsFeedThemeInfo newsFeedThemeInfo;
        if (newsFeedItem.isAdCard()) {
            newsFeedThemeInfo = mainFeedAsNewsFeedThemeInfo;
        } else {
            newsFeedThemeInfo = newsFeedItem.getThemeInfo();
        }

        if (newsFeedThemeInfo != null) {

            try {
                if (baseViewHolder.rootView instanceof CardView)
                    ((CardView) baseViewHolder.rootView).setCardBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));

                for (Button button : buttons) {
                    if (button != null) {
                        FontManager.setFont(getContext(), "Roboto-Light.ttf", button);
                    }
                    ThemeUtils.setBtnCallToActionTheme(getContext(), button, AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            cardThemeAttr = newsFeedThemeInfo;
        } else {

            for (Button button : buttons) {
                if (button != null) {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", button);
                    ThemeUtils.setBtnCallToActionTheme(getContext(), button, getThemeColor());
                }
            }

            baseViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

            cardThemeAttr = null;
        }
    }


    /**
     * Binds a video card; refresh is not read. After the shared steps it shows the VR and
     * live-streaming badges, then sets click targets, text colors, the self-publisher menu and the
     * edited marker.
     */
    protected void getVideoView(final int position, final VideoTrackViewHolder viewHolder, boolean refresh) {
        final NewsFeedItem item = (NewsFeedItem) getItem(position);

        populateUserInfo(item, viewHolder);

        populateDiscussionDetails(item, viewHolder, position);

        populateCardImageInfo(item, viewHolder, position);

        populateThemeInfo(item, viewHolder, viewHolder.callToActionButton);

        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            viewHolder.callToActionButton.setVisibility(View.VISIBLE);
            viewHolder.callToActionButton.setMaxWidth(width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                viewHolder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            viewHolder.callToActionButton.setVisibility(View.GONE);
        }

        // The title is set without a blank check, and its visibility is not changed here.
        viewHolder.tvVideoTitle.setText(getSpannableString(item.getContent().getTitle(),this));

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            viewHolder.tvVideoCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                viewHolder.tvVideoCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(viewHolder.tvVideoCaption, item, this);
        } else {
            viewHolder.tvVideoCaption.setVisibility(View.GONE);
        }


        // The client comes from AppDelegate here rather than AppSession. The VR icon is fetched
        // only when its URL is non-empty, while the live-streaming icon is requested whatever its
        // value.
        ObvoMexClient mUserConfigs = AppDelegate.getInstance().getObvomexClient();
        if (item.getContent().isVREnabled()) {
            viewHolder.vrVidIcon.setVisibility(View.VISIBLE);
            if (mUserConfigs.getVr_video_icon() != null && !mUserConfigs.getVr_video_icon().equals("")) {
                // ImageLoader.loadImage fetches the bitmap without binding it to a view, so the
                // callback sets it; a null bitmap leaves the current icon.
                ImageLoader.getInstance().loadImage(mUserConfigs.getVr_video_icon(),
                        ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                                viewHolder.vrVidIcon.setImageBitmap(loadedImage);

                            }
                        });

            }
        } else {
            viewHolder.vrVidIcon.setVisibility(View.GONE);
        }


        // The live badge container and its icon depend only on isEnable_live_streaming.
        if (item.getContent().isEnable_live_streaming()) {

            viewHolder.liveVrConatiner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mUserConfigs.getLive_streaming_icon(),
                    ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                            viewHolder.liveStreamingIcon.setImageBitmap(loadedImage);
                        }
                    });


        } else {
            viewHolder.liveVrConatiner.setVisibility(View.GONE);
        }


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        viewHolder.videoLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.callToActionButton.setOnClickListener(clickListener);

        setTextColor(viewHolder.localTextViews, viewHolder);
        // The more-options button appears only for self-published items created by the current
        // user, and only when that user's verified flag is "true", ignoring case. Its tint uses
        // themeAttr's title color first, then cardThemeAttr's, then the AppUtils default.
        if (viewHolder.ivMoreOptions != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (item.getContent().isSelf_published() && item.isSelfCreated() && !StringUtils.isBlank(mainUser.getVerified())
                    && mainUser.getVerified().equalsIgnoreCase("true")) {
                viewHolder.ivMoreOptions.setVisibility(View.VISIBLE);
                viewHolder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redirectToSubItemClick(viewHolder.ivMoreOptions, item, position);
                    }
                });
                if (themeAttr != null && themeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), viewHolder.ivMoreOptions, Color.parseColor(themeAttr.getCard_title_color()));
                } else if (cardThemeAttr != null && cardThemeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), viewHolder.ivMoreOptions, Color.parseColor(cardThemeAttr.getCard_title_color()));
                } else {
                    AppUtils.changeImageViewTintColor(getContext(), viewHolder.ivMoreOptions);
                }
            } else {
                viewHolder.ivMoreOptions.setVisibility(View.GONE);
            }
        }

        // A non-null last update time marks the card as edited.
        if (item.getLastUpdateTime() != null) {
            viewHolder.ivEdited.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivEdited.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the metadata video layout, which has no header or discussion bar: badges first, then
     * the image, then title and topic from setMetaData, then lock state.
     */
    protected void getVideoViewWithMetaData(final int position, final VideoWithMetaDataViewHolder viewHolder) {
        final NewsFeedItem item = (NewsFeedItem) getItem(position);
        ObvoMexClient mUserConfigs = AppDelegate.getInstance().getObvomexClient();


        if (item.getContent().isVREnabled()) {
            viewHolder.vrVidIcon.setVisibility(View.VISIBLE);
            if (mUserConfigs.getVr_video_icon() != null && !mUserConfigs.getVr_video_icon().equals("")) {
                ImageLoader.getInstance().loadImage(mUserConfigs.getVr_video_icon(),
                        ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                                viewHolder.vrVidIcon.setImageBitmap(loadedImage);

                            }
                        });

            }
        } else {
            viewHolder.vrVidIcon.setVisibility(View.GONE);
        }

        if (item.getContent().isEnable_live_streaming()) {

            viewHolder.liveVrConatiner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mUserConfigs.getLive_streaming_icon(),
                    ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                            viewHolder.liveStreamingIcon.setImageBitmap(loadedImage);
                        }
                    });


        } else {
            viewHolder.liveVrConatiner.setVisibility(View.GONE);
        }

        populateCardImageInfo(item, viewHolder, position);

        setMetaData(item, viewHolder);

        setMetaDataSubscriberInfo(item, viewHolder);
    }

    /**
     * Always hides the top-right area and refreshes the lock layout for the item.
     */
    private void setMetaDataSubscriberInfo(final NewsFeedItem item, final VideoWithMetaDataViewHolder viewHolder) {
        viewHolder.topRightLayout.setVisibility(View.GONE);
        if (viewHolder.locked_layout != null) {
            ((LockLayout) viewHolder.locked_layout).checkLockCondition(item);
        }
    }

    /**
     * The title gets hashtag spans; topic and logo come from the item's theme, or from the
     * community when it has none. Link color follows the feed: themeAttr in the featured feed,
     * cardThemeAttr otherwise, and obvomex_primary_color when neither yields a '#' color. This
     * binder never calls populateThemeInfo, so cardThemeAttr here is whatever the previous card
     * stored.
     */
    protected void setMetaData(final NewsFeedItem item, final VideoWithMetaDataViewHolder vHolder) {
        vHolder.cardTitle.setText(getSpannableString(item.getContent().getTitle(),this));
        if (item.getThemeInfo() != null) {
            vHolder.cardTopic.setText(item.getThemeInfo().getName());
            ImageView logoImageView = vHolder.ivCardLogo;
            if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                vHolder.ivCardLogo.setVisibility(View.GONE);
                vHolder.meta_data_logo_rect.setVisibility(View.VISIBLE);
                logoImageView = vHolder.meta_data_logo_rect;
            } else {
                // Border width zero removes the CircularImageView outline for metadata logos.
                vHolder.ivCardLogo.setBorderWidth(0);
                vHolder.ivCardLogo.setVisibility(View.VISIBLE);
                vHolder.meta_data_logo_rect.setVisibility(View.GONE);
                logoImageView = vHolder.ivCardLogo;
            }

            ImageHelper.displayAvatarImage(item.getThemeInfo().getLogo_image(), logoImageView, imageOptions);
        } else {
            vHolder.cardTopic.setText(AppSession.getInstance().getCommunity().getName());
            // The community fallback uses the round logo and the two-argument displayAvatarImage
            // whatever feedTopicShape is, and leaves the square view's visibility alone.
            ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), vHolder.ivCardLogo);
        }

        vHolder.cardTitle.setMovementMethod(new SensibleLinkMovementMethod());
        if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
            // A theme with no link colour falls back to the primary colour.
            if (themeAttr != null && themeAttr.getCard_link_color() != null && themeAttr.getCard_link_color().startsWith("#")) {
                vHolder.cardTitle.setLinkTextColor(Color.parseColor(themeAttr.getCard_link_color()));
            } else {
                vHolder.cardTitle.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.obvomex_primary_color));
            }
        } else {
            if (cardThemeAttr != null && cardThemeAttr.getCard_link_color() != null && cardThemeAttr.getCard_link_color().startsWith("#")) {
                vHolder.cardTitle.setLinkTextColor(Color.parseColor(cardThemeAttr.getCard_link_color()));
            } else {
                vHolder.cardTitle.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.obvomex_primary_color));
            }
        }
    }

    /**
     * doRefreshImages acts as a one-shot skip: when false, the method sets it back to true and
     * returns without touching the image, so that rebind keeps the current picture and the next
     * one reloads. Otherwise it wires the image tap, hides spinner and overlay, shows the play
     * icon for video-like types, and takes the social or plain image path.
     */
    protected void populateCardImageInfo(final NewsFeedItem item, final BaseViewHolder viewHolder, final int position) {
        if (!item.isDoRefreshImages()) {
            item.setDoRefreshImages(true);
            return;
        }
        viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                redirectToSubItemClick(v, item, position);
            }
        });
        viewHolder.pbImageLoading.setVisibility(View.GONE);
        if (viewHolder.access_level_overlay != null)
            viewHolder.access_level_overlay.setVisibility(View.GONE);
        if (viewHolder.ivVideoPlayerState != null) {
            // Types that get the play icon: video, videoadvertisement, movie, movieextra, episode,
            // seasonextra, and socialitem whose action is video.
            if (isVideoCard(item)) {
                viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
            } else if (item.getType().toLowerCase().equals("movie")) {
                viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
            } else if (item.getType().toLowerCase().equals("movieextra")) {
                viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
            } else if (item.getType().toLowerCase().equals("episode")) {
                viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
            } else if (item.getType().toLowerCase().equals("seasonextra")) {
                viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
            } else {
                if (item.getType().toLowerCase().equals("socialitem") && !StringUtils.isBlank(item.getContent().getAction()) && item.getContent().getAction().equalsIgnoreCase("video")) {
                    viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
                } else
                    viewHolder.ivVideoPlayerState.setVisibility(View.GONE);
            }
        }


        String imageUrl;
        imageUrl = item.getAftyDiscussionImageUrl();

        // Locked types 1 to 5 with no image fall back to the community hero image; other types
        // keep a blank URL, which setImage treats as no image.
        if (item.getUnlockType() == 2 || item.getUnlockType() == 4 || item.getUnlockType() == 1 || item.getUnlockType() == 3
                || item.getUnlockType() == 5) {
            if (StringUtils.isBlank(imageUrl)) {
                imageUrl = AppSession.getInstance().getCommunity().getHeroImageUrl();
            }
        }

        // Social items whose network is "facebook" use the thumbnail/photo views and hide ivImage;
        // every other card uses setImage on ivImage.
        if (item.getType().toLowerCase().equals("socialitem") && item.getContent().getNetwork().equals("facebook")) {
            if (viewHolder.relativeLayoutSocial != null) {
                viewHolder.relativeLayoutSocial.setVisibility(View.VISIBLE);
            }

            viewHolder.ivImage.setVisibility(View.GONE);
            setSocialImage(null, viewHolder, item, position);

        } else {
            if (viewHolder.relativeLayoutSocial != null) {
                viewHolder.relativeLayoutSocial.setVisibility(View.GONE);
            }
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            setImage(imageUrl, viewHolder, item);
        }
    }

    private boolean isVideoCard(NewsFeedItem item) {
        return item.getType().toLowerCase().equals("video") || item.getType().toLowerCase().equals("videoadvertisement");
    }

    /**
     * The imageUrl argument is overwritten from the item's images. The thumbnail is preferred,
     * with a tap that opens the item. Without a thumbnail the photo is shown and the social views
     * get empty click listeners, which make them clickable and absorb taps so nothing happens.
     * Requires images, photo and thumbnail to be non-null.
     */
    private void setSocialImage(String imageUrl, final BaseViewHolder viewHolder, final NewsFeedItem item, final int position) {

        final NewsFeedItemContentImages images = item.getContent().getImages();

        NewsFeedItemContentImages.Image smallImage, mediumImage;
        smallImage = images.getPhoto();
        mediumImage = images.getThumbnail();
        imageUrl = mediumImage.getOriginalUrl();

        // Clears the blurred copies first, so a recycled holder does not show the previous card's
        // blur while the new image loads.
        viewHolder.ivSocialBlur1.setImageBitmap(null);
        viewHolder.ivSocialBlur2.setImageBitmap(null);
        viewHolder.ivSocialBlur1.invalidate();
        viewHolder.ivSocialBlur2.invalidate();

        // The thumbnail is preferred; otherwise the photo is shown over a blurred copy
        ImageView targetImageView;
        if (!StringUtils.isBlank(mediumImage.getOriginalUrl())) {
            // isPhotourl is a field shared by all holders, so the load callback reads a copy taken
            // for this card.
            isPhotourl = false;
            targetImageView = viewHolder.ivThumbnail;
            viewHolder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    redirectToSubItemClick(v, item, position);
                }
            });
            imageUrl = mediumImage.getOriginalUrl();
        } else {
            if (viewHolder.ivSocialBlur1 != null)
                viewHolder.ivSocialBlur1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            if (viewHolder.ivSocialBlur2 != null)
                viewHolder.ivSocialBlur2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            if (viewHolder.ivPhoto != null)
                viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            if (viewHolder.ivThumbnail != null)
                viewHolder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            imageUrl = smallImage.getOriginalUrl();
            isPhotourl = true;
            targetImageView = viewHolder.ivPhoto;

            viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The load callback reads this final copy.
        final boolean isPhotoUrlForCard = isPhotourl;
        if (!StringUtils.isBlank(imageUrl)) {

            ImageHelper.displayDefaultImage(imageUrl, targetImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    viewHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load hides the whole social block.
                    viewHolder.relativeLayoutSocial.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.pbImageLoading.setVisibility(View.GONE);
                    viewHolder.relativeLayoutSocial.setVisibility(View.VISIBLE);
                    viewHolder.ivImage.setVisibility(View.GONE);
                    // Photo path: the photo sits between two blurred copies of the same bitmap
                    // from ImageUtils.blurSocialImage. Thumbnail path: photo and blur views are
                    // hidden.
                    if (isPhotoUrlForCard) {
                        viewHolder.ivSocialBlur1.setVisibility(View.VISIBLE);
                        viewHolder.ivSocialBlur2.setVisibility(View.VISIBLE);
                        viewHolder.ivPhoto.setVisibility(View.VISIBLE);
                        viewHolder.ivThumbnail.setVisibility(View.GONE);
                        Bitmap mIsShowBlurImage = ImageUtils.blurSocialImage(AppDelegate.getInstance().getContext(), loadedImage);
                        viewHolder.ivSocialBlur1.setImageBitmap(mIsShowBlurImage);
                        viewHolder.ivSocialBlur2.setImageBitmap(mIsShowBlurImage);
                    } else {
                        viewHolder.ivPhoto.setVisibility(View.GONE);
                        viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                        viewHolder.ivSocialBlur1.setVisibility(View.GONE);
                        viewHolder.ivSocialBlur2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    viewHolder.pbImageLoading.setVisibility(View.GONE);
                    viewHolder.ivImage.setVisibility(View.GONE);
                    viewHolder.relativeLayoutSocial.setVisibility(View.GONE);
                }
            });
        } else {
            viewHolder.relativeLayoutSocial.setVisibility(View.GONE);
        }
    }

    /**
     * Shows imageUrl in ivImage sized to the screen width. A blank URL hides the image but still
     * wires the play button. For locked types the loaded bitmap is replaced by a blurred copy when
     * the item asks for blur.
     */
    protected void setImage(String imageUrl, final BaseViewHolder viewHolder, final NewsFeedItem item) {

        if (!StringUtils.isBlank(imageUrl)) {
            viewHolder.ivImage.setVisibility(View.VISIBLE);

            ImageHelper.displayDefaultImage(imageUrl, viewHolder.ivImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Pre-sizes from the item's declared dimensions so the row has its final
                    // height before the bitmap arrives. Example: width 1080 and an 800x600 image
                    // give ratio 1.35 and height 810. A zero dimension skips this, which also
                    // avoids dividing by zero.
                    if (item.getFeed_image_width() != 0 && item.getFeed_image_height() != 0) {
                        viewHolder.ivImage.getLayoutParams().width = width;
                        float ratio = (float) width / item.getFeed_image_width();
                        viewHolder.ivImage.getLayoutParams().height = (int) (item.getFeed_image_height() * ratio);
                    }
                    viewHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    highlightPlayButton(viewHolder, item);
                    viewHolder.pbImageLoading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.pbImageLoading.setVisibility(View.GONE);
                    // Resizes from the actual bitmap, overriding the pre-size when the declared
                    // dimensions differ.
                    viewHolder.ivImage.getLayoutParams().width = width;
                    float ratio = (float) width / loadedImage.getWidth();
                    viewHolder.ivImage.getLayoutParams().height = (int) (loadedImage.getHeight() * ratio);
                    // Types 1 to 8, 10 and 11 count as locked here, a wider set than the
                    // hero-image fallback in populateCardImageInfo uses.
                    if (item.getUnlockType() == 2 || item.getUnlockType() == 4 || item.getUnlockType() == 1 || item.getUnlockType() == 3
                            || item.getUnlockType() == 5
                            || item.getUnlockType() == 6 || item.getUnlockType() == 11 || item.getUnlockType() == 10 || item.getUnlockType() == 7 || item.getUnlockType() == 8) {
                        try {
                            Bitmap mIsShowBlurImage;
                            // Blurs only when isShowBlurImage is set; otherwise the original
                            // bitmap is set on the view again.
                            if (item.isShowBlurImage()) {
                                mIsShowBlurImage = ImageUtils.blur(AppDelegate.getInstance().getContext(), loadedImage);
                            } else {
                                mIsShowBlurImage = loadedImage;
                            }

                            ImageView imageView = (ImageView) view;
                            imageView.setImageBitmap(mIsShowBlurImage);
                            if (item.getContent().isLive_chat_created()) {
                                // Live-chat items get a fixed ARGB color filter drawn over the
                                // image with SRC_ATOP.
                                imageView.setColorFilter(Color.parseColor("#88000000"), PorterDuff.Mode.SRC_ATOP);
                            }

                        } catch (NoSuchMethodError e) {
                            // NoSuchMethodError is an Error, not an Exception, so it needs its own
                            // catch to keep a blur failure from ending the bind.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (viewHolder.access_level_overlay != null) {
                            // The lock overlay appears only for blurred, non-video items;
                            // video-like types show the play icon instead.
                            if (item.isShowBlurImage() && !item.getType().toLowerCase().equals("video") && !item.getType().toLowerCase().equals("movie") && !item.getType().toLowerCase().equals("movieextra") && !item.getType().toLowerCase().equals("episode") && !item.getType().toLowerCase().equals("seasonextra") && !(item.getType().toLowerCase().equals("socialitem") && item.getContent().getAction() != null && item.getContent().getAction().equalsIgnoreCase("video")))
                                showAccessLevelOverlay(item, viewHolder);
                            else {
                                viewHolder.access_level_overlay.setVisibility(View.GONE);
                            }
                        }
                        if (isVideoCard(item) || item.getType().toLowerCase().equals("movie") || item.getType().toLowerCase().equals("episode") || item.getType().toLowerCase().equals("seasonextra") || item.getType().toLowerCase().equals("movieextra") || (item.getType().toLowerCase().equals("socialitem") && item.getContent().getAction() != null && item.getContent().getAction().equalsIgnoreCase("video"))) {
                            viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
                        } else viewHolder.ivVideoPlayerState.setVisibility(View.GONE);
                    } else {
                        if (viewHolder.access_level_overlay != null)
                            viewHolder.access_level_overlay.setVisibility(View.GONE);
                        if (isVideoCard(item) || item.getType().toLowerCase().equals("movie") || item.getType().toLowerCase().equals("episode") || item.getType().toLowerCase().equals("seasonextra") || item.getType().toLowerCase().equals("movieextra") || (item.getType().toLowerCase().equals("socialitem") && item.getContent().getAction() != null && item.getContent().getAction().equalsIgnoreCase("video"))) {
                            viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
                        } else viewHolder.ivVideoPlayerState.setVisibility(View.GONE);
                    }
                    // Runs on every completed load, so the play icon stays above the image and
                    // stays clickable.
                    highlightPlayButton(viewHolder, item);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load hides the spinner but leaves ivImage visible.
                    viewHolder.pbImageLoading.setVisibility(View.GONE);
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                }
            });
        } else {
            highlightPlayButton(viewHolder, item);
            viewHolder.ivImage.setVisibility(View.GONE);
        }
    }

    /**
     * bringToFront raises the play icon above the image within its parent; tapping it opens the
     * item with position -1.
     */
    private void highlightPlayButton(BaseViewHolder viewHolder, final NewsFeedItem newsFeedItem) {
        if (viewHolder.ivVideoPlayerState != null) {
            viewHolder.ivVideoPlayerState.bringToFront();
            viewHolder.ivVideoPlayerState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    redirectToSubItemClick(v, newsFeedItem, -1);
                }
            });
        }
    }

    /**
     * Binds a photo card; refresh is not read. Title and caption are hidden when blank. The photo
     * area, CTA and card body all open the item, and a VR photo shows the panorama badge loaded
     * from the client's vr_photo_icon.
     */
    protected void getPhotoView(final int position, final PhotoViewHolder viewHolder, boolean refresh) {
        final NewsFeedItem item = (NewsFeedItem) getItem(position);

        populateUserInfo(item, viewHolder);

        populateDiscussionDetails(item, viewHolder, position);

        populateCardImageInfo(item, viewHolder, position);

        populateThemeInfo(item, viewHolder, viewHolder.btnCallToActionPhoto);

        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            viewHolder.btnCallToActionPhoto.setVisibility(View.VISIBLE);
            viewHolder.btnCallToActionPhoto.setMaxWidth(width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                viewHolder.btnCallToActionPhoto.setText(item.getContent().getCta_button_text());
            }
        } else {
            viewHolder.btnCallToActionPhoto.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.getContent().getTitle())) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle(),this));
        } else {
            viewHolder.tvTitle.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            viewHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                viewHolder.tvCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);
        } else {
            viewHolder.tvCaption.setVisibility(View.GONE);
        }
        viewHolder.photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                redirectToSubItemClick(v, item, position);
            }
        });


        viewHolder.btnCallToActionPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                redirectToSubItemClick(v, item, position);
            }
        });


        viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        if (item.getContent().isVr_photo()) {
            viewHolder.vrPanoImage.setVisibility(View.VISIBLE);


            ObvoMexClient mUserConfigs = AppDelegate.getInstance().getObvomexClient();
            // Loaded through ImageLoader without a target view, so only a non-null bitmap replaces
            // the badge image.
            ImageLoader.getInstance().loadImage(mUserConfigs.getVr_photo_icon(),
                    ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                            viewHolder.vrPanoImage.setImageBitmap(loadedImage);
                        }
                    });

        } else {
            viewHolder.vrPanoImage.setVisibility(View.GONE);
        }

        setTextColor(viewHolder.localTextViews, viewHolder);
        if (viewHolder.ivMoreOptions != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (item.getContent().isSelf_published() && item.isSelfCreated() && !StringUtils.isBlank(mainUser.getVerified())
                    && mainUser.getVerified().equalsIgnoreCase("true")) {
                viewHolder.ivMoreOptions.setVisibility(View.VISIBLE);
                viewHolder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redirectToSubItemClick(viewHolder.ivMoreOptions, item, position);
                    }
                });
                if (themeAttr != null && themeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), viewHolder.ivMoreOptions, Color.parseColor(themeAttr.getCard_title_color()));
                } else if (cardThemeAttr != null && cardThemeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), viewHolder.ivMoreOptions, Color.parseColor(cardThemeAttr.getCard_title_color()));
                } else {
                    AppUtils.changeImageViewTintColor(getContext(), viewHolder.ivMoreOptions);
                }
            } else {
                viewHolder.ivMoreOptions.setVisibility(View.GONE);
            }
        }

        if (item.getLastUpdateTime() != null) {
            viewHolder.ivEdited.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivEdited.setVisibility(View.GONE);
        }
    }

    /**
     * Binds an article card; refresh is not read. The CTA label comes from content callToAction
     * rather than cta_button_text, and taps on title or caption open the item unless the tap hit a
     * link.
     */
    protected void getNewsArticleView(final int position, final NewsArticleViewHolder viewHolder, boolean refresh) {

        final NewsFeedItem item = (NewsFeedItem) getItem(position);

        populateUserInfo(item, viewHolder);

        populateDiscussionDetails(item, viewHolder, position);

        populateCardImageInfo(item, viewHolder, position);

        populateThemeInfo(item, viewHolder, viewHolder.btnCallToAction);

        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle(),this));

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            viewHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                viewHolder.tvCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);
        } else {
            viewHolder.tvCaption.setVisibility(View.GONE);
        }

        if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getCallToAction())) {
            viewHolder.btnCallToAction.setText(item.getContent().getCallToAction());
            viewHolder.btnCallToAction.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnCallToAction.setVisibility(View.GONE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        viewHolder.btnCallToAction.setOnClickListener(clickListener);
        viewHolder.articleLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);

        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // SensibleLinkMovementMethod records whether the touch landed on a link; if it
                // did, the link has handled it and the card does not open as well.
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) textView.getMovementMethod()).isLinkClicked()) {
                        return;
                    }
                }
                redirectToSubItemClick(v, item, position);
            }
        });

        viewHolder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) textView.getMovementMethod()).isLinkClicked()) {
                        return;
                    }
                }
                // Redirects only while the caption view is clickable at the moment of the tap.
                if (v.isClickable()) {
                    redirectToSubItemClick(v, item, position);
                }
            }
        });

        // Runs last, after createCaptionWithShowMoreShowLess, and can replace the caption's
        // movement method with the SensibleLinkMovementMethod that the click checks above depend
        // on.
        setTextColor(viewHolder.localTextViews, viewHolder);
    }


    /**
     * Binds a native ad: hides the comment and like icons, takes the next ad from the manager,
     * fills the views and registers icon, media and CTA for ad clicks. A null ad leaves the text
     * views as they were; a null manager is only logged.
     */
    protected void getFacebookAdsView(final int position, final FacebookAdsViewHolder viewHolder, boolean refresh, NativeAdsManager mNativeAdsManager) {

        final NewsFeedItem item = (NewsFeedItem) getItem(position);

        viewHolder.ivComment.setVisibility(View.GONE);
        viewHolder.ivLike.setVisibility(View.GONE);
        if (mNativeAdsManager != null) {
            NativeAd ad = mNativeAdsManager.nextNativeAd();
            if (ad != null) {
                // Set the Text.
                viewHolder.tvAdsName.setText(ad.getAdvertiserName());
                // The sponsor text is set before setFacebookSharingContent reads it back from the
                // view.
                setSponsorText(ad, viewHolder.tvSponsor);
                viewHolder.tvTitle.setText(ad.getAdHeadline());
                viewHolder.tvBody.setText(ad.getAdBodyText());
                viewHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                viewHolder.btnAdCallToAction.setVisibility(
                        ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(viewHolder.ivAdIcon);
                clickableViews.add(viewHolder.mvAdMedia);
                clickableViews.add(viewHolder.btnAdCallToAction);

                // Register the icon, media and CTA button to listen for clicks.
                ad.registerViewForInteraction(viewHolder.rootView, viewHolder.mvAdMedia,
                        viewHolder.ivAdIcon, clickableViews);

                // Writes the ad's details into the item, so later handling of this item, such as
                // the menu click below, sees them.
                setFacebookSharingContent(viewHolder.tvSponsor.getText().toString(), ad, item);
            }
        } else {
            AndroidLogger.logAAPMessage("mNativeAdsManager is null !!!");
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        viewHolder.ivCardActionMenu.setOnClickListener(clickListener);
    }

    /**
     * Mutates the item's content: the caption always becomes the sponsor text, while audioFileUrl
     * becomes the ad-choices link and title the advertiser name only when those are non-empty.
     */
    private void setFacebookSharingContent(String sponsorText, NativeAd ad, NewsFeedItem item) {
        item.getContent().setCaption(sponsorText);
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.getAdChoicesLinkUrl())) {
                item.getContent().setAudioFileUrl(ad.getAdChoicesLinkUrl());
            }
            if (!TextUtils.isEmpty(ad.getAdvertiserName())) {
                item.getContent().setTitle(ad.getAdvertiserName());
            }
        }
    }

    /**
     * Sponsoring enabled with text shows that text; enabled without text hides the view; disabled
     * clears the text but leaves visibility as it was.
     */
    private void setSponsorText(NativeAd ad, TextView tvSponsor) {
        if (ProgrammaticAdPoolManager.getInstance().isSponsorEnable()) {
            if (!TextUtils.isEmpty(ProgrammaticAdPoolManager.getInstance().getSponsorText())) {
                tvSponsor.setVisibility(View.VISIBLE);
                tvSponsor.setText(ProgrammaticAdPoolManager.getInstance().getSponsorText());
            } else {
                tvSponsor.setVisibility(View.GONE);
            }
        } else {
            tvSponsor.setText("");
        }
    }

    /**
     * Photo card holder in the altLayout form; it looks up ivImage, spinner and overlay again by
     * the same ids initViews uses.
     */
    protected class PhotoViewHolder extends BaseViewHolder {
        TextView tvCaption;
        TextView tvTitle;
        View photoLayout;
        ImageView vrPanoImage;
        Button btnCallToActionPhoto;
        ImageView ivEdited;

        protected PhotoViewHolder(View root, boolean altLayout) {
            super(root, altLayout);
            tvCaption = (TextView) root.findViewById(R.id.tvCaption);
            tvTitle = (TextView) root.findViewById(R.id.tvTitle);
            ivImage = (ImageView) root.findViewById(R.id.ivImage);
            photoLayout = root.findViewById(R.id.photoLayout);
            pbImageLoading = (ProgressBar) root.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) root.findViewById(R.id.access_level_overlay);
            vrPanoImage = (ImageView) root.findViewById(R.id.pano_vr_image_icon);
            btnCallToActionPhoto = (Button) root.findViewById(R.id.btnCallToActionPhoto);
            ivEdited = (ImageView) root.findViewById(R.id.iv_edited);

            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvCaption);
                textviews.add(tvTitle);
            } else {
                localTextViews.add(tvCaption);
                localTextViews.add(tvTitle);
            }
        }
    }

    /**
     * Gallery holder built with the plain BaseViewHolder constructor; it registers the gallery
     * title and caption, which are among the ids setTextColor recognizes.
     */
    protected class PhotoGalleryViewHolder extends BaseViewHolder {
        TextView tvGalleryTitle;
        TextView tvGalleryCaption;
        Button btnViewGallery;
        CustomViewPager slideViewPager;
        LinearLayout dotLayout;
        Button btnCallToActionGallery;

        protected PhotoGalleryViewHolder(View root) {
            super(root);
            tvGalleryTitle = (TextView) root.findViewById(R.id.tvGalleryTitle);
            tvGalleryCaption = (TextView) root.findViewById(R.id.tvGalleryCaption);
            btnViewGallery = (Button) root.findViewById(R.id.btnViewGallery);
            slideViewPager = (CustomViewPager) root.findViewById(R.id.imageSliderViewpager);
            dotLayout = (LinearLayout) root.findViewById(R.id.viewPagerCountDots);
            btnCallToActionGallery = (Button) root.findViewById(R.id.btnCallToActionGallery);

            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvGalleryTitle);
                textviews.add(tvGalleryCaption);
            } else {
                localTextViews.add(tvGalleryTitle);
                localTextViews.add(tvGalleryCaption);
            }
        }
    }

    /**
     * Video card holder; getVideoView fills its VR and live-streaming icons.
     */
    protected class VideoTrackViewHolder extends BaseViewHolder {
        TextView tvVideoTitle;
        TextView tvVideoCaption;
        View videoLayout;
        LinearLayout liveVrConatiner;
        ImageView liveStreamingIcon;
        Button callToActionButton;
        ImageView vrVidIcon;
        ImageView ivEdited;

        protected VideoTrackViewHolder(View root, boolean altLayout) {
            super(root, altLayout);
            tvVideoTitle = (TextView) root.findViewById(R.id.tvVideoTitle);
            tvVideoCaption = (TextView) root.findViewById(R.id.tvVideoCaption);
            videoLayout = root.findViewById(R.id.video_layout);
            liveVrConatiner = (LinearLayout) root.findViewById(R.id.live_stream_container);
            liveStreamingIcon = (ImageView) root.findViewById(R.id.live_stream_red);
            callToActionButton = (Button) root.findViewById(R.id.btnCallToActionVideo);
            vrVidIcon = (ImageView) root.findViewById(R.id.vr_vid_icon);
            ivEdited = (ImageView) root.findViewById(R.id.iv_edited);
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
     * Metadata video holder. Its title and topic are not added to any text-view list, and
     * getVideoViewWithMetaData sets the title's link color itself.
     */
    protected class VideoWithMetaDataViewHolder extends BaseViewHolder {
        TextView cardTitle;
        TextView cardTopic;
        CircularImageView ivCardLogo;
        ImageView meta_data_logo_rect;
        View topRightLayout;
        LinearLayout liveVrConatiner;
        ImageView liveStreamingIcon;
        ImageView vrVidIcon;
        /**
         * Hides BaseViewHolder.locked_layout; both are looked up by the same id on the same root,
         * so they hold the same view.
         */
        LinearLayout locked_layout;

        protected VideoWithMetaDataViewHolder(View rootView) {
            super(rootView);

            cardTitle = (TextView) rootView.findViewById(R.id.meta_data_title);
            cardTopic = (TextView) rootView.findViewById(R.id.meta_data_feed_topic);
            ivCardLogo = (CircularImageView) rootView.findViewById(R.id.meta_data_logo);
            meta_data_logo_rect = (ImageView) rootView.findViewById(R.id.meta_data_logo_rect);
            topRightLayout = rootView.findViewById(R.id.topRightLayout);
            liveVrConatiner = (LinearLayout) rootView.findViewById(R.id.live_stream_container);
            liveStreamingIcon = (ImageView) rootView.findViewById(R.id.live_stream_red);
            vrVidIcon = (ImageView) rootView.findViewById(R.id.vr_vid_icon);
            locked_layout = (LinearLayout) rootView.findViewById(R.id.locked_layout);
        }
    }

    /**
     * Audio track holder. setTextColor keeps this type on the old-card coloring even when the new
     * layout is active.
     */
    public class AudioTrackViewHolder extends BaseViewHolder {
        View audioImageLayout;
        ImageView ivAudioImage, ivAudioPlayerState;
        RoundProgress roundProgressWav;
        TextView tvAudioName;
        TextView tvCaption;
        TextView tvAudioDuration;
        Button btnBuy;
        ProgressBar audioProgressBar;

        public AudioTrackViewHolder(View rootView) {
            super(rootView);

            audioImageLayout = rootView.findViewById(R.id.audioImageLayout);
            ivAudioImage = (ImageView) rootView.findViewById(R.id.ivAudioImage);
            ivAudioPlayerState = (ImageView) rootView.findViewById(R.id.ivAudioPlayerState);
            roundProgressWav = (RoundProgress) rootView.findViewById(R.id.blue_progress_bar);

            tvAudioName = (TextView) rootView.findViewById(R.id.tvAudioName);
            tvCaption = (TextView) rootView.findViewById(R.id.tvCaption);
            tvAudioDuration = (TextView) rootView.findViewById(R.id.tvAudioDuration);
            btnBuy = (Button) rootView.findViewById(R.id.btnBuy);
            audioProgressBar = (ProgressBar) rootView.findViewById(R.id.pbImageLoading_audio);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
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
     * Playlist holder, also kept on the old-card coloring by setTextColor.
     */
    public class AdvanceAudioPlaylistViewHolder extends BaseViewHolder {
        View audioImageLayout;
        ImageView ivAudioImage, ivAudioPlayerState;
        TextView tvPlaylistName;
        TextView tvSongCountAndReleaseDate;
        Button btnListenToPlaylist;

        public AdvanceAudioPlaylistViewHolder(View rootView) {
            super(rootView);

            audioImageLayout = rootView.findViewById(R.id.audioImageLayoutAAP);
            ivAudioImage = (ImageView) rootView.findViewById(R.id.ivAudioImageAAP);
            ivAudioPlayerState = (ImageView) rootView.findViewById(R.id.ivAudioPlayerStateAAP);
            tvPlaylistName = (TextView) rootView.findViewById(R.id.tvPlaylistName);
            tvSongCountAndReleaseDate = (TextView) rootView.findViewById(R.id.tvSongCountAndReleaseDate);
            btnListenToPlaylist = (Button) rootView.findViewById(R.id.btnListenToPlaylist);

            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvPlaylistName);
                textviews.add(tvSongCountAndReleaseDate);
            } else {
                localTextViews.add(tvPlaylistName);
                localTextViews.add(tvSongCountAndReleaseDate);
            }
        }
    }

    /**
     * Advanced audio track holder; its tvAlbumName id is among the caption ids that take the theme
     * text color.
     */
    public class AdvanceAudioTrackViewHolder extends BaseViewHolder {
        View audioImageLayout;
        ImageView ivAudioImage, ivAudioPlayerState;
        RoundProgress roundProgressWav;
        TextView tvAudioName, tvAlbumNameAAP;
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

        public AdvanceAudioTrackViewHolder(View rootView) {
            super(rootView);

            audioImageLayout = rootView.findViewById(R.id.audioImageLayout);
            ivAudioImage = (ImageView) rootView.findViewById(R.id.ivAudioImage);
            ivAudioPlayerState = (ImageView) rootView.findViewById(R.id.ivAudioPlayerState);
            roundProgressWav = (RoundProgress) rootView.findViewById(R.id.blue_progress_bar);

            tvAudioName = (TextView) rootView.findViewById(R.id.tvAudioName);
            tvAlbumNameAAP = (TextView) rootView.findViewById(R.id.tvAlbumName);
            tvAudioDuration = (TextView) rootView.findViewById(R.id.tvAudioDuration);
            tvReleaseDate = (TextView) rootView.findViewById(R.id.tvReleaseDate);

            btnAddToPlaylist = (Button) rootView.findViewById(R.id.btnAddToPlaylist);
            btnPlayNow = (Button) rootView.findViewById(R.id.btnPlayNow);

            btnBuy = (Button) rootView.findViewById(R.id.btnBuy);
            btnDownload = (Button) rootView.findViewById(R.id.btn_download);
            downloadProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_download);

            tvAudioDescri = (TextView) rootView.findViewById(R.id.tvAudioDescri);
            waveFormLayout = rootView.findViewById(R.id.waveFormLayout);
            ivEdited = (ImageView) rootView.findViewById(R.id.iv_edited);

            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvAudioName);
                textviews.add(tvAlbumNameAAP);
                textviews.add(tvAudioDescri);
                textviews.add(tvAudioDuration);
                textviews.add(tvReleaseDate);
            } else {
                localTextViews.add(tvAudioName);
                localTextViews.add(tvAlbumNameAAP);
                localTextViews.add(tvAudioDescri);
                localTextViews.add(tvAudioDuration);
                localTextViews.add(tvReleaseDate);
            }
        }
    }

    /**
     * Article holder; its title and caption ids are in setTextColor's title and caption sets.
     */
    protected class NewsArticleViewHolder extends BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View articleLayout;
        Button btnCallToAction;

        protected NewsArticleViewHolder(View root, boolean altLayout) {
            super(root, altLayout);
            tvTitle = (TextView) root.findViewById(R.id.tvTitleArticle);
            tvCaption = (TextView) root.findViewById(R.id.tvCaptionArticle);
            articleLayout = root.findViewById(R.id.articleLayout);
            btnCallToAction = (Button) root.findViewById(R.id.btnCallToAction);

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
     * Series holder; it registers its title and caption and looks up image, spinner and overlay
     * again by the shared ids.
     */
    protected class SeriesViewHolder extends BaseViewHolder {
        FriendsWhoViewedLL layoutWhoView;
        ImageView viewCountImage;
        TextView viewCount;
        TextView tvCaption;
        TextView tvTitle;
        View photoLayout;
        ImageView vrPanoImage;
        Button btnCallToActionViewSeries;

        protected SeriesViewHolder(View root) {
            super(root);
            layoutWhoView = (FriendsWhoViewedLL) root.findViewById(R.id.layout_who_view);
            viewCountImage = (ImageView) root.findViewById(R.id.viewUserIcon);
            viewCount = (TextView) root.findViewById(R.id.tvCount);
            tvCaption = (TextView) root.findViewById(R.id.tvCaption);
            tvTitle = (TextView) root.findViewById(R.id.tvTitle);
            ivImage = (ImageView) root.findViewById(R.id.ivImage);
            photoLayout = root.findViewById(R.id.photoLayout);
            pbImageLoading = (ProgressBar) root.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) root.findViewById(R.id.access_level_overlay);
            vrPanoImage = (ImageView) root.findViewById(R.id.pano_vr_image_icon);
            btnCallToActionViewSeries = (Button) root.findViewById(R.id.btnCallToActionViewSeries);


            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvCaption);
                textviews.add(tvTitle);
            } else {
                localTextViews.add(tvCaption);
                localTextViews.add(tvTitle);
            }
        }
    }

    /**
     * Native-ad holder colored once at creation from the main-feed theme. Sponsor line and
     * advertiser name take the title color and the headline the card text color; the body takes
     * the sub-text color only when a card text color is also set. The background is white and the
     * menu icon default_text_color.
     */
    protected class FacebookAdsViewHolder extends BaseViewHolder {
        MediaView mvAdMedia;
        TextView tvAdsName;
        TextView tvSponsor;
        TextView tvTitle;
        TextView tvBody;
        Button btnAdCallToAction;
        RoundedFacebookLogo ivAdIcon;

        protected FacebookAdsViewHolder(View root, boolean altLayout) {
            super(root, altLayout);
            mvAdMedia = (MediaView) root.findViewById(R.id.native_ad_media);
            tvAdsName = (TextView) root.findViewById(R.id.tvUserName);
            // tvUserLevel serves as the sponsor line, the same view BaseViewHolder keeps as
            // tvUserSubHeaderText.
            tvSponsor = (TextView) root.findViewById(R.id.tvUserLevel);
            tvTitle = (TextView) root.findViewById(R.id.tvTitle);
            tvBody = (TextView) root.findViewById(R.id.tvCaption);
            btnAdCallToAction = (Button) root.findViewById(R.id.btnCallToAction);
            ivAdIcon = (RoundedFacebookLogo) root.findViewById(R.id.ivLogo);

            if (mainFeedAsNewsFeedThemeInfo != null) {
                if (!TextUtils.isEmpty(mainFeedAsNewsFeedThemeInfo.getCard_title_color())) {
                    tvSponsor.setTextColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_title_color()));
                    tvAdsName.setTextColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_title_color()));
                }
                if (!TextUtils.isEmpty(mainFeedAsNewsFeedThemeInfo.getCard_text_color())) {
                    if (!TextUtils.isEmpty(mainFeedAsNewsFeedThemeInfo.getCard_sub_text_color())) {
                        tvBody.setTextColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_sub_text_color()));
                    }
                    tvTitle.setTextColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_text_color()));
                }
                if (!TextUtils.isEmpty(mainFeedAsNewsFeedThemeInfo.getCard_shadow_color())) {
                    cardShadow.setBackgroundColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_shadow_color()));
                }
                itemView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                ivCardActionMenu.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_text_color));
                if (discussionActionsLayout != null && mainFeedAsNewsFeedThemeInfo.getFooter_background_color() != null) {
                    discussionActionsLayout.setBackgroundColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getFooter_background_color()));
                }
            }
        }
    }


    /**
     * Shared view lookups for every card holder. findViewById returns null for ids a layout lacks;
     * the methods above null-check some of these (overlay, counts, divider) but use others
     * directly, so a layout bound by a method has to contain the views that method touches.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * This holder's text views when it was built outside the featured feed; setTextColor
         * colors them on each bind.
         */
        public ArrayList<TextView> localTextViews = new ArrayList<>();
        View rootView;
        ImageView ivImage;
        View userProfileLayout;
        LinearLayout userTitleLayout;
        TagView tagView;
        ImageView ivUserPicture;
        ImageView ivUserPictureSquare;
        TextView tvUserName;
        TextView tvUserSubHeaderText;
        View discussionActionsLayout;
        TextView tvComment;
        TextView tvLikeCount;
        TextView tvCommentCount;
        ImageView ivLike;
        ImageView ivFav;
        ImageView ivComment;
        ImageView ivPhoto;
        ImageView ivThumbnail;
        ImageView ivSocialBlur1, ivSocialBlur2;
        RelativeLayout relativeLayoutSocial;
        ProgressBar pbImageLoading;
        LinearLayout locked_layout;
        ImageView ivVipIconOverlay;
        LinearLayout access_level_overlay;
        ImageView ivCardActionMenu;
        ImageView ivVideoPlayerState;
        TextView tvTime;
        private ImageView rowDivider;
        ChoosableSqureRoundedImageView productImage;
        List<ImageView> likeEmojiList;
        TextView tvLikeNameCount;
        View likeCountBar, cardLayout, cardShadow;
        ImageView ivMoreOptions;
        TextView vip_only_text;
        TextView tap_to_join_text;
        TextView tvChallengeEarnText;

        TextView tvDivisionView;


        /**
         * Plain form: the time view comes from ivtvTime and nothing is hidden.
         */
        protected BaseViewHolder(View root) {
            super(root);
            tvTime = (TextView) root.findViewById(R.id.ivtvTime);
            initViews(root);
        }

        /**
         * altLayou takes the time view from the second resource class and hides topRightLayout.
         * Otherwise that second time view is hidden, and it has to exist because it is
         * dereferenced without a check.
         */
        protected BaseViewHolder(View root, boolean altLayou) {
            super(root);
            tvTime = altLayou ? (TextView) root.findViewById(com.obvomex.RevoltSummit.R.id.tvTime) : (TextView) root.findViewById(R.id.ivtvTime);
            if (altLayou) {
                if (root.findViewById(R.id.topRightLayout) != null) {
                    root.findViewById(R.id.topRightLayout).setVisibility(View.GONE);
                }
            } else {
                root.findViewById(com.obvomex.RevoltSummit.R.id.tvTime).setVisibility(View.GONE);
            }
            initViews(root);
        }

        /**
         * Looks up all shared views. Featured holders get themeAttr's background and shadow
         * immediately, with failures such as a null themeAttr printed and ignored. The divider,
         * the text-view registration and the tag listener all use adapter state as it is at this
         * moment.
         */
        private void initViews(View root) {
            rootView = root;
            cardShadow = root.findViewById(R.id.cardShadow);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                try {
                    root.setBackgroundColor(Color.parseColor(themeAttr.getCard_bg_color()));
                    cardShadow.setBackgroundColor(Color.parseColor(themeAttr.getCard_shadow_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            userProfileLayout = root.findViewById(R.id.userProfileLayout);
            discussionActionsLayout = root.findViewById(R.id.actionsLayout);
            ivUserPicture = (ImageView) root.findViewById(R.id.ivUserPicture);
            tagView = (TagView) root.findViewById(R.id.tag_group);
            ivUserPictureSquare = (ImageView) root.findViewById(R.id.ivUserPictureSquare);
            tvUserName = (TextView) root.findViewById(R.id.tvUserName);
            tvUserSubHeaderText = (TextView) root.findViewById(R.id.tvUserLevel);

            locked_layout = (LinearLayout) root.findViewById(R.id.locked_layout);

            tvDivisionView = (TextView) root.findViewById(R.id.tvDivisionView);

            userTitleLayout = (LinearLayout) root.findViewById(R.id.user_title_layout);
            ivMoreOptions = (ImageView) root.findViewById(R.id.iv_more_options);
            tvChallengeEarnText = (TextView) root.findViewById(R.id.tvChallengeEarnText);

            cardLayout = root.findViewById(R.id.cardLayout);

            tvComment = (TextView) root.findViewById(R.id.tv_comment);
            tvLikeCount = (TextView) root.findViewById(R.id.tv_like_count);
            tvCommentCount = (TextView) root.findViewById(R.id.tv_comment_count);
            ivLike = (ImageView) root.findViewById(R.id.ivLike);
            ivFav = (ImageView) root.findViewById(R.id.ivFavorite);
            ivComment = (ImageView) root.findViewById(R.id.ivComment);
            ivCardActionMenu = (ImageView) root.findViewById(R.id.ivCardActionMenu);


            ivImage = (ImageView) root.findViewById(R.id.ivImage);
            ivSocialBlur1 = (ImageView) root.findViewById(R.id.ivBlurSocial);
            ivSocialBlur2 = (ImageView) root.findViewById(R.id.ivBlurSocial_copy);
            ivPhoto = (ImageView) root.findViewById(R.id.ivImage_photo);
            ivThumbnail = (ImageView) root.findViewById(R.id.ivImage_thumb);
            relativeLayoutSocial = (RelativeLayout) root.findViewById(R.id.rlParent);
            pbImageLoading = (ProgressBar) root.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) root.findViewById(R.id.access_level_overlay);
            ivVipIconOverlay = (ImageView) root.findViewById(R.id.ivVipIconOverlay);
            vip_only_text = (TextView) root.findViewById(R.id.vip_only_text);

            tap_to_join_text = (TextView) root.findViewById(R.id.tap_to_join_text);
            ivVideoPlayerState = (ImageView) root.findViewById(R.id.ivVideoPlayerState);
            rowDivider = (ImageView) root.findViewById(R.id.divider_newsfeeditem);

            likeCountBar = root.findViewById(R.id.like_count_bar_layout);
            tvLikeNameCount = (TextView) root.findViewById(R.id.tv_like_name_count);
            likeEmojiList = new ArrayList<>();
            likeEmojiList.add((ImageView) root.findViewById(R.id.firstEmoji));
            likeEmojiList.add((ImageView) root.findViewById(R.id.secondEmoji));
            likeEmojiList.add((ImageView) root.findViewById(R.id.thirdEmoji));
            // With no divider drawable the row divider is hidden; otherwise the drawable becomes
            // its background.
            if (listViewDivider == null) {
                if (rowDivider != null) {
                    rowDivider.setVisibility(View.GONE);
                }
            } else {
                if (rowDivider != null) {
                    if (rowDivider != null) {
                        rowDivider.setBackground(listViewDivider);
                    }
                }
            }

            // Header, comment and time views join the same list as the holder's content views,
            // chosen by feedType.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvUserName);
                textviews.add(tvUserSubHeaderText);
                textviews.add(tvDivisionView);
                textviews.add(tvComment);
                textviews.add(tvTime);
                if (tvChallengeEarnText != null) {
                    textviews.add(tvChallengeEarnText);
                }
            } else {
                localTextViews.add(tvUserName);
                localTextViews.add(tvUserSubHeaderText);
                localTextViews.add(tvDivisionView);
                localTextViews.add(tvComment);
                localTextViews.add(tvTime);
                if (tvChallengeEarnText != null) {
                    localTextViews.add(tvChallengeEarnText);
                }
            }

            // Passes the adapter's current tag listener, which may be null.
            if (tagView != null)
                tagView.setOnTagClickListener(onTagClickListener);
        }
    }

    /**
     * Link color comes from themeAttr, then cardThemeAttr, then the main-feed theme, taking the
     * first non-null theme even when its link color is null. The caption, the item's expanded
     * flag, the fixed 6, the color, the listener and listView go to
     * AppUtils.makeTextViewResizable. Exceptions, including null content, are printed and ignored.
     */
    public void createCaptionWithShowMoreShowLess(final TextView tv, NewsFeedItem item, SpannableStringListener str) {
        try {
            String linkColor = "";

            if (themeAttr != null) {
                linkColor = themeAttr.getCard_link_color();
            } else if (cardThemeAttr != null) {
                linkColor = cardThemeAttr.getCard_link_color();
            } else if (mainFeedAsNewsFeedThemeInfo != null) {
                linkColor = mainFeedAsNewsFeedThemeInfo.getCard_link_color();
            }

            AppUtils.makeTextViewResizable(item.getContent().getCaption(), getContext(), tv, item.getIsViewMoreExpanded(), 6, linkColor,str,listView);
            // LinkMovementMethod makes spans in the caption clickable; setTextColor, which the
            // bind methods run later, can swap it for a SensibleLinkMovementMethod.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Empty body; cards are bound through the get...View methods instead.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position) {

    }
}
