package com.obvomex.ObvoMex.picker.core;

import android.net.Uri;

/**
 * Makes the file Uri that a picker step writes its output to.
 */
public interface OutputFileUriGenerator {
    Uri generateFile();
}
