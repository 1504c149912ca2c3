/*
 * Feeds a list view with the live chat comments of a video, keeping DiscussionMessage rows in
 * mObjects and drawing each one through a recycled ViewHolder. Server batches arrive through
 * addOrUpdateItems and go to the front of the list. Messages the user posts are built by
 * addLocalMessage with a temporary "local_N" id and appended through addItem. Once the server id
 * is known, updateItemId renames the temporary row or drops it. Every list change ends in
 * notifyDataSetChanged, which also tells the owning fragment, and taps on avatars, names or
 * mentions are routed out through listeners.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.loader.RefreshableListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.LiveCommentingVideoCommentListFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.socialview.ClickableSpanListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveCommentingVideoAdapter extends BaseAdapter implements RefreshableListAdapter<DiscussionMessage> {

    /**
     * Backing list; positions passed to getItem index straight into it, and the additions in
     * addOrUpdateItems and addItem, like the loop in updateItemId, run while holding mLock.
     */
    private List<DiscussionMessage> mObjects = new ArrayList<>();
    private UserDiscussionGroup to;
    /**
     * Counter that makes local ids unique within one adapter; each addLocalMessage uses the
     * current value and then increments it, so ids run local_0, local_1, and so on.
     */
    private int cachedCount;
    /**
     * Chosen once in the constructor from the IS_CARD_LAYOUT_NEW boolean resource; only NEW_CARD
     * makes getView apply the Roboto fonts.
     */
    public DiscussionMessageAdapter.CardLayout cardLayoutView;

    private LiveCommentingVideoCommentListFragment fragment;
    // The context in which this adapter is being used
    private Context mContext;
    private ItemClickListener itemClickListener;
    /**
     * Holds the UTC-formatted created date and cached vote score of the first message of the
     * latest non-empty batch given to addOrUpdateItems, and is exposed through getLastSyncedId.
     */
    private DiscussionMessageAdapter.LastSyncMessageDetail lastSyncMessageDetail = new DiscussionMessageAdapter.LastSyncMessageDetail();
    // The lock object used by the adapter for locking data operations
    private final Object mLock = new Object();
    /**
     * doShowAnimation is switched on by addItemWithAnimation and off only by stopAnimation;
     * isLandScapeModeOn decides whether each row shows its extra margin view.
     */
    private boolean doShowAnimation, isLandScapeModeOn;
    /**
     * Highest position bound so far; a row may animate only when its position is above this value,
     * so scrolling back over rows already shown does not replay the slide.
     */
    private int lastPosition;
    NewsFeedThemeInfo newsFeedThemeInfo;
    /**
     * When profile access is limited to VIPs and the main user is not one, a mention tap shows a
     * VIP dialog instead of the profile, using the new popup fragment when new subscriptions are
     * enabled.
     */
    private ClickableSpanListener clickableSpanListener = new ClickableSpanListener() {
        @Override
        public void onMentionNameClicked(String text) {
            if (LiveCommentingVideoAdapter.this.getContext() != null) {
                if (AppUtils.isAccessToUserProfileToVip() && !AppSession.getInstance().getMainUser().isObvoMexVip()) {
                    new DialogActivity.Builder(LiveCommentingVideoAdapter.this.getContext())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                } else {
                    ApplicationPager.openUserProfile(LiveCommentingVideoAdapter.this.getContext(), text);
                }
            }
        }
    };

    public LiveCommentingVideoAdapter(Context context, UserDiscussionGroup to, LiveCommentingVideoCommentListFragment fragment) {
        super();
        this.mContext = context;
        this.to = to;
        this.fragment = fragment;
        cardLayoutView = context.getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW)
                ? DiscussionMessageAdapter.CardLayout.NEW_CARD : DiscussionMessageAdapter.CardLayout.OLD_CARD;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setThemeObject(NewsFeedThemeInfo newsFeedThemeInfo) {
        this.newsFeedThemeInfo = newsFeedThemeInfo;
    }

    /**
     * Only stores the flag; rows already on screen keep their old margin until getView binds them
     * again, for example after notifyDataSetChanged.
     */
    public void updateViewOnConfigrationChanged(boolean isLand) {
        this.isLandScapeModeOn = isLand;
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever a batch is inserted at the front.
        return position;
    }

    @Override
    public DiscussionMessage getItem(int position) {
        return mObjects.get(position);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // holder kept in its tag, so every view state set below must be set on each bind to clear
        // what the previous message left.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_chat_live_commenting, null);
            holder = new ViewHolder();
            holder.authorImage = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.marginView = convertView.findViewById(R.id.marginView);
            holder.messageText = (MentionTextView) convertView.findViewById(R.id.message_text);
            holder.username = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvVerified = (TextView) convertView.findViewById(R.id.tvVerified);
            holder.ivVerfied = (ImageView) convertView.findViewById(R.id.ivVerified);
            holder.timeText = (TextView) convertView.findViewById(R.id.message_time);
            holder.chatBubbleLayout = convertView.findViewById(R.id.chatBubbleLayout);
            holder.messageText.setHashTagEnabled(false);
            holder.messageText.setMentionTagEnabled(true);
            holder.messageText.setOnMentionNameClickListener(clickableSpanListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isLandScapeModeOn) {
            holder.marginView.setVisibility(View.VISIBLE);
        } else {
            holder.marginView.setVisibility(View.GONE);
        }

        final DiscussionMessage message = getItem(position);

        User user = message.getCreatedByUser();

        String thumb = user.getPhotoThumbUrl();
        ImageHelper.displayAvatarImage(thumb, holder.authorImage);
        // Listeners are recreated on each bind so that they capture this message and position
        // rather than those of an earlier message the recycled view showed.
        holder.authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(holder.authorImage, message, position);
            }
        });

        holder.username.setText(message.getCreatedByUsername());
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(holder.username, message, position);
            }
        });

        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(message.getText()), holder.messageText);
        } else {
            holder.messageText.setText(message.getText());
        }

        // The link movement method lets the clickable mention spans in the text receive taps.
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageText.setTextColor(Color.WHITE);

        if (cardLayoutView == DiscussionMessageAdapter.CardLayout.NEW_CARD) {
            applyFontNewCard(holder.messageText, holder.timeText, holder.username, holder.tvVerified);
        }
        Date time = message.getCreatedDate();
        holder.timeText.setText(DateUtils.timeDiffBetweenNow(time, getContext(), false));
        // hide all
        holder.ivVerfied.setVisibility(View.INVISIBLE);
        // Both badges are reset first because a recycled row may still show the previous author's
        // badges.
        holder.tvVerified.setVisibility(View.INVISIBLE);

        // Verified, tagged or validated authors get the icon, but only verified or tagged authors
        // get the text label, so a validated-only author shows the icon alone.
        if (message.isUserVerified() || message.getTagged() || (message.isValidatedUser())) {

            if (message.isUserVerified() || message.getTagged()) {
                holder.tvVerified.setText(message.getVerified_user_label(getContext()));
                holder.tvVerified.setVisibility(View.VISIBLE);
            }
            AppUtils.setVerifiedDrawable(getContext(), message.getVerified_user_icon(), holder.ivVerfied);
            holder.ivVerfied.setVisibility(View.VISIBLE);

        }
        holder.chatBubbleLayout.setBackgroundResource(R.drawable.bg_rounded_corner_white);
        holder.messageText.setTextColor(Color.BLACK);

		/* Do animation if needed */
        if (lastPosition < position) {
            lastPosition = position;
            if (doShowAnimation) {
                convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_to_bottom));
            }
        }

        return convertView;
    }

    /**
     * Taps are forwarded only when a listener has been set; otherwise they do nothing.
     */
    protected final void redirectToSubItemClick(View subViewComponent, DiscussionMessage message, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItenClick(subViewComponent, message, position);
        }
    }

    public DiscussionMessageAdapter.LastSyncMessageDetail getLastSyncedId() {
        return lastSyncMessageDetail;
    }

    @Override
    public void addItems(List<DiscussionMessage> objects) {

    }

    @Override
    public void addOrUpdateItems(List<DiscussionMessage> objects) {

        // A null or empty batch returns at once, leaving both the sync detail and the list
        // untouched.
        if (objects == null || objects.size() == 0)
            return;
        // The first element of the batch is taken as the sync reference, whatever order the rest
        // of the batch is in.
        lastSyncMessageDetail.setData(DateUtils.formatToUTC(objects.get(0).getCreatedDate()), objects.get(0).getCached_votes_score());
        ArrayList<DiscussionMessage> localMsgs = new ArrayList<>();
        // Each incoming message is checked against the current list by object id, and messages
        // already present are skipped.
        for (int i = 0; i < objects.size(); i++) {
            if (!alreadyContains(objects.get(i)))
                localMsgs.add(objects.get(i));
        }
        synchronized (mLock) {
            // Inserting at index 0 puts the whole filtered batch, in its given order, ahead of all
            // existing rows.
            mObjects.addAll(0, localMsgs);
        }
        notifyDataSetChanged();
    }

    public String addLocalMessage(String content, Bitmap bmp, boolean isVerified, boolean validateUser) {
        return addLocalMessage(content, bmp, isVerified, validateUser, null);
    }

    public String addLocalMessage(String content, Bitmap bmp, boolean isVerified, boolean validateUser, List<DiscussionMessage> objects) {

        /*
         * We add the local message to the adapter so that we do not have to wait
		 * for the response to show the message on screen
		 */
        User user = AppDelegate.getDataContext().getLocalUser();
        DiscussionMessage message = new DiscussionMessage();
        // For example, the first call yields "local_0" and leaves the counter at 1.
        String objectId = String.format("local_%d", cachedCount++);
        message.setObjectId(objectId);
        message.setCreatedById(user.getObjectId());
        message.setCreatedByUsername(user.getUsername());
        message.setGroupId(to.getObjectId());
        message.setHasRead(true);
        message.setCreatedDate(ConversionHelper.formatAffinityDate(new Date()));
        message.setText(content);
        // The verified and validated flags are stored as the strings "true" or "false".
        message.setIsVerified(isVerified ? "true" : "false");
        message.setIs_validated(validateUser ? "true" : "false");
        message.setTagged(user.getTagged());
        if (bmp != null) {
            // The bitmap is copied as an immutable bitmap, so the message holds its own copy,
            // separate from the caller's.
            message.setBitmap(bmp.copy(bmp.getConfig(), false));
        }

        // Avatar URLs are set only when a main user is available; otherwise the message carries
        // none from this method.
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        if (mainUser != null) {
            message.setUserImage(mainUser.getImgUrl());
            message.setUserImageThumb(mainUser.getThumbImgUrl());
        }
        // The temporary id is returned so the caller can later pass it to updateItemId or
        // removeItem.
        addItem(message);
        return objectId;
    }

    public void addItem(DiscussionMessage message) {
        synchronized (mLock) {
            // The comment tracker is bumped only when the message actually joins the list, so a
            // repeated id is not counted twice.
            if (!alreadyContains(message)) {
                mObjects.add(message);
                updateCommentCountInTracker();
            }
        }
        notifyDataSetChanged();
    }

    public boolean alreadyContains(DiscussionMessage message) {
        // An empty adapter drops a message whose text is this sentinel, and the loop below drops
        // it too once the list has items; a message with null text, such as a media-only one, is
        // not the sentinel.
        if (mObjects.size() == 0 && "kMessage#End$#Chat$=Key".equals(message.getText()))
            return true;
        for (int i = 0; i < mObjects.size(); i++) {
            if (mObjects.get(i).getObjectId().equals(message.getObjectId()) || "kMessage#End$#Chat$=Key".equalsIgnoreCase(message.getText()))
                return true;
        }
        return false;
    }

    /**
     * Removes only the first row whose id matches, then returns; when no id matches, nothing
     * changes and no notification is sent.
     */
    public void removeItem(String objectId) {
        for (int i = 0; i < getCount(); i++) {
            DiscussionMessage tempMessage = getItem(i);
            if (tempMessage.getObjectId().equals(objectId)) {
                remove(tempMessage);
                notifyDataSetChanged();
                return;
            }
        }

    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
        if (fragment != null)
            fragment.notifyDataSetChanged();

    }

    private static class ViewHolder {
        private TextView username;
        private TextView timeText;
        private ImageView authorImage;
        private View marginView;

        private MentionTextView messageText;
        private TextView tvVerified;
        private ImageView ivVerfied;

        private View chatBubbleLayout;
        public ImageView ivdisLike;
    }

    /**
     * Turning the flag on means this row and any later row bound past lastPosition slide in, until
     * stopAnimation is called.
     */
    public void addItemWithAnimation(DiscussionMessage message) {
        doShowAnimation = true;
        addItem(message);
    }

    public void remove(DiscussionMessage object) {
        mObjects.remove(object);
    }

    public void stopAnimation() {
        doShowAnimation = false;
    }

    /**
     * Swaps a temporary id for the server id: if a message with the server id is already in the
     * list, for example from a sync batch, the temporary row is removed; otherwise it is renamed
     * in place.
     */
    public void updateItemId(String id, DiscussionMessage message) {
        synchronized (mLock) {
            for (int i = 0; i < getCount(); i++) {
                DiscussionMessage tempMsg = getItem(i);
                if (tempMsg.getObjectId().equals(id)) {
                    if (alreadyContains(message)) {
                        remove(tempMsg);
                    } else {
                        tempMsg.setObjectId(message.getObjectId());
                    }
                }
            }
        }
    }

    /**
     * The view with the user-name id gets Roboto-Medium and every other view gets Roboto-Light;
     * null entries are skipped.
     */
    private void applyFontNewCard(final TextView... view) {
        for (TextView v : view) {
            if (v != null) {
                final int id = v.getId();
                if (id == R.id.tvUserName) {
                    FontManager.setFont(getContext(), "Roboto-Medium.ttf", v);
                } else {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", v);
                }
            }
        }
    }

    /**
     * Colors the time and user name from the theme's card title color and sets the bubble
     * background and black message text. Any exception, such as a color string that
     * Color.parseColor cannot read, falls back to the plain rounded white background.
     */
    private void populateTheme(ViewHolder holder) {
        try {
            if (newsFeedThemeInfo != null) {
                final LayerDrawable drawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                ((GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_received_message_shadow)).setColor(Color.parseColor(newsFeedThemeInfo.getMessage_bubble_color()));
                ((GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_received_message_body)).setColor(Color.parseColor(newsFeedThemeInfo.getMessage_bubble_color()));
                holder.chatBubbleLayout.setBackgroundResource(R.drawable.bg_rounded_corner_white);
                holder.messageText.setTextColor(Color.BLACK);
                holder.timeText.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                holder.username.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
            }
        } catch (Exception ex) {
            final LayerDrawable drawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
            holder.chatBubbleLayout.setBackgroundResource(R.drawable.bg_rounded_corner_white);
        }
    }

    /**
     * Adds one to the comment count of the fragment's news feed item in the shared tracker,
     * matching ids without regard to case. If the item has no entry yet, one is created from its
     * current totals plus one; for example, an item with 4 comments gets an entry of 5. Failures
     * are printed and swallowed, so adding a message never fails here.
     */
    private void updateCommentCountInTracker() {
        try {

            final LikeAndCommentTracker commentTracker = LikeAndCommentTracker.getInstance();
            final NewsFeedItem newsFeedItem = fragment.getNewsFeedItem();
            final ArrayList<LikeAndCommentTracker.LikeAndComments> list = commentTracker.getTrackerArrayList();
            boolean alreadyExists = false;
            for (LikeAndCommentTracker.LikeAndComments likeAndComments : list) {
                if (likeAndComments.id.equalsIgnoreCase(newsFeedItem.getId())) {
                    likeAndComments.comments = likeAndComments.comments + 1;
                    alreadyExists = true;
                    break;
                }
            }
            if (!alreadyExists) {
                commentTracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments() + 1, newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the tapped child view, here the avatar or user name, along with its message and row
     * position.
     */
    public interface ItemClickListener {
        void onItenClick(View subViewComponent, DiscussionMessage message, int position);
    }
}
