/*
 * Lets the user find a store's list entries by typing part of a title, shows the matches in a
 * list, and opens the detail screen on a tap. The store arrives as JSON in the intent. Every edit
 * of the search field runs sortList, which rebuilds the shown list from all store entries. A
 * favourites icon opens FavouriteActivity with the same store data.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.visit_mobile.models.ListSectionEntry;
import com.obvomex.ObvoMex.visit_mobile.models.StoreData;
import com.obvomex.ObvoMex.visit_mobile.ui.adapters.SectionListAdapter;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener, OnSubItemClickListener<ListSectionEntry> {

    /**
     * Parsed once from the store_data extra; initViews needs it for the placeholder icon and
     * sortList for the entries.
     */
    private StoreData storeData;
    private SectionListAdapter sectionListAdapter;
    private EditText etSearch;
    private TextView tvNoContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must run before initViews, which reads the icon path from the store.
        getIntentData();
        initViews();
    }

    private void getIntentData() {
        storeData = ConversionHelper.objectFromJson(getIntent().getStringExtra("store_data"), StoreData.class);
    }

    private void initViews() {
        RecyclerView rvList = findViewById(R.id.rv_section_list);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        sectionListAdapter = new SectionListAdapter(this);
        sectionListAdapter.setPlaceHolderUrl(storeData.getIconPath());
        sectionListAdapter.setOnSubItemClickListener(this);
        rvList.setAdapter(sectionListAdapter);
        ImageView ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);
        etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the programmatic clear, so the list always
                // matches the field text.
                sortList(s.toString());
                if (etSearch.getText().toString().isEmpty()) {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout while it is
                    // hidden.
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        tvNoContent = findViewById(R.id.tv_no_content);
        findViewById(com.obvomex.RevoltSummit.R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_favorites).setOnClickListener(this);
    }

    /**
     * Filters while keeping the store's entry order: an entry matches when its lowercased title
     * contains the lowercased text, so "PARK" matches "Central Park".
     */
    private void sortList(String text) {
        ArrayList<ListSectionEntry> filteredList = new ArrayList<>();
        // Empty text shows the prompt and an empty list rather than all entries.
        if (TextUtils.isEmpty(text)) {
            tvNoContent.setVisibility(View.VISIBLE);
            tvNoContent.setText(R.string.please_enter_search_criteria);
            sectionListAdapter.setSectionList(filteredList);
            return;
        }
        // Searches all store entries each time rather than the previous results, so deleting
        // characters widens the match again.
        for (ListSectionEntry entry : storeData.getListSectionEntries()) {
            if (entry.getTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(entry);
            }
        }
        // The message switches from the prompt to the no-results text only when non-empty text
        // gave zero matches.
        if (filteredList.isEmpty()) {
            tvNoContent.setVisibility(View.VISIBLE);
            tvNoContent.setText(R.string.no_results_found);
        } else {
            tvNoContent.setVisibility(View.GONE);
        }
        sectionListAdapter.setSectionList(filteredList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the text fires afterTextChanged, which empties the list, shows the
                // prompt and hides this icon.
                etSearch.setText("");
                break;
            case com.obvomex.RevoltSummit.R.id.iv_back:
                finish();
                break;
            case R.id.iv_favorites:
                // Passes the same store JSON, which FavouriteActivity parses in onCreate.
                Intent intent = new Intent(this, FavouriteActivity.class);
                intent.putExtra("store_data", ConversionHelper.objectToJson(storeData));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View view, ListSectionEntry listSectionEntry, int position) {
        switch (view.getId()) {
            // Only row-root taps open details, with the entry id under selected_id and the whole
            // store as JSON.
            case R.id.ll_section_root:
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("store_data", ConversionHelper.objectToJson(storeData));
                intent.putExtra("selected_id", listSectionEntry.getId());
                startActivity(intent);
                break;
        }
    }
}
