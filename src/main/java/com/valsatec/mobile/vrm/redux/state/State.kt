/*
 * Holds one immutable snapshot of state: the context, the response, playback, slot ids in order
 * with maps keyed by integer id, a group cursor and a timeout; only vrmContext has no default.
 */
package com.valsatec.mobile.vrm.redux.state

import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

data class State(
    val vrmContext: Context,
    val vrmResponse: VrmResponse = VrmResponse.Unavailable,
    val contentPlayback: ContentPlayback = ContentPlayback(),
    val slotsIds: List<Int> = emptyList(),
    val slotById: Map<Int, Slot> = emptyMap(),
    val groupById: Map<Int, Group> = emptyMap(),
    val itemById: Map<Int, Item> = emptyMap(),
    val resultBySlotId: Map<Int, Result> = emptyMap(),
    val adPlaybackBySlotId: Map<Int, AdPlayback> = emptyMap(),
    val groupCursor: GroupCursor = GroupCursor.Unset,
    val timeout: Timeout = Timeout.NONE
)
