/*
 * Feeds a discussion list view with chat messages. It builds root, reply and "view more replies"
 * rows, and it keeps locally typed messages in place until the server's copy arrives. Server
 * batches enter through addOrUpdateItems, which sorts them chronologically or by vote score, drops
 * end-of-chat and unapproved entries, moves referenced messages into place, expands nested replies
 * and hands the result to the base list. Sent messages enter through addLocalMessage as
 * placeholders with local_N ids and are matched back by addOrUpdateRemoteItem. getView binds each
 * row, colouring it from the first theme object present in the order news feed, gallery, main, and
 * the host fragment is told whenever the unapproved list changes.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.TextMessageBean;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.data.loader.OnItemSwapListener;
import com.obvomex.ObvoMex.enums.CommentUpvotingType;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.DiscussionChatFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.DiscussionChatFragmentwithCardUi;
import com.obvomex.ObvoMex.ui.widget.OverScrollListView;
import com.obvomex.ObvoMex.ui.widget.socialview.ClickableSpanListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Items are DiscussionMessage objects held by BaseSubListAdapter; this class adds ordering,
 * placeholder and moderation handling on top. It reports state changes back only to a
 * DiscussionChatFragment or DiscussionChatFragmentwithCardUi host, the two fragment types it casts
 * to.
 */
public class DiscussionMessageAdapter extends BaseSubListAdapter<DiscussionMessage> {

    /**
     * Chosen once in the constructor from the IS_CARD_LAYOUT_NEW boolean resource; NEW_CARD
     * switches rows and the "more" button to the Roboto font faces.
     */
    public CardLayout cardLayoutView;
    /**
     * Values returned by getItemViewType; the list recycles rows by type, so they must stay within
     * 0 to getViewTypeCount() - 1, which is 0 to 2 here.
     */
    private final int TYPE_MESSAGE_REPLY = 0, TYPE_MESSAGE_ROOT = 1, TYPE_MESSAGE_MORE = 2;
    GalleryDetailTheme galleryDetailTheme;
    /**
     * Group whose object id is stamped on every placeholder built by addLocalMessage.
     */
    private UserDiscussionGroup to;
    /**
     * Placeholders built by addLocalMessage that have not yet been matched to a server copy.
     * Entries leave when addOrUpdateRemoteItem matches their local id or when the next non-empty
     * filtered server batch arrives.
     */
    private List<DiscussionMessage> localCache = new ArrayList<DiscussionMessage>();
    /**
     * Per-adapter counter for placeholder ids: the first send gets local_0, the next local_1, and
     * so on; it is never reset, so ids stay unique for the adapter's lifetime.
     */
    private int cachedCount = 0;
    /**
     * Date and vote score of the boundary message from the latest filtered server batch; exposed
     * through getLastSyncedId and reset by setLastSyncMessageDetail.
     */
    private LastSyncMessageDetail lastSyncMessageDetail = new LastSyncMessageDetail();
    NewsFeedThemeInfo newsFeedThemeInfo;
    /**
     * Set through setIsLiveChat. It makes getItemViewType read message text as JSON, and it hides
     * the reply action on newly inflated rows when commenting is off.
     */
    private boolean is_live_chat_enabled;
    /**
     * Read only when a row view is first inflated, so a change affects rows built afterwards;
     * setCommentingEnabled still asks the list to rebind.
     */
    private boolean isCommentingEnabled = true;
    FeaturedFeeds mainThemeObject;

    /**
     * Expected to be an OverScrollListView; getView casts it to remove the loader header.
     */
    private AbsListView mlistView;

    Fragment fragment;
    /**
     * Messages still carrying the unapproved marker. They are kept out of the visible list and
     * removed again when a later message references them; the host fragment reads this list
     * through getUnApprovedList.
     */
    List<DiscussionMessage> unApprovedList = new ArrayList<>();
    /**
     * Loader row attached as a list header; getView collapses and removes it once a real message
     * row is bound.
     */
    private LinearLayout loader_view;
    /**
     * Set through setLiveChat, separate from is_live_chat_enabled. It forces chronological order,
     * hides the vote controls and context menu, and skips theming in getView.
     */
    private boolean isLiveChat;

    /**
     * enableLoadMore and fixedMessageCount go to the base class; when it reports a fixed count,
     * addOrUpdateItems trims each batch to that many items.
     */
    public DiscussionMessageAdapter(Context context, UserDiscussionGroup to, Fragment fragment,
                                    boolean enableLoadMore, int fixedMessageCount, LinearLayout loader_view, AbsListView listView) {
        super(context, enableLoadMore, fixedMessageCount);
        this.to = to;
        this.loader_view = loader_view;
        this.fragment = fragment;
        mlistView = listView;
        setListViewObject(listView);
        // Makes the base adapter update an existing message object in place rather than replacing
        // it.
        setOnItemSwapListener(dataSwapListener);
        cardLayoutView = context.getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? CardLayout.NEW_CARD : CardLayout.OLD_CARD;
    }

    /**
     * Stores the object in the slot matching its runtime type and ignores anything else. An
     * earlier theme of another type is not cleared, and rendering checks news feed first, then
     * gallery, then main.
     */
    public void setThemeObject(Object object) {
        if (object instanceof NewsFeedThemeInfo) {
            newsFeedThemeInfo = (NewsFeedThemeInfo) object;
        } else if (object instanceof GalleryDetailTheme) {
            galleryDetailTheme = (GalleryDetailTheme) object;
        } else if (object instanceof FeaturedFeeds) {
            mainThemeObject = (FeaturedFeeds) object;
        }
    }

    /**
     * Rebinds visible rows after the flag changes.
     */
    public void setCommentingEnabled(boolean isCommentingEnabled) {
        this.isCommentingEnabled = isCommentingEnabled;
        notifyDataSetChanged();
    }

    /**
     * Separate from setIsLiveChat: this flag controls ordering, vote controls and theming, not
     * view types.
     */
    public void setLiveChat(boolean liveChat) {
        isLiveChat = liveChat;
    }

