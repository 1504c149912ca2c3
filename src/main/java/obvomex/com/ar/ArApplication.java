/*
 * Application subclass that adds no state or behavior to the platform default.
 */
package obvomex.com.ar;

import android.app.Application;

public class ArApplication extends Application {
}
