/*
 * Offers six clothing sizes, XS through XXL, as a single-choice list in which tapping a size makes
 * it the only highlighted one. Two pieces of state must agree. The public index selected is what
 * getSelectedSize reads, and the isSelected flag on each SizeObject is what onBindViewHolder draws
 * from. A click updates both and then rebinds every row, so the highlight and the reported size
 * stay in step. Both start on XS at index 0.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.databinding.ItemSelectSizeBinding;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice grid of fixed clothing sizes; the row shown as chosen is drawn from each item's
 * own flag, while selected tracks the index of the chosen item.
 */
public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.MyViewHolder>{
    /**
     * Index into itemList of the chosen size. The starting value 0 matches XS being created
     * selected, and getSelectedSize treats -1 as no choice.
     */
    public int selected = 0;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<SizeObject> itemList;
    private Drawable selectedDrawable;

    public SizeAdapter(Context ctx) {
        mContext = ctx;
        // One tinted drawable is built once here and set as the background of whichever row is
        // selected. SRC_ATOP keeps the circle's shape but paints it in the primary colour.
        selectedDrawable = ContextCompat.getDrawable(ctx, R.drawable.solid_circle_primary_color);
        selectedDrawable.setColorFilter(AppUtils.getObvomexPrimaryColorCms(ctx), PorterDuff.Mode.SRC_ATOP);
        createSizeList();
    }

    private void createSizeList(){
        itemList = new ArrayList<>();
        itemList.add(new SizeObject("XS", true));     // selected by default
        itemList.add(new SizeObject("S"));
        itemList.add(new SizeObject("M"));
        itemList.add(new SizeObject("L"));
        itemList.add(new SizeObject("XL"));
        itemList.add(new SizeObject("XXL"));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context and reused for every
        // later row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        ItemSelectSizeBinding binding =
                DataBindingUtil.inflate(layoutInflater, R.layout.item_select_size, parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SizeObject sizeObject = getItem(position);

        holder.binding.sizem.setText(sizeObject.getText());
        // Both branches set the text colour and the background, so a recycled view never keeps the
        // look of a row it showed before.
        if (sizeObject.isSelected){
            holder.binding.sizem.setTextColor(Color.parseColor("#ffffff"));
            holder.binding.sizem.setBackground(selectedDrawable);
        }else{
            holder.binding.sizem.setTextColor(Color.parseColor("#333333"));
            holder.binding.sizem.setBackgroundResource(R.drawable.subscription_basic_info_size_circle);
        }

        holder.binding.sizem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the size that is already chosen does nothing, which avoids a needless
                // full refresh.
                if (selected == position){
                    return;
                }
                selected = position;
                // Order matters: selected is updated before unselectOther, which clears every flag
                // except the one at that index. For example, tapping M at position 2 sets selected
                // to 2, flags M and clears XS.
                sizeObject.setSelected(true);
                unselectOther();
                // A full refresh is used because both the previously chosen row and the new one
                // change their look.
                notifyDataSetChanged();
            }
        });
    }

    private void unselectOther(){
        for (int i=0; i<itemList.size(); i++){
            if (i != selected){
                itemList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() { return itemList.size(); }

    public SizeObject getItem(int position) {
        return itemList.get(position);
    }

    /**
     *   return selected size, if none is selected then return ""
     * */
    public String getSelectedSize(){
        if (selected == -1){
            return "";
        }else{
            return itemList.get(selected).getText();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private final ItemSelectSizeBinding binding;
        public MyViewHolder(ItemSelectSizeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public class SizeObject {
        private String text;
        private boolean isSelected;

        public SizeObject(String text){
            this.text = text;
        }

        public SizeObject(String text, boolean isSelected){
            this.text = text;
            this.isSelected = isSelected;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
