/*
 * Callback through which a list reports the selected item's position.
 */
package com.obvomex.ObvoMex.ui.fragment.core;

interface OnItemSelectedListener {
    void onItemSelected(int position);
}
