/*
 * Immutable list of integer item ids; a default Group holds none.
 */
package com.valsatec.mobile.vrm.redux.state

data class Group(
    val itemIds: List<Int> = emptyList(),
)
