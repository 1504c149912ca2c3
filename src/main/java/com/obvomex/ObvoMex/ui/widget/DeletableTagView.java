/*
 * Shows a single row of selected DropDownItem chips inside a RelativeLayout. When the chips
 * overflow, the last chip that fits becomes a "+N more" link that opens a dialog listing the
 * selected items with check toggles. setAllTags stores the full item list, stamps each selected
 * item with its index and passes the selected ones to addTags, which updates the optional hint and
 * calls drawTags to rebuild the child views. The dialog's Done button writes the items back into
 * allTags by those stamps and re-runs setAllTags, so deselected items drop out of the row; Cancel
 * flips toggles back to their state when the dialog opened.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DeletableTagView extends RelativeLayout{

    /**
     * Tag text size in sp and text colour, applied to every chip in drawTags.
     */
    static float DEFAULT_TAG_TEXT_SIZE = 18f;
    static int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#ffffff");

    /**
     * Corner radius, in pixels, of each chip's grey background.
     */
    private static final float RADIUS = 10f;

    private LayoutInflater mInflater;
    /**
     * Width the chips must fit in; onSizeChanged and onMeasure keep it, and drawTags fills it with
     * the screen width while it is still zero.
     */
    private int mWidth;
    private ViewTreeObserver mViewTreeObserber;

    /**
     * Currently shown (selected) items; addTags stores the caller's list itself, so remove and
     * removeAll change that list.
     */
    private List<DropDownItem> mTags = new ArrayList<>();

    private boolean mInitialized = false;

    /**
     * Pixel sizes read from the TagView styleable in initialize, with dp defaults from Constants.
     */
    private int lineMargin;
    private int tagMargin;
    private int textPaddingLeft;
    private int textPaddingRight;
    private int textPaddingTop;
    private int textPaddingBottom;
    /**
     * The two-argument callback comes from the "+N more" link and opens the dialog, ignoring its
     * arguments; the three-argument one comes from a dialog row and toggles that item.
     */
    private OnTagClickListener mClickListener = new OnTagClickListener() {
        @Override
        public void onTagClick(DropDownItem tag, int position) {
            showCompleteList();
        }

        @Override
        public void onTagClick(DropDownItem item, int position, View v) {
            // Toggles selection on the shared item object, so the change shows in mTags and
            // allTags at once; the row icon is retinted here directly rather than through the
            // adapter.
            item.setSelectedValve();
            ImageView ivStatus = (ImageView) v.findViewById(R.id.item_group_iv_status);
            if (item.isSelected()) {
                AppUtils.changeImageViewTintColor(getContext(), ivStatus);
            } else {
                AppUtils.changeImageViewTintColor(getContext(), ivStatus,
                        Color.parseColor(MultipleSelectedDropDownListLable.DESELECTED_CHECK_COLOR));
            }
        }
    };
    /**
     * Full item list given to setAllTags; indexes into it are the positions stamped on selected
     * items.
     */
    private List<DropDownItem> allTags=new ArrayList<>();
    /**
     * Adapter of the open or last opened dialog; Cancel reads its list back.
     */
    private GroupAdapter adapter;
    /**
     * Optional hint shown only while there are no tags; it must be set with setTvHint before
     * addTags for addTags to update it.
     */
    private TextView tvHint;


    /**
     * Default sizes in dp, converted with dipToPx; LAYOUT_WIDTH_OFFSET is extra room kept free on
     * a line when testing whether a chip fits.
     */
    public interface Constants {
        float LAYOUT_WIDTH_OFFSET = 2f;
        float DEFAULT_LINE_MARGIN = 0f;
        float DEFAULT_TAG_MARGIN = 5f;
        float DEFAULT_TAG_TEXT_PADDING_LEFT = 8f;
        float DEFAULT_TAG_TEXT_PADDING_TOP = 5f;
        float DEFAULT_TAG_TEXT_PADDING_RIGHT = 8f;
        float DEFAULT_TAG_TEXT_PADDING_BOTTOM = 5f;
    }

    public interface OnTagClickListener {
        void onTagClick(DropDownItem tag, int position);
        void onTagClick(DropDownItem item, int position, View v);
    }

    public DeletableTagView(Context context) {
        super(context, null);
        initialize(context, null,0);
    }

    public DeletableTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public DeletableTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }


    private void initialize(Context context, AttributeSet attrs, int defStyle) {

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mViewTreeObserber = getViewTreeObserver();

        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Draws once, on the first global layout with tags; later redraws come from
                // onDraw and addTags.
                if (!mInitialized && mTags.size() > 0) {
                    mInitialized = true;
                    drawTags();
                }
            }
        });
        // Attributes are read by index into the TagView styleable: 0 line margin, 1 tag margin, 2
        // bottom, 3 left, 4 right and 5 top text padding; each falls back to its dp default
        // converted to pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, com.obvomex.ObvoMex.R.styleable.TagView, defStyle, defStyle);
        lineMargin = (int) a.getDimension(0, dipToPx(getContext(), Constants.DEFAULT_LINE_MARGIN));
        tagMargin = (int) a.getDimension(1, dipToPx(getContext(), Constants.DEFAULT_TAG_MARGIN));
        textPaddingLeft = (int) a.getDimension(3, dipToPx(getContext(), Constants.DEFAULT_TAG_TEXT_PADDING_LEFT));
        textPaddingRight = (int) a.getDimension(4, dipToPx(getContext(), Constants.DEFAULT_TAG_TEXT_PADDING_RIGHT));
        textPaddingTop = (int) a.getDimension(5, dipToPx(getContext(), Constants.DEFAULT_TAG_TEXT_PADDING_TOP));
        textPaddingBottom = (int) a.getDimension(2, dipToPx(getContext(), Constants.DEFAULT_TAG_TEXT_PADDING_BOTTOM));
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        this.mWidth = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero measured width is ignored so an earlier width stays in use; if none is known yet,
        // drawTags falls back to the screen width.
        if (getMeasuredWidth() <= 0) {
            return;
        }
        mWidth = getMeasuredWidth();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds every child view from mTags on each draw pass, so the row follows the list.
        drawTags();
    }

    /**
     * Lays chips left to right on one line only. View ids run 1, 2, 3 in list order, so a chip is
     * placed RIGHT_OF the id one below its own and aligned to the top of the line's first chip.
     * When a chip does not fit and an earlier chip exists, the earlier chip's text becomes the "+N
     * more" link and drawing stops.
     */
    private void drawTags() {

        removeAllViews();

        DropDownItem tagTemp = null;

        // Serves as both the 1-based id of the tag being placed and its count; index below is the
        // id of the previous chip.
        int left = 1;

        // Id of the first tag view on the current line
        int lineStartId = 1;

        // Width used on the current line
        float lineWidth = getPaddingLeft() + getPaddingRight();
        themeColor = AppUtils.getObvomexPrimaryColorCms(getContext());
        // greyColor must be set before getSelector runs below, since every chip background is
        // built from it.
        greyColor = Color.parseColor("#b6b6b6");
        TextView lastTextView = null;
        for (DropDownItem tag : mTags) {

            final int index = left - 1;
            final DropDownItem temp = tag;

            // Inflated with no parent, so the RelativeLayout params given to addView are the ones
            // used.
            View tagView = mInflater.inflate(com.obvomex.ObvoMex.R.layout.deletable_tag_view_item, null);

            // Set the id for tagView
            tagView.setId(left);

            // for selector drawable
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // setBackground needs API 16 (JELLY_BEAN); older versions use the deprecated
                // setBackgroundDrawable.
                tagView.setBackgroundDrawable(getSelector());
            } else {
                tagView.setBackground(getSelector());
            }


            TextView tagTextView = (TextView) tagView.findViewById(com.obvomex.ObvoMex.R.id.tv_tag_item_contain);
            tagTextView.setText(tag.getValue());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagTextView.getLayoutParams();
            // Text padding is applied as margins of the text inside the chip layout.
            params.setMargins(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);

            tagTextView.setLayoutParams(params);

            tagTextView.setClickable(true);

            tagTextView.setTextColor(DEFAULT_TAG_TEXT_COLOR);
            // The size is set before the width is measured below, so the measurement uses the
            // final text size.
            tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);

            // Width of the tag item
            float itemWidth = tagTextView.getPaint().measureText(tag.getValue()) + textPaddingLeft
                    + textPaddingRight;
            //remove the delete option by hiding delete option in TAg line
            TextView tvDelete = (TextView) tagView.findViewById(com.obvomex.ObvoMex.R.id.tv_tag_item_delete);
            // Chips here are shown without the delete control of the shared item layout.
            tvDelete.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = lineMargin;
            // The context must be an Activity when no width has been measured yet, because the
            // screen width is read through its WindowManager.
            if (mWidth == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                mWidth = metrics.widthPixels;
            }

            // Example: mWidth 300, lineWidth 200, itemWidth 90 and a 2 px offset give 292, so the
            // chip fits; itemWidth 100 gives 302 and it overflows.
            if (mWidth > lineWidth + itemWidth + dipToPx(getContext(), Constants.LAYOUT_WIDTH_OFFSET)) {

                layoutParams.addRule(RelativeLayout.ALIGN_TOP, lineStartId);

                // Margin left for subsequent tag views
                if (left != lineStartId) {

                    // index equals the id of the previous chip on this line.
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, index);

                    layoutParams.leftMargin = tagMargin;

                    lineWidth += tagMargin;
                }

            } else {
                if (tagTemp != null) {
                    // Example: with 5 tags and the third (left 3) not fitting, the second chip
                    // shows "+4 more", counting itself and tags three to five, as 5 - 3 + 2 gives.
                    lastTextView.setText("+"+(mTags.size()- left +2)+" "+"more");
                    lastTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mClickListener != null) {
                                // temp and index refer to the chip that did not fit; the default
                                // listener ignores them and opens the full list.
                                mClickListener.onTagClick(temp, index);

                            }
                        }
                    });
                    // Stops here, so the remaining tags are never added and only one line is
                    // drawn.
                    return;
                }

                // Reset line width
                lineWidth = getPaddingLeft() + getPaddingRight();

                // Reached only when even the first tag does not fit, since any later tag has an
                // earlier one and returns above; that tag is still added as the line's first chip.
                lineStartId = left;
            }

            lineWidth += itemWidth;

            this.addView(tagView, layoutParams);

            tagTemp = tag;

            // Remembered as the chip whose text is replaced if the next tag overflows.
            lastTextView = tagTextView;

            left++;
        }
    }

    private int themeColor;
    private int greyColor;

    /**
     * Opens a full-width dialog listing mTags with a check icon per row. Each item's selection is
     * saved first so Cancel can undo toggles; Done merges the items into allTags at their stamped
     * positions and re-runs setAllTags. Done needs setAllTags to have been used, so each item's
     * position is a valid index into allTags.
     */
    private void showCompleteList() {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.obvomex.ObvoMex.R.layout.dialog_dropdown_list);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);


        // Snapshot indexed like mTags; Cancel restores by index up to the shorter of the two
        // lengths.
        final boolean[] wasSelected = new boolean[mTags.size()];
        for (int i = 0; i < mTags.size(); i++) {
            wasSelected[i] = mTags.get(i).isSelected();
        }
        TextView tvCancel = (TextView) dialog.findViewById(com.obvomex.ObvoMex.R.id.pop_up_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only items whose state differs from the snapshot are toggled again.
                for (int i = 0; i < mTags.size() && i < wasSelected.length; i++) {
                    DropDownItem item = mTags.get(i);
                    if (item.isSelected() != wasSelected[i]) {
                        item.setSelectedValve();
                    }
                }
                // The adapter was built from mTags, so this assigns the same list; toggles made in
                // the dialog are undone above.
                mTags =adapter.getmTagsTemp();
                dialog.dismiss();
            }
        });

        TextView tvDone = (TextView) dialog.findViewById(com.obvomex.ObvoMex.R.id.pop_up_done);
        tvDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (DropDownItem item:
                     mTags) {
                    // The setAllTags call below rebuilds the row from allTags, so items deselected
                    // in the dialog leave it and the remaining ones are stamped anew.
                    allTags.set(item.getPosition(),item);
                }
                setAllTags(allTags);
                dialog.dismiss();
            }
        });

        ListView lv = (ListView) dialog.findViewById(com.obvomex.ObvoMex.R.id.list);
        adapter = new GroupAdapter(mTags);
        lv.setAdapter(adapter);
        dialog.show();
        adapter.notifyDataSetChanged();
    }

    /**
     * The empty state set matches every state, so pressed and normal chips look the same.
     */
    private Drawable getSelector() {

        StateListDrawable states = new StateListDrawable();

        //normal state
        {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(greyColor);
            shape.setCornerRadius(RADIUS);
            states.addState(new int[]{} ,shape);
        }

        return states;
    }


    /**
     * Add list of tags
     */
    public void addTags(List<DropDownItem> tags) {

        // Stores the list itself, not a copy.
        mTags = tags;

        // The hint is shown when the list is null or empty and hidden otherwise.
        if (tvHint != null) {
            if (mTags != null
                    && mTags.size() > 0) {
                tvHint.setVisibility(View.GONE);
            } else {
                tvHint.setVisibility(View.VISIBLE);
            }
        }

        drawTags();
    }


    public List<DropDownItem> getTags() {
        return mTags;
    }


    /**
     * Remove a tag specified by index
     */
    public void remove(int index) {

        // Indexes at or past the end are ignored.
        if (index < mTags.size()) {

            mTags.remove(index);

            drawTags();
        }
    }

    /**
     * Remove all of tags
     */
    public void removeAll() {

        // Clears the list given to addTags and the child views, without redrawing.
        mTags.clear();

        removeAllViews();
    }


    /**
     * Converts dp to pixels and truncates: 5 dp at density 1.5 is 7.5 px, returned as 7.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public List<DropDownItem> getAllTags() {
        return allTags;
    }

    /**
     * Keeps the full list and builds a new list of its selected items, stamping each with its
     * index in allTags; Done uses that stamp to write items back. Example: items A, B, C with A
     * and C selected give [A, C] stamped 0 and 2.
     */
    public void setAllTags(List<DropDownItem> allTags) {
        this.allTags = allTags;
        List<DropDownItem> list=new ArrayList<>();
        for (int i=0;i<this.allTags.size();i++) {
            DropDownItem item=allTags.get(i);

            if (item.isSelected()) {
                item.setPosition(i);
                list.add(item);
            }
        }
        addTags(list);

    }

    public void setTvHint(TextView tvHint) {
        this.tvHint = tvHint;
    }

    /**
     * Dialog list adapter over the list passed in, which is mTags itself; mTagsTemp holds the same
     * reference.
     */
    private class GroupAdapter extends BaseAdapter
    {

        private List<DropDownItem>mTags;
        private List<DropDownItem> mTagsTemp;




        public GroupAdapter(List<DropDownItem>tags)
        {
            mTags=tags;
            mTagsTemp=mTags;
        }

        public List<DropDownItem> getmTagsTemp() {
            return mTagsTemp;
        }

        @Override
        public int getCount() {
            return mTags.size();
        }

        @Override
        public Object getItem(int position) {
            return mTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            HolderView holder;
            // Reuses recycled rows through the holder stored in the view tag, and inflates only
            // when no row is given.
            if(convertView == null)
            {
                holder = new HolderView();
                convertView = LayoutInflater.from(getContext()).inflate(com.obvomex.ObvoMex.R.layout.layout_selected_option, parent, false);
                holder.retailType = (TextView) convertView.findViewById(com.obvomex.ObvoMex.R.id.group_name);
                holder.status=(ImageView) convertView.findViewById(R.id.item_group_iv_status);
                convertView.setTag(holder);
            } else
            {
                holder = (HolderView) convertView.getTag();
            }
            final DropDownItem item=(DropDownItem) getItem(position);
            // Tints the check icon to match the item's current selection state.
            if (item.isSelected()) {
                AppUtils.changeImageViewTintColor(getContext(),holder.status);
            } else {
                AppUtils.changeImageViewTintColor(getContext(), holder.status,
                        Color.parseColor(MultipleSelectedDropDownListLable.DESELECTED_CHECK_COLOR));
            }
            holder.retailType.setText(item.getValue());
            // The listener is set again on every bind, since a recycled row may now show a
            // different position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onTagClick(item,position,v);

                    }
                }
            });
            return convertView;
        }

        private class HolderView
        {
            public TextView retailType;
            public ImageView status;
        }
    }
}
