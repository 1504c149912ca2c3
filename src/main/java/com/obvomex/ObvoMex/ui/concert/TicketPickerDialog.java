/*
 * Shows a centered, full-width dialog listing the ticket counts from 1 to totalTicket, reports the
 * count the user taps to the listener, and then closes. The whole dialog is built from the
 * constructor through init. It reuses a shared dropdown layout with the header row and done button
 * hidden.
 */
package com.obvomex.ObvoMex.ui.concert;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;

import java.util.ArrayList;
import java.util.List;

class TicketPickerDialog extends Dialog {
    private int  totalTicket;

    private OnTicketItemClickListener listener;

    TicketPickerDialog(Context context, int totalTicket, OnTicketItemClickListener listener) {
        super(context);
        // Both fields are assigned before init, which reads totalTicket to build the rows and
        // whose click handler uses listener.
        this.totalTicket = totalTicket;
        this.listener = listener;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dropdown_list);
        Window window = getWindow();


        window.setGravity(Gravity.CENTER);
        // Copies the current window attributes, then widens the dialog to the screen width while
        // the height still wraps the list.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView title = (TextView) findViewById(R.id.pop_up_cancel);
        RelativeLayout doneHeader = (RelativeLayout) findViewById(R.id.list_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        doneHeader.setLayoutParams(params);
        title.setText(getContext().getString(R.string.hint_select_concert));
        doneHeader.setVisibility(View.GONE);
        findViewById(R.id.pop_up_done).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list);
        TicketListAdapter adapter = new TicketListAdapter();
        List<Integer> smallValue = new ArrayList<>();

        // For a totalTicket of 4 the rows are 1, 2, 3 and 4, and a total of zero or less gives an
        // empty list.
        for (int i = 1 ; i<= totalTicket ; i++) {
            smallValue.add(i);
        }

        adapter.setStringList(smallValue);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();


    }

    /**
     * Row adapter over the Integer counts. selectedItemIndex is the tapped row, or -1 before any
     * tap.
     */
    private class TicketListAdapter extends BaseAdapter {
        private List<Integer> strinList;
        private int selectedItemIndex = -1;

        TicketListAdapter() {

        }

        void setStringList(List<Integer> strinList) {
            this.strinList = strinList;
        }

        @Override
        public int getCount() {
            return strinList.size();
        }

        @Override
        public Object getItem(int position) {
            return strinList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holder;
            // Only new rows are inflated. Recycled rows reuse the HolderView stored in the view's
            // tag.
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_selected_option, parent, false);
                holder.retailType = (TextView) convertView.findViewById(R.id.group_name);
                holder.status = (ImageView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.item_group_iv_status);
                holder.status.setVisibility(selectedItemIndex == position ? View.VISIBLE
                        : View.GONE);
                convertView.setTag(holder);
            } else
                holder = (HolderView) convertView.getTag();
            holder.retailType.setText(String.valueOf(getItem(position)));

            // A fresh listener is set on every bind so that it captures this row's position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped count is unboxed from the row's Integer and passed on before the
                    // dialog closes. For example, tapping the third row reports 3.
                    selectedItemIndex = position;
                    notifyDataSetChanged();
                    listener.onTicketItemClick((Integer) getItem(position));
                    dismiss();

                }
            });

            return convertView;
        }

        private class HolderView {
            public TextView retailType;
            public ImageView status;
        }
    }



    interface OnTicketItemClickListener {
        void onTicketItemClick(int ticketCount);
    }

}
