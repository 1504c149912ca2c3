/*
 * Static entry points that take an activity, a target id and an author; both launch methods have
 * empty bodies, so calling them does nothing.
 */
package obvomex.com.ar;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public class ArProxy {
    public static void launchArCamreaScreen(FragmentActivity activity, String targetId, String author) {
    }
    public static void launchArCamreaScreenForResult(Activity activity, String targetId, String author) {
    }
    /**
     * Always returns the fixed value 0.
     */
    public static int getRequestCodeTargetDetected(){
        return 0;
    }
}
