package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.CompatibilityUtil;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.c_2;
import com.yahoo.uda.yi13n.l;
import com.yahoo.uda.yi13n.n;
import com.yahoo.uda.yi13n.q;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the Snoopy SDK.
 * <p>
 * <li>Initialize and Start the library in your onCreate in your Application:</li>
 *
 * <pre>
 * public class YourApp extends Application {
 *     On Create() {
 *         YSNSnoopy.SnoopyOptions options = new YSNSnoopy.SnoopyOptions(projectID, spaceID, yi13n_key, YSNEnvironment.DOGFOOD, this);
 *
 *         YSNSnoopy.getInstance().start(options);
 *     }
 * }
 * </pre>
 *
 * <li>You can log an event as follows:</li>
 *
 * <pre>
 * void onEventButtonClick() {
 *     YSNSnoopy.getInstance().setGlobalIntParam("prop",paramProp);
 *     YSNSnoopy.getInstance().setGlobalParam("tsrc",paramTsrc);
 *
 *     HashMap <String,Object> yourParams = new HashMap <String,Object> ();
 *     yourParams.put("param1", param1Value);
 *     ... more params ...
 *
 *     YSNSnoopy.getInstance().logStandardEvent(eventName, randomizationBucket, shouldInferLifeCycle, yourParams, storeFilter);
 * }
 * </pre>
 *
 * <p>
 * This class is also adapted to be compatible with the flurry apis. Here is an example with the
 * <code>startTimedEvent()</code> or <code>endTimedEvent()</code>.
 *
 * <pre>
 * YSNSnoopy snoopyInstance = YSNSnoopy.getInstance();
 *
 * snoopyInstance.startTimedEvent(&quot;test_event&quot;, mParams);
 * Thread.sleep(500);
 * snoopyInstance.endTimedEvent(&quot;test_event&quot;, mParams);
 * </pre>
 *
 * <p>
 * Observable/observer pattern support: <br>
 * Screenview events are pushed to the registered observers:
 *
 * <pre>
 * YSNSnoopy.getInstance().addObserver(Observer); // or deleteObserver(Observer)
 * </pre>
 */
