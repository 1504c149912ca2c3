/*
 * Backs a ListView of live video chat messages held in mObjects. Batches from a sync go through
 * addOrUpdateItems and are put at the front of the list. Messages the user writes go through
 * addLocalMessage and are added at the end under a temporary "local_N" id, which updateItemId
 * later swaps for the server's id. Every insert first passes alreadyContains, which drops
 * duplicate object ids and a fixed marker text. Each list change calls notifyDataSetChanged, which
 * also tells the owning fragment, and getView can slide in rows beyond the furthest position bound
 * so far.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.loader.RefreshableListAdapter;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.LiveVideoCommentListFragmet;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveVideoChatAdapter extends BaseAdapter implements RefreshableListAdapter<DiscussionMessage> {
    private List<DiscussionMessage> mObjects = new ArrayList<>();
    /**
     * Counter behind the temporary ids; it goes up once for each local message, so the ids run
     * local_0, local_1 and so on.
     */
    private int cachedCount;
    /**
     * Set by addItemWithAnimation and cleared only by stopAnimation, so it stays on across later
     * binds until that call.
     */
    private boolean doShowAnimation;
    private UserDiscussionGroup to;
    /**
     * Furthest position bound so far; only rows past it can animate, and because it starts at 0,
     * row 0 never animates.
     */
    private int lastPosition;
    /**
     * Holds the object id and vote score of the first item in the latest non-empty batch;
     * getLastSyncedId hands it out.
     */
    private DiscussionMessageAdapter.LastSyncMessageDetail lastSyncMessageDetail = new DiscussionMessageAdapter.LastSyncMessageDetail();
    private ItemClickListener itemClickListener;
    /**
     * Guards the list changes in addOrUpdateItems, addItem and updateItemId.
     */
    private final Object mLock = new Object();
    private Context mContext;
    private LiveVideoCommentListFragmet fragment;
    /**
     * Scratch list reused by each addOrUpdateItems call; it is cleared at the start of every
     * batch.
     */
    private ArrayList<DiscussionMessage> localMsgs = new ArrayList<>();

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LiveVideoChatAdapter(Context context, UserDiscussionGroup to,LiveVideoCommentListFragmet fragment) {
        mContext = context;
        this.to = to;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return (mObjects == null) ? 0 : mObjects.size();
    }

    @Override
    public DiscussionMessage getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id shifts whenever a batch is put in at index 0.
        return position;
    }

    public Context getContext() {
        return this.mContext;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // The layout is inflated only for a new row, and its views are cached in the tag so
        // recycled rows skip the findViewById calls.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_live_video_chat_msg, null);
            holder = new ViewHolder();
            holder.authorImage = (ImageView) view.findViewById(com.obvomex.RevoltSummit.R.id.user_avatar);
            holder.messageText = (TextView) view.findViewById(com.obvomex.RevoltSummit.R.id.message_text);
            holder.username = (TextView) view.findViewById(R.id.tvUserName);
            holder.tvVerified = (TextView) view.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
            holder.ivVerfied = (ImageView) view.findViewById(R.id.ivVerified);
            holder.tvTimeStamp = (TextView) view.findViewById(R.id.tv_timestamp);
            holder.tvTimeStamp.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final DiscussionMessage message = getItem(position);
        ImageHelper.displayAvatarImage(message.getCreatedByUser().getPhotoThumbUrl(),holder.authorImage);
        holder.username.setText(message.getCreatedByUsername());
        // Listeners are set again on every bind so a recycled row reports its current message and
        // position, not the ones from its last use.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(holder.username, message, position);
            }
        });

        holder.authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(holder.authorImage, message, position);

            }
        });
        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(message.getText()), holder.messageText);
        } else {
            holder.messageText.setText(message.getText());
        }
        // Lets links inside the message text respond to taps.
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageText.setTextColor(Color.BLACK);
        holder.tvTimeStamp.setText(DateUtils.timeDiffBetweenNow(message.getCreatedDate(), getContext()));


        // Both badges are reset on every bind because a recycled row may still show them;
        // INVISIBLE keeps their layout space.
        holder.ivVerfied.setVisibility(View.INVISIBLE);
        holder.tvVerified.setVisibility(View.INVISIBLE);

        // The text label needs isUserVerified, but the icon shows for either flag; for example, a
        // validated user who is not verified gets the icon and no label.
        if (message.isUserVerified() || message.isValidatedUser()) {
            if (message.isUserVerified()) {
                holder.tvVerified.setText(message.getVerified_user_label(getContext()));
                holder.tvVerified.setVisibility(View.VISIBLE);
                holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }
            AppUtils.setVerifiedDrawable(getContext(), message.getVerified_user_icon(), holder.ivVerfied);
            holder.ivVerfied.setVisibility(View.VISIBLE);
            holder.ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }

        if (lastPosition < position) {
            lastPosition = position;
            if (doShowAnimation) {
                view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_to_bottom));
            }
        }
        return view;
    }

    /**
     * Sends the tap to the listener only if one has been set.
     */
    protected final void redirectToSubItemClick(View view, DiscussionMessage item, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItenClick(view, item, position);
        }
    }

    public DiscussionMessageAdapter.LastSyncMessageDetail getLastSyncedId() {
        return this.lastSyncMessageDetail;
    }

    @Override
    public void addItems(List<DiscussionMessage> items) {
    }


    @Override
    public void addOrUpdateItems(List<DiscussionMessage> items) {
        // A null or empty batch returns early, leaving the sync detail and the list as they were.
        if (items == null || items.size() == 0)
            return;
        // The batch's first item is what getLastSyncedId will report.
        lastSyncMessageDetail.setData(items.get(0).getObjectId(), items.get(0).getCached_votes_score());
        localMsgs.clear();
        // Each item is checked against the current mObjects, so anything already listed or
        // matching the marker text is left out.
        for (int i = 0; i < items.size(); i++) {
            if (!alreadyContains(items.get(i)))
                localMsgs.add(items.get(i));
        }

        synchronized (mLock) {
            // Inserting at index 0 keeps the batch's own order at the front: a batch [A, B] added
            // to [C] gives [A, B, C].
            mObjects.addAll(0, localMsgs);
        }
        notifyDataSetChanged();
    }

    public String addLocalMessage(String text, Bitmap image, boolean isUserVerified, boolean didUserValidated) {
        return addLocalMessage(text, image, isUserVerified, didUserValidated, null);
    }

    public String addLocalMessage(String text, Bitmap image, boolean isUserVerified, boolean didUserValidated, List<DiscussionMessage> taggedList) {
        AppDelegate app = AppDelegate.getInstance();
        User user = app.getDataContext().getLocalUser();
        DiscussionMessage msg = new DiscussionMessage();
        // Post-increment, so the first call gives "local_0"; the id is returned so the caller can
        // pass it to updateItemId later.
        String objectId = String.format("local_%d", cachedCount++);
        msg.setObjectId(objectId);
        msg.setCreatedById(user.getObjectId());
        msg.setCreatedByUsername(user.getUsername());
        msg.setGroupId(to.getObjectId());
        msg.setHasRead(true);
        msg.setCreatedDate(ConversionHelper.formatAffinityDate(new Date()));
        msg.setText(text);
        //when new message created it must be viewed as verified if there status is already marked as verified user
        msg.setIsVerified(isUserVerified ? "true" : "false");
        msg.setIs_validated(didUserValidated ? "true" : "false");
        msg.setTagged((user.getTagged()));
        if (image != null) {
            // The bitmap is copied as an immutable bitmap, so the message holds its own copy
            // instead of the caller's.
            msg.setBitmap(image.copy(image.getConfig(), false));
        }

        // Avatar URLs are set only when a main user is present; otherwise they stay unset.
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        if (mainUser != null) {
            msg.setUserImage(mainUser.getImgUrl());
            msg.setUserImageThumb(mainUser.getThumbImgUrl());
        }
        addItem(msg);
        return objectId;
    }


    /**
     * Appends at the end, unlike addOrUpdateItems, and silently skips an item that alreadyContains
     * rejects.
     */
    public void addItem(DiscussionMessage item) {
        synchronized (mLock) {
            if (!alreadyContains(item)) {
                mObjects.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public boolean alreadyContains(DiscussionMessage addingItem) {
        // With an empty list the loop below never runs, so the marker text has to be checked here;
        // this check is case-sensitive while the one in the loop ignores case.
        if (mObjects.size() == 0) {
            if (addingItem.getText().equals("kMessage#End$#Chat$=Key")) return true;
        }
        for (int i = 0; i < mObjects.size(); i++) {
            // A match is either the same object id or marker text in the new item; the marker test
            // does not depend on i.
            if ((mObjects.get(i)).getObjectId().equals(addingItem.getObjectId())
                    || addingItem.getText().equalsIgnoreCase("kMessage#End$#Chat$=Key")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list view is refreshed first, then the fragment is told about the change.
        super.notifyDataSetChanged();
        if (fragment != null) {
            fragment.notifyDataSetChanged();
        }

    }

    public void addItemWithAnimation(DiscussionMessage item) {
        doShowAnimation = true;
        addItem(item);
    }

    public void remove(DiscussionMessage item) {
        mObjects.remove(item);
    }


    public void stopAnimation() {
        doShowAnimation = false;
    }

    /**
     * Finds the row with the temporary id. If the server's id is already in the list (for example
     * from a sync that arrived first), the local copy is removed; otherwise it takes the new id,
     * so local_3 becomes the server's id in place.
     */
    public void updateItemId(String oldId, DiscussionMessage newMsg) {
        synchronized (mLock) {
            for (int i = 0; i < getCount(); ++i) {
                DiscussionMessage msg = getItem(i);
                if (msg.getObjectId().equals(oldId)) {
                    if (alreadyContains(newMsg)) {
                        remove(msg);
                    } else {
                        msg.setObjectId(newMsg.getObjectId());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView authorImage;
        private TextView messageText, username, tvVerified, tvTimeStamp;
        private ImageView ivVerfied;
    }

    /**
     * Fired by taps on a row's avatar or username.
     */
    public interface ItemClickListener {
        void onItenClick(View view, DiscussionMessage discussionMessage, int position);
    }
}
