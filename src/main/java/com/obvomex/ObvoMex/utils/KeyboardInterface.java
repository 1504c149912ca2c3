package com.obvomex.ObvoMex.utils;

/**
 * Told when the soft keyboard opens (with its height in pixels) or closes.
 */
public interface KeyboardInterface {
    void onShowKeyboard(int keyboardHeight);

    void onHideKeyboard();
}