public class YSNSnoopy extends Observable implements YSNSnoopyFlurryCompatibilityAdditions,
        YSNSnoopyYI13NCompatibilityAdditions {
    /** Singleton instance **/
    private static volatile YSNSnoopy instance = null;

    /**
     * Guards only the creation of the singleton in getInstance; start and the global param setters
     * lock on the instance itself instead.
     */
    private final static Object lock = new Object();

    /**
     * Assigned only when a yi13n key is given at start, so it stays null when yi13n forwarding is
     * off.
     */
    public YSNForwarder forwarder;

    /**
     * Volatile so that isStarted, which reads it without holding the lock, sees the write made at
     * the end of initialize.
     */
    private volatile boolean initialized = false;

    /**
     * Copied into the yi13n store when it is built in initialize; changing it after start does not
     * reach that store.
     */
    private boolean secureTransport = false;
    private boolean batchingEnabled = false;
    public YSNLogLevel logLevel = YSNLogLevel.YSNLogLevelNone;
    private boolean offlineCaching = false;
    /**
     * Flurry API Key
     */
    private String flurryApiKey;

    // Flurry Session is Started or not
    private boolean flurryStarted = false;

    // Event Stores
    private List<YSNEventStore> eventStores;

    // Global param cache
    private Map<String, Integer> integerGlobalParams; // intParam version global param cache
    /**
     * Values set before start are held here and replayed to the stores once initialize succeeds;
     * empty names or values are never stashed.
     */
    private Map<String, String> stringGlobalParams; // stparam version cache

    // Lifecycle generator
    private YSNAppLifecycleEventGenerator lifecycleGenerator;

    protected YSNEnvironment environment;

    /**
     * Counter used to give events their ordering index
     */
    AtomicLong eventCounter = new AtomicLong(0);

    /**
     * Concurrent maps because the int setter and isStarted checks may race with replayGlobalParams
     * iterating during start.
     */
    private YSNSnoopy() {
        integerGlobalParams = new ConcurrentHashMap<String, Integer>();
        stringGlobalParams = new ConcurrentHashMap<String, String>();
    }

    /**
     * Get the instance. Will not implicitly call start on the instance
     *
     * @return Singleton instance
     */
    public static YSNSnoopy getInstance() {
        // Double-checked locking; it is only correct because the instance field is volatile.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new YSNSnoopy();
                }
            }
        }

        return instance;
    }

    /**
     * Call this to initialize and start the Snoopy Instance.
     *
     * @param options {@link SnoopyOptions} containing application context , yi13n query keys and
     *            environment setting
     */
    public synchronized final void start(SnoopyOptions options) {
        initialize(options.ywaProjectID, options.ywaSpaceID, options.yi13nKey, options.environment,
                options.application);
    }

    /**
     * Every early return below leaves initialized false, so a later start call may retry with
     * corrected options.
     */
    private synchronized void initialize(String ywaProjectID, String ywaSpaceID, String ymetaKey,
            YSNEnvironment environment, Application appRef) {
        if (initialized) {
            return;
        }

        // Set the recommended default values if not already set
        if (environment == null) {
            environment = YSNEnvironment.PRODUCTION;
        }

        if (logLevel == null) {
            logLevel = YSNLogLevel.YSNLogLevelNone;
        }

        this.environment = environment;
        // Created before the input checks, so after a failed start the list is empty but not null
        // and the log loops simply do nothing.
        eventStores = new ArrayList<YSNEventStore>();

        // Sanity check the inputs
        if (appRef == null) {
            SnoopyUtils.handleException(new IllegalArgumentException("Application is null"), environment);
            return;
        }

        Context context = appRef.getApplicationContext();

        if (context == null) {
            SnoopyUtils.handleException(new IllegalArgumentException("Context is null"), environment);
            return;
        }

        if (TextUtils.isEmpty(ywaProjectID)) {
            SnoopyUtils
                    .handleException(new IllegalArgumentException(
                            "SpaceID, YWA_ProjectID and YMETA Property_ID are required to initialize Snoopy. Please refer to yo/mobileappids or yo/newanalyticskeys for more information."),
                            environment);
            return;
        }

        // If YmetaKey is null, we will not forward events to Yi13n
        boolean yi13nStarted = false;

        // Prepare Yi13n Event store
        if (ymetaKey != null) {
            yi13nStarted = true;
        }

        // The main-thread check happens only when a yi13n key is given; a start with no key may
        // run on any thread.
        if (yi13nStarted) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SnoopyUtils.handleException(new IllegalStateException("Start method not called on Main thread!"),
                        environment);
                return;
            }

            // Registered before any event can be logged, so the factory sees the first screenview
            // pushed by logEventInternal.
            this.addObserver(YSNEventFactory.getInstance());

            this.forwarder = new YSNForwarder(ywaSpaceID, ymetaKey);

            YSNEventStore yi13nStore = new YSNYI13NForwardingStore(context, ywaSpaceID, ymetaKey,
                    environment, secureTransport, batchingEnabled, logLevel, offlineCaching);

            // Pass in the project id
            if (ywaProjectID != null) {
                yi13nStore.setParam("app_ptyid", ywaProjectID);
            }

            eventStores.add(yi13nStore);
        }

        // Prepare Flurry Event store
        if (hasFlurryApiKey()) {
            YSNEventStore flurryStore = new YSNFlurryForwardingStore(
                    appRef.getApplicationContext(), flurryApiKey,
                    logLevel, environment, flurryStarted);
            eventStores.add(flurryStore);
        }

        // initialize snoopy environment with all params
        new YSNSnoopyEnvironment(context, eventStores, environment, logLevel,
                flurryApiKey);

        // Set before replaying global params so that setters called from here on forward directly
        // instead of stashing.
        initialized = true;

        // set previously set global params here
        replayGlobalParams();

        // setup lifecycle generator
        lifecycleGenerator = new YSNAppLifecycleEventGenerator(eventStores, context, logLevel);
        lifecycleGenerator.start();

        // Register for activity lifecycle callbacks where supported
        if (CompatibilityUtil.supportsActivityLifecycleCallbacks()) {
            appRef.registerActivityLifecycleCallbacks(lifecycleGenerator.new YSNActivityLifecycleCallbacks());
        }

        // check for and set the install referrer
        SharedPreferences prefs = context.getSharedPreferences(
                "com.yahoo.mobile.client.android.snoopy.partner", 0);
        if (prefs != null) {
            String referrer = prefs.getString("INSTALL_REFERRER", null);
            if (referrer != null) {
                // Goes through setGlobalParam, which now forwards to the stores because
                // initialized is already true.
                getInstance().setGlobalParam("referrer", referrer);
            }

            // Log bcookie.
            if (logLevel.val >= YSNLogLevel.YSNLogLevelBasic.val) {
                // The bcookie event is logged only in DEVELOPMENT with at least basic logging; the
                // callback may run after start returns.
                if (this.environment == YSNEnvironment.DEVELOPMENT) {
                    YIDCookie.fetchBcookie(new YIDCookie.SnoopyGetBcookieCallBack() {
                        @Override
                        public void onBcookieReceived(String bcookie) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            if (bcookie != null) {
                                params.put("bcookie", bcookie);
                            } else {
                                // Puts an explicit null so the bcookie key is still present in the
                                // event when no cookie was received.
                                params.put("bcookie", null);
                            }

                            // Store filter 3 sends to every store type whose bit is 1 or 2.
                            YSNSnoopy.this.logEventWithParams("bcookie", false, params, 3);
                        }
                    });
                }
            }
        }
    }

    /**
     * Generate an event of provided type then for each matching store, log the event with that store
     *
     * @param name
     * @param randomization
     * @param customType
     * @param shouldInferLifeCycle
     * @param params
     * @param storeFilter
     */
    private void logEventInternal(String name, long randomization, YSNEventType customType,
            boolean shouldInferLifeCycle, Map<String, Object> params, int storeFilter) {
        // Names starting with app_ are dropped silently here, since the message builder is never
        // logged; in DEVELOPMENT an unstarted instance throws from isStarted instead.
        YSNEvent event = null;

        if (name == null) {
            return;
        } else if (!isStarted()) { // Check if Snoopy is setup and started
            return;
        } else if (name.startsWith("app_")) {
            new StringBuilder().append("The event ").append(name)
                    .append(" cannot be logged. Please remove the prefix 'app_' from your event name. ")
                    .append("All event names starting with 'app_' are reserved for system and lifecycle events.");
            return;
        }

        // Purposely perform a copy here, so that even if the referenced Map is destroyed or cleaned
        // outside of YSNSnoopy, the Events that are
        // recorded internally won't be affected.
        Map<String, Object> paramsCopy = params != null ? copyParams(params) : new HashMap<String, Object>();

        // Defaults used when no lifecycle generator exists yet, as after a failed start.
        String containerName = YSNContainer.ContainerType.APP.toString();
        String containerState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();

        if (lifecycleGenerator != null) {
            containerName = lifecycleGenerator.getContainerType();
            containerState = lifecycleGenerator.getContainerState();
        }

        // Set the overriding container type.
        if (customType == YSNEventType.NOTIFICATION) {
            containerName = YSNContainer.ContainerType.NOTIFICATION.toString();
        }

        // default store filter
        if (storeFilter == 0) {
            // A filter of 0 would match no store, so it is widened to 2; any other value is used
            // as a bit mask against each store's type.
            storeFilter = 2;
        }

        // generate and log event
        event = YSNEventFactory.getInstance()
                .createEvent(customType, name, randomization,
                        paramsCopy, shouldInferLifeCycle, containerName,
                        containerState, eventCounter.getAndIncrement());

        // The counter is taken even if no store matches, so ordering indexes may have gaps.
        for (YSNEventStore store : eventStores) {
            if ((store.getType() & storeFilter) != 0) {
                store.storeEvent(event);
                // Push screenviews to the observer
                if (store instanceof YSNYI13NForwardingStore && event.eventType == YSNEventType.SCREENVIEW) {
                    // Observers are notified once per matching yi13n store, and only for
                    // screenview events.
                    setChanged();
                    notifyObservers(event);
                }
            }
        }
    }

    /**
     * Logs a standard no param event. Event names starting with 'app_' are reserved.
     *
     * @param eventName
     * @param shouldInferLifeCycle whether common params should be logged
     * @param storeFilter
     */
    public final void logEvent(String eventName, boolean shouldInferLifeCycle, int storeFilter) {
        logEventWithParams(eventName, shouldInferLifeCycle, null, storeFilter);
    }

    /**
     * Logs a standard event with params. Event names starting with 'app_' are reserved.
     *
     * @param eventName
     * @param shouldInferLifeCycle whether common params should be logged
     * @param params2
     * @param storeFilter
     */
    public final void logEventWithParams(String eventName, boolean shouldInferLifeCycle,
            Map<String, Object> params2, int storeFilter) {
        logStandardEvent(eventName, 0, shouldInferLifeCycle, params2, storeFilter);
    }

    // Start timed events based on Flurry
    public final void startTimedEvent(String name, Map<String, Object> params) {
        if (name == null) {
            return;
        }

        // Check if Flurry API Key is provided.
        if (!hasFlurryApiKey()) {
            SnoopyUtils.handleException(new IllegalStateException("API key not available"), environment);
            return;
        }

        // Check if Snoopy is setup and started. If $NPY is not setup, no more further (dummy)
        // function call.
        if (!isStarted()) {
            return;
        }

        // Reserved event name. No more further (dummy) function call. No exception is thrown.
        if (name.startsWith("app_")) {
            return;
        }

        // Purposely perform a copy here, so that even if the referenced Map is destroyed or cleaned
        // outside of YSNSnoopy, the Events that are recorded internally won't be affected.
        Map<String, Object> paramsCopy = params != null ? copyParams(params) : new HashMap<String, Object>();


        String containerName = YSNContainer.ContainerType.APP.toString();
        String containerState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();

        if (lifecycleGenerator != null) {
            containerName = lifecycleGenerator.getContainerType();
            containerState = lifecycleGenerator.getContainerState();
        }

        // Create a YSNTimedEvent and start timing here.
        YSNTimedEvent event = new YSNTimedEvent(YSNEventType.TIMED_START, name, 0l, paramsCopy,
                true, containerName, containerState, null, eventCounter.getAndIncrement());
        // The start time is taken from the wall clock, so device clock changes between the start
        // and end events affect the measured duration.
        event.startTime = System.currentTimeMillis();

        for (YSNEventStore store : eventStores) {
            // Timed events always use mask 3 and ignore any caller store filter.
            if ((store.getType() & 3) != 0) {
                store.storeEvent(event);
            }
        }
    }

    // End timed events based on Flurry
    public final void endTimedEvent(String name, Map<String, Object> params) {
        if (name == null) {
            return;
        }

        // Check if Flurry API Key is provided.
        if (!hasFlurryApiKey()) {
            SnoopyUtils.handleException(new IllegalStateException("API key not available"), environment);
            return;
        }

        // Check if Snoopy is setup and started. If $NPY is not setup, no more further (dummy)
        // function call.
        if (!isStarted()) {
            return;
        }

        // Reserved event name. No more further (dummy) function call. No exception is thrown.
        if (name.startsWith("app_")) {
            return;
        }

        // Purposely perform a copy here, so that even if the referenced Map is destroyed or cleaned
        // outside of YSNSnoopy, the Events that are recorded internally won't be affected.
        Map<String, Object> paramsCopy = params != null ? copyParams(params) : new HashMap<String, Object>();

        String containerName = YSNContainer.ContainerType.APP.toString();
        String containerState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();

        if (lifecycleGenerator != null) {
            containerName = lifecycleGenerator.getContainerType();
            containerState = lifecycleGenerator.getContainerState();
        }

        // Create a YSNTimedEvent and end timing here.
        YSNTimedEvent event = new YSNTimedEvent(YSNEventType.TIMED_END, name, 0l, paramsCopy, true,
                containerName, containerState, null, eventCounter.getAndIncrement());

        for (YSNEventStore store : eventStores) {
            if ((store.getType() & 3) != 0) {
                store.storeEvent(event);
            }
        }
    }

    // ///////Public APIs START//////////#

    /**
     * Logs a standard event at a randomization bucket with params. Event names starting with
     * 'app_' are reserved.
     *
     * @param eventName
     * @param randomizationBucket
     * @param shouldInferLifeCycle whether common params should be logged
     * @param params
     * @param storeFilter
     */
    public final void logStandardEvent(String eventName, long randomizationBucket,
            boolean shouldInferLifeCycle,
            Map<String, Object> params, int storeFilter) {
        logEventInternal(eventName, randomizationBucket, YSNEventType.STANDARD, shouldInferLifeCycle,
                params, storeFilter);
    }

    /**
     * Logs a screenview
     *
     * @param eventName
     * @param params
     * @param storeFilter
     */
    public final void logScreenView(String eventName,
            Map<String, Object> params, int storeFilter) {
        this.logScreenViewAt(eventName, 0, params, storeFilter);
    }

    /**
     * Logs a screenview at a randomization bucket
     *
     * @param eventName
     * @param randomizationBucket
     * @param params
     * @param storeFilter
     */
    public final void logScreenViewAt(String eventName, long randomizationBucket,
            Map<String, Object> params, int storeFilter) {
        logEventInternal(eventName, randomizationBucket, YSNEventType.SCREENVIEW, true,
                params, storeFilter);
    }

    /**
     * Set a global string param. The "tsrc", "_pnr" and "_dtr" params are passed to yi13n
     * directly; "prop" has to be set as an integer. Other params are forwarded to the stores.
     *
     * @param name
     * @param value
     */
    public synchronized final void setGlobalParam(String name, String value) {
        // If Snoopy hasn't started yet, the param is cached and replayed on start

        if (name != null && name.equals("tsrc")) {
            // These yi13n params go straight to the tracker whether or not Snoopy is started, and
            // are never stashed or replayed.
            q.b().b(value);
        } else if (name != null && name.equals("_pnr")) {
            q.b().c(value);
        } else if (name != null && name.equals("_dtr")) {
            q.b().d(value);
        } else if (name != null && name.equals("prop")) {
            // prop must go through setGlobalIntParam; a string value is dropped and the message is
            // never actually logged.
            if (logLevel.val >= YSNLogLevel.YSNLogLevelBasic.val) {
                StringBuilder builder = new StringBuilder();
                builder.append("Global param ").append(name)
                        .append(" not set! The value should be an ")
                        .append("Integer");
            }
        } else if (isStarted()) {
            // if we are started, send it to the stores
            forwardStringParam(name, value);
        } else if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(value))) {
            // if we aren't there yet, stash it
            stringGlobalParams.put(name, value);
        }
    }

    /**
     * Set the integer version of global param. check the comment of the {@link
     * #setGlobalParam(String, String)}.
     *
     * @param name
     * @param value Has to be int in this case
     */
    public synchronized final void setGlobalIntParam(String name, Integer value) {
        // Space id params take string values
        if (name.equals("tsrc") ||
            name.equals("_pnr") ||
            name.equals("_dtr")) {
            if (logLevel.val >= YSNLogLevel.YSNLogLevelBasic.val) {
                StringBuilder builder = new StringBuilder();
                builder.append("Global param ").append(name)
                        .append(" not set! The value should be an ")
                        .append("String");
            }
        } else if (name.equals("prop")) {
            q.b().a(value);
        } else {
            if (isStarted()) {
                forwardIntParam(name, value);
            } else {
                // A null value drops any stashed value, as the concurrent map holds no nulls.
                if (value == null) {
                    integerGlobalParams.remove(name);
                } else {
                    integerGlobalParams.put(name, value);
                }
            }
        }
    }

    /**
     * return true if is started, throws in the development environment if not
     */
    private boolean isStarted() {
        // Outside DEVELOPMENT an unstarted call only returns false; in DEVELOPMENT it throws
        // IllegalStateException.
        boolean started = initialized;
        if (!started) {
            if (this.environment == YSNEnvironment.DEVELOPMENT) {
                throw new IllegalStateException("$NPY has not been initialized!");
            }
        }
        return started;
    }

    /**
     * Report telemetry to yi13n server
     *
     * @param type the type of telemetry event.
     * @param telemetryJSON json data of the telemetry event.
     */
    public final void logTelemetry(YSNTelemetryEventType type, String telemetryJSON) {
        // A null type is treated as an image download event, matching the default branch below.
        YSNTelemetryEventType finalType =
                (type == null) ? YSNTelemetryEventType.YSNTelemetryEventTypeImageDownload : type;
        q.h telemetryType;
        switch (finalType) {
            case YSNTelemetryEventTypeTimeable:
                telemetryType = q.h.TelemetryEventTypeTimeable;
                break;
            case YSNTelemetryEventTypeNetworkComm:
                telemetryType = q.h.TelemetryEventTypeNetworkComm;
                break;
            case YSNTelemetryEventTypeParse:
                telemetryType = q.h.TelemetryEventTypeParse;
                break;
            case YSNTelemetryEventTypeViewRender:
                telemetryType = q.h.TelemetryEventTypeViewRender;
                break;
            default:
                telemetryType = q.h.TelemetryEventTypeImageDownload;
                break;
        }

        q tracker = q.b();

        // Check if the JSON is a valid object.
        boolean isJSON = true;
        // A null or non-object JSON string is not sent, but it is still written to the log below.
        try {
            new JSONObject(telemetryJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            isJSON = false;
        }

        if (isJSON) {
            n telemetry = new n(telemetryType, telemetryJSON);
            tracker.a(c_2.a_2.TELEMETRY, tracker.f_3, "",
                    q.c_2.d, null, null, null, telemetry);
        }

        if (logLevel.val >= YSNLogLevel.YSNLogLevelBasic.val) {
            StringBuilder builder = new StringBuilder();
            builder.append("Telemetry - ").append("TelemetryType: ").append(telemetryType)
                    .append(", TelemetryJSON: ").append(telemetryJSON);
            YSNLogger.log(builder.toString());
        }
    }

    /**
     * Log the direct event at 100% sampling rate.
     *
     * @param eventName
     * @param params
     */
    public final void logDirectEvent(String eventName, Map<String, Object> params) {
        l pageParams = SnoopyUtils.toPageParams(params);
        q.b().b(0, eventName, pageParams);
        if (logLevel.val >= YSNLogLevel.YSNLogLevelBasic.val) {
            StringBuilder builder = new StringBuilder();
            builder.append("LogDirect - ").append("EventName: ").append(eventName)
                    .append(", PageParams: ")
                    .append(pageParams == null ? null : params.toString())
                    .append(", SamplingPercentage: 100");
            YSNLogger.log(builder.toString());
        }
    }

    /**
     * Syncs the values of cookies to the respective event stores.
     */
    protected final void syncCookies() {
        if (eventStores != null) {
            for (final YSNEventStore store : eventStores) {
                // Only stores whose type has bit 1 set receive the cookie params.
                if ((store.getType() & 1) != 0) {
                    store.setParam("adoptout", String.valueOf(YIDCookie.hasBcookie()));

                    String bcookie = YIDCookie.getBcookie();
                    // An empty bcookie triggers an async fetch, so the store gets the param later;
                    // a null bcookie is set as null right away.
                    if (bcookie != null && bcookie.equals("")) {
                        // Fetch the bcookie when it is empty
                        YIDCookie.fetchBcookie(new YIDCookie.SnoopyGetBcookieCallBack() {
                            @Override
                            public void onBcookieReceived(String retrievedBcookie) {
                                store.setParam("bcookie", retrievedBcookie);
                            }
                        });
                    } else {
                        store.setParam("bcookie", bcookie);
                    }

                    String aocookie = YIDCookie.getBcookieValue();
                    store.setParam("aocookie", aocookie);
                }
            }
        }
    }

    private boolean hasFlurryApiKey() {
        // flurryApiKey is never assigned in this class, so Flurry setup and timed events depend on
        // it being set elsewhere.
        return flurryApiKey != null;
    }

    private static Map<String, Object> copyParams(Map<String, Object> params) {
        // Shallow copy: values that are mutable objects are still shared with the caller.
        return new HashMap<String, Object>(params);
    }

    /**
     * Replays global params currently stored
     */
    private void replayGlobalParams() {
        // Int params are replayed before string params, so a name present in both maps ends up
        // with the string value in the stores.
        for (Map.Entry<String, Integer> intParam : integerGlobalParams.entrySet()) {
            forwardIntParam(intParam.getKey(), intParam.getValue());
        }

        for (Map.Entry<String, String> strParam : stringGlobalParams.entrySet()) {
            forwardStringParam(strParam.getKey(), strParam.getValue());
        }
    }

    private void forwardIntParam(String name, Integer value) {
        for (YSNEventStore store : eventStores) {
            store.setIntParam(name, value);
        }
    }

    private void forwardStringParam(String name, String value) {
        for (YSNEventStore store : eventStores) {
            store.setParam(name, value);
        }
    }

    public static class SnoopyOptions {
        protected String ywaProjectID;
        protected String ywaSpaceID;
        protected String yi13nKey = null;
        protected YSNEnvironment environment;
        protected Application application;

        /**
         * @param ywaProjectID Project ID
         * @param ywaSpaceID Space ID
         * @param yi13nKey yi13n query key
         * @param environment environment that you want to send to
         * @param applicationRef the application, for reference purpose
         */

        public SnoopyOptions(String ywaProjectID, String ywaSpaceID,
                String yi13nKey, YSNEnvironment environment, Application applicationRef) {
            this.ywaProjectID = ywaProjectID;
            this.ywaSpaceID = ywaSpaceID;
            this.yi13nKey = yi13nKey;
            this.environment = environment;
            this.application = applicationRef;
        }

        /**
         * Kept so options can only be built with every field passed through the public
         * constructor.
         */
        private SnoopyOptions() {
        }
    }

    /**
     * Snoopy Telemetry Types. .
     */
    public static enum YSNTelemetryEventType {
        /**
         * A timeable telemetry event
         */
        YSNTelemetryEventTypeTimeable(1),

        /**
         * A network communication telemetry event
         */
        YSNTelemetryEventTypeNetworkComm(2),

        /**
         * A parsing telemetry event
         */
        YSNTelemetryEventTypeParse(3),

        /**
         * A layout telemetry event
         */
        YSNTelemetryEventTypeViewRender(4),

        /**
         * An image downloading telemetry event
         */
        YSNTelemetryEventTypeImageDownload(5);

        protected final int val;

        private YSNTelemetryEventType(int value) {
            val = value;
        }
    }

    /**
     * Snoopy Log Level Type. .
     */
    public static enum YSNLogLevel {
        /**
         * No logging.
         */
        YSNLogLevelNone(0),

        /**
         * Basic logging.
         */
        YSNLogLevelBasic(1),

        /**
         * Verbose logging.
         */
        YSNLogLevelVerbose(2);

        /**
         * Compared through val with >=, so the ordering None 0, Basic 1, Verbose 2 must be kept.
         */
        public Integer val;

        private YSNLogLevel(int value) {
            val = value;
        }
    }

    /**
     * Marker interface for Snoopy reason codes.
     */
    public static interface YSNReasonCode {
    }

    /**
     * The type of snoopy event
     */
    public enum YSNEventType {
        STANDARD,

        SCREENVIEW,

        LIFECYCLE,

        TIMED_START,

        TIMED_END,

        NOTIFICATION,
    }

    /**
     * The Environment type
     */
    public enum YSNEnvironment {
        // DEVELOPMENT CONSTANT MAPPING
        DEVELOPMENT,

        // DOGFOOD CONSTANT MAPPING
        DOGFOOD,

        // PRODUCTION CONSTANT MAPPING
        PRODUCTION;

        @Override
        public final String toString() {
            // Every constant has a case, so the empty default is never returned.
            String environmentString = "";
            switch (this) {
                case DEVELOPMENT:
                    environmentString = "dev";
                    break;
                case PRODUCTION:
                    environmentString = "prod";
                    break;
                case DOGFOOD:
                    environmentString = "dogfood";
                    break;
                default:
                    break;
            }
            return environmentString;
        }
    }
}
