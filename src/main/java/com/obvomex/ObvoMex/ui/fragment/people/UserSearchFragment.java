/*
 * Shows a paged list of users who match a search text from the fragment arguments, and lets the
 * viewer open a profile or follow and unfollow a user from that list. onCreate reads the query,
 * and the base list fragment loads SearchUsers pages through getRequestBuilder and getRequestType.
 * A follow-button tap goes through showMessageDialog and then followUser, which sends a request
 * tagged with TAG_API_LISTENER and stores the row position in its metadata. mApiListener receives
 * the result and updateFollowingStatus patches that row in the adapter. The listener is registered
 * only between onStart and onStop.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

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
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.FriendFinderAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;

public class UserSearchFragment extends BaseAPIListFragment<MainUser>
        implements AdapterView.OnItemClickListener, OnSubItemClickListener<MainUser> {
    /**
     * Argument key for the search text. onCreate reads it, and it is used in the request, the
     * title and the empty-list message.
     */
    public static final String EXTRA_SEARCH_QUERY = "search_query";
    /**
     * Metadata key for the adapter row index. followUser stores it and the result handler reads it
     * back to find which row to update.
     */
    private static final String KEY_LIST_POSITION = "key_list_position";
    private static final String KEY_USER_OBJECT = "key_user_object";
    /**
     * Subscription tag for this listener. followUser sends requests with the same tag so that
     * their results reach mApiListener.
     */
    private static final String TAG_API_LISTENER = "followers_fragment_api_listener";
    private String searchQuery;

    /**
     * Handles only FollowUser and UnfollowUser results and ignores every other request type.
     */
    private SimpleClientAPIListaner mApiListener =
            new SimpleClientAPIListaner() {
                @Override
                protected void init() {
                    super.init();
                    addSubscription(TAG_API_LISTENER);
                }

                @Override
                protected void onAPIResult(String tag, Response response) {
                    // Runs before any branch, so the wait dialog opened in followUser closes on
                    // success, on failure and for unrelated types.
                    dismissProgressDialog();
                    int position;
                    switch (response.getRequestType()) {
                        case FollowUser:
                            if (response.isSuccess()) {
                                // The index refers to the row as it was when the request was sent,
                                // taken from the metadata bundle built in followUser.
                                position = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                                updateFollowingStatus(position, true);
                                // Only a successful follow reloads the search results. A
                                // successful unfollow updates the row in place without a reload.
                                swipeRefresh();
                            } else {
                                getBaseActivity().showResponseError(response);
                            }
                            break;
                        case UnfollowUser:
                            if (response.isSuccess()) {
                                position = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                                updateFollowingStatus(position, false);
                            } else {
                                getBaseActivity().showResponseError(response);
                            }
                        default:
                            break;
                    }
                }
            };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.getListView().setBackgroundColor(Color.WHITE);
        super.getListView().setPadding(0, 0, 0, 0);
        super.getListView().setDivider(new ColorDrawable(Color.LTGRAY));
        super.getListView().setDividerHeight(1);
        // Taps on a whole row go to onItemClick. Taps on the follow button arrive through the
        // sub-item listener set in createAdapter.
        super.getListView().setOnItemClickListener(this);
    }

    @Override
    protected BaseListAdapter<MainUser> createAdapter() {
        FriendFinderAdapter adapter = new FriendFinderAdapter(getActivity());
        // Connects the row's follow button to onClick in this fragment.
        adapter.setOnSubItemClickListener(this);
        return adapter;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        // The query goes in as the q parameter of a page request. Because isPagingEnabled returns
        // true, the base class can ask for later pages with the same builder.
        RequestBuilder.PageBuilder builder = RequestBuilder.getPageBuilder();
        builder.setQ(searchQuery);
        return builder;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected String getNoContentText() {
        // For a query of anna, this gives the no_search_result string followed by "anna" in
        // quotes.
        return getString(R.string.no_search_result) + " \"" + searchQuery + "\"";
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.SearchUsers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
        if (getArguments() != null) {
            searchQuery = getArguments().getString(EXTRA_SEARCH_QUERY);
        }

        // Shows the query in quotes as the action bar title.
        ActionBarUtils.setTitle(getBaseActivity(), "\"" + searchQuery + "\"");
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        MainUser mainUser = AppSession.getInstance().getMainUser();

        // With no session user, a row tap does nothing.
        if (mainUser == null) {
            return;
        }

        // If profile access is limited to VIPs and the viewer is not one, an upgrade popup opens
        // instead of the profile. isNewSubscriptionEnable picks which popup fragment is used.
        if (AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip()) {
            new DialogActivity.Builder(getActivity())
                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();
        } else {
            // The list position is used directly as the adapter index, so the list is assumed to
            // have no header rows before the results.
            Bundle bundle = getAdapter().getItem(position).toBundle();
            ApplicationPager.openProfile(getActivity(), bundle);
        }
    }

    @Override
    public void onClick(View view, final MainUser user, final int position) {
        if (view.getId() == com.obvomex.RevoltSummit.R.id.btnFollow) {
            showMessageDialog(user, position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets a base-class flag that marks this fragment as the user-search screen.
        setFromUserSearchFragment(true);
    }

    private void followUser(MainUser user, int position) {
        showProgressDialog(R.string.dialog_msg_wait);
        // The endpoint depends on the user's current state: a followed user gets UnfollowUser and
        // anyone else gets FollowUser. Both requests carry the user id as the path id and the same
        // metadata bundle.
        if (user.getIs_following()) {
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setPathIds(user.getId());
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_LIST_POSITION, position);
            // The user is also stored in the metadata, but the result handler shown reads only the
            // position.
            bundle.putBundle(KEY_USER_OBJECT, user.toBundle());
            builder.setMetadata(bundle);
            AppDelegate.getAPIClient().request(RequestType.UnfollowUser, builder.build(), TAG_API_LISTENER);
        } else {
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setPathIds(user.getId());
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_LIST_POSITION, position);
            bundle.putBundle(KEY_USER_OBJECT, user.toBundle());
            builder.setMetadata(bundle);
            AppDelegate.getAPIClient().request(RequestType.FollowUser, builder.build(), TAG_API_LISTENER);
        }
    }

    private void updateFollowingStatus(int position, boolean followStatus) {
        // The row object is changed in place, and notifyDataSetChanged then redraws the visible
        // rows.
        GuestUser user = (GuestUser) getAdapter().getItem(position);
        user.setIs_following(followStatus);

        // Unfollowing also clears the friend flag. Following leaves the friend flag as it was.
        if (user.getIs_friend() && !followStatus) {
            user.setIs_friend(false);
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop keep results from being delivered to this
        // fragment while it is stopped.
        AppDelegate.getAPIClient().registerListener(mApiListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    private void showMessageDialog(final MainUser user, final int listPosition) {
        // Unfollowing asks for confirmation first, while following starts at once through the else
        // branch.
        if (user.getIs_following()) {
            String message = getString(R.string.unfollowing_alert_msg, user.getFirstName());
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.client_name)
                    .setMessage(message);

            alertDialog.setPositiveButton(getString(R.string.unfollow_txt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    followUser(user, listPosition);
                }
            });

            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.show();
            // The buttons are read after show() because AlertDialog.getButton can return null
            // before the dialog is shown. The null checks cover that case.
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }
            Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negative != null) {
                negative.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }
        } else {
            followUser(user, listPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the results on resume when the shared-preference flag says an ignore action was
        // taken, so the list reflects that change.
        if (SharedPref.getInstance(getActivity()).isUserIgnoreActionTaken()) {
            swipeRefresh();
        }
    }
}
