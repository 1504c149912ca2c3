/* Stand-in for nl.bravobit:android-ffmpeg (not served): no FFmpeg binary ships, so it reports itself as not
 * supported, and a command given anyway fails through its handler. */
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FFmpeg {

    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public boolean isSupported() {
        return false;
    }

    /** Reports start, failure and finish on the main thread, as the library's callbacks run. */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                handler.onFailure("FFmpeg is not supported on this build");
                handler.onFinish();
            }
        });
    }
}
