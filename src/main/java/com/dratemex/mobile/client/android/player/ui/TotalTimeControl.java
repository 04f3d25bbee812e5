package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

/**
 * A {@link PlayerView} control to display the total duration of video.
 */
public class TotalTimeControl extends PlayTimeControlView {
    /**
     * Constructs default instance of {@link TotalTimeControl}.
     *
     * @param context the context to construct the control with
     */
    public TotalTimeControl(Context context) {
        this(context, null);
    }

    /**
     * Constructs instance using pre-defined xml attributes.
     *
     * @param context the context to construct the control with
     * @param attrs a set of predefined xml attributes
     */
    public TotalTimeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs instance using pre-defined xml attributes.
     *
     * @param context the context to construct the control with
     * @param attrs a set of predefined xml attributes
     * @param defStyle default style
     */
    public TotalTimeControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Splits whole seconds into h:mm:ss, with hours shown only when nonzero. For example, 3725
     * gives "1:02:05".
     */
    private String formatTime(int seconds) {
        int hours;
        int minutes;
        int secs;
        String timeString = "";
        secs = seconds % 60;
        seconds = seconds / 60;
        minutes = seconds % 60;
        hours = seconds / 60;
        if (hours > 0) {
            timeString = timeString + String.valueOf(hours) + ":";
        }
        timeString = timeString + String.format("%02d:%02d", minutes, secs);
        return timeString;
    }

    private String formatMillis(long timeMs) {
        // The cast happens before the division, so only the low 32 bits of the millisecond value
        // are used. A zero or unknown duration shows as "00:00".
        int seconds = (int)timeMs / 1000;
        if (seconds <= 0) {
            return "00:00";
        }
        return formatTime(seconds);
    }

    @Override
    protected void setPlaybackText(long currentPointMs, long duration) {
        // This shows the total duration, not the position. Accessibility still gets both values.
        this.setText(formatMillis(duration));
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, currentPointMs, duration);
    }
}
