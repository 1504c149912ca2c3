/*
 * Callback interface whose single method receives a selected filter's id as a String.
 */
package com.obvomex.ObvoMex.visit_mobile.listeners;

public interface OnFilterSelectedListener {

    void onFilterSelected(String id);
}
