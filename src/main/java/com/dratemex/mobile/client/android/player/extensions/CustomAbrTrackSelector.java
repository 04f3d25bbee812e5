package com.dratemex.mobile.client.android.player.extensions;

import android.util.Pair;

import com.dratemex.android.exoplayer2.abr.SwitchManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Track selector that carries the adaptive selection's current index and formats across a
 * reselection, so the new SwitchManager selection continues from the state of the previous one.
 */
public class CustomAbrTrackSelector extends DefaultTrackSelector {

    /**
     * Last selection array handed in by the player, used to capture the adaptive switch state
     */
    private TrackSelectionArray selectionArray;

    /**
     * Selected index plus formats, held in a separate array from the one passed in.
     */
    private class TrackSelectionSnapshot {
        private int selectedIndex;
        private Format[] formats;

        public TrackSelectionSnapshot(int selectedIndex, Format[] formatsCopy) {
            this.selectedIndex = selectedIndex;
            // A new array, so later writes to the caller's array do not alter the snapshot.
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
        if (selectionArray == null || selectionArray == null || selectionArray.length == 0) {
            return null;
        }
        for (TrackSelection ts : selectionArray.getAll()) {
            if (ts instanceof SwitchManager) {
                TrackSelectionSnapshot ts_copy = new TrackSelectionSnapshot(ts.getSelectedIndex(), ((SwitchManager) ts).getFormats());
                return ts_copy;
            }
        }
        return null;
    }

    /**
     * Apply saved adaptive track selector state
     */
    private void applySwitchState(Pair<RendererConfiguration[], TrackSelection[]> result, TrackSelectionSnapshot state) {
        if (result.second instanceof TrackSelection[]) {
            TrackSelection[] tracks = (TrackSelection[]) result.second;
            for (TrackSelection ts : tracks) {
                if (state != null && ts instanceof SwitchManager) {
                    ((SwitchManager) ts).setCurrentSelectionFromPlayer(state.getSelectedIndex(), state.getFormats2());
                }
            }
        }
    }

    @Override
    protected final Pair<RendererConfiguration[], TrackSelection[]> selectTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupport) throws ExoPlaybackException {
        // Order matters: state is read from the last array passed to setSelectionArray before
        // super builds new selections, then written into those new selections.
        TrackSelectionSnapshot state = captureSwitchState();
        Pair<RendererConfiguration[], TrackSelection[]> result = super.selectTracks(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupport);
        applySwitchState(result, state);
        return result;
    }

    public CustomAbrTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }

    /**
     * Until this is called with the player's selections, selectTracks behaves like the parent.
     */
    public void setSelectionArray(TrackSelectionArray selectionArray) {
        this.selectionArray = selectionArray;
    }
}
