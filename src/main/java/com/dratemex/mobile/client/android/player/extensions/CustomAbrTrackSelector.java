/*
 * Keeps an adaptive selection's switch state (its selected index and formats) across reselections
 * by this DefaultTrackSelector. The public constructor wraps the given factory in
 * SwitchStateFactory, hands it to the superclass, then links it back to this selector. Whenever
 * the superclass asks the factory for new selections, it snapshots the first SwitchManager in the
 * array last passed to setSelectionArray, lets the wrapped factory build the selections, and
 * writes the snapshot into each SwitchManager among them. Until setSelectionArray has been called
 * with a non-empty array, nothing is carried over.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.util.Pair;

import com.dratemex.android.exoplayer2.abr.SwitchManager;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class CustomAbrTrackSelector extends DefaultTrackSelector {

    /**
     * Last selection array handed in by the player, used to capture the adaptive switch state
     */
    private TrackSelectionArray selectionArray;

    private class TrackSelectionSnapshot {
        private int selectedIndex;
        private Format[] formats;

        public TrackSelectionSnapshot(int selectedIndex, Format[] formatsCopy) {
            this.selectedIndex = selectedIndex;
            this.formats = new Format[formatsCopy.length];
            for (int i = 0; i < formatsCopy.length; i++) {
                // Copy each format along with its subsample offset.
                this.formats[i] = formatsCopy[i].copyWithSubsampleOffsetUs(formatsCopy[i].subsampleOffsetUs);
            }
        }

        public Format[] getFormats2() {
            return formats;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }
    /**
     * Capture current adaptive trackSelector state
     *
     * @return a TrackSelectionSnapshot including formats, selected index.
     */
    private TrackSelectionSnapshot captureSwitchState() {
        // A missing or empty array yields a null snapshot, and applySwitchState then writes
        // nothing.
        if (selectionArray == null || selectionArray == null || selectionArray.length == 0) {
            return null;
        }
        // Only the first SwitchManager is captured. A null entry in the array fails instanceof and
        // is skipped, so an array like [null, video] still captures the video selection.
        for (TrackSelection ts : selectionArray.getAll()) {
            if (ts instanceof SwitchManager) {
                TrackSelectionSnapshot ts_copy = new TrackSelectionSnapshot(((SwitchManager) ts).getSelectedIndex(), ((SwitchManager) ts).getFormats());
                return ts_copy;
            }
        }
        return null;
    }

    /**
     * Apply saved adaptive track selector state
     */
    private void applySwitchState(ExoTrackSelection[] tracks, TrackSelectionSnapshot state) {
        // The same snapshot goes into every SwitchManager in the new array, whatever its position,
        // not just the one matching the captured slot.
        for (ExoTrackSelection ts : tracks) {
            if (state != null && ts instanceof SwitchManager) {
                ((SwitchManager) ts).setCurrentSelectionFromPlayer(state.getSelectedIndex(), state.getFormats2());
            }
        }
    }

    /**
     * ExoPlayer's default selector builds its selections through its factory, so the state is
     * carried over there: read from the last array passed to setSelectionArray before the new
     * selections are built, then written into those new selections.
     */
    private static final class SwitchStateFactory implements ExoTrackSelection.Factory {
        private final ExoTrackSelection.Factory trackSelectionFactory;
        /**
         * Assigned by the private constructor right after super returns, because `this` cannot be
         * passed as a super constructor argument.
         */
        private CustomAbrTrackSelector selector;

        SwitchStateFactory(ExoTrackSelection.Factory trackSelectionFactory) {
            this.trackSelectionFactory = trackSelectionFactory;
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions,
                BandwidthMeter bandwidthMeter, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            // The snapshot is read from the previous array before the wrapped factory runs, so it
            // reflects the old selection and not the one being built.
            TrackSelectionSnapshot state = selector.captureSwitchState();
            ExoTrackSelection[] result = trackSelectionFactory.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline);
            selector.applySwitchState(result, state);
            return result;
        }
    }

    public CustomAbrTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        // The private constructor is needed so one SwitchStateFactory instance can be both passed
        // to super and linked back to this selector.
        this(new SwitchStateFactory(trackSelectionFactory));
    }

    private CustomAbrTrackSelector(SwitchStateFactory switchStateFactory) {
        super(switchStateFactory);
        switchStateFactory.selector = this;
    }

    /**
     * Only the reference is stored; it is read at the next reselection through SwitchStateFactory.
     */
    public void setSelectionArray(TrackSelectionArray selectionArray) {
        this.selectionArray = selectionArray;
    }
}
