package com.obvomex.ObvoMex.ui.fragment.activity;

/**
 * The discussion chat of the card UI (DiscussionActivityWithCardUi). Coming back to it, after a
 * reply was written on another screen, reloads the whole message list: isreplyRefresh tells
 * DiscussionMessageAdapter to replace its rows with the next batch (it then clears the flag).
 */
public class DiscussionChatFragmentwithCardUi extends DiscussionChatFragment {

    public static boolean isreplyRefresh;

    private boolean resumedBefore;

    @Override
    public void onResume() {
        super.onResume();
        if (resumedBefore) {
            isreplyRefresh = true;
            fetchData();
        }
        resumedBefore = true;
    }
}
