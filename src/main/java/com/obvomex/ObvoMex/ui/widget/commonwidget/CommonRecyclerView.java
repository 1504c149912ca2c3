/*
 * Lets XML choose a RecyclerView layout manager through custom attributes: a type of 1 for linear,
 * 2 for grid or 3 for staggered, plus a span count and an orientation. The attribute constructors
 * only store these values. The manager is built when the view is attached to a window, so a
 * manager set in code before attaching wins. The context-only constructor keeps the defaults,
 * which give a linear list with orientation 1.
 */
package com.obvomex.ObvoMex.ui.widget.commonwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;

public class CommonRecyclerView extends RecyclerView {

    /**
     * Defaults are a linear manager, one span and orientation 1, which LinearLayoutManager and
     * StaggeredGridLayoutManager both treat as vertical.
     */
    private int layoutMangerType =1;
    private int span_count = 1;
    private int recyclerView_orientation = 1;


    private final int LINEAR_LAYOUT_MANAGER = 1;
    private final int GRID_LAYOUT_MANAGER = 2;
    private final int STAGGERED_LAYOUT_MANAGER = 3;

    public CommonRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CommonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setCustomValues(context, attrs);
    }

    public CommonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomValues(context, attrs);
    }

    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Runs on every attach, but a manager already set, from code or an earlier attach, is
        // kept.
        if (getLayoutManager() == null) {
            setLayoutManagerByType(layoutMangerType);
        }
    }

    private void setBackground() {

    }

    private void setCustomValues(Context context, AttributeSet attrs) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RecyclerView_Prop);
            // each value is read from its own attribute of the styleable
            layoutMangerType = typedArray.getInt(R.styleable.RecyclerView_Prop_layoutManagerType, 1);
            span_count = typedArray.getInt(R.styleable.RecyclerView_Prop_spanCount, span_count);
            recyclerView_orientation = typedArray.getInt(R.styleable.RecyclerView_Prop_orientation, recyclerView_orientation);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The grid case uses only the span count, so its orientation is always vertical; for example
     * type 2 with spanCount 3 gives a three-column grid. A type outside 1 to 3 sets nothing and
     * leaves the view without a manager.
     */
    private void setLayoutManagerByType(int layoutType) {
        switch (layoutType) {
            case LINEAR_LAYOUT_MANAGER:
                setLayoutManager(new LinearLayoutManager(AppDelegate.getDataContext().context,recyclerView_orientation, false));
                break;

            case GRID_LAYOUT_MANAGER:
                setLayoutManager(new GridLayoutManager(AppDelegate.getDataContext().context,span_count));
                break;

            case STAGGERED_LAYOUT_MANAGER:
                setLayoutManager(new StaggeredGridLayoutManager(span_count,recyclerView_orientation));
                break;
            default:
                break;
        }
    }
}
