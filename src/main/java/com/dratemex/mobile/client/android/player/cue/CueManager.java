/*
 * Tracks which timed cues of the current media item are active at the playhead and reports enter,
 * exit, skip and received events. Two inner listeners added to the player drive it: a content
 * change rebuilds the cue store from the new item's metadata, each frame compares the entries
 * active at the current position with the previous set, and a completed seek reports cues lying
 * wholly inside the seek range. The cue store turns each cue into an entry with derived start and
 * end times and answers point and range queries by scanning every entry. While a break item is
 * playing, the store is emptied and frame updates return early.
 */
package com.dratemex.mobile.client.android.player.cue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CueManager extends AbstractCueManager {
    /**
     * Last media item seen by handleContentChanged, kept so onCueReceived fires only when the item
     * actually changes.
     */
    private MediaItem mediaItem;
    /**
     * True while the current content carries a break item; frame updates then return without
     * reading the playhead.
     */
    private boolean inBreak;
    private final VDMSPlayerImpl player;

    /**
     * Every event this class sends goes through this hub.
     */
    private final CueListener.Base notifier;
    private CueEntryManagerI cueEntryManager;
    /**
     * Entries reported active on the previous frame; compared with the new set to find entered and
     * exited cues.
     */
    private Set<CueEntry> activeEntries;

    /**
     * Time queries over the current cue set, all in milliseconds of media position.
     */
    public interface CueEntryManagerI {
        List<CueEntry> getCueEntries(long position);

        List<Cue> cuesEntirelyWithin(long start, long end);

        List<Cue> cuesIntersecting(long start, long end);

        void addCues(List<Cue> cues);

        void removeCues(List<Cue> cues);

        boolean addCue(Cue cue);

        void removeCue(Cue cue);
    }

    /**
     * Unordered store; every query is a linear scan over all entries, and an entry equal to one
     * already stored (same cue and same times) is kept once.
     */
    static class SimpleCueEntryManager implements CueEntryManagerI {
        HashSet<CueEntry> cueEntries;

        SimpleCueEntryManager(List<Cue> cues) {
            cueEntries = new HashSet<>();

            for (Cue cue : cues) {
                addCue(cue);
            }
        }

        private CueEntry toEntry(Cue cue) {
            return CueEntry.fromCue(cue);
        }

        /**
         * An entry is included if it lies inside the range or contains either range endpoint; see
         * CueEntry.overlaps.
         */
        private List<CueEntry> findOverlapping(long start, long end) {
            List<CueEntry> ret = new ArrayList<>();
            for (CueEntry entry : cueEntries) {
                if (entry.overlaps(start, end)) {
                    ret.add(entry);
                }
            }
            return ret;
        }

        private List<Cue> toCues(List<CueEntry> entries) {
            List<Cue> ret = new ArrayList<>();
            for (CueEntry entry : entries) {
                ret.add(entry.cue);
            }
            return ret;
        }

        @Override
        public void addCues(List<Cue> cues) {
            for (Cue cue : cues) {
                addCue(cue);
            }
        }

        /**
         * The bounds are swapped when start > end so a backward seek gives the same range, e.g.
         * 9000 to 3000 checks 3000..9000; an entry from 4000 to 5000 qualifies but one starting at
         * exactly 3000 does not, because both bounds are exclusive.
         */
        @Override
        public List<Cue> cuesEntirelyWithin(long start, long end) {
            if (cueEntries.isEmpty()) {
                return Collections.emptyList();
            }
            long s = start;
            long e = end;
            if (start > end) {
                s = end;
                e = start;
            }

            List<Cue> ret = new ArrayList<>();
            for (CueEntry entry : cueEntries) {
                if (entry.isEntirelyWithin(s, e)) {
                    ret.add(entry.cue);
                }
            }
            return ret;
        }

        /**
         * Unlike cuesEntirelyWithin, the bounds are not swapped here.
         */
        @Override
        public List<Cue> cuesIntersecting(long start, long end) {
            if (cueEntries.isEmpty()) {
                return Collections.emptyList();
            }
            List<CueEntry> entries = findOverlapping(start, end);
            return toCues(entries);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SimpleCueEntryManager that = (SimpleCueEntryManager) o;
            return Objects.equals(cueEntries, that.cueEntries);
        }

        /**
         * Returns entries whose inclusive range covers the position, so an instant cue at 5000 is
         * returned only when the position is exactly 5000.
         */
        @Override
        public List<CueEntry> getCueEntries(long position) {
            if (cueEntries.isEmpty()) {
                return Collections.emptyList();
            }
            List<CueEntry> ret = new ArrayList<>();
            for (CueEntry entry : cueEntries) {
                if (entry.isActiveAt(position)) {
                    ret.add(entry);
                }
            }
            return ret;
        }

        @Override
        public void removeCues(List<Cue> cues) {
            for (Cue cue : cues) {
                removeCue(cue);
            }
        }

        /**
         * Returns false when an equal entry is already stored.
         */
        @Override
        public boolean addCue(Cue cue) {
            return cueEntries.add(toEntry(cue));
        }

        @Override
        public int hashCode() {
            return Objects.hash(cueEntries);
        }

        /**
         * Builds a fresh entry from the cue, so removal matches by equality of the cue and its
         * derived times rather than by identity.
         */
        @Override
        public void removeCue(Cue cue) {
            cueEntries.remove(toEntry(cue));
        }

        @Override
        public String toString() {
            return "SimpleCueEntryManager{" +
                    "entries=" + cueEntries +
                    '}';
        }
    }

    /**
     * A cue paired with its start and end in milliseconds; equality and hash use all three fields.
     */
    static class CueEntry implements Comparable<CueEntry> {
        private final Cue cue;
        private final long startMs;
        private final long endMs;

        CueEntry(Cue cue, long start, long end) {
            this.cue = cue;
            startMs = start;
            endMs = end;
        }

        public boolean isInstant() {
            return startMs == endMs;
        }

        // TODO write CueEntry tests
        static CueEntry fromCue(Cue cue) {
            // A duration of -1 makes an instant entry whose end equals its start; otherwise a
            // start of 5000 with a duration of 2000 gives an end of 7000.
            long start = cue.getStartTimeMS();
            long end = (cue.getDurationMS() == -1) ? start : start + cue.getDurationMS();
            return new CueEntry(cue, start, end);
        }

        /**
         * Orders by start, then end, ignoring the cue, so two entries with different cues but the
         * same times compare as 0.
         */
        @Override
        public int compareTo(@NonNull CueEntry o) {
            int result = Long.compare(this.startMs, o.startMs);
            if (result != 0) {
                return result;
            }
            return Long.compare(this.endMs, o.endMs);
        }

        /**
         * Strict on both sides: an entry sharing a boundary with the range is not counted.
         */
        boolean isEntirelyWithin(long start, long end) {
            return (this.startMs > start && this.endMs < end);
        }

        /**
         * True when the range covers the whole entry or either range endpoint falls inside it; for
         * an entry 1000..2000, range 500..2500 passes the first test, 1500..3000 passes the
         * second, and 500..900 gives false.
         */
        boolean overlaps(long start, long end) {
            int startComparison = Long.compare(start, this.startMs);
            int endComparison = Long.compare(end, this.endMs);
            if (startComparison <= 0 && endComparison >= 0) {
                // For cases where T0, T1 are same as Te, Te' input.
                return true;
            }
            return isActiveAt(start) || isActiveAt(end);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CueEntry entry = (CueEntry) o;
            return startMs == entry.startMs &&
                    endMs == entry.endMs &&
                    Objects.equals(cue, entry.cue);
        }

        /**
         * Both ends are inclusive.
         */
        boolean isActiveAt(long timeMs) {
            return (this.startMs <= timeMs && this.endMs >= timeMs);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cue, startMs, endMs);
        }

        @Override
        public String toString() {
            return "CueEntry{" +
                    "cue=" + cue +
                    ", start=" + startMs +
                    ", end=" + endMs +
                    '}';
        }
    }

    /**
     * Keeps the range from the latest seek start so the seek-complete callback, which only
     * receives the final position, can report what was jumped over.
     */
    class QoSListener extends QoSEventListener.Base {
        /**
         * Stays -1 until the first seek start arrives.
         */
        long seekStartMs = -1;
        long seekEndMs = -1;

        @Override
        public void onSeekComplete(long positionMs) {
            CueManager.this.handleSeekComplete(seekStartMs, seekEndMs);
        }

        @Override
        public void onSeekStart(long startMs, long endMs) {
            seekStartMs = startMs;
            seekEndMs = endMs;
        }
    }

    class PlaybackListener extends PlaybackEventListener.Base {
        MediaItem currentMediaItem;
        BreakItem currentBreakItem;

        /**
         * Repeated callbacks with the same media and break items are ignored, so active cues are
         * not exited and re-entered.
         */
        @Override
        public void onContentChanged(int type, @Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {
            if (Objects.equals(mediaItem, currentMediaItem) && Objects.equals(breakItem, currentBreakItem)) {
                return;
            }
            currentBreakItem = breakItem;
            currentMediaItem = mediaItem;
            CueManager.this.handleContentChanged(type, mediaItem, breakItem);
        }

        /**
         * Per-frame hook that drives enter and exit detection.
         */
        @Override
        public void onFrame() {
            super.onFrame();
            CueManager.this.updateActiveCues();
        }

        @Override public void onPlayComplete() {
            // We trigger the cue changes on content changed rather than on play complete.
        }
    }

    /**
     * Starts with an empty store; the inner listeners are added to the player here, so events can
     * arrive as soon as construction ends.
     */
    public CueManager(VDMSPlayerImpl player) {
        this.inBreak = false;
        this.activeEntries = new HashSet<>();
        this.player = player;
        this.notifier = new CueListener.Base();
        cueEntryManager = new SimpleCueEntryManager(Collections.emptyList());

        PlaybackListener pl = new PlaybackListener();
        player.addPlaybackEventListener(pl);
        QoSListener ql = new QoSListener();
        player.addQoSEventListener(ql);
    }

    /**
     * Assumes getCues returns a non-null list whenever metadata is present.
     */
    private boolean hasCues(MediaItem mediaItem) {
        return mediaItem != null && mediaItem.getMetaData() != null &&
                !mediaItem.getMetaData().getCues().isEmpty();
    }

    /**
     * Reads the playhead, collects the entries active there and reports the difference from the
     * previous frame before replacing the stored set.
     */
    private void updateActiveCues() {
        if (inBreak) {
            return;
        }
        long currentPosition = player.getCurrentPositionMs();

        Set<CueEntry> newActiveEntries;
        // The store is queried twice, once for the emptiness check and once for the copy.
        if (cueEntryManager.getCueEntries(currentPosition).isEmpty()) {
            newActiveEntries = Collections.emptySet();
        } else {
            // Copy so that the hash can be constructed, used by equals in set comparisons
            newActiveEntries = new HashSet<>(cueEntryManager.getCueEntries(currentPosition));
        }

        notifyCueChanges(currentPosition, newActiveEntries);
        this.activeEntries = newActiveEntries;
    }

    /**
     * Only cues lying strictly inside the seek range are reported; cues active at either end are
     * left to the next frame update.
     */
    private void handleSeekComplete(long seekStartMs, long seekEndMs) {
        List<Cue> skippedCues = cueEntryManager.cuesEntirelyWithin(seekStartMs, seekEndMs);
        if (!skippedCues.isEmpty()) {
            notifier.onCueSkipped(skippedCues, seekStartMs, seekEndMs);
        }
    }

    private void notifyCueChanges(long position, Set<CueEntry> newActiveEntries) {
        // Set equality relies on the entries' equals and hashCode, so an unchanged frame returns
        // here with no events.
        if (this.activeEntries.equals(newActiveEntries)) {
            return;
        }

        List<Cue> exitedCues = null;
        for (CueEntry entry : this.activeEntries) {
            if (!newActiveEntries.contains(entry)) {
                // Instant entries never produce an exit event here, though they still produce an
                // enter event below.
                if (!entry.isInstant()) {
                    // Discard events if duration is 0
                    if (exitedCues == null) {
                        exitedCues = new ArrayList<>();
                    }
                    exitedCues.add(entry.cue);
                }
            }
        }
        if (exitedCues != null) {
            notifier.onCueExit(exitedCues);
        }

        // Nothing can have been entered when the new set is empty, so the enter scan is skipped.
        if (newActiveEntries.isEmpty()) {
            return;
        }

        List<Cue> enteredCues = null;
        for (CueEntry entry : newActiveEntries) {
            if (!this.activeEntries.contains(entry)) {
                if (enteredCues == null) {
                    enteredCues = new ArrayList<>();
                }
                enteredCues.add(entry.cue);
            }
        }

        if (enteredCues != null) {
            // Entered cues carry the current position; exits do not.
            notifier.onCueEnter(enteredCues, position);
        }
    }

    /**
     * Order matters: the old active set is exited before the store is replaced, and the stored
     * media item is updated last so the comparison below sees the previous item.
     */
    void handleContentChanged(int type, @Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {
        this.inBreak = (breakItem != null);

        // On a content change every active cue is exited, instant ones included, unlike the
        // per-frame comparison.
        if (!this.activeEntries.isEmpty()) {
            List<Cue> exitedCues = new ArrayList<>();
            for (CueEntry entry : this.activeEntries) {
                // TODO what about instant and 0 durations? in all the notifies?
                exitedCues.add(entry.cue);
            }
            notifier.onCueExit(exitedCues);
        }

        this.activeEntries.clear();
        // During a break, or with no item or no metadata, the store is empty, so frame updates
        // find no cues.
        if (this.inBreak || mediaItem == null || mediaItem.getMetaData() == null) {
            cueEntryManager = new SimpleCueEntryManager(Collections.emptyList());
        } else {
            cueEntryManager = new SimpleCueEntryManager(mediaItem.getMetaData().getCues());
        }

        // Received fires once per new item that has cues, not when only the break item changes
        // while the media item stays the same.
        if (!Objects.equals(this.mediaItem, mediaItem) && hasCues(mediaItem)) {
            notifier.onCueReceived(mediaItem.getMetaData().getCues());
        }
        this.mediaItem = mediaItem;
    }
}
