/*
 * A scroll view that never intercepts touches, so children always see them first. It still feeds
 * down and cancel events to its own scrolling logic and claims every touch that reaches it
 * directly.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollview extends ScrollView {

    public VerticalScrollview(Context context) {
        super(context);
    }

    public VerticalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Starts the scroll gesture state without taking the event from the child.
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE :
                return false;
            case MotionEvent.ACTION_UP :
                return false;
            default : break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this view.
        return true; // redirect MotionEvents to ourself
    }

}
