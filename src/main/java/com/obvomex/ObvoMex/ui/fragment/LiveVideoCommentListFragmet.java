/*
 * Shows the comment stream beside a live video and lets the user post into it. It resolves the
 * discussion group from the launching intent's extras, or from a JSON copy stored under
 * "group_key". It loads that group's messages through a loader that reloads on a messages
 * broadcast for the group, and keeps a socket subscription to the group between onStart and
 * onStop. A receiver registered in onStart routes events: id updates for the user's own messages,
 * a paced queue for other users' messages, end-of-chat handling and socket reconnection. Sending
 * the end-chat marker, or an ended status from the server, closes the screen or returns to the
 * feed.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveChatStatusResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.dao.DiscussionGroup;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.MessagesService;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.data.loader.BaseLoader;
import com.obvomex.ObvoMex.data.loader.BaseObserver;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.adapter.DiscussionMessageAdapter;
import com.obvomex.ObvoMex.ui.adapter.LiveVideoChatAdapter;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.core.BaseChatFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.OverScrollListView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Fragment that is both the live-chat adapter's item-click listener and the listener for the
 * button dialogs it shows; dialog buttons come back to onDialogAction by tag.
 */
public class LiveVideoCommentListFragmet extends BaseChatFragment<DiscussionMessage>
        implements LiveVideoChatAdapter.ItemClickListener, IDialogListener {

    public LiveVideoCommentListFragmet() {
    }

    private LiveVideoChatAdapter adapter;

    /**
     * mGroup is the group everything keys on: its object id feeds the loader, the REST calls, the
     * socket subscription and the sender check on incoming messages.
     */
    private UserDiscussionGroup mGroup;
    /**
     * Set only on the stored-JSON path in onCreate and otherwise left null; it is read only by the
     * owner check.
     */
    private Group group;
    private NewsFeedItem newsFeedItem;

    /**
     * Refreshed on each USER_DISCUSSION_GROUPS broadcast; while false, an own message arriving
     * triggers another background add-user call.
     */
    private boolean isInGroup;
    private boolean isChatOwner;
    /**
     * True between ACTION_DOWN and ACTION_UP on the list; the queue runnable will not animate or
     * auto-scroll new messages while the finger is down.
     */
    private boolean isListTouched;

    /**
     * Setting any value runs startListenGroupChat through the observer added in onCreate; LiveData
     * delivers only while the fragment is at least started, and setValue must be called on the
     * main thread.
     */
    private MutableLiveData<Object> connectSocketLiveData;

    /**
     * Marker text: an own outgoing message containing it ends the chat for a verified sender, and
     * an incoming one equal to it (ignoring case) shows the end dialog to viewers.
     */
    public static final String MESSAGE_ENDCHAT = "kMessage#End$#Chat$=Key";

    /**
     * for logged in user
     */
    private boolean isVerified;

    /**
     * Passed together with isVerified to the adapter when a local message is added before the
     * server confirms it.
     */
    private boolean isValidated;

    /**
     * Makes fetchData clear the local message database only on its first call in this fragment
     * instance.
     */
    private boolean isFetchDataMethodCalled;

    /**
     * Loads one conversation's messages from the local data context, but only after a matching
     * broadcast has supplied the ids that were synced.
     */
    private static class MessagesLoader extends BaseLoader<DiscussionMessage> {

        /**
         * Fixed when the loader is built and passed unchanged to every query.
         */
        private Date lastSyncDate;

        /**
         * Buffer of ids from the latest matching broadcast; it grows to fit a larger broadcast but
         * never shrinks, and unused slots are null.
         */
        private String[] lastSyncItems;
        /**
         * -1 until the first matching broadcast, so loads before then return an empty list.
         */
        private int lastSyncItemsCount;

        private final String mConversationId;

        /**
         * Asked for the offset at each load rather than once, so paging follows the adapter's
         * current size.
         */
        private final OffsetCounter offset;

        public MessagesLoader(Context context, String conversationId, OffsetCounter counter) {
            super(context);

            lastSyncDate = new Date();
            lastSyncItems = new String[10];
            lastSyncItemsCount = -1;

            mConversationId = conversationId;
            offset = counter;
        }

        @Override
        protected BroadcastReceiver createObserver() {
            return new BaseObserver<List<DiscussionMessage>>(this, "com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGES") {

                // Runs for every DISCUSSION_MESSAGES broadcast; one for another group is ignored,
                // so the id buffer keeps the ids of this group's most recent broadcast.
                @Override
                protected boolean isChanged(Intent intent) {
                    String groupID = intent.getStringExtra("groupID");
                    String[] items = intent.getStringArrayExtra("items");
                    if (!mConversationId.equals(groupID)) {
                        return false;
                    }

                    // Locked on the loader because loadInBackground reads the same two fields on a
                    // background thread inside synchronized(this).
                    synchronized (MessagesLoader.this) {
                        if (items.length > lastSyncItems.length) {
                            lastSyncItems = new String[items.length];
                        }
                        // Clears ids left from an earlier, longer broadcast. Example: a 10-slot
                        // buffer and 3 new ids gives slots 0 to 2 filled, 3 to 9 null, count 3.
                        Arrays.fill(lastSyncItems, null);
                        lastSyncItemsCount = items.length;
                        if (lastSyncItemsCount > 0) {
                            System.arraycopy(items, 0, lastSyncItems, 0, items.length);
                        }
                    }

                    if (mConversationId.equals(groupID)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
        }

        @Override
        public List<DiscussionMessage> loadInBackground() {
            final String[] syncItems;
            final int syncItemsCount;
            // Takes a copy under the lock so a broadcast arriving mid-load cannot change the ids
            // being queried.
            synchronized (this) {
                syncItems = Arrays.copyOf(lastSyncItems, lastSyncItems.length);
                syncItemsCount = lastSyncItemsCount;
            }
            // Covers both no broadcast yet (-1) and an empty broadcast (0); the conversation is
            // not marked read in either case.
            if (syncItemsCount <= 0) {
                return new ArrayList<DiscussionMessage>();
            }

            // Marks the conversation read before reading its messages, and only when there are
            // synced ids.
            AppDelegate.getDataContext().markAsReadDiscussion(mConversationId);
            return AppDelegate.getDataContext().getDiscussionMessages(mConversationId,
                    offset.getOffset(), lastSyncDate, syncItems, syncItemsCount);
        }
    }

    /**
     * To load first set paging block offset need to be 0.
     */
    private interface OffsetCounter {
        int getOffset();
    }

    /**
     * Messages from other users waiting to be shown; filled by the receiver and drained by
     * mesgQueueRunnable.
     */
    private ArrayList<DiscussionMessage> messageQueue = new ArrayList<DiscussionMessage>();
    /**
     * True while a drain chain is scheduled, so startMessageQueue never posts a second runnable.
     */
    private boolean isMsgQueueActive;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * fragment.
     */
    private Handler msgQueueHandler = new Handler();
    private Activity mActivity;
    /**
     * True until the first load finishes; it limits the position-based scroll in onLoadFinished to
     * that one load.
     */
    private boolean isListAtLastPosition = true;
    /**
     * Delay in milliseconds between two queued messages being added to the list.
     */
    private static final long MESSAGE_SCROLL_TIME = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras of the host activity's intent; may be null, and every use below checks for that.
        Bundle bundle = getActivity().getIntent().getExtras();

        // A "group" bundle in the extras wins; otherwise the group is parsed from the JSON stored
        // under "group_key".
        if (bundle != null && bundle.getBundle("group") != null) {
            mGroup = UserDiscussionGroup.formBundle(bundle.getBundle("group"));
        } else {
            Gson gson = new Gson();
            group = gson.fromJson(SharedPref.getInstance(getActivity()).getValueByKey("group_key", ""), Group.class);
            // Any failure in parsing or converting the stored group is caught and leaves mGroup
            // null, which sends control to the fallbacks below.
            try {
                mGroup = UserDiscussionGroup.formBundle(gson.fromJson(SharedPref.getInstance(getActivity()).getValueByKey("group_key", ""), Group.class).toBundle());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        newsFeedItem = bundle != null ? (NewsFeedItem) ConversionHelper.objectFromBundle(bundle.getBundle("newsfeeditem")) : null;
        // Second attempt through DiscussionGroup, copying date, name, id and creator; if that
        // yields null, fromRestObject builds mGroup from the raw Group.
        if (mGroup == null) {
            DiscussionGroup obj;
            if (bundle != null && bundle.getBundle("group") != null) {
                obj = DiscussionGroup.formBundle(bundle.getBundle("group"));
            } else {
                obj = DiscussionGroup.formBundle(new Gson().fromJson(SharedPref.getInstance(getActivity()).getValueByKey("group_key", ""), Group.class).toBundle());
            }
            if (obj != null) {
                mGroup = new UserDiscussionGroup();
                mGroup.setCreatedDate(obj.getCreatedDate());
                mGroup.setName(obj.getName());
                mGroup.setObjectId(obj.getObjectId());
                mGroup.setCreatedBy(obj.getCreatedById());
            } else {
                fromRestObject(bundle);
            }
        }
        // The local user's verified flag is a string compared with "true" ignoring case;
        // onActivityCreated reads it again.
        isVerified = AppDelegate.getDataContext()
                .getLocalUser().getIsVerified().equalsIgnoreCase("true");
        // && binds tighter than ||: owner when the stored group belongs to the current user and
        // the user is verified, or when the extras hold is_live_chat_owner set to true.
        isChatOwner = (AppUtils.isSameUser(group) && isVerified) || bundle != null && bundle.containsKey("is_live_chat_owner") && bundle.getBoolean("is_live_chat_owner");


        // The observer is tied to this fragment's lifecycle; onStart and the network-online
        // broadcast push values into it.
        connectSocketLiveData = new MutableLiveData<>();
        connectSocketLiveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object aVoid) {
                startListenGroupChat();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the live-chat status check on each resume, on its own thread.
        checkLiveChatStatus();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for showEndChatMessage, which is called from the receiver and marshals its dialog
        // with runOnUiThread.
        mActivity = getActivity();

        // The adapter gets this fragment both in its constructor and as its item-click listener.
        adapter = new LiveVideoChatAdapter(getActivity(), mGroup, this);
        adapter.setOnItemClickListener(this);

        setListBg();

        setAdapter(adapter);

        // Stacks items from the bottom, so with few messages the newest sits at the bottom edge.
        mListView.setStackFromBottom(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The scroll and touch listeners set the state that mesgQueueRunnable reads to choose
        // between animated auto-scroll and a silent add.
        setScrollListener();
        setTouchListener();

        mListView.setVerticalFadingEdgeEnabled(true);
        mListView.setFadingEdgeLength(100);
        // Turns off the bottom fade only on the custom list type, so only the top edge fades.
        if (mListView instanceof OverScrollListView) {
            OverScrollListView overScrollListView = (OverScrollListView) mListView;
            overScrollListView.setShowBottomFadeEdge(false);

        }

        mListView.invalidate();

        getNoTextField().setVisibility(View.GONE);

        ((ListView) mListView).addHeaderView(mLoadMoreProgress, null, false);

        AppDelegate.getInstance();
        isVerified = AppDelegate.getDataContext()
                .getLocalUser().getIsVerified().equalsIgnoreCase("true");
        AppDelegate.getInstance();
        isValidated = AppDelegate.getDataContext()
                .getLocalUser().getIs_validated().equalsIgnoreCase("true");


        mLoadMoreProgress.setBackgroundColor(Color.TRANSPARENT);

        // && binds tighter than ||: the chat owner, or any user on a news item whose content
        // status is false, loses the input bar, and the popup view is pinned to the parent's
        // bottom.
        if (isChatOwner || newsFeedItem != null && !newsFeedItem.getContent().isStatus()) {
            removeChatLayout();
            ViewGroup.LayoutParams params = mCustomView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }

        // A user not yet in the group is added through a background REST call.
        isInGroup = AppDelegate.getDataContext().isUserGroup(mGroup.getObjectId());

        if (!isInGroup) {
            addUserToGroup();
        }

    }


    private void setScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {
                // The load-more header occupies position 0, so the last message sits at position
                // getCount. Example: 5 messages give positions 0 to 5, and a last visible position
                // of 5 means the bottom is showing.
                if (mListView.getLastVisiblePosition() == adapter.getCount()) {
                    // At the bottom both the popup and the jump-to-bottom arrow are hidden;
                    // anywhere else only the arrow is shown.
                    mCustomView.setVisibility(View.GONE);
                    rlMoveToBottomArrow.setVisibility(View.GONE);
                } else {
                    rlMoveToBottomArrow.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void setTouchListener() {
        // Disables transcript mode so new data does not scroll the list by itself; scrolling
        // happens only through the explicit calls in this class.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isListTouched = true;
                    break;
                case MotionEvent.ACTION_UP:
                    isListTouched = false;

                    break;
            }
            // Returning false leaves the touch to the list; the listener only records whether a
            // finger is down.
            return false;
        });
    }

    private void addUserToGroup() {
        // Runs the REST call on a new thread; its result is not read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestContext.addUserGroup(mGroup.getObjectId());
            }
        }).start();
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        // Applies removeCamera after each base UI update.
        removeCamera();
    }

    private void setListBg() {
        // Vertical gradient from fully transparent at the top to black at alpha 0xf0 (240 of 255)
        // at the bottom, set behind the swipe view.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0xf0000000});
        gd.setCornerRadius(0f);

        swipeView.setBackgroundDrawable(gd);
    }

    @Override
    public Loader<List<DiscussionMessage>> onCreateLoader(int id, Bundle args) {
        // The offset is read at each load: 0 before the adapter exists, otherwise the adapter's
        // current item count.
        return new MessagesLoader(getActivity(), mGroup.getObjectId(), new OffsetCounter() {
            @Override
            public int getOffset() {
                return adapter == null ? 0 : adapter.getCount();
            }
        });
    }

    public void notifyDataSetChanged() {
        // Hides the empty-list text once the adapter holds at least one item.
        if (!adapter.isEmpty() && adapter.getCount() > 0 && getNoTextField() != null) {
            getNoTextField().setVisibility(View.GONE);
        }
    }

    @Override
    public void onItenClick(View v, DiscussionMessage message, int position) {

        // Handles two clickable views per row: the user name, which mentions the author, and the
        // avatar, which opens the author's profile.
        switch (v.getId()) {
            case R.id.tvUserName:
                // The chat owner has no input bar, so name taps do nothing for them.
                if (isChatOwner) {
                    return;
                }
                // Appends "@name " to whichever input is active, moves the caret to the end and
                // opens the keyboard. Example: text "hi" and user "u1" give "hi@u1 " with the
                // caret at 6.
                if (MakeMojiProxy.isEnabled() && getMakeMojiMessageText() != null) {
                    getMakeMojiMessageText().setText(getMakeMojiMessageText().getText().append("@" + message.getCreatedByUsername() + " "));
                    getMakeMojiMessageText().requestFocus();
                    int pos = getMakeMojiMessageText().getText().length();
                    getMakeMojiMessageText().setSelection(pos, pos);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(getMakeMojiMessageText(), 0);
                } else if (getMessageText() != null) {
                    getMessageText().setText(getMessageText().getText().append("@" + message.getCreatedByUsername() + " "));
                    getMessageText().requestFocus();
                    int pos = getMessageText().getText().length();
                    getMessageText().setSelection(pos, pos);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(getMessageText(), 0);
                }
                break;
            case com.obvomex.RevoltSummit.R.id.user_avatar:
                // Avatar taps are ignored on the moderator screen, meaning a verified user who
                // owns the chat.
                if (!isModeratorScreen()) {
                    // Proceeds only when checkGuestUserWithWarning returns true.
                    if (getBaseActivity().checkGuestUserWithWarning()) {
                        MainUser loggedInUser = AppSession.getInstance().getMainUser();
                        // When profiles are VIP-only and the signed-in user is not VIP, an upsell
                        // dialog opens instead of the profile; the subscription flag picks which
                        // fragment it shows.
                        if (AppUtils.isAccessToUserProfileToVip() && loggedInUser != null && !loggedInUser.isObvoMexVip()) {
                            new DialogActivity.Builder(getActivity())
                                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                                    .dimBackground(true)
                                    .enableCloseButton(true).show();
                            return;
                        }

                        // The profile arguments are built from the message author and marked as
                        // opened from live video.
                        final Bundle args = GuestUser.from(message.getCreatedByUser()).toBundle();
                        args.putBoolean("isItCalledFromLiveVideo", true);
                        ApplicationPager.openProfile(getActivity(), args);
                    }
                }
                break;
        }
    }

    private boolean isModeratorScreen() {
        return AppSession.getInstance().getMainUser().isVarifieduser() && isChatOwner;
    }

    @Override
    protected void fetchData() {
        // The first call clears the local message database; every call then shows the refresh
        // state and requests the group's messages with no paging cursor.
        if (!isFetchDataMethodCalled) {
            AppDelegate.getDataContext().clearUserMessageDataBase();
            isFetchDataMethodCalled = true;
        }
        startRefreshing();
        RestContext.getUserGroupMessages(mGroup.getObjectId(), null, false);
    }

    @Override
    protected void setRootMessageIdNull() {

    }


    /**
     * Cursor of the last load-more request, kept so the same page is not requested twice.
     */
    private String lastSyncMessageId;

    @Override
    protected boolean loadMore() {
        // No paging for a verified user on a news item whose content status is true.
        if (isVerified && newsFeedItem != null && newsFeedItem.getContent().isStatus()) {
            return false;
        }
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        final DiscussionMessageAdapter.LastSyncMessageDetail lastLoadMore = adapter.getLastSyncedId();

        // The adapter still reports the cursor of the previous request, so false is returned and
        // no new request is made. Example: the first call stores "X"; while the adapter reports
        // "X", each later call returns false.
        if (lastSyncMessageId != null && lastLoadMore != null && lastLoadMore.lastSyncDate != null && lastLoadMore.lastSyncDate.equals(lastSyncMessageId)) {
            //not necessary to again get messages from server and set.
            return false;
        }
        if (lastLoadMore == null) {
            return false;
        }
        lastSyncMessageId = lastLoadMore.lastSyncDate;
        // Requests the older page for that cursor, then shows the refresh state; true tells the
        // caller that a request went out.
        RestContext.getUserGroupMessages(mGroup.getObjectId(), lastLoadMore, null);
        startRefreshing();
        return true;

    }

    @Override
    public void onSendMessage(String message, String mediaFileName, String mediaMimeType, Bitmap bitmap) {

        // The message appears at once under a local id; DISCUSSION_MESSAGE_ADDED and MESSAGE_SENT
        // broadcasts carrying that id later update the entry.
        final String localMessageId = adapter.addLocalMessage(message, bitmap, isVerified, isValidated);
        MessagesService.sendDiscussionMessage(getActivity(), mGroup.getObjectId(), message,
                mediaFileName, mediaMimeType, localMessageId);
        // A verified sender of the end-chat marker closes the activity; any other send scrolls to
        // the newest message.
        if (isVerified && message != null && message.contains(MESSAGE_ENDCHAT)) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        } else {
            scrollListToBottom();
        }


    }

    @Deprecated
    private void fromRestObject(Bundle bundle) {
        Group obj;
        if (bundle != null && bundle.getBundle("group") != null) {
            obj = (Group) ConversionHelper.objectFromBundle(bundle.getBundle("group"));
        } else {
            Gson gson = new Gson();
            obj = gson.fromJson(SharedPref.getInstance(getActivity()).getValueByKey("group_key", ""), Group.class);
        }

        mGroup = new UserDiscussionGroup();
        mGroup.setCreatedDate(obj.getCreateDate());
        mGroup.setName(obj.getName());
        mGroup.setObjectId(obj.getId());
        mGroup.setCreatedBy(obj.getCreatedBy().getId());
    }

    /**
     * Handles the five actions added to the filter in onStart.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS".equals(intent.getAction())) {
                isInGroup = AppDelegate.getDataContext().isUserGroup(mGroup.getObjectId());
            } else if ("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED".equals(intent.getAction())) {
                String localId = intent.getStringExtra("localId");
                Bundle bundle = intent.getBundleExtra("message");

                DiscussionMessage message = DiscussionMessage.formBundle(bundle);

                // The end-chat marker for this group shows the end dialog or failure broadcast and
                // is not added to the list.
                if (message != null && message.getGroupId() != null && message.getGroupId().equals(mGroup.getObjectId())
                        && message.getText() != null && message.getText().equalsIgnoreCase(MESSAGE_ENDCHAT)) {
                    showEndChatMessage();
                    return;
                } else if (message != null && message.getGroupId() != null && message.getGroupId()
                        .equals(mGroup.getObjectId())) {

                    // A message counts as mine when its creator's object id equals the session's
                    // main user id.
                    boolean isMine = (message.getCreatedByUser() != null)
                            && (message.getCreatedByUser().getObjectId().equals(
                            AppSession.getInstance().getMainUser().getId()));

                    // A verified user's own message containing the marker ends the chat; for a
                    // verified user showSuccessEndDialog returns to the feed.
                    if (isVerified && isMine && isVerified && message.getText() != null && message.getText().contains(MESSAGE_ENDCHAT)) {
                        showSuccessEndDialog("");
                        return;
                    }

                    // Own messages are already in the list as local entries, so only their id is
                    // updated; they never go through the queue.
                    if (isMine) {
                        if (!StringUtils.isBlank(localId)) {
                            adapter.updateItemId(localId, message);
                        }
                        if (!isInGroup) {
                            addUserToGroup(); //now user is in group
                        }
                    } else {
                        // Other users' messages go through the queue so they appear at most one
                        // per MESSAGE_SCROLL_TIME.
                        messageQueue.add(message);
                        startMessageQueue();
                    }
                }
            } else if (intent.getAction()
                    .equalsIgnoreCase("com.obvomex.ObvoMex.intent.action.MESSAGE_SENT")) {

                String localId = intent.getStringExtra("localId");
                String message = intent.getStringExtra("message");

                // Updates the text of the list entry whose object id equals the local id.
                updateLocalMesssage(message, localId);

            } else if ("action_network_change".equals(intent.getAction())) {
                // Resubscribes to the socket only when the app reports it is online.
                if (AppDelegate.getInstance().isOnline()) {
                    connectSocketLiveData.setValue(new Object());
                }
            } else if ("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED".equals(intent.getAction())) {
                // Posts the end-chat marker into the chat through the base send.
                send(MESSAGE_ENDCHAT);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS");
        filter.addAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.MESSAGE_SENT");
        filter.addAction("action_network_change");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED");
        AppUtils.registerReceiver(getActivity(), mNotificationReceiver, filter);

        // Triggers the socket connection and group subscription on every start, paired with the
        // stop in onStop.
        connectSocketLiveData.setValue(new Object());
    }

    public void showSuccessEndDialog(String message) {
        // Verified users go straight back to the feed; others see a dialog whose "success" button
        // is handled in onDialogAction.
        if (isVerified) {
            refreshFeedActivity();
        } else {
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(
                    R.string.client_name), message, "ButtonDialogFragment");
            builder.addButton("success", getString(R.string.button_ok));
            builder.setListener(this);
            builder.showDialog(getActivity());
        }
        endChatCalled = true;

    }


    private void refreshFeedActivity() {
        Intent intent = new Intent(getActivity(), FeedActivity.class);
        // Clears the task so the feed becomes the only activity, then finishes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();

    }

    private boolean endChatCalled;

    @Override
    public void onDialogAction(String message, String tag) {
        // Blank and "cancel" tags do nothing; "ok" closes the screen; "success" closes it only for
        // a live-video-chat news item while the fragment is alive, after broadcasting the
        // chat-ended action with the item's id.
        if (StringUtils.isBlank(tag) || tag.equals("cancel")) {
            return;
        }

        if (tag.equals("ok")) {
            getActivity().finish();
        } else if (tag.equals("success")) {
            if (newsFeedItem != null && newsFeedItem.getContent().isLiveVideoChat() && isAlive()) {
                Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED");
                intent.putExtra("item", newsFeedItem.getId());
                getActivity().sendBroadcast(intent);
                getActivity().finish();
            }
        }
    }

    private void showEndChatMessage() {
        // Viewers get a one-button dialog that finishes the activity on any action; the owner, or
        // a viewer with no activity yet, gets a local "LiveChatFailure" broadcast instead.
        if (!isChatOwner && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ParentBaseActivity) mActivity)
                            .showDialogWithOneButton(mActivity
                                            .getString(R.string.msg_broadcasting_end),
                                    getString(R.string.button_ok),
                                    new IDialogListener() {
                                        @Override
                                        public void onDialogAction(String message, String tag) {
                                            mActivity.finish();
                                        }
                                    });
                }
            });
        } else {
            try {
                LocalBroadcastManager.getInstance(mActivity)
                        .sendBroadcast(new Intent("LiveChatFailure"));
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    private void updateLocalMesssage(String message, String localId) {
        // Linear search by object id; the first match has its text replaced and the list
        // refreshed, and no match leaves the list unchanged.
        for (int i = 0; i < adapter.getCount(); i++) {
            DiscussionMessage disucssionMessage = adapter.getItem(i);

            if ((disucssionMessage.getObjectId()).equals(localId)) {
                disucssionMessage.setText(message);
                adapter.notifyDataSetChanged();
                break;
            }


        }
    }


    /**
     * use to add msg delay
     */
    private void startMessageQueue() {
        // Ensures at most one drain chain runs at a time.
        if (isMsgQueueActive) {
            return;
        }
        isMsgQueueActive = true;
        // The first queued message is handled without delay; the runnable spaces out the rest.
        msgQueueHandler.postDelayed(mesgQueueRunnable, 0);
    }

    private Runnable mesgQueueRunnable = new Runnable() {

        @Override
        public void run() {
            // An empty queue ends the chain and clears the flag, so the next queued message starts
            // a new chain.
            if (messageQueue.size() == 0) {
                isMsgQueueActive = false;
                return;
            }

            try {

                isMsgQueueActive = true;
                DiscussionMessage message = messageQueue.remove(0);
                // At the bottom with no finger down, the message is added with animation and the
                // list scrolls; otherwise it is added silently and its text is shown in the popup.
                // Example: 3 queued messages are added at 0, 300 and 600 ms, and the chain ends at
                // the 900 ms check.
                if (mListView.getLastVisiblePosition() == adapter.getCount() && !isListTouched) {
                    adapter.addItemWithAnimation(message);
                    mCustomView.setVisibility(View.GONE);
                    scrollListToBottom();
                } else {
                    adapter.stopAnimation();
                    adapter.addItem(message);

                    updateCustomWidget();

                }
                msgQueueHandler.postDelayed(mesgQueueRunnable, MESSAGE_SCROLL_TIME);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

        }
    };


    /**
     * set popup most recent message
     */
    private void updateCustomWidget() {
        // Shows the text of the adapter's last item, which is the message just added by the queue.
        mCustomView.setVisibility(View.VISIBLE);
        String message = adapter.getItem(adapter.getCount() - 1).getText();
        String caption = truncateMessage(message);
        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(caption), mCustomView);
        } else {
            mCustomView.setText(caption);
        }
        // Tapping the popup scrolls the list to the bottom.
        mCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollListTobottom();

            }
        });
    }

    private String truncateMessage(String message) {
        return message;
    }


    @Override
    public void onStop() {
        super.onStop();
        // A failed unregister is caught and printed, so onStop carries on to stop the socket and
        // the messages service.
        try {
            getActivity().unregisterReceiver(mNotificationReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stops the group subscription on every stop; onStart subscribes again through
        // connectSocketLiveData.
        SocketIOService.Launcher.stopListenGroupChat(getActivity(), mGroup.getObjectId(), mGroup.getName());

        MessagesService.stop(getActivity());
    }


    private void startListenGroupChat() {
        // Connects the socket first when it is down, then subscribes to this group.
        if (!SocketIOService.isSocketConnected()) {
            SocketIOService.Launcher.connect(AppDelegate.getInstance().getContext());
        }
        SocketIOService.Launcher.startListenGroupChat(getActivity(), mGroup.getObjectId(), mGroup.getName());
    }

    @Override
    public void onLoadFinished(Loader<List<DiscussionMessage>> loader, List<DiscussionMessage> data) {
        // Read before the base applies the new data.
        final int position = mListView.getSelectedItemPosition();
        super.onLoadFinished(loader, data);
        startScrollListener.setIsListenToBottomScrollOver(false);

        dismissProgressDialog();
        // Only the first load scrolls this way: to the selected position plus the data size plus
        // 3. Example: no selection (-1) and 20 messages give position 22.
        if (isListAtLastPosition) {
            scrollListToPosition(position + (data.size() + 3));
            isListAtLastPosition = false;
        }


    }


    private void checkLiveChatStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no news item there is no live chat to check.
                if (newsFeedItem == null) {
                    return;
                }
                OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
                // Without an access token, the progress is dismissed and a warning is shown
                // instead of calling the server.
                if (oAuthAccessToken == null) {
                    dismissProgressDialog();
                    showWarningDialog(getString(R.string.warning_access_token));
                    return;
                }

                Response response = RestContext.checkLiveChatStatus(oAuthAccessToken.getAccessToken(),
                        String.valueOf(newsFeedItem.getContent().getId()));

                // A failed status request is treated as an ended chat and shown with the error
                // text.
                if (!response.isSuccess()) {
                    showSuccessEndDialog(getString(R.string.error_status_onresume));
                    return;
                }
                LiveChatStatusResponse liveChatStatusResponse = (LiveChatStatusResponse) response;

                // A false status means the broadcast is over; the end dialog is posted to the UI
                // thread only while the fragment is alive.
                if (liveChatStatusResponse != null && !liveChatStatusResponse.getStatus()) {
                    if (isAlive()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSuccessEndDialog(getString(R.string.msg_broadcasting_end));
                            }
                        });
                    }
                }
            }
        }).start();
    }


}
