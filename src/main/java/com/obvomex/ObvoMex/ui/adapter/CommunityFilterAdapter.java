/*
 * Shows plain strings as community names in a spinner-style list, using one layout for both the
 * closed view and the dropdown rows. Only the closed view forces white text. Both methods inflate
 * a fresh view on each call instead of reusing convertView.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;

public class CommunityFilterAdapter extends BaseListAdapter<String> {

    public CommunityFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDropDownView(final int position, View convertView,
                                ViewGroup parent) {
        // The dropdown row keeps the layout's own text color.
        convertView = View.inflate(getContext(), R.layout.item_community_filter, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tvCommunityName);
        String community = getItem(position);
        tv.setText(community);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(getContext(), R.layout.item_community_filter, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tvCommunityName);
        String community = getItem(position);
        // The closed view is drawn in white, unlike the dropdown rows.
        tv.setTextColor(getContext().getResources().getColor(android.R.color.white));
        tv.setText(community);
        return convertView;
    }

}
