/*
 * A FrameLayout that holds a main view supplied by a subclass, covered by a dashed border view,
 * and lets the user drag it with one finger and resize and rotate it with two. One touch listener
 * runs a small state machine: ACTION_DOWN and ACTION_POINTER_DOWN record the mode, the start
 * point, and the pointer distance and angle, and ACTION_MOVE uses them. A drag step that would
 * push the view too far past its parent's edges is rejected. A resize writes the layout params
 * directly, keeps the aspect ratio and calls the onScaling hook. The first touch saves the
 * position that setXY restores, and hiding the border also detaches the touch listener.
 */
package com.obvomex.ObvoMex.overlays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Provide a UI View that can be moved with user's drag
 * and resized and rotated with a two-finger gesture.
 */
public abstract class BaseStickerImageView extends FrameLayout {

	/**
	 * Side of the square frame that init gives the sticker; for example, 170 dp at 320 dpi becomes
	 * 340 px.
	 */
	private static final int SELF_SIZE_DP = 170;
	/**
	 * Half of this, in pixels, is the margin around the main view and the border, so at 0 both
	 * children fill the frame.
	 */
	public static final int BUTTON_SIZE_DP = 0;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	
	/**
	 * Becomes DRAG on the first finger and ZOOM when a second finger lands more than 10 px away.
	 * It resets to NONE when any finger lifts, so lifting one of two fingers ends the gesture
	 * until the next first-finger press.
	 */
	int mode = NONE;
	
	/**
	 * Raw screen point of the last applied drag step. Raw coordinates keep the delta independent
	 * of the view's own movement and rotation.
	 */
	PointF start = new PointF();
    /**
     * Pointer distance at the last accepted resize, so each move adds only the change since then.
     */
    float oldDist = 1f;
    /**
     * Pointer positions at the second-finger press, stored as x0, x1, y0, y1. It is null before
     * any such press, which also keeps rotation off.
     */
    float[] lastEvent;
    float newRot;
    float[] src;
	float startRotation;
	private Matrix correctionMatrix = new Matrix();
	private View.OnTouchListener mTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Only the very first touch saves the position, so setXY always returns the sticker to
			// where it started.
			if(startX == null && startY == null)
			{
				startX = getX();
				startY = getY();
			}
			
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	    	        case MotionEvent.ACTION_DOWN:
		                start.set(event.getRawX(), event.getRawY());
	    	        	mode = DRAG;
		                break;
	    	        case MotionEvent.ACTION_POINTER_DOWN:
	    	        	oldDist = spacing(event);
	    				// A second finger closer than 10 px leaves the mode unchanged.
	    				if (oldDist > 10f) {
	    					mode = ZOOM;
	    				}
	    				
