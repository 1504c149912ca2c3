/*
 * Shows the archived-chat layout and closes its activity when a local "liveVideoChatEnd" broadcast
 * arrives while the fragment is resumed. The receiver is registered in onResume and unregistered
 * in onPause, and isBroadcastRegistered keeps each step to once per cycle.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvomex.ObvoMex.R;

public class LiveVideoArchivedFragment extends Fragment{

    private boolean isBroadcastRegistered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_live_video_archived_chat, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isBroadcastRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("liveVideoChatEnd");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brodcastReceiver, filter);
            isBroadcastRegistered = true;
        }
    }

    private BroadcastReceiver brodcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("liveVideoChatEnd")) {
                finishScreen();
            }
        }
    };

    private void finishScreen() {
        // Does nothing when the fragment is no longer attached to an activity.
        if(getActivity()!=null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isBroadcastRegistered) {
            // An exception while unregistering is ignored, and the flag is still cleared, so the
            // next onResume registers again.
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brodcastReceiver);
            } catch (Exception e) {
            }
            isBroadcastRegistered = false;
        }
    }
}
