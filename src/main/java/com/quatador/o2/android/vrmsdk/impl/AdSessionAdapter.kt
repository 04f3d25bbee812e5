/*
 * Turns actions seen by the redux store into calls on a session callback, acting as an
 * ActionCreator that looks at each action together with the store State. reactOn reads the slot id
 * list and the item map from that State and picks a callback method by action type; every other
 * action type is passed over silently. The callback is a var, so it can be swapped at any time,
 * and it starts as Stub so that reactOn can run before a real callback is set.
 */
package com.quatador.o2.android.vrmsdk.impl

import com.quatador.o2.android.vrmsdk.AdsSessionCallback
import com.quatador.o2.android.vrmsdk.VRMAd
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * Reports the session start, every finished ad (as a VrmAd through onNewAd) and the session end to the callback.
 */
internal class AdSessionAdapter(var adsSessionCallback: AdsSessionCallback = Stub) : ActionCreators.ActionCreator<State> {

    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        val slotsIds = state.slotsIds
        val itemById = state.itemById
        when (action) {
            is Actions.Vrm2ResponseAvailable -> {
                val response = action.vrmResponse
                if (response is VrmResponse.Success) {
                    if (slotsIds.isNotEmpty()) {
                        adsSessionCallback.onSessionStart(slotsIds.size, response.version)
                    }
                }
            }
            is Actions.SlotResultObtained -> {
                val result = action.result
                if (result is Result.Ad) {
                    // A missing id gives null, and neither null nor any Item other than Finished
                    // reaches onNewAd, so such results are dropped without notice.
                    val resultCounter = itemById[result.itemId]
                    if (resultCounter is Item.Finished) {
                        // The store's dispatch function is handed to the VrmAd along with the slot
                        // id and the finished item.
                        val vrmAd = VrmAd(dispatch, action.slotId, resultCounter)
                        adsSessionCallback.onNewAd(vrmAd)
                    }
                }
            }
            is Actions.GroupCursorChanged -> {
                if (action.cursor is GroupCursor.Finished) {
                    adsSessionCallback.onSessionEnd()
                }
            }
        }
    }

    /**
     * Does nothing in any of its methods.
     */
    object Stub : AdsSessionCallback {
        override fun onSessionStart(numberOfSlots: Int, vrmVersion: String) {}

        override fun onSessionEnd() {}

        override fun onNewAd(vrmAd: VRMAd) {}

    }


}
