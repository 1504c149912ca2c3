/*
 * Shows a full-screen, transparent dialog with a list of option strings. Tapping a row passes that
 * row's string to the TapListener, and tapping the root view outside the list dismisses the
 * dialog. The list is built in onCreate from the array given to the constructor, and the listener
 * can be set at any time before a tap.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;

public class OverFlowOptionDialog extends Dialog {
    public Context context;
    private String[] options;
    private TapListener tapListener;

    public OverFlowOptionDialog(Context context, String[] options) {
        super(context);
        this.context = context;
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_overflow_dialog_layout);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the current attributes so only the width and height below change and every other
        // window setting is kept.
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The transparent background leaves only the layout visible over the screen behind.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new Adapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap does nothing, and a tap never dismisses the dialog by
                // itself.
                if (tapListener != null) {
                    // Row position is used straight as an index, because the adapter maps row i to
                    // options[i].
                    tapListener.onTap(options[position]);
                }
            }
        });

    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The options array must not be null; an empty array gives an empty list.
            return options.length;
        }

        @Override
        public Object getItem(int i) {
            return options[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            HolderView holderView;
            View rowView;
            // Inflates a row only when there is no recycled view, and stores a holder in its tag
            // so reused rows skip findViewById.
            if (convertView == null) {
                holderView = new HolderView();
                rowView = LayoutInflater.from(OverFlowOptionDialog.this.getContext()).inflate(R.layout.layout_row_overflow_dialog, viewGroup, false);
                holderView.optionName=rowView.findViewById(R.id.name);
                rowView.setTag(holderView);
            } else {
                rowView = convertView;
                holderView = (HolderView) rowView.getTag();
            }
            holderView.optionName.setText((String) getItem(i));
            return rowView;
        }

        private class HolderView {
            public TextView optionName;
        }
    }
    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }
    public interface TapListener {
        void onTap(String option);
    }

}
