/*
 * Draws the image through a bitmap shader inside a regular polygon centred in the view, taking the
 * side count, rotation and fill percentage from the Polygon styleable attributes. The image
 * setters either install a shader on fillPaint or set drawDefault, so the polygon is painted solid
 * black when no bitmap is available. onDraw rebuilds the path on every pass and draws nothing
 * below three sides, and the default is two. A fill below 100 percent adds an inner polygon that
 * leaves a hollow ring.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvomex.ObvoMex.R;

public class PolygonImageView extends ImageView {
	private Paint fillPaint, fillPaintDefault;
	private Path polyPath;
	private int sides = 2;
	private float startAngle = -90.0f;
	private float fillPercent = 1.0f;
	private boolean drawDefault = false;

	/**
	 * This constructor has no attributes, so init sets up the paints and path with the defaults.
	 */
	public PolygonImageView(Context context) {
		super(context);
		init(null);
	}

	public PolygonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public PolygonImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	// Read the polygon attributes and set up paints and path
	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Polygon);
		// indices into R.styleable.Polygon: 3 = sides, 4 = start angle, 1 = fill percent
		sides = a.getInt(3, sides);
		startAngle = a.getFloat(4, startAngle);
		float tempPercent = a.getFloat(1, 100f);
		a.recycle();

		fillPaintDefault = new Paint();
		fillPaintDefault.setStyle(Paint.Style.FILL);
		fillPaintDefault.setAntiAlias(true);
		fillPaintDefault.setColor(Color.BLACK);
		// A superclass constructor may already have created fillPaint through setImageDrawable
		// before init runs, and reusing it keeps any shader that was set there.
		if ( fillPaint == null ) {
			fillPaint = new Paint();
		}
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		polyPath = new Path();
		polyPath.setFillType(Path.FillType.WINDING);

		// make sure fill percent is 0 <= fillPercent <= 100
		if ( tempPercent < 100f ) {
			// Trace: an attribute of 40 gives 0.4, and -20 gives -0.2, which the next check resets
			// to 1. A value of 150 skips this branch and leaves the field's default of 1.
			fillPercent = tempPercent / 100f;
		}
		if ( fillPercent < 0f || fillPercent > 100f ) {
			fillPercent = 1f;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * AT_MOST and EXACTLY both take the offered size and ignore the image's own size, while
	 * UNSPECIFIED falls back to 500 pixels.
	 */
	private int measureWidth(int measureSpec) {
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if ( specMode == MeasureSpec.AT_MOST ) {
			result = specSize;
		} else if ( specMode == MeasureSpec.EXACTLY ) {
			result = specSize;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if ( specMode == MeasureSpec.AT_MOST ) {
			result = specSize;
		} else if ( specMode == MeasureSpec.EXACTLY ) {
			result = specSize;
		}
		return result;
	}

	// setImage with a drawable
	@Override
	public void setImageDrawable(Drawable drawable) {

		// Any other drawable, including null, switches to the black default polygon. super is not
		// called, so the ImageView keeps no drawable of its own.
		if ( drawable instanceof BitmapDrawable ) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			if ( fillPaint == null ) {
				fillPaint = new Paint();
			}
			fillPaint.setShader(shader);
			drawDefault = false;

		} else {
			drawDefault = true;
		}

		invalidate();
	}

	// setImage with resource ID
	@Override
	public void setImageResource(int resId) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
		if ( bmp == null ) {
			drawDefault = true;
			invalidate();
			return;
		}
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		fillPaint.setShader(shader);
		drawDefault = false;
		invalidate();
	}

	// setImage with bitmap
	@Override
	public void setImageBitmap(Bitmap bitmap) {

		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		fillPaint.setShader(shader);
		drawDefault = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {


		int width 	= getMeasuredWidth();
		int height 	= getMeasuredHeight();

		final int cX = width / 2;
		final int cY = height / 2;
		// A 300 by 200 view gives a centre of (150, 100) and a radius of 100, so the polygon fits
		// the shorter side.
		int r = Math.min(cX, cY);

		if ( sides < 3 ) {
			return;
		}

		polyPath.reset();

		// Get angle in radians
		float a = (float) (2.0 * Math.PI) / sides;
		float x, y;
		int length = r;
		// Vertices are built around the origin, starting at (length, 0) and stepping by 2π/sides,
		// which is 60 degrees for six sides. The later translate and rotate move them to the
		// centre, and the default of -90 degrees puts the first vertex at the top.
		for ( int k = 0; k < (fillPercent < 1.0f ? 2 : 1); k++ ) {
			polyPath.moveTo(length, 0);

			for ( int i = 1; i < sides; i++ ) {
				x = (float) (length * Math.cos(a * i));
				y = (float) (length * Math.sin(a * i));
				polyPath.lineTo(x, y);
			}
			polyPath.close();
			// adjust radius for wedge if any
			length = (int) (length - r * fillPercent);
			// With a radius of 100 and a fill of 0.3, the second pass traces a radius-70 polygon
			// in the opposite direction. Under WINDING fill the winding numbers cancel inside it,
			// which leaves a 30-pixel ring.
			a = -a;
		}

		canvas.save();
		canvas.translate(cX, cY);
		canvas.rotate(startAngle);
		if ( drawDefault ) {
			canvas.drawPath(polyPath, fillPaintDefault);
		} else {
			canvas.drawPath(polyPath, fillPaint);
		}
		canvas.restore();

	}
}
