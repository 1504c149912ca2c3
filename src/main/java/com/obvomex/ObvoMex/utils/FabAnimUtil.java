/*
 * Plays the floating-button open and close animations on one view, each delayed by a start offset
 * so several buttons can be staggered; a close can also dismiss a dialog when it ends.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvomex.ObvoMex.R;

public class FabAnimUtil {

    public static void setFabOpenAnim(Context context, final View view, final int startOffset) {
        // Null views are skipped here, but the close method needs a non-null view.
        if (null == view) return;
        Animation openAnim = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        openAnim.setStartOffset(startOffset);
        view.startAnimation(openAnim);
    }

    public static void setFabCloseAnim(Context context, final View view, final int startOffset, final Dialog dialog) {
        Animation closeAnim = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        closeAnim.setStartOffset(startOffset);
        view.startAnimation(closeAnim);
        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a close started with an offset of exactly 1200 dismisses the dialog; with
                // any other offset the dialog is not used.
                if (startOffset == 1200) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
