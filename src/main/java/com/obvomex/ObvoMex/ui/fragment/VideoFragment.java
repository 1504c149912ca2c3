/*
 * Plays one bundled raw video as a pager page. The page index and a resource name arrive as
 * fragment arguments. The name is resolved to a raw resource id, or to a fallback animation video,
 * and built into an android.resource URI for VideoViewImpl. Playback resumes only when the page
 * matches VideoAnimationActivity.pos or the index given to onPageSelected, and other pages pause.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.VideoAnimationActivity;
import com.obvomex.ObvoMex.ui.widget.videoView.VideoViewImpl;

public class VideoFragment extends Fragment{

    private VideoViewImpl videoViewLayout;

    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        String videoResources = getArguments().getString("priority");
        // A missing name is replaced by an empty string, so getResourcesid always receives a
        // non-null name.
        if(videoResources == null)
            videoResources = "";

        View v = inflater.inflate(R.layout.single_video_view, container, false);
        videoViewLayout = (VideoViewImpl) v.findViewById(R.id.videoView);


        videoViewLayout.setVisibility(View.VISIBLE);
        final String path = "android.resource://" + getActivity().getPackageName() + "/" + getResourcesid(videoResources);
        videoViewLayout.init(Uri.parse(path));
        getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
        videoViewLayout.requestFocus();
        videoViewLayout.start();
        return  v;
    }

    private String getResourcesid(String priorityName){
        int resorces_id = getResources().getIdentifier(priorityName,"raw",getActivity().getPackageName());
        // getIdentifier returns 0 when no raw resource has that name, so the fallback video id is
        // returned.
        if(resorces_id == 0){
            // fallback raw video resource id
            return String.valueOf(R.raw.animation_video);
        }else {
            return "" + resorces_id;
        }
    }
    @Override
    public void onResume() {
        // On resume, only the page matching the activity's current position restarts playback.
        if(VideoAnimationActivity.pos == position) {
            videoViewLayout.onResume();
        }
        super.onResume();
    }

    public void onPageSelected(int position) {
        if(position == this.position){
            videoViewLayout.onResume();
        }else{
            videoViewLayout.onPause();
        }
    }
}
