/*
 * Shows a list of group items as one row of colored, rounded tags, each inflated from a layout and
 * placed with relative-layout rules. drawTags removes every child and rebuilds them from the list.
 * It runs on every draw, on the first global layout that sees tags, and after the list changes. A
 * tap on a tag reaches the listener set by setOnTagClickListener, with the tag's index. When a tag
 * no longer fits, the previous tag becomes a "+N more" link. That link opens a dialog listing
 * every group through GroupAdapter, and taps there go to the same listener.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TagView extends RelativeLayout {
    /**
     * Corner radius in pixels for each tag background.
     */
    private static final float RADIUS         = 10.0f;
    static          int        DEFAULT_TAG_TEXT_COLOR  = Color.parseColor("#ffffff");
    static          float      DEFAULT_TAG_TEXT_SIZE   = 14;

    /**
     * Holds the caller's list itself, and GroupAdapter reads the same object.
     */
    private List<GroupItem> mTags = new ArrayList<>();
    private int lineMargin;
    private int tagMargin;
    private int textPaddingLeft;
    private int textPaddingRight;
    private int textPaddingBottom;
    private int textPaddingTop;
    private LayoutInflater mInflater;
    private ViewTreeObserver mViewTreeObserber;
    /**
     * Set once a global layout has seen tags, so that listener redraws only one time.
     */
    private boolean mInitialized = false;
    private OnTagClickListener onTagClickListener;
    private int themeColor;
    /**
     * Width in pixels used to decide whether the next tag fits; zero until measured or set from
     * the screen.
     */
    private int mWidth;
    /**
     * Handler for the "+N more" link: it ignores its arguments and opens the dialog with all tags.
     */
    private OnTagClickListener mClickListener = new OnTagClickListener() {
        @Override
        public void onTagClick(GroupItem groupItem, int position) {
            showCompleteList();
        }
    };

    public TagView(Context context) {
        super(context, null);
        initialize(context, null, 0);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewTreeObserber = getViewTreeObserver();
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Tags added before the first layout are drawn again once the width is known.
                if (!mInitialized && mTags.size() > 0) {
                    // Always true here, since the guard has already checked that there are tags.
                    mInitialized = mTags.size() > 0;
                    drawTags();
                }
            }
        });
        // Each dimension falls back to a dp default from Constants, converted to pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyle, defStyle);
        lineMargin = (int) ta.getDimension(R.styleable.TagView_lineMargin, dipToPx(getContext(), Constants.DEFAULT_LINE_MARGIN));
        tagMargin = (int) ta.getDimension(R.styleable.TagView_tagMargin, dipToPx(getContext(), Constants.DEFAULT_TAG_MARGIN));
        textPaddingLeft = (int) ta.getDimension(R.styleable.TagView_textPaddingLeft, dipToPx(getContext(), Constants
                .DEFAULT_TAG_TEXT_PADDING_LEFT));
        textPaddingRight = (int) ta.getDimension(R.styleable.TagView_textPaddingRight, dipToPx(getContext(), Constants
                .DEFAULT_TAG_TEXT_PADDING_RIGHT));
        textPaddingTop = (int) ta.getDimension(R.styleable.TagView_textPaddingTop, dipToPx(getContext(), Constants
                .DEFAULT_TAG_TEXT_PADDING_TOP));
        textPaddingBottom = (int) ta.getDimension(R.styleable.TagView_textPaddingBottom, dipToPx(getContext(), Constants
                .DEFAULT_TAG_TEXT_PADDING_BOTTOM));

        // The TypedArray must be recycled once its values are read.
        ta.recycle();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero widths are skipped, so an earlier nonzero width is kept.
        if (getMeasuredWidth() <= 0) {
            return;
        }
        mWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tags are rebuilt on every draw, removing and re-adding all children.
        drawTags();
    }

    private void drawTags() {
        removeAllViews();
        // The starting x is the sum of both horizontal paddings; the fit check compares against
        // the full width.
        float currentX = (getPaddingLeft() + getPaddingRight());
        // i is the 1-based view id of the current tag, and lastId is the id of the row's first
        // tag. j = i - 1 is both the previous tag's id and this tag's 0-based index.
        int i = 1;
        int lastId = 1;
        // Must be read before getSelector, which builds each background from it.
        themeColor = AppUtils.getObvomexPrimaryColorCms(getContext());
        GroupItem tag = null;
        TextView tv = null;
        for (final GroupItem tsg : mTags) {
            int j = i - 1;
            // Inflated without a parent; the layout params are set when the view is added.
            final View tagLayout = mInflater.inflate(R.layout.tagview_item, null);
            tagLayout.setId(i);
            // Devices before Jelly Bean need the older deprecated setter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                tagLayout.setBackgroundDrawable(getSelector());
            } else {
                tagLayout.setBackground(getSelector());
            }
            final TextView tvTagContain = (TextView) tagLayout.findViewById(R.id.tv_tag_item_contain);

            tvTagContain.setText(tsg.getTitle());
            tvTagContain.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        // j is the zero-based index of this tag in mTags.
                        onTagClickListener.onTagClick(tsg, j);
                    }
                }
            });
            // The spacing values go into the text's margins, so this cast needs the inflated
            // layout to place the text inside a LinearLayout.
            final ViewGroup.LayoutParams textLayoutParams = tvTagContain.getLayoutParams();
            ((LinearLayout.LayoutParams) textLayoutParams).setMargins(textPaddingLeft, textPaddingTop, textPaddingRight,
                    textPaddingBottom);
            tvTagContain.setLayoutParams(textLayoutParams);

            tvTagContain.setClickable(true);
            tvTagContain.setTextColor(DEFAULT_TAG_TEXT_COLOR);
            tvTagContain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TAG_TEXT_SIZE);

            // Estimated width is the text measured with the view's paint plus left and right
            // spacing. For example, 60 px of text with 16 px on each side gives 92.
            float width = tvTagContain.getPaint().measureText(tsg.getTitle()) + textPaddingLeft + textPaddingRight;
            final TextView tvTagDelete = (TextView) tagLayout.findViewById(R.id.tv_tag_item_delete);
            tvTagDelete.setVisibility(View.GONE);

            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = lineMargin;
            // The screen-width fallback casts the context, so it needs an Activity context.
            if (mWidth == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
                mWidth = dm.widthPixels;
            }
            // A tag fits when the full width exceeds x so far plus the tag plus 2 dp of slack.
            // Example: width 1080, currentX 900, tag 150, slack 4 px at density 2 gives 1054 <
            // 1080, so it fits.
            if (mWidth > currentX + width + dipToPx(getContext(), Constants.LAYOUT_WIDTH_OFFSET)) {
                // Every tag aligns its top with the row's first tag. Later tags sit right of the
                // previous one, with tagMargin between.
                lp.addRule(RelativeLayout.ALIGN_TOP, lastId);
                if (i != lastId) {
                    lp.addRule(RelativeLayout.RIGHT_OF, j);
                    lp.leftMargin = tagMargin;
                    currentX += tagMargin;
                }
                currentX += width;
            } else {
                // Only the first tag can start a fresh row; any later tag that does not fit ends
                // the loop.
                if (tag != null) {
                    // No room left: turn the previous tag into a "+N more" link that opens the full list
                    tv.setText("+" + (mTags.size() - i + 2) + " more");
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mClickListener != null) {
                                mClickListener.onTagClick(tsg, j);
                            }

                        }
                    });
                    // Breaking skips adding this tag and all remaining ones.
                    break;
                }
                // The first tag is placed at the left even when it is too wide, and it becomes the
                // row anchor.
                currentX = (getPaddingLeft() + getPaddingRight());
                lastId = i;
                currentX += width;
            }

            addView(tagLayout, lp);

            // Remembered so a later overflow can relabel this tag.
            tag = tsg;
            tv = tvTagContain;
            i++;
        }
    }

    private void showCompleteList() {
        final Dialog dialog = new Dialog(getContext());
        // The title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_associated_group_list);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // Copies the current window attributes, then uses the full screen width with a height that
        // wraps the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final ImageView imageView = (ImageView) dialog.findViewById(R.id.d_btn_cross);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView upTitle = (TextView) dialog.findViewById(R.id.pop_up_title);
        upTitle.setText("Groups");

        ListView groupList = (ListView) dialog.findViewById(R.id.list);
        // The adapter reads the same list object as the view, so list positions match tag indices.
        final GroupAdapter adapter = new GroupAdapter(mTags);

        groupList.setAdapter(adapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a tap does nothing and the dialog stays open.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(adapter.getItem(position), position);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
        adapter.notifyDataSetChanged();
    }

    private Drawable getSelector() {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = getDrawable(themeColor, RADIUS);
        // An empty state set matches every state, so every state uses the same rounded shape.
        bg.addState(new int[]{}, normal);
        return bg;
    }

    private GradientDrawable getDrawable(int backgroundColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public void addTags(List<GroupItem> tags) {
        // No copy is made, so remove and removeAll also change the caller's list.
        this.mTags = tags;
        drawTags();
    }

    public List<GroupItem> getTags() {
        return this.mTags;
    }

    public void remove(int position) {
        // Only the upper bound is checked; positions at or past the size are ignored.
        if (position < mTags.size()) {
            mTags.remove(position);
            drawTags();
        }
    }

    public void removeAll() {
        mTags.clear();
        // Views are cleared directly, with no redraw, since the list is now empty.
        removeAllViews();
    }

    public interface OnTagClickListener {
        void onTagClick(GroupItem groupItem, int position);
    }

    /**
     * Converts dp using the screen density and truncates the result: 5 dp gives 10 px at density
     * 2.0, and 7 px at 1.5 (7.5 truncated).
     */
    public static int dipToPx(final Context context, final float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Backs the dialog list; each row shows a tag's title and a lock or success icon.
     */
    private class GroupAdapter extends BaseAdapter {

        private List<GroupItem> mTags;

        public GroupAdapter(List<GroupItem> mTags) {
            this.mTags = mTags;
        }

        @Override
        public int getCount() {
            return mTags.size();
        }

        @Override
        public GroupItem getItem(int position) {
            return mTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // Rows are inflated once and their child views cached in a HolderView set as the tag;
            // recycled rows reuse that cache.
            if (convertView == null) {
                holderView = new HolderView();
                // 새로운 뷰 객체 생성
                convertView = LayoutInflater.from(TagView.this.getContext())
                        .inflate(R.layout.layout_group_dialog, parent, false);
                holderView.retailType = (TextView) convertView.findViewById(R.id.group_name);
                holderView.status = (ImageView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.item_group_iv_status);
                // 생성한 뷰 저장(캐싱)
                convertView.setTag(holderView);
            } else {
                // 재활용을 하는 경우 생성해둔 뷰를 가져옴
                holderView = (HolderView) convertView.getTag();
            }
            // 현재 position 에 해당하는 아이템 가져오기
            GroupItem item = getItem(position);

            // Locked groups get the lock icon and others the success icon, and the icon is then
            // tinted.
            holderView.status.setImageResource(item.isLocked() ? R.drawable.locked_icon : R.drawable.success_icon);
            AppUtils.changeImageViewTintColor(TagView.this.getContext(), holderView.status);
            String groupText = item.getTitle();
            holderView.retailType.setText(groupText);
            return convertView;
        }

        private class HolderView {
            /**
             * 그룹 타이틀을 보여줄 텍스트 뷰
             */
            public TextView retailType;

            /**
             * 잠금 상태를 보여줄 이미지 뷰
             */
            public ImageView status;
        }
    }


    /**
     * Default sizes in dp, converted to pixels with dipToPx.
     */
    public interface Constants {
        float DEFAULT_LINE_MARGIN                 = 5.0f;
        float DEFAULT_TAG_MARGIN                  = 5.0f;
        float DEFAULT_TAG_TEXT_PADDING_LEFT       = 8.0f;
        float DEFAULT_TAG_TEXT_PADDING_TOP        = 5.0f;
        float DEFAULT_TAG_TEXT_PADDING_RIGHT      = 8.0f;
        float DEFAULT_TAG_TEXT_PADDING_BOTTOM     = 5.0f;
        float LAYOUT_WIDTH_OFFSET                 = 2.0f;
    }
}
