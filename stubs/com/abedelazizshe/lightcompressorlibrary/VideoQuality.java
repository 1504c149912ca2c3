// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary), which the registry
// does not serve: the quality asked of a compression.
package com.abedelazizshe.lightcompressorlibrary;

public enum VideoQuality {
    MEDIUM
}
