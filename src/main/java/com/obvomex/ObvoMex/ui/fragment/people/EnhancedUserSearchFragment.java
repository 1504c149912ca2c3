/*
 * Runs a paged SearchUsers list on top of BaseAPIListFragment, with rows that can follow or
 * unfollow a user and open that user's profile. getRequestBuilder adds the searchQuery field as
 * the q parameter whenever it is non-blank. Submitting a search sets that field and reloads the
 * list, and collapsing the search box clears it and reloads the suggested list. The follow button
 * goes through showMessageDialog and followUser, which store the row position in the request
 * metadata. mApiListener then reads that position back to flip the row's flags, so results only
 * reach it while it is registered between onStart and onStop. Tapping a row either opens a VIP
 * popup or opens the profile.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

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
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.FriendFinderAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.utils.SegueBuilder;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

public class EnhancedUserSearchFragment extends BaseAPIListFragment<MainUser> implements AdapterView.OnItemClickListener, androidx.appcompat.widget.SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener, OnSubItemClickListener<MainUser> {


    public static final String EXTRA_SEARCH_QUERY = "search_query";
    private String searchQuery;
    private boolean isNotLoadedFirstTime;
    private androidx.appcompat.widget.SearchView searchView;
    private MenuItem searchMenuItem;
    private MenuItem trendingMenu;
    private MenuItem alphaMenu;
    private static final String KEY_LIST_POSITION = "key_list_position";
    private static final String KEY_USER_OBJECT = "key_user_object";
    boolean isSearched = false;

    private static final String TAG_API_LISTENER = "followers_fragment_api_listener";
    /**
     * Handles FollowUser and UnfollowUser results. It closes the progress dialog that followUser
     * opened, even when the request failed.
     */
    private SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            super.init();
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            dismissProgressDialog();
            switch (response.getRequestType()) {
                case FollowUser: {
                    if (response.isSuccess()) {
                        // This is the adapter index saved when the request was sent, so it assumes
                        // the list has not been reloaded in between.
                        int listPosition = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                        updateFollowingStatus(listPosition, true);
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                }
                case UnfollowUser: {
                    if (response.isSuccess()) {
                        int listPosition = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                        updateFollowingStatus(listPosition, false);
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Styles the inherited ListView and shows the suggested-users message. It also sets a 50dp top
     * margin on the swipe layout, which is 150 px at density 3.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setBackgroundColor(Color.WHITE);
        getListView().setPadding(0, 0, 0, 0);
        getListView().setDivider(new ColorDrawable(Color.LTGRAY));
        getListView().setDividerHeight(1);
        getListView().setOnItemClickListener(this);
        getTvUserSearchMessage().setVisibility(View.VISIBLE);
        getTvUserSearchMessage().setText(getResources().getString(R.string.suggested_user_list_message));
        ((FrameLayout.LayoutParams) getmSwipeLayout().getLayoutParams()).setMargins(0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), 0, 0);
        // Passes 5 to the base class as the pagination threshold.
        setPaginationVisibleThreshHold(5);
    }

    @Override
    protected BaseListAdapter<MainUser> createAdapter() {
        // Registers this fragment as the sub-item listener, so row button taps arrive in onClick.
        FriendFinderAdapter forumAdapter = new FriendFinderAdapter(getActivity());
        forumAdapter.setOnSubItemClickListener(this);
        return forumAdapter;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        // With a null or blank query no q is sent, which is the request made at first load and
        // after the search box collapses.
        RequestBuilder.PageBuilder builder = RequestBuilder.getPageBuilder();
        if (!StringUtils.isBlank(searchQuery)) {
            builder.setQ(searchQuery);
        }
        return builder;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected boolean isDoShowLoadmoreProgress() {
        return true;
    }

    @Override
    protected String getNoContentText() {
        // For the query ann this returns the no-result string followed by a space and "ann" in
        // quotes. With no query it returns an empty string.
        if (!StringUtils.isBlank(searchQuery)) {
            return getString(R.string.no_search_result) + " \"" + searchQuery + "\"";
        } else {
            return "";
        }
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.SearchUsers;
    }

    @Override
    protected void onDataUpdatedFirstTime() {
    }

    @Override
    protected CharSequence getTitle() {
        return getResources().getString(R.string.user_search_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow is enabled as early as onCreate, and the options menu is requested so that
        // onCreateOptionsMenu runs.
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the forum menu by hiding the items this screen does not use and showing the
        // alphabetical and trending items. It then wires the search item's expand and query
        // callbacks back to this fragment.
        inflater.inflate(R.menu.forum_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        menu.findItem(R.id.menu_user_search).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.action_dm).setVisible(false);
        menu.findItem(R.id.menu_new).setVisible(false);
        alphaMenu = menu.findItem(R.id.sort_alphabetical);
        alphaMenu.setVisible(true);
        alphaMenu.getIcon().setColorFilter(null);
        AppUtils.changeMenuItemColor(getContext(), alphaMenu.getIcon());
        trendingMenu = menu.findItem(R.id.trending);
        trendingMenu.setVisible(true);
        AppUtils.changeMenuItemColor(trendingMenu.getIcon(), AppUtils.getObvomexPrimaryColorCms(getContext()));
        searchView = (androidx.appcompat.widget.SearchView) MenuItemCompat.getActionView(searchMenuItem);
        AppUtils.changeSearchViewCursor(getContext(),searchView);
        searchView.setQueryHint(getString(R.string.user_search_query_hint));
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
        searchView.setOnQueryTextListener(this);
        AppUtils.changeMenuItemColor(getContext(), searchMenuItem.getIcon());
        AppUtils.changeSearchViewTextColor(getContext(), searchView);
}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MainUser userLogin = AppSession.getInstance().getMainUser();
        // The popup is shown only when profiles are VIP-gated, a user is logged in and that user
        // is not VIP; a null session user goes straight to the profile. NewVipPopupFragment
        // replaces BecomeVIPFragment when the new subscription flow is enabled.
        if (AppUtils.isAccessToUserProfileToVip() && userLogin != null && !userLogin.isObvoMexVip()) {
            Class<? extends BaseFragment> vip_popup_fragment = BecomeVIPFragment.class;
            if (AppUtils.isNewSubscriptionEnable())
                vip_popup_fragment = NewVipPopupFragment.class;

            new DialogActivity.Builder(getActivity())
                    .fragmentClass(vip_popup_fragment)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();
        } else {
            MainUser selectedUser = getAdapter().getItem(i);
            Bundle userBundle = selectedUser.toBundle();
            ApplicationPager.openProfile(getActivity(), userBundle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort_alphabetical) {
            // The query passed on is read from the fragment arguments, not from the field that is
            // being typed into, because the local variable shadows that field. It is null when
            // there are no arguments and empty when the key is missing.
            Bundle args = getArguments();
            String searchQuery = null;
            if (args != null)
                searchQuery = args.getString(EXTRA_SEARCH_QUERY, "");
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_SEARCH_QUERY, searchQuery);
            BaseActivity activity = (BaseActivity) getActivity();
            activity.getSegueBuilderTo(AlphaIndexCommunitySearch.class).withArgs(bundle).segueTo();
        }
        // The base class still receives every item, including the alphabetical one.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <T extends BaseFragment> SegueBuilder<T> getSegueBuilderTo(Class<T> _class) {
        // Segues from this fragment place the target in fragmentContainerLayout.
        return new SegueBuilder<T>(this, _class, R.id.fragmentContainerLayout);
    }

    @Override
    public void onClick(View view, MainUser item, int position) {
        // Only the follow button reacts; other sub-item views are ignored.
        if (view.getId() == com.obvomex.RevoltSummit.R.id.btnFollow) {
            showMessageDialog(item, position);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Tells the base class that this list is the user search.
        setFromUserSearchFragment(true);
    }

    private void followUser(MainUser item, int position) {
        showProgressDialog(R.string.dialog_msg_wait);
        // The current following state picks UnfollowUser or FollowUser. Both requests carry the
        // user id as a path id, plus metadata with the row position and a bundle of the user, and
        // the listener reads back only the position.
        if (item.getIs_following()) {
            APIRequest.Builder x = RequestBuilder.getBuilder();
            x.setPathIds(item.getId());
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_LIST_POSITION, position);
            bundle.putBundle(KEY_USER_OBJECT, item.toBundle());
            x.setMetadata(bundle);
            AppDelegate.getAPIClient().request(RequestType.UnfollowUser, x.build(), TAG_API_LISTENER);
        } else {
                APIRequest.Builder x = RequestBuilder.getBuilder();
                x.setPathIds(item.getId());
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_LIST_POSITION, position);
                bundle.putBundle(KEY_USER_OBJECT, item.toBundle());
                x.setMetadata(bundle);
                AppDelegate.getAPIClient().request(RequestType.FollowUser, x.build(), TAG_API_LISTENER);
        }
    }

    private void updateFollowingStatus(int listPosition, boolean isFollowing) {
        // The row is cast to GuestUser to reach its setters. Unfollowing also clears the friend
        // flag, while following leaves it unchanged.
        GuestUser user = (GuestUser) getAdapter().getItem(listPosition);
        user.setIs_following(isFollowing);
        if (user.getIs_friend() && !isFollowing) {
            user.setIs_friend(false);
        }
        // Redraws the list so the follow button shows the new state.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDelegate.getAPIClient().registerListener(mApiListener);
        // The first start only sets the flag. Every later start, such as coming back from a
        // profile, refreshes the list and hides the loader.
        if (isNotLoadedFirstTime) {
            swipeRefresh();
            loaderVisibilityGone();
        } else {
            isNotLoadedFirstTime = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    private void showMessageDialog(MainUser item, int position) {
        // Unfollowing asks for confirmation first, while following is sent at once. The button
        // colours are set after show() because AlertDialog creates its buttons only when it is
        // shown.
        if (item.getIs_following()) {
            String boffoMsg = getString(R.string.unfollowing_alert_msg, item.getFirstName());
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.client_name)
                    .setMessage(boffoMsg);
            alertDialogBuilder.setPositiveButton(getString(R.string.unfollow_txt), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    followUser(item, position);
                }
            });

            alertDialogBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            Button positive_Button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive_Button != null) {
                positive_Button.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }
            Button negative_Button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negative_Button != null) {
                negative_Button.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }
        } else {
            followUser(item, position);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared preference reports an ignore action, the list is refreshed on resume. On
        // a restart this can happen in addition to the refresh done in onStart.
        if (SharedPref.getInstance(getActivity()).isUserIgnoreActionTaken()) {
            swipeRefresh();
        }
    }

    private void showInputMethod(View view) {
        // Does nothing when the activity is gone or destroyed, or when the input method service is
        // unavailable.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Hides the trending and alphabetical items while the search box is open. Returning true
        // lets the expansion go ahead.
        if (trendingMenu != null) {
            trendingMenu.setVisible(false);
        }
        if (alphaMenu != null) {
            alphaMenu.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Clearing the query makes the next request fetch suggestions again, and
        // invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu.
        searchQuery = null;
        if (trendingMenu != null) {
            trendingMenu.setVisible(true);
        }
        if (alphaMenu != null) {
            alphaMenu.setVisible(true);
        }
        getActivity().invalidateOptionsMenu();

        // The list is reloaded only if a search was submitted, so simply opening and closing the
        // box makes no request.
        if (isSearched) {
            isSearched = false;
            getAdapter().clear();
            request(false);
            getTvUserSearchMessage().setText(getResources().getString(R.string.suggested_user_list_message));
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String queryString) {
        searchQuery = queryString;
        // The adapter is cleared before the request so that old rows do not mix with the results
        // for the new query.
        getAdapter().clear();
        request(false);
        isSearched = true;
        getTvUserSearchMessage().setText(getResources().getString(R.string.search_results));
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Returning false with no other work means typing alone never starts a search.
        return false;
    }


}
