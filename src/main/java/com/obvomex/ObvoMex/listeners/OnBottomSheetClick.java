/*
 * Single no-argument callback that is signalled on a click.
 */
package com.obvomex.ObvoMex.listeners;

public interface OnBottomSheetClick {
    void onClicked();
}
