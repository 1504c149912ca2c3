/*
 * Filters a master tag list by a typed query and shows the matches as rows, each with a name and
 * an optional checkbox. mAllTags holds every tag and mFilteredTags holds the current result.
 * getCount and getItem read only the filtered list, so no rows appear until a filter has run. The
 * Filter matches names ignoring case, sorts them by display name, can append a synthetic
 * search-for entry, and then swaps the result in. Tapping a row toggles that tag's checked flag
 * and notifies the listener.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TagsSearchAdapter extends ArrayAdapter<Tag> implements Filterable {
    /**
     * Id of the synthetic entry that the filter appends, which lets code tell that entry apart
     * from real tags.
     */
    public static final String SEARCH_FOR_TAG_ID = "search_for_tag";

    private List<Tag> mFilteredTags;
    private List<Tag> mAllTags;

    private SearchItemClickListener searchItemClickListener;
    private boolean multipleSelect;
    private boolean dislaySearchForItem;


    public TagsSearchAdapter(Context context, List<Tag> tags) {
        // -1 means no layout resource, because rows are built in code. The tag list is kept by
        // reference, so later changes to it show up in the next filter run.
        super(context, -1);
        this.mAllTags = tags;
        this.mFilteredTags = new ArrayList<>();
    }

    public void setDisplaySearchForItem(boolean dislaySearchForItem) {
        this.dislaySearchForItem = dislaySearchForItem;
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    public void setSearchItemClickListener(SearchItemClickListener searchItemClickListener) {
        this.searchItemClickListener = searchItemClickListener;
    }

    public List<Tag> getAllTags() {
        return mAllTags;
    }

    /**
     * Sorts in place by display name using String.compareTo, which is case-sensitive. For example,
     * "Zoo" sorts before "apple".
     */
    public void sortTags(List<Tag> tags) {
        Collections.sort(tags, new Comparator<Tag>() {
            @Override
            public int compare(Tag tag1, Tag tag2) {
                return tag1.getDisplayName().compareTo(tag2.getDisplayName());
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Tag item = getItem(position);

        RelativeLayout convertLayout;
        TextView tvTagName;
        final CheckBox tvTagCheckBox;
        // A new row is a full-width RelativeLayout with the name on the left and the checkbox on
        // the right, both centred vertically.
        if (convertView == null) {
            convertLayout = new RelativeLayout(getContext());
            convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            tvTagName = new TextView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvTagName.setLayoutParams(layoutParams);
            tvTagName.setTextColor(Color.BLACK);

            tvTagCheckBox = new CheckBox(getContext());
            RelativeLayout.LayoutParams layoutParamsCheckBox = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsCheckBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsCheckBox.addRule(RelativeLayout.CENTER_VERTICAL);
            tvTagCheckBox.setLayoutParams(layoutParamsCheckBox);
            // The checkbox ignores clicks and focus, so taps reach the row's listener, which does
            // the toggling.
            tvTagCheckBox.setClickable(false);
            tvTagCheckBox.setFocusable(false);


            convertLayout.addView(tvTagName);
            convertLayout.addView(tvTagCheckBox);
        } else {
            // A recycled row is read back by child index, which relies on the name being added
            // first and the checkbox second.
            convertLayout = (RelativeLayout) convertView;
            tvTagName = (TextView) convertLayout.getChildAt(0);
            tvTagCheckBox = (CheckBox) convertLayout.getChildAt(1);
        }
        tvTagName.setText(item.getName());

        if (multipleSelect) {
            tvTagCheckBox.setChecked(item.isChecked());
            tvTagCheckBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the checkbox's space, so rows keep the same layout
            // in both modes.
            tvTagCheckBox.setVisibility(View.INVISIBLE);
        }

        // The tap flips the flag on the Tag object itself, so a tag that appears again after
        // refiltering keeps its state. The listener receives the tag after the toggle.
        convertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.toggle();
                notifyDataSetChanged();
                if (searchItemClickListener != null) {
                    searchItemClickListener.OnSearchItemClick(item);
                }

            }
        });
        return convertLayout;
    }

    @Override
    public int getCount() {
        return mFilteredTags.size();
    }

    @Override
    public Tag getItem(int position) {
        return mFilteredTags.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<Tag> filteredTags = new ArrayList<>();
                // A null or empty query gives no matching tags rather than all of them.
                if (constraint != null && constraint.length() > 0) {
                    for (Tag tag : mAllTags) {
                        // Substring test on getName with both sides lowercased. For example, the
                        // query "Run" matches a tag named "Long run".
                        if (tag.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredTags.add(tag);
                        }
                    }
                }
                sortTags(filteredTags);
                // The search-for entry is appended after sorting, so it stays last, and it is
                // added even when no tag matched.
                if (dislaySearchForItem) {
                    String name = String.format(getContext().getString(R.string.search_for), constraint);
                    Tag searchForTag = new Tag(SEARCH_FOR_TAG_ID, name, null, 0);
                    filteredTags.add(searchForTag);
                }
                filterResults.values = filteredTags;
                filterResults.count = filteredTags.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs off the UI thread, and the result is swapped in only here
                // on the UI thread before the rows are refreshed.
                mFilteredTags = (List<Tag>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public interface SearchItemClickListener {
        void OnSearchItemClick(Tag item);
    }
}
