/*
 * Shows a discussion group's messages and lets the user post, vote on, delete and moderate them,
 * with a live-chat mode when the screen is opened for a feed item that has a live chat. onCreate
 * resolves the group from the arguments or from JSON saved in SharedPref. onStart registers a
 * broadcast receiver, an API listener and socket listening, and onStop undoes all three. fetchData
 * and loadMore ask RestContext for messages; the resulting DISCUSSION_MESSAGES broadcast wakes
 * MessagesLoader, which reads the synced ids from local data for onLoadFinished to display. A sent
 * message appears at once under a local id, and the DISCUSSION_MESSAGE_ADDED broadcast later swaps
 * that id for the server's. In live chat, messages carry approval prefixes, and a verified user
 * works through an unapproved-question panel and can end the chat.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.dao.DiscussionGroup;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.MessagesService;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.data.loader.BaseLoader;
import com.obvomex.ObvoMex.data.loader.BaseObserver;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.adapter.DiscussionMessageAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.core.BaseChatFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.OverScrollListView;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DiscussionMenuHelper;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.MessagePopupMenuHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.PopupUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Typed to DiscussionMessage for the base chat screen. It also takes back presses from
 * BaseActivity and button keys from ButtonDialogFragment through onDialogAction.
 */
public class DiscussionChatFragment extends BaseChatFragment<DiscussionMessage> implements
		BaseActivity.BackButtonListener, IDialogListener {
	public static final String ACTION_IGNORE_USER = "com.obvomex.ObvoMex.intent.action.REMOVE_USER_FROM_DISCUSSION";
	public static final String ACTION_EDIT_MESSAGE = "com.obvomex.ObvoMex.intent.action.EDIT_MESSAGE";
	public static final String ACTION_DELETE_MESSAGE = "com.obvomex.ObvoMex.intent.action.DELETE_MESSAGE";
	public static final String ACTION_REMOVE_USER_FROM_DISCUSSION = "com.obvomex.ObvoMex.intent.action.REMOVE_USER_FROM_DISCUSSION";
	/**
	 * Markers put in front of live-chat message text by onSendMessage. UNAPPROVE_KEY is also
	 * checked after sending to show the submitted-question notice, and showUnapprovedView strips
	 * either marker before display.
	 */
	public static final String APPROVE_KEY = "kMessage#Approved$=Key";
	public static final String UNAPPROVE_KEY = "kMessage#UnApproved$=Key";
	/**
	 * When a verified user answers a queued question, its id is wrapped between these two strings
	 * after APPROVE_KEY. Example: APPROVE_KEY + LEFT + "m42" + RIGHT + "Yes".
	 */
	public static final String MESSAGEID_SEPERATOR_LEFT = "<!<@aam<#<";
	public static final String MESSAGEID_SEPERATOR_RIGHT = ">!>@aam>#>";
	/**
	 * Sent as a whole message body by executeChatCardApi once the chat card request succeeds.
	 */
	public static final String MESSAGE_ENDCHAT = "kMessage#End$#Chat$=Key";
	/**
	 * Passed both to the BlockUserFromDiscussion request in removeUserFromDiscussion and to the
	 * subscription added in mApiListener.init, which ties the two together.
	 */
	public static final String TAG_REMOVE_USER = "remove_user_discussion";
	/**
	 * Updated only when a USER_DISCUSSION_GROUPS broadcast arrives. While it is false, each of the
	 * user's own confirmed messages triggers RestContext.addUserGroup.
	 */
	private boolean isInGroup = false;

	private DiscussionMessageAdapter mAdapter;

	private ImageView chron;
	private ImageView upvote;
	private UserDiscussionGroup mGroup;
	private DiscussionMenuHelper mMenuHelper;
	private MessagePopupMenuHelper mMessageMenuHelper;
	/**
	 * lastSyncDate of the last page that loadMore requested. loadMore refuses to request the same
	 * value twice, and the order toggles reset it to null.
	 */
	private String lastSyncMessageId = null;
	/**
	 * isApproved and messageIdApproved are set by the Answer button and used up by the next
	 * onSendMessage, which resets isApproved.
	 */
	private boolean isApproved = false;
	private String messageIdApproved = "";
	private NewsFeedItem newsFeedItem;
	/**
	 * Set once the chat input has been removed, either for an archived live chat or after the
	 * success dialog. It changes the Up button, the menu and whether the unapproved panel shows.
	 */
	private boolean tempStatus = false;
	private boolean chatEnabled;
	private CoverPhotoBean coverPhotoBean;
	private Group forumPostCard;
	/**
	 * Static, so every instance shares one value, and each onCreate overwrites it.
	 * onActivityCreated copies it into the adapter.
	 */
	public static boolean IS_LIVE_CHAT_ENABLED;
	private boolean isVerified;
	private boolean isValidated;
	/**
	 * Observed with this fragment as lifecycle owner, so a setValue from onStart or from a network
	 * change runs startListenGroupChat only while the fragment is started.
	 */
	private MutableLiveData<Object> connectSocketLiveData;
	/**
	 * Either "chronological" or "upvoting". It is sent to RestContext with each fetch and decides
	 * scrolling and tinting.
	 */
	private String messageOrderType = "chronological";
	/**
	 * Lets only the first fetchData of this instance clear the group's locally stored messages.
	 */
	private boolean isFetchDataMethodCalled = false;
	/**
	 * Records whether the last loadMore ran in upvoting order, which onLoadFinished uses to choose
	 * between scrolling to the bottom and scrolling near the top.
	 */
	private boolean isLoadMoreClicked = false;
	/**
	 * FIFO of messages whose authors have a removal request pending. The dialog adds to it before
	 * requesting, and mApiListener polls one entry per response, success or failure, so responses
	 * pair with requests in order.
	 */
	private Queue<DiscussionMessage> deleteUserMsgQueue = new LinkedList<>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreate, so mGroup is already resolved when the adapter is
		// built.
		mAdapter = new DiscussionMessageAdapter(getActivity(), mGroup,  this,false,0,null,null);
		mAdapter.setOnSubItemClickListener(mMessageClickListener);
		setAdapter(mAdapter);
		if (mAdapter != null) {
			mAdapter.setLiveChat(IS_LIVE_CHAT_ENABLED);
		}

	}

	public DiscussionChatFragment() {
		// Options menu is enabled in the constructor, so onCreateOptionsMenu and
		// onPrepareOptionsMenu are called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The group comes first from the "group" argument bundle; otherwise the JSON saved under
		// "group_key" is parsed by Gson into a Group and converted to a bundle.
		if (getArguments().getBundle("group") != null) {
			mGroup =
					UserDiscussionGroup.formBundle(getArguments().getBundle("group"));
		} else {
			mGroup = UserDiscussionGroup.formBundle(new Gson().fromJson(SharedPref.getInstance(getBaseActivity())
					.getValueByKey("group_key",""),Group.class).toBundle());
		}
		// The "newsfeeditem" bundle can hold either a NewsFeedItem or a CoverPhotoBean. At most
		// one of the two fields is set, and later counters and analytics check them in that order.
		if(ConversionHelper.objectFromBundle(getArguments().getBundle("newsfeeditem")) instanceof NewsFeedItem){
			newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getArguments().getBundle("newsfeeditem"));
		}else if(ConversionHelper.objectFromBundle(getArguments().getBundle("newsfeeditem")) instanceof CoverPhotoBean){
			coverPhotoBean = (CoverPhotoBean) ConversionHelper.objectFromBundle(getArguments().getBundle("newsfeeditem"));
		}
		// The static live-chat flag is recomputed here, so a non-feed screen clears a value left
		// by an earlier live-chat screen.
		if(newsFeedItem!=null) {
			IS_LIVE_CHAT_ENABLED = newsFeedItem.getContent().isLive_chat_created();
		}
		else{
			IS_LIVE_CHAT_ENABLED = false;
		}
		// Fallback when UserDiscussionGroup.formBundle gives null: the same source is read as a
		// DiscussionGroup and its fields are copied, and if that also fails, fromRestObject reads
		// it as a Group.
		if(mGroup ==null) {
			if (getArguments().getBundle("group") != null) {
				DiscussionGroup discussionGroup = DiscussionGroup.formBundle(getArguments().getBundle("group"));
				if (discussionGroup != null) {
					mGroup = new UserDiscussionGroup();
					mGroup.setCreatedDate(discussionGroup.getCreatedDate());
					mGroup.setName(discussionGroup.getName());
					mGroup.setObjectId(discussionGroup.getObjectId());
					mGroup.setCreatedBy(discussionGroup.getCreatedById());
				} else {
					fromRestObject();
				}
			} else {
				DiscussionGroup discussionGroup = DiscussionGroup.formBundle(new Gson().fromJson(SharedPref.getInstance(getBaseActivity())
						.getValueByKey("group_key", ""), Group.class).toBundle());
				if (discussionGroup != null) {
					mGroup = new UserDiscussionGroup();
					mGroup.setCreatedDate(discussionGroup.getCreatedDate());
					mGroup.setName(discussionGroup.getName());
					mGroup.setObjectId(discussionGroup.getObjectId());
					mGroup.setCreatedBy(discussionGroup.getCreatedById());
				} else {
					fromRestObject();
				}
			}


		}

		// Both helpers take mGroup, so they are built only after every fallback above has run.
		mMessageMenuHelper = new MessagePopupMenuHelper(getBaseActivity());
		mMenuHelper = new DiscussionMenuHelper(getBaseActivity(),mGroup);
		// The host activity receives invite-code callbacks only if it implements the listener.
		if (getActivity() instanceof DiscussionMenuHelper.DiscussionInviteCodeListener) {
			mMenuHelper.setDiscussionInviteCodeListener(
					(DiscussionMenuHelper.DiscussionInviteCodeListener) getActivity());
		}

		connectSocketLiveData = new MutableLiveData<>();
		connectSocketLiveData.observe(this, new Observer<Object>() {
			@Override
			public void onChanged(Object ignored) {
				startListenGroupChat();
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order of precedence: the default, then the community's comment ordering if it is not
		// blank, then a forced chronological order for live chat. Example: community "upvoting"
		// with live chat on gives "chronological".
		messageOrderType = "chronological";
		if (AppSession.getInstance().getCommunity() != null && !StringUtils.isBlank(AppSession.getInstance().getCommunity().getComment_ordering())) {
			messageOrderType = AppSession.getInstance().getCommunity().getComment_ordering();
		}
		if (IS_LIVE_CHAT_ENABLED) {
			messageOrderType = "chronological";
		}
		// isVerified and isValidated are true only for the text "true" in any case; blank or any
		// other text gives false. Both values are stamped onto local messages in onSendMessage.
		if(!StringUtils.isBlank(AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified())) {
			isVerified = AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified().equalsIgnoreCase("true");
		}else{
			isVerified = false;
		}
		if(!StringUtils.isBlank(AppDelegate.getInstance().getDataContext().getLocalUser().getIs_validated())) {
			isValidated = AppDelegate.getInstance().getDataContext().getLocalUser().getIs_validated().equalsIgnoreCase("true");
		}else{
			isValidated = false;
		}
		// An archived live chat arrives with "status" false. The input area is removed and
		// tempStatus is set, which later keeps the Up button and hides the unapproved panel.
		if(newsFeedItem!=null) {
			if (newsFeedItem.getContent().isLive_chat_created()) {
				chatEnabled = getArguments().getBoolean("status");
				if(!chatEnabled) {
					removeChatLayout();
					tempStatus = true;
				}
			}
		}
		// Back presses reach onBackButtonPressed first, which can turn them into an end-chat
		// confirmation.
		if (getActivity() != null) {
			((BaseActivity) getActivity()).setBackButtonListener(this);
		}
		((OverScrollListView) mListView).setOverScrollMode(View.OVER_SCROLL_ALWAYS);

			// chron and upvote are created in onCreateOptionsMenu, so they are null on the first
			// view creation and are tinted only when the menu was built earlier.
			if (chron != null) {
				chron.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_IN);
			}
		if (upvote != null) {
			upvote.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
		}

		// Mention suggestions follow the client's registration controls.
		if(AppSession.getInstance().getObvoMexClient().getRegistration_controls().isShowMentionSuggestion()) {
			setMentionEnabled();
		}
	}

	/**
	 * Verified users get the normal hint even in live chat; everyone else in live chat gets the
	 * live-chat hint.
	 */
	@Override
	protected int getHintID()
	{
		if(!StringUtils.isBlank(AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified())) {
			if (AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified().equalsIgnoreCase("true")) {
				return R.string.message_hint;
			}
		}
		if (IS_LIVE_CHAT_ENABLED) {
			return R.string.live_chat_message_hint;
		} else {
			return R.string.message_hint;
		}
	}
	@Deprecated
	private void fromRestObject() {
		Group group ;
		if (getArguments().getBundle("group") != null) {
			 group = (Group) ConversionHelper.objectFromBundle(getArguments().getBundle("group"));
		} else {
			group = new Gson().fromJson(SharedPref.getInstance(getBaseActivity())
					.getValueByKey("group_key", ""), Group.class);
		}
		forumPostCard = group;
		mGroup = new UserDiscussionGroup();
		mGroup.setCreatedDate(group.getCreateDate());
		mGroup.setName(group.getName());
		mGroup.setObjectId(group.getId());
		mGroup.setCreatedBy(group.getCreatedBy().getId());
	}


	/**
	 * Each registration made here is undone in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_REPORTED");
		filter.addAction("com.obvomex.ObvoMex.intent.action.GROUP_REPORTED");
		filter.addAction("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS");
		filter.addAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED");
		filter.addAction("action_network_change");
		filter.addAction(ACTION_DELETE_MESSAGE);
		filter.addAction(ACTION_IGNORE_USER);
		filter.addAction(ACTION_REMOVE_USER_FROM_DISCUSSION);
		AppUtils.registerReceiver(getActivity(), mNotificationReceiver, filter);

		// Delivered to the observer set in onCreate, which starts socket listening for this group.
		connectSocketLiveData.setValue(new Object());

		AppDelegate.getAPIClient().registerListener(mApiListener);
	}

	/**
	 * Connects the socket if needed and then subscribes to this group by id and name. The connect
	 * request comes before the subscribe request.
	 */
	private void startListenGroupChat() {
		if(!SocketIOService.isSocketConnected()) {
			SocketIOService.Launcher.connect(AppDelegate.getInstance().getContext());
		}
		SocketIOService.Launcher.startListenGroupChat(getActivity(), mGroup.getObjectId(), mGroup.getName());
	}

	@Override
	protected void onUpdateUI() {
		super.onUpdateUI();
		if (IS_LIVE_CHAT_ENABLED ) {
			if (isVerified &&  !tempStatus) {
				ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(),
						!(IS_LIVE_CHAT_ENABLED));
			} else {
				ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
			}
		} else {
			ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
		}

	}

	@Override
	protected CharSequence getTitle() {
		if (IS_LIVE_CHAT_ENABLED && chatEnabled) {
			return getString(R.string.live_chat_title);
		} else {
			return getString(R.string.discussion_title);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);

		if(!StringUtils.isBlank(AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified())) {
			isVerified = AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified().equalsIgnoreCase("true");
		}else{
			isVerified = false;
		}
		if(!StringUtils.isBlank(AppDelegate.getInstance().getDataContext().getLocalUser().getIs_validated())) {
			isValidated = AppDelegate.getInstance().getDataContext().getLocalUser().getIs_validated().equalsIgnoreCase("true");
		}else{
			isValidated = false;
		}

		if (isVerified && IS_LIVE_CHAT_ENABLED) {
			setCustomActionBar();
		} else if (IS_LIVE_CHAT_ENABLED && !chatEnabled) {
			setCustomActionBar();
		} else if (IS_LIVE_CHAT_ENABLED && !(isVerified && !tempStatus)) {
			mMenuHelper.onCreateOptionMenu(menu, inflater);
		} else if (!IS_LIVE_CHAT_ENABLED) {
				BaseActivity baseActivity = (BaseActivity) getBaseActivity();
				if(baseActivity==null) return;

				View customBar = baseActivity.getLayoutInflater().inflate(R.layout.discussionchatcustomactionbar,
						null);
				((TextView) customBar.findViewById(R.id.custom_header_title)).setMaxWidth(
						(int) (getResources().getDisplayMetrics().widthPixels * .5));
				ActionBarUtils.setCustomView(baseActivity, customBar);
				ActionBarUtils.setDisplayShowCustomEnabled(baseActivity, true);
				chron = (ImageView) customBar.findViewById(R.id.toolbar_chron);
				upvote = (ImageView) customBar.findViewById(R.id.toolbar_upvote);
				customBar.findViewById(R.id.toolbar_btn_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getActivity().finish();
					}
				});
				// Initial tint shows the active order in the primary colour and the other in
				// white.
				if (messageOrderType.equals("chronological")) {
					chron.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_IN);
					upvote.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
				} else if (messageOrderType.equals("upvoting")) {
					upvote.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_IN);
					chron.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
				}
				TextView tv = (TextView) customBar.findViewById(R.id.custom_header_title);
				tv.setText(getTitle());
				// Switching to chronological turns off bottom-overscroll loading, pins the list to
				// its end, wipes the group's local messages and the adapter, resets the page
				// marker and refetches. The progress dialog is dismissed in onLoadFinished.
				chron.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startScrollListener.setIsListenToBottomScrollOver(false);
						((OverScrollListView) mListView).setTranscriptMode(OverScrollListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						showProgressDialog(R.string.dialog_msg_wait);

						chron.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()),
								PorterDuff.Mode.SRC_IN);
						upvote.setColorFilter(Color.parseColor("#ffffff"),
								PorterDuff.Mode.SRC_IN);
						messageOrderType = "chronological";
						AppDelegate.getDataContext().clearUserMessageDataBaseBasedOnGroupId(mGroup.getObjectId());
						mAdapter.setLastSyncMessageDetail();
						mAdapter.clear();
						lastSyncMessageId = null;
						fetchData();
					}
				});
				// Switching to upvoting mirrors the chronological toggle, but disables transcript
				// mode so the list does not jump to the end as pages arrive.
				upvote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startScrollListener.setIsListenToBottomScrollOver(false);
						((OverScrollListView) mListView).setTranscriptMode(OverScrollListView.TRANSCRIPT_MODE_DISABLED);
						showProgressDialog(R.string.dialog_msg_wait);
						upvote.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()),
								PorterDuff.Mode.SRC_IN);
						chron.setColorFilter(Color.parseColor("#ffffff"),
								PorterDuff.Mode.SRC_IN);
						messageOrderType = "upvoting";
						AppDelegate.getDataContext().clearUserMessageDataBaseBasedOnGroupId(mGroup.getObjectId());
						mAdapter.setLastSyncMessageDetail();
						mAdapter.clear();
						lastSyncMessageId = null;
						fetchData();
					}
				});

			}


	}

	/**
	 * Builds the live-chat bar. An open chat gets an End button that asks for confirmation; an
	 * archived chat gets a title of the archived label plus the date found in the feed item's
	 * title.
	 */
	private void setCustomActionBar() {

		BaseActivity baseActivity = (BaseActivity) getBaseActivity();
		if(baseActivity==null) return;

		View customBar = baseActivity.getLayoutInflater().inflate(R.layout.custom_action_bar_live_chat, null);
		ActionBarUtils.setCustomView(baseActivity,customBar);
		ActionBarUtils.setDisplayShowCustomEnabled(baseActivity, true);
		if (chatEnabled) {
			ActionBarUtils.setDisplayHomeAsUpEnabled(baseActivity,false);
			customBar.findViewById(R.id.custom_bar_live_chat_end).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					endChat();
				}
			});
		} else {
			ActionBarUtils.setDisplayHomeAsUpEnabled(baseActivity,true);
			try {
				// Any exception while reading the title falls back to the label followed by a
				// space.
				String preparedDate = getDate(newsFeedItem.getContent().getTitle());
				if (preparedDate != null) {
					((TextView) customBar.findViewById(R.id.custom_bar_title)).setText(getString(R.string.archived_chat_lable) + " " + preparedDate);
				} else {
					((TextView) customBar.findViewById(R.id.custom_bar_title)).setText(getString(R.string.archived_chat_lable) + " ");
				}

			} catch (Exception e) {
				((TextView) customBar.findViewById(R.id.custom_bar_title)).setText(getString(R.string.archived_chat_lable) + " ");
			}
			( getNoTextField()).setText(getString(R.string.loading_convertation));

			// In the archived form the End button is hidden but keeps its space, and the bar is
			// recoloured from app settings.
			customBar.findViewById(R.id.custom_bar_live_chat_end).setVisibility(View.INVISIBLE);
			AppUtils.changeHeaderDrawableStrokColor(getContext() ,
					customBar.findViewById(R.id.custom_bar_live_chat_end).getBackground());
			AppUtils.setTextColorOnToggle(getContext() , customBar.findViewById(R.id.custom_bar_title));
			AppUtils.setTextColorOnToggle(getContext() , customBar.findViewById(R.id.custom_bar_live_chat_end));
			AppUtils.changeHeaderBackgroundFromApi(getContext() , customBar.findViewById(R.id.toolbar));
		}

	}

	/**
	 * Returns the first run of "from", a word, a number, a comma and a number, or null when the
	 * title is null or has no match. Example: "Replay from Week 3, 7 talk" gives "from Week 3, 7".
	 */
	private String getDate(String title) {
		if (title == null) {
			return null;
		}

		final Pattern pattern = Pattern.compile("from\\s\\w+\\s\\d+,\\s\\d+");
		final Matcher matcher = pattern.matcher(title);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;

	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (isVerified && IS_LIVE_CHAT_ENABLED) {
			return;
		}
		if (IS_LIVE_CHAT_ENABLED && !chatEnabled) {
			return;
		}
		if (IS_LIVE_CHAT_ENABLED && isVerified && !tempStatus) {
			mMenuHelper.removeMenu(menu);
		} else if  (!IS_LIVE_CHAT_ENABLED){
			return;
		} else {
			// Reached for an open live chat with an unverified user: the helper shows or hides
			// items by current membership, which the USER_DISCUSSION_GROUPS broadcast refreshes.
			mMenuHelper.updateMenu(menu, isInGroup);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With the "quick" argument, Up just finishes the activity; otherwise the discussion is
		// reopened from the group's simple form through ApplicationPager.
		if (item.getItemId() == android.R.id.home) {
			if(getArguments() != null && getArguments().getBoolean("quick")) {
				getActivity().finish();
			}else {
				Bundle bundle = ConversionHelper.bundleFromObject(mGroup.getSimpleGroup());
				ApplicationPager.openDiscussion(getActivity(), bundle);
			}
			return true;
		} else  {
			// Every other item goes to the menu helper first; leaving also runs the activity's
			// back handling, and end chat asks for confirmation.
			mMenuHelper.onItemSelected(item.getItemId());
			if (item.getItemId() == R.id.menu_leave) {
				getActivity().onBackPressed();
			}
			if (item.getItemId() == R.id.end_chat) {
				endChat();
			}
		}
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering throws if the receiver is not registered, so the exception is only
		// printed.
		try {
			getActivity().unregisterReceiver(mNotificationReceiver);
		}catch (Exception e) {
			e.printStackTrace();
		}
		SocketIOService.Launcher
				.stopListenGroupChat(getActivity(), mGroup.getObjectId(), mGroup.getName());
		AppDelegate.getAPIClient().unregisterListener(mApiListener);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdapter.setOnSubItemClickListener(null);
		mAdapter = null;
		mGroup = null;
		mMenuHelper = null;
		mMessageMenuHelper = null;
	}

	/**
	 * Dispatches taps on parts of a message row by view id, after guest users are stopped with a
	 * warning.
	 */
	private final OnSubItemClickListener<DiscussionMessage> mMessageClickListener = new OnSubItemClickListener<DiscussionMessage>() {
		@Override
		public void onClick(View view, DiscussionMessage item, int position) {
			if (!getBaseActivity().checkGuestUserWithWarning()) return;

			int id = view.getId();
			if (id == R.id.ivLike) {
				// In live chat a like only adds, through the one-argument overload; elsewhere it
				// toggles.
				if (IS_LIVE_CHAT_ENABLED) {
					likeMessage(item);
				} else {
					likeMessage(item, 0);
				}
			} else if (id == R.id.ivdisLike) {
				dislikeMessage(item, 0);
			} else if (id == R.id.attachment) {
				showImage(item);
			} else if (id == R.id.message_reply) {
				onReplyClick(item);
			} else if (id == com.obvomex.RevoltSummit.R.id.message_more) {
				showMessageMenu(view, item);
			} else if (id == com.obvomex.RevoltSummit.R.id.user_avatar) {
				MainUser mainUser = AppSession.getInstance().getMainUser();
				if (mainUser == null) {
					return;
				}
				// Profile access can be limited to VIP users, in which case a non-VIP user sees
				// the subscription popup instead of the profile.
				if (AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip()) {

					new DialogActivity.Builder(getActivity()).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
							.dimBackground(true).enableCloseButton(true).show();
				} else {
					GuestUser guestUser = GuestUser.from(item.getCreatedByUser());
					ApplicationPager.openProfile(getActivity(), guestUser.toBundle());
				}
			} else if (id == R.id.tvUserName) {
				// Tapping a name appends "@name " to the input in use, puts the cursor at its end
				// and shows the keyboard. Example: text "hi" and user "sam" give "hi@sam " with
				// the cursor at 7.
				if (MakeMojiProxy.isEnabled() && (getMakeMojiMessageText() != null)) {
					getMakeMojiMessageText().setText(getMakeMojiMessageText().getText().append("@" + item.getCreatedByUsername() + " "));
					getMakeMojiMessageText().requestFocus();
					int pos = getMakeMojiMessageText().getText().length();
					getMakeMojiMessageText().setSelection(pos, pos);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(getMakeMojiMessageText(), 0);
				} else {
					if (getMessageText() != null) {
						getMessageText().setText(getMessageText().getText().append("@" + item.getCreatedByUsername() + " "));
						getMessageText().requestFocus();
						int pos = getMessageText().getText().length();
						getMessageText().setSelection(pos, pos);
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(getMessageText(), 0);
					}
				}
			}
		}
	};

	/**
	 * Handles the actions registered in onStart while the fragment is started.
	 */
	private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS".equals(action)) {
				// Membership is re-read from local data, and invalidating the menu runs
				// onPrepareOptionsMenu again with the new value.
				isInGroup = AppDelegate.getDataContext().isUserGroup(mGroup.getObjectId());
				getActivity().invalidateOptionsMenu();

			} else if ("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_REPORTED".equals(action)) {

				PopupUtils.showPopup(getActivity(), R.string.message_reported);

			} else if ("com.obvomex.ObvoMex.intent.action.GROUP_REPORTED".equals(action)) {

				PopupUtils.showPopup(getActivity(), R.string.group_reported);

			} else if ("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED".equals(action)) {



				// A non-blank localId with a configured comment reward starts an async coin
				// increment by that reward. An error is shown only when it fails and the fragment
				// is still alive.
				String localId = intent.getStringExtra("localId");
				if (!StringUtils.isBlank(localId) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
					CoinManager.incrementUserBalanceAsync( AppSession.getInstance().getObvoMexClient().getCoin_earned().getComment() ,0, true,10, new OnResultListener<Response>() {
						@Override
						public void onResult(Response result) {
							if (result.isSuccess() || !isAlive()) return;
							getBaseActivity().showMsgServerError(getString(R.string.error_message_coin_api_failed));
						}
					});
				}

				Bundle bundle = intent.getBundleExtra("message");
				DiscussionMessage message = DiscussionMessage.formBundle(bundle);
				// Broadcasts for other groups are ignored.
				if (message.getGroupId().equals(mGroup.getObjectId())) {
					boolean isMyMessage = (message.getCreatedByUser() != null) && message.getCreatedByUser().getObjectId().equals(
							AppSession.getInstance().getMainUser().getId());

					// The user's own message is already in the adapter under its local id, so only
					// that row's id and photo URL are replaced with the server's. Later deletes
					// and votes then use the server id.
					if (isMyMessage) {
						if (!StringUtils.isBlank(localId)) {
							for (int i = 0; i < mAdapter.getCount(); i++) {
								DiscussionMessage item = mAdapter.getItem(i);
								if (item.getObjectId().equals(localId)) {

									item.setObjectId(message.getObjectId());
									item.setPhotoUrl(message.getPhotoUrl());
								}
							}
						}

						if (!isInGroup) {
							RestContext.addUserGroup(mGroup.getObjectId());
						}

					} else {

						// A message from someone else hides the empty-list text before the first
						// row appears, is added or merged by localId and scrolled into view.
						if (mAdapter.getCount() == 0) {
							tvNoContent.setVisibility(View.GONE);
						}

						mAdapter.addOrUpdateRemoteItem(message, localId);
						animateScrollListToBottom();
					}

				}
			} else if (ACTION_DELETE_MESSAGE.equals(action)) {

				// A broadcast delete lowers the comment counters by passing decreaseCount true.
				if (intent != null && intent.getBundleExtra("message") != null) {
					Bundle b = intent.getBundleExtra("message");
					DiscussionMessage item = DiscussionMessage.formBundle(b);
					removeConversation(item, true);
				}

			} else if ("action_network_change".equals(action)) {

				// Socket listening restarts when the device comes back online.
				if (AppDelegate.getInstance().isOnline()) {
					connectSocketLiveData.setValue(new Object());
				}

			} else if (ACTION_REMOVE_USER_FROM_DISCUSSION.equals(action)) {
				// Only asks for confirmation; the removal request is sent from the dialog.
				Bundle b = intent.getBundleExtra("message");
				DiscussionMessage item = DiscussionMessage.formBundle(b);
				showRemoveUserFromDiscussionDialog(item);
			} else if (ACTION_REMOVE_USER_FROM_DISCUSSION.equals(action) && intent != null && intent.getBundleExtra("message") != null) {
				Bundle b = intent.getBundleExtra("message");
				DiscussionMessage item = DiscussionMessage.formBundle(b);
				showIgnoreUserDialog(item);
			}

		}
	};

	/**
	 * Receives responses for the subscribed tag. A successful BlockUserFromDiscussion removes the
	 * author's messages; a failure discards the queued message and shows the error.
	 */
	private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

		@Override
		protected void init() {
			addSubscription(TAG_REMOVE_USER);
		}

		@Override
		protected void onAPIResult(String tag, Response response) {

			RequestType requestType = response.getRequestType();
			switch (requestType) {

				case BlockUserFromDiscussion:
					if (response.isSuccess()) {
						removeBlockedUserMessage();
					} else {
						deleteUserMsgQueue.poll();
						getBaseActivity().showResponseError(response);
					}
					break;

				default:
					break;

			}
		}
	};

	@Override
	protected boolean loadMore() {
		if (mAdapter == null || mAdapter.isEmpty()) {
			return false;
		}

		DiscussionMessageAdapter.LastSyncMessageDetail lastSyncMessageDetail = mAdapter.getLastSyncedId();
		if (lastSyncMessageDetail == null || (lastSyncMessageId != null && lastSyncMessageId.equals(lastSyncMessageDetail.lastSyncDate))) {
			return false;
		}

		if(messageOrderType.equals("upvoting")) {
			isLoadMoreClicked = true;
		}else{
			isLoadMoreClicked = false;
		}

		lastSyncMessageId = lastSyncMessageDetail.lastSyncDate;
		// The page arrives through the DISCUSSION_MESSAGES broadcast that MessagesLoader observes.
		RestContext.getUserGroupMessages(mGroup.getObjectId(), lastSyncMessageDetail, messageOrderType);
		startRefreshing();
		return true;
	}

	@Override
	public void onSendMessage(String additionalMessage, String link, String youTubeLink, Bitmap attachmentBitmap) {
		if(IS_LIVE_CHAT_ENABLED) {
			User user = AppDelegate.getInstance().getDataContext().getLocalUser();
			if (user != null && (StringUtils.isBlank(user.getIsVerified()) || !user.getIsVerified().equalsIgnoreCase("true"))) {
					additionalMessage = UNAPPROVE_KEY + additionalMessage;
			} else if (user != null && user.getIsVerified().equalsIgnoreCase("true")) {
				if (isApproved) {
					additionalMessage = APPROVE_KEY +MESSAGEID_SEPERATOR_LEFT +
							messageIdApproved + MESSAGEID_SEPERATOR_RIGHT + additionalMessage;
					isApproved = false;
				} else {
					additionalMessage = APPROVE_KEY + additionalMessage;
				}
			}
		}
		// The adapter shows the message at once and returns its local id. MessagesService sends
		// that id with the message, so the DISCUSSION_MESSAGE_ADDED broadcast can point back to
		// this row.
		String localId = mAdapter.addLocalMessage(additionalMessage, attachmentBitmap,isVerified,isValidated,null,null);
		MessagesService.sendDiscussionMessage(getActivity(), mGroup.getObjectId(), additionalMessage, link, youTubeLink,
				localId);
		// Counters and analytics follow the first non-null source: feed item, cover photo, then
		// forum post.
		if (newsFeedItem != null) {
			LikeAndCommentTracker.LikeAndComments likeAndComments = LikeAndCommentTracker
					.getInstance().getItem(newsFeedItem.getId());
			if (likeAndComments != null) {
				likeAndComments.comments++;
			}
			AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Commented",
					AppUtils.getEventPropsCommented(getActivity(), null, newsFeedItem));
			AppDelegate.getInstance().getGoogleAnalyticsProvider()
					.sendGAEvent(newsFeedItem.getType(), "Feed Content Commented", newsFeedItem.getDisplayTitle(getContext()));
		}else if(coverPhotoBean!=null){
			LikeAndCommentTracker tracker = LikeAndCommentTracker.getInstance();
			coverPhotoBean.increasemessageCountbyOne();
			tracker.addItem(coverPhotoBean.get_id(),coverPhotoBean.getLikes_count(), coverPhotoBean.getTotalComments(), coverPhotoBean.getAftyDiscussionId(),
					coverPhotoBean.getHas_liked(),coverPhotoBean.isIs_favorite());
			AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Commented",
					getEventPropsCommented(coverPhotoBean));
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(CoverPhotoBean.TYPE,"Feed Content Commented",
                    StringUtils.isBlank(coverPhotoBean.getImage_caption()) ? "" : coverPhotoBean.getImage_caption());
		}else if(forumPostCard !=null) {
			LikeAndCommentTracker.LikeAndComments likeAndComments = LikeAndCommentTracker
					.getInstance().getItem(forumPostCard.getId());
			if (likeAndComments != null) {
				likeAndComments.comments++;
			}
			forumPostCard.increaseMessages_countByone();
			mAdapter.notifyDataSetChanged();
			AppDelegate.getInstance().getGoogleAnalyticsProvider()
					.sendGAEvent(forumPostCard.getType(),
							"Feed Content Commented", forumPostCard.getName());
			AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Forum Post Commented",
					AppUtils.getEventPropsCommented(getActivity(), forumPostCard, null));
		}
		hideOrShowActionIcon();
		// Unverified live-chat users are told their question was submitted.
		if (IS_LIVE_CHAT_ENABLED && additionalMessage.contains(UNAPPROVE_KEY)) {
			showInfoDialog(R.string.livechat, R.string.unapproved_questionSubmitted);
		}
		scrollListToBottom();
	}

	/**
	 * Like-only variant: an already liked message is left alone. The change is saved locally, sent
	 * to the server and redrawn.
	 */
	private void likeMessage(DiscussionMessage item) {
		if (!item.getLiked()) {
			item.setLiked(true);
			item.setLikesCount(item.getLikesCount() + 1);
			AppDelegate.getDataContext().updateDiscussionMessage(item);
			RestContext.likeMessage(item.getObjectId());
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles the like, and liking clears an existing dislike. Example: not liked, disliked, 4
	 * likes and 2 dislikes become liked with 5 likes and 1 dislike, sent as "like".
	 */
	private void likeMessage(DiscussionMessage item, int selected) {
		String action = "";
		if (item.getLiked()) {
			item.setLiked(false);
			item.setLikesCount(item.getLikesCount() - 1);
			action = "unlike";

		} else {
			if (item.isDiliked()) {
				item.setDiliked(false);
				item.setDisLikesCount(item.getDisLikesCount() - 1);
			}

			item.setLiked(true);
			item.setLikesCount(item.getLikesCount() + 1);
			action = "like";
		}
		AppDelegate.getDataContext().updateDiscussionMessage(item);
		RestContext.likeMessage(item.getObjectId(), action);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Mirror of the toggle like: disliking clears an existing like, and pressing again sends
	 * "undislike".
	 */
	private void dislikeMessage(DiscussionMessage item, int selected) {
		String action = "";
		if (item.isDiliked()) {

			item.setDiliked(false);
			item.setDisLikesCount(item.getDisLikesCount() - 1);
			action = "undislike";

		} else {
			if (item.getLiked()) {
				item.setLiked(false);
				item.setLikesCount(item.getLikesCount() - 1);
			}

			item.setDiliked(true);
			item.setDisLikesCount(item.getDisLikesCount() + 1);
			action = "dislike";

		}
		AppDelegate.getDataContext().updateDiscussionMessage(item);
		RestContext.dislikeMessage(item.getObjectId(), action);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A photo is opened in ImageViewActivity in preference to a YouTube link; with neither,
	 * nothing happens.
	 */
	private void showImage(DiscussionMessage item) {

		String photoUrl = item.getPhotoUrl();
		if (photoUrl != null) {
			Intent imageIntent = new Intent(getActivity(), ImageViewActivity.class);
			imageIntent.setData(Uri.parse(photoUrl));
			startActivity(imageIntent);
			return;
		}

		String youtubeLink = item.getYoutubeLink();
		if (youtubeLink != null) {
			Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
			youtubeIntent.setData(Uri.parse(youtubeLink));
			startActivity(youtubeIntent);
			return;
		}
	}

	protected void showMessageMenu(View anchor, DiscussionMessage item) {
		mMessageMenuHelper.showPopupMenu(anchor, mGroup, item,newsFeedItem,getmListView());
	}

	@Override
	protected void fetchData() {
		if (!isFetchDataMethodCalled) {
			AppDelegate.getDataContext().clearUserMessageDataBaseBasedOnGroupId(mGroup.getObjectId());
			isFetchDataMethodCalled = true;
		}
		startRefreshing();
		RestContext.getUserGroupMessages(mGroup.getObjectId(), messageOrderType, false);
	}


	@Override
	public Loader<List<DiscussionMessage>> onCreateLoader(int id, Bundle args) {
		return new MessagesLoader(getActivity(), mGroup.getObjectId(),
				new OffsetCounter() {
					@Override
					public int getOffset() {
						return mAdapter == null ? 0 : mAdapter.getCount();
					}
				});
	}

	@Override
	public void onLoadFinished(Loader<List<DiscussionMessage>> loader, List<DiscussionMessage> data) {
		super.onLoadFinished(loader, data);
		dismissProgressDialog();

		if(messageOrderType.equals("upvoting")) {
			startScrollListener.setIsListenToBottomScrollOver(true);
		}
		else{
			startScrollListener.setIsListenToBottomScrollOver(false);
		}

		if (!mAdapter.isEmpty() && !data.isEmpty()) {

			// When the adapter holds more rows than this batch, chronological order scrolls to the
			// end. Upvoting scrolls near the top unless the batch came from loadMore, in which
			// case it scrolls to the end.
			if (!mAdapter.isEmpty() && mAdapter.getCount() > data.size()) {
				if (getNoTextField() != null) {
					( getNoTextField()).setVisibility(View.GONE);
				}
				if(messageOrderType.equals("upvoting")) {
					if(!isLoadMoreClicked) {
						smoothScrollToPosition(1);
					}else{
						scrollListToBottom();
					}
				}else{
					scrollListToBottom();
				}
			} else if (!data.isEmpty()) {
				if (getNoTextField() != null) {
					( getNoTextField()).setVisibility(View.GONE);
				}

				if(messageOrderType.equals("upvoting")) {
					if(!isLoadMoreClicked) {
						smoothScrollToPosition(1);
					}else{
						scrollListToBottom();
					}
				}else{
					scrollListToPosition(data.size());
				}


			}
		} else if (getNoTextField() != null && mAdapter.isEmpty()) {
			TextView noTextFieldTV = ( getNoTextField());
			noTextFieldTV.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Focus is requested before either showing or hiding the keyboard.
	 */
	private void showKeyBoard(boolean isShow) {
		if (isShow) {
			requestFocus();
			KeyBoard.show(getActivity());
		} else {
			requestFocus();
			KeyBoard.hide(getActivity());
		}
	}

	/**
	 * Reloads the group's messages from local data each time its observer accepts a
	 * DISCUSSION_MESSAGES broadcast for this group.
	 */
	private static class MessagesLoader extends BaseLoader<DiscussionMessage> {

		private final String mConversationId;
		private final OffsetCounter offset;
		/**
		 * Fixed when the loader is created and passed into every query.
		 */
		private Date lastSyncDate = new Date();
		/**
		 * Ids from the latest broadcast, in a buffer that starts with 10 slots. The count stays -1
		 * until the first broadcast, so loads before any sync return an empty list.
		 */
		private String[] lastSyncItems = new String[10];
		private int lastSyncItemsCount = -1;

		public MessagesLoader(Context context, String conversationId, OffsetCounter offset) {
			super(context);
			mConversationId = conversationId;
			this.offset = offset;
		}

		@Override
		protected BroadcastReceiver createObserver() {
			return new BaseObserver<List<DiscussionMessage>>(this, "com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGES") {
				@Override
				protected boolean isChanged(Intent intent) {
					// The broadcast names its group in "groupID" and the synced ids in "items".
					String conversationId = intent.getStringExtra("groupID");
					String[] lasSyncItems = intent.getStringArrayExtra("items");

					if (!mConversationId.equals(conversationId)) {
						return false;
					}

					// The shared buffer grows to hold a batch of more than 10 ids, and is wiped on
					// every broadcast for this group, so ids from an earlier, longer batch never survive into a
					// shorter one. Only the first lasSyncItems.length slots are valid afterwards.
					if (lasSyncItems.length > MessagesLoader.this.lastSyncItems.length) {
						MessagesLoader.this.lastSyncItems = new String[lasSyncItems.length];
					}
					Arrays.fill(MessagesLoader.this.lastSyncItems, null);

					// The count is recorded only for this loader's group. A count
					// of 0 makes the next loadInBackground return an empty list.
					lastSyncItemsCount = lasSyncItems.length;
					if (lastSyncItemsCount > 0) {
						System.arraycopy(lasSyncItems, 0, MessagesLoader.this.lastSyncItems, 0, lasSyncItems.length);
					}

					if (mConversationId.equals(conversationId)) {
						return true;
					}

					return false;
				}
			};
		}

		@Override
		public List<DiscussionMessage> loadInBackground() {
			if (lastSyncItemsCount <= 0) {
				return new ArrayList<DiscussionMessage>();
			}
			// The group is marked read before its messages are queried.
			AppDelegate.getDataContext().markAsReadDiscussion(mConversationId);

			return AppDelegate.getDataContext().getDiscussionMessages(mConversationId, offset.getOffset(), lastSyncDate,
					lastSyncItems, lastSyncItemsCount);
		}
	}

	/**
	 * Lets the loader read the adapter's current size without holding the adapter.
	 */
	private interface OffsetCounter {
		int getOffset();
	}

	private void removeConversation(DiscussionMessage item) {
		removeConversation(item, false);
	}

	/**
	 * Removes the row; when decreaseCount is true, the comment counters of the first non-null
	 * source also go down. The local row is deleted only when it has an object id, a server delete
	 * is requested, the adapter is rebuilt from its remaining items and the unapproved panel is
	 * refreshed.
	 */
	private void removeConversation(DiscussionMessage item, boolean decreaseCount) {
		mAdapter.remove(item);

		if (decreaseCount) {
			if (newsFeedItem != null) {
				LikeAndCommentTracker.LikeAndComments likeAndComments = LikeAndCommentTracker
						.getInstance().getItem(newsFeedItem.getId());
				if (likeAndComments != null) {
					likeAndComments.comments--;
				}
				newsFeedItem.decreaseTotalCommentsbyOne();
			}else if (coverPhotoBean != null) {
				LikeAndCommentTracker tracker = LikeAndCommentTracker.getInstance();
				coverPhotoBean.decreasemessageCountbyOne();
				tracker.addItem(coverPhotoBean.get_id(),coverPhotoBean.getLikes_count(), coverPhotoBean.getTotalComments(), coverPhotoBean.getAftyDiscussionId(),
						true,coverPhotoBean.getHas_liked(),coverPhotoBean.isIs_favorite());
			}else if(forumPostCard !=null){
				LikeAndCommentTracker.LikeAndComments likeAndComments = LikeAndCommentTracker
						.getInstance().getItem(forumPostCard.getId());
				if (likeAndComments != null) {
					likeAndComments.comments--;
				}
				forumPostCard.decreaseMessages_countByone();
			}
		}

		// An emptied list shows the refresh indicator.
		if (mAdapter.isEmpty()) {
			startRefreshing();
		}
		if (item != null && item.getObjectId() != null) {
			AppDelegate.getDataContext().removeDiscussionMessage(item);
		}
		RestContext.removeMessage(item.getObjectId());
		mAdapter.addOrUpdateItems(mAdapter.getAllItems());
		updateUnapprovedLay();
	}

	@Override
	public boolean onBackButtonPressed() {
		if (MakeMojiProxy.canGoBack(mojiInputLayout)) {
			return MakeMojiProxy.onBackPressed(mojiInputLayout);
		}
		if (isVerified && IS_LIVE_CHAT_ENABLED) {
			if(chatEnabled) {
				endChat();
				return true;
			}
			return false;
		}
			return false;
	}

	/**
	 * The panel shows the first unapproved message only to a verified user while the chat is open.
	 */
	public void updateUnapprovedLay() {
		if (mAdapter.getUnApprovedList().size() > 0) {
			if(isVerified  && !tempStatus) {
				mUnApprovedMsgLay.setVisibility(View.VISIBLE);
				showUnapprovedView(mAdapter.getUnApprovedList().get(0));
			}
			else{
				mUnApprovedMsgLay.setVisibility(View.GONE);
			}
		} else {
			mUnApprovedMsgLay.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setRootMessageIdNull() {

	}

	/**
	 * Fills the unapproved panel for one message. One marker prefix is stripped, for example
	 * UNAPPROVE_KEY + "When?" shows "When?", and the bubble is styled as sent or received by
	 * author.
	 */
	private void showUnapprovedView(final DiscussionMessage message) {
		ImageHelper.displayAvatarImage(message.getCreatedByUser().getPhotoThumbUrl(), authorImage);
		username.setText(message.getCreatedByUsername());
		String text = message.getText();

			if (text.contains(DiscussionChatFragment.UNAPPROVE_KEY)) {
				text = text.replace(DiscussionChatFragment.UNAPPROVE_KEY, "");
			} else if ((text.contains(DiscussionChatFragment.APPROVE_KEY))) {
				text = text.replace(DiscussionChatFragment.APPROVE_KEY, "");
			}
			if(MakeMojiProxy.isEnabled()){
				MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(text), messageText);
			} else {
				messageText.setText(text);
			}
			messageText.setMovementMethod(LinkMovementMethod.getInstance());
			if (message.getCreatedById().equals(AppSession.getInstance().getMainUser().getId())) {
				chatBubbleLayout.setBackgroundResource(R.drawable.bg_sent_message);
				messageText.setTextColor(getContext().getResources().getColor(R.color.sent_message_color));
			} else {
				chatBubbleLayout.setBackgroundResource(R.drawable.bg_received_message);
				messageText.setTextColor(getContext().getResources().getColor(R.color.received_message_color));
			}

		// A photo message shows its thumbnail; otherwise a YouTube preview is shown, or the
		// preview is hidden.
		if (message.hasPhoto()) {
			String photoUrl = message.getPhotoUrl();

			previewImage.setVisibility(View.VISIBLE);
				if (photoUrl != null ) {
					ImageHelper.displayPhotoImage(message.getPhotoThumbUrl(), previewImage);
				}
		}

		if (!message.hasPhoto()) {
			String youtubePreview = message.getYoutubePreview();
			if (youtubePreview != null) {
				previewImage.setVisibility(View.VISIBLE);
				ImageHelper.displayPhotoImage(youtubePreview, previewImage);
			} else {
				previewImage.setVisibility(View.GONE);
			}
		}

		authorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainUser mainUser = AppSession.getInstance().getMainUser();
				if (mainUser == null) {
					return;
				}

				if (AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip()) {

					new DialogActivity.Builder(getActivity()).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
					.dimBackground(true).enableCloseButton(true).show();
				} else {

					GuestUser guestUser = GuestUser.from(message.getCreatedByUser());
					ApplicationPager.openProfile(getActivity(), guestUser.toBundle());
				}
			}
		});

		previewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showImage(message);
			}
		});
		// Skip drops the head of the unapproved list, clears the input and removes the message
		// through removeConversation without lowering counters, which also sends a server delete.
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mAdapter.getUnApprovedList() != null && mAdapter.getUnApprovedList().size() > 0) {
					mAdapter.getUnApprovedList().remove(0);
				}
				showKeyBoard(false);
				clearChatBox();
				removeConversation(message);
			}
		});

		// Answer marks the next send as a reply to this message; onSendMessage embeds the stored
		// id.
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isApproved = true;
				showKeyBoard(true);
				messageIdApproved = message.getObjectId();
			}
		});

	}

	/**
	 * Only asks for confirmation; the "ok" key reaches onDialogAction, which runs
	 * executeChatCardApi.
	 */
	private void endChat() {

		showDialog(getString(R.string.end_live_chat_msg));
	}

	/**
	 * Runs the chat card request on a background thread, stopping with a warning when there is no
	 * access token or with the response error on failure. On success it sends MESSAGE_ENDCHAT on
	 * the UI thread.
	 */
	private void executeChatCardApi() {
		showProgressDialog(R.string.dialog_msg_wait);
		new Thread(new Runnable() {
			@Override
			public void run() {
				OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
				if (token == null) {
					dismissProgressDialog();
					showWarningDialog(getString(R.string.warning_access_token));
					return;
				}
				  Response response = RestContext.loadChatCard(token.getAccessToken(), "0", newsFeedItem.getContent().getId() + "",
						  false, false, false, false, false, false, 0, -1, 4);
				if (!response.isSuccess()) {
					dismissProgressDialog();
					showResponseError(response);
					return;
				}
				final NewsFeedResponse rootResponse =(NewsFeedResponse)response;
				if (rootResponse == null) {
					dismissProgressDialog();
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						send(MESSAGE_ENDCHAT);
					}
				});

				dismissProgressDialog();
			}


		}).start();

	}

	/**
	 * The "cancel" and "ok" keys come back through onDialogAction on this fragment.
	 */
	private void showDialog(String msg) {
		ButtonDialogFragment.Builder builder =
				new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");
		builder.addButton("cancel", getString(R.string.cancel_btn_text));
		builder.addButton("ok", getString(R.string.button_ok));
		builder.setListener(this);
		builder.showDialog(getActivity());
	}

	/**
	 * Only shown once the chat is no longer enabled. It is posted to a Handler so it appears after
	 * the current work, and "ok" finishes the activity.
	 */
	public void showEndChatDialog(final String msg) {
		if (chatEnabled) {
			return;
		}
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				ButtonDialogFragment.Builder builder =
						new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");
				builder.addButton("ok", getString(R.string.button_ok));
				builder.setListener(new IDialogListener() {
					@Override
					public void onDialogAction(final String tag,final String buttonKey) {

						if (!StringUtils.isBlank(buttonKey)) {
							if (buttonKey.equals("ok")) {
								getActivity().finish();
							}
						}
					}
				});
				builder.showDialog(getActivity());
			}
		});

	}

	/**
	 * A verified user is sent back to FeedActivity in a fresh task. Others get a dialog whose
	 * "success" key makes onDialogAction remove the chat input.
	 */
	public void showSuccessEndDialog(String msg) {
		User user = AppDelegate.getInstance().getDataContext().getLocalUser();
		if (user != null && user.getIsVerified().equalsIgnoreCase("true")) {
			Intent intent = new Intent(getActivity(), FeedActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			getActivity().finish();
		} else {
			ButtonDialogFragment.Builder builder =
					new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");
			builder.addButton("success", getString(R.string.button_ok));
			builder.setListener(this);
			builder.showDialog(getActivity());
		}

	}

	@Override
	public void onDialogAction(String tag, String buttonKey) {
		if (!StringUtils.isBlank(buttonKey) && !buttonKey.equals("cancel")) {
			if (buttonKey.equals("ok")) {
				executeChatCardApi();
			} else if (buttonKey.equals("success")) {
				if(newsFeedItem!=null) {
					if (newsFeedItem.getContent().isLive_chat_created()) {
						removeChatLayout();
						tempStatus = true;
					}
				}
			}
		}
	}

	/**
	 * The order toggles show only when the first non-null source reports comments. Example: a feed
	 * item with 0 comments hides both.
	 */
	private void hideOrShowActionIcon() {
		if (newsFeedItem != null) {
			if (newsFeedItem.getTotalComments() > 0) {
				if (chron != null) {
					chron.setVisibility(View.VISIBLE);
				}
				if (upvote != null) {
					upvote.setVisibility(View.VISIBLE);
				}
			} else {
				if (chron != null) {
					chron.setVisibility(View.GONE);
				}
				if (upvote != null) {
					upvote.setVisibility(View.GONE);
				}
			}
		} else {
			if (coverPhotoBean != null) {
				if (coverPhotoBean.getTotalComments() > 0) {
					if (chron != null) {
						chron.setVisibility(View.VISIBLE);
					}
					if (upvote != null) {
						upvote.setVisibility(View.VISIBLE);
					}
				} else {
					if (chron != null) {
						chron.setVisibility(View.GONE);
					}
					if (upvote != null) {
						upvote.setVisibility(View.GONE);
					}
				}
			} else if(forumPostCard !=null) {
				if (forumPostCard.getMessagesCount() > 0) {
					if (chron != null) {
						chron.setVisibility(View.VISIBLE);
					}
					if (upvote != null) {
						upvote.setVisibility(View.VISIBLE);
					}
				} else {
					if (chron != null) {
						chron.setVisibility(View.GONE);
					}
					if (upvote != null) {
						upvote.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	public String getMessageOrderType() {
		return messageOrderType;
	}

	/**
	 * The response arrives in mApiListener under TAG_REMOVE_USER, paired with the queue entry
	 * added before this call.
	 */
	public void removeUserFromDiscussion(final String groupId, final String uId) {
		APIRequest.Builder builder = RequestBuilder.getBuilder();
		builder.setPathIds(groupId, uId);
		AppDelegate.getAPIClient() .request(RequestType.BlockUserFromDiscussion, builder.build(), TAG_REMOVE_USER);
	}

	private void showRemoveUserFromDiscussionDialog(final DiscussionMessage item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(com.obvomex.ObvoMex.R.string.client_name)
				.setMessage(getString(com.obvomex.ObvoMex.R.string.menu_remove_message_from_discussion_msg));
		builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The queue entry is added before the request so the response handler can poll it.
				deleteUserMsgQueue.add(item);
				removeUserFromDiscussion(item.getGroupId(), item.getCreatedById());

			}
		});
		builder.setNegativeButton(com.obvomex.ObvoMex.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		Button positiveBtn= dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (positiveBtn != null) {
			positiveBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
		}
		Button nagiveBtn= dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (nagiveBtn != null) {
			nagiveBtn.setTextColor( AppUtils.getObvomexPrimaryColorCms(getContext()));
		}

	}

	/**
	 * Iterates over a copy because rows are removed from the adapter during the loop. Every
	 * message by the removed author goes, the counters and icons are refreshed, a preference flag
	 * is set and a confirmation names the user.
	 */
	private void removeBlockedUserMessage() {
		List<DiscussionMessage> messageList = new ArrayList<>(mAdapter.getAllItems());
		DiscussionMessage blockMessage = deleteUserMsgQueue.poll();
		for (DiscussionMessage message : messageList) {
			if (blockMessage.getCreatedById().equals(message.getCreatedById())) {
				mAdapter.remove(message);
			}
		}
		mAdapter.addOrUpdateItems(mAdapter.getAllItems());
		updateUnapprovedLay();
		mAdapter.notifyDataSetChanged();
		hideOrShowActionIcon();
		SharedPref.getInstance(getActivity()).setUserIgnorAction(true);
		showUserRemoveSuccessfullAlert(blockMessage);
	}

	private void showUserRemoveSuccessfullAlert(DiscussionMessage item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(com.obvomex.ObvoMex.R.string.client_name)
				.setMessage(getString(com.obvomex.ObvoMex.R.string.remove_user_from_discussion_successfull,item.getCreatedByUsername()));
		builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		Button positiveBtn= dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (positiveBtn != null) {
			positiveBtn.setTextColor( AppUtils.getObvomexPrimaryColorCms(getContext()));
		}

	}

	/**
	 * Returns an empty map for null; otherwise the content type and the caption, or an empty
	 * string, passed through AppUtils.checkAndReturenMaxCharaterLimit.
	 */
	public HashMap<String , Object>  getEventPropsCommented(CoverPhotoBean coverPhotoBean) {
		HashMap<String , Object> props = new HashMap<>();
		if (coverPhotoBean != null) {
			props.put("Content Type", CoverPhotoBean.TYPE);
			props.put("Feed Content Name", AppUtils.checkAndReturenMaxCharaterLimit(!StringUtils.isBlank(coverPhotoBean.getImage_caption()) ? coverPhotoBean.getImage_caption() : "") );

		}
		return props;
	}
	/**
	 * Asks before ignoring the message author, named by the guest user's display name, and runs
	 * requestIgnoreUser on confirm.
	 */
	private void showIgnoreUserDialog(final DiscussionMessage item) {
		final GuestUser userGuest = GuestUser.from(item.getCreatedByUser());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.label_confer_ignore_user)
				.setMessage(getString(R.string.ignore_user_confirmation_msg, userGuest.getDisplayName()));

		builder.setPositiveButton(getString(R.string.menu_ignore_user), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestIgnoreUser(item);
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (positive != null) {
			positive.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			positive.setAllCaps(false);
		}

		Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (negative != null) {
			negative.setTextColor( AppUtils.getObvomexPrimaryColorCms(getContext()));
			negative.setAllCaps(false);
		}

	}

	/**
	 * Sends the ignore request synchronously on a background thread. Failure shows an alert;
	 * success is applied on the UI thread.
	 */
	private void requestIgnoreUser(final DiscussionMessage item) {

		showProgressDialog(R.string.dialog_msg_wait);

		new Thread(new Runnable() {
			@Override
			public void run() {

				APIRequest.Builder builder = RequestBuilder.getBuilder();
				final GuestUser userGuest = GuestUser.from(item.getCreatedByUser());
				builder.setPathIds(userGuest.getId());

				if (!AppDelegate.getAPIClient().requestSync(RequestType.IgnoreUser, builder.build()).isSuccess()) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							showAlert(getString(R.string.warning_msg_change_not_effected));
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// persist ignore users
							AppDelegate.getUserManager().getUser().getIgnoredUsers().add(userGuest.getId());
							AppDelegate.getUserManager().save();

							// remove locally
							AppDelegate.getDataContext().removeDiscussionMessageByUserId(userGuest.getId());
							// Removes this user's rows from the adapter, and an emptied list shows
							// the refresh indicator.
							mAdapter.removeListObject(userGuest.getId());

							dismissProgressDialog();

							if (mAdapter.isEmpty()) {
								startRefreshing();
							}

							showAlert(getString(R.string.message_user_has_been_ignored));
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Single-button alert with the button tinted in the primary colour.
	 */
	private void showAlert(String msg) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.client_name)
				.setMessage(msg);
		adb.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		AlertDialog dialog = adb.create();
		dialog.show();

		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (positive != null) {
			positive.setTextColor( AppUtils.getObvomexPrimaryColorCms(getContext()));
			positive.setAllCaps(false);
		}

	}
}
