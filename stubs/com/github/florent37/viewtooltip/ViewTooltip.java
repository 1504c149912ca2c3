/*
 * Stand-in for com.github.florent37:viewtooltip (ViewTooltip), which the registry does not serve.
 * Only the builder calls the app makes: the custom view is shown in a PopupWindow under
 * the anchor (the only position and alignment the app asks for: BOTTOM, END), on a rounded background of the given colour and border; clickToHide, autoHide and the
 * display/hide listeners work. Text settings apply to a TextView content.
 */
package com.github.florent37.viewtooltip;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {

    public enum Position { BOTTOM }

    public enum ALIGN { END }

    public interface ListenerDisplay {
        void onDisplay(View view);
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    private final View anchor;
    private View customView;
    private boolean autoHide;
    private long duration;
    private float corner;
    private int distance;
    private int color = 0xFFFFFFFF;
    private int borderColor;
    private float borderWidth;
    private boolean clickToHide;
    private boolean withShadow;
    private int textColor = 0xFF000000;
    private int textSizeUnit = -1;
    private float textSize;
    private Typeface typeface;
    private ListenerDisplay listenerDisplay;
    private ListenerHide listenerHide;

    private ViewTooltip(View anchor) {
        this.anchor = anchor;
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip corner(int corner) {
        this.corner = corner * anchor.getResources().getDisplayMetrics().density;
        return this;
    }

    public ViewTooltip customView(View customView) {
        this.customView = customView;
        return this;
    }

    public ViewTooltip position(Position position) {
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        this.textSizeUnit = unit;
        this.textSize = size;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip distanceWithView(int distance) {
        this.distance = (int) (distance * anchor.getResources().getDisplayMetrics().density);
        return this;
    }

    public ViewTooltip shadowColor(int shadowColor) {
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ViewTooltip textTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public ViewTooltip border(int color, float width) {
        this.borderColor = color;
        this.borderWidth = width;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip withShadow(boolean withShadow) {
        this.withShadow = withShadow;
        return this;
    }

    public ViewTooltip onDisplay(ListenerDisplay listener) {
        this.listenerDisplay = listener;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listener) {
        this.listenerHide = listener;
        return this;
    }

    public TooltipView show() {
        TooltipView tooltipView = new TooltipView();
        tooltipView.show();
        return tooltipView;
    }

    public class TooltipView {
        private final PopupWindow popupWindow;
        private final FrameLayout container;

        TooltipView() {
            container = new FrameLayout(anchor.getContext());
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(corner);
            if (borderWidth > 0) {
                background.setStroke((int) Math.max(1, borderWidth * anchor.getResources().getDisplayMetrics().density), borderColor);
            }
            container.setBackground(background);
            int padding = (int) (8 * anchor.getResources().getDisplayMetrics().density);
            container.setPadding(padding, padding, padding, padding);
            if (customView instanceof TextView) {
                TextView textView = (TextView) customView;
                textView.setTextColor(textColor);
                if (textSizeUnit >= 0) textView.setTextSize(textSizeUnit, textSize);
                if (typeface != null) textView.setTypeface(typeface);
            }
            if (customView != null) {
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                container.addView(customView);
            }
            if (withShadow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                container.setElevation(4 * anchor.getResources().getDisplayMetrics().density);
            }
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listenerHide != null) listenerHide.onHide(container);
                }
            });
            if (clickToHide) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeNow();
                    }
                });
            }
        }

        void show() {
            container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = container.getMeasuredWidth();
            // BOTTOM / END: under the anchor, right edges lined up.
            popupWindow.showAsDropDown(anchor, anchor.getWidth() - width, distance, Gravity.START);
            if (listenerDisplay != null) listenerDisplay.onDisplay(container);
            if (autoHide) {
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeNow();
                    }
                }, duration);
            }
        }

        public void closeNow() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
