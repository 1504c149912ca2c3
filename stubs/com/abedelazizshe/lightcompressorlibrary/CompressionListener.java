// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary), which the registry
// does not serve: the callbacks of a video compression.
package com.abedelazizshe.lightcompressorlibrary;

public interface CompressionListener {

    void onStart();

    void onSuccess();

    void onFailure(String failureMessage);

    void onProgress(float percent);

    void onCancelled();
}
