/*
 * EditText that loads a typeface from the app assets in each constructor and applies it.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RobotoMediumEditText extends AppCompatEditText
{
	public RobotoMediumEditText(Context context) {
		super(context);
		init();
	}

	public RobotoMediumEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RobotoMediumEditText(Context context,AttributeSet attributeSet,int defStyle){
		super(context, attributeSet, defStyle);
		init();
	}
	
	private void init()
	{
		// The typeface is loaded separately for each view rather than shared between instances.
		Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(),
				"font/Roboto-Medium.ttf");
		setTypeface(robotoMedium);
	}
}
