/*
 * Returns a copy of the ad pixel send state with adSkipped set true, all else unchanged.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

internal object ReactOn9Lambda1 : ((AdPixels.PixelSendState)) -> AdPixels.PixelSendState {
    override fun invoke(fetchedOldState: AdPixels.PixelSendState): AdPixels.PixelSendState {
        return fetchedOldState.copy(adSkipped = true)
    }
}
