/*
 * Shows the signed-in user's direct-message conversations as a list filled by MessagesLoader,
 * which reads conversations from the local data context and is tied to four direct-message
 * broadcast actions. Tapping a row marks it read both locally and on the server, then opens the
 * chat. Each row's more button opens a popup to clear the conversation, ignore or stop ignoring
 * its user, or open the profile. Ignoring runs a blocking request on a worker thread and posts
 * results back to the UI thread. Stop-ignore goes through the asynchronous API client, whose
 * listener is registered only between onStart and onStop and reads the user to un-ignore from
 * ignoreUserId.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.loader.content.Loader;

import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.loader.BaseLoader;
import com.obvomex.ObvoMex.data.loader.BaseObserver;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.ConversationAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.core.BaseListFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConversationsFragment extends BaseListFragment<DirectMessage> {
	
	/**
	 * Adding the instance hash code gives each fragment instance its own tag, and the listener
	 * below subscribes to that tag.
	 */
	private final String 								TAG_API_LISTENER = "ConversationsFragment" + hashCode();
	private ConversationAdapter 						mAdapter;
	private AppNavigator 								mDelegate;
	/**
	 * Set in showPopupMenu to the recipient of the conversation whose popup was opened most
	 * recently for a non-verified owner, and read by the API listener when a StopIgnoreUser result
	 * arrives.
	 */
	private String ignoreUserId = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getParentFragment() instanceof AppNavigator) {
			mDelegate = (AppNavigator) getParentFragment();
		} else if (getActivity() instanceof AppNavigator) {
			mDelegate = (AppNavigator) getActivity();
		} else {
			mDelegate = AppNavigator.NULL;
		}
	}
	
	@Override
	public final void onDetach() {
		super.onDetach();
		mDelegate = AppNavigator.NULL;
	}
	
	private void showConversationChat(Bundle bundle, String conversationId) {
		ApplicationPager.openConversationChat(getActivity(),bundle, conversationId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setAdapter(mAdapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mAdapter = new ConversationAdapter(getActivity(), getUserVisibleHint());
		mAdapter.setOnSubItemClickListener(onMoreClickListener);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(com.obvomex.ObvoMex.R.menu.directmessages_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == com.obvomex.ObvoMex.R.id.mark_all_as_read) {
			markAllRead();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Mark all conversations as read
	 */
	public void markAllRead() {
		RestContext.readAllMyActivityConversations();
		List<DirectMessage> list=new ArrayList<>();
		for (int i = 0, size = mAdapter.getCount(); i < size; ++i) {
			DirectMessage item = mAdapter.getItem(i);
			item.setHasRead(true);
			list.add(item);
		}
		if(list.size()>0){
			mAdapter.notifyDataSetChanged();
			AppDelegate.getDataContext().updateDirectMessages(list);
			getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_UPDATED"));
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
   	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected String getNoContentText() {
		return getString(com.obvomex.ObvoMex.R.string.text_no_direct_messages);
	}
	
	@Override
	protected void fetchData() {
		// Nothing is returned here. The list is filled by MessagesLoader from the local data
		// context.
		RestContext.getDirectMessages();
	}
    
	private void removeMessage(String msgId) {
		RestContext.removeMessage(msgId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(com.obvomex.ObvoMex.R.layout.fragment_list_view, container, false);
		int obvomexPrimaryColorCms = AppUtils.getObvomexPrimaryColorCms(getContext());
		view.findViewById(com.obvomex.ObvoMex.R.id.relative_distance).setBackgroundColor(obvomexPrimaryColorCms);
		view.findViewById(com.obvomex.ObvoMex.R.id.linear_distance).setBackgroundColor(obvomexPrimaryColorCms);
		AppUtils.setProgressColor(getContext(), view, R.id.progressbar);
		// Applies read states recorded from push notifications before the list is first shown.
		updateListWithPushNotificationReads();
		return view;
	}
	/**
	 * Reads the ids of messages marked read from push notifications out of shared preferences and
	 * asks the data context to mark each one read. Ids for which that call returns true are
	 * dropped, and the rest stay for a later attempt. For example, if the set is {a, b} and only a
	 * succeeds, {b} is written back. A null set writes nothing.
	 */
	private void updateListWithPushNotificationReads() {
		Set<String> readDirectMessages = SharedPref.getInstance(getActivity()).getReadDirectMessges();
		if(readDirectMessages!=null){
            // An explicit iterator is used because removing from the set inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator<String> iterator =readDirectMessages.iterator();
			while (iterator.hasNext()){
				if(AppDelegate.getDataContext().markAsReadConversationPushNotification(iterator.next())){
					iterator.remove();
				}
			}
			SharedPref.getInstance(getActivity()).setReadDirectMessges(readDirectMessages);
		}
	}

	/**
	 * Drops one id from the stored push-read set once the user has opened that conversation.
	 * Unlike the method above, it writes back even when the stored set is null.
	 */
	private void updateSharedPrefNotification(String directMsgObjectId){
		Set<String> readDirectMessages = SharedPref.getInstance(getActivity()).getReadDirectMessges();
		if(readDirectMessages!=null){
			readDirectMessages.remove(directMsgObjectId);
		}
		SharedPref.getInstance(getActivity()).setReadDirectMessges(readDirectMessages);
	}


	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The server read call is keyed by creator id and message object id, while the local mark
		// uses the conversation id. The rows are refreshed before the chat opens, and the message
		// id is then cleared from the pending push-read set.
		final DirectMessage directMsg = mAdapter.getItem(position);
		RestContext.readMyActivityConversation(directMsg.getCreatedById(),directMsg.getObjectId());
		AppDelegate.getDataContext().markAsReadConversation(directMsg.getConversationId());
		mAdapter.notifyDataSetChanged();
		showConversationChat(directMsg.getOwner().toBundle(), directMsg.getConversationId());
		updateSharedPrefNotification(directMsg.getObjectId());

	}
	
 	/**
 	 * The more button opens the row's popup. The avatar opens the owner's profile, unless profile
 	 * access is limited to VIPs and the signed-in user is not a VIP; in that case a VIP dialog is
 	 * shown, using the new or old fragment depending on the subscription flag. With no main user,
 	 * an avatar tap does nothing.
 	 */
 	private OnSubItemClickListener<DirectMessage> onMoreClickListener = new OnSubItemClickListener<DirectMessage>() {
		@Override
		public void onClick(View v, final DirectMessage directMessage, int position) {
			int id = v.getId();
			if (id == R.id.message_more) {
				showPopupMenu(v, directMessage);
			} else if (id == R.id.user_avatar) {
				MainUser mUser=AppSession.getInstance().getMainUser();
				if(mUser==null){
					return;
				}
				if(AppUtils.isAccessToUserProfileToVip()&& !mUser.isObvoMexVip()) {
					new DialogActivity.Builder(getActivity())
							.fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
							.dimBackground(true).enableCloseButton(true).show();
				}else {
					GuestUser guestUser= GuestUser.from(directMessage.getOwner());
					ApplicationPager.openProfile(getActivity(),guestUser.toBundle());
				}
			}
			
		}
	};
	
	/**
	 * Owners whose verified value is "true" or "1" (case-insensitive) get neither ignore item. For
	 * anyone else, the recipient id is stored in ignoreUserId, and exactly one of ignore or
	 * stop-ignore is shown, depending on whether the current user's ignored list already contains
	 * that recipient id.
	 */
	public void showPopupMenu(View v, final DirectMessage directMessage) {
		PopupMenu popupMenu = new PopupMenu(getContext(), v);
		popupMenu.inflate(com.obvomex.ObvoMex.R.menu.conversation_popupmenu);
		GuestUser remoteUser = GuestUser.from(directMessage.getOwner());
		if(remoteUser!=null && !StringUtils.isBlank(remoteUser.getVerified()) && ( (remoteUser.getVerified().equalsIgnoreCase("true") || remoteUser.getVerified().equalsIgnoreCase("1")))){
			AppUtils.hideFromMenu(com.obvomex.ObvoMex.R.id.menu_ignore_user,popupMenu);
			AppUtils.hideFromMenu(com.obvomex.ObvoMex.R.id.menu_stop_ignore_user,popupMenu);
		}else {
			ignoreUserId = directMessage.getRecipientId();
			MainUser user = AppDelegate.getUserManager().getUser();
			if(user.getIgnoredUsers()!=null && user.getIgnoredUsers().contains(directMessage.getRecipientId())){
				AppUtils.hideFromMenu(com.obvomex.ObvoMex.R.id.menu_ignore_user,popupMenu);
				AppUtils.showFromMenu(com.obvomex.ObvoMex.R.id.menu_stop_ignore_user,popupMenu);
			}else {
				AppUtils.showFromMenu(com.obvomex.ObvoMex.R.id.menu_ignore_user,popupMenu);
				AppUtils.hideFromMenu(com.obvomex.ObvoMex.R.id.menu_stop_ignore_user,popupMenu);
			}
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int itemId = item.getItemId();
				if (itemId == com.obvomex.ObvoMex.R.id.menu_clear) {
					removeConversation(directMessage);
					popupMenu.dismiss();
					return true;
				} else if (itemId == com.obvomex.ObvoMex.R.id.menu_ignore_user) {
					showIgnoreUserDialog(directMessage);
					popupMenu.dismiss();
					return true;
				} else if (itemId == com.obvomex.ObvoMex.R.id.menu_show_profile) {
					MainUser mUser=AppSession.getInstance().getMainUser();
					if(AppUtils.isAccessToUserProfileToVip() && mUser!=null && !mUser.isObvoMexVip()) {
						new DialogActivity.Builder(getActivity())
								.fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
								.dimBackground(true).enableCloseButton(true).show();
					}else {
						GuestUser guestUser= GuestUser.from(directMessage.getOwner());
						ApplicationPager.openProfile(getActivity(),guestUser.toBundle());
						popupMenu.dismiss();
					}
					return  true;
				} else if (itemId == com.obvomex.ObvoMex.R.id.menu_stop_ignore_user) {
					// A blank recipient id sends nothing, but the click is still reported as
					// handled.
					if(!TextUtils.isEmpty(directMessage.getRecipientId())) {
						requestStopIgnoreUser(directMessage.getRecipientId());
					}
					return  true;
				}
				return false;
			}
		});
		popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				
			}
		});
		popupMenu.show();
		
	  }


	/**
	 * The request is sent asynchronously under this fragment's tag. The progress dialog is closed,
	 * and the ignored list updated, in mApiListaner when the response arrives.
	 */
	private void requestStopIgnoreUser(String recipientId) {
		showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
		APIRequest.Builder builder = RequestBuilder.getBuilder();
		builder.setPathIds(recipientId);
		AppDelegate.getAPIClient().request(RequestType.StopIgnoreUser,builder.build(),TAG_API_LISTENER);
	}


	/**
	 * The row is removed from the adapter first so the list updates at once. The conversation is
	 * then deleted locally, and each message the delete returns is removed on the server with one
	 * request per message.
	 */
	private void removeConversation(DirectMessage directMessage) {
		mAdapter.remove(directMessage);
		mAdapter.isEmpty();
		Iterable<DirectMessage> directMessages = AppDelegate.getDataContext().deleteConversation(directMessage);
		for (DirectMessage dm : directMessages ) {
			removeMessage(dm.getObjectId());
		}
		
	}

	@Override
	public Loader<List<DirectMessage>> onCreateLoader(int id, Bundle args) {
		return new MessagesLoader(getActivity());
	}

	/**
	 * Only the positive button goes on to requestIgnoreUser. The negative button just closes the
	 * dialog.
	 */
	private void showIgnoreUserDialog(final DirectMessage directMessage) {
		GuestUser guestUser = GuestUser.from(directMessage.getOwner());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setTitle(com.obvomex.ObvoMex.R.string.label_confer_ignore_user)
		.setMessage(getString(com.obvomex.ObvoMex.R.string.ignore_user_confirmation_msg,guestUser.getDisplayName()));
		//Add the buttons
		builder.setPositiveButton(getString(com.obvomex.ObvoMex.R.string.menu_ignore_user), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
		           	   requestIgnoreUser(directMessage);
		           }
		});
		builder.setNegativeButton(com.obvomex.ObvoMex.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				   dialog.dismiss();
		       }
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The buttons are styled after show() because AlertDialog creates its buttons only when it
		// is shown.
		Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (null != positiveButton) {
			positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			positiveButton.setAllCaps(false);
		}
		Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (null != negativeButton) {
			negativeButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			negativeButton.setAllCaps(false);
		}
	}

	/**
	 * requestSync blocks, so it runs on a new thread, and every model or view change is posted
	 * back with runOnUiThread. On success, the owner's id is added to the ignored list and saved,
	 * that user's discussion messages are removed, the row is dropped, a refresh starts if the
	 * list is now empty, the conversation is deleted locally and a confirmation appears. On
	 * failure, a warning is shown.
	 */
	private void requestIgnoreUser(final DirectMessage directMessage) {
		showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				APIRequest.Builder builder = RequestBuilder.getBuilder();
				final GuestUser guestUser = GuestUser.from(directMessage.getOwner());
				builder.setPathIds(guestUser.getId());
				final Response response = AppDelegate.getAPIClient().requestSync(RequestType.IgnoreUser, builder.build());
				
				if (response.isSuccess()) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							MainUser user = AppDelegate.getUserManager().getUser();
							user.getIgnoredUsers().add(guestUser.getId());
							AppDelegate.getUserManager().save();
							AppDelegate.getDataContext().removeDiscussionMessageByUserId(guestUser.getId());
							mAdapter.remove(directMessage);
							dismissProgressDialog();
							if(mAdapter.isEmpty()){
								startRefreshing();
							}
							//if user ignored, conversation will delete from local db
							AppDelegate.getDataContext().deleteConversation(directMessage);
							showAlert(getString(com.obvomex.ObvoMex.R.string.message_user_has_been_ignored));
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							showAlert(getString(com.obvomex.ObvoMex.R.string.warning_msg_change_not_effected));
						}
					});
				}
			}
		});
		worker.start();
	}
	
	/**
	 * Shows a message under the app name as title, with a single OK button styled in the primary
	 * color.
	 */
	private void showAlert(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setTitle(com.obvomex.ObvoMex.R.string.client_name)
		.setMessage(msg);
		//Add the buttons
		builder.setPositiveButton(getString(com.obvomex.ObvoMex.R.string.button_ok), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
		           }
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (null != positiveButton) {
			positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			positiveButton.setAllCaps(false);
		}
	}

	private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
		
		@Override
		protected void init() {
			addSubscription(TAG_API_LISTENER);
		}

		@Override
		protected void onAPIResult(String tag, Response response) {

			if (isShowingProgress()) {
				dismissProgressDialog();
			}
			
			final RequestType request = response.getRequestType();
			switch (request) {
			
			case StopIgnoreUser:
				if(response.isSuccess() && !TextUtils.isEmpty(ignoreUserId)){
					MainUser user = AppDelegate.getUserManager().getUser();
					user.getIgnoredUsers().remove(ignoreUserId);
					AppDelegate.getUserManager().save();
					getActivity().invalidateOptionsMenu();
					SharedPref.getInstance(getActivity()).setUserIgnorAction(true);
					AppDelegate.getDataContext().retainDirectMessageByUserId(ignoreUserId);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onStart() {
		// Registering here and unregistering in onStop keeps mApiListaner attached only while the
		// fragment is started.
		super.onStart();
		AppDelegate.getAPIClient().registerListener(mApiListaner);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppDelegate.getAPIClient().unregisterListener(mApiListaner);
	}
	
    /**
     * Being static, the loader holds no reference to the fragment. loadInBackground reads the
     * conversations from the local data context. The observer ties the loader to the four
     * direct-message actions, including the DIRECT_MESSAGE_UPDATED action sent by markAllRead.
     */
    private static class MessagesLoader extends BaseLoader<DirectMessage> {

		public MessagesLoader(Context context) {
			super(context);
		}

		@Override
		protected BroadcastReceiver createObserver() {
			return new BaseObserver<List<DirectMessage>>(this, "com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGES", 
												   "com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_ADDED",
												   "com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_REMOVED",
												   "com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_UPDATED");
		}

		@Override
		public List<DirectMessage> loadInBackground() {
			return AppDelegate.getDataContext().getConversations();
		}
	}
}
