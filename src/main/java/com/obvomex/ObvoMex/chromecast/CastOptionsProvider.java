package com.obvomex.ObvoMex.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.obvomex.ObvoMex.R;

import java.util.List;

/**
 * The Cast framework's options (named in the manifest): the receiver app that the player's cast button and the
 * route selector of BaseCastAdvancedVideoPlayerActivity use.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.chromecast_app_id))
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
