/*
 * A labelled drop-down field that shows one value line and, when tapped, opens a picker chosen by
 * its dropDownType. The pickers are a list dialog of DropDownItem objects, a list of gender
 * strings from resources, a date picker, or a checkable multi-select list whose committed picks
 * feed a DeletableTagView. Every constructor runs initViews, which reads the type, hint, max lines
 * and label size from styled attributes. The single text view holds the displayed text, and its
 * tag holds the label or request-format date that the getters return. One shared Dialog and
 * GroupAdapter are rebuilt on each open, and the shared mClickListener routes row taps back
 * according to the current type.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.ui.widget.DeletableTagView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.StrippedEditTextBackground;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class MultipleSelectedDropDownListLable extends RelativeLayout {
    /**
     * Tint for the check icon of unselected rows in the multi-select list. It is public, static
     * and not final, so changing it affects every instance.
     */
    public static String DESELECTED_CHECK_COLOR = "#a9a693";
    Context mContext;
    private DeletableTagView deletableTagView;
    /**
     * Only its getter and setter touch it; the dialogs keep selection state in the selected flags
     * of the items in allTags instead.
     */
    private List<DropDownItem> mSelectedTags = new ArrayList<>();
    /**
     * The items shown by the object and multi-select dialogs. Each item's selected flag is the
     * selection state that getMultipleSelectedValues reads, and the adapter is built on this same
     * list object.
     */
    private List<DropDownItem> allTags = new ArrayList<>();
    LayoutInflater inflater = null;
    private dropDownType type;
    private TextView singleSelectiontextView;
    private int maxLines = 1;
    private int valueLableSize;
    private RelativeLayout relativeLayout;
    private String hintText;
    private Date maxDateForDatePicker;
    private DropDownTopBtnCallBack dropDownRightTopBtnCallBack;
    /**
     * Set only by the four-argument constructor, before initViews reads it. Other constructors
     * leave it 0, so no default style resource is applied.
     */
    private int defStyleRes;
    /**
     * A null AttributeSet leaves every attribute at its default: string-selection type, no hint
     * and one line.
     */
    public MultipleSelectedDropDownListLable(Context context) {
        super(context, null);
        initViews(context, null, 0);
    }

    public MultipleSelectedDropDownListLable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public MultipleSelectedDropDownListLable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * defStyleRes must be stored before initViews, because initViews passes it to
     * obtainStyledAttributes.
     */
    public MultipleSelectedDropDownListLable(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.defStyleRes = defStyleRes;
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Gates only the TYPE_SINGLE_SELECTION_STRING click; the other types still open their pickers.
     */
    private boolean isClickDisable = false;

    public void setDisableClick(boolean disableClick) {
        isClickDisable = disableClick;
    }

    void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // The type attribute is an index into the enum's declaration order (0 object, 1 date
        // picker, 2 string, 3 multiple), so reordering the enum changes what the XML values mean.
        // A value outside 0..3 throws on the values() lookup.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                com.obvomex.ObvoMex.R.styleable.MultipleSelectedDropDownListLable, defStyleAttr, defStyleRes);
        // Attribute indices: 0 = type, 1 = hint text, 2 = max lines, 3 = value label size
        type = dropDownType.values()[attributes
                .getInt(0, dropDownType.TYPE_SINGLE_SELECTION_STRING.ordinal())];
        hintText = attributes.getString(1);
        maxLines = attributes.getInt(2, 1);
        valueLableSize = (int) attributes
                .getDimension(3, AppUtils.spToPx(getContext(), 0));

        // All four values are read above; the TypedArray must not be used after recycle.
        attributes.recycle();
        inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below resolve against it.
        View view = inflater
                .inflate(com.obvomex.ObvoMex.R.layout.multiple_selected_dropdown_list_layout, this, true);

        StrippedEditTextBackground
                .setBackground(view, AppUtils.getObvomexPrimaryColorCms(getContext()));

        singleSelectiontextView = findViewById(com.obvomex.ObvoMex.R.id.single_selection_textView);
        // The layout's hintText shows for every type, until the code sets its own hint or a value is chosen.
        singleSelectiontextView.setHint(hintText);
        // Goes through the setter, which stores the value and applies it now that the text view
        // exists.
        setMaxLines(maxLines);
        singleSelectiontextView.setTextColor(Color.parseColor("#000000"));
        // A size of 0 means the attribute was not set, and the layout's own text size is kept.
        if (valueLableSize != 0) {
            setValueLableSize(valueLableSize);
        }
        relativeLayout = findViewById(com.obvomex.ObvoMex.R.id.dropdown_label);
        // The type is read at click time, so a setType call after construction changes which
        // picker the next tap opens.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case TYPE_SINGLE_SELECTION_OBJECT:
                        showSingleSelectionDropDown();
                        break;

                    case TYPE_SINGLE_SELECTION_STRING:
                        if (!isClickDisable) {
                            showGenderDialog();
                        }
                        break;

                    case TYPE_DATE_PICKER:
                        showBirthdateDialog();
                        break;

                    case TYPE_MULTIPLE_SELCTION:
                        showAllDropDownOption();
                        break;
                }
            }
        });

        // The tag view gets the hint view and the current allTags list. Later lists reach it only
        // through setAllTags with a reset, or through the multi-select Done button.
        deletableTagView = findViewById(com.obvomex.ObvoMex.R.id.tag_view);
        deletableTagView.setTvHint(singleSelectiontextView);
        deletableTagView.setAllTags(allTags);
        // Has effect only for the multiple type; the other types leave hint visibility as the
        // layout set it.
        setVisibilityOfHint();
    }

    public List<DropDownItem> getmSelectedTags() {
        return mSelectedTags;
    }

    public void setmSelectedTags(List<DropDownItem> mSelectedTags) {
        this.mSelectedTags = mSelectedTags;
    }

    public List<DropDownItem> getAllTags() {
        return allTags;
    }

    /**
     * allTags is always replaced. The tag view is updated only for non-object types and only when
     * isResetData is true, so passing false changes what the dialog lists without touching the
     * tags already shown.
     */
    public void setAllTags(List<DropDownItem> allTags, boolean isResetData) {
        this.allTags = allTags;
        if (type.ordinal() != dropDownType.TYPE_SINGLE_SELECTION_OBJECT.ordinal()) {
            if (deletableTagView != null && isResetData) {
                deletableTagView.setAllTags(allTags);
            }
        }

    }

    /**
     * Shared by every picker: each open reassigns both, and the row and button handlers act on
     * whichever instance is current.
     */
    private GroupAdapter adapter;
    private Dialog dialog;

    /**
     * Handles row taps from GroupAdapter. The object overload serves DropDownItem rows and the
     * string overload serves gender rows.
     */
    private OnTagClickListener mClickListener = new OnTagClickListener() {
        @Override
        public void onTagClick(DropDownItem dropDownItem, int position, View view) {
            // Runs for every type before the branch, so in the multiple case the tint below reads
            // the flag after this call.
            dropDownItem.setSelectedValve();
            switch (type) {
                case TYPE_SINGLE_SELECTION_OBJECT:
                    // The text shows the item's value and the tag keeps its label;
                    // getSingleSelectionValue returns the tag, so the shown and returned strings
                    // can differ.
                    singleSelectiontextView.setText(dropDownItem.getValue());
                    singleSelectiontextView.setTag(dropDownItem.getLabel());
                    dialog.dismiss();
                    if (singleObjectSelectionListener != null) {
                        singleObjectSelectionListener.onDropDownObjectSelected(dropDownItem);
                    }
                    break;

                // Only this row's icon is retinted in place; the tag view is not updated until
                // Done.
                case TYPE_MULTIPLE_SELCTION:
                    ImageView statusImage = view
                            .findViewById(R.id.item_group_iv_status);
                    if (dropDownItem.isSelected()) {
                        AppUtils.changeImageViewTintColor(getContext(), statusImage);
                    } else {
                        AppUtils.changeImageViewTintColor(getContext(), statusImage,
                                Color.parseColor(DESELECTED_CHECK_COLOR));
                    }
                    break;
            }

        }

        // Sets only the text and leaves the tag as it was, so a string choice is read back through
        // getText.
        @Override
        public void onTagClick(String value, int position, View view) {

            singleSelectiontextView.setText(value);
            dialog.dismiss();
        }
    };

    /**
     * Opens even when allTags is empty, unlike the single-object dialog.
     */
    private void showAllDropDownOption() {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.obvomex.ObvoMex.R.layout.dialog_dropdown_list);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The copied window attributes are widened to the full screen width, and the height wraps
        // the list.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.copyFrom(window.getAttributes());
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        // Snapshot of the flags by position. For example, with flags [true, false] at open and a
        // tap on row 1, the flags become [true, true]; Cancel sees index 1 differ and flips it
        // back to false. The list's order must therefore stay the same while the dialog is open.
        final List<Boolean> selectedAtOpen = new ArrayList<>();
        for (DropDownItem item : allTags) {
            selectedAtOpen.add(item.isSelected());
        }

        TextView cancel = dialog.findViewById(com.obvomex.ObvoMex.R.id.pop_up_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigns allTags to the list the adapter received when it was built, restores
                // the selected flags it had when the dialog opened, then refreshes the hint
                // without pushing anything to the tag view.
                allTags = adapter.getmTagstemp();
                for (int i = 0; i < allTags.size() && i < selectedAtOpen.size(); i++) {
                    if (allTags.get(i).isSelected() != selectedAtOpen.get(i)) {
                        allTags.get(i).setSelectedValve();
                    }
                }
                setVisibilityOfHint();
                dialog.dismiss();
            }
        });

        // Commits by handing the current allTags to the tag view; the hint then hides if any tags
        // now exist.
        TextView done = dialog.findViewById(com.obvomex.ObvoMex.R.id.pop_up_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deletableTagView.setAllTags(allTags);
                setVisibilityOfHint();
                dialog.dismiss();
            }
        });

        ListView listView = dialog.findViewById(com.obvomex.ObvoMex.R.id.list);
        // Built on the same allTags object, so row taps change the flags of the items this view
        // holds.
        adapter = new GroupAdapter(allTags);
        listView.setAdapter(adapter);
        dialog.show();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows nothing when allTags is null or empty.
     */
    private void showSingleSelectionDropDown() {
        if (allTags != null && allTags.size() != 0) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.obvomex.ObvoMex.R.layout.dialog_dropdown_list);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
            wl.copyFrom(window.getAttributes());
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);

            TextView cancel = dialog.findViewById(com.obvomex.ObvoMex.R.id.pop_up_cancel);
            // Cancel is hidden and Done is relabelled to clear. Pressing it empties the text and
            // tag and reports true to the top-button callback.
            cancel.setVisibility(View.GONE);

            TextView done = dialog.findViewById(com.obvomex.ObvoMex.R.id.pop_up_done);
            done.setText(mContext.getString(com.obvomex.ObvoMex.R.string.single_selection_clear_lable));
            done.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    clearSingleSelectionValue();
                    if (dropDownRightTopBtnCallBack != null) {
                        dropDownRightTopBtnCallBack.isDropDownTopBtnClicked(true);
                    }
                    dialog.dismiss();
                }
            });

            ListView listView = dialog.findViewById(com.obvomex.ObvoMex.R.id.list);
            adapter = new GroupAdapter(allTags);
            listView.setAdapter(adapter);
            dialog.show();
            adapter.notifyDataSetChanged();
            // Only the object type reaches this method, so the flag is true. getView reads it
            // whenever it inflates a row and hides the check icon.
            adapter.setSingleSelection(
                    type == dropDownType.TYPE_SINGLE_SELECTION_OBJECT ? true : false);
        }

    }

    /**
     * Writes the text only; the tag keeps any earlier label or request date.
     */
    public void setText(String text) {
        singleSelectiontextView.setText(text);
    }

    public String getText() {
        return singleSelectiontextView.getText().toString();
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        singleSelectiontextView.setHint(this.hintText);
    }

    /**
     * For the multiple type, the text view with its hint is shown only while the tag view holds no
     * tags. For example, 0 tags makes it visible, and 2 tags hides it.
     */
    private void setVisibilityOfHint() {
        if (type == dropDownType.TYPE_MULTIPLE_SELCTION) {
            setHintText(hintText);
            if (deletableTagView != null && deletableTagView.getTags().size() > 0) {
                singleSelectiontextView.setVisibility(View.GONE);
            } else {
                singleSelectiontextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the label stored in the tag by a tap or setSigleSelectionValue, or null after
     * clearSingleSelectionValue. The tag is cast to String.
     */
    public String getSingleSelectionValue() {
        if (singleSelectiontextView != null && singleSelectiontextView.getTag() != null) {
            return (String) singleSelectiontextView.getTag();
        }

        return null;
    }

    /**
     * Returns the display text, which after a date pick is in the "MMM dd, yyyy" pattern.
     */
    public String getDatePickerValve() {
        if (singleSelectiontextView != null) {
            return singleSelectiontextView.getText().toString();
        }

        return null;
    }

    /**
     * Returns the "MM/dd/yyyy" tag, or an empty string rather than null when no date is stored.
     */
    public String getRequestDatePickerValve() {
        if (singleSelectiontextView != null && singleSelectiontextView.getTag() != null) {
            return singleSelectiontextView.getTag().toString();
        }

        return "";
    }

    /**
     * Collects the labels, not the values, of flagged items in list order, and returns an empty
     * list when none are flagged. It reads the flags directly, so taps in an open dialog count
     * before Done or Cancel.
     */
    public List<String> getMultipleSelectedValues() {
        List<String> selctedOfList = new ArrayList<>();
        if (allTags != null && allTags.size() > 0) {
            for (DropDownItem dropDownItem : allTags) {
                if (dropDownItem.isSelected()) {
                    selctedOfList.add(dropDownItem.getLabel());
                }
            }
        }
        return selctedOfList;
    }

    /**
     * Mirrors a tap in the object dialog without firing the selection listener. The item must not
     * be null.
     */
    public void setSigleSelectionValue(DropDownItem dropDownItem) {
        if (singleSelectiontextView != null) {
            singleSelectiontextView.setText(dropDownItem.getValue());
            singleSelectiontextView.setTag(dropDownItem.getLabel());
        }
    }

    /**
     * Afterwards getSingleSelectionValue returns null and getRequestDatePickerValve returns an
     * empty string.
     */
    public void clearSingleSelectionValue() {
        if (singleSelectiontextView != null) {
            singleSelectiontextView.setText("");
            singleSelectiontextView.setTag(null);
        }
    }

    /**
     * Sets the text only; the gender AlertDialog writes its choice through this.
     */
    public void setDatePickerValue(String dateOfBirth) {
        if (singleSelectiontextView != null) {
            singleSelectiontextView.setText(dateOfBirth);
        }
    }

    /**
     * Stores the display text and the request-format tag together, so the two getters stay paired.
     */
    public void setDatePickerValue(String dateOfBirth, String requestDate) {
        if (singleSelectiontextView != null) {
            singleSelectiontextView.setText(dateOfBirth);
            singleSelectiontextView.setTag(requestDate);
        }
    }

    public dropDownType getType() {
        return type;
    }

    /**
     * Affects only the next tap; the hint and tag-view setup done in initViews are not rerun.
     */
    public void setType(dropDownType type) {
        this.type = type;
    }

    /**
     * The dialog starts on the stored request date when the tag is non-blank, using DateUtils to
     * split it. Otherwise it starts on the current day. Calendar.MONTH is zero-based, as
     * DatePickerDialog expects.
     */
    private void showBirthdateDialog() {
        int year, month, day;
        if (singleSelectiontextView.getTag() != null && !StringUtils
                .isBlank(singleSelectiontextView.getTag().toString())) {
            year = DateUtils.getYearFromSelectedDate(getRequestDatePickerValve());
            month = DateUtils.getMonthFromSelectedDate(getRequestDatePickerValve());
            day = DateUtils.getDateFromSelectedDate(getRequestDatePickerValve());
        } else {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dpd = new DatePickerDialog(mContext, com.obvomex.ObvoMex.R.style.DatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        String requiredNewFormatdob, newFormatdob;
                        // The picker's month is zero-based and Joda's is one-based, so picker
                        // month 0 becomes Joda month 1 and prints as "01" in the MM pattern.
                        DateTime date = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                        requiredNewFormatdob = date
                                .toString(DateTimeFormat.forPattern("MM/dd/yyyy"));
                        newFormatdob = date.toString(DateTimeFormat.forPattern("MMM dd, yyyy"));
                        setDatePickerValue(newFormatdob, requiredNewFormatdob);
                    }
                }, year, month, day);
        // Applied only when set, so setMaxDateForDatePicker must be called before the tap that
        // opens the dialog.
        if (maxDateForDatePicker != null) {
            dpd.getDatePicker().setMaxDate(maxDateForDatePicker.getTime());
        }
        dpd.show();

        // Runs after show.
        AppUtils.colorizeDatePicker(dpd, mContext);
    }

    /**
     * Lists the same gender array in a plain AlertDialog and writes the chosen string as text
     * only.
     */
    private void showGenderDialogDefault() {

        final String[] items = getResources().getStringArray(com.obvomex.ObvoMex.R.array.genders);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDatePickerValue(items[which]);
            }
        }).show();
    }

    /**
     * The gender array is copied into a list for the adapter's string mode. The clear button here
     * empties the value without calling the top-button callback, unlike the object dialog.
     */
    private void showGenderDialog() {
        String strings[] = getResources().getStringArray(com.obvomex.ObvoMex.R.array.genders);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
        }
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.obvomex.ObvoMex.R.layout.dialog_dropdown_list);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.copyFrom(window.getAttributes());
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        TextView cancel = dialog.findViewById(com.obvomex.ObvoMex.R.id.pop_up_cancel);
        cancel.setVisibility(View.GONE);

        TextView done = dialog.findViewById(com.obvomex.ObvoMex.R.id.pop_up_done);
        done.setText(mContext.getString(com.obvomex.ObvoMex.R.string.single_selection_clear_lable));
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                clearSingleSelectionValue();
                dialog.dismiss();
            }
        });

        ListView listView = dialog.findViewById(com.obvomex.ObvoMex.R.id.list);
        // A null item list switches the adapter to string mode, so strinList must be set before
        // the list asks for its count.
        adapter = new GroupAdapter(null);
        adapter.setStrinList(list);
        listView.setAdapter(adapter);
        dialog.show();
        adapter.notifyDataSetChanged();
        adapter.setSingleSelection(true);
    }

    /**
     * Stores the value and applies it only if the text view exists.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        if (singleSelectiontextView != null) {
            singleSelectiontextView.setMaxLines(this.maxLines);
        }
    }

    /**
     * The argument is in pixels and is applied with COMPLEX_UNIT_PX, so there is no sp scaling.
     */
    public void setValueLableSize(int pixels) {
        this.valueLableSize = pixels;
        if (singleSelectiontextView != null) {
            singleSelectiontextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueLableSize);
        }
    }

    public void setTextColor(int color) {
        if (singleSelectiontextView != null) {
            singleSelectiontextView.setTextColor(color);
        }
    }

    /**
     * Ordinals double as the XML type attribute values read in initViews.
     */
    public enum dropDownType {
        TYPE_SINGLE_SELECTION_OBJECT,
        TYPE_DATE_PICKER,
        TYPE_SINGLE_SELECTION_STRING,
        TYPE_MULTIPLE_SELCTION;
    }

    /**
     * Works in two modes: DropDownItem rows when mTags is non-null, otherwise String rows from
     * strinList.
     */
    private class GroupAdapter extends BaseAdapter {

        private List<DropDownItem> mTags;
        private List<DropDownItem> mTagstemp;
        private List<String> strinList;

        /**
         * Both fields point at the same list object; getmTagstemp returns it for the multi-select
         * Cancel handler.
         */
        GroupAdapter(List<DropDownItem> aTags) {
            mTags = aTags;
            mTagstemp = aTags;
        }

        public List<String> getStrinList() {
            return strinList;
        }

        public void setStrinList(List<String> strinList) {
            this.strinList = strinList;
        }

        public boolean isSingleSelection() {
            return isSingleSelection;
        }

        public void setSingleSelection(boolean singleSelection) {
            isSingleSelection = singleSelection;
        }

        private boolean isSingleSelection;

        public List<DropDownItem> getmTagstemp() {
            return mTagstemp;
        }

        /**
         * Uses mTags when present, else strinList; at least one of them must be set.
         */
        @Override
        public int getCount() {
            if (mTags != null) {
                return mTags.size();
            } else {
                return strinList.size();
            }

        }

        @Override
        public Object getItem(int position) {
            if (mTags != null) {
                return mTags.get(position);
            } else {
                return strinList.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a holder stored in the row tag. The check icon's visibility is
         * decided only when a row is inflated, so recycled rows keep it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holder;
            View rowView = convertView;
            if (convertView == null) {
                holder = new HolderView();
                rowView = LayoutInflater.from(getContext())
                        .inflate(com.obvomex.ObvoMex.R.layout.layout_selected_option, parent, false);
                holder.retailType = rowView.findViewById(com.obvomex.ObvoMex.R.id.group_name);
                holder.status = (ImageView) rowView.findViewById(R.id.item_group_iv_status);
                if (isSingleSelection) {
                    holder.status.setVisibility(View.GONE);
                } else {
                    holder.status.setVisibility(View.VISIBLE);
                }
                rowView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            if (mTags != null) {
                final DropDownItem item = (DropDownItem) getItem(position);
                // Only the multi-select list tints the icon, green-style by AppUtils' default when
                // selected, else with DESELECTED_CHECK_COLOR.
                if (!isSingleSelection) {
                    if (item.isSelected()) {
                        AppUtils.changeImageViewTintColor(getContext(), holder.status);
                    } else {
                        AppUtils.changeImageViewTintColor(getContext(), holder.status,
                                Color.parseColor(DESELECTED_CHECK_COLOR));
                    }
                }
                holder.retailType.setText(item.getValue());
                // A fresh listener is bound on each call so that it captures this row's current
                // item and position.
                rowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickListener != null) {
                            mClickListener.onTagClick(item, position, view);
                        }
                    }
                });
            } else {
                // String mode: the tapped string goes to the string overload of mClickListener.
                holder.retailType.setText((String) getItem(position));
                rowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickListener != null) {
                            mClickListener.onTagClick((String) getItem(position), position, view);
                        }
                    }
                });
            }

            return rowView;
        }

        private class HolderView {

            public TextView retailType;
            public ImageView status;
        }
    }

    /**
     * The two overloads split object rows from string rows.
     */
    public interface OnTagClickListener {

        void onTagClick(DropDownItem dropDownItem, int position, View view);

        void onTagClick(String value, int position, View view);

    }

    /**
     * Called only in the object type, after the dialog is dismissed and the text and tag are set.
     */
    public interface SingleObjectSelectionListener {

        void onDropDownObjectSelected(DropDownItem dropDownItem);

    }

    private SingleObjectSelectionListener singleObjectSelectionListener;

    public void setSingleObjectSelectionListener(
            SingleObjectSelectionListener singleObjectSelectionListener) {
        this.singleObjectSelectionListener = singleObjectSelectionListener;
    }

    /**
     * Casts the current layout params to LinearLayout.LayoutParams, so this view must already sit
     * in a LinearLayout; the params are changed in place.
     */
    public void setMargin(int left, int top, int rigt, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.setMargins(left, top, rigt, bottom);
    }

    /**
     * Read when the next date dialog opens.
     */
    public void setMaxDateForDatePicker(Date maxDateForDatePicker) {
        this.maxDateForDatePicker = maxDateForDatePicker;
    }

    /**
     * Loads the typeface from the asset path on every call.
     */
    public void setSingleValueLableFontType(String fontName) {
        singleSelectiontextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontName));
    }

    /**
     * The callback fires with true when the clear button of the object dialog is pressed.
     */
    public void setDropDownSelectedTextListener(
            DropDownTopBtnCallBack dropDownRightTopBtnCallBack) {
        this.dropDownRightTopBtnCallBack = dropDownRightTopBtnCallBack;
    }

    /**
     * Interface acts as a call back for drop down right top button.
     */
    public interface DropDownTopBtnCallBack {

        /**
         * The shown code calls this only with true.
         */
        void isDropDownTopBtnClicked(boolean isDropDownTopBtnClicked);

    }
}
