/*
 * Draws the current bitmap, scaled to the view's size, inside a centred circle, and falls back to
 * normal ImageView drawing when there is no bitmap. setImageBitmap caches the bitmap, and the
 * other setters clear the cache so that onDraw reads it again from the current drawable.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	private Bitmap bitmap;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// super runs first because ImageView.setImageBitmap goes through setImageDrawable, which
		// this class overrides to clear bitmap.
		super.setImageBitmap(bm);
		bitmap = bm;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		bitmap = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		bitmap = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null && getDrawable() != null) {
			bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		}
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}

		Shader shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap,
				getWidth(), getHeight(), false), Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setShader(shader);

		float x = getWidth() / 2;
		float y = getHeight() / 2;
		// A 200 by 150 view gives a centre of (100, 75) and a radius of 69, which leaves a 6-pixel
		// margin on the short side.
		float radius = Math.min(x, y) - 6;

		canvas.drawCircle(x, y, radius, paint);
	}
}
