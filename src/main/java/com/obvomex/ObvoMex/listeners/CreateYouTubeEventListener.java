/*
 * Two callbacks: one delivers the retrieved EventData, the other delivers an error as an untyped
 * Object.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.utils.EventData;

public interface CreateYouTubeEventListener {
    public void onYouTubeLiveEventsRetrieved(EventData eventData);

    public void onYouTubeLiveEventError(Object error);
}
