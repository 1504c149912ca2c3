/*
 * Implements a like, comment and favourite action bar shown under a feed item in the movie and
 * series video player screens. At construction, a boolean resource chooses one of two layouts and
 * the matching fill path, and the view lookups are gathered in a holder. Each call to
 * populateCardInfo shows counts, tints icons from the item's theme, and wires clicks to the
 * hosting activity. It also writes the same state into that activity's metadata bar and tracker.
 * The host must call setBaseParentActivity, and optionally setBackground, before populating.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsBinding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsNewBinding;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivityMovies;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivitySeries;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * A compound LinearLayout that inflates its own action layout and pushes item state both into its
 * own views and into views owned by the hosting player activity.
 */
public class LikeCommentBar extends LinearLayout {

    /**
     * Kept from the constructor because init reads the layout flag and inflater through it.
     */
    private Context context = null;
    private String newsFeedItemJson = null;
    private LikeCommentHolder viewHolder;
    /**
     * Fixed once in init from a resource and never changed; it picks both the inflated layout and
     * which populate method runs.
     */
    private boolean isNewCard;
    /**
     * Background for the actions layout and like-count bar; it changes only through setBackground
     * and takes effect on the next populate.
     */
    private int bgColor = Color.BLACK;
    /**
     * Every click, long-click and metadata update is forwarded to this activity, and both populate
     * paths look up views on it directly, so it must be set before a non-null item is populated.
     */
    private ParentBaseActivity baseParentActivity;

    public LikeCommentBar(Context context) {
        super(context);
        // The context is stored before init runs, since init depends on it; the two other
        // constructors follow the same order.
        this.context = context;
        init();
    }

    public LikeCommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LikeCommentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Only AdvancedVideoPlayerActivityMovies and AdvancedVideoPlayerActivitySeries receive
     * forwarded events; any other activity type gets no callbacks from the listeners.
     */
    public void setBaseParentActivity(ParentBaseActivity activity) {
        baseParentActivity = activity;
    }

