/*
 * Shows one image as a sticker or as a background, sizing its own layout params from the bitmap.
 * Stickers get a fixed 130 dp height with width following the bitmap's aspect ratio. Background
 * images keep their pixel size when smaller than the container limits, are otherwise scaled down
 * to fit, and their new params are reported to the listener. The chosen size is recorded as the
 * initial width and height the base class reads, and the image is stretched to fill the view.
 */
package com.obvomex.ObvoMex.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StickerImageView extends BaseStickerImageView {

    private ImageView iv_main;
    private boolean isBgImg;

    private String owner_id;
    private int bgImgContainerOriginalWidth;
    private int bgImgContainerOriginalHeight;
    private int containerMaxWidth,containerMaxHeight;
    private ContainerWidthHeightListener containerWidthHeightListener;
    /**
     * Sticker height in dp, turned into pixels with the screen density.
     */
    private int MAX_HEIGHT = 130;

    /**
     * The container limits are in pixels and only bound background images.
     */
    public StickerImageView(Context context, int containerMaxWidth, int containerMaxHeight, ContainerWidthHeightListener containerWidthHeightListener) {
        super(context);
        this.containerMaxWidth=containerMaxWidth;
        this.containerMaxHeight=containerMaxHeight;
        this.containerWidthHeightListener=containerWidthHeightListener;
        hideBorder();
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOwnerId(String id) {
        this.owner_id = id;
    }

    public String getOwnerId() {
        return this.owner_id;
    }

    @Override
    public View getMainView() {
        // Created lazily and only here, so the image setters below need getMainView to have run
        // first.
        if (iv_main == null) {
            iv_main = new ImageView(getContext());
            iv_main.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return iv_main;
    }

    public void setImageBitmap(Bitmap bitmap, boolean isBgImg) {
        this.isBgImg = isBgImg;
        setContainerWidthHeight(bitmap, isBgImg);
        iv_main.setImageBitmap(bitmap);
        setXY();
    }

    public void setImageResource(int ResId) {
        iv_main.setImageResource(ResId);
    }

    public void setImageDrawable(Drawable drawable) {
        iv_main.setImageDrawable(drawable);
    }

    public Bitmap getImageBitmap() {
        // Works only while the drawable is a BitmapDrawable; any other drawable makes the cast
        // throw ClassCastException.
        return ((BitmapDrawable) iv_main.getDrawable()).getBitmap();
    }

    private void setContainerWidthHeight(Bitmap bitmap, boolean isBgImg) {
        // A null bitmap leaves the layout and recorded sizes as they were, while setImageBitmap
        // still clears the shown image.
        if(bitmap==null)
            return;
        int containerWidth;
        int containerHeight;
        if (!isBgImg) {
            // Example: density 2 and a 400x200 bitmap give height 260 and width 520.
            containerHeight = Math.round(MAX_HEIGHT * getScreenDensity());
            containerWidth = Math.round(containerHeight * ((float)bitmap.getWidth() / (float)bitmap.getHeight()));
        } else{

            // Native size is kept only when strictly smaller on both sides; a bitmap exactly at a
            // limit goes through scaling, which yields the same size.
            if (bitmap.getWidth() < containerMaxWidth && bitmap.getHeight() < containerMaxHeight) {
                containerWidth = bitmap.getWidth();
                containerHeight = bitmap.getHeight();
            } else if ((float) bitmap.getWidth() / bitmap.getHeight() >= (float) containerMaxWidth / containerMaxHeight) {
                containerWidth = containerMaxWidth;
                containerHeight = Math.round(containerWidth * ((float)bitmap.getHeight() / (float)bitmap.getWidth()));
            } else {
                containerHeight = containerMaxHeight;
                containerWidth = Math.round(containerHeight * ((float)bitmap.getWidth() / (float)bitmap.getHeight()));
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        params.gravity=Gravity.CENTER;
        setLayoutParams(params);
        bgImgContainerOriginalWidth = containerWidth;
        bgImgContainerOriginalHeight = containerHeight;
        // Each newly sized image starts unrotated.
        setRotation(0);

        // notify layout listener
        if(isBgImg && containerWidthHeightListener != null){
            containerWidthHeightListener.onWidthHeightChanged(params);
        }
    }

    private float getScreenDensity() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    @Override
    public boolean isBgImage() {
        return isBgImg;
    }

    @Override
    public int getBgInitialWidth() {
        return bgImgContainerOriginalWidth;
    }

    @Override
    public int getBgInitialHeight() {
        return bgImgContainerOriginalHeight;
    }
}
