/*
 * Backs a sectioned city list in which each CitySections entry is either a header or a city. A
 * header is shown upper-cased in the alphabet layout, and a city is shown in the city layout.
 * getItemViewType picks the layout from isHeader. The two view types let the list recycle each row
 * into a view of the same kind, so the holder kept in the view's tag always has the matching
 * TextView set.
 */
package com.obvomex.ObvoMex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvomex.ObvoMex.api.model.response.obvomex.CitySections;

import java.util.ArrayList;

public class CordovaLocationListAdapter extends BaseAdapter {

    private LayoutInflater inflator;
    /**
     * Grows only through addAll. Rows are never removed or cleared here.
     */
    private ArrayList<CitySections> datalist;
    private final int TYPE_ALPHABET_LABLE = 0;
    private final int TYPE_CITY_NAME = 1;

    public CordovaLocationListAdapter(Context context) {
        inflator = LayoutInflater.from(context);
        datalist = new ArrayList<CitySections>();
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, so callers read entries through getCitySection instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Appends rather than replaces, so adding the same list twice shows each city twice. It then
     * refreshes the list.
     */
    public void addAll(ArrayList<CitySections> arrayList) {
        datalist.addAll(arrayList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        CitySections item = datalist.get(position);
        if (item.isHeader()) {
            return TYPE_ALPHABET_LABLE;
        } else {
            return TYPE_CITY_NAME;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or recycled views
        // could come back with the wrong holder.
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HolderView holder;
        int rowType = getItemViewType(position);

        // A new row inflates the layout for its type and caches the looked-up TextView in the tag.
        // A recycled row reuses that holder.
        if (view == null) {
            holder = new HolderView();

            switch (rowType) {
                case TYPE_ALPHABET_LABLE:
                    view = inflator.inflate(R.layout.alphabet_sectionlayout,
                            viewGroup, false);

                    holder.header = (TextView) view
                            .findViewById(R.id.section_header);
                    break;
                case TYPE_CITY_NAME:
                    view = inflator.inflate(R.layout.city_name_layout,
                            viewGroup, false);

                    holder.cityName = (TextView) view
                            .findViewById(R.id.city_name);
                    break;
            }

            view.setTag(holder);

        } else {
            holder = (HolderView) view.getTag();
        }

        switch (rowType) {
            case TYPE_ALPHABET_LABLE:
                String headerText = datalist.get(position).getName();
                // Headers are shown upper-cased, so "b" becomes "B".
                holder.header.setText(headerText.toUpperCase());
                break;
            case TYPE_CITY_NAME:
                //set city name
                holder.cityName.setText(datalist.get(position).getName());

                break;
        }

        return view;
    }

    private class HolderView {

        public TextView header;
        public TextView cityName;
    }

    public CitySections getCitySection(int position) {
        // Positions at or past the end give null rather than throwing.
        if (datalist.size() > position) {
            return datalist.get(position);
        } else {
            return null;
        }
    }

    public ArrayList<CitySections> getCitiesList() {
        // Returns the live backing list. Changing it does not notify the list view.
        return datalist;
    }

}
