/*
 * Moves the group cursor through slots and their groups, reading the slot, group and item maps
 * from state and dispatching GroupCursorChanged. A successful VRM2 response points the cursor at
 * the first group of the first slot. When every item of the current group has failed, the cursor
 * steps to the next group of the same slot. A result for the current slot moves the cursor to the
 * next slot's first group. Running out of slots, or an unavailable or failed response, yields
 * Finished.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

internal class GroupCursorLogic : ActionCreators.ActionCreator<State> {

    @Suppress("NestedBlockDepth")
    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {

        val slotsIds = state.slotsIds
        val slots = state.slotById
        val items = state.itemById
        val groups = state.groupById
        val groupCursor = state.groupCursor

        when (action) {
            is Actions.Vrm2ResponseAvailable -> when (val response = action.vrmResponse) {
                is VrmResponse.Success -> {
                    val firstSlotId = slotsIds.firstOrNull()
                    if (firstSlotId != null) {
                        val slot = slots[firstSlotId]
                        val groupId = slot?.groupIds?.firstOrNull()
                        // A slot with groupIds [g1] gives true and [g1, g2] gives false. A missing
                        // slot or an empty group list gives groupId null and false.
                        val isOnLastGroup = if (groupId == null) false else slot?.groupIds?.last() == groupId
                        dispatch(Actions.GroupCursorChanged(
                            GroupCursor.Actual(
                                slotId = firstSlotId,
                                groupId = groupId,
                                isOnLastGroup = isOnLastGroup
                            )
                        ))
                    } else {
                        // With no slots there is nothing to search, so the cursor finishes at
                        // once.
                        dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
                    }
                }
                is VrmResponse.Unavailable, is VrmResponse.Failure -> {
                    dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
                }
            }
            is Actions.ItemFailed -> {
                (groupCursor as? GroupCursor.Actual)?.also { cursor ->
                    val group = groups[cursor.groupId]
                    val groupItemsIds = group?.itemIds
                    val groupItems =
                        (if (group != null && groupItemsIds != null) groupItemsIds else emptyList())
                        .map { id -> id to items[id] }

                    // all is true on an empty list, so a missing group or a group without items
                    // also counts as exhausted and moves the cursor on.
                    if (groupItems.all { (_, item) -> item is Item.Failed }) {
                        val slot = slots[cursor.slotId]
                        val slotGroupsIds = slot?.groupIds
                        if (slotGroupsIds != null) {
                            val nextGroupId = slotGroupsIds.nextElementAfter(cursor.groupId)
                            // On the slot's last group there is no next id, so nothing is
                            // dispatched and the cursor stays where it is, even though the group
                            // has failed.
                            if (nextGroupId != null) {
                                val newCursor = cursor.copy(
                                    groupId = nextGroupId,
                                    isOnLastGroup = slotGroupsIds.last() == nextGroupId)
                                dispatch(Actions.GroupCursorChanged(newCursor))
                            }
                        }
                    }
                }
            }
            is Actions.SlotResultObtained -> {
                (groupCursor as? GroupCursor.Actual)?.also { cursor ->
                    if (cursor.slotId == action.slotId) {
                        // This step is reached only for a result on the slot under the cursor. The
                        // next slot starts at its first group, just as on a fresh response.
                        val nextSlotId = slotsIds.nextElementAfter(cursor.slotId)
                        if (nextSlotId != null) {
                            val slot = slots[nextSlotId]
                            val groupId = slot?.groupIds?.firstOrNull()
                            val isOnLastGroup = if (groupId == null) false else slot?.groupIds?.last() == groupId
                            dispatch(Actions.GroupCursorChanged(
                                GroupCursor.Actual(
                                    slotId = nextSlotId,
                                    groupId = groupId,
                                    isOnLastGroup = isOnLastGroup
                                )
                            ))
                        } else {
                            dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the element after the first occurrence of item, or null when item is absent or last.
     * With [a, b, c], b gives c, while c and d give null.
     */
    private fun <T> List<T>.nextElementAfter(item: T): T? {
        val index = indexOf(item)
        // indexOf returns -1 for an absent item, which fails this range check.
        if ((size <= index || index < 0).not()) {
            val newIndex = index + 1
            if ((size <= newIndex || newIndex < 0).not()) {
                return get(newIndex)
            }
        }
        return null
    }
}
