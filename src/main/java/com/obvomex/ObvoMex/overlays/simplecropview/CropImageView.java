package com.obvomex.ObvoMex.overlays.simplecropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image fitted into the view with a crop frame over it. Dragging inside the frame moves it,
 * dragging near a corner resizes it, never smaller than the minimum frame size nor outside the
 * image.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode {FREE}

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF frame = new RectF();
    private final RectF imageBounds = new RectF();
    private CropMode cropMode = CropMode.FREE;
    private float minFrameSize;
    private float touchSlop;
    private int dragCorner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x88000000);
        minFrameSize = 50 * density;
        touchSlop = 24 * density;
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        resetFrame();
    }

    public void setMinFrameSizeInDp(int minFrameSizeInDp) {
        minFrameSize = minFrameSizeInDp * getResources().getDisplayMetrics().density;
        resetFrame();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor sets an android:src before this class's fields exist.
        if (frame != null) {
            resetFrame();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    /**
     * The frame in the pixels of an image of the given size (the shown image's own size gives
     * its pixels); null before the image is laid out.
     */
    public Rect calcCropRect(int originalImageWidth, int originalImageHeight) {
        if (imageBounds.width() <= 0 || imageBounds.height() <= 0) {
            return null;
        }
        float scaleX = originalImageWidth / imageBounds.width();
        float scaleY = originalImageHeight / imageBounds.height();
        Rect rect = new Rect(Math.round((frame.left - imageBounds.left) * scaleX), Math.round((frame.top - imageBounds.top) * scaleY),
                Math.round((frame.right - imageBounds.left) * scaleX), Math.round((frame.bottom - imageBounds.top) * scaleY));
        rect.intersect(0, 0, originalImageWidth, originalImageHeight);
        return rect;
    }

    /**
     * Frames the whole shown image.
     */
    private void resetFrame() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            imageBounds.setEmpty();
            frame.setEmpty();
            return;
        }
        imageBounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(imageBounds), new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(imageBounds);
        frame.set(imageBounds);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, frame.top, shadePaint);
        canvas.drawRect(imageBounds.left, frame.bottom, imageBounds.right, imageBounds.bottom, shadePaint);
        canvas.drawRect(imageBounds.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageBounds.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(x, y);
                if (dragCorner < 0 && !frame.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner < 0) {
                    moveFrame(x - lastX, y - lastY);
                } else {
                    resizeFrame(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
    private int cornerAt(float x, float y) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < touchSlop && Math.abs(y - corners[i][1]) < touchSlop) {
                return i;
            }
        }
        return -1;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageBounds.left - frame.left, Math.min(imageBounds.right - frame.right, dx));
        dy = Math.max(imageBounds.top - frame.top, Math.min(imageBounds.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    private void resizeFrame(float x, float y) {
        float min = Math.min(minFrameSize, Math.min(imageBounds.width(), imageBounds.height()));
        x = Math.max(imageBounds.left, Math.min(imageBounds.right, x));
        y = Math.max(imageBounds.top, Math.min(imageBounds.bottom, y));
        boolean left = dragCorner == 0 || dragCorner == 3;
        boolean top = dragCorner == 0 || dragCorner == 1;
        float width = Math.max(min, left ? frame.right - x : x - frame.left);
        float height = Math.max(min, top ? frame.bottom - y : y - frame.top);
        if (left) {
            frame.left = frame.right - width;
        } else {
            frame.right = frame.left + width;
        }
        if (top) {
            frame.top = frame.bottom - height;
        } else {
            frame.bottom = frame.top + height;
        }
    }
}
