/*
 * Contract for one image source: ImagePicker starts it with pick(), and sends it results while
 * waiting() is true.
 */
package com.obvomex.ObvoMex.picker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public interface ImagePickerStrategy {
    /**
     * ImagePicker forwards results only to strategies that return true here.
     */
    boolean waiting();

    void pick(); // start

    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onHandleData(Uri imageUri);

    void clear();
}
