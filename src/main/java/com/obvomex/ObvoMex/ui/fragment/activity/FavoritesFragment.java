/*
 * Shows the user's favorites as a paged list under two tabs, feed and forum. Each page comes from
 * a RequestFavorite task whose page number is the next_page of the last stored response, so tabs
 * and endless scrolling move through pages by resetting or advancing that response. Removing an
 * item goes from an adapter callback to a popup, then to a background request, then back to the
 * main thread to update the list. Local broadcasts carrying a group uuid hide or restore items,
 * and the old index of each hidden item is kept both here and in the TempFavoriteItems singleton.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.FavoriteItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FavoriteResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.FavoriteRemoved;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.FavoriteRecyclerAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.TempFavoriteItems;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the adapter's remove callback through FavoriteRemoved and handles tab clicks through
 * View.OnClickListener.
 */
public class FavoritesFragment extends BaseFragment implements View.OnClickListener, FavoriteRemoved {
    /**
     * Tab tags that whichBtnSelected takes. They are only compared with each other in switches, so
     * only their being distinct matters.
     */
    private static final int FEED_BTN = 894;
    private static final int FORUM_BTN = 526;
    /**
     * Sent as the first argument of RequestFavorite and on to RestContext.getFavorite, and
     * compared again in onPostExecute to drop results for a tab that is no longer selected.
     */
    private static final String FEED_TYPE = "feed";
    private static final String FORUM_TYPE = "forum";
    private RelativeLayout rl_feed, rl_forum;
    /**
     * Starts on the feed tab, which matches the first request made in onCreateView.
     */
    private int whichBtnSelected = FEED_BTN;
    private ProgressBar footer_loader;
    /**
     * Holds every loaded page in order and is the same list the adapter was built with, so it is
     * changed in place and never reassigned after onCreateView.
     */
    private ArrayList<FavoriteItem> favoriteListItems = null;
    /**
     * Maps the index an item had when a broadcast hid it to that item, so addFavoriteItemFromList
     * can put it back at the same index.
     */
    private HashMap<Integer, FavoriteItem> tempfavoriteListItems = null;
    private FavoriteRecyclerAdapter favoriteRecyclerAdapter;
    private RecyclerView fave_list_items = null;
    /**
     * The last page response, which holds the paging cursor. A failed request stores null here,
     * and getPageNumberFavorite then returns "1" again.
     */
    private FavoriteResponse favoriteResponse = null;
    private TextView empty_view = null;
    private RecyclerViewEndlessScrollListener endlessScrollListener = null;

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside the app reach it. The
     * action names and the extra key are package-visible so other classes in the package can send
     * them.
     */
    private BroadcastReceiver favoritesBrodcast = null;
    static final String GROUP_UUID = "group_uuid";
    static final String ACTION_FAVORITES_ADD = "favorite_action_add";
    static final String ACTION_FAVORITES_REMOVE = "favorite_action_remove";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false as the last argument leaves attaching the view to the fragment framework.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.favorite_layout, container, false);
        rl_feed = view.findViewById(R.id.tab_feed);
        rl_forum = view.findViewById(R.id.tab_forum);
        footer_loader = view.findViewById(R.id.footer_loader);
        AppUtils.setProgressColor(getContext(), view, R.id.footer_loader);
        empty_view = view.findViewById(R.id.empty_view);
        rl_feed.setOnClickListener(this);
        rl_forum.setOnClickListener(this);
        TextView tv_feed = rl_feed.findViewById(R.id.btn_feed);
        TextView tv_forum = rl_forum.findViewById(R.id.btn_forum);
        // Labels from the client configuration replace the layout's tab text only when they are
        // non-empty, and they are trimmed before use.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getFeed_name())) {
            tv_feed.setText(AppSession.getInstance().getObvoMexClient().getFeed_name().trim());
        }
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getForum_name())) {
            tv_forum.setText(AppSession.getInstance().getObvoMexClient().getForum_name().trim());
        }
        // Paints the tabs for the feed default before the first request starts.
        setButtonSelected();
        // strings[0] is the tab type and strings[1] the page. No response exists yet, so the page
        // is "1". The list is created only after this line, which works because onPostExecute is
        // posted to the main thread and cannot run before onCreateView returns.
        new RequestFavorite().execute(FEED_TYPE, getPageNumberFavorite());
        fave_list_items = view.findViewById(R.id.fave_list_items);
        favoriteListItems = new ArrayList<>();
        tempfavoriteListItems = new HashMap<>();
        // Must run after favoriteListItems is created, because the adapter keeps that list.
        setAdapter(fave_list_items);
        registerFavouriteBroadCast();
        return view;
    }

    /**
     * Unregisters any earlier receiver first, so calling this again does not leave two receivers
     * active.
     */
    private void registerFavouriteBroadCast() {
        if (getActivity() != null && favoritesBrodcast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(favoritesBrodcast);
        }
        favoritesBrodcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // An intent with a null action is ignored. The add action hides the item with the
                // given group uuid, and the remove action restores it.
                if (null != intent.getAction()) {
                    if (intent.getAction().equalsIgnoreCase(ACTION_FAVORITES_ADD)) {
                        String groupID = intent.getStringExtra(GROUP_UUID);
                        removeFavoriteItemFromList(groupID);
                    } else if (intent.getAction().equalsIgnoreCase(ACTION_FAVORITES_REMOVE)) {
                        String groupID = intent.getStringExtra(GROUP_UUID);
                        addFavoriteItemFromList(groupID);
                    }
                }
            }
        };
        // One filter covers both actions, so a single receiver handles them.
        IntentFilter newsFeedFilter = new IntentFilter(ACTION_FAVORITES_ADD);
        newsFeedFilter.addAction(ACTION_FAVORITES_REMOVE);
        // With no activity attached, no receiver is registered and these broadcasts are missed.
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(favoritesBrodcast, newsFeedFilter);
    }

    /**
     * The selected tab gets a primary-color fill with white text. The other tab gets a transparent
     * fill, the same 2-pixel primary stroke and gray text. Backgrounds that are not
     * GradientDrawable keep their look, and nothing changes before the views exist.
     */
    private void setButtonSelected() {
        if (rl_feed != null && rl_forum != null) {
            Drawable db_feed = rl_feed.getBackground();
            Drawable db_forum = rl_forum.getBackground();
            TextView tv_feed = rl_feed.findViewById(R.id.btn_feed);
            TextView tv_forum = rl_forum.findViewById(R.id.btn_forum);
            switch (whichBtnSelected) {
                case FEED_BTN:
                    // mutate() gives this view its own drawable state, so recoloring does not
                    // change other views built from the same background resource.
                    if (db_feed instanceof GradientDrawable) {
                        ((GradientDrawable) db_feed.mutate()).setColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
                        ((GradientDrawable) db_feed.mutate()).setStroke(2, AppUtils.getObvomexPrimaryColorCms(getActivity()));
                    }
                    if (tv_feed != null) {
                        tv_feed.setTextColor(Color.WHITE);
                    }
                    if (db_forum instanceof GradientDrawable) {
                        ((GradientDrawable) db_forum.mutate()).setColor(Color.TRANSPARENT);
                        ((GradientDrawable) db_forum.mutate()).setStroke(2, AppUtils.getObvomexPrimaryColorCms(getActivity()));
                    }
                    if (tv_forum != null) {
                        tv_forum.setTextColor(ResourcesCompat.getColor(getResources(), R.color.c_4a4a4a, null));
                    }
                    break;

                case FORUM_BTN:
                    if (db_forum instanceof GradientDrawable) {
                        ((GradientDrawable) db_forum.mutate()).setColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
                        ((GradientDrawable) db_forum.mutate()).setStroke(2, AppUtils.getObvomexPrimaryColorCms(getActivity()));
                    }
                    if (db_feed instanceof GradientDrawable) {
                        ((GradientDrawable) db_feed.mutate()).setColor(Color.TRANSPARENT);
                        ((GradientDrawable) db_feed.mutate()).setStroke(2, AppUtils.getObvomexPrimaryColorCms(getActivity()));
                    }
                    if (tv_feed != null) {
                        tv_feed.setTextColor(ResourcesCompat.getColor(getResources(), R.color.c_4a4a4a, null));
                    }
                    if (tv_forum != null) {
                        tv_forum.setTextColor(Color.WHITE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click drops everything from the old tab before requesting page one of the new one.
        switch (v.getId()) {
            case R.id.tab_feed:
                whichBtnSelected = FEED_BTN;
                // Clears the saved uuid-to-index map, so a restore broadcast cannot put back an
                // item hidden while the old tab was shown.
                TempFavoriteItems.getInstance().clearAll();
                setButtonSelected();
                favoriteListItems.clear();
                if (favoriteRecyclerAdapter != null) {
                    favoriteRecyclerAdapter.notifyFavoriteList(favoriteListItems);
                }
                if (favoriteResponse != null) {
                    // Must come before getPageNumberFavorite runs in the execute call below, so
                    // the new tab starts at "1". A null response already yields "1".
                    favoriteResponse.setNext_page(1);
                }
                if (tempfavoriteListItems != null)
                    tempfavoriteListItems.clear();
                new RequestFavorite().execute(FEED_TYPE, getPageNumberFavorite());
                break;

            case R.id.tab_forum:
                // The forum tab switches only when checkIfEntireForumIsLocked returns true.
                // Otherwise the selection, the list and the paging stay as they were.
                if (AppUtils.checkIfEntireForumIsLocked(getActivity(), (BaseActivity) getBaseActivity())) {
                    whichBtnSelected = FORUM_BTN;
                    TempFavoriteItems.getInstance().clearAll();
                    setButtonSelected();
                    favoriteListItems.clear();
                    if (favoriteRecyclerAdapter != null) {
                        favoriteRecyclerAdapter.notifyFavoriteList(favoriteListItems);
                    }
                    if (favoriteResponse != null) {
                        favoriteResponse.setNext_page(1);
                    }
                    if (tempfavoriteListItems != null)
                        tempfavoriteListItems.clear();
                    new RequestFavorite().execute(FORUM_TYPE, getPageNumberFavorite());
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The endless listener is built from the layout manager set just above, so the order of these
     * calls matters. fave_list_items is the same view as recyclerView here.
     */
    private void setAdapter(RecyclerView recyclerView) {
        favoriteRecyclerAdapter = new FavoriteRecyclerAdapter(getActivity(), this, favoriteListItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(favoriteRecyclerAdapter);
        endlessScrollListener = new RecyclerViewEndlessScrollListener(fave_list_items.getLayoutManager()) {
            @Override
            public void onScrolledRecyclerView() {
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Loads only when a response exists and its next_page is greater than the
                // listener's page. For example, page 2 with next_page 3 requests page "3", while
                // next_page 2 requests nothing. A page of 0 is skipped.
                if (page != 0 && favoriteResponse != null && favoriteResponse.getNext_page() > page) {
                    // A visible footer loader also marks the request as a paging load, which
                    // doInBackground checks before showing errors.
                    footer_loader.setVisibility(View.VISIBLE);
                    switch (whichBtnSelected) {
                        case FEED_BTN:
                            new RequestFavorite().execute(FEED_TYPE, getPageNumberFavorite());
                            break;

                        case FORUM_BTN:
                            new RequestFavorite().execute(FORUM_TYPE, getPageNumberFavorite());
                            break;
                    }
                }
            }

            @Override
            public void onScroll(int scrollDist) {
            }

            @Override
            public void onLoadFromTop() {
            }
        };
        fave_list_items.addOnScrollListener(endlessScrollListener);
    }


    /**
     * Ignores null items and negative positions. The item is only removed later, if the user picks
     * that choice in the popup.
     */
    @Override
    public void onFavoriteRemoved(final int position, final FavoriteItem item, View view) {
        if (item != null && position >= 0) {
            showPopupMenu(view, item, position);
        }
    }


    //when user clicks remove favorite, this popup menu shows up
    public void showPopupMenu(View v, final FavoriteItem favoriteItem, final int position) {
        // The popup is anchored to the view passed in by the adapter.
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.inflate(R.menu.remove_fav_popupmenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only menu_leave starts a removal. Any exception thrown while starting it is
                // printed, and the popup is dismissed either way.
                if (item.getItemId() == R.id.menu_leave) {
                    try {
                        removeFavoriteItem(favoriteItem.getGroup_uuid(), position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });

        popup.show();
    }

    /**
     * An inner task that keeps a reference to the fragment. It fetches one page for one tab type
     * and appends the result to the shared list.
     */
    @SuppressLint("StaticFieldLeak")
    class RequestFavorite extends AsyncTask<String, String, FavoriteResponse> {
        private String type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking dialog appears only for page "1" or "0". Later pages show the footer
            // loader instead.
            if (getPageNumberFavorite().equalsIgnoreCase("1") || getPageNumberFavorite().equalsIgnoreCase("0")) {
                showProgressDialog(R.string.dialog_msg_wait);
            }
        }

        @Override
        protected FavoriteResponse doInBackground(String... strings) {
            // The type is saved so onPostExecute can compare it with the tab selected when the
            // result arrives.
            type = strings[0];
            try {
                OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                // With no token, a warning is shown and the task returns null, which resets
                // paging.
                if (accessToken == null) {
                    showWarningDialog(getString(R.string.error_access_token_not_found));
                }
                if (accessToken != null) {
                    Response response = RestContext.getFavorite(accessToken.getAccessToken(), strings[0], strings[1]);
                    // An error is shown and null returned only when the response failed while the
                    // footer loader is hidden. Otherwise the else branch calls getFavorite again
                    // and casts its result.
                    if (response != null && !response.isSuccess() && footer_loader.getVisibility() != View.VISIBLE) {
                        showResponseError(response);
                        return null;
                    } else {
                        return (FavoriteResponse) RestContext.getFavorite(accessToken.getAccessToken(), strings[0], strings[1]);
                    }
                }

            } catch (Exception e) {
                // Any exception here, including from the cast, is printed and the task returns
                // null.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(FavoriteResponse favoriteResponse) {
            super.onPostExecute(favoriteResponse);
            // If the user switched tabs while this request ran, the result is dropped before any
            // field or view changes, so a feed page never lands in the forum list.
            String currentType = whichBtnSelected == FORUM_BTN ? FORUM_TYPE : FEED_TYPE;
            if (!currentType.equals(type)) {
                return;
            }
            // Stored even when null, which makes the next request ask for page "1".
            FavoritesFragment.this.favoriteResponse = favoriteResponse;
            dismissProgressDialog();
            footer_loader.setVisibility(View.GONE);
            if (favoriteResponse != null) {
                endlessScrollListener.loaded();
                // Checks the next_page of the response just stored. A next_page of 1 shows the
                // empty view. A next_page of 0 shows it only when the favorites are null or empty.
                // Any other value, such as 2 after the first page, shows the list.
                if (getPageNumberFavorite().equalsIgnoreCase("1") || (getPageNumberFavorite().equalsIgnoreCase("0") && (favoriteResponse.getFavorites() == null || favoriteResponse.getFavorites().size() == 0))) {
                    empty_view.setVisibility(View.VISIBLE);
                    fave_list_items.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    fave_list_items.setVisibility(View.VISIBLE);
                }


                if (favoriteResponse.getFavorites() != null) {
                    // Pages are appended and never replace earlier ones, which is why tab switches
                    // clear the list first.
                    favoriteListItems.addAll(favoriteResponse.getFavorites());
                }
                if (favoriteResponse.getFavorites() != null) {
                    favoriteRecyclerAdapter.notifyFavoriteList(favoriteListItems);
                }
            }
        }
    }

    /**
     * Returns the stored response's next_page as text, or "1" when no response is stored.
     */
    private String getPageNumberFavorite() {
        if (favoriteResponse != null) {
            return String.valueOf(favoriteResponse.getNext_page());
        }
        return "1";
    }

    /**
     * Shows the dialog on the calling thread, then sends the request from a new thread. Every view
     * and list change is posted back through runOnUiThread, and each of the three exits dismisses
     * the dialog.
     */
    private void removeFavoriteItem(final String groupId, final int position) {
        showProgressDialog(R.string.dialog_msg_wait);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                if (accessToken == null) {
                    FavoritesFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                    return;
                }
                // The position was captured when the popup opened and is used only after this
                // request returns.
                final Response response = unFavoritePost(accessToken.getAccessToken(), groupId);
                // A null token returns early after dismissing the progress dialog shown above.
                if (!response.isSuccess()) {
                    FavoritesFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            FavoritesFragment.this.showResponseError(response);
                        }
                    });
                    return;
                }
                FavoritesFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The size check guards both the broadcast and the removal, in case the
                        // list has shrunk since the popup opened.
                        if (favoriteListItems.size() > position) {
                            // The broadcast reads the item before it is removed, because
                            // get(position) needs the item still in the list.
                            sendEventToNewsFeedToUpdate(favoriteListItems.get(position), false);
                            favoriteListItems.remove(position);
                        }
                        favoriteRecyclerAdapter.notifyFavoriteList(favoriteListItems);
                        if (favoriteListItems.isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                            fave_list_items.setVisibility(View.GONE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                            fave_list_items.setVisibility(View.VISIBLE);
                        }
                        dismissProgressDialog();
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Static and free of fragment state. The access token goes into the Authorization header as
     * given, with no prefix added here, the device UDID goes into a second header, and the group
     * id is the path id.
     */
    public static Response unFavoritePost(String accessToken, String groupId) {
        APIRequest.Builder request = RequestBuilder.getBuilder();
        request.setHeaderParameter("Authorization", accessToken);
        request.setHeaderParameter("device_id", AppDelegate.getUserManager().getUDID());
        request.setPathIds(groupId);
        return AppDelegate.getAPIClient().requestSync(RequestType.UnFavoritePost, request.build());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Items are hidden only while the singleton's map is non-empty. The empty view and the adapter
     * are refreshed in every case. Each matching item is recorded by the index it had, so an item
     * at index 3 gives {3: item} here and {uuid: 3} in the singleton.
     */
    private void removeFavoriteItemFromList(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            if (TempFavoriteItems.getInstance().getTempFavoriteList().size() > 0) {
                for (int i = 0; i < favoriteListItems.size(); i++) {
                    FavoriteItem item = favoriteListItems.get(i);
                    if (null != item && uuid.equalsIgnoreCase(item.getGroup_uuid())) {
                        favoriteListItems.remove(item);
                        // Tells other screens the item is no longer a favorite, using the same
                        // broadcast as a user removal.
                        sendEventToNewsFeedToUpdate(item, false);
                        tempfavoriteListItems.put(i, item);
                        TempFavoriteItems.getInstance().getTempFavoriteList().put(item.getGroup_uuid(), i);
                    }
                }
            }
            // Shows the empty view once the last item is hidden.
            if (favoriteListItems != null && favoriteListItems.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                fave_list_items.setVisibility(View.GONE);
            } else {
                empty_view.setVisibility(View.GONE);
                fave_list_items.setVisibility(View.VISIBLE);
            }

            if (favoriteRecyclerAdapter != null) {
                favoriteRecyclerAdapter.notifyFavoriteList(favoriteListItems);
            }
        }
    }

    /**
     * Finds the saved index by uuid in the singleton, then finds the item by that index in the
     * local map. An unknown uuid gives a null index, and containsKey(null) is false because only
     * int indexes are ever stored, so nothing is added.
     */
    private void addFavoriteItemFromList(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            if (TempFavoriteItems.getInstance().getTempFavoriteList().size() > 0) {
                Integer index = TempFavoriteItems.getInstance().getTempFavoriteList().get(uuid);
                if (tempfavoriteListItems.containsKey(index)) {
                    FavoriteItem item = tempfavoriteListItems.get(index);
                    // The item is inserted at its old index, or at the end if the list has since
                    // shrunk below that index, for example after a tab switch cleared it.
                    favoriteListItems.add(Math.min(index, favoriteListItems.size()), item);
                    // The restored item is announced with is_favorite true.
                    sendEventToNewsFeedToUpdate(item, true);
                }
            }
            if (favoriteRecyclerAdapter != null) {
                favoriteRecyclerAdapter.notifyFavoriteList(favoriteListItems);
            }
        }
    }

    /**
     * Unregisters the receiver and clears both index maps, so a new instance does not inherit
     * saved positions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && favoritesBrodcast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(favoritesBrodcast);
        }
        TempFavoriteItems.getInstance().clearAll();
        if (tempfavoriteListItems != null) {
            tempfavoriteListItems.clear();
        }
    }

    /**
     * Uses a system-wide Context.sendBroadcast, unlike the local broadcasts this fragment
     * receives. Nothing is sent when no activity is attached or the item has no feed id, and the
     * isLike argument becomes the is_favorite extra.
     */
    private void sendEventToNewsFeedToUpdate(FavoriteItem item, boolean isLike) {
        if (getActivity() != null) {
            Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_UPDATE_LIKE_COMMENT");
            if (!TextUtils.isEmpty(item.getFeed_id())) {
                intent.putExtra("itemID", item.getFeed_id());
                intent.putExtra("is_favorite", isLike);
                getActivity().sendBroadcast(intent);
            }
        }
    }
}
