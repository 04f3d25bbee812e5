/*
 * Static entry point for the video ad layer: it records the context given at bootstrap, parses an
 * ad response through initAds, and hands out preroll and midroll ads from PrerollService,
 * MidrollService and AdStore. Each midroll getter returns what is stored for the current call,
 * raises the shared midRollCallCount, and asks MULTIPLE_AD_REQUESTS to retrieve ads for the next
 * call. fireBeacon routes an ad event by type and event type into BeaconEvents logging and into
 * the shared static beacons list, then passes that list to EventManager, but only once
 * bootstrapSDK has set a context. Only the telemetry listener and the OkHttp client are held per
 * instance, on the single eager INSTANCE.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.AdsTelemetryListener;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.PlaybackTrackerInterface;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.BeaconEvents;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.EventManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.MvidResponseParser;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.service.MidrollService;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.service.PrerollService;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.MultipleAdRequests;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;

public class VideoAdsSDK {

    public static final AdUtil AD_UTIL = new AdUtil();
    public static final MvidResponseParser MVID_RESPONSE_PARSER = new MvidResponseParser();
    /**
     * Counter for midroll calls, starting at 1; each of getMidRollAds, fillMidRollAds and
     * getBestMidRollAds adds one to it.
     */
    public static Integer midRollCallCount = 1;
    public static final MultipleAdRequests MULTIPLE_AD_REQUESTS = new MultipleAdRequests();
    public static Calendar loaderStart = null;
    public static boolean hasTimeOutOccured = false;
    /**
     * Copied once at class load, so it starts at 1; later changes to midRollCallCount do not reach
     * it, because Integer values are immutable.
     */
    public static Integer backGroundMidRollCallCount = midRollCallCount;
    /**
     * Shared list that the logging helpers append to and that fireBeacon passes to EventManager;
     * fireInstrumentationBeacon uses its own local list instead.
     */
    static LinkedList<String> beacons = new LinkedList<>();
    private static Boolean bootstrapped = false;
    private static final MidrollService MIDROLL_SERVICE = new MidrollService();
    public static Context mApplicationContext = null;
    private static final PrerollService PREROLL_SERVICE = new PrerollService();
    private Reference<AdsTelemetryListener> weakAdsTelemetryListener;
    public static OathVideoConfig config;
    public static PlaybackTrackerInterface playbackTracker;

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static VideoAdsSDK INSTANCE = new VideoAdsSDK();

    // OkHttp client for the SDK.
    private OkHttpClient client;

    // Should be singleton
    private VideoAdsSDK() {
        //dont allow to create new instance.
    }

    public static VideoAdsSDK getInstance() {
        return INSTANCE;
    }

    /**
     * When the parsed breaks are null or empty, a new empty map is returned; otherwise the caller
     * gets the MvidParserObject.adBreaks map itself, so changing it changes that field.
     */
    public static LinkedHashMap<Integer, String> getAdBreaksForContent() {
        if (MvidParserObject.adBreaks == null || MvidParserObject.adBreaks.isEmpty()) {
            return new LinkedHashMap<Integer, String>();
        }
        return MvidParserObject.adBreaks;
    }

    public static void initAds(final String mvidResponse) {

        // The reset runs before parsing and whatever the input is; a parse failure is only logged,
        // and callers are not told of it.
        AdUtil.resetAll();
        if (!MVID_RESPONSE_PARSER.parseAdObject(mvidResponse)) {
            YLog.i("videoadsdk_", "VideoAdsSDK:initAds: mvidParsing has error", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    public static Boolean isInitialised() {
        return bootstrapped;
    }

    /**
     * Bootstraps the SDK with the application context taken from the given metadata
     *
     * @return True / False
     */
    public static Boolean bootstrapSDK(VideoAdBootStrapMetadata videoAdBootStrapMetadata) {
        // Null metadata or a null context returns false and leaves both bootstrapped and
        // mApplicationContext as they were.
        if (videoAdBootStrapMetadata == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization metadata is null",Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        } else if (videoAdBootStrapMetadata.getContext() == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization Context is null",Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        VideoAdsSDK.mApplicationContext = videoAdBootStrapMetadata.getContext();

        // Assigns and returns in one step, so a successful call always returns true.
        return bootstrapped = true;
    }

    public static MidrollService getMidrollService() {
        return MIDROLL_SERVICE;
    }

    /**
     * Method to cue midroll ads when the VideoAdPlayer initiates content delivery
     *
     * @param videoAdCallMetadata the video ad metadata
     * @return Returns the list of Ad Object
     */
    public static List<AdObject> cueLiveMidRollAds(final VideoAdCallMetadata videoAdCallMetadata,
                                                   final String adBreak,
                                                   final int versionCode,
                                                   final int densityCode,
                                                   final int lockedVideoDidTimeOut,
                                                   final String contentChannel,
                                                   final int index) {
        // A null metadata yields null rather than an empty list, so callers must check the result.
        if (videoAdCallMetadata != null) {
            return MIDROLL_SERVICE.getMidrollAds(videoAdCallMetadata, adBreak, versionCode,
                    densityCode, lockedVideoDidTimeOut, contentChannel, index);
        } else {
            YLog.e("videoadsdk_", "VideoAdsSDK:cueLiveMidRollAds: VideoAdCallMetadata is null",Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return null;
    }

    /**
     * Method to cue Prerolls when the VideoAdPlayer initiates content delivery
     *
     * @param videoAdCallMetadata the video ad metadata
     * @return Returns the Ad Object
     */

    public static AdObject getPrerollAd(@NonNull final VideoAdCallMetadata videoAdCallMetadata) {
        // The @NonNull annotation is not enforced here; the metadata is passed to PrerollService
        // as it is.
        return PREROLL_SERVICE.getAd(videoAdCallMetadata);
    }

    /**
     * Method to get list of ads cued for a call within a break
     *
     * @return see Ad Object
     */

    public static LinkedHashMap<String, VideoAdCallResponse> getMidRollAds(Integer callCount, final VideoAdCallMetadata metadata) {

        // Reads the store for the current count, then moves on. Starting at 1: the ads for call 1
        // are returned, the count becomes 2, and retrieval is started for call 2; the callCount
        // argument plays no part.
        LinkedHashMap<String, VideoAdCallResponse> adObjects = AdStore.getMidRollAdsFor(midRollCallCount);
        midRollCallCount = midRollCallCount + 1;
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, metadata);
        return adObjects;
    }

    public static LinkedHashMap<String, VideoAdCallResponse> fillMidRollAds(final VideoAdCallMetadata metadata) {

        // Same step as getMidRollAds, but the ads come from the live store and no call number is
        // used when reading them.
        LinkedHashMap<String, VideoAdCallResponse> adObjects = AdStore.getMidRollAdsForLive();
        midRollCallCount = midRollCallCount + 1;
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, metadata);
        return adObjects;
    }

    /**
     * Method to get best ad for a call within a break
     *
     * @return see Ad Object
     */
    public static LinkedHashMap<String, VideoAdCallResponse> getBestMidRollAds(long availableTime, final VideoAdCallMetadata videoAdCallMetadata) {

        // AdStore picks the ads to fit availableTime; the counter then moves forward and retrieval
        // starts for the next call number, as in the other midroll getters.
        LinkedHashMap<String, VideoAdCallResponse> adObject = AdStore.findBestCombination(availableTime);
        midRollCallCount = midRollCallCount + 1;
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, videoAdCallMetadata);
        return adObject;
    }

    public static void fireInstrumentationBeacon(String status, Constants.ErrorTypes eventType, String slot) {
        // Only a "noad" status adds error beacons, for the ad stored under slot; any other status
        // sends an empty list to EventManager.
        LinkedList<String> beacons = new LinkedList<>();
        if ("noad".equals(status)) {
            beacons.addAll(AdUtil.errorBeaconswithEob(AdStore.getAdWithKey(slot), eventType));
        }

        if (mApplicationContext != null) {
            EventManager.getInstance().processEvent(mApplicationContext, beacons);
        }
    }

    /**
     * Method to invoked by VideoPlayer SDK to fire all the beacons related to the ad
     ***/

    public static void fireBeacon(AdObject adObject) {
        // Switching on a null type throws NullPointerException, so every AdObject passed in needs
        // a type.
        switch (adObject.getType()) {
            case "ad":
                if (adObject.isGeminiAd()) {
                    logForGeminiAd(adObject);
                } else {
                    logForAllOtherAd(adObject);
                }
                break;
            case "third_party_no_ad":
                beacons.addAll(AdUtil.errorBeaconswithEob(adObject, Constants.ErrorTypes.ThirdPartyNoAd));
                logForFallBack(adObject);
                break;
            case "noad":
                // When redirect URLs are present, nothing is logged or added here, though the
                // beacons already in the list are still sent below.
                if (adObject.getDmnredirectUrls() == null || (adObject.getDmnredirectUrls() != null && adObject.getDmnredirectUrls().isEmpty())) {
                    beacons.addAll(AdUtil.updateCscBeaconWithUUID(adObject));
                    logForFallBack(adObject);
                }
                break;
            case "error":
                logForFallBack(adObject);
                break;
            default:
                // Unknown types only log the ad opportunity and add no beacons.
                BeaconEvents.logAdOpportunity(adObject.getLogging());
                break;
        }

        YLog.i("videoadsdk_", "VideoAdsSDK:fireBeacon: FireBeaconSubmitted eventType is "
                + adObject.getEventType() + " beacons are" + beacons, Constants.LogSensitivity.YAHOO_SENSITIVE);
        // Without a bootstrapped context, the beacons stay in the shared list and are not sent.
        if (mApplicationContext != null) {
            EventManager.getInstance().processEvent(mApplicationContext, beacons);
        }
    }

    public static void logForAllOtherAd(AdObject adObject) {
        // The Action and CLICK_TRACKING checks are separate from the IMPRESSION check, so each
        // adds beacons whenever the event type matches it.
        if (Constants.VastXMLElements.IMPRESSION.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.updateCscBeaconWithUUID(adObject));
            logUptoAdDelivered(adObject);
        }

        if (Constants.VastXMLElements.Action.contains(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getAction(), adObject.getEventType()));
        }

        if (Constants.VastXMLElements.CLICK_TRACKING.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getClickTracking()));
        }

        // Tracking events such as start or complete also log quartile progress through
        // logUptoAdComplete.
        if (Constants.Tracking.contains(adObject.getEventType())) {
            logUptoAdComplete(adObject);
        }
    }

    /**
     * The order matters: opportunity first, then queued fallback calls, then this ad's call, the
     * same sequence that logUptoAdDelivered uses.
     */
    public static void logForFallBack(AdObject adObject) {
        //fallback ad call
        BeaconEvents.logAdOpportunity(adObject.getLogging());
        fireBeaconForFallback();
        BeaconEvents.logAdCall(adObject.getLogging());
    }

    public static void logForGeminiAd(AdObject adObject) {
        // The checks run in turn, so one event type may match more than one of them.
        if (Constants.GeminiAdJSONNodes.BEACON.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.getGeminiImpressionBeacons(adObject));
            logUptoAdDelivered(adObject);
        }
        if (Constants.Tracking.contains(adObject.getEventType())) {
            logUptoAdComplete(adObject);
        }
        if (Constants.GeminiAdJSONNodes.Action.contains(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getAction(), adObject.getEventType()));
        }
    }

    /**
     * Each pass removes the entry whose key is last in the key-set order and logs its fallback
     * call: with three entries, index is 3, key 2 is removed, and the loop goes on until the map
     * is empty.
     */
    public static void fireBeaconForFallback() {
        //log every queued fallback ad call, last entry first
        while (!AdStore.adStoreFallBack.isEmpty()) {
            int index = AdStore.adStoreFallBack.size();
            AdObject adObject = AdStore.adStoreFallBack.remove(AdStore.adStoreFallBack.keySet().toArray()[index - 1]);
            BeaconEvents.logAdCallFallBack(adObject.getLogging());
        }
        // By now the loop has emptied the map, so this clear makes no further change.
        AdStore.adStoreFallBack.clear();
    }

    public static void logUptoAdComplete(AdObject adObject) {
        // The quartile is set on the logging object before the progress or completion call below,
        // so those calls see it.
        adObject.getLogging().setQuartile(Constants.Tracking.getQuartile(adObject.getEventType()));
        beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), adObject.getEventType()));

        // The creativeView and fullscreen beacons are added only when the event type is "start".
        if (Constants.Tracking.start.toString().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), "creativeView"));
            beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), "fullscreen"));
        }

        // Only the "complete" event logs completion; every other tracking event logs progress.
        if (Constants.Tracking.complete.toString().equals(adObject.getEventType())) {
            BeaconEvents.logAdCompletion(adObject.getLogging());
        } else {
            BeaconEvents.logAdProgress(adObject.getLogging());
        }
    }

    public static void logUptoAdDelivered(AdObject adObject) {

        // A null break start adds no beacon, while the logging calls below still run.
        if (adObject.getBreakStart() != null) {
            beacons.add(adObject.getBreakStart());
        }

        BeaconEvents.logAdOpportunity(adObject.getLogging());

        // Queued fallback calls are logged after the opportunity and before this ad's own call.
        fireBeaconForFallback();

        BeaconEvents.logAdCall(adObject.getLogging());

        // A PlayBackError error event type logs a start error in place of delivery.
        if (Constants.ErrorTypes.PlayBackError.toString().equals(adObject.getErrorEventType())) {
            BeaconEvents.logAdStartError(adObject.getLogging());
        } else {
            BeaconEvents.logAdDelivered(adObject.getLogging());
        }
    }

    public AdsTelemetryListener getAdsTelemetryListener() {
        // This returns null if no listener was ever set, or once the listener has been collected.
        return weakAdsTelemetryListener == null ? null : weakAdsTelemetryListener.get();
    }

    public void setAdsTelemetryListener(AdsTelemetryListener listener) {
        // A weak reference does not keep the listener alive, so the caller must hold its own
        // strong reference for the listener to keep getting events.
        weakAdsTelemetryListener = new WeakReference<>(listener);
    }

    public OkHttpClient getOkHttpClient() {
        // Null until setOkHttpClient is called; the SDK creates no default client.
        return client;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OathVideoConfig getConfig() {
        return config;
    }

    public static void setConfig(OathVideoConfig conf) {
        // Stored in a static field, so one config is shared by all users of the SDK.
        config = conf;
    }

    public static void setPlaybackTracker(PlaybackTrackerInterface tracker) {
        // Replaces any earlier tracker; passing null clears it.
        playbackTracker = tracker;
    }
}
