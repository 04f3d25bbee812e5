/*
 * Returns a copy of the ad pixel send state with adFinished set true, all else unchanged.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

internal object ReactOn14Lambda1 : ((AdPixels.PixelSendState)) -> AdPixels.PixelSendState {
    override fun invoke(fetchedOldState: AdPixels.PixelSendState): AdPixels.PixelSendState {
        return fetchedOldState.copy(adFinished = true)
    }
}
