/*
 * Immutable slot record whose groupIds defaults to an empty list when not given.
 */
package com.valsatec.mobile.vrm.redux.state

data class Slot(
    val sequenceNumber: Int,
    val podId: String,
    val transactionId: String,
    val slot: String,
    val type: String,
    val groupIds: List<Int> = emptyList()
)
