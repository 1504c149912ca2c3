package com.obvomex.ObvoMex.picker.core;

import android.content.Intent;

/**
 * Starts a picker intent for a result, from whatever hosts the picker (activity or fragment).
 */
public interface PickerLauncher {
    void pick(Intent intent, int requestCode);
}
