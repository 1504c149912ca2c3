/*
 * Callback that receives a chosen date already formatted as text.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.listeners;

public interface OnDateSelectedListener {
    void onDateSelected(String formattedDate);
}
