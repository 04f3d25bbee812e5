package com.dratemex.mobile.client.android.om;

import android.view.View;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.AbstractLiveInStreamBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.om.common.OMFactory;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Creates and manages state for all {@link OMAdSessionWrapper} instances, and caches them from the
 * time they are created by the {@link LiveInStreamBreakItemCreatedEvent}, until the execution of
 * {@link OMAdSessionWrapper#onLoaded()} and {@link OMAdSessionWrapper#onStart(LiveInStreamBreakItemStartedEvent,
 * View, ContainerLayoutChangedEvent)}, which occurs on {@link LiveInStreamBreakItemStartedEvent}.
 */
public class AdSessionWrapperFactory implements CollectorTelemetryListener {

    private View view;
    @NonNull
    final VDMSPlayer player;
    private final OMFactory omFactory;
    private final TelemetryListener telemetryListener;
    private final MainThreadAsserter mainThreadAsserter;
    private BATSErrorLogger batsLogger;
    private final LinkedHashMap<Long, OMAdSessionWrapper> pendingWrappers;
    private ContainerLayoutChangedEvent layoutEvent;

    private static final int PENDING_WRAPPER_COUNT_WARNING_LIMIT = 5;

    /**
     * This creates an instance and registers it with the player, so that it can collect {@link
     * TelemetryEvent}s.
     *
     * @param player The VDMS Player associated with the view, on which the creative is to be
     * shown.
     * @param view The View object for the container that is presenting this creative.
     * @param omFactory Creates instances of OMSDK classes.
     * @see OMFactory
     */
    private AdSessionWrapperFactory(VDMSPlayer player, View view, OMFactory omFactory) {
        this.view = view;
        this.pendingWrappers = new LinkedHashMap<>();
        this.player = player;
        this.omFactory = omFactory;
        // All player events go through this inner listener, which checks the thread before
        // dispatching. Handlers therefore touch the pool and the fields without locking.
        this.telemetryListener = new MainThreadTelemetryListener();
        this.mainThreadAsserter = omFactory.createMainThreadAsserter();

        // Registration happens during construction, so the instance starts receiving events as
        // soon as the factory method returns.
        player.addTelemetryListener(telemetryListener);
    }

    public static AdSessionWrapperFactory createAdSessionWrapperFactory(VDMSPlayer player,
                                                                        View view) {
        return createAdSessionWrapperFactory(player, view, new OMFactory());
    }


    /**
     * Public factory method that wraps the private constructor.
     *
     * @param player  The VDMS Player associated with the view, on which the creative is to be
     *                shown.
     * @param view    The active view for the container that is presenting this creative.
     * @param omFactory Creates instances of OMSDK classes
     * @return a new instance of this class.
     * @see OMFactory
     */

    public static AdSessionWrapperFactory createAdSessionWrapperFactory(VDMSPlayer player,
                                                                        View view,
                                                                        OMFactory omFactory) {
        return new AdSessionWrapperFactory(player, view, omFactory);
    }

    /**
     * Create an ad session wrapper for the specified ad event.
     *
     * @param evt - Live In-Stream ad item break event
     * @return Reference to the created OMAdSessionWrapper.
     */

    private OMAdSessionWrapper createWrapper(AbstractLiveInStreamBreakItemEvent evt) {
        OMAdSessionWrapper adSessionWrapper = omFactory.createAdSessionWrapper(omFactory.getPartner(), evt, player);
        new StringBuilder().append("created AdSessionWrapper for ").append(evt.getOMCustomReferenceData());
        return adSessionWrapper;
    }

    /**
     * Create an ad session wrapper for the specified ad event and add it to the pending wrapper pool.
     *
     * @param evt - Live In-Stream ad item break event
     * @see #createWrapper(AbstractLiveInStreamBreakItemEvent)
     */

