/*
 * Single callback that reports the position of the selected product variant.
 */
package com.obvomex.ObvoMex.listeners;

public interface OnProductVariantSelected {
    void onItemSelect(int position);
}
