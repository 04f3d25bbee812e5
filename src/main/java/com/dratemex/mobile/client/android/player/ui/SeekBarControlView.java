/*
 * Drives a seek bar from a bound VDMSPlayer and turns user drags into player seeks. bind moves
 * three listeners from any earlier player to the new one: play-time ticks update progress, QoS
 * seek callbacks time a scrub for telemetry, and content changes rebuild the ad-break markers. For
 * on-demand content, progress and max are the position and duration in milliseconds. When the
 * media item allows live scrubbing and the player is live, progress is seconds since the event
 * start and max is the current wall-clock seconds minus that start. Scrub state and play-time
 * bookkeeping are shared fields that the drag callbacks and listeners reset and advance in turn.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;

import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.BaseOnSeekBarChangeListener;
import com.dratemex.mobile.client.android.player.ui.widget.MarkedSeekBar;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Simple playhead
 */
public class SeekBarControlView extends MarkedSeekBar implements IPlayerControl {
    /**
     * Together with tenSecondsMillis, these set how often updateProgress fires an accessibility
     * focus event.
     */
    private final static long oneSecondMillis = TimeUnit.SECONDS.toMillis(1);
    private final static long tenSecondsMillis = TimeUnit.SECONDS.toMillis(10);

    private final PlayTimeListener playTimeListener = new PlayTimeListener();
    private final UiTelemetryManager telemetryManager = new UiTelemetryManager();
    private final PlayerScrubManager scrubManager = PlayerScrubManager.getInstance();
    private final SeekListener qosListener = new SeekListener();
    private final ContentChangeListener playbackListener = new ContentChangeListener();

    private VDMSPlayer player;
    /**
     * A value of -1 means no scrub is in progress; hasScrubStarted checks scrubStartPosition
     * against this sentinel.
     */
    private long scrubStartRealtime = -1, scrubStartPosition = -1;
    private long eventStartSec;
    /**
     * Play-time seconds gathered since lastProgress was last set by the user or by resetPlay; in
     * live mode the shown progress is lastProgress plus this offset.
     */
    private long playTimeOffsetSec = 0L;
    /**
     * Both are -1 until play time or progress is first seen, which is how bind detects that it
     * should jump to the live edge.
     */
    private long lastProgress = -1L;
    private long lastPlayTimeSec = -1L;

    /**
     * liveScrubAllowed comes from the media item alone, while liveScrubbing also requires the
     * player to be live; only liveScrubbing switches progress to seconds-based math.
     */
    private boolean liveScrubbing = false;
    private boolean liveScrubAllowed = false;
    public SeekBarControlView(Context context) {
        this(context, null);
    }

    /**
     * eventStartSec is only refreshed in live-scrubbing mode, so outside that mode it keeps any
     * earlier value.
     */
    private void refreshMediaState() {
        if (player != null) {
            final MediaItem mi = player.getCurrentMediaItem();
            liveScrubAllowed = mi != null && mi.isLiveScrubbingAllowed();
            liveScrubbing = player.isLive() && liveScrubAllowed;
            if (liveScrubbing) {
                eventStartSec = mi.getEventStart();
            }
        }
    }

    private void resetScrubTimes() {
        scrubStartRealtime = -1;
        scrubStartPosition = -1;
    }

    private void updateProgress(int progressMs, int durationMs) {
        // A zero max would leave the bar with no usable range, so an empty 0/0 state is drawn as 0
        // of 1.
        if (progressMs == 0 && durationMs == 0) {
            setMax(1);
            setProgress(0);
        } else {
            setMax(durationMs);
            setProgress(progressMs);
        }

        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, progressMs, durationMs);

