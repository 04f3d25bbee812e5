/*
 * Returns a copy of the ad pixel send state with adPaused set true, all else unchanged.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

internal object ReactOn6Lambda1 : ((AdPixels.PixelSendState)) -> AdPixels.PixelSendState {
    override fun invoke(fetchedOldState: AdPixels.PixelSendState): AdPixels.PixelSendState {
        return fetchedOldState.copy(adPaused = true)
    }
}
