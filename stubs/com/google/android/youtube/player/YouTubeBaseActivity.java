/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player), a jar no registry serves: only what the app calls. The video plays in YouTube's web embed player. */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
