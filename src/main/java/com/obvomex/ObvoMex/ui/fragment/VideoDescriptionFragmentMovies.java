/*
 * Inflates the movie video-description layout and recolors its indeterminate video-list progress
 * bar through AppUtils, using the hosting activity.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

public class VideoDescriptionFragmentMovies extends android.app.Fragment {

    private NewsFeedAdapter.CardLayout cardLayoutType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        v = inflater.inflate(R.layout.fragment_videodescription_movies, null);
        // The layout must contain a ProgressBar with this id, otherwise the cast or the recolor
        // call fails.
        AppUtils.changeIndeterminateProgressColor(getActivity(), (ProgressBar) v.findViewById(R.id.progressbar_video_list));
        return v;
    }
}
