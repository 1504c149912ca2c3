package com.obvomex.ObvoMex.ui.fragment.people;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.FriendsAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DialogUtils;

/**
 * Lists the users that the user passed in the arguments follows; follow buttons are shown only on
 * the signed-in user's own list.
 */
public class FriendsFragment extends BaseAPIListFragment<GuestUser> implements OnSubItemClickListener<GuestUser> {

    private static final String KEY_LIST_POSITION = "key_list_position";
    private static final String TAG_API_LISTENER = "friends_fragment_api_listener";
    private GuestUser user;
    private boolean loggedinUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments hold the GuestUser bundle of the profile owner.
        user = (GuestUser) ConversionHelper.objectFromBundle(getArguments());
        loggedinUser = user.getId().equals(AppSession.getInstance().getMainUser().getId());
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDelegate.getAPIClient().registerListener(mApiListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    @Override
    protected String getNoContentText() {
        return getString(R.string.text_no_friends);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.title_friends);
    }

    @Override
    protected BaseListAdapter<GuestUser> createAdapter() {
        FriendsAdapter adapter = new FriendsAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);
        return adapter;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        APIRequest.Builder builder = RequestBuilder.getPageBuilder();
        builder.setPathIds(user.getId());
        return builder;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetUserFriends;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setBackgroundColor(Color.WHITE);
        getListView().setDivider(new ColorDrawable(0xFFCCCCCC));
        getListView().setDividerHeight(1);
        ((FriendsAdapter) getAdapter()).setDisplayFollowButton(loggedinUser);
    }

    @Override
    public void onClick(View view, final GuestUser data, final int position) {
        int id = view.getId();
        if (id == com.obvomex.RevoltSummit.R.id.user_imageview) {
            ApplicationPager.openProfile(getActivity(), data.toBundle());
        } else if (id == com.obvomex.RevoltSummit.R.id.btnFollow) {
            GuestUser.FriendStatus friendStatus = data.getFriendStatus();
            // Removing a follow asks first; following again happens straight away.
            if (friendStatus == GuestUser.FriendStatus.FriendStatusFriends || friendStatus == GuestUser.FriendStatus.FriendStatusIFollow) {
                DialogUtils.showUnfollowAlert(getActivity(), data.getDisplayName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            followUser(data, position, RequestType.UnfollowUser);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                followUser(data, position, RequestType.FollowUser);
            }
        }
    }

    private void followUser(GuestUser data, int position, RequestType type) {
        showProgressDialog(R.string.dialog_msg_wait);
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(data.getId());
        Bundle metadata = new Bundle();
        metadata.putInt(KEY_LIST_POSITION, position);
        builder.setMetadata(metadata);
        AppDelegate.getAPIClient().request(type, builder.build(), TAG_API_LISTENER);
    }

    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            super.init();
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            dismissProgressDialog();
            if (response.getRequestType() != RequestType.FollowUser && response.getRequestType() != RequestType.UnfollowUser) {
                return;
            }
            if (!response.isSuccess()) {
                getBaseActivity().showResponseError(response);
                return;
            }
            boolean followed = response.getRequestType() == RequestType.FollowUser;
            GuestUser person = getAdapter().getItem(response.getRequstMetadata().getInt(KEY_LIST_POSITION));
            person.setFriendStatus(followed ? GuestUser.FriendStatus.FriendStatusIFollow : GuestUser.FriendStatus.FriendStatusNone);
            person.setIs_friend(followed);
            getAdapter().notifyDataSetChanged();
        }
    };
}
