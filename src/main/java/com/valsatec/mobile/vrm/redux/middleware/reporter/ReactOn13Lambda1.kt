/*
 * Returns a copy of the ad pixel send state whose maxReachedQuartile is the quartile given at
 * construction. It overwrites without comparing, so a lower value replaces a higher one.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

internal class ReactOn13Lambda1(private val quartile: Int) : ((AdPixels.PixelSendState)) -> AdPixels.PixelSendState {
    override fun invoke(fetchedOldState: AdPixels.PixelSendState): AdPixels.PixelSendState {
        return fetchedOldState.copy(maxReachedQuartile = quartile)
    }
}
