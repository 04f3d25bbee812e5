// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, not served by Maven Central):
// the activity base that hosts YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
