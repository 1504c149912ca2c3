/*
 * Callback through which a suggestion picked from the popup list is reported.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;

public interface OnMentionNameSelectedListener {
    void onMentionNameSelected(MentionSuggestionResponse response);
}
