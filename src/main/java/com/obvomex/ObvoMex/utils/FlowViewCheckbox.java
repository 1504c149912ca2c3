/*
 * A labelled group of check boxes in a wrapping flow that acts as multi-select or, via
 * setAsRadioButton, as single-select. addViewInFlow creates one box per item and tags it with its
 * index. The click handler uses that tag to update either the set of selected indexes or the
 * single selected position, and the getters turn indexes back into item labels. setAsRadioButton
 * must be called before addViewInFlow, because the mode picks each box's drawable when the box is
 * created.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlowViewCheckbox extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "FlowViewCheckbox";
    LayoutInflater inflater = null;
    private Context mContext;
    private List<CheckBox> checkboxList;
    private View mRootLayout;
    private FlowLayout mFlowLayout;
    private TextView headerText;
    private List<DropDownItem> itemList;
    private Set<Integer> selectedList;
    private boolean isRadio;
    private CheckBox previousCheckedCheckbox;
    /**
     * -1 means nothing is chosen in single-select mode; getSelectedPositionKey returns an empty
     * string for it.
     */
    private int selectedPosition = -1;

    public FlowViewCheckbox(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public FlowViewCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public FlowViewCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews();
    }

    public FlowViewCheckbox(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initViews();
    }

    public void setAsRadioButton(boolean isRadio) {
        this.isRadio = isRadio;
    }

    public void setLebleText(String text) {
        if (!StringUtils.isBlank(text))
            headerText.setText(text);
    }

    /**
     * Called from every constructor, so the list, set and child views exist before any other
     * method runs.
     */
    void initViews() {
        checkboxList = new ArrayList<>();
        checkboxList = new ArrayList<>();
        selectedList = new HashSet<>();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootLayout = inflater.inflate(R.layout.layout_checkbox, this, true);
        headerText = mRootLayout.findViewById(R.id.checkbox_labele);
        mFlowLayout = mRootLayout.findViewById(R.id.checkbox_flow_layout);
        StrippedEditTextBackground.setBackground(mRootLayout, AppUtils.getObvomexPrimaryColorCms(getContext()));
    }

    /**
     * Replaces any earlier boxes with one per item, in list order, so a box's index matches its
     * item's index.
     */
    public void addViewInFlow(List<DropDownItem> itemList) {
        this.itemList = itemList;
        checkboxList.clear();
        mFlowLayout.removeAllViews();
        for (int i = 0; i < this.itemList.size(); i++) {
            final CheckBox checkBox = addCheckBox(mFlowLayout, this.itemList.get(i).getValue(), i);
            checkboxList.add(checkBox);
        }
    }

    public void setSelectedList(Set<Integer> selectedList) {
        // If a different set is passed in, the old one is emptied first, which also empties it for
        // a caller that got it from getSelectedList. The new set is kept by reference, so later
        // clicks change the caller's set.
        if (this.selectedList != selectedList) {
            this.selectedList.clear();
        }
        this.selectedList = selectedList;
        // Every box is made to match the set. For example, with {0, 2} and four boxes, boxes 0 and
        // 2 are checked and 1 and 3 unchecked.
        for (int i = 0; i < checkboxList.size(); i++) {
            if (this.selectedList.contains(i)) {
                checkboxList.get(i).setChecked(true);
            } else {
                checkboxList.get(i).setChecked(false);
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // An out-of-range position is stored but checks no box. An in-range box becomes the one
        // that a later click on another box unchecks.
        if (selectedPosition >= 0 && checkboxList.size() > selectedPosition) {
            checkboxList.get(selectedPosition).setChecked(true);
            previousCheckedCheckbox = checkboxList.get(selectedPosition);
        }
    }

    private CheckBox addCheckBox(ViewGroup parent, String text, int position) {
        final CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(text);
        checkBox.setMaxLines(1);
        checkBox.setEllipsize(TextUtils.TruncateAt.END);
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adds 10 dp of left padding, converted to pixels with rounding; at density 2.0 that is
        // (int) 20.5 = 20 px.
        checkBox.setPadding(checkBox.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                checkBox.getPaddingTop(), checkBox.getPaddingRight(),
                checkBox.getPaddingBottom());
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        checkBox.setTextColor(Color.parseColor("#000000"));
        if (isRadio) {
            checkBox.setButtonDrawable(R.drawable.selected_option_register);
            AppUtils.changeOptionColorSelector(mContext, checkBox);
        } else {
            checkBox.setButtonDrawable(R.drawable.selected_checkbox_register);
            AppUtils.changeCheckboxColorSelector(mContext, checkBox);
        }
        // The tag holds the item index that onClick and the selection getters rely on.
        checkBox.setTag(position);
        checkBox.setOnClickListener(this);
        parent.addView(checkBox);
        return checkBox;
    }

    public Set<Integer> getSelectedList() {
        return selectedList;
    }

    public List<String> getSelctedKeys() {
        List<String> object = new ArrayList<>();
        for (Integer i : selectedList) {
            // Gives each selected item's label, not the value shown on its box, in the set's
            // iteration order.
            object.add(itemList.get(i).getLabel());
        }
        return object;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedPositionKey() {
        if (selectedPosition == -1) {
            return "";
        } else {
            return itemList.get(selectedPosition).getLabel();
        }
    }

    @Override
    public void onClick(View v) {
        if (isRadio) {
            if (null != previousCheckedCheckbox) {
                // A click on a different box unchecks the earlier choice. A click on the same box
                // rechecks it, so a single-select choice can be changed but not cleared.
                if ((int) previousCheckedCheckbox.getTag() != (int) v.getTag()) {
                    previousCheckedCheckbox.setChecked(false);
                }
                else ((CheckBox) v).setChecked(true);
            }
            previousCheckedCheckbox = (CheckBox) v;
            selectedPosition = (int) v.getTag();
        } else {
            if (((CheckBox) v).isChecked()) {
                selectedList.add((int) v.getTag());
                Log.i(TAG, "onClick: selected position:" + (int) v.getTag());
            } else {
                // The tag is a boxed Integer, so this removes the index by value.
                selectedList.remove(v.getTag());
                Log.i(TAG, "onClick: removed position:" + (int) v.getTag());
            }
        }
    }
}
