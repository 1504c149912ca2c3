/*
 * Extends the player layout so that each finger lift is reported to an optional listener, and the
 * layout's own touch handling still runs. Ooyala sets the activity as the listener when the
 * activity implements PlayerTouchListener.
 */
package com.example.oyalalib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ooyala.android.OoyalaPlayerLayout;

public class CustomOoyalaPlayerLayout extends OoyalaPlayerLayout {
    public CustomOoyalaPlayerLayout(Context context) {
        super(context);
    }

    public CustomOoyalaPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomOoyalaPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP fires the callback, so a tap reports once rather than on every down and
        // move event. The event reaches super in every case.
        if (event.getAction() == MotionEvent.ACTION_UP && playerTouchListener != null) {
            playerTouchListener.playerTouched();
        }
        return super.onTouchEvent(event);
    }

    PlayerTouchListener playerTouchListener;

    public interface PlayerTouchListener {
        public void playerTouched();
    }

    public void setPlayerTouchListener(PlayerTouchListener playerTouchListener) {
        this.playerTouchListener = playerTouchListener;
    }
}
