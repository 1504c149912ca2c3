/*
 * Single-method callback that receives the selected alpha index as a string.
 */
package com.obvomex.ObvoMex.listeners;

public interface AlphaIndexSelection {
    void onAlphaIndexSelected(String selectedAlpha);
}
