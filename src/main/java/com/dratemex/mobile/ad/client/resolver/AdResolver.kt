package com.dratemex.mobile.ad.client.resolver

import android.os.CancellationSignal
import com.dratemex.mobile.ad.client.model.AdBreak
import com.dratemex.mobile.ad.client.model.AdV1
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo

/**
 * This interface defines how we do ad resolution. The implementor of this interface could
 * have a backend in ad-manager-services/Thunderball or maybe resolve directly with the ad server,
 * and other logic
 */
interface AdResolver {
    /**
     * Both callbacks have empty default bodies, so a listener overrides only the one matching the
     * call it made. A listener passed to prepareAndMayResolveAdBreaks never receives
     * onAdsAvailable from that call.
     */
    interface Listener {
        /**
         * This callback is called when the adBreaks resolution completes or fails.
         *
         * @param refId the unique refId associated with the source
         * @param adBreaks response from ad-breaks call parsed and separated into categories
         * @param errorInfo if not successful, errorInfo is populated with details. It contains
         *                  success/error indicator and can be passed to next level listeners to
         *                  signal success/failure
         * @param adResolutionStats contains timing information for the
         *                          adBreaks network call and/or response parsing logic
         */
        fun onAdBreaksAvailable(refId: String, adBreaks: Map<String, List<AdBreak>>, errorInfo: ErrorInfo, adResolutionStats: AdResolutionStats) {}

        /**
         * This callback is called when the ads resolution completes or fails.
         *
         * @param refId the unique refId associated with the source
         * @param ads ad-response from ads call
         * @param errorInfo if not successful, errorInfo is populated with details. It contains
         *                  success/error indicator and can be passed to next level listeners to
         *                  signal success/failure
         * @param adResolutionStats contains timing information for the
         *                          ads network call and/or response parsing logic
         */
        fun onAdsAvailable(refId: String, ads: List<AdV1>, errorInfo: ErrorInfo, adResolutionStats: AdResolutionStats) {}
    }

    /**
     * This method will call the adbreaks resolution endpoint via ad-management-services/thunderball
     * with the provided adConfig. The response will be parsed and segregated based on the
     * kind of adType
     *
     * @param refId refId for source corresponding to this adbreaks lookup
     * @param adConfig adConfig object that needs to be resolved to get adbreaks response
     * @param clientConfig mobile clientConfig containing config/device/platform related information
     * @param resolve resolution hint for the implementation
     * @param listener contains callback interface for when ad resolution completes/fails
     *
     * @return a cancellation signal object, which can be used to cancel this network request.
     */
    fun prepareAndMayResolveAdBreaks(refId: String, adConfig: String, clientConfig: ClientConfig, resolve: String, listener: Listener): CancellationSignal

    /**
     * Sends already-known adBreaks for resolution into ads and reports the result through
     * onAdsAvailable with the same refId. The returned signal cancels only this request.
     */
    fun resolveAdBreaks(refId: String, adBreaks: List<AdBreak>, clientConfig: ClientConfig, listener: Listener): CancellationSignal
}
