/*
 * Shows tags as TagTextView cells. The constructor copies the given list into the adapter, and
 * getItems rebuilds a fresh list from what the adapter currently holds. getView creates or reuses
 * a styled text view for each tag, attaches the optional click callback, and can push each tag's
 * checked state into a hosting GridView.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Tag;
import com.obvomex.ObvoMex.ui.widget.TagTextView;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends ArrayAdapter<Tag> {

    private ItemClickListener itemClickListener;
    private boolean highlightUserTags;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHighlightUserTags(boolean highlightUserTags) {
        this.highlightUserTags = highlightUserTags;
    }

    public TagsAdapter(Context context, List<Tag> items) {
        // getView builds its views in code, so no layout resource id is supplied.
        super(context, -1);
        super.addAll(items);
    }

    public List<Tag> getItems() {
        List<Tag> items = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Tag item = getItem(position);

        TagTextView tagView;
        // Colour, background and text size are applied only when a view is first built, and
        // recycled views keep them.
        if (convertView == null) {
            tagView = new TagTextView(getContext());
            tagView.setTextColor(AppUtils.getColorStateListCms(
                    AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.white))
            );
            tagView.setBackgroundResource(R.drawable.tag_item_bg_selector);
            tagView.setTextSize(14);

        } else {
            tagView = (TagTextView) convertView;
        }
        tagView.setText(item.getName());

        if (itemClickListener != null) {
            // A new listener is attached on each bind so the item and position it captures match
            // the row being shown.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onClick(item, v, position);
                }
            });
        }
        // Checked state goes into the GridView's own choice state rather than the view, so it has
        // effect only when highlighting is on and the parent is a GridView.
        if (highlightUserTags && parent instanceof GridView) {
            ((GridView) parent).setItemChecked(position, item.isChecked());
        }
        return tagView;
    }


    public interface ItemClickListener {
        void onClick(Tag item, View v, int position);
    }
}
