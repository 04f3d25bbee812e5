/*
 * Sends batches of beacon URLs over HTTP on one background thread and reports each finished batch
 * back to EventManager. sendEvent stores the batch and queues a delivery task. The task checks
 * connectivity, requests every URL in order, then acknowledges the whole batch, which clears it
 * and lets EventManager send the next one. With no network the batch is parked until the
 * registered receiver reports a connection. An IOException either schedules a delayed retry or
 * drops the batch, depending on the error count shared between tasks.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;
import android.content.IntentFilter;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Dispatcher {

    private static final String DISPATCHER_NAME = "videoAdsSDK";
    private static Dispatcher sInstance;
    /**
     * Counts failed delivery tasks; each successful request resets it to zero, and its value
     * decides between retrying and dropping.
     */
    protected int mErrorCount;
    private Context mContext;
    /**
     * The batch being delivered; sendEvent replaces it and acknowledge clears it, and it is
     * volatile because the worker thread reads it after another thread assigns it.
     */
    protected volatile LinkedList<String> mCurrentEvents = null;
    protected YHttpHandler mHttpHandler;
    /**
     * Set when a batch could not be sent for lack of network; the connectivity callback checks it
     * and clears it before resubmitting.
     */
    protected volatile boolean mIsWaitingForNetwork = false;
    protected ScheduledExecutorService mExecutor = null;
    protected Boolean isInitialised = false;
    protected NotificationReceiver mNotificationReceiver = null;
    protected EventManager eventManager = null;

    public Dispatcher(Context appContext) {
        mContext = appContext;
        initialize();
    }

    private void acknowledge(int nEventsToAck)
    {
        YLog.i("videoadsdk_", "Dispatcher:acknowledge: Clearing the current events!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        // Cleared before EventManager is told, because acknowledgeEvent can immediately dispatch
        // the next batch through sendEvent, which replaces this list; clearing afterwards would
        // wipe that new batch.
        mCurrentEvents.clear();

        if(eventManager == null)
        {
            eventManager = EventManager.getInstance();
        }

        if(eventManager != null)
        {
            eventManager.acknowledgeEvent(nEventsToAck);
        }
    }

    /**
     * Creates the shared dispatcher under the class lock; the context from the first call is kept
     * and later contexts are ignored.
     */
    protected static Dispatcher getInstance(Context appContext)
    {
        synchronized (Dispatcher.class) {
            if (sInstance == null)
            {
                YLog.i("videoadsdk_", "No instance of Dispatcher found. Creating one...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                sInstance = new Dispatcher(appContext);
            }
        }
        return sInstance;
    }

    private synchronized void initialize()
    {
        if (isInitialised)
        {
            return;
        }

        mHttpHandler = YHttpHandler.getInstance();
        mNotificationReceiver = new NotificationReceiver("videoAdsSDKNotifier", mContext, new NotificationListener() {

            @Override
            public void onNetworkStateChanged(boolean connected)
            {
                // Only a deferred batch is resubmitted; connectivity changes while nothing is
                // waiting do nothing, and clearing the flag first stops a second broadcast from
                // queuing another task.
                if ((connected) && (mIsWaitingForNetwork))
                {
                    mIsWaitingForNetwork = false;
                    submitEventDispatchRunnable(false);
                }
            }

            @Override
            public void onPhoneLockStateChanged(boolean locked)
            {
            }
        });

        mContext.registerReceiver(mNotificationReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // A single worker thread means delivery tasks, including scheduled retries, run one at a
        // time.
        mExecutor = Executors.newScheduledThreadPool(1, new AdSDKThreadFactory(DISPATCHER_NAME + "ScheduledThreadPool"));
        isInitialised = true;
        return ;
    }

    private Boolean notifyURL(String requestURL) throws IOException
    {
        YLog.i("videoadsdk_", "Dispatcher:notifyURL:" + requestURL, Constants.LogSensitivity.YAHOO_SENSITIVE);
        if (requestURL == null || requestURL.length() == 0)
        {
            return false;
        }
        URI uri = null;
        try {
            uri = new URI(requestURL);
        } catch (URISyntaxException e) {
            e.getMessage();
        }
        YHttpResponse localYAPHttpResponse = mHttpHandler.fetchResponseFromURL(uri, null, mContext, "GET", null);
        if (Thread.currentThread().isInterrupted())
        {
            YLog.i("videoadsdk_", "Dispatcher:notifyURL: The last thread for the Dispatcher was interuppted...Exiting Gracefully...", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        // A null response is treated as a lost connection and a failed response as an HTTP
        // failure; neither throws, so neither takes the retry path.
        if (localYAPHttpResponse == null)
        {
            YLog.w("videoadsdk_", "Dispatcher:notifyURL: Unable to send the current event! May be connection is lost. Would retry when the network is available...", Constants.LogSensitivity.WHOLE_WORLD);
            return false;
        }

        if (!localYAPHttpResponse.isSuccess())
        {
            YLog.i("videoadsdk_", "Dispatcher: UnableToDispatch:" + requestURL, Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        mErrorCount = 0;
        YLog.i("videoadsdk_", "Dispatcher:notifyURL: Event sent successfully!", Constants.LogSensitivity.WHOLE_WORLD);
        YLog.i("videoadsdk_", "Dispatcher:notifyURL: Current event is sent successfully! Sending an event acknowledgement to EventManager...", Constants.LogSensitivity.YAHOO_SENSITIVE);
        return true;
    }

    private void submitEventDispatchRunnable(boolean isRetrying)
    {
        try
        {
            if(isRetrying)
            {
                // Example: the first IOException sees a count of 0 and schedules a retry 3 seconds
                // later, after which the runnable raises the count to 1; if that retry also
                // throws, the count of 1 sends the batch to acknowledge, dropping it.
                if(mErrorCount<1)
                {
                    YLog.v("videoadsdk_", "Dispatcher: Would retry after " + 3L + " seconds!!!", Constants.LogSensitivity.WHOLE_WORLD);
                    this.mExecutor.schedule(new DeliverEventRunnable(), 3L, TimeUnit.SECONDS);
                }
                else
                {
                    YLog.w("videoadsdk_", "Dispatcher:notifyURL: All the retries have been exhausted for the event, dropping the event!", Constants.LogSensitivity.WHOLE_WORLD);
                    acknowledge(mCurrentEvents.size());
                }
            }
            else
            {
                YLog.i("videoadsdk_", "Dispatcher:notifyURL: Submitting a runnable to fire event!", Constants.LogSensitivity.YAHOO_SENSITIVE);
                this.mExecutor.submit(new DeliverEventRunnable());
            }
        }
        catch(Exception e)
        {
            YLog.e("videoadsdk_", "Dispatcher:notifyURL: Following exception occured while submitting task for delivering events: ", Constants.LogSensitivity.YAHOO_SENSITIVE,  e);
        }
    }

    public boolean sendEvent(LinkedList<String> pendingEventsList)
    {
        YLog.v("videoadsdk_", "Dispatcher:sendEvent: Received a request for dispatching a Beacon event!", Constants.LogSensitivity.WHOLE_WORLD);
        // The list is kept by reference; EventManager passes a fresh copy each time. The method
        // always returns true, so the caller always waits for an acknowledgement.
        mCurrentEvents = pendingEventsList;
        submitEventDispatchRunnable(false);
        return true;
    }

    public void sendEventAndAcknowledge()
            throws IOException
    {
        YLog.i("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: Submitting the events!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        if ((mCurrentEvents == null) || (mCurrentEvents.size() <= 0))
        {
            YLog.i("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: No events found to be sent!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        // Connectivity is queried live rather than read from the receiver's cached flag; when
        // offline the batch stays in place and the connectivity callback resubmits it.
        if ((mNotificationReceiver != null) && (mNotificationReceiver.isNetworkConnectionAvailableNow(mContext)))
        {
            Iterator localIterator = mCurrentEvents.iterator();
            Integer numberOfEvents = mCurrentEvents.size();

            while (localIterator.hasNext())
            {
                String requestURL = (String)localIterator.next();
                // Each [timestamp] placeholder is replaced with whole seconds since the epoch at
                // send time, e.g. a clock reading of 12,345,678 ms gives 12345.
                if (requestURL.contains("[timestamp]"))
                {
                    long timeInSeconds= new GregorianCalendar().getTimeInMillis()/1000;
                    requestURL = requestURL.replace("[timestamp]", Long.toString(timeInSeconds));
                }

                if (notifyURL(requestURL))
                    numberOfEvents--;
            }
            // The whole batch is acknowledged after the loop, including URLs whose request
            // returned false; only an IOException leaves the loop early and skips this.
            acknowledge(mCurrentEvents.size());
        }
        else
        {
            YLog.w("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: Events can not be sent due to no data network!!!", Constants.LogSensitivity.WHOLE_WORLD);
            mIsWaitingForNetwork = true;
        }
    }

    private class DeliverEventRunnable implements Runnable
    {
        private DeliverEventRunnable() {
        }

        /**
         * The retry decision is made before mErrorCount is incremented, which is what gives a
         * first failure its retry.
         */
        public void run() {
            try {
                sendEventAndAcknowledge();
            } catch (IOException e) {
                e.printStackTrace();
                submitEventDispatchRunnable(true);
                mErrorCount++;
            }
        }
    }


}
