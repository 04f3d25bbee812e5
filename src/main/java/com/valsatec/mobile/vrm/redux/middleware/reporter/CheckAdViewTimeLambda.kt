/*
 * Returns a copy of the ad pixel send state with isCheckingPlayTime set true.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

object CheckAdViewTimeLambda : (AdPixels.PixelSendState) -> AdPixels.PixelSendState {
    override fun invoke(it: AdPixels.PixelSendState) = it.copy(isCheckingPlayTime = true)
}
