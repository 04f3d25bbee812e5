/*
 * Stamps the ad pixel send state with the current time from the AdPixels time service. It returns
 * a copy whose startTimeMs is that reading and whose other fields are unchanged.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

internal class ReactOnLetLambda(private val playback: AdPlayback, private val slot: Slot, private val pixels: AdPixels, private val adPlaybackBySlotId: Map<Int, AdPlayback>, private val action: Action, private val resultBySlotId: Map<*, *>, private val itemById: Map<*, *>, private val context: Context, private val state: State, private val response: VrmResponse.Success) :
    ((AdPixels.PixelSendState)) -> AdPixels.PixelSendState {
    /**
     * Each call reads the clock anew, so applying it again moves startTimeMs forward to the later
     * reading.
     */
    override fun invoke(it: AdPixels.PixelSendState): AdPixels.PixelSendState {
        return it.copy(
            startTimeMs = pixels.timeService.timeMs
        )
    }
}
