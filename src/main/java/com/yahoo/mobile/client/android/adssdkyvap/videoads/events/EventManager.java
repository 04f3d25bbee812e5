/*
 * Queues beacon URLs in a static FIFO list and feeds them to the Dispatcher one batch at a time.
 * processEvent appends events, creating the Dispatcher on first use, then calls dispatchEvent.
 * dispatchEvent sends a copy of the whole pending list unless a batch is still awaiting
 * acknowledgement. When the Dispatcher finishes, acknowledgeEvent removes that many events from
 * the head of the list and dispatches again, picking up anything added in the meantime. The
 * pending list and the in-flight flag are static and shared by every caller.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.LinkedList;

public class EventManager
{
    private static EventManager sInstance = null;
    private static LinkedList<String> sPendingEventsList = new LinkedList<String>();
    /**
     * True from the moment a batch is handed to the Dispatcher until its acknowledgement arrives;
     * while it is set, new events only accumulate.
     */
    private static boolean sIsAckPendingConsolidatible = false;
    private static Context sContext = null;
    private Dispatcher mDispatcher = null;
    private static Boolean sIsInitialised = false;

    public static EventManager getInstance()
    {
        synchronized (EventManager.class)
        {
            if (sInstance == null)
            {
                YLog.i("videoadsdk_", "EventManager:getInstance: No instance of EventManager found. Creating one...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                sInstance = new EventManager();
            }
        }

        return sInstance;
    }

    private boolean isInitialized()
    {
        return sIsInitialised;
    }

    /**
     * Runs on the Dispatcher's worker thread; synchronized with processEvent so the pending list
     * is not changed by both at once.
     */
    public synchronized void acknowledgeEvent(int nEventsAcknowledged)
    {
        if (sIsAckPendingConsolidatible)
        {
            sIsAckPendingConsolidatible = false;
        }
        else
        {
            YLog.e("videoadsdk_", "EventManager:acknowledgeEvent: Dispatcher is violating the protocol set by the event manager!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        // Removes from the head because the batch was a snapshot of the list's front and new
        // events are appended at the tail. Example: pending [a, b] is sent, c arrives, then an ack
        // of 2 leaves [c], which the next dispatch sends. The count must not exceed the pending
        // size, or get(0) fails on the empty list.
        while (nEventsAcknowledged > 0)
        {
            YLog.i("videoadsdk_", "EventManager:acknowledgeEvent: DistpatchedBeacon Removing event " + sPendingEventsList.get(0), Constants.LogSensitivity.YAHOO_SENSITIVE);
            sPendingEventsList.remove(0);
            nEventsAcknowledged--;
        }
        if (isInitialized())
        {
            YLog.i("videoadsdk_", "EventManager:acknowledgeEvent: It seems dispatcher have been shutdown,  initiating a dispatch!", Constants.LogSensitivity.YAHOO_SENSITIVE);
            dispatchEvent();
        }
    }

    public void dispatchEvent()
    {
        LinkedList<String> currentEvents;
        if (!sIsAckPendingConsolidatible)
        {
            // Copied so the Dispatcher's batch does not change as events are added or removed
            // here.
            currentEvents = new LinkedList<String>();

            for (String event :sPendingEventsList)
            {
                currentEvents.add(event);
            }
            if (CollectionUtil.isNullOrEmpty(currentEvents))
            {
                YLog.i("videoadsdk_", "EventManager:dispatchEvent: EventManagerDispatcher has no events to dispatch: " + currentEvents , Constants.LogSensitivity.YAHOO_SENSITIVE);
                return;
            }

            YLog.i("videoadsdk_", "EventManager:dispatchEvent: EventManagerDispatcher is dispatching these events: " + currentEvents, Constants.LogSensitivity.YAHOO_SENSITIVE);
            boolean sendingEvent = mDispatcher.sendEvent(currentEvents);
            if (sendingEvent)
            {
                sIsAckPendingConsolidatible = true;
            }
        }
        else
        {
            YLog.v("videoadsdk_", "EventManager:dispatchEvent: Event Manager is still waiting for the acknowledgement from dispatcher before sending further events!" , Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    protected synchronized void initialize(Context context)
    {
        if (mDispatcher == null)
        {
            // The Dispatcher singleton is shared, so it keeps the context of whichever caller
            // created it first.
            mDispatcher = Dispatcher.getInstance(context);
        }
        sContext = context;
        sIsInitialised = true;
    }

    public synchronized boolean processEvent(@NonNull Context context, String event)
    {
        LinkedList<String> events = new LinkedList<String>();
        events.add(event);

        return processEvent(context, events);
    }


    public synchronized boolean processEvent(@NonNull Context context, LinkedList<String> events)
    {
        if (CollectionUtil.isNullOrEmpty(events))
        {
            YLog.w("videoadsdk_", "EventManager:processEvent: events set is null or empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        // A context is needed only until one has been stored; after that, later calls may pass
        // null.
        if (sContext == null)
        {
            if (context == null)
            {
                YLog.w("videoadsdk_", "EventManager:processEvent: context is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            }
            sContext = context;
        }
        if (!isInitialized())
        {
            initialize(context);
        }
        YLog.i("videoadsdk_", "EventManager:processEvent: EventManagerProcessEvent is dispatching these events: " + events, Constants.LogSensitivity.YAHOO_SENSITIVE);
        // Appended after any earlier events, which keeps sending in FIFO order.
        sPendingEventsList.addAll(events);
        YLog.i("videoadsdk_", "EventManager:processEvent: EventManagerProcessPendingEvents is currently having these events: " + sPendingEventsList, Constants.LogSensitivity.YAHOO_SENSITIVE);
        dispatchEvent();

        return true;
    }
}
