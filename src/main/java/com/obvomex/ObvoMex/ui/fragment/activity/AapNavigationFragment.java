/*
 * Lets the user pick genres from a list and saves the choice. The list is filled from
 * AppDelegate's genre items, and the selected set is seeded from SharedPref. selectedList holds
 * the chosen genre ids as strings and is handed to GenreAdapter so rows can show their state. Each
 * tap toggles ids in that set and then refreshes the adapter. A click on tvEdit writes the set
 * back to SharedPref and returns control to AdvanceAudioPlayerActivity.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.DividerItemDecoration;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.adapter.GenreAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.HashSet;
import java.util.Set;

public class AapNavigationFragment extends BaseFragment implements View.OnClickListener, GenreAdapter.OnItemClickListner {


    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    GenreAdapter genreAdapter;
    /**
     * Ids are stored as decimal strings (id + ""), so a genre with id 7 is kept as "7". The same
     * Set instance is passed to the adapter each time.
     */
    Set<String> selectedList = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(com.obvomex.ObvoMex.R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        genreAdapter = new GenreAdapter(getContext());
        genreAdapter.setOnItemClickListener(this);
        genreAdapter.addAll(AppDelegate.getInstance().getGenreItemList());
        // If nothing has been saved yet, the set starts empty instead of failing on a null
        // collection.
        if (SharedPref.getInstance(getContext()).getSelectedGenre() != null) {
            selectedList.addAll(SharedPref.getInstance(getContext()).getSelectedGenre());
        }
        genreAdapter.addSetSelectedList(selectedList);
        recyclerView.setAdapter(genreAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.obvomex.ObvoMex.R.id.toolbar_btn_back:
                getActivity().finish();
                break;
            case R.id.tvEdit:
                // The selection is persisted before the fragment is popped, so the host sees the
                // new genres when it rebuilds its search view.
                SharedPref.getInstance(getContext()).setSelectedGenre(selectedList);
                if (getActivity() != null)
                    ((AdvanceAudioPlayerActivity) getActivity()).addSearchView();
                ((AdvanceAudioPlayerActivity) getActivity()).popBackStackFragment();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item with id 1001 toggles all other genres at once
        if (genreAdapter.getItems().get(position).getId() == 1001) {
            // The tap selects or clears every other genre as a group. If AppUtils.isAllSelected
            // reports them all selected, they are all removed. Otherwise they are all added.
            // Example: with items 1001, 5 and 7 and only "5" selected, the loop adds "5" and "7".
            boolean allSelected = AppUtils.isAllSelected(genreAdapter.getItems(), selectedList);
            for (int i = 0; i < genreAdapter.getItems().size(); i++) {
                // The 1001 entry itself is skipped, so its id never goes into the set.
                if (genreAdapter.getItems().get(i).getId() == 1001)
                    continue;
                if (allSelected) {
                    selectedList.remove(genreAdapter.getItems().get(i).getId() + "");
                } else {
                    selectedList.add(genreAdapter.getItems().get(i).getId() + "");
                }
            }
            genreAdapter.addSetSelectedList(selectedList);
            genreAdapter.notifyDataSetChanged();
        } else {
            // Any other row flips its own id: it is removed if present and added if absent.
            if (selectedList.contains(genreAdapter.getItems().get(position).getId() + ""))
                selectedList.remove(genreAdapter.getItems().get(position).getId() + "");
            else
                selectedList.add(genreAdapter.getItems().get(position).getId() + "");
            genreAdapter.addSetSelectedList(selectedList);
            genreAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This returns the live set that the fragment and adapter both use, not a copy.
     */
    public Set<String> getSelectedList() {
        return selectedList;
    }

    /**
     * Copies into the existing set rather than swapping the reference, so the adapter's set stays
     * the same object. A null argument leaves the selection empty. genreAdapter must already
     * exist, so this only works after onCreateView.
     */
    public void setSelectedList(Set<String> selectedList) {
        this.selectedList.clear();
        genreAdapter.notifyDataSetChanged();
        if (selectedList != null)
            this.selectedList.addAll(selectedList);
        genreAdapter.addSetSelectedList(this.selectedList);
        genreAdapter.notifyDataSetChanged();
    }
}
