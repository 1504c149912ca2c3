/*
 * A ScrollView whose scrolling can be switched off at runtime. While disabled, it neither takes
 * touch streams away from its children nor claims a down event for itself.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CScrollView extends ScrollView {

   /**
    * Defaults to true, so the view acts as a plain ScrollView until it is disabled.
    */
   private boolean mScrollable = true;

   public CScrollView(Context context) {
      super(context);
   }

   public CScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CScrollView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public void setScrollEnabled(boolean scrollable) {
      mScrollable = scrollable;
   }

   public boolean isScrollEnabled() {
      return mScrollable;
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {

      // if we can scroll pass the event to the superclass
      switch (ev.getAction())  {
         case MotionEvent.ACTION_DOWN:
            // When disabled this returns false on ACTION_DOWN. The view then does not claim the
            // gesture, and its later events are not delivered here.
            return (mScrollable) ? super.onTouchEvent(ev) : mScrollable;
         default:

      }
      return super.onTouchEvent(ev);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {

      // Returning false lets children keep receiving every event instead of the scroll view taking
      // over a drag.
      if (!mScrollable)
         return false;
      return super.onInterceptTouchEvent(ev);
   }
}
