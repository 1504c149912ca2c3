/*
 * Single callback that receives the LikeType chosen from the emoji options.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.enums.LikeType;

public interface OnEmojiLikeSelectedListener {

    void onLikeSelected(LikeType type);
}
