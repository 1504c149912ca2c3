/*
 * Shows the name of each CitySections in rows of R.layout.retail_type_layout, with the row's
 * TextView kept in a HolderView tag. addAll appends to the backing list and refreshes the view.
 * Callers read items back through getCitySection, not getItem, or take the backing list itself
 * from getCitiesList.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.CitySections;

import java.util.ArrayList;

public class CordovaRetailTypeListAdapter extends BaseAdapter {

    private ArrayList<CitySections> datalist;
    private LayoutInflater inflator;

    public CordovaRetailTypeListAdapter(Context context) {
        inflator = LayoutInflater.from(context);
        datalist = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void addAll(ArrayList<CitySections> datalist) {
        // Appends rather than replaces, so calling it twice with the same list shows each entry
        // twice.
        this.datalist.addAll(datalist);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        getItemViewType(position);
        HolderView view;
        if (convertView == null) {
            view = new HolderView();
            convertView = inflator.inflate(R.layout.retail_type_layout, parent, false);


            view.retailType = (TextView) convertView.findViewById(R.id.city_name);


            convertView.setTag(view);
        } else {
            view = (HolderView) convertView.getTag();
        }


        // Each bind reads the name at this position straight from datalist.
        view.retailType.setText(datalist.get(position).getName());

        return convertView;
    }

    public CitySections getCitySection(int pos) {
        // Out-of-range positions return null instead of throwing; for example, -1 or a value equal
        // to the size.
        if (pos >= 0 && datalist.size() > pos) {
            return datalist.get(pos);
        }

        return null;
    }

    public ArrayList<CitySections> getCitiesList() {
        // This is the backing list itself, not a copy, so changes made through it show only after
        // a caller triggers notifyDataSetChanged.
        return datalist;
    }

    private class HolderView {
        public TextView retailType;
    }
}
