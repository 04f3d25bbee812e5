/*
 * Subclasses the playback GL surface view, forwarding the caller's media controller, display mode
 * and display angle, while fixing the ad action name, the height and width keys, the true flag and
 * the value 2.
 */
package io.privobex.android.sdk.media;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

public class AdGLSurfaceView extends PlaybackGLSurfaceView {

    public AdGLSurfaceView(
            Context context,
            MediaControllerCompat mediaController,
            @PrivobexMediaCore.DisplayMode int displayMode,
            int displayAngle) {

        super(context, true, "ACTION_PLAY_AD",
                "KEY_AD_VIDEO_HEIGHT",
                "KEY_AD_VIDEO_WIDTH",
                mediaController, displayMode, 2, displayAngle);
    }
}
