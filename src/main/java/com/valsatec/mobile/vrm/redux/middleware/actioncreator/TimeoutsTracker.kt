/*
 * Schedules soft, hard and max-search timeout actions on an Android Handler, using durations from
 * the VRM context in state, and cancels them when the search ends. Each kind uses its Timeout
 * constant as the Handler token, so rescheduling one replaces only its own pending callback. Each
 * move of the cursor to an actual group restarts the soft and hard timers, a VRM2 response starts
 * the max-search timer, and a finished cursor or Cancel removes all three.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import android.os.Handler
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.utils.TimeService

internal class TimeoutsTracker(
        private val handler: Handler,
        private val time: TimeService
) : ActionCreators.ActionCreator<State> {

    @Suppress("NestedBlockDepth")
    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {

        val context = state.vrmContext
        val softTimeout = context.softTimeoutMs
        val hardTimeout = context.hardTimeoutMs
        val maxAdSearchTimeout = context.maxAdSearchTimeMs

        when (action) {
            is Actions.GroupCursorChanged -> when (val cursor = action.cursor) {
                is GroupCursor.Finished -> {
                    handler.removeCallbacksAndMessages(Timeout.SOFT)
                    handler.removeCallbacksAndMessages(Timeout.HARD)
                    handler.removeCallbacksAndMessages(Timeout.MAX_SEARCH)
                }
                is GroupCursor.Actual -> {
                    // Both timers are restarted from now, so each group gets its own full soft and
                    // hard window.
                    handler.scheduleTimeout(Timeout.SOFT, softTimeout) {
                        dispatch(Actions.SoftTimeout)
                    }
                    handler.scheduleTimeout(Timeout.HARD, hardTimeout) {
                        dispatch(Actions.HardTimeout)
                    }
                }
                is GroupCursor.Unset -> { }
            }
            is Actions.Vrm2ResponseAvailable -> {
                handler.scheduleTimeout(Timeout.MAX_SEARCH, maxAdSearchTimeout) {
                    dispatch(Actions.MaxSearchTimeout)
                }
            }
            is Actions.Cancel -> {
                handler.removeCallbacksAndMessages(Timeout.SOFT)
                handler.removeCallbacksAndMessages(Timeout.HARD)
                handler.removeCallbacksAndMessages(Timeout.MAX_SEARCH)
            }
        }

    }

    private fun Handler.scheduleTimeout(token: Any, timeout: Long, action: () -> Unit) {
        removeCallbacksAndMessages(token)
        // The deadline is uptime from TimeService plus the delay: at uptime 10 000 ms, a 2 000 ms
        // timeout fires at 12 000 ms.
        postAtTime({ action.invoke() }, token, time.getUptimeMs() + timeout)
    }

    enum class Timeout {
        SOFT, HARD, MAX_SEARCH
    }
}
