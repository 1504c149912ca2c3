/*
 * Shows the signed-in user's discussion groups as a list and lets the user open, mark as read or
 * leave them. A loader reads the groups from the local data context, and fetchData asks
 * RestContext for a server refresh. Tapping a row starts a background chain: fetch the group, then
 * its card, then the card's linked group, and finally open a chat screen on the UI thread. Leaving
 * a group removes it from the adapter at once, then from the server and the local store on a
 * worker thread. Between onStart and onStop the fragment receives API results, and each onStart
 * makes sure the socket service is connected.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.data.loader.BaseLoader;
import com.obvomex.ObvoMex.data.loader.BaseObserver;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.adapter.MyDiscussionAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.core.BaseListFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

public class MyDiscussionsFragment extends BaseListFragment<UserDiscussionGroup> {

    /**
     * Observed with the fragment as lifecycle owner, so onChanged runs only while the fragment is
     * active; onStart stores a fresh Object each time so that every start triggers
     * startListenGroupChat again.
     */
    private MutableLiveData<Object> connectSocketLiveData;
    protected AbsListView mListView;
    /**
     * Created in onCreate, attached to the list in onActivityCreated, and read directly by
     * markAllRead and onListItemClick instead of going through the loader.
     */
    private MyDiscussionAdapter mAdapter;

    public static final String TAG = "MyDiscussionsFragment";

    /**
     * Registered in onStart and unregistered in onStop; init subscribes it under this fragment's
     * TAG.
     */
    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(MyDiscussionsFragment.TAG);
        }

        @Override
        protected void onAPIResult(String requestToken, Response response) {
            // The progress dialog is dismissed for every result, whatever its type, before the
            // type is checked.
            dismissProgressDialog();

            RequestType requestType = response.getRequestType();
            // Only RedeemInvite is acted on: success restarts the refresh indicator and refetches
            // discussions, failure shows the server error; other request types are ignored.
            switch (requestType) {
                case RedeemInvite: {
                    if (response.isSuccess()) {
                        startRefreshing();
                        fetchData();
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Handles taps on views inside a row: the "more" button opens the leave menu and the avatar
     * opens the creator's profile.
     */
    private final OnSubItemClickListener<UserDiscussionGroup> mItemMoreClickListener = new OnSubItemClickListener<UserDiscussionGroup>() {
        @Override
        public void onClick(View view, UserDiscussionGroup item, int position) {
            int id = view.getId();
            if (id == R.id.message_more) {
                showPopupMenu(view, item);
            } else if (id == R.id.user_avatar) {
                MainUser mainUser = AppSession.getInstance().getMainUser();
                // With no main user in the session, an avatar tap does nothing.
                if (mainUser == null) {
                    return;
                }
                // When profile access is limited to VIP members and this user isn't one, the VIP
                // upsell dialog opens instead of the profile; isNewSubscriptionEnable picks which
                // upsell fragment it shows.
                if (AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip()) {
                    new DialogActivity.Builder(MyDiscussionsFragment.this.getActivity()).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class).dimBackground(true).enableCloseButton(true).show();
                    return;
                }
                GuestUser guestUser = GuestUser.from(item.getCreatedByUser());
                ApplicationPager.openProfile(MyDiscussionsFragment.this.getActivity(), guestUser.toBundle());
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate has already run, so mAdapter is non-null by the time it is attached here.
        setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The "more" and avatar listener has to be set on the adapter before any rows are bound.
        mAdapter = new MyDiscussionAdapter(getActivity());
        mAdapter.setOnSubItemClickListener(mItemMoreClickListener);
        connectSocketLiveData = new MutableLiveData<>();
        connectSocketLiveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                startListenGroupChat();
            }
        });
    }

    @Override
    protected String getNoContentText() {
        return getString(com.obvomex.ObvoMex.R.string.text_no_active_discussions);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDelegate.getAPIClient().registerListener(mApiListener);
        // Setting the value while the lifecycle is still moving into STARTED is safe, because
        // LiveData delivers it once the owner becomes active.
        connectSocketLiveData.setValue(new Object());
    }

    private void startListenGroupChat() {
        // connect the socket if it isn't connected yet
        if (!SocketIOService.isSocketConnected()) {
            SocketIOService.Launcher.connect(AppDelegate.getInstance().getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The options menu is rebuilt on stop. The API listener is removed so results arriving
        // later don't reach a stopped fragment.
        getBaseActivity().invalidateOptionsMenu();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    /**
     * Marks all discussions as read when the "mark all as read" item is selected.
     *
     * @param item The selected menu item.
     * @return true if the selection was handled here.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == com.obvomex.ObvoMex.R.id.mark_all_as_read) {
            markAllRead();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks every non-null adapter row as read and gives it its stored local id, so the data
     * context updates existing records. A row with no stored match gets -1. With an empty adapter
     * nothing is refreshed, saved or broadcast.
     */
    public void markAllRead() {
        List<UserDiscussionGroup> dirtyUserDiscussionGroupList = new ArrayList<>();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            UserDiscussionGroup userDiscussionGroup = mAdapter.getItem(i);
            if (userDiscussionGroup != null) {
                userDiscussionGroup.setLastMessageHasRead(true);
                userDiscussionGroup.setId(getGroupLocalId(userDiscussionGroup.getObjectId()));
                dirtyUserDiscussionGroupList.add(userDiscussionGroup);
            }
        }

        if (dirtyUserDiscussionGroupList.size() > 0) {
            mAdapter.notifyDataSetChanged();
            AppDelegate.getDataContext().updateUserDiscussionGroup(dirtyUserDiscussionGroupList);
            // USER_DISCUSSION_GROUPS is one of the actions DiscussionGroupLoader's observer is
            // built with, so the list can reload from the updated store.
            getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS"));
        }
    }

    /**
     * Linear scan over all stored groups that returns the id of the first one with the same
     * objectId. A blank objectId, or no match, gives -1. For example, if the third stored group
     * has objectId "abc", getGroupLocalId("abc") returns that group's local id.
     */
    private Long getGroupLocalId(String objectId) {
        if (StringUtils.isBlank(objectId)) {
            return -1L;
        }

        List<UserDiscussionGroup> userDiscussionGroupList = AppDelegate.getDataContext().getAllUserDiscussionGroupDao();

        for (int i = 0; i < userDiscussionGroupList.size(); i++) {
            if (userDiscussionGroupList.get(i).getObjectId().equals(objectId)) {
                return userDiscussionGroupList.get(i).getId();
            }
        }

        return -1L;
    }

    @Override
    protected void fetchData() {
        // Only asks for a server refresh; the rows themselves come from the loader reading the
        // local data context.
        RestContext.getUserDiscussions(false);
    }

    @Override
    public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
        if (mAdapter == null) {
            return;
        }

        // The row is marked read locally right after openCard is called. openCard works on its own
        // thread, so this doesn't wait for the chat screen to open.
        UserDiscussionGroup userDiscussionGroup = mAdapter.getItem(position);
        if (userDiscussionGroup != null) {

            openCard(userDiscussionGroup.getObjectId());

            userDiscussionGroup.setLastMessageHasRead(true);
            AppDelegate.getDataContext().setHasReadUserDiscussionGroup(userDiscussionGroup);
        }
    }

    /**
     * Runs blocking REST calls on a new thread. It fetches the group, opens the chat-only screen
     * when the group has no alt id or its card can't be read, and otherwise resolves the card's
     * linked group and opens the chat-with-card screen on the UI thread. Each early exit dismisses
     * the progress dialog shown first.
     */
    private void openCard(final String objectId) {
        showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Response response = RestContext.getGroup(objectId);
                if (!response.isSuccess()) {
                    dissmissDialog();
                    return;
                }

                final Group chatGroup = (Group) response;
                if (!response.isSuccess() || chatGroup == null) {
                    dissmissDialog();
                    return;
                }
                // A blank alt id means the group isn't tied to a news feed card, so no card is
                // fetched.
                if (StringUtils.isBlank(chatGroup.getAlt_id())) {
                    ApplicationPager.openDiscussionChatOnlyWithCardUi(getActivity(), chatGroup);
                    dissmissDialog();
                    return;
                }

                // When no access token exists, getSingleNewsFeedItem returns null. The exception
                // that card.getCard() then throws lands in the catch below, which dismisses the
                // dialog.
                try {
                    SingleCard card = (SingleCard) getSingleNewsFeedItem(chatGroup.getAlt_id());
                    final NewsFeedItem newsFeedItem = card.getCard();
                    if (newsFeedItem == null) {
                        ApplicationPager.openDiscussionChatOnlyWithCardUi(getActivity(), chatGroup);
                        dissmissDialog();
                        return;
                    }

                    // This may create a group on the server when the card has none yet; see
                    // getGroup.
                    final Group group = getGroup(newsFeedItem);
                    // When getGroup fails, it has already shown the error. The progress dialog is
                    // dismissed on this path.
                    if (group == null) {
                        dissmissDialog();
                        return;
                    } else {
                        getBaseActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The group reaches the chat screen as JSON stored in shared
                                // preferences under "group_key", while the bundle's "group" entry
                                // is left null.
                                String attachmentData = new Gson().toJson(group);
                                SharedPref.getInstance(getBaseActivity()).setValueByKey("group_key", attachmentData);
                                Bundle bundle = new Bundle();
                                bundle.putBundle("group", null);
                                bundle.putBundle("newsfeeditem", newsFeedItem.toBundle());
                                bundle.putBoolean("status", false);
                                // The stream URL is added only when the card has one, so the
                                // receiving screen can tell that the key is absent.
                                if (newsFeedItem.getStream_url() != null) {
                                    bundle.putString("stream_url", newsFeedItem.getStream_url());
                                }


                                // Live video chat cards are refused with a dialog, and that branch
                                // dismisses the progress dialog.
                                if (newsFeedItem.getContent().isLiveVideoChat()) {
                                    dismissProgressDialog();
                                    ((ParentBaseActivity) getActivity()).showDialogWithOneButton(getString(com.obvomex.ObvoMex.R.string.msg_card_not_accessible), "Ok", null);
                                } else {
                                    dismissProgressDialog();
                                    ApplicationPager.openDiscussionChatWithCardUi(getActivity(), bundle);
                                    dismissProgressDialog();
                                }


                            }
                        });
                    }

                } catch (Exception ignor) {
                    dismissProgressDialog();
                    return;
                }


            }
        }).start();
    }

    /**
     * Posts the dismissal to the UI thread, so the worker thread in openCard can call it.
     */
    private void dissmissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Called on openCard's worker thread. If the card has no discussion id, a new group is created
     * and its id is written back onto the card item. Otherwise the existing group is fetched. On
     * failure the server error is shown and null is returned.
     */
    private Group getGroup(NewsFeedItem newsFeedItem) {
        Group group;
        String altGroupId = newsFeedItem.getAftyDiscussionId();
        if (StringUtils.isBlank(altGroupId)) {
            Response response = RestContext.createAltGroup(getContext(), newsFeedItem);
            if (!response.isSuccess()) {
                getBaseActivity().showResponseError(response);
                return null;
            }
            group = (Group) response;

            newsFeedItem.setAftyDiscussionId(group.getId());
        } else {
            Response response = RestContext.getGroup(altGroupId);
            if (!response.isSuccess()) {
                getBaseActivity().showResponseError(response);
                return null;
            }
            group = (Group) response;
        }
        return group;
    }

    /**
     * Collects the query values for a single-card request. Latitude and longitude are strings from
     * the current location, or null when there is none. A missing access token shows a warning and
     * returns null.
     */
    private Response getSingleNewsFeedItem(String id) {
        String lat = null, lng = null;
        Location location = AppDelegate.getInstance().getCurrentLocation();
        if (location != null) {
            lat = location.getLatitude() + "";
            lng = location.getLongitude() + "";
        }

        OAuthAccessToken audioToken = ObvoMexOAuthManager.getAccessToken();
        if (audioToken == null) {
            dismissProgressDialog();
            String errorMsg = "unable to retrieve access audioToken";
            showWarningDialog(errorMsg);
            return null;
        }


        String age = null;
        String gender = null;

        // Age and gender are sent only for a signed-in non-guest user; otherwise both stay null.
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
            try {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                    // The stored birth date is normalised by DateUtils.formatBirthDate and parsed
                    // as MM/dd/yyyy. A parse failure is logged and leaves age null.
                    DateTime birthDateTime = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                    // The result is the number of whole years from the birth date to now.
                    age = Years.yearsBetween(birthDateTime, DateTime.now()).getYears() + "";
                }
            } catch (Exception ex) {
                AndroidLogger.logException(ex.getMessage());
            }

            if (AppSession.getInstance().getMainUser().getGender() != null) {
                // Gender is lowercased, so a stored "Female" is sent as "female".
                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }

        if (audioToken != null) {
            return RestContext.getSingleItem(audioToken.getAccessToken(), id + "", "VirtualReality", lat, lng, age, gender, false, getActivity());
        }

        return null;
    }


    /**
     * Popup menu for one row. Only the leave item is handled; any other item returns false so it
     * isn't consumed.
     */
    public void showPopupMenu(View view, UserDiscussionGroup discussionGroup) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.inflate(com.obvomex.ObvoMex.R.menu.mydiscussion_popupmenu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == com.obvomex.ObvoMex.R.id.menu_leave) {
                    removeConversation(discussionGroup);
                    popupMenu.dismiss();
                    return true;
                }

                return false;
            }
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Respond to popup being dismissed.
            }
        });

        popupMenu.show();
    }

    public void removeConversation(UserDiscussionGroup group) {
        // The row is removed from the adapter first, so it disappears at once; the server call
        // runs afterwards in the background.
        mAdapter.remove(group);
        mAdapter.isEmpty();
        removeConversationSync(group.getObjectId());
    }

    /**
     * Returns null when there is no current user; removeConversationSync uses the value as the
     * first path segment.
     */
    private static String getUserId() {
        MainUser mainUser = AppDelegate.getUserManager().getUser();
        if (mainUser == null) {
            return null;
        } else {
            return mainUser.getId();
        }
    }

    /**
     * Sends a RemoveGroup request whose path ids are the user id followed by the group objectId.
     * The local record is cleared only after the server reports success, so a failed call leaves
     * the stored group in place.
     */
    private void removeConversationSync(String objectId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OAuthAccessToken audioToken = ObvoMexOAuthManager.getAccessToken();
                // Without an access token, a warning is shown and no request is made, although the
                // row has already left the adapter.
                if (audioToken == null) {
                    showWarningDialog(getString(com.obvomex.ObvoMex.R.string.error_access_token_not_found));
                    return;
                }

                APIRequest.Builder builder = RequestBuilder.getBuilder();
                builder.setPathIds(getUserId(), objectId);
                APIRequest request = builder.build();
                Response response = AppDelegate.getAPIClient().requestSync(RequestType.RemoveGroup, request);
                if (response.isSuccess()) {
                    AppDelegate.getDataContext().clearUserDiscussionbyObjectID(objectId);
                }
            }
        }).start();
    }

    @Override
    public Loader<List<UserDiscussionGroup>> onCreateLoader(int id, Bundle args) {
        // The loader id and args are not used; every call builds the same loader.
        return new DiscussionGroupLoader(getActivity());
    }

    /**
     * Static, so the loader holds no reference to the fragment and can outlive it. Its rows are
     * read from the data context in the background.
     */
    private static class DiscussionGroupLoader extends BaseLoader<UserDiscussionGroup> {

        public DiscussionGroupLoader(Context context) {
            super(context);
        }

        @Override
        protected BroadcastReceiver createObserver() {
            // The observer is given the loader and the discussion-messages and
            // user-discussion-groups actions; markAllRead broadcasts the second one.
            return new BaseObserver<List<UserDiscussionGroup>>(this, new String[]{
                    "com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGES",
                    "com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS"
            });
        }

        @Override
        public List<UserDiscussionGroup> loadInBackground() {
            return AppDelegate.getDataContext().getDiscussions();
        }
    }
}
