/*
 * Maps a container layout change to an OM player state. A video session with a popout gives
 * COLLAPSED. Otherwise a view within one sixth of the display in both width and height gives
 * FULLSCREEN, and anything smaller gives NORMAL.
 */
package com.dratemex.mobile.client.android.om;

import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;

public class PlayerStateClassifier {

    private boolean isLayoutWithinLimits(ContainerLayoutChangedEvent event) {
        event.toString();

        // Integer division: a 1080x1920 display gives limits of 180 and 320 pixels.
        final int widthDeltaLimit = event.getDisplayMetricsWidthPixels() / 6;
        final int heightDeltaLimit = event.getDisplayMetricsHeightPixels() / 6;

        {
            int viewWidthPixels = event.getViewWidthPixels();
            int displayMetricsWidthPixels = event.getDisplayMetricsWidthPixels();
            int widthDifference = displayMetricsWidthPixels - viewWidthPixels;
            // A view wider than the display gives a negative difference and never fails this
            // check.
            boolean negative = widthDifference < 0;
            if (!negative && widthDifference > 0) {
                if (widthDifference > widthDeltaLimit) {
                    String msg = "widthDeltaLimit exceeded."
                            + " widthDifference =" + widthDifference
                            + " widthDeltaLimit=" + widthDeltaLimit;
                    return false;
                }
            }
        }

        {
            int viewHeightPixels = event.getViewHeightPixels();
            int displayMetricsHeightPixels = event.getDisplayMetricsHeightPixels();
            int heightDifference = displayMetricsHeightPixels - viewHeightPixels;
            boolean negative = heightDifference < 0;
            if (!negative) {
                // With a 1920-pixel display height, a 1600-pixel view differs by 320, which is not
                // above 320, so it passes; a 607-pixel view differs by 1313 and fails.
                if (heightDifference > heightDeltaLimit) {
                    String msg = "heightDeltaLimit exceeded."
                            + " heightDifference =" + heightDifference
                            + " heightDeltaLimit=" + heightDeltaLimit;
                    return false;
                }
            }
        }

        return true;
    }

    public PlayerState classify(ContainerLayoutChangedEvent event) {
        {
            String msg = "Classify" + event + "";
        }

        {
            // Checked before any size test, so a popout gives COLLAPSED whatever the layout.
            boolean popout = event.getVideoSession().hasPopout();
            if (popout) {
                return PlayerState.COLLAPSED;
            }
        }

        if (!isLayoutWithinLimits(event)) {
            return PlayerState.NORMAL;
        }

        return PlayerState.FULLSCREEN;
    }
}
