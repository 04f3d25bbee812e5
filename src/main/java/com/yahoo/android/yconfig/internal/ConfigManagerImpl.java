/*
 * Runs a per-process manager for remote configuration and experiments, built lazily by
 * getInstance. The constructor registers the meta, feature, experiment and snapshot components
 * with a state-machine registry, then starts a background thread that merges cached and default
 * payloads into the snapshots and finally releases callers waiting on firstLaunchLock. Network
 * fetches are queued on a single-thread executor; doFetch builds a FetchCommand and hands it to
 * the scheduler's Starting state, and that command's listener posts results to event and
 * force-fetch listeners on the main thread. Volatile flags (firstLaunchDone, cacheLoaded,
 * setupInProgress, setupFinished) and the static per-account cookie map link the public entry
 * points, push-message handlers and the chained mail fetches. getDomainConfig blocks until the
 * first-launch load ends, and setupFirstLaunch must be called off the main thread.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.quatador.mobile.analytics.OathAnalyticsUtils;
import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.quatador.mobile.shadowfax.adm.ShadowfaxADMNotificationFilter;
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.analytics.SnoopyAnalytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.state.Starting;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.Util;

import java.util.concurrent.ConcurrentHashMap;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import gardarel.stateside.noandr.Machine;
import gardarel.stateside.rt.AndroidScheduler;
import gardarel.stateside.rt.Registry;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Only one instance is kept in the static instance field; the callbacks, executor tasks and
 * background threads started by the constructor all read and write this object's fields.
 */
