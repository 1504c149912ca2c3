/*
 * Single callback that receives the new checked state as a boolean.
 */
package com.obvomex.ObvoMex.listeners;

public interface CheckBoxListener {
    void onCheckChanged(boolean isChecked);
}
