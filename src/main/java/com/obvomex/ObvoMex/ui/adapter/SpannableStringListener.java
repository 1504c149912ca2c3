/*
 * Single-method callback that hands an implementer the token string of a clicked span.
 */
package com.obvomex.ObvoMex.ui.adapter;

public interface SpannableStringListener {
    void onSpannableClick(String token);
}