    private void createAndLoadWrapper(AbstractLiveInStreamBreakItemEvent evt) {
        new StringBuilder().append("in CreateAndLoadWrapper for ").append(evt.getId());

        OMAdSessionWrapper adSessionWrapper = createWrapper(evt);
        LiveInStreamBreakItem breakItem = evt.getLiveInStreamBreakItem();
        // Keys are the break item's long id, so a second created event for the same item replaces
        // the earlier wrapper. The replaced one is released because it is no longer reachable from
        // the pool.
        OMAdSessionWrapper oldAdSessionWrapper = pendingWrappers.put(breakItem.getLongId(), adSessionWrapper);
        if (oldAdSessionWrapper != null) {
            batsLogger.logDuplicateAdEventSession(evt.getOMCustomReferenceData(), breakItem.getId());
            new StringBuilder().append("PLPL duplicate ad event id=").append(breakItem.getId());
            oldAdSessionWrapper.release();
        }

        // Only a warning: the pool is not trimmed here. It first fires when a sixth wrapper is
        // pending, since the limit is 5. Pruning happens only when a later start event is taken.
        if (pendingWrappers.size() > PENDING_WRAPPER_COUNT_WARNING_LIMIT) {
            batsLogger.logPendingAdSessionWrapperWarningSizeExceeded(pendingWrappers.size(), PENDING_WRAPPER_COUNT_WARNING_LIMIT);
            new StringBuilder().append("pendingAdSessionWrapper size=").append(pendingWrappers.size());
        }
    }

    /**
     * extracts and removes an AdSessionWrapper from pendingWrappers matching the provided id
     *
     * @param id id of wrapper id to extract
     * @return wrapper instance retrieved from pool
     * @throws NoSuchElementException if no wrapper with that id is present
     */
    private OMAdSessionWrapper takePendingWrapper(long id) {
        // Entries are scanned in insertion order and each one is removed as it is visited, so
        // every wrapper queued before the match is released. For example, with pending ids 3, 4,
        // 5, taking 4 releases 3, returns 4 and leaves 5 pending. If the id is absent, the whole
        // pool is released and emptied before the exception is thrown.
        Iterator<Map.Entry<Long, OMAdSessionWrapper>> entryIterator = pendingWrappers.entrySet().iterator();

        // remove any stored wrappers to make sure there are no accumulated empty slots
        while (entryIterator.hasNext()) {
            Map.Entry<Long, OMAdSessionWrapper> entry = entryIterator.next();
            long candidateId = entry.getKey();
            entryIterator.remove();

            // Only the matching wrapper leaves the pool unreleased; the caller then owns it.
            if (id == candidateId) {
                return entry.getValue();
            } else {
                entry.getValue().release();
                new StringBuilder().append("pruning unused OMAdSessionWrapper: ").append(candidateId);
                batsLogger.logPrunedUnusedWrapper(candidateId);
            }
        }
        throw new NoSuchElementException("did not find id=" + id + "in pendingAdSessionWrappers");
    }

    private void logError(Throwable t, String context) {
        if (batsLogger != null) {
            batsLogger.logSessionWrapperFactoryException(t, context);
        }
    }

    /**
     * use pendingWrappers to delivery {@link OMAdSessionWrapper#onLoaded()} and  {@link
     * OMAdSessionWrapper#onStart(LiveInStreamBreakItemStartedEvent, View, ContainerLayoutChangedEvent)}
     * for  specific event.
     *
     * @param evt - {@link LiveInStreamBreakItemStartedEvent} to start OMSDK session for
     */
    private void startSession(LiveInStreamBreakItemStartedEvent evt) {
        LiveInStreamBreakItem breakItem = evt.getLiveInStreamBreakItem();
        Long id = breakItem.getLongId();

        // Creating the wrapper here when the created event never arrived guarantees that
        // takePendingWrapper finds this id and does not prune the whole pool and throw.
        if (!pendingWrappers.containsKey(id)) {
            new StringBuilder().append("late creation of ").append(breakItem);
            batsLogger.logLateCreationForId(id);
            createAndLoadWrapper(evt);
        }

        // The wrapper is out of the pool from here on, so an early return below leaves nothing for
        // releaseWrappers to release.
        OMAdSessionWrapper adSessionWrapper = takePendingWrapper(id);

        try {
            // A load failure skips onStart; the session is never started for this break item.
            adSessionWrapper.onLoaded();
        } catch (WrapperLoadException e) {
            return;
        }

        // View and layout are whatever the latest container events supplied, and may still be null
        // if no such event has arrived yet.
        adSessionWrapper.onStart(evt, view, layoutEvent);
    }

