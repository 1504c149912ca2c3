/*
 * Builds a fixed menu of five round image buttons inside an ArcLayout that is inflated into this
 * view. Construction inflates the layout and fills it with one ImageView per drawable/id pair.
 * When XML attributes are present, it also passes start and end angles to the ArcLayout. Callers
 * can attach further views with their own click listeners through addItem.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvomex.ObvoMex.R;

public class ArcMenu extends RelativeLayout {

    /**
     * Parallel to ITEM_IDS: entry i gives the icon and ITEM_IDS entry i the view id of the same
     * button, so both arrays must keep the same length and order.
     */
    private static final int[] ITEM_DRAWABLES = { R.drawable.mic, R.drawable.camera,
            R.drawable.video, R.drawable.chat, R.drawable.stream };
    private static final int[] ITEM_IDS = { R.id.fab_audio, R.id.fab_pic, R.id.fab_video,
            R.id.fab_chat, R.id.fab_video_chat };
    private ArcLayout mArcLayout;
    private Context   context;
    /**
     * Caps how many built-in buttons are created; with 5 and five drawables, min(5, 5) creates all
     * five.
     */
    private int       visibleCount = 5;

    public int getVisibleCount() {
        return visibleCount;
    }

    public ArcMenu(Context context) {
        super(context);
        init(context);
    }

    /**
     * Unlike the one-argument constructor, this one applies arc angles; it runs after init so the
     * ArcLayout already exists when setArc is called.
     */
    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyAttrs(attrs);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.arc_menu, this);
        // findViewById searches this view's children, which exist only because the inflate above
        // attached the layout to this.
        mArcLayout = (ArcLayout) findViewById(R.id.item_layout);
        mArcLayout.switchState();
        initArcMenu();
    }

    private void applyAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.ArcLayout, 0, 0);
            // indices 1 and 2 of the ArcLayout styleable: start and end angle of the arc
            float fromDegrees = a.getFloat(1, 270f);
            // Without the attributes, the arc runs from 270 to 360 degrees.
            float toDegrees = a.getFloat(2, 360f);
            mArcLayout.setArc(fromDegrees, toDegrees);
            a.recycle();
        }
    }

    public void addItem(View item, View.OnClickListener listener) {
        mArcLayout.addView(item);
        // A null listener, as initArcMenu passes, leaves the item with no click action.
        item.setOnClickListener(listener);
    }

    private void initArcMenu() {
        int count = Math.min(visibleCount, ITEM_DRAWABLES.length);
        for (int i = 0; i < count; i++) {
            addItem(createImageView(i), null);
        }
    }
    
    private ImageView createImageView(int i){
        // Uses the context saved in init, so init must run before any item is created.
        ImageView item = new ImageView(context);
        item.setImageResource(ITEM_DRAWABLES[i]);
        item.setBackground(getResources().getDrawable(R.drawable.bg_rounded));
        int padding = (int) getResources().getDimension(R.dimen.self_publish_padding);
        item.setPadding(padding, padding, padding, padding);
        item.setId(ITEM_IDS[i]);
        return item;
    }
}
