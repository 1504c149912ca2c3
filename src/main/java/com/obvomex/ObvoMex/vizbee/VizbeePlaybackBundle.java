package com.obvomex.ObvoMex.vizbee;

import android.os.Bundle;

/**
 * How a video screen opened from a Vizbee remote should start: where to resume, whether to play
 * at once, and whether to offer casting again.
 */
public class VizbeePlaybackBundle {

    static final String RESUME_POSITION = "vizbee_resume_position";
    static final String AUTO_PLAY = "vizbee_auto_play";
    static final String INVOKE_SMART_PLAY = "vizbee_invoke_smart_play";

    private final long resumePosition;
    private final boolean autoPlay;
    private final boolean invokeSmartPlay;

    VizbeePlaybackBundle(Bundle bundle) {
        resumePosition = bundle.getLong(RESUME_POSITION, 0);
        autoPlay = bundle.getBoolean(AUTO_PLAY, true);
        invokeSmartPlay = bundle.getBoolean(INVOKE_SMART_PLAY, false);
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public boolean shouldAutoPlay() {
        return autoPlay;
    }

    public boolean shouldInvokeSmartPlay() {
        return invokeSmartPlay;
    }
}
