/*
 * Renders one discussion comment as a vertical stack: an optional "view previous comments" or
 * loading row on top, the inflated message row, then one child reply view per loaded reply.
 * setData drives everything: it stores the message, fills the message row through
 * setDiscussionMessageData, rebuilds the top row and then reattaches the reply views, reusing
 * earlier instances. Colors come from the theme object read once in init, falling back to the app
 * primary color or the platform gray when it is absent. Clicks on the avatar, name, menu, image,
 * vote controls, reply label and view-more text all go to the one item click listener, together
 * with the current message.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.enums.CommentUpvotingType;
import com.obvomex.ObvoMex.enums.CommentViewMoreState;
import com.obvomex.ObvoMex.listeners.OnItemClickListener;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.DiscussionMessageAdapter;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.socialview.ClickableSpanListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so a single onClick serves every clickable child and the clicked
 * View tells the caller which action was taken.
 */
public class DiscussionMessageView extends LinearLayout implements View.OnClickListener {

    /**
     * Message from the last setData call; onClick passes it to the listener, so clicks before the
     * first setData send null.
     */
    protected DiscussionMessage discussionMessage;
    /**
     * Also handed to every reply child view, so clicks on replies reach the same handler with the
     * reply's own message.
     */
    protected OnItemClickListener<DiscussionMessage> onItemClickListener;
    /**
     * Defaults to false, so the reply label stays hidden unless this is set before setData; a
     * later change only takes effect on the next setData.
     */
    private boolean isCommentingEnabled;

    private MentionTextView messageText;
    private TextView username;

    private TextView timeText;
    private TextView replyText;

    private ImageView authorImage;
    private ImageView contextMenu;
    private ImageView previewImage;
    private View likeLayout;
    private ImageView badge;
    public ImageView ivdisLike;

    private View chatBubbleLayout;
    private View ivEdited;
    private View info;
    private TextView tvVerified;
    private ImageView ivVerfied, ivLike;
    private TextView tvLikeCount;
    private CardView likeCountCard;
    private ImageView ivCardLikeImage;
    private TextView tvCardLikeCount;
    /**
     * Read once in init; null means every color falls back to the app primary color or the
     * platform gray.
     */
    private FeaturedFeeds mainThemeObject;
    private boolean isNewCard;
    /**
     * Inflated lazily and kept across setData calls so a recycled row reuses it; it is only ever
     * inserted at child index 0.
     */
    private View moreRepliesView;

    /**
     * Every constructor goes through init, so the layout is inflated and the views are bound
     * whichever way the view is created.
     */
    public DiscussionMessageView(Context context) {
        super(context);
        init();
    }

    public DiscussionMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscussionMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DiscussionMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setCommentingEnabled(boolean commentingEnabled) {
        isCommentingEnabled = commentingEnabled;
    }

    /**
     * Called from init during construction, so an override runs before the subclass's own fields
     * are initialized and must not depend on them.
     */
    protected int getLayoutRes() {
        return R.layout.item_chat_message;
    }