        // Fires when progress is at least 1000 and within 1000 of a multiple of 10000, e.g. 20500
        // % 10000 = 500, so it fires; 25000 gives 5000, so it does not.
        if (progressMs >= oneSecondMillis
                && (progressMs % tenSecondsMillis) <= oneSecondMillis) {
            // conditionally trigger update every 10 seconds
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    private void refreshAdBreaks() {
        if (player == null) {
            setAdBreaksManager(null);
            return;
        }
        final VDMSPlayer.AdBreaksProvider adBreaks = player.getAdBreaks();
        if (adBreaks == null) {
            setAdBreaksManager(null);
        } else {
            // Wraps the player's provider so the marked seek bar reads break times and watched
            // state straight from the player on each query.
            setAdBreaksManager(new MarkedSeekBar.AdBreaksProvider() {
                @Override
                public List<Integer> getAdBreaksTime() {
                    return adBreaks.getAdBreaksTime();
                }

                @Override
                public boolean hasWatchedAdBreak(Integer adBreak) {
                    return adBreaks.hasWatchedAdBreak(adBreak);
                }
            });
        }
    }

    private void refreshState() {
        // The bar is disabled without a player or when the content type is 1; ad-break markers are
        // rebuilt on every call.
        setEnabled(player != null && player.getCurrentContentType() != 1);

        refreshAdBreaks();
    }

    @Override
    public void bind(VDMSPlayer player) {
        // remove listeners!
        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(playTimeListener);
            this.player.removeQoSEventListener(qosListener);
            this.player.removePlaybackEventListener(playbackListener);
        }

        // Clears any half-finished scrub so a seek on the new player is not logged with timing
        // from the old one.
        resetScrubTimes();
        this.player = player;
        refreshState();

        if (player == null) {
            setOnClickListener(null);
            return;
        }

        refreshMediaState();

        // A live stream that does not allow scrubbing hides the bar entirely.
        setVisibility(player.isLive() && !liveScrubAllowed ? View.GONE : View.VISIBLE);

        if (liveScrubbing) {
            //if no play time or progress has been observed yet,
            //set progress to the live edge
            if (lastPlayTimeSec == -1 && lastProgress == -1) {
                long systemTime = getCurrentSystemTimeInSec();
                // Progress and max are both set to seconds since the event start, e.g. now 5000
                // and event start 2000 put the thumb at 3000 of 3000.
                updateProgress((int) (systemTime - eventStartSec), (int) (systemTime - eventStartSec));
            }
        } else {
            updateProgress((int) player.getCurrentPositionMs(), (int) player.getDurationMs());
        }

        // add listeners!
        player.addPlaybackPlayTimeChangedListener(playTimeListener);
        player.addQoSEventListener(qosListener);
        player.addPlaybackEventListener(playbackListener);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // super applies the state-based drawable changes first, so the alpha set below takes
        // effect after them.
        final Drawable progressDrawable = getProgressDrawable();

        // keep the progress drawable opaque while disabled
        if (!isEnabled() && progressDrawable != null) {
            progressDrawable.setAlpha(255);
        }
    }

    /**
     * Clears the play time tracking and moves the progress to the live edge.
     */
    public void resetPlay() {
        // SeekBarLiveBadgeControlView finds and calls this method by reflection after it seeks to
        // the live edge. Setting lastPlayTimeSec to -1 restarts play-time offset tracking from the
        // next tick.
        resetScrubTimes();
        lastPlayTimeSec = -1L;
        playTimeOffsetSec = 0;

        long systemTime = getCurrentSystemTimeInSec();
        lastProgress = systemTime;
        updateProgress((int) (systemTime - eventStartSec), (int)(systemTime - eventStartSec));

    }
    public SeekBarControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The drag callbacks share wasPlayingBeforeScrub so that playback resumes only if it was
        // running when the drag began.
        setOnSeekBarChangeListener(new BaseOnSeekBarChangeListener() {
            private boolean wasPlayingBeforeScrub;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                refreshState();
                if (player == null) {
                    return;
                }
                lastProgress = seekBar.getProgress();
                // Any progress change, from the user or from code, becomes the new base for
                // live-mode play-time accumulation.
                playTimeOffsetSec = 0L;
                if (fromUser) {
                    scrubManager.onScrubProgress(player, progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                super.onStartTrackingTouch(seekBar);
                resetScrubTimes();
                if (player == null) {
                    return;
                }
                scrubStartPosition = seekBar.getProgress();
                lastProgress = seekBar.getProgress();
                playTimeOffsetSec = 0L;
                scrubManager.onScrubStart(player, scrubStartPosition, seekBar.getMax());
                // A completed stream also counts as playing, so dragging back after the end
                // resumes playback.
                wasPlayingBeforeScrub = player.getEngineState().inPlayingState() || player.getEngineState().inCompleteState();
                player.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                if (player == null) {
                    resetScrubTimes();
                    return;
                }

                long progress = seekBar.getProgress();
                scrubManager.onScrubEnd(player, progress, seekBar.getMax());
                lastProgress = progress;
                playTimeOffsetSec = 0L;
                // Live progress is seconds from the event start, so adding eventStartSec gives
                // wall-clock seconds, e.g. start 1000 and progress 300 seek to 1300 * 1000 =
                // 1300000.
                long wantedPosition = progress+eventStartSec;

                if (liveScrubbing) {
                    // The media item is flagged before the seek is issued.
                    MediaItemInteractionUtil.setLiveSeek(player.getCurrentMediaItem(), true);
                    player.seek(wantedPosition * 1000);
                } else {
                    // In the non-live branch, the millisecond progress is used as is.
                    player.seek(progress);
                }
                if (wasPlayingBeforeScrub) {
                    wasPlayingBeforeScrub = false;
                    player.play();
                }
            }
        });
    }

