/*
 * Selects an adaptive track on each updateSelectedTrack call. It builds an AbrInput from the
 * cached formats, the current index and the buffered duration, and asks a new AbrController for
 * the next index. If the controller gives none, it keeps the current index. Analytics are
 * optionally recorded and posted to a listener through a handler, and the selected bitrate is
 * passed to the load control. The first index comes from the player's prior selection, matched by
 * bitrate, or else from BandwidthRule. The Factory builds one per multi-track definition with
 * shared settings.
 */
package com.dratemex.android.exoplayer2.abr;

import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.yahoo.android.exoplayer2.upstream.BandwidthMeter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SwitchManager extends BaseTrackSelection {

  private final LoadControl loadControl;
  private final BandwidthMeter bandwidthMeter;
  private final long maxDurationForQualityDecreaseUs;
  private final long minDurationForQualityDecreaseUs;
  private final long minDurationForQualityIncreaseUs;
  private final long minDurationForQualityIncreaseAfterRebufferUs;
  private final int analyticsMode;
  private final YSwitchManagerListener listener;
  private final Handler eventHandler;
  /**
   * The selectable formats in order of decreasing bitrate, as the base selection orders them.
   */
  private final Format[] formats;

  /**
   * Index into formats; set once on the first update, then by the controller on each update.
   */
  private int selectedIndex;
  private int selectionReason;
  private boolean initialized;
  /**
   * Player's prior selection from setCurrentSelectionFromPlayer, read only when the first index is
   * chosen.
   */
  private int currentPlayerIndex = -1;
  private Format[] currentPlayerFormats = new Format[0];
  /**
   * Rebuilt on every update while analytics are enabled; it stays null in DISABLE_ALL mode, so
   * getSelectionData then returns null.
   */
  private AbrAnalytics analytics;
  private AbrController abrController;

  public SwitchManager(
      Handler eventHandler, YSwitchManagerListener listener,
      TrackGroup group, int[] tracks,
      BandwidthMeter bandwidthMeter,
      long maxDurationForQualityDecreaseMs,
      long minDurationForQualityDecreaseMs,
      long minDurationForQualityIncreaseMs,
      long minDurationForQualityIncreaseAfterRebuffMs,
      LoadControl loadControl, int analyticsMode) {
    super(group, tracks);
    // Caches the base selection's formats in the same order.
    formats = new Format[length];
    for (int i = 0; i < length; i++) {
      formats[i] = getFormat(i);
    }

    this.listener = listener;
    this.eventHandler = eventHandler;
    this.loadControl = loadControl;
    this.bandwidthMeter = bandwidthMeter;
    // Millisecond thresholds are stored in microseconds to match buffered durations.
    maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
    minDurationForQualityDecreaseUs = minDurationForQualityDecreaseMs * 1000L;
    minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
    minDurationForQualityIncreaseAfterRebufferUs = minDurationForQualityIncreaseAfterRebuffMs * 1000L;
    // initial selection reason
    this.selectionReason = 1;
    this.analyticsMode = analyticsMode;
  }

  @Override
  public void updateSelectedTrack(
      long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
      List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    // The initial index is chosen on the first update that has formats and is not recomputed.
    if (!initialized && this.formats.length != 0){
      selectedIndex = selectIndexByBandwidth(bufferedDurationUs);
      initialized = true;
    }
    // A fresh input each update carries the formats, current index, buffered duration and the four
    // duration thresholds in microseconds.
    AbrInput abrInput = new AbrInput(
        this.formats, this.selectedIndex, bufferedDurationUs, 0, 0, 0, 0, 0, maxDurationForQualityDecreaseUs,
        minDurationForQualityDecreaseUs, minDurationForQualityIncreaseUs, minDurationForQualityIncreaseAfterRebufferUs
    );
    // Kept to restore the index when the controller finds none, and to detect a switch.
    int currentStreamId = selectedIndex;

    boolean withAbrAnalytics = (analyticsMode == AbrAnalyticsMode.ENABLE_ALL || analyticsMode == AbrAnalyticsMode.ENABLE_ONLY_ON_SWITCH);

    if (withAbrAnalytics) {
      this.analytics = new AbrAnalytics(abrInput);

      analytics.setCurrentBandwidth(bandwidthMeter.getBandwidth());
      analytics.setCurrentInstBandwidth(bandwidthMeter.getInstantaneousBandwidth());
      analytics.setPreviousIndex(selectedIndex);
      // Previous index and bitrate are recorded before the controller runs; current ones after.
      analytics.setPreviousBitrate(formats[selectedIndex].bitrate);
    }

    // A new controller each update, given this update's analytics, or null when analytics are
    // disabled.
    abrController = new AbrController(analytics);
    selectedIndex = abrController.getNextStreamIndex(abrInput, bandwidthMeter);

    if (selectedIndex == AbrController.NO_IDEAL_SELECTED_INDEX) {
      selectedIndex = currentStreamId;
    }

    if (withAbrAnalytics) {
      analytics.setCurrentIndex(selectedIndex);
      analytics.setCurrentBitrate(formats[selectedIndex].bitrate);
    }

    // ENABLE_ALL notifies on every update, ENABLE_ONLY_ON_SWITCH only when the index changed, and
    // DISABLE_ALL never.
    switch (analyticsMode) {
      case AbrAnalyticsMode.ENABLE_ALL:
        notifyTrackUpdated(analytics);
        break;
      case AbrAnalyticsMode.ENABLE_ONLY_ON_SWITCH:
        boolean trackChanged = (selectedIndex != currentStreamId);
        if (trackChanged) notifyTrackUpdated(analytics);
        break;
      case AbrAnalyticsMode.DISABLE_ALL:
        // no op
        break;
    }

    // Sent on every update so BufferMonitor's start threshold follows the current selection.
    // ExoPlayer's own load controls take no bitrate; only the fork's load controls are told.
    if (loadControl instanceof com.yahoo.android.exoplayer2.LoadControl) {
      ((com.yahoo.android.exoplayer2.LoadControl) loadControl).setSelectedTrackBitRate(formats[selectedIndex].bitrate);
    }
  }


  @Override
  public int getSelectedIndex() {
    return this.selectedIndex;
  }

  @Override
  public int getSelectionReason() {
    return this.selectionReason;
  }

  @Override
  public Object getSelectionData() {
    return this.analytics;
  }

  /**
   * Prefers the bitrate match to the player's prior selection; without one, it asks BandwidthRule
   * with the last format as the current index.
   */
  private int selectIndexByBandwidth(long bufferedDurationUs) {
    int ret = getIndexForCurrentPlayerBitrate();
    if (ret == AbrRule.NO_ESTIMATE) {
      AbrInput abrInput = new AbrInput(this.formats, this.formats.length - 1, bufferedDurationUs, 0, 0, 0, 0, 0, maxDurationForQualityDecreaseUs,
          minDurationForQualityDecreaseUs, minDurationForQualityIncreaseUs, minDurationForQualityIncreaseAfterRebufferUs);
      AbrRule bandwidthRule = new BandwidthRule();
      Pair<Integer, String> ruleResponse = bandwidthRule.getNextStreamIndex(abrInput, bandwidthMeter);
      ret = (int) ruleResponse.first;
    }

    return ret;
  }

  /**
   * Walks formats from highest bitrate and returns the first at or below the player's bitrate,
   * else the last; for 3000/2000/1000 and player 2500 it returns 1, for player 500 it returns 2.
   */
  private int getIndexForCurrentPlayerBitrate() {
    if (hasCurrentPlayerSelection()) {
      int currentPlayerBitrate = currentPlayerFormats[currentPlayerIndex].bitrate;
      int index = 0;
      for (Format format : formats) {
        if (format.bitrate > currentPlayerBitrate && index != formats.length - 1) {
          index++;
        } else {
          return index;
        }
      }
    }
    return AbrRule.NO_ESTIMATE;
  }

  public void setCurrentSelectionFromPlayer(int playerSelectedIndex, Format[] formats) {
    // A -1 index or null or empty formats are ignored and the earlier values kept; an out-of-range
    // index is rejected later by hasCurrentPlayerSelection.
    if (playerSelectedIndex != -1 && formats != null && formats.length > 0) {
      currentPlayerIndex = playerSelectedIndex;
      currentPlayerFormats = formats;
    }
  }

  private boolean hasCurrentPlayerSelection() {
    return currentPlayerIndex >= 0 &&
        currentPlayerFormats.length > 0 &&
        currentPlayerIndex < currentPlayerFormats.length;
  }

  public Format[] getFormats() {
    return formats;
  }

  private void notifyTrackUpdated(AbrAnalytics analytics) {
    // Delivers on the handler's thread; nothing is sent unless both a handler and a listener were
    // given.
    if (eventHandler != null && listener != null) {
      eventHandler.post(new Runnable() {
        @Override
        public void run() {
          listener.onSelectedTrackUpdated(analytics);
        }
      });
    }
  }

  /**
   * Modes are plain int constants, and the annotation is kept only in source.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface AbrAnalyticsMode {
    int DISABLE_ALL = 0;
    int ENABLE_ALL = 1;
    int ENABLE_ONLY_ON_SWITCH = 2;
  }

  public static final class Factory implements ExoTrackSelection.Factory {

    private final LoadControl loadControl;
    private final BandwidthMeter bandwidthMeter;
    /**
     * These values go to SwitchManager's millisecond parameters, which multiply them by 1000.
     */
    private final int maxDurationForQualityDecreaseUs;
    private final int minDurationForQualityDecreaseUs;
    private final int minDurationForQualityIncreaseUs;
    private final int minDurationForQualityIncreaseAfterRebufferUs;
    private final int analyticsMode;
    /**
     * Holds the most recent selection built by createTrackSelection.
     */
    private SwitchManager lastCreatedSelection;
    private Handler eventHandler;
    private YSwitchManagerListener listener;

    public Factory(Handler eventHandler, YSwitchManagerListener listener,
                   BandwidthMeter bandwidthMeter, int maxInitialBitrate,
                   int maxDurationForQualityDecreaseUs,
                   int minDurationForQualityDecreaseUs,
                   int minDurationForQualityIncreaseUs,
                   int minDurationForQualityIncreaseAfterRebuffUs,
                   LoadControl loadControl, int analyticsMode) throws IllegalArgumentException {
      // Both are required; the handler and listener may be null, which only turns off
      // notifications.
      if (loadControl == null || bandwidthMeter == null) {
        throw new IllegalArgumentException("required parameters, loadControl or " +
            "bandwidthMeter is null");
      }

      this.listener = listener;
      this.eventHandler = eventHandler;
      this.loadControl = loadControl;
      this.bandwidthMeter = bandwidthMeter;
      this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
      this.minDurationForQualityDecreaseUs = minDurationForQualityDecreaseUs;
      this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
      this.minDurationForQualityIncreaseAfterRebufferUs = minDurationForQualityIncreaseAfterRebuffUs;
      this.analyticsMode = analyticsMode;
    }

    public SwitchManager createTrackSelection(TrackGroup group,
                                              BandwidthMeter bandwidthMeter, int... tracks) {
      // Every selection shares the factory's meter, duration thresholds, load control and
      // analytics mode.
      this.lastCreatedSelection = new SwitchManager(eventHandler, listener, group, tracks,
          this.bandwidthMeter, maxDurationForQualityDecreaseUs, minDurationForQualityDecreaseUs,
          minDurationForQualityIncreaseUs, minDurationForQualityIncreaseAfterRebufferUs,
          loadControl, analyticsMode);
      return this.lastCreatedSelection;
    }

    /**
     * Each definition with more than one track gets a SwitchManager, made by createTrackSelection;
     * a single track is fixed.
     */
    @Override
    public ExoTrackSelection[] createTrackSelections(Definition[] definitions,
        com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
        MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
      return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions,
          definition -> createTrackSelection(definition.group, this.bandwidthMeter, definition.tracks));
    }

  }
}
