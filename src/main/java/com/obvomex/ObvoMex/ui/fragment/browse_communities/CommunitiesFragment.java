/*
 * Lists communities taken from a single filter category, or merged from all categories, and lets
 * the user join or leave each one through a button on its row. Each join or leave sends a
 * RestContext request behind a wait dialog. A subscription-change broadcast, listened for only
 * between onStart and onStop, closes that dialog and refreshes the rows. It also updates the
 * Finish button and progress bar from the main user's subscription count. In onboarding, Finish
 * needs three subscriptions and opens FeedActivity before closing the host activity; otherwise it
 * only closes the host.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Category;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.CommunityAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class CommunitiesFragment extends BaseFragment implements View.OnClickListener, OnSubItemClickListener<Community> {

	/**
	 * Argument key for a Bundle holding one Category; when it is present, it takes precedence over
	 * the all-categories bundle in populateCommunities.
	 */
	public static final String EXTRA_FILTER_CATEGORY_BUNDLE = "Communities_categorybundle_filter";	
	public static final String EXTRA_SEARCH_QUERY = "Communities_search_query";
	public static final String EXTRA_ALL_CATEGORIES_BUNDLE = "Communities_categorybundle_all";
	public static final String EXTRA_IS_ONBOARDING = "communities_is_onboarding";
	
	/**
	 * Follow and unfollow callbacks for the host, with a do-nothing NULL fallback used when the
	 * activity does not implement them.
	 */
	public interface CommunitiesFragmentListener {
		public void onFollow(Community community);
		public void onUnFollow(Community community);
		public CommunitiesFragmentListener NULL = new CommunitiesFragmentListener() {
			
			@Override
			public void onUnFollow(Community community) {}
			
			@Override
			public void onFollow(Community community) {}
		};
	}
	private static String TAG_GET_COMMUNITY = "communitiesfragment_get_community";
	private static String TAG_UPDATE_USER_COMMUNITY = "communitiesfragment_update_user_community";
	private static String TAG_ADD_USER_COMMUNITY = "communitiesfragment_add_user_community";
	private ListView mListView;
	private CommunityAdapter mCommunityAdapter;
	private String mSearchQuery;
	private Category[] mAllCategories;
	private Category mFilterCategory;
	private WeakReference<CommunitiesFragmentListener> listener;
	private Button btnFinish;
	private TextView tvInfo;
	private boolean onboarding;
	private ProgressBar progressBar;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getActivity() instanceof CommunitiesFragmentListener) {
			listener = new WeakReference<CommunitiesFragment.CommunitiesFragmentListener>((CommunitiesFragmentListener) getActivity());
		} else {
			listener = new WeakReference<CommunitiesFragment.CommunitiesFragmentListener>(CommunitiesFragmentListener.NULL);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both bundles are optional and default to null. Each is converted only when present, so a
		// missing argument leaves its field null.
		Bundle filterBundle = (Bundle)getArgument(EXTRA_FILTER_CATEGORY_BUNDLE, null);
		Bundle allBundle = (Bundle)getArgument(EXTRA_ALL_CATEGORIES_BUNDLE, null);
		if(filterBundle != null) {
			mFilterCategory = (Category) ConversionHelper.objectFromBundle(filterBundle);
		}
		if(allBundle != null) {
			mAllCategories = (Category[]) ConversionHelper.objectFromBundle(allBundle);
		}
		mSearchQuery = (String) getArgument(EXTRA_SEARCH_QUERY, null);
		mCommunityAdapter = new CommunityAdapter(getActivity());
		mCommunityAdapter.setOnSubItemClickListener(this);

		onboarding = (boolean) getArgument(EXTRA_IS_ONBOARDING);

		// The list is filled before any view exists, so the adapter already has rows when
		// onCreateView binds it.
		populateCommunities();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community_list, container, false);
		mListView = (ListView) view.findViewById(android.R.id.list);
		tvInfo=(TextView)view.findViewById(R.id.tvInfo);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);

		mListView.setAdapter(mCommunityAdapter);

		btnFinish = (Button) view.findViewById(R.id.btnFinish);
		
		btnFinish.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
		
		btnFinish.setOnClickListener(this);
		// The initial enabled state comes from the main user's current subscription count.
		setFinishButtonState();
		
		if(onboarding){
			tvInfo.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}else{
			tvInfo.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Runs when a subscription-change broadcast arrives. It closes the wait dialog opened by
	 * addUserCommunity or removeUserCommunity, then re-reads the state that the rows, the Finish
	 * button and the progress bar take from the main user's subscriptions.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDialog();
			mCommunityAdapter.notifyDataSetChanged();
			setFinishButtonState();
			setProgressBar();

		}
	};
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter("com.obvomex.ObvoMex.intent.action.COMMUNITY_SUBSCRIPTIONS");
		// Registered on the application context and paired with the unregister call in onStop, so
		// it receives broadcasts only while the fragment is started.
		getActivity().getApplicationContext().registerReceiver(mReceiver, filter);
	}
	@Override
	public void onStop() {
		super.onStop();
		getActivity().getApplicationContext().unregisterReceiver(mReceiver);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The title is set only when a filter category is present; otherwise the current title is
		// left unchanged.
		if(mFilterCategory != null) {
			ActionBarUtils.setTitle(getBaseActivity(), mFilterCategory.getName());
		}
	}
	/**
	 * Stores the query and rebuilds the list from the current category fields.
	 */
	public void updateSearchQuery(String query){
		mSearchQuery = query;
		populateCommunities();
	}

	/**
	 * Clears the adapter first so repeated calls do not accumulate rows. A filter category wins.
	 * Otherwise every category is merged, so a community listed under two categories is added
	 * once. With neither field set, the list stays empty.
	 */
	private void populateCommunities() {
		mCommunityAdapter.clear();
		if(mFilterCategory != null) {
			mCommunityAdapter.addAll(mFilterCategory.getCommunities());
		}else if(mAllCategories != null){
			Hashtable<String, Community> ht = new Hashtable<String, Community>();
			for(Category c : mAllCategories) {
				for(Community com : c.getCommunities()) {
					if(mCommunityAdapter.contains(com) == false) {
						// skip duplicates
						mCommunityAdapter.add(com);
					}
				}
			}
		}
		mCommunityAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v, Community item, int id) {
		if(v.getId() == R.id.btnJoin) {
			// The button toggles membership: if the main user is subscribed at tap time, the
			// community is removed, otherwise it is added.
			if(AppSession.getInstance().getMainUser().isSubscribed(item.getId())){
				removeUserCommunity(item);
			}else{
				addUserCommunity(item);
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnFinish){
			if(onboarding){
				// Launch Feed Activity
				Intent intent=new Intent(getActivity(),FeedActivity.class);
				startActivity(intent);
			}
			// The host is finished in both modes; during onboarding FeedActivity is started first,
			// so it is what remains on screen.
			getBaseActivity().finish();
		}
	}
	
	/**
	 * In onboarding, at least three subscriptions are required: two keeps Finish disabled, three
	 * enables it.
	 */
	private void setFinishButtonState() {
		
		if(onboarding){
			if(AppSession.getInstance().getMainUser().getCommunitySubscriptions().size()<3){
				btnFinish.setEnabled(false);
			}else{
				btnFinish.setEnabled(true);
			}
		}else{
			btnFinish.setEnabled(true);
		}
	}
	
	private void setProgressBar(){
		// Progress equals the main user's subscription count, for example 4 subscriptions gives
		// progress 4.
		int progress=AppSession.getInstance().getMainUser().getCommunitySubscriptions().size();
		progressBar.setProgress(progress);
	}
	
	private void addUserCommunity(Community item) {

		// The dialog stays open until mReceiver dismisses it when the subscription broadcast
		// arrives.
		showProgressDialog(R.string.dialog_msg_wait);
		RestContext.addUserCommunity(item);
	}





	/**
	 * remove a community from the community subscriptions of the main app user 
	 */
	private void removeUserCommunity(Community item) {

		// Outside onboarding, the last remaining subscription cannot be removed: with one
		// subscription a warning appears and no request is sent. During onboarding, removing it is
		// allowed.
		if(onboarding==false&&AppSession.getInstance().getMainUser().getCommunitySubscriptions().size() == 1){
			getBaseActivity().showWarningDialog(R.string.warning_msg_select_one_community);
			return;
		}

		showProgressDialog(R.string.dialog_msg_wait);
		RestContext.removeUserCommunity(item);
	}
}