    /**
     * Both branches give 3, so each row kind, including the "view more" row, has its own recycle
     * pool.
     */
    @Override
    public int getViewTypeCount() {
        if (AppUtils.isNestedCommentsEnabled()) {
            return 3;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemViewType(int position) {
        DiscussionMessage message = getItem(position);
        // In live chat the text is parsed as a TextMessageBean; an answer becomes a reply row and
        // anything else a root row. A parse failure is printed and falls through to the general
        // rule below.
        if (is_live_chat_enabled) {
            try {
                TextMessageBean msg = ConversionHelper.objectFromJson(message.getText(), TextMessageBean.class);
                return msg.getType() == TextMessageBean.MessageType.MESSAGE_ANSWER ?
                        TYPE_MESSAGE_REPLY : TYPE_MESSAGE_ROOT;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A row with text or a photo is a root or a reply depending on isReply. A row with neither
        // is the "view more replies" placeholder, which addOrUpdateItems builds without any
        // message text.
        return (message != null && !StringUtils.isBlank(message.getText())) || message.hasPhoto() ?
                (!message.isReply() ? TYPE_MESSAGE_ROOT : TYPE_MESSAGE_REPLY) :
                TYPE_MESSAGE_MORE;
    }

    /**
     * Runs each server batch through sorting, the moderation filter and reference ordering. It
     * then records the sync boundary, drops outstanding local placeholders and expands nested
     * replies before inserting into the base list. An empty or null batch only honours a pending
     * reply refresh.
     */
    @Override
    public void addOrUpdateItems(final List<DiscussionMessage> prevItems) {
        if ((prevItems != null && !prevItems.isEmpty())) {
            // A batch holding nothing but the end-of-chat marker, arriving for an empty list,
            // shows the host's end-chat dialog with the no-messages text. The dialog is posted to
            // the UI thread through the host activity.
            if (getCount() == 0 && prevItems.size() == 1 && prevItems.get(0).getText().contains("kMessage#End$#Chat$=Key")) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment instanceof DiscussionChatFragmentwithCardUi)
                            ((DiscussionChatFragmentwithCardUi) fragment).showEndChatDialog(fragment.getString(R.string.no_msg_to_load));
                        else if (fragment instanceof DiscussionChatFragment)
                            ((DiscussionChatFragment) fragment).showEndChatDialog(fragment.getString(R.string.no_msg_to_load));
                    }
                });
            }
            // Default order when the host is neither chat fragment; the only other value the code
            // tests is "upvoting".
            String type = "chronological";
            if (fragment instanceof DiscussionChatFragment) {
                type = ((DiscussionChatFragment) fragment).getMessageOrderType();
            } else if (fragment instanceof DiscussionChatFragmentwithCardUi) {
                type = ((DiscussionChatFragmentwithCardUi) fragment).getMessageOrderType();
            }
            // Live chat always uses chronological order, whatever the host's setting.
            if (isLiveChat) {
                type = "chronological";
            }
            // Order matters here. Sorting comes first so updateOrder works on a sorted batch, and
            // the filter runs before the host refreshes its unapproved layout so the list it reads
            // is already current.
            sortList(prevItems, type);
            List<DiscussionMessage> filteredList = filterUnApprovedMessages(prevItems, false);
            filteredList = updateOrder(filteredList);
            if (fragment instanceof DiscussionChatFragment) {
                ((DiscussionChatFragment) fragment).updateUnapprovedLay();
            } else if (fragment instanceof DiscussionChatFragmentwithCardUi) {
                ((DiscussionChatFragmentwithCardUi) fragment).updateUnapprovedLay();
            }

            if (filteredList != null && !filteredList.isEmpty()) {
                // The sync boundary is the last item in vote order, or the first item in
                // chronological order, taken after filtering and reordering. For a chronological
                // batch [m1, m2, m3], m1's date and score are recorded.
                if (type.equals("upvoting")) {
                    final DiscussionMessage users = filteredList.get(filteredList.size() - 1);
                    lastSyncMessageDetail.setData(users.getFromattedCreatedDate(), users.getCached_votes_score());
                } else if (type.equals("chronological"))
                    lastSyncMessageDetail.setData(filteredList.get(0).getFromattedCreatedDate(), filteredList.get(0).getCached_votes_score());
                /*Remove item from local cache if it present there*/
                if (!localCache.isEmpty()) {
                    // Only placeholders still under their local id are removed; one that took its
                    // server id from the send's echo is the server's row now and keeps its place.
                    List<DiscussionMessage> unsent = new ArrayList<>();
                    for (DiscussionMessage cached : localCache) {
                        if (cached.getObjectId().startsWith("local_"))
                            unsent.add(cached);
                    }
                    removeAll(unsent);
                    localCache.clear();
                }

                // When the list already has rows and this is not a reply refresh, the batch is
                // reversed before insertion. A reply refresh clears the list below, so it keeps
                // the sorted order.
                if (getCount() > 0 && !DiscussionChatFragmentwithCardUi.isreplyRefresh) {
                    Collections.reverse(filteredList);

                }

                // Keeps at most getFixedCount items; orderFixedCountItem decides which end of the
                // batch survives.
                if (isFixedCount())
                    filteredList = orderFixedCountItem(filteredList, type);


                List<DiscussionMessage> sortedLists = new ArrayList<>();
                // Each root message is placed next to its replies, which arrive as a JSON array in
                // replies_list. In chronological order the root goes before its replies when the
                // list is empty and after them otherwise; vote order always puts the root first.
                if (AppUtils.isNestedCommentsEnabled()) {
                    for (DiscussionMessage prevMessage : filteredList) {
                        if ((getAllItems().isEmpty() && type.equals("chronological")) || type.equals("upvoting"))
                            sortedLists.add(prevMessage);
                        String repliesList = prevMessage.getReplies_list();
                        if (!TextUtils.isEmpty(repliesList)) {
                            List<DiscussionMessage> messageWithReplyList = ConversionHelper.
                                    objectFromJson(repliesList, new TypeToken<List<DiscussionMessage>>() {
                                    }.getType());
                            if (messageWithReplyList != null) {
                                for (int i = 0; i < messageWithReplyList.size(); i++) {
                                    DiscussionMessage discussionMessage = messageWithReplyList.get(i);
                                    // Replies from users the signed-in user ignores are removed; i
                                    // is stepped back so the element shifted into slot i is
                                    // checked next.
                                    if (AppDelegate.getUserManager().getUser().getIgnoredUsers().contains(discussionMessage.getCreatedById())) {
                                        messageWithReplyList.remove(discussionMessage);
                                        i--;
                                    }
                                }
                            }
                            // Taken from the unsorted array, and only when it holds two or more
                            // replies; with zero or one reply the placeholder gets null. For
                            // replies [r1, r2, r3] it is r3's id.
                            String lastReplyMessageId = null;
                            if (messageWithReplyList != null && messageWithReplyList.size() != 0 && messageWithReplyList.size() != 1)
                                lastReplyMessageId = messageWithReplyList.get(messageWithReplyList.size() - 1).getObjectId();
                            if (messageWithReplyList == null)
                                messageWithReplyList = new ArrayList<>();
                            sortList(messageWithReplyList, type);
                            // In chronological order the "view previous replies" row sits above
                            // the replies; in vote order the "view more replies" row sits below
                            // them. Either appears only when the root's total reply count exceeds
                            // the replies received, for example 5 total with 3 loaded.
                            if (type.equals("chronological")) {
                                if (prevMessage.getTotal_reply_messages() > messageWithReplyList.size()) {
                                    DiscussionMessage moreRepliesMessage = new DiscussionMessage();
                                    moreRepliesMessage.setMoreButtonText(getContext().getString(R.string.view_previous_replies));
                                    // Empty id and no message text mark this as a "more" row. Its
                                    // root id and last reply id travel with it to
                                    // redirectToSubItemClick when the row is tapped.
                                    moreRepliesMessage.setObjectId("");
                                    moreRepliesMessage.setRootMessageId(prevMessage.getObjectId());
                                    moreRepliesMessage.setLastReplyMessageId(lastReplyMessageId);
                                    sortedLists.add(moreRepliesMessage);
                                }
                                sortedLists.addAll(messageWithReplyList);
                            } else {
                                sortedLists.addAll(messageWithReplyList);
                                if (prevMessage.getTotal_reply_messages() > messageWithReplyList.size()) {
                                    DiscussionMessage moreRepliesMessage = new DiscussionMessage();
                                    moreRepliesMessage.setMoreButtonText(getContext().getString(R.string.view_more_replies));
                                    moreRepliesMessage.setObjectId("");
                                    moreRepliesMessage.setRootMessageId(prevMessage.getObjectId());
                                    moreRepliesMessage.setLastReplyMessageId(lastReplyMessageId);
                                    sortedLists.add(moreRepliesMessage);
                                }
                            }
                        }
                        if (!getAllItems().isEmpty() && type.equals("chronological"))
                            sortedLists.add(prevMessage);
                    }
                    filteredList = sortedLists;
                }
                // The static reply-refresh flag clears the whole list once and is reset, so the
                // next batch merges normally.
                if (DiscussionChatFragmentwithCardUi.isreplyRefresh) {
                    clear();
                    DiscussionChatFragmentwithCardUi.isreplyRefresh = false;
                }
                // Vote order appends at the current end; every other order inserts at position 0.
                if (type.equals("upvoting"))
                    super.insertOrUpdateItems(getCount(), filteredList);
                else super.insertOrUpdateItems(0, filteredList);
            }
        } else {
            // An empty batch still consumes a pending reply refresh, so the old rows are cleared.
            if (DiscussionChatFragmentwithCardUi.isreplyRefresh) {
                clear();
                DiscussionChatFragmentwithCardUi.isreplyRefresh = false;
            }
        }
    }

    /**
     * Keeps at most getFixedCount items: the last ones for chronological order, the first ones
     * otherwise. With a fixed count of 3 and chronological [a, b, c, d, e], reversing gives [e, d,
     * c, b, a], the first three are [e, d, c], and reversing back returns [c, d, e]. A
     * vote-ordered batch returns [a, b, c]. In the chronological case the input list itself is
     * left reversed.
     */
    private List<DiscussionMessage> orderFixedCountItem(List<DiscussionMessage> prevItems, String type) {
        int maxCount;
        // maxCount is the smaller of the fixed count and the batch size, so a short batch is
        // returned whole.
        if (getFixedCount() > prevItems.size())
            maxCount = prevItems.size();
        else
            maxCount = getFixedCount();

        if (type.equals("chronological")) {
            Collections.reverse(prevItems);
            List<DiscussionMessage> orderdPrevItems = new ArrayList<>();
            for (int i = 0; i < maxCount; i++) {
                orderdPrevItems.add(prevItems.get(i));
            }
            Collections.reverse(orderdPrevItems);
            return orderdPrevItems;
        } else {
            List<DiscussionMessage> orderdPrevItems = new ArrayList<>();
            for (int i = 0; i < maxCount; i++) {
                orderdPrevItems.add(prevItems.get(i));
            }
            return orderdPrevItems;
        }

    }


    /**
     * Moves each message that another message in the batch references, by the id between the two
     * delimiter strings, to sit directly before the referencing message; other messages keep
     * first-seen order. For [B, A, C] where B references C: C is added, then B, then A, and C is
     * skipped later, giving [C, B, A]. A reference to an id outside the batch leaves the order
     * unchanged.
     */
    private ArrayList<DiscussionMessage> updateOrder(List<DiscussionMessage> prevItems) {
        ArrayList<DiscussionMessage> updatePrevList = new ArrayList<>();
        for (int i = 0; i < prevItems.size(); i++) {

            DiscussionMessage message = prevItems.get(i);
            if (message.getText().contains("<!<@aam<#<")) {
                String string = message.getText();
                // The id starts right after the 10-character opening delimiter and ends where the
                // closing delimiter begins.
                String id = string.substring(string.indexOf("<!<@aam<#<")
                        + 10, string.indexOf(">!>@aam>#>"));
                DiscussionMessage mNewMessage = getDiscussionMessage(id, prevItems);
                if (mNewMessage != null) {
                    // If the referenced message was placed earlier, it is moved down so it still
                    // directly precedes the referencing one.
                    if (updatePrevList.contains(mNewMessage)) {
                        updatePrevList.remove(mNewMessage);
                    }
                    updatePrevList.add(mNewMessage);
                }

            }
            if (!updatePrevList.contains(message))
                updatePrevList.add(message);
        }
        return updatePrevList;
    }

    /**
     * Case-insensitive id search in the given list; returns the first match or null.
     */
    public DiscussionMessage getDiscussionMessage(String objectId, List<DiscussionMessage> prevItems) {
        for (int i = 0; i < prevItems.size(); i++) {
            if (prevItems.get(i).getObjectId().equalsIgnoreCase(objectId)) {
                return prevItems.get(i);
            }
        }
        return null;
    }


    /**
     * Applies an edit to the first row whose id matches exactly. Setting the last update time
     * makes getView show the edited icon. For the signed-in user's own message, the verified label
     * and icon are refreshed from the session user.
     */
    public void updateMessage(String id, String text, String actualText, String url, String updateDate) {
        for (int i = 0; i < getCount(); i++) {
            DiscussionMessage message = getItem(i);
            if (message.getObjectId().equals(id)) {
                message.setText(text);
                message.setActualText(actualText);
                message.setPhotoUrl(url);
                message.setLastUpdateTime(updateDate);
                if (message.getCreatedByUsername().equals(AppSession.getInstance().getMainUser().getUsername())) {
                    message.setVerified_user_label(AppSession.getInstance().getMainUser().getVerified_user_label());
                    message.setVerified_user_icon(AppSession.getInstance().getMainUser().getVerified_user_icon());
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Overload that passes no replies list.
     */
    public String addLocalMessage(String text, Bitmap bitmap, boolean isUserVerified, boolean isValidateUer, String lastReplyMessageId, String verifiedLabel) {
        return addLocalMessage(text, bitmap, isUserVerified, isValidateUer, null, lastReplyMessageId, verifiedLabel);
    }

    /**
     * Builds a placeholder from the local user and returns its local_N id, which the caller later
     * passes to addOrUpdateRemoteItem. A nested reply, when nested comments are on and
     * lastReplyMessageId is set, is built and returned without being cached or shown. Otherwise
     * the placeholder is cached and appended to replies_list. It is then held as unapproved, kept
     * out of view as an end-of-chat marker, or added to the list.
     */
    public String addLocalMessage(String text, Bitmap bitmap, boolean isUserVerified, boolean isValidateUer, List<DiscussionMessage> replies_list, String lastReplyMessageId, String verifiedLabel) {
        User user = AppDelegate.getInstance().getDataContext().getLocalUser();

        DiscussionMessage msg = new DiscussionMessage();
        String objectId = String.format("local_%d", cachedCount++);
        msg.setObjectId(objectId);
        msg.setCreatedById(user.getObjectId());
        msg.setCreatedByUsername(user.getUsername());
        msg.setFirstName(user.getFirst_name());
        msg.setLastName(user.getLast_name());
        msg.setGroupId(to.getObjectId());
        msg.setHasRead(true);
        // Creation time is now, so the placeholder dates as the newest message until server data
        // replaces it.
        msg.setCreatedDate(ConversionHelper.formatAffinityDate(new Date()));
        msg.setText(text);
        msg.setActualText(text);
        msg.setIsVerified(isUserVerified ? "true" : "false");
        msg.setIs_validated(isValidateUer ? "true" : "false");
        msg.setTagged(user.getTagged());
        if (bitmap != null) {
            // Stores an immutable copy, so later changes to the caller's bitmap do not alter the
            // preview; getView shows it while the message has no photo URL.
            msg.setBitmap(bitmap.copy(bitmap.getConfig(), false));
        }

        MainUser user1 = AppDelegate.getInstance().getMainUser();
        if (user1 != null) {
            msg.setUserImage(user1.getImgUrl());
            msg.setUserImageThumb(user1.getThumbImgUrl());
            // Validated users get the verified icon only; verified users also get the label.
            if (isUserVerified || isValidateUer) {
                if (isUserVerified)
                    msg.setVerified_user_label(user1.getVerified_user_label());
                msg.setVerified_user_icon(user1.getVerified_user_icon());
            }
        }

        if (AppUtils.isNestedCommentsEnabled() && !StringUtils.isBlank(lastReplyMessageId)) {
            msg.setRootMessageId(lastReplyMessageId);
            msg.setReply(true);
            return objectId;
        }
        // Cached before the marker checks, so even an unapproved or end-of-chat placeholder waits
        // in localCache until a remote match or the next server batch.
        localCache.add(msg);

        if (replies_list == null)
            replies_list = new ArrayList<>();
        // A list passed in by the caller receives the placeholder too.
        replies_list.add(msg);
        Collections.sort(localCache);
        if (msg.getText().contains("kMessage#UnApproved$=Key")) {
            unApprovedList.add(msg);
            if (fragment instanceof DiscussionChatFragment) {
                ((DiscussionChatFragment) fragment).updateUnapprovedLay();
            } else if (fragment instanceof DiscussionChatFragmentwithCardUi) {
                ((DiscussionChatFragmentwithCardUi) fragment).updateUnapprovedLay();
            }
        } else {
            if (!msg.getText().contains("kMessage#End$#Chat$=Key")) {
                // If the text references a stored message, that message is marked approved first.
                // If it was waiting in unApprovedList, it is added to the list before this
                // placeholder.
                unApprovedToApprovedMessages(msg, true);
                addOrUpdateItem(msg);
            }
        }
        return objectId;
    }

    /**
     * Removes the first row whose id matches exactly and rebinds.
     */
    public void removeItem(String objectId) {
        for (int i = 0; i < getCount(); i++) {
            DiscussionMessage message = getItem(i);
            if (message.getObjectId().equals(objectId)) {
                remove(message);
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Reconciles a server message with a local send. When localId matches a cached placeholder,
     * the server data is copied into that same object, so the row keeps its position. When no
     * placeholder matches, unapproved items are held back, an end-of-chat item shows the ended
     * dialog, and anything else is added. Without a localId the same checks run, except that an
     * end-of-chat item is skipped without a dialog.
     */
    public void addOrUpdateRemoteItem(DiscussionMessage item, String localId) {

        if (!TextUtils.isEmpty(localId)) {
            DiscussionMessage localItem = null;
            for (DiscussionMessage msg : localCache) {
                if (msg.getObjectId().equals(localId)) {
                    localItem = msg;
                    break;
                }
            }
            if (localItem != null) {
                localCache.remove(localItem);
                localItem.copyFrom(item);
            } else {
                if (item.getText().contains("kMessage#UnApproved$=Key")) {
                    unApprovedList.add(item);
                    if (fragment instanceof DiscussionChatFragment) {
                        ((DiscussionChatFragment) fragment).updateUnapprovedLay();
                    } else if (fragment instanceof DiscussionChatFragmentwithCardUi) {
                        ((DiscussionChatFragmentwithCardUi) fragment).updateUnapprovedLay();
                    }
                } else {
                    if (item.getText().contains("kMessage#End$#Chat$=Key")) {
                        if (fragment instanceof DiscussionChatFragment) {
                            ((DiscussionChatFragment) fragment).showSuccessEndDialog(getContext().getString(R.string.live_chat_ended_for_card));
                        } else if (fragment instanceof DiscussionChatFragmentwithCardUi) {
                            ((DiscussionChatFragmentwithCardUi) fragment).showSuccessEndDialog(getContext().getString(R.string.live_chat_ended_for_card));
                        }
                    } else {
                        unApprovedToApprovedMessages(item, true);
                        addOrUpdateItem(item);
                    }

                }

            }
        } else {
            if (item.getText().contains("kMessage#UnApproved$=Key")) {
                unApprovedList.add(item);
                if (fragment instanceof DiscussionChatFragment) {
                    ((DiscussionChatFragment) fragment).updateUnapprovedLay();
                } else if (fragment instanceof DiscussionChatFragmentwithCardUi) {
                    ((DiscussionChatFragmentwithCardUi) fragment).updateUnapprovedLay();
                }
            } else {
                if (!item.getText().contains("kMessage#End$#Chat$=Key")) {
                    unApprovedToApprovedMessages(item, true);
                    addOrUpdateItem(item);
                }
            }
        }
    }

    /**
     * Derived from the object id's hashCode; every "more" row, built with an empty id, gets 0,
     * since the empty string hashes to 0.
     */
    @Override
    public long getItemId(int position) {
        DiscussionMessage item = super.getItem(position);
        return item.getObjectId().hashCode();
    }

    /**
     * Case-insensitive search over all items held by the base adapter; null when none matches.
     */
    public DiscussionMessage getItemById(String objectId) {
        for (DiscussionMessage message : getAllItems()) {
            if (message.getObjectId().equalsIgnoreCase(objectId)) {
                return message;
            }
        }

        return null;
    }

    /**
     * A recycled convertView is assumed to match this position's view type. getViewTypeCount
     * always returns 3, one per row type, and the adapter relies on that.
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Binding order: a new row is inflated and configured once, "more" rows return early, and
        // the loader header is removed. Fonts, theme colours, author, text, badges, media and vote
        // controls follow, with populateTheme applied last.
        final ViewHolder holder;
        if (convertView == null) {
            // Inflates the layout of this position's type; the three layouts differ in which views
            // they contain, so some ViewHolder fields may be null.
            switch (getItemViewType(position)) {
                case TYPE_MESSAGE_REPLY:
                    convertView = View.inflate(getContext(), R.layout.item_chat_message_reply, null);
                    break;
                case TYPE_MESSAGE_ROOT:
                    convertView = View.inflate(getContext(), R.layout.item_chat_message, null);
                    break;
                case TYPE_MESSAGE_MORE:
                    convertView = View.inflate(getContext(), R.layout.item_message_view_more, null);
                    break;
            }
            holder = new ViewHolder(convertView);
            // Reply action visibility is decided only when a view is created, not when it is
            // recycled.
            if (AppUtils.isNestedCommentsEnabled() && holder.replyText != null && isCommentingEnabled)
                holder.replyText.setVisibility(View.VISIBLE);
            if (holder.replyText != null && is_live_chat_enabled && !isCommentingEnabled) {
                holder.replyText.setVisibility(View.GONE);
            }
            // Skipped for "more" rows, whose binding uses only messageText.
            if (getItemViewType(position) != TYPE_MESSAGE_MORE) {
                holder.tvLikeCount.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }
            // Mention spans call clickableSpanListener; hashtags are not linked.
            holder.messageText.setMentionTagEnabled(true);
            holder.messageText.setHashTagEnabled(false);
            holder.messageText.setOnMentionNameClickListener(clickableSpanListener);
            holder.messageText.setLinksClickable(true);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // A "more" row shows only its button text; a tap passes its placeholder, carrying the root
        // and last reply ids, to redirectToSubItemClick.
        if (getItemViewType(position) == TYPE_MESSAGE_MORE) {
            holder.messageText.setText(getItem(position).getMoreButtonText());
            if (cardLayoutView == CardLayout.NEW_CARD) {
                FontManager.setFont(getContext(), "Roboto-Medium.ttf", holder.messageText);
            }
            setColorOnViewMorereplyText(holder);

            holder.messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSubItemClick(v, getItem(position), position);
                }
            });
            return convertView;
        }
        try {
            // Once a real row is bound, the loader header is collapsed to 0 by 0 and hidden at
            // once, then removed on a later message-loop pass rather than inside this getView
            // call. A list that is not an OverScrollListView throws on the cast; the exception is
            // logged and binding continues.
            final OverScrollListView overScrollListView = (OverScrollListView) mlistView;
            if (overScrollListView.getHeaderViewsCount() > 0 && loader_view != null) {
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(0, 0);
                loader_view.setLayoutParams(param);
                loader_view.setVisibility(View.GONE);
                if (mlistView != null) {
                    final Handler timerHandler = new Handler();
                    timerHandler.removeCallbacks(null);
                    timerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            overScrollListView.removeHeaderView(loader_view);
                            timerHandler.removeCallbacks((Runnable) null);
                        }
                    }, 0);
                }

            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

        if (cardLayoutView == CardLayout.NEW_CARD) {
            applyFontNewCard(holder.messageText, holder.tvLikeCount, holder.timeText,
                    holder.username, holder.tvVerified, holder.replyText);
        }


        // Only the first row shows the top margin view.
        if (position == 0) {
            if (holder.first_item_margin_view != null)
                holder.first_item_margin_view.setVisibility(View.VISIBLE);
        } else {
            if (holder.first_item_margin_view != null)
                holder.first_item_margin_view.setVisibility(View.GONE);
        }
        // Link colour defaults to the primary colour; a news feed theme with a link colour
        // overrides it.
        holder.messageText.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        // Context menu tint precedence: news feed, then gallery, then main theme, then the primary
        // colour.
        if (newsFeedThemeInfo != null) {
            if (newsFeedThemeInfo.getCard_sub_text_color() != null)
                holder.contextMenu.setColorFilter(Color.parseColor(newsFeedThemeInfo.getCard_sub_text_color()));

            if (newsFeedThemeInfo.getCard_link_color() != null)
                holder.messageText.setLinkTextColor(Color.parseColor(newsFeedThemeInfo.getCard_link_color()));
        } else if (galleryDetailTheme != null) {
            holder.contextMenu.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
        } else if (mainThemeObject != null) {
            if (holder.contextMenu != null)
                holder.contextMenu.setColorFilter(Color.parseColor(mainThemeObject.getCard_sub_text_color()));
        } else {
            if (holder.contextMenu != null)
                holder.contextMenu.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));

        }


        if (holder.info != null)
            holder.info.setVisibility(View.VISIBLE);

        final DiscussionMessage message = getItem(position);


        // For the signed-in user's own message without a thumbnail, the session avatar is shown
        // instead. With no user, no thumbnail URL is passed.
        User user = message.getCreatedByUser();
        if (user != null && !StringUtils.isBlank(user.getUsername()) &&
                StringUtils.isBlank(user.getPhotoThumbUrl()) &&
                AppSession.getInstance().getMainUser() != null &&
                user.getUsername().equals(AppSession.getInstance().getMainUser().getUsername())) {
            ImageHelper.displayAvatarImage(AppSession.getInstance().getMainUser().getThumbImgUrl(), holder.authorImage);
        } else {
            ImageHelper.displayAvatarImage(user != null ? user.getPhotoThumbUrl() : null, holder.authorImage);
        }
        // Age text comes from the creation date; the two flags passed are the root and reply
        // states, one the negation of the other.
        if (holder.timeText != null)
            holder.timeText.setText(DateUtils.
                    timeDiffBetweenNow(message.getCreatedDate(), getContext(), !message.isReply(), message.isReply()));
        if (holder.username != null) {
            holder.username.setText(message.getDisplayName());
            holder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    redirectToSubItemClick(v, message, position);
                }
            });
        }
        // MakeMoji rendering is tried first, and any failure falls back to plain text; either way
        // setMessageText strips the markers and the JSON wrapper.
        if (MakeMojiProxy.isEnabled()) {
            try {
                MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(setMessageText(message.getText())), holder.messageText);
            } catch (Exception e) {

                holder.messageText.setText(setMessageText(message.getText()));
            }
        } else holder.messageText.setText(setMessageText(message.getText()));

        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // Bubble and text colour are reset to defaults on every bind; populateTheme may override
        // them at the end.
        holder.chatBubbleLayout.setBackgroundResource(R.drawable.bg_received_message);
        holder.messageText.setTextColor(getContext().getResources().getColor(R.color.received_message_color));
        holder.likeLayout.setVisibility(View.VISIBLE);
        // Verified views are hidden first and shown again only for verified, tagged or validated
        // authors. The label needs verified or tagged; the icon appears for any of the three.
        holder.ivVerfied.setVisibility(View.INVISIBLE);
        holder.tvVerified.setVisibility(View.INVISIBLE);
        if (message.isUserVerified() || message.getTagged() || message.isValidatedUser()) {
            if (message.isUserVerified() || message.getTagged()) {
                holder.tvVerified.setText(message.getVerified_user_label(getContext()));
                holder.tvVerified.setVisibility(View.VISIBLE);
            }
            AppUtils.setVerifiedDrawable(getContext(), message.getVerified_user_icon(), holder.ivVerfied);
            holder.ivVerfied.setVisibility(View.VISIBLE);
            holder.ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        // A photo shows its thumbnail when a photo URL exists, otherwise the local bitmap of an
        // unsent placeholder; with neither, the preview is hidden.
        if (message.hasPhoto()) {
            String url = message.getPhotoUrl();
            holder.previewImage.setVisibility(View.VISIBLE);
            if (url != null) {
                ImageHelper.displayPhotoImage(message.getPhotoThumbUrl(), holder.previewImage);
            } else {
                Bitmap bitmap = message.getBitmap();
                if (bitmap != null) {
                    holder.previewImage.setImageBitmap(message.getBitmap());
                } else {
                    holder.previewImage.setVisibility(View.GONE);
                }
            }
        } else {
            holder.previewImage.setVisibility(View.GONE);
        }

        // Without a photo, the same view shows a YouTube preview when one exists.
        if (!message.hasPhoto()) {
            String url = message.getYoutubePreview();
            if (url != null) {
                holder.previewImage.setVisibility(View.VISIBLE);
                ImageHelper.displayPhotoImage(url, holder.previewImage);
            } else {
                holder.previewImage.setVisibility(View.GONE);
            }
        }

        // For the signed-in user's own message, the badge comes from the local user record rather
        // than from the message's embedded user.
        final User localUser = AppDelegate.getInstance().getDataContext().getLocalUser();
        if (user != null && !StringUtils.isBlank(user.getObjectId())) {
            final Badge badge = user.getObjectId().equals(localUser.getObjectId()) ?
                    localUser.getBadge() : user.getBadge();
            if (badge != null) {
                holder.badge.setVisibility(View.VISIBLE);
                ImageHelper.displayDefaultImage(badge.getImageThumbUrl(), holder.badge);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }

        // The edited icon follows lastUpdateTime, which updateMessage sets.
        if (TextUtils.isEmpty(message.getLastUpdateTime())) {
            holder.ivEdited.setVisibility(View.GONE);
        } else {
            holder.ivEdited.setVisibility(View.VISIBLE);
        }

        holder.authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, message, position);
            }
        });
        holder.contextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, message, position);
            }
        });

        holder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                redirectToSubItemClick(v, getItem(position), position);
            }
        });


        // isOwnMessage and isOwnMessageForDisLike are false exactly when the local user wrote the
        // message; the arrows are then disabled and drawn at 0.6 alpha.
        boolean flagliked = message.getLiked();
        boolean isOwnMessage = true;
        if (message.getCreatedById().equals(localUser.getObjectId()))
            isOwnMessage = false;

        boolean disliked = message.isDiliked();
        boolean isOwnMessageForDisLike = true;
        if (message.getCreatedById().equals(localUser.getObjectId()))
            isOwnMessageForDisLike = false;

        // The expansion state of long text comes from the message, with the main theme's link
        // colour or an empty string. Failures are printed and leave the text set above.
        try {
            String color = mainThemeObject != null ? mainThemeObject.getCard_link_color() : "";
            AppUtils.makeTextViewResizable(message.getText(), getContext(), holder.messageText,
                    message.getIsViewMoreExpanded(), 6, color, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.likeLayout.setVisibility(View.VISIBLE);
        // Vote controls follow the community's setting. NONE hides them; UP_VOTING shows both
        // arrows and the net score; any other value shows one like icon plus a count card that
        // appears only when likes are above zero.
        if(isLiveChat){
            holder.likeLayout.setVisibility(View.GONE);
            holder.contextMenu.setVisibility(View.GONE);
        }
        else if (AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.NONE) {
            holder.ivdisLike.setVisibility(View.GONE);
            holder.ivLike.setVisibility(View.GONE);
            holder.tvLikeCount.setVisibility(View.GONE);
            holder.likeCountCard.setVisibility(View.GONE);
            holder.contextMenu.setVisibility(View.VISIBLE);
        } else if (AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.UP_VOTING) {
            holder.ivdisLike.setVisibility(View.VISIBLE);
            holder.ivLike.setVisibility(View.VISIBLE);
            holder.tvLikeCount.setVisibility(View.VISIBLE);
            holder.likeCountCard.setVisibility(View.GONE);
            holder.contextMenu.setVisibility(View.VISIBLE);
            holder.ivLike.setImageResource(R.drawable.uparrow);
            holder.ivLike.setEnabled(isOwnMessage);
            holder.ivdisLike.setEnabled(isOwnMessageForDisLike);
            setLikeIconColor(holder.ivdisLike, disliked);
            setLikeIconColor(holder.ivLike, flagliked);
            if (isOwnMessageForDisLike)
                holder.ivdisLike.setAlpha(1.0f);
            else
                holder.ivdisLike.setAlpha(0.6f);
            if (isOwnMessage)
                holder.ivLike.setAlpha(1.0f);
            else
                holder.ivLike.setAlpha(0.6f);
            setLikeCount(message, holder.tvLikeCount);
        } else {
            holder.likeLayout.setVisibility(View.VISIBLE);
            holder.ivdisLike.setVisibility(View.GONE);
            holder.ivLike.setVisibility(View.VISIBLE);
            holder.tvLikeCount.setVisibility(View.GONE);
            holder.contextMenu.setVisibility(View.VISIBLE);
            holder.ivLike.setImageResource(R.drawable.ic_like_stroke);
            holder.ivLike.setEnabled(isOwnMessage);
            setLikeIconColor(holder.ivLike, flagliked);
            if (isOwnMessage)
                holder.ivLike.setAlpha(1.0f);
            else
                holder.ivLike.setAlpha(0.6f);
            if (message.getLikesCount() == 0) {
                holder.likeCountCard.setVisibility(View.GONE);
            } else {
                holder.likeCountCard.setVisibility(View.VISIBLE);
                if (newsFeedThemeInfo != null) {
                    holder.ivCardLikeImage.setColorFilter(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    holder.tvCardLikeCount.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                } else if (galleryDetailTheme != null) {
                    holder.ivCardLikeImage.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
                    holder.tvCardLikeCount.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
                } else if (mainThemeObject != null) {
                    holder.ivCardLikeImage.setColorFilter(Color.parseColor(mainThemeObject.getCard_title_color()));
                    holder.tvCardLikeCount.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                } else {
                    holder.ivCardLikeImage.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
                    holder.tvCardLikeCount.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
                setLikeCount(message, holder.tvCardLikeCount);

                holder.likeCountCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redirectToSubItemClick(v, message, position);
                    }
                });
            }
        }

        // Every tap target calls redirectToSubItemClick with the clicked view, the message and its
        // position.
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, message, position);
            }
        });

        holder.ivdisLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, message, position);
            }
        });

        holder.replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, message, position);
            }
        });

        // Theming is skipped in live chat; populateTheme falls back to the default bubble on its
        // own failures.
        try {
            if (!isLiveChat) {
                populateTheme(holder);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

        return convertView;
    }

    /**
     * Active icons take the theme's accent button colour, the gallery pressed colour or the
     * primary colour. Inactive ones take the sub text colour, the gallery text colour or dark
     * gray. A malformed colour string is logged and leaves the previous tint.
     */
    private void setLikeIconColor(ImageView img, boolean liked) {
        if (liked) {
            try {
                if (newsFeedThemeInfo != null)
                    img.setColorFilter(Color.parseColor(newsFeedThemeInfo.getCard_abutton_color()));
                else if (galleryDetailTheme != null)
                    img.setColorFilter(Color.parseColor(galleryDetailTheme.getGrid_button_pressed_color()));
                else if (mainThemeObject != null)
                    img.setColorFilter(Color.parseColor(mainThemeObject.getCard_abutton_color()));
                else
                    img.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        } else {
            try {

                if (newsFeedThemeInfo != null)
                    img.setColorFilter(Color.parseColor(newsFeedThemeInfo.getCard_sub_text_color()));
                else if (galleryDetailTheme != null)
                    img.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
                else if (mainThemeObject != null)
                    img.setColorFilter(Color.parseColor(mainThemeObject.getCard_sub_text_color()));
                else
                    img.setColorFilter(getContext().getResources().getColor(android.R.color.darker_gray));
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());

            }
        }
    }

    /**
     * Under UP_VOTING this shows likes minus dislikes, so 7 and 2 give 5 and the result can be
     * negative; otherwise it shows likes alone.
     */
    private void setLikeCount(DiscussionMessage message, TextView likecount) {
        int count = message.getLikesCount();
        int finalcount = AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.UP_VOTING ? count - message.getDisLikesCount() : count;
        likecount.setText(String.valueOf(finalcount));
    }

    /**
     * Null views are skipped because some row layouts lack them. Reply and username text get the
     * medium face; all other text gets the light face.
     */
    private void applyFontNewCard(TextView... tv) {
        for (TextView textView : tv) {
            if (textView != null) {
                if (textView.getId() == R.id.message_reply || textView.getId() == R.id.tvUserName) {
                    FontManager.setFont(getContext(), "Roboto-Medium.ttf", textView);
                } else
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", textView);
            }
        }
    }

    public enum CardLayout {
        OLD_CARD, NEW_CARD
    }


    /**
     * Mutable pair of date and vote score; addOrUpdateItems overwrites it for each non-empty
     * filtered batch, and clear resets it to null and 0.
     */
    public static class LastSyncMessageDetail {

        public String lastSyncDate;
        public int cachedVotesScore;

        public void setData(String lastSyncDate, int cachedVotesScore) {
            this.lastSyncDate = lastSyncDate;
            this.cachedVotesScore = cachedVotesScore;
        }

        public void clear() {
            lastSyncDate = null;
            cachedVotesScore = 0;
        }
    }


    /**
     * Caches the view lookups for one inflated row; ids missing from that row's layout leave the
     * field null.
     */
    @SuppressWarnings("all")
    private static class ViewHolder {


        private ImageView authorImage;
        private MentionTextView messageText;
        private ImageView previewImage;
        private View likeLayout;
        private TextView tvLikeCount;
        private ImageView ivLike;
        public ImageView ivdisLike;
        private ImageView contextMenu;
        private TextView timeText;
        private TextView replyText;
        private ImageView badge;
        private TextView username;
        private View chatBubbleLayout;
        private View ivEdited;
        private View info;
        private TextView tvVerified;
        private ImageView ivVerfied;
        private View first_item_margin_view;

        private CardView likeCountCard;
        private ImageView ivCardLikeImage;
        private TextView tvCardLikeCount;

        public ViewHolder(View convertView) {
            authorImage = (ImageView) convertView.findViewById(R.id.user_avatar);
            messageText = (MentionTextView) convertView.findViewById(R.id.message_text);
            previewImage = (ImageView) convertView.findViewById(R.id.attachment);
            likeLayout = convertView.findViewById(R.id.likeLayout);
            tvLikeCount = (TextView) convertView.findViewById(R.id.tvLikeCount);
            ivLike = (ImageView) convertView.findViewById(R.id.ivLike);
            ivdisLike = (ImageView) convertView.findViewById(R.id.ivdisLike);
            contextMenu = (ImageView) convertView.findViewById(R.id.message_more);
            timeText = (TextView) convertView.findViewById(R.id.message_time);
            replyText = (TextView) convertView.findViewById(R.id.message_reply);
            badge = (ImageView) convertView.findViewById(R.id.user_badge);
            username = (TextView) convertView.findViewById(R.id.tvUserName);
            chatBubbleLayout = convertView.findViewById(R.id.chatBubbleLayout);
            ivEdited = convertView.findViewById(R.id.iv_edited);
            info = convertView.findViewById(R.id.info);
            tvVerified = (TextView) convertView.findViewById(R.id.tvVerified);
            ivVerfied = (ImageView) convertView.findViewById(R.id.ivVerified);
            first_item_margin_view = convertView.findViewById(R.id.chat_upper_marginview);

            likeCountCard = (CardView) convertView.findViewById(R.id.cv_like_layout);
            ivCardLikeImage = (ImageView) convertView.findViewById(R.id.ivCardLikeImage);
            tvCardLikeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
        }

    }


    /**
     * Copies the incoming message into the one already held, so the original instance stays in the
     * list.
     */
    private final OnItemSwapListener<DiscussionMessage> dataSwapListener = new OnItemSwapListener<DiscussionMessage>() {
        @Override
        public void swap(DiscussionMessage oldItem, DiscussionMessage newItem) {
            oldItem.copyFrom(newItem);
        }
    };

    /**
     * When profile access is limited to VIP members and the signed-in user is not one, a mention
     * tap opens a VIP popup, the newer fragment if the new subscription flow is enabled. Otherwise
     * it opens the profile for the tapped name.
     */
    private final ClickableSpanListener clickableSpanListener = new ClickableSpanListener() {
        @Override
        public void onMentionNameClicked(String name) {
            if (getContext() != null) {
                if (((AppUtils.isAccessToUserProfileToVip())) &&
                        !(AppSession.getInstance().getMainUser()).isObvoMexVip()) {
                    new DialogActivity.Builder(getContext()).
                            fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class).
                            dimBackground(true).enableCloseButton(true).
                            show();

                } else {
                    ApplicationPager.openUserProfile(getContext(), name);
                }
            }
        }
    };

    /**
     * Produces display text. It strips the approval or unapproval marker; for a message with an
     * embedded reference, it instead removes everything from the approved marker through the
     * closing delimiter. It then returns the text field when the result parses as a
     * TextMessageBean, and the stripped text when parsing or reading the field throws.
     */
    public static String setMessageText(String text) {
        if (text.contains("<!<@aam<#<")) {
            int startindex = text.indexOf("kMessage#Approved$=Key");
            // The end index moves past the 10-character closing delimiter, so the delimiter itself
            // is removed too.
            int lastindex = text.indexOf(">!>@aam>#>") + 10;

            String deletetext = text.substring(startindex, lastindex);
            text = text.replace(deletetext, "");
        } else if (text.contains("kMessage#UnApproved$=Key")) {
            text = text.replace("kMessage#UnApproved$=Key", "");

        } else if (text.contains("kMessage#Approved$=Key")) {
            text = text.replace("kMessage#Approved$=Key", "");

        }
        try {

            TextMessageBean textMessageBean = ConversionHelper.objectFromJson(text, TextMessageBean.class);
            return textMessageBean.getText();

        } catch (Exception e) {
            // not a JSON message, fall back to the plain text
        }
        return text;
    }

    /**
     * Returns the adapter's own instance, so callers see later updates to it.
     */
    public LastSyncMessageDetail getLastSyncedId() {
        return lastSyncMessageDetail;
    }

    /**
     * Sets is_live_chat_enabled, which is separate from the flag set by setLiveChat.
     */
    public void setIsLiveChat(boolean is_live_chat_enabled) {
        this.is_live_chat_enabled = is_live_chat_enabled;
    }

    /**
     * For each message, any message it references is approved first, and then the message is
     * routed. End-of-chat entries are dropped, unapproved ones go to unApprovedList, and the rest
     * are kept, each preceded by its newly approved referenced message. When the static live chat
     * flag is on, only messages carrying the approved marker are kept.
     */
    private List<DiscussionMessage> filterUnApprovedMessages(List<DiscussionMessage> filteredMessages, boolean itemAdd) {
        List<DiscussionMessage> filterList = new ArrayList<>();
        for (int i = 0; i < filteredMessages.size(); i++) {
            DiscussionMessage msg = unApprovedToApprovedMessages(filteredMessages.get(i), itemAdd);
            if (filteredMessages.get(i).getText().contains("kMessage#End$#Chat$=Key")) {
                // end-of-chat markers are not shown
            } else if (filteredMessages.get(i).getText().contains("kMessage#UnApproved$=Key")) {
                unApprovedList.add(filteredMessages.get(i));
            } else {
                if (DiscussionChatFragment.IS_LIVE_CHAT_ENABLED && filteredMessages.get(i).getText().contains("kMessage#Approved$=Key")) {
                    if (msg != null)
                        filterList.add(msg);
                    filterList.add(filteredMessages.get(i));
                } else if (!DiscussionChatFragment.IS_LIVE_CHAT_ENABLED) {
                    if (msg != null)
                        filterList.add(msg);
                    filterList.add(filteredMessages.get(i));
                }
            }
        }
        return filterList;

    }

    /**
     * Returns the live list, so the host sees later additions and removals.
     */
    public List<DiscussionMessage> getUnApprovedList() {
        return unApprovedList;
    }

    /**
     * Returns the referenced message after approving it, or null when the text has no reference or
     * the lookup finds nothing.
     */
    private DiscussionMessage unApprovedToApprovedMessages(DiscussionMessage filteredMessage, boolean itemAdd) {
        DiscussionMessage discussionMessage = getUnApprovedMessage(filteredMessage.getText());
        return discussionMessage != null ? updateUnApprovedMessage(discussionMessage, itemAdd) : null;
    }

    /**
     * Swaps the unapproved marker for the approved one, saves the message through the data context
     * and removes every entry with the same id from unApprovedList. When itemAdd is set, the
     * message is added to the list once per removed entry. The host refreshes its unapproved
     * layout and the list rebinds even when nothing was removed.
     */
    private DiscussionMessage updateUnApprovedMessage(DiscussionMessage discussionMessage, boolean itemAdd) {
        String text = discussionMessage.getText();
        text = text.replace("kMessage#UnApproved$=Key", "kMessage#Approved$=Key");
        discussionMessage.setText(text);
        AppDelegate.getDataContext().updateDiscussionMessage(discussionMessage);
        if (unApprovedList.size() > 0) {
            for (int i = 0; i < unApprovedList.size(); i++) {
                if (unApprovedList.get(i).getObjectId().equalsIgnoreCase(discussionMessage.getObjectId())) {
                    // After a removal the index is decremented, so an immediately following
                    // duplicate entry is still checked.
                    unApprovedList.remove(i);
                    i--;
                    if (itemAdd)
                        addOrUpdateItem(discussionMessage);

                }
            }
        }
        if (fragment instanceof DiscussionChatFragment) {
            ((DiscussionChatFragment) fragment).updateUnapprovedLay();
        } else if (fragment instanceof DiscussionChatFragmentwithCardUi) {
            ((DiscussionChatFragmentwithCardUi) fragment).updateUnapprovedLay();
        }
        notifyDataSetChanged();
        return discussionMessage;
    }

    /**
     * Extracts the id between the delimiters the same way updateOrder does and loads that message
     * from the data context.
     */
    private DiscussionMessage getUnApprovedMessage(String text) {
        if (text.contains("<!<@aam<#<")) {
            String id = text.substring(text.indexOf("<!<@aam<#<")
                    + 10, text.indexOf(">!>@aam>#>"));
            return AppDelegate.getDataContext().getDiscussionMessage(id);
        } else {
            return null;
        }
    }

    /**
     * Recolours both the shadow and body layers of the bubble drawable with the theme's bubble
     * colour and applies the theme's text colours. Any failure, such as a missing layer or a
     * malformed colour string, falls back to the plain bubble drawable. Without a theme, only the
     * default drawable is set.
     */
    private void populateTheme(ViewHolder holder) {

        try {
            if (newsFeedThemeInfo != null) {
                LayerDrawable drawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                GradientDrawable shadow = (GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_received_message_shadow);
                shadow.setColor(Color.parseColor(newsFeedThemeInfo.getMessage_bubble_color()));
                GradientDrawable body = (GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_received_message_body);
                body.setColor(Color.parseColor(newsFeedThemeInfo.getMessage_bubble_color()));
                holder.chatBubbleLayout.setBackgroundDrawable(drawable);
                holder.messageText.setTextColor(Color.parseColor(newsFeedThemeInfo.getMessage_text_color()));
                holder.timeText.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                holder.replyText.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                holder.tvLikeCount.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                holder.username.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));

            } else if (galleryDetailTheme != null) {
                LayerDrawable drawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                GradientDrawable shadow = (GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_received_message_shadow);
                shadow.setColor(Color.parseColor(galleryDetailTheme.getMessage_bubble_color()));
                GradientDrawable body = (GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_received_message_body);
                body.setColor(Color.parseColor(galleryDetailTheme.getMessage_bubble_color()));
                holder.chatBubbleLayout.setBackgroundDrawable(drawable);
                holder.messageText.setTextColor(Color.parseColor(galleryDetailTheme.getMessage_text_color()));
                holder.timeText.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
                holder.replyText.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
                holder.tvLikeCount.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
                holder.username.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
            } else if (mainThemeObject != null) {
                LayerDrawable drawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                GradientDrawable shadow = (GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_received_message_shadow);
                shadow.setColor(Color.parseColor(mainThemeObject.getMessage_bubble_color()));
                GradientDrawable body = (GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_received_message_body);
                body.setColor(Color.parseColor(mainThemeObject.getMessage_bubble_color()));
                holder.chatBubbleLayout.setBackgroundDrawable(drawable);
                holder.messageText.setTextColor(Color.parseColor(mainThemeObject.getMessage_text_color()));
                holder.timeText.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                holder.replyText.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                holder.tvLikeCount.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                holder.username.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
            } else {
                LayerDrawable drawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                holder.chatBubbleLayout.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            LayerDrawable drawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
            holder.chatBubbleLayout.setBackgroundDrawable(drawable);
        }

    }

    /**
     * Colours the "more" row text from the active theme, falling back to the default
     * received-message colour when a colour string fails to parse.
     */
    private void setColorOnViewMorereplyText(ViewHolder holder) {
        try {
            if (newsFeedThemeInfo != null)
                holder.messageText.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_text_color()));
            else if (galleryDetailTheme != null)
                holder.messageText.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
            else if (mainThemeObject != null)
                holder.messageText.setTextColor(Color.parseColor(mainThemeObject.getCard_text_color()));
            else
                holder.messageText.setTextColor(getContext().getResources().getColor(R.color.received_message_color));
        } catch (Exception e) {
            holder.messageText.setTextColor(getContext().getResources().getColor(R.color.received_message_color));
        }

    }


    /**
     * Resets the sync boundary to a null date and a score of 0.
     */
    public void setLastSyncMessageDetail() {
        lastSyncMessageDetail.clear();
    }

    /**
     * Sorts in place. Vote order puts the higher score first and breaks ties with the reverse of
     * DiscussionMessage's natural order; every other type sorts by creation time, oldest first.
     */
    private void sortList(List<DiscussionMessage> messageWithReplyList, final String type) {
        if (type.equals("upvoting")) {
            Collections.sort(messageWithReplyList, new Comparator<DiscussionMessage>() {
                @Override
                public int compare(DiscussionMessage lhs, DiscussionMessage rhs) {
                    int lhsScore = getScore(lhs.getLikesCount(), lhs.getDisLikesCount());
                    int rhsScore = getScore(rhs.getLikesCount(), rhs.getDisLikesCount());
                    if (lhsScore > rhsScore) {
                        return -1;
                    } else if (lhsScore == rhsScore) {
                        return rhs.compareTo(lhs);
                    } else {
                        return 1;
                    }
                }
            });
        } else {
            Collections.sort(messageWithReplyList, new Comparator<DiscussionMessage>() {
                @Override
                public int compare(DiscussionMessage lhs, DiscussionMessage rhs) {
                    return Long.compare(lhs.getCreatedDate().getTime(), rhs.getCreatedDate().getTime());
                }
            });
        }
    }

    /**
     * Net score: likes minus dislikes when both are non-negative, so 5 and 2 give 3. A negative
     * like count with positive dislikes gives minus the dislikes, so -1 and 2 give -2. Anything
     * else, such as 3 and -1, gives 0.
     */
    public int getScore(final int upvoteCount, final int downvoteCount) {
        if (upvoteCount >= 0 && downvoteCount >= 0) {
            return upvoteCount - downvoteCount;
        } else if (upvoteCount <= 0 && downvoteCount > 0) {
            return -downvoteCount;
        }
        return 0;
    }
}
