/*
 * Static helpers that build carousel view animations: fades, zooms about the view's centre,
 * horizontal slides measured in the view's own width, and a badge slide-in. Each helper makes a
 * fresh animation and attaches it with setAnimation rather than startAnimation, so playback begins
 * when the view is next drawn. Callers pass listeners where they must act when a slide ends, and
 * no state is kept between calls.
 */
package com.obvomex.ObvoMex.carousal;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class CarousalAnimUtil {
    private static final int FADE_DURATION = 4000;
    private static final int ZOOM_DURATION = 1000;
    /**
     * Shared length of both banner slides.
     */
    public static final int TRANSLATE_DURATION = 600;

    public static void setFadeAnim(View view, boolean isFirstTime) {
        AlphaAnimation alphaAnimation;
        // The first call fades in from transparent over 4000 ms; later calls wait 4000 ms, then
        // fade out over another 4000 ms, finishing at 8000 ms.
        if (isFirstTime) {
            alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setDuration(FADE_DURATION);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            alphaAnimation.setStartOffset(FADE_DURATION);
            alphaAnimation.setDuration(FADE_DURATION);
        }
        if (view != null) {
            // Made visible first so the fade is not hidden by an earlier invisible state.
            view.setVisibility(View.VISIBLE);
            view.setAnimation(alphaAnimation);
        }
    }

    public static void setZoomInAnim(View bannerView) {
        // Grows from 80% to full size around the view's centre (pivot 0.5, 0.5 of its own size);
        // fillAfter holds the full-size last frame once the 1000 ms end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ZOOM_DURATION);
        scaleAnimation.setFillAfter(true);
        if (bannerView != null) {
            bannerView.setAnimation(scaleAnimation);
        }
    }

    public static void setTypeIconAnim(View ivCategory) {
        // Pops from 20% to full size in 200 ms, also pivoting on the centre.
        ScaleAnimation zoomAnim = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnim.setDuration(200);
        zoomAnim.setFillAfter(true);
        if (ivCategory != null) {
            ivCategory.setAnimation(zoomAnim);
        }
    }

    public static void setTranslateFadeAnimToLeft(View banner, Animation.AnimationListener animationListener) {
        banner.setVisibility(View.VISIBLE);
        // bringToFront raises the banner above its siblings so the slide is drawn over them.
        banner.bringToFront();
        //anim
        TranslateAnimation leftSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        leftSlideAnim.setDuration(TRANSLATE_DURATION);
        leftSlideAnim.setInterpolator(new DecelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(leftSlideAnim);
        // The listener sits on the set, so callers are told when the whole slide starts and ends.
        animationSet.setAnimationListener(animationListener);
        if (banner != null) {
            banner.setAnimation(animationSet);
        }
    }

    public static void setOverlapAnim(View banner) {
        // The same 0.8-to-1.0 centred 1000 ms zoom as setZoomInAnim.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ZOOM_DURATION);
        scaleAnimation.setFillAfter(true);
        if (banner != null) {
            banner.setAnimation(scaleAnimation);
        }
    }

    public static void setTranslateFadeAnimToRight(View banner, Animation.AnimationListener animationListener) {
        banner.setVisibility(View.VISIBLE);
        banner.bringToFront();
        //anim
        TranslateAnimation leftSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        leftSlideAnim.setDuration(TRANSLATE_DURATION);
        leftSlideAnim.setInterpolator(new DecelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(leftSlideAnim);
        animationSet.setAnimationListener(animationListener);
        if (banner != null) {
            banner.setAnimation(animationSet);
        }
    }

    public static void setCornerNewBadgeAnim(final TextView badgeView) {
        badgeView.setVisibility(View.VISIBLE);
        // Captured before the text is cleared so the end listener can put it back.
        final String badgeText = badgeView.getText().toString();
        // The text is cleared while the badge animates in, and restored when the animation ends.
        badgeView.setText("");
        //anim
        TranslateAnimation leftSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        leftSlideAnim.setDuration(500);
        leftSlideAnim.setInterpolator(new DecelerateInterpolator());
        //alpha anim
        AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1.0f);
        fadeInAnim.setInterpolator(new AccelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(leftSlideAnim);
        animationSet.addAnimation(fadeInAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                badgeView.setText(badgeText);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        badgeView.setAnimation(animationSet);
    }

    public static void setArrowAnim(View arrow, boolean isLeft) {
        arrow.setVisibility(View.VISIBLE);
        // Used as the X start: -1 slides the arrow in from one width to the left, 1 from one width
        // to the right.
        float fromYPx = -1f;
        if (!isLeft) {
            fromYPx = 1f;
        }
        //anim
        TranslateAnimation leftSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromYPx,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        leftSlideAnim.setDuration(3000);
        leftSlideAnim.setInterpolator(new DecelerateInterpolator());
        //alpha anim
        AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1.0f);
        // Slide and fade both last 3000 ms, so the arrow reaches its place and full opacity
        // together.
        fadeInAnim.setDuration(3000);
        fadeInAnim.setInterpolator(new AccelerateInterpolator());

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(leftSlideAnim);
        animationSet.addAnimation(fadeInAnim);
        if (arrow != null) {
            arrow.setAnimation(animationSet);
        }
    }
}
