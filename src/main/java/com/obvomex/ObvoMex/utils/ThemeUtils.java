/*
 * Builds GradientDrawable backgrounds with a stroke outline and applies them to buttons or other
 * views. The button versions also give the text the stroke color over a transparent fill.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

public class ThemeUtils {
  public static void setBtnCallToActionTheme(Context mContext,Button button,int strokeColor) {
      // The empty color array gives no gradient, and setColor later replaces it with a solid fill.
      GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {});
      drawable.setShape(GradientDrawable.RECTANGLE);
      // Corner radius 1 and stroke width 3 are raw pixels here, whereas the overload below
      // converts dp values.
      drawable.setCornerRadius(1);
      drawable.setStroke(3, strokeColor);
      drawable.setColor(ContextCompat.getColor(mContext, android.R.color.transparent));
      button.setTextColor(strokeColor);
      button.setBackground(drawable);
    }

    public static void setBtnCallToActionTheme(Context mContext, Button button, int strokeColor, int cornerRadiusInDp, int strokeWidthInDp) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{});
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The dp values are converted to pixels, and the stroke width is cut to an int after
        // conversion.
        drawable.setCornerRadius(AppUtils.convertDpToPixel(cornerRadiusInDp, mContext));
        drawable.setStroke((int) AppUtils.convertDpToPixel(strokeWidthInDp, mContext), strokeColor);
        drawable.setColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        button.setTextColor(strokeColor);
        button.setBackground(drawable);
    }

    public static void setviewBackgroundTheme(Context mContext, View v, int strokeColor, int cornerRadiusInDp, int strokeWidthInDp,int shape,int backgroundColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{});
        // shape is a GradientDrawable shape constant such as RECTANGLE or OVAL, and corner radius
        // has effect only for rectangles.
        drawable.setShape(shape);
        drawable.setCornerRadius(AppUtils.convertDpToPixel(cornerRadiusInDp, mContext));
        drawable.setStroke((int) AppUtils.convertDpToPixel(strokeWidthInDp, mContext), strokeColor);
        drawable.setColor(backgroundColor);
        v.setBackground(drawable);
    }
}
