package com.obvomex.ObvoMex.ui.fragment.people;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.alphaindex.GetAvailableAlphaIndexRequest;
import com.obvomex.ObvoMex.api.alphaindex.GetCommunityUserDataByIndex;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.AlphabetMainUser;
import com.obvomex.ObvoMex.api.model.response.AvailableAlphaIndexResponse;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.listeners.AlphaIndexSelection;
import com.obvomex.ObvoMex.listeners.GetAvailableIndexListener;
import com.obvomex.ObvoMex.listeners.GetCommunityUserByIndex;
import com.obvomex.ObvoMex.ui.adapter.AlphaIndexRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.indexrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Users in alphabetical order with a letter bar: the community's users (or a user's followers
 * with "screen_type" 1 and "user") are loaded from the server a letter at a time, page by page,
 * going on to the next letter at the end of one; tapping a letter starts the list there. With a
 * search query the matching users are listed in one section.
 */
public class AlphaIndexCommunitySearch extends BaseFragment implements OnSubItemClickListener<MainUser>,
        GetCommunityUserByIndex, GetAvailableIndexListener, AlphaIndexSelection {

    private static final int SCREEN_COMMUNITY_USERS = 0;
    private static final int SCREEN_FOLLOWERS = 1;
    private static final int SCREEN_SEARCH = 3;
    private static final String KEY_LIST_POSITION = "key_list_position";
    private static final String TAG_API_LISTENER = "alpha_index_community_search_api_listener";

    private int screenType;
    private MainUser user;
    private String searchQuery;
    private final List<AlphabetMainUser> mDataArray = new ArrayList<>();
    private final List<String> alphabets = new ArrayList<>();
    private AlphaIndexRecyclerViewAdapter adapter;
    private IndexFastScrollRecyclerView mRecyclerView;
    private View loaderView;
    private RecyclerViewEndlessScrollListener endlessScrollListener;
    private GetAvailableAlphaIndexRequest availableIndexRequest;
    private GetCommunityUserDataByIndex userDataRequest;
    private String selectedIndex;
    private boolean isLastPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        searchQuery = args.getString(EnhancedUserSearchFragment.EXTRA_SEARCH_QUERY);
        if (args.getInt("screen_type", SCREEN_COMMUNITY_USERS) == SCREEN_FOLLOWERS && args.getBundle("user") != null) {
            screenType = SCREEN_FOLLOWERS;
            // The user comes as a GuestUser bundle; the requests take a MainUser, of which they read the id.
            GuestUser guestUser = ConversionHelper.objectFromBundle(args.getBundle("user"));
            user = ConversionHelper.objectFromJson(ConversionHelper.objectToJson(guestUser), MainUser.class);
        } else {
            screenType = StringUtils.isBlank(searchQuery) ? SCREEN_COMMUNITY_USERS : SCREEN_SEARCH;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_alpha_index_friends_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaderView = view.findViewById(R.id.progressBar);
        mRecyclerView = view.findViewById(R.id.alpha_index_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AlphaIndexRecyclerViewAdapter(getContext(), this, mDataArray);
        adapter.setFromSearch(screenType == SCREEN_SEARCH);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setIndexTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        mRecyclerView.setAlphaIndexSelection(this);
        attachScrollListener();
        if (screenType == SCREEN_SEARCH) {
            selectedIndex = searchQuery;
            requestUsers(null);
        } else {
            availableIndexRequest = new GetAvailableAlphaIndexRequest(user, this, screenType == SCREEN_FOLLOWERS ? 1 : 0, "Followers");
            availableIndexRequest.execute();
        }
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
    public void onDestroyView() {
        super.onDestroyView();
        if (availableIndexRequest != null) availableIndexRequest.cancel();
        if (userDataRequest != null) userDataRequest.cancel();
    }

    @Override
    protected CharSequence getTitle() {
        return getString(screenType == SCREEN_FOLLOWERS ? R.string.title_followers : R.string.user_search_title);
    }

    /**
     * A new listener for each list: a finished one stays finished.
     */
    private void attachScrollListener() {
        if (endlessScrollListener != null) {
            mRecyclerView.removeOnScrollListener(endlessScrollListener);
        }
        endlessScrollListener = new RecyclerViewEndlessScrollListener(mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadNextPage();
            }

            @Override
            public void onScroll(int dy) {
            }

            @Override
            public void onScrolledRecyclerView() {
            }

            @Override
            public void onLoadFromTop() {
            }
        };
        mRecyclerView.addOnScrollListener(endlessScrollListener);
    }

    private void requestUsers(String pid) {
        loaderView.setVisibility(View.VISIBLE);
        userDataRequest = new GetCommunityUserDataByIndex(user, this, screenType, selectedIndex, pid, false);
        userDataRequest.execute();
    }

    /**
     * The next page of the current letter, or the first page of the next letter once it has none.
     */
    private void loadNextPage() {
        if (!TextUtils.isEmpty(adapter.getNext())) {
            requestUsers(adapter.getNext());
            return;
        }
        int next = alphabets.indexOf(selectedIndex) + 1;
        if (screenType != SCREEN_SEARCH && next > 0 && next < alphabets.size()) {
            selectedIndex = alphabets.get(next);
            requestUsers(null);
        } else {
            isLastPage = true;
            endlessScrollListener.pagesFinished();
        }
    }

    @Override
    public void onPreExecute() {
        loaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(AvailableAlphaIndexResponse response) {
        if (!isAlive()) return;
        loaderView.setVisibility(View.GONE);
        if (response == null || response.getAlphabets() == null || response.getAlphabets().isEmpty()) {
            return;
        }
        alphabets.clear();
        for (String letter : response.getAlphabets()) {
            alphabets.add(letter.toUpperCase());
        }
        adapter.setAlphabets(alphabets);
        adapter.setSections(TextUtils.join("", alphabets));
        mRecyclerView.updateSections();
        onAlphaIndexSelected(alphabets.get(0));
    }

    @Override
    public void onAlphaIndexSelected(String selectedAlpha) {
        if (userDataRequest != null) userDataRequest.cancel();
        selectedIndex = selectedAlpha;
        isLastPage = false;
        adapter.setNext(null);
        adapter.clear();
        attachScrollListener();
        requestUsers(null);
    }

    @Override
    public void onPreExecute(String alphaindex, String searchText, boolean clearResult) {
    }

    @Override
    public void onPostExecute(MainUserListAlphaIndex response, String selectedAlphaIndex) {
        if (!isAlive()) return;
        loaderView.setVisibility(View.GONE);
        endlessScrollListener.loaded();
        if (response == null) {
            return;
        }
        adapter.setPid(selectedAlphaIndex);
        adapter.setNext(response.getNext());
        if (response.getUsers() != null) {
            for (MainUser mainUser : response.getUsers()) {
                // Rows are grouped under their letter; search results carry their own name.
                String word = screenType == SCREEN_SEARCH || StringUtils.isBlank(selectedIndex) ? mainUser.getDisplayName() : selectedIndex;
                mDataArray.add(new AlphabetMainUser(mainUser, screenType, StringUtils.isBlank(word) ? " " : word));
            }
        }
        adapter.notifyData(mDataArray);
        // A short page does not fill the screen, so no scroll would ask for more: checked once the
        // new rows are laid out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isAlive() && !isLastPage && !mRecyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void onClick(View v, MainUser item, int position) {
        if (v.getId() != com.obvomex.RevoltSummit.R.id.btnFollow || !getBaseActivity().checkGuestUserWithWarning()) {
            return;
        }
        showProgressDialog(R.string.dialog_msg_wait);
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(item.getId());
        Bundle metadata = new Bundle();
        metadata.putInt(KEY_LIST_POSITION, position);
        builder.setMetadata(metadata);
        AppDelegate.getAPIClient().request(item.getIs_following() || item.getIs_friend() ? RequestType.UnfollowUser : RequestType.FollowUser,
                builder.build(), TAG_API_LISTENER);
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
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            boolean following = response.getRequestType() == RequestType.FollowUser;
            MainUser row = mDataArray.get(response.getRequstMetadata().getInt(KEY_LIST_POSITION)).getMainUser();
            row.setIs_following(following);
            if (!following) {
                row.setIs_friend(false);
            }
            row.setFriendStatus(following ? GuestUser.FriendStatus.FriendStatusIFollow : GuestUser.FriendStatus.FriendStatusNone);
            adapter.notifyDataSetChanged();
        }
    };
}
