/*
 * Inflates layout_alpha_index_friends_fragment and turns on the options menu. Its list click,
 * sub-item click and view-created callbacks add nothing beyond the base-class calls, and the
 * fields below keep the starting values they are given at construction.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.alphaindex.GetCommunityUserDataByIndex;
import com.obvomex.ObvoMex.api.model.response.AlphabetMainUser;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.ui.adapter.AlphaIndexRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.indexrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the ListView row click and the GuestUser sub-item click callbacks.
 */
public class AlphaIndexFriendsFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnSubItemClickListener<GuestUser> {

    private List<String> sections;
    private AlphaIndexRecyclerViewAdapter alphaIndexRecyclerViewAdapter;
    boolean isSearched = false;
    /**
     * Starts as an empty list rather than null, so code that iterates it needs no null check.
     */
    private List<AlphabetMainUser> mDataArray = new ArrayList<>();
    private GetCommunityUserDataByIndex getCommunityUserDataByIndex;
    IndexFastScrollRecyclerView mRecyclerView;
    private View loderView = null;
    private RecyclerViewEndlessScrollListener endlessScrollListener = null;
    /**
     * Both index strings start empty rather than null.
     */
    private String selectedIndex = "";
    private String selectedIndexFromTop = "";
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private View footerView = null;
    private View headerView = null;
    private List<String> alphabets = new ArrayList<>();
    /**
     * Both paging flags start as false.
     */
    private boolean isLoadingFromTop = false;
    private boolean isLastPage = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that the framework calls this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates from the fragment's context rather than the given inflater; attachToRoot is
        // false because the fragment manager adds the returned view itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_alpha_index_friends_fragment, container, false);
    }

    @Override
    public void onClick(View v, GuestUser item, int position) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
