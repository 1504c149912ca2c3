/*
 * Backs a live chat list with message rows and tracks the single message awaiting approval. Server
 * batches enter through addOrUpdateItems, which sorts them by date, removes duplicate ids, drops
 * pending local echoes, trims to the fixed count and inserts them. A send goes through
 * addLocalMessage, which shows a local_N placeholder held in localCache;
 * addOrUpdateRemoteItemForTAMM later fills that placeholder with the server's fields using the
 * same local id. Approved messages whose text wraps another message's id update that stored
 * message, and getView binds each row. Several paths cast the fragment to LiveChatTAMMFragment
 * without checking it, so that fragment type is required.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.TextMessageBean;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.data.loader.OnItemSwapListener;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.DiscussionChatFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.LiveChatTAMMFragment;
import com.obvomex.ObvoMex.ui.widget.socialview.ClickableSpanListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LiveChatTAMMAdapter extends BaseSubListAdapter<LiveChatDiscussionMessage> {
    Context context;
    GalleryDetailTheme galleryDetailTheme;
    FeaturedFeeds mainThemeObject;

    NewsFeedThemeInfo newsFeedThemeInfo;
    Fragment fragment;
    /**
     * Placeholders for messages sent from this adapter that the server has not yet confirmed; each
     * is also a row in the list.
     */
    private List<LiveChatDiscussionMessage> localCache = new ArrayList<>();
    /**
     * The one pending message shown in the unapproved layout; null means that layout is hidden.
     */
    private LiveChatDiscussionMessage unapprovedMessage;
    /**
     * Counter behind placeholder ids; the first send gets local_0, the next local_1, and so on for
     * this adapter instance.
     */
    private int cachedCount = 0;
    private UserDiscussionGroup discussionGroup;
    /**
     * Object id of the first message in the most recent server batch after sorting, or null before
     * any batch arrives.
     */
    private String lastMessageSync;

    /**
     * On a mention tap, shows a VIP upsell dialog when profile access is limited to VIPs and the
     * main user is not a VIP; otherwise opens the mentioned user's profile. It does nothing once
     * the adapter has no context.
     */
    private final ClickableSpanListener clickableSpanListener = new ClickableSpanListener() {
        @Override
        public void onMentionNameClicked(String mention) {
            if (getContext() != null) {
                if (AppUtils.isAccessToUserProfileToVip() && !AppSession.getInstance().getMainUser().isObvoMexVip()) {
                    Class<?> cls;
                    // The feature flag chooses between the newer and the older VIP popup.
                    if(AppUtils.isNewSubscriptionEnable()){
                        cls = NewVipPopupFragment.class;
                    }else{
                        cls = BecomeVIPFragment.class;
                    }

                    new DialogActivity.Builder(getContext()).fragmentClass(cls)
                            .dimBackground(true)
                            .enableCloseButton(true).show();
                } else {
                    ApplicationPager.openUserProfile(getContext(), mention);
                }

            }
        }
    };
    /**
     * Updates an existing message object in place by copying the newer message's fields into it,
     * so the object itself stays the same instance.
     */
    private final OnItemSwapListener<LiveChatDiscussionMessage> dataSwapListener = new OnItemSwapListener<LiveChatDiscussionMessage>() {
        @Override
        public void swap(LiveChatDiscussionMessage firstItem, LiveChatDiscussionMessage secondItem) {
            firstItem.copyFrom(secondItem);
        }
    };

    /**
     * Registers the in-place swap listener with the base adapter; the fixed-count settings are
     * passed to the base class and applied to later batches.
     */
    public LiveChatTAMMAdapter(Context context, UserDiscussionGroup discussionGroup, Fragment fragment, boolean isFixedCount, int fixedCount) {
        super(context, isFixedCount, fixedCount);
        this.discussionGroup = discussionGroup;
        this.fragment = fragment;
        this.context = context;
        setOnItemSwapListener(dataSwapListener);
    }

    /**
     * Keeps the theme object in the field that matches its runtime type; other types and null are
     * ignored, and fields set earlier stay set.
     */
    public void setThemeObject(Object themeObject) {
        if (themeObject instanceof NewsFeedThemeInfo) {
            this.newsFeedThemeInfo = (NewsFeedThemeInfo) themeObject;
        }else if (themeObject instanceof GalleryDetailTheme) {
            this.galleryDetailTheme = (GalleryDetailTheme) themeObject;
        } else if (themeObject instanceof FeaturedFeeds) {
            this.mainThemeObject = (FeaturedFeeds) themeObject;
        }
    }

    /**
     * Merges a server batch; null or empty batches change nothing. For example, with a fixed count
     * of 2 and existing rows, batch dates [t3,t1,t2] sort to [t1,t2,t3], trim to [t2,t3], reverse
     * to [t3,t2], and are inserted at index 0.
     */
    @Override
    public void addOrUpdateItems(List<LiveChatDiscussionMessage> items) {

        if (items == null || items.isEmpty())
            return;

        // Only a lone end-marker message arriving into an empty list triggers the dialog, which is
        // posted to the UI thread. Processing then continues, so the marker message is still
        // merged like any other.
        if(getCount()==0&&items.size()==1&&items.get(0).getText().contains("kMessage#End$#Chat$=Key")){
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((LiveChatTAMMFragment) fragment).showEndChatDialog(fragment.getString(R.string.no_msg_to_load));
                }
            });
        }

        // Sorts ascending by creation date in place on the caller's list; every item needs a
        // non-null date.
        Collections.sort(items, new Comparator<LiveChatDiscussionMessage>() {
            @Override
            public int compare(LiveChatDiscussionMessage o1, LiveChatDiscussionMessage o2) {
                return o1.getCreatedDate().compareTo(o2.getCreatedDate());
            }
        });

        // Removes duplicate ids before anything else reads the batch; the unapproved layout is
        // refreshed even if the result turns out empty.
        List<LiveChatDiscussionMessage> sortedmessages = updateOrder(items);
        ((LiveChatTAMMFragment) fragment).updateUnapprovedLay();
        if (sortedmessages == null || sortedmessages.isEmpty())
            return;

        // After the ascending sort, this is the earliest-dated message of the batch.
        this.lastMessageSync = sortedmessages.get(0).getObjectId();

        // Pending local echoes are dropped once a server batch arrives: their rows are removed,
        // then the cache is cleared.
        if (!localCache.isEmpty()) {
            removeAll(localCache);
            localCache.clear();
        }

        // Keeps only the newest fixed-count messages of the batch.
        if (isFixedCount()) {
            sortedmessages = orderFixedCountItem(sortedmessages);
        }
        // On an empty list the batch goes in oldest first; when rows already exist it is reversed
        // to newest first before insertion at index 0.
        if (getCount() > 0) {
            Collections.reverse(sortedmessages);
        }

        super.insertOrUpdateItems(0, sortedmessages);

    }

    /**
     * Returns the last l items in their original order, where l is the smaller of the fixed count
     * and the batch size. For example, with a count of 3 and [a,b,c,d,e], the list reverses to
     * [e,d,c,b,a], takes [e,d,c] and reverses again to [c,d,e]. The input list is left reversed.
     */
    private List<LiveChatDiscussionMessage> orderFixedCountItem(List<LiveChatDiscussionMessage> items) {
        int l = (getFixedCount() > items.size()) ? items.size() : getFixedCount();

        Collections.reverse(items);
        ArrayList<LiveChatDiscussionMessage> _items = new ArrayList<>();

        for (int i = 0; i < l; i++) _items.add(items.get(i));

        Collections.reverse(_items);

        return _items;
    }

    /**
     * For each item with an id, the first batch entry with the same id (case-insensitive) is moved
     * to the end of the result. The item itself is then appended unless the result already
     * contains it by equals. With unique ids, [A,B,C] comes back as [A,B,C].
     */
    private ArrayList<LiveChatDiscussionMessage> updateOrder(List<LiveChatDiscussionMessage> items) {

        ArrayList<LiveChatDiscussionMessage> _items = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            LiveChatDiscussionMessage item = items.get(i);
            LiveChatDiscussionMessage _item = null;

            if (item.getObjectId() != null) {
                _item = getLiveChatDiscussionMessage(item.getObjectId(), items);
                if (_item != null) {
                    if (_items.contains(_item)) {
                        _items.remove(_item);
                    }
                    _items.add(_item);
                }
            }


            if (item.getObjectId() == null || !_items.contains(item)) {
                _items.add(item);
            }

        }
        return _items;
    }

    /**
     * Linear scan that returns the first batch entry whose id matches case-insensitively, or null;
     * the caller guarantees objectId is non-null.
     */
    private LiveChatDiscussionMessage getLiveChatDiscussionMessage(String objectId, List<LiveChatDiscussionMessage> items) {
        for (int i = 0; i < items.size(); i++) {
            // A message with a null object id in the batch matches no id.
            if (objectId.equalsIgnoreCase(items.get(i).getObjectId())) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Same as the full overload with no caller list to collect the new message.
     */
    public String addLocalMessage(String text, Bitmap bitmap, boolean isVerify, boolean isValidate, LiveChatDiscussionMessage chatDiscussionMessage, boolean showPendingMsg) {
        return addLocalMessage(text, bitmap, isVerify, isValidate, null, chatDiscussionMessage, showPendingMsg);
    }

    /**
     * Builds a placeholder message, caches it and, unless it carries the end marker, shows it as a
     * row; returns its local id so the server's reply can be matched to it. When
     * chatDiscussionMessage is given, identity, photo and verification come from that message
     * instead of the local user. The optional list only receives the new message and is not kept.
     * discussionGroup must be non-null.
     */
    public String addLocalMessage(String text, Bitmap bitmap, boolean isVerify, boolean isValidate, List<LiveChatDiscussionMessage> messages_list, LiveChatDiscussionMessage chatDiscussionMessage, boolean showPendingMsg) {


        AppDelegate delegateInstance = AppDelegate.getInstance();
        User localUser = delegateInstance.getDataContext().getLocalUser();
        LiveChatDiscussionMessage discussionMessage = new LiveChatDiscussionMessage();
        String localId = String.format("local_%d", (cachedCount++));
        discussionMessage.setObjectId(localId);
        // When replying on behalf of another message, the creator id is copied from that message's
        // creator.
        discussionMessage.setCreatedById(chatDiscussionMessage == null ? localUser.getObjectId() : chatDiscussionMessage.getCreatedByUser().getObjectId());
        discussionMessage.setCreatedByUsername(chatDiscussionMessage == null ? localUser.getUsername() : chatDiscussionMessage.getCreatedByUsername());
        if (chatDiscussionMessage == null) {
            discussionMessage.getCreatedByUser().setBadge(localUser.getBadge());
        }
        discussionMessage.setGroupId(discussionGroup.getObjectId());
        discussionMessage.setCreatedDate(new Date());
        discussionMessage.setText(text);
        discussionMessage.setIsVerified(isVerify ? "true" : "false");
        discussionMessage.setIs_validated(isValidate ? "true" : "false");
        if (bitmap != null) {
            // A copy with mutable set to false keeps later changes to the caller's bitmap out of
            // the row.
            discussionMessage.setBitmap(bitmap.copy(bitmap.getConfig(), false));
            discussionMessage.setShowingPendingMsg(showPendingMsg);
        }
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        // The main user's images and badges are applied only when sending as oneself.
        if (mainUser != null&&chatDiscussionMessage==null) {
            discussionMessage.setUserImage(mainUser.getImgUrl());
            discussionMessage.setUserImageThumb(mainUser.getThumbImgUrl());
            // The verified label needs isVerify; the icon is set when either flag is true.
            if (isVerify || isValidate) {
                if (isVerify) {
                    discussionMessage.setVerified_user_label(mainUser.getVerified_user_label());
                }
                discussionMessage.setVerified_user_icon(mainUser.getVerified_user_icon());
            }
        }

        if (chatDiscussionMessage != null) {
            if (chatDiscussionMessage.getPhotoUrl() != null) {
                discussionMessage.setPhotoUrl(chatDiscussionMessage.getPhotoUrl());
            }
            if (chatDiscussionMessage.getUserImage() != null) {
                discussionMessage.setUserImage(chatDiscussionMessage.getUserImage());
            }
            if (chatDiscussionMessage.getUserImageThumb() != null) {
                discussionMessage.setUserImageThumb(chatDiscussionMessage.getUserImageThumb());
            }
            if (chatDiscussionMessage.isUserVerified() || chatDiscussionMessage.getTagged() || chatDiscussionMessage.isValidatedUser()) {
                if (chatDiscussionMessage.isUserVerified() || chatDiscussionMessage.getTagged()) {
                    // The label is copied for verified or tagged senders; the icon is also copied
                    // for validated ones.
                    discussionMessage.setVerified_user_label(chatDiscussionMessage.getVerified_user_label(getContext()));
                }
                discussionMessage.setVerified_user_icon(chatDiscussionMessage.getVerified_user_icon());
            }
        }
        localCache.add(discussionMessage);
        if (messages_list == null) {
            messages_list = new ArrayList<>();
        }
        messages_list.add(discussionMessage);
        // Uses the message type's natural ordering, so LiveChatDiscussionMessage must be
        // Comparable.
        Collections.sort(localCache);

        // An end-marker send shows the ended dialog and adds no row, although the message stays in
        // localCache.
        if (discussionMessage.getText().contains("kMessage#End$#Chat$=Key")) {

            if (fragment instanceof LiveChatTAMMFragment) {
                ((LiveChatTAMMFragment) fragment).showSuccessEndDialog(context.getString(R.string.live_chat_ended_for_card));
            }
        } else {
            // If the text wraps another message's id, that stored message is updated first; this
            // message is then added as a row.
            unApprovedToApprovedMessages(discussionMessage, true);
            addOrUpdateItem(discussionMessage);
        }
        return localId;
    }

    /**
     * Handles one server message. An empty or null localId means it did not come from this
     * adapter's send. Otherwise the matching placeholder is filled in place.
     */
    public void addOrUpdateRemoteItemForTAMM(LiveChatDiscussionMessage item, String localId) {
        if (!(!TextUtils.isEmpty(localId))) {
            // Unapproved messages go to the pending slot instead of the list; approved end-marker
            // messages show the thanks dialog and add no row.
            if (!item.isApproved()) {
                updateUnapprovedMessage(item);
                ((LiveChatTAMMFragment) fragment).updateUnapprovedLay();
            } else {
                if (item.getText().contains("kMessage#End$#Chat$=Key")) {
                    ((LiveChatTAMMFragment) fragment).showSuccessEndDialog(context.getString(R.string.thanks_to_participat_inlive_chat));
                } else {
                    unApprovedToApprovedMessages(item, true);
                    addOrUpdateItem(item);
                }
            }
            return;
        }
        LiveChatDiscussionMessage localLiveChatDiscussionMessage = null;
        // Exact, case-sensitive match on the placeholder's local id.
        for (LiveChatDiscussionMessage _item : localCache) {
            if (_item.getObjectId().equals(localId)) {
                localLiveChatDiscussionMessage = _item;
                break;
            }
        }
        // The placeholder leaves the cache but stays in the list, now holding the server's fields;
        // no row insertion or notify happens here.
        if (localLiveChatDiscussionMessage != null) {
            localCache.remove(localLiveChatDiscussionMessage);
            localLiveChatDiscussionMessage.copyFrom(item);
        } else {

            // With no placeholder left, for example after a server batch cleared localCache, the
            // message is handled as a new arrival, this time with type checks before each fragment
            // cast.
            if (!item.isApproved()) {
                updateUnapprovedMessage(item);
                if (fragment instanceof LiveChatTAMMFragment) {
                    ((LiveChatTAMMFragment) fragment).updateUnapprovedLay();
                }
            } else {
                if (item.getText().contains("kMessage#End$#Chat$=Key")) {
                    if (fragment instanceof LiveChatTAMMFragment) {
                        ((LiveChatTAMMFragment) fragment).showSuccessEndDialog(context.getString(R.string.live_chat_ended_for_card));
                    }
                } else {
                    unApprovedToApprovedMessages(item, true);
                    addOrUpdateItem(item);
                }
            }

        }
    }

    /**
     * Keeps the first pending message and replaces it only once that one has become approved. For
     * example, with P1 pending, P2 is ignored; after P1 is approved, the next call stores P2.
     */
    private void updateUnapprovedMessage(LiveChatDiscussionMessage discussionMessage) {
        if (unapprovedMessage == null) {
            unapprovedMessage = discussionMessage;
        } else {
            if (unapprovedMessage.isApproved()) {
                unapprovedMessage = discussionMessage;
            }
        }


    }

    /**
     * Row ids are the hash of objectId, so every row needs a non-null objectId.
     */
    @Override
    public long getItemId(int position) {
        LiveChatDiscussionMessage discussionMessage = super.getItem(position);
        return discussionMessage.getObjectId().hashCode();
    }

    /**
     * Binds one chat row. Recycled views keep the state of their previous row, so each visibility,
     * text and listener is set again on every call.
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final LiveChatDiscussionMessage item = getItem(position);
        ViewHolder holder;
        // The holder caches view lookups and the mention settings the first time the row is
        // inflated.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_tamm_chat_msgs, null);
            holder = new ViewHolder();
            holder.authorImage = convertView.findViewById(com.obvomex.RevoltSummit.R.id.user_avatar);
            holder.messageText = convertView.findViewById(com.obvomex.RevoltSummit.R.id.message_text);
            holder.previewImage = convertView.findViewById(R.id.attachment);
            holder.timeText = convertView.findViewById(com.obvomex.RevoltSummit.R.id.message_time);
            holder.badge = convertView.findViewById(R.id.user_badge);
            holder.username = convertView.findViewById(R.id.tvUserName);
            holder.chatBubbleLayout = convertView.findViewById(R.id.chatBubbleLayout);
            holder.info = convertView.findViewById(R.id.info);
            holder.tvVerified = convertView.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
            holder.ivVerfied = convertView.findViewById(R.id.ivVerified);
            holder.attachmentFrame = convertView.findViewById(R.id.attachment_frame);
            holder.imageLoadingProgress = convertView.findViewById(R.id.pbchatpending);
            holder.retryOption = convertView.findViewById(R.id.message_retry_option);
            holder.answerSpace = convertView.findViewById(R.id.space_answer);
            holder.messageText.setMentionTagEnabled(true);
            holder.messageText.setHashTagEnabled(false);
            holder.messageText.setOnMentionNameClickListener(clickableSpanListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
        holder.info.setVisibility(View.VISIBLE);
        final User user = item.getCreatedByUser();
        ImageHelper.displayAvatarImage(user.getPhotoThumbUrl(), holder.authorImage);
        holder.timeText.setText(DateUtils.timeDiffBetweenNow(item.getCreatedDate(), getContext()));

        holder.username.setText(StringUtils.capitalizeFirstLetter(item.getCreatedByUsername()));
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });
        // When MakeMoji is on, the plain text is converted to spans before it is set.
        if(MakeMojiProxy.isEnabled()) {
            Spanned message = MakeMojiProxy.fromPlainText(setMessageText(item));
            MakeMojiProxy.setText(message, holder.messageText);
        }else {
            holder.messageText.setText(setMessageText(item));
        }
        // The spacer is shown only for messages whose structured text is an answer.
        if (item.getTextMessage() != null && item.getTextMessage().getType() == TextMessageBean.MessageType.MESSAGE_ANSWER) {
            holder.answerSpace.setVisibility(View.VISIBLE);

        } else {
            holder.answerSpace.setVisibility(View.GONE);
        }

        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // Every row uses the received-message bubble and text colour, whoever sent it.
        holder.chatBubbleLayout.setBackgroundResource(R.drawable.bg_live_chat_received_message);
        holder.messageText.setTextColor(getContext().getResources().getColor(R.color.received_message_color));
        holder.ivVerfied.setVisibility(View.INVISIBLE);
        holder.tvVerified.setVisibility(View.INVISIBLE);
        // Both verification views start hidden. The label shows for verified or tagged senders,
        // and the tinted icon also shows for validated ones.
        if (item.isUserVerified() || item.getTagged() || item.isValidatedUser()) {
            if (item.isUserVerified() || item.getTagged()) {
                holder.tvVerified.setText(item.getVerified_user_label(getContext()));
                holder.tvVerified.setVisibility(View.VISIBLE);
            }
            AppUtils.setVerifiedDrawable(getContext(), item.getVerified_user_icon(), holder.ivVerfied);
            holder.ivVerfied.setVisibility(View.VISIBLE);
            holder.ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        // A server photo is loaded from its thumbnail URL. Without a URL, the local bitmap is
        // shown only while the message is still a cached placeholder.
        if (item.hasPhoto()) {
            String photoUrl = item.getPhotoUrl();
            holder.previewImage.setVisibility(View.VISIBLE);
            holder.attachmentFrame.setVisibility(View.VISIBLE);
            if (photoUrl != null) {
                ImageHelper.displayPhotoImage(item.getPhotoThumbUrl(), holder.previewImage);
            } else if (localCache.contains(item)) {
                holder.previewImage.setImageBitmap(item.getBitmap());
            }

            if (item.isShowingPendingMsg()) {
                holder.imageLoadingProgress.setVisibility(View.VISIBLE);
            } else {
                holder.imageLoadingProgress.setVisibility(View.GONE);
            }

            // A failed upload shows a retry control that routes the tap through the shared
            // sub-item click path.
            if (item.isImageUploadFailed()) {
                holder.retryOption.setVisibility(View.VISIBLE);
                holder.retryOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        redirectToSubItemClick(view, item, position);
                    }
                });
            } else {
                holder.retryOption.setVisibility(View.GONE);
            }
        }

        // Without a photo, a YouTube preview fills the attachment area if present; otherwise the
        // area is hidden.
        if (!item.hasPhoto()) {
            String attachment = item.getYoutubePreview();
            if (attachment != null) {
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.attachmentFrame.setVisibility(View.VISIBLE);
                ImageHelper.displayPhotoImage(attachment, holder.previewImage);
            } else {
                holder.previewImage.setVisibility(View.GONE);
                holder.attachmentFrame.setVisibility(View.GONE);
            }
        }

        AppDelegate delegateInstance = AppDelegate.getInstance();
        User localUser = delegateInstance.getDataContext().getLocalUser();
        Badge badge;

        // Own messages use the local user's current badge rather than the one stored on the
        // message.
        if (user.getObjectId().equals(localUser.getObjectId())) {
            badge = localUser.getBadge();
        } else {
            badge = user.getBadge();
        }
        if (badge != null) {
            holder.badge.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(badge.getImageThumbUrl(), holder.badge);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        // Avatar, name, preview and retry taps all go through redirectToSubItemClick with this
        // row's item and position.
        holder.authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });
        holder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });
        return convertView;
    }


    public String getLastSyncedId() {
        return this.lastMessageSync;

    }

    /**
     * True while a pending message is held, whether it came from the server or from the database.
     */
    public boolean doShowUnapprovedLayout() {
        return unapprovedMessage != null;
    }

    public LiveChatDiscussionMessage getUnApprovedItem() {
        return unapprovedMessage;
    }

    /**
     * Replaces the pending slot with the creator's next unapproved message from the database,
     * which may be null.
     */
    public void fetchUnapprovedMessageFromDB(String creator) {
        this.unapprovedMessage = AppDelegate.getDataContext().getNextUnapprovedMessage(creator);
    }

    /**
     * Saves the message to the data context, adds it as a row when asked, refreshes the unapproved
     * layout and redraws the list.
     */
    private LiveChatDiscussionMessage updateUnApprovedMessage(LiveChatDiscussionMessage discussionMessage, boolean isAddItem) {
        AppDelegate.getDataContext().updateLiveChatDiscussionMessage(discussionMessage);
        if (isAddItem) {
            addOrUpdateItem(discussionMessage);
        }
        if (fragment instanceof LiveChatTAMMFragment) {
            ((DiscussionChatFragment) fragment).updateUnapprovedLay();
        }
        notifyDataSetChanged();
        return discussionMessage;
    }

    // The id of the answered message is wrapped between the two markers in the answer text
    private LiveChatDiscussionMessage getUnApprovedMessage(String text) {
        LiveChatDiscussionMessage liveChatDiscussionMessage = null;
        // The closing marker must follow the opening one; otherwise substring throws. Text without
        // the opening marker yields null.
        if (text.contains("<!<@aam<#<")) {
            String unApproveId = text.substring(text.indexOf("<!<@aam<#<") + "<!<@aam<#<".length(), text.indexOf(">!>@aam>#>"));
            liveChatDiscussionMessage = AppDelegate.getDataContext().getLiveChatDiscussionMessage(unApproveId);
        }
        return liveChatDiscussionMessage;
    }

    /**
     * Returns the stored message that this answer refers to after updating it, or null when the
     * text names no message or the id is not found.
     */
    private LiveChatDiscussionMessage unApprovedToApprovedMessages(LiveChatDiscussionMessage message, boolean isAddItem) {
        LiveChatDiscussionMessage discussionMessage = getUnApprovedMessage(message.getText());

        if (discussionMessage != null) {
            return updateUnApprovedMessage(discussionMessage, isAddItem);
        }

        return null;
    }


    /**
     * Structured text, when present, takes priority over the raw text.
     */
    public static String setMessageText(LiveChatDiscussionMessage message) {
        if (message.getTextMessage() == null) {
            return message.getText();
        } else {
            return message.getTextMessage().getText();
        }
    }

    /**
     * Deletes the pending message from the database if it has an id, then always clears the slot,
     * which hides the unapproved layout.
     */
    public void removeAnsweredFromUnapproved() {
        if(unapprovedMessage!=null){
            if (unapprovedMessage.getObjectId() != null) {
                AppDelegate.getDataContext().removeLiveChatDiscussionMessage(unapprovedMessage);
            }
        }
        unapprovedMessage = null;

    }

    /**
     * With false, returns the last row's objectId, or null on an empty list; with true, returns
     * the earliest id of the latest server batch.
     */
    public String getLastMessageId(boolean trueForLastSynced) {
        if (!trueForLastSynced && getCount() > 0) {
            return getItem(getCount() - 1).getObjectId();
        } else {
            if (trueForLastSynced) return lastMessageSync;
            else return null;
        }
    }

    /**
     * With false, returns the first row's message_id rather than its objectId, or null on an empty
     * list; with true, it behaves like getLastSyncedId.
     */
    public String getLastMessageSyncId(boolean trueForFirstFetched) {
        if (!trueForFirstFetched && getCount() > 0) {
            return getItem(0).getMessage_id();
        } else {
            if (trueForFirstFetched) return lastMessageSync;
            else return null;
        }
    }

    /**
     * Rendering limits use the base adapter's live-chat variant.
     */
    @Override
    protected void limitRenderingArray() {
        super.limitRenderingArrayForLiveChat();
    }

    /**
     * Both non-negative gives value1 minus value2, so (5,3) gives 2 and (0,4) gives -4. A negative
     * value1 with a positive value2 gives -value2, so (-1,4) gives -4. Everything else gives 0,
     * for example (3,-2) or (-2,-3).
     */
    public int getScore(int value1, int value2) {
        if (value1 >= 0 && value2 >= 0)
            return value1 - value2;
        else if (value1 <= 0 && value2 > 0)
            return -value2;
        else
            return 0;
    }

    /**
     * View references looked up once per inflated row and reused through the view's tag.
     */
    private static class ViewHolder {
        private ImageView authorImage, previewImage, badge,retryOption;
        private MentionTextView messageText;
        private TextView username, timeText;
        private ProgressBar imageLoadingProgress;
        private Space answerSpace;
        private View chatBubbleLayout, info;
        private TextView tvVerified;
        private ImageView ivVerfied;
        private FrameLayout attachmentFrame;
    }

}