public class ConfigManagerImpl extends ConfigManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ConfigManager instance;

    private Context appContext;
    private AndroidScheduler scheduler;
    private Machine machine;

    /**
     * Used to schedule tasks on main thread
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the key/value filter data sent with every fetch through ParameterProvider.
     */
    private FilterDataManager filterDataManager;
    /**
     * Guarded by synchronizing on the list itself; it is changed from caller threads and iterated
     * on the main thread.
     */
    private List<ConfigManagerEventListener> eventListeners = new ArrayList<>();
    /**
     * Static and replaced by every constructor call, so getAnalytics returns the object made by
     * the latest constructor.
     */
    private static Analytics analytics;
    /**
     * Set by setup so repeated calls collapse into one queued fetch; cleared by markSetupFinished,
     * by doFetch when the network is unreachable, and by clear.
     */
    private volatile boolean setupInProgress = false;

    /**
     * Written once by the init thread under firstLaunchLock; setupFirstLaunch and getDomainConfig
     * wait on it.
     */
    private volatile boolean firstLaunchDone = false;
    private volatile boolean setupFinished = false;
    private static final Object firstLaunchLock = new Object();
    /**
     * Notified after each fetch finishes and handed to every Config built by getDomainConfig.
     */
    private static final Object fetchLock = new Object();

    private ConfigMeta configMeta;

    private Environment environment;
    private String experimentsFileName;
    private TransportFactory transportFactory;
    private List<SdkInfo> sdkInfos;
    private FeatureMetaTagProcessor featureMetaTagProcessor;
    private Experiments experiments;
    private SnapShots snapShots;
    private ScheduledConfigUpdater scheduledConfigUpdater;

    /**
     * Maps an account guid to its cookie store for mail fetches; mailGetVariantsAndRefresh
     * replaces the whole map and mailFetchListener removes each guid once its fetch ends, so
     * refreshMailVariants works through the entries one at a time.
     */
    private static Map<String, CookieStore> guidCookieStores = new ConcurrentHashMap<>();
    private static CookieStore defaultCookieStore = new CookieManager().getCookieStore();
    private BCookieProvider cookieProvider;
    /**
     * Holds the command from the latest doFetch call; each new fetch replaces it.
     */
    private FetchCommand fetchCommand;

    /**
     * Pending force-fetch callbacks; notifyForceFetchFinished empties the list, so each listener
     * hears at most one finish.
     */
    private ArrayList<ConfigManagerForceFetchListener> forceFetchListeners;

    /**
     * A single thread, so setup, fetches, cache loads, resets and property changes run in the
     * order they were queued and never overlap one another.
     */
    private ExecutorService executor = null;

    private static int networkComCounter;
    private static final Object networkCounterLock = new Object();
    private static int errorCounter;
    private static final Object errorCounterLock = new Object();

    /**
     * Becomes true once a cached payload parses in applyCachedConfig; reset sets it back to false.
     */
    private volatile boolean cacheLoaded = false;
    /**
     * Opened by markSetupFinished; setupFirstLaunch closes it and then blocks on it while a
     * blocking fetch runs.
     */
    final ConditionVariable setupCondition  = new ConditionVariable();

    /**
     * Delay window in seconds, capped at 900 by setYConfigProperties; delayApplied limits the
     * random pre-fetch sleep to the first eligible fetch of this instance.
     */
    private volatile int delayWindow = 0;
    private volatile boolean delayApplied = false;
    /**
     * Static; set when the bucket-selection file exists, after which doFetch and forceRefresh skip
     * the network.
     */
    private static boolean optInStatus = false;

    /**
     * Counts started minus stopped activities; activityStart runs setup only when the count goes
     * from 0 to 1.
     */
    private int activityCount = 0;

    private MailFetchListener mailFetchListener;

    /**
     * Taken when the instance is built, so the elapsed time logged at the end of initialize covers
     * field setup plus initialize.
     */
    private long startTime = SystemClock.elapsedRealtime();


    @SuppressWarnings("unchecked")
    public ConfigManagerImpl(Context context) {
        forceFetchListeners = new ArrayList<>();
        executor = Executors.newSingleThreadExecutor();
        analytics = new SnoopyAnalytics();
        initialize(context);
    }

    /**
     * Registration order matters: configMeta is registered before the environment is resolved, and
     * the environment must be set before FeatureMetaTagProcessor is built from it.
     */
    private void initialize(Context context) {

        if(context == null){
            throw new IllegalArgumentException("Null context");
        }
        // Only the application context is kept, so no activity is retained by the long-lived
        // instance.
        appContext = context.getApplicationContext();
        final Registry registry = Registry.init(appContext, false);
        machine = registry.getMachine();
        IOUtils.init(appContext);
        // The experiments file name is derived from the package name; clear deletes this file.
        experimentsFileName = appContext.getPackageName() + ".experiments";
        configMeta = new ConfigMeta(appContext);

        registry.register(configMeta);
        scheduler = registry.getScheduler();
        transportFactory = new TransportFactory(appContext);
        sdkInfos = new ArrayList<>();

        // The SDK's own name is added to sdkInfos so it goes into the parameters of each fetch.
        final String sdkName = context.getString(R.string.YCONFIG_SDK_NAME);

        if(!Util.isEmpty(sdkName) && !Util.isEmpty("6.15.0")){
            sdkInfos.add(new SdkInfo(sdkName, "6.15.0"));
        }

        // Must run before FeatureMetaTagProcessor is constructed, since that receives the
        // environment field.
        resolveEnvironment();

        featureMetaTagProcessor = new FeatureMetaTagProcessor(appContext,
                sdkInfos, environment);
        registry.register(featureMetaTagProcessor);
        experiments = new Experiments();
        registry.register(experiments);
        snapShots = new SnapShots();
        registry.register(snapShots);
        // The updater writes into the same SnapShots object that Config instances later read.
        scheduledConfigUpdater = new ScheduledConfigUpdater(snapShots);
        registry.register(scheduledConfigUpdater);

        filterDataManager = new FilterDataManager(appContext);

        // Runs off the main thread: reads the cached etag and payload, decides on the opt-in path,
        // applies the merged config and then releases waiters.
        final Runnable initRunnable = new Runnable(){

            @Override
            public void run() {
                SystemClock.elapsedRealtime();
                try{
                    // Lowering priority may fail on some threads; the failure is ignored and
                    // loading goes on at normal priority.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                }catch (Exception e){
                //Do nothing
                }
                String etag = "";
                String payload = "";
                JSONObject yuidMap;
                try{
                    // A missing mapping is treated as empty, so optString below yields an empty
                    // etag and no migration is attempted.
                    yuidMap = IOUtils.readYUIDMapping();
                    if(yuidMap == null){
                        yuidMap = new JSONObject();
                    }
                    // The "latest" entry names the etag of the newest cached payload; cached data
                    // is migrated only when that etag is present.
                    etag = yuidMap.optString("latest");
                    // convert from version2 file
                    if(!Util.isEmpty(etag)) {
                        MigrateCachedExperiments converter = new MigrateCachedExperiments();
                        payload = converter.getCachedDataForEtag(etag, featureMetaTagProcessor);
                    }
                }catch (Exception ex){
                    // On any read or migration error the payload is set to null, so
                    // applyCachedConfig falls back to defaults only.
                    increaseErrorCounter();
                    payload = null;
                }

                // experimentsManager is first set here on the background thread, so optInSetup,
                // getExperiments and selectVariant see null until this line has run.
                experimentsManager = new ExperimentsManager(appContext, configMeta, environment, sdkInfos, experiments, featureMetaTagProcessor);
                //Bucket selection file is ready
                boolean isBucketSelection = IOUtils.doesBucketSlectionFileExist();
                // When the bucket-selection file exists the app is opted in: the original cache is
                // kept, all experiments load, and the payload is replaced by a Gson serialization
                // of the re-parsed cached JSON; if re-parsing fails the earlier payload stays.
                if(isBucketSelection) {
                    experimentsManager.setOriginalCache(payload);
                    optInSetup();
                    try{
                        // parse payload for insta exp upon opting in
                        Parser parser = new Parser();
                        ParserResult parserResult = parser.parsePayload(featureMetaTagProcessor,
                                experiments.getCachedJSON().toString(), null);
                        Gson gson = new Gson();
                        payload = gson.toJson(parserResult);
                    }catch (Exception ex){
                        // no handling for now
                    }
                    // From here on doFetch and forceRefresh return without network calls.
                    optInStatus = true;
                }

                try {
                    // Defaults are merged with the payload read above; an empty or unparsable
                    // payload leaves only defaults applied.
                    applyCachedConfig(loadDefaultPayload(), payload, etag);
                } catch (Exception e){
                    increaseErrorCounter();
                } finally {
                    // In finally so that threads blocked in getDomainConfig or setupFirstLaunch
                    // are released even when applying the config throws.
                    markFirstLaunchDone();
                }
            }
        };

        String primaryThreadName = "YInitYConfigSDK";
        new Thread(initRunnable, primaryThreadName).start();

        // Records the init time in milliseconds as a batch parameter.
        analytics.setBatchParams("_ycinit", String.valueOf(System.currentTimeMillis()));

        cookieProvider = BCookieProviderFactory.getDefault(context);
        // Refreshes the cookie provider's cookies; the completion result is ignored.
        cookieProvider.refresh(new BCookieProvider.CompletionCallback(){

            @Override
            public void onCompleted(int i, BCookieProvider bCookieProvider) {

            }
        });

        // Every cookie change calls setup, which does nothing if experimentation is disabled or a
        // setup is already in progress.
        cookieProvider.addCookieChangeObserver(new BCookieProvider.OnCookieChangeObserver() {
            @Override
            public void onCookieChanged(@NotNull BCookieProvider bCookieProvider, @NotNull CookieData cookieData) {
                setup();
            }
        });

        // Measures only the synchronous part of construction; the init thread may still be
        // running.
        final long elapsedMillis = SystemClock.elapsedRealtime() - startTime;
        PerformanceUtil.setExtraCustomParams("YConfigSDKinit", elapsedMillis);

        // mail
        mailFetchListener = guid -> executor.execute(() -> {
            if(guid != null) {
                guidCookieStores.remove(guid);
            }
            refreshMailVariants();
        });

        // Push messages from both channels are reduced to an action string and handled by
        // handlePushAction.
        ShadowfaxFCMNotificationFilter.INotificationListener fcmListener = message -> handleFcmMessage(message);
        ShadowfaxADMNotificationFilter.INotificationListener admListener = intent -> handleAdmIntent(intent);

        new Notifications(appContext, fcmListener, admListener);
    }

    /**
     * Returns (etag, payload); the payload stays empty when no "latest" etag exists, and on an
     * error the pair holds whatever was read before the failure.
     */
    private Pair<String, String> readCachedEtagAndData() {
        SystemClock.elapsedRealtime();
        String etag = "";
        String payload = "";
        JSONObject yuidMap;
        try{
            yuidMap = IOUtils.readYUIDMapping();
            if(yuidMap == null){
                yuidMap = new JSONObject();
            }
            etag = yuidMap.optString("latest");
            // convert from version2 file
            if(!Util.isEmpty(etag)) {
                MigrateCachedExperiments converter = new MigrateCachedExperiments();
                payload = converter.getCachedDataForEtag(etag, featureMetaTagProcessor);
            }
        }catch (Exception ex){
            increaseErrorCounter();
        }
        return Pair.create(etag, payload);
    }

    @NotNull
    private ArrayList<String> readVariantsForCookie(CookieStore cookieStore) {
        Set<String> variantsSet = new HashSet<>();
        List<HttpCookie> cookies = cookieStore.getCookies();
        String yuid = "";
        for (HttpCookie cookie : cookies) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                yuid = Utils.getYUID(cookie.getValue());
            }
        }
        if (Utils.isEmpty(yuid)) {
            return new ArrayList<>(variantsSet);
        }
        String cachedResult = IOUtils.readCachedExpByYUID(yuid);
        GsonParserResult gsonParserResult = null;
        try {
            Gson gson = new Gson();
            gsonParserResult = gson.fromJson(cachedResult, GsonParserResult.class);
        } catch (Exception e) {
            increaseErrorCounter();
            if (getAnalytics() != null) {
                ConfigManagerError cError = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString());
                HashMap<String, Object> temp = new HashMap<>();
                temp.put(Analytics.PARAM_DETAIL, "Error while reading cached variants for Mail App forceRefresh");
                getAnalytics().logBadCacheEvent(cError.getCode(), temp);
            }
        }
        if (gsonParserResult != null) {
            variantsSet.addAll(gsonParserResult.getExperimentsMetaInfo().values());
        }
        return new ArrayList<>(variantsSet);
    }

    /**
     * Copies the caller's map, skipping empty guids; ConcurrentHashMap rejects null values, so a
     * non-empty guid mapped to a null store throws NullPointerException.
     */
    private Map<String, CookieStore> toConcurrentMap(HashMap<String, CookieStore> map) {
        Map<String, CookieStore> guidCookieMap = new ConcurrentHashMap<>();
        for (Map.Entry<String, CookieStore> entry : map.entrySet()) {
            String guid = entry.getKey();
            CookieStore cookieStore = entry.getValue();
            if (Utils.isEmpty(guid)) {
                continue;
            }
            guidCookieMap.put(guid, cookieStore);
        }
        return guidCookieMap;
    }

    /**
     * Sets the flag and calls notifyAll under the same lock the waiters use, so no waiter can miss
     * the change between its check and its wait.
     */
    private void markFirstLaunchDone(){
        synchronized (firstLaunchLock) {
            firstLaunchDone = true;
            firstLaunchLock.notifyAll();
        }
    }

    /**
     * Wakes every thread waiting on fetchLock, the monitor shared with each Config.
     */
    private void notifyFetchLock(){
        synchronized (fetchLock) {
            fetchLock.notifyAll();
        }
    }

    private ExperimentsManager experimentsManager;

    /**
     * Returns an empty string when DefaultConfigManager cannot be built, so callers then merge no
     * defaults.
     */
    private String loadDefaultPayload(){
        DefaultConfigManager defaultConfigManager = null;
        try{
            defaultConfigManager = new DefaultConfigManager(appContext);
        }catch (Exception ex){
            increaseErrorCounter();
        }
        return (defaultConfigManager != null) ? defaultConfigManager.getDefaultPayload() : "";
    }

    /**
     * Resets both index batch parameters to "0", then deletes the cached file for the etag and the
     * etag mapping; failures are only counted.
     */
    private void clearCachedEtag(String etag) {
        try {
            if (getAnalytics() != null) {
                getAnalytics().setBatchParams("_ycupdidx", "0");
                getAnalytics().setBatchParams("_ycidx", "0");
            }
            IOUtils.deleteV2FileByEtag(etag);
            IOUtils.clearEtagMapping();
        } catch (Exception ex) {
            increaseErrorCounter();
        }
    }

    /**
     * Used by reset to strip the analytics global parameters this class sets.
     */
    private void removeGlobalBatchParams() {
        final Analytics analytics = getAnalytics();
        if (analytics != null) {
            analytics.removeGlobalParameterWithKey("_ycupd");
            analytics.removeGlobalParameterWithKey("_ycupdidx");
            analytics.removeGlobalParameterWithKey("_ycidx");
            analytics.removeGlobalParameterWithKey("_t");
            analytics.removeGlobalParameterWithKey(Analytics.EXP_BATCH_PARAM_NAME);
        }
    }

    /**
     * Posts to the main thread so listeners are called on the UI thread whatever thread refreshed
     * the snapshot.
     */
    protected void handleLatestSnapshotRefreshed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (eventListeners){
                    for(ConfigManagerEventListener listener :  eventListeners){
                        listener.onLoadExperiments();
                    }
                }
            }
        });
    }

    /**
     * Each error is posted to the main thread and passed to every registered event listener.
     */
    private void notifyErrorListeners(final ConfigManagerError error) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (eventListeners) {
                    for (ConfigManagerEventListener listener : eventListeners) {
                        listener.onError(error);
                    }
                }
            }
        });
    }

    /**
     * Flags are updated and the condition opened at once on the calling thread, so
     * setupFirstLaunch wakes without waiting for the main thread; onSetupFinished is delivered
     * later on the main thread.
     */
    private void markSetupFinished() {
        setupFinished = true;
        setupInProgress = false;
        setupCondition.open();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (eventListeners) {
                    for (ConfigManagerEventListener listener : eventListeners) {
                        listener.onSetupFinished();
                    }
                }
            }
        });
    }

    private void recordLastFetchTime(){
        configMeta.recordTimeOfLastSuccessfulFetch(System.currentTimeMillis());
    }

    /**
     * nextInt gives 0 to intDelay−1, plus one gives 1 to intDelay seconds; for intDelay 30 the
     * delay is 1000 to 30000 ms. intDelay must be positive or nextInt throws, which doFetch's
     * delayWindow > 0 check guarantees.
     */
    private long randomDelayMillis(int intDelay) {
        return ((long) (new Random().nextInt(intDelay) + 1)) * 1000L;
    }

    private void notifyForceFetchError(final ConfigManagerError error) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (forceFetchListeners) {
                    for (ConfigManagerForceFetchListener listener : forceFetchListeners) {
                        listener.onForceFetchError(error);
                    }
                }
            }
        });
    }

    /**
     * Clearing the list after the loop means listeners added later wait for the next fetch.
     */
    private void notifyForceFetchFinished() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (forceFetchListeners) {
                    for (ConfigManagerForceFetchListener listener : forceFetchListeners) {
                        listener.onForceFetchFinished();
                    }
                    forceFetchListeners.clear();
                }
            }
        });
    }

    /**
     * The fetch time is recorded at once on the calling thread; only the listener callbacks wait
     * for the main thread.
     */
    private void notifyForceFetchSuccess() {
        configMeta.recordTimeOfLastSuccessfulFetch(System.currentTimeMillis());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (forceFetchListeners) {
                    for (ConfigManagerForceFetchListener listener : forceFetchListeners) {
                        listener.onForceFetchSuccess();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unused")
    @Deprecated
    public static ConfigManager getInstance(Context context, boolean debug) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManagerImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a global instance and return the configured ConfigManager.
     *
     * @param context the application context
     * @return configured ConfigManager
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManagerImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a global instance that has already been built and initialized.
     * @return configed ConfigManager instance or null if the instance is not built
     */
    protected static ConfigManagerImpl getInternalInstance() {
        if (instance == null) {
            return null;
        }
        return (ConfigManagerImpl) instance;
    }

    /**
     * Reads the environment name from resources; comparison ignores case, and null or any unknown
     * name leaves PRODUCTION.
     */
    private void resolveEnvironment(){
        String env = appContext.getString(R.string.TRAFFIC_SPLITTER_ENV);

        environment = Environment.PRODUCTION;
        if(env == null){
            return;
        }

        if(env.equalsIgnoreCase("PRODUCTION")){
            environment = Environment.PRODUCTION;
        }else if(env.equalsIgnoreCase("STAGING")){
            environment = Environment.STAGING;
        }else if(env.equalsIgnoreCase("DEV")){
            environment = Environment.DEV;
        }
    }

    @Override
    public boolean setupFirstLaunch(long timeout) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("setupFirstLaunch" + " should not be called from Main thread");
        }

        if (timeout <= 0) {
            // A timeout of zero or less means 10 seconds.
            timeout = 10 * 1000;
        }

        long start = System.currentTimeMillis();
        synchronized (firstLaunchLock) {
            // The loop rechecks both the flag and the elapsed time, so spurious wakeups and
            // interrupts only lead to another wait.
            while (!firstLaunchDone && (System.currentTimeMillis() - start < timeout)) {
                try {
                    firstLaunchLock.wait(timeout);
                } catch (InterruptedException e) {
                    // keep waiting until the timeout has elapsed
                }
            }
        }
        // Strictly greater, so a call that used exactly the whole timeout still goes on with zero
        // time left.
        if(System.currentTimeMillis() - start > timeout){
            return false;
        }
        long remaining = timeout - (System.currentTimeMillis() - start);

        if(cacheLoaded){
            scheduleFirstLaunchFetch(environment);
            return true;
        }

        if(loadCachedSnapshotWithin(remaining)){
            scheduleFirstLaunchFetch(environment);
            return true;
        }
        if(System.currentTimeMillis() - start > timeout){
            return false;
        }
        remaining = timeout - (System.currentTimeMillis() - start);
        // get config within the rest of the timeout window with a blocking request
        setupCondition.close();
        // BLOCKING is passed only for this fetch; the environment field is left unchanged.
        scheduleFirstLaunchFetch(Environment.BLOCKING);
        setupCondition.block(remaining);

        if(System.currentTimeMillis() - start > timeout){
            return false;
        }
        remaining = timeout - (System.currentTimeMillis() - start);

        // The blocking fetch writes the cache, so loading it now decides whether the first launch
        // has config.
        boolean blockingLaunchSuccessful = loadCachedSnapshotWithin(remaining);

        return blockingLaunchSuccessful;
    }

    /**
     * The load runs on the executor, so it waits behind any queued tasks; the caller waits on the
     * latch at most timeout ms and returns false if the load has not succeeded by then, even if it
     * completes afterwards.
     */
    private boolean loadCachedSnapshotWithin(long timeout) {
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] result = new boolean[1];
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if(!cacheLoaded) {
                    Pair<String, String> cachedData = readCachedEtagAndData();
                
                    String etag = cachedData.first;
                    String config = cachedData.second;
                    // Both an etag and a payload are required; otherwise result stays false and
                    // only the latch is released.
                    if(!etag.isEmpty() && !config.isEmpty()) {
                        try{
                            applyCachedConfig(loadDefaultPayload(), config, etag);
                            // applyCachedConfig swallows parse errors, so success is judged by
                            // cacheLoaded rather than by the absence of an exception.
                            if(cacheLoaded) {
                                result[0] = true;
                            }
                        } catch (Exception ex){
                            increaseErrorCounter();
                        }
                    }
                } else {
                    result[0] = true;
                }
                latch.countDown();

            }
        });
        try{
            latch.await(timeout, TimeUnit.MILLISECONDS);
        }catch (InterruptedException ie){
            // return whatever has been loaded so far
        }

        return result[0];

    }

    /**
     * Uses the current environment with no guid, cookie store or mail listener, so the fetch is
     * for the default account.
     */
    private void requestFetch(NetworkRequestType requestType){
        doFetch(requestType, "", null, null, environment);

    }

    /**
     * Runs on the calling thread, which may be the executor or, for cautiouslyForceFetchNewConfig,
     * the app's thread; the optional random sleep blocks that thread.
     */
    private void doFetch(NetworkRequestType requestType, String guid, CookieStore cookieStore, MailFetchListener mailFetchListener, Environment env) {
        if(getOptInStatus()) {
            return;
        }

        // The delay applies only once per instance, only when a window is set, and never on first
        // install or for internal users.
        if(delayWindow > 0 && !delayApplied && !IOUtils.isFirstInstall() && !IOUtils.isInternalUser(appContext)){
            try{
                //add some delay before the network call if not in first launch
                Thread.sleep(randomDelayMillis(delayWindow));
                delayApplied = true;
            } catch (InterruptedException e){
                //No need to handle any exception here
            }
        }

        final boolean netReachable = Utils.isNetworkReachable(appContext);
        // These three request types also report to the force-fetch listeners.
        final boolean isForceRefresh = NetworkRequestType.FORCE_REFRESH.equals(requestType) || NetworkRequestType.CAUTIOUSLY_FORCE_REFRESH.equals(requestType) || NetworkRequestType.MAIL_FORCE_REFRESH.equals(requestType);

        // With no network this returns before any listener is built, so no error or success
        // callback fires for this request. Setup may run again, and pending force-fetch
        // listeners hear finished.
        if (!netReachable) {
            setupInProgress = false;
            if (isForceRefresh) {
                notifyForceFetchFinished();
            }
            return;
        }
        String reasonCode = requestType.toString();
        fetchCommand = new FetchCommand();
        // The URL depends on the debug flag; parameters carry device and ad IDs, the latest change
        // index, filter data and, for mail fetches, the guid and its cookie store.
        fetchCommand.fetcher = transportFactory.createTransport(env.getUrl(configMeta.isDebug(), appContext),
                new ParameterProvider(appContext, sdkInfos, analytics.getDeviceID(), getLatestChangeIndex(), filterDataManager.getFilterData(), analytics.getAdvertiserID(), analytics.getAndroidID(), cookieStore, guid, requestType, reasonCode));
        fetchCommand.requestType = requestType;
        fetchCommand.mailFetchListener = mailFetchListener;
        fetchCommand.context = appContext;
        // Errors always reach event listeners and, for force refreshes, also the force-fetch
        // listeners; a finished fetch ends setup, wakes fetchLock waiters and moves on to the next
        // pending mail account.
        fetchCommand.listener = new FetchListener() {

            @Override
            public void onError(ConfigManagerError error) {
                if (!isForceRefresh) {
                    notifyErrorListeners(error);
                } else {
                    notifyErrorListeners(error);
                    notifyForceFetchError(error);
                }
            }

            @Override
            public void onFinished() {
                if (!isForceRefresh) {
                    markSetupFinished();
                } else {
                    markSetupFinished();
                    notifyForceFetchFinished();
                }
                notifyFetchLock();
                refreshMailVariants();
            }


            @Override
            public void onSuccess() {
                if (!isForceRefresh) {
                    recordLastFetchTime();
                } else {
                    recordLastFetchTime();
                    notifyForceFetchSuccess();
                }
            }
        };
        // The fetch itself starts when the state machine delivers the command in its Starting
        // state.
        scheduler.setStateDeliverCommand(Starting.class, fetchCommand, null);
    }

    /**
     * Sends "0" before the experiments component exists.
     */
    private String getLatestChangeIndex() {
        if (experiments == null) {
            return "0";
        }
        return experiments.getLatestChangeIndex();
    }

    /**
     * The parameter shadows the field so a first-launch fetch can use BLOCKING; the fetch is
     * queued only while the machine reports DONE or START, otherwise nothing happens.
     */
    private void scheduleFirstLaunchFetch(final Environment environment) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String currentState =  machine != null ? String.valueOf(machine.getCurrentState()) : "";
                if(("DONE".equals(currentState) || ("START".equals(currentState)))){
                    doFetch(NetworkRequestType.SETUP_FIRST_LAUNCH, "", null, null, environment);
                }
            }
        });
    }

    /**
     * Merges the default payload with the cached payload and applies it to the original snapshot.
     */
    private void applyCachedConfig(String defaultPayload, String payload, String etag) {
        // Defaults fill gaps in the cached data: a cached queue keeps its own feature value and
        // receives the default only when its value is null, and default keys absent from the cache
        // get new queues. Example: defaults a=1 and b=2 with a cached queue for a whose value is
        // null give a=1 and a new queue b=2.
        SystemClock.elapsedRealtime();
        final Parser parser = new Parser();
        StringBuilder featureString = new StringBuilder();

        Map<PropertyKey,Object> propertyValues = null;
        try{
            // If parsing the default features fails no defaults are merged; if only the default
            // experiments fail, the features already parsed are still used.
            propertyValues = parser.parseDefaultFeatures(featureMetaTagProcessor, defaultPayload, null);
            Map<PropertyKey, Object> defaultExperiments = parser.parseDefaultExps(featureMetaTagProcessor, defaultPayload, null);
            propertyValues.putAll(defaultExperiments);
        }catch (Exception e){
            increaseErrorCounter();
        }

        String logString = "";
        String featureString1 = featureString.length() > 0 ? featureString.toString():"";

        HashMap<PropertyKey, ValueQueue> convertedValueQueues = new HashMap<>();
        HashMap<String, String> selectedVariants = new HashMap<>();
        List<Long> checkPoints = new ArrayList<>();

        try{
            Gson gson = new Gson();
            // For an empty payload Gson yields null, so cacheLoaded stays unchanged; reset relies
            // on this to apply defaults only.
            GsonParserResult gsonParserResult = gson.fromJson(payload, GsonParserResult.class);
            if(gsonParserResult != null){
                convertedValueQueues = parser.convertToPropertyKeyAndValueQueue(gsonParserResult.getPropertyValues());
                selectedVariants = gsonParserResult.getExperimentsMetaInfo();
                checkPoints = gsonParserResult.getCheckPoints();
                logString = gsonParserResult.getLogString();
                cacheLoaded = true;
            }
        }catch (Exception ex) {
            increaseErrorCounter();
            // An unparsable payload clears its cached file and etag mapping so the next launch
            // does not read it again.
            clearCachedEtag(etag);
            if (getAnalytics() != null) {
                ConfigManagerError cError = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, ex.toString());
                HashMap<String, Object> temp = new HashMap<>();
                temp.put(Analytics.PARAM_DETAIL, "Cache file will be replaced with empty file");
                getAnalytics().logBadCacheEvent(cError.getCode(), temp);
            }
        }

        if(propertyValues != null) {
            for (Map.Entry<PropertyKey, Object> entry : propertyValues.entrySet()) {
                PropertyKey key = entry.getKey();
                Object value = entry.getValue();

                if (convertedValueQueues.containsKey(key)) {
                    ValueQueue valueQueue = convertedValueQueues.get(key);
                    if (valueQueue.getFeatureValue() == null) {
                        valueQueue.setFeatureValue(value);
                    }

                } else {
                    ValueQueue valueQueue = new ValueQueue();
                    valueQueue.setFeatureValue(value);
                    convertedValueQueues.put(key, valueQueue);
                }
            }
        }



        // The original snapshot is prepared first, then the schedule is applied with true;
        // forceRefresh passes false and skips the first step.
        scheduledConfigUpdater.prepareOriginalSnapshot(convertedValueQueues, selectedVariants, logString);
        scheduledConfigUpdater.applyNewSchedule(convertedValueQueues, selectedVariants, checkPoints , logString, true);
        // The original buckets are joined with commas into the "_t" batch parameter.
        analytics.setBatchParams("_t", TextUtils.join(",", snapShots.getOriginalBuckets()));
        analytics.setTestBatchParams(snapShots.getTestPP());
        if (featureString1.length() > 0) {
            analytics.setBatchParams("_ycidx", featureString1);
        }
    }

    @Override
    public ConfigManager registerSdkIntoYconfig(String sdkName, String sdkVersion) {
        if(!Util.isEmpty(sdkName) && !Util.isEmpty(sdkVersion)){
            sdkInfos.add(new SdkInfo(sdkName, sdkVersion));
        }

        return this;
    }

    /**
     * A null or unknown action does nothing; "reset" clears data and then refetches, while
     * "hardreset" ends the process inside reset, so no refetch follows it.
     */
    private void handlePushAction(String pushAction) {
        if ("refresh".equalsIgnoreCase(pushAction)){
            logAnalyticsEvent("refresh" + "PushNotification");
            forceRefresh(null, NetworkRequestType.NOTIFICATION);
        } else if ("reset".equalsIgnoreCase(pushAction)){
            reset(false);
            forceRefresh(null, NetworkRequestType.NOTIFICATION);
        } else if ("hardreset".equalsIgnoreCase(pushAction)){
            reset(true);
        }
    }

    @Override
    public ConfigManager registerSdkIntoYconfig(int sdkNameId, int sdkVersionId) {
        return registerSdkIntoYconfig(appContext.getString(sdkNameId), appContext.getString(sdkVersionId));
    }

    @Override
    public void setFilterData(String key, String value) {
        filterDataManager.setFilterData(key, value);
    }

    @Override
    public String getFilterData(String key) {
        return filterDataManager.getFilterData(key);
    }

    @Override
    public boolean removeFilterData(String key) {
        return filterDataManager.removeFilterData(key);
    }

    /**
     * Method for making SDK account for any change in the cookie
     * @param cookieStore cookiestore to be set
     */
    @Override
    public void setCookies(CookieStore cookieStore){
        if(cookieStore == null){
            return;
        }
        cookieProvider.setCookies(cookieStore, new BCookieProvider.CompletionCallback(){

            @Override
            public void onCompleted(int i, BCookieProvider bCookieProvider) {
                //do nothing
            }
        });

    }

    /**
     * Enables or disables experimentation
     * @param enabled whether experimentation is enabled
     */
    @Override
    public void setExperimentationEnabled(boolean enabled) {
        configMeta.setExperimentationEnabled(enabled);
    }

    /**
     * Set if debugging is enabled
     */
    @Override
    public void setIsDebug(boolean debug) {
        configMeta.setIsDebug(debug);
    }

    @Override
    public void setMinimumFetchInterval(long interval){
        configMeta.setFetchInterval(interval);
    }

    @Override
    public void setup() {
        if(configMeta.isExperimentationEnabled()){
            if(setupInProgress){
                return;
            }
            setupInProgress = true;

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    requestFetch(NetworkRequestType.SETUP);
                }
            });
        }
    }

    /**
     * Does nothing until the init thread has created experimentsManager.
     */
    protected void optInSetup() {
        if(experimentsManager != null) {
            experimentsManager.loadAllExperimentsAndVariants(transportFactory);
            experimentsManager.optInSetup();
        }
    }

    @Override
    public void reset(final boolean hardReset) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Cleared first so a later setupFirstLaunch does not treat the old cache as
                // loaded.
                cacheLoaded = false;
                final String action = hardReset ? "hardreset" : "reset";
                logAnalyticsEvent(action);

                // since we are resetting, we want to flush everything out instead of waiting for the batch.
                OathAnalyticsUtils.flush();

                // instead of resetting snapshot to original snapshot, we reset ALL data to be something like fresh install
                snapShots.reset();

                IOUtils.reset();

                removeGlobalBatchParams();

                // Replaced so later applyCachedConfig and forceRefresh calls use a fresh updater
                // on the cleared snapshots.
                scheduledConfigUpdater = new ScheduledConfigUpdater(snapShots);

                // Load default payload to push everything from snapshot to default values in ScheduledConfigUpdater
                applyCachedConfig(loadDefaultPayload(), "", "");

                if (hardReset) {
                    // reset filter data to empty
                    filterDataManager.reset();

                    // reset everything, basically as if it is fresh install.
                    configMeta.clearAllSynchronously();

                    // force kill the process
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

    }

    @Override
    public void activityStop() {
        activityCount--;
    }

    /**
     * Add a ConfigManagerEventListener to listen to ConfigManager events; It allows app to listen onSetupFinished event.
     */
    @Override
    public void registerListener(ConfigManagerEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (eventListeners) {
            int count = eventListeners.size();
            for (int i = 0; i < count; i++) {
                if (eventListeners.get(i) == listener) {
                    return;
                }
            }
            eventListeners.add(listener);
        }
    }

    /**
     * Unregister previously registered listener
     */
    @Override
    public void unregisterListener(ConfigManagerEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (eventListeners) {
            int count = eventListeners.size();
            for (int i = 0; i < count; i++) {
                if (eventListeners.get(i) == listener) {
                    eventListeners.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * clears out all stored data.
     */
    public synchronized void clear() {
        IOUtils.deleteFile(experimentsFileName);
        configMeta.clearAll();
        synchronized (eventListeners) {
            eventListeners.clear();
        }
        setupInProgress = false;
    }

    /**
     * Drops the shared instance and the registry for the application context, so the next
     * getInstance builds everything again.
     */
    public static void resetSingleton(Context context) {
        instance = null;
        Registry.remove(context.getApplicationContext());
    }

    /**
     * Clears the stored guid to cookie store mapping
     */
    public static void resetGuidMap() {
        // Empties the guid map, which stops refreshMailVariants from starting further mail
        // fetches.
        guidCookieStores.clear();
    }

    @Override
    public void cautiouslyForceFetchNewConfig(ConfigManagerForceFetchListener listener) {
        if (listener != null) {
            synchronized (forceFetchListeners) {
                forceFetchListeners.add(listener);
            }
        }
        requestFetch(NetworkRequestType.CAUTIOUSLY_FORCE_REFRESH);
    }

    @Override
    public void forceRefresh(ConfigManagerForceFetchListener listener) {
        forceRefresh(listener, NetworkRequestType.FORCE_REFRESH);
    }

    /**
     * When opted in, the listener hears success and finished at once on the calling thread.
     * Otherwise, on the executor, a cached result for the current "Y" cookie is applied
     * immediately and the listener hears success and finished on that thread before a fetch with
     * no listener is started; without a cached result the listener waits for the network fetch.
     */
    public void forceRefresh(final ConfigManagerForceFetchListener listener, final NetworkRequestType reason) {
        if(getOptInStatus()) {
            if(listener != null){
                listener.onForceFetchSuccess();
                listener.onForceFetchFinished();
            }
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                List<HttpCookie> cookies = cookieProvider.getCookieData().cookieStore.getCookies();
                String yuid1 = "";
                for (HttpCookie cookie1 : cookies) {
                    String cookieName = cookie1.getName();
                    if (cookieName.equalsIgnoreCase("Y")) {
                        yuid1 = Utils.getYUID(cookie1.getValue());
                    }
                }
                String yuid = yuid1;
                String cachedResult = IOUtils.readCachedExpByYUID(yuid);
                String etag = "";
                // The etag is used only to delete the cache if the cached result turns out to be
                // malformed.
                JSONObject yuidMap = IOUtils.readYUIDMapping();
                if(yuidMap != null){
                    etag = yuidMap.optString("latest");
                }
                if (Utils.isEmpty(cachedResult)) {
                    //NO Cached Result..just fallback to force update
                    synchronized (forceFetchListeners) {
                        if (forceFetchListeners == null) {
                            forceFetchListeners = new ArrayList<>();
                        }
                        if (listener != null) {
                            forceFetchListeners.add(listener);
                        }
                        // Only the first pending listener starts a fetch; e.g. a second call
                        // before the first ends makes the size 2, returns, and both listeners hear
                        // the one result.
                        if (forceFetchListeners.size() > 1) {
                            return;
                        }
                    }
                    requestFetch(reason);
                } else {
                    Parser parser = new Parser();
                    StringBuilder featureString = new StringBuilder();
                    GsonParserResult gsonParserResult = null;
                    try{
                        Gson gson = new Gson();
                        gsonParserResult = gson.fromJson(cachedResult, GsonParserResult.class);
                    }catch (Exception ex) {
                        increaseErrorCounter();
                        clearCachedEtag(etag);
                        if (getAnalytics() != null) {
                            ConfigManagerError cError = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, ex.toString());
                            HashMap<String, Object> temp = new HashMap<>();
                            temp.put(Analytics.PARAM_DETAIL, "Cache file will be replaced with empty file");
                            getAnalytics().logBadCacheEvent(cError.getCode(), temp);
                        }
                    }
                    if(scheduledConfigUpdater != null) {
                        HashMap<PropertyKey, ValueQueue> convertedValueQueues = new HashMap<>();
                        HashMap<String, String> selectedVariants = new HashMap<>();
                        List<Long> checkPoints = new ArrayList<>();
                        String logString = "";
                        if(gsonParserResult != null){
                            convertedValueQueues = parser.convertToPropertyKeyAndValueQueue(gsonParserResult.getPropertyValues());
                            selectedVariants = gsonParserResult.getExperimentsMetaInfo();
                            checkPoints = gsonParserResult.getCheckPoints();
                            logString = gsonParserResult.getLogString();
                        }
                        // False skips rebuilding the original snapshot, so only the schedule
                        // changes.
                        scheduledConfigUpdater.applyNewSchedule(convertedValueQueues, selectedVariants, checkPoints, logString, false);
                    }
                    analytics.setTestBatchParams(snapShots.getTestPP());
                    if (featureString.length() > 0) {
                        analytics.setBatchParams("_ycidx", featureString.toString());
                    }
                    if (listener != null) {
                        listener.onForceFetchSuccess();
                        listener.onForceFetchFinished();
                    }
                    requestFetch(reason); //Just call & forget the fetch call
                }
            }
        });
    }

    /**
     * Starts one mail fetch, for the first guid in the map, and only while the machine is DONE or
     * START; the rest follow through mailFetchListener and onFinished calling this again.
     */
    private void refreshMailVariants() {
        if(guidCookieStores.size() <= 0) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                    String currentState =  machine != null ? String.valueOf(machine.getCurrentState()) : "";
                    if(("DONE".equals(currentState) || ("START".equals(currentState))) &&
                            guidCookieStores.entrySet().iterator().hasNext()){
                        Map.Entry<String, CookieStore> entry = guidCookieStores.entrySet().iterator().next();
                        String guid = entry.getKey();
                        CookieStore cookieStore = entry.getValue();
                        doFetch(NetworkRequestType.MAIL_FORCE_REFRESH, guid, cookieStore, mailFetchListener, environment);
                    }
            }
        });
    }

    @Override
    public Config getAppConfig() {
        String appName = appContext.getPackageName();
        return getDomainConfig(appName);
    }

    @Override
    public Config getDomainConfig(String valuesDomain) {
        return getDomainConfig(valuesDomain, null);
    }

    @Override
    public Config getAppConfig(Config.CachePolicy policy) {
        String appName = appContext.getPackageName();
        return getDomainConfig(appName, policy);
    }

    @Override
    public Config getDomainConfig(String valuesDomain, Config.CachePolicy policy) {
        synchronized (firstLaunchLock) {
            while (!firstLaunchDone) {
                try {
                    firstLaunchLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return new Config(appContext, valuesDomain, fetchLock, snapShots);
    }

    /**
     * Does nothing before the init thread creates experimentsManager.
     */
    public void loadAllExperimentsAndVariants() {
        if(experimentsManager != null) {
            experimentsManager.loadAllExperimentsAndVariants(transportFactory);
        }
    }

    /**
     * Returns null before experimentsManager exists.
     */
    public Map<String, Experiment> getExperiments() {
        if(experimentsManager != null) {
            return experimentsManager.getExperimentsMap();
        }
        return null;
    }

    /**
     * Ignored before experimentsManager exists.
     */
    public void selectVariant(String experimentName, String variantName) {
        if(experimentsManager != null) {
            experimentsManager.selectVariant(experimentName, variantName);
        }
    }

    @Override
    public List<String> getSelectedVariants() {
        if (snapShots == null) return new ArrayList<>();

        ExperimentsDataStore originalSnapshot = snapShots.getOriginalSnapshot();
        Set<String> variantsSet = new HashSet<>();
        if(originalSnapshot != null && originalSnapshot.getExperimentsMetaInfo() != null) {
            variantsSet.addAll(originalSnapshot.getExperimentsMetaInfo().values());
        }
        ExperimentsDataStore latestSnapshot = snapShots.getLatestSnapshot();
        if (latestSnapshot != null && latestSnapshot.getExperimentsMetaInfo() != null) {
            variantsSet.addAll(latestSnapshot.getExperimentsMetaInfo().values());
        }
        return new ArrayList<>(variantsSet);
    }

    @NotNull
    @Override
    public HashMap<String, List<String>> mailGetVariantsAndRefresh(@NotNull HashMap<String, CookieStore> map) {
        setup();
        HashMap<String, List<String>> result = new HashMap<>();
        guidCookieStores = toConcurrentMap(map);
        for (Map.Entry<String, CookieStore> guidCookie : guidCookieStores.entrySet()) {
            result.put(guidCookie.getKey(), readVariantsForCookie(guidCookie.getValue()));
        }
        refreshMailVariants();
        return result;
    }

    /**
     * Give out any kind of logs into analytics stream
     *
     * @param event the analytics event
     */
    private void logAnalyticsEvent(String event) {
        if(getAnalytics() != null){
            getAnalytics().logEvent(event, null);
        }
    }

    /**
     * Static access so other classes in this package can log; returns the object from the latest
     * constructor.
     */
    public static Analytics getAnalytics(){
        return analytics;
    }

    @Override
    public boolean isSetupFinished() {
        // Stays true once any fetch has finished; nothing in this class sets it back to false.
        return setupFinished;
    }

    @Override
    public void setEnvironment(Environment env) {
        // Affects fetches started after this call; a first-launch fetch may override it with its
        // own argument.
        environment = env;
    }

    public static int getErrorCounter() {
        return errorCounter;
    }

    public static int getNetworkComCounter() {
        return networkComCounter;
    }

    @Override
    public void setBuildEnvironment(Environment env){
        // Passed straight to FeatureMetaTagProcessor.
        featureMetaTagProcessor.setBuildEnvironment(env);
    }

    /**
     * Static counters are shared by all instances; each increment holds its own lock.
     */
    public static void increaseErrorCounter() {
        synchronized (errorCounterLock) {
            errorCounter++;
        }
    }

    public static void increaseNetworkComCounter() {
        synchronized (networkCounterLock) {
            networkComCounter++;
        }
    }

    public static boolean getOptInStatus() {
        return optInStatus;
    }

    /**
     * Sets yconfig properties, such as the delay window applied before network requests.
     *
     * @param props properties to be set
     */
    @Override
    public void setYConfigProperties(final Properties props) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if(props != null && props.containsKey("delayWindow")){
                    final String delayParam = String.valueOf(props.get("delayWindow"));
                    int intDelay = 0;
                    try{
                        intDelay = Integer.parseInt(delayParam);
                    }catch (NumberFormatException nfe){
                        intDelay = 0;
                    }
                    intDelay = Math.min(intDelay, 900);
                    delayWindow = intDelay;
                }
            }
        });
    }

    @Override
    public void activityStart() {
        activityCount++;

        if(activityCount == 1) {
            setup();
        }
    }

    private void handleFcmMessage(RemoteMessage fcmMessage) {
        // The push action comes from the message's "action" data entry.
        String pushAction = fcmMessage.getData().get("action");
        handlePushAction(pushAction);
    }

    private void handleAdmIntent(Intent admMessage) {
        // For this channel the push action is the intent's action string.
        String pushAction = admMessage.getAction();
        handlePushAction(pushAction);
    }
}