    public void setOnItemClickListener(OnItemClickListener<DiscussionMessage> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void init() {
        setOrientation(VERTICAL);
        mainThemeObject = SharedPref.getInstance(getContext()).getMainThemeInfoObject();
        // The ternary maps the resource boolean to a card layout enum and compares it back, so
        // isNewCard simply equals the resource value.
        isNewCard = (getContext().getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? DiscussionMessageAdapter.CardLayout.NEW_CARD
                : DiscussionMessageAdapter.CardLayout.OLD_CARD) == DiscussionMessageAdapter.CardLayout.NEW_CARD;
        // Inflated without attaching, then added with explicit params so the row fills the width;
        // it becomes child 0 until a top row is inserted.
        addView(LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, false), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Must run after inflation, because findViewById only searches children that are already
        // attached.
        initViews();
    }

    private void initViews() {
        authorImage = findViewById(R.id.user_avatar);
        messageText = findViewById(R.id.message_text);
        previewImage = findViewById(R.id.attachment);
        likeLayout = findViewById(R.id.likeLayout);
        tvLikeCount = findViewById(R.id.tvLikeCount);
        ivLike = findViewById(R.id.ivLike);
        ivdisLike = findViewById(R.id.ivdisLike);
        contextMenu = findViewById(R.id.message_more);
        timeText = findViewById(R.id.message_time);
        replyText = findViewById(R.id.message_reply);
        badge = findViewById(R.id.user_badge);
        username = findViewById(R.id.tvUserName);
        chatBubbleLayout = findViewById(R.id.chatBubbleLayout);

        ivEdited = findViewById(R.id.iv_edited);
        info = findViewById(R.id.info);
        tvVerified = findViewById(R.id.tvVerified);
        ivVerfied = findViewById(R.id.ivVerified);
        likeCountCard = findViewById(R.id.cv_like_layout);
        ivCardLikeImage = findViewById(R.id.ivCardLikeImage);
        tvCardLikeCount = findViewById(R.id.tv_like_count);
        // Mentions become clickable spans routed to clickableSpanListener, while hashtags are left
        // as plain text.
        messageText.setMentionTagEnabled(true);
        messageText.setHashTagEnabled(false);
        messageText.setOnMentionNameClickListener(clickableSpanListener);
        messageText.setLinksClickable(true);
        messageText.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
    }

    /**
     * Entry point for binding, and it may be called again on the same instance when the row is
     * recycled; each call fully rebuilds the header and reply children.
     */
    public void setData(DiscussionMessage discussionMessage) {
        this.discussionMessage = discussionMessage;
        setDiscussionMessageData(discussionMessage);

        // Removing first keeps repeated binds from stacking two top rows; when the new state is
        // NONE the row simply stays removed.
        if (moreRepliesView != null) removeView(moreRepliesView);

        if (discussionMessage.getCommentViewMoreState() != CommentViewMoreState.NONE) {
            if (moreRepliesView == null)
                moreRepliesView = LayoutInflater.from(getContext()).inflate(R.layout.comment_view_more_layout, null, false);
            moreRepliesView.findViewById(R.id.reply_space).setVisibility(View.GONE);

            TextView comment = moreRepliesView.findViewById(R.id.tv_more_comments);
            ProgressBar progressBar = moreRepliesView.findViewById(R.id.progress_bar);
            // VIEW_MORE shows the centered text and routes its clicks here; any other state that
            // is not NONE shows only the progress bar.
            if (discussionMessage.getCommentViewMoreState() == CommentViewMoreState.VIEW_MORE) {
                progressBar.setVisibility(GONE);
                comment.setVisibility(VISIBLE);
                comment.setText(R.string.view_previous_comments);
                comment.setGravity(Gravity.CENTER);
                comment.setOnClickListener(this);
            } else {
                progressBar.setVisibility(VISIBLE);
                comment.setVisibility(GONE);
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Index 0 places this row above the message row.
            addView(moreRepliesView, 0, layoutParams);
            invalidate();
        }
        // Replies are added after the top row and message row, so they sit below both.
        addOrRemoveReplyView();
    }

    /**
     * Detaches all current reply views, then binds one view per reply in the message's list,
     * taking earlier instances in order before creating new ones. Example: 3 old views and 2
     * replies reuse the first two, and the third is dropped from the list and not re-added; 0
     * replies leaves no reply children.
     */
    private void addOrRemoveReplyView() {
        if (replyViewList != null && !replyViewList.isEmpty()) {
            for (DiscussionMessageReplyView messageView : replyViewList) {
                removeView(messageView);
            }
        }
        // Reuse the previously created reply views where possible
        List<DiscussionMessageReplyView> recycleReplyViewList = new ArrayList<>();
        if (replyViewList != null) {
            recycleReplyViewList.addAll(replyViewList);
            replyViewList.clear();
        } else {
            replyViewList = new ArrayList<>();
        }
        for (int i = 0; i < discussionMessage.getReplyMessageList().size(); i++) {
            DiscussionMessageReplyView futureReplyView;
            if (!recycleReplyViewList.isEmpty()) {
                futureReplyView = recycleReplyViewList.remove(0);
            } else {
                futureReplyView = new DiscussionMessageReplyView(getContext());
            }
            DiscussionMessage discussionMessageObj = discussionMessage.getReplyMessageList().get(i);
            // Only the first reply gets VIEW_MORE, and only when the server total exceeds the
            // loaded count. Example: total 5 with 2 loaded gives reply 0 VIEW_MORE and reply 1
            // NONE. This state is written into the reply objects themselves.
            if (i == 0 && discussionMessage.getTotal_reply_messages() > discussionMessage.getReplyMessageList().size()) {
                discussionMessageObj.setCommentViewMoreState(CommentViewMoreState.VIEW_MORE);
            } else {
                discussionMessageObj.setCommentViewMoreState(CommentViewMoreState.NONE);
            }
            futureReplyView.setData(discussionMessageObj);
            futureReplyView.setOnItemClickListener(onItemClickListener);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Adding without an index appends at the end, keeping the replies in list order below
            // the message row.
            addView(futureReplyView, layoutParams);
            replyViewList.add(futureReplyView);
        }
        if(discussionMessage.getTotal_reply_messages()>replyViewList.size()) {
        }
    }

    /**
     * Null until the first setData; afterwards it holds exactly the reply views currently
     * attached, in order.
     */
    private List<DiscussionMessageReplyView> replyViewList;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews wires it to messageText.
     */
    private final ClickableSpanListener clickableSpanListener = new ClickableSpanListener() {

        @Override
        public void onMentionNameClicked(String username) {
            if (getContext() != null) {
                 /*
                if obvomex vip not allowed to open user profile
                else open
                 */
                if (AppUtils.isAccessToUserProfileToVip() && AppSession.getInstance().getMainUser().isObvoMexVip()) {//Check ObvoMex Vip User
                    new DialogActivity.Builder(getContext())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();

                } else {
                    ApplicationPager.openUserProfile(getContext(), username);
                }

            }

        }

    };

    /**
     * Binds the message row. Because the row may be recycled, every visibility and color is reset
     * here on each call. Theme colors are applied last so they override the defaults set earlier,
     * such as the received-message text color.
     */
    protected void setDiscussionMessageData(final DiscussionMessage discussionMessage) {
        populateNewCard();

        info.setVisibility(VISIBLE);

        // The reply label needs both the message's own flag and commenting enabled on this view.
        if (discussionMessage.isShowReplyButton() && isCommentingEnabled) {
            replyText.setVisibility(VISIBLE);
        } else {
            replyText.setVisibility(GONE);
        }

        User user = discussionMessage.getCreatedByUser();
        // When the author is the signed-in user and has no photo thumbnail, the session user's
        // thumbnail is shown instead.
        if (user != null && !StringUtils.isBlank(user.getUsername()) && StringUtils.isBlank(user.getPhotoThumbUrl()) && AppSession.getInstance().getMainUser() != null && user.getUsername().equals(AppSession.getInstance().getMainUser().getUsername())) {
            ImageHelper.displayAvatarImage(AppSession.getInstance().getMainUser().getThumbImgUrl(), authorImage);
        } else {
            ImageHelper.displayAvatarImage(user.getPhotoThumbUrl(), authorImage);
        }

        // Top-level messages and replies pass opposite flags, so the relative time is formatted
        // differently for each.
        timeText.setText(DateUtils.timeDiffBetweenNow(discussionMessage.getCreatedDate(), getContext(), !discussionMessage.isReply(), discussionMessage.isReply()));

        username.setText(discussionMessage.getDisplayName());
        username.setOnClickListener(this);

        // If the emoji formatting throws, the raw text is set instead, so the message always
        // shows.
        if (MakeMojiProxy.isEnabled()) {
            try {
                MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(discussionMessage.getText()), messageText);
            } catch (Exception e1) {
                messageText.setText(discussionMessage.getText());
            }
        } else {
            messageText.setText(discussionMessage.getText());
        }

        // Without LinkMovementMethod, the mention and link spans would not receive taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
            chatBubbleLayout.setBackgroundResource(R.drawable.bg_received_message);
            messageText.setTextColor(getContext().getResources().getColor(R.color.received_message_color));
            likeLayout.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the verified area's space, so rows line up whether
            // or not the author is verified.
            ivVerfied.setVisibility(INVISIBLE);
            tvVerified.setVisibility(INVISIBLE);

         // The label and icon are shown for verified authors and also for tagged messages.
         if (discussionMessage.isUserVerified() || discussionMessage.getTagged()) {
            tvVerified.setText(discussionMessage.getVerified_user_label(getContext()));
            AppUtils.setVerifiedDrawable(getContext(), discussionMessage.getVerified_user_icon(), ivVerfied);
            ivVerfied.setVisibility(VISIBLE);
            tvVerified.setVisibility(VISIBLE);
            ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }

        // Whether a full photo URL is present decides the path, but the thumbnail URL is what gets
        // loaded; with no URL, a locally held bitmap is shown if there is one.
        if (discussionMessage.hasPhoto()) {
            String photo = discussionMessage.getPhotoUrl();
            previewImage.setVisibility(View.VISIBLE);
            if (photo != null) {
                ImageHelper.displayPhotoImage(discussionMessage.getPhotoThumbUrl(), previewImage);
            } else if (discussionMessage.getBitmap() != null) {
                previewImage.setImageBitmap(discussionMessage.getBitmap());
            }
        }

        // Without a photo, a YouTube preview image is shown when present; otherwise the image view
        // is hidden.
        if (!discussionMessage.hasPhoto()) {
            String previewImageUrl = discussionMessage.getYoutubePreview();
            if (previewImageUrl != null) {
                previewImage.setVisibility(View.VISIBLE);
                ImageHelper.displayPhotoImage(previewImageUrl, previewImage);
            } else {
                previewImage.setVisibility(View.GONE);
            }
        }

        AppDelegate.getInstance();

        User currentUser = AppDelegate.getDataContext().getLocalUser();

        // set badge image if has
        if ((!StringUtils.isBlank(user.getObjectId()))) {
            Badge createdByBadge;
            if ((user.getObjectId().equals(currentUser.getObjectId()))) {
                createdByBadge = currentUser.getBadge();
            } else {
                createdByBadge = user.getBadge();
            }
            if (createdByBadge != null) {
                badge.setVisibility(View.VISIBLE);
                ImageHelper.displayDefaultImage(createdByBadge.getImageThumbUrl(), badge);
            } else {
                badge.setVisibility(View.GONE);
            }

        }

        // Any non-empty last-update time marks the message as edited.
        if (TextUtils.isEmpty(discussionMessage.getLastUpdateTime())) {
            ivEdited.setVisibility(View.GONE);
        } else {
            ivEdited.setVisibility(View.VISIBLE);
        }

        authorImage.setOnClickListener(this);
        contextMenu.setOnClickListener(this);
        previewImage.setOnClickListener(this);

        boolean isUpvoteEnable = discussionMessage.getLiked();
        // Users cannot vote on their own messages; in both voting modes, these flags disable the
        // controls for the author's own messages.
        boolean isUpvoteAllow = discussionMessage.getCreatedById().equals(currentUser.getObjectId()) ? false : true;

        boolean isDownvoteEnable = discussionMessage.isDiliked();
        boolean isDownvoteAllow = discussionMessage.getCreatedById().equals(currentUser.getObjectId()) ? false : true;

        // Passes the message's expanded flag and 6 into makeTextViewResizable, using the theme
        // link color or an empty string when there is no theme. Any exception is only printed, and
        // the text set earlier stays.
        try {
            String card_link_color="";
            if(mainThemeObject!=null)
                card_link_color = mainThemeObject.getCard_link_color();
            AppUtils.makeTextViewResizable(discussionMessage.getText(), getContext(), messageText, discussionMessage.getIsViewMoreExpanded(), 6, card_link_color, null,null);

        } catch (Exception e) {
            e.printStackTrace();

        }
        likeLayout.setVisibility(VISIBLE);
         contextMenu.setVisibility(VISIBLE);

        // Three modes: NONE hides every vote control, UP_VOTING shows up and down arrows with a
        // net count, and any other type shows one like icon plus a count card.
        if (AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.NONE) {

            ivdisLike.setVisibility(GONE);
            ivLike.setVisibility(GONE);
            tvLikeCount.setVisibility(GONE);
            likeCountCard.setVisibility(GONE);

        } else if (AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.UP_VOTING) {

            ivdisLike.setVisibility(VISIBLE);
            ivLike.setVisibility(VISIBLE);
            tvLikeCount.setVisibility(VISIBLE);
            likeCountCard.setVisibility(GONE);

            ivLike.setImageResource(R.drawable.uparrow);

            // A disabled arrow is also dimmed to 0.6 alpha, so the author can see that their own
            // message cannot be voted on.
            ivLike.setEnabled(isUpvoteAllow);
            ivdisLike.setEnabled(isDownvoteAllow);

            setLikeIconColor(ivdisLike, isDownvoteEnable);
            setLikeIconColor(ivLike, isUpvoteEnable);

            if (isDownvoteAllow) {
                ivdisLike.setAlpha(1f);
            } else {
                ivdisLike.setAlpha(0.6f);
            }

            if (isUpvoteAllow) {
                ivLike.setAlpha(1f);
            } else {
                ivLike.setAlpha(0.6f);
            }

            // In this mode the shown number is likes minus dislikes.
            setLikeCount(discussionMessage, tvLikeCount);

        } else {

            likeLayout.setVisibility(VISIBLE);
            ivdisLike.setVisibility(GONE);
            ivLike.setVisibility(VISIBLE);
            tvLikeCount.setVisibility(GONE);

            ivLike.setImageResource(R.drawable.ic_like_stroke);

            ivLike.setEnabled(isUpvoteAllow);

            setLikeIconColor(ivLike, isUpvoteEnable);
            if (isUpvoteAllow) {
                ivLike.setAlpha(1f);
            } else {
                ivLike.setAlpha(0.6f);
            }


            // The card appears only when there is at least one like; its count is the raw like
            // total.
            if (discussionMessage.getLikesCount() == 0) {
                likeCountCard.setVisibility(GONE);
            } else {
                likeCountCard.setVisibility(VISIBLE);

                if (mainThemeObject != null) {
                    // The icon and count use the theme's card title color, or the app primary
                    // color when there is no theme.
                    ivCardLikeImage.setColorFilter(Color.parseColor(mainThemeObject.getCard_title_color()));
                    tvCardLikeCount.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                } else {
                    ivCardLikeImage.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
                    tvCardLikeCount.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
                setLikeCount(discussionMessage, tvCardLikeCount);
                likeCountCard.setOnClickListener(this);
            }
        }

        // These listeners are set on every bind; onClick tells the actions apart only by which
        // view was clicked.
        ivLike.setOnClickListener(this);
        ivdisLike.setOnClickListener(this);

        replyText.setOnClickListener(this);

        // Any theming failure is logged, and the colors set earlier in this method stay in place.
        try {
            populateTheme();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * With a theme, colors both layers of the bubble drawable, the message text and the secondary
     * labels. Without a theme, or on any exception such as a failed cast or an unparsable color
     * string, it resets the plain bubble background instead.
     */
    private void populateTheme() {
        try {
            if (mainThemeObject != null) {
                LayerDrawable layerDrawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                GradientDrawable shadowDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_received_message_shadow);
                shadowDrawable.setColor(Color.parseColor(mainThemeObject.getMessage_bubble_color()));
                GradientDrawable bodyDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_received_message_body);
                bodyDrawable.setColor(Color.parseColor(mainThemeObject.getMessage_bubble_color()));
                chatBubbleLayout.setBackgroundDrawable(layerDrawable);
                messageText.setTextColor(Color.parseColor(mainThemeObject.getMessage_text_color()));
                timeText.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                replyText.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                tvLikeCount.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                username.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));


            } else {
                LayerDrawable layerDrawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                chatBubbleLayout.setBackgroundDrawable(layerDrawable);
            }
        } catch (Exception e) {

            LayerDrawable layerDrawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
            chatBubbleLayout.setBackgroundDrawable(layerDrawable);
        }

    }

