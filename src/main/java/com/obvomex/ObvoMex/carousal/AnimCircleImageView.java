/*
 * An ImageView that, once started, draws a white two-pixel outline circle around its image,
 * growing counterclockwise from the top. Redraw requests drive the animation: startAnimation
 * resets the sweep and invalidates, and each onDraw draws the arc, widens it and invalidates again
 * until the circle is whole. onSizeChanged keeps the oval inset from the view's edges.
 */
package com.obvomex.ObvoMex.carousal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

@SuppressLint("AppCompatCustomView")
public class AnimCircleImageView extends ImageView {
    private final int STROKE_WIDTH = 2;
    /**
     * Half the stroke, 1 px, so a stroke centred on the oval stays inside the view.
     */
    private final int WALL_PADDING = STROKE_WIDTH / 2;
    private Paint mPaint;
    private RectF mBigOval;
    /**
     * -90 degrees is 12 o'clock, so the arc starts at the top.
     */
    private float mStart = -90;
    private boolean use_centre = false;

    // how fast to sweep; the sign sets the direction
    private static final float SWEEP_INC = -8;
    private float mSweep;

    private int width;
    private int height;

    private boolean shouldStartAnimation;

    public AnimCircleImageView(Context context) {
        super(context);
        init();
    }

    public AnimCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setStyle(Paint.Style.STROKE);
        // width and height are still 0 here, so right and bottom start at -1 until onSizeChanged
        // sets them from the real size.
        mBigOval = new RectF(WALL_PADDING, WALL_PADDING, width - WALL_PADDING, height - WALL_PADDING);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        mBigOval.right = width - WALL_PADDING;
        mBigOval.bottom = height - WALL_PADDING;
    }

    public void startAnimation() {
        shouldStartAnimation = true;
        mSweep = 0;
        invalidate();
    }

    public void removeCircle() {
        // invalidate only schedules a redraw, so the next onDraw runs with the flag already false
        // and draws no arc, which clears the circle.
        shouldStartAnimation = true;
        mSweep = 0;
        invalidate();
        shouldStartAnimation = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shouldStartAnimation) {
            canvas.drawArc(mBigOval, mStart, mSweep, use_centre, mPaint);
            // The sweep goes 0, -8, …, -360, then one more step to -368, where redrawing stops; a
            // negative sweep draws counterclockwise.
            if (mSweep >= -360) {
                mSweep += SWEEP_INC;
                invalidate();
            }
        }
    }
}
