/*
 * Turns player UI actions into analytics events and logs each one through the player it concerns.
 * Every method reads any timing fields from that player, converts milliseconds to whole seconds
 * with TimeUnit, builds one event and passes it to logEvent. The conversion truncates, so a
 * position of 90,999 ms is logged as 90 s. The class holds no state, so one instance can serve any
 * number of players. Position is read through the protected getCurrentPositionSeconds, so a
 * subclass can change how the position is found for every event that includes it.
 */
package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;

import java.util.concurrent.TimeUnit;

public class UiTelemetryManager {
    public void logCaptionsStyleChanged(@NonNull VDMSPlayer player, CaptionStyleCompat captionStyle) {
        // The style is looked up as a key in the preset-name map. A style that is not a known
        // preset is reported as "CUSTOM".
        String preset = CaptionStyleCompat.PRESET_NAMES.containsKey(captionStyle)
                ? CaptionStyleCompat.PRESET_NAMES.get(captionStyle)
                : "CUSTOM";
        CaptionsStyleChangedEvent event = new CaptionsStyleChangedEvent(preset, getCurrentPositionSeconds(player));
        player.logEvent(event);
    }

    public void logPlayPauseTap(@NonNull VDMSPlayer player, boolean playing) {
        // Records the playing flag along with both the current position and the total watched
        // duration, each in seconds.
        PlayPauseTapEvent event = new PlayPauseTapEvent(playing, getCurrentPositionSeconds(player),
                TimeUnit.MILLISECONDS.toSeconds(player.getDurationWatchedMs()));
        player.logEvent(event);
    }

    public void logPlaybackScrub(@NonNull VDMSPlayer player, long timeShifted, long currentTimeMs,
                                 long videoTimeoutMs, ScrubEventType eventType) {
        // timeShifted is passed through without conversion. The current time, the timeout value
        // and the watched duration are each truncated to seconds.
        PlaybackScrubEvent event = new PlaybackScrubEvent(timeShifted, TimeUnit.MILLISECONDS.toSeconds(currentTimeMs),
                TimeUnit.MILLISECONDS.toSeconds(videoTimeoutMs),
                TimeUnit.MILLISECONDS.toSeconds(player.getDurationWatchedMs()),
                eventType);
        player.logEvent(event);
    }

    protected long getCurrentPositionSeconds(VDMSPlayer player) {
        // A truncating conversion: 1,999 ms becomes 1 and any value under 1,000 ms becomes 0.
        return TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPositionMs());
    }

    public void logAudioStreamLanguageChange(@NonNull VDMSPlayer player, String offLang, String onLang) {
        // The two language strings are forwarded in the order given, together with the position.
        AudioStreamLanguageChangeEvent event = new AudioStreamLanguageChangeEvent(offLang, onLang, getCurrentPositionSeconds(player));
        player.logEvent(event);
    }

    public void logCaptionsLanguageChanged(@NonNull VDMSPlayer player, String captionLang) {
        CaptionsLanguageChangedEvent event = new CaptionsLanguageChangedEvent(captionLang, getCurrentPositionSeconds(player));
        player.logEvent(event);
    }

    public void logCaptionsSettingsDeepLink(@NonNull VDMSPlayer player) {
        CaptionsSettingsDeepLinkTapEvent event = new CaptionsSettingsDeepLinkTapEvent(getCurrentPositionSeconds(player));
        player.logEvent(event);
    }

    public void logCaptionsToggle(@NonNull VDMSPlayer player, boolean on) {
        // The event carries the new toggle state and the position at which it changed.
        CaptionsToggleEvent event = new CaptionsToggleEvent(on, getCurrentPositionSeconds(player));
        player.logEvent(event);
    }

    public void logChromeToggle(@NonNull VDMSPlayer player, boolean shown) {
        ChromeToggleEvent event = new ChromeToggleEvent(shown, getCurrentPositionSeconds(player));
        player.logEvent(event);
    }

    public void logFullScreenToggle(@NonNull VDMSPlayer player, boolean toFullScreen, FullScreenToggleEvent.FullScreenToggleAction event) {
        // The caller-supplied action is recorded alongside the direction of the toggle and the
        // position.
        FullScreenToggleEvent fullScreenEvent = new FullScreenToggleEvent(toFullScreen, getCurrentPositionSeconds(player), event);
        player.logEvent(fullScreenEvent);
    }

    public void logPlaybackSkip(@NonNull VDMSPlayer player, long millis) {
        // This is the only event here built without the playback position. The skip amount stays
        // in milliseconds.
        PlaybackSkipEvent event = new PlaybackSkipEvent(millis);
        player.logEvent(event);
    }

    public void logVolumeChange(@NonNull VDMSPlayer player, int startingVolume, int endingVolume) {
        // The starting and ending volume values are recorded as given, with no scaling.
        VolumeChangeEvent event = new VolumeChangeEvent(startingVolume, endingVolume, getCurrentPositionSeconds(player));
        player.logEvent(event);
    }

    public void logVolumeTap(@NonNull VDMSPlayer player, boolean on) {
        VolumeTapEvent event = new VolumeTapEvent(on, getCurrentPositionSeconds(player));
        player.logEvent(event);
    }
}
