/*
 * Shows a dismissible banner that slides in at the top of an activity window and reports button
 * taps to a listener. createForActivity inflates the banner layout straight into the window's
 * decor view and finds the banner by the id that init gives every instance. The banner starts
 * GONE. show, hide and showDelayed all go through setVisibilityWithAnomation, which plays the
 * slide animations, and remove slides the banner out and then detaches it. The listener falls back
 * to a no-op object instead of null.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.ViewUtils;

public class BannerMenuView extends FrameLayout implements View.OnClickListener
{
	/**
	 * Generated once per class load and shared by every instance; forRootView relies on init
	 * having set it to find the inflated banner.
	 */
	private static final int	 ID	= ViewUtils.generateViewId();
	public static interface BannerMenuListener
	{
		int ACTION_FB=1;
		int ACTION_TW=2;
		int ACTION_INVITE=3;
		public void onCloseBaner(BannerMenuView banner);
		public void onActionBaner(final int actionCode,BannerMenuView banner);
		/**
		 * No-op listener used as the default and whenever setListener gets null, so onClick can
		 * call mListener without a null check.
		 */
		public final static BannerMenuListener NULL=new BannerMenuListener() {
			
			@Override
			public void onCloseBaner(BannerMenuView banner) {
				
			}
			
			@Override
			public void onActionBaner(int actionCode,BannerMenuView banner) {
				
			}
		};
	}
	public static BannerMenuView createForActivity(Activity activity)
	{
		return forRootView((FrameLayout) activity.getWindow().getDecorView().getRootView());
	}
	private static BannerMenuView forRootView(FrameLayout root)
	{
		LayoutInflater inflater = LayoutInflater.from(root.getContext());
		// With attachToRoot true, inflate returns root rather than the banner, so the banner is
		// looked up by ID inside it.
		View view = inflater.inflate(R.layout.menu_banner, root, true);
		return (BannerMenuView) view.findViewById(ID);
	}
	/**
	 * Caller-supplied value; this view only stores and returns it.
	 */
	private Object				mWhat;

	public final void setWhat(Object what)
	{
		mWhat = what;
	}

	public final Object getWhat()
	{
		return mWhat;
	}
	 private Animation mInAnimation;
	 private Animation mOutAnimation;
	 private BannerMenuListener mListener;

	public BannerMenuView(Context context)
	{
		super(context);
		init(context);
	}

	public BannerMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public BannerMenuView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	
		init(context);
	}

	 private void init(Context context)
	{
		mListener = BannerMenuListener.NULL;
		// In the layout editor none of this runs, which leaves the animations null;
		// setVisibilityWithAnomation checks for that.
		if (!isInEditMode())
		{
			setVisibility(View.GONE);
			setId(ID);

			mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
			mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
			// Adds the status bar height to the top padding so content sits below the status bar,
			// because the banner is placed in the decor view.
			setPadding(getPaddingLeft(),
					getPaddingTop() + getStatusBarHeight(getContext()),
					getPaddingRight(), getPaddingBottom());
		}
	}

	

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Buttons are wired on attach, so clicks reach onClick only once the banner is in a
		// window.
		findViewById(R.id.bunner_btn_close).setOnClickListener(this);
		findViewById(R.id.bunner_btn_fb).setOnClickListener(this);
		findViewById(R.id.bunner_btn_tw).setOnClickListener(this);
		findViewById(R.id.bunner_btn_invite).setOnClickListener(this);
		((TextView)findViewById(R.id.banner_title)).setText(Html.fromHtml(getResources().getString(R.string.banner_title)));
	}

	public void remove(){
		
		// Clears the listener first, so taps during the exit animation reach only the no-op
		// listener.
		setListener(null);
		setVisibilityWithAnomation(View.INVISIBLE);
		// The 400 ms delay lets the out animation play before the view is detached from its
		// parent.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((ViewGroup)getParent()).removeView(BannerMenuView.this);
			}
		}, 400);
		
	}
	public final void setListener(BannerMenuListener listener) {
		this.mListener=listener==null?BannerMenuListener.NULL:listener;
	}

	public void showDelayed(long delay)
	{
		this.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				setVisibilityWithAnomation(View.VISIBLE);
			}
		}, delay);
	}
	public void hide()
	{
		setVisibilityWithAnomation(View.INVISIBLE);
	}
	public void show()
	{
		setVisibilityWithAnomation(View.VISIBLE);
	}

	public void setVisibilityWithAnomation(int visibility)
	{
		// Animations start only on a real change; calling show twice plays the slide-in once,
		// while setVisibility still runs every time.
		if (getVisibility() != visibility)
		{
			if (visibility == View.VISIBLE)
			{
				if (mInAnimation != null)
				{
					startAnimation(mInAnimation);
				}
			} else if (visibility == View.INVISIBLE || visibility == View.GONE)
			{
				if (mOutAnimation != null)
				{
					startAnimation(mOutAnimation);
				}
			}
		}
		setVisibility(visibility);
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Clicks from ids other than the four buttons are ignored.
		if(id==R.id.bunner_btn_close)
			mListener.onCloseBaner(this);
		else
			if(id==R.id.bunner_btn_invite)
				mListener.onActionBaner(BannerMenuListener.ACTION_INVITE, this);
			else
				if(id==R.id.bunner_btn_fb)
					mListener.onActionBaner(BannerMenuListener.ACTION_FB, this);
				else
					if(id==R.id.bunner_btn_tw)
						mListener.onActionBaner(BannerMenuListener.ACTION_TW, this);
		
	}
	
	private static int getStatusBarHeight(Context context)
	{
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system dimen is missing, and then no extra padding is
		// added.
		if (resourceId > 0)
		{
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
