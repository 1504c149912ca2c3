/*
 * Lists strings as radio buttons with a single choice held in selectedPosition. The items and
 * context come from BaseRecyclerViewAdapter through getItem, getAllItems and getContext. Checking
 * a button stores its adapter position and redraws every row, so each bind leaves only the stored
 * row checked.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

public class SingleSelectBottomSheetAdapter extends BaseRecyclerViewAdapter<String, SingleSelectBottomSheetAdapter.OptionsViewHolder> {

    /**
     * -1 means nothing is chosen. Calling getSelectedItem in that state asks the list for get(-1),
     * which a List rejects with IndexOutOfBoundsException.
     */
    private int selectedPosition = -1;

    public SingleSelectBottomSheetAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not redraw, so the caller must notify the adapter for the checked row to change on
        // screen.
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedItem(){
        return getAllItems().get(selectedPosition);
    }

    @Override
    public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionsViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_radio_button, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionsViewHolder holder, int position) {
        holder.radioButton.setText(getItem(position));
        // setChecked here fires the holder's listener. For the stored row its position already
        // equals selectedPosition, so the guard stops a second redraw, and unchecking is ignored.
        holder.radioButton.setChecked(position == selectedPosition);
    }

    class OptionsViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private RadioButton radioButton;

        public OptionsViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            // The button tint is built once per holder from the color returned by
            // AppUtils.getObvomexPrimaryColorCms and the platform dark grey.
            CompoundButtonCompat.setButtonTintList(radioButton, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));
            radioButton.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The inequality check stops the redraw caused by binding an already selected row from
            // looping.
            if (isChecked && selectedPosition != getAdapterPosition()) {
                selectedPosition = getAdapterPosition();
                notifyDataSetChanged();
            }
        }
    }
}
