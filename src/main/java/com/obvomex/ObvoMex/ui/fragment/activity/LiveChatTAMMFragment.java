package com.obvomex.ObvoMex.ui.fragment.activity;

/**
 * The live chat of a card or group whose live chat was created (DiscussionActivity): the
 * discussion chat with its live chat bar, questions waiting for approval and end of chat.
 */
public class LiveChatTAMMFragment extends DiscussionChatFragment {
}
