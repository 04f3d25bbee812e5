/*
 * Defines the closed set of actions dispatched to the VRM redux store. Ad events are keyed by slot
 * id, content player events carry no slot, and item progress is keyed by both item id and slot id.
 * Payload-free events are singleton objects, while the rest are data classes that compare by their
 * fields.
 */
package com.valsatec.mobile.vrm.redux

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.state.Content
import com.valsatec.mobile.vrm.redux.state.Error
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Wrapper
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * Because the class is sealed, every subclass is declared here, so a when expression over Actions
 * can be exhaustive without an else branch.
 */
sealed class Actions : Action {
    object Cancel : Actions()

    /**
     * Carries a whole parsed VRM2 response rather than a slot-scoped piece of it.
     */
    data class Vrm2ResponseAvailable(val vrmResponse: VrmResponse) : Actions()

    data class GroupCursorChanged(val cursor: GroupCursor) : Actions()

    data class SlotResultObtained(
        val slotId: Int,
        val result: Result
    ) : Actions()

    data class AdClick(val slotId: Int)
        : Actions()

    data class AdClickOff(val slotId: Int)
        : Actions()

    data class AdDuration(
        val slotId: Int,
        val durationMs: Long
    ) : Actions()

    data class AdError(
        val slotId: Int,
        val error: Error
    ) : Actions()

    data class AdFinish(val slotId: Int) :
        Actions()

    data class AdIconClick(
        val slotId: Int,
        val iconId: String
    ) : Actions()

    data class AdIconClickOff(val slotId: Int) : Actions()

    data class AdIconViewDisplay(
        val slotId: Int,
        val iconId: String
    ) : Actions()

    data class AdMute(
        val slotId: Int,
        val isMuted: Boolean
    ) : Actions()

    data class AdPause(val slotId: Int) :
        Actions()

    data class AdResume(val slotId: Int) :
        Actions()

    data class AdPosition(
        val slotId: Int,
        val positionMs: Long
    ) : Actions()

    data class AdSkip(val slotId: Int) :
        Actions()

    data class AdViewportSize(
        val slotId: Int,
        val width: Int,
        val height: Int
    ) : Actions()

    data class ContentDuration(
        val durationMs: Long
    ) : Actions()

    /**
     * Content actions take no slotId, unlike their ad counterparts such as AdError and
     * AdViewportSize.
     */
    data class ContentError(val error: Error) :
        Actions()

    data class ContentViewportSize(
        val width: Int,
        val height: Int
    ) : Actions()

    /**
     * These carry no data, so each is one shared instance that a reducer can match by type alone.
     */
    object ContentFinish : Actions()

    object ContentPause : Actions()

    object ContentResume : Actions()

    object SoftTimeout : Actions()

    object HardTimeout : Actions()

    object MaxSearchTimeout : Actions()

    /**
     * Item actions carry both itemId and slotId; startTime here pairs with the finishTime carried
     * by ItemFailed and ItemFinished.
     */
    data class ItemWorking(
        val itemId: Int,
        val slotId: Int,
        val startTime: Long
    ) : Actions()

    data class ItemWrapper(
        val itemId: Int,
        val slotId: Int,
        val wrapper: Wrapper
    ) : Actions()

    /**
     * Names the Item.Source to use when the given item in the given slot is tried again.
     */
    data class Retry(
        val itemId: Int,
        val slotId: Int,
        val source: Item.Source
    ) : Actions()

    /**
     * A failed item ends with a Reason, where a finished one ends with Content.
     */
    data class ItemFailed(
        val itemId: Int,
        val slotId: Int,
        val reason: Reason,
        val finishTime: Long
    ) : Actions()

    data class ItemFinished(
        val itemId: Int,
        val slotId: Int,
        val finishTime: Long,
        val content: Content
    ) : Actions()
}
