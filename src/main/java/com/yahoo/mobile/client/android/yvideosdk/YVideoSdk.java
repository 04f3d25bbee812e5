/*
 * Acts as the process-wide entry point of the video SDK: one eagerly built instance owns a
 * background handler thread, the dependency component, the video config and the bookkeeping that
 * ties toolboxes to parent views, builders and players. Callers must run init first; until then
 * the component is null and every delegating getter, including getFeatureManager, throws.
 * Initialization happens in two phases: init builds the component, config, receivers and lifecycle
 * callbacks right away, while Nielsen, OMSDK and crash-manager setup wait until the feature config
 * reports finished. That happens either inside init or later in the config-setup listener, and the
 * isInitialized flag lets only the first of those run it.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.comscore.streaming.StreamingAnalytics;
import com.google.gson.Gson;
import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.dratemex.mobile.client.android.comscore.ComscoreExtent;
import com.dratemex.mobile.client.android.comscore.SnoopyEmitter;
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup;
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics;
import com.dratemex.mobile.client.android.nielsen.NielsenParams;
import com.dratemex.mobile.client.android.om.AdSessionWrapperFactory;
import com.dratemex.mobile.client.android.om.OMSDK;
import com.dratemex.mobile.client.android.om.WhiteList;
import com.dratemex.mobile.client.android.om.clientsideom.ClientSideAdSessionWrapperFactory;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.BucketResolver;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.RandomGenerator;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk;
import com.dratemex.mobile.client.android.videoconfig.AnalyticsConfig;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider;
import com.yahoo.android.fonts.Roboto;
import com.yahoo.mobile.client.android.OathVideoAnalytics;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.OathVideoAnalyticsCopy;
import com.yahoo.mobile.client.android.analtyics.skyhigh.SkyhighInit;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxActivityCallbacks;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxDisplayChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxNetworkChangeReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxVolumeChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerYVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UnusedDeclaration"})
public class YVideoSdk {

    // Built during class initialization, so the background thread below starts as soon as the
    // class is first used, before any init call.
    private final static YVideoSdk INSTANCE = new YVideoSdk();
    private final static String TAG = YVideoSdk.class.getSimpleName();
    // Static, so one registered provider is shared by every caller; registerVSDKConfigProvider may
    // set it before getInstance is ever called.
    private static FeatureProvider mClientConfigProvider;
    // Handed to CommonModule in buildComponentAndInject; it must already be assigned here because
    // the component is built later with it.
    private static FeatureProvider.ConfigSetupListener mConfigSetupListener;
    private final HandlerThread mBackgroundLooperThread;
    private final RandomGenerator mRandomGenerator;
    // Keys are held weakly, and the value is also a WeakReference, so neither a detached parent
    // view nor a dropped toolbox is kept alive by this map.
    private final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> mToolboxInstances;
    // Entries vanish once their toolbox key is collected; cleanupPreviousInstanceFrom also removes
    // them explicitly.
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> mToolboxLoaders;
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> mToolboxPlayers;
    private final WeakCopyOnWriteList<YVideoToolbox> mManagedPlayers;
    private YVideoSdkComponent mVideoSdkComponent;
    private OathVideoConfig mConfig;
    private Looper mBackgroundLooper;
    private Handler mBackgroundHandler;
    // Becomes true only once the feature config has finished and the deferred analytics setup has
    // run, not when init returns.
    private boolean isInitialized = false;
    private Object nielsenAnalytics;
    private Object omsdk;
    private String siteId;
    private SnoopyManager snoopyManager;
    private List<ContextualManager> contextualManagers = new ArrayList<>();
    private LightboxToolbarModule lightboxToolbarModule;
    private AnalyticsConfig analyticsConfig;
    private boolean castInitialized;
    private SkyhighInit skyhighInit;
    private SapiMediaItemProviderConfig mSapiMediaItemProviderConfig;


    private YVideoSdk() {
        mRandomGenerator = new RandomGenerator();

        mToolboxInstances = new WeakHashMap<>();
        mToolboxLoaders = new WeakHashMap<>();
        mToolboxPlayers = new WeakHashMap<>();
        mManagedPlayers = new WeakCopyOnWriteList<>();

        // A single looper thread, so runnables posted to mBackgroundHandler run one at a time in
        // posting order.
        mBackgroundLooperThread = new HandlerThread("YVideoSDK Background", THREAD_PRIORITY_BACKGROUND);
        mBackgroundLooperThread.start();

        // getLooper blocks until the started thread has created its looper, so the handler below
        // never gets a null looper.
        mBackgroundLooper = mBackgroundLooperThread.getLooper();
        mBackgroundHandler = new Handler(mBackgroundLooper);

        mConfigSetupListener = new YVideoSdkConfigSetupListener();
    }


    public static YVideoSdk getInstance() {
        return INSTANCE;
    }

    public YVideoSdkComponent component() {
        return mVideoSdkComponent;
    }

    @VisibleForTesting
    public void setComponent(YVideoSdkComponent component) {
        this.mVideoSdkComponent = component;
    }


    public Handler getBackgroundHandler() {
        return mBackgroundHandler;
    }

    public Looper getBackgroundLooper() {
        return mBackgroundLooper;
    }

    // Like the other component getters, this throws if called before init has built
    // mVideoSdkComponent.
    public PopOutManager getPopOutManager() {
        return mVideoSdkComponent.getPopOutManager();
    }

    public CastPopoutManager getCastPopoutManager() {
        return mVideoSdkComponent.getCastPopoutManager();
    }

    public VideoCacheManager getVideoCacheManager() {
        return mVideoSdkComponent.getVideoCacheManager();
    }

    // TODO: REMOVE ME!!!!!
    @Deprecated
    public SapiService getNetworkHelper() {
        return mVideoSdkComponent.getNetworkHelper();
    }

    /* TODO: REMOVE ME!!!!! */
    /**
     * Internal method to get Video SDK OkHttp accessor.
     */
    @Deprecated
    public YVideoOkHttp getVideoOkHttp() {
        return mVideoSdkComponent.getVideoOkHtttp();
    }

    public YVideoErrorCodes getYVideoErrorCodes() {
        return mVideoSdkComponent.getYVideoErrorCodes();
    }

    public SapiMediaItemDelegate getMediaItemDelegate() {
        // Casts the component's delegate to the concrete SAPI type; a delegate of another type
        // would throw ClassCastException here.
        return (SapiMediaItemDelegate) mVideoSdkComponent.getMediaItemDelegate();
    }

    public YSystemClosedCaptionSupport getClosedCaptionSupport() {
        return mVideoSdkComponent.getClosedCaptionSupport();
    }

    public Object getNielsenAnalytics() {
        return nielsenAnalytics;
    }

    /**
     * Provides public access to Lightray Sdk.
     *
     * @return The internal Lightray instance.  <code>null</code> if Lightray is disabled.
     */
    public Object getLightraySdk() {
        // Checked first so a disabled feature yields null without touching the component's
        // Lightray binding.
        if (!getFeatureManager().isLightrayEnabled()) {
            return null;
        }
        return mVideoSdkComponent.getLightraySdk();
    }

    public boolean getYCrashManagerAvailable() {
        if ( !getFeatureManager().isCrashManagerEnabled() ) {
            return false;
        }

        return mVideoSdkComponent.getIsYCrashManagerAvailable();
    }

    /**
     * Returns the current video config.
     * @return the video config, or <code>null</code> before initialization
     */
    @VisibleForTesting
    public OathVideoConfig getConfig() {
        return mConfig;
    }

    public void setAppConfiguration(String siteId, int yvapId, String devType) {
        // Throws if mConfig is still null, that is, before initialize has run.
        mConfig.setAppParameters(siteId, yvapId, devType);
    }


    @VisibleForTesting
    void initialize(Application application, String siteId, int yvapId, String devType) {
        // Using mConfig as the guard makes the body run once per process: a second call, or a call
        // after a failed assertMandatoryFields in init, finds it set and does nothing.
        if ( mConfig == null ) {
            // Must come first because setYCMTags, getFeatureManager and component() all read
            // mVideoSdkComponent.
            buildComponentAndInject(application);
            setYCMTags();

            mConfig = new OathVideoConfig(application.getApplicationContext(), 1);
            mConfig.setAppParameters(siteId, yvapId, devType);

            // On this first pass skyhighInit is still null unless it was created by an earlier
            // init; init repeats this setup after building it.
            mSapiMediaItemProviderConfig = SapiMediaItemProviderConfig.getInstance();
            mSapiMediaItemProviderConfig.init(getFeatureManager(),
                    getConfig(),
                    getLightraySdk() != null,
                    "8.10.7.0",
                    getBackgroundHandler(),
                    application.getApplicationContext().getPackageName(),
                    skyhighInit);


            SapiOkHttp.init(mSapiMediaItemProviderConfig);

            // Runs before snoopyManager exists, so a warning logged from here is dropped by
            // logWarning's null check.
            resolveBucketDistribution();

            snoopyManager = new SnoopyManager(getOathVideoAnalyticsConfig(siteId));

            // The callbacks share the three toolbox maps with this class, so registrations made
            // through registerToolboxWith and friends are visible to them.
            application.registerActivityLifecycleCallbacks(new YToolboxActivityCallbacks(mToolboxInstances, mToolboxLoaders, mToolboxPlayers));

            application.registerReceiver(new YToolboxNetworkChangeReceiver(mManagedPlayers.iteratorStrong()), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            application.registerReceiver(new YToolboxVolumeChangedReceiver(mManagedPlayers.iteratorStrong()), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

            DisplayManager displayManager = (DisplayManager) application.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
            // A null handler makes the display listener run on the calling thread's looper.
            displayManager.registerDisplayListener(new YToolboxDisplayChangedReceiver(mManagedPlayers.iteratorStrong()), null);

            application.registerActivityLifecycleCallbacks(component().getPopOutManager());
            application.registerActivityLifecycleCallbacks(component().getCastPopoutManager());


        }
    }

    @VisibleForTesting
    void init(Application application) {
        // Test-only shortcut: a null devType is never checked here, because assertMandatoryFields
        // runs only in the public init.
        initialize(application, "testSite", 0, null);
    }

    /**
     * Initializes the SDK without an analytics config.
     * @param context the application
     * @param siteId the site id
     * @param yvapId the yvap id
     * @param devType the device type
     * @throws IllegalArgumentException if a mandatory field is missing
     */
    public void init(Application context, String siteId, int yvapId, String devType)
            throws IllegalArgumentException {
        init(context, siteId, yvapId, devType, null);
    }

    public void init(Application application, String siteId, int yvapId, String devType, AnalyticsConfig analyticsConfig)
            throws IllegalArgumentException {
        // Stored before the guard so the config-setup listener can use it when the feature config
        // finishes after init returns; a repeated init call still replaces it.
        this.analyticsConfig = analyticsConfig;
        if ( isInitialized == false ) {
            long startMs = SystemClock.elapsedRealtime();
            UnifiedPlayerSdk.Companion.getInstance().init(application, siteId, devType, analyticsConfig, null);
            // Runs before the mandatory-field check, so even when validation throws, the component
            // and config are already built and later init calls skip initialize.
            initialize(application, siteId, yvapId, devType);
            assertMandatoryFields(siteId, yvapId, devType);
            assertExoplayerUpdates();

            // If the feature config is already complete, the deferred setup runs now; otherwise
            // YVideoSdkConfigSetupListener.onComplete does it and sets isInitialized then.
            if ( Boolean.TRUE.equals(getFeatureManager().isConfigFinished())) {
                isInitialized = true;
                initializeNielsenSdk(analyticsConfig);
                initializeOMSDK();
                PlayerConfig.DEFAULT.setYCrashManagerEnabled(getYCrashManagerAvailable());
            }

            lightboxToolbarModule = new LightboxToolbarModule(Collections.emptyList());
            // Created after the deferred setup, so when that setup ran from the listener earlier,
            // this replaces the instance the listener built.
            skyhighInit = new SkyhighInit(mVideoSdkComponent.getContext(), getFeatureManager(),
                    getSnoopyManager(), getConfig());

             // Repeated here so the provider config and SapiOkHttp receive the SkyhighInit built
             // just above rather than the value seen during initialize.
             mSapiMediaItemProviderConfig = SapiMediaItemProviderConfig.getInstance();
            mSapiMediaItemProviderConfig.init(getFeatureManager(),
                    getConfig(),
                     getLightraySdk() != null,
                    "8.10.7.0",
                    getBackgroundHandler(),
                    application.getApplicationContext().getPackageName(),
                    skyhighInit);

            SapiOkHttp.init(mSapiMediaItemProviderConfig);

            OathVideoAnalyticsConfig oathVideoAnalyticsConfig = OathVideoAnalyticsConfig.builder()
                    .setAppName(siteId)
                    .setHostName(getFeatureManager().getLogVideoDirectUrl())
                    .build();

            // Installs a player config factory that attaches analytics, OMSDK and Comscore to
            // every player the repository configures.
            setOathPlayerUiAnalytics(oathVideoAnalyticsConfig);

            // Lets the player repository share the same OkHttp client as the SAPI provider.
            PlayerRepository.INSTANCE.setOkHttpClient(SapiOkHttp.getInstance().getClient());

            Roboto.setShouldUseYahooFonts(true);

            // Re-rolls the bucket group now that snoopyManager exists, so a failure to read the
            // percentage can be logged this time.
            resolveBucketDistribution();

            // Assigned last, so warnings logged during init carry a null siteId, while later calls
            // to getOathVideoAnalyticsConfig() use this value.
            this.siteId = siteId;

            long timeSpent = SystemClock.elapsedRealtime() - startMs;
            // Reports the init duration as measured on the elapsed-realtime clock, which is not
            // affected by wall-clock changes.
            PerformanceUtil.setExtraCustomParams("VideoSdkInit",timeSpent);
        } else {
            logWarningOnConsole(String.format(Locale.US, "VideoSDK already initialized, trying to re-init with siteId=%s, yvapId=%d, devType=%s",
                    siteId, yvapId, devType));
        }
    }

    private void assertExoplayerUpdates() {
        // Intentionally empty.
    }

    private void assertMandatoryFields(String siteId, int yvapId, String devType) throws IllegalArgumentException {
        // Because failWith throws, only the first failing check is reported. For example, devType
        // "phone", siteId "" and yvapId 0 give "Failed to load video with reason: Invalid siteId:
        // " and never reach the yvapId check.
        StringBuffer errorMessage = new StringBuffer("Failed to load video with reason: ");

        // check devType
        if (TextUtils.isEmpty(devType)) {
            errorMessage.append("Invalid devType: ").append(devType);
            failWith(siteId, errorMessage.toString(), "29");
        }

        // check siteId
        if (TextUtils.isEmpty(siteId)) {
            errorMessage.append("Invalid siteId: ").append(siteId);
            failWith(siteId, errorMessage.toString(), "28");
        }

        // check yvapId
        if (yvapId == 0) {
            errorMessage.append("Invalid yvapId: ").append(yvapId);
            failWith(siteId, errorMessage.toString(), "26");
        }
    }

    public YVideoPlayerBuilder loadVideoWithInputOptions(InputOptions inputOptions) {
        // Each call returns a fresh builder bound to this SDK; nothing is registered until the
        // builder does so itself.
        return new YVideoPlayerBuilder(this, inputOptions);
    }

    public YVideoPlayerBuilder loadVideoWithState(@NonNull YVideoState playData, String apiVersion) {
        return new YVideoPlayerBuilder(this, playData, apiVersion);
    }

    void cleanupPreviousInstanceFrom(ViewGroup parentView) {
        // The map stores a weak reference, so both a missing entry and a collected toolbox give
        // null here, and then nothing is destroyed or removed.
        WeakReference<YVideoToolboxWithActivity> toolboxWeakRef = mToolboxInstances.get(parentView);
        YVideoToolbox toolbox = (toolboxWeakRef == null) ? null : toolboxWeakRef.get();
        if (toolbox != null) {
            // The toolbox is destroyed before its entries are removed, and the same toolbox object
            // is the key in the loader and player maps.
            toolbox.destroy();
            mToolboxInstances.remove(parentView);
            mToolboxLoaders.remove(toolbox);
            mToolboxPlayers.remove(toolbox);
        }
    }

    public void registerContextualManagers(List<ContextualManager> contextualManagers) {
        // The wrapper is read-only for callers of getContextualManagers, but it still reflects
        // later changes made to the caller's list.
        this.contextualManagers = Collections.unmodifiableList(contextualManagers);
    }

    public List<ContextualManager> getContextualManagers() {
        return contextualManagers;
    }

    public void registerLightboxToolbarModule(LightboxToolbarModule lightboxToolbarModule) {
        this.lightboxToolbarModule = lightboxToolbarModule;
    }

    public LightboxToolbarModule getLightboxToolbarModule() {
        return lightboxToolbarModule;
    }

    void failWith(String siteId, String errorMessage, String errorCode) throws IllegalArgumentException {
        // The warning is sent before throwing, but only once the component and snoopyManager
        // exist.
        logWarning(siteId, errorMessage, errorCode);
        throw new IllegalArgumentException(errorMessage);
    }

    public SnoopyManager getSnoopyManager() {
        return snoopyManager;
    }


    @VisibleForTesting
    void setSnoopyManager(SnoopyManager manager) {
        this.snoopyManager = manager;
    }

    @VisibleForTesting
    void setConfig(OathVideoConfig config) {
        mConfig = config;
    }

    void registerToolboxWith(ViewGroup parentView, YVideoToolboxWithActivity yVideoToolbox) {
        // Replaces any toolbox previously mapped to this parent without destroying it; callers use
        // cleanupPreviousInstanceFrom for that.
        mToolboxInstances.put(parentView, new WeakReference<>(yVideoToolbox));
        registerPlayer(yVideoToolbox);
    }

    YVideoToolboxWithActivity getContainerToolbox(ViewGroup parentView) {
        WeakReference<YVideoToolboxWithActivity> toolboxWeakRef = mToolboxInstances.get(parentView);
        return (toolboxWeakRef == null) ? null : toolboxWeakRef.get();
    }

    void registerToolboxLoader(YVideoToolboxWithActivity yVideoToolbox, YVideoPlayerBuilder builder) {
        mToolboxLoaders.put(yVideoToolbox, builder);
    }

    YVideoPlayerBuilder getToolboxBuilder(YVideoToolboxWithActivity yVideoToolbox) {
        return mToolboxLoaders.get(yVideoToolbox);
    }

    void registerToolboxPlayer(YVideoToolboxWithActivity yVideoToolbox, YVideoPlayer yVideoPlayer) {
        mToolboxPlayers.put(yVideoToolbox, yVideoPlayer);
    }

    void registerPlayer(YVideoToolbox yVideoToolbox) {
        // Removing first keeps a toolbox that registers again from being listed twice among the
        // players the receivers notify.
        mManagedPlayers.removeStrong(yVideoToolbox);
        mManagedPlayers.addStrong(yVideoToolbox);
    }

    void unregisterPlayer(YVideoToolbox yVideoToolbox) {
        mManagedPlayers.removeStrong(yVideoToolbox);
    }

    @VisibleForTesting
    WeakCopyOnWriteList<YVideoToolbox> getManagedPlayers() {
        return mManagedPlayers;
    }

    YVideoPlayer getToolboxPlayer(YVideoToolboxWithActivity yVideoToolbox) {
        return mToolboxPlayers.get(yVideoToolbox);
    }

    public void initializeNielsenSdk(final AnalyticsConfig analyticsConfig) {
        // shouldInitializeNielsenSdk also checks for null, but the first test lets a null config
        // return before getFeatureManager is called.
        if (analyticsConfig == null || !shouldInitializeNielsenSdk(analyticsConfig)) {
            return;
        }
        // Posted to the single background thread, so construction happens off the caller's thread,
        // and repeated calls run one after another there.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable rather than before posting, so queued duplicate
                // requests see the instance the first one created.
                if ( nielsenAnalytics == null ) {
                    try {
                        // Reads a static field of NielsenAnalytics before it is constructed.
                        int nielsenStaticValue = NielsenAnalytics.a;
                        NielsenParams nielsenVideoParams = NielsenParams.builder()
                                .setAppId(analyticsConfig.getNielsenAppId())
                                .setAppName(analyticsConfig.getNielsenAppName())
                                .setAppVersion(analyticsConfig.getNielsenAppVersion())
                                .build();

                        NielsenAnalytics.EventListener eventListener = new NielsenAnalytics.EventListener() {
                            @Override
                            public void onEvent(Map<String, String> messageMap) {
                                // Events are ignored.
                            }
                        };

                        nielsenAnalytics = new NielsenAnalytics(component().getContext(), nielsenVideoParams, eventListener);
                    } catch (Exception e) {
                        logWarning(siteId, e.toString() + " Unable to load Nielsen", "36");
                        logWarningOnConsole("Unable to load Nielsen");
                    }
                }
            }
        });
    }

    private boolean shouldInitializeNielsenSdk(AnalyticsConfig analyticsConfig) {
        // Both the app name and the app id must be non-empty; the version is not checked.
        return getFeatureManager().isNielsenEnabled() &&
                analyticsConfig != null &&
                !TextUtils.isEmpty(analyticsConfig.getNielsenAppName()) &&
                !TextUtils.isEmpty(analyticsConfig.getNielsenAppId());
    }

    public void initializeOMSDK() {
        // GDPR mode disables OMSDK outright; with CCPA enabled, only a user who opted out of sale
        // is skipped.
        if(getFeatureManager().isGDPR()) {
            return;
        }

        if (getFeatureManager().isCCPAEnabled() && getFeatureManager().isSellOptedOut()) {
            return;
        }

        // Creates OMSDK at most once; if creation or whitelist parsing throws, omsdk stays null
        // and the next call retries.
        if ( omsdk == null ) {
            try {
                omsdk = OMSDK.createAndActivateOMSDK(mVideoSdkComponent.getContext());
                setupOMSDKWhitelist();
            } catch (Exception e) {
                logWarning(siteId, e.toString() + " Unable to load OMSDK", "37");
                logWarningOnConsole("Unable to load OMSDK");
            }
        }
    }

    private void setupOMSDKWhitelist() {
        if (getFeatureManager() != null) {
            setParsedWhitelist(getParsedWhitelistFromJson(getFeatureManager().getOmSdkWhitelist()));
        }
    }

    private List<String> getParsedWhitelistFromJson(String jsonInput) {
        com.google.gson.Gson gson = new Gson();
        // Expects a JSON object that Gson maps onto WhiteList, whose omsdk whitelist is returned
        // as a list of strings.
        return gson.fromJson(jsonInput, WhiteList.class).getOmsdkWhitelist();
    }

    private void setParsedWhitelist(List<String> parsedWhitelist) {
        getFeatureManager().setParsedWhitelist(parsedWhitelist);
    }

    private void resolveBucketDistribution ()
    {
        // Defaults to 0 so resolveDistribution always receives a value.
        int bucketPercentage = 0;
        try {
            bucketPercentage = mSapiMediaItemProviderConfig.getAdsResolverBucketPercentageSkyhigh();
        } catch (Exception e) {
            logWarning(siteId, e.getMessage(), "38");
            // On failure everything is treated as 100 percent before the bucket is resolved.
            bucketPercentage = 100;
        } finally {
            // The finally block means a bucket group is assigned on both the success and failure
            // paths, using the shared random generator.
            BucketGroup bucketGroup = BucketResolver.resolveDistribution(bucketPercentage, mRandomGenerator);
            mSapiMediaItemProviderConfig.setBucketGroup(bucketGroup);
        }
    }


    private void setYCMTags() {
        if (getYCrashManagerAvailable()) {
            YCrashManager.setTag("vsdk-version", "8.10.7.0");
        }
    }

    private void logWarningOnConsole(final String message){
    }

    private void logWarning(final String siteId, final String message, final String errorCode) {
        // Built per call so every warning carries the event tag "V" and the site id passed in,
        // which may differ from the stored siteId.
        final SnoopyManager.DefaultVideoParamProvider defaultVideoParamProvider = new SnoopyManager.DefaultVideoParamProvider() {
            @Override
            public SnoopyManager.ParamBuilder getDefaultParams() {
                return SnoopyManager.ParamBuilder.newInstance()
                                    .withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                                    .withParam(SnoopyManager.Params.SITE, siteId);
            }
        };

        // Warnings raised before the component or snoopyManager exist are silently dropped rather
        // than causing a null dereference.
        if (mVideoSdkComponent != null && getSnoopyManager() != null) {
            getSnoopyManager().logWarn(defaultVideoParamProvider.getDefaultParams(), String.valueOf(errorCode), message);
        }
    }

    void buildComponentAndInject(Application context) {
        // Passes this instance and the application into the app module, and the static config
        // listener into the common module, so the component can call back when the feature config
        // finishes.
        mVideoSdkComponent = DaggerYVideoSdkComponent.builder()
                .yVideoSdkAppModule(new YVideoSdkAppModule(this, context))
                .commonModule(new CommonModule(mConfigSetupListener))
                .build();
    }

    /**
     * Use to register a client side FeatureProvider instance that will be used to get all feature configs
     * through the YVideoSdk.
     * @param featureProvider - the client side instance of FeatureProvider which will get invoked to fetch all features
     */
    public static void registerVSDKConfigProvider(FeatureProvider featureProvider) {
        mClientConfigProvider = featureProvider;
    }

    /**
     * Get the Client/Host app instance of the FeatureProvider which was registered to fetch all features
     * through VSDK FeatureManager.
     * @return - the client side instance of FeatureProvider which gets invoked to fetch all features
     */
    public FeatureProvider getVSDKConfigProvider() {
        return mClientConfigProvider;
    }

    // Inner class, so each configured player uses the enclosing SDK's feature manager, mConfig and
    // siteId as they are at configure time, not as they were when the factory was built.
    class OathAnalyticsPlayerConfigFactory implements PlayerRepository.PlayerConfigFactory {
        private final OathVideoAnalyticsConfig config;

        private OathAnalyticsPlayerConfigFactory(OathVideoAnalyticsConfig config) {
            this.config = config;
        }

        @Override
        public void onConfigurePlayer(VDMSPlayer player, PlayerView playerView) {
            // The primary analytics listener is always attached; a second copy is added below only
            // when the player-telemetry analytics flag is on.
            player.addTelemetryListener(new OathVideoAnalytics(config));
            configureOMSDKonPlayer(player, playerView);
            possiblyConfigureComscoreOnPlayer(player);
            playerView.initializeOpss(getFeatureManager().isOPSSEnabled());
            playerView.setOPSSPlayerConfigText(getFeatureManager().getDebugInfo());
            // Reads mConfig without a null check, so players configured through this factory
            // expect initialize to have run.
            playerView.setOPSSContextConfigText(mConfig.getDebugInfo());

            if(getFeatureManager().isAnalyticsViaPlayerTelemetry()) {
                player.addTelemetryListener(new OathVideoAnalyticsCopy(config));
            }
        }
    }

    /**
     * Sets the OM enabled provider on the player and, when OMSDK is active, attaches the OM ad session factories
     */
    public void configureOMSDKonPlayer(VDMSPlayer player, View view) {
        try {
            // The cast throws ClassCastException for any other VDMSPlayer implementation; the
            // Exception catch below logs it.
            IsOMEnabledProviderImpl isOMEnabledProvider = new IsOMEnabledProviderImpl(getFeatureManager());
            ((VDMSPlayerImpl)player).setIsOmEnabledProvider(isOMEnabledProvider);
            // The OM enabled provider is set on every player, but ad session factories are
            // attached only when OMSDK is activated and GDPR mode is off.
            if (OMSDK.isActivated() && !getFeatureManager().isGDPR()) {
                AdSessionWrapperFactory.createAdSessionWrapperFactory(player, view);
                ClientSideAdSessionWrapperFactory.Companion.createClientSideAdSessionWrapperFactory(player, view);
            }
        } catch (NoClassDefFoundError e) {
            logWarning(siteId, e.toString() + " Unable to load OMSDK", "37");
        } catch (Exception e) {
            logWarning(siteId, e.toString() + " Unable to load OMSDK", "37");
        }
    }

    public void possiblyConfigureComscoreOnPlayer(VDMSPlayer player) {
        try {
            if (getFeatureManager().isNewComscoreImplEnabled()) {
                // The ComscoreExtent is not stored here; exceptions it reports later are logged
                // through the emitter with code "40".
                new ComscoreExtent(player, new StreamingAnalytics(), new SnoopyEmitter() {
                    @Override public void logSnoopyWarning(@NotNull Throwable throwable) {
                        logWarning(siteId, throwable.toString() + " Exception in ComscoreExtent", "40");
                    }
                });
            }
        } catch (Throwable t) {
            // Logged with an empty site id rather than the stored one.
            logWarning("", t.toString() + " Unable to load Comscore analytics", "39");
        }
    }

    /**
     * Configure optional OathVideoAnalytics for the default player config factory
     * @param config to pass to VDMSPlayer funnel
     */
    public void setOathPlayerUiAnalytics(@Nullable OathVideoAnalyticsConfig config) {
        if (config == null) {
            // Null clears the factory, so players are then built without the analytics, OMSDK and
            // Comscore hooks.
            PlayerRepository.INSTANCE.setPlayerConfigFactory(null);
        } else {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(new OathAnalyticsPlayerConfigFactory(config));
        }
    }

    /**
     * Returns the analytics config for VDMSPlayer funnel events of the current site id
     * @return config for the application
     */
    public OathVideoAnalyticsConfig getOathVideoAnalyticsConfig() {
        // Before init sets siteId, this builds a config with a null app name.
        return getOathVideoAnalyticsConfig(siteId);
    }

    /**
     * Returns the feature manager of the SDK component
     */
    public FeatureManager getFeatureManager() {
        return mVideoSdkComponent.getFeatureManager();
    }

    /**
     * Builds the analytics config for VDMSPlayer funnel events (e.g. started, stopped, ad impressions, etc.)
     * @param appName the app name reported with the events
     * @return config for the application
     */
    OathVideoAnalyticsConfig getOathVideoAnalyticsConfig(String appName) {
        return OathVideoAnalyticsConfig.builder()
                .setAppName(appName)
                .setHostName(getFeatureManager().getLogVideoDirectUrl())
                .build();
    }

    public void setPlayerUiConcurrentVideoPlayback(boolean concurrentVideoPlayback) {
        PlayerRepository.INSTANCE.setAllowConcurrentVideoPlayback(concurrentVideoPlayback);
    }

    public void initializeCastManager(Context context) {
        CastManager castManager = CastManager.getInstance();
        // castInitialized makes this run at most once even if the cast manager's context is still
        // absent afterwards; a null manager, an existing context or a disabled feature skip it
        // without setting the flag.
        if(castManager != null && !castManager.hasCastContext() &&
                getFeatureManager().isCastEnabled() && !castInitialized) {
            castInitialized = true;
            castManager.initialize(context);
        }
    }

    // Runs the deferred setup once the feature config finishes after init returned; the
    // isInitialized check keeps it from repeating what init already did.
    private class YVideoSdkConfigSetupListener implements FeatureProvider.ConfigSetupListener {
        @Override
        public void onComplete() {
            if (getFeatureManager().isConfigFinished() && !isInitialized) {
                isInitialized = true;
                // Uses the analyticsConfig stored by the most recent init call, which may be null
                // and then skips Nielsen.
                initializeNielsenSdk(analyticsConfig);
                initializeOMSDK();
                skyhighInit = new SkyhighInit(mVideoSdkComponent.getContext(), getFeatureManager(),
                        getSnoopyManager(), getConfig());
                PlayerConfig.DEFAULT.setYCrashManagerEnabled(getYCrashManagerAvailable());
            }
        }
    }

}
