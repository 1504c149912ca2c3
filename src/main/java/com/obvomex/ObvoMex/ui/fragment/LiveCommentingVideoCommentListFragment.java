/*
 * Shows the comment list for one discussion group beside a live video, lets the user post into it,
 * and closes the screen when the chat ends. onCreate resolves the group from the activity's
 * "group" extra or from the "group_key" JSON preference. onStart registers a broadcast receiver
 * and posts to a LiveData whose observer starts socket listening for the group. Messages from
 * other users pass through a FIFO queue drained on a Handler every 300 ms, so arrivals are paced
 * and the list only animates and scrolls while the user sits at the bottom without touching it.
 * MessagesLoader reloads local messages whenever a DISCUSSION_MESSAGES broadcast names this group,
 * and a message whose text is MESSAGE_ENDCHAT ends the chat.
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
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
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
import com.obvomex.ObvoMex.ui.adapter.LiveCommentingVideoAdapter;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.core.BaseChatFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.OverScrollListView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as the adapter's item click listener through onItenClick and as the dialog listener through
 * onDialogAction, on top of the list and loader handling it inherits from BaseChatFragment.
 */
public class LiveCommentingVideoCommentListFragment extends BaseChatFragment<DiscussionMessage>
        implements LiveCommentingVideoAdapter.ItemClickListener, IDialogListener {
    /**
     * Marker text that ends the chat. Received in this group, it triggers showEndChatMessage for
     * viewers or showSuccessEndDialog for a verified sender, and a verified user sending it closes
     * the activity at once.
     */
    public static final String MESSAGE_ENDCHAT = "kMessage#End$#Chat$=Key";
    /**
     * Delay in milliseconds between two runs of the queue runnable, so each queued message gets
     * 300 ms on screen before the next one is added.
     */
    private static final long MESSAGE_SCROLL_TIME = 300;
    private LiveCommentingVideoAdapter adapter;
    /**
     * Group this screen belongs to. Its object id keys the loader, the REST calls, socket
     * listening and the receiver's group filter, so it must be non-null by onActivityCreated.
     */
    private UserDiscussionGroup mGroup;
    /**
     * Set only when the group comes from the "group_key" preference and stays null otherwise. It
     * is passed to AppUtils.isSameUser to tell the owner apart from viewers.
     */
    private Group instantGroupModel;
    private boolean isInGroup;
    /**
     * lastSyncDate that loadMore last requested. A second call with the same value returns false,
     * so the same page is not asked for twice.
     */
    private String lastSyncMessageId;
    private boolean endChatCalled;
    private boolean isVerified;
    private boolean isValidated;
    private NewsFeedItem newsFeedItem;
    private Activity mActivity;
    private boolean isCommentingEnabled;
    /**
     * Messages from other users waiting to be shown. The receiver appends to the end and
     * mesgQueueRunnable removes from the front.
     */
    private ArrayList<DiscussionMessage> messageQueue = new ArrayList<DiscussionMessage>();
    /**
     * True between ACTION_DOWN and ACTION_UP on the list. While it is true, queued messages are
     * added without animation or scrolling.
     */
    private boolean isListTouched;
    private Handler msgQueueHandler = new Handler();
    /**
     * Guards against posting a second copy of mesgQueueRunnable while one drain is running.
     */
    private boolean isMsgQueueActive;
    /**
     * Ensures the local user message database is cleared only on the first fetchData of this
     * fragment instance.
     */
    private boolean isFetchDataMethodCalled;
    /**
     * Starts true so the first load scrolls to the newest messages, and is updated in onPause from
     * the list position.
     */
    private boolean isListAtLastPosition = true;
    /**
     * Posting any value runs startListenGroupChat through an observer tied to this fragment's
     * lifecycle, so the connection is only started while the fragment is at least started.
     */
    private MutableLiveData<Object> connectSocketLiveData;


    /**
     * Disabling calls disableCommenting at once, but enabling does not re-enable input here. The
     * flag is also read by notifyDataSetChanged.
     */
    public void setCommentingEnabled(boolean isCommentingEnabled) {
        this.isCommentingEnabled = isCommentingEnabled;
        if (!isCommentingEnabled) {
            disableCommenting();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFromCommentScreen(true);
        // The group comes from the host activity's intent extras. A "group" bundle takes
        // precedence over the JSON saved under "group_key".
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null && bundle.getBundle("group") != null) {
            mGroup = UserDiscussionGroup.formBundle(bundle.getBundle("group"));
        } else {
            // The preference JSON is parsed twice: once kept as instantGroupModel and once
            // converted to a bundle for UserDiscussionGroup.
            instantGroupModel = new Gson().fromJson(SharedPref.getInstance(getActivity()).getValueByKey("group_key", ""), Group.class);
            mGroup = UserDiscussionGroup.formBundle(new Gson().fromJson(SharedPref.getInstance(getActivity()).getValueByKey("group_key", ""), Group.class).toBundle());
        }

        // The feed item stays null when there are no extras.
        newsFeedItem = bundle != null ? (NewsFeedItem) ConversionHelper.objectFromBundle(bundle.getBundle("newsfeeditem")) : null;

        // Fallback for when UserDiscussionGroup.formBundle gave nothing. It reads the same source
        // as a DiscussionGroup and copies four fields, and if that also fails it builds the group
        // from the Group model in fromRestObject.
        if (mGroup == null) {
            DiscussionGroup discussionGroup;
            if (bundle != null && bundle.getBundle("group") != null) {
                discussionGroup = DiscussionGroup.formBundle(bundle.getBundle("group"));
            } else {
                discussionGroup = DiscussionGroup.formBundle(new Gson().fromJson(SharedPref.getInstance(getActivity()).getValueByKey("group_key", ""), Group.class).toBundle());
            }
            if (discussionGroup != null) {
                mGroup = new UserDiscussionGroup();
                mGroup.setCreatedDate(discussionGroup.getCreatedDate());
                mGroup.setName(discussionGroup.getName());
                mGroup.setObjectId(discussionGroup.getObjectId());
                mGroup.setCreatedBy(discussionGroup.getCreatedById());
            } else {
                fromRestObject(bundle);
            }
        }
        // Created here rather than in onStart, so the observer is registered once per fragment
        // while onStart and network changes only post values.
        connectSocketLiveData = new MutableLiveData<Object>();
        connectSocketLiveData.observe(this, (Object o) -> startListenGroupChat());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);


        // Mention suggestions are turned on only when the client's registration controls allow
        // them.
        if (AppSession.getInstance().getObvoMexClient().getRegistration_controls()
                .isShowMentionSuggestion()) {
            setMentionEnabled();
        }
    }

    /**
     * Forwards the orientation to the adapter, so it must not be called before onActivityCreated
     * has created the adapter.
     */
    public void updateViewOnConfigrationChanged(boolean isLandscape) {
        adapter.updateViewOnConfigrationChanged(isLandscape);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The feed item's theme is reapplied on every resume, or null when there is no feed item.
        adapter.setThemeObject(newsFeedItem != null ? newsFeedItem.getThemeInfo() : null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The load-more header sits at list position 0, so the last message is at the position
        // equal to the adapter count. With 5 messages, positions 1 to 5 hold messages, and a last
        // visible position of 5 means the list is at the bottom.
        if (mListView.getLastVisiblePosition() == adapter.getCount()) {
            isListAtLastPosition = true;

        } else {
            isListAtLastPosition = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The adapter is created here, and onResume, onPause and every scroll check depend on it
        // existing.
        adapter = new LiveCommentingVideoAdapter(getActivity(), mGroup,
                this);
        adapter.setOnItemClickListener(this);

        setListBg();

        setAdapter(adapter);
        // Newest messages are kept at the bottom, as in a chat.
        mListView.setStackFromBottom(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The scroll listener drives the new-message banner and the jump arrow, and the touch
        // listener feeds isListTouched to the queue runnable.
        setScrollListener();

        setTouchListener();

        // Fade edge of 100 px, with the bottom fade turned off when the list is an
        // OverScrollListView.
        mListView.setFadingEdgeLength(100);
        if (mListView instanceof OverScrollListView) {
            (((OverScrollListView)mListView)).setShowBottomFadeEdge(false);
        }
        mListView.invalidate();

        getNoTextField().setVisibility(View.GONE);


        ((ListView)mListView).addHeaderView(mLoadMoreProgress, null, false);

        // Both flags come from string fields on the local user compared case-insensitively with
        // "true". isVerified decides how end-chat messages are handled.
        isVerified = AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified().equalsIgnoreCase("true");
        isValidated = AppDelegate.getInstance().getDataContext().getLocalUser().getIs_validated().equalsIgnoreCase("true");
        mLoadMoreProgress.setBackgroundColor(Color.TRANSPARENT);
        // A user who is not yet a member is added to the group in the background.
        isInGroup = AppDelegate.getDataContext().isUserGroup(mGroup.getObjectId());
        if (!isInGroup) {
            addUserToGroup();
        }

        hideCommentLoadMoreLoader();

        listView.setOnOverScrollListener(startScrollListener);
    }

    /**
     * On every scroll, reaching the bottom hides the new-message banner and the jump arrow.
     * Anywhere else the arrow is shown and the banner is left as it is.
     */
    private void setScrollListener() {

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListView.getLastVisiblePosition() == adapter.getCount()) {
                    mCustomView.setVisibility(View.GONE);
                    rlMoveToBottomArrow.setVisibility(View.GONE);

                } else {
                    rlMoveToBottomArrow.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void setTouchListener() {
        // Transcript mode is off so the list does not jump on its own when data changes, and
        // scrolling is left to the queue runnable and send path.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        LiveCommentingVideoCommentListFragment fragment = this;
        mListView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    fragment.isListTouched = true;
                    break;

                case MotionEvent.ACTION_UP:
                    fragment.isListTouched = false;
                    break;
            }
            // Returning false lets the list still handle the touch and scroll normally.
            return false;
        });
    }

    /**
     * Fires the REST join on a plain thread without checking the result here. isInGroup is
     * refreshed later by the USER_DISCUSSION_GROUPS broadcast.
     */
    private void addUserToGroup() {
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
        removeCamera();
    }

    private void setListBg() {
        // Vertical gradient from fully transparent black at the top to black with alpha 0xF0 (240
        // of 255) at the bottom.
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00000000, 0xF0000000});
        grad.setCornerRadius(0f);
        swipeView.setBackgroundDrawable(grad);

    }

    @Override
    public Loader<List<DiscussionMessage>> onCreateLoader(int id, Bundle args) {
        // The offset is read lazily from the adapter count when the loader runs, so a load pages
        // after the items already shown, or uses 0 before the adapter exists.
        return new MessagesLoader(getActivity(), mGroup.getObjectId(), new OffsetCounter() {
            @Override
            public int getOffset() {
                return adapter == null ? 0 : adapter.getCount();
            }
        });
    }

    public void notifyDataSetChanged() {
        // The no-text field is hidden only when the list has items or commenting is disabled. An
        // empty list with commenting enabled leaves it as it is.
        if ((adapter.isEmpty() || adapter.getCount() <= 0) && isCommentingEnabled) {
        } else if (getNoTextField() != null) {
            getNoTextField().setVisibility(View.GONE);
        }

    }

    @Override
    public void onItenClick(View view, DiscussionMessage item, int nPosition) {

        int id = view.getId();
        if (id == com.obvomex.ObvoMex.R.id.tvUserName) {
            if (AppUtils.isSameUser(instantGroupModel)) {
                return;
            }

            if (MakeMojiProxy.isEnabled() && getMakeMojiMessageText() != null) {
                getMakeMojiMessageText().setText(getMakeMojiMessageText()
                        .getText()
                        .append("@" + item.getCreatedByUsername() + " "));
                getMakeMojiMessageText().requestFocus();
                // Puts the cursor at the end of the text: "hi @sam " has length 8, so the
                // selection becomes 8..8, just after the mention.
                int position = getMakeMojiMessageText().getText().length();
                getMakeMojiMessageText().setSelection(position, position);
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(getMakeMojiMessageText(), 0);
            } else if (getMessageText() != null) {
                getMessageText()
                        .setText(getMessageText()
                                .getText()
                                .append("@" + item.getCreatedByUsername() + " "));
                getMessageText().requestFocus();
                int position = getMessageText().getText().length();
                getMessageText().setSelection(position, position);
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(getMessageText(), 0);
            }
        } else if (id == com.obvomex.RevoltSummit.R.id.user_avatar) {
            if (!getBaseActivity().checkGuestUserWithWarning()) {
                return;
            }

            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (mainUser == null) {
                return;
            }
            // When profile access is limited to VIPs and the user is not one, a subscription popup
            // is shown instead of the profile. AppUtils.isNewSubscriptionEnable picks which of the
            // two fragments is used.
            if (AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip()) {
                new DialogActivity.Builder(getActivity())
                        .fragmentClass(AppUtils.isNewSubscriptionEnable()
                                ? NewVipPopupFragment.class
                                : BecomeVIPFragment.class)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
                return;
            }
            Bundle bundle = GuestUser.from(item.getCreatedByUser()).toBundle();
            // Marks the profile as opened from the live video screen.
            bundle.putBoolean("isItCalledFromLiveVideo", true);
            ApplicationPager.openProfile(getActivity(), bundle);
        }

    }

    @Override
    protected void fetchData() {
        // The local message database is cleared only on the first fetch, so later refreshes do not
        // wipe it again.
        if (!isFetchDataMethodCalled) {
            AppDelegate.getDataContext().clearUserMessageDataBase();
            isFetchDataMethodCalled = true;
        }


        startRefreshing();

        // Requests the group's messages over REST. Results come back by broadcast to
        // MessagesLoader, not as a return value.
        RestContext.getUserGroupMessages(mGroup.getObjectId(), null, false);
    }

    @Override
    protected boolean loadMore() {

        // Returns false when there is nothing to page from, when no last-sync detail exists, or
        // when that detail's lastSyncDate was already requested. If the second of two calls still
        // sees date X, it stops there.
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }

        DiscussionMessageAdapter.LastSyncMessageDetail lastSyncMsg = adapter.getLastSyncedId();
        if (lastSyncMessageId != null && lastSyncMsg != null
                && lastSyncMsg.lastSyncDate != null && lastSyncMsg.lastSyncDate.equals(lastSyncMessageId)) {
            return false;
        }
        if (lastSyncMsg == null) {
            return false;
        }
        // The date is recorded before the request, so a repeat call with no new older data is
        // refused.
        lastSyncMessageId = lastSyncMsg.lastSyncDate;
        RestContext.getUserGroupMessages(mGroup.getObjectId(), lastSyncMsg, "chronological");

        startRefreshing();
        return true;
    }

    @Override
    public void onSendMessage(String messageText, String filename, String mime, Bitmap image) {
        // The message is added locally first to get a local id. The id goes to the service so the
        // MESSAGE_SENT and DISCUSSION_MESSAGE_ADDED broadcasts can match this placeholder through
        // "localId".
        String id = adapter.addLocalMessage(messageText, image, isVerified, isValidated);

        MessagesService.sendDiscussionMessage(getActivity(), mGroup.getObjectId(), messageText, filename, mime, id);
        // A verified user sending text that contains the end marker closes the screen straight
        // away, and every other send scrolls to the bottom.
        if (isVerified && messageText != null && messageText.contains("kMessage#End$#Chat$=Key")) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        } else {
            scrollListToBottom();
        }

    }

    @Override
    protected void setRootMessageIdNull() {

    }

    /**
     * Builds mGroup from a Group model, taken from the "group" bundle through ConversionHelper or
     * else from the preference JSON. The creator is stored by the id of gModel.getCreatedBy().
     */
    @Deprecated
    private void fromRestObject(Bundle bundle) {

        Group gModel = null;

        if (bundle != null && bundle.getBundle("group") != null) {
            gModel = (Group) ConversionHelper.objectFromBundle(bundle.getBundle("group"));
        } else {
            gModel = new Gson().fromJson(SharedPref.getInstance(getActivity()).getValueByKey("group_key", ""), Group.class);
        }
        mGroup = new UserDiscussionGroup();
        mGroup.setCreatedDate(gModel.getCreateDate());
        mGroup.setName(gModel.getName());
        mGroup.setObjectId(gModel.getId());
        mGroup.setCreatedBy(gModel.getCreatedBy().getId());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Listens for seven actions: membership, new messages, sent confirmations, network change,
        // chat end, message counts and comment disabling.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.MESSAGE_SENT");
        intentFilter.addAction("action_network_change");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.message_count_recieved");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_COMMENT_DISABLED");
        AppUtils.registerReceiver(getActivity(), mNotificationReceiver, intentFilter);



        // Posted after registering, so the observer runs while the fragment is started and begins
        // socket listening for the group.
        connectSocketLiveData.setValue(new Object());

    }

    public void showSuccessEndDialog(String displayMessage) {
        // Verified users go straight back to a fresh feed. Others see a one-button dialog whose
        // "success" action is handled in onDialogAction.
        if (isVerified) {
            refreshFeedActivity();
        } else {
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(
                    getString(com.obvomex.ObvoMex.R.string.client_name), displayMessage, "ButtonDialogFragment");
            builder.addButton("success", getString(com.obvomex.ObvoMex.R.string.button_ok));
            builder.setListener(this);
            builder.showDialog(getActivity());
        }
        endChatCalled = true;
    }

    private void refreshFeedActivity() {
        Intent intent = new Intent(getActivity(), FeedActivity.class);
        // These flags clear the current task and start FeedActivity as the root of a new one
        // before this activity finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDialogAction(String dialogTag, String action) {
        // "cancel" does nothing and "ok" closes the screen. "success" broadcasts
        // ACTION_LIVE_VIDEO_CHAT_ENDED with the item id and closes the screen, but only for a live
        // video chat feed item while isAlive holds.
        if (!StringUtils.isBlank(action)) {
            if (action.equals("cancel")) {
                return;
            } else if (action.equals("ok")) {
                getActivity().finish();
            } else if (action.equals("success")) {
                if (newsFeedItem != null && newsFeedItem.getContent().isLiveVideoChat() && isAlive()) {
                    Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED");

                    intent.putExtra("item", newsFeedItem.getId());
                    getActivity().sendBroadcast(intent);

                    getActivity().finish();
                }
            }
        }
    }

    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS".equals(intent.getAction())) {
                // Membership is re-read from local data whenever group membership changes.
                isInGroup = AppDelegate.getDataContext().isUserGroup(mGroup.getObjectId());
            } else if ("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED".equals(intent.getAction())) {
                String localId = intent.getStringExtra("localId");
                DiscussionMessage message = DiscussionMessage
                        .formBundle(intent.getBundleExtra("message"));
                // A message for this group whose whole text equals the end marker, ignoring case,
                // ends the chat through showEndChatMessage.
                if (message != null && message.getGroupId() != null
                        && message.getGroupId().equals(mGroup.getObjectId())
                        && message.getText() != null
                        && message.getText().equalsIgnoreCase(MESSAGE_ENDCHAT)) {
                    showEndChatMessage();
                } else if (message != null && message.getGroupId() != null
                        && message.getGroupId().equals(mGroup.getObjectId())) {
                    // A message is the user's own when its creator's object id equals the main
                    // user's id.
                    boolean isOwn = message.getCreatedByUser() != null
                            && message.getCreatedByUser().getObjectId()
                            .equals(AppSession.getInstance().getMainUser().getId());
                    // A verified user's own message containing the marker means the user ended the
                    // chat, so the end dialog or feed redirect follows.
                    if (isVerified && isOwn && isVerified
                            && message.getText() != null
                            && message
                            .getText()
                            .contains(MESSAGE_ENDCHAT)) {

                        showSuccessEndDialog("");

                    } else {
                        // An own message replaces its local placeholder by "localId" and rejoins
                        // the group if needed. Messages from others go to the queue so their
                        // display is paced.
                        if (isOwn) {
                            if (!StringUtils.isBlank(localId)) {
                                adapter.updateItemId(localId, message);
                            }

                            if (!isInGroup) {
                                addUserToGroup();
                            }

                        } else {


                            messageQueue.add(message);
                            startMessageQueue();
                        }


                    }

                }
            }

            else if (intent
                    .getAction()
                    .equalsIgnoreCase("com.obvomex.ObvoMex.intent.action.MESSAGE_SENT")) {
                String messageText = intent.getStringExtra("message");
                String localId = intent.getStringExtra("localId");
                // A sent confirmation updates the placeholder's text, looked up by its local id.
                updateLocalMesssage(messageText, localId);

            }  else if (intent
                    .getAction()
                    .equalsIgnoreCase("com.obvomex.ObvoMex.intent.action.ACTION_COMMENT_DISABLED")) {

                // Comment disabling turns off input, hides the no-text field, removes the
                // placeholder named by "localId" if any, and shows any error message.
                disableCommenting();
                if (getNoTextField() != null) {
                    getNoTextField().setVisibility(View.GONE);
                }
                String localId = intent.getStringExtra("localId");
                if (!TextUtils.isEmpty(localId)) {
                    adapter.removeItem(localId);

                }
                String msg = intent.getStringExtra("error_msg");
                if (!TextUtils.isEmpty(msg)) {
                    getBaseActivity().showWarningDialog(msg);
                }
            } else if ("action_network_change".equals(intent.getAction()) && AppDelegate.getInstance().isOnline()) {
                connectSocketLiveData.setValue(new Object());
            } else if ("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED".equals(intent.getAction())) {
                // When the live video chat ends, the marker message is sent into the group.
                send(MESSAGE_ENDCHAT);
            } else if ("com.obvomex.ObvoMex.intent.action.message_count_recieved".equals(intent.getAction())) {

                // -1 is the default for a missing count, so only counts of 0 or more update the
                // tracker entry (or add one built from the feed item's likes, liked and favorite
                // state) and the feed item's total.
                int totalCount = intent.getIntExtra("totalmessageCount", -1);
                if (totalCount >= 0 && newsFeedItem != null) {
                    LikeAndCommentTracker tracker = LikeAndCommentTracker.getInstance();
                    LikeAndCommentTracker.LikeAndComments likeAndComments =
                            tracker.getItem(newsFeedItem.getId());
                    if (likeAndComments != null) {
                        likeAndComments.comments = totalCount;
                    }else{
                        tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), totalCount
                                , newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());
                    }
                    newsFeedItem.setTotalComments(totalCount);

                }

            }
        }
    };

    private void showEndChatMessage() {
        // Users for whom isSameUser is false get a dialog on the UI thread whose action closes the
        // activity. Otherwise, or with no activity, a "LiveChatFailure" local broadcast is sent.
        if (!AppUtils.isSameUser(instantGroupModel)) {
            if (mActivity != null) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        ((ParentBaseActivity) mActivity).showDialogWithOneButton(
                                mActivity.getString(com.obvomex.ObvoMex.R.string.msg_broadcasting_end),
                                getString(com.obvomex.ObvoMex.R.string.button_ok),
                                new IDialogListener() {
                                    @Override
                                    public void onDialogAction(String dialogTag, String action) {
                                        mActivity.finish();
                                    }
                                });

                    }
                });
                return;
            }
        }

        try {

            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("LiveChatFailure"));
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    private void updateLocalMesssage(String messageText, String localMessageId) {
        // Linear scan that updates only the first item whose object id equals the local id, then
        // refreshes the list.
        for (int i = 0; i < adapter.getCount(); i++) {
            DiscussionMessage message = adapter.getItem(i);
            if (message.getObjectId().equals(localMessageId)) {
                message.setText(messageText);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Starts draining messageQueue unless a drain is already running. isMsgQueueActive is set here
     * and cleared by the runnable, so repeated calls while messages arrive add nothing extra to the
     * handler. The first run is posted with no delay, so the first queued message shows at once.
     */
    private void startMessageQueue() {

        if (isMsgQueueActive) {
            return;
        }


        isMsgQueueActive = true;
        msgQueueHandler.postDelayed(mesgQueueRunnable, 0);
    }

    private Runnable mesgQueueRunnable = new Runnable() {
        public void run() {
            // An empty queue is the only place the flag is cleared and the chain of posts stops.
            if (messageQueue.size() == 0) {
                isMsgQueueActive = false;
                return;
            }
            try {
                isMsgQueueActive = true;
                // Takes the oldest message first, so messages appear in arrival order.
                DiscussionMessage message = messageQueue.remove(0);


                // At the bottom and untouched, the message is animated in and the list scrolls.
                // Otherwise it is added silently and the banner shows the latest text. Three
                // messages arriving together show at 0, 300 and 600 ms, and the run at 900 ms
                // finds the queue empty.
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
     * The banner shows the text of the last adapter item, through MakeMojiProxy when enabled.
     * Tapping it scrolls to the bottom.
     */
    private void updateCustomWidget() {
        mCustomView.setVisibility(View.VISIBLE);
        String message = truncateMessage(adapter.getItem(adapter.getCount() - 1).getText());
        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(message), mCustomView);
        } else {
            mCustomView.setText(message);
        }
        mCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollListTobottom();

            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregisters the receiver, then stops socket listening for this group and stops
            // MessagesService.
            getActivity().unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }


            SocketIOService.Launcher.stopListenGroupChat(getActivity(), mGroup.getObjectId(), mGroup.getName());
        MessagesService.stop(getActivity());
    }

    private void startListenGroupChat() {

        // Connects the socket only when it is not already connected, then listens for this group's
        // chat.
        if (!SocketIOService.isSocketConnected()) {
            SocketIOService.Launcher.connect(AppDelegate.getInstance().getContext());
        }

        SocketIOService.Launcher.startListenGroupChat(getActivity(), mGroup.getObjectId(), mGroup.getName());
    }

    @Override
    public void onLoadFinished(Loader<List<DiscussionMessage>> loader, List<DiscussionMessage> data) {
        // Captured before super swaps in new data. When nothing is selected this is -1, so with 20
        // loaded messages the scroll target is -1 + 20 + 3 = 22.
        int selectedPosition = mListView.getSelectedItemPosition();
        super.onLoadFinished(loader, data);
        startScrollListener.setIsListenToBottomScrollOver(false);
        dismissProgressDialog();
        // The list only jumps after a load when it was at the bottom at the last pause.
        if (isListAtLastPosition) {
            scrollListToPosition(selectedPosition + data.size() + 3);
        }
    }


    /**
     * Reloads only after a DISCUSSION_MESSAGES broadcast names its conversation. The ids from that
     * broadcast are passed with the offset and creation date to the local query.
     */
    private static class MessagesLoader extends BaseLoader<DiscussionMessage> {
        private final String mConversationId;
        /**
         * Fixed when the loader is created and passed to every query.
         */
        private Date lastSyncDate = new Date();
        /**
         * Holds the ids from the most recent sync broadcast. It starts with 10 slots and grows to
         * fit a longer broadcast; unused slots are set to null before each copy.
         */
        private String[] lastSyncItems = new String[10];
        /**
         * -1 until the first matching broadcast, and loadInBackground returns an empty list while
         * it is 0 or less.
         */
        private int lastSyncItemsCount = -1;
        private final OffsetCounter offset;

        public MessagesLoader(Context context, String conversationId, OffsetCounter offsetCounter) {
            super(context);
            this.mConversationId = conversationId;
            this.offset = offsetCounter;
        }

        @Override
        protected BroadcastReceiver createObserver() {
            return new BaseObserver<List<DiscussionMessage>>(this, "com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGES") {
                @Override
                protected boolean isChanged(Intent intent) {
                    // The item ids are recorded, and a reload is triggered, only when the group id
                    // matches this loader's conversation.
                    String groupID = intent.getStringExtra("groupID");
                    String[] items = intent.getStringArrayExtra("items");
                    if (!mConversationId.equals(groupID)) {
                        return false;
                    }
                    // Locks on the loader, the same lock loadInBackground takes, so the array and
                    // count are always read as a matching pair.
                    synchronized (MessagesLoader.this) {
                        // A 15-id broadcast replaces the 10 slots with 15. A later 4-id broadcast
                        // keeps 15 slots, with slots 4 to 14 set to null and a count of 4.
                        if (items.length > lastSyncItems.length) {
                            lastSyncItems = new String[items.length];
                        }
                        Arrays.fill(lastSyncItems, null);
                        lastSyncItemsCount = items.length;
                        if (lastSyncItemsCount > 0) {
                            System.arraycopy(items, 0, lastSyncItems, 0, items.length);
                        }
                    }
                    // Always true here, because a mismatched group returned false above.
                    return mConversationId.equals(groupID);
                }
            };
        }

        @Override
        public List<DiscussionMessage> loadInBackground() {
            final String[] syncItems;
            final int syncItemsCount;
            synchronized (this) {
                // A snapshot copy, so a broadcast arriving during the query cannot change the ids
                // being used.
                syncItems = Arrays.copyOf(lastSyncItems, lastSyncItems.length);
                syncItemsCount = lastSyncItemsCount;
            }
            if (syncItemsCount <= 0) {
                return new ArrayList<>();
            } else {
                // The discussion is marked read only when the sync had items, just before the
                // messages are read.
                AppDelegate.getDataContext().markAsReadDiscussion(mConversationId);
                return AppDelegate.getDataContext().getDiscussionMessages(mConversationId, offset.getOffset(), lastSyncDate, syncItems, syncItemsCount);
            }
        }
    }

    /**
     * Lets the static loader read the adapter's current count without holding the fragment
     * directly.
     */
    private interface OffsetCounter {
        public int getOffset();
    }

    public NewsFeedItem getNewsFeedItem() {
        return newsFeedItem;
    }

    /**
     * Banner text passes through here before it is shown, and is returned as given.
     */
    private String truncateMessage(String text) {
        return text;
    }


}
