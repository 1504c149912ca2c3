/* Stand-in for the fenchtose Tooltip widget (com.fenchtose:tooltip, not served): shows the content view above (TOP) or below (BOTTOM) the anchor, inside the given container, with a small triangular tip; a cancelable tooltip goes on the next tap. */
package com.fenchtose.tooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Tooltip extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /** The tip's width, height (px) and colour. */
    public static class Tip {
        final int width;
        final int height;
        final int color;

        public Tip(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    private final View anchor;
    private final int position;
    private final View content;
    private final Tip tip;
    private final boolean cancelable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Tooltip(Context context, Builder builder) {
        super(context);
        anchor = builder.anchor;
        position = builder.position;
        content = builder.content;
        tip = builder.tip;
        cancelable = builder.cancelable;
        setWillNotDraw(false);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (tip != null) paint.setColor(tip.color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] anchorLoc = new int[2];
        int[] myLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        getLocationOnScreen(myLoc);
        int tipHeight = tip == null ? 0 : tip.height;
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int x = anchorLoc[0] - myLoc[0] + (anchor.getWidth() - w) / 2;
        x = Math.max(0, Math.min(x, getWidth() - w));
        int y = position == TOP ? anchorLoc[1] - myLoc[1] - h - tipHeight : anchorLoc[1] - myLoc[1] + anchor.getHeight() + tipHeight;
        content.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tip == null) return;
        int[] anchorLoc = new int[2];
        int[] myLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        getLocationOnScreen(myLoc);
        float cx = anchorLoc[0] - myLoc[0] + anchor.getWidth() / 2f;
        Path path = new Path();
        if (position == TOP) {
            float base = content.getBottom();
            path.moveTo(cx - tip.width / 2f, base);
            path.lineTo(cx + tip.width / 2f, base);
            path.lineTo(cx, base + tip.height);
        } else {
            float base = content.getTop();
            path.moveTo(cx - tip.width / 2f, base);
            path.lineTo(cx + tip.width / 2f, base);
            path.lineTo(cx, base - tip.height);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelable && event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private int position = BOTTOM;
        private View content;
        private ViewGroup container;
        private Tip tip;
        private boolean cancelable;

        public Builder(Activity activity) {
            this.context = activity;
        }

        public Builder anchor(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder into(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder withTip(Tip tip) {
            this.tip = tip;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(context, this);
            tooltip.setClickable(true);
            container.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return tooltip;
        }
    }
}
