/*
 * Combines a content stream and its ad breaks into one player MediaSource. prepareSource creates a
 * child source for the content and one for each break item with a streaming URL, then prepares
 * them all with one shared caller. Each timeline a child reports is stored. Once every child has
 * one, maybeNotifyTimeline builds an AdPeriodList and publishes an AdTimeline, or for DASH the
 * content timeline itself, to both the preparing caller and the constructor's listener. Ads
 * carried inside the content stream split the content into pieces and play as clipped ranges of
 * the content, while ads with their own source play from their own child; createPeriod maps each
 * id back to the right child and records the owner for releasePeriod.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.player.VideoAdsTelemetry;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.ClippingMediaPeriod;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Converts a MediaItem into a combination of content and ad sources.
 */
public class MediaItemMediaSource implements MediaSource {
    /** Marker for an unknown time, as used by the player. */
    private static final long TIME_UNSET = -9223372036854775807L;

    @Nullable private ExoPlayer player;
    /**
     * Caller passed to prepareSource; timelines are published only while it is set, and
     * releaseSource clears it.
     */
    @Nullable private MediaSource.MediaSourceCaller sourceListener;
    /**
     * Kept from prepareSource so that ad sources added later by updateAdBreak are prepared with
     * the same transfer listener.
     */
    @Nullable private TransferListener transferListener;
    /**
     * May be null; every use goes through hasAdTelemetry first.
     */
    private final VideoAdsTelemetry telemetry;

    /**
     * Presents the AdPeriodList as a single-window timeline whose periods are the content pieces
     * between embedded ads, each carrying its own ad playback state. The methods that build period
     * uids read the content timeline, so it must be present when they are called.
     */
    private static final class AdTimeline extends Timeline {
        private final AdPeriodList adPeriodList;
        private final Timeline contentTimeline;

        public AdTimeline(AdPeriodList adPeriodList, Timeline contentTimeline) {
            this.adPeriodList = adPeriodList;
            this.contentTimeline = contentTimeline;
        }

        /**
         * Counts the earlier periods whose uid is the same object, so pieces cut from one content
         * period get 0, 1, 2 and so on; a period not in the list gets the count of all matches.
         */
        private int getPeriodOrdinal(AdPeriod period) {
            // The ordinal will be the number of preceding periods with the same uid.
            int periodOridinal = 0;
            for (AdPeriod testPeriod : adPeriodList.periods) {
                if (testPeriod.uid != period.uid) {
                    continue;
                }
                if (testPeriod == period) {
                    break;
                }
                periodOridinal++;
            }

            return periodOridinal;
        }

        /**
         * Returns the index of the period that matches the given uid. The uid is a
         * {@link Pair} of the content period uid and an ordinal, to disambiguate when the same uid
         * is repeated multiple times in the list. The ordinal is calculated by counting the number
         * of periods that came before the given uid.
         *
         * @param uid A pair of uid and ordinal.
         * @return The index of the period, or -1 if no period matches.
         */
        @Override
        public int getIndexOfPeriod(Object uid) {
            // Linear search that rebuilds each period's uid pair and compares it with the given
            // one; because each ordinal is itself a scan, the cost grows with the square of the
            // period count.
            for (AdPeriod period : adPeriodList.periods) {
                Period contentPeriod = contentTimeline.getPeriod(period.periodIndex, new Period(),
                        true);
                int ordinal = getPeriodOrdinal(period);
                if (Pair.create(contentPeriod.uid, ordinal).equals(uid)) {
                    return adPeriodList.periods.indexOf(period);
                }
            }
            return -1;
        }

        /**
         * Replace the uid with a pair of uid and ordinal, which is a technique used to
         * disambiguate when the same uid is repeated multiple times in the list. The ordinal is
         * calculated by counting the number of periods that came before the given uid.
         */
        @Override
        public Period getPeriod(int index, Period period, boolean setIds) {
            // The index must be valid for the period list, or get throws.
            AdPeriod adPeriod = adPeriodList.periods.get(index);
            Period contentPeriod = contentTimeline.getPeriod(adPeriod.periodIndex, new Period(), true);
            int ordinal = getPeriodOrdinal(adPeriod);
            // Keeps the period's existing id, places it in window 0, and uses the
            // combined-timeline start as its position in the window, so pieces lie end to end
            // without the embedded ad time.
            period.set(period.id, Pair.create(contentPeriod.uid, ordinal), 0,
                adPeriod.getDurationUs2(), adPeriod.startUs, adPeriod.toPlaybackState(), false);
            return period;
        }

