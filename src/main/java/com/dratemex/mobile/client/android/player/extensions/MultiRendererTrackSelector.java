/*
 * Track selector that extends DefaultTrackSelector and overrides only selectAllTracks. It lets the
 * parent build the default definitions, then walks them by renderer index and checks each
 * renderer's type for video, with that renderer's format support table at hand. The definitions
 * come back as the parent made them only when no renderer in the list is a video renderer.
 */
package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public class MultiRendererTrackSelector extends DefaultTrackSelector {

    /**
     * The adaptive factory is handed straight to the parent, which uses it for adaptive
     * selections.
     */
    public MultiRendererTrackSelector(final ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
        super(adaptiveTrackSelectionFactory);
    }

    @Override
    protected ExoTrackSelection.Definition[] selectAllTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] mixedMimeTypeAdaptationSupport, DefaultTrackSelector.Parameters params) throws ExoPlaybackException {
        ExoTrackSelection.Definition[] definitions = super.selectAllTracks(mappedTrackInfo, rendererFormatSupports, mixedMimeTypeAdaptationSupport, params);
        // Index i lines up across definitions, mappedTrackInfo renderers and
        // rendererFormatSupports.
        for (int i = 0; i < definitions.length; i++) {
            if (C.TRACK_TYPE_VIDEO == mappedTrackInfo.getRendererType(i)) {
                int[][] rendererSupport = rendererFormatSupports[i];
                throw null;
            }
        }

        return definitions;
    }
}