    /**
     * An active vote gets the theme's button color, or the primary color without a theme. An
     * inactive one gets the theme's sub-text color, or the platform darker gray. On an exception
     * the failure is logged and the tint stays as it was.
     */
    private void setLikeIconColor(ImageView iconsView, boolean isSetPrimaryColor) {
        if (isSetPrimaryColor) {
            try {
                if (mainThemeObject == null) {
                    iconsView.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
                } else {
                    iconsView.setColorFilter(Color.parseColor(mainThemeObject.getCard_abutton_color()));
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

        } else {
            try {

                if (mainThemeObject != null)
                    iconsView.setColorFilter(Color.parseColor(mainThemeObject.getCard_sub_text_color()));
                else {
                    iconsView.setColorFilter(getContext().getResources().getColor(android.R.color.darker_gray));
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    /**
     * In UP_VOTING mode the count is the net score. For example, 7 likes and 2 dislikes show "5",
     * and 1 and 3 show "-2". In any other mode the raw like count is shown.
     */
    private void setLikeCount(DiscussionMessage discussionMessage, TextView likeCount) {
        int likearray = discussionMessage.getLikesCount();

        if (AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.UP_VOTING) {
            likearray = likearray - discussionMessage.getDisLikesCount();
        }
        likeCount.setText(String.valueOf(likearray));
    }

    /**
     * Runs on every bind, but only changes fonts when the new card layout is active.
     */
    private void populateNewCard() {
        if (isNewCard) {
            applyFontNewCard(messageText, tvLikeCount, timeText, username, tvVerified, replyText);
        }
    }

    /**
     * The reply label and the username get the medium-weight font and all other views get the
     * light one; null views are skipped.
     */
    private void applyFontNewCard(TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                if (textView.getId() == R.id.message_reply || textView.getId() == R.id.tvUserName) {
                    FontManager.setFont(getContext(), "Roboto-Medium.ttf", textView);
                } else
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", textView);
            }
        }
    }

    /**
     * Forwards every click with the current message; with no listener set, clicks are ignored.
     */
    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v, discussionMessage);
        }
    }

}
