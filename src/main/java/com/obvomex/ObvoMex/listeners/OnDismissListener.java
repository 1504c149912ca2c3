/*
 * Single callback that receives the DialogFragment that is being dismissed.
 */
package com.obvomex.ObvoMex.listeners;

import androidx.fragment.app.DialogFragment;

public interface OnDismissListener {
    void onDismiss(DialogFragment dialogFragment);
}
