/*
 * A RelativeLayout that inflates a given action bar layout and gives its left and right sections
 * matching widths, so content between them stays centred. The layout must contain views with the
 * ids leftLayout, rightLayout and rightWrapperLayout, and their params must be
 * RelativeLayout.LayoutParams. After the first layout pass, one-shot listeners measure the parent
 * of leftLayout against the screen width, then the left and right sections. The right listener
 * then sets both side widths through setWidthEqual. invalidateActionBar resets every width to wrap
 * content and measures everything again.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.obvomex.ObvoMex.R;

public class CustomCenterTextActionBar extends RelativeLayout {
    private View mRootLayout;
    LayoutInflater inflater = null;
    private int layoutId;

    /**
     * The larger of the left width and the right width plus the search width.
     */
    private int maxWidth = 0;
    /**
     * Screen width minus the width of leftLayout's parent; it stays 0 when the parent spans the
     * whole screen.
     */
    private int searchViewWidth = 0;
    private int leftWidth = 0;
    private int rightWidth = 0;

    /**
     * layoutId is stored before initViews because the inflation needs it.
     */
    public CustomCenterTextActionBar(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        initViews();
    }

    public CustomCenterTextActionBar(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        this.layoutId = layoutId;
        initViews();
    }


    public CustomCenterTextActionBar(Context context, AttributeSet attrs, int defStyle, int layoutId) {
        super(context, attrs, defStyle);
        this.layoutId = layoutId;
        initViews();
    }

    public CustomCenterTextActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int layoutId) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.layoutId = layoutId;
        initViews();
    }

    void initViews() {

        inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the children join this view, so the findViewById calls below can
        // find them.
        mRootLayout = inflater.inflate(layoutId, this, true);
        View myView = findViewById(R.id.leftLayout);
        // The parent of leftLayout must have an id, because getLayoutWidthDevice looks it up again
        // by id.
        View myParentView = (View) myView.getParent();
        getLayoutWidthDevice(myParentView.getId());
        getLayoutWidth(R.id.leftLayout);
        getLayoutWidth(R.id.rightLayout);

    }

    private void getLayoutWidthDevice(final int res_id) {
        final View layout = findViewById(res_id);
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure we call this only once
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int width = layout.getMeasuredWidth();
                int height = layout.getMeasuredHeight();

                Log.i("MainActivity", "onGlobalLayout: width=" + width);
                Log.i("MainActivity", "onGlobalLayout: height=" + height);
                int totalWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                // Example: a screen of 1080 and a parent of 900 give a searchViewWidth of 180.
                if (width != totalWidth){
                    int available = totalWidth - width;
                    searchViewWidth = available;
                }
            }
        });
    }

    private void getLayoutWidth(final int res_id) {
        final View layout = findViewById(res_id);

        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure we call this only once
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int width = layout.getMeasuredWidth();
                int height = layout.getMeasuredHeight();

                Log.i("MainActivity", "onGlobalLayout: width=" + width);
                Log.i("MainActivity", "onGlobalLayout: height=" + height);
                // The right branch reads leftWidth and searchViewWidth, so it relies on the parent
                // and left listeners having run first in the same pass.
                if (R.id.leftLayout == res_id) {
                    leftWidth = width;
                    maxWidth = width;
                } else if (R.id.rightLayout == res_id) {
                    // Example: right 100 plus search 180 gives rightWidth 280; with left 200,
                    // maxWidth becomes 280.
                    rightWidth = width + searchViewWidth;//adding search width extra to rightside
                    setMaxWidth(rightWidth);
                }
            }
        });
    }

    /**
     * The parameter is a width in pixels, not a view id.
     */
    private void setMaxWidth(int id) {
        if (maxWidth < id)
            maxWidth = id;
        setWidthEqual();
    }

    private void setWidthEqual() {
        setViewWidth(R.id.leftLayout);
        setViewWidth(R.id.rightWrapperLayout);
    }

    /**
     * Returns the layout-param width, which can be WRAP_CONTENT or MATCH_PARENT rather than
     * pixels.
     */
    private int getWidth(int id) {
        View view = findViewById(id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        return params.width;
    }

    /**
     * Example: left 200, right 280, search 180 gives the wrapper 280 - 180 = 100 and the left 200
     * + 80 = 280. With left 300, right 100 and search 0, the wrapper gets 100 + 200 = 300 and the
     * left gets maxWidth 300, so both sides match.
     */
    private void setViewWidth(int id) {
        View view = findViewById(id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (R.id.rightWrapperLayout == id) {
            if (rightWidth < leftWidth) {
                params.width = rightWidth + (leftWidth - rightWidth) - searchViewWidth;
            } else {
                params.width = maxWidth + 0 - searchViewWidth;
            }
        } else {
            if (rightWidth > leftWidth) {//if right menu width is larger than left content
                params.width = leftWidth + (rightWidth - leftWidth);
            } else {
                params.width = maxWidth + 0;
            }
        }

        view.setLayoutParams(params);
    }

    /**
     * Lets the next layout pass measure the view at its natural size.
     */
    private void setViewWidthReset(int id) {
        View view = findViewById(id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    /**
     * Clears the stored widths first, so setMaxWidth and setViewWidth start from zero rather than
     * from the last result. It then registers the three one-shot listeners again.
     */
    public void invalidateActionBar() {
        maxWidth = 0;
        searchViewWidth = 0;
        leftWidth = 0;
        rightWidth = 0;
        View myView = findViewById(R.id.leftLayout);
        View myParentView = (View) myView.getParent();
        setViewWidthReset(myParentView.getId());
        setViewWidthReset(R.id.leftLayout);
        setViewWidthReset(R.id.rightLayout);
        setViewWidthReset(R.id.rightWrapperLayout);
        getLayoutWidthDevice(myParentView.getId());
        getLayoutWidth(R.id.leftLayout);
        getLayoutWidth(R.id.rightLayout);
    }

}
