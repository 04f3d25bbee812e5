/*
 * Turns actions and the resulting ad-slot state into named tracking beacons and passes them to a
 * BeaconListener. BatsBeacons is a Reporter: reactOn receives each action together with the state,
 * and acts only when that state holds a successful VRM response. It then picks beacons by action
 * kind: opportunity and call beacons when a response or slot result arrives, and delivery, view,
 * quartile progress, error and completion beacons during playback. A per-slot BeaconSendState map
 * is rebuilt on each response that lists slots; it lets each playback beacon go out once per slot,
 * and progress once per quartile. Every beacon passes through the invoke extension, which drops
 * null parameters before onBeacon is called.
 */
package com.quatador.o2.android.vrmsdk.impl

import com.quatador.o2.android.vrmsdk.BeaconListener
import com.quatador.o2.android.vrmsdk.metrics.ad_call
import com.quatador.o2.android.vrmsdk.metrics.ad_callf
import com.quatador.o2.android.vrmsdk.metrics.ad_comp
import com.quatador.o2.android.vrmsdk.metrics.ad_dlv
import com.quatador.o2.android.vrmsdk.metrics.ad_err
import com.quatador.o2.android.vrmsdk.metrics.ad_oppty
import com.quatador.o2.android.vrmsdk.metrics.ad_prog
import com.quatador.o2.android.vrmsdk.metrics.ad_view
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions.AdError
import com.valsatec.mobile.vrm.redux.Actions.AdFinish
import com.valsatec.mobile.vrm.redux.Actions.AdPosition
import com.valsatec.mobile.vrm.redux.Actions.AdResume
import com.valsatec.mobile.vrm.redux.Actions.SlotResultObtained
import com.valsatec.mobile.vrm.redux.Actions.Vrm2ResponseAvailable
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.Item.Failed
import com.valsatec.mobile.vrm.redux.state.Item.Finished
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result.Ad
import com.valsatec.mobile.vrm.redux.state.Result.Failure
import com.valsatec.mobile.vrm.redux.state.Result.Void
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.medS
import com.valsatec.mobile.vrm.redux.state.quartileString
import com.valsatec.mobile.vrm.redux.state.taken
import com.valsatec.mobile.vrm.redux.state.typeLC
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse.Success
import kotlin.math.min

/**
 * The send default is Stub, which discards every beacon. Because send is a var, the listener can
 * be swapped at any time, and later beacons go to the new listener.
 */
