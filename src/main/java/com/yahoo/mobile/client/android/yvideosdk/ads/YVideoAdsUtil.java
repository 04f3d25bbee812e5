/*
 * Helpers used by the ad layer. It starts each kind of ad-info lookup as a task on the shared
 * VideoSdkThreadPool, picks timeouts and bitrate caps by whether Wi-Fi is connected, checks ad
 * call responses for a usable URL and builds the accessibility slug text. Each background method
 * builds its task with this object as the first argument, hands the task to the pool, and returns
 * it at once so the caller can cancel it later. The network-dependent values are read from
 * FeatureManager and ConnectionManager on every call, so they follow connectivity changes between
 * calls.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdBootStrapMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provides Yahoo specific method implementations
 */
@Singleton
public class YVideoAdsUtil {

    /**
     * Pool that runs every task the background methods below create.
     */
    private final VideoSdkThreadPool videoSdkThreadPool;
    private final FeatureManager featureManager;
    private final ConnectionManager connectionManager;

    @Inject
    public YVideoAdsUtil(final VideoSdkThreadPool videoSdkThreadPool,
                  final FeatureManager featureManager,
                  final ConnectionManager connectionManager) {
        this.videoSdkThreadPool = videoSdkThreadPool;
        this.featureManager = featureManager;
        this.connectionManager = connectionManager;
    }

    /**
     * Returns the a string in the format of n of N
     * format
     *
     * @param context          The context for string retrieval
     * @param adCallContainer: object holding the currently playing item
     *                         in the current ad break, and the number of ad in the ad break
     * @return the string to be announced by talkback
     */
    public static String getAdSlug(final Context context, final VideoAdCallResponseContainer adCallContainer) {
        // A null container gives null rather than text. A count of exactly one uses the single-ad
        // string, and any other count, zero included, uses the multiple-ad format with a one-based
        // position. Example: index 1 of 3 ads passes 2 and 3 to the format.
        if (adCallContainer == null) {
            return null;
        } else if (adCallContainer.getAdCount() == 1) {
            return context.getString(R.string.yahoo_videosdk_acc_ad_slug);
        } else {
            return String.format(context.getString(R.string.yahoo_videosdk_acc_ad_slug_multiple),
                    (adCallContainer.getCurrentAdIndex() + 1),
                    adCallContainer.getAdCount());
        }
    }

    public boolean adCallResponseHasValidStreamingURL(final VideoAdCallResponse videoAdCallResponse) {
        boolean isAdUrlAPIValid = false;
        // True only when the response, its ad URL and that URL's string form are all present and
        // the string is non-empty. A null at any step yields false instead of throwing.
        if (videoAdCallResponse != null &&
                videoAdCallResponse.getAdUrl() != null &&
                !TextUtils.isEmpty(videoAdCallResponse.getAdUrl().toString())) {
            isAdUrlAPIValid = true;
        }
        return isAdUrlAPIValid;
    }

    public VideoAdBootStrapMetadata createVideoAdBootStrapMetadataFromInitData(final Context context) {
        // Stores the application context, not the context passed in, so the metadata keeps the
        // application-wide context even when an activity is given.
        final VideoAdBootStrapMetadata bootStrapMetadata = new VideoAdBootStrapMetadata();
        bootStrapMetadata.setContext(context.getApplicationContext());
        return bootStrapMetadata;
    }


    public AdInfoAsyncTask cueLiveMidRollVideoAdInfoBackground(final SapiMediaItem videoMetadata,
                                                        final Handler handler,
                                                        final AdInfoAsyncTask.Callback listener, @NonNull
                                                        final VideoAdCallMetadata videoAdCallMetadata,
                                                        String videoId, int startTimeMs, String experienceName, int position) {

        // Besides the arguments every task gets, this one also forwards the video id, start time
        // in milliseconds, experience name and position.
        final CueLiveMidRollVideoAdInfoAsyncTask task = new CueLiveMidRollVideoAdInfoAsyncTask(this,
                videoMetadata,
                handler,
                listener,
                videoAdCallMetadata, videoId, startTimeMs, experienceName, position);
        // The task is already running when it is returned, so cancelling the returned reference is
        // how a caller stops it.
        videoSdkThreadPool.executeAsyncTask(task);
        return task;
    }

    public long getAdTimeout() {
        // Wi-Fi selects the Wi-Fi timeout; every other state, including no connection at all,
        // falls back to the cellular timeout.
        return connectionManager.hasWifiConnectivity() ?
                featureManager.getAdWifiTimeout() : featureManager.getAdCellTimeout();
    }

    public AdInfoAsyncTask getBestLiveMidRollVideoAdInfoInBackground(final Handler handler,
                                                              final SapiMediaItem videoMetadata,
                                                              final Long startTimeMillis,
                                                              final VideoAdCallMetadata videoAdCallMetadata,
                                                              final AdInfoAsyncTask.Callback callback
    ) {
        // Passes startTimeMillis as a boxed Long, unchanged and possibly null, to the
        // best-combination task.
        final LiveMidRollBestCombinationVideoAdInfoAsyncTask task = new LiveMidRollBestCombinationVideoAdInfoAsyncTask(this,
                videoMetadata,
                handler,
                startTimeMillis,
                callback,
                videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(task);
        return task;
    }

    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(final AdInfoAsyncTask.Callback listener,
                                                          final Handler handler,
                                                          final SapiMediaItem videoMetadata,
                                                          final VideoAdCallMetadata videoAdCallMetadata) {
        // Takes no time argument; the task works from the item and call metadata alone.
        final LiveMidRollVideoAdInfoAsyncTask task = new LiveMidRollVideoAdInfoAsyncTask(this,
                videoMetadata,
                handler,
                listener,
                videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(task);
        return task;
    }

    public int getMaxBitrateKbpsForAds() {
        // Uses the same Wi-Fi test as getAdTimeout, so any non-Wi-Fi state gets the metered cap.
        if (connectionManager.hasWifiConnectivity()) {
            return featureManager.getWifiMaxBitrateKbpsForAds();
        } else {
            return featureManager.getMeteredNetworkMaxBitrateKbpsForAds();
        }
    }

    public AdInfoAsyncTask getMidRollVideoAdInfoInBackground(final AdInfoAsyncTask.Callback listener,
                                                      final Handler handler,
                                                      final SapiMediaItem videoMetadata,
                                                      final Integer timeSec,
                                                      final VideoAdCallMetadata videoAdCallMetadata) {
        // timeSec is a boxed Integer passed through unchanged, null included.
        final MidRollVideoAdInfoAsyncTask task = new MidRollVideoAdInfoAsyncTask(this,
                videoMetadata,
                handler,
                timeSec,
                listener,
                videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(task);
        return task;
    }

    public AdInfoAsyncTask getPreRollVideoAdInfoInBackground(final AdInfoAsyncTask.Callback listener,
                                                      final Handler handler,
                                                      final SapiMediaItem videoMetadata,
                                                      final VideoAdCallMetadata videoAdCallMetadata) {
        // Argument order differs from the constructor here: listener comes first in this method
        // but after the handler in the task.
        final PreRollVideoAdInfoAsyncTask task = new PreRollVideoAdInfoAsyncTask(this,
                videoMetadata,
                handler,
                listener,
                videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(task);
        return task;
    }

    public void initAds(String mvidJsonString) {
        // Calls the ads SDK's static initAds with the JSON string as given; no ad-enabled check is
        // made at this level.
        VideoAdsSDK.initAds(mvidJsonString);
    }
}