    private void detach() {
        // Unregistering first stops further events from adding wrappers while the pool is being
        // released.
        player.removeTelemetryListener(telemetryListener);
        releaseWrappers();
    }

    private void releaseWrappers() {
        // Each release is guarded separately, so one failing wrapper does not stop the rest from
        // being released or the pool from being cleared.
        for (OMAdSessionWrapper adSessionWrapper : pendingWrappers.values()) {
            try {
                adSessionWrapper.release();
            } catch (Exception e) {
                logError(e, "exception during wrapper release()");
            }
        }
        pendingWrappers.clear();
    }

    private void disable() {
        detach();
    }

    class MainThreadTelemetryListener implements CollectorTelemetryListener {

        /**
         * Asserts the main thread and forwards player events to the matching handler.
         */
        @Override
        public void onEvent(TelemetryEvent event) {
            try {
                // A call off the main thread is expected to throw here, which routes it to the
                // catch block instead of any handler.
                mainThreadAsserter.assertMainThread();
                CollectorTelemetryListener.super.onEvent(event);
            } catch (Exception e) {
                // the logger may not exist yet, so create one without reference data
                batsLogger = omFactory.createBatsLogger(player, null);
                logError(e, event.toString());
            }
        }

        /**
         * Process an {@link LiveInStreamBreakItemCreatedEvent} by creating a wrapper for it and
         * adding it to the current pool of pending wrappers.  The creative will later be started
         * with {@link #processTelemetryEvent(LiveInStreamBreakItemStartedEvent)}.
         *
         * @param event The {@link LiveInStreamBreakItemCreatedEvent} to process.
         */
        @Override
        public void processTelemetryEvent(LiveInStreamBreakItemCreatedEvent event) {
            // A new logger is built for each break item so its log entries carry that item's
            // reference data.
            batsLogger = omFactory.createBatsLogger(player, event.getOMCustomReferenceData());
            createAndLoadWrapper(event);
        }

        /**
         * Accept and act on an {@link LiveInStreamBreakItemStartedEvent} from the player.  This will
         * retrieve the {@link OMAdSessionWrapper} stored in the pending wrappers and
         * initialize OMSDK.
         *
         * @param event the event denoting the start of a creative
         */

        @Override
        public void processTelemetryEvent(LiveInStreamBreakItemStartedEvent event) {
            // This replaces the logger from the created event with one bound to the started item's
            // reference data.
            batsLogger = omFactory.createBatsLogger(player, event.getOMCustomReferenceData());
            startSession(event);
        }

        @Override
        public void processTelemetryEvent(PlayerReleasedEvent event) {
            detach();
        }

        @Override
        public void processTelemetryEvent(ContainerViewChangedEvent event) {
            // This only affects sessions started after this point; sessions already started keep
            // the view they were given.
            view = event.getView();
        }

        @Override
        public void processTelemetryEvent(ContainerLayoutChangedEvent event) {
            // Only the most recent layout event is kept, and it is passed to the next session that
            // starts.
            layoutEvent = event;
        }

        @Override
        public void processTelemetryEvent(OMDisabledEvent event) {
            // Disabling only detaches from the player and releases pending wrappers. Nothing
            // re-registers the listener afterwards.
            disable();
        }
    }
}
