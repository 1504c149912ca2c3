/*
 * Shows one tab of the users who reacted to a group or message, filtered by likeType, and lets the
 * viewer open a profile or follow and unfollow a user. The fragment must be hosted by
 * LikeDetailActivity. It first reuses the list cached in the activity's per-type map and asks the
 * server only when that list is empty. After every page it loads, it writes the adapter's full
 * list back into the map. Paging starts at page 1 and then takes the server's next page number; 0
 * means no more pages, which stops both fetching and the scroll listener. The two setters must run
 * before onCreateView, because the adapter and the cache lookup read their values.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.LikeUser;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.LikeDetailActivity;
import com.obvomex.ObvoMex.ui.adapter.LikeUserAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DialogUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.HashMap;
import java.util.List;

public class LikeDetailListFragment extends BaseFragment implements OnSubItemClickListener<LikeUser> {

    /**
     * Calls getLikedUsers when scrolling nears the end; it is told pagesFinished after the last
     * page and loaded after a failed request.
     */
    private RecyclerViewEndlessScrollListener endlessScrollListener;
    private LikeUserAdapter adapter;
    private FrameLayout flProgressBar;
    /**
     * Serves as the key into the activity's cache map and as the filter sent to the server, except
     * for messages.
     */
    private LikeType likeType = LikeType.ALL;
    private boolean shouldShowEmojiIcons = true;
    /**
     * Next page to request; 0 is the sentinel for no further pages.
     */
    private int page = 1;

    public LikeDetailListFragment() {

    }

    public void setLikeType(LikeType likeType) {
        this.likeType = likeType;
    }

    public void setShouldShowEmojiIcons(boolean shouldShowEmojiIcons) {
        this.shouldShowEmojiIcons = shouldShowEmojiIcons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        flProgressBar = (FrameLayout) rootView.findViewById(R.id.fl_progressBar);
        setUpRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof LikeDetailActivity) {
            HashMap<String, List<LikeUser>> likeUserData = ((LikeDetailActivity) getActivity()).getLikeUserData();
            // Only a non-empty cached list is reused; a missing or empty one shows the spinner and
            // fetches from the server.
            if (likeUserData.get(likeType.getTypeName()) != null && likeUserData.get(likeType.getTypeName()).size() > 0) {
                adapter.addAll(likeUserData.get(likeType.getTypeName()));
            } else {
                flProgressBar.setVisibility(View.VISIBLE);
                getLikedUsers();
            }
        }
    }

    private void getLikedUsers() {
        // The server has reported no further pages, so no request is made.
        if (page == 0) {
            return;
        }

        // These casts require the host to be LikeDetailActivity.
        String groupId = ((LikeDetailActivity) getActivity()).getGroupId();
        boolean isFromMessage = ((LikeDetailActivity) getActivity()).isFromMessage();
        // For a message the request always uses LikeType.ALL with target "Message"; otherwise it
        // uses this tab's type with target "Group".
        RestContext.getLikeUsersAsync(groupId, isFromMessage ? "Message" : "Group", (isFromMessage ? LikeType.ALL : likeType).getTypeName(), page, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The reply can arrive after the fragment is detached; returning here avoids
                // touching views with no activity.
                if (getActivity() == null) {
                    return;
                }
                flProgressBar.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    if (response instanceof ResponseList) {
                        // The page is appended to the adapter, and then the adapter's whole list
                        // is cached, so a re-created tab restores every page loaded so far.
                        adapter.addAll((ResponseList<LikeUser>) response);
                        if (((LikeDetailActivity) getActivity()).getLikeUserData() != null) {
                            ((LikeDetailActivity) getActivity()).getLikeUserData().put(likeType.getTypeName(), adapter.getAllItems());
                        }


                    }
                    // For example, a reply to page 1 that reports next page 2 sets page to 2; a
                    // reply that reports 0 ends paging.
                    page = response.getNextPage();

                    if (page == 0) {
                        endlessScrollListener.pagesFinished();
                    }

                } else {
                    // On failure page is unchanged, and loaded() lets the next scroll retry the
                    // same page.
                    showResponseError(response);
                    endlessScrollListener.loaded();
                }
            }
        });
    }

    private void setUpRecyclerView(final View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // shouldShowEmojiIcons is read only here, so its setter must be called before the view is
        // created.
        adapter = new LikeUserAdapter(getActivity(), shouldShowEmojiIcons);
        adapter.setOnSubItemClickListener(this);
        recyclerView.setAdapter(adapter);

        endlessScrollListener = new RecyclerViewEndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's page argument is ignored; the fragment's own page field decides
                // what is requested.
                getLikedUsers();
            }

            @Override
            public void onLoadFromTop() {

            }

            @Override
            public void onScrolledRecyclerView() {

            }

            @Override
            public void onScroll(int dy) {

            }
        };

        recyclerView.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onClick(View v, final LikeUser user, final int position) {
        switch (v.getId()) {
            // A tap on the row opens the profile; a tap on the follow button toggles following.
            case com.obvomex.RevoltSummit.R.id.rl_root:
                openUserProfile(user);
                break;
            case com.obvomex.RevoltSummit.R.id.btnFollow:
                followUser(position, user);
                break;
        }
    }

    private void openUserProfile(final LikeUser user) {
        final MainUser mainUser = AppSession.getInstance().getMainUser();
        // When profile access is limited to VIPs and the signed-in user is not a VIP, a
        // subscription popup is shown instead. A null main user goes straight to loading the
        // profile.
        if (AppUtils.isAccessToUserProfileToVip() && mainUser != null && (!mainUser.isObvoMexVip())) {
            new DialogActivity.Builder(getContext())
                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                    .dimBackground(true).enableCloseButton(true).show();
        } else {
            showProgressDialog(R.string.dialog_msg_wait);
            RestContext.getUserAsync(user.getId(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    dismissProgressDialog();
                    if (response.isSuccess()) {
                        // A successful reply is treated as a GuestUser and its bundle opens the
                        // profile screen.
                        GuestUser guestUser = (GuestUser) response;
                        ApplicationPager.openProfile(getContext(), guestUser.toBundle());
                    } else {
                        showResponseError(response);
                    }
                }
            });
        }
    }

    private void followUser(final int position, final LikeUser user) {

        // Unfollowing needs confirmation through a dialog; following happens at once.
        if (user.isFollowed()) {
            DialogUtils.showUnfollowAlert(getContext(), user.getDisplayName(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button unfollows; the dialog is dismissed whichever button
                    // is pressed.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        showProgressDialog(R.string.dialog_msg_wait);
                        RestContext.unfollowUserAsync(user.getId(), new OnResultListener<Response>() {
                            @Override
                            public void onResult(Response response) {
                                dismissProgressDialog();
                                if (!response.isSuccess()) {
                                    showResponseError(response);
                                } else {
                                    // Local state changes only after the server confirms; the
                                    // activity map is updated too, so other tabs show the same
                                    // follow state.
                                    user.setFollowed(false);
                                    adapter.notifyItemChanged(position);

                                    if (getActivity() instanceof LikeDetailActivity) {
                                        ((LikeDetailActivity) getActivity()).updateUserFollowInMap(user);
                                    }
                                }
                            }
                        });
                    }
                    dialog.dismiss();
                }
            });
        } else {
            showProgressDialog(R.string.dialog_msg_wait);
            RestContext.followUserAsync(user.getId(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    dismissProgressDialog();
                    if (!response.isSuccess()) {
                        showResponseError(response);
                    } else {
                        // Same order as the unfollow case: flip the flag, redraw that row, then
                        // sync the activity's shared map.
                        user.setFollowed(true);
                        adapter.notifyItemChanged(position);

                        if (getActivity() instanceof LikeDetailActivity) {
                            ((LikeDetailActivity) getActivity()).updateUserFollowInMap(user);
                        }
                    }
                }
            });
        }
    }

    /**
     * The host calls this when the tab becomes visible; redrawing the whole adapter shows follow
     * changes made in other tabs, since they share user objects through the activity map.
     */
    public void onFragmentSelected() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
