/*
 * Shows a paged list of the followers of the user passed in the fragment arguments, fetched with
 * GetUserFollowers and that user's id as the path id. When the viewed user is the signed-in user,
 * the fragment also loads that user's friends into a map for the adapter, shows follow buttons,
 * and refreshes the list each time the fragment restarts. A follow-button tap asks for
 * confirmation before an unfollow, then sends a request tagged TAG_API_LISTENER whose metadata
 * holds the row position. The listener, registered only between onStart and onStop, uses that
 * position to update the row. An avatar tap either opens a VIP popup or fetches the full user and
 * opens their profile.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.FollowersAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DialogUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.HashMap;
import java.util.List;

public class FollowersFragment extends BaseAPIListFragment<GuestUser>
        implements OnSubItemClickListener<GuestUser> {
    /**
     * Metadata keys attached to follow and unfollow requests, read back in mApiListener to locate
     * the row that was tapped.
     */
    private static final String KEY_USER_OBJECT = "key_user_object";
    private static final String KEY_LIST_POSITION = "key_list_position";
    /**
     * Subscription tag, so mApiListener receives only the follow and unfollow requests sent from
     * this fragment.
     */
    private static final String TAG_API_LISTENER = "followers_fragment_api_listener";
    /**
     * Passed when opening a profile from an avatar tap; onActivityResult only forwards to super,
     * so the refresh in onStart is what brings changes back.
     */
    private static final int REQUEST_CODE_DO_REFERSH = 100;
    private AppNavigator mDelegate;
    private GuestUser user;
    private FollowersAdapter mAdapter;
    /**
     * False until the first onStart, so the first start skips the refresh and only later restarts
     * trigger it.
     */
    private boolean isNotLoadedFirstTime;
    /**
     * Friend ids mapped to usernames, filled by getFriendsList and handed to the adapter through
     * setOnFriendsStatus.
     */
    private HashMap< String,String > friendsMap = new HashMap<>();
    /**
     * True when the list shows the signed-in user's own followers; this gates follow buttons, the
     * friends fetch and the restart refresh.
     */
    private boolean loggedinUser;
    private MenuItem searchMenuItem;
    private SearchView searchView;

    @Override
    protected String getNoContentText() {
        return getString(R.string.text_no_followers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        user = (GuestUser) ConversionHelper.objectFromBundle(getArguments());
        // Compares ids with equals, so the viewed user and the main user must both have non-null
        // ids.
        loggedinUser = user.getId().equals(AppSession.getInstance().getMainUser().getId());
        if (loggedinUser) {
            getFriendsList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        dismissProgressDialog();
        AppDelegate.getAPIClient().registerListener(mApiListener);

        if (loggedinUser) {
            // The first start only sets the flag; each later start of an own-followers list runs
            // swipeRefresh and hides the loader, so changes made elsewhere, such as on a profile,
            // show up.
            if (isNotLoadedFirstTime) {
                swipeRefresh();
                loaderVisibilityGone();
            } else {
                isNotLoadedFirstTime = true;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The delegate is taken from the parent fragment first, then the activity, else
        // AppNavigator.NULL, so callers never need a null check.
        if (getParentFragment() instanceof AppNavigator) {
            mDelegate = (AppNavigator) getParentFragment();
        } else if (getActivity() instanceof AppNavigator) {
            mDelegate = (AppNavigator) getActivity();
        } else {
            mDelegate = AppNavigator.NULL;
        }

        setFromUserSearchFragment(true);
    }

    @Override
    protected BaseListAdapter<GuestUser> createAdapter() {
        FollowersAdapter adapter = new FollowersAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);
        // Keeps a typed reference, since setOnFriendsStatus belongs to FollowersAdapter rather
        // than BaseListAdapter.
        mAdapter = adapter;
        return adapter;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        APIRequest.Builder builder = RequestBuilder.getPageBuilder();
        // The path id is the viewed user's id, so the followers of that user are requested, not
        // those of the signed-in user.
        builder.setPathIds(user.getId());
        return builder;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetUserFollowers;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.title_followers);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Falls back to the null navigator so nothing holds the parent after detach.
        mDelegate = AppNavigator.NULL;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Styles the list as white with no padding and 1px light-grey dividers.
        super.getListView().setBackgroundColor(Color.WHITE);
        super.getListView().setPadding(0, 0, 0, 0);
        super.getListView().setDivider(new ColorDrawable(0xFFCCCCCC));
        super.getListView().setDividerHeight(1);
        ((FollowersAdapter) super.getAdapter()).setDisplayFollowButton(loggedinUser);
    }

    private void showProfilePage(Bundle args) {
        ApplicationPager.openProfile(getActivity(), args);
    }

    private void showDiscussionChat(Bundle args) {
        Bundle bndlArgs = new Bundle();
        bndlArgs.putBundle("group", args);
        ApplicationPager.openDiscussionChatOnly(getActivity(), bndlArgs);
    }

    @Override
    public void onClick(View view, GuestUser data, int position) {
        int id = view.getId();
        if (id == com.obvomex.RevoltSummit.R.id.user_imageview) {
                MainUser mainUser = AppSession.getInstance().getMainUser();
                // Without a signed-in user the avatar tap is ignored.
                if(mainUser == null){
                    return;
                }
                // When profile access is limited to VIPs and the user is not one, a popup is shown
                // instead of the profile; isNewSubscriptionEnable picks which popup fragment.
                if(AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip()){
                    new DialogActivity.Builder(getActivity())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }else{
                    getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
                    RestContext.getUserAsync(data.getId(), new OnResultListener<Response>() {
                        @Override
                        public void onResult(Response response) {
                            // The dialog is dismissed before the isAlive check, so it does not
                            // stay up if the fragment is gone by the time the response arrives.
                            getBaseActivity().dismissProgressDialog();
                            if(!isAlive()) return;
                            if (!response.isSuccess()) {
                                getBaseActivity().dismissProgressDialog();
                                getBaseActivity().showResponseError(response);
                            } else {
                                MainUser user = (MainUser) response;
                                // Opens the full profile built from the fetched user, for a result
                                // tied to REQUEST_CODE_DO_REFERSH.
                                ApplicationPager.openProfile(getActivity(), user.toBundle(),FollowersFragment.this,REQUEST_CODE_DO_REFERSH);
                                getBaseActivity().dismissProgressDialog();
                            }
                        }
                    });
                }
        } else if (id == com.obvomex.RevoltSummit.R.id.btnFollow) {
                showMessageDialog(data, position);
        }
    }

    /**
     * Sends UnfollowUser when the status is Friends or IFollow, otherwise FollowUser; the progress
     * dialog shown here is dismissed in mApiListener when any result arrives.
     */
    private void followUser(GuestUser data, int position) {
        showProgressDialog(R.string.dialog_msg_wait);
        GuestUser.FriendStatus friendStatus = data.getFriendStatus();
            if (friendStatus == GuestUser.FriendStatus.FriendStatusFriends || friendStatus == GuestUser.FriendStatus.FriendStatusIFollow) {
                APIRequest.Builder builder = RequestBuilder.getBuilder();
                builder.setPathIds(data.getId());
                Bundle metadata = new Bundle();
                // The position lets the listener update the same row; the user bundle travels with
                // the request as well.
                metadata.putInt(KEY_LIST_POSITION, position);
                metadata.putBundle(KEY_USER_OBJECT, data.toBundle());
                builder.setMetadata(metadata);
                AppDelegate.getAPIClient().request(RequestType.UnfollowUser, builder.build(),
                        TAG_API_LISTENER);
            } else {
                APIRequest.Builder builder = RequestBuilder.getBuilder();
                builder.setPathIds(data.getId());
                Bundle metadata = new Bundle();
                metadata.putInt(KEY_LIST_POSITION, position);
                metadata.putBundle(KEY_USER_OBJECT, data.toBundle());
                builder.setMetadata(metadata);
                AppDelegate.getAPIClient().request(RequestType.FollowUser, builder.build(),
                        TAG_API_LISTENER);
            }

    }

    /**
     * Matches rows by id rather than by position, so every row holding that user gets the new
     * status; it then reapplies friendsMap before redrawing.
     */
    private void updateFollowingStatus(GuestUser data, GuestUser.FriendStatus status) {
        for (int index = 0; index < getAdapter().getCount(); index++) {
            GuestUser person = getAdapter().getItem(index);
            if (person.getId().equals(data.getId())) {
                person.setFriendStatus(status);
            }
        }
        mAdapter.setOnFriendsStatus(friendsMap);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Updates the row in place at the position stored in the request metadata, then redraws the
     * list.
     */
    private void updateFollowingStatus(int position, GuestUser.FriendStatus status, boolean isFriend) {
        GuestUser person = getAdapter().getItem(position);
        person.setFriendStatus(status);
        person.setIs_friend(isFriend);
        getAdapter().notifyDataSetChanged();

    }

    /**
     * Fetches the viewed user's friends once from onCreate; on failure the map stays empty with no
     * error shown, and a repeated id overwrites the earlier entry.
     */
    private void getFriendsList(){
        RestContext.getFriendsAsync(user.getId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if(!response.isSuccess()){
                    return;
                }
                // On success the response is used as a List of GuestUser.
                List<GuestUser>friendsList = (List<GuestUser>)response;
                for(int i =0; i<friendsList.size(); i++){
                    friendsMap.put(friendsList.get(i).getId(), friendsList.get(i).getUsername());
                }
                // Hands the filled map to the adapter and redraws, so friend markers appear even
                // if the followers page loaded first.
                mAdapter.setOnFriendsStatus(friendsMap);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            super.init();
            // Subscribing to the tag limits results to this fragment's follow and unfollow
            // requests.
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // Dismisses the dialog from followUser on every result, success or failure.
            dismissProgressDialog();
            switch (response.getRequestType()) {
                case FollowUser: {
                    if (response.isSuccess()) {
                        int pos = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                        // After a follow the row shows IFollow and is marked as a friend.
                        updateFollowingStatus(pos, GuestUser.FriendStatus.FriendStatusIFollow,true);

                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                }
                break;
                case UnfollowUser: {
                    if (response.isSuccess()) {
                        int pos = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                        // Each row is a follower, so after an unfollow the relation falls back to
                        // TheyFollow and the friend mark is cleared.
                        updateFollowingStatus(pos, GuestUser.FriendStatus.FriendStatusTheyFollow,false);
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onResume() {
        super.onResume();
        SharedPref.getInstance(getActivity()).isUserIgnoreActionTaken();
    }
    /**
     * Only an unfollow is confirmed: the positive button sends the request and any button closes
     * the dialog. A follow is sent directly.
     */
    private void showMessageDialog(final GuestUser data, final int position) {
        GuestUser.FriendStatus friendStatus = data.getFriendStatus();
        if (friendStatus == GuestUser.FriendStatus.FriendStatusFriends || friendStatus == GuestUser.FriendStatus.FriendStatusIFollow) {
            DialogUtils.showUnfollowAlert(getActivity(), data.getDisplayName(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        followUser(data, position);
                    }
                    dialog.dismiss();
                }
            });
            return;
        }
        followUser(data, position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super builds the view, as well as in onAttach.
        setFromUserSearchFragment(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.friends_menu, menu);
        MenuItem trendingMenu = menu.findItem(R.id.trending);

        MenuItem item = menu.findItem(R.id.trending);
        item.setVisible(true);
        // Trending is tinted with the primary colour; sort and search use the default tint.
        AppUtils.changeMenuItemColor(trendingMenu.getIcon(), AppUtils.getObvomexPrimaryColorCms(getContext()));
        MenuItem sort = menu.findItem(R.id.sort_alphabetical);
        sort.setVisible(true);
        AppUtils.changeMenuItemColor(getContext(), sort.getIcon());
        searchMenuItem = menu.findItem(R.id.menu_user_search);
        searchMenuItem.setVisible(true);
        // Direct messages are hidden on this screen even though friends_menu defines them.
        menu.findItem(R.id.action_dm).setVisible(false);
        AppUtils.changeMenuItemColor(getContext(), searchMenuItem.getIcon());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_user_search) {
                // Search opens only if the guest-user check passes, and that check shows its own
                // warning.
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ApplicationPager.openSearchActivity(getBaseActivity());
                }
        } else if (itemId == R.id.sort_alphabetical) {
                // Opens the alphabetical index screen with screen_type 1 and the viewed user. It
                // replaces the fragment container and is added to the back stack, so Back returns
                // here.
                Bundle args = new Bundle();
                args.putInt("screen_type", 1);
                args.putBundle("user",user.toBundle());
                AlphaIndexCommunitySearch alphaIndexCommunitySearch = new AlphaIndexCommunitySearch();
                alphaIndexCommunitySearch.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragmentContainerLayout, alphaIndexCommunitySearch, alphaIndexCommunitySearch.getClass().getSimpleName()).addToBackStack(null).commit();
        }

        // Every item, handled here or not, is also passed to super.
        return super.onOptionsItemSelected(item);
    }
}