        @Override
        public int getPeriodCount() {
            return this.adPeriodList.periods.size();
        }

        @Override
        public int getWindowCount() {
            // All pieces belong to the one window copied from the content timeline.
            return 1;
        }

        @Override
        public Window getWindow(int windowIndex, Window window,
                                long defaultPositionProjectionUs) {
            if (contentTimeline != null) {
                // Window 0 of the content is copied first, so fields this method does not set,
                // such as the dynamic flag, come from the content.
                contentTimeline.getWindow(0, window, defaultPositionProjectionUs);
            }
            // Dynamic windows are returned as the content reports them; their period range and
            // duration are not recomputed.
            if (window.isDynamic) {
                return window;
            }
            // For a static window, the period range is widened to cover every piece, and the
            // duration is the sum of the piece durations, which leaves out embedded ad time. For
            // example, pieces of 15 s and 35 s give 50 s.
            window.firstPeriodIndex = 0;
            window.lastPeriodIndex = getPeriodCount() - 1;
            long windowDurationUs = 0;
            for (AdPeriod period : this.adPeriodList.periods) {
                if (period.getDurationUs2() == Long.MAX_VALUE) {
                    // One of the periods is unbounded, so the window duration is left unset.
                    windowDurationUs = TIME_UNSET;
                    break;
                }
                windowDurationUs += period.getDurationUs2();
            }
            window.durationUs = windowDurationUs;
            return window;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            // Returns the same Pair of content uid and ordinal used by getPeriod and
            // getIndexOfPeriod.
            AdPeriod adPeriod = adPeriodList.periods.get(periodIndex);
            Period contentPeriod = contentTimeline.getPeriod(adPeriod.periodIndex, new Period(), true);
            return Pair.create(contentPeriod.uid, getPeriodOrdinal(adPeriod));
        }
    }

    /**
     * The source for each item in our list
     */
    private final Map<Source, MediaSource> mediaSources = new HashMap<>();

    /**
     * The timeline of each media source
     */
    private final Map<MediaSource, Timeline> timelines = new HashMap<>();

    /**
     * Mapping between media period and it source to release once done
     */
    private final Map<MediaPeriod, MediaSource> periodSources = new HashMap<>();

    /**
     * Converts our list into timeline periods.
     */
    private static class AdPeriodList {
        /**
         * The periods of the combined timeline.
         */
        List<AdPeriod> periods = new ArrayList<>();

        /**
         * Cuts one content span into pieces around the embedded ad breaks and returns the next
         * combined-timeline start together with the pieces; durationUs receives the span's end
         * position and read tracks where the next piece starts in content time. Example: span 0–60
         * s, breaks (0, 5 s) and (20 s, 25 s), periodStartUs 0. The first break only moves read to
         * 5 s. The second adds a piece 5–20 s starting at 0 and moves periodStartUs to 15 s and
         * read to 25 s. The final piece runs 25–60 s starting at 15 s, and 50 s is returned.
         */
        private Pair<Long, List<AdPeriod>> createAdPeriods(int periodIndex, Object uid,
                                                           long positionUs, long durationUs,
                                                           List<Pair<Long, Long>> adBreaks, long periodStartUs) {
            List<AdPeriod> adPeriods = new ArrayList<>();
            // An unset end marks an unbounded span; its last piece gets Long.MIN_VALUE as its end,
            // which getDurationUs2 turns into Long.MAX_VALUE.
            boolean fullUnbounded = durationUs == TIME_UNSET;

            long read = positionUs;

            for (Pair<Long, Long> adBreak : adBreaks) {
                // Skip breaks that start before this span or do not end within it.
                if (positionUs > adBreak.first || (adBreak.second >= durationUs && !fullUnbounded)) {
                    continue;
                }
                // It's an ad in the beginning.
                if (adBreak.first == 0) {
                    // No piece is made before a break at zero; the first piece starts where that
                    // break ends.
                    read = adBreak.second;
                    continue;
                }
                adPeriods.add(new AdPeriod(periodStartUs, read, adBreak.first, periodIndex, uid));
                periodStartUs += adBreak.first - read;
                read = adBreak.second;
            }

            // The trailing piece is always added, so every span yields at least one piece.
            adPeriods.add(new AdPeriod(periodStartUs, read, fullUnbounded ? Long.MIN_VALUE : durationUs,
                    periodIndex, uid));
            periodStartUs += durationUs - read;

            return Pair.create(periodStartUs, adPeriods);
        }

