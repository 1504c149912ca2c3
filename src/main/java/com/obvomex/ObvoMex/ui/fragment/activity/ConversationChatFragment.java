/*
 * Shows a direct-message thread with one other user on top of BaseChatFragment. The other party
 * comes from the fragment arguments and the conversation id from the host activity's intent.
 * Messages reach the list through MessagesLoader, which reads the local data store at an offset
 * equal to the adapter's row count. fetchData broadcasts the action that loader's observer is
 * built with, then asks the server for the thread. Sent messages are added to the adapter at once
 * and matched to the server copy later by local id. A receiver registered in onStart and removed
 * in onStop handles new-message, report, ignore and network events, and reconnects the socket.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.loader.content.Loader;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.data.MessagesService;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.data.loader.BaseLoader;
import com.obvomex.ObvoMex.data.loader.BaseObserver;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.adapter.DirectMessageAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.core.BaseChatFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.PopupUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;

import java.util.HashMap;
import java.util.List;

public class ConversationChatFragment extends BaseChatFragment<DirectMessage> {
    /**
     * The other party of the thread. It feeds the adapter, the menu, titles, loader key, reporting
     * and read-marking.
     */
    private User mConversation;
    /**
     * Server conversation id taken from the activity intent. When it is blank, fetchData skips the
     * server request.
     */
    private String mConversationId;
    private DirectMessageAdapter mAdapter;
    /**
     * Cursor of the last server page requested. It is sent with getUserDirectMessages and also
     * stops loadMore from asking twice for the same page.
     */
    private String lastSyncMessageId = null;

    public ConversationChatFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The report menu is inflated unless the other user is verified, meaning the flag equals
        // "true" or "1" ignoring case. A null user or null flag counts as unverified, so the menu
        // shows.
        if (mConversation==null || mConversation.getIsVerified()==null || !(mConversation.getIsVerified().equalsIgnoreCase("true")||mConversation.getIsVerified().equalsIgnoreCase("1"))) {
            inflater.inflate(R.menu.conversation_chat_popupmenu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_report_user) {
            showReportUserConfermationDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Has no effect; this fragment keeps no root-message state to reset.
     */
    @Override
    protected void setRootMessageIdNull() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the hosting activity, not from the fragment arguments. It may be null.
        mConversationId = getActivity().getIntent().getStringExtra("conversation_id");
        Bundle bun = getArguments();
        mConversation = User.formBundle(bun);

        // When the arguments do not hold a User bundle, they are read as a GuestUser. Its id,
        // name, verified and validated flags are copied into a fresh User so the rest of the
        // fragment works with one type.
        if (mConversation==null) {
            GuestUser user = (GuestUser) ConversionHelper.objectFromBundle(getArguments());

            mConversation = new User();
            mConversation.setObjectId(user.getId());
            mConversation.setUsername(user.getUsername());
            mConversation.setIsVerified(user.getVerified());
            mConversation.setIs_validated(user.getIsValidated());
            mConversation.setFirst_name(user.getFirstName());
            mConversation.setLast_name(user.getLastName());
        }

        setShowLockonComment(false);

        // Socket connection goes through LiveData bound to this fragment's lifecycle.
        // connectSocket therefore runs only while the fragment is at least started, and a value
        // set while inactive is delivered once it becomes active.
        connectSocketLiveData = new MutableLiveData<>();
        connectSocketLiveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                connectSocket();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText editText = view.findViewById(R.id.message_edittext);
        editText.setHint(getString(R.string.direct_message_hint));
        setSendButtonText(R.string.send);
        if (AppSession.getInstance().getObvoMexClient().getRegistration_controls().isShowMentionSuggestion()) {
            setMentionEnabled();
        }
    }

    @Override
    protected String getNoContentText() {
        return getString(R.string.text_start_convo_with, mConversation.getDisplayName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        User localUser = AppDelegate.getDataContext().getLocalUser();
        // Built here, after the activity exists, because it needs the activity context and the
        // local user. Code that uses mAdapter before this point must tolerate null, as loadMore
        // and the loader counter do.
        mAdapter = new DirectMessageAdapter(getActivity(), mConversation, localUser);
        mAdapter.setOnSubItemClickListener(mMessageClickListener);
        setAdapter(mAdapter);
    }

    @Override
    protected boolean loadMore() {
        // Returns false, meaning nothing to load, when there is no adapter yet or no messages to
        // page from.
        if (mAdapter == null || mAdapter.isEmpty()) {
            return false;
        }

        // Guards against re-requesting the same page. If the adapter reports "A" and "A" was
        // already sent, it returns false. Otherwise "A" is stored and sent as the cursor. A null
        // id always passes and stores null.
        String lastSyncedId = mAdapter.getLastSyncedId();
        if (lastSyncedId != null) {
            if (lastSyncedId.equals(lastSyncMessageId)) {
                return false;
            }
        }
        lastSyncMessageId = lastSyncedId;

        fetchData();
        return true;
    }


    @Override
    public void onSendMessage(String message, String mentions, String queryUrl, Bitmap bitmap) {
        // The adapter shows the message immediately and returns a local id. That id goes to the
        // server call and is later passed to addOrUpdateRemoteItem, so the server copy can replace
        // the local row.
        String localId = mAdapter.addLocalMessage(message, bitmap);
        scrollListToBottom();
        MessagesService.sendDirectMessage(getActivity(), mConversation.getObjectId(), message, mentions, queryUrl, localId);
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Direct Messages", attributes);
        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent("Direct Messages","Direct Messages","Direct Messages");
        TammAnalyticsManager.callNewTammAnalytics("post_gift_directmsg", "DirectMsg", false, null, false,null,null,null,null,null);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.direct_message_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These actions must match the strings tested in mNotificationReceiver; an action missing
        // here is never delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvomex.ObvoMex.intent.action.USER_REPORTED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.COMENTED_AFTER_REPORTED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_ADDED");
        filter.addAction("action_network_change");
        filter.addAction("com.obvomex.ObvoMex.intent.action.USER_IGNORED_FROM_DIRECT_MESSAGE");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_USER_IGNORED_FROM_DIRECT_MESSAGE_GENDER_FIREWALL");
        AppUtils.registerReceiver(getActivity(), mNotificationReceiver, filter);
        // Each start posts a value, so the observer checks the socket and connects it if it is
        // down.
        connectSocketLiveData.setValue(new Object());
    }
    private MutableLiveData<Object> connectSocketLiveData;

    private void connectSocket() {
        if (!SocketIOService.isSocketConnected()) {
            SocketIOService.Launcher.connect(AppDelegate.getInstance().getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any exception, such as a receiver that was not registered, is only printed so that
        // stopping the fragment does not crash.
        try {
            getActivity().unregisterReceiver(mNotificationReceiver);
        }catch (Exception e){e.printStackTrace();}

    }

    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obvomex.ObvoMex.intent.action.USER_REPORTED".equals(intent.getAction())) {
                PopupUtils.showPopup(getActivity(), R.string.user_reported);
            } else if ("com.obvomex.ObvoMex.intent.action.COMENTED_AFTER_REPORTED".equals(intent.getAction())) {
                // Shows the server's error text from the intent, through the base activity.
                final String err = intent.getStringExtra(SocketIOService.KEY_ERROR);
                getBaseActivity().showMsgServerError(err,true);
            } else if ("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_ADDED".equals(intent.getAction())) {
                final String localId = intent.getStringExtra("localId");
                final DirectMessage message = DirectMessage.formBundle(intent.getBundleExtra("message"));
                User user = message.getCreatedByUser();
                // Creator matches the signed-in user's id: the adapter gets the self avatar. Any
                // other non-null creator sets the other user's avatar. A null creator changes
                // neither, and the message is still merged.
                if (user != null && user.getObjectId().equals(AppDelegate.getUserManager().getUser().getId())) {
                    mAdapter.setAvtar_self_user(user.getPhotoThumbUrl());
                }else  {
                    if (user!=null) {
                        mAdapter.setAvtar_other_user(user.getPhotoThumbUrl());
                    }
                }
                // Merges the server message, replacing the local row with that local id if there
                // is one. It then marks it read and scrolls to the newest row.
                mAdapter.addOrUpdateRemoteItem(message, localId);
                markMessageRead(message);
                animateScrollListToBottom();
            }else if("action_network_change".equals(intent.getAction())){
                boolean isOnline = AppDelegate.getInstance().isOnline();
                // Reconnects only when the device reports being online; going offline does nothing
                // here.
                if(isOnline){
                    connectSocketLiveData.setValue(new Object());
                }
            }
            else if("com.obvomex.ObvoMex.intent.action.USER_IGNORED_FROM_DIRECT_MESSAGE".equals(intent.getAction())){
                // The chat input is disabled and the ignore action is saved to shared preferences
                // before the confirmation is shown.
                disableChatLayout();
                SharedPref.getInstance(getActivity()).setUserIgnorAction(true);
                showUserRemoveSuccessfullAlert(getString(R.string.ignore_user_successfull_msg,mConversation.getDisplayName()));
            }else if("com.obvomex.ObvoMex.intent.action.ACTION_USER_IGNORED_FROM_DIRECT_MESSAGE_GENDER_FIREWALL".equals(intent.getAction())){
                Bundle bundle=intent.getExtras();
                // The alert text comes from the broadcast's "error_msg" extra, not from a local
                // string.
                String msg=bundle.getString("error_msg");
                showUserRemoveSuccessfullAlert(msg);
            }
        }
    };

    @Override
    protected void fetchData() {
        // Sends the action that MessagesLoader's observer is created with. The local list is tied
        // to this call even when no server request follows.
        getBaseActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGES"));

        // The server page is requested only with a non-blank conversation id. It uses
        // lastSyncMessageId as the cursor, which is null on the first fetch.
        if (!StringUtils.isBlank(mConversationId)) {
            startRefreshing();
            RestContext.getUserDirectMessages(AppDelegate.getUserManager().getUser().getId(), mConversationId,
                    lastSyncMessageId);
        }
    }

    private void requestReportUser(String reportingCause) {
        RestContext.reportUser(mConversation.getObjectId(), reportingCause);
    }

    /**
     * Attachment taps open the media. Avatar taps open the sender's profile, or a VIP offer when
     * profile access needs VIP.
     */
    private final OnSubItemClickListener<DirectMessage> mMessageClickListener = new OnSubItemClickListener<DirectMessage>() {

        @Override
        public void onClick(View v, DirectMessage message, int pos) {
            int viewId = v.getId();
            if (viewId == R.id.attachment) {
                showImage(message);
            } else if (viewId == com.obvomex.RevoltSummit.R.id.user_avatar) {
                MainUser user = AppSession.getInstance().getMainUser();
                // The VIP popup is shown only when the setting restricts profiles to VIPs and the
                // main user exists and is not VIP. If the main user is null, the profile opens.
                if (AppUtils.isAccessToUserProfileToVip() && user!=null && !user.isObvoMexVip()) {
                    new DialogActivity.Builder(getActivity())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable()?NewVipPopupFragment.class:BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                } else {
                    GuestUser user1 = GuestUser.from(message.getCreatedByUser());
                    ApplicationPager.openProfile(getActivity(), user1.toBundle());
                }
            }
        }
    };

    @Override
    public Loader<List<DirectMessage>> onCreateLoader(int id, Bundle args) {
        // The offset is read when the loader runs, not when it is created. It always reflects the
        // adapter's current row count, and 0 before the adapter exists.
        OffsetCounter counter = new OffsetCounter() {

            @Override
            public int getOffset() {
                return mAdapter == null ? 0 : mAdapter.getCount();
            }
        };
        // Keyed by the other user's object id. The server fetch instead uses mConversationId.
        return new MessagesLoader(getActivity(), mConversation.getObjectId(), counter);
    }

    @Override
    public void onLoadFinished(Loader<List<DirectMessage>> loader, List<DirectMessage> conversations) {
        super.onLoadFinished(loader, conversations);
        mAdapter.notifyDataSetChanged();

        // If the adapter holds exactly the loaded batch, the list jumps to the bottom. For
        // example, 20 rows from a 20-item batch. Otherwise, such as 40 rows after a 20-item batch,
        // it scrolls to index 20, the batch size. An empty batch leaves the scroll untouched.
        if (!mAdapter.isEmpty() && (mAdapter.getCount() == conversations.size())) {
            scrollListToBottom();
        } else {
            if (conversations.isEmpty()) return;
            scrollListToPosition(conversations.size());
        }
    }

    /**
     * Static so it holds no reference to the fragment. It reaches the adapter only through the
     * OffsetCounter it is given.
     */
    private static class MessagesLoader extends BaseLoader<DirectMessage> {
        private final OffsetCounter offset;
        private String mConversationId;

        public MessagesLoader(Context context, String conversationId, OffsetCounter off) {
            super(context);
            mConversationId = conversationId;
            offset = off;
        }

        @Override
        protected BroadcastReceiver createObserver() {
            return new BaseObserver<List<DirectMessage>>(this, "com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGES");
        }

        /**
         * Runs off the main thread. It first marks the conversation read in the local store, then
         * returns one page of messages starting at the counter's offset.
         */
        @Override
        public List<DirectMessage> loadInBackground() {
            AppDelegate.getDataContext().markAsReadConversation(mConversationId);
            return AppDelegate.getDataContext().getDirectMessages(mConversationId, offset.getOffset());
        }
    }

    /**
     * A photo URL takes priority and opens in ImageViewActivity. Without one, a YouTube link is
     * opened with ACTION_VIEW. With neither, nothing happens.
     */
    private void showImage(DirectMessage message) {
        String url = message.getPhotoUrl();
        if (url != null) {
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else {
            url = message.getYoutubeLink();
            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    /**
     * Mark message read
     */
    private void markMessageRead(DirectMessage dm) {
        // Marks the message read on the server by creator and message id, and locally by the other
        // user's id. It then broadcasts DIRECT_MESSAGE_UPDATED only if the fragment is still
        // attached.
        RestContext.readMyActivityConversation(dm.getCreatedById(), dm.getObjectId());
        AppDelegate.getDataContext().markAsReadConversation(mConversation.getObjectId());
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_UPDATED"));
        }
    }

    private interface OffsetCounter {
        int getOffset();
    }

    private void showUserRemoveSuccessfullAlert(String message){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity()).setTitle(R.string.client_name).setMessage(message);
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The button is looked up after show(); the null check skips recoloring if it is not
        // there.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null){
            positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    public void showReportUserConfermationDialog() {

        // A full-screen, transparent-backed dialog that only its own buttons can close. It
        // collects a reason before reporting the other user.
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        // requestFeature must come before setContentView, which is why the window is set up first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // The AND keeps only the dim-behind bit of the existing flags and clears every other flag.
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_report_user_confermation);
        dialog.show();

        final EditText etCauseText = (EditText) dialog.findViewById(R.id.d_report_cause);


        int primaryColor = AppUtils.getObvomexPrimaryColorCms(getActivity());
        int line = Color.parseColor("#E6E8EA");

        // Five layers stacked in order. The four line-coloured layers cover everything except a
        // 10-pixel strip on the left. Only that strip shows the primary-coloured layer beneath,
        // giving the field a left accent bar.
        Drawable[] layers =
                {
                        new ColorDrawable(primaryColor),
                        new ColorDrawable(line),
                        new ColorDrawable(line),
                        new ColorDrawable(line),
                        new ColorDrawable(line)
                };

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Arguments are layer index, then left, top, right and bottom insets in pixels. Layer 0
        // spans all but the right 4 pixels, and the later layers start 10 pixels in from the left.
        layerDrawable.setLayerInset(0, 0, 0, 4, 0);
        layerDrawable.setLayerInset(1, 10, 0, 0, 10);
        layerDrawable.setLayerInset(2, 10, 10, 0, 0);
        layerDrawable.setLayerInset(3, 10, 10, 10, 0);
        layerDrawable.setLayerInset(4, 10, 10, 10, 10);
        etCauseText.setBackground(layerDrawable);
        // The 20-pixel left padding keeps typed text clear of the 10-pixel accent bar.
        etCauseText.setPadding(20, 15, 15, 15);
        AppUtils.setProgressColor(getContext(),dialog,com.obvomex.RevoltSummit.R.id.progressbar);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.d_cancel_button);
        TextView btnReport = (TextView) dialog.findViewById(R.id.d_report_button);
        btnCancel.setBackgroundColor(primaryColor);
        // The resource replaces any background set just before. The cast that follows needs that
        // resource to inflate as a GradientDrawable, which is then tinted with the primary colour.
        btnCancel.setBackgroundResource(R.drawable.bg_rounded_corner_referral_button);
        ((GradientDrawable) btnCancel.getBackground()).setColor(primaryColor);
        btnReport.setBackgroundColor(primaryColor);
        btnReport.setBackgroundResource(R.drawable.bg_rounded_corner_referral_button);
        ((GradientDrawable) btnReport.getBackground()).setColor(primaryColor);

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String reportCause = etCauseText.getText().toString();
                // A blank reason shows a warning and keeps the dialog open.
                if (StringUtils.isBlank(reportCause)) {
                    showWarning(R.string.warning_please_mention_reprting_cause);
                    return;
                }

                // The dialog closes before the report request is sent.
                dialog.dismiss();
                requestReportUser(reportCause);
            }
        });
    }
}