	    				lastEvent = new float[4];
	    				lastEvent[0] = event.getX(0);
	    				lastEvent[1] = event.getX(1);
	    				lastEvent[2] = event.getY(0);
	    				lastEvent[3] = event.getY(1);
	    				startRotation = rotation(event);
	    				break; 
	    	        case MotionEvent.ACTION_UP:
	    	        case MotionEvent.ACTION_POINTER_UP:
	    	        	mode = NONE;
	    	            break;
	    	        case MotionEvent.ACTION_MOVE:
	    	        	if (mode == DRAG) {
	    	                   float dx = event.getRawX() - start.x;
	    	                   float dy = event.getRawY() - start.y;
	    	                   float newX = BaseStickerImageView.this.getX()+dx;
	    	                   float newY = BaseStickerImageView.this.getY()+dy;
	    	                   boolean skip = false;
	    	                   // Bounds keep at least 30 dp of the view inside the parent. At 320
	    	                   // dpi (60 px), a 340 px wide view is rejected at newX = -290
	    	                   // because 290 > 340 - 60, and in a 1080 px parent it is rejected at
	    	                   // newX > 1020. The 0 dp terms convert to zero.
	    	                   if(newX < 0) {
	    	                	   if(Math.abs(newX) > (getWidth() + convertDpToPixel(0, getContext())/2 - convertDpToPixel(MIN_BOUNDRY_VALUE, getContext())))
	    	                	   {
	    	                		   skip = true;
	    	                	   }
	    	                   }
	    	                   else if(newX > (((ViewGroup)getParent()).getWidth() - convertDpToPixel(MIN_BOUNDRY_VALUE, getContext()) - convertDpToPixel(0, getContext())/2) ) {
	    	                	   skip = true;
	    	                   }
	    	                   
	    	                   if(newY < 0) {
	    	                	   if(Math.abs(newY) > (getHeight() + convertDpToPixel(0, getContext())/2 - convertDpToPixel(MIN_BOUNDRY_VALUE, getContext())))
	    	                	   {
	    	                		   skip = true;
	    	                	   }
	    	                   }
	    	                   else if(newY > (((ViewGroup)getParent()).getHeight() - convertDpToPixel(MIN_BOUNDRY_VALUE, getContext()) - convertDpToPixel(0, getContext())/2) ){
	    	                	   skip = true;
	    	                   }
	    	                   
	    	                   // A rejected step leaves start unchanged, so the skipped distance
	    	                   // is added to the next move's delta.
	    	                   if(skip) break;
	    	                   
	    	                   BaseStickerImageView.this.setX(BaseStickerImageView.this.getX() + dx);
	    	                   BaseStickerImageView.this.setY(BaseStickerImageView.this.getY() + dy);
	    	                   start.set(event.getRawX(), event.getRawY());
	    	        		}
	    	        	else if (mode == ZOOM && event.getPointerCount() == 2) {

	    	        		float newDist = spacing(event);
							// Width over height from the current layout params; the inverse is
							// used when height is derived from width.
							float aspectRatio = ((float)getLayoutParams().width)/((float)getLayoutParams().height);
							if (newDist > 10f) {
								int newWidth,newHeight;
								float oldDistBy2 = (1/aspectRatio);

								// These compare how much the horizontal and vertical pointer
								// separation changed since the second-finger press. The axis that
								// changed more drives the resize.
								float diff = Math.abs(Math.abs(lastEvent[0]-lastEvent[1])-Math.abs(event.getX(0)-event.getX(1)));
								float diff2 = Math.abs(Math.abs(lastEvent[2]-lastEvent[3])-Math.abs(event.getY(0)-event.getY(1)));

								if(diff >= diff2)
								{
									// For example, a 340x340 view with oldDist 200 and newDist 260
									// becomes 400 wide, and its height follows the ratio to 400.
									newWidth = (int) (getLayoutParams().width + newDist - oldDist);
									newHeight = Math.round((((float)(newWidth)) * oldDistBy2));
								}
								else
								{
									newHeight = (int) (getLayoutParams().height + newDist - oldDist);
									newWidth = Math.round((((float)(newHeight)) * aspectRatio));
								}

								// The new size is accepted if either side stays at least 20 dp in
								// pixels.
								if(newWidth >= convertDpToPixel(MIN_CONTAINER_SIZE, getContext()) || newHeight >= convertDpToPixel(MIN_CONTAINER_SIZE, getContext()))
								{
									getLayoutParams().width = newWidth;
									getLayoutParams().height = newHeight;

									onScaling(true);

									BaseStickerImageView.this.oldDist = newDist;
									BaseStickerImageView.this.postInvalidate();
									requestLayout();
								}
	                       	}
	
	                       	// Adds the angle between the current pointer line and the line at the
	                       	// second-finger press to the view's current rotation. This runs even
	                       	// when the resize is skipped.
	                       	if(lastEvent != null)
	                       	{
	                       		BaseStickerImageView.this.newRot = rotation(event);
	                       		float r = BaseStickerImageView.this.newRot - startRotation;
	                       		float rotation = BaseStickerImageView.this.getRotation();
	                       		rotation += r;
	                       		BaseStickerImageView.this.setRotation(rotation);
	                       	}
	    	        	}
	            	break;
	        }
	        return true;
		}
	};
	/**
	 * Position saved on the first touch; it stays null until then, and setXY does nothing while
	 * both are null.
	 */
	private Float startX;
	private Float startY;
	private static final int MIN_BOUNDRY_VALUE = 30;
	private static final int MIN_CONTAINER_SIZE = 20;
	
	private BorderView iv_border;
	
	public boolean isFlip()
	{
		return getMainView().getRotationY() == -180f;
	}
	
	/**
	 * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0 in view
	 * coordinates.
	 */
	private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1)); 
        double radians = Math.atan2(delta_y, delta_x); 
        return (float) Math.toDegrees(radians);
    }
	
	 /**
	  * Straight-line distance in pixels between the first two pointers.
	  */
	 private float spacing(MotionEvent event) {
	        float x = event.getX(0) - event.getX(1);
	        float y = event.getY(0) - event.getY(1);
	        return (float)Math.sqrt(x * x + y * y);
	 }
	 
	public static final String TAG = "com.knef.stickerView"; 
	
    public BaseStickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public BaseStickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	public BaseStickerImageView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Runs from each constructor, so getMainView must already return a usable view while the
	 * subclass is still being constructed.
	 */
	private void init(Context context) {
			
		iv_border = new BorderView(context);
		
								
		setTag("DraggableViewGroup");
				
		iv_border.setTag("iv_border");
		
		int bp = convertDpToPixel(BUTTON_SIZE_DP, getContext())/2;
		int sp = convertDpToPixel(SELF_SIZE_DP, getContext());
		
		LayoutParams lP1 = new LayoutParams(sp, sp); 
		lP1.gravity = Gravity.CENTER;
		
		LayoutParams lP2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		lP2.setMargins(bp, bp, bp, bp);
		
		LayoutParams lP3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		lP3.setMargins(bp, bp, bp, bp);
		
		LayoutParams lP4 = new LayoutParams(convertDpToPixel(30, getContext()), convertDpToPixel(30, getContext())); 
		lP4.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		
		// Sets the sticker's own frame to a centred square of SELF_SIZE_DP, which the zoom code
		// then resizes in place.
		this.setLayoutParams(lP1);
		
		// Adding the main view first places it under the border, which is drawn on top.
		addView(getMainView(), lP2);
		addView(iv_border, lP3);

		setOnTouchListener(mTouchListener);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Empty here. It is called after each accepted resize, after the new size is written but
	 * before layout is requested.
	 */
	protected void onScaling(boolean scaleUp)
	{ 
		
	}

	/**
	 * Draws a red dashed rectangle, 6 px wide with 10 px dashes and 10 px gaps, around the frame's
	 * content area.
	 */
	private class BorderView extends View {

		public BorderView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		public BorderView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public BorderView(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			FrameLayout.LayoutParams params = (LayoutParams)getLayoutParams();
			
			Rect r = new Rect();
			getLocalVisibleRect(r);
			
			Rect rectangle = new Rect();
			// Edges are taken from the view's bounds in its parent, pushed out by its margins.
			rectangle.left = getLeft() - params.leftMargin;
			rectangle.top = getTop() - params.topMargin;
			rectangle.right = getRight() - params.rightMargin;
			rectangle.bottom = getBottom() - params.bottomMargin;

			
			Paint rectPaint = new Paint();
			rectPaint.setStrokeWidth(6);
			rectPaint.setColor(Color.RED);
			rectPaint.setStyle(Paint.Style.STROKE);

			rectPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
			canvas.drawRect(rectangle, rectPaint);
		}
		
	}
	
	/**
	 * Scales by densityDpi / 160 and truncates; for example, 30 dp at 240 dpi gives 45 px.
	 */
	private static int convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
	public abstract boolean isBgImage();
	protected abstract View getMainView();
	
	/**
	 * Hides the border and drops touch handling together, so a sticker without a border cannot be
	 * moved.
	 */
	public void hideBorder()
	{
		iv_border.setVisibility(View.GONE);
		setOnTouchListener(null);
	}

	public void showBorder() {
        iv_border.setVisibility(View.VISIBLE);
        setOnTouchListener(mTouchListener);
    }

    /**
     * Restores the position saved on the first touch.
     */
    public void setXY() {
		if(startX == null && startY == null) return;
		setX(startX);
		setY(startY);
	} 
	
	public abstract int getBgInitialWidth();
	public abstract int getBgInitialHeight();
}
