package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obvomex.ObvoMex.ui.StreamaxiaBroadcastFragment;

/**
 * The owner's camera broadcast for a live video chat streamed to another service (a YouTube live
 * event): the same publisher screen, sending to the "stream_url" ingestion address the chat was
 * opened with.
 */
public class VideoBroadcastingFragment extends StreamaxiaBroadcastFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        if (!intent.hasExtra("rtml_url")) {
            intent.putExtra("rtml_url", intent.getStringExtra("stream_url"));
        }
        super.onCreate(savedInstanceState);
    }
}
