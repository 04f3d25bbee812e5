/*
 * Sealed cursor states, so a when over Unset, Actual and Finished is exhaustive; Actual may lack a
 * groupId.
 */
package com.valsatec.mobile.vrm.redux.state

sealed class GroupCursor {
    object Unset : GroupCursor()
    data class Actual(val slotId: Int, val groupId: Int? = null, val isOnLastGroup: Boolean = false) : GroupCursor()
    object Finished : GroupCursor()
}
