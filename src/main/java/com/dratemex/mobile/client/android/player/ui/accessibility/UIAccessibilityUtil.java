/*
 * Builds spoken text for the player controls. Each public setter picks a ContentDescription
 * constant and loads its string resource from the view. That string is filled with String.format
 * parameters when any are given and set as the view's content description. The notifyUser methods
 * instead load the string and pass it to notifyUserForAction. The time-remaining path splits the
 * remaining milliseconds into hour, minute and second strings, and replaces absent parts with a
 * localized zero string.
 */
package com.dratemex.mobile.client.android.player.ui.accessibility;

import android.content.res.Resources;
import android.view.View;

import com.dratemex.mobile.client.android.player.ui.R;

public class UIAccessibilityUtil extends AccessibilityUtil {

    /**
     * The remaining time is turned into whole seconds before it is split. The three remaining-time
     * helpers share this conversion and differ only in which part they extract.
     */
    private static String formatMinutesRemaining(long positionMs, long durationMs) {
        return getTimeWatchedForAccessibilityMinutes((int) (durationMs - positionMs) / 1000);
    }

    private static String formatSecondsRemaining(long positionMs, long durationMs) {
        return getTimeWatchedForAccessibilitySeconds((int) (durationMs - positionMs) / 1000);
    }

    private static String formatHoursRemaining(long positionMs, long durationMs) {
        return getTimeWatchedForAccessibilityHours((int) (durationMs - positionMs) / 1000);
    }

    /**
     * Returns null rather than "0" when under an hour. For example, 3599 seconds gives null and
     * 3725 seconds gives "1".
     */
    public static String getTimeWatchedForAccessibilityHours(int videoTimeWatched) {
        int hours = videoTimeWatched / 60 / 60;
        if (hours > 0) {
            return "" + hours;
        }
        return null;
    }

    /**
     * Returns the minutes part of a time for accessibility output.
     *
     * @param videoTimeWatched The time watched in seconds.
     * @return the minutes part as a string, or null if both the hours and minutes parts are zero.
     */
    public static String getTimeWatchedForAccessibilityMinutes(int videoTimeWatched) {
        // Total minutes are split into whole hours and a minute remainder. For 3725 seconds: 62
        // minutes, hours 1, minutes 62 % 60 = 2, so the result is "2". Exactly 3600 seconds gives
        // "0", because the hours part is nonzero.
        int minutes = videoTimeWatched / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;

        if (minutes > 0 || hours > 0) {
            return "" + minutes;
        }
        return null;
    }

    public static String getTimeWatchedForAccessibilitySeconds(int videoTimeWatched) {
        // Subtracting the whole minutes leaves the seconds part, for example 3725 - 62 * 60 = 5.
        // This part never returns null, so 0 seconds yields "0".
        int remainder = videoTimeWatched - ((videoTimeWatched / 60) * 60);
        return "" + remainder;
    }

    public static void setContentDescriptionTimeRemaining(View view, long positionMs, long durationMs) {
        String seconds = formatSecondsRemaining(positionMs, durationMs);
        String minutes = formatMinutesRemaining(positionMs, durationMs);
        String hours = formatHoursRemaining(positionMs, durationMs);
        // Any part returned as null is replaced by this localized zero. For example, 45 seconds
        // left gives ZERO hours, ZERO minutes and "45" seconds.
        final String ZERO = view.getContext().getString(R.string.vdms_acc_string_zero);

        // The parts are passed in hours, minutes, seconds order as the format arguments of the
        // TIME_REMAINING string.
        applyContentDescription(view, ContentDescription.TIME_REMAINING,
                hours != null ? hours : ZERO,
                minutes != null ? minutes : ZERO,
                seconds != null ? seconds : ZERO
        );
    }

    /**
     * A null view or null resources leaves the existing description unchanged.
     */
    private static void setContentDescriptionFromResource(View view, int stringResId, String... params) {
        if (view != null) {
            Resources res = view.getResources();
            if (res != null) {
                String generatedDescription = res.getString(stringResId);
                setFormattedContentDescription(view, generatedDescription, params);
            }
        }
    }

    private static void setFormattedContentDescription(View view, String description, String... params) {
        if (view != null) {
            // Without parameters the raw string is used as is, so any format specifiers in it stay
            // unexpanded. With parameters, String.format fills them, and it throws if the string
            // needs more arguments than given.
            view.setContentDescription(params != null && params.length > 0
                    ? String.format(description, params) : description);
        }
    }

    private static void announceDescription(View view, ContentDescription enumDesc) {
        if (view != null) {
            // Unlike the setters, this reads the string through the view's Context and leaves the
            // content description unchanged.
            String generatedDescription = view.getContext().getString(enumDesc.getStringResId());
            AccessibilityUtil.notifyUserForAction(view, generatedDescription);
        }
    }

