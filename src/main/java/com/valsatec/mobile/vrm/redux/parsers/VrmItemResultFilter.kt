package com.valsatec.mobile.vrm.redux.parsers

import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer

/**
 * Picks the item to use from a [VrmItemsContainer].
 *
 * If the container holds an error, that error is returned. Otherwise the first item is taken and is
 * replaced by a later item that has a sequence when the picked one has no sequence or a larger one.
 * Only [VrmItemResult.ContentSuccess] and [VrmItemResult.WrapperSuccess] items have a sequence.
 * An empty container yields a [Reason.NO_ADS] error.
 */
fun findItem(vrmItemsContainer: VrmItemsContainer): VrmItemResult {
    // A container-level error wins even when items are present, so no item is ever picked
    // alongside it.
    if (vrmItemsContainer.error != null) {
        return vrmItemsContainer.error!!
    }
    fun VrmItemResult?.sequence() = when (this) {
        is VrmItemResult.ContentSuccess -> content.sequence
        is VrmItemResult.WrapperSuccess -> wrapper.sequence
        else -> null
    }
    var prev: VrmItemResult? = null
    vrmItemsContainer.items.forEach { current ->
        val currentSequence = current.sequence()
        val prevSequence = prev.sequence()
        // Keeps the smallest sequence; an item without a sequence holds the spot only until a
        // sequenced one appears. Sequences 3, none, 1 pick the item with 1; ties keep the earlier
        // item.
        when {
            prev == null -> prev = current
            // Items without a sequence never replace an earlier pick.
            currentSequence == null -> { }
            prevSequence == null -> prev = current
            prevSequence > currentSequence -> prev = current
        }
    }
    val value = prev
    return if (value != null) {
        value
    } else {
        // Reached only when the container has no items.
        VrmItemResult.Error(Reason.NO_ADS)
    }
}

/** Extension form of [findItem] for the callers that pick from a fetched container. */
@JvmName("findItemOf")
fun VrmItemsContainer.findItem(): VrmItemResult = findItem(this)
