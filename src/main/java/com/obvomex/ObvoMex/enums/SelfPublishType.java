/*
 * Self-publish content kinds, including live video chat on Brightcove or YouTube.
 */
package com.obvomex.ObvoMex.enums;

public enum SelfPublishType {
    AUDIO, IMAGE, VIDEO,LIVE_CHAT,LIVE_VIDEO_CHAT_BRIGHT_COVE,LIVE_VIDEO_CHAT_YOUTUBE
}
