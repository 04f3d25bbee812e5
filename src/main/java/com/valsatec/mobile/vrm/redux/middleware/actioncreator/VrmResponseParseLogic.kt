/*
 * On Init, turns the VRM response JSON held in the context into a parsed response and dispatches
 * it as available.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

class VrmResponseParseLogic(
    private val parse: (String) -> VrmResponse
) : ActionCreators.ActionCreator<State> {
    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        when (action) {
            is Action.Init -> {
                // Parses only while no response is present, so a repeated Init after a response
                // has arrived dispatches nothing.
                if (state.vrmResponse == VrmResponse.Unavailable) {
                    val response = parse(state.vrmContext.vrmResponseJson)
                    dispatch(Actions.Vrm2ResponseAvailable(response))
                }
            }
        }
    }
}
