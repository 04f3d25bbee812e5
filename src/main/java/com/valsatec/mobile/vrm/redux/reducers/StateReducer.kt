/*
 * Builds the next VRM playback state from an action in a redux style: State.reduce passes the same
 * action to one reducer per field and copies the results into a new State. On a successful
 * Vrm2ResponseAvailable, several reducers each walk pods, then slots, then groups, then items in
 * the same order, so the integer ids they assign separately line up across slotsIds, slotById,
 * groupById and resultBySlotId. Any action a reducer does not handle returns its receiver
 * unchanged, and a non-success response leaves those indexed collections as they were.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions.ContentDuration
import com.valsatec.mobile.vrm.redux.Actions.ContentError
import com.valsatec.mobile.vrm.redux.Actions.ContentFinish
import com.valsatec.mobile.vrm.redux.Actions.ContentPause
import com.valsatec.mobile.vrm.redux.Actions.ContentResume
import com.valsatec.mobile.vrm.redux.Actions.ContentViewportSize
import com.valsatec.mobile.vrm.redux.Actions.GroupCursorChanged
import com.valsatec.mobile.vrm.redux.Actions.HardTimeout
import com.valsatec.mobile.vrm.redux.Actions.SlotResultObtained
import com.valsatec.mobile.vrm.redux.Actions.SoftTimeout
import com.valsatec.mobile.vrm.redux.Actions.Vrm2ResponseAvailable
import com.valsatec.mobile.vrm.redux.state.ContentPlayback
import com.valsatec.mobile.vrm.redux.state.Group
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * Each field reducer reads only its own previous value and the action, so the order of the
 * arguments does not change the result.
 */
fun State.reduce(action: Action) =
    this.copy(
        vrmResponse = this.vrmResponse.reduce(action),
        contentPlayback = this.contentPlayback.reduce(action),
        slotsIds = this.slotsIds.reduceSlots(action),
        slotById = this.slotById.reduceSlotsById(action),
        groupById = this.groupById.reduceGroupsById(action),
        itemById = reduceItemsById(this.itemById, action),
        resultBySlotId = this.resultBySlotId.reduce(action),
        adPlaybackBySlotId = reduceAdPlaybackBySlotId(this.adPlaybackBySlotId, action),
        groupCursor = this.groupCursor.reduceGroupCursor(action),
        timeout = this.timeout.reduce(action)
    )

/**
 * Only GroupCursorChanged replaces the cursor; every other action keeps the current one.
 */
fun GroupCursor.reduceGroupCursor(action: Action) = (action as? GroupCursorChanged)?.cursor ?: this

fun Map<Int, Group>.reduceGroupsById(action: Action): Map<Int, Group> =
    when (action) {
        is Vrm2ResponseAvailable -> {
            // A response that is not Success keeps the existing groups instead of clearing them.
            if (action.vrmResponse is VrmResponse.Success) {
                val groups = mutableListOf<Schema.Pod.Slot.Group>()
                var i = 0
                // item ids run on across all groups
                var itemIdx = 0
                action.vrmResponse.schema.pods
                    .flatMap { it.slots }
                    .forEach { slot ->
                        slot.groups.forEach {
                            groups.add(it)
                        }
                    }
                // Group keys and item ids both count across all pods. For example, groups holding
                // 2 and 3 items become 0 to [0, 1] and 1 to [2, 3, 4]. These group keys match the
                // groupIdx values from reduceSlotsById.
                groups.map { group ->
                    i++ to Group(group.items.map { itemIdx++ })
                }.toMap()
            } else this
        }
        else -> this
    }

fun List<Int>.reduceSlots(action: Action): List<Int> =
    when (action) {
        is Vrm2ResponseAvailable -> {
            if (action.vrmResponse is VrmResponse.Success) {
                val slots = mutableListOf<Schema.Pod.Slot>()
                var i = 0
                action.vrmResponse.schema.pods
                    .forEach { pod ->
                        pod.slots.forEach {
                            slots.add(it)
                        }
                    }
                // Yields 0 to n-1, where n is the number of slots over all pods. For example, pods
                // with 2 and 1 slots give [0, 1, 2].
                slots.map { slot ->
                    i++
                }
            } else this
        }
        else -> this
    }

fun Map<Int, Slot>.reduceSlotsById(action: Action): Map<Int, Slot> =
    when (action) {
        is Vrm2ResponseAvailable -> {
            if (action.vrmResponse is VrmResponse.Success) {
                var i = 0
                // i and groupIdx are declared outside the per-pod map, so they keep counting
                // across pods. This keeps slot keys and group ids aligned with reduceSlots and
                // reduceGroupsById.
                var groupIdx = 0
                action.vrmResponse.schema.pods
                    .map { pod ->
                        // 1-based position of the slot within its pod
                        var pos = 1
                        // With pod A holding two slots and pod B one, the keys are 0, 1, 2 and the
                        // sequenceNumbers are 1, 2, 1, because pos restarts for each pod.
                        pod.slots.map { slot ->
                            i++ to Slot(
                                sequenceNumber = pos++,
                                podId = pod.id,
                                transactionId = slot.transactionId,
                                slot = slot.slot,
                                type = slot.type,
                                groupIds = slot.groups.map { groupIdx++ }
                            )
                        }
                    }.flatMap { it }
                    .toMap()
            } else this
        }
        else -> this
    }

/**
 * Any Vrm2ResponseAvailable replaces the stored response, including one that is not Success, while
 * the indexed maps keep their old contents in that case.
 */
fun VrmResponse.reduce(action: Action): VrmResponse = (action as? Vrm2ResponseAvailable)?.vrmResponse
            ?: this

/**
 * Each content action sets one field and leaves the others. ContentFinish sets isFinished but does
 * not change isPlaying.
 */
fun ContentPlayback.reduce(action: Action) =
    when (action) {
        is ContentDuration -> this.copy(durationMs = action.durationMs)
        is ContentViewportSize -> this.copy(size = Size(action.width, action.height))
        is ContentError -> this.copy(error = action.error)
        is ContentResume -> this.copy(isPlaying = true)
        is ContentPause -> this.copy(isPlaying = false)
        is ContentFinish -> this.copy(isFinished = true)
        else -> this
    }

/**
 * A successful response discards all earlier results and gives each slot index Result.Void.
 * SlotResultObtained then sets the result for action.slotId through withEntry.
 */
fun Map<Int, Result>.reduce(action: Action): Map<Int, Result> =
    when (action) {
        is Vrm2ResponseAvailable -> {
            if (action.vrmResponse is VrmResponse.Success) {
                val slots = mutableListOf<Schema.Pod.Slot>()
                var i = 0
                action.vrmResponse.schema.pods
                    .forEach { pod ->
                        pod.slots.forEach {
                            slots.add(it)
                        }
                    }
                slots.map { slot ->
                    i++ to Result.Void
                }.toMap()
            } else this
        }
        is SlotResultObtained -> this.withEntry(action.slotId) { action.result }
        else -> this
    }

/**
 * Soft and hard timeouts overwrite whatever is current, so a SoftTimeout after HARD goes back to
 * SOFT. A GroupCursorChanged resets the timeout to NONE.
 */
fun Timeout.reduce(action: Action): Timeout =
    when (action) {
        is SoftTimeout -> Timeout.SOFT
        is HardTimeout -> Timeout.HARD
        is GroupCursorChanged -> Timeout.NONE
        else -> this
    }