        /**
         * Returns the index of the first span that fully contains the range from startUs to endUs,
         * and falls back to 0 when none does, for example when the range crosses a period
         * boundary.
         */
        private int findPeriodIndex(List<PeriodSpan> spans, long startUs, long endUs) {
            for (int i = 0; i < spans.size(); i++) {
                PeriodSpan span = spans.get(i);
                if (startUs >= span.startUs && endUs <= span.endUs) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Works in three steps: content spans from the content timeline, embedded break ranges
         * from the media item, then the ad breaks that fall in each piece. With no content
         * timeline the list stays empty, which maybeNotifyTimeline treats as not ready.
         */
        private AdPeriodList(MediaItem mediaItem, Map<Source, MediaSource> mediaSourceMap,
                             Map<MediaSource, Timeline> timelineMap) {
            // The content timeline is found through the content Source's child and is null until
            // that child reports.
            Timeline timeline = timelineMap.get(mediaSourceMap.get(mediaItem.getSource()));
            List<PeriodSpan> spans = new ArrayList<>();
            if (timeline != null) {
                for (int i = 0; i < timeline.getPeriodCount(); i++) {
                    Timeline.Period p = timeline.getPeriod(i, new Timeline.Period(), true);
                    // Span bounds are positions in the content window, not positions within the
                    // period.
                    PeriodSpan span = new PeriodSpan(p.getPositionInWindowUs(), p.getPositionInWindowUs() +
                            p.getDurationUs(), p.uid);
                    spans.add(span);
                }
            }

            List<Pair<Long, Long>> adBreaks = new ArrayList<>();

            for (Break adBreak : (List<Break>) mediaItem.getBreaks()) {
                // Offsets and durations are in seconds and are converted through milliseconds, so
                // 10.5 becomes 10500 ms and then 10500000 µs.
                long breakStartUs = TimeUnit.MILLISECONDS.toMicros(
                        (long) (1000f * adBreak.getStartOffset()));
                long breakDurationUs = 0;
                // Only items without their own source are embedded in the content stream.
                for (BreakItem breakItem : (List<BreakItem>) adBreak.getBreakItems()) {
                    if (breakItem.getSource() == null) {
                        breakDurationUs += TimeUnit.MILLISECONDS.toMicros(
                                (long) (1000f * breakItem.getDuration()));
                    }
                }
                // Will only show ad breaks that have a duration
                if (breakDurationUs != 0) {
                    // The range is in content time, starting at the break offset and ending after
                    // the summed embedded item durations. A break whose items all have their own
                    // source adds no range and never splits the content.
                    adBreaks.add(Pair.create(breakStartUs, breakStartUs + breakDurationUs));
                }
            }

            // Carries the combined-timeline position from one span to the next.
            long periodStartUs = 0;
            for (int i = 0; i < spans.size(); i++) {
                PeriodSpan span = spans.get(i);
                Pair<Long, List<AdPeriod>> creation = createAdPeriods(i, span.uid, span.startUs, span.endUs,
                        adBreaks, periodStartUs);
                periods.addAll(creation.second);
                periodStartUs = creation.first;
            }

            // Place each ad break into the period that contains it. Break offsets are content
            // positions, so later breaks are shifted back by the embedded ad time placed so far.
            long adPositionUs = 0;
            for (AdPeriod period : periods) {
                for (Break adBreak : (List<Break>) mediaItem.getBreaks()) {
                    // Continuing the split example: with 5 s already placed, a break at content 20
                    // s maps to combined 15 s. That is offset 0 in the piece starting at 15 s, but
                    // outside the 0–15 s piece.
                    long startUs = TimeUnit.MILLISECONDS.toMicros((long) (adBreak.getStartOffset() * 1000)) - adPositionUs;
                    long offset = startUs - period.startUs;
                    long adDurationUs = 0;
                    // Only breaks whose start falls inside this piece are placed in it; a break
                    // exactly at a piece's end goes to the next piece.
                    if (offset >= 0 && offset < period.getDurationUs2()) {
                        AdBreak2 adBreak2 = new AdBreak2(offset);
                        for (BreakItem breakItem : (List<BreakItem>) adBreak.getBreakItems()) {
                            // An item is mandatory only if its break is active and the item has no
                            // group key; deactivated items count as already played.
                            boolean mandatory = adBreak.getActive() && !breakItem.hasGroupKey();
                            boolean played = breakItem.isDeactivated();
                            if (breakItem.getSource() != null) {
                                Timeline adTimeline = timelineMap.get(mediaSourceMap.get(breakItem.getSource()));
                                Object contentUid;
                                // Before the ad's child has a timeline, the item gets a fresh uid
                                // and is marked optional and played, so toPlaybackState marks it
                                // played and the player skips it.
                                if (adTimeline == null) {
                                    contentUid = new Object();
                                    mandatory = false;
                                    played = true;
                                } else {
                                    // The ad plays its child's first period, so that period's uid
                                    // is kept for createPeriod.
                                    contentUid = adTimeline.getPeriod(0, new Timeline.Period()).uid;
                                }
                                // Fall back to the item's own duration when the ad timeline has none.
                                long duration = adTimeline == null ? TIME_UNSET : adTimeline.getWindow(0, new Timeline.Window()).durationUs;
                                if (duration == TIME_UNSET) {
                                    duration = breakItem.getDuration() == -9.223372E18F ? Long.MIN_VALUE
                                            : TimeUnit.MILLISECONDS.toMicros((long) breakItem.getDuration() * 1000);
                                }
                                adBreak2.ads.add(new AdItem(duration, breakItem.getSource(), mandatory, played, contentUid));
                            } else {
                                // The clip range is in content time: the break's content offset
                                // plus the embedded items already placed in this break, so the
                                // items of one break follow each other in the stream.
                                long startPosition = startUs + adDurationUs + adPositionUs;
                                long durationUs = TimeUnit.MILLISECONDS.toMicros((long) (1000f * breakItem.getDuration()));
                                long endPosition = startPosition + durationUs;
                                // The content period that holds the range is looked up from the
                                // clip bounds, falling back to 0.
                                int periodIndex = findPeriodIndex(spans, startPosition, endPosition);
                                adBreak2.ads.add(new ClippedAdItem(mediaItem.getSource(), startPosition,
                                        endPosition, periodIndex, mandatory, played, period.uid));
                                adDurationUs += durationUs;
                            }
                        }
                        period.breaks.add(adBreak2);
                    }
                    // Only embedded time shifts later breaks; items with their own source are not
                    // in the content stream and add nothing.
                    adPositionUs += adDurationUs;
                }
            }
        }
    }

    /**
     * Sums the durations of the content periods before periodIndex in that source's stored
     * timeline, which turns a window position into a position within that period, as
     * ClippingMediaPeriod expects. The timeline must already be stored for the source.
     */
    private long getDurationBefore(MediaSource source, int periodIndex) {
        Timeline timeline = timelines.get(source);
        long position = 0;
        for (int i = 0; i < periodIndex; i++) {
            Timeline.Period previousPeriod = timeline.getPeriod(i, new Timeline.Period());
            position += previousPeriod.getDurationUs();
        }
        return position;
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long positionUs) {
        // Content requests are served by the content child. Ad requests are served by the child of
        // the item's Source, which for embedded ads is the content child again.
        if (!id.isAd()) {
            MediaSource mediaSource = mediaSources.get(mediaItem.getSource());
            // DASH publishes the content timeline unchanged, so the id already belongs to the
            // content child and is passed straight through.
            if (isDash) {
                MediaPeriod contentPeriod = mediaSource.createPeriod(id, allocator, positionUs);
                periodSources.put(contentPeriod, mediaSource);
                return contentPeriod;
            }
            // The id's period uid is an AdTimeline uid pair. The piece is found by it, and the
            // content period is requested with the piece's own content uid.
            AdPeriod adPeriod = adPeriods.periods.get(timeline.getIndexOfPeriod(id.periodUid));
            MediaPeriod mediaPeriod = mediaSource.createPeriod(
                    new MediaPeriodId(adPeriod.uid),
                    allocator, positionUs
            );
            // A known, negative end position leaves the period unclipped.
            if (adPeriod.endUs != TIME_UNSET && adPeriod.endUs != Long.MIN_VALUE && adPeriod.endUs < 0) {
                periodSources.put(mediaPeriod, mediaSource);
                return mediaPeriod;
            }
            // Piece bounds are window positions, so the time of earlier content periods is
            // subtracted. For example, a piece from 40 s to 60 s in a period that begins at 30 s
            // is clipped to 10–30 s.
            long offsetUs = getDurationBefore(mediaSource, adPeriod.periodIndex);
            ClippingMediaPeriod period = new ClippingMediaPeriod(mediaPeriod, true,
                    adPeriod.positionUs - offsetUs, adPeriod.endUs - offsetUs);
            periodSources.put(period, mediaSource);
            return period;
        }
        // Ad ids carry the group and ad indexes laid out by toPlaybackState, so they index
        // straight into the piece's breaks and their items.
        AdPeriod adPeriod = adPeriods.periods.get(timeline.getIndexOfPeriod(id.periodUid));
        AdItem item = adPeriod.breaks.get(id.adGroupIndex).ads.get(id.adIndexInAdGroup);
        MediaSource mediaSource = mediaSources.get(item.getSource());
        if (isDash) {
            MediaPeriod adMediaPeriod = mediaSource.createPeriod(id, allocator, positionUs);
            periodSources.put(adMediaPeriod, mediaSource);
            return adMediaPeriod;
        }
        // Embedded ads are clipped out of the content period at their content-time range.
        if (item instanceof ClippedAdItem) {
            long offsetUs = getDurationBefore(mediaSource, adPeriod.periodIndex);
            ClippedAdItem clippedItem = ((ClippedAdItem) item);
            MediaPeriod mediaPeriod = mediaSource.createPeriod(
                    new MediaPeriodId(adPeriod.uid),
                    allocator, positionUs
            );

            ClippingMediaPeriod period = new ClippingMediaPeriod(mediaPeriod, true,
                    clippedItem.clipStartUs - offsetUs, clippedItem.clipEndUs - offsetUs);
            periodSources.put(period, mediaSource);
            return period;
        }

        // Ads with their own source play that source's first period, using the uid recorded when
        // the timeline was built.
        MediaPeriod mediaPeriod = mediaSource.createPeriod(
                new MediaPeriodId(item.uid),
                allocator, positionUs
        );
        periodSources.put(mediaPeriod, mediaSource);
        return mediaPeriod;
    }

    /**
     * Returns the content-time clip start for an embedded ad and 0 for an ad with its own source;
     * missing data or an out-of-range index, including a negative one, also returns 0 instead of
     * throwing.
     */
    public long getPeriodAdStartOffsetUs(int periodIndex, int adGroupIndex, int adIndexInAdGroup) {
      if (adPeriods == null || adPeriods.periods == null || periodIndex >= adPeriods.periods.size()) {
        return 0L;
      }
      try {
        return adPeriods.periods.get(periodIndex).breaks.get(adGroupIndex).ads.get(adIndexInAdGroup).getStartOffsetUs();
      } catch (IndexOutOfBoundsException | NullPointerException e) {
        return 0L;
      }
    }

    /**
     * Returns where the piece starts in the combined timeline, which is its position in the
     * window, or 0 when there is no such piece.
     */
    public long getPeriodStartOffsetUs(int periodIndex) {
      if (adPeriods == null || adPeriods.periods == null || periodIndex >= adPeriods.periods.size()) {
        return 0L;
      }
      try {
        return adPeriods.periods.get(periodIndex).startUs;
      } catch (IndexOutOfBoundsException | NullPointerException e) {
        return 0L;
      }
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        // Clipping wrappers are registered under the wrapper, but the child created the inner
        // period, so the inner period is what gets released.
        if (mediaPeriod instanceof ClippingMediaPeriod) {
            MediaSource source = periodSources.get(mediaPeriod);
            source.releasePeriod(((ClippingMediaPeriod) mediaPeriod).mediaPeriod);
        } else if (periodSources.get(mediaPeriod) != null) {
            MediaSource source = periodSources.get(mediaPeriod);
            source.releasePeriod(mediaPeriod);
        }
    }

    /**
     * One caller shared by every child, so each refresh is keyed by the source that reports it.
     */
    private final MediaSourceCaller sourceInfoListener = new MediaSourceCaller() {
        @Override
        public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
            // The manifest of a single-window timeline comes with its window.
            Object manifest = timeline.getWindowCount() == 1
                    ? timeline.getWindow(0, new Timeline.Window()).manifest : null;
            timelines.put(source, timeline);
            // Only the content child's manifest is exposed through getManifest.
            if (mediaSources.get(mediaItem.getSource()) == source) {
                MediaItemMediaSource.this.manifest = manifest;
            }

            // Every refresh rebuilds and republishes, once all children have reported.
            maybeNotifyTimeline();
        }
    };