    /**
     * Inflates one of two data-bound layouts into this bar and builds the view holder from its
     * root, so the holder's fields exist before any populate call.
     */
    private void init() {
        isNewCard = context.getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW);
        if (isNewCard) {
            LayoutDiscussionActionsNewBinding _binding;
            // attachToRoot is true, so the inflated layout becomes a child of this bar and
            // findViewById on the bar also reaches its views.
            _binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.layout_discussion_actions_new, this, true);
            // Both bindings receive the guest-user settings and a visible comment flag, so the two
            // layouts start from the same bound state.
            _binding.setLikecommentsh(AppDelegate.getInstance().getObvomexClient().getGuestUserSettings());
            _binding.setCommentVisible(true);
            View view = _binding.getRoot();
            // The holder reads every id once here; ids missing from the chosen layout leave null
            // fields.
            viewHolder = new LikeCommentHolder(view);
        }else{
            LayoutDiscussionActionsBinding _binding;
            _binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.layout_discussion_actions, this, true);
            _binding.setLikecommentsh(AppDelegate.getInstance().getObvomexClient().getGuestUserSettings());
            _binding.setCommentVisible(true);
            View view = _binding.getRoot();
            viewHolder = new LikeCommentHolder(view);
        }
    }


    /**
     * Fills the bar from one feed item. A null item hides the container views and returns early,
     * and the like-count bar below is then hidden.
     */
    public void populateCardInfo(final NewsFeedItem item) {

        // The chosen path also handles a null item by hiding the containers before the like-count
        // logic runs.
        if (isNewCard) {
            populateDiscussionDetailsForNewCard(viewHolder, item);
        } else {
            populateDiscussionDetails(viewHolder, item);
        }

        // The like-count bar appears only when the client enables improvised likes and the item
        // exists; in every other case it is set to GONE.
        if(item != null && AppSession.getInstance().getObvoMexClient().isImprovisedLikes()){
            int totalLikes = item.getLikes_count();
            // For example, with 3 likes the bar becomes visible and gets its summary text and
            // emojis; with 0 likes it is hidden.
            if(totalLikes > 0){
                viewHolder.likeCountBar.setVisibility(VISIBLE);
                String currentUserId = AppSession.getInstance().getMainUser().getId();
                // Tells the text helper whether the signed-in user is among the likers, so the
                // summary can account for them.
                boolean hasAnyEmotion = item.isLikedBy(currentUserId);
                viewHolder.tvLikeNameCount.setText(AppUtils.getLikeUserBarText(getContext(),totalLikes,
                         hasAnyEmotion, item.getLikedByUsers()));
                // The three emoji slots in the holder are filled from the item's like-frequency
                // data.
                AppUtils.setLikeCountBarEmojiImages(viewHolder.likeEmojiList,item.getLikeFrequency());
            }else {
                viewHolder.likeCountBar.setVisibility(GONE);
            }
        } else {
            viewHolder.likeCountBar.setVisibility(GONE);
        }
    }

    /**
     * Fills the new-style card: counts go into separate count views, and theme colours tint both
     * this bar and the activity's metadata bar. A bad theme colour or a failing step inside the
     * try leaves the rest of that block unapplied, but the final metadata-bar update still runs.
     */
    private void populateDiscussionDetailsForNewCard(LikeCommentHolder baseHolder, final NewsFeedItem item) {
        if (item == null) {
            // Both ids are searched inside this bar's subtree, so with no item the whole actions
            // area disappears.
            findViewById(R.id.bottom_meta_data_bar_portrait).setVisibility(GONE);
            findViewById(R.id.layout_discussion_container).setVisibility(GONE);
            return;
        }
        // The same helper is applied again below to the activity's metadata-bar icons, so both
        // sets of action icons follow one rule.
        AppUtils.changeLikeCommentShareOnCondition(baseHolder.ivLike, baseHolder.ivComment,
                baseHolder.ivCardActionMenu, baseHolder.ivFavorite);
        baseHolder.tvCommentCount = findViewById(R.id.tv_comment_count);
        baseHolder.tvLikeCount = findViewById(R.id.tv_like_count);

        FontManager.setFont(context, "Roboto-Light.ttf", baseHolder.tvLikeCount,
                baseHolder.tvCommentCount);
        // In this layout the counts live in tvLikeCount and tvCommentCount, so the combined text
        // view is hidden.
        baseHolder.tvComment.setVisibility(GONE);

        // Applies the colour last stored by setBackground; calling setBackground after this
        // populate has no visible effect until the next populate.
        setLikeBarColor(baseHolder);

        // One shared listener forwards every tap to the host activity's onClick, which tells the
        // buttons apart by the view passed in.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (baseParentActivity != null) {
                    if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                        ((AdvancedVideoPlayerActivityMovies) baseParentActivity).onClick(view);
                    } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                        ((AdvancedVideoPlayerActivitySeries) baseParentActivity).onClick(view);
                    }
                }
            }
        };
        // comments count
        int totalComments = 0;
        // INVISIBLE rather than GONE keeps the count's space, so the icons do not shift; for
        // example, 0 comments leaves a blank slot and 12 comments shows the formatted 12.
        if (item.getTotalComments() == 0) {
            totalComments = 0;
            baseHolder.tvCommentCount.setVisibility(INVISIBLE);
        } else {
            int totalComment = item.getTotalComments();
            totalComments = totalComment;
            baseHolder.tvCommentCount.setVisibility(VISIBLE);
            baseHolder.tvCommentCount.setText(StringUtils.formatRelativeNumber(totalComment));
        }
        // The like count follows the same rule: above zero it is shown formatted, otherwise the
        // slot stays blank but keeps its space.
        int likesCount = item.getLikes_count();
        if (likesCount > 0) {
            baseHolder.tvLikeCount.setVisibility(VISIBLE);
            baseHolder.tvLikeCount.setText(StringUtils.formatRelativeNumber(likesCount));
        } else {
            baseHolder.tvLikeCount.setVisibility(INVISIBLE);
        }

        // Records the item's id, counts, liked state and favourite state in the activity's
        // tracker, then lets the activity refresh its metadata bar from it.
        if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
            ((AdvancedVideoPlayerActivityMovies) baseParentActivity).tracker.addItem(item.getId(),
                    likesCount, totalComments
                    , item.getHas_liked(), item.is_favorite());
            ((AdvancedVideoPlayerActivityMovies) baseParentActivity).setMetaData();
        } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
            ((AdvancedVideoPlayerActivitySeries) baseParentActivity).tracker.addItem(item.getId(),
                    likesCount, totalComments
                    , item.getHas_liked(), item.is_favorite());
            ((AdvancedVideoPlayerActivitySeries) baseParentActivity).setMetaData();
        }
        // These icons belong to the activity's metadata bar, not to this view, so they are looked
        // up on the activity and tinted alongside the bar's own icons.
        final ImageView ivMetaDataCardActionMenu = baseParentActivity.findViewById(R.id.iv_meta_data_CardActionMenu);
        final ImageView ivMetaDataComment = baseParentActivity.findViewById(R.id.iv_metadata_Comment);
        final ImageView ivMetaDataLike = baseParentActivity.findViewById(R.id.iv_metadata_Like);
        final ImageView ivMetaDataFavorite = baseParentActivity.findViewById(R.id.iv_metadata_ivFavorite);

        AppUtils.changeLikeCommentShareOnCondition(ivMetaDataLike, ivMetaDataComment,
                ivMetaDataCardActionMenu, ivMetaDataFavorite);

        // Here color is the accent (CMS primary, or the theme's card button colour) and _color is
        // the neutral footer text colour; the older card path swaps these two names.
        int color = AppUtils.getObvomexPrimaryColorCms(context);
        int _color = ContextCompat.getColor(getContext(), R.color.default_text_color);
        NewsFeedThemeInfo newsFeedThemeInfo = item.getThemeInfo();
        // The theme colours are free text, and Color.parseColor() throws IllegalArgumentException
        // on a malformed value; such a value is logged and the default colour kept, so the steps
        // after it, including the click listeners, still run.
        try {
            if (newsFeedThemeInfo != null) {
                try {
                    if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_abutton_color())) {
                        color = Color.parseColor(newsFeedThemeInfo.getCard_abutton_color());
                    }
                    if (!TextUtils.isEmpty(newsFeedThemeInfo.getFooter_text_color())) {
                        _color = Color.parseColor(newsFeedThemeInfo.getFooter_text_color());
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // The menu, comment and like icons start neutral; the like icon's final tint is set by
            // setLikeIconFilter below.
            baseHolder.ivCardActionMenu.setColorFilter(_color);
            baseHolder.ivComment.setColorFilter(_color);
            ivMetaDataCardActionMenu.setColorFilter(_color);
            ivMetaDataComment.setColorFilter(_color);

            baseHolder.ivLike.setColorFilter(_color);
            baseHolder.tvLikeNameCount.setTextColor(_color);
            ivMetaDataLike.setColorFilter(_color);

            // The favourite icon takes the accent when the item is a favourite and the neutral
            // colour otherwise, in both bars.
            baseHolder.ivFavorite.setColorFilter(item.is_favorite() ? color : _color);
            ivMetaDataFavorite.setColorFilter(item.is_favorite() ? color : _color);
            // The like icon in this bar and in the activity's metadata bar gets the accent or the
            // neutral colour from the item's state.
            AppUtils.setLikeIconFilter(baseHolder.ivLike, item, color, _color);
            AppUtils.setLikeIconFilter(ivMetaDataLike, item, color, _color);
            if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                AppUtils.setLikeIconFilter(((AdvancedVideoPlayerActivityMovies) baseParentActivity).ivMetaDataLike, item, color, _color);
            } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                AppUtils.setLikeIconFilter(((AdvancedVideoPlayerActivitySeries) baseParentActivity).ivMetaDataLike, item, color, _color);
            }

            // A long press on like forwards the item to the activity; if the activity is neither
            // player type, false is returned and the event is not consumed.
            baseHolder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                        return ((AdvancedVideoPlayerActivityMovies) baseParentActivity).onLongClick(view, item);
                    } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                        return ((AdvancedVideoPlayerActivitySeries) baseParentActivity).onLongClick(view, item);
                    }
                    return false;
                }
            });

            // setMetaData runs again after tinting so the metadata bar reflects the colours just
            // applied.
            if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                ((AdvancedVideoPlayerActivityMovies) baseParentActivity).setMetaData();
            } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                ((AdvancedVideoPlayerActivitySeries) baseParentActivity).setMetaData();
            }

            // The landscape closed-caption button passes itself to the activity, which handles the
            // toggle.
            baseHolder.closed_captioning_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                        ((AdvancedVideoPlayerActivitySeries) baseParentActivity).onClosedCaptioningClick(baseHolder.closed_captioning_button);
                    } else if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                        ((AdvancedVideoPlayerActivityMovies) baseParentActivity).onClosedCaptioningClick(baseHolder.closed_captioning_button);
                    }
                }
            });

            // The portrait closed-caption button is found on the activity; its listener looks it
            // up again at click time and passes that view on.
            ImageView iv = baseParentActivity.findViewById(R.id.closed_captioning_button_portrait);

            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                        ((AdvancedVideoPlayerActivitySeries) baseParentActivity).onClosedCaptioningClick((ImageView) baseParentActivity
                                .findViewById(R.id.closed_captioning_button_portrait));
                    } else if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                        ((AdvancedVideoPlayerActivityMovies) baseParentActivity).onClosedCaptioningClick((ImageView) baseParentActivity
                                .findViewById(R.id.closed_captioning_button_portrait));
                    }
                }
            });

            // The count texts are recoloured and refonted only when the item has theme info;
            // otherwise they keep the colours from the layout.
            if (newsFeedThemeInfo != null) {
                if(baseHolder.tvLikeCount != null){
                    baseHolder.tvLikeCount.setTextColor(_color);
                    FontManager.setFont(getContext(), "Roboto-Light.ttf",baseHolder.tvLikeCount);
                }
                if(baseHolder.tvCommentCount != null){
                    baseHolder.tvCommentCount.setTextColor(_color);
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", baseHolder.tvCommentCount);
                }
                if(null != baseHolder.tvLikeNameCount){
                    baseHolder.tvLikeNameCount.setTextColor(_color);
                }
            }

            // All action views, including the like-count bar, share the forwarding listener; the
            // metadata-bar like and favourite icons get no listener here.
            baseHolder.tvComment.setOnClickListener(clickListener);
            baseHolder.ivLike.setOnClickListener(clickListener);
            baseHolder.ivFavorite.setOnClickListener(clickListener);
            baseHolder.ivComment.setOnClickListener(clickListener);
            baseHolder.ivCardActionMenu.setOnClickListener(clickListener);
            baseHolder.likeCountBar.setOnClickListener(clickListener);

            ivMetaDataCardActionMenu.setOnClickListener(clickListener);
            ivMetaDataComment.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try block, so the metadata bar is updated for the current orientation even
        // when a step above threw.
        if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
            ((AdvancedVideoPlayerActivityMovies) baseParentActivity).updateMetaDataBar(((AdvancedVideoPlayerActivityMovies) baseParentActivity)
                    .configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
            ((AdvancedVideoPlayerActivitySeries) baseParentActivity).updateMetaDataBar(((AdvancedVideoPlayerActivitySeries) baseParentActivity)
                    .configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Null checks let this run on either layout, since a layout without these ids leaves the
     * holder fields null.
     */
    private void setLikeBarColor(LikeCommentHolder baseHolder) {
        if (baseHolder.discussionActionsLayout != null)
            baseHolder.discussionActionsLayout.setBackgroundColor(bgColor);
        if (baseHolder.likeCountBar != null) {
            baseHolder.likeCountBar.setBackgroundColor(bgColor);
        }
    }

    /**
     * Fills the older card layout, where likes and comments share one text view and the theme's
     * sub-text colour is used as the neutral tint.
     */
    private void populateDiscussionDetails(final LikeCommentHolder likeCommentViewHolder, final NewsFeedItem item) {

        if (item == null) {
            findViewById(R.id.bottom_meta_data_bar_portrait).setVisibility(GONE);
            findViewById(R.id.layout_discussion_container).setVisibility(GONE);
            return;
        }
        AppUtils.changeLikeCommentShareOnCondition(likeCommentViewHolder.ivLike, likeCommentViewHolder.ivComment,
                likeCommentViewHolder.ivCardActionMenu, likeCommentViewHolder.ivFavorite);

        setLikeBarColor(likeCommentViewHolder);

        // Setting comment and like count text.
        int totalComments = 0;
        // With no comments the combined text is hidden; otherwise it shows the pluralised comment
        // count, which the likes branch may overwrite.
        if (item.getTotalComments() == 0) {
            totalComments = 0;
            likeCommentViewHolder.tvComment.setVisibility(View.GONE);
        } else {
            int totalComment = item.getTotalComments();
            likeCommentViewHolder.tvComment.setVisibility(View.VISIBLE);
            totalComments = totalComment;
            likeCommentViewHolder.tvComment.setText(
                    Html.fromHtml(baseParentActivity.getResources().getQuantityString
                            (R.plurals.comments, totalComment, StringUtils.formatRelativeNumber(totalComment))));
        }
        int likesCount = item.getLikes_count();
        // Any like overwrites the comment-only text. For example, 5 likes and 2 comments gives the
        // likes plural, a space and the comments plural; 5 likes and 0 comments gives only the
        // likes plural.
        if (likesCount > 0) {
            likeCommentViewHolder.tvComment.setVisibility(View.VISIBLE);
            if (totalComments > 0) {
                // The joined plural strings go through Html.fromHtml, so markup inside the plural
                // resources renders as styled text.
                likeCommentViewHolder.tvComment.setText(Html.fromHtml(
                        baseParentActivity.getResources().getQuantityString(R.plurals.likes, likesCount
                                , StringUtils.formatRelativeNumber(likesCount)) + " " +
                                baseParentActivity.getResources().getQuantityString(R.plurals.comments, totalComments,
                                        StringUtils.formatRelativeNumber(totalComments))));
            } else {
                likeCommentViewHolder.tvComment.setText(Html.fromHtml(baseParentActivity.getResources().getQuantityString
                        (R.plurals.likes, likesCount,
                                StringUtils.formatRelativeNumber(likesCount))));
            }
        }

        // Forwards taps to the host activity's onClick, which tells the buttons apart by the view
        // passed in.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (baseParentActivity != null) {
                    if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                        ((AdvancedVideoPlayerActivityMovies) baseParentActivity).onClick(view);
                    } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                        ((AdvancedVideoPlayerActivitySeries) baseParentActivity).onClick(view);
                    }
                }
            }
        };

        likeCommentViewHolder.closed_captioning_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                    ((AdvancedVideoPlayerActivitySeries) baseParentActivity).onClosedCaptioningClick(likeCommentViewHolder.closed_captioning_button);
                } else if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                    ((AdvancedVideoPlayerActivityMovies) baseParentActivity).onClosedCaptioningClick(likeCommentViewHolder.closed_captioning_button);
                }
            }
        });

        // The portrait closed-caption button sits on the activity, and its listener fetches it
        // again when clicked.
        ImageView iv = (ImageView) baseParentActivity.findViewById(R.id.closed_captioning_button_portrait);

        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                    ((AdvancedVideoPlayerActivitySeries) baseParentActivity).onClosedCaptioningClick((ImageView) baseParentActivity
                            .findViewById(R.id.closed_captioning_button_portrait));
                } else if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                    ((AdvancedVideoPlayerActivityMovies) baseParentActivity).onClosedCaptioningClick((ImageView) baseParentActivity
                            .findViewById(R.id.closed_captioning_button_portrait));
                }
            }
        });

        // The menu and comment actions are wired first; the favourite, like-count bar and like
        // listeners are set further down.
        likeCommentViewHolder.ivCardActionMenu.setOnClickListener(clickListener);
        likeCommentViewHolder.ivComment.setOnClickListener(clickListener);
        // Stores this item's counts and flags in the activity's tracker so the metadata bar can
        // show them through setMetaData.
        if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
            ((AdvancedVideoPlayerActivityMovies) baseParentActivity).tracker.addItem(item.getId(), likesCount, totalComments
                    , item.getHas_liked(), item.is_favorite());
            ((AdvancedVideoPlayerActivityMovies) baseParentActivity).setMetaData();
        } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
            ((AdvancedVideoPlayerActivitySeries) baseParentActivity).tracker.addItem(item.getId(), likesCount, totalComments
                    , item.getHas_liked(), item.is_favorite());
            ((AdvancedVideoPlayerActivitySeries) baseParentActivity).setMetaData();
        }

        final ImageView ivMetaDataCardActionMenu = baseParentActivity.findViewById(R.id.iv_meta_data_CardActionMenu);
        final ImageView ivMetaDataComment = baseParentActivity.findViewById(R.id.iv_metadata_Comment);
        final ImageView ivMetaDataLike = baseParentActivity.findViewById(R.id.iv_metadata_Like);
        final ImageView ivMetaDataFavorite = baseParentActivity.findViewById(R.id.iv_metadata_ivFavorite);

        // _color starts as the CMS primary colour; the combined text keeps this value because it
        // is applied before any theme override.
        int _color = AppUtils.getObvomexPrimaryColorCms(baseParentActivity);
        likeCommentViewHolder.tvComment.setTextColor(_color);
        likeCommentViewHolder.tvLikeNameCount.setTextColor(_color);
        likeCommentViewHolder.ivCardActionMenu.setColorFilter(_color);
        likeCommentViewHolder.ivComment.setColorFilter(_color);
        NewsFeedThemeInfo newsFeedThemeInfo = item.getThemeInfo();
        // color is the neutral tint here: the default text colour, replaced by the theme's
        // sub-text colour when one parses.
        int color = ContextCompat.getColor(getContext(), R.color.default_text_color);
        if (newsFeedThemeInfo != null) {
            // A malformed theme colour is logged and the default colour kept.
            try {
                if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_abutton_color())) {
                    _color = Color.parseColor(newsFeedThemeInfo.getCard_abutton_color());
                }
                if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_sub_text_color())) {
                    color = Color.parseColor(newsFeedThemeInfo.getCard_sub_text_color());
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // These icon and text tints are applied after the theme is read, so they override the
        // primary-colour tints set just above.
        likeCommentViewHolder.ivCardActionMenu.setColorFilter(color);
        likeCommentViewHolder.ivComment.setColorFilter(color);
        likeCommentViewHolder.tvLikeNameCount.setTextColor(color);
        ivMetaDataCardActionMenu.setColorFilter(color);
        ivMetaDataComment.setColorFilter(color);
        // The favourite icon takes the accent _color when the item is a favourite and the neutral
        // color otherwise, in this bar and in the metadata bar.
        likeCommentViewHolder.ivFavorite.setColorFilter(item.is_favorite() ? _color : color);
        ivMetaDataFavorite.setColorFilter(item.is_favorite() ? _color : color);
        likeCommentViewHolder.ivFavorite.setOnClickListener(clickListener);
        likeCommentViewHolder.likeCountBar.setOnClickListener(clickListener);
        // The accent and neutral arguments come in the same order as in the new-card path, even
        // though the local names are swapped.
        AppUtils.setLikeIconFilter(likeCommentViewHolder.ivLike, item, _color, color);
        AppUtils.setLikeIconFilter(ivMetaDataLike, item, _color, color);
        likeCommentViewHolder.ivLike.setOnClickListener(clickListener);
        likeCommentViewHolder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
                    return ((AdvancedVideoPlayerActivityMovies) baseParentActivity).onLongClick(view, item);
                } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
                    return ((AdvancedVideoPlayerActivitySeries) baseParentActivity).onLongClick(view, item);
                }
                return false;
            }
        });

        // Refreshes the activity's metadata bar, passing true when the activity's stored
        // configuration is portrait.
        if (baseParentActivity instanceof AdvancedVideoPlayerActivityMovies) {
            ((AdvancedVideoPlayerActivityMovies) baseParentActivity).updateMetaDataBar(((AdvancedVideoPlayerActivityMovies) baseParentActivity)
                    .configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        } else if (baseParentActivity instanceof AdvancedVideoPlayerActivitySeries) {
            ((AdvancedVideoPlayerActivitySeries) baseParentActivity).updateMetaDataBar(((AdvancedVideoPlayerActivitySeries) baseParentActivity)
                    .configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Stores a background colour parsed from a colour string; any parse exception is logged and
     * black is used. Nothing is repainted here, because the colour is applied on the next
     * populateCardInfo.
     */
    public void setBackground(String hexColor) {
        int color = Color.BLACK;
        try {
            color = Color.parseColor(hexColor);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            color = Color.BLACK;
        }
        bgColor = color;
    }

    /**
     * Concrete holder used by this bar; all field lookups come from the abstract base.
     */
    private class LikeCommentHolder extends BaseViewHolder {
        private LikeCommentHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Collects every view id the card layouts may contain. findViewById returns null for ids
     * missing from the inflated layout, so callers null-check the fields that only one layout has.
     */
    private static abstract class BaseViewHolder {
        public ArrayList<TextView> localTextViews = new ArrayList<>();
        View rootView;
        View cardShadow;
        View userProfileLayout;
        View discussionActionsLayout;

        ImageView ivUserPicture;
        ImageView ivUserPictureSquare;
        TextView tvUserName;
        TextView tvUserSubHeaderText;
        TextView tvLevel;
        TextView tvDivisionView;
        View levelLayout;
        ImageView ivVipIcon;
        TextView tvTime;
        LinearLayout userTitleLayout;
        View coinAmountLayout;
        ImageView ivCoinIcon;
        TextView tvCoinAmount;
        TextView tvChallengeEarnText;

        View cardLayout;
        TextView tvComment;
        TextView tvLikeCount;
        TextView tvCommentCount;
        ImageView ivLike;
        ImageView ivFavorite;
        ImageView ivComment;
        ImageView ivCardActionMenu;

        ImageView ivImage;

        ImageView ivSocialBlur1;
        ImageView ivSocialBlur2;

        ImageView ivPhoto;
        ImageView ivThumbnail;

        RelativeLayout relativeLayoutSocial;
        ProgressBar pbImageLoading;

        LinearLayout access_level_overlay;
        ImageView ivVipIconOverlay;
        TextView vip_only_text;
        TextView tap_to_join_text;

        ImageView ivVideoPlayerState;

        ImageView closed_captioning_button;

        View likeCountBar;
        TextView tvLikeNameCount;
        List<ImageView> likeEmojiList;
        ImageView closed_captioning_button_portrait;

        /**
         * Lookups run against the inflated root, so a view with the same id elsewhere in the
         * activity is not picked up.
         */
        private BaseViewHolder(View rootView) {
            this.rootView = rootView;
            cardShadow = rootView.findViewById(R.id.cardShadow);
            userProfileLayout = rootView.findViewById(R.id.userProfileLayout);
            discussionActionsLayout = rootView.findViewById(R.id.actionsLayout);

            ivUserPicture = rootView.findViewById(R.id.ivUserPicture);
            ivUserPictureSquare = rootView.findViewById(R.id.ivUserPictureSquare);
            tvUserName = rootView.findViewById(R.id.tvUserName);
            tvUserSubHeaderText = rootView.findViewById(R.id.tvUserLevel);
            tvLevel = rootView.findViewById(com.obvomex.RevoltSummit.R.id.tvLevel);
            tvDivisionView = rootView.findViewById(R.id.tvDivisionView);
            levelLayout = rootView.findViewById(R.id.levelLayout);
            ivVipIcon = rootView.findViewById(R.id.ivVipIcon);
            tvTime = rootView.findViewById(R.id.ivtvTime);
            userTitleLayout = rootView.findViewById(R.id.user_title_layout);
            coinAmountLayout = rootView.findViewById(R.id.coinAmountLayout);
            ivCoinIcon = rootView.findViewById(R.id.ivCoinIcon);
            tvCoinAmount = rootView.findViewById(R.id.tvCoinAmount);
            tvChallengeEarnText = rootView.findViewById(R.id.tvChallengeEarnText);
            cardLayout = rootView.findViewById(R.id.cardLayout);
            tvComment = rootView.findViewById(R.id.tv_comment);
            tvLikeCount = rootView.findViewById(R.id.tv_like_count);
            tvCommentCount = rootView.findViewById(R.id.tv_comment_count);
            ivLike = rootView.findViewById(R.id.ivLike);
            ivFavorite = rootView.findViewById(R.id.ivFavorite);
            ivComment = rootView.findViewById(R.id.ivComment);
            ivCardActionMenu = rootView.findViewById(R.id.ivCardActionMenu);
            ivImage = rootView.findViewById(R.id.ivImage);
            ivSocialBlur1 = rootView.findViewById(R.id.ivBlurSocial);
            ivSocialBlur2 = rootView.findViewById(R.id.ivBlurSocial_copy);
            ivPhoto = rootView.findViewById(R.id.ivImage_photo);
            ivThumbnail = rootView.findViewById(R.id.ivImage_thumb);
            relativeLayoutSocial = rootView.findViewById(R.id.rlParent);
            pbImageLoading = rootView.findViewById(R.id.pbImageLoading);

            access_level_overlay = rootView.findViewById(R.id.access_level_overlay);
            ivVipIconOverlay = rootView.findViewById(R.id.ivVipIconOverlay);

            vip_only_text = rootView.findViewById(R.id.vip_only_text);
            tap_to_join_text = rootView.findViewById(R.id.tap_to_join_text);
            ivVideoPlayerState = rootView.findViewById(R.id.ivVideoPlayerState);
            closed_captioning_button = rootView.findViewById(R.id.closed_captioning_button);
            likeCountBar = rootView.findViewById(R.id.like_count_bar_layout);
            tvLikeNameCount = rootView.findViewById(R.id.tv_like_name_count);
            // The three emoji views are kept in display order, first to third, for the like-count
            // bar helper.
            likeEmojiList = new ArrayList<>();
            likeEmojiList.add((ImageView) rootView.findViewById(R.id.firstEmoji));
            likeEmojiList.add((ImageView) rootView.findViewById(R.id.secondEmoji));
            likeEmojiList.add((ImageView) rootView.findViewById(R.id.thirdEmoji));
            try {
                closed_captioning_button_portrait = rootView.findViewById(R.id.closed_captioning_button_portrait);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // tvChallengeEarnText is added only when present, but the other six are added even if
            // their lookup returned null, so users of this list must expect null entries.
            localTextViews.add(tvUserName);
            localTextViews.add(tvUserSubHeaderText);
            localTextViews.add(tvCoinAmount);
            localTextViews.add(tvDivisionView);
            localTextViews.add(tvLevel);
            localTextViews.add(tvComment);
            localTextViews.add(tvTime);
            if (tvChallengeEarnText != null)
                localTextViews.add(tvChallengeEarnText);
        }
    }
}
