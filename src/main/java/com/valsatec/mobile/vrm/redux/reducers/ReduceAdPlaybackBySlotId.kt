/*
 * Keeps playback state for each ad slot, keyed by the slot's position across every pod of the VRM2
 * schema. A successful response replaces the whole map with a default AdPlayback for each slot.
 * Each player action then copies one entry with a single field changed. Any other action, or a
 * response that is not a success, returns the map as it is.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

internal fun reduceAdPlaybackBySlotId(adPlaybackBySlotId: Map<Int, AdPlayback>,
                                       action: Action): Map<Int, AdPlayback> = when (action) {
    is Actions.Vrm2ResponseAvailable -> {
        // Only a Success response resets the map, and doing so drops all earlier playback state.
        when (action.vrmResponse) {
            is VrmResponse.Success ->
                action.vrmResponse.schema.pods
                    .fold(mutableListOf<Schema.Pod.Slot>()) { slots, pod ->
                        slots.also {
                            // Slots are appended pod by pod, so keys run on across pods: pods of 2
                            // and 3 slots give keys 0 to 4, and the second pod's first slot gets
                            // key 2.
                            it.addAll(pod.slots)
                        }
                    }
                    .mapIndexed { index, _ ->
                        index to AdPlayback()
                    }
                    .toMap()
            else -> adPlaybackBySlotId
        }
    }
    is Actions.AdDuration -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(durationMs = action.durationMs)
    }
    is Actions.AdViewportSize -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(size = Size(action.width, action.height))
    }
    is Actions.AdPosition -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(positionMs = action.positionMs)
    }
    is Actions.AdResume -> adPlaybackBySlotId.withEntry(action.slotId) {
        // Resume and pause write the same flag, so whichever came last decides it.
        it.copy(isStreamPlaying = true)
    }
    is Actions.AdPause -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(isStreamPlaying = false)
    }
    is Actions.AdClick -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(isClicked = true)
    }
    is Actions.AdClickOff -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(isClicked = false)
    }
    is Actions.AdIconClick -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(iconClickedId = action.iconId)
    }
    is Actions.AdIconClickOff -> adPlaybackBySlotId.withEntry(action.slotId) {
        // Setting null records that no icon of this slot is clicked any more.
        it.copy(iconClickedId = null)
    }
    is Actions.AdIconViewDisplay -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(iconDisplayedId = action.iconId)
    }
    is Actions.AdMute -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(isMuted = action.isMuted)
    }
    is Actions.AdFinish -> adPlaybackBySlotId.withEntry(action.slotId) {
        // Finish and skip only ever set their flags to true; only a new Success response clears
        // them.
        it.copy(isFinished = true)
    }
    is Actions.AdSkip -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(isSkipped = true)
    }
    is Actions.AdError -> adPlaybackBySlotId.withEntry(action.slotId) {
        it.copy(error = action.error)
    }
    else -> adPlaybackBySlotId
}
