/*
 * Shows the user's activity notifications in a pull-to-refresh list that loads more pages of 15 as
 * the user scrolls. Requests go out through RestContext, and results come back asynchronously in
 * onResponse, which the fragment listens for only between onStart and onStop. A first page
 * replaces the list and switches between the list and the empty-state text. Tapping an item marks
 * it read, then opens a profile, discussion, gift detail or forum screen by interaction type, or
 * shows a VIP dialog when profile access is restricted. The options menu offers mark-all-read for
 * the loaded rows.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.IClient;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.data.InteractionType;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.converters.DaoConverter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.InteractionAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.NotificationUtilLocal;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class NotificationsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        IClient.IClientAPIListener, OnSubItemClickListener<Interaction> {

    /**
     * Page size the endless-scroll check relies on: a loaded count that is a multiple of this
     * means the last page came back full.
     */
    private static final int NOTIFICATION_PER_PAGE = 15;
    private SwipeRefreshLayout refreshLayout;
    private InteractionAdapter adapter;
    private RecyclerViewEndlessScrollListener endlessScrollListener;
    private RecyclerView rvNotifications;
    /**
     * Request code used when a notification's avatar opens a profile, so that returning from it
     * reloads page 1 in onActivityResult.
     */
    private final int REQUEST_CODE_DO_REFERSH = 100;
    private TextView tvNoContent = null;

    public NotificationsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and adds the mark-all-read item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_swipe_refresh_recycler_view, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(com.obvomex.RevoltSummit.R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        rvNotifications = (RecyclerView) view.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view);
        adapter = new InteractionAdapter(getActivity());
        tvNoContent = view.findViewById(R.id.tvNoContent);
        tvNoContent.setText(R.string.text_no_notification_to_view);
        // 80dp converted to pixels, e.g. density 2.0 gives 160px, used as the top padding of the
        // empty text while its other paddings are kept.
        int pad = (int) (80 * getResources().getDisplayMetrics().density);
        if (tvNoContent != null) {
            tvNoContent.setPadding(tvNoContent.getPaddingLeft(), pad, tvNoContent.getPaddingRight(), tvNoContent.getPaddingBottom());
        }
        adapter.setOnSubItemClickListener(this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvNotifications.setLayoutManager(linearLayoutManager);
        rvNotifications.setAdapter(adapter);

        // Only onLoadMore does work; the other scroll callbacks are left empty.
        endlessScrollListener = new RecyclerViewEndlessScrollListener(linearLayoutManager) {
            @Override
            public void onScrolledRecyclerView() {}
            @Override
            public void onLoadFromTop() {}
            @Override
            public void onScroll(int firstVisibleItem) {}

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Only request another page when the last one came back full
                if (totalItemsCount % NOTIFICATION_PER_PAGE == 0) {
                    // Worked example: 30 loaded items give 30 % 15 == 0, so page 3 is requested;
                    // 37 items leave remainder 7, so nothing is requested because the last page
                    // was partial; 0 items would ask for page 1.
                    int nextPage = ((totalItemsCount) / NOTIFICATION_PER_PAGE) + 1;
                    fetchData(nextPage);
                }
            }
        };

        endlessScrollListener.setVisibleThreshold(3);
        rvNotifications.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load, with the spinner shown until onResponse stops it.
        fetchData(1);
        startRefreshing();
    }

    @Override
    public void onClick(View view, Interaction interaction, int position) {
        // For every non-null item, the read marking below happens before routing, so the item
        // counts as read even when no screen is opened.
        if(interaction == null)
            return;
        RestContext.readMyActivityNotification(interaction.getObjectId());
        interaction.setHasRead(true);
        adapter.notifyItemChanged(position);

        NotificationUtilLocal.getInstance().updateSharedPref(getActivity(), interaction.getObjectId());

        // A tap on the avatar of a non-gift notification opens its creator's profile, and stops
        // after the read marking when there is no creator.
        if (interaction.getDeclaredType() != InteractionType.InteractionTypeGift && view.getId() == R.id.ivNotification) {
            if (interaction.getCreatedByUser() == null) {
                return;
            }
            if(AppUtils.isAccessToUserProfileToVip() && !AppSession.getInstance().getMainUser().isObvoMexVip()) {
                Class<?> aClass;
                // The subscription flag picks which VIP fragment the dialog hosts.
                if(AppUtils.isNewSubscriptionEnable())
                    aClass = NewVipPopupFragment.class;
                else
                    aClass = BecomeVIPFragment.class;
                new DialogActivity.Builder(getContext())
                        .fragmentClass(aClass)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            } else {
                final GuestUser user = GuestUser.from(interaction.getCreatedByUser());
                // Passes this fragment and the request code so the return from the profile
                // triggers a reload.
                ApplicationPager.openProfile(getActivity(), user.toBundle(), this, REQUEST_CODE_DO_REFERSH);
            }
        } else if (interaction.getDeclaredType() == InteractionType.InteractionTypeNewOwnedGroup
                || interaction.getDeclaredType() == InteractionType.InteractionTypeNewFriendGroup
                || interaction.getDeclaredType() == InteractionType.InteractionTypeLikeMessage
                || interaction.getDeclaredType() == InteractionType.InteractionTypeGroupLike
                || interaction.getDeclaredType() == InteractionType.InteractionGroupComment
                || interaction.getDeclaredType() == InteractionType.InteractionTypeMention
                || interaction.getDeclaredType() == InteractionType.InteractionTypeMentionPost
                || interaction.getDeclaredType() == InteractionType.InteractionTypeReplied
        ) {
            // Discussion-type notifications open the thread using the parent message, comment and
            // group IDs they carry.
            ApplicationPager.openDiscussionScreen((BaseActivity)getBaseActivity(),interaction.getParentMessageId(), interaction.getCommentMessageId(), interaction.getGroupId(), true);
        } else if (interaction.getDeclaredType() == InteractionType.InteractionTypeFollow || interaction.getDeclaredType() == InteractionType.InteractionTypeFollowBack) {
            MainUser mainUser = AppSession.getInstance().getMainUser();
            if(AppUtils.isAccessToUserProfileToVip() && mainUser != null && !mainUser.isObvoMexVip()) {
                Class<?> aClass;
                if(AppUtils.isNewSubscriptionEnable())
                     aClass = NewVipPopupFragment.class;
                else
                     aClass = BecomeVIPFragment.class;
                new DialogActivity.Builder(getActivity())
                        .fragmentClass(aClass)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            } else {
                // Opens the user returned by getOwner for the current user's ID; no request code
                // is passed, so coming back does not reload.
                final GuestUser user = GuestUser.from(interaction.getOwner(AppDelegate.getUserManager().getUser().getId()));
                ApplicationPager.openProfile(getActivity(), user.toBundle());
            }
        } else if(interaction.getDeclaredType() == InteractionType.InteractionTypeGift) {
            // Gift details are handed over in a bundle with the sender, the swag, an ISO-style
            // date string from Joda's DateTime, the message and sending turned off, and opened
            // under the "show_gift_details" tag.
            Bundle args = new Bundle();
            args.putBundle("from", GuestUser.from(interaction.getCreatedByUser()).toBundle());
            args.putBundle("swag", interaction.getSwag().toBundle());
            args.putString("gift_date", new DateTime(interaction.getCreateDate()).toString());
            args.putBoolean("send_gift_mode_enabled", false);
            args.putString("gift_message", interaction.getText());
            final String tag = "show_gift_details";
            ApplicationPager.openProfile(getActivity(), args, tag);
        } else if(interaction.getDeclaredType() == InteractionType.InteractionTypeFanwallExpire) {
            // An expired fanwall notification leads to the forum screen.
            ApplicationPager.openForumActivity(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here is what lets onResponse receive results; it is undone in onStop, so
        // responses that arrive while stopped are not handled here.
        AppDelegate.getAPIClient().registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(this);
        // Asks the activity to rebuild its options menu once this fragment stops.
        getBaseActivity().invalidateOptionsMenu();
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notifications_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mark_all_as_read) {
            markAllRead();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void fetchData(int page) {
        // Only sends the request; the page's results arrive later in onResponse, where the "page"
        // value in the request metadata decides whether the list is replaced.
        RestContext.getInteractions(page);
    }

    @Override
    public void onRefresh() {
        fetchData(1);
        // Puts the scroll listener in its loading state, which onResponse clears with loaded()
        // when the reload answers.
        endlessScrollListener.loading();
    }

    public void markAllRead() {
        // Do mark all read server call
        RestContext.readAllMyActivityNotifications();
        List<Interaction> interactions = new ArrayList<>();
        // The count comes from the adapter, so rows not loaded yet are changed only on the server.
        int count = adapter.getItemCount();
        // We only mark the loaded messages as read.
        for (int index=0;index<count;index++) {
            Interaction interaction = adapter.getItem(index);
            if (interaction!=null){
                interaction.setHasRead(true);
                interactions.add(interaction);
            }
        }
        // Every row may have changed, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
        // Announces the change with this action for any receiver registered for it.
        Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.INTERACTION_UPDATED");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the profile opened from an avatar tap uses this code, so other returns do not
        // reload.
        if (requestCode == REQUEST_CODE_DO_REFERSH) {
            fetchData(1);
            startRefreshing();
        }
    }

    @Override
    public void onResponse(String requestId, Response response) {
        // A failed page request also ends the loading state, so scrolling can ask for the page again.
        if (response != null && response.isSuccess()) {
            if (response.getRequestType() == RequestType.GetInteractions) {
                populateInteractionResponse(response);
            }
            endlessScrollListener.loaded();
            stopRefreshing();
        } else if (response != null && response.getRequestType() == RequestType.GetInteractions) {
            endlessScrollListener.loaded();
            stopRefreshing();
        }
    }

    private void populateInteractionResponse(Response response) {
        Bundle args = response.getRequstMetadata();
        if (args != null && args.containsKey("page")) {
            // Page 1 clears the adapter before appending, so a refresh replaces the list; other
            // pages, or a response without "page", only append.
            int page = args.getInt("page", 0);
            if (page == 1) {
                adapter.clearData();
                // The response object is itself the list of items; an empty first page hides the
                // list and shows the no-notification text.
                if(((List)response).size() == 0) {
                    tvNoContent.setVisibility(View.VISIBLE);
                    rvNotifications.setVisibility(View.GONE);
                } else {
                    rvNotifications.setVisibility(View.VISIBLE);
                    tvNoContent.setVisibility(View.GONE);
                }
            }
        }

        for (com.obvomex.ObvoMex.api.model.response.Interaction interactionResponse
                : (List<com.obvomex.ObvoMex.api.model.response.Interaction>) response) {
            // Each API item is converted to the DAO Interaction with the current main user and
            // appended in response order.
            Interaction interaction = DaoConverter.convert(Interaction.class, interactionResponse, AppSession.getInstance().getMainUser());
            adapter.add(interaction);
        }
    }
}
