/*
 * Supplies spinner rows for a list of strings. The closed spinner shows the selected string in the
 * dropdown_spinner layout, and each open dropdown row uses item_spinner with the primary color
 * from AppUtils as its background. Both views inflate a new row on every call rather than reusing
 * convertView, and both layouts must contain a TextView with id android.R.id.text1.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

public class FanWallPurchaseTypesAdapter extends ArrayAdapter<String> {

    private boolean fromNearMe = false;
    private final Context context;

    public FanWallPurchaseTypesAdapter(Context context) {
        // Resource 0 is passed because both row views are inflated by hand below.
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        String eachRow = getItem(position);

        View rowView = View.inflate(getContext(), R.layout.item_spinner, null);
        TextView textView = (TextView) rowView.findViewById(android.R.id.text1);

        textView.setText(eachRow);
        rowView.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(context));

        return rowView;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        String eachRow = getItem(position);

        View rowView = View.inflate(getContext(), R.layout.dropdown_spinner, null);
        TextView textView = (TextView) rowView.findViewById(android.R.id.text1);

        textView.setText(eachRow);

        return rowView;
    }
}
