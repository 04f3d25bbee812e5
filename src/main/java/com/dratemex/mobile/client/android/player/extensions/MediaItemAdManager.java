/*
 * Tracks ad playback for one media item by listening to player events and writing ad states into
 * that item's breaks and break items. Each event runs updatePlaybackState, which returns early
 * unless the playlist timeline is playing this item. It derives a break index across the whole
 * window and compares the player's ad index with the one it remembered, so it can act when an ad
 * or a break finishes. Only onPlayerError passes advance as true, so only errors deactivate ads.
 * Every state write through updateState is followed by mediaSource.maybeNotifyTimeline.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.util.Pair;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.util.List;

public class MediaItemAdManager extends AbstractEventListener {
    /**
     * Both indices are -1 while no ad is being tracked, and are reset to -1 when a break ends.
     */
    private int currentBreakIndex;
    private int currentAdIndex;

    private final MediaItem mediaItem;
    private final MediaItemMediaSource mediaSource;
    private final ExoPlayer player;

    public MediaItemAdManager(MediaItem item, MediaItemMediaSource source, ExoPlayer player) {
        mediaItem = item;
        mediaSource = source;
        currentBreakIndex = -1;
        currentAdIndex = -1;
        this.player = player;
    }

    /**
     * Returns true if the uids are equal, or if lookFor's uid is a Pair whose first or second
     * element equals comparedTo's uid; further Pairs are followed only through the second slot, so
     * Pair(a, Pair(b, c)) matches a, b or c.
     */
    private boolean matchesPeriodUid(Timeline.Period lookFor, Timeline.Period comparedTo) {
        if (lookFor.uid.equals(comparedTo.uid)) {
            return true;
        }

        if (lookFor.uid instanceof Pair) {
            Pair<?, ?> firstPair = (Pair<?, ?>) lookFor.uid;

            if (firstPair.first.equals(comparedTo.uid) || firstPair.second.equals(comparedTo.uid)) {
                return true;
            }

            // Walk nested pairs of the uid
            while (firstPair.second instanceof Pair) {
                Pair<?, ?> secondPair = (Pair<?, ?>) firstPair.second;
                if (secondPair.first.equals(comparedTo.uid) || secondPair.second.equals(comparedTo.uid)) {
                    return true;
                }
                firstPair = secondPair;
            }
        }

        return false;
    }

    /**
     * Marks every break item of every break AD_DEACTIVATED; each write notifies the timeline
     * separately.
     */
    private void deactivateAllAds(boolean advance) {
        if (!advance) {
            return;
        }

        final List<Break> breaks = mediaItem.getBreaks();
        for (int i = 0; i < breaks.size(); i++) {
            Break adBreak = breaks.get(i);
            final List<BreakItem> breakItems = adBreak.getBreakItems();
            for (int j = 0; j < breakItems.size(); j++) {
                updateState(i, j, "AD_DEACTIVATED");
            }
        }
    }

    private void updatePlaybackState(boolean advance) {
        final Timeline timeline = player.getCurrentTimeline();
        if (!(timeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline)) {
            return;
        }

        final MediaItemPlaylistMediaSource.MediaPlaylistTimeline playlistTimeline =
                (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) timeline;
        // Events for windows that belong to other media items are ignored.
        if (!playlistTimeline.isPlayingMediaItem(player.getCurrentWindowIndex(), mediaItem)) {
            return;
        }

        final List<Timeline.Period> periods =
                playlistTimeline.getWindowPeriods(player.getCurrentWindowIndex());
        // Passing true as setIds fills in the period uid, which matchesPeriodUid needs.
        final Timeline.Period currentPeriod = timeline.getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period(), true);

        // Sums the ad groups of the window's periods before the current one, giving a break index
        // across the whole item; for example, two earlier periods with 2 and 1 groups plus ad
        // group 1 gives break 4. If no period matches, every period is counted.
        int numberOfAdGroups = 0;
        for (Timeline.Period period: periods) {
            if (matchesPeriodUid(currentPeriod, period)) {
                break;
            }

            numberOfAdGroups += period.getAdGroupCount();
        }

        if (player.isPlayingAd()) {
            currentBreakIndex = numberOfAdGroups + player.getCurrentAdGroupIndex();

            if (currentAdIndex == -1) {
                // first ad playing - don't change existing states
                currentAdIndex = player.getCurrentAdIndexInAdGroup();
            } else if (player.getCurrentAdIndexInAdGroup() != currentAdIndex) {
                // changed ads: changes for the finished ad
                checkCurrentBreakItem();
                currentAdIndex = player.getCurrentAdIndexInAdGroup();
            }
            // Only has an effect when advance is true, that is, on a player error.
            deactivateCurrentAd(advance);
        } else if (currentBreakIndex != -1) {
            // Finished playing ad break items - changes for the finished break item
            checkCurrentBreakItem();
            // Clearing both indices makes the next ad that starts count as the first ad of a
            // break.
            currentAdIndex = -1;
            currentBreakIndex = -1;
        } else if (playlistTimeline.isPlayingNextMediaItem(player.getCurrentWindowIndex(), mediaItem)) {
            // First load
            deactivateAllAds(advance);
        }
    }

    /**
     * Returns without changes when either index is past the end of the item's lists, which can
     * happen before the timeline matches the item.
     */
    private void checkCurrentBreakItem() {
        if (mediaItem == null
                || mediaItem.getBreaks() == null
                || currentBreakIndex >= mediaItem.getBreaks().size()) {
            // MediaItem is null or timeline doesn't match mediaItem yet
            return;
        }

        final List<BreakItem> breakItems =
                ((Break) mediaItem.getBreaks().get(currentBreakIndex)).getBreakItems();
        if (breakItems == null || breakItems.isEmpty() || currentAdIndex >= breakItems.size()) {
            // No breakItems or timeline doesn't match mediaItem yet
            return;
        }

        handleBreakItem(breakItems.get(currentAdIndex));
    }

    /**
     * A break item without a group key is marked AD_WATCHED; a keyed, deactivated item keeps its
     * key and only renotifies the timeline.
     */
    private void handleBreakItem(BreakItem breakItem) {
        if (!breakItem.hasGroupKey()) {
            updateState(currentBreakIndex, currentAdIndex, "AD_WATCHED");
        } else if (breakItem.isDeactivated()) {
            mediaSource.maybeNotifyTimeline();
        }
    }

    /**
     * adIndex selects a break here, and the break's ad group key is returned.
     */
    public static String getState(MediaItem item, int adIndex) {
        return ((Break) item.getBreaks().get(adIndex)).getAdGroupKey();
    }

    /**
     * Writes the same key to every break item of the break selected by adIndex.
     */
    public static void setState(MediaItem item, int adIndex, String state) {
        final List<BreakItem> breakItems = ((Break) item.getBreaks().get(adIndex)).getBreakItems();
        for (BreakItem breakItem : breakItems) {
            breakItem.setGroupKey(state);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException exoPlaybackException) {
        // Update the state upon playback error to update the detected ad playback state
        updatePlaybackState(true);
    }

    /**
     * Unlike the static setState, this also notifies the timeline, so players see the new state.
     */
    public void updateState(int adIndex, String state) {
        setState(mediaItem, adIndex, state);
        mediaSource.maybeNotifyTimeline();
    }

    /**
     * adIndex selects the break and breakIndex the item in it; returns null for a break with no
     * items or an item index past the end.
     */
    public static String getState(MediaItem item, int adIndex, int breakIndex) {
        final List<BreakItem> breakItems = ((Break) item.getBreaks().get(adIndex)).getBreakItems();
        if (breakItems == null || breakItems.isEmpty() || breakIndex >= breakItems.size()) {
            return null;
        }

        return breakItems.get(breakIndex).getGroupKey();
    }

    public void updateState(int adIndex, int breakIndex, String state) {
        setBreakItemGroupKey(mediaItem, adIndex, breakIndex, state);
        mediaSource.maybeNotifyTimeline();
    }

    /**
     * Throws if either index is out of range, because there is no bounds check here.
     */
    private void setBreakItemGroupKey(MediaItem item, int adIndex, int breakIndex, String state) {
        ((BreakItem) ((Break) item.getBreaks().get(adIndex)).getBreakItems().get(breakIndex)).setGroupKey(state);
    }

    private void deactivateCurrentAd(boolean advance) {
        if (!advance) {
            return;
        }

        updateState(currentBreakIndex, currentAdIndex, "AD_DEACTIVATED");
    }

    /**
     * State changes and discontinuities pass false, so they record watched ads but never
     * deactivate.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updatePlaybackState(false);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updatePlaybackState(false);
    }
}
