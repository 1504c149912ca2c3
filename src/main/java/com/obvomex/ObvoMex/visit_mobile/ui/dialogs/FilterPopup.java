/*
 * Shows a drop-down list of filter names under an anchor view and reports the chosen one through
 * OnFilterSelectedListener. Row 0 is tied to the title: setFilterList puts "All " plus the title
 * there, while setTitleText replaces row 0 with the bare title, so the order of calls decides
 * which text row 0 shows. Choosing row 0 while a title is set reports an empty string, and any
 * selection dismisses the popup.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.DividerItemDecoration;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.visit_mobile.listeners.OnFilterSelectedListener;
import com.obvomex.ObvoMex.visit_mobile.ui.adapters.FilterPopupAdapter;

import java.util.List;

public class FilterPopup extends PopupWindow implements OnSubItemClickListener<String> {

    private Context context;
    private TextView tvTitle;
    private View rootView;
    private ImageView ivToolTip;
    private FilterPopupAdapter adapter;
    private String title;
    private OnFilterSelectedListener onFilterSelectedListener;


    public FilterPopup(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener onFilterSelectedListener) {
        this.onFilterSelectedListener = onFilterSelectedListener;
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_visit_mobile_filter, null, false);
        setContentView(view);
        setBackgroundDrawable(null);
        // Touches outside the popup dismiss it. Its size is fixed from the screen at a third of
        // the screen height and half the width plus 20 pixels, for example 560 wide by 640 tall on
        // a 1080 by 1920 pixel screen.
        setOutsideTouchable(true);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        setHeight(height / 3);
        setWidth(width / 2 + 20);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        rootView = view.findViewById(R.id.root_view);
        ivToolTip = (ImageView) view.findViewById(R.id.iv_tool_tip);
        RecyclerView rvVenues = (RecyclerView) view.findViewById(R.id.rv_filters);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvVenues.setLayoutManager(linearLayoutManager);
        rvVenues.addItemDecoration(new DividerItemDecoration(context, linearLayoutManager.getOrientation()));
        adapter = new FilterPopupAdapter(context);
        adapter.setOnSubItemClickListener(this);
        rvVenues.setAdapter(adapter);
    }

    public void setTitleText(String title) {
        // When a title was set before and the list is not empty, row 0 is taken to hold the
        // earlier title row and is removed before the new title is inserted.
        if (this.title != null && adapter.getItemCount() > 0) {
            adapter.remove(0);
        }
        this.title = title;
        tvTitle.setText(this.title);
        adapter.add(0, this.title);
    }

    public void setSelectedFilter(String filter) {
        adapter.setSelectedFilter(filter);
    }

    public void setFilterList(List<String> filters) {
        adapter.clearData();
        adapter.addAll(filters);
        // For example, title "Venue" with filters Bar and Club gives the rows "All Venue", Bar,
        // Club. Without a title only the filters show, and row 0 is an ordinary filter.
        if (title != null) {
            adapter.add(0, "All " + title);
        }
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The root is measured before showArrow so that the tooltip image has a measured width to
        // read.
        rootView.measure(getWidth(), getHeight());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The offset is the distance from the anchor's left edge to the right edge of the display.
        showArrow(display.getWidth() - location[0]);
        showAsDropDown(anchor);
    }

    private void showArrow(int xOffset) {
        int arrowWidth = ivToolTip.getMeasuredWidth();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivToolTip.getLayoutParams();
        // Places the arrow through its right margin, set to the offset minus one and a half arrow
        // widths. For example, xOffset 180 with arrow width 40 gives 180 - (3 * 40) / 2 = 120.
        params.rightMargin = xOffset - 3 * arrowWidth / 2;
    }

    @Override
    public void onClick(View v, String item, int position) {
        if (v.getId() == R.id.tv_filter_name && onFilterSelectedListener != null) {
            String selectedFilter = item;
            if (position == 0 && title != null) {
                // With a title set, row 0 is the "All" row, and the empty string reports that no filter is applied.
                selectedFilter = "";
            }
            onFilterSelectedListener.onFilterSelected(selectedFilter);
            dismiss();
        }
    }
}
