/*
 * Shows a discussion's comments, or, when a root comment is passed in the launching intent, the
 * replies under that comment, on top of the chat screen behavior of BaseChatActivity. getData
 * reads the intent extras, resolves the group (parsed from JSON or fetched by id) and loads the
 * first page through getComments. Later pages come forward from scrolling via getNewMessages and
 * backward from a view-more row via getPreviousMessages, and each direction has its own message-id
 * cursor. New comments and replies are added to the adapter at once as local placeholders and
 * handed to MessagesService, and edits are applied in place; later outcomes arrive as broadcasts
 * that the receiver applies to the same adapter. The adapter, group and rootMessage are shared by
 * these steps, and the adapter must already exist when any of them runs.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.LikeFrequency;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.data.MessagesService;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.converters.DiscussionMessageConverter;
import com.obvomex.ObvoMex.enums.CommentViewMoreState;
import com.obvomex.ObvoMex.enums.PageDirection;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.DiscussionCommentAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DialogUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.MessagePopupMenuHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.PopupUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscussionCommentActivity extends BaseChatActivity implements View.OnClickListener,
        OnSubItemClickListener<DiscussionMessage> {
    /**
     * Expected page length from the server. A page with fewer than 10 raw items is taken as the
     * last one in that direction, while a full page of 10 leaves paging open.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Word limit passed to AppUtils.getTruncatedText when the group name is put into the header
     * text.
     */
    private static final int MAX_GROUP_NAME_WORDS = 10;
    /**
     * The comment whose replies are shown; null in plain comments mode. When set, it is stripped
     * of its nested replies and placed at adapter index 0, and its object id is sent as priorToId
     * on every replies request.
     */
    private DiscussionMessage rootMessage;
    private RecyclerViewEndlessScrollListener scrollListener;
    private DiscussionCommentAdapter adapter;
    /**
     * Cursor for loading older items: the id of the topmost loaded message. It is only set when
     * the screen opens at a given reply id or when an older page comes back full; while it is
     * null, a view-more tap does nothing.
     */
    private String oldPriorToMessageId;
    /**
     * Cursor for loading newer items: the id of the last message loaded. While null, onLoadMore
     * requests nothing and just reports loaded.
     */
    private String newPriorToMessageId;
    /**
     * Message being edited from the input box. While non-null, onSendMessage updates this message
     * instead of sending a new one; it is cleared after the update is sent or when editing is
     * closed.
     */
    private DiscussionMessage editedMessage;
    /**
     * Group the comments belong to. It is filled from the group_key extra or asynchronously by
     * getGroup, so it can still be null while that request runs.
     */
    private Group group;
    /**
     * Read from the is_from_notification extra. In the forum case it decides whether the header
     * row is shown, and it is passed on when a nested replies screen is opened.
     */
    private boolean isFromNotification;
    private MessagePopupMenuHelper mMessageMenuHelper;
    /**
     * Applies results of work done elsewhere, such as MessagesService sends and edits, to this
     * screen. It only receives between registerBroadcastReceiver in onStart and the unregister in
     * onStop.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A report confirmation is only a popup; the list is left unchanged.
            if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_REPORTED")) {
                PopupUtils.showPopup(DiscussionCommentActivity.this, R.string.message_reported);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.DELETE_MESSAGE")) {
                // Delete, ignore and edit requests carry the target as a bundle under message, and
                // they are skipped when that bundle is absent.
                if (intent.getBundleExtra("message") != null) {
                    DiscussionMessage message = DiscussionMessage.formBundle(intent.getBundleExtra("message"));
                    deleteMessage(message);
                }
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.REMOVE_USER_FROM_DISCUSSION")) {
                if (intent != null && intent.getBundleExtra("message") != null) {
                    DiscussionMessage message = DiscussionMessage.formBundle(intent.getBundleExtra("message"));
                    showIgnoreUserDialog(message);
                }
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.EDIT_MESSAGE")) {
                if (intent.getBundleExtra("message") != null) {
                    DiscussionMessage message = DiscussionMessage.formBundle(intent.getBundleExtra("message"));
                    editDiscussionMessage(message);
                }
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED")) {
                // The server's copy of a comment this screen sent. localId names the placeholder
                // row made in onSendMessage, and without it there is nothing to replace.
                String localId = intent.getStringExtra("localId");
                if (StringUtils.isBlank(localId)) {
                    return;
                }
                // The coin reward is granted before the group check, using the comment amount from
                // getCoin_earned() when that is set.
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    CoinManager.incrementUserBalanceAsync(AppSession.getInstance().getObvoMexClient().getCoin_earned().getComment(), 0, true, 10, null);
                }
                DiscussionMessage message = DiscussionMessage.formBundle(intent.getBundleExtra("message"));
                // Messages for other groups leave this list alone. For this group, the placeholder
                // is swapped for the server message, and the group is registered as one of the
                // user's groups if it is not one already.
                if (group != null && message.getGroupId().equals(group.getId())) {
                    adapter.updateLocalMessage(localId, message);
                    if (!AppDelegate.getDataContext().isUserGroup(group.getId())) {
                        RestContext.addUserGroup(group.getId());
                    }
                }
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_UPDATED")) {
                // An edit confirmed by the server. The row with itemID gets the new display text,
                // raw text, image and last-updated value.
                String itemId = intent.getStringExtra("itemID");
                String text = intent.getStringExtra("message");
                String imageUrl = intent.getStringExtra("image");
                String actualText = intent.getStringExtra("actual_text");
                String lastUpdated = intent.getStringExtra("last_updated");
                adapter.updateMessage(itemId, text, actualText, imageUrl, lastUpdated);
            } else if ("com.obvomex.ObvoMex.intent.action.ACTION_COMMENT_DISABLED".equals(intent.getAction())) {
                // Commenting was refused. Input and the adapter's commenting are turned off, the
                // unsent placeholder is removed when localId is given, and the server's error text
                // is shown if there is any.
                disableCommenting();
                adapter.setCommentingEnabled(false);
                String localId = intent.getStringExtra("localId");
                if (!TextUtils.isEmpty(localId)) {
                    adapter.removeItem(localId);
                }
                String errorMsg = intent.getStringExtra("error_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    showWarningDialog(errorMsg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hint depends only on whether a root comment was passed, that is, replies mode versus
        // comments mode.
        if (getIntent().hasExtra("discussion_message")) {
            setEditTextHint(R.string.message_reply_hint);
        } else {
            setEditTextHint(R.string.message_hint);
        }
        mMessageMenuHelper = new MessagePopupMenuHelper(this);
        // Built after super.onCreate, since it reads getRecyclerView() and its layout manager.
        setScrollListener();
    }

    /**
     * Attaches the listener that drives forward paging. Only onLoadMore does work; older items are
     * loaded through the view-more row rather than onLoadFromTop.
     */
    private void setScrollListener() {
        scrollListener = new RecyclerViewEndlessScrollListener(getRecyclerView().getLayoutManager()) {

            @Override
            public void onScrolledRecyclerView() {

            }

            @Override
            public void onScroll(int scrollY) {

            }

            @Override
            public void onLoadMore(int lastItemIndex, int visibleItemCount) {
                // A null cursor means no full page has been seen yet. In that case nothing is
                // requested, and the listener is put back to loaded.
                if (newPriorToMessageId != null) {
                    loading();
                    getNewMessages();
                } else {
                    loaded();
                }
            }

            @Override
            public void onLoadFromTop() {

            }
        };
        // Threshold of 3 items handed to the endless-scroll listener.
        scrollListener.setVisibleThreshold(3);
        getRecyclerView().addOnScrollListener(scrollListener);
    }

    /**
     * Lists the seven actions that broadcastReceiver handles. An action missing from this filter
     * would never reach the receiver.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_REPORTED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.DELETE_MESSAGE");
        filter.addAction("com.obvomex.ObvoMex.intent.action.REMOVE_USER_FROM_DISCUSSION");
        filter.addAction("com.obvomex.ObvoMex.intent.action.EDIT_MESSAGE");
        filter.addAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_UPDATED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_COMMENT_DISABLED");
        AppUtils.registerReceiver(this, broadcastReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void getData() {
        isFromNotification = getIntent().getBooleanExtra("is_from_notification", false);
        if (getIntent().hasExtra("group_key")) {
            group = ConversionHelper.objectFromJson(getIntent().getStringExtra("group_key"), Group.class);
            setActivityHeaderText();
        } else if (getIntent().hasExtra("group_id")) {
            getGroup(getIntent().getStringExtra("group_id"));
        }
        if (getIntent().hasExtra("discussion_message")) {
            rootMessage = ConversionHelper.objectFromJson(getIntent().getStringExtra("discussion_message"), DiscussionMessage.class);
            // The root is shown alone at the top of the replies list, so its nested replies,
            // view-more state and reply button are cleared; replies are fetched separately.
            rootMessage.removeReplies();
            rootMessage.setCommentViewMoreState(CommentViewMoreState.NONE);
            rootMessage.setShowReplyButton(false);
            if (AppSession.getInstance().getMainUser().getIgnoredUsers().contains(rootMessage.getCreatedById())) {
                showWarningDialog(R.string.text_no_active_discussions);
                return;
            }
        }
        // discussion_reply_id may be null. When present, it is passed as the target id of the
        // first request, and getComments then sets the older-items cursor from the result.
        getComments(getIntent().getStringExtra("discussion_reply_id"));
    }

    /**
     * Fetches the group behind a modal progress dialog. On success the response is cast to Group
     * and the header is built. On failure the error is shown and commenting is disabled in both
     * the input and the adapter, leaving group null.
     */
    private void getGroup(String id) {
        showProgressDialog(R.string.dialog_msg_wait);
        RestContext.getGroupAsync(id, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    group = (Group) response;
                    setActivityHeaderText();
                } else {
                    showResponseError(response);
                    disableCommenting();
                    adapter.setCommentingEnabled(false);
                }
            }
        });
    }

    /**
     * Builds the header from group, rootMessage and isFromNotification, and first disables
     * commenting if the group has it turned off. A group with a non-empty alt id gets a post-style
     * header. Otherwise the screen is marked as a forum, and the header row is only shown when the
     * screen was opened from a notification.
     */
    private void setActivityHeaderText() {
        View layoutPostTitle = findViewById(R.id.ll_post_title);
        TextView textView = (TextView) findViewById(R.id.tv_reply_header);
        TextView postTitle = (TextView) findViewById(R.id.tv_post);
        if (!group.isCommentingOn()) {
            disableCommenting();
            adapter.setCommentingEnabled(false);
        }

        String headerText;
        if (!TextUtils.isEmpty(group.getAlt_id())) {
            setFromForum(false);
            if (rootMessage != null) {
                // The root's author appears as your when it is the current user, otherwise by
                // display name.
                String name = rootMessage.getCreatedById().equals(AppSession.getInstance().getMainUser().getId()) ? "your" : rootMessage.getCreatedByUser().getDisplayName();
                headerText = String.format(getString(R.string.replies_on_post_comment),
                        name,
                        AppUtils.getTruncatedText(group.getName(), MAX_GROUP_NAME_WORDS));
            } else {
                headerText = String.format(getString(R.string.comments_on_title),
                        AppUtils.getTruncatedText(group.getName(), MAX_GROUP_NAME_WORDS));
            }
        } else {
            setFromForum(true);
            if (!isFromNotification) {
                layoutPostTitle.setVisibility(View.GONE);
                return;
            }
            if (rootMessage != null) {
                // The forum header has four cases, depending on who owns the post and whether a
                // root comment is shown. For example, replies to another user's comment on someone
                // else's post use replies_on_comment with the commenter's and the post owner's
                // names.
                headerText = group.getCreatedBy().getId().equals(AppSession.getInstance().getMainUser().getId()) ?
                        String.format(getString(R.string.replies_on_your_comment), rootMessage.getCreatedById().equals(AppSession.getInstance().getMainUser().getId()) ? "your" : rootMessage.getCreatedByUser().getDisplayName())
                        : String.format(getString(R.string.replies_on_comment), rootMessage.getCreatedById().equals(AppSession.getInstance().getMainUser().getId()) ? "your" : rootMessage.getCreatedByUser().getDisplayName(), group.getCreatedBy().getDisplayName());
            } else {
                headerText = group.getCreatedBy().getId().equals(AppSession.getInstance().getMainUser().getId()) ?
                        getString(R.string.comments_on_your_post)
                        : String.format(getString(R.string.comments_on_post), group.getCreatedBy().getDisplayName());
            }
        }
        layoutPostTitle.setVisibility(View.VISIBLE);
        textView.setText(headerText);
        // Only reached when the header is shown. Tapping the post title opens the group card via
        // onClick.
        postTitle.setOnClickListener(this);
    }

    /**
     * Loads the first page. The root, if any, is added to the adapter before the request so it
     * stays at index 0 above the replies.
     */
    private void getComments(String discussionMessageId) {
        if (rootMessage != null) {
            adapter.add(rootMessage);
        }
        String priorToId = rootMessage != null ? rootMessage.getObjectId() : null;
        showProgressBar();
        // PageDirection.NONE with no cursor asks for the initial page, and discussionMessageId may
        // point at a specific reply.
        RestContext.getDiscussionReplies(priorToId, PageDirection.NONE, discussionMessageId, null, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                hideProgressBar();
                if (response.isSuccess()) {
                    List<DiscussionMessage> discussionMessageList = new ArrayList<>();
                    DiscussionMessageConverter discussionMessageConverter = new DiscussionMessageConverter();
                    MainUser currentUser = AppSession.getInstance().getMainUser();
                    String lastObjectId = null;
                    for (Message message : (ResponseList<Message>) response) {
                        DiscussionMessage discussionMessage = discussionMessageConverter.convert(message, currentUser);
                        lastObjectId = discussionMessage.getObjectId();
                        // Comments by ignored users are dropped here; paging decisions use the
                        // raw server count.
                        if (AppSession.getInstance().getMainUser().getIgnoredUsers().contains(discussionMessage.getCreatedById())) {
                            continue;
                        }
                        if (rootMessage != null) {
                            discussionMessage.setReply(true);
                            discussionMessage.setRootMessageId(rootMessage.getObjectId());
                        }
                        discussionMessageList.add(discussionMessage);
                    }
                    // The first kept item becomes the older-items cursor only when a specific
                    // reply was requested.
                    if (!TextUtils.isEmpty(discussionMessageId) && !discussionMessageList.isEmpty()) {
                        oldPriorToMessageId = discussionMessageList.get(0).getObjectId();
                    }
                    // With 10 items, the forward cursor becomes lastObjectId, the id of the last
                    // item returned even if that item was dropped. With 7 items, the scroll
                    // listener is told there are no more pages.
                    if (((ResponseList<Message>) response).size() < PAGE_SIZE) {
                        scrollListener.pagesFinished();
                    } else {
                        newPriorToMessageId = lastObjectId;
                    }
                    // The view-more marker goes on the first kept item, and only if the server
                    // reports a previous page.
                    if (!discussionMessageList.isEmpty()) {
                        discussionMessageList.get(0)
                                .setCommentViewMoreState(response.hasPreviousPage() ? CommentViewMoreState.VIEW_MORE : CommentViewMoreState.NONE);
                    }

                    adapter.addAll(discussionMessageList);
                } else {
                    // Error code 422 is shown as the no-active-discussions warning; other errors
                    // use the generic response error display.
                    if (response.getRestError().getErrorCode() == 422) {
                        showWarningDialog(R.string.text_no_active_discussions);
                    } else {
                        showResponseError(response);
                    }
                }
            }
        });
    }

    /**
     * Requests the page after newPriorToMessageId. A short page ends scrolling, and the cursor
     * moves to the last kept item so the next call continues after it. If every item was filtered
     * out, the cursor stays where it was and the list is unchanged.
     */
    private void getNewMessages() {
        if (newPriorToMessageId == null) {
            return;
        }
        String priorToId = rootMessage != null ? rootMessage.getObjectId() : null;

        RestContext.getDiscussionReplies(priorToId, PageDirection.NEW, null, newPriorToMessageId, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // On failure the listener is reset to loaded, so a later scroll can retry with the
                // same cursor.
                if (!response.isSuccess()) {
                    scrollListener.loaded();
                    return;
                }
                ResponseList<Message> responseList = (ResponseList<Message>) response;
                if (responseList.size() < PAGE_SIZE) {
                    scrollListener.pagesFinished();
                }
                List<DiscussionMessage> discussionMessageList = new ArrayList<>();
                DiscussionMessageConverter discussionMessageConverter = new DiscussionMessageConverter();
                MainUser currentUser = AppSession.getInstance().getMainUser();
                for (Message message : responseList) {
                    DiscussionMessage discussionMessage = discussionMessageConverter.convert(message, currentUser);
                    if (AppSession.getInstance().getMainUser().getIgnoredUsers().contains(discussionMessage.getCreatedById())) {
                        continue;
                    }
                    if (rootMessage != null) {
                        discussionMessage.setReply(true);
                        discussionMessage.setRootMessageId(rootMessage.getObjectId());
                    }
                    discussionMessageList.add(discussionMessage);
                }
                if (!discussionMessageList.isEmpty()) {
                    newPriorToMessageId = discussionMessageList.get(discussionMessageList.size() - 1).getObjectId();
                    adapter.addAll(discussionMessageList);
                }

            }
        });
    }

    /**
     * Loads the page before oldPriorToMessageId when the view-more row at position is tapped. The
     * row shows LOADING while waiting and goes back to VIEW_MORE on failure, so the user can tap
     * again.
     */
    private void getPreviousMessages(final DiscussionMessage message, final int position) {
        if (oldPriorToMessageId == null) {
            return;
        }
        message.setCommentViewMoreState(CommentViewMoreState.LOADING);
        adapter.notifyItemChanged(position);
        String priorToId = rootMessage != null ? rootMessage.getObjectId() : null;

        RestContext.getDiscussionReplies(priorToId, PageDirection.OLD, null, oldPriorToMessageId, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!response.isSuccess()) {
                    message.setCommentViewMoreState(CommentViewMoreState.VIEW_MORE);
                    adapter.notifyItemChanged(position);
                    return;
                }
                ResponseList<Message> responseList = (ResponseList<Message>) response;
                List<DiscussionMessage> discussionMessageList = new ArrayList<>();
                DiscussionMessageConverter discussionMessageConverter = new DiscussionMessageConverter();
                MainUser currentUser = AppSession.getInstance().getMainUser();
                for (Message message : responseList) {
                    DiscussionMessage discussionMessage = discussionMessageConverter.convert(message, currentUser);
                    if (AppSession.getInstance().getMainUser().getIgnoredUsers().contains(discussionMessage.getCreatedById())) {
                        continue;
                    }
                    if (rootMessage != null) {
                        discussionMessage.setReply(true);
                        discussionMessage.setRootMessageId(rootMessage.getObjectId());
                    }
                    discussionMessageList.add(discussionMessage);
                }

                // The tapped row loses its view-more marker; the marker moves to the new top item
                // if this page was full.
                message.setCommentViewMoreState(CommentViewMoreState.NONE);
                adapter.notifyItemChanged(position);
                if (discussionMessageList.size() > 0) {
                    // Reversing puts the item returned last first, so it becomes the top of the
                    // inserted block. A full page of 10 gives that item VIEW_MORE and makes its id
                    // the next older-items cursor; a shorter page leaves no view-more marker.
                    Collections.reverse(discussionMessageList);
                    if (responseList.size() < PAGE_SIZE) {
                        discussionMessageList.get(0)
                                .setCommentViewMoreState(CommentViewMoreState.NONE);
                    } else {
                        discussionMessageList.get(0)
                                .setCommentViewMoreState(CommentViewMoreState.VIEW_MORE);
                        oldPriorToMessageId = discussionMessageList.get(0).getObjectId();
                    }
                    // Inserted below the root at index 1 in replies mode, or at the very top
                    // otherwise. The list is changed directly, hence the full dataset refresh.
                    adapter.getAllItems().addAll(rootMessage != null ? 1 : 0, discussionMessageList);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onSendMessage(String text, String imageUrl, String youtubeLink, Bitmap image) {
        // Checked first, so while an edit is open the text updates the edited message and is never
        // sent as a new one.
        if (editedMessage != null) {
            boolean imageWasEdited = false;
            // Only a newly picked bitmap counts as an image edit; imageUrl is passed through
            // unchanged.
            if (image != null) {
                editedMessage.setBitmap(image);
                imageWasEdited = true;
            }
            editedMessage.setText(text);
            editedMessage.setActualText(text);
            editedMessage.setVerified_user_label(AppSession.getInstance().getMainUser().getVerified_user_label());
            editedMessage.setVerified_user_icon(AppSession.getInstance().getMainUser().getVerified_user_icon());

            // The row is refreshed in place. If the message is not found (position below 0), the
            // whole list is redrawn.
            int adapterPosition = adapter.getItemPositionById(editedMessage.getObjectId());
            if (adapterPosition >= 0) {
                adapter.notifyItemChanged(adapterPosition);
            } else {
                adapter.notifyDataSetChanged();
            }
            MessagesService.updateDiscussionMessage(this, editedMessage.getObjectId(), editedMessage.getText(), imageUrl, youtubeLink, imageWasEdited);
            editedMessage = null;
            return;
        }

        if (rootMessage == null) {
            // In comments mode, the reply-to layout's tag holds the comment being answered. Its id
            // is sent as both root and parent, and this path returns before the scroll to the end.
            if (replyToLayout.getTag() != null) {
                DiscussionMessage replyToMessage = (DiscussionMessage) replyToLayout.getTag();
                String localId = adapter.addLocalReplyMessage(text, image, replyToMessage.getObjectId(), group.getId());
                MessagesService.sendReplyDiscussionMessage(this, replyToMessage.getObjectId(), group.getId(), replyToMessage.getObjectId(), text, imageUrl, youtubeLink, localId);
                return;
            } else {
                String localId = adapter.addLocalMessage(text, image, null, group.getId());
                MessagesService.sendDiscussionMessage(this, group.getId(), text, imageUrl, youtubeLink, localId);
            }
        } else {
            String localId = adapter.addLocalMessage(text, image, this.rootMessage.getObjectId(), group.getId());
            MessagesService.sendReplyDiscussionMessage(this, rootMessage.getObjectId(),
                    group.getId(), rootMessage.getObjectId(), text, imageUrl, youtubeLink, localId);
        }
        // Scrolls to the last adapter position after the new placeholder is added.
        getRecyclerView().smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Enters edit mode by putting the message's raw text and photo into the input and showing the
     * editing bar. The next send then goes through the edit path of onSendMessage.
     */
    private void editDiscussionMessage(DiscussionMessage discussionMessage) {
        editedMessage = discussionMessage;
        setCommentBoxText(editedMessage.getActualText());
        setEditedImage(editedMessage.getPhotoUrl());
        showReplyToLayout(getString(R.string.editing), editedMessage);
    }

    /**
     * The row is removed before the server call. That call has no result listener, so the list
     * neither waits for nor reacts to the outcome.
     */
    private void deleteMessage(DiscussionMessage messageToDelete) {
        adapter.removeMessageWithId(messageToDelete.getObjectId());
        RestContext.removeMessage(messageToDelete.getObjectId());
    }

    /**
     * Asks for confirmation using the author's display name. Only the positive button sends the
     * ignore request, and every button closes the dialog.
     */
    private void showIgnoreUserDialog(final DiscussionMessage message) {
        final GuestUser ignoredUser = GuestUser.from(message.getCreatedByUser());
        DialogUtils.showIgnoreUserDialog(this,
                ignoredUser.getDisplayName(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            requestIgnoreUser(ignoredUser);
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * After the server accepts, the id is stored in the user's ignored set and saved, and other
     * screens are told through the local action_ignore broadcast and a preference flag. The list
     * is then pruned, unless the first item (the root in replies mode) is by that user, in which
     * case the screen closes instead.
     */
    private void requestIgnoreUser(final GuestUser guestUser) {
        showProgressDialog(R.string.dialog_msg_wait);
        RestContext.ignoreUserAsync(guestUser.getId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    AppDelegate.getUserManager().getUser().getIgnoredUsers().add(guestUser.getId());
                    AppDelegate.getUserManager().save();
                    LocalBroadcastManager.getInstance(DiscussionCommentActivity.this.getApplicationContext()).sendBroadcast(new Intent("action_ignore"));
                    SharedPref.getInstance(DiscussionCommentActivity.this).setUserIgnorAction(true);
                    if (adapter.getItem(0).getCreatedById().equals(guestUser.get_id())) {
                        finish();
                        return;
                    }
                    // Iterates over copies because items and nested replies are removed from the
                    // live lists inside the loops. Top-level rows by the user are removed; for
                    // other top-level comments, nested replies by the user are removed and that
                    // row is refreshed.
                    List<DiscussionMessage> discussionMessageList = new ArrayList<>(adapter.getAllItems());
                    int i = 0;
                    for (DiscussionMessage discussionMessage : discussionMessageList) {
                        if (discussionMessage.getCreatedById().equals(guestUser.get_id())) {
                            adapter.remove(discussionMessage);
                        } else if (!discussionMessage.isReply()) {
                            if (!discussionMessage.getReplyMessageList().isEmpty()) {
                                List<DiscussionMessage> replies = new ArrayList<>(discussionMessage.getReplyMessageList());
                                for (DiscussionMessage reply : replies) {
                                    if (reply.getCreatedById().equals(guestUser.get_id())) {
                                        discussionMessage.getReplyMessageList().remove(reply);
                                        adapter.notifyItemChanged(adapter.getAllItems().indexOf(discussionMessage));
                                    }
                                }
                            }
                        }
                        i++;
                    }
                    showDialogWithOneButton(getString(R.string.message_user_has_been_ignored));
                } else {
                    showDialogWithOneButton(getString(R.string.warning_msg_change_not_effected));
                }
            }
        });
    }

    @Override
    protected View getActivityHeaderView() {
        // Header layout holding the ll_post_title, tv_reply_header and tv_post views that
        // setActivityHeaderText fills in.
        return LayoutInflater.from(this).inflate(R.layout.layout_discussion_comment_header, null, false);
    }

    @Override
    protected RecyclerView.Adapter getChatAdapter() {
        // Kept in a field because every loader, the receiver and the click handlers use it. Row
        // taps come back through onClick(View, DiscussionMessage, int).
        adapter = new DiscussionCommentAdapter(this);
        adapter.setOnSubItemClickListener(this);
        return adapter;
    }

    @Override
    protected int getToolbarTitle() {
        return getIntent().hasExtra("discussion_message") ? R.string.text_replies : R.string.text_comments;
    }

    @Override
    public void onClick(View v) {
        // Only the post title is handled here; it opens the group card once the group is known.
        switch (v.getId()) {
            case R.id.tv_post:
                if (group != null) {
                    ApplicationPager.openCard(this, group, null, false);
                }
                break;
        }
    }

    @Override
    public void onClick(View view, DiscussionMessage item, int position) {
        switch (view.getId()) {
            case R.id.ivLike:
                likeMessage(item, position);
                break;
            case R.id.ivdisLike:
                dislikeMessage(item, position);
                break;
            case R.id.message_reply:
                onReplyClick(item);
                break;
            case R.id.attachment:
                showImage(item);
                break;
            case R.id.tv_more_comments:
                // In comments mode, a view-more on a reply row opens a separate replies screen for
                // that reply's root. Otherwise the tap loads older items into this list.
                if (rootMessage == null && item.isReply()) {
                    openScreenForReplies(item);
                    return;
                }
                getPreviousMessages(item, position);
                break;
            case com.obvomex.RevoltSummit.R.id.message_more:
                // Guest users get a warning instead of the menu or the mention.
                if (checkGuestUserWithWarning()) {
                    showMessageMenu(view, item);
                }
                break;
            case R.id.tvUserName:
                if (checkGuestUserWithWarning()) {
                    // Tapping a name mentions that user in the input, except for the current user,
                    // compared case-insensitively.
                    if(!item.getCreatedByUsername().equalsIgnoreCase(AppSession.getInstance().getMainUser().getUsername())) {
                        addMentionText(item.getCreatedByUsername(), item.getCreatedByUser().getFullName());
                    }
                }
                break;
            case com.obvomex.RevoltSummit.R.id.user_avatar:
                // Without a logged-in user the tap is ignored. When profiles are limited to VIPs
                // and the user is not one, a VIP popup is shown instead, using the new popup when
                // the new subscription flow is enabled.
                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (mainUser == null) {
                    return;
                }
                if (AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip()) {
                    new DialogActivity.Builder(this)
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                    return;
                }
                ApplicationPager.openProfile(this, GuestUser.from(item.getCreatedByUser()).toBundle());
                break;
            case R.id.cv_like_layout:
                // The like detail screen gets only the like count.
                LikeFrequency likeFrequency = new LikeFrequency();
                likeFrequency.setLikeCount(item.getLikesCount());
                ApplicationPager.openLikeDetailScreen(this, (item.getObjectId()), likeFrequency, true);
                break;
        }
    }

    /**
     * Opens another instance of this activity in replies mode for the root of the tapped reply,
     * passing the root and the group as JSON plus the notification flag. Nothing happens if the
     * root is not in this adapter.
     */
    private void openScreenForReplies(DiscussionMessage actualMessage) {
        DiscussionMessage rootDiscussionMessage = adapter.getMessageWithId(actualMessage.getRootMessageId());
        if (rootDiscussionMessage != null) {
            Intent intent = new Intent(this, DiscussionCommentActivity.class);
            intent.putExtra("discussion_message", ConversionHelper.objectToJson(rootDiscussionMessage));
            intent.putExtra("group_key", ConversionHelper.objectToJson(group));
            intent.putExtra("is_from_notification", isFromNotification);
            startActivity(intent);
        }
    }

    /**
     * Shows the reply bar naming the target, or yourself for the user's own messages, and mentions
     * the author unless it is the current user. It then opens the keyboard; nothing happens when
     * canSendMessge returns false.
     */
    public void onReplyClick(DiscussionMessage discussionMessage) {
        MainUser currentUser = AppSession.getInstance().getMainUser();
        if (canSendMessge()) {
            String replyText = getString(R.string.text_replying_to, discussionMessage.getCreatedById().equals(currentUser.getId()) ? getString(R.string.text_yourself) : discussionMessage.getDisplayName());
            showReplyToLayout(replyText, discussionMessage);
            if(!discussionMessage.getCreatedByUsername().equalsIgnoreCase(currentUser.getUsername())) {
                addMentionText(discussionMessage.getCreatedByUsername(), discussionMessage.getCreatedByUser().getFullName());
            }
            KeyBoard.show(this);
        }
    }

    /**
     * Updates the row first and sends the action without waiting for a result. For example, liked
     * false, disliked true, 4 likes and 2 dislikes becomes liked with 5 likes and 1 dislike, and
     * like is sent.
     */
    private void likeMessage(DiscussionMessage message, int position) {
        String likeAction;
        if (message.getLiked()) {
            message.setLiked(false);
            message.setLikesCount(message.getLikesCount() - 1);
            likeAction = "unlike";
        } else {
            if (message.isDiliked()) {
                message.setDiliked(false);
                message.setDisLikesCount(message.getDisLikesCount() - 1);
            }
            message.setLiked(true);
            message.setLikesCount(message.getLikesCount() + 1);
            likeAction = "like";
        }
        RestContext.likeMessage(message.getObjectId(), likeAction);
        adapter.notifyItemChanged(position);
    }

    /**
     * Mirrors likeMessage: a dislike clears an existing like first, and a second tap sends
     * undislike and lowers the dislike count by one.
     */
    private void dislikeMessage(DiscussionMessage message, int position) {
        String dislikeAction;
        if (message.isDiliked()) {
            message.setDiliked(false);
            message.setDisLikesCount(message.getDisLikesCount() - 1);
            dislikeAction = "undislike";
        } else {
            if (message.getLiked()) {
                message.setLiked(false);
                message.setLikesCount(message.getLikesCount() - 1);
            }
            message.setDiliked(true);
            message.setDisLikesCount(message.getDisLikesCount() + 1);
            dislikeAction = "dislike";
        }
        RestContext.dislikeMessage(message.getObjectId(), dislikeAction);
        adapter.notifyItemChanged(position);
    }

    /**
     * A photo takes priority over a YouTube link, which is opened with a generic view intent. With
     * neither, nothing happens.
     */
    private void showImage(DiscussionMessage message) {
        String photoUrl = message.getPhotoUrl();
        if (photoUrl != null) {
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.setData(Uri.parse(photoUrl));
            startActivity(intent);
        } else {
            String youTubeLink = message.getYoutubeLink();
            if (youTubeLink != null) {
                Intent YouTubeIntent = new Intent(Intent.ACTION_VIEW);
                YouTubeIntent.setData(Uri.parse(youTubeLink));
                startActivity(YouTubeIntent);
            }
        }
    }

    protected void showMessageMenu(View view, DiscussionMessage item) {
        mMessageMenuHelper.showPopupMenu(view, null, item, null, getRecyclerView());
    }

    @Override
    protected void onImageRemoved() {
        DiscussionMessage messageToEdit = editedMessage;
        if (messageToEdit != null) {
            messageToEdit.setPhotoUrl(null);
            messageToEdit.setBitmap(null);
        }
    }

    @Override
    protected void onEditClosed() {
        editedMessage = null;
    }

}
