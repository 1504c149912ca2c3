/*
 * Fills an outline of five points around the view centre with the current drawable's bitmap
 * through a shader, or falls back to ImageView drawing when there is no drawable. onDraw reads the
 * bitmap again from getDrawable on every pass, so the value stored by setImageBitmap is always
 * replaced before use.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StarImageView extends ImageView {

	private Bitmap bitmap;

	public StarImageView(Context context) {
		super(context);
	}

	public StarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null) {
			bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		} else {
			bitmap = null;
		}
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}

		Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setShader(shader);

		Path path = new Path();

		float cx = getWidth() / 2;
		float cy = getHeight() / 2;

		// outerRadius is (radius / 2) / sin(36°), so consecutive points 72° apart are exactly
		// radius apart. For a 200-pixel short side, the points lie about 170 pixels from the
		// centre.
		float radius = (float) Math.min(getWidth(), getHeight());
		double angle = Math.toRadians(45);

		double starEdgeSpan = Math.PI * 2 / 5;
		// Start drawing outer edge of star
		double outerRadius = (radius / 2) / Math.sin(starEdgeSpan / 2);

		path.moveTo((float) (cx + outerRadius * Math.cos(angle)),
				(float)(cy + outerRadius * Math.sin(angle)));

		// draw lines to all the edges of star
		for (int i = 1; i <= 5; i++) {
			// The step at i = 5 lands back on the 45-degree start point, so the path ends where it
			// began.
			path.lineTo(
					(float) (cx + outerRadius * Math.cos(angle + i
							* starEdgeSpan)),
					(float) (cy + outerRadius
							* Math.sin(angle + i * starEdgeSpan)));
		}

		// this will create the star
		path.close();
		canvas.drawPath(path, paint);
	}
}
