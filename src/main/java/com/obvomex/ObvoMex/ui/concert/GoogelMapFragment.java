/*
 * Wraps the map view of a SupportMapFragment in a transparent frame that calls a registered
 * listener when a touch starts or ends on the map. The wrapper calls the listener directly, so it
 * must be set with setListener before the map is touched. Every event is then passed on unchanged,
 * so the map keeps its own panning and zooming.
 */
package com.obvomex.ObvoMex.ui.concert;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;

public class GoogelMapFragment extends SupportMapFragment {
    private OnTouchListener mListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // Transparent wrapper around the map that reports touches to the listener
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        // The transparent wrapper holds the map, so every touch passes through it first and on
        // to the map.
        frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        frameLayout.addView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return frameLayout;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // Only press and release notify the listener, and moves and other actions go straight
            // through. A single tap or drag therefore gives two calls.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
                default:
                    break;
            }

            return super.dispatchTouchEvent(event);
        }
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
