/*
 * Binds news-feed items into recycled list rows for several card kinds: GIF, video (plain or with
 * a metadata layout), photo, news article and native-ad rows. Each getXView method inflates a
 * layout once, keeps a view holder in the row's tag, then runs the header, footer, image and theme
 * steps in a fixed order before setting titles, captions and click handlers. Card style comes from
 * a layout flag read once (new or old card) and from theme info taken per item or adapter-wide.
 * populateThemeInfo stores the current card's theme in cardThemeAttr, which text coloring, caption
 * link colors and button tints read later in the same bind, so the theme step must run first. Most
 * taps go to redirectToSubItemClick with the item and a position; images load through Glide for
 * GIFs and Universal Image Loader for stills, with blur and access overlays for locked items.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.programmaticadmanager.ProgrammaticAdPoolManager;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.ui.widget.CustomViewPager;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ChoosableRoundedImageView;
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

public abstract class FeedForumParentAdapter<T extends Response> extends BaseListAdapter<Response> implements SpannableStringListener {
    /**
     * Static, so one value is shared by every instance of this adapter and its subclasses, and a
     * setFeedType call on one adapter changes how all of them bind. View holders read it in their
     * constructors to choose between the shared textviews list and their own localTextViews, so it
     * must hold the right value before rows are first inflated.
     */
    protected static NewsFeedAdapter.FeedType feedType = NewsFeedAdapter.FeedType.REGULAR_FEED;
    /**
     * Full width of the default display in pixels, read once in the constructor. It caps
     * call-to-action buttons at half the width and drives the aspect-ratio height math in
     * setImage; a later change in screen width is not picked up by this adapter.
     */
    protected final int width;
    /**
     * Avatar display options picked once from feedTopicShape: the rectangular set for SQUARE
     * topics, the round set for any other shape. Avatar loads in this class pass these options,
     * except the no-theme logo branch in setMetaData.
     */
    protected DisplayImageOptions imageOptions;
    /**
     * Read only by BaseViewHolder.initViews, so it reaches rows inflated after setListViewDivider
     * is called. When null, each row's divider view is hidden; otherwise the drawable becomes the
     * divider's background.
     */
    protected Drawable listViewDivider;
    /**
     * The constructor's context after the cast to Activity; populateDiscussionDetails reads its
     * resources for the plural like and comment strings.
     */
    protected Activity mActivity;
    /**
     * Topic shape taken from the session client at construction. SQUARE makes each header show its
     * square avatar view; any other value shows the round one.
     */
    protected ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;
    /**
     * Handed to each TagView when its holder is built in initViews, so it must be set before rows
     * are inflated; holders created earlier keep the listener they were given, possibly null.
     */
    protected TagView.OnTagClickListener onTagClickListener;
    /**
     * Theme of the most recently bound card, not of a particular row: populateThemeInfo and
     * populateThemeInfoForNewCard overwrite it on each bind and set null when the item has no
     * theme. setTextColor, createCaptionWithShowMoreShowLess, the ivMoreOptions tint and
     * setMetaData read it afterwards, so within one bind the theme step has to come first.
     */
    protected NewsFeedThemeInfo cardThemeAttr;
    /**
     * Fixed at construction from AppDelegate; when false the time views are not touched, so they
     * keep whatever visibility the layout gave them.
     */
    protected boolean doShowTimeStamp;
    /**
     * Starts as the label_coins string lowercased with the default locale, and is replaced by the
     * client's coin name when that name is non-blank; the replacement is kept as given, not
     * lowercased.
     */
    protected String coinsStr;
    /**
     * From the IS_CARD_LAYOUT_NEW boolean resource. It picks between the _new and older layouts in
     * every getXView method and between the ForNewCard and older populate methods, and it turns
     * setFeedType into a no-op for NEW_CARD.
     */
    protected NewsFeedAdapter.CardLayout cardLayoutType;
    /**
     * Adapter-wide theme set through setThemeAttr. Featured-feed coloring reads it directly, the
     * header and footer steps fall back to it when an item has no theme, and initViews applies its
     * background and shadow to featured-feed rows at inflation.
     */
    protected NewsFeedThemeInfo themeAttr = null;
    /**
     * Holder constructors append their text views here, instead of to their own list, while
     * feedType is FEATURED_FEED. The featured branches of setTextColor and setTextColorForNewCard
     * then recolor this whole list on every bind, not only the row being bound. Entries can be
     * null when a layout has no view for an id.
     */
    public List<TextView> textviews = new ArrayList<>();
    /**
     * When true, getVideoView hands every video row to getVideoViewWithMetaData, which uses a
     * different layout and holder type.
     */
    private boolean isMetaDataEnabled;
    /**
     * The main feed theme converted once in the constructor. It replaces item and adapter themes
     * for ad cards, serves as the fallback theme in setupLikeBarLayout and
     * createCaptionWithShowMoreShowLess, and colors the native-ad holder.
     */
    private final NewsFeedThemeInfo mainFeedAsNewsFeedThemeInfo;
    /**
     * Null when the single-argument constructor is used; it is only passed on to
     * makeTextViewResizable during caption setup.
     */
    private ListView listView = null;

    /**
     * Reads client, session and display settings once, so later changes to them are not picked up
     * by this adapter. getObvoMexClient() must be non-null here, because getShape() is called on it
     * without a check. The context must be an Activity, since it is cast to one.
     */
    public FeedForumParentAdapter(Context context) {
        super(context);
        mActivity = ((Activity) context);
        // The boolean resource ties card style to the resource configuration: NEW_CARD when true,
        // OLD_CARD otherwise.
        cardLayoutType = context.getResources().
                getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;
        coinsStr = context.getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null &&
                !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinsStr = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        feedTopicShape = AppSession.getInstance().getObvoMexClient().getShape();
        // Square topics get the rectangular avatar options; every other shape, including null,
        // gets the round options.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            imageOptions = ImageHelper.sRectAvatarImageOption;
        } else {
            imageOptions = ImageHelper.sAvatarImageOption;
        }
        isMetaDataEnabled = AppDelegate.getInstance().isMetaDataEnabled();
        doShowTimeStamp = AppDelegate.getInstance().doShowTimeStamp();
        // The display metrics give the full screen width; on a 1080-pixel-wide device width
        // becomes 1080, so call-to-action buttons are capped at 540.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        d.getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        // Converted once; later changes to the main feed theme are not seen by this adapter.
        mainFeedAsNewsFeedThemeInfo = AppUtils.getMainFeedThemeAsNewsFeedThemeInfo(context);
    }

    /**
     * Same setup as the single-argument constructor, plus the ListView kept for caption resizing.
     * The two bodies are copies of each other, so a change to one needs the same change in the
     * other.
     */
    public FeedForumParentAdapter(Context context, ListView listview) {
        super(context);
        mActivity = ((Activity) context);
        this.listView = listview;
        cardLayoutType = context.getResources().
                getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;
        coinsStr = context.getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null &&
                !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinsStr = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        feedTopicShape = AppSession.getInstance().getObvoMexClient().getShape();
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            imageOptions = ImageHelper.sRectAvatarImageOption;
        } else {
            imageOptions = ImageHelper.sAvatarImageOption;
        }
        isMetaDataEnabled = AppDelegate.getInstance().isMetaDataEnabled();
        doShowTimeStamp = AppDelegate.getInstance().doShowTimeStamp();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        d.getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        mainFeedAsNewsFeedThemeInfo = AppUtils.getMainFeedThemeAsNewsFeedThemeInfo(context);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * For NEW_CARD layouts the call is ignored, and the static value stays as it was: REGULAR_FEED
     * unless another adapter changed it. For older layouts the new value applies to every adapter
     * instance at once.
     */
    public void setFeedType(NewsFeedAdapter.FeedType feedType) {
        if (cardLayoutType != NewsFeedAdapter.CardLayout.NEW_CARD) {
            FeedForumParentAdapter.feedType = feedType;
        }
    }

    public NewsFeedAdapter.FeedType getFeedType() {
        return feedType;
    }

    /**
     * Coloring picks the new theme up on the next bind, but the featured-feed backgrounds set in
     * initViews change only for rows inflated afterwards.
     */
    public void setThemeAttr(NewsFeedThemeInfo themeAttr) {
        this.themeAttr = themeAttr;
    }

    /**
     * Applies to rows inflated after the call; rows that already exist keep their divider state.
     */
    public void setListViewDivider(Drawable itemDivider) {
        this.listViewDivider = itemDivider;
    }

    /**
     * Binds one GIF card. The row's tag holds its GIFViewHolder, so a recycled row passed in must
     * have been built by this method. Order matters: the theme step runs after the header and
     * footer steps and sets cardThemeAttr, which the setTextColor call at the end reads.
     */
    protected View getGIFView(final int position, View listRowView, ViewGroup parent, boolean revoltEnabled) {
        GIFViewHolder mGIFViewHolder = null;
        // A fresh row gets the _new GIF layout for NEW_CARD and the older one otherwise; the
        // holder constructor registers its text views while the row is built.
        if (listRowView == null) {
            listRowView = View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_news_feed_gif_new : R.layout.item_news_feed_gif, null);
            mGIFViewHolder = new GIFViewHolder(listRowView, revoltEnabled);
            listRowView.setTag(mGIFViewHolder);
        } else {
            // A recycled row built for another card type would fail this cast with
            // ClassCastException.
            mGIFViewHolder = (GIFViewHolder) listRowView.getTag();
        }
        // getItem returns a Response, so the data at this position must be a NewsFeedItem for the
        // cast to succeed.
        final NewsFeedItem item = (NewsFeedItem) getItem(position);
        populateUserInfo(item, mGIFViewHolder);
        populateDiscussionDetails(item, mGIFViewHolder, position);
        populateGIFInfo(item, mGIFViewHolder, position);
        populateThemeInfo(item, mGIFViewHolder, mGIFViewHolder.callToActionGIF);

        // The call-to-action button shows only when its URL is non-blank. With a URL but blank
        // text, the button keeps whatever text it already has, from the layout or from an earlier
        // bind of a recycled row.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            mGIFViewHolder.callToActionGIF.setVisibility(View.VISIBLE);
            // Half the screen width, for example 540 pixels on a 1080-pixel display.
            mGIFViewHolder.callToActionGIF.setMaxWidth(width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                mGIFViewHolder.callToActionGIF.setText(item.getContent().getCta_button_text());
            }
        } else {
            mGIFViewHolder.callToActionGIF.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.getContent().getTitle())) {
            mGIFViewHolder.tvTitle.setVisibility(View.VISIBLE);
            // Hashtags in the title become clickable spans that report back to this adapter
            // through onSpannableClick.
            mGIFViewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle(), this));
        } else {
            mGIFViewHolder.tvTitle.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            mGIFViewHolder.tvDescription.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                mGIFViewHolder.tvDescription.setText(item.getContent().getCaption());
            }
            // Runs after setText because it works from the item's caption and expanded state; it
            // also installs LinkMovementMethod so links in the caption respond to taps.
            createCaptionWithShowMoreShowLess(mGIFViewHolder.tvDescription, item, this);
        } else {
            mGIFViewHolder.tvDescription.setVisibility(View.GONE);
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        // Only the call-to-action gets this listener here; the blurred image's listener is set in
        // populateGIFInfo and the header views' listeners in populateUserInfo.
        mGIFViewHolder.callToActionGIF.setOnClickListener(itemClickListener);
        // The holder's own list is passed in, but the featured-feed branches color the shared
        // textviews list instead.
        setTextColor(mGIFViewHolder.localTextViews, mGIFViewHolder);
        return listRowView;
    }

    /**
     * Chooses a coloring path. NEW_CARD rows go to setTextColorForNewCard unless the holder is one
     * of the three audio holders. Otherwise the featured feed colors the shared textviews list
     * from themeAttr; other feeds color the given list from cardThemeAttr when it has a title
     * color, and with two fixed colors plus the theme link color when it does not. Caption-like
     * ids take the text color and every other id takes the title color.
     */
    protected void setTextColor(ArrayList<TextView> list, BaseViewHolder holder) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD && !(holder instanceof FeedForumParentAdapter.AudioTrackViewHolder)
                && !(holder instanceof FeedForumParentAdapter.AdvanceAudioPlaylistViewHolder)
                && !(holder instanceof FeedForumParentAdapter.AdvanceAudioTrackViewHolder)) {
            setTextColorForNewCard(list);
        } else {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
            // catch ends the loop at that point, so text views later in the list keep their
            // previous colors.
            try {
                // In this branch the list argument is ignored, and every view ever registered in
                // textviews is recolored, across all rows built for the featured feed.
                if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                    if (themeAttr != null && !TextUtils.isEmpty(themeAttr.getCard_title_color())) {
                        for (TextView tv : textviews) {
                            if (tv != null) {
                                // A caption id takes the text color only when that color is
                                // non-null; when it is null the caption falls through to the title
                                // color.
                                if (themeAttr.getCard_text_color() != null &&
                                        (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption || tv.getId() == R.id.tvChallengeCaption
                                                || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                                || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise
                                                || tv.getId() == R.id.tvCaptionsocial || tv.getId() == R.id.tvAlbumName || tv.getId() == R.id.tvGalleryCaption)) {
                                    tv.setTextColor(Color.parseColor(themeAttr.getCard_text_color()));
                                } else {
                                    tv.setTextColor(Color.parseColor(themeAttr.getCard_title_color()));
                                }
                                // Auto-linking for email addresses, web URLs and map addresses is
                                // applied again on each bind, and each view gets its own
                                // SensibleLinkMovementMethod instance.
                                tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                                tv.setMovementMethod(new SensibleLinkMovementMethod());
                                // The link color is used only when it starts with '#'; otherwise
                                // the view keeps its current link color.
                                if (themeAttr.getCard_link_color() != null && themeAttr.getCard_link_color().startsWith("#")) {
                                    tv.setLinkTextColor(Color.parseColor(themeAttr.getCard_link_color()));
                                }
                            }
                        }
                    }
                } else if (cardThemeAttr != null && !TextUtils.isEmpty(cardThemeAttr.getCard_title_color())) {
                    for (TextView tv : list) {
                        if (tv != null) {
                            if (cardThemeAttr.getCard_text_color() != null &&
                                    (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                            || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                            || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial
                                            || tv.getId() == R.id.tvGalleryCaption || tv.getId() == R.id.tvAlbumName)) {
                                tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_text_color()));
                            } else {
                                tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_title_color()));
                            }
                            tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                            tv.setMovementMethod(new SensibleLinkMovementMethod());
                            if (cardThemeAttr.getCard_link_color() != null && cardThemeAttr.getCard_link_color().startsWith("#")) {
                                tv.setLinkTextColor(Color.parseColor(cardThemeAttr.getCard_link_color()));
                            }
                        }
                    }
                } else {
                    // No usable card theme: caption-like ids get one fixed hex color, all other
                    // ids a second fixed one, and links take getThemeColor().
                    for (TextView tv : list) {
                        if (tv != null) {
                            if (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                    || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                    || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial
                                    || tv.getId() == R.id.tvGalleryCaption || tv.getId() == R.id.tvAlbumName) {
                                tv.setTextColor(Color.parseColor("#7a787a"));
                            } else {
                                tv.setTextColor(Color.parseColor("#545454"));
                            }
                            tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                            tv.setMovementMethod(new SensibleLinkMovementMethod());
                            tv.setLinkTextColor(getThemeColor());
                        }

                    }
                }
            } catch (Exception e) {
                // The stack trace is printed and binding continues with whatever colors were
                // applied before the failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * New-card version of setTextColor that also sets fonts. Ids fall into captions (light font,
     * text color), titles (medium font, title color), header ids such as user name, sub-header,
     * time, coin amount and division view (header text color), and everything else (title color).
     * Link handling goes on every view except the user name and sub-header. Any exception is
     * logged and ends the loop.
     */
    private void setTextColorForNewCard(ArrayList<TextView> list) {
        try {
            if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                if (themeAttr != null && !TextUtils.isEmpty(themeAttr.getCard_title_color())) {
                    // As in setTextColor, the featured feed recolors every view in the shared
                    // textviews list and ignores the list argument.
                    for (TextView tv : textviews) {
                        if (tv != null) {
                            if (themeAttr.getCard_text_color() != null &&
                                    (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption || tv.getId() == R.id.tvChallengeCaption
                                            || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                            || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise
                                            || tv.getId() == R.id.tvCaptionsocial || tv.getId() == R.id.tvAlbumName || tv.getId() == R.id.tvGalleryCaption)) {
                                tv.setTextColor(Color.parseColor(themeAttr.getCard_text_color()));
                                FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                            } else if (tv.getId() == R.id.tvTitle || tv.getId() == R.id.tvVideoTitle || tv.getId() == R.id.tvPollsTitle
                                    || tv.getId() == R.id.tvChallengeTitle || tv.getId() == R.id.tvDiscussionTitle
                                    || tv.getId() == R.id.tvQuizTitle || tv.getId() == R.id.tvGIFTitle
                                    || tv.getId() == R.id.tvTitleArticle || tv.getId() == R.id.tvTitleMerchandise || tv.getId() == R.id.tvTitlesocial || tv.getId() == R.id.tvGalleryTitle) {
                                // The title group includes tvGIFTitle and tvPollsTitle;
                                // tvGIFCaption is in neither group, so GIF descriptions land in
                                // the last branch and take the title color with the light font.
                                FontManager.setFont(getContext(), "Roboto-Medium.ttf", tv);
                                tv.setTextColor(Color.parseColor(themeAttr.getCard_title_color()));
                            } else {
                                // In the featured branch the header ids change font and color only
                                // when the header text color is non-null; when it is null they
                                // keep their current font and color.
                                if (tv.getId() == R.id.tvUserName || tv.getId() == R.id.tvUserLevel
                                        || tv.getId() == R.id.ivtvTime || tv.getId() == R.id.tvCoinAmount
                                        || tv.getId() == R.id.tvDivisionView || tv.getId() == com.obvomex.RevoltSummit.R.id.tvLevel) {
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
                            }
                            // The user name and sub-header get neither an auto-link mask nor a
                            // link movement method; every other view gets both on each bind.
                            if (tv.getId() != R.id.tvUserLevel && tv.getId() != R.id.tvUserName) {
                                tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                                tv.setMovementMethod(new SensibleLinkMovementMethod());
                                if (themeAttr.getCard_link_color() != null && themeAttr.getCard_link_color().startsWith("#")) {
                                    tv.setLinkTextColor(Color.parseColor(themeAttr.getCard_link_color()));
                                }
                            }
                        }
                    }
                }
            } else if (cardThemeAttr != null && !TextUtils.isEmpty(cardThemeAttr.getCard_title_color())) {
                for (TextView tv : list) {
                    if (tv != null) {
                        if (cardThemeAttr.getCard_text_color() != null && (tv.getId() == R.id.tvCaption
                                || tv.getId() == R.id.tvVideoCaption || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial
                                || tv.getId() == R.id.tvGalleryCaption || tv.getId() == R.id.tvAlbumName)) {
                            FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                            tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_text_color()));
                        } else if (tv.getId() == R.id.tvTitle || tv.getId() == R.id.tvVideoTitle || tv.getId() == R.id.tvPollsTitle
                                || tv.getId() == R.id.tvChallengeTitle || tv.getId() == R.id.tvDiscussionTitle || tv.getId() == R.id.tvGIFTitle
                                || tv.getId() == R.id.tvQuizTitle || tv.getId() == R.id.tvTitleArticle || tv.getId() == R.id.tvTitleMerchandise
                                || tv.getId() == R.id.tvTitlesocial || tv.getId() == R.id.tvGalleryTitle) {
                            FontManager.setFont(getContext(), "Roboto-Medium.ttf", tv);
                            tv.setTextColor(Color.parseColor(cardThemeAttr.getCard_title_color()));
                        } else {
                            if (tv.getId() == R.id.tvUserName || tv.getId() == R.id.tvUserLevel
                                    || tv.getId() == R.id.ivtvTime || tv.getId() == R.id.tvCoinAmount
                                    || tv.getId() == R.id.tvDivisionView || tv.getId() == com.obvomex.RevoltSummit.R.id.tvLevel) {
                                // The font is set before the null check on the header color, so it
                                // applies in both cases.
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
                        }
                        if (tv.getId() != R.id.tvUserLevel && tv.getId() != R.id.tvUserName) {
                            tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                            tv.setMovementMethod(new SensibleLinkMovementMethod());
                            if (cardThemeAttr.getCard_link_color() != null && cardThemeAttr.getCard_link_color().startsWith("#")) {
                                tv.setLinkTextColor(Color.parseColor(cardThemeAttr.getCard_link_color()));
                            }
                        }
                    }
                }
            } else {
                // Fallback with no card theme: captions and leftover ids take the light font and
                // one fixed hex color, titles the medium font and a second fixed color, and links
                // use getThemeColor().
                for (TextView tv : list) {
                    if (tv != null) {
                        if (tv.getId() == R.id.tvCaption || tv.getId() == R.id.tvVideoCaption
                                || tv.getId() == R.id.tvChallengeCaption || tv.getId() == R.id.tvDiscussionCaption || tv.getId() == R.id.tvQuizCaption
                                || tv.getId() == R.id.tvCaptionArticle || tv.getId() == R.id.tvCaptionMerchandise || tv.getId() == R.id.tvCaptionsocial
                                || tv.getId() == R.id.tvGalleryCaption || tv.getId() == R.id.tvAlbumName) {
                            FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                            tv.setTextColor(Color.parseColor("#7a787a"));
                        } else if (tv.getId() == R.id.tvTitle || tv.getId() == R.id.tvVideoTitle || tv.getId() == R.id.tvPollsTitle
                                || tv.getId() == R.id.tvChallengeTitle || tv.getId() == R.id.tvDiscussionTitle || tv.getId() == R.id.tvQuizTitle
                                || tv.getId() == R.id.tvTitleArticle || tv.getId() == R.id.tvTitleMerchandise || tv.getId() == R.id.tvTitlesocial
                                || tv.getId() == R.id.tvGalleryTitle) {
                            FontManager.setFont(getContext(), "Roboto-Medium.ttf", tv);
                            tv.setTextColor(Color.parseColor("#545454"));
                        } else {
                            FontManager.setFont(getContext(), "Roboto-Light.ttf", tv);
                            tv.setTextColor(Color.parseColor("#7a787a"));
                        }
                        if (tv.getId() != R.id.tvUserLevel && tv.getId() != R.id.tvUserName) {
                            tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                            tv.setMovementMethod(new SensibleLinkMovementMethod());
                            tv.setLinkTextColor(getThemeColor());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception's message is logged, not its stack trace.
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Replaces the card header for ad items and does nothing for other items. Being static, it
     * needs no adapter instance, but it reads the session community for the fallback name and
     * icon, so a community must be set.
     */
    public static void setCardProfileBarInCaseOfAd(NewsFeedItem item, TextView tvGetContent,
                                                   TextView tvHeader, ImageView userImage,
                                                   DisplayImageOptions imageOptions) {
        if (item.isAdCard()) {
            // With an advertiser, the header shows getAdvertiserDisplayName and the logo starts as
            // the advertiser's image; without one, the header shows the community name.
            Advertiser aff = item.getContent().getAdvertiser();
            String sponsored_text = null;
            String logo = null;
            if (aff != null) {
                Advertiser nextAdItem = item.getContent().getAdvertiser();
                tvHeader.setText(getAdvertiserDisplayName(nextAdItem));
                logo = nextAdItem.getImage();
            } else {
                tvHeader.setText(AppSession.getInstance().getCommunity().getName());
            }
            // Sponsored text is read only when sponsorship is enabled for this item; when it is
            // disabled or the text is blank, the sub-header view is hidden.
            if (item.getContent().isEnableSponsored()) {
                sponsored_text = item.getContent().getSponsored_text();
            }
            if (!StringUtils.isBlank(sponsored_text)) {
                tvGetContent.setVisibility(View.VISIBLE);
                tvGetContent.setText(sponsored_text);
            } else {
                tvGetContent.setVisibility(View.GONE);
            }
            // Falls back to the community icon when the advertiser has no image or there is no
            // advertiser, so an avatar load is always issued for ad cards.
            if (StringUtils.isBlank(logo)) {
                logo = AppSession.getInstance().getCommunity().getIconUrl();
            }
            ImageHelper.displayAvatarImage(logo, userImage, imageOptions);
        }
    }

    /**
     * Builds the advertiser label by precedence. A non-blank name wins. Otherwise, when first and
     * last names are required, it uses "first last", then the first name alone, then the user
     * name; when they are not required, the user name. A result that is still blank becomes the
     * community name. Example: blank name, names required, first "A", last blank gives "A". The
     * advertiser must be non-null.
     */
    public final static String getAdvertiserDisplayName(Advertiser advertiser) {
        String advertiserName = "";
        if (!StringUtils.isBlank(advertiser.getName())) {
            advertiserName = advertiser.getName();
        } else {
            if (AppUtils.isFirstNameAndLastNameRequired()) {
                if (!StringUtils.isBlank(advertiser.getFirst_name()) &&
                        !StringUtils.isBlank(advertiser.getLast_name())) {
                    advertiserName = advertiser.getFirst_name() + " " +
                            advertiser.getLast_name();
                } else if (!StringUtils.isBlank(advertiser.getFirst_name())) {
                    advertiserName = advertiser.getFirst_name();
                } else {
                    if (StringUtils.isBlank(advertiserName)) {
                        advertiserName = advertiser.getUser_name();
                    }
                }
            } else {
                advertiserName = advertiser.getUser_name();
            }
        }
        // Catches a blank user name as well as an advertiser with no usable name fields.
        if (StringUtils.isBlank(advertiserName)) {
            advertiserName = AppSession.getInstance().getCommunity().getName();
        }
        return advertiserName;
    }

    /**
     * Sets up the GIF area in one of two modes. For unlock types 1 through 5 it loads a still
     * bitmap, blurs it and then shows the access overlay; otherwise it plays the animated GIF
     * inside a square as wide as the screen. The progress bar starts visible and the overlay
     * hidden on every bind, and the row's root view is tagged with the item so a late image
     * callback can tell whether the row still shows it.
     */
    protected void populateGIFInfo(final NewsFeedItem item, final BaseViewHolder viewHolder, final int position) {
        // Resources.getSystem() gives whole-screen metrics, independent of the adapter's own width
        // field.
        final int imageWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        AppUtils.changeIndeterminateProgressColor(getContext(), viewHolder.pbImageLoading);
        viewHolder.pbImageLoading.setVisibility(View.VISIBLE);
        viewHolder.access_level_overlay.setVisibility(View.GONE);
        // The item object itself is the tag under the gifiImage_blur key; the callback compares
        // references, so an equal but distinct item object counts as a different row.
        viewHolder.rootView.setTag(R.id.gifiImage_blur, item);
        String imageUrl = item.getAftyDiscussionImageUrl();
        // Uses getUnlockType; showAccessLevelOverlay switches on the separate getUnlockType1
        // value.
        if (item.getUnlockType() == 2 || item.getUnlockType() == 4 ||
                item.getUnlockType() == 1 || item.getUnlockType() == 3 ||
                item.getUnlockType() == 5) {
            // A locked item without an image of its own borrows the community hero image.
            if (StringUtils.isBlank(imageUrl)) {
                imageUrl = AppSession.getInstance().getCommunity().getHeroImageUrl();
            }
            final BaseViewHolder viewHolderForGif = viewHolder;
            // The cast requires a GIFViewHolder; any other holder type would throw
            // ClassCastException.
            final GIFViewHolder gifviewHolder = (GIFViewHolder) viewHolder;
            // Tapping the blurred image redirects with the row position, the same as the
            // call-to-action.
            gifviewHolder.blurGifImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
            if (!StringUtils.isBlank(imageUrl)) {
                gifviewHolder.blurGifImage.setVisibility(View.VISIBLE);
                gifviewHolder.gifImage.setVisibility(View.GONE);
                // Glide delivers the bitmap later. A recycled row may already show another item by
                // then, and this callback then leaves it alone.
                SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        if (viewHolderForGif.rootView.getTag(R.id.gifiImage_blur) != item) {
                            return;
                        }
                        viewHolderForGif.pbImageLoading.setVisibility(View.GONE);
                        // The height is raised to at least 200 pixels: a 150 by 150 bitmap gives
                        // 200, and one 300 wide and 400 high gives 400.
                        int height = resource.getHeight() > 200 ? resource.getHeight() : 200;
                        // A square bitmap sets the minimum height to the screen width instead: the
                        // 150 by 150 case on a 1080-pixel screen gives 1080, while the 300 by 400
                        // case stays at 400.
                        int setimagewidth = resource.getHeight() == resource.getWidth() ? imageWidth : height;
                        ((GIFViewHolder) viewHolderForGif).blurGifImage.setMinimumHeight(setimagewidth);
                        // The blur runs with the application context, so it does not depend on the
                        // row's activity.
                        Bitmap blurBitmap = ImageUtils.blur(AppDelegate.getInstance().getContext(), resource);
                        ((GIFViewHolder) viewHolderForGif).blurGifImage.setImageBitmap(blurBitmap);
                        // The overlay appears only after the bitmap arrives; until then it stays
                        // hidden from the reset at the top of the method.
                        showAccessLevelOverlay(item, viewHolderForGif);
                    }
                };
                // asBitmap decodes a still Bitmap rather than an animated drawable, and
                // DiskCacheStrategy.SOURCE caches the downloaded source data.
                Glide.with(getContext()).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(simpleTarget);
            } else {
                // With no URL even after the hero fallback, both GIF image views are hidden.
                gifviewHolder.blurGifImage.setVisibility(View.GONE);
                gifviewHolder.gifImage.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isBlank(imageUrl)) {
                GIFViewHolder gifviewHolder = (GIFViewHolder) viewHolder;
                gifviewHolder.blurGifImage.setVisibility(View.GONE);
                gifviewHolder.gifImage.setVisibility(View.VISIBLE);
                final BaseViewHolder viewHolderForGif = viewHolder;
                // Unlocked path: override asks for a square as wide as the screen, and fitCenter
                // scales the GIF to fit inside it. The listener only toggles the progress bar.
                Glide.with(getContext())
                        .load(imageUrl)
                        .asGif()
                        .override(imageWidth, imageWidth)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GifDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GifDrawable> target, boolean b) {
                                viewHolderForGif.pbImageLoading.setVisibility(View.VISIBLE);
                                // Returning false lets Glide carry on with its default failure
                                // handling on the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable gifDrawable, String s, Target<GifDrawable> target, boolean b, boolean b2) {
                                viewHolderForGif.pbImageLoading.setVisibility(View.GONE);
                                // Returning false lets Glide put the GifDrawable into gifImage
                                // itself.
                                return false;
                            }
                        })
                        .into(gifviewHolder.gifImage);
                // Set visible after the request is queued; onResourceReady hides it once the GIF
                // is ready.
                viewHolder.pbImageLoading.setVisibility(View.VISIBLE);
            } else {
                GIFViewHolder gifviewHolder = (GIFViewHolder) viewHolder;
                gifviewHolder.blurGifImage.setVisibility(View.GONE);
                gifviewHolder.gifImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches on getUnlockType1. Values 2, 3, 4, 5, 7, 8 and 10 go straight to the VIP overlay; 1
     * first loads the client's coins icon into the overlay icon; 6 and 11 first hide the
     * tap-to-join text and the icon. Any other value leaves the overlay as the caller last set it,
     * which in both callers is hidden.
     */
    protected void showAccessLevelOverlay(NewsFeedItem item, BaseViewHolder viewHolder) {
        switch (item.getUnlockType1()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 10:
                showVipSubscriptionAndName(item, viewHolder.access_level_overlay, viewHolder.vip_only_text,
                        viewHolder.ivVipIconOverlay, viewHolder.tap_to_join_text);
                break;

            case 1:
                if (AppSession.getInstance().getObvoMexClient() != null) {
                    // The coins icon loads only when a session client exists; the icon view is
                    // made visible in both cases.
                    ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(),
                            viewHolder.ivVipIconOverlay);
                }
                viewHolder.ivVipIconOverlay.setVisibility(View.VISIBLE);
                if ("reward".equals(item.getType())) {
                    StringUtils.formatRelativeNumber(item.getContent().getPointCost());
                } else {
                    StringUtils.formatRelativeNumber(item.getAccess().getCoinAccessCost());
                }
                showVipSubscriptionAndName(item, viewHolder.access_level_overlay, viewHolder.vip_only_text,
                        viewHolder.ivVipIconOverlay, viewHolder.tap_to_join_text);
                break;

            case 6:
            case 11:
                viewHolder.tap_to_join_text.setVisibility(View.GONE);
                viewHolder.ivVipIconOverlay.setVisibility(View.GONE);
                item.getSku();
                showVipSubscriptionAndName(item, viewHolder.access_level_overlay, viewHolder.vip_only_text, viewHolder.ivVipIconOverlay, viewHolder.tap_to_join_text);
                break;
        }
    }

    /**
     * The overlay is shown when there are no subscription controls, or when a program name or icon
     * is set. Otherwise the whole overlay is hidden. A custom lock text is used only for gif,
     * photo and photogallery items that have one; every other case shows the VIP-only text with
     * the large VIP icon. getObvoMexClient() must be non-null.
     */
    private void showVipSubscriptionAndName(NewsFeedItem item, LinearLayout access_level_overlay, TextView vip_only_text, ImageView overlayIcon, TextView tapToJoinText) {
        // Both are reset at the start, so a recycled row does not keep the previous item's icon or
        // join text.
        overlayIcon.setVisibility(View.VISIBLE);
        tapToJoinText.setVisibility(View.GONE);
        // A null subscription controls object counts as a reason to show the overlay.
        SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
        // Example: non-null controls with a blank program name and a blank icon reach the else
        // branch and hide the overlay; a program name alone is enough to show it.
        if (subscriptionControlBean == null ||
                (!StringUtils.isBlank(subscriptionControlBean.getSubscription_program_name()) ||
                        !StringUtils.isBlank(subscriptionControlBean.getSubscription_icon()))) {
            // The null check lets holders whose layout has no access_level_overlay skip both
            // branches.
            if (access_level_overlay != null) {
                tapToJoinText.setVisibility(View.GONE);
                access_level_overlay.setVisibility(View.VISIBLE);
                // Example: type "Photo" with lock text set takes the custom text and hides the
                // icon; type "video" with lock text set still shows the VIP-only text.
                if (TextUtils.isEmpty(item.getContent().getLock_overlay_text()) ||
                        TextUtils.isEmpty(item.getType()) || !(item.getType().equalsIgnoreCase("gif") ||
                        item.getType().equalsIgnoreCase("photo") ||
                        item.getType().equalsIgnoreCase("photogallery"))) {
                    vip_only_text.setVisibility(View.VISIBLE);
                    overlayIcon.setVisibility(View.VISIBLE);
                    // vip_only_text is a format string, filled with the VIP name from AppUtils.
                    vip_only_text.setText(String.format(getContext().getString(R.string.vip_only_text), AppUtils.getVIPName(getContext())));
                    AppUtils.setVIPIconLarge(overlayIcon);
                } else {
                    vip_only_text.setText(item.getContent().getLock_overlay_text());
                    overlayIcon.setVisibility(View.GONE);
                }
            }
        } else {
            if (access_level_overlay != null) {
                access_level_overlay.setVisibility(View.GONE);
                vip_only_text.setVisibility(View.GONE);
                overlayIcon.setVisibility(View.GONE);
                tapToJoinText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Currency.getInstance(Locale) needs a locale with a supported country and throws
     * IllegalArgumentException otherwise, for example for a language-only locale; the symbol is
     * the one localized for the default locale.
     */
    protected String getCurrency() {
        Currency currency = Currency.getInstance(Locale.getDefault());
        return currency.getSymbol();
    }

    /**
     * Turns every hashtag in content into a clickable, non-underlined span. For each tag text from
     * getSubStringWithHashTag it finds all positions of '#' plus the tag, and spans from that
     * position over the '#' and the tag. Example: "Go #run" with tag "run" finds index 3 and spans
     * 3 to 7. The listener receives the tag without its '#'. A tag listed twice gets a second,
     * identical set of spans. content must be non-null, since the builder takes its length.
     */
    protected SpannableStringBuilder getSpannableString(String content, final SpannableStringListener listener) {
        SpannableStringBuilder newsFeedContent = new SpannableStringBuilder(content);
        ArrayList<String> groupTaste = AppUtils.getSubStringWithHashTag(content);
        for (int dataIndex = 0; dataIndex < groupTaste.size(); dataIndex++) {
            final String substring = groupTaste.get(dataIndex);
            // Prefixing '#' keeps bare occurrences of the word elsewhere in the text from being
            // spanned.
            ArrayList<Integer> occurrences = AppUtils.getIndexOfSubString(content, '#' + substring);
            for (int subStringIndex = 0; subStringIndex < occurrences.size(); subStringIndex++) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a hashtag out of
                // its span.
                newsFeedContent.setSpan(new ClickableSpan() {
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSpannableClick(substring);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The underline is cleared after super, so the link color from the default
                        // draw state still applies without underlining.
                        ds.setUnderlineText(false);
                    }
                }, occurrences.get(subStringIndex), occurrences.get(subStringIndex) + substring.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return newsFeedContent;
    }

    /**
     * Always loads the avatar; the three-argument form can skip the avatar and set only the text.
     */
    protected void populateUserInfo(final NewsFeedItem item, final BaseViewHolder viewHolder) {
        populateUserInfo(item, viewHolder, true);
    }

    /**
     * NEW_CARD rows go to populateUserInfoForNewCard, while the older path below does the same
     * work inline. When groups are active, group tags are applied after either path.
     */
    protected void populateUserInfo(final NewsFeedItem item, final BaseViewHolder viewHolder, boolean isprofilebarloaded) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            populateUserInfoForNewCard(item, viewHolder, isprofilebarloaded);
        } else {
            // Picture, square picture, title layout, name and sub-header all redirect with
            // position -1 rather than the row position.
            viewHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, -1);
                }
            });
            viewHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, -1);
                }
            });
            viewHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, -1);
                }
            });
            viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, -1);
                }
            });

            viewHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, -1);
                }
            });

            // Theme precedence for the header: the item's own theme, else the adapter's themeAttr;
            // ad cards always use the main feed theme, even when the item has one.
            NewsFeedThemeInfo themeInfoObj = null;
            if (item.getThemeInfo() != null) {
                themeInfoObj = item.getThemeInfo();
            } else {
                themeInfoObj = themeAttr;
            }
            if (item.isAdCard()) {
                themeInfoObj = mainFeedAsNewsFeedThemeInfo;
            }

            ImageView userImageUrl = viewHolder.ivUserPicture;
            // Only one of the two avatar views is visible, and userImageUrl points at that view
            // for the loads below.
            if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                viewHolder.ivUserPicture.setVisibility(View.GONE);
                viewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
                userImageUrl = viewHolder.ivUserPictureSquare;
            } else {
                viewHolder.ivUserPicture.setVisibility(View.VISIBLE);
                viewHolder.ivUserPictureSquare.setVisibility(View.GONE);
                userImageUrl = viewHolder.ivUserPicture;
            }
            // With a theme, the logo and theme name fill the header; without one, the community
            // icon and the session client's card header title, so the client must be non-null on
            // this path.
            if (themeInfoObj != null) {
                if (isprofilebarloaded) {
                    ImageHelper.displayAvatarImage(themeInfoObj.getLogo_image(), userImageUrl, imageOptions);
                }
                viewHolder.tvUserName.setText(themeInfoObj.getName());
            } else {
                if (isprofilebarloaded) {
                    ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), userImageUrl, imageOptions);
                }
                viewHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
            }

            // A blank byline hides the sub-header; for ad cards the call below can show it again
            // with sponsored text.
            String byline = AppUtils.getBylineText(themeInfoObj);
            if (!StringUtils.isBlank(byline)) {
                viewHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
                viewHolder.tvUserSubHeaderText.setText(byline);
            } else {
                viewHolder.tvUserSubHeaderText.setVisibility(View.GONE);
            }

            // Runs last so that for ad cards it overwrites the name, sub-header and avatar set
            // above.
            setCardProfileBarInCaseOfAd(item, viewHolder.tvUserSubHeaderText,
                    viewHolder.tvUserName, userImageUrl, imageOptions);

            // The holder's locked_layout is cast to LockLayout, so any layout that has this id
            // must use that class.
            if (viewHolder.locked_layout != null) {
                LockLayout lockLayout = (LockLayout) viewHolder.locked_layout;
                lockLayout.checkLockCondition(item);
            }
            // With the flag off, visibility is not touched, so the time view keeps its layout
            // default.
            if (doShowTimeStamp) {
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(item.getCardDate(), getContext(), false));
            }
        }
        // Runs for both layouts; NEW_CARD rows have already reached setGroupTags once inside
        // populateUserInfoForNewCard.
        if (AppUtils.isGroupActive()) {
            setGroupTags(viewHolder.tagView, item);
        }
    }

    /**
     * Null or empty forum groups hide the tag view and return; otherwise the tag view is shown and
     * the groups are passed to addTags. tagView is used without a null check, so layouts bound
     * while groups are active must contain it.
     */
    protected void setGroupTags(TagView tagView, NewsFeedItem newsFeedItem) {
        ArrayList<GroupItem> forum_groups = newsFeedItem.getForum_groups();
        if (forum_groups == null) {
            tagView.setVisibility(View.GONE);
            return;
        } else {
            if (forum_groups.size() == 0) {
                tagView.setVisibility(View.GONE);
                return;
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.addTags(forum_groups);
            }
        }
    }

    /**
     * NEW_CARD version of the older populateUserInfo path, with the same listeners, theme
     * precedence, avatar choice, ad override and lock check, and it also applies group tags.
     */
    protected void populateUserInfoForNewCard(final NewsFeedItem item, final BaseViewHolder viewHolder, boolean isloadAvator) {
        viewHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        viewHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        viewHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });
        viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });

        viewHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, -1);
            }
        });

        // Same precedence as the older path: item theme, else themeAttr, with ad cards forced to
        // the main feed theme.
        NewsFeedThemeInfo themeInfoObj = null;
        if (item.getThemeInfo() != null) {
            themeInfoObj = item.getThemeInfo();
        } else {
            themeInfoObj = themeAttr;
        }
        if (item.isAdCard()) {
            themeInfoObj = mainFeedAsNewsFeedThemeInfo;
        }

        ImageView userImageUrl = viewHolder.ivUserPicture;
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            viewHolder.ivUserPicture.setVisibility(View.GONE);
            viewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            userImageUrl = viewHolder.ivUserPictureSquare;
        } else {
            viewHolder.ivUserPicture.setVisibility(View.VISIBLE);
            viewHolder.ivUserPictureSquare.setVisibility(View.GONE);
            userImageUrl = viewHolder.ivUserPicture;
        }
        // isloadAvator false skips the image load, so a recycled row keeps the avatar it already
        // shows.
        if (themeInfoObj != null) {
            if (isloadAvator) {
                ImageHelper.displayAvatarImage(themeInfoObj.getLogo_image(), userImageUrl, imageOptions);
            }

            viewHolder.tvUserName.setText(themeInfoObj.getName());
        } else {
            if (isloadAvator) {
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), userImageUrl, imageOptions);
            }
            // No theme: the session client must be non-null for the header title.
            viewHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
        }

        String byline = AppUtils.getBylineText(themeInfoObj);
        if (!StringUtils.isBlank(byline)) {
            viewHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
            viewHolder.tvUserSubHeaderText.setText(byline);
        } else {
            viewHolder.tvUserSubHeaderText.setVisibility(View.GONE);
        }
        // As in the older path, the ad override runs after the theme values so that it wins for ad
        // cards.
        setCardProfileBarInCaseOfAd(item, viewHolder.tvUserSubHeaderText,
                viewHolder.tvUserName, userImageUrl, imageOptions);

        if (viewHolder.locked_layout != null) {
            LockLayout lockLayout = (LockLayout) viewHolder.locked_layout;
            lockLayout.checkLockCondition(item);
        }
        if (doShowTimeStamp) {
            viewHolder.tvTime.setVisibility(View.VISIBLE);
            viewHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(item.getCardDate(), getContext(), false));
        }
        if (AppUtils.isGroupActive()) {
            setGroupTags(viewHolder.tagView, item);
        }
    }

    /**
     * Fills the like and comment footer. Older cards show counts as one line of text and color the
     * icons from the theme; NEW_CARD rows go to populateDiscussionDetailsForNewCard. Both layouts
     * finish with setupLikeBarLayout.
     */
    protected void populateDiscussionDetails(final NewsFeedItem item, final BaseViewHolder viewHolder, final int position) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            populateDiscussionDetailsForNewCard(item, viewHolder, position);
        } else {
            // Lets AppUtils adjust the four action icons before counts and colors are applied.
            AppUtils.changeLikeCommentShareOnCondition(viewHolder.ivLike, viewHolder.ivComment, viewHolder.ivCardActionMenu, viewHolder.ivFav);
            int likes = 0;
            int comments = 0;
            // Zero comments hide the text, but a positive like count below makes it visible again.
            if (item.getTotalComments() == 0) {
                viewHolder.tvComment.setVisibility(View.GONE);

            } else {
                comments = item.getTotalComments();
                viewHolder.tvComment.setVisibility(View.VISIBLE);
                // getQuantityString picks the plural form for the count, the formatted number
                // fills its placeholder, and Html.fromHtml renders any markup in the resource
                // string.
                viewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.comments, comments, StringUtils.formatRelativeNumber(comments))));
            }
            if (item.getLikes_count() > 0) {
                likes = item.getLikes_count();
                viewHolder.tvComment.setVisibility(View.VISIBLE);
                // Example: 3 likes and 2 comments give the likes string, a space, then the
                // comments string; 5 likes and 0 comments give the likes string alone; 0 and 0
                // leave the text hidden.
                if (comments > 0) {
                    viewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.likes, likes, StringUtils.formatRelativeNumber(likes)) + " "
                            + mActivity.getResources().getQuantityString(R.plurals.comments, comments, StringUtils.formatRelativeNumber(comments))));
                } else {
                    viewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.likes, likes, StringUtils.formatRelativeNumber(likes))));
                }
            }
            // One listener serves the menu, comment, like, comment text and favorite views;
            // redirectToSubItemClick gets the tapped view along with the item and position.
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            };

            // in case of default complete click
            viewHolder.ivCardActionMenu.setOnClickListener(itemClickListener);
            viewHolder.ivComment.setOnClickListener(itemClickListener);
            // Same theme precedence as the header: item theme, else themeAttr, with ad cards using
            // the main feed theme.
            NewsFeedThemeInfo themeInfoObj = null;
            if (item.getThemeInfo() != null) {
                themeInfoObj = item.getThemeInfo();
            } else {
                themeInfoObj = themeAttr;
            }
            if (item.isAdCard()) {
                themeInfoObj = mainFeedAsNewsFeedThemeInfo;
            }
            // Any exception while coloring, such as a bad color string, is swallowed without
            // logging, and the views keep the colors they had at that point.
            try {

                // Featured feed: the menu and comment icons take the sub-text color; like,
                // favorite and the like-name text are colored only when a button color is set.
                if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                    viewHolder.ivCardActionMenu.setColorFilter(Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                    viewHolder.ivComment.setColorFilter(Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                    if (themeInfoObj != null && !TextUtils.isEmpty(themeInfoObj.getCard_abutton_color())) {
                        AppUtils.setLikeIconFilter(viewHolder.ivLike, item, Color.parseColor(themeInfoObj.getCard_abutton_color()), Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                        // The favorite icon uses the button color when the item is a favorite and
                        // the sub-text color when it is not.
                        viewHolder.ivFav.setColorFilter(Color.parseColor(item.is_favorite() ? themeInfoObj.getCard_abutton_color() : themeInfoObj.getCard_sub_text_color()));
                        viewHolder.tvLikeNameCount.setTextColor(Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                    }
                } else {
                    if (themeInfoObj != null && !TextUtils.isEmpty(themeInfoObj.getCard_abutton_color())) {
                        viewHolder.ivCardActionMenu.setColorFilter(Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                        viewHolder.ivComment.setColorFilter(Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                        AppUtils.setLikeIconFilter(viewHolder.ivLike, item, Color.parseColor(themeInfoObj.getCard_abutton_color()), Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                        viewHolder.ivFav.setColorFilter(Color.parseColor(item.is_favorite() ? themeInfoObj.getCard_abutton_color() : themeInfoObj.getCard_sub_text_color()));
                        viewHolder.tvLikeNameCount.setTextColor(Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                    } else {

                        // No usable theme: the default text color goes on the icons and text, and
                        // the primary color from AppUtils marks the liked or favorited state.
                        viewHolder.ivCardActionMenu.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_text_color));
                        viewHolder.ivComment.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_text_color));
                        AppUtils.setLikeIconFilter(viewHolder.ivLike, item, AppUtils.getObvomexPrimaryColorCms(getContext()), ContextCompat.getColor(getContext(), R.color.default_text_color));
                        viewHolder.ivFav.setColorFilter(item.is_favorite() ? AppUtils.getObvomexPrimaryColorCms(getContext()) : ContextCompat.getColor(getContext(), R.color.default_text_color));
                        viewHolder.tvLikeNameCount.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
                    }
                }
            } catch (Exception e) {

            }

            viewHolder.ivLike.setOnClickListener(itemClickListener);
            // A long press on like goes to redirectToSubItemLongClick, and its result is returned
            // as the consumed flag.
            viewHolder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return redirectToSubItemLongClick(view, item, position);
                }
            });
            viewHolder.tvComment.setOnClickListener(itemClickListener);
            viewHolder.ivFav.setOnClickListener(itemClickListener);
        }

        // Runs for both layouts after the footer, so the like bar's text color is the last one
        // applied.
        setupLikeBarLayout(viewHolder, item, position);
    }

    /**
     * Shows the like bar only when the session client enables improvised likes and the item has at
     * least one like. The label comes from getLikeUserBarText with the like count, whether the
     * user liked it (has_liked equal to 1) and the likers, and the emoji slots come from the like
     * frequency. Otherwise the bar is hidden and its listener removed, so a recycled row stops
     * redirecting.
     */
    protected void setupLikeBarLayout(final BaseViewHolder holder, final NewsFeedItem newsFeedItem, final int position) {
        if (AppSession.getInstance().getObvoMexClient().isImprovisedLikes() && newsFeedItem.getLikes_count() > 0) {
            holder.likeCountBar.setVisibility(View.VISIBLE);
            holder.tvLikeNameCount.setText(AppUtils.getLikeUserBarText(getContext(), newsFeedItem.getLikes_count(), newsFeedItem.getHas_liked() == 1, newsFeedItem.getLikedByUsers()));
            AppUtils.setLikeCountBarEmojiImages(holder.likeEmojiList, newsFeedItem.getLikeFrequency());

            NewsFeedThemeInfo themeInfoObj = null;

            // Precedence differs from the header: an item without a theme falls to the main feed
            // theme rather than themeAttr, and ad cards get no special case.
            if (newsFeedItem.getThemeInfo() == null) {
                themeInfoObj = mainFeedAsNewsFeedThemeInfo;
            } else {
                themeInfoObj = newsFeedItem.getThemeInfo();
            }

            // tvLikeNameCount takes the card title color here, replacing any color the footer step
            // gave it.
            if (themeInfoObj != null && !TextUtils.isEmpty(themeInfoObj.getCard_title_color())) {
                holder.tvLikeNameCount.setTextColor(Color.parseColor(themeInfoObj.getCard_title_color()));
            } else {
                holder.tvLikeNameCount.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
            }
            holder.likeCountBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, newsFeedItem, position);
                }
            });
        } else {
            holder.likeCountBar.setVisibility(View.GONE);
            holder.likeCountBar.setOnClickListener(null);
        }
    }

    /**
     * NEW_CARD footer. Counts go into separate count views, which some layouts lack, hence the
     * null checks. Colors start at the default text color and the primary color, and the theme's
     * footer text and button colors replace them when set.
     */
    protected void populateDiscussionDetailsForNewCard(final NewsFeedItem item, final BaseViewHolder viewHolder, final int position) {
        // Zero comments hide both the comment text and its count; any other count shows the count
        // through formatRelativeNumber.
        int comments = item.getTotalComments();
        if (comments == 0) {
            viewHolder.tvComment.setVisibility(View.GONE);
            if (viewHolder.tvCommentCount != null) {
                viewHolder.tvCommentCount.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvComment.setVisibility(View.VISIBLE);
            if (viewHolder.tvCommentCount != null) {
                viewHolder.tvCommentCount.setVisibility(View.VISIBLE);
                viewHolder.tvCommentCount.setText(StringUtils.formatRelativeNumber(comments));
            }
        }
        int likes = item.getLikes_count();
        if (likes > 0) {
            if (viewHolder.tvLikeCount != null) {
                viewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                viewHolder.tvLikeCount.setText(StringUtils.formatRelativeNumber(likes));
            }
        } else {
            if (viewHolder.tvLikeCount != null) {
                viewHolder.tvLikeCount.setVisibility(View.GONE);
            }
        }
        // Same icon adjustment as the older path, done here after the counts.
        AppUtils.changeLikeCommentShareOnCondition(viewHolder.ivLike, viewHolder.ivComment, viewHolder.ivCardActionMenu, viewHolder.ivFav);

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        // in case of default complete click
        viewHolder.ivCardActionMenu.setOnClickListener(itemClickListener);
        viewHolder.ivComment.setOnClickListener(itemClickListener);
        // Same theme precedence: item theme, else themeAttr; ad cards use the main feed theme.
        NewsFeedThemeInfo themeInfoObj = null;
        if (item.getThemeInfo() != null) {
            themeInfoObj = item.getThemeInfo();
        } else {
            themeInfoObj = themeAttr;
        }
        if (item.isAdCard()) {
            themeInfoObj = mainFeedAsNewsFeedThemeInfo;
        }

        //For Default Text Color
        int defcardTextColor = ContextCompat.getColor(getContext(), R.color.default_text_color);
        int primaryColor = AppUtils.getObvomexPrimaryColorCms(getContext());

        try {
            // In the featured feed the two sub-text tints below are replaced a few lines later by
            // the footer color, so the icons end up tinted with defcardTextColor.
            if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                viewHolder.ivCardActionMenu.setColorFilter(Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                viewHolder.ivComment.setColorFilter(Color.parseColor(themeInfoObj.getCard_sub_text_color()));
                if (themeInfoObj != null) {
                    if (!TextUtils.isEmpty(themeInfoObj.getCard_abutton_color())) {
                        primaryColor = Color.parseColor(themeInfoObj.getCard_abutton_color());
                    }
                    if (!TextUtils.isEmpty(themeInfoObj.getFooter_text_color())) {
                        defcardTextColor = Color.parseColor(themeInfoObj.getFooter_text_color());
                    }
                }
                // Final tints: the comment and menu icons take the footer text color or the
                // default; the favorite takes the button color only when the item is a favorite.
                viewHolder.ivComment.setColorFilter(defcardTextColor);
                viewHolder.ivCardActionMenu.setColorFilter(defcardTextColor);
                viewHolder.ivFav.setColorFilter(item.is_favorite() ? primaryColor : defcardTextColor);
                // Gets the item along with both colors, so the like icon's tint can depend on the
                // item.
                AppUtils.setLikeIconFilterForNewCard(viewHolder.ivLike, item, primaryColor, defcardTextColor);

                // The comment label is hidden on new cards in both feed branches, whatever
                // visibility was set above; the count appears in tvCommentCount instead.
                viewHolder.tvComment.setVisibility(View.GONE);

                // The footer background changes only when the theme has a footer background color;
                // otherwise it keeps its current color.
                if (viewHolder.discussionActionsLayout != null) {
                    if (themeInfoObj != null && themeInfoObj.getFooter_background_color() != null) {
                        viewHolder.discussionActionsLayout.setBackgroundColor(Color.parseColor(themeInfoObj.getFooter_background_color()));
                    }
                }

                // The count colors come straight from the theme's footer text color; a theme
                // without one throws in parseColor and the catch ends coloring there.
                if (viewHolder.tvLikeCount != null) {
                    viewHolder.tvLikeCount.setTextColor(Color.parseColor(themeInfoObj.getFooter_text_color()));
                }
                if (viewHolder.tvCommentCount != null) {
                    viewHolder.tvCommentCount.setTextColor(Color.parseColor(themeInfoObj.getFooter_text_color()));
                }

            } else {
                // Non-featured feeds resolve colors the same way, without the featured branch's
                // first direct sub-text tint.
                if (themeInfoObj != null) {
                    if (!TextUtils.isEmpty(themeInfoObj.getCard_abutton_color())) {
                        primaryColor = Color.parseColor(themeInfoObj.getCard_abutton_color());
                    }
                    if (!TextUtils.isEmpty(themeInfoObj.getFooter_text_color())) {
                        defcardTextColor = Color.parseColor(themeInfoObj.getFooter_text_color());
                    }
                }
                viewHolder.ivCardActionMenu.setColorFilter(defcardTextColor);
                viewHolder.ivComment.setColorFilter(defcardTextColor);
                viewHolder.tvLikeNameCount.setTextColor(defcardTextColor);
                viewHolder.ivFav.setColorFilter(item.is_favorite() ? primaryColor : defcardTextColor);
                // A plain tint first; setLikeIconFilterForNewCard then applies its own filter over
                // it.
                viewHolder.ivLike.setColorFilter(defcardTextColor);
                AppUtils.setLikeIconFilterForNewCard(viewHolder.ivLike, item, primaryColor, defcardTextColor);

                // As in the featured branch, the comment label stays hidden on new cards.
                viewHolder.tvComment.setVisibility(View.GONE);

                if (viewHolder.discussionActionsLayout != null) {
                    if (themeInfoObj != null && themeInfoObj.getFooter_background_color() != null) {
                        viewHolder.discussionActionsLayout.setBackgroundColor(Color.parseColor(themeInfoObj.getFooter_background_color()));
                    }
                }

                if (themeInfoObj != null && viewHolder.tvLikeCount != null) {
                    viewHolder.tvLikeCount.setTextColor(Color.parseColor(themeInfoObj.getFooter_text_color()));
                }
                if (themeInfoObj != null && viewHolder.tvCommentCount != null) {
                    viewHolder.tvCommentCount.setTextColor(Color.parseColor(themeInfoObj.getFooter_text_color()));
                }
                if (viewHolder.tvComment != null) {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", viewHolder.tvCommentCount);
                }
                if (viewHolder.tvLikeCount != null) {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", viewHolder.tvLikeCount);
                }
            }

        } catch (Exception e) {

        }

        // Listeners are attached after the try block, so a coloring failure never leaves the
        // footer without click handling.
        viewHolder.ivLike.setOnClickListener(itemClickListener);
        viewHolder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return redirectToSubItemLongClick(view, item, position);
            }
        });
        // The comment label gets the listener even though it is hidden on new cards.
        viewHolder.tvComment.setOnClickListener(itemClickListener);
        viewHolder.ivFav.setOnClickListener(itemClickListener);
    }

    /**
     * Sets the card background, shadow and call-to-action colors, and stores the theme in
     * cardThemeAttr for the text coloring that follows. The theme is the main feed theme for ad
     * cards and the item's own theme otherwise; the adapter's themeAttr is not used here. NEW_CARD
     * rows go to populateThemeInfoForNewCard.
     */
    protected void populateThemeInfo(NewsFeedItem item, final BaseViewHolder viewHolder, Button button) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            populateThemeInfoForNewCard(item, viewHolder, button);
        } else {
            NewsFeedThemeInfo themeInfo = item.isAdCard() ? mainFeedAsNewsFeedThemeInfo : item.getThemeInfo();
            if (themeInfo != null) {
                try {
                    // A bad or absent color string throws from parseColor; the catch skips the
                    // remaining colors, but cardThemeAttr below is still set.
                    viewHolder.rootView.setBackgroundColor(Color.parseColor(themeInfo.getCard_bg_color()));
                    if (!StringUtils.isBlank(themeInfo.getCard_shadow_color())) {
                        viewHolder.cardShadow.setBackgroundColor(Color.parseColor(themeInfo.getCard_shadow_color()));
                    } else {
                        viewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                    }

                    // The call-to-action is themed with the card title color; callers pass a null
                    // button when a card has none.
                    if (button != null) {
                        ThemeUtils.setBtnCallToActionTheme(getContext(), button, Color.parseColor(themeInfo.getCard_title_color()));
                    }

                } catch (Exception e) {

                }
                cardThemeAttr = themeInfo;
            } else {
                // No theme: the call-to-action gets the app theme color, the card turns white with
                // the default shadow, and cardThemeAttr is cleared so setTextColor falls back to
                // its fixed colors.
                if (button != null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), button, getThemeColor());
                }
                viewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                viewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                cardThemeAttr = null;
            }
        }
    }

    /**
     * NEW_CARD version that takes any number of buttons and skips null ones. It also sets the
     * light font on each button and sets the header background from the theme.
     */
    protected void populateThemeInfoForNewCard(NewsFeedItem item, final BaseViewHolder viewHolder, Button... button) {
        NewsFeedThemeInfo themeInfo = item.isAdCard() ? mainFeedAsNewsFeedThemeInfo : item.getThemeInfo();
        if (themeInfo != null) {
            try {
                viewHolder.rootView.setBackgroundColor(Color.parseColor(themeInfo.getCard_bg_color()));
                // Newer layouts may have no shadow view, so each use in this branch is
                // null-checked.
                if (!StringUtils.isBlank(themeInfo.getCard_shadow_color()) && viewHolder.cardShadow != null) {
                    viewHolder.cardShadow.setBackgroundColor(Color.parseColor(themeInfo.getCard_shadow_color()));
                } else if (viewHolder.cardShadow != null) {
                    viewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                }
                for (Button btn : button) {
                    if (btn != null) {
                        FontManager.setFont(getContext(), "Roboto-Light.ttf", btn);
                    }
                    // A button is themed only when the theme has a title color; without one it
                    // gets the font but keeps its color.
                    if (btn != null && themeInfo.getCard_title_color() != null) {
                        ThemeUtils.setBtnCallToActionTheme(getContext(), btn, Color.parseColor(themeInfo.getCard_title_color()));
                    }
                }
                // The header background changes only for layouts that have a profile layout and a
                // theme that sets this color.
                if (viewHolder.userProfileLayout != null) {
                    if (themeInfo.getHeader_background_color() != null) {
                        viewHolder.userProfileLayout.setBackgroundColor(Color.parseColor(themeInfo.getHeader_background_color()));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when coloring above threw; the exception is printed, not rethrown.
            cardThemeAttr = themeInfo;
        } else {
            // No theme: each non-null button gets the light font and the app theme color, the card
            // turns white with the default shadow, and cardThemeAttr is cleared.
            for (Button btn : button) {
                if (btn != null) {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", btn);
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btn, getThemeColor());
                }
            }
            viewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            viewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
            cardThemeAttr = null;
        }
    }

    /**
     * Binds a plain video card, or returns the metadata layout instead when isMetaDataEnabled is
     * set, without running any of the steps below. A recycled row must come from the same path,
     * since each path casts the row's tag to its own holder type.
     */
    protected View getVideoView(int position, View listRowView, ViewGroup parent, boolean revoltEnabled) {
        if (isMetaDataEnabled) {
            return getVideoViewWithMetaData(position, listRowView);
        }
        VideoTrackViewHolder videoViewHolder = null;
        // New rows get their VR icon tinted here, once, not on every bind.
        if (listRowView == null) {
            listRowView = View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_video_new : R.layout.item_newsfeed_video, null);
            videoViewHolder = new VideoTrackViewHolder(listRowView, revoltEnabled);

            AppUtils.changeImageViewTintColor(getContext(), videoViewHolder.vrVidIcon);
            listRowView.setTag(videoViewHolder);
        } else {
            videoViewHolder = (VideoTrackViewHolder) listRowView.getTag();
        }

        // Same order as the other cards: header, footer, image, then theme, with the theme step
        // setting cardThemeAttr for the setTextColor call further down.
        final NewsFeedItem item = (NewsFeedItem) getItem(position);
        populateUserInfo(item, videoViewHolder);
        populateDiscussionDetails(item, videoViewHolder, position);
        populateCardImageInfo(item, videoViewHolder, position);
        populateThemeInfo(item, videoViewHolder, videoViewHolder.callToActionButton);
        // Same call-to-action rule as the GIF card: shown with a URL, capped at half the screen
        // width, with its text replaced only when non-blank.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            videoViewHolder.callToActionButton.setVisibility(View.VISIBLE);
            videoViewHolder.callToActionButton.setMaxWidth(width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                videoViewHolder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            videoViewHolder.callToActionButton.setVisibility(View.GONE);
        }

        // Unlike the GIF and photo cards, the title is set without a blank check, so
        // getSpannableString needs a non-null title here.
        videoViewHolder.tvVideoTitle.setText(getSpannableString(item.getContent().getTitle(), this));
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            videoViewHolder.tvVideoCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                videoViewHolder.tvVideoCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(videoViewHolder.tvVideoCaption, item, this);
        } else {
            videoViewHolder.tvVideoCaption.setVisibility(View.GONE);
        }
        // The client comes from AppDelegate here, while the header steps read it from AppSession.
        ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
        if (item.getContent().isVREnabled()) {
            videoViewHolder.vrVidIcon.setVisibility(View.VISIBLE);
            // The VR icon URL is client-wide, so every row requests the same image; a callback
            // that lands on a recycled row sets the same bitmap that row would get anyway.
            if (obvoMexClient.getVr_video_icon() != null &&
                    !obvoMexClient.getVr_video_icon().equals("")) {
                final VideoTrackViewHolder finalAudioViewHolber = videoViewHolder;
                ImageLoader.getInstance().
                        loadImage(obvoMexClient.getVr_video_icon(), ImageHelper.sAudioWaveOption,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        super.onLoadingComplete(imageUri, view, bitmap);
                                        // A null bitmap leaves the tinted default icon in place.
                                        if (bitmap == null) return;
                                        finalAudioViewHolber.vrVidIcon.setImageBitmap(bitmap);
                                    }
                                });
            }
        } else {
            videoViewHolder.vrVidIcon.setVisibility(View.GONE);
        }
        // The live-streaming icon is requested on each bind, with no blank check on its URL.
        if (item.getContent().isEnable_live_streaming()) {
            videoViewHolder.liveVrConatiner.setVisibility(View.VISIBLE);
            final VideoTrackViewHolder finalVideoViewHolber = videoViewHolder;
            ImageLoader.getInstance().loadImage(obvoMexClient.getLive_streaming_icon(), ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    super.onLoadingComplete(imageUri, view, bitmap);
                    if (bitmap == null) return;
                    finalVideoViewHolber.liveStreamingIcon.setImageBitmap(bitmap);
                }
            });
        } else videoViewHolder.liveVrConatiner.setVisibility(View.GONE);

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        // The video layout, the whole card and the call-to-action all redirect with the row
        // position.
        videoViewHolder.videoLayout.setOnClickListener(itemClickListener);
        videoViewHolder.cardLayout.setOnClickListener(itemClickListener);
        videoViewHolder.callToActionButton.setOnClickListener(itemClickListener);
        // Runs after populateThemeInfo, so cardThemeAttr matches this item when the text colors
        // are chosen.
        setTextColor(videoViewHolder.localTextViews, videoViewHolder);
        // The more-options button appears only for self-published content created by the current
        // user, and only when the main user's verified field equals "true" ignoring case. Its tint
        // follows themeAttr's title color, then cardThemeAttr's, then the default tint.
        if (videoViewHolder.ivMoreOptions != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (item.getContent().isSelf_published()) {
                // getMainUser() must be non-null on this path; a blank verified value hides the
                // button.
                if (item.isSelfCreated() && !StringUtils.isBlank(mainUser.getVerified())
                        && mainUser.getVerified().equalsIgnoreCase("true")) {
                    videoViewHolder.ivMoreOptions.setVisibility(View.VISIBLE);
                    final VideoTrackViewHolder videoViewHolderForAI = videoViewHolder;
                    videoViewHolder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            redirectToSubItemClick(videoViewHolderForAI.ivMoreOptions, item, position);
                        }
                    });

                    if (themeAttr != null && themeAttr.getCard_title_color() != null) {
                        AppUtils.changeImageViewTintColor(getContext(), videoViewHolder.ivMoreOptions, Color.parseColor(themeAttr.getCard_title_color()));
                    } else if (cardThemeAttr != null && cardThemeAttr.getCard_title_color() != null) {
                        AppUtils.changeImageViewTintColor(getContext(), videoViewHolder.ivMoreOptions, Color.parseColor(cardThemeAttr.getCard_title_color()));
                    } else {
                        AppUtils.changeImageViewTintColor(getContext(), videoViewHolder.ivMoreOptions);
                    }

                } else {
                    videoViewHolder.ivMoreOptions.setVisibility(View.GONE);
                }
            } else videoViewHolder.ivMoreOptions.setVisibility(View.GONE);
        }
        // Any non-null last update time marks the card as edited.
        if (item.getLastUpdateTime() != null)
            videoViewHolder.ivEdited.setVisibility(View.VISIBLE);
        else
            videoViewHolder.ivEdited.setVisibility(View.GONE);
        return listRowView;
    }

    /**
     * Binds a video row with the metadata layout. It skips the header, footer and theme steps and
     * sets only the image, the title and topic, and the lock state. Its click handling comes from
     * the listeners that populateCardImageInfo and highlightPlayButton attach.
     */
    protected View getVideoViewWithMetaData(final int position, View listRowView) {
        VideoWithMetaDataViewHolder videoViewHolder = null;
        if (listRowView == null) {
            listRowView = View.inflate(getContext(), R.layout.item_newsfeed_video_with_metadata, null);
            videoViewHolder = new VideoWithMetaDataViewHolder(listRowView);

            AppUtils.changeImageViewTintColor(getContext(), videoViewHolder.vrVidIcon);
            listRowView.setTag(videoViewHolder);
        } else {
            videoViewHolder = (VideoWithMetaDataViewHolder) listRowView.getTag();
        }

        // The VR and live-stream icons are handled as in getVideoView, through this holder type.
        final NewsFeedItem item = (NewsFeedItem) getItem(position);
        ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();

        if (item.getContent().isVREnabled()) {
            videoViewHolder.vrVidIcon.setVisibility(View.VISIBLE);
            if (obvoMexClient.getVr_video_icon() != null &&
                    !obvoMexClient.getVr_video_icon().equals("")) {
                final VideoWithMetaDataViewHolder finalAudioViewHolber = videoViewHolder;
                ImageLoader.getInstance().
                        loadImage(obvoMexClient.getVr_video_icon(), ImageHelper.sAudioWaveOption,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        super.onLoadingComplete(imageUri, view, bitmap);
                                        if (bitmap == null) return;
                                        finalAudioViewHolber.vrVidIcon.setImageBitmap(bitmap);
                                    }
                                });
            }

        } else videoViewHolder.vrVidIcon.setVisibility(View.GONE);
        if (item.getContent().isEnable_live_streaming()) {
            videoViewHolder.liveVrConatiner.setVisibility(View.VISIBLE);
            final VideoWithMetaDataViewHolder finalVideoViewHolber = videoViewHolder;
            ImageLoader.getInstance().loadImage(obvoMexClient.getLive_streaming_icon(), ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    super.onLoadingComplete(imageUri, view, bitmap);
                    if (bitmap == null) return;
                    finalVideoViewHolber.liveStreamingIcon.setImageBitmap(bitmap);
                }
            });
        } else videoViewHolder.liveVrConatiner.setVisibility(View.GONE);
        // Image first, then the title and logo, then the lock check. setMetaData's link color
        // reads cardThemeAttr, which this path does not refresh, so it holds the theme of the last
        // card bound through populateThemeInfo.
        populateCardImageInfo(item, videoViewHolder, position);
        setMetaData(item, videoViewHolder);
        setMetaDataSubscriberInfo(item, videoViewHolder);
        return listRowView;
    }

    private void setMetaDataSubscriberInfo(NewsFeedItem item, VideoWithMetaDataViewHolder videoWithMetaDataViewHolder) {
        // The top-right layout is hidden on every bind of a metadata video row.
        videoWithMetaDataViewHolder.topRightLayout.setVisibility(View.GONE);
        if (videoWithMetaDataViewHolder.locked_layout != null) {
            LockLayout lockLayout = (LockLayout) videoWithMetaDataViewHolder.locked_layout;
            lockLayout.checkLockCondition(item);
        }
    }

    /**
     * The title gets hashtag spans and a link movement method; the topic name and logo come from
     * the item's theme, or from the community when there is none.
     */
    protected void setMetaData(NewsFeedItem item, VideoWithMetaDataViewHolder videoViewHolder) {
        videoViewHolder.cardTitle.setText(getSpannableString(item.getContent().getTitle(), this));
        if (item.getThemeInfo() != null) {
            videoViewHolder.cardTopic
                    .setText(item.getThemeInfo().getName());
            ImageView inUse = videoViewHolder.ivCardLogo;
            // Square topics show the rectangular logo and hide the circular one; other shapes do
            // the reverse and remove the circle's border.
            if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                videoViewHolder.ivCardLogo.setVisibility(View.GONE);
                videoViewHolder.meta_data_logo_rect.setVisibility(View.VISIBLE);
                inUse = videoViewHolder.meta_data_logo_rect;
            } else {
                videoViewHolder.ivCardLogo.setBorderWidth(0);
                videoViewHolder.ivCardLogo.setVisibility(View.VISIBLE);
                videoViewHolder.meta_data_logo_rect.setVisibility(View.GONE);
                inUse = videoViewHolder.ivCardLogo;
            }
            ImageHelper.displayAvatarImage(item.getThemeInfo().getLogo_image(), inUse, imageOptions);
        } else {
            // Without a theme the community icon goes into the circular logo through the
            // two-argument displayAvatarImage.
            videoViewHolder.cardTopic
                    .setText(AppSession.getInstance().getCommunity().getName());
            ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), videoViewHolder.ivCardLogo);
        }
        videoViewHolder.cardTitle.setMovementMethod(new SensibleLinkMovementMethod());

        // The featured feed takes the link color from themeAttr and other feeds from
        // cardThemeAttr; either one falls back to the primary color resource when the color is
        // unset or does not start with '#'.
        if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED) {
            if (themeAttr != null && themeAttr.getCard_link_color() != null && themeAttr.getCard_link_color().startsWith("#")) {
                videoViewHolder.cardTitle.setLinkTextColor(Color.parseColor(themeAttr.getCard_link_color()));
            } else {
                videoViewHolder.cardTitle.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.obvomex_primary_color));
            }
        } else {
            if (cardThemeAttr != null && cardThemeAttr.getCard_link_color() != null && cardThemeAttr.getCard_link_color().startsWith("#")) {
                videoViewHolder.cardTitle.setLinkTextColor(Color.parseColor(cardThemeAttr.getCard_link_color()));
            } else {
                videoViewHolder.cardTitle.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.obvomex_primary_color));
            }
        }
    }

    /**
     * Loads a card's main image, play icon and overlay. When the item's doRefreshImages flag is
     * false, the bind is skipped once: the flag goes back to true and the method returns with the
     * row's image state untouched, so the next bind reloads. Facebook social items go to
     * setSocialImage; everything else goes to setImage.
     */
    protected void populateCardImageInfo(final NewsFeedItem item, final BaseViewHolder viewHolder, final int position) {
        if (!item.isDoRefreshImages()) {
            item.setDoRefreshImages(true);
            return;
        }
        // Image taps redirect with the row position; the play icon gets its own listener in
        // highlightPlayButton, with position -1.
        viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });

        // Progress and overlay are reset here; setImage may show the overlay again once the image
        // has loaded.
        viewHolder.pbImageLoading.setVisibility(View.GONE);

        if (viewHolder.access_level_overlay != null) {
            viewHolder.access_level_overlay.setVisibility(View.GONE);
        }

        // Play-icon types: video, videoadvertisement, movie, movieextra, episode, seasonextra, and
        // socialitem whose action is video ignoring case. Types are compared after lowercasing, so
        // getType must be non-null.
        if (viewHolder.ivVideoPlayerState != null) {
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
            } else if (item.getType().toLowerCase().equals("socialitem") && !StringUtils.isBlank(item.getContent().getAction()) &&
                    item.getContent().getAction().equalsIgnoreCase("video")) {
                viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivVideoPlayerState.setVisibility(View.GONE);
            }
        }

        // Same hero-image fallback as GIF cards for unlock types 1 through 5.
        String imageUrl = item.getAftyDiscussionImageUrl();
        if (item.getUnlockType() == 2 || item.getUnlockType() == 4 ||
                item.getUnlockType() == 1 || item.getUnlockType() == 3 ||
                item.getUnlockType() == 5) {
            if (StringUtils.isBlank(imageUrl)) {
                imageUrl = AppSession.getInstance().getCommunity().getHeroImageUrl();
            }
        }
        // The network is compared case-sensitively to "facebook", and getNetwork must be non-null
        // for social items.
        if (item.getType().toLowerCase().equals("socialitem") && item.getContent().getNetwork().equals("facebook")) {
            if (null != viewHolder.relativeLayoutSocial) {
                viewHolder.relativeLayoutSocial.setVisibility(View.VISIBLE);
            }
            viewHolder.ivImage.setVisibility(View.GONE);
            // null is passed for the URL, because setSocialImage takes its URLs from the item's
            // images.
            setSocialImage(null, viewHolder, item, position);
        } else {
            if (null != viewHolder.relativeLayoutSocial) {
                viewHolder.relativeLayoutSocial.setVisibility(View.GONE);
            }
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            // Non-social rows pass the item's image URL, or the hero fallback, to setImage; a
            // blank URL hides the image view there.
            setImage(imageUrl, viewHolder, item);
        }
    }

    /**
     * The type is lowercased first, so "Video" counts as well; the type must be non-null.
     */
    private boolean isVideoCard(NewsFeedItem item) {
        return item.getType().toLowerCase().equals("video") || item.getType().toLowerCase().equals("videoadvertisement");
    }

    /**
     * Shows a social image and prefers the thumbnail. With a thumbnail URL it loads into
     * ivThumbnail, which redirects on tap; otherwise it loads the full photo into ivPhoto and,
     * once loaded, puts a blurred copy into both blur views. The images, photo and thumbnail
     * objects must all be non-null.
     */
    private void setSocialImage(String imageUrl, final BaseViewHolder viewHolder, final NewsFeedItem item, final int position) {

        NewsFeedItemContentImages image = item.getContent().getImages();
        NewsFeedItemContentImages.Image photo = image.getPhoto();
        NewsFeedItemContentImages.Image thumb = image.getThumbnail();

        // The photo URL is read up front and used only when the thumbnail URL is blank.
        String photoimage = photo.getOriginalUrl();
        imageUrl = thumb.getOriginalUrl();
        // Old blur bitmaps are cleared first, so a recycled row does not show the previous item's
        // blur while the new image loads.
        viewHolder.ivSocialBlur1.setImageBitmap(null);
        viewHolder.ivSocialBlur2.setImageBitmap(null);
        viewHolder.ivSocialBlur1.invalidate();
        viewHolder.ivSocialBlur2.invalidate();
        ImageView targetView;
        final boolean isPhotourl;
        // Thumbnail path: isPhotourl false makes onLoadingComplete show the thumbnail views.
        if (!StringUtils.isBlank(imageUrl)) {
            isPhotourl = false;
            targetView = viewHolder.ivThumbnail;
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        } else {
            // Photo path: each social view that exists gets a click listener with an empty body,
            // replacing any redirect listener a recycled row kept from a thumbnail item.
            if (null != viewHolder.ivSocialBlur1) {
                viewHolder.ivSocialBlur1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            if (null != viewHolder.ivSocialBlur2) {
                viewHolder.ivSocialBlur2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            if (null != viewHolder.ivPhoto) {
                viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }

            if (null != viewHolder.ivThumbnail) {
                viewHolder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            isPhotourl = true;
            targetView = viewHolder.ivPhoto;
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The photo URL is loaded next; when it is blank as well, the social layout is hidden.
            imageUrl = photoimage;
        }

        if (!StringUtils.isBlank(imageUrl)) {
            ImageHelper.displayDefaultImage(imageUrl,
                    targetView,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            // The scale type goes on ivImage, which the caller has already hidden
                            // for social items.
                            viewHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed load hides the whole social layout.
                            viewHolder.relativeLayoutSocial.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // On completion the social layout is shown and the plain image hidden,
                            // so only the social views remain.
                            viewHolder.pbImageLoading.setVisibility(View.GONE);
                            viewHolder.relativeLayoutSocial.setVisibility(View.VISIBLE);
                            viewHolder.ivImage.setVisibility(View.GONE);


                            // Photo path: both blur views get the same blurred bitmap and the
                            // photo shows with them; thumbnail path hides the blur views and the
                            // photo.
                            if (isPhotourl) {
                                viewHolder.ivSocialBlur1.setVisibility(View.VISIBLE);
                                viewHolder.ivSocialBlur2.setVisibility(View.VISIBLE);
                                viewHolder.ivPhoto.setVisibility(View.VISIBLE);
                                viewHolder.ivThumbnail.setVisibility(View.GONE);
                                Bitmap blurBitmap = ImageUtils.blurSocialImage(AppDelegate.getInstance().getContext(), bitmap);
                                viewHolder.ivSocialBlur1.setImageBitmap(blurBitmap);
                                viewHolder.ivSocialBlur2.setImageBitmap(blurBitmap);
                            } else {
                                viewHolder.ivPhoto.setVisibility(View.GONE);
                                viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                                viewHolder.ivSocialBlur1.setVisibility(View.GONE);
                                viewHolder.ivSocialBlur2.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            // Cancellation hides both the social layout and the plain image,
                            // leaving the card with no image.
                            viewHolder.pbImageLoading.setVisibility(View.GONE);
                            viewHolder.ivImage.setVisibility(View.GONE);
                            viewHolder.relativeLayoutSocial.setVisibility(View.GONE);
                        }
                    });
        } else {
            // No URL at all hides the social layout, and no load is started.
            viewHolder.relativeLayoutSocial.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a card image scaled to the screen width. Before loading, the view height comes from
     * the feed's declared size; after loading, from the bitmap's size. Locked unlock types get a
     * blur when the item asks for one, a darkening filter for live chats, and the access overlay
     * for blurred types that are not video-like. The play icon is then set for video-like types
     * and brought to front.
     */
    protected void setImage(String imageUrl, final BaseViewHolder viewHolder, final NewsFeedItem item) {
        if (!StringUtils.isBlank(imageUrl)) {
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(imageUrl, viewHolder.ivImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // Both declared dimensions must be non-zero, which also keeps the division off
                    // zero. Example: width 1080 and a feed size of 800 by 600 give height 600
                    // times 1080 / 800 = 810.
                    if (item.getFeed_image_width() != 0 && item.getFeed_image_height() != 0) {
                        viewHolder.ivImage.getLayoutParams().width = width;
                        // Float math keeps the ratio before the int cast truncates: 600 times 1.35
                        // is 810.0, which becomes 810.
                        viewHolder.ivImage.getLayoutParams().height = (int) ((float) item.getFeed_image_height() * ((float) width / (float) item.getFeed_image_width()));
                    }
                    viewHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure the play icon is still brought to front and made clickable.
                    highlightPlayButton(viewHolder, item);
                    viewHolder.pbImageLoading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    viewHolder.pbImageLoading.setVisibility(View.GONE);
                    // Recomputed from the real bitmap: a 400 by 300 bitmap on a 1080-pixel screen
                    // gives 300 times 2.7 = 810.
                    viewHolder.ivImage.getLayoutParams().width = width;
                    viewHolder.ivImage.getLayoutParams().height = (int) ((float) bitmap.getHeight() * ((float) width / (float) bitmap.getWidth()));

                    // Locked types here are 1 through 8, 10 and 11; type 9 takes the unlocked
                    // branch.
                    if (item.getUnlockType() == 2 || item.getUnlockType() == 4 ||
                            item.getUnlockType() == 1 || item.getUnlockType() == 3 ||
                            item.getUnlockType() == 5 || item.getUnlockType() == 6 ||
                            item.getUnlockType() == 11 || item.getUnlockType() == 10 ||
                            item.getUnlockType() == 7 || item.getUnlockType() == 8) {
                        try {
                            // The blurred bitmap replaces the loaded one and is set on the view
                            // directly; NoSuchMethodError is caught along with other exceptions,
                            // both are printed, and binding continues.
                            if (item.isShowBlurImage()) {
                                bitmap = ImageUtils.blur(AppDelegate.getInstance().getContext(), bitmap);
                            }
                            ((ImageView) view).setImageBitmap(bitmap);
                            // Live-chat items get a fixed ARGB color filter in SRC_ATOP mode drawn
                            // over the image.
                            if (item.getContent().isLive_chat_created()) {
                                ((ImageView) view).setColorFilter(Color.parseColor("#88000000"), PorterDuff.Mode.SRC_ATOP);

                            }
                        } catch (NoSuchMethodError e) {
                            e.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (viewHolder.access_level_overlay != null) {
                            // The overlay shows only for blurred items that are not video-like;
                            // this list leaves out videoadvertisement, which isVideoCard includes.
                            if (item.isShowBlurImage() && !(item.getType().toLowerCase().equals("video") ||
                                    item.getType().toLowerCase().equals("movie") || item.getType().toLowerCase().equals("movieextra") ||
                                    item.getType().toLowerCase().equals("episode") || item.getType().toLowerCase().equals("seasonextra") ||
                                    item.getType().toLowerCase().equals("socialitem") && item.getContent().getAction() != null && item.getContent().getAction().equalsIgnoreCase("video"))) {
                                showAccessLevelOverlay(item, viewHolder);
                            } else {
                                viewHolder.access_level_overlay.setVisibility(View.GONE);
                            }
                        }
                        // Same video-like test as in populateCardImageInfo; && binds tighter than
                        // ||, so the action check applies only to socialitem.
                        if (isVideoCard(item) || item.getType().toLowerCase().equals("movie")
                                || item.getType().toLowerCase().equals("episode") || item.getType().toLowerCase().equals("seasonextra")
                                || item.getType().toLowerCase().equals("movieextra") ||
                                item.getType().toLowerCase().equals("socialitem") && item.getContent().getAction() != null && item.getContent().getAction().equalsIgnoreCase("video")) {
                            viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ivVideoPlayerState.setVisibility(View.GONE);
                        }
                    } else {
                        // Unlocked items never show the overlay.
                        if (viewHolder.access_level_overlay != null) {
                            viewHolder.access_level_overlay.setVisibility(View.GONE);
                        }
                        if (isVideoCard(item) || item.getType().toLowerCase().equals("movie")
                                || item.getType().toLowerCase().equals("episode") || item.getType().toLowerCase().equals("seasonextra")
                                || item.getType().toLowerCase().equals("movieextra") ||
                                item.getType().toLowerCase().equals("socialitem") && item.getContent().getAction() != null && item.getContent().getAction().equalsIgnoreCase("video")) {
                            viewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ivVideoPlayerState.setVisibility(View.GONE);
                        }
                    }
                    // Runs after any overlay change, so the play icon is brought in front of the
                    // overlay.
                    highlightPlayButton(viewHolder, item);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // Cancellation keeps the image view visible even though no bitmap arrived.
                    viewHolder.pbImageLoading.setVisibility(View.GONE);
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With no URL the image view is hidden, but the play icon is still raised and wired.
            highlightPlayButton(viewHolder, item);
            viewHolder.ivImage.setVisibility(View.GONE);
        }
    }

    /**
     * bringToFront moves the icon to the top of its parent's children; its listener redirects with
     * position -1 rather than the row position.
     */
    private void highlightPlayButton(BaseViewHolder viewHolder, final NewsFeedItem item) {
        if (viewHolder.ivVideoPlayerState != null) {
            viewHolder.ivVideoPlayerState.bringToFront();
            viewHolder.ivVideoPlayerState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, -1);
                }
            });
        }
    }

    /**
     * Binds a photo card in the same order as the other cards. The item is read before the holder
     * is set up, three areas redirect with the row position, and a VR badge appears for VR photos.
     * More-options and the edited marker follow the same rules as video cards.
     */
    protected View getPhotoView(final int position, View listRowView, ViewGroup parent, boolean revoltEnabled) {
        final NewsFeedItem item = (NewsFeedItem) getItem(position);
        PhotoViewHolder photoViewHolder = null;
        if (listRowView == null) {
            listRowView = View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_photo_new : R.layout.item_newsfeed_photo, null);
            photoViewHolder = new PhotoViewHolder(listRowView, revoltEnabled);

            AppUtils.changeImageViewTintColor(getContext(), photoViewHolder.vrPanoImage);
            listRowView.setTag(photoViewHolder);
        } else {
            photoViewHolder = (PhotoViewHolder) listRowView.getTag();
        }
        populateUserInfo(item, photoViewHolder);
        populateDiscussionDetails(item, photoViewHolder, position);
        populateCardImageInfo(item, photoViewHolder, position);
        populateThemeInfo(item, photoViewHolder, photoViewHolder.btnCallToActionPhoto);

        // Same call-to-action rule as the GIF card.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            photoViewHolder.btnCallToActionPhoto.setVisibility(View.VISIBLE);
            photoViewHolder.btnCallToActionPhoto.setMaxWidth(width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                photoViewHolder.btnCallToActionPhoto.setText(item.getContent().getCta_button_text());
            }
        } else {
            photoViewHolder.btnCallToActionPhoto.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.getContent().getTitle())) {
            photoViewHolder.tvTitle.setVisibility(View.VISIBLE);
            photoViewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle(), this));
        } else {
            photoViewHolder.tvTitle.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            photoViewHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                photoViewHolder.tvCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(photoViewHolder.tvCaption, item, this);
        } else {
            photoViewHolder.tvCaption.setVisibility(View.GONE);
        }
        photoViewHolder.photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });

        photoViewHolder.btnCallToActionPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });
        photoViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });

        // The VR photo icon URL is requested with no blank check, unlike the video VR icon.
        if (item.getContent().isVr_photo()) {
            photoViewHolder.vrPanoImage.setVisibility(View.VISIBLE);
            ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
            final PhotoViewHolder finalPano = photoViewHolder;
            ImageLoader.getInstance().
                    loadImage(obvoMexClient.getVr_photo_icon(), ImageHelper.sAudioWaveOption,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    super.onLoadingComplete(imageUri, view, bitmap);
                                    if (bitmap == null) return;
                                    finalPano.vrPanoImage.setImageBitmap(bitmap);
                                }
                            });
        } else {
            photoViewHolder.vrPanoImage.setVisibility(View.GONE);
        }

        // Runs after populateThemeInfo, so cardThemeAttr matches this item.
        setTextColor(photoViewHolder.localTextViews, photoViewHolder);
        if (photoViewHolder.ivMoreOptions != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (item.getContent().isSelf_published()) {
                if (item.isSelfCreated() && !StringUtils.isBlank(mainUser.getVerified())
                        && mainUser.getVerified().equalsIgnoreCase("true")) {
                    photoViewHolder.ivMoreOptions.setVisibility(View.VISIBLE);
                    final PhotoViewHolder photoViewHolderForAI = photoViewHolder;
                    photoViewHolder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            redirectToSubItemClick(photoViewHolderForAI.ivMoreOptions, item, position);
                        }
                    });

                    if (themeAttr != null && themeAttr.getCard_title_color() != null) {
                        AppUtils.changeImageViewTintColor(getContext(), photoViewHolder.ivMoreOptions, Color.parseColor(themeAttr.getCard_title_color()));
                    } else if (cardThemeAttr != null && cardThemeAttr.getCard_title_color() != null) {
                        AppUtils.changeImageViewTintColor(getContext(), photoViewHolder.ivMoreOptions, Color.parseColor(cardThemeAttr.getCard_title_color()));
                    } else {
                        AppUtils.changeImageViewTintColor(getContext(), photoViewHolder.ivMoreOptions);
                    }

                } else {
                    photoViewHolder.ivMoreOptions.setVisibility(View.GONE);
                }
            } else photoViewHolder.ivMoreOptions.setVisibility(View.GONE);
        }
        // Any non-null last update time shows the edited marker.
        if (item.getLastUpdateTime() != null)
            photoViewHolder.ivEdited.setVisibility(View.VISIBLE);
        else
            photoViewHolder.ivEdited.setVisibility(View.GONE);
        return listRowView;
    }

    /**
     * Binds a news article card. Its call-to-action shows whenever getCallToAction is non-blank,
     * independent of the cta_button_url that other cards check. Title and caption taps redirect
     * only when the tap did not land on a link.
     */
    protected View getNewsArticleView(final int position, View listRowView, ViewGroup parent, boolean revoltEnabled) {
        NewsArticleViewHolder articleViewHolder = null;
        if (listRowView == null) {
            listRowView = View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_article_new : R.layout.item_newsfeed_article, null);
            articleViewHolder = new NewsArticleViewHolder(listRowView, revoltEnabled);
            listRowView.setTag(articleViewHolder);
        } else {
            articleViewHolder = (NewsArticleViewHolder) listRowView.getTag();
        }
        final NewsFeedItem item = (NewsFeedItem) getItem(position);
        populateUserInfo(item, articleViewHolder);
        populateDiscussionDetails(item, articleViewHolder, position);
        populateCardImageInfo(item, articleViewHolder, position);
        // The theme step styles btnCallToAction before its text and visibility are set below.
        populateThemeInfo(item, articleViewHolder, articleViewHolder.btnCallToAction);


        // The title is set without a blank check, so getSpannableString needs a non-null title.
        articleViewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle(), this));
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            articleViewHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                articleViewHolder.tvCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(articleViewHolder.tvCaption, item, this);
        } else {
            articleViewHolder.tvCaption.setVisibility(View.GONE);
        }

        // A null content object hides the button here, unlike the calls above, which read content
        // without a check.
        if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getCallToAction())) {
            articleViewHolder.btnCallToAction.setText(item.getContent().getCallToAction());
            articleViewHolder.btnCallToAction.setVisibility(View.VISIBLE);
        } else {
            articleViewHolder.btnCallToAction.setVisibility(View.GONE);
        }

        View.OnClickListener articleClickEvent = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };
        articleViewHolder.btnCallToAction.setOnClickListener(articleClickEvent);
        articleViewHolder.articleLayout.setOnClickListener(articleClickEvent);
        articleViewHolder.cardLayout.setOnClickListener(articleClickEvent);
        articleViewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView titleCaption = (TextView) v;
                // When the view's SensibleLinkMovementMethod reports isLinkClicked(), the card
                // redirect is skipped so only the link responds.
                if (titleCaption.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) titleCaption.getMovementMethod()).isLinkClicked()) {
                        return;
                    }
                }
                redirectToSubItemClick(v, item, position);
            }
        });

        articleViewHolder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView captionView = (TextView) v;
                if (captionView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) captionView.getMovementMethod()).isLinkClicked()) {
                        return;
                    }
                }
                // The caption also redirects only when the view is clickable at the moment of the
                // tap.
                if (v.isClickable()) {
                    redirectToSubItemClick(v, item, position);
                }
            }
        });
        // Colors the holder's views last, after the theme step has set cardThemeAttr.
        setTextColor(articleViewHolder.localTextViews, articleViewHolder);
        return listRowView;
    }

    /**
     * Binds a native ad row. Each call takes the next ad from the manager, so binding the same row
     * again can show a different ad; when no ad is available, the row keeps what an earlier bind
     * put there. The item's content is rewritten with ad details for sharing. Within this method
     * only the card menu goes to redirectToSubItemClick; ad clicks go through
     * registerViewForInteraction.
     */
    protected View getFacebookAdsView(final int position, View listRowView, ViewGroup parent, boolean revoltEnabled, NativeAdsManager fbNativeAdManager) {
        FacebookAdsViewHolder fbAdsViewHolder = null;
        if (listRowView == null) {
            listRowView = View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.fb_ad_layout_new : R.layout.fb_ad_layout, null);
            fbAdsViewHolder = new FacebookAdsViewHolder(listRowView, revoltEnabled);
            listRowView.setTag(fbAdsViewHolder);
        } else {
            fbAdsViewHolder = (FacebookAdsViewHolder) listRowView.getTag();
        }
        final NewsFeedItem item = (NewsFeedItem) getItem(position);
        // Like and comment icons are hidden on every ad row.
        fbAdsViewHolder.ivComment.setVisibility(View.GONE);
        fbAdsViewHolder.ivLike.setVisibility(View.GONE);

        if (fbNativeAdManager != null) {
            NativeAd ad = fbNativeAdManager.nextNativeAd();
            if (ad != null) {
                fbAdsViewHolder.tvAdsName.setText(ad.getAdvertiserName());
                setSponsorText(ad, fbAdsViewHolder.tvSponsor);
                fbAdsViewHolder.tvTitle.setText(ad.getAdHeadline());
                fbAdsViewHolder.tvBody.setText(ad.getAdBodyText());
                fbAdsViewHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                fbAdsViewHolder.btnAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(fbAdsViewHolder.ivAdIcon);
                clickableViews.add(fbAdsViewHolder.mvAdMedia);
                clickableViews.add(fbAdsViewHolder.btnAdCallToAction);
                // Registers the root view along with the media and icon views; the three views in
                // clickableViews are the ones that respond as ad clicks.
                ad.registerViewForInteraction(fbAdsViewHolder.rootView, fbAdsViewHolder.mvAdMedia, fbAdsViewHolder.ivAdIcon, clickableViews);
                // Reads the sponsor view after setSponsorText, so the sharing caption matches what
                // the row shows, which is empty when sponsorship is off.
                setFacebookSharingContent(fbAdsViewHolder.tvSponsor.getText().toString(), ad, item);
            }
        } else {
            // Without a manager the row gets no ad content, only the menu listener below.
            AndroidLogger.logAAPMessage("mNativeAdsManager is null !!!");
        }
        View.OnClickListener articleClickEvent = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };
        fbAdsViewHolder.ivCardActionMenu.setOnClickListener(articleClickEvent);
        return listRowView;
    }

    /**
     * Writes the sponsor text into the item's caption, the AdChoices link into its audio file URL,
     * and the advertiser name into its title; the last two are written only when non-empty. The
     * item is changed in place, so later reads of its content see these values.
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
     * Sponsorship on with text shows the text; on without text hides the view; off clears the text
     * and leaves the view's visibility unchanged.
     */
    private void setSponsorText(NativeAd ad, TextView tvfbSponsor) {
        if (ProgrammaticAdPoolManager.getInstance().isSponsorEnable()) {
            if (!TextUtils.isEmpty(ProgrammaticAdPoolManager.getInstance().getSponsorText())) {
                tvfbSponsor.setVisibility(View.VISIBLE);
                tvfbSponsor.setText(ProgrammaticAdPoolManager.getInstance().getSponsorText());
            } else tvfbSponsor.setVisibility(View.GONE);
        } else tvfbSponsor.setText("");
    }

    /**
     * Sets up the caption's expandable text with a link color chosen by precedence: themeAttr,
     * then cardThemeAttr, then the main feed theme. The first non-null theme wins even when its
     * link color is null. The item's expanded flag and the ListView go to makeTextViewResizable,
     * and any exception is printed, leaving the caption as already set.
     */
    public void createCaptionWithShowMoreShowLess(TextView tvCaption, NewsFeedItem newsFeedItem, final SpannableStringListener spannableStringListener) {
        try {
            String color = "";
            if (themeAttr != null) {
                color = themeAttr.getCard_link_color();
            } else if (cardThemeAttr != null) {
                color = cardThemeAttr.getCard_link_color();
            } else if (mainFeedAsNewsFeedThemeInfo != null) {
                color = mainFeedAsNewsFeedThemeInfo.getCard_link_color();
            }
            AppUtils.makeTextViewResizable(newsFeedItem.getContent().getCaption(), getContext(), tvCaption, newsFeedItem.getIsViewMoreExpanded(), 6, color, spannableStringListener, listView);
            // Set after resizing, so the clickable spans in the caption respond to taps.
            tvCaption.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Audio track holder built with the single-argument base constructor, so its time view is
     * always ivtvTime. setTextColor keeps the three audio holders off the new-card coloring path.
     * Its three text views join the shared list under the featured feed and the holder's own list
     * otherwise.
     */
    public class AudioTrackViewHolder extends BaseViewHolder {

        View audioImageLayout;
        ImageView ivAudioImage;
        ImageView ivAudioPlayerState;
        RoundProgress roundProgressWav;
        TextView tvAudioName;
        TextView tvCaption;
        TextView tvAudioDuration;
        Button btnBuy;
        ProgressBar audioProgressBar;

        private AudioTrackViewHolder(View convertView) {
            super(convertView);
            audioImageLayout = convertView.findViewById(R.id.audioImageLayout);
            ivAudioImage = (ImageView) convertView.findViewById(R.id.ivAudioImage);
            ivAudioPlayerState = (ImageView) convertView.findViewById(R.id.ivAudioPlayerState);
            roundProgressWav = (RoundProgress) convertView.findViewById(R.id.blue_progress_bar);
            tvAudioName = (TextView) convertView.findViewById(R.id.tvAudioName);
            tvCaption = (TextView) convertView.findViewById(R.id.tvCaption);
            tvAudioDuration = (TextView) convertView.findViewById(R.id.tvAudioDuration);
            btnBuy = (Button) convertView.findViewById(R.id.btnBuy);
            audioProgressBar = (ProgressBar) convertView.findViewById(R.id.pbImageLoading_audio);
            // Reads the static feedType at construction; a later setFeedType does not move these
            // views from one list to the other.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvAudioName);
                FeedForumParentAdapter.this.textviews.add(tvCaption);
                FeedForumParentAdapter.this.textviews.add(tvAudioDuration);
            } else {
                localTextViews.add(tvAudioName);
                localTextViews.add(tvCaption);
                localTextViews.add(tvAudioDuration);
            }
        }
    }

    /**
     * Advanced audio track holder with the same base setup and list rule as AudioTrackViewHolder.
     * tvAlbumNameAAP is bound to the tvAlbumName id, which setTextColor treats as a caption.
     */
    public class AdvanceAudioTrackViewHolder extends BaseViewHolder {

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

        private AdvanceAudioTrackViewHolder(View convertView) {
            super(convertView);
            audioImageLayout = convertView.findViewById(R.id.audioImageLayout);
            ivAudioImage = (ImageView) convertView.findViewById(R.id.ivAudioImage);
            ivAudioPlayerState = (ImageView) convertView.findViewById(R.id.ivAudioPlayerState);
            roundProgressWav = (RoundProgress) convertView.findViewById(R.id.blue_progress_bar);
            tvAudioName = (TextView) convertView.findViewById(R.id.tvAudioName);
            tvAlbumNameAAP = (TextView) convertView.findViewById(R.id.tvAlbumName);
            tvAudioDuration = (TextView) convertView.findViewById(R.id.tvAudioDuration);
            tvReleaseDate = (TextView) convertView.findViewById(R.id.tvReleaseDate);
            btnAddToPlaylist = (Button) convertView.findViewById(R.id.btnAddToPlaylist);
            btnPlayNow = (Button) convertView.findViewById(R.id.btnPlayNow);
            btnBuy = (Button) convertView.findViewById(R.id.btnBuy);
            btnDownload = (Button) convertView.findViewById(R.id.btn_download);
            downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_download);
            tvAudioDescri = (TextView) convertView.findViewById(R.id.tvAudioDescri);
            waveFormLayout = convertView.findViewById(R.id.waveFormLayout);
            ivEdited = (ImageView) convertView.findViewById(R.id.iv_edited);
            // Five text views, including the album name and release date, join the list chosen by
            // the static feedType.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvAudioName);
                FeedForumParentAdapter.this.textviews.add(tvAlbumNameAAP);
                FeedForumParentAdapter.this.textviews.add(tvAudioDescri);
                FeedForumParentAdapter.this.textviews.add(tvAudioDuration);
                FeedForumParentAdapter.this.textviews.add(tvReleaseDate);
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
     * Playlist holder; its image and state views use AAP-suffixed ids, distinct from the other
     * audio holders.
     */
    public class AdvanceAudioPlaylistViewHolder extends BaseViewHolder {

        View audioImageLayout;
        ImageView ivAudioImage;
        ImageView ivAudioPlayerState;
        TextView tvPlaylistName;
        TextView tvSongCountAndReleaseDate;
        Button btnListenToPlaylist;

        private AdvanceAudioPlaylistViewHolder(View convertView) {
            super(convertView);
            audioImageLayout = convertView.findViewById(R.id.audioImageLayoutAAP);
            ivAudioImage = (ImageView) convertView.findViewById(R.id.ivAudioImageAAP);
            ivAudioPlayerState = (ImageView) convertView.findViewById(R.id.ivAudioPlayerStateAAP);
            tvPlaylistName = (TextView) convertView.findViewById(R.id.tvPlaylistName);
            tvSongCountAndReleaseDate = (TextView) convertView.findViewById(R.id.tvSongCountAndReleaseDate);
            btnListenToPlaylist = (Button) convertView.findViewById(R.id.btnListenToPlaylist);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvPlaylistName);
                FeedForumParentAdapter.this.textviews.add(tvSongCountAndReleaseDate);
            } else {
                localTextViews.add(tvPlaylistName);
                localTextViews.add(tvSongCountAndReleaseDate);
            }
        }
    }

    /**
     * Video card holder; the revoltEnabled flag goes to the base constructor to pick the time
     * view, and the title and caption register for coloring.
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

        protected VideoTrackViewHolder(View convertView, boolean revoltEnabled) {
            super(convertView, revoltEnabled);
            tvVideoTitle = (TextView) convertView.findViewById(R.id.tvVideoTitle);
            tvVideoCaption = (TextView) convertView.findViewById(R.id.tvVideoCaption);
            videoLayout = convertView.findViewById(R.id.video_layout);
            liveVrConatiner = (LinearLayout) convertView.findViewById(R.id.live_stream_container);
            liveStreamingIcon = (ImageView) convertView.findViewById(R.id.live_stream_red);
            callToActionButton = (Button) convertView.findViewById(R.id.btnCallToActionVideo);
            vrVidIcon = (ImageView) convertView.findViewById(R.id.vr_vid_icon);
            ivEdited = (ImageView) convertView.findViewById(R.id.iv_edited);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvVideoTitle);
                FeedForumParentAdapter.this.textviews.add(tvVideoCaption);
            } else {
                localTextViews.add(tvVideoTitle);
                localTextViews.add(tvVideoCaption);
            }
        }
    }

    /**
     * Photo holder; ivImage, pbImageLoading and access_level_overlay are looked up again with the
     * same ids initViews used.
     */
    protected class PhotoViewHolder extends BaseViewHolder {
        TextView tvCaption;
        TextView tvTitle;
        View photoLayout;
        ImageView vrPanoImage;
        Button btnCallToActionPhoto;
        ImageView ivEdited;

        protected PhotoViewHolder(View convertView, boolean revoltEnabled) {
            super(convertView, revoltEnabled);
            tvCaption = (TextView) convertView.findViewById(R.id.tvCaption);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            photoLayout = convertView.findViewById(R.id.photoLayout);
            pbImageLoading = (ProgressBar) convertView.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) convertView.findViewById(R.id.access_level_overlay);
            vrPanoImage = (ImageView) convertView.findViewById(R.id.pano_vr_image_icon);
            btnCallToActionPhoto = (Button) convertView.findViewById(R.id.btnCallToActionPhoto);
            ivEdited = (ImageView) convertView.findViewById(R.id.iv_edited);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvCaption);
                FeedForumParentAdapter.this.textviews.add(tvTitle);
            } else {
                localTextViews.add(tvCaption);
                localTextViews.add(tvTitle);
            }
        }
    }

    /**
     * Metadata video holder. It registers no text views beyond the header ones initViews adds. Its
     * locked_layout field hides BaseViewHolder's field of the same name; both come from the same
     * id, and code typed as BaseViewHolder reads the base copy.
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
        LinearLayout locked_layout;

        protected VideoWithMetaDataViewHolder(View convertView) {
            super(convertView);
            cardTitle = (TextView) convertView.findViewById(R.id.meta_data_title);
            cardTopic = (TextView) convertView.findViewById(R.id.meta_data_feed_topic);
            ivCardLogo = (CircularImageView) convertView.findViewById(R.id.meta_data_logo);
            meta_data_logo_rect = (ImageView) convertView.findViewById(R.id.meta_data_logo_rect);
            topRightLayout = convertView.findViewById(R.id.topRightLayout);
            // rootView was set by initViews during super(), so here it is the same view as
            // convertView.
            liveVrConatiner = (LinearLayout) rootView.findViewById(R.id.live_stream_container);
            liveStreamingIcon = (ImageView) rootView.findViewById(R.id.live_stream_red);
            vrVidIcon = (ImageView) rootView.findViewById(R.id.vr_vid_icon);
            locked_layout = (LinearLayout) convertView.findViewById(R.id.locked_layout);

        }
    }

    /**
     * Photo gallery holder; tvGalleryTitle and tvGalleryCaption fall in the title and caption
     * groups of setTextColor.
     */
    protected class PhotoGalleryViewHolder extends BaseViewHolder {
        TextView tvGalleryTitle;
        TextView tvGalleryCaption;
        Button btnViewGallery;
        CustomViewPager slideViewPager;
        LinearLayout dotLayout;
        Button btnCallToActionGallery;


        protected PhotoGalleryViewHolder(View convertView) {
            super(convertView);
            tvGalleryTitle = (TextView) convertView.findViewById(R.id.tvGalleryTitle);
            tvGalleryCaption = (TextView) convertView.findViewById(R.id.tvGalleryCaption);
            btnViewGallery = (Button) convertView.findViewById(R.id.btnViewGallery);
            slideViewPager = (CustomViewPager) convertView.findViewById(R.id.imageSliderViewpager);
            dotLayout = (LinearLayout) convertView.findViewById(R.id.viewPagerCountDots);
            btnCallToActionGallery = (Button) convertView.findViewById(R.id.btnCallToActionGallery);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvGalleryTitle);
                FeedForumParentAdapter.this.textviews.add(tvGalleryCaption);
            } else {
                localTextViews.add(tvGalleryTitle);
                localTextViews.add(tvGalleryCaption);
            }
        }
    }

    /**
     * GIF holder. tvGIFCaption is in none of setTextColor's caption groups, so in the themed
     * branches the description takes the title color rather than the card text color.
     */
    protected class GIFViewHolder extends BaseViewHolder {
        TextView tvTitle;
        TextView tvDescription;
        ImageView gifImage;
        ImageView blurGifImage;
        Button callToActionGIF;
        View photoLayout;

        /**
         * pbImageLoading and access_level_overlay are assigned again from the same ids initViews
         * used.
         */
        protected GIFViewHolder(View convertView, boolean revoltEnabled) {
            super(convertView, revoltEnabled);
            tvTitle = (TextView) convertView.findViewById(R.id.tvGIFTitle);
            tvDescription = (TextView) convertView.findViewById(R.id.tvGIFCaption);
            gifImage = (ImageView) convertView.findViewById(R.id.gifiImage);
            blurGifImage = (ImageView) convertView.findViewById(R.id.gifiImage_blur);
            callToActionGIF = (Button) convertView.findViewById(R.id.btnCallToActionGIF);
            photoLayout = convertView.findViewById(R.id.photoLayout);
            pbImageLoading = (ProgressBar) convertView.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) convertView.findViewById(R.id.access_level_overlay);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvTitle);
                FeedForumParentAdapter.this.textviews.add(tvDescription);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvDescription);
            }
        }
    }

    /**
     * Series holder with a viewers row and a view count; the caption and title join the coloring
     * lists.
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

        protected SeriesViewHolder(View convertView) {
            super(convertView);
            layoutWhoView = (FriendsWhoViewedLL) convertView.findViewById(R.id.layout_who_view);
            viewCountImage = (ImageView) convertView.findViewById(R.id.viewUserIcon);
            viewCount = (TextView) convertView.findViewById(R.id.tvCount);
            tvCaption = (TextView) convertView.findViewById(R.id.tvCaption);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            photoLayout = convertView.findViewById(R.id.photoLayout);
            pbImageLoading = (ProgressBar) convertView.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) convertView.findViewById(R.id.access_level_overlay);
            vrPanoImage = (ImageView) convertView.findViewById(R.id.pano_vr_image_icon);
            btnCallToActionViewSeries = (Button) convertView.findViewById(R.id.btnCallToActionViewSeries);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvCaption);
                FeedForumParentAdapter.this.textviews.add(tvTitle);
            } else {
                localTextViews.add(tvCaption);
                localTextViews.add(tvTitle);
            }
        }
    }

    /**
     * Article holder; tvTitleArticle and tvCaptionArticle fall in setTextColor's title and caption
     * groups.
     */
    protected class NewsArticleViewHolder extends BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View articleLayout;
        Button btnCallToAction;

        protected NewsArticleViewHolder(View convertView, boolean revoltEnabled) {
            super(convertView, revoltEnabled);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitleArticle);
            tvCaption = (TextView) convertView.findViewById(R.id.tvCaptionArticle);
            articleLayout = convertView.findViewById(R.id.articleLayout);
            btnCallToAction = (Button) convertView.findViewById(R.id.btnCallToAction);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvTitle);
                FeedForumParentAdapter.this.textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Colors are fixed once, from the main feed theme, when the holder is built. Binds do not
     * restyle it. The body takes the sub-text color, the title the text color.
     */
    protected class FacebookAdsViewHolder extends BaseViewHolder {
        /**
         * tvSponsor uses the tvUserLevel id and tvAdsName the tvUserName id, the same ids the base
         * holder uses for the header.
         */
        MediaView mvAdMedia;
        TextView tvAdsName;
        TextView tvSponsor;
        TextView tvTitle;
        TextView tvBody;
        RoundedFacebookLogo ivAdIcon;
        Button btnAdCallToAction;

        protected FacebookAdsViewHolder(View convertView, boolean revoltEnabled) {
            super(convertView, revoltEnabled);
            mvAdMedia = (MediaView) convertView.findViewById(R.id.native_ad_media);
            tvAdsName = (TextView) convertView.findViewById(R.id.tvUserName);
            tvSponsor = (TextView) convertView.findViewById(R.id.tvUserLevel);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvBody = (TextView) convertView.findViewById(R.id.tvCaption);
            btnAdCallToAction = (Button) convertView.findViewById(R.id.btnCallToAction);
            ivAdIcon = (RoundedFacebookLogo) convertView.findViewById(R.id.ivLogo);
            // Without a main feed theme no colors are applied here, and the layout defaults
            // remain.
            if (mainFeedAsNewsFeedThemeInfo != null) {
                if (!TextUtils.isEmpty(mainFeedAsNewsFeedThemeInfo.getCard_title_color())) {
                    tvSponsor.setTextColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_title_color()));
                    tvAdsName.setTextColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_title_color()));
                }
                if (!TextUtils.isEmpty(mainFeedAsNewsFeedThemeInfo.getCard_sub_text_color())) {
                    tvBody.setTextColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_sub_text_color()));
                }
                if (!TextUtils.isEmpty(mainFeedAsNewsFeedThemeInfo.getCard_text_color())) {
                    tvTitle.setTextColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_text_color()));
                }
                if (!TextUtils.isEmpty(mainFeedAsNewsFeedThemeInfo.getCard_shadow_color())) {
                    cardShadow.setBackgroundColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getCard_shadow_color()));
                }
                // The row background is white whatever the theme's card background color is.
                convertView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                ivCardActionMenu.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_text_color));
                // The footer may not exist in the ad layout; when it does, it takes the theme's
                // footer background color.
                if (discussionActionsLayout != null) {
                    if (mainFeedAsNewsFeedThemeInfo.getFooter_background_color() != null) {
                        discussionActionsLayout.setBackgroundColor(Color.parseColor(mainFeedAsNewsFeedThemeInfo.getFooter_background_color()));
                    }
                }

            }
        }
    }

    /**
     * Shared view references for every card holder. Each is looked up by id and is null when the
     * layout has no such view, so many uses check for null. Construction also applies the
     * featured-feed theme, the list divider, text-view registration and the tag click listener,
     * all taken from adapter state at that moment.
     */
    public abstract class BaseViewHolder {
        /**
         * Text views this holder colors through setTextColor outside the featured feed; entries
         * can be null.
         */
        public ArrayList<TextView> localTextViews = new ArrayList<>();
        ProgressBar pbImageLoading;
        ChoosableRoundedImageView productImage;
        View userProfileLayout;
        LinearLayout userTitleLayout;
        LinearLayout locked_layout;
        TextView tvUserName;
        TextView tvUserSubHeaderText;
        TextView tvChallengeEarnText;
        TextView tvComment;
        TextView tvLikeCount;
        TextView tvCommentCount;
        TextView tvTime;
        TextView tvDivisionView;
        ImageView ivLike, ivFav;
        ImageView ivComment;
        ImageView ivCardActionMenu;
        RelativeLayout relativeLayoutSocial;
        ImageView ivImage, ivSocialBlur1, ivSocialBlur2, ivPhoto, ivThumbnail;
        LinearLayout access_level_overlay;
        ImageView ivVipIconOverlay;
        TextView vip_only_text;
        TextView tap_to_join_text;
        ImageView ivVideoPlayerState;
        View cardLayout;
        View discussionActionsLayout;
        ImageView ivUserPicture, ivUserPictureSquare;
        TagView tagView;
        View cardShadow;
        View rootView;
        ImageView ivMoreOptions;
        /**
         * Divider view for the row, set up once in initViews from listViewDivider.
         */
        private ImageView rowDivider;
        View likeCountBar;
        TextView tvLikeNameCount;
        /**
         * Three slots, filled in order from firstEmoji, secondEmoji and thirdEmoji;
         * setupLikeBarLayout passes the list on.
         */
        List<ImageView> likeEmojiList;

        protected BaseViewHolder(View convertView, boolean revoltEnabled) {
            // revoltEnabled takes the time view from the other resource package's tvTime id and
            // hides topRightLayout when the layout has one.
            if (revoltEnabled) {
                tvTime = (TextView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
                if (convertView.findViewById(R.id.topRightLayout) != null)
                    convertView.findViewById(R.id.topRightLayout).setVisibility(View.GONE);
            } else {
                tvTime = (TextView) convertView.findViewById(R.id.ivtvTime);
                // Otherwise ivtvTime is the time view and the other tvTime view is hidden; that
                // view must exist in the layout, since it is used without a null check.
                convertView.findViewById(com.obvomex.RevoltSummit.R.id.tvTime).setVisibility(View.GONE);
            }
            initViews(convertView);
        }

        /**
         * Used by holders built without the flag; the time view is always ivtvTime and nothing is
         * hidden.
         */
        protected BaseViewHolder(View convertView) {
            tvTime = (TextView) convertView.findViewById(R.id.ivtvTime);
            initViews(convertView);
        }

        /**
         * rootView is set first because subclass constructors read it once super() returns.
         */
        private void initViews(View convertView) {
            this.rootView = convertView;
            cardShadow = convertView.findViewById(R.id.cardShadow);
            // Featured-feed rows take their background and shadow from themeAttr at inflation; a
            // null themeAttr or bad color string is caught and printed, leaving the layout's
            // colors.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                try {
                    convertView.setBackgroundColor(Color.parseColor(themeAttr.getCard_bg_color()));
                    cardShadow.setBackgroundColor(Color.parseColor(themeAttr.getCard_shadow_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            userProfileLayout = convertView.findViewById(R.id.userProfileLayout);
            discussionActionsLayout = convertView.findViewById(R.id.actionsLayout);
            ivUserPicture = (ImageView) convertView.findViewById(R.id.ivUserPicture);
            tagView = (TagView) convertView.findViewById(R.id.tag_group);
            ivUserPictureSquare = (ImageView) convertView.findViewById(R.id.ivUserPictureSquare);
            tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            tvUserSubHeaderText = (TextView) convertView.findViewById(R.id.tvUserLevel);
            locked_layout = (LinearLayout) convertView.findViewById(R.id.locked_layout);
            tvDivisionView = (TextView) convertView.findViewById(R.id.tvDivisionView);
            userTitleLayout = (LinearLayout) convertView.findViewById(R.id.user_title_layout);
            ivMoreOptions = (ImageView) convertView.findViewById(R.id.iv_more_options);
            tvChallengeEarnText = (TextView) convertView.findViewById(R.id.tvChallengeEarnText);
            cardLayout = convertView.findViewById(R.id.cardLayout);
            tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
            tvLikeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
            tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
            ivLike = (ImageView) convertView.findViewById(R.id.ivLike);
            ivFav = (ImageView) convertView.findViewById(R.id.ivFavorite);
            ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
            ivCardActionMenu = (ImageView) convertView.findViewById(R.id.ivCardActionMenu);
            ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            ivSocialBlur1 = (ImageView) convertView.findViewById(R.id.ivBlurSocial);
            ivSocialBlur2 = (ImageView) convertView.findViewById(R.id.ivBlurSocial_copy);
            ivPhoto = (ImageView) convertView.findViewById(R.id.ivImage_photo);
            ivThumbnail = (ImageView) convertView.findViewById(R.id.ivImage_thumb);
            relativeLayoutSocial = (RelativeLayout) convertView.findViewById(R.id.rlParent);
            pbImageLoading = (ProgressBar) convertView.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) convertView.findViewById(R.id.access_level_overlay);
            ivVipIconOverlay = (ImageView) convertView.findViewById(R.id.ivVipIconOverlay);
            vip_only_text = (TextView) convertView.findViewById(R.id.vip_only_text);
            tap_to_join_text = (TextView) convertView.findViewById(R.id.tap_to_join_text);
            ivVideoPlayerState = (ImageView) convertView.findViewById(R.id.ivVideoPlayerState);
            rowDivider = (ImageView) convertView.findViewById(R.id.divider_newsfeeditem);

            likeCountBar = convertView.findViewById(R.id.like_count_bar_layout);
            tvLikeNameCount = (TextView) convertView.findViewById(R.id.tv_like_name_count);

            // Slots may hold null when the layout lacks an emoji view.
            likeEmojiList = new ArrayList<>();
            likeEmojiList.add((ImageView) convertView.findViewById(R.id.firstEmoji));
            likeEmojiList.add((ImageView) convertView.findViewById(R.id.secondEmoji));
            likeEmojiList.add((ImageView) convertView.findViewById(R.id.thirdEmoji));

            // A null divider hides the row's divider view; otherwise the drawable becomes its
            // background. Both branches allow for layouts with no divider view.
            if (listViewDivider == null) {
                if (rowDivider != null)
                    rowDivider.setVisibility(View.GONE);
            } else {
                if (rowDivider != null)
                    rowDivider.setBackground(listViewDivider);
            }
            // Header and footer text views go to the shared list under the featured feed and to
            // localTextViews otherwise; entries may be null, and setTextColor skips null ones.
            // tvChallengeEarnText is added only when the layout has it.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                FeedForumParentAdapter.this.textviews.add(tvUserName);
                FeedForumParentAdapter.this.textviews.add(tvUserSubHeaderText);
                FeedForumParentAdapter.this.textviews.add(tvDivisionView);
                FeedForumParentAdapter.this.textviews.add(tvComment);
                FeedForumParentAdapter.this.textviews.add(tvTime);
                if (tvChallengeEarnText != null)
                    FeedForumParentAdapter.this.textviews.add(tvChallengeEarnText);
            } else {
                localTextViews.add(tvUserName);
                localTextViews.add(tvUserSubHeaderText);
                localTextViews.add(tvDivisionView);
                localTextViews.add(tvComment);
                localTextViews.add(tvTime);
                if (tvChallengeEarnText != null)
                    localTextViews.add(tvChallengeEarnText);
            }
            // Uses the adapter's onTagClickListener as it is when the holder is built.
            if (tagView != null)
                tagView.setOnTagClickListener(onTagClickListener);
        }
    }
}
