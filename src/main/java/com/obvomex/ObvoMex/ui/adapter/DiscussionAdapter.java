/*
 * Binds a mixed list of discussion groups and media feed items to ListView rows. getView asks
 * getItemViewType for one of six row types. Group rows are built here by getGroupView, while media
 * and ad rows go to view builders this class calls but does not declare, each with its ad flag
 * set. A group row fills in author, text, link preview or image, counters, badges and tags, then
 * applies the optional feed theme given to setThemeObject, and its buttons forward to
 * redirectToSubItemClick. Outside profile mode the adapter keeps its own page counter, and
 * updateLikeAndComment folds tracked likes and comment counts back into the items before one
 * refresh.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.LinkPreviewData;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.dao.LinkPreviewDataCache;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.ui.widget.WebLinkUrlLayout;
import com.obvomex.ObvoMex.ui.widget.socialview.ClickableSpanListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item is treated as either a Group or a NewsFeedItem: getItemViewType, getItem(String) and
 * updateLikeAndComment cast anything that is not one to the other.
 */
public class DiscussionAdapter extends FeedForumParentAdapter<Response> {

    /**
     * The inflater, metrics, icons and flags below are all filled once by init, called from both
     * constructors with the same context.
     */
    private LayoutInflater mInflater;
    /**
     * Both icons get bounds 18dp high and about 1.28 times as wide, so they can be drawn as
     * compound drawables without their intrinsic size.
     */
    private Drawable mMembersIcon;
    private Drawable mMsgsIcon;
    private Context context;
    /**
     * Height for a 640:256 banner two 10dp margins narrower than the screen; see the worked number
     * in init.
     */
    int mHeight;
    float density;
    /**
     * Screen width in density-independent pixels, e.g. 1080 px at density 3 gives 360.
     */
    float screenDpWidth;
    /**
     * Screen width in pixels; getGroupView stretches attached images to this width and scales
     * their height to match.
     */
    private int width;
    /**
     * Taken from the user manager in init and replaceable through setUser; profile mode stamps it
     * on every group as creator, and the mention handler checks its VIP state.
     */
    GuestUser mainUser;
    /**
     * Passed to AppUtils.makeTextViewResizable with each text-only group title; it stays null
     * until setmListView is called.
     */
    private ListView mListView;
    /**
     * Read once in init, so a change to AppUtils.isGroupActive() after construction does not show
     * or hide tags in this adapter.
     */
    private boolean isGroupActive;
    /**
     * When null, group rows keep layout colours and the primary colour; when set,
     * populateThemeInfo recolours each bound row.
     */
    private FeaturedFeeds mainFeedTheme;
    /**
     * True when listing one user's posts; this switches paging to the inherited logic and makes
     * mainUser the shown author.
     */
    boolean isFromProfile = false;
    /**
     * Chosen from a resource flag; it decides which of the two action bars in the item layout the
     * holder wires up and which counter style is shown.
     */
    private NewsFeedAdapter.CardLayout cardLayoutType;


    /**
     * Feed mode: the adapter starts its own page counter at page 1.
     */
    public DiscussionAdapter(Context context) {
        super(context);
        init(context);
    }

