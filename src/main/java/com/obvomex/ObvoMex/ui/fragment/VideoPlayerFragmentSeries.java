/*
 * Inflates the series video player layout with its learn-more section, resolving its root
 * parameters against the container without attaching to it.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.R;

public class VideoPlayerFragmentSeries extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videoplayer_series_with_learn_more, container, false);
    }
}
