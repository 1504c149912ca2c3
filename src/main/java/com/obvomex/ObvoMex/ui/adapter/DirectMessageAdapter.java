/*
 * Backs a chat screen between two users with a list adapter that mixes server messages with local
 * copies shown before the server confirms them. addLocalMessage builds a message from the sender
 * and recipient profiles, records it in localCache and shows it at once. addOrUpdateRemoteItem
 * later merges the server version into that same object. A non-empty batch through
 * addOrUpdateItems takes every pending local copy out of the list, merges the batch and re-sorts
 * oldest first. getView binds each row with avatar overrides, verified label, sent or received
 * bubble styling, delayed photo thumbnails and a badge, and routes avatar and attachment taps to
 * the base adapter's sub-item click handling.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.data.loader.OnItemSwapListener;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.socialview.ClickableSpanListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DirectMessageAdapter extends BaseSubListAdapter<DirectMessage> {
    /**
     * from is the local sender, whose profile fills local messages and whose badge replaces the
     * badge on that user's rows; to is the recipient. The constructor takes them in the order to,
     * from.
     */
    private User from, to;
    /**
     * Local messages not yet confirmed by the server. The list is cleared on each non-empty batch
     * and shrinks by one in each matching addOrUpdateRemoteItem call.
     */
    private List<DirectMessage> localCache = new ArrayList<>();
    /**
     * Counter behind local ids, so an adapter's first local message is local_0 and the next
     * local_1. It never resets, so ids stay distinct even after the cache is cleared.
     */
    private int cachedCount = 0;
    /**
     * Object id of the first item of the latest non-empty batch; it stays null until such a batch
     * arrives.
     */
    private String lastMessageSync;
    /**
     * Avatar URL overrides. The empty default counts as blank, so rows keep the author's own
     * thumbnail until a setter supplies a URL.
     */
    private String avtar_self_user = "";
    private String avtar_other_user = "";

    public DirectMessageAdapter(Context context, User to, User from) {
        super(context);
        this.to = to;
        this.from = from;
        // Registers the swap hook so that items the base adapter matches are updated in place (see
        // dataSwapListener).
        setOnItemSwapListener(dataSwapListener);
    }

    /**
     * Returns this so both avatar setters can be chained after construction.
     */
    public DirectMessageAdapter setAvtar_other_user(String avtar_other_user) {
        this.avtar_other_user = avtar_other_user;
        return this;
    }

    public DirectMessageAdapter setAvtar_self_user(String avtar_self_user) {
        this.avtar_self_user = avtar_self_user;
        return this;
    }

    @Override
    public void addOrUpdateItems(List<DirectMessage> items) {
        // A null or empty batch is ignored, so pending local messages stay visible. Otherwise
        // every local copy is taken out of the list before merging, so a message sent locally that
        // is also in the batch is not listed twice.
        if (items != null && !items.isEmpty()) {
            removeAll(localCache);
            localCache.clear();

            super.addOrUpdateItems(items);

            // Sorts the whole list by created date, oldest first. Local messages take part too,
            // since addLocalMessage stamps each one with the current Date.
            sort(new Comparator<DirectMessage>() {
                @Override
                public int compare(DirectMessage lhs, DirectMessage rhs) {
                    return lhs.getCreatedDate().compareTo(rhs.getCreatedDate());
                }
            });

            // The id comes from items.get(0), the first element of the incoming batch as given,
            // not from the oldest message of the sorted list.
            this.lastMessageSync = items.get(0).getObjectId();
        }
    }

    public String getLastSyncedId() {
        return lastMessageSync;
    }

    /**
     * Creates a message that shows immediately and returns its local id; the caller passes that id
     * back to addOrUpdateRemoteItem once the server stores the message. Sender fields come from
     * from, recipient fields from to.
     */
    public String addLocalMessage(String message, Bitmap bitmap) {
        DirectMessage localMessage = new DirectMessage();
        String id = String.format("local_%d", cachedCount++);

        localMessage.setObjectId(id);
        localMessage.setCreatedById(from.getObjectId());
        localMessage.setCreatedByUsername(from.getUsername());
        localMessage.setVarified(from.getIsVerified());
        localMessage.setTagged(from.getTagged());
        localMessage.getCreatedByUser().setBadge(from.getBadge());
        localMessage.setFirstName(from.getFirst_name());
        localMessage.setLastName(from.getLast_name());
        localMessage.setUserImageThumb(from.getUserImageThumb());
        localMessage.setUserImage(from.getUserImage());
        localMessage.setVerified_user_label(from.getVerified_user_label());
        localMessage.setVerified_user_icon(from.getVerified_user_icon());

        localMessage.setRecipientId(to.getObjectId());
        localMessage.setRecipientUsername(to.getUsername());
        localMessage.setRecipientFirstName(to.getFirst_name());
        localMessage.setRecipientLastName(to.getLast_name());
        localMessage.setRecipientUserImage(to.getUserImage());
        localMessage.setRecipientUserImageThumb(to.getUserImageThumb());
        localMessage.setRecipientUserVarified(to.getIsVerified());
        localMessage.setRecipientUserTagged(to.getTagged());

        // The conversation id is the recipient's object id.
        localMessage.setConversationId(to.getObjectId());

        // The sender's own message is marked read and timed now, which places it last after the
        // next sort.
        localMessage.setHasRead(true);
        localMessage.setCreatedDate(new Date());
        localMessage.setText(message);
        // The bitmap is copied as an immutable Bitmap, so the message keeps its own pixels
        // whatever the caller does with the original afterwards.
        if (bitmap != null) {
            localMessage.setBitmap(bitmap.copy(bitmap.getConfig(), false));
        }

        // Added to localCache and to the adapter's items, so it shows until the server copy
        // replaces it.
        localCache.add(localMessage);
        addOrUpdateItem(localMessage);

        return id;
    }

    /**
     * Merges a server-confirmed message. If the local id is still in localCache, the server fields
     * are copied into the local object and that same object is updated in the list. With an empty
     * id, or an id already cleared by addOrUpdateItems, the server message is added as it is.
     */
    public void addOrUpdateRemoteItem(DirectMessage message, String localId) {
        if (!TextUtils.isEmpty(localId)) {
            DirectMessage localMessage = null;

            for (DirectMessage dm : localCache) {
                if (dm.getObjectId().equals(localId)) {
                    localMessage = dm;
                    break;
                }
            }

            if (localMessage != null) {
                // Taken out of the cache first, so a later batch does not remove this confirmed
                // message from the list.
                localCache.remove(localMessage);
                localMessage.copyFrom(message);
                addOrUpdateItem(localMessage);
            } else {
                addOrUpdateItem(message);
            }
        } else {
            addOrUpdateItem(message);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_chat_message, null);

            viewHolder = new ViewHolder();
            // Some ids come from the com.obvomex.RevoltSummit R class rather than this package's
            // R.
            viewHolder.image = (ImageView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.user_avatar);
            viewHolder.text = (MentionTextView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.message_text);
            viewHolder.username = (TextView) convertView.findViewById(R.id.tvUserName);
            viewHolder.time = (TextView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.message_time);
            viewHolder.attach = (ImageView) convertView.findViewById(R.id.attachment);
            viewHolder.badge = (ImageView) convertView.findViewById(R.id.user_badge);
            viewHolder.chatBubbleLayout = convertView.findViewById(R.id.chatBubbleLayout);

            //Verified
            viewHolder.tvVerified = (TextView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
            viewHolder.ivVerified = (ImageView) convertView.findViewById(R.id.ivVerified);


            // Mention taps go to clickableSpanListener; hashtags stay plain text.
            viewHolder.text.setLinksClickable(true);
            viewHolder.text.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            viewHolder.text.setMentionTagEnabled(true);
            viewHolder.text.setHashTagEnabled(false);
            viewHolder.text.setOnMentionNameClickListener(clickableSpanListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DirectMessage directMessage = getItem(position);
        User user = directMessage.getCreatedByUser();


        // Starts from the author's thumbnail. One of the two override URLs replaces it when
        // non-blank, chosen by whether the author id matches the signed-in user from AppDelegate's
        // user manager.
        String imageThumUrl = user.getPhotoThumbUrl();

        // A custom avatar, when set, overrides the user's own thumbnail
        if (user != null && user.getObjectId().equals(AppDelegate.getUserManager().getUser().getId())) {
            if (!StringUtils.isBlank(avtar_self_user))
                imageThumUrl = avtar_self_user;
        } else {
            if (!StringUtils.isBlank(avtar_other_user))
                imageThumUrl = avtar_other_user;
        }


        // The verified label and icon show for authors who are verified or tagged, tinted with the
        // primary colour.
        if (user != null && (user.isVarifieduser() || user.getTagged())) {
            viewHolder.tvVerified.setText(user.getVerified_user_label(getContext()));

            AppUtils.setVerifiedDrawable(getContext(), user.getVerified_user_icon(), viewHolder.ivVerified);

            viewHolder.ivVerified.setVisibility(View.VISIBLE);
            viewHolder.tvVerified.setVisibility(View.VISIBLE);

            viewHolder.ivVerified.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
            viewHolder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        } else {
            viewHolder.ivVerified.setVisibility(View.GONE);
            viewHolder.tvVerified.setVisibility(View.GONE);
        }

        ImageHelper.displayAvatarImage(imageThumUrl, viewHolder.image);

        // When MakeMoji is enabled the text goes through it, and any exception during conversion
        // falls back to setting the plain text.
        if (MakeMojiProxy.isEnabled()) {
            try {
                MakeMojiProxy.setText(
                        MakeMojiProxy.fromPlainText(directMessage.getText()),
                        viewHolder.text);
            } catch (Exception ex) {
                viewHolder.text.setText(directMessage.getText());
            }
        } else {
            viewHolder.text.setText(directMessage.getText());
        }

        // Applies view-more handling driven by the message's expanded flag and restores link
        // tapping. A failure is only logged, and the text set above stays.
        try {
            AppUtils.makeTextViewResizable(
                    directMessage.getText(),
                    getContext(),
                    viewHolder.text,
                    directMessage.getIsViewMoreExpanded(),
                    6,
                    "",
                    null, null);

            viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The time is shown relative to now.
        viewHolder.time.setText(DateUtils.timeDiffBetweenNow(directMessage.getCreatedDate(), getContext()));
        viewHolder.username.setText(user.getDisplayName());

        // Bubble background and text colour depend on whether the author is the AppSession main
        // user: own messages get the sent style, all others the received style.
        if (directMessage.getCreatedById().equals(AppSession.getInstance().getMainUser().getId())) {
            viewHolder.chatBubbleLayout.setBackgroundResource(R.drawable.bg_sent_message);
            viewHolder.text.setTextColor(getContext().getResources().getColor(R.color.sent_message_color));
        } else {
            viewHolder.chatBubbleLayout.setBackgroundResource(R.drawable.bg_received_message);
            viewHolder.text.setTextColor(getContext().getResources().getColor(R.color.received_message_color));
        }

        // The tag is set on every bind, including rows without a photo, because the delayed load
        // below compares against it by reference.
        viewHolder.attach.setTag(R.id.attachment, directMessage);
        if (directMessage.hasPhoto()) {
            viewHolder.attach.setVisibility(View.VISIBLE);

            // The thumbnail loads 3 seconds later on a new Handler. If the row is recycled in that
            // time, the load is skipped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.attach.getTag(R.id.attachment) == directMessage) {
                        ImageHelper.displayPhotoImage(directMessage.getPhotoThumbUrl(), viewHolder.attach);
                    }
                }
            }, 3000);
        } else {
            // Without a photo, a YouTube preview thumbnail loads at once if the message has one;
            // otherwise the attachment view is hidden.
            String youtubeThumbUrl = directMessage.getYoutubePreview();
            if (youtubeThumbUrl != null) {
                viewHolder.attach.setVisibility(View.VISIBLE);
                ImageHelper.displayPhotoImage(youtubeThumbUrl, viewHolder.attach);
            } else {
                viewHolder.attach.setVisibility(View.GONE);
            }
        }

        // For rows by the sender, the badge is read from the from user rather than from the copy
        // stored on the message.
        Badge badge;
        if (user.getObjectId().equals(from.getObjectId())) {
            badge = from.getBadge();
        } else {
            badge = user.getBadge();
        }

        if (badge != null) {
            viewHolder.badge.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(badge.getImageThumbUrl(), viewHolder.badge);
        } else {
            viewHolder.badge.setVisibility(View.GONE);
        }

        // Avatar and attachment taps both pass the message and its position to the base adapter's
        // sub-item click handling, and the clicked view tells them apart.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, directMessage, position);
            }
        });

        viewHolder.attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, directMessage, position);
            }
        });

        return convertView;
    }

    private final ClickableSpanListener
            clickableSpanListener = new ClickableSpanListener() {
        @Override
        public void onMentionNameClicked(String mention) {
            if (getContext() != null) {
                if (AppUtils.isAccessToUserProfileToVip() && !AppSession.getInstance().getMainUser().isObvoMexVip()) {
                    new DialogActivity.Builder(getContext())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                } else {

                    ApplicationPager.openUserProfile(getContext(), mention);
                }
            }
        }
    };

    private final OnItemSwapListener<DirectMessage>
            dataSwapListener = new OnItemSwapListener<DirectMessage>() {
        @Override
        public void swap(DirectMessage newItem, DirectMessage oldItem) {
            // The base adapter passes the listed item first: it takes the arriving item's fields.
            newItem.copyFrom(oldItem);
        }
    };

    /**
     * Holds a row's views so getView looks them up only when the row is inflated.
     */
    private static class ViewHolder {
        public ImageView image, attach, ivVerified;
        public MentionTextView text;
        public TextView username, time, tvVerified;
        private ImageView badge;
        private View chatBubbleLayout;
    }
}
