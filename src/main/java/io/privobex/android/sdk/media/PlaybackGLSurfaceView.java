package io.privobex.android.sdk.media;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

/**
 * The public video view of the player UI: a {@link VideoGLSurfaceView} bound to one media
 * controller, for content (PrivobexMediaCore) and ads (AdGLSurfaceView).
 */
public class PlaybackGLSurfaceView extends VideoGLSurfaceView {

    public PlaybackGLSurfaceView(Context context, boolean zOrderMediaOverlay,
                                 String surfaceTag, String extraTextureHeight, String extraTextureWidth,
                                 MediaControllerCompat controller,
                                 @PrivobexMediaCore.DisplayMode int displayMode, int interactiveMode, int projectionMode) {
        super(context, zOrderMediaOverlay, surfaceTag, extraTextureHeight, extraTextureWidth,
                controller, displayMode, interactiveMode, projectionMode);
    }
}
