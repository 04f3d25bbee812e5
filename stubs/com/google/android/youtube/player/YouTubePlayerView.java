// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, not served by Maven Central):
// a player view. Without the YouTube service no player can be set up, so initialize reports
// SERVICE_MISSING to the listener. The library's obfuscated members that the app calls are kept under
// their names: the construction callback b, the set-up call a(...) and the lifecycle calls a()..d().
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** Callback of a view built by code: asked to set the player up when the view is initialised. */
    public interface b {
        void a(YouTubePlayerView view);

        void a(YouTubePlayerView view, String developerKey, YouTubePlayer.OnInitializedListener listener);
    }

    private final b callback;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle, b callback) {
        super(context, attrs, defStyle);
        this.callback = callback;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (callback != null) {
            callback.a(this, developerKey, listener);
            return;
        }
        reportServiceMissing(listener);
    }

    /** Sets the player up for the activity, restoring the given state. */
    public final void a(Activity activity, YouTubePlayerView provider, String developerKey,
            YouTubePlayer.OnInitializedListener listener, Bundle playerState) {
        reportServiceMissing(listener);
    }

    private void reportServiceMissing(YouTubePlayer.OnInitializedListener listener) {
        if (listener != null) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
        }
    }

    // Lifecycle calls (start, resume, pause, stop, destroy, destroy view): no player runs, so
    // there is nothing to start or release.
    public final void a() {
    }

    public final void b() {
    }

    public final void c() {
    }

    public final void d() {
    }

    public final void b(boolean isFinishing) {
    }

    public final void c(boolean isFinishing) {
    }
}
