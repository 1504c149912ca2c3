/*
 * Shows the main user's subscribed communities in a grid, with a browse button and an edit toggle.
 * Outside edit mode, tapping a community requests it through RestContext and reports it to the
 * host; in edit mode, the tap removes it, but never the last one. Two receivers listen for the
 * same subscription action. mCommunitySubscriptionsChangedReceiver lives from onCreate to
 * onDestroy and rebuilds the list from the session. mReceiver lives from onStart to onStop and
 * closes the wait dialog and redraws. mStopped and mChangedWhileStopped record a change that
 * arrives while stopped, so onStart can close the dialog afterwards.
 */
package com.obvomex.ObvoMex.ui.fragment.browse_communities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.adapter.CommunityAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyCommunitiesFragment extends BaseFragment implements View.OnClickListener, OnSubItemClickListener<Community> {

	public interface MyCommunitiesFragmentListener {
		public void onCommunitySelected(Community community);
		public void onBrowseRequested();
		public MyCommunitiesFragmentListener NULL = new MyCommunitiesFragmentListener() {
			
			@Override
			public void onCommunitySelected(Community community) {}
			
			@Override
			public void onBrowseRequested() {}
		};
	}

	private static String TAG_GET_COMMUNITY = "communitiesfragment_get_community";

	/**
	 * True between onStop and the next onStart; it tells the long-lived receiver that mReceiver is
	 * not registered.
	 */
	private boolean mStopped;
	/**
	 * Set when a subscription change arrives while stopped and cleared in onStart once the pending
	 * dialog is dismissed.
	 */
	private boolean mChangedWhileStopped;

	private CommunityAdapter mCommunityAdapter;
	private GridView mCommunitiesGrid;
	private Button mBrowseButton;
	private TextView tvEdit;
	private TextView tvCancelEdit;

	private WeakReference<MyCommunitiesFragmentListener> listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Uses the activity passed in; if it does not implement the listener, the do-nothing NULL
		// fallback is held instead.
		if (activity instanceof MyCommunitiesFragmentListener) {
			listener = new WeakReference<MyCommunitiesFragmentListener>((MyCommunitiesFragmentListener) activity);
		} else {
			listener = new WeakReference<MyCommunitiesFragmentListener>(MyCommunitiesFragmentListener.NULL);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommunityAdapter = new CommunityAdapter(getActivity(), true);
		mCommunityAdapter.setOnSubItemClickListener(this);
		// The list is built from the session once here; every later change arrives through
		// mCommunitySubscriptionsChangedReceiver.
		populateCommunities();

		IntentFilter filter = new IntentFilter("com.obvomex.ObvoMex.intent.action.COMMUNITY_SUBSCRIPTIONS");
        // Unregistered only in onDestroy, so the list stays in sync with the session even while
        // the fragment is stopped.
        getActivity().getApplicationContext().registerReceiver(mCommunitySubscriptionsChangedReceiver, filter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter("com.obvomex.ObvoMex.intent.action.COMMUNITY_SUBSCRIPTIONS");
		// This receiver, which closes the dialog, is only registered while the fragment is
		// started.
		getActivity().getApplicationContext().registerReceiver(mReceiver, filter);	
		mStopped = false;
		// A change that came in while stopped found no mReceiver to close the dialog, so it is
		// closed here on return.
		if (mChangedWhileStopped) {
			mChangedWhileStopped = false;
			dismissProgressDialog();
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDialog();
			mCommunityAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		getActivity().getApplicationContext().unregisterReceiver(mReceiver);
		mStopped = true;
	}
	
	/**
	 * Rebuilds the list on every change and flags the change when it arrives while stopped, so
	 * onStart can finish the dialog handling.
	 */
	private BroadcastReceiver mCommunitySubscriptionsChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			populateCommunities();
			if (mStopped) {
				mChangedWhileStopped = true;
			}
		}
	};
	/**
	 * Clears, then reloads from the main user's subscriptions; a null list leaves the grid empty
	 * rather than failing.
	 */
	private void populateCommunities() {

		mCommunityAdapter.clear();
		List<Community> list = AppSession.getInstance().getMainUser().getCommunitySubscriptions();
		if(list != null) {
			mCommunityAdapter.addAll(list);
		}
		mCommunityAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getApplicationContext().unregisterReceiver(mCommunitySubscriptionsChangedReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_communities, container, false);
		mCommunitiesGrid = (GridView) view.findViewById(R.id.gvCommunities);

		mBrowseButton = (Button) view.findViewById(R.id.btnBrowse);
		tvEdit = (TextView) view.findViewById(R.id.tvEdit);
		tvCancelEdit = (TextView) view.findViewById(R.id.tvCancelEdit);
		
		mBrowseButton.setOnClickListener(this);
		
		tvEdit.setOnClickListener(this);
		tvCancelEdit.setOnClickListener(this);
		
		mCommunitiesGrid.setAdapter(mCommunityAdapter);
		return view;
	}

	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		// Handles the three controls bound in onCreateView: browse goes to the host, and the two
		// labels switch edit mode.
		switch (v.getId()) {
		case R.id.btnBrowse: {
			listener.get().onBrowseRequested();
			break;
			
		}
		case R.id.tvEdit: {
			// Edit mode changes what a grid tap does (see the item onClick) and swaps which label
			// is visible.
			mCommunityAdapter.setEditMode(true);
			setEditButtonState();
			break;
			
		}
		case R.id.tvCancelEdit: {
			mCommunityAdapter.setEditMode(false);
			setEditButtonState();
			break;
			
		}
		}
	}
	@Override
	public void onClick(View v, Community item, int id) {
		// The adapter's edit mode decides whether a tap removes or opens the community.
		if (mCommunityAdapter.isEditMode()) {
			// remove user community
			removeUserCommunity(item);
		} else {
			//open community
			RestContext.requestCommunity(item.getId());
			// The community request is sent before the host is told of the selection.
			listener.get().onCommunitySelected(item);
		}
	}
	/**
	 * remove a community from the community subscriptions of the main app user 
	 */
	private void removeUserCommunity(Community item) {
		
		// The last subscription cannot be removed: with one, a warning appears and nothing is
		// sent; with two, the request goes out behind a wait dialog.
		if(AppSession.getInstance().getMainUser().getCommunitySubscriptions().size() == 1){
			getBaseActivity().showWarningDialog(R.string.warning_msg_select_one_community);
			return;
		}
		
		showProgressDialog(R.string.dialog_msg_wait);		
		RestContext.removeUserCommunity(item);
	}
	/**
	 * Leaves edit mode from outside the fragment, with the same effect as tapping the cancel
	 * label.
	 */
	public void cancelEdit() {
		mCommunityAdapter.setEditMode(false);
		setEditButtonState();
	}
	
	/**
	 * Keeps exactly one of the two labels visible: cancel while editing, edit otherwise.
	 */
	private void setEditButtonState() {
		if (mCommunityAdapter.isEditMode()) {
			tvEdit.setVisibility(View.GONE);
			tvCancelEdit.setVisibility(View.VISIBLE);
		} else {
			tvEdit.setVisibility(View.VISIBLE);
			tvCancelEdit.setVisibility(View.GONE);
		}
	}
}
