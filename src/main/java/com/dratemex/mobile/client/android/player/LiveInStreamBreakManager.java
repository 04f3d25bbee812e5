/*
 * Turns DASH manifest event streams into ad break items and watch-together sync data for live
 * playback, and starts or ends breaks at period discontinuities. Source refreshes and
 * discontinuities arrive from the player and are posted to the main thread. There ManifestHandler
 * and DiscontinuityHandler handle them, and both share this instance's maps, lists and current
 * break. Manifest scans create break items ahead of time in an insertion-ordered pending map and
 * record ad and watch-together period ids. A discontinuity into a live ad period then makes the
 * matching pending item, or one created on the spot, the current break, and analytics events are
 * logged for creation, start and end.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.player.data.StreamSyncData;
import com.dratemex.mobile.client.android.player.data.WatchTogetherEventData;
import com.dratemex.mobile.client.android.player.data.WatchTogetherEventItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.source.dash.manifest.Period;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveInStreamBreakManager implements MediaSource.MediaSourceCaller
{
    /**
     * Shared by every instance; manifest and discontinuity work is posted here so the shared maps
     * and lists are changed on the main thread, which checkMainThread enforces.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final VDMSPlayerImpl player;

    private final OMBatsErrorLog errorLog;

    //a buffer to hold the event ids of the most recently created ad break items, newest first
    private Deque<Long>         recentlyStartedIds = new ArrayDeque<>();
    /**
     * Break items created before their start, keyed by event id; the insertion order is what lets
     * removePendingUpTo drop an item together with every item created before it.
     */
    private final Map<Long, LiveInStreamBreakItem> pendingItems = new LinkedHashMap<>(); //insertion-ordered

    /**
     * One watch-together item per period id; the first message seen for a period stays, and later
     * refreshes don't replace it.
     */
    private Map<String, WatchTogetherEventItem> watchTogetherItems = new HashMap<>();
    /**
     * Filled only when background parsing reports back, so a period can have an item but no data
     * yet.
     */
    private Map<WatchTogetherEventItem, WatchTogetherEventData> watchTogetherData = new HashMap<>();

    /**
     * Ids of periods that carry an ad event stream or have no event streams; a discontinuity into
     * one of them clears the rendered sync data.
     */
    private List<String> possibleAdPeriodIds = new ArrayList<>();

    /**
     * Set by startBreak and cleared on every discontinuity, which is also when its ended event is
     * logged.
     */
    @Nullable
    private LiveInStreamBreakItem currentBreakItem;
    private final ManifestHandler manifestHandler;
    private final DiscontinuityHandler discontinuityHandler;
    private final AdBreakManager adBreakManager;
    /**
     * Null until the first checkOmsdkEnabled call, so that first check never logs a disabled
     * event.
     */
    private Boolean lastOmsdkEnabled;
    private PlaybackEventListener eventListener;

    /**
     * Scheme URIs that mark an ad event stream; while both are null no stream counts as an ad in a
     * manifest scan.
     */
    public String uplynkOmsdkAdScheme;
    public String uplynkPreplayAdScheme;
    LiveInStreamBreakManager(VDMSPlayerImpl player) {
        this.player = player;
        discontinuityHandler = new DiscontinuityHandler();
        manifestHandler = new ManifestHandler();
        adBreakManager = new AdBreakManager(player);
        errorLog = new OMBatsErrorLog(player);
    }

    /**
     * Removes entries in insertion order up to and including eventId: for pending ids 10, 20, 30
     * and eventId 20, ids 10 and 20 go and 30 stays. If eventId isn't present, the whole map is
     * emptied.
     */
    private void removePendingUpTo(long eventId) {
        Iterator<Map.Entry<Long, LiveInStreamBreakItem>> iterator = pendingItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, LiveInStreamBreakItem> entry = iterator.next();
            long id = entry.getKey();
            // Removing before the comparison is what makes the matching entry itself go too.
            iterator.remove();
            if (eventId == id) {
                break;
            }
        }
    }

    /**
     * Keeps at most six ids: at size six the oldest is dropped before the new one goes in front,
     * and at size five the new one makes six.
     */
    private void rememberRecentId(long id) {
        if (recentlyStartedIds.size() > 5) {
            recentlyStartedIds.removeLast();
        }
        recentlyStartedIds.addFirst(id);
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException("not on main thread");
    }

    /**
     * Builds a break item for an ad event message unless one with that id is pending or was
     * created among the last six, starts its background parse and stores it as pending. Because
     * the id is remembered here, a second call for the same id does nothing even after the item
     * has left the pending map.
     */
    private void createItem(EventMessage eventMessage) {
        long eventId = eventMessage.id;
        if (pendingItems.containsKey(eventId)) {
            //We have already created the item
            return;
        }

        if (recentlyStartedIds.contains(eventId)) {
            return;
        }

        MediaItem currentMediaItem = player.getCurrentMediaItem();
        Source source = currentMediaItem != null ? currentMediaItem.getSource() : null;

        // The payload is decoded as UTF-8 and handed to the item for parsing.
        String messageData = new String(eventMessage.messageData, StandardCharsets.UTF_8);

        LiveInStreamBreakItem item = new LiveInStreamBreakItem(
                                            new HashMap<>(),
                                            null,
                                            eventMessage.durationMs,
                                            "ad", //itemType
                                            source,
                                            eventId,
            messageData,
            eventMessage.schemeIdUri, uplynkOmsdkAdScheme,uplynkPreplayAdScheme);

        item.setLogErrorOrWarnListener(new ErrorLogListener());
        item.startParsingMessageDataInBackground();
        if (currentMediaItem != null) {
            item.setCurrentMediaItem(currentMediaItem);
        }
        LiveInStreamBreakItem old = pendingItems.put(eventId, item);
        if (old != null) {
            //should never happen
            errorLog.logDuplicateEventIdInLiveInStreamBreakManager(eventId);
        }
        rememberRecentId(eventId);
        player.logEvent(new LiveInStreamBreakItemCreatedEvent(item));
    }

    /**
     * Stores a watch-together item under its period id and starts parsing; when parsing finishes,
     * the listener keeps the result and reports it to the playback listener as loaded sync data.
     */
    private void createWatchTogetherItem(EventMessage eventMessage, final String periodId) {
        WatchTogetherEventItem item = new WatchTogetherEventItem(eventMessage.id,eventMessage.durationMs, eventMessage.messageData);
        item.setWatchTogetherParseListener(new WatchTogetherEventItem.WatchTogetherParseListener() {
            @Override
            public void onParse(WatchTogetherEventData watchTogetherEventData) {
                watchTogetherData.put(item,watchTogetherEventData);
                // extra is scaled by 1000 before the cast, so 2.25 becomes 2250, while the other
                // two values are only truncated to long.
                eventListener.onStreamSyncDataLoaded(new StreamSyncData((long) watchTogetherEventData.programDataTime,
                        (long) watchTogetherEventData.segmentTs,
                        (long) (watchTogetherEventData.extra * 1000)));
                // Detaching after the first result means a parse reports at most once through this
                // listener.
                item.setWatchTogetherParseListener(null);
            }
        });
        item.startParsingDataInBackground();
        watchTogetherItems.put(periodId,item);
    }

    /**
     * Looks only at the first event stream whose scheme is an ad scheme: a single event there is
     * returned subject to the message scheme check, while more than one event is logged and gives
     * null. A period with no such stream also gives null.
     */
    @Nullable
    private EventMessage findAdEventMessage(Period period) {
        for (EventStream es : period.eventStreams) {
            if ((uplynkOmsdkAdScheme != null && uplynkOmsdkAdScheme.equals(es.schemeIdUri)) ||
                    (uplynkPreplayAdScheme != null && uplynkPreplayAdScheme.equals(es.schemeIdUri))) {
                EventMessage[] ems = es.events;
                if (ems.length == 1) {
                    EventMessage m = ems[0];
                    if ((uplynkOmsdkAdScheme == null || uplynkOmsdkAdScheme.equals(m.schemeIdUri)) ||
                            (uplynkPreplayAdScheme == null || uplynkPreplayAdScheme.equals(m.schemeIdUri))) {
                            return m;
                    }
                    //else it is not an ad message
                    return null;
                } else {
                    errorLog.logDashTooManyEventMessages(ems.length);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Reads the player's OM SDK flag and logs an OMDisabledEvent only on a change from enabled to
     * disabled; calls returning true then false log once, and further false results log nothing.
     */
    private boolean checkOmsdkEnabled() {
        boolean omsdkEnabled = player.isOmSdkEnabled();
        if (lastOmsdkEnabled != null && lastOmsdkEnabled.booleanValue() && !omsdkEnabled) {
            player.logEvent(new OMDisabledEvent());
        }
        lastOmsdkEnabled = omsdkEnabled;
        return player.isOmSdkEnabled();
    }
    private boolean isLive() {
        return player.isLive();
    }




    boolean hasCurrentBreak() {
        return currentBreakItem != null;
    }

    void setPlaybackEventListener(PlaybackEventListener playbackEventListener) {
        this.eventListener = playbackEventListener;
    }

    /**
     * May be called off the main thread; the work is posted so it runs in order with manifest
     * refreshes on the main looper.
     */
    public void discontinuityWithPeriod(final Period period, final int reason) {
        mainHandler.post(() -> handleDiscontinuity(period, reason));
    }

    private void handleDiscontinuity(Period period, int reason) {
        discontinuityHandler.onDiscontinuity(period, reason);
    }

    /**
     * A timeline with any window count other than one gives a null manifest, which the manifest
     * handler then ignores.
     */
    @Override
    public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
        // The manifest of a single-window timeline comes with its window.
        Object manifest = timeline.getWindowCount() == 1
                ? timeline.getWindow(0, new Timeline.Window()).manifest : null;
        manifestHandler.postSourceRefresh(source, timeline, manifest);
    }
    public void setUplynkOmsdkAdScheme(String scheme) {
        uplynkOmsdkAdScheme = scheme;
    }
    public void setUplynkPreplayAdScheme(String scheme) {
        uplynkPreplayAdScheme = scheme;
    }
    /**
     * Passes warnings raised by break items during parsing to the error log.
     */
    class ErrorLogListener implements LiveInStreamBreakItem.LogErrorOrWarnListener {
        @Override
        public void logWarn(String message) {
            errorLog.logWarning(message);
        }
    }

    @Nullable LiveInStreamBreakItem getCurrentBreakItem() {
        return currentBreakItem;
    }

    /**
     * Runs on the main thread after a posted source refresh and records what each manifest period
     * holds.
     */
    class ManifestHandler {
        /**
         * Only DASH manifests are scanned, and once playback has begun only for live streams, so a
         * non-live manifest is scanned only before playback starts.
         */
        private void handleManifestRefresh(MediaSource source, Timeline timeline, Object manifest) {
            checkMainThread();
            if (manifest instanceof DashManifest == false) {
                return;
            }
            DashManifest dashManifest = (DashManifest) manifest;

            if (player.hasPlaybackBegun() && !isLive()) {
                return;
            }
            scanManifest(dashManifest);
        }

        /**
         * Records a period id once, and only that first time tells the playback listener that the
         * loaded sync data is cleared; null periods and empty ids are ignored.
         */
        private void markPeriodPossibleAd(Period period) {

            if (period != null && !TextUtils.isEmpty(period.id) && !possibleAdPeriodIds.contains(period.id)) {
                eventListener.onStreamSyncDataLoaded(null);
                possibleAdPeriodIds.add(period.id);
            }
        }

        /**
         * Break items are created only while the OM SDK is enabled, though the period was already
         * marked as a possible ad before this check.
         */
        private void handleEventStream(EventStream es) {
            if (!checkOmsdkEnabled()) {
                return;
            }

            EventMessage[] ems = es.events;
            if (ems.length == 1) {
                handleEventMessage(ems[0]);
            } else {
                errorLog.logDashTooManyEventMessages(ems.length);
            }
        }

        /**
         * The current-break check still holds after the id has dropped out of the six-entry
         * buffer, so a refresh during a long break doesn't recreate the item startBreak took out
         * of the pending map.
         */
        private void handleEventMessage(EventMessage m) {

            if ((currentBreakItem != null && currentBreakItem.getLongId() == m.id)) {
                //skip making a new break item for the break that is already playing
                return;
            }

            if (recentlyStartedIds.contains(m.id)) {
                return;
            }
            createItem(m);

        }

        private void handleWatchTogetherStream(EventStream es, String parentPeriodId) {
            EventMessage[] ems = es.events;
            if (ems.length == 1) {
                handleWatchTogetherMessage(ems[0], parentPeriodId);
            } else {
                errorLog.logDashTooManyEventMessages(ems.length);
            }
        }

        private void handleWatchTogetherMessage(EventMessage m, String parentPeriodId) {
            //return only if it already have been created
            if (watchTogetherItems.containsKey(parentPeriodId)) {
                //skip
                return;
            }
            createWatchTogetherItem(m, parentPeriodId);

        }

        /**
         * For each period only the first event stream whose scheme is an ad scheme or the
         * watch-together scheme is handled. Each stream is tested for an ad scheme before
         * watch-together, but a period whose first matching stream is watch-together is never
         * checked for ads.
         */
        private void scanManifest(DashManifest dashManifest) {

            int periodCount = dashManifest.getPeriodCount();
            for (int i = 0; i < periodCount; i++) {

                //a period with an ad event stream is considered an ad
                Period p = dashManifest.getPeriod(i);
                for (EventStream es : p.eventStreams) {
                    if ((uplynkOmsdkAdScheme != null && uplynkOmsdkAdScheme.equals(es.schemeIdUri)) ||
                            (uplynkPreplayAdScheme != null && uplynkPreplayAdScheme.equals(es.schemeIdUri))) {
                        markPeriodPossibleAd(p);
                        handleEventStream(es);
                        break;
                        //ignore rest of event streams
                    } else if ("urn:uplynk:content-data:watchtogether".equals(es.schemeIdUri)) {
                        //found watch together stream
                        handleWatchTogetherStream(es, p.id);
                        break;
                    }
                }

                List<EventStream> eventStreamList = p.eventStreams;
                //a period without event streams is also marked as a possible ad
                if (eventStreamList == null || eventStreamList.isEmpty()) {
                    markPeriodPossibleAd(p);
                }
            }
        }

        private void handleSourceRefresh(MediaSource source, Timeline timeline, Object manifest) {
            handleManifestRefresh(source, timeline, manifest);
        }

        /**
         * Can be called from the player's callback thread; the scan itself runs later on the main
         * looper.
         */
        public void postSourceRefresh(MediaSource source, Timeline timeline, @Nullable Object manifest) {
            mainHandler.post(() -> handleSourceRefresh(source, timeline, manifest));
        }
    }

    /**
     * Runs on the main thread when playback crosses into a new period.
     */
    class DiscontinuityHandler {

        /**
         * An id in possibleAdPeriodIds wins over a watch-together entry for the same period; a
         * watch-together period whose data hasn't been parsed yet makes no listener call.
         */
        private void renderSyncData(Period period) {
            if (period != null && !TextUtils.isEmpty(period.id)) {

                if (possibleAdPeriodIds.contains(period.id)) {
                    //reset current Sync data
                    eventListener.onStreamSyncDataRendered(null);
                } else if (watchTogetherItems.containsKey(period.id)) {
                    WatchTogetherEventItem watchTogetherEventItem = watchTogetherItems.get(period.id);
                    if (watchTogetherData.containsKey(watchTogetherEventItem)) {
                        WatchTogetherEventData watchTogetherEventData = watchTogetherData.get(watchTogetherEventItem);
                        // Uses the same conversion as the loaded case, so listeners get matching
                        // loaded and rendered values.
                        eventListener.onStreamSyncDataRendered(new StreamSyncData((long) watchTogetherEventData.programDataTime,
                                (long) watchTogetherEventData.segmentTs,
                                (long) (watchTogetherEventData.extra * 1000)));
                    }
                }
            }

        }

        /**
         * Any current break ends here, whatever the reason and before anything else is checked, so
         * moving into a non-live or non-ad period still ends it.
         */
        void onDiscontinuity(Period period, int reason) {
            checkMainThread();

            if (currentBreakItem != null) {
                player.logEvent(new LiveInStreamBreakItemEndedEvent(currentBreakItem));
            }
            currentBreakItem = null;

            if (!isLive()) {
                return;
            }

            // Render sync data
            renderSyncData(period);


            // This check comes after the sync data step, so sync data still updates while OM is
            // disabled; only starting a break depends on it.
            if (!checkOmsdkEnabled()) {
                return;
            }

            //now check the current period and start a break if it is an ad

            EventMessage eventMessage = findAdEventMessage(period);

            if (eventMessage == null) {
                return;
            }

            startBreak(eventMessage);
        }

        /**
         * Uses the pre-created item if there is one. Otherwise it creates one now, after which the
         * lookup finds it unless the id is in recentlyStartedIds, in which case no break starts and
         * the pending items are kept.
         */
        void startBreak(EventMessage event) {
            long eventId = event.id;
            LiveInStreamBreakItem pendingItem = pendingItems.get(eventId);
            if (pendingItem == null) {
                //The manifest was not polled in time, so create the LiveInstreamBreakItem here.
                createItem(event);
                pendingItem = pendingItems.get(eventId);
            }

            if (pendingItem == null) {
                // The id was already created once, so no break starts and later pending items stay
                return;
            }

            // The item becomes current before the pending cleanup below removes it from the map.
            currentBreakItem = pendingItem;

            // Remove this item and all earlier pending items from the pending list to prevent memory leak
            removePendingUpTo(eventId);
            // The started event carries the player's audio level and position at the moment the
            // break starts.
            LiveInStreamBreakItemStartedEvent event1 = new LiveInStreamBreakItemStartedEvent(currentBreakItem, player.getAudioLevel(), player.getCurrentPositionMs()) ;
            player.logEvent(event1);
        }
    }
}
