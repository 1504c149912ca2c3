/*
 * Inflates a video player layout chosen by an integer extra on the hosting activity's intent. The
 * extra is read once in onCreate so that onCreateView can switch on it.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.R;

public class VideoPlayerFragment extends Fragment {
    private int layout_type = 0;
    public static final String VIDEO_FRAGMENT_LAYOUT_TYPE = "video_fragment_layout_type";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity().getIntent().getExtras() != null){
            // getInt returns 0 when the key is absent, so a missing extra selects the default
            // player layout.
            layout_type = getActivity().getIntent().getExtras().getInt(VIDEO_FRAGMENT_LAYOUT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // 0 selects the default player layout and 1 the series layout with learn-more. Any other
        // value returns a null view.
        switch (layout_type){
            case 0:
                v = inflater.inflate(R.layout.fragment_videoplayer, null);
                break;
            case 1:
                v = inflater.inflate(R.layout.fragment_videoplayer_series_with_learn_more, null);
                break;
        }
        return v;
    }
}