    /**
     * The flag is set before init runs, so in profile mode init skips creating the local page
     * counter.
     */
    public DiscussionAdapter(Context context, boolean isFromProfile) {
        super(context);
        this.isFromProfile = isFromProfile;
        init(context);
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    /**
     * The context must be an Activity, because the window manager is reached through a cast that
     * throws for any other Context.
     */
    private void init(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        density = displayMetrics.density;
        screenDpWidth = displayMetrics.widthPixels / density;
        ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        width = displayMetrics.widthPixels;
        // 18dp in pixels, e.g. 54 at density 3.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                displayMetrics);
        mMembersIcon = this.context.getResources().getDrawable(
                R.drawable.ic_tab_people_selected);
        // With h = 54 the width is (int)(54 × 1.2777) = 68, giving bounds 68 × 54.
        mMembersIcon.setBounds(0, 0, (int) (h * 1.2777F), h);
        mMsgsIcon = this.context.getResources().getDrawable(
                R.drawable.ic_tab_explore_selected);
        mMsgsIcon.setBounds(0, 0, (int) (h * 1.2777F), h);
        // Example: 1080 px wide at density 3, minus 20dp (60 px), gives (1020 × 256) / 640 = 408
        // px.
        mHeight = (((displayMetrics.widthPixels - (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics)) *
                256) / 640);
        mainUser = AppDelegate.getUserManager().getUser();
        isGroupActive = AppUtils.isGroupActive();
        cardLayoutType = this.context.getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;
        // Feed mode starts at pid "1", next "1"; profile mode leaves mPageInfo to the parent
        // adapter.
        if (!isFromProfile) {
            mPageInfo = new PageInfo("1", "1");
        }
    }

    /**
     * Replaces only the first item whose id matches the given group and refreshes the list; with
     * no match nothing changes and no refresh is sent. A null id on a stored group throws here.
     */
    public void updateItem(Group group) {
        for (int x = 0; x < getAllItems().size(); x++) {
            Response postItem = getAllItems().get(x);
            if (postItem instanceof Group)
                if (((Group) postItem).getId().equals(group.getId())) {
                    getAllItems().set(x, group);
                    notifyDataSetChanged();
                    break;
                }
        }
    }

    /**
     * Only stores the theme; rows pick it up at their next bind, so callers must refresh the list
     * themselves for visible rows to change.
     */
    public void setThemeObject(FeaturedFeeds featureFeedThemeObject) {
        mainFeedTheme = featureFeedThemeObject;
    }


    /**
     * Dispatches on the row type: groups get the discussion card, the four media types go through
     * getFeedAdsView with the ad flag, and the native-ad type goes straight to the parent's
     * builder.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case MY_GROUP_TYPE:
                return getGroupView(position, convertView, parent);

            case MY_MEDIA_VIDEO_TYPE:
            case MY_MEDIA_ARTICLE_TYPE:
            case MY_MEDIA_PHOTO_TYPE:
            case MY_MEDIA_GIF_TYPE:
                return getFeedAdsView(position, convertView, parent, type);

            case MY_MEDIA_FACEBOOK_TYPE:
                return getFacebookAdsView(position, convertView, parent, true, AppDelegate.getNativeAdsManager());
        }
        // getItemViewType only returns the six values handled above, so this line is reached only
        // if those type values change.
        return null;
    }

    /**
     * Builds or rebinds one discussion card. A promotion skips the whole content block and only
     * gets the badge, VIP icon, trending and tag handling after it.
     */
    public View getGroupView(final int position, View view, ViewGroup parent) {
        final Holder.DiscussionItemHolder holder;
        final Group group = (Group) getItem(position);

        // In profile mode every group is shown as written by mainUser, and this overwrites the
        // group's own creator on the shared item.
        if (isFromProfile) {
            group.setCreated_by(mainUser);
        }

        // A recycled row keeps its holder in the tag; only a fresh inflate builds a holder and
        // tints the trending icon, so that tint is set once per row view.
        if (view != null && view.getTag() != null) {
            holder = (Holder.DiscussionItemHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.item_discussion_new, parent, false);
            // The holder is an inner class of an inner class, so it needs an outer Holder
            // instance, and through it reaches this adapter's card type, setIncludeId and span
            // listener.
            holder = (new Holder()).new DiscussionItemHolder(view);
            AppUtils.changeImageViewTintColor(getContext(), holder.ivTrending_icon);
            view.setTag(holder);
        }
        AppUtils.changeLikeCommentShareOnCondition(holder.ivLike, holder.ivComment, holder.ivCardActionMenu, holder.ivFav);
        // Everything up to the closing brace of this block is skipped for promoted groups, so
        // their rows keep whatever text and listeners the recycled view last had.
        if (!group.isPromotion()) {
            String name;

            if (group.getCreatedBy() != null) {
                holder.tvUserName.setText(group.getCreatedBy().getDisplayName());
            }

            if (group.getCreatedBy() != null) {
                ImageHelper.displayAvatarImage(group
                        .getCreatedBy().getThumbImgUrl(), holder.ivUserPicture);
            }

            // The shown title is the group name with its last link removed; the link itself is
            // shown as a preview card below.
            name = group.getNameWithLastLinkRemoved();

            if (name == null)
                name = "";
            // A blank title hides the text view here, although the link and text-only branches
            // below may make it visible again.
            if (StringUtils.isBlank(name)) {
                holder.tvDiscussionTitle.setVisibility(View.GONE);
            } else {
                holder.tvDiscussionTitle.setVisibility(View.VISIBLE);

                // If the MakeMoji proxy fails on this text, the plain name is shown instead of an
                // empty view.
                if (MakeMojiProxy.isEnabled()) {
                    try {
                        MakeMojiProxy.setText(MakeMojiProxy.fromPlainTextWithNoHtml(name),
                                holder.tvDiscussionTitle);
                    } catch (Exception e) {
                        holder.tvDiscussionTitle.setText(name);
                    }
                } else {
                    holder.tvDiscussionTitle.setText(name);
                }
            }

            // Clears any line limit left from an earlier binding of this recycled view before the
            // branches below apply their own.
            holder.tvDiscussionTitle.setMaxLines(Integer.MAX_VALUE);

            // URLs come from the full name, not the shortened title, so the link that was cut from
            // the title is still found here.
            List<String> urls = AppUtils.extractUrls(group.getName());

            // A link preview is shown only for text posts; a photo or video post always takes the
            // else branch even if it contains links.
            if (urls.size() > 0 && !group.hasPhoto() && !group.hasVideo()) {
                // Only the last URL is previewed, e.g. for a name containing two links the second
                // one is used.
                String url = urls.get(urls.size() - 1);

                // Preview data already on the group or in the shared cache is drawn at once
                // without a spinner.
                if (group.hasLinkPreviewData() || LinkPreviewDataCache.getInstance().hasLinkPreviewData(url)) {
                    holder.progressbar.setVisibility(View.GONE);
                    loadWebLinkPreviewData(holder, url, position);
                } else {
                    holder.progressbar.setVisibility(View.VISIBLE);
                    holder.weblink_layout.setVisibility(View.GONE);
                    // Otherwise the preview layout fetches the URL itself with the position, name
                    // and this adapter, while the spinner shows and the preview card stays hidden.
                    holder.lay_web_link_preview.initializeWebLinkPreview(url, position, name, this);
                }
            } else {
                try {

                    // The tag on the preview layout is cleared so a tap on a recycled row cannot
                    // open a URL from an earlier item.
                    holder.progressbar.setVisibility(View.GONE);
                    holder.lay_web_link_preview.setTag(null);
                    holder.weblink_layout.setVisibility(View.GONE);
                    holder.lay_web_link_preview.setVisibility(View.VISIBLE);
                    holder.tvDiscussionTitle.setVisibility(View.VISIBLE);
                    // Link colour for the "view more" toggle: the theme's card link colour, or an
                    // empty string when no theme is set.
                    String cardCTA = mainFeedTheme != null ? mainFeedTheme.getCard_link_color() : "";
                    // Collapses the title to 6 lines with an expand toggle, using the group's
                    // stored expanded state; any exception is only logged and the title keeps its
                    // current text.
                    AppUtils.makeTextViewResizable(name, getContext(), holder.tvDiscussionTitle, group.getIsViewMoreExpanded(), 6, cardCTA, this, getmListView());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Needed for the spans in the title to react to taps; setLinksClickable alone does not
            // route touches to them.
            holder.tvDiscussionTitle.setMovementMethod(new SensibleLinkMovementMethod());
            holder.tvDiscussionTitle.setLinksClickable(true);
            // Relative time since the group was created, as formatted by DateUtils.
            holder.tvTime.setText(DateUtils.timeDiffBetweenNow(group.getCreateDate(), getContext(), false));

            // Any last-update time at all marks the post as edited.
            if (group.getLastUpdateTime() != null) {
                holder.ivEdited.setVisibility(View.VISIBLE);
            } else {
                holder.ivEdited.setVisibility(View.GONE);
            }

            int totalLikes = group.getLikes();

            if (holder.ivFav != null) holder.ivFav.setBackgroundColor(Color.BLACK); // its word, cut out of the grey or the client's colour, reads on black
            // A favourite star takes the primary colour, otherwise dark gray; populateThemeInfo
            // may later replace either tint when a theme is set.
            if (group.isIs_favorite()) {
                holder.ivFav.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this.context));
            } else {
                if (holder.ivFav != null) {
                    holder.ivFav.setColorFilter(this.context.getResources().getColor(android.R.color.darker_gray));
                }

            }

            // The new card shows separate compact numbers beside the icons, each hidden when zero.
            if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                int totalComments = group.getMessagesCount();
                if (totalComments == 0) {
                    holder.tv_comment_count.setVisibility(View.GONE);
                } else {
                    holder.tv_comment_count.setVisibility(View.VISIBLE);
                    // formatRelativeNumber shortens large counts for the small counter label.
                    holder.tv_comment_count.setText(StringUtils.formatRelativeNumber(totalComments));
                }

                if (totalLikes > 0) {
                    holder.tv_like_count.setVisibility(View.VISIBLE);
                    holder.tv_like_count.setText(StringUtils.formatRelativeNumber(totalLikes));
                } else {
                    holder.tv_like_count.setVisibility(View.GONE);
                }
            } else {

                // The old card uses one text line for both counts, built from plural resources and
                // parsed as HTML.
                int totalComments = group.getMessagesCount();

                if (totalComments == 0) {
                    holder.tvCommentsText.setVisibility(View.GONE);
                } else {
                    holder.tvCommentsText.setVisibility(View.VISIBLE);
                    holder.tvCommentsText.setText(Html
                            .fromHtml(this.context.getResources().getQuantityString(R.plurals.comments, totalComments, StringUtils.formatRelativeNumber(totalComments))));
                }

                // Likes rewrite the same line, so with both counts non-zero the likes phrase comes
                // first, then a space, then the comments phrase.
                if (totalLikes > 0) {
                    holder.tvCommentsText.setVisibility(View.VISIBLE);

                    if (totalComments > 0) {

                        // Example: 3 likes and 1 comment joins the "likes" plural for 3 and the
                        // "comments" plural for 1 into one HTML string.
                        holder.tvCommentsText.setText(Html.fromHtml(this.context.getResources().getQuantityString(R.plurals.likes, totalLikes, StringUtils.formatRelativeNumber(totalLikes))
                                + " " + this.context.getResources().getQuantityString(R.plurals.comments, totalComments, StringUtils.formatRelativeNumber(totalComments))));

                    } else {
                        holder.tvCommentsText.setText(Html.fromHtml(this.context.getResources().getQuantityString(R.plurals.likes, totalLikes, StringUtils.formatRelativeNumber(totalLikes))));
                    }
                }
            }


            // The like bar with names and up to three reaction images appears only when the client
            // enables it and the group has at least one like.
            if (AppSession.getInstance().getObvoMexClient().isImprovisedLikes() && totalLikes > 0) {
                holder.likeCountBarLayout.setVisibility(View.VISIBLE);
                holder.tvLikeNameCount.setText(AppUtils.getLikeUserBarText(getContext(), group.getLikes_count(), group.isLikedBy(), group.getLikedByUsers()));
                AppUtils.setLikeCountBarEmojiImages(holder.likeEmojiList, group.getLikeFrequency());
                // The names take the theme's title colour when set, else the default text colour;
                // a title colour that does not parse makes Color.parseColor throw.
                if (mainFeedTheme != null && !TextUtils.isEmpty(mainFeedTheme.getCard_title_color())) {
                    holder.tvLikeNameCount.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                } else {
                    holder.tvLikeNameCount.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
                }
                // Tapping the bar is forwarded like the other controls, with the bar as the
                // clicked view.
                holder.likeCountBarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        redirectToSubItemClick(view, group, position);
                    }
                });

            } else {
                holder.likeCountBarLayout.setVisibility(View.GONE);
            }

            //Image related tasks
            holder.ivDiscussionPlayIcon.setVisibility(View.GONE);

            // A post with neither photo nor video hides the image and its spinner, leaving any
            // link preview set above.
            if ((!group.hasPhoto()) && (!group.hasVideo())) {
                holder.ivDiscussionImage.setVisibility(View.GONE);
                holder.pbImageLoading.setVisibility(View.GONE);
            } else {
                holder.ivDiscussionImage.setVisibility(View.VISIBLE);
                // Media and link preview never show together, so the preview card is hidden for
                // media posts.
                if (holder.weblink_layout != null) holder.weblink_layout.setVisibility(View.GONE);
                // With both sizes known the image is stretched to screen width and its height
                // scaled, e.g. an 800 × 600 image on a 1080 px screen gets ratio 1.35 and height
                // 810.
                if (group.getImage_height() != 0 && group.getImage_width() != 0) {
                    holder.ivDiscussionImage.getLayoutParams().width = width;
                    float ratio = (float) width / group.getImage_width();
                    holder.ivDiscussionImage.getLayoutParams().height = (int) (ratio * group.getImage_height());
                }

                // The anonymous listeners below all work through this reference to the holder
                // bound on this pass.
                Holder.DiscussionItemHolder finalHolder = holder;
                // Loads fall back in order: thumbnail, full image, thumbnail with the true flag,
                // then full image with the true flag; each step starts only when the one before
                // fails.
                ImageLoadingListener listener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        finalHolder.ivDiscussionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // First fallback: the full image, with the spinner shown while it loads.
                        ImageHelper.displayDefaultImageWithListener(group.getImgFullUrl(), finalHolder.ivDiscussionImage, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The spinner is recoloured each time it is shown, before becoming
                                // visible.
                                AppUtils.changeIndeterminateProgressColor(getContext(), finalHolder.pbImageLoading);
                                finalHolder.pbImageLoading.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                // Second fallback: the thumbnail with the true flag passed to
                                // getImgThumbUrl.
                                ImageHelper.displayDefaultImageWithListener(group.getImgThumbUrl(true), finalHolder.ivDiscussionImage,
                                        new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                AppUtils.changeIndeterminateProgressColor(getContext(), finalHolder.pbImageLoading);
                                                finalHolder.pbImageLoading.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view,
                                                                        FailReason failReason) {
                                                // Last fallback: the full image with the true flag
                                                // passed to getImgFullUrl.
                                                ImageHelper.displayDefaultImageWithListener(group.getImgFullUrl(true), finalHolder.ivDiscussionImage,
                                                        new ImageLoadingListener() {

                                                            @Override
                                                            public void onLoadingStarted(String imageUri, View view) {
                                                                AppUtils.changeIndeterminateProgressColor(getContext(), finalHolder.pbImageLoading);
                                                                finalHolder.pbImageLoading.setVisibility(View.VISIBLE);
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String imageUri, View view,
                                                                                        FailReason failReason) {
                                                                // When every source has failed, a video keeps a
                                                                // placeholder thumbnail with its play icon so it can
                                                                // still be opened, while a photo post hides the
                                                                // image.
                                                                finalHolder.pbImageLoading.setVisibility(View.GONE);
                                                                if (group.hasVideo()) {
                                                                    finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                                                                    finalHolder.ivDiscussionImage.setImageResource(R.drawable.thumb_big);
                                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    finalHolder.ivDiscussionImage.setVisibility(View.GONE);
                                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                                                                }
                                                            }

                                                            @Override
                                                            public void onLoadingComplete(String imageUri,
                                                                                          View view,
                                                                                          Bitmap loadedImage) {
                                                                // On success the spinner goes and the play icon
                                                                // shows only for videos.
                                                                finalHolder.pbImageLoading.setVisibility(View.GONE);
                                                                if (group.hasVideo()) {
                                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                                                                }
                                                            }

                                                            @Override
                                                            public void onLoadingCancelled(String imageUri,
                                                                                           View view) {
                                                                // A cancelled load still leaves the image view
                                                                // visible, unlike a final failure for a photo.
                                                                finalHolder.pbImageLoading.setVisibility(View.GONE);
                                                                if (group.hasVideo()) {
                                                                    finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                                                                }
                                                            }
                                                        }
                                                );
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view,
                                                                          Bitmap loadedImage) {
                                                finalHolder.pbImageLoading.setVisibility(View.GONE);
                                                if (group.hasVideo()) {
                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                                                } else {
                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                                finalHolder.pbImageLoading.setVisibility(View.GONE);
                                                if (group.hasVideo()) {
                                                    finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                                                } else {
                                                    finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                finalHolder.pbImageLoading.setVisibility(View.GONE);
                                if (group.hasVideo()) {
                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                                } else {
                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                finalHolder.pbImageLoading.setVisibility(View.GONE);
                                if (group.hasVideo()) {
                                    finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                                } else {
                                    finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                                    finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        finalHolder.pbImageLoading.setVisibility(View.GONE);
                        if (group.hasVideo()) {
                            finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                        } else {
                            finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        finalHolder.pbImageLoading.setVisibility(View.GONE);
                        if (group.hasVideo()) {
                            finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                            finalHolder.ivDiscussionPlayIcon.setVisibility(View.VISIBLE);
                        } else {
                            finalHolder.ivDiscussionImage.setVisibility(View.VISIBLE);
                            finalHolder.ivDiscussionPlayIcon.setVisibility(View.GONE);
                        }
                    }
                };

                // Starts the chain with the thumbnail URL; the listener above decides everything
                // that happens afterwards.
                ImageHelper.displayDefaultImageWithListener(group.getImgThumbUrl(), holder.ivDiscussionImage, listener);
            }

            // Every control forwards its own view with the group and position, so the receiver can
            // tell which control was tapped from the view.
            holder.ivComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, group, position);

                }
            });

            holder.ivLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, group, position);

                }
            });

            holder.ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });

            // A long press on like is handled separately and its result decides whether the long
            // click is consumed.
            holder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return redirectToSubItemLongClick(v, group, position);
                }
            });

            holder.ivUserPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, group, position);
                }
            });

            holder.tvUserName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, group, position);
                }
            });

            // The title also receives taps that began on a link span; the clickable check keeps an
            // unclickable title from opening the post.
            holder.tvDiscussionTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isClickable())
                        redirectToSubItemClick(v, group, position);
                }
            });

            holder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, group, position);
                }
            });

            holder.ivDiscussionImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, group, position);
                }
            });

            holder.tvCommentsText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, group, position);
                }
            });

            holder.ivCardActionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });


            // Stays empty when the author or their level is missing, because any exception from
            // the lookup is swallowed.
            String lvl = "";

            try {
                lvl = group.getCreatedBy().getLevel().toLowerCase();
            } catch (Exception e) {
            }

            // Level label for the author from their lowercased level and display level, or empty
            // when there is no author.
            String levelDisplay = group.getCreatedBy() != null ? AppUtils.getSupporterLevelDisplay(lvl, group.getCreatedBy().getDisplayLevel()) : "";

            // For a VIP author this is the client's subscription program name, or "VIP" when that
            // name is blank; for anyone else it is empty.
            final String userVIPSubscriptionProgramName = group.getCreatedBy() != null && group.getCreatedBy().isObvoMexVip() ? (StringUtils.isBlank(
                    AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_program_name())
                    ? "VIP" : AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_program_name()) : "";
            // Only the four tier levels get the program name as a prefix, e.g. program "VIP" and
            // label "Gold" give "VIP - Gold", or just "VIP" when the label is blank.
            if (lvl.equals("platinum") || lvl.equals("gold") || lvl.equals("silver")
                    || lvl.equals("bronze")) {
                levelDisplay = StringUtils.isBlank(levelDisplay) ? userVIPSubscriptionProgramName : userVIPSubscriptionProgramName + " - " + levelDisplay;
            }
            // When there is a label but no program name, the label loses its first two characters
            // before it is shown.
            if (!StringUtils.isBlank(levelDisplay) && StringUtils.isBlank(userVIPSubscriptionProgramName)) {
                levelDisplay = levelDisplay.substring(2);
            }

            // The author counts as verified when the verified value reads "true" or "1", ignoring
            // case.
            boolean isVerified = group.getCreatedBy() != null && !TextUtils.isEmpty(group.getCreatedBy().getVerified()) && (group.getCreatedBy().getVerified().equalsIgnoreCase("true") ||
                    group.getCreatedBy().getVerified().equalsIgnoreCase("1"));

            // A guest sees the options menu on every post except verified authors' posts.
            if (AppSession.getInstance().getMainUser().isGuest()) {
                if (!isVerified) {
                    holder.ivMoreOptions.setVisibility(View.VISIBLE);
                } else {
                    holder.ivMoreOptions.setVisibility(View.GONE);
                }
            } else {
                // A signed-in user matches their own posts by username ignoring case, and sees the
                // menu on their own posts and on any unverified author's post.
                boolean isMyFeed = group.getCreatedBy() != null
                        && group.getCreatedBy().getUsername()
                        .equalsIgnoreCase(AppSession.getInstance().getMainUser().getUsername());
                if (!isMyFeed && isVerified) {
                    holder.ivMoreOptions.setVisibility(View.GONE);
                } else {
                    holder.ivMoreOptions.setVisibility(View.VISIBLE);
                }
            }

            // The level is trimmed and coloured with the primary colour; populateThemeInfo may
            // recolour it just after.
            holder.tvUserLevel.setText(levelDisplay.trim());
            holder.tvUserLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(this.context));
            holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(this.context));
            holder.tvDiscussionTitle.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(this.context));

            // Runs last inside the content block so theme colours override the defaults set above.
            populateThemeInfo(holder, group);

        }
        // Clears badge drawables and the verified label left by the row this view showed before,
        // ahead of the checks below.
        holder.tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.tvVerified.setVisibility(View.GONE);

        // The VIP icon comes from the client's subscription settings and is shown for any VIP
        // author, though the badge block below may hide it again.
        if (group.getCreatedBy() != null && group.getCreatedBy().isObvoMexVip()) {
            holder.iVipIcon.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_small_icon(), holder.iVipIcon);
        } else {
            holder.iVipIcon.setVisibility(View.GONE);
        }

        // Verified, tagged and validated authors all get the tinted badge after their name.
        if ((group.getCreatedBy() != null && (group.getCreatedBy().isVarifieduser() || group.getCreatedBy().isTaggedUser())) || (group.getCreatedBy() != null && group.getCreatedBy().isValidatedUser())) {
            AppUtils.setVerifiedDrawable(getContext(), group.getCreatedBy().getVerified_user_icon(), holder.tvUserName);
            setTextViewDrawableColor(holder.tvUserName, AppUtils.getObvomexPrimaryColorCms(getContext()));
            // The text label is shown only for verified or tagged authors; a user who is only
            // validated gets the badge alone.
            if ((group.getCreatedBy() != null && (group.getCreatedBy().isVarifieduser() || group.getCreatedBy().isTaggedUser()))) {
                holder.tvVerified.setText(group.getCreatedBy().getVerified_user_label(context));
                holder.tvVerified.setVisibility(View.VISIBLE);

            } else
                holder.tvVerified.setVisibility(View.GONE);
            // For badged authors the level and VIP icon appear only for a validated VIP who is not
            // verified, so this overrides the VIP icon state set above.
            if (group.getCreatedBy().isObvoMexVip() && group.getCreatedBy().isValidatedUser() && !group.getCreatedBy().isVarifieduser()) {
                holder.tvUserLevel.setVisibility(View.VISIBLE);
                holder.iVipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tvUserLevel.setVisibility(View.GONE);
                holder.iVipIcon.setVisibility(View.GONE);

            }
        } else {
            // Authors with no badge always show the level line, even when its text is empty.
            holder.tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.tvVerified.setVisibility(View.GONE);
            holder.tvUserLevel.setVisibility(View.VISIBLE);

        }

        if (group.isTrending()) {
            holder.trendingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.trendingLayout.setVisibility(View.GONE);
        }


        // Tags are only bound when groups are active, so with groups off the tag view keeps its
        // layout default.
        if (isGroupActive) {
            setGroupTags(holder.tagView, group, position);
        }
        return view;
    }


    /**
     * Tints every compound drawable of the view with SRC_IN, so the badge takes the given colour
     * while keeping its shape; missing sides are skipped.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {

        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Hides the tag row when the group lists no forum groups, whether the list is null or empty.
     */
    private void setGroupTags(TagView group_layout, final Group group, int position) {
        final ArrayList<GroupItem> items = group.getForum_groups();
        if (items == null) {
            group_layout.setVisibility(View.GONE);
            return;
        }
        if (items.size() == 0) {
            group_layout.setVisibility(View.GONE);
            return;
        }
        group_layout.setVisibility(View.VISIBLE);
        // The same click listener is attached on every bind; it is not declared in this file.
        group_layout.addTags(items);
        group_layout.setOnTagClickListener(onTagClickListener);
    }

    // Finds the actions layout for the current card type among the direct children of the card root

    private View setIncludeId(View view) {
        // Returns null when no direct child has the expected id, and the holder constructor then
        // fails on its lookups, so the item layout must keep both action bars as direct children
        // of the root.
        View innerView = null;
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            final LinearLayout rootView = view.findViewById(R.id.rootViewForum);
            for (int x = 0; x < rootView.getChildCount(); x++) {
                if (rootView.getChildAt(x).getId() == R.id.actionsLayoutnew) {
                    innerView = rootView.getChildAt(x);
                    break;
                }
            }
        } else {
            final LinearLayout rootView = view.findViewById(R.id.rootViewForum);
            for (int x = 0; x < rootView.getChildCount(); x++) {
                if (rootView.getChildAt(x).getId() == R.id.actionsLayout) {
                    innerView = rootView.getChildAt(x);
                    break;
                }
            }
        }
        return innerView;
    }

    //Populate Theme feature feed theme method
    private void populateThemeInfo(Holder.DiscussionItemHolder holder, Group group) {
        // All colours come from the theme as strings; a non-blank value that is not a valid colour
        // makes Color.parseColor throw here.
        if (mainFeedTheme != null) {

            if (!StringUtils.isBlank(mainFeedTheme.getCard_text_color())) {
                holder.tvDiscussionTitle.setTextColor(Color.parseColor(mainFeedTheme.getCard_text_color()));
            }

            // One title colour covers time, menu icon, trending text, name, level, verified label
            // and all counters.
            if (!StringUtils.isBlank(mainFeedTheme.getCard_title_color())) {
                holder.tvTime.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                AppUtils.changeImageViewTintColor(getContext(), holder.ivMoreOptions, Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.trendingtext.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvUserName.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvUserLevel.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvVerified.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvCommentsText.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tv_comment_count.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tv_like_count.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvLikeNameCount.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));

            } else {
                // Without a title colour the name goes black and the level takes the theme colour,
                // so the primary colour set in getGroupView is replaced.
                holder.tvUserName.setTextColor(Color.BLACK);
                holder.tvUserLevel.setTextColor(getThemeColor());
            }

            // Only these two icons take the sub text colour directly; the like icon gets it
            // through setLikeIconFilterGroup below.
            if (!StringUtils.isBlank(mainFeedTheme.getCard_sub_text_color())) {
                holder.ivCardActionMenu.setColorFilter(Color.parseColor(mainFeedTheme.getCard_sub_text_color()));
                holder.ivComment.setColorFilter(Color.parseColor(mainFeedTheme.getCard_sub_text_color()));
            }


            // A blank sub text colour falls back to dark gray.
            int subTextColor = !StringUtils.isBlank(mainFeedTheme.getCard_sub_text_color())
                    ? Color.parseColor(mainFeedTheme.getCard_sub_text_color())
                    : context.getResources().getColor(android.R.color.darker_gray);
            int likeIconFilterColor;
            if (!StringUtils.isBlank(mainFeedTheme.getCard_abutton_color())) {
                likeIconFilterColor = Color.parseColor(mainFeedTheme.getCard_abutton_color());
            } else {
                likeIconFilterColor = getThemeColor();
            }
            // The helper receives both colours and decides from the group which one the like icon
            // gets.
            AppUtils.setLikeIconFilterGroup(holder.ivLike, group, likeIconFilterColor, subTextColor);

            // A favourite takes the action button colour, or the theme colour when that is blank;
            // a non-favourite is recoloured only when a sub text colour exists and otherwise keeps
            // dark gray.
            if (group.isIs_favorite()) {
                if (!StringUtils.isBlank(mainFeedTheme.getCard_abutton_color())) {
                    holder.ivFav.setColorFilter(Color.parseColor(mainFeedTheme.getCard_abutton_color()));
                } else {
                    holder.ivFav.setColorFilter(getThemeColor());
                }

            } else {
                if (!StringUtils.isBlank(mainFeedTheme.getCard_sub_text_color())) {
                    holder.ivFav.setColorFilter(Color.parseColor(mainFeedTheme.getCard_sub_text_color()));
                }
            }

            // Shadow and background fall back to the default shadow colour and white, so recycled
            // rows lose any earlier theme colours.
            if (!StringUtils.isBlank(mainFeedTheme.getCard_shadow_color())) {
                holder.cardShadow.setBackgroundColor(Color.parseColor(mainFeedTheme.getCard_shadow_color()));
            } else {
                holder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
            }

            if (!StringUtils.isBlank(mainFeedTheme.getCard_bg_color())) {
                holder.rootView.setBackgroundColor(Color.parseColor(mainFeedTheme.getCard_bg_color()));
            } else {
                holder.rootView.setBackgroundColor(Color.WHITE);
            }
        } else {
            // With no theme the like icon uses the primary colour against dark gray, the same pair
            // getGroupView uses for the favourite star.
            int subTextColor = context.getResources().getColor(android.R.color.darker_gray);
            int likeIconFilterColor = AppUtils.getObvomexPrimaryColorCms(context);
            AppUtils.setLikeIconFilterGroup(holder.ivLike, group, likeIconFilterColor, subTextColor);
        }
    }

    /**
     * Applies the shared tracker's pending likes and comment counts to matching items, then
     * refreshes once after the loop rather than per item.
     */
    public void updateLikeAndComment() {
        LikeAndCommentTracker likeAndCommentTracker = LikeAndCommentTracker.getInstance();
        if (likeAndCommentTracker != null) {
            ArrayList<LikeAndCommentTracker.LikeAndComments> arrayList = likeAndCommentTracker.getTrackerArrayList();
            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    LikeAndCommentTracker.LikeAndComments likeAndComments = arrayList.get(i);
                    // Looks the item up by id; an id with no item returns null, which then skips
                    // both branches below.
                    Response response = getItem(likeAndComments.id);
                    if (response instanceof Group) {
                        Group group = (Group) response;
                        if (group != null) {
                            if (likeAndComments.isLikedByMainUser) {
                                // A tracked like adds one only when the item is not already liked,
                                // so a like the server already counted is not counted twice.
                                if (!group.isLikedBy()) {
                                    group.increaseLikeCount();
                                }
                            }
                            // The tracked comment count replaces the stored one rather than being
                            // added to it.
                            group.setMessages_count(likeAndComments.comments);
                        }
                    } else {
                        // Any non-group item, including null, goes here; a null item leaves the
                        // loop untouched.
                        NewsFeedItem myMediaItem = (NewsFeedItem) response;
                        if (myMediaItem != null) {
                            if (likeAndComments.isLikedByMainUser) {
                                if (!myMediaItem.isLikedBy(null)) {
                                    myMediaItem.setLikes_count(myMediaItem.getLikes_count() + 1);
                                }
                            }
                            myMediaItem.setTotalComments(likeAndComments.comments);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Span clicks on the title are handled by clickableSpanListener; this callback takes no
     * action.
     */
    @Override
    public void onSpannableClick(String url) {

    }

    /**
     * Linear search over all items by id, returning the first match or null; anything that is not
     * a NewsFeedItem is compared as a Group.
     */
    public Response getItem(String commentID) {
        for (int i = 0; i < getCount(); i++) {
            Response response = getItem(i);
            if (response instanceof NewsFeedItem) {
                if (((NewsFeedItem) response).getId().equals(commentID))
                    return response;
            } else {
                if (((Group) response).getId().equals(commentID))
                    return response;
            }
        }
        return null;
    }

    //Set Main User Object;
    public void setUser(GuestUser mainUser) {
        this.mainUser = mainUser;
    }

    /**
     * In feed mode any page info other than PageInfo.NULL is ignored, and NULL only restarts the
     * counter at page 1.
     */
    @Override
    public void setPageInfo(PageInfo pageInfo) {
        if (isFromProfile) {
            super.setPageInfo(pageInfo);
        } else {
            if (pageInfo.equals(PageInfo.NULL)) {
                mPageInfo = new PageInfo("1", "1");
            }
        }
    }

    /**
     * Feed mode steps both pid and next by one; a blank pid restarts at "1".
     */
    @Override
    public void updatePageInfo() {
        if (isFromProfile) {
            super.updatePageInfo();
        } else {
            if (StringUtils.isBlank(mPageInfo.pid)) {
                mPageInfo.pid = "1";
                mPageInfo.next = "1";
            } else {
                // Example: pid "3" and next "3" become "4" and "4"; a pid that is not a number
                // throws NumberFormatException here.
                mPageInfo.pid = "" + (Integer.parseInt(mPageInfo.pid) + 1);
                try {
                    mPageInfo.next = "" + (Integer.parseInt(mPageInfo.next) + 1);
                } catch (Exception e) {
                    // When next cannot be parsed, for instance after stopNextHits set it to null,
                    // it stays null while pid still advances.
                    mPageInfo.next = null;
                }
            }
        }
    }

    /**
     * Clearing next marks that there is no further page; updatePageInfo keeps it null.
     */
    @Override
    public void stopNextHits() {
        mPageInfo.next = null;
    }

    /**
     * Fills in page 1 lazily when pid is blank, so feed-mode callers always receive a usable page
     * counter.
     */
    @Override
    public final PageInfo getPageInfo() {
        if (isFromProfile) {
            return super.getPageInfo();
        } else {
            if (StringUtils.isBlank(mPageInfo.pid)) {
                mPageInfo.pid = "1";
                mPageInfo.next = "1";
            }
            return mPageInfo;
        }
    }

    /**
     * Routes each media row type to its builder with the ad flag set; types outside the switch
     * return null.
     */
    private View getFeedAdsView(int position, View view, ViewGroup parent, int type) {
        View newView = null;
        switch (type) {
            case MY_MEDIA_VIDEO_TYPE:
                newView = getFeedVideoAdsView(position, view, parent);
                break;

            case MY_MEDIA_ARTICLE_TYPE:
                newView = getFeedArticleAdsView(position, view, parent);
                break;

            case MY_MEDIA_PHOTO_TYPE:
                newView = getFeedPhotoAdsView(position, view, parent);
                break;

            case MY_MEDIA_GIF_TYPE:
                newView = getFeedGifAdsView(position, view, parent);
                break;

            case MY_MEDIA_FACEBOOK_TYPE:
                newView = getFacebookAdsView(position, view, parent);
                break;
        }
        return newView;
    }

    /**
     * The four wrappers below only fix the ad flag to true for the parent's photo, GIF, video and
     * article builders.
     */
    private View getFeedPhotoAdsView(int position, View view, ViewGroup parent) {
        return getPhotoView(position, view, parent, true);
    }

    private View getFeedGifAdsView(int position, View view, ViewGroup parent) {
        return getGIFView(position, view, parent, true);

    }

    private View getFeedVideoAdsView(int position, View view, ViewGroup parent) {
        return getVideoView(position, view, parent, true);
    }

    private View getFeedArticleAdsView(int position, View view, ViewGroup parent) {
        return getNewsArticleView(position, view, parent, true);
    }

    /**
     * Uses the app-wide native ads manager from AppDelegate with the ad flag set.
     */
    private View getFacebookAdsView(int position, View convertView, ViewGroup parent) {
        return getFacebookAdsView(position, convertView, parent, true, AppDelegate.getNativeAdsManager());
    }

    /**
     * Row types run from 0 to 5; ListView requires each value to stay below getViewTypeCount, so a
     * new type needs both changed together.
     */
    private static final int MY_GROUP_TYPE = 0;
    private static final int MY_MEDIA_VIDEO_TYPE = MY_GROUP_TYPE + 1;
    private static final int MY_MEDIA_ARTICLE_TYPE = MY_MEDIA_VIDEO_TYPE + 1;
    private static final int MY_MEDIA_PHOTO_TYPE = MY_MEDIA_ARTICLE_TYPE + 1;
    private static final int MY_MEDIA_GIF_TYPE = MY_MEDIA_PHOTO_TYPE + 1;
    private static final int MY_MEDIA_FACEBOOK_TYPE = MY_MEDIA_GIF_TYPE + 1;

    /**
     * Must equal the number of distinct values getItemViewType can return, here six, or recycled
     * views get mixed up.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * A Group is always the group row; any other item is read as a NewsFeedItem and classified by
     * its type string, with the plain and advertisement variants sharing one row type.
     */
    @Override
    public int getItemViewType(int position) {
        Response response = getItem(position);
        if (response instanceof Group) {
            return MY_GROUP_TYPE;
        } else {
            NewsFeedItem discItem = (NewsFeedItem) response;
            // Matching ignores case. An unknown type is shown as an article card; a null type throws.
            switch (discItem.getType().toLowerCase()) {
                case "videoadvertisement":
                case "video":
                    return MY_MEDIA_VIDEO_TYPE;
                case "articleadvertisement":
                case "article":
                    return MY_MEDIA_ARTICLE_TYPE;
                case "photoadvertisement":
                case "photo":
                    return MY_MEDIA_PHOTO_TYPE;
                case "gif":
                case "gifadvertisement":
                    return MY_MEDIA_GIF_TYPE;
                case "facebookadvertisement":
                    return MY_MEDIA_FACEBOOK_TYPE;
            }

            // Unknown types fall back to the article card: the group view takes only a Group
            return MY_MEDIA_ARTICLE_TYPE;
        }
    }


    /**
     * Fills the preview card from stored preview data; the item at this position must be a Group,
     * since it is cast without a check.
     */
    private void loadWebLinkPreviewData(final Holder.DiscussionItemHolder holder, String urlStr, int position) {
        Group group = (Group) getItem(position);

        // The title shown beside the preview is the name without its last link, the same text
        // getGroupView uses.
        final String getDiscussionName = group.getNameWithLastLinkRemoved();

        // Default colour for the preview's title, description and URL text.
        int linkPreviewColor = Color.BLACK;

        // Preview colours are applied when the client has them. A colour that fails to parse keeps
        // black text or the current background.
        if (AppSession.getInstance().getObvoMexClient() != null) {
            String bgColor = AppSession.getInstance().getObvoMexClient().getLink_preview_bg_color();

            if (AppSession.getInstance().getObvoMexClient() != null)
                if (AppSession.getInstance().getObvoMexClient().getLink_preview_text_color() != null) {
                    try {
                        linkPreviewColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getLink_preview_text_color());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            if (!TextUtils.isEmpty(bgColor)) {
                try {
                    holder.weblink_layout.setBackgroundColor(Color.parseColor(bgColor));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        holder.tvDiscussionTitle.setVisibility(View.VISIBLE);
        // Setting the title is posted to the view's queue, so it runs after the current bind and
        // after anything already queued for this view.
        holder.tvDiscussionTitle.post(new Runnable() {
            @Override
            public void run() {
                if (MakeMojiProxy.isEnabled()) {
                    try {
                        MakeMojiProxy.setText(MakeMojiProxy.fromPlainTextWithNoHtml(getDiscussionName),
                                holder.tvDiscussionTitle);
                    } catch (Exception e) {
                        holder.tvDiscussionTitle.setText(getDiscussionName);
                    }
                } else {
                    holder.tvDiscussionTitle.setText(getDiscussionName);
                }
            }
        });

        // Data on the group wins over the shared cache for the same URL.
        LinkPreviewData linkPreviewData;
        if (group.hasLinkPreviewData()) {
            linkPreviewData = group.getLinkPreviewData();
        } else {
            linkPreviewData = LinkPreviewDataCache.getInstance().getLinkPreviewData(urlStr);
        }

        // With no data at all the preview is hidden, its URL tag cleared and only the title shown.
        if (linkPreviewData == null) {
            holder.lay_web_link_preview.setVisibility(View.VISIBLE);
            holder.lay_web_link_preview.setTag(null);
            holder.tvDiscussionTitle.setVisibility(View.VISIBLE);
            holder.progressbar.setVisibility(View.GONE);
            holder.weblink_layout.setVisibility(View.GONE);
            return;
        }

        if (linkPreviewData != null) {
            // The preview image loads through Glide and is hidden when the data has no image URL.
            if (!TextUtils.isEmpty(linkPreviewData.getImage())) {
                holder.web_link_preview_img_link.setVisibility(View.VISIBLE);
                Glide.with(context).load(linkPreviewData.getImage())
                        .into(holder.web_link_preview_img_link);

            } else {
                holder.web_link_preview_img_link.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(linkPreviewData.getTitle())) {
                holder.web_link_preview_tv_link_title.setText(linkPreviewData.getTitle());
                holder.web_link_preview_tv_link_title.setTextColor(linkPreviewColor);
                holder.web_link_preview_tv_link_title.setVisibility(View.VISIBLE);
            } else {
                holder.web_link_preview_tv_link_title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(linkPreviewData.getDescription())) {
                holder.web_link_preview_tv_link_discription.setText(linkPreviewData.getDescription());
                holder.web_link_preview_tv_link_discription.setTextColor(linkPreviewColor);
                holder.web_link_preview_tv_link_discription.setVisibility(View.VISIBLE);
            } else {
                holder.web_link_preview_tv_link_discription.setVisibility(View.GONE);
            }

            // The site icon falls back to the bundled link icon both while loading and on error,
            // and is used directly when there is no icon URL.
            if (!TextUtils.isEmpty(linkPreviewData.getIcon())) {
                Glide.with(context).load(linkPreviewData.getIcon())
                        .placeholder(R.drawable.weblink_icon).error(R.drawable.weblink_icon)
                        .into(holder.web_link_preview_img_link_icon);

            } else {
                Glide.with(context).load(R.drawable.weblink_icon)
                        .into(holder.web_link_preview_img_link_icon);
            }

            // The URL line stores its own URL in its tag, so the click handler opens whatever URL
            // this view was last bound to.
            if (!TextUtils.isEmpty(linkPreviewData.getUrl())) {
                holder.web_link_preview_tv_url.setText(linkPreviewData.getUrl());
                holder.web_link_preview_tv_url.setTag(linkPreviewData.getUrl());
                holder.web_link_preview_tv_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String urlClicked = (String) view.getTag();
                        if (!TextUtils.isEmpty(urlClicked) && !TextUtils.isEmpty(urlClicked)) {
                            openWebPage(urlClicked);
                        }
                    }
                });

                holder.web_link_preview_tv_url.setLinkTextColor(linkPreviewColor);
            }
            // The whole preview card is tagged with the preview URL, which its click handler below
            // opens; an empty tag makes the tap do nothing.
            holder.lay_web_link_preview.setTag(linkPreviewData.getUrl());
        }

        holder.lay_web_link_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlClicked = (String) view.getTag();
                if (!TextUtils.isEmpty(urlClicked)) {
                    openWebPage(urlClicked);
                }
            }
        });

        // The card is shown only at the end, after all of its parts are filled.
        holder.weblink_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Every link opened from this adapter goes through AppUtils.openUrl with the same fixed flags.
     */
    private void openWebPage(String urlClicked) {
        AppUtils.openUrl(context, false, urlClicked, true, true, null);
    }

    /**
     * Shared by the title and the preview URL views of every holder; it uses the adapter's context
     * and mainUser at the moment of the click.
     */
    private final ClickableSpanListener clickableSpanListener = new ClickableSpanListener() {
        @Override
        public void onWebUrlClicked(String url) {
            openWebPage(url);
        }

        @Override
        public void onMentionNameClicked(String name) {
            // Mention taps need a context; without one nothing happens.
            if (getContext() != null) {
                // When profiles are limited to VIPs and the known main user is not VIP, a VIP
                // sign-up dialog opens instead, using the new popup fragment if the new
                // subscription is on; a null mainUser goes straight to the profile.
                if(AppUtils.isAccessToUserProfileToVip() && mainUser != null && !mainUser.isObvoMexVip()) {
                    new DialogActivity.Builder(getContext())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment .class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }else {
                    ApplicationPager.openUserProfile(getContext(), name);
                }
            }
        }

        @Override
        public void onHashTagClicked(String hashTag) {
            // Hashtag taps act only when the adapter's context is a ForumActivity, which receives
            // the tag; elsewhere they are ignored.
            if (getContext() != null) {
                if (getContext() instanceof ForumActivity) {
                    ((ForumActivity) getContext()).onstringWithHashTagClicked(hashTag);
                }
            }
        }
    };

    /**
     * Exists only to contain the holder class, which getGroupView creates through a new Holder
     * instance.
     */
    public class Holder {

        /**
         * Caches the card's child views on the row's tag so rebinding a recycled row needs no
         * further lookups.
         */
        public class DiscussionItemHolder {

            private ImageView ivUserPicture;
            private TextView tvUserName;
            private TextView tvTime;
            private ImageView ivMoreOptions;
            private MentionTextView tvDiscussionTitle;
            private ImageView ivEdited;
            public TagView tagView;
            private ImageView ivDiscussionImage;
            public WebLinkUrlLayout lay_web_link_preview;
            private ProgressBar progressBar;
            private AppCompatImageView web_link_preview_img_link;
            private TextView web_link_preview_tv_link_title;
            private TextView web_link_preview_tv_link_discription;
            private MentionTextView web_link_preview_tv_url;
            private AppCompatImageView web_link_preview_img_link_icon;
            private LinearLayout weblink_layout;
            private TextView tvCommentsText;
            private TextView tvUserLevel, tvVerified;
            private ImageView ivVerfied;
            private ProgressBar pbImageLoading;
            private View rootView, cardShadow;
            private ImageView iVipIcon;
            private TextView trendingtext;
            private View trendingLayout, forumImageLayout;
            private ImageView ivDiscussionPlayIcon;
            private ImageView ivTrending_icon;
            private TextView tv_like_count;
            private TextView tv_comment_count;
            public ProgressBar progressbar;
            private ImageView ivLike, ivComment, ivCardActionMenu, ivFav;
            private View likeCountBarLayout;
            private TextView tvLikeNameCount;
            private List<ImageView> likeEmojiList;

            /**
             * Looks up every child by id from the inflated card; ids missing from the layout leave
             * null fields.
             */
            public DiscussionItemHolder(View view) {

                ivUserPicture = view.findViewById(R.id.ivUserPicture);
                tvUserName = view.findViewById(R.id.tvUserName);
                tvTime = view.findViewById(R.id.tvTime);
                ivMoreOptions = view.findViewById(R.id.iv_more_options);
                tvDiscussionTitle = view.findViewById(R.id.tvDiscussionTitle);
                ivEdited = view.findViewById(R.id.iv_edited);
                tagView = view.findViewById(R.id.tag_group);
                ivDiscussionImage = view.findViewById(R.id.ivDiscussionImage);
                lay_web_link_preview = view.findViewById(R.id.lay_web_link_preview);
                progressBar = view.findViewById(R.id.progressBar);
                web_link_preview_img_link = view.findViewById(R.id.img_link);
                web_link_preview_tv_link_title = view.findViewById(R.id.tv_link_title);
                web_link_preview_tv_link_discription = view.findViewById(R.id.tv_link_discription);
                web_link_preview_tv_url = view.findViewById(R.id.tv_url);
                web_link_preview_img_link = view.findViewById(R.id.img_link);
                web_link_preview_img_link_icon = view.findViewById(R.id.img_link_icon);
                weblink_layout = view.findViewById(R.id.weblink_layout);
                tvCommentsText = view.findViewById(R.id.tv_comment);
                tvUserLevel = view.findViewById(R.id.tvUserLevel);
                tvVerified = view.findViewById(R.id.tvVerified);
                ivVerfied = view.findViewById(R.id.ivVerified);
                pbImageLoading = view.findViewById(R.id.pbImageLoading);
                rootView = view.findViewById(R.id.rootViewForum);
                cardShadow = view.findViewById(R.id.cardShadow);
                iVipIcon = view.findViewById(R.id.discussion_vip_coin);
                trendingtext = view.findViewById(R.id.tvTrending);
                trendingLayout = view.findViewById(R.id.tvTrendinglayout);
                forumImageLayout = view.findViewById(R.id.forum_image_layout);
                ivDiscussionPlayIcon = view.findViewById(R.id.ivDiscussionPlayIcon);
                ivTrending_icon = view.findViewById(R.id.ivTrending_icon);
                tv_like_count = view.findViewById(R.id.tv_like_count);
                tv_comment_count = view.findViewById(R.id.tv_comment_count);
                progressbar = view.findViewById(R.id.progressbar);

                // The action bar for the current card type, found among the root's direct
                // children.
                View discInnerView = setIncludeId(view);
                // Both action bars are in the layout: the one for this card type is shown and the
                // other hidden, and the buttons are looked up inside the shown bar only, so
                // listeners always land on visible buttons.
                if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) { // new Card
                    view.findViewById(R.id.actionsLayout).setVisibility(View.GONE);
                    view.findViewById(R.id.actionsLayoutnew).setVisibility(View.VISIBLE);
                    ivLike = discInnerView.findViewById(R.id.ivLike);
                    ivComment = discInnerView.findViewById(R.id.ivComment);
                    ivCardActionMenu = discInnerView.findViewById(R.id.ivCardActionMenu);
                    ivFav = discInnerView.findViewById(R.id.ivFavorite);
                    // The like bar is looked up inside the same action bar as the buttons, so each
                    // card type uses its own copy.
                    likeCountBarLayout = view.findViewById(R.id.actionsLayoutnew).findViewById(R.id.like_count_bar_layout);
                    tvLikeNameCount = likeCountBarLayout.findViewById(R.id.tv_like_name_count);
                    // Three reaction images in first, second, third order, the order
                    // setLikeCountBarEmojiImages fills them.
                    likeEmojiList = new ArrayList<>();
                    likeEmojiList.add((ImageView) likeCountBarLayout.findViewById(R.id.firstEmoji));
                    likeEmojiList.add((ImageView) likeCountBarLayout.findViewById(R.id.secondEmoji));
                    likeEmojiList.add((ImageView) likeCountBarLayout.findViewById(R.id.thirdEmoji));

                } else { // earlier card
                    view.findViewById(R.id.actionsLayout).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.actionsLayoutnew).setVisibility(View.GONE);
                    ivLike = discInnerView.findViewById(R.id.ivLike);
                    ivComment = discInnerView.findViewById(R.id.ivComment);
                    ivCardActionMenu = discInnerView.findViewById(R.id.ivCardActionMenu);
                    ivFav = discInnerView.findViewById(R.id.ivFavorite);
                    likeCountBarLayout = view.findViewById(R.id.actionsLayout).findViewById(R.id.like_count_bar_layout);
                    tvLikeNameCount = likeCountBarLayout.findViewById(R.id.tv_like_name_count);
                    likeEmojiList = new ArrayList<>();
                    likeEmojiList.add((ImageView) likeCountBarLayout.findViewById(R.id.firstEmoji));
                    likeEmojiList.add((ImageView) likeCountBarLayout.findViewById(R.id.secondEmoji));
                    likeEmojiList.add((ImageView) likeCountBarLayout.findViewById(R.id.thirdEmoji));
                }

                // The title turns hashtags, mentions and web URLs into tappable spans, all
                // reported to the shared listener.
                tvDiscussionTitle.setHashTagEnabled(true);
                tvDiscussionTitle.setMentionTagEnabled(true);
                tvDiscussionTitle.setWebUrlEnabled(true);

                tvDiscussionTitle.setOnMentionNameClickListener(clickableSpanListener);

                // The preview URL line only links web addresses; hashtags and mentions stay plain
                // text there.
                web_link_preview_tv_url.setHashTagEnabled(false);
                web_link_preview_tv_url.setMentionTagEnabled(false);
                web_link_preview_tv_url.setWebUrlEnabled(true);
                web_link_preview_tv_url.setOnMentionNameClickListener(clickableSpanListener);
            }
        }

    }
}
