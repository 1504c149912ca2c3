/*
 * Inflates a video-description layout, choosing the new-card or old-card variant from the
 * IS_CARD_LAYOUT_NEW boolean resource and recording the choice in cardLayoutType.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;

public class VideoDescriptionFragment extends android.app.Fragment {

    private NewsFeedAdapter.CardLayout cardLayoutType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
         // Because the flag is a resource, it can differ per configuration qualifier, so the card
         // style follows the device's resource set.
         cardLayoutType = getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW)?NewsFeedAdapter.CardLayout.NEW_CARD:NewsFeedAdapter.CardLayout.OLD_CARD;
        v = inflater.inflate(cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD?R.layout.fragment_videodescription_new:R.layout.fragment_videodescription, null);
        return v;
    }
}
