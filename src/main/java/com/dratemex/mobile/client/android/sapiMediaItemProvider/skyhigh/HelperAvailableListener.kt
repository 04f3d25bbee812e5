package com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh

import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.resolver.AdResolutionStats

/**
 * Told how an ad resolution request ended: with an error, or with a creator of the break that
 * holds the resolved ads.
 */
interface HelperAvailableListener {

    fun onErrorInfo(refId: String, errorInfo: ErrorInfo, adResolutionStats: AdResolutionStats)

    fun onHelperAvailable(refId: String, sapiBreakCreator: SapiBreakCreator, adResolutionStats: AdResolutionStats)
}
