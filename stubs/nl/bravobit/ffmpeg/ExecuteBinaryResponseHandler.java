/* Stand-in for nl.bravobit:android-ffmpeg (not served): the callbacks of one FFmpeg command, doing nothing
 * unless overridden, as in the library. */
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