    public Object getManifest() {
        return manifest;
    }
    private Object manifest;
    /**
     * Rebuilt on each maybeNotifyTimeline; read by createPeriod and the offset getters.
     */
    private AdPeriodList adPeriods;
    /**
     * The last published AdTimeline; it stays null for DASH, where createPeriod returns before
     * using it.
     */
    private AdTimeline timeline;
    /**
     * Set in prepareSource when the content child is a DashMediaSource; DASH content is then
     * published and served without splitting.
     */
    private boolean isDash;
    /**
     * Only reported through isCurrentSourceHls.
     */
    private boolean isHls;

    /**
     * Waits until every child in mediaSources has a timeline, by comparing the two map sizes. A
     * child added by updateAdBreak therefore holds publication back until it reports.
     */
    public synchronized void maybeNotifyTimeline() {
        if (mediaSources.size() == timelines.size()) {
            // if timeline is updated we need to notify player with a new one.
            adPeriods = new AdPeriodList(mediaItem, mediaSources, timelines);
            // There are no content periods yet, so nothing is published.
            if (adPeriods.periods.isEmpty()) {
              return;
            }

            // Before prepareSource or after releaseSource the list is rebuilt but not sent.
            if (sourceListener != null) {
                if (isDash) {
                    MediaSource contentSource = mediaSources.get(mediaItem.getSource());
                    Timeline contentTimeline = timelines.get(contentSource);
                    sourceListener.onSourceInfoRefreshed(this, contentTimeline);
                    // Both the preparing caller and the constructor's listener receive every
                    // timeline.
                    downstreamListener.onSourceInfoRefreshed(this, contentTimeline);
                } else {
                    timeline = new AdTimeline(this.adPeriods, timelines.get(mediaSources.get(mediaItem.getSource())));

                    sourceListener.onSourceInfoRefreshed(this, timeline);
                    downstreamListener.onSourceInfoRefreshed(this, timeline);
                }
            }
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        // The first child that throws ends the loop, and its error propagates.
        for (MediaSource source : mediaSources.values()) {
            source.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public void addEventListener(Handler eventHandler, MediaSourceEventListener eventListener) {}
    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {}

    @Override
    public void addDrmEventListener(Handler eventHandler, DrmSessionEventListener eventListener) {}
    @Override
    public void removeDrmEventListener(DrmSessionEventListener eventListener) {}

    @Override
    public Object getTag() {
        return MediaSource.super.getTag();
    }

    @Override
    public synchronized com.google.android.exoplayer2.MediaItem getMediaItem() {
        // Before prepareSource no content child exists, so a placeholder with an empty URI is
        // returned.
        MediaSource contentSource = mediaSources.get(mediaItem.getSource());
        return contentSource != null ? contentSource.getMediaItem()
                : com.google.android.exoplayer2.MediaItem.fromUri(Uri.EMPTY);
    }

    @Override
    public synchronized void enable(MediaSourceCaller caller) {
        // The caller is ignored; children are enabled with the shared listener, the same one they
        // were prepared with.
        for (MediaSource source : mediaSources.values()) {
            source.enable(sourceInfoListener);
        }
    }

    @Override
    public synchronized void disable(MediaSourceCaller caller) {
        for (MediaSource source : mediaSources.values()) {
            source.disable(sourceInfoListener);
        }
    }

/**
 * The source of the current content
 */
    private final MediaItem mediaItem;
    private final MediaSourceProvider sourceProvider;
    private MediaSource.MediaSourceCaller downstreamListener;

    /**
     * listener receives every published timeline in addition to the caller given to prepareSource;
     * telemetry may be null.
     */
    public MediaItemMediaSource(
            MediaSourceProvider mediaSourceProvider, MediaItem mediaItem,
            @NonNull MediaSource.MediaSourceCaller listener,
            VideoAdsTelemetry telemetry) {
        this.mediaItem = mediaItem;
        this.sourceProvider = mediaSourceProvider;
        this.downstreamListener = listener;
        this.telemetry = telemetry;
    }

    public boolean isCurrentSourceHls() {
        return this.isHls;
    }

    @Override
    public synchronized void prepareSource(final MediaSourceCaller listener,
                                           final TransferListener transferListener) {
        this.sourceListener = listener;
        this.transferListener = transferListener;
        this.player = player;

        // The content child is created first and keyed by its Source, so the DASH and HLS flags
        // describe the content, not an ad.
        Source contentSource = mediaItem.getSource();
        MediaSource mediaSource = sourceProvider.createMediaSource(contentSource, mediaItem.getCustomInfo());

        mediaSources.put(contentSource, mediaSource);
        if (mediaSource instanceof DashMediaSource) {
            isDash = true;
        }
        if (mediaSource instanceof HlsMediaSource) {
            isHls = true;
        }

        // Create a media source for every break item that has a streaming url; report the
        // others once as ad opportunities without an ad.
        List<Break> breaks = mediaItem.getBreaks();

        for (int i = 0; i < breaks.size(); i++) {
            Break adBreak = breaks.get(i);
            List<BreakItem> breakItems = adBreak.getBreakItems();
            for (int j = 0; j < breakItems.size(); j++) {
                BreakItem breakItem = breakItems.get(j);
                Source source = breakItem.getSource();
                if (hasStreamingUrl(source)) {
                    MediaSource adMediaSource = sourceProvider.createMediaSource(source, mediaItem.getCustomInfo());
                    // Items whose Sources are equal share one map entry, and the later child
                    // replaces the earlier one before anything is prepared.
                    mediaSources.put(breakItem.getSource(), adMediaSource);
                } else if (hasAdTelemetry() && !breakItem.isAdOpptyFired()) {
                    telemetry.getVdmsPlayer().logEvent(new HadAdOpportunityYetNoAdFoundTelemetryEvent(mediaItem, breakItem));
                    breakItem.setAdOpptyFired();
                }
            }
        }

        // Every child is prepared with the shared listener. An exception stops the loop and is
        // only logged, so prepareSource itself does not throw.
        try {
            for (MediaSource source : mediaSources.values()) {
                source.prepareSource(sourceInfoListener, transferListener);
            }
        } catch (Exception e) {
            if (hasAdTelemetry()) {
                telemetry.getVdmsPlayer().logEvent(new AdSourceSubmittedInfoTelemetryEvent(mediaItem, null,
                        "MS-prepareSource failed: " + e.getMessage()));
            }
        }
    }

    @Override
    public synchronized void releaseSource(MediaSourceCaller listener) {
        for (MediaSource source : mediaSources.values()) {
            if (listener == sourceListener) {
                source.releaseSource(sourceInfoListener);
            }
        }
        if (listener == sourceListener) {
            mediaSources.clear();
            timelines.clear();
        }
        sourceListener = null;
    }

    /**
     * Adds children for newly available ad items, or republishes when an item has been
     * deactivated. A new child is prepared at once, and its timeline triggers republishing through
     * the shared listener; it is created with the one-argument createMediaSource, without the
     * custom info.
     */
    public void updateAdBreak(Break adBreak) {
        if (adBreak == null || adBreak.getBreakItems() == null || adBreak.getBreakItems().isEmpty()) {
            return;
        }
        boolean activeStateChanged = false;
        for (BreakItem breakItem : (List<BreakItem>) adBreak.getBreakItems()) {
            Source source = breakItem.getSource();
            if (source == null) {
                continue;
            }
            if (mediaSources.get(source) == null && breakItem.hasValidSource()) {
                MediaSource mediaSource = sourceProvider.createMediaSource(source);
                mediaSources.put(breakItem.getSource(), mediaSource);
                mediaSource.prepareSource(sourceInfoListener, this.transferListener);
            } else if (breakItem.isDeactivated()) {
                activeStateChanged = true;
            }
        }
        // Rebuilding picks up the deactivated flag, so toPlaybackState marks those ads played.
        if (activeStateChanged) {
            maybeNotifyTimeline();
        }
    }

    /**
     * Logging needs both the telemetry object and its player.
     */
    private boolean hasAdTelemetry() {
        return this.telemetry != null && this.telemetry.getVdmsPlayer() != null;
    }

    /**
     * A null Source and an empty URL both count as having no URL.
     */
    private boolean hasStreamingUrl(Source source) {
        return source != null && !TextUtils.isEmpty(source.getStreamingUrl());
    }

    /* A period of timeline representing a span of the content timeline */
    private static class PeriodSpan {
        /**
         * The starting offset of this span with respect to the content timeline.
         */
        private final long startUs;

        /**
         * The ending offset of this span with respect to the content timeline.
         */
        private final long endUs;

        /**
         * The unique id of this period from the content timeline.
         */
        private final Object uid;

        private PeriodSpan(long startUs, long endUs, Object uid) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.uid = uid;
        }
    }

    /**
     * One piece of a content period between embedded ads, holding the ad breaks that fall in it.
     */
    private static class AdPeriod {
        /**
         * The starting offset of this period in the combined timeline.
         */
        private final long startUs;

        /**
         * The starting offset of this period with respect to the content timeline.
         */
        private final long positionUs;

        /**
         * The ending offset of this period with respect to the content timeline.
         */
        private final long endUs;

        /**
         * The index of the period from the content timeline.
         */
        private final int periodIndex;

        /**
         * The unique id matching this period from the content timeline.
         */
        private final Object uid;

        /**
         * Breaks in placement order; a break's index here is the ad group index used in ids passed
         * to createPeriod.
         */
        List<AdBreak2> breaks = new ArrayList<>();

        public AdPeriod(long startUs, long positionUs, long endUs, int periodIndex, Object uid) {
            this.startUs = startUs;
            this.positionUs = positionUs;
            this.endUs = endUs;
            this.periodIndex = periodIndex;
            this.uid = uid;
        }

        /**
         * Builds the player's ad state: group times are offsets within this piece, and each group
         * gets its item count, URIs where known and durations. Items that are optional or already
         * played are marked played.
         */
        public AdPlaybackState toPlaybackState() {
            long[] breaksMicros = new long[breaks.size()];
            for (int i = 0; i < breaks.size(); i++) {
                breaksMicros[i] = breaks.get(i).startUs;
            }
            AdPlaybackState playbackState = new AdPlaybackState(breaksMicros);

            long[][] adDurationsUs = new long[breaks.size()][];
            for (int i = 0; i < breaks.size(); i++) {
                playbackState = playbackState.withAdCount(i, breaks.get(i).ads.size());
                adDurationsUs[i] = new long[breaks.get(i).ads.size()];

                for (Integer j = 0; j < breaks.get(i).ads.size(); j++) {
                    AdItem item = breaks.get(i).ads.get(j);
                    // Embedded ads get the content URL, because their Source is the content
                    // Source.
                    if (item.uri != null) {
                        playbackState = playbackState.withAdUri(i, j, item.uri);
                    }
                    // We tell the player whether each ad is not mandatory or has been played already.
                    if (!item.isMandatory() || item.isPlayed()) {
                        playbackState = playbackState.withPlayedAd(i, j);
                    }

                    adDurationsUs[i][j] = item.durationUs;
                }
            }
            return playbackState.withAdDurationsUs(adDurationsUs);
        }

        /**
         * The piece's length in content time; an end of Long.MIN_VALUE means unbounded and yields
         * Long.MAX_VALUE.
         */
        public long getDurationUs2() {
            return endUs == Long.MIN_VALUE ? Long.MAX_VALUE : endUs - positionUs;
        }
    }

    /**
     * An ad group inside one piece, with its items in the order of the break's items.
     */
    private static class AdBreak2 {
        /**
         * The offset of this break from the start of its period.
         */
        private final long startUs;
        List<AdItem> ads = new ArrayList<>();

        private AdBreak2(long startUs) {
            this.startUs = startUs;
        }
    }

    /**
     * An ad carried inside the content stream, played by clipping the content period to the range
     * from clipStartUs to clipEndUs.
     */
    private static class ClippedAdItem extends AdItem {
        /**
         * The starting position of clip window with respect to the content timeline.
         */
        private final long clipStartUs;

        /**
         * The ending position of clip window with respect to the content timeline.
         */
        private final long clipEndUs;

        private final int periodIndex;

        private ClippedAdItem(
                Source source,
                long clipStartUs,
                long clipEndUs,
                int periodIndex,
                boolean mandatory,
                boolean played,
                Object contentUid
        ) {
            // The ad's duration is the clip length.
            super(clipEndUs - clipStartUs, source, mandatory, played, contentUid);
            this.clipStartUs = clipStartUs;
            this.clipEndUs = clipEndUs;
            this.periodIndex = periodIndex;
        }

        /**
         * Reported through getPeriodAdStartOffsetUs.
         */
        @Override
        public long getStartOffsetUs() {
            return clipStartUs;
        }
    }

    /**
     * An ad with its own child source; uid is that child's first period uid, or a fresh object
     * while the child has no timeline.
     */
    private static class AdItem {
        private final Uri uri;
        private final long durationUs;
        private final Source source;
        private final boolean isMandatory;
        private final boolean isPlayed;
        private final Object uid;

        private AdItem(long durationUs, Source source, boolean mandatory, boolean played, Object uid) {
            this.durationUs = durationUs;
            this.source = source;
            this.isMandatory = mandatory;
            this.uid = uid;
            this.isPlayed = played;
            // The Source must be non-null; an empty URL leaves uri null, so no URI is set in the
            // ad state.
            String streamingUrl = this.source.getStreamingUrl();
            this.uri = !TextUtils.isEmpty(streamingUrl) ?  Uri.parse(streamingUrl) : null;
        }

        /**
         * Ads with their own source play from their start, so the offset is 0.
         */
        public long getStartOffsetUs() {
            return 0;
        }

        public Source getSource() {
            return source;
        }

        public boolean isMandatory() {
            return isMandatory;
        }

        public boolean isPlayed() {
            return isPlayed;
        }
    }
}
