package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Describes each display: id, name, size, rotation, refresh rate and density.
 */
public final class DisplayManagerCollector {
    private DisplayManagerCollector() {
    }

    /**
     * Every display gets five "id.key=value" lines: name, size, rotation, refresh rate and
     * density.
     */
    public static String collectDisplays(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        StringBuilder out = new StringBuilder();
        // Without a display service the result is an empty string, not null.
        if (manager == null) {
            return out.toString();
        }
        for (Display display : manager.getDisplays()) {
            DisplayMetrics metrics = new DisplayMetrics();
            // Real metrics report the full display size, without subtracting the area used by
            // system decorations.
            display.getRealMetrics(metrics);
            out.append(display.getDisplayId()).append(".name=").append(display.getName()).append('\n');
            // For example, display 0 at 1080 by 2400 gives "0.size=1080x2400".
            out.append(display.getDisplayId()).append(".size=")
                    .append(metrics.widthPixels).append('x').append(metrics.heightPixels).append('\n');
            // The rotation is written as the raw Surface rotation constant, 0 to 3, not as
            // degrees.
            out.append(display.getDisplayId()).append(".rotation=").append(display.getRotation()).append('\n');
            out.append(display.getDisplayId()).append(".refreshRate=").append(display.getRefreshRate()).append('\n');
            out.append(display.getDisplayId()).append(".density=").append(metrics.density)
                    .append(" (").append(metrics.densityDpi).append(" dpi)").append('\n');
        }
        return out.toString();
    }
}
