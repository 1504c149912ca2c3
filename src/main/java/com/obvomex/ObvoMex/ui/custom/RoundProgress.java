/*
 * Draws a horizontal waveform progress bar. A grey-tinted waveform bitmap is the track, and a
 * recoloured waveform wrapped in a ClipDrawable sits over it, revealed from the left in proportion
 * to progress over max. The constructor inflates the layout, then setup reads the custom XML
 * attributes, installs both layers and reapplies the initial progress.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

public class RoundProgress extends RelativeLayout {

    private ImageView progressDrawableImageView;
    private ImageView trackDrawableImageView;
    /**
     * Denominator for setProgress. It is kept as a double so fractional maxima work.
     */
    private double max = 100;

    public RoundProgress( Context context, AttributeSet attrs ) {
        super( context, attrs );

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.round_progress, this );

        setup( context, attrs );
    }

    /**
     * Truncates toward zero, so a max of 99.7 reads back as 99; getMaxDouble gives the exact
     * value.
     */
    public int getMax(){return new Double(max).intValue();}
    public double getMaxDouble(){return max;}
    public void setMax(int max) { this.max = new Integer(max).doubleValue(); }
    public void setMax(double max) { this.max = max; }

    protected void setup(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.RoundProgress);

        // Attributes are read straight from attrs under the res-auto namespace. A missing
        // progressDrawable falls back to red_progress_clip, and a missing trackDrawable falls back
        // to progress_bar_fill_bg below.
        int progressDrawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "progressDrawable", R.drawable.red_progress_clip);
        progressDrawableImageView = findViewById(R.id.progress_drawable_image_view);
        progressDrawableImageView.setBackgroundResource(progressDrawableId);

        int trackDrawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "trackDrawable", R.drawable.progress_bar_fill_bg);
        trackDrawableImageView = findViewById(R.id.track_image_view);
        trackDrawableImageView.setBackgroundResource(trackDrawableId);

        // Progress is first applied while max still holds its default of 100, and applied again
        // below against the XML max once the waveform drawable is in place.
        int progress = attrs.getAttributeIntValue( "http://schemas.android.com/apk/res-auto", "progress", 0 );
        setProgress( progress );
        setMax( attrs.getAttributeIntValue( "http://schemas.android.com/apk/res-auto", "max", 100 ) );

        int ticks = attrs.getAttributeIntValue( "http://schemas.android.com/apk/res-auto", "numTicks", 0 );
        typedArray.recycle();

        // One decoded bitmap feeds both layers, so the track and the fill line up pixel for pixel.
        // The track gets the result of AppUtils.tintImage with grey #B9B9B9.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.static_waveform);
        Bitmap newTrackDrawable = AppUtils.tintImage(bitmap, Color.parseColor("#B9B9B9"));
        setBackgroundDrawableTrack(newTrackDrawable);
        setDrawableBitmap(bitmap);
        // Reapplied because setDrawableBitmap installed a new ClipDrawable whose level starts at
        // 0, and max now holds the XML value.
        setProgress( progress );
    }

    public void setProgress(Integer progress) { setProgress(progress.intValue()); }
    /**
     * Maps progress onto the ClipDrawable level range of 0 to 10000. With max 100, progress 25
     * gives floor(25 / 100 * 10000) = 2500, which shows a quarter of the fill. Nothing clamps the
     * result here, and the cast needs the background to be a ClipDrawable at every call. That
     * includes the first call in setup, which runs against the XML progressDrawable.
     */
    public void setProgress(double progress){
        ((android.graphics.drawable.ClipDrawable)progressDrawableImageView.getBackground()).setLevel( (int)Math.floor( progress / max * 10000 ) );
    }

    public void setDrawableBitmap(Bitmap drawableBitmap){
        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), drawableBitmap);
        // Gravity 3 (LEFT) with orientation 1 (HORIZONTAL) reveals the bitmap from its left edge
        // as the level rises. AppUtils.changeDrawableSolidColor then recolours the fill.
        android.graphics.drawable.ClipDrawable clipDrawable=new android.graphics.drawable.ClipDrawable(bitmapDrawable,3,1);
        AppUtils.changeDrawableSolidColor(getContext(), clipDrawable);
        progressDrawableImageView.setBackground(clipDrawable);
    }

    public void setBackgroundDrawableTrack(Bitmap trackDrawable){
        BitmapDrawable bitmapTrack = new BitmapDrawable(this.getResources(), trackDrawable);
        trackDrawableImageView.setBackground(bitmapTrack);
    }

    public ImageView geTrackImageView() {
        return trackDrawableImageView;
    }
}