class BatsBeacons(
    var send: BeaconListener = Stub
) : Reporters.Reporter<State> {

    /**
     * Holds one record per slot id for the latest response that listed slots. The map is replaced
     * as a whole through withEntry and never mutated in place. Playback checks compare flags with
     * "== false", so a slot id with no entry here never gets delivery, view, error or completion
     * beacons. Progress beacons are the exception: a missing entry reads as quartile 0.
     */
    private var beaconStates: Map<Int, BeaconSendState> = emptyMap()

    // Parameters without a value are left out of the beacon.
    operator fun BeaconListener.invoke(beacon: Pair<String, Map<String, String?>>) {
        // Each metrics builder returns this name-and-parameters pair. Writing send(...) on the
        // send property resolves to this operator extension, so every call below goes through the
        // null filtering.
        val (name, params) = beacon
        onBeacon(name, params.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
    }

    /**
     * Every branch reads from the state passed in with the action, not from earlier states. Only
     * the per-slot flags in beaconStates carry over between calls.
     */
    override fun reactOn(action: Action, state: State) {
        val slotsIds = state.slotsIds
        val slotById = state.slotById
        val groupById = state.groupById
        val itemById = state.itemById
        val resultBySlotId = state.resultBySlotId
        val adPlaybackBySlotId = state.adPlaybackBySlotId
        when (val vrmResponse = state.vrmResponse) {
            is Success -> when (action) {
                is Vrm2ResponseAvailable -> {
                    // With no slots, a single response-level ad_oppty is sent with no position,
                    // and beaconStates keeps whatever it held before. With slots, nothing is sent
                    // yet; each slot reports later through SlotResultObtained.
                    if (slotsIds.isEmpty()) {
                        // Every beacon in this method carries the literal vrmsdk value "3.1.3" on
                        // its own, so changing it means editing each call.
                        send(
                            ad_oppty(
                                taken = vrmResponse.taken,
                                vrmsdk = "3.1.3",
                                vrmver = vrmResponse.version
                            )
                        )
                    } else {
                        // Starts every listed slot with all flags false and adQuartile null, which
                        // clears the record of any earlier playback.
                        beaconStates = slotsIds.associate { it to BeaconSendState() }
                    }
                }
                is SlotResultObtained -> {
                    // A result for a slot id that the state does not know sends nothing.
                    val slot = slotById[action.slotId] ?: return
                    when (val result = action.result) {
                        is Void -> send(
                            ad_oppty(
                                pos = slot.typeLC,
                                taken = slot.taken,
                                vrmsdk = "3.1.3",
                                vrmver = vrmResponse.version
                            )
                        )
                        is Failure, is Ad -> {
                            // Items are collected across the slot's groups in group order. Groups
                            // or items missing from the lookup maps are skipped silently.
                            val itemIds = slot.groupIds.flatMap { groupById[it]?.itemIds.orEmpty() }
                            val items = itemIds.mapNotNull { itemById[it] }
                            val failedItems = items.filterIsInstance<Failed>()
                            val finishedItem = items.firstOrNull { it is Finished }

                            // The main item is the first Finished item if there is one, otherwise
                            // the last Failed item. For example, items [A failed, B failed, C
                            // finished] give main C and earlier failures [A, B]. Items [A failed,
                            // B failed] give main B and earlier failures [A].
                            val mainItem = finishedItem ?: failedItems.lastOrNull()
                            // Removing mainItem widens the element type of the list, so
                            // filterIsInstance narrows it back to Failed. When mainItem is
                            // Finished, nothing is removed.
                            val failedPrevItems = (failedItems - mainItem).filterIsInstance<Failed>()
                            // A slot with neither finished nor failed items sends no beacons at
                            // all here.
                            if (mainItem != null) {
                                // did takes the same placementId for either kind of item. The else
                                // branch cannot be reached, because mainItem comes only from
                                // Finished or Failed items.
                                val did = when (mainItem) {
                                    is Finished -> mainItem.placementId
                                    is Failed -> mainItem.placementId
                                    else -> null
                                }
                                // The sending order is fixed: one ad_oppty for the slot, then one
                                // ad_callf for each earlier failure, then one ad_call for the main
                                // item.
                                send(
                                    ad_oppty(
                                        pos = slot.typeLC,
                                        ntwk = mainItem.vendorName,
                                        medS = mainItem.source.medS,
                                        taken = slot.taken,
                                        vrmsdk = "3.1.3",
                                        vrmver = vrmResponse.version,
                                        pblob_id = mainItem.pblobId,
                                        plcid = did
                                    )
                                )
                                // Each failed item other than the main one is reported with its
                                // own reason code and adSeq, in group order.
                                failedPrevItems.forEach {
                                    send(
                                        ad_callf(
                                            ntwk = it.vendorName,
                                            r_code = it.reason.rCode.toString(),
                                            medS = it.source.medS,
                                            pos = slot.typeLC,
                                            adSeq = it.adSeq.toString(),
                                            vrmsdk = "3.1.3",
                                            vrmver = vrmResponse.version,
                                            pblob_id = it.pblobId,
                                            plcid = it.placementId
                                        )
                                    )
                                }
                                // A finished main item reports the fixed r_code "2" along with its
                                // ad system. A failed main item reports the rCode of its own
                                // reason and carries no ad_sys.
                                when (mainItem) {
                                    is Finished -> {
                                        send(
                                            ad_call(
                                                ntwk = mainItem.vendorName,
                                                ad_sys = mainItem.content.adSystem,
                                                pos = slot.typeLC,
                                                medS = mainItem.source.medS,
                                                r_code = "2",
                                                vrmsdk = "3.1.3",
                                                vrmver = vrmResponse.version,
                                                adSeq = mainItem.adSeq.toString(),
                                                pblob_id = mainItem.pblobId,
                                                plcid = mainItem.placementId
                                            )
                                        )
                                    }

                                    is Failed -> {
                                        send(
                                            ad_call(
                                                ntwk = mainItem.vendorName,
                                                pos = slot.typeLC,
                                                r_code = mainItem.reason.rCode.toString(),
                                                medS = mainItem.source.medS,
                                                vrmsdk = "3.1.3",
                                                vrmver = vrmResponse.version,
                                                adSeq = mainItem.adSeq.toString(),
                                                pblob_id = mainItem.pblobId,
                                                plcid = mainItem.placementId
                                            )
                                        )
                                    }

                                    else -> throw IllegalStateException()
                                }
                            }
                        }
                    }
                }
                is AdResume -> {
                    // ad_dlv goes out at most once per slot, on the first resume that finds the
                    // stream playing. The started flag is set before the slot, result and item
                    // lookups. If any of those lookups fails, no delivery beacon is sent, and none
                    // is retried later.
                    val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                    if (adPlayback.isStreamPlaying && beaconStates[action.slotId]?.started == false) {
                        beaconStates = beaconStates.withEntry(action.slotId) { it.copy(started = true) }
                        val slot = slotById[action.slotId] ?: return
                        // Only slots whose result is an Ad pointing at a Finished item get
                        // playback beacons. This same rule holds for the position, error and
                        // finish branches below.
                        val adResult = resultBySlotId[action.slotId] as? Ad ?: return
                        (itemById[adResult.itemId] as? Finished)?.let {
                            send(
                                ad_dlv(
                                    ntwk = it.vendorName,
                                    ad_sys = it.content.adSystem,
                                    pos = slot.typeLC,
                                    medS = it.source.medS,
                                    vrmsdk = "3.1.3",
                                    vrmver = vrmResponse.version,
                                    adSeq = it.adSeq.toString(),
                                    pblob_id = it.pblobId,
                                    plcid = it.placementId
                                )
                            )
                        }
                    }
                }
                is AdPosition -> {
                    val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                    val slot = slotById[action.slotId] ?: return
                    val adResult = resultBySlotId[action.slotId] as? Ad ?: return
                    val item = itemById[adResult.itemId] as? Finished ?: return
                    // Completion is a truncated percentage. For example, 7500 ms of 30000 ms gives
                    // 25. The division is done in Double, so a zero duration gives Infinity (read
                    // as Int.MAX_VALUE and capped to quartile 3), or NaN when the position is also
                    // zero (read as 0).
                    val completion = (adPlayback.positionMs.toDouble() / adPlayback.durationMs * 100).toInt()
                    // ad_view is sent once per slot, on the first position update at or beyond
                    // 2000 ms.
                    if (adPlayback.positionMs >= 2000L && beaconStates[action.slotId]?.adViewed == false) {
                        beaconStates = beaconStates.withEntry(action.slotId) { it.copy(adViewed = true) }
                        send(
                            ad_view(
                                ntwk = item.vendorName,
                                ad_sys = item.content.adSystem,
                                pos = slot.typeLC,
                                medS = item.source.medS,
                                vrmsdk = "3.1.3",
                                vrmver = vrmResponse.version,
                                adSeq = item.adSeq.toString(),
                                pblob_id = item.pblobId,
                                plcid = item.placementId
                            )
                        )
                    }
                    // Quartiles are capped at 3. For example, completion 80 gives 3, and
                    // completion 100 gives 4, which is capped to 3.
                    val adQuartile = (completion / 25).let { min(it, 3) }
                    // A slot that has never reported progress counts as quartile 0, so its first
                    // report covers quartiles 1 through adQuartile.
                    val lastQuartile = beaconStates[action.slotId]?.adQuartile ?: 0
                    // When the quartile has not changed, the state is rewritten but the range
                    // below is empty, so nothing is sent. For example, a move from quartile 1 to 3
                    // sends quartiles 2 and 3. A seek back to a lower quartile is ignored and
                    // resends nothing.
                    if (adQuartile >= lastQuartile) {
                        beaconStates = beaconStates.withEntry(action.slotId) { it.copy(adQuartile = adQuartile) }
                        // One progress beacon for every quartile reached since the last report.
                        (lastQuartile + 1..adQuartile).forEach { quartile ->
                            send(
                                ad_prog(
                                    ntwk = item.vendorName,
                                    ad_sys = item.content.adSystem,
                                    pos = slot.typeLC,
                                    medS = item.source.medS,
                                    q = quartile.quartileString,
                                    vrmsdk = "3.1.3",
                                    vrmver = vrmResponse.version,
                                    adSeq = item.adSeq.toString(),
                                    pblob_id = item.pblobId,
                                    plcid = item.placementId
                                )
                            )
                        }
                    }
                }
                is AdError -> {
                    // ad_err goes out at most once per slot. It always carries the PLAYBACK_ERROR
                    // reason code, not details from adPlayback.error. The flag is set before the
                    // lookups, so a failed lookup blocks any later error beacon for that slot.
                    val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                    if (adPlayback.error != null && beaconStates[action.slotId]?.adError == false) {
                        beaconStates = beaconStates.withEntry(action.slotId) { it.copy(adError = true) }
                        val slot = slotById[action.slotId] ?: return
                        val adResult = resultBySlotId[action.slotId] as? Ad ?: return
                        val item = itemById[adResult.itemId] as? Finished ?: return
                        send(
                            ad_err(
                                ntwk = item.vendorName,
                                ad_sys = item.content.adSystem,
                                pos = slot.typeLC,
                                medS = item.source.medS,
                                a_dlv_err = Reason.PLAYBACK_ERROR.rCode.toString(),
                                vrmsdk = "3.1.3",
                                vrmver = vrmResponse.version,
                                adSeq = item.adSeq.toString(),
                                pblob_id = item.pblobId,
                                plcid = item.placementId
                            )
                        )
                    }
                }
                is AdFinish -> {
                    // ad_comp is sent once per slot, only when the playback state is finished. As
                    // in the other playback branches, the flag is set before the lookups.
                    val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                    if (adPlayback.isFinished && beaconStates[action.slotId]?.adFinished == false) {
                        beaconStates = beaconStates.withEntry(action.slotId) { it.copy(adFinished = true) }
                        val slot = slotById[action.slotId] ?: return
                        val adResult = resultBySlotId[action.slotId] as? Ad ?: return
                        val item = itemById[adResult.itemId] as? Finished ?: return
                        send(
                            ad_comp(
                                ntwk = item.vendorName,
                                ad_sys = item.content.adSystem,
                                pos = slot.typeLC,
                                medS = item.source.medS,
                                vrmsdk = "3.1.3",
                                vrmver = vrmResponse.version,
                                adSeq = item.adSeq.toString(),
                                pblob_id = item.pblobId,
                                plcid = item.placementId
                            )
                        )
                    }
                }
                else -> {
                }
            }
            else -> {
            }
        }
    }

    /**
     * The Boolean flags only ever go from false to true until the next response resets them.
     * adQuartile stays null until the first position update.
     */
    private data class BeaconSendState(
        val started: Boolean = false,
        val adViewed: Boolean = false,
        val adFinished: Boolean = false,
        val adError: Boolean = false,
        val adQuartile: Int? = null
    )

    /**
     * A listener that does nothing. It is the default so that the class can run before a real
     * listener is assigned.
     */
    object Stub : BeaconListener {
        override fun onBeacon(name: String, params: Map<String, String>) {}
    }
}
