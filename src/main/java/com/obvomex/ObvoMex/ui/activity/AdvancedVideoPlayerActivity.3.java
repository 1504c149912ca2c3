package com.obvomex.ObvoMex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.example.oyalalib.Ooyala;
import com.google.android.exoplayer2.Player;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.adapter.AdvancedVideoPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.List;
import java.util.Observer;

public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, CustomOoyalaPlayerLayout.PlayerTouchListener, Player.EventListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, CastInterface, ClosedCaptioningClick, CustomMediaController.MediaPlayerControl, CustomMediaController.OnAutoPlayListener, ContentAccessUtil.IapUnlockCallback, Observer {

    private ImageView closed_captioning_button;
    private ImageView closed_captioning_button_portrait;
    private AdvancedVideoPlayerAdapter adapter;
    private NewsFeedItem newsFeedItem;
    private Ooyala mOoyala;
    private FeaturedFeeds mainFeedThemeInfo;
    private DisplayImageOptions imageOptions;
    private ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;

    private Configuration configuration;
    private NewsFeedAdapter.CardLayout cardLayoutType;

    private View discussionActionsLayout;
    private View metadataBar;
    private View metaDataControls;
    private LinearLayout metaDataTopRightLayout;
    private TextView tvComment;
    private TextView tvLikeNameCount;

    private ImageView ivLike;
    private ImageView ivComment;
    private ImageView ivCardActionMenu;
    private ImageView ivFavorite;
    private ImageView ivMetaDataLike;
    private ImageView ivMetaDataComment;
    private ImageView ivMetaDataActionMenu;
    private ImageView ivMetaDataFavorite;

    private View likeCountBar;
    private List<ImageView> likeEmojiList;

    //new card layout
    private TextView tvLikeCount;
    private TextView tvCommentCount;


    //region Discussion Details
    //----------------------------------------------------------------------------------------------

    private void populateDiscussionDetails(NewsFeedItem newsFeedItem) {

        if(cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD){
            populateDiscussionDetailsForNewCard(newsFeedItem);

        } else {

            if (newsFeedItem == null) {
                findViewById(R.id.bottom_meta_data_bar_portrait).setVisibility(View.GONE);
                findViewById(R.id.layout_discussion_container).setVisibility(View.GONE);
                return;

            } else {


                AppUtils.changeLikeCommentShareOnCondition(ivMetaDataLike, ivMetaDataComment, ivMetaDataActionMenu, ivMetaDataFavorite);

                AppUtils.changeLikeCommentShareOnCondition(ivLike, ivComment, ivCardActionMenu, ivFavorite);

                int comments = 0;
                // comments stays 0 when there are none, which later selects the likes-only text.
                if (newsFeedItem.getTotalComments() == 0) {
                    tvComment.setVisibility(View.GONE);

                } else {
                    comments = newsFeedItem.getTotalComments();
                    tvComment.setVisibility(View.VISIBLE);
                    // Html.fromHtml renders any markup in the plural resources. The count is
                    // passed through formatRelativeNumber for display while the raw count picks
                    // the plural form.
                    tvComment.setText(Html.fromHtml(getResources()
                            .getQuantityString(R.plurals.comments, comments, StringUtils.formatRelativeNumber(comments))));

                }

                int likeCount = newsFeedItem.getLikes_count();
                // A positive like count overrides the comment text set just above. With both
                // counts present, the likes and comments plurals are joined by a single space;
                // otherwise only the likes text is shown.
                if (likeCount > 0) {
                    tvComment.setVisibility(View.VISIBLE);
                    if (comments > 0) {
                        tvComment.setText(Html.fromHtml(String.format(getResources()
                                .getQuantityString(R.plurals.likes, likeCount, StringUtils.formatRelativeNumber(likeCount)) + " " +
                                getResources()
                                        .getQuantityString(R.plurals.comments, comments, StringUtils.formatRelativeNumber(comments)))));
                    } else {
                        tvComment.setText(Html.fromHtml(String.format(getResources()
                                .getQuantityString(R.plurals.likes, likeCount, StringUtils.formatRelativeNumber(likeCount)))));
                    }

                }


                // The tracker records the shown counts plus liked and favorite state, keyed by
                // item id.
                tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(), newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());


                // The closed captioning views are handed to the player as well as wired here, so
                // both the player and the click handler refer to the same buttons.
                closed_captioning_button =  (ImageView) findViewById(R.id.closed_captioning_button);
                mOoyala.setClosed_captioning_button(closed_captioning_button);

                closed_captioning_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClosedCaptioningClick(closed_captioning_button);
                    }
                });

                closed_captioning_button_portrait =  (ImageView) findViewById(R.id.closed_captioning_button_portrait);
                closed_captioning_button_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClosedCaptioningClick(closed_captioning_button_portrait);
                    }
                });

                mOoyala.setClosed_captioning_button_portrait(closed_captioning_button_portrait);

                int white_icon_tint = ContextCompat.getColor(this, R.color.avp_default_bg_color);

                tvComment.setTextColor(white_icon_tint);
                tvLikeNameCount.setTextColor(white_icon_tint);

                tvLikeNameCount.setTextColor(white_icon_tint);
                ivCardActionMenu.setColorFilter(white_icon_tint);
                ivComment.setColorFilter(white_icon_tint);

                setMetaData();
                // Captioning buttons in both orientations are shown only when the content's
                // vr_player value is exactly 3, and are hidden otherwise.
                if (newsFeedItem != null && newsFeedItem.getContent().getVr_player()!=null && newsFeedItem.getContent().getVr_player().intValue()==3){
                    closed_captioning_button.setVisibility(View.VISIBLE);
                    closed_captioning_button_portrait.setVisibility(View.VISIBLE);
                }else{
                    closed_captioning_button.setVisibility(View.GONE);
                    closed_captioning_button_portrait.setVisibility(View.GONE);
                }
                NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();
                // Color.parseColor throws IllegalArgumentException on a malformed theme color. The
                // catch stops the remaining like and favorite tinting but keeps the tints already
                // applied above.
                try {

                    int accentColor = AppUtils.getObvomexPrimaryColorCms(this);

                    if (newsFeedThemeInfo != null && !TextUtils.isEmpty(newsFeedThemeInfo.getCard_abutton_color())) {

                        accentColor = Color.parseColor(newsFeedThemeInfo.getCard_abutton_color());

                    }

                    AppUtils.setLikeIconFilter(ivLike, newsFeedItem, accentColor, white_icon_tint);
                    AppUtils.setLikeIconFilter(ivMetaDataLike, newsFeedItem, accentColor, white_icon_tint);

                    ivFavorite.setColorFilter(newsFeedItem.is_favorite() ? accentColor : white_icon_tint);
                    ivMetaDataFavorite.setColorFilter(newsFeedItem.is_favorite() ? accentColor : white_icon_tint);
                } catch (Exception e) {

                }

                // Uses the stored configuration field, not the live resources, to choose the
                // portrait or landscape bar.
                updateMetaDataBar(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);

            }
        }
        // Both layouts end here. In the classic layout a null item returns early above, so the
        // like bar is only refreshed for a non-null item there.
        updateLikeMetaBar(newsFeedItem);
    }

    /**
     * New card variant: counts go into separate like and comment views, tvComment is hidden, and
     * theme footer colors can override the default tints.
     */
    private void populateDiscussionDetailsForNewCard(NewsFeedItem newsFeedItem) {

        if (newsFeedItem==null){
            findViewById(R.id.bottom_meta_data_bar_portrait).setVisibility(View.GONE);
            findViewById(R.id.layout_discussion_container).setVisibility(View.GONE);

        }
        else{
            AppUtils.changeLikeCommentShareOnCondition(ivLike, ivComment, ivCardActionMenu, ivFavorite);
            AppUtils.changeLikeCommentShareOnCondition(ivMetaDataLike, ivMetaDataComment, ivMetaDataActionMenu, ivMetaDataFavorite);

        discussionActionsLayout = findViewById(R.id.layout_discussion_container);

        tvCommentCount =  (TextView) findViewById(R.id.tv_comment_count);
        tvLikeCount =  (TextView) findViewById(R.id.tv_like_count);

        closed_captioning_button =  (ImageView) findViewById(R.id.closed_captioning_button);
        mOoyala.setClosed_captioning_button(closed_captioning_button);

        closed_captioning_button_portrait =  (ImageView) findViewById(R.id.closed_captioning_button_portrait);
        mOoyala.setClosed_captioning_button_portrait(closed_captioning_button_portrait);

        closed_captioning_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosedCaptioningClick(closed_captioning_button);
            }
        });


        closed_captioning_button_portrait =  (ImageView) findViewById(R.id.closed_captioning_button_portrait);
        closed_captioning_button_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosedCaptioningClick(closed_captioning_button_portrait);
            }
        });

        // The count views are set to Roboto-Light here and again in the tinting block below.
        FontManager.setFont(this, "Roboto-Light.ttf", new TextView[]{tvLikeCount, tvCommentCount});

        tvComment.setVisibility(View.GONE);

            if (newsFeedItem != null && newsFeedItem.getContent().getVr_player()!=null && newsFeedItem.getContent().getVr_player().intValue()==3){
                closed_captioning_button.setVisibility(View.VISIBLE);
                closed_captioning_button_portrait.setVisibility(View.VISIBLE);
            }else{
                closed_captioning_button.setVisibility(View.GONE);
                closed_captioning_button_portrait.setVisibility(View.GONE);
            }

        //Comments
        if (newsFeedItem.getTotalComments() == 0) {
            // INVISIBLE rather than GONE keeps the count slot's space, so icons don't shift when a
            // count is zero.
            tvCommentCount.setVisibility(View.INVISIBLE);

        } else {
            int comments = newsFeedItem.getTotalComments();
            tvCommentCount.setVisibility(View.VISIBLE);

            tvCommentCount.setText(StringUtils.formatRelativeNumber(comments));

        }

        //Likes
        int likeCount = newsFeedItem.getLikes_count();
        if (likeCount > 0) {
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeCount.setText(StringUtils.formatRelativeNumber(likeCount));
        } else {
            // Same as comments: a zero like count keeps its space.
            tvLikeCount.setVisibility(View.INVISIBLE);
        }


        tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(), newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());


        setMetaData();

        NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();

        // Any malformed color string lands in the catch and is logged. Icons tinted before the
        // failing parse keep their new color; the rest keep their old one.
        try {

            // The new card starts from default_text_color rather than the classic
            // avp_default_bg_color. The item's footer text color, when present, replaces it for
            // every icon and count below.
            int white_icon_tint = ContextCompat.getColor(this, R.color.default_text_color);
            int accentColor = AppUtils.getObvomexPrimaryColorCms(this);

            if (newsFeedThemeInfo != null) {

                if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_abutton_color())) {
                    accentColor = Color.parseColor(newsFeedThemeInfo.getCard_abutton_color());
                }
                if (!TextUtils.isEmpty(newsFeedThemeInfo.getFooter_text_color())) {
                    white_icon_tint = Color.parseColor(newsFeedThemeInfo.getFooter_text_color());
                }
            }


            ivCardActionMenu.setColorFilter(white_icon_tint);
            ivComment.setColorFilter(white_icon_tint);

            ivMetaDataActionMenu.setColorFilter(white_icon_tint);
            ivMetaDataComment.setColorFilter(white_icon_tint);
            ivMetaDataLike.setColorFilter(white_icon_tint);

            tvLikeNameCount.setTextColor(white_icon_tint);
            ivFavorite.setColorFilter(newsFeedItem.is_favorite() ? accentColor : white_icon_tint);
            ivMetaDataFavorite.setColorFilter(newsFeedItem.is_favorite() ? accentColor : white_icon_tint);
            AppUtils.setLikeIconFilter(ivLike, newsFeedItem, accentColor, white_icon_tint);
            AppUtils.setLikeIconFilter(ivMetaDataLike, newsFeedItem, accentColor, white_icon_tint);

            if (tvLikeCount != null) {
                tvLikeCount.setTextColor(white_icon_tint);
                FontManager.setFont(this, "Roboto-Light.ttf", tvLikeCount);
            }

            if (tvCommentCount != null) {
                tvCommentCount.setTextColor(white_icon_tint);
                FontManager.setFont(this, "Roboto-Light.ttf", tvCommentCount);
            }

            if (discussionActionsLayout != null && newsFeedThemeInfo!=null &&  !TextUtils.isEmpty(newsFeedThemeInfo.getFooter_background_color())) {
                discussionActionsLayout.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getFooter_background_color()));
            }


            // This runs after the footer background above, so a non-empty client like-bar color
            // always wins over the per-item footer color.
            if (discussionActionsLayout!=null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getAvp_like_bar_color())) {
            discussionActionsLayout.setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getAvp_like_bar_color()));
        }


        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }

        updateMetaDataBar(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    }


    /**
     * The like bar with liker names and emoji is shown only when the client enables improvised
     * likes and the item has a nonzero like count. Otherwise it is GONE.
     */
    private void updateLikeMetaBar(NewsFeedItem newsFeedItem) {

        if (AppSession.getInstance().getObvoMexClient().isImprovisedLikes()){
            if (newsFeedItem.getLikes_count() !=0) {
                likeCountBar.setVisibility(View.VISIBLE);
                // The text depends on whether the signed-in main user is among the likers, so a
                // main user must be present.
                String likerUsersName = AppUtils.getLikeUserBarText(this, newsFeedItem.getLikes_count(), newsFeedItem.isLikedBy(AppSession.getInstance().getMainUser().getId()), newsFeedItem.getLikedByUsers());
                tvLikeNameCount.setText(likerUsersName);

                NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();
                try {
                    // Uses the theme's card title color when it is non-blank, else
                    // default_text_color. A malformed color is caught and printed, leaving the
                    // previous text color.
                    if (tvLikeNameCount != null && newsFeedThemeInfo != null && !(StringUtils.isBlank(newsFeedThemeInfo.getCard_title_color()))) {
                        tvLikeNameCount.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    } else {
                        tvLikeNameCount.setTextColor(ContextCompat.getColor(this, R.color.default_text_color));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Emoji images follow the item's like frequency.
                AppUtils.setLikeCountBarEmojiImages(likeEmojiList, newsFeedItem.getLikeFrequency());
            }else{
                likeCountBar.setVisibility(View.GONE);
            }

        }else{
            likeCountBar.setVisibility(View.GONE);
        }



    }

    /**
     * Looks up the portrait meta bar into the metadataBar field so changeVisiblityWithAnimation
     * can animate it later.
     */
    private void setMetaData() {
        metadataBar = findViewById(R.id.bottom_meta_data_bar_portrait);
        setMetaData(metadataBar);
    }

    private void changeVisiblityWithAnimation(boolean shown) {
        // Nothing happens until setMetaData has stored the bar.
        if (metadataBar != null) {
            metadataBar.setVisibility(View.VISIBLE);
            // The bar is made visible first so a fade-in can be seen. Hiding slides it up by its
            // own height while fading to 0 over 100 ms, and only on end is it set INVISIBLE, so it
            // keeps its layout space.
            metadataBar.animate().translationY(shown ? 0 : -metadataBar.getHeight()).alpha(shown ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // This reads the captured `shown`, so a listener from an earlier animation
                    // still applies its own target state when it ends.
                    metadataBar.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
                }
            }).setDuration(100);
        }
    }

    /**
     * Fills a meta bar view from the newsFeedItem field, not from a parameter. The field must be
     * non-null and have content, because the title is read without a check.
     */
    private void setMetaData(View metaBarView) {


        ImageView channelLogo = ((CircularImageView) metaBarView.findViewById(R.id.meta_data_logo));
        ImageView channelRectLogo = (ImageView) metaBarView.findViewById(R.id.meta_data_logo_rect);
        // For the square topic shape, channelLogo is redirected to the rectangular view so the
        // image loading below targets whichever logo is shown.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {

            channelLogo.setVisibility(View.GONE);
            channelRectLogo.setVisibility(View.VISIBLE);
            channelLogo = channelRectLogo;
        } else {
            ((CircularImageView) channelLogo).setBorderWidth(0);
            channelLogo.setVisibility(View.VISIBLE);
            channelRectLogo.setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) metaBarView.findViewById(R.id.meta_data_title);

        // The title comes from the item content with no null guard on getContent().
        tvTitle.setText(newsFeedItem.getContent().getTitle());


        TextView tvFeedTopic = (TextView) metaBarView.findViewById(R.id.meta_data_feed_topic);
        tvFeedTopic.invalidate();

        // A failure while loading the topic name or logo is logged and does not stop the click
        // wiring that follows.
        try {
            if (newsFeedItem.getThemeInfo() != null) {
                tvFeedTopic.setText(newsFeedItem.getThemeInfo().getName());
                channelLogo.invalidate();
                ImageHelper.displayAvatarImage(newsFeedItem.getThemeInfo().getLogo_image(), channelLogo, imageOptions);
            } else {

                // Fallback order for name and logo: the item theme, then the main feed theme, then
                // the community. The main feed's own null name or logo falls back to the community
                // value one at a time.
                if (mainFeedThemeInfo != null){
                    tvFeedTopic.setText((mainFeedThemeInfo.getName() != null) ? mainFeedThemeInfo.getName() : AppSession.getInstance().getCommunity().getName());
                    ImageHelper.displayAvatarImage((mainFeedThemeInfo.getLogo_image() != null) ? mainFeedThemeInfo.getLogo_image() : AppSession.getInstance().getCommunity().getIconUrl(), channelLogo, imageOptions);
                }else {
                    tvFeedTopic.setText(AppSession.getInstance().getCommunity().getName());
                    ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), channelLogo, imageOptions);
                }
            }
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
        // The meta bar is wrapped in a fresh view holder at position 0 so the adapter can fill its
        // subscriber area like a list row.
        adapter.setSubscriberInfo(newsFeedItem,new AdvancedVideoPlayerAdapter.AvpViewHolder(metaBarView), 0);


        // These fields are reassigned on every call. Later tinting in populateDiscussionDetails
        // therefore acts on the views found here, which is why setMetaData runs before that
        // tinting.
        metaDataControls = metaBarView.findViewById(R.id.video_overlay_controls);
        metaDataTopRightLayout = (LinearLayout) metaBarView.findViewById(R.id.locked_layout);
        ivMetaDataLike = (ImageView) metaBarView.findViewById(R.id.iv_metadata_Like);
        ivMetaDataLike.setOnClickListener(this);

        ivMetaDataFavorite = (ImageView) metaBarView.findViewById(R.id.iv_metadata_ivFavorite);
        ivMetaDataFavorite.setOnClickListener(this);

        ivMetaDataComment = (ImageView) metaBarView.findViewById(R.id.iv_metadata_Comment);
        ivMetaDataComment.setOnClickListener(this);

        ivMetaDataActionMenu = (ImageView) metaBarView.findViewById(R.id.iv_meta_data_CardActionMenu);
        ivMetaDataActionMenu.setOnClickListener(this);

        // This runs only after all four meta data icons are looked up, because it receives them as
        // arguments.
        AppUtils.changeLikeCommentShareOnCondition(ivMetaDataLike, ivMetaDataComment, ivMetaDataActionMenu, ivMetaDataFavorite);

        //header text color
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD && newsFeedItem.getThemeInfo() !=null && newsFeedItem.getThemeInfo().getHeader_text_color() !=null) {
            tvFeedTopic.setTextColor(Color.parseColor(newsFeedItem.getThemeInfo().getHeader_text_color()));
        }
    }
    //endregion
}
