/*
 * Inflates the movie video player layout with its learn-more section, passing no parent, so root
 * layout parameters are not resolved against a container.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.R;

public class VideoPlayerFragmentMovies extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videoplayer_movies_with_learn_more, null);
    }
}
