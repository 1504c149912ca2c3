/*
 * Extends the AndroidX tab host so that a tab change listener that also implements
 * OnTabEventListener can approve each tab switch beforehand and hear about it afterward.
 * setOnTabChangedListener captures that listener, and setCurrentTab consults it on each switch.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class FragmentTabHost
  extends androidx.fragment.app.FragmentTabHost
{
  private OnTabEventListener mOnTabEventListener;
  
  public FragmentTabHost(Context paramContext)
  {
    super(paramContext);
  }
  
  public FragmentTabHost(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public void setCurrentTab(int paramInt)
  {
    // With no event listener every switch goes through. With one, onBeforeTabSet returning false
    // cancels the switch and onTabSet is not called.
    if (mOnTabEventListener == null) {
      super.setCurrentTab(paramInt);
    } else if (mOnTabEventListener.onBeforeTabSet(paramInt)) {
      super.setCurrentTab(paramInt);
      // Also passes whether the tab content view holds focus right after the switch.
      mOnTabEventListener.onTabSet(paramInt, getTabContentView().hasFocus());
    }
  }
  
  public void setOnTabChangedListener(TabHost.OnTabChangeListener paramOnTabChangeListener)
  {
    super.setOnTabChangedListener(paramOnTabChangeListener);
    // A plain listener that is not an OnTabEventListener leaves any earlier event listener in
    // place; only null clears it.
    if (paramOnTabChangeListener == null) {
      mOnTabEventListener = null;
    } else if ((paramOnTabChangeListener instanceof OnTabEventListener)) {
      mOnTabEventListener = ((OnTabEventListener)paramOnTabChangeListener);
    }
  }
  
  public static abstract interface OnTabEventListener
    extends TabHost.OnTabChangeListener
  {
    public abstract boolean onBeforeTabSet(int paramInt);
    
    public abstract void onTabSet(int paramInt, boolean paramBoolean);
  }
}
