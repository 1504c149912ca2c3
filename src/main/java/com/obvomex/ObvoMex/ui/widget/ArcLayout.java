package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.R;

/**
 * Lays its children out on a quarter (or any) arc around its centre, from fromDegrees to
 * toDegrees (0 = right, 90 = down, 270 = up). Collapsed, the children sit hidden in the centre;
 * switchState() opens or closes the arc.
 */
public class ArcLayout extends ViewGroup {

    private static final int DEFAULT_CHILD_SIZE_DP = 48;

    private int childSize;
    private float fromDegrees = 270f;
    private float toDegrees = 360f;
    private boolean expanded;

    public ArcLayout(Context context) {
        super(context);
        childSize = (int) (DEFAULT_CHILD_SIZE_DP * getResources().getDisplayMetrics().density);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childSize = (int) (DEFAULT_CHILD_SIZE_DP * getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout, 0, 0);
            childSize = a.getDimensionPixelSize(0, childSize);
            fromDegrees = a.getFloat(1, fromDegrees);
            toDegrees = a.getFloat(2, toDegrees);
            a.recycle();
        }
    }

    public void setArc(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        requestLayout();
    }

    /**
     * Opens a closed arc or closes an open one.
     */
    public void switchState() {
        expanded = !expanded;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        }
        requestLayout();
    }

    @Override
    public void addView(View child) {
        child.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        super.addView(child);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        child.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        super.addView(child, index, params);
    }

    /**
     * The radius leaves one child size of gap between neighbours along the arc, and never less
     * than two child sizes.
     */
    private int getRadius() {
        int count = getChildCount();
        if (count < 2) {
            return childSize * 2;
        }
        double perDegrees = Math.abs(toDegrees - fromDegrees) / (count - 1);
        double radius = (childSize * 1.5) / Math.max(0.1, Math.sin(Math.toRadians(perDegrees / 2)) * 2);
        return (int) Math.max(childSize * 2, radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (getRadius() + childSize) * 2;
        int childSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        int count = getChildCount();
        int radius = expanded ? getRadius() : 0;
        float step = count > 1 ? (toDegrees - fromDegrees) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(fromDegrees + step * i);
            int x = centerX + (int) (radius * Math.cos(angle));
            int y = centerY + (int) (radius * Math.sin(angle));
            getChildAt(i).layout(x - childSize / 2, y - childSize / 2, x + childSize / 2, y + childSize / 2);
        }
    }
}