    private boolean hasScrubStarted() {
        return scrubStartPosition != -1;
    }

    private long getCurrentSystemTimeInSec() {
        return System.currentTimeMillis()/1000l;
    }

    private class SeekListener extends QoSEventListener.Base {
        // begin tracking scrubbing duration on start of seek
        @Override
        public void onSeekStart(long requestedSeekTime, long currentPlayTime) {
            super.onSeekStart(requestedSeekTime, currentPlayTime);
            // Scrub duration is timed from the moment the player starts seeking, and only for
            // seeks that follow a drag.
            if (hasScrubStarted()) {
                scrubStartRealtime = SystemClock.elapsedRealtime();
            }
        }

        // log scrub event and clear scrub data
        @Override
        public void onSeekComplete(long resultingMediaPositionInMsec) {
            // The event is logged only while the bar is visible, but scrub data is cleared either
            // way so that a later seek not started by a drag is not logged as a scrub.
            if (player != null &&
                    getVisibility() == View.VISIBLE &&
                    hasScrubStarted()) {

                long now = SystemClock.elapsedRealtime();

                telemetryManager.logPlaybackScrub(
                        player,
                            now - scrubStartRealtime,
                        scrubStartPosition,
                        resultingMediaPositionInMsec,
                        ScrubEventType.SEEK_BAR
                );
            }

            resetScrubTimes();
        }

    }

    private class ContentChangeListener extends PlaybackEventListener.Base {
        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            refreshAdBreaks();
        }
    }

    private class PlayTimeListener extends PlaybackPlayTimeChangedListener.Base {

        @Override
        public void onPlayTimeChanged(long playTimeMs, long durationMs) {
            if (player == null) {
                return;
            }
            setVisibility(player.isLive() && !liveScrubAllowed ? View.GONE : View.VISIBLE);

            if (liveScrubbing) {
                // Convert to sec.
                long playTimeSec = playTimeMs / 1000;
                // In live mode, e.g. lastProgress 300, lastPlayTimeSec 50 and a tick of 52000 ms
                // add 2 to the offset, so progress becomes 302.
                playTimeOffsetSec += (playTimeSec - lastPlayTimeSec);
                playTimeMs = lastProgress + playTimeOffsetSec;

                // Max grows with wall-clock time so that the right end of the bar follows the live
                // edge.
                durationMs = getCurrentSystemTimeInSec() - eventStartSec;
                lastPlayTimeSec = playTimeSec;
            }

            updateProgress((int) playTimeMs, (int) durationMs);
            // Add Buffer progress for DVR mode. Using PlayTime instead of currentMediaPosition
            // will ensure the left thumb is in position for DVR mode.
            setSecondaryProgress((int)((liveScrubbing ? playTimeMs : player.getCurrentPositionMs()) + player.getBufferedDurationMs()));
        }
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        // Both IPlayerControl checks are delegated to PlayerControlHelper.
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }
}