    private static void applyContentDescription(View view, ContentDescription enumDesc, String... params) {
        // A null constant does nothing.
        if (enumDesc != null) {
            setContentDescriptionFromResource(view, enumDesc.getStringResId(),
                    params);
        }
    }

    public static void notifyUserFullscreen(View view) {
        announceDescription(view, ContentDescription.FULLSCREEN_MODE);
    }

    public static void notifyUserWindowed(View view) {
        announceDescription(view, ContentDescription.WINDOWED_MODE);
    }

    public static void setContentDescriptionClosedCaptions(View view, boolean ccEnabled) {
        applyContentDescription(view, ccEnabled ? ContentDescription.CLOSED_CAPTIONS_ENABLED : ContentDescription.CLOSED_CAPTIONS_DISABLED);
    }

    public static void setContentDescriptionDebugSettings(View view) {
        applyContentDescription(view, ContentDescription.DEBUG_SETTINGS);
    }

    public static void setContentDescriptionFullscreen(View view) {
        // The description names the action the button performs, so the fullscreen state is
        // described as going to windowed.
        applyContentDescription(view, ContentDescription.TO_WINDOWED);
    }

    public static void setContentDescriptionLoading(View view) {
        applyContentDescription(view, ContentDescription.LOADING);
    }

    public static void setContentDescriptionMultiAudio(View view) {
        applyContentDescription(view, ContentDescription.MULTI_AUDIO);
    }

    public static void setContentDescriptionMuteState(View view, boolean muteEnabled) {
        applyContentDescription(view, muteEnabled ? ContentDescription.MUTE_ENABLED : ContentDescription.MUTE_DISABLED);
    }

    public static void setContentDescriptionPause(View view) {
        applyContentDescription(view, ContentDescription.PAUSE);
    }

    public static void setContentDescriptionPlay(View view) {
        applyContentDescription(view, ContentDescription.PLAY);
    }

    public static void setContentDescriptionPlayerView(View view) {
        applyContentDescription(view, ContentDescription.PLAYER_VIEW_CONTAINER);
    }

    public static void setContentDescriptionPopOut(View view) {
        applyContentDescription(view, ContentDescription.POPOUT);
    }

    public static void setContentDescriptionSeekbar(View view) {
        applyContentDescription(view, ContentDescription.SEEK_BAR);
    }

    public static void setContentDescriptionVideoProgress(View view, String... params) {
        applyContentDescription(view, ContentDescription.VIDEO_PROGRESS, params);
    }

    public static void setContentDescriptionWindowed(View view) {
        // As with the fullscreen setter, the windowed state is described by the action of going to
        // fullscreen.
        applyContentDescription(view, ContentDescription.TO_FULLSCREEN);
    }

    /**
     * Maps each spoken phrase to its string resource. The getter is private but still reachable
     * from the enclosing class.
     */
    public enum ContentDescription {
        PLAY(R.string.vdms_acc_play),
        PAUSE(R.string.vdms_acc_pause),

        TIME_REMAINING(R.string.vdms_acc_time_remaining),
        VIDEO_PROGRESS(R.string.vdms_acc_video_progress),
        AD_PROGRESS(R.string.vdms_acc_ad_progress),
        AD_SLUG(R.string.vdms_acc_ad_slug),
        AD_SLUG_MULTIPLE(R.string.vdms_acc_ad_slug_multiple),

        FULLSCREEN_MODE(R.string.vdms_acc_fullscreen_mode),
        WINDOWED_MODE(R.string.vdms_acc_windowed_mode),
        TO_FULLSCREEN(R.string.vdms_acc_to_fullscreen),
        TO_WINDOWED(R.string.vdms_acc_to_windowed),

        CLOSED_CAPTIONS_ENABLED(R.string.vdms_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(R.string.vdms_acc_closed_captions_disabled),

        MUTE_ENABLED(R.string.vdms_acc_mute_enabled),
        MUTE_DISABLED(R.string.vdms_acc_mute_disabled),

        DEBUG_SETTINGS(R.string.vdms_acc_debug_settings),

        LOADING(R.string.vdms_acc_loading),

        MULTI_AUDIO(R.string.vdms_acc_multi_audio_control),

        SEEK_BAR(R.string.vdms_acc_seek_bar),

        POPOUT(R.string.vdms_acc_popout),

        PLAYER_VIEW_CONTAINER(R.string.player_view_container_desc);

        private final int stringResId;

        ContentDescription(int stringResId) {
            this.stringResId = stringResId;
        }

        private int getStringResId() {
            return stringResId;
        }
    }
}
