/*
 * Turns ad-playback actions dispatched through the redux store into tracking calls. For each
 * action it reads the current State, builds pixel URLs with the metrics builders wrapped by atTrk
 * or atAd, and passes them to the injected send function, along with the raw beacon URLs carried
 * by the finished item and its wrappers. Every branch first requires a successful VRM response in
 * the state, then looks up the slot, item, result and playback entries it needs, and returns
 * silently if any is absent or of the wrong subtype. Which pixels have already gone out is tracked
 * in this object rather than in the store: a per-slot PixelSendState map, two per-item maps and
 * one flag for the ad request. As a result, what is sent depends on the order in which actions
 * reach a single instance, and the pause and resume handlers feed the played time that
 * checkAdViewTime reports.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.quatador.o2.android.vrmsdk.metrics.adEngineFlow
import com.quatador.o2.android.vrmsdk.metrics.adEngineRequest
import com.quatador.o2.android.vrmsdk.metrics.adEngineResponse
import com.quatador.o2.android.vrmsdk.metrics.adIssue
import com.quatador.o2.android.vrmsdk.metrics.adRequest
import com.quatador.o2.android.vrmsdk.metrics.adServerRequest
import com.quatador.o2.android.vrmsdk.metrics.adStart
import com.quatador.o2.android.vrmsdk.metrics.adViewTime
import com.quatador.o2.android.vrmsdk.metrics.adViewability
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Error
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.typeLC
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.utils.CacheBuster
import com.valsatec.mobile.vrm.redux.utils.TimeService
import com.valsatec.mobile.vrm.redux.utils.atAd
import com.valsatec.mobile.vrm.redux.utils.atTrk
import java.util.Locale
import kotlin.math.max

/**
 * Reporter that keeps its own dedup state. Each builder call reads cacheBuster.get() once, so
 * every pixel carries its own value. timeService.timeMs is read only on resume and pause, to
 * measure play time.
 */
class AdPixels(
    private val send: (String) -> Unit,
    private val cacheBuster: CacheBuster,
    private val timeService: TimeService
) : Reporters.Reporter<State> {
    /**
     * Per-slot flags and counters, keyed by each slot's position in the flattened pod list of the
     * latest successful response. The whole map is replaced on that response; otherwise it changes
     * only through withEntry and copy, so no PixelSendState value is mutated in place. Branches
     * that need an entry return early for a slotId that has no key here.
     */
    private var pixelSendStates = emptyMap<Int, PixelSendState>()
    /**
     * Item ids whose engine request pixels have been sent. The presence of a key is what blocks a
     * repeat; the stored value is never read.
     */
    private val workingItemSent = mutableMapOf<Int, Boolean>()
    /**
     * Item ids whose engine response has been reported. It is shared by the finished and failed
     * branches, so an item produces at most one of the two responses.
     */
    private val finishedItemSent = mutableMapOf<Int, Boolean>()

    /**
     * Set on the first successful response and never reset, so the ad request pixel goes out once
     * per AdPixels instance even when later responses arrive.
     */
    private var requestSent = false

    companion object {
        /**
         * Divisor that turns millisecond counters into seconds for the view time pixel. It is a
         * Double so the fraction survives, e.g. 4500 ms becomes 4.5.
         */
        private const val msPerSecond = 1000.0
    }

    /**
     * Handles one dispatched action against the state it sees. Each branch reads only the state it
     * needs, checks the dedup maps and flags, and sends its pixels in a fixed order. Actions not
     * named in the when fall through without effect.
     */
    override fun reactOn(action: Action, state: State) {
        val context = state.vrmContext
        val environment = context.environment

        // Nothing is reported until the state holds a successful response. The response branch
        // below takes its ids from this state response but takes its slot list from the action.
        val response = state.vrmResponse as? VrmResponse.Success ?: return
        // Lookups by id for this action; every branch treats a missing entry as a reason to drop
        // the action.
        val items = state.itemById
        val slots = state.slotById
        val results = state.resultBySlotId
        val adPlaybackBySlotId = state.adPlaybackBySlotId
        // Timeout kind, used only for the fillType field of engine response pixels.
        val timeout = state.timeout

        when (action) {
            is Actions.Vrm2ResponseAvailable -> {
                // Per-slot states are rebuilt on every successful response, which drops all flags
                // from the previous one. A failed response leaves them as they were.
                if (action.vrmResponse is VrmResponse.Success) {
                    // This local slots shadows the state's slot map for the rest of the branch. It
                    // is the flat list of all slots across pods, in pod order.
                    val slots = action.vrmResponse.schema.pods.flatMap { pod ->
                        pod.slots
                    }
                    // Each slot gets a fresh default state keyed by its index, so pods of 2 and 3
                    // slots yield keys 0 to 4.
                    pixelSendStates = slots.mapIndexed { index, _ -> index to PixelSendState() }.toMap()
                }
                // Checked independently of the rebuild above, so a second response resets slot
                // states but sends no new ad request.
                if (!requestSent) {
                    requestSent = true
                    // Ad request pixel on the tracking endpoint, with the placement fixed to
                    // preroll and constant format fields; its ids come from the state's response
                    // and the context.
                    send(
                        atTrk(
                            environment, adRequest(
                                context.packageName,
                                response.buyingCompanyId,
                                response.playerId,
                                "preroll",
                                null,
                                response.videoId,
                                null,
                                "mobile-vdms",
                                "vast_only",
                                null,
                                context.playerVersion,
                                response.sid,
                                context.packageName,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                null,
                                response.bckt,
                                response.expn,
                                context.spaceId
                            )
                        )
                    )
                }
            }

            is Actions.ItemWorking -> {
                // Needs the slot and an item already in the Working state. Otherwise the action is
                // dropped before the item is marked, so a later ItemWorking for it can still
                // report.
                val slot = slots[action.slotId] ?: return
                val item = items[action.itemId] as? Item.Working ?: return
                // Only the first ItemWorking per item id gets past here.
                if (workingItemSent[action.itemId] != null) {
                    return
                }
                // Marked before either send, so the item counts as reported from this point on.
                workingItemSent[action.itemId] = true
                // Engine request pixel on the tracking endpoint. It carries the item's vendor,
                // rule, rule company and pblob ids together with the slot's pod, sequence number
                // and transaction id.
                send(
                    atTrk(
                        environment, adEngineRequest(
                            context.packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            item.vendor,
                            slot.type.toLowerCase(Locale.getDefault()),
                            null,
                            response.videoId,
                            "mobile-vdms",
                            context.playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            item.ruleId,
                            item.ruleCompanyId,
                            context.packageName,
                            item.name,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            null,
                            slot.podId,
                            slot.sequenceNumber.toString(),
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )
                // Ad server request on the ad endpoint, sent after the engine request. Unlike that
                // pixel, it carries context.idfa and no slot fields.
                send(
                    atAd(
                        environment, adServerRequest(
                            context.packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            null,
                            item.ruleId,
                            "vast_only",
                            context.packageName,
                            context.idfa,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            null,
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )
            }
            is Actions.ItemFinished -> {
                // Requires the slot, its playback entry and an item in the Finished state. A
                // missing playback entry drops the action before the item is marked, so a later
                // ItemFinished can still report it.
                val slot = slots[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val item = items[action.itemId] as? Item.Finished ?: return
                // Because finishedItemSent is shared with ItemFailed, once either branch has
                // reported an item the other is ignored for it.
                if (finishedItemSent[action.itemId] != null) {
                    return
                }
                finishedItemSent[action.itemId] = true

                // Time the item took, in the unit that startTime and finishTime use; e.g. 1200 to
                // 1850 gives 650, sent as a string.
                val duration = item.finishTime - item.startTime

                // Engine response marked as filled with "yes", with no timeout value and a
                // fillType derived from the state's timeout.
                send(
                    atTrk(
                        environment, adEngineResponse(
                            context.packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            item.vendor,
                            slot.type.toLowerCase(Locale.getDefault()),
                            "yes",
                            null,
                            duration.toString(),
                            response.videoId,
                            null,
                            fillType(timeout),
                            "mobile-vdms",
                            context.playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            item.ruleId,
                            item.ruleCompanyId,
                            context.packageName,
                            item.name,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            null,
                            slot.podId,
                            slot.sequenceNumber.toString(),
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )

                // Two flow pixels follow the response, "win" first and then "loaded", identical
                // apart from that status. Width and height are null when the playback entry has no
                // size.
                send(
                    atTrk(
                        environment, adEngineFlow(
                            context.packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            item.vendor,
                            slot.typeLC,
                            null,
                            response.videoId,
                            adPlayback.size?.width?.toString(),
                            adPlayback.size?.height?.toString(),
                            context.isAutoplayEnabled.toString(),
                            "win",
                            "mobile-vdms",
                            context.playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            item.ruleId,
                            item.ruleCompanyId,
                            context.packageName,
                            item.name,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            item.content.adId,
                            null,
                            slot.podId,
                            slot.sequenceNumber.toString(),
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )

                send(
                    atTrk(
                        environment, adEngineFlow(
                            context.packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            item.vendor,
                            slot.typeLC,
                            null,
                            response.videoId,
                            adPlayback.size?.width?.toString(),
                            adPlayback.size?.height?.toString(),
                            context.isAutoplayEnabled.toString(),
                            "loaded",
                            "mobile-vdms",
                            context.playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            item.ruleId,
                            item.ruleCompanyId,
                            context.packageName,
                            item.name,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            item.content.adId,
                            null,
                            slot.podId,
                            slot.sequenceNumber.toString(),
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )
            }
            is Actions.ItemFailed -> {
                // A failed item needs no playback entry, only the slot and an item in the Failed
                // state.
                val slot = slots[action.slotId] ?: return
                val item = items[action.itemId] as? Item.Failed ?: return
                if (finishedItemSent[action.itemId] != null) {
                    return
                }
                finishedItemSent[action.itemId] = true

                // Same duration arithmetic as for a finished item.
                val duration = item.finishTime - item.startTime

                // Only Reason.TIMEOUT maps to "timeout"; every other failure reason is reported as
                // "no".
                val noAdReason = if (item.reason == Reason.TIMEOUT) "timeout" else "no"
                // Engine response for a failed item. The context's hard timeout is filled in only
                // when noAdReason is "timeout", and no flow pixels follow a failure.
                send(
                    atTrk(
                        environment, adEngineResponse(
                            context.packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            item.vendor,
                            slot.type.toLowerCase(Locale.getDefault()),
                            noAdReason,
                            null,
                            duration.toString(),
                            response.videoId,
                            if (noAdReason == "timeout") "${context.hardTimeoutMs}" else null,
                            fillType(timeout),
                            "mobile-vdms",
                            context.playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            item.ruleId,
                            item.ruleCompanyId,
                            context.packageName,
                            item.name,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            null,
                            slot.podId,
                            slot.sequenceNumber.toString(),
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )
            }
            is Actions.AdClick -> {
                // Click tracking needs the slot's result to be an ad whose item has finished; a
                // result of any other type drops the click.
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return
                // Requires a PixelSendState for the slot. The adClicked flag limits click tracking
                // to the first click per slot until the map is rebuilt.
                val state = pixelSendStates[action.slotId] ?: return
                if (state.adClicked) {
                    return
                }
                pixelSendStates = pixelSendStates.withEntry(action.slotId) { it.copy(adClicked = true) }
                // The item's own content beacons come first, then those of each wrapper in list
                // order. No metrics pixel is built here; only these raw URLs are sent.
                val beacons =
                    item.content.beacons.clickTracking + item.wrappers.flatMap { it.beacons.clickTracking }
                beacons.forEach { send(it) }
            }
            is Actions.AdIconClick -> {
                // The playback entry supplies iconClickedId, which selects the icons whose click
                // trackers are sent.
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return
                val state = pixelSendStates[action.slotId] ?: return
                if (state.adIconClicked) {
                    return
                }
                // The flag is set before matching, so a click that matches no icon still uses up
                // this slot's one icon click.
                pixelSendStates = pixelSendStates.withEntry(action.slotId) { it.copy(adIconClicked = true) }
                // Icons from content and wrappers are pooled and matched by id, so every icon
                // sharing that id contributes its trackers, in pooled order.
                val ampIconClickEvents = (item.content.icons + item.wrappers.flatMap { it.icons })
                    .filter { it.id == adPlayback.iconClickedId }
                    .flatMap { it.iconClickTracking }
                ampIconClickEvents.forEach { send(it) }
            }
            is Actions.AdIconViewDisplay -> {
                // Icon views have no flag, so every AdIconViewDisplay action sends the view
                // trackers of the icons matching iconDisplayedId again.
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return
                val ampIconViewEvents = (item.content.icons + item.wrappers.flatMap { it.icons })
                    .filter { it.id == adPlayback.iconDisplayedId }
                    .flatMap { it.iconViewTracking }
                ampIconViewEvents.forEach { send(it) }
            }

            is Actions.AdError -> {
                // Needs the slot, its playback entry, an ad result with a finished item and a
                // PixelSendState. The adError flag lets only the first error per slot through.
                val slot = slots[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return
                val state = pixelSendStates[action.slotId] ?: return
                if (state.adError) {
                    return
                }
                pixelSendStates = pixelSendStates.withEntry(action.slotId) { it.copy(adError = true) }
                // Issue pixel whose message always embeds the rCode of Reason.PLAYBACK_ERROR. The
                // stage field is "load" for Error.CONNECTION_ERROR and "start" for any other error
                // value.
                send(
                    atTrk(
                        environment, adIssue(
                            context.packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            item.vendor,
                            slot.type.toLowerCase(Locale.getDefault()),
                            null,
                            response.videoId,
                            "Mediafile playback failed with code ${Reason.PLAYBACK_ERROR.rCode}",
                            if (adPlayback.error == Error.CONNECTION_ERROR) "load" else "start",
                            "mobile-vdms",
                            context.playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            item.ruleId,
                            item.ruleCompanyId,
                            context.packageName,
                            item.name,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            item.content.adId,
                            null,
                            slot.podId,
                            slot.sequenceNumber.toString(),
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )

                // The error beacons of the content and of each wrapper follow the issue pixel.
                val beacons =
                    item.content.beacons.error + item.wrappers.flatMap { it.beacons.error }
                beacons.forEach { send(it) }
            }

            is Actions.AdResume -> {
                // The same action serves both the first start and later resumes. Nothing is
                // recorded unless the slot, its playback entry and a finished ad item all exist.
                val slot = slots[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return
                // The resume time is stored on every resume, before any check, so AdPause measures
                // from the latest one. For example, a resume at 10000 followed by a pause at 14500
                // adds 4500 ms.
                pixelSendStates = pixelSendStates.withEntry(action.slotId) {
                    it.copy(adLastTimeResumed = timeService.timeMs)
                }
                // Read back after the update, because pixelSendStates was just replaced.
                val state = pixelSendStates[action.slotId]

                // A resume after the ad has already started
                if (state != null && !state.adPlaying && state.adStarted) {
                    // Resume beacons need adStarted and a cleared adPlaying, which only a pause
                    // clears. On the very first resume adStarted is still false, so no resume
                    // beacons go out then.
                    pixelSendStates = pixelSendStates.withEntry(action.slotId) { it.copy(adPlaying = true) }

                    val beacons =
                        item.content.beacons.resume + item.wrappers.flatMap { it.beacons.resume }
                    beacons.forEach { send(it) }
                }

                // Read again because the branch above may have replaced the map. Once the ad has
                // started, the start pixels below never repeat.
                val state2 = pixelSendStates[action.slotId]
                if (state2 != null && state2.adStarted) {
                    return
                }

                // Setting both flags before sending is what lets the next resume after a pause
                // send resume beacons.
                pixelSendStates = pixelSendStates.withEntry(action.slotId) {
                    it.copy(adStarted = true, adPlaying = true)
                }
                // Order: the "started" flow pixel, then the impression, creativeView and start
                // beacons, then the ad start pixel on the ad endpoint.
                send(
                    atTrk(
                        environment, adEngineFlow(
                            context.packageName,
                            response.buyingCompanyId,
                            response.playerId,
                            item.vendor,
                            slot.typeLC,
                            null,
                            response.videoId,
                            adPlayback.size?.width?.toString(),
                            adPlayback.size?.height?.toString(),
                            context.isAutoplayEnabled.toString(),
                            "started",
                            "mobile-vdms",
                            context.playerVersion,
                            "vast_only",
                            response.sid,
                            slot.transactionId,
                            item.ruleId,
                            item.ruleCompanyId,
                            context.packageName,
                            item.name,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            item.content.adId,
                            null,
                            slot.podId,
                            slot.sequenceNumber.toString(),
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )
                // Grouped by beacon type: all impression URLs (content first, then wrappers), then
                // all creativeView URLs, then all start URLs.
                val beacons =
                    item.content.beacons.impression +
                        item.wrappers.flatMap { it.beacons.impression } +
                        item.content.beacons.creativeView +
                        item.wrappers.flatMap { it.beacons.creativeView } +
                        item.content.beacons.start +
                        item.wrappers.flatMap { it.beacons.start }
                beacons.forEach { send(it) }

                // Ad start pixel on the ad endpoint, built from the same ids as the ad server
                // request plus the response sid.
                send(
                    atAd(
                        environment, adStart(
                            context.packageName,
                            response.buyingCompanyId,
                            response.sid,
                            response.playerId,
                            null,
                            item.ruleId,
                            "vast_only",
                            context.packageName,
                            context.idfa,
                            context.uniqueVideoId,
                            cacheBuster.get(),
                            null,
                            response.bckt,
                            response.expn,
                            null,
                            item.pblobId,
                            context.spaceId
                        )
                    )
                )
            }

            is Actions.AdPause -> {
                // Pause needs only the ad result and its finished item; the slot and playback
                // entries are not looked up.
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return
                // Adds the time since the last stored resume. max turns a clock reading earlier
                // than adLastTimeResumed into zero rather than a negative amount.
                pixelSendStates = pixelSendStates.withEntry(action.slotId) {
                    it.copy(adTimePlayed = it.adTimePlayed + max(0L, timeService.timeMs - it.adLastTimeResumed))
                }
                // Pause beacons go out only while adPlaying is true, which the start and resume
                // paths set.
                if (pixelSendStates[action.slotId]?.adPlaying == true) {
                    val beacons =
                        item.content.beacons.pause + item.wrappers.flatMap { it.beacons.pause }
                    beacons.forEach { send(it) }
                }

                // Cleared after the check, so the next AdResume sends resume beacons.
                pixelSendStates = pixelSendStates.withEntry(action.slotId) { it.copy(adPlaying = false) }
            }

            is Actions.AdSkip -> {
                // Skip needs the slot, its playback entry, an ad result with a finished item and a
                // PixelSendState.
                val slot = slots[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return
                val state = pixelSendStates[action.slotId] ?: return
                // The skipped pixel and the skip beacons go out once per slot; a repeated skip
                // only reaches the view time check.
                if (!state.adSkipped) {
                    pixelSendStates = pixelSendStates.withEntry(action.slotId) { it.copy(adSkipped = true) }
                    send(
                        atTrk(
                            environment, adEngineFlow(
                                context.packageName,
                                response.buyingCompanyId,
                                response.playerId,
                                item.vendor,
                                slot.typeLC,
                                null,
                                response.videoId,
                                adPlayback.size?.width?.toString(),
                                adPlayback.size?.height?.toString(),
                                context.isAutoplayEnabled.toString(),
                                "skipped",
                                "mobile-vdms",
                                context.playerVersion,
                                "vast_only",
                                response.sid,
                                slot.transactionId,
                                item.ruleId,
                                item.ruleCompanyId,
                                context.packageName,
                                item.name,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                item.content.adId,
                                null,
                                slot.podId,
                                slot.sequenceNumber.toString(),
                                response.bckt,
                                response.expn,
                                null,
                                item.pblobId,
                                context.spaceId
                            )
                        )
                    )

                    val beacons =
                        item.content.beacons.skip + item.wrappers.flatMap { it.beacons.skip }
                    beacons.forEach { send(it) }
                }

                // Runs on every skip, but checkAdViewTime reports at most once per slot and shares
                // that flag with AdFinish, so whichever of skip or finish comes first sends the
                // view time.
                checkAdViewTime(
                    action.slotId,
                    context, response, slot, item, adPlayback, context.packageName
                )
            }

            is Actions.AdPosition -> {
                val slot = slots[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return

                // Quartile reached so far (0..3), derived from the playback position
                val currentQuartile = (((adPlayback.positionMs.toDouble() / adPlayback.durationMs * 100).toInt()) / 25).coerceAtMost(3)
                // Example for the quartile above: position 7600 of 15000 ms is 50.66 percent,
                // truncated to 50, and 50 / 25 gives 2; anything from 75 percent up is capped at
                // 3. With a zero duration, position 0 gives NaN, whose toInt is 0, and a later
                // position gives infinity, whose toInt is Int.MAX_VALUE and is capped at 3. A slot
                // with no stored quartile counts as 0.
                val lastQuartile = pixelSendStates[action.slotId]?.adQuartile ?: 0
                // A position behind the stored quartile is ignored, so quartiles never go
                // backwards.
                if (currentQuartile < lastQuartile) return

                // The range starts one past the stored quartile. An unchanged quartile therefore
                // sends nothing, a jump from 0 to 3 sends q1, q2 and q3 in order within one
                // action, and quartile 0 never produces a pixel.
                pixelSendStates = pixelSendStates.withEntry(action.slotId) { it.copy(adQuartile = currentQuartile) }
                ((lastQuartile + 1)..currentQuartile).forEach { q ->
                    send(
                        atTrk(
                            environment, adEngineFlow(
                                context.packageName,
                                response.buyingCompanyId,
                                response.playerId,
                                item.vendor,
                                slot.typeLC,
                                null,
                                response.videoId,
                                adPlayback.size?.width?.toString(),
                                adPlayback.size?.height?.toString(),
                                context.isAutoplayEnabled.toString(),
                                "q$q",
                                "mobile-vdms",
                                context.playerVersion,
                                "vast_only",
                                response.sid,
                                slot.transactionId,
                                item.ruleId,
                                item.ruleCompanyId,
                                context.packageName,
                                item.name,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                item.content.adId,
                                null,
                                slot.podId,
                                slot.sequenceNumber.toString(),
                                response.bckt,
                                response.expn,
                                null,
                                item.pblobId,
                                context.spaceId
                            )
                        )
                    )

                    // The viewability pixel is tied to reaching the midpoint. It is sent after the
                    // q2 flow pixel and before the midpoint beacons.
                    if (q == 2) {
                        send(
                            atTrk(
                                environment, adViewability(
                                    context.packageName,
                                    response.buyingCompanyId,
                                    response.playerId,
                                    item.vendor,
                                    context.isAutoplayEnabled.toString(),
                                    slot.typeLC,
                                    "groupm",
                                    response.videoId,
                                    null,
                                    "mobile-vdms",
                                    context.playerVersion,
                                    response.sid,
                                    context.packageName,
                                    context.uniqueVideoId,
                                    cacheBuster.get(),
                                    null,
                                    slot.podId,
                                    slot.sequenceNumber.toString(),
                                    response.bckt,
                                    response.expn,
                                    null,
                                    item.pblobId,
                                    context.spaceId
                                )
                            )
                        )
                    }

                    // q always lies between 1 and 3 here, because the range starts at least at 1
                    // and currentQuartile is capped at 3, so the null branch is not taken.
                    val beacons = when (q) {
                        1 -> item.content.beacons.firstQuartile + item.wrappers.flatMap { it.beacons.firstQuartile }
                        2 -> item.content.beacons.midpoint + item.wrappers.flatMap { it.beacons.midpoint }
                        3 -> item.content.beacons.thirdQuartile + item.wrappers.flatMap { it.beacons.thirdQuartile }
                        else -> null
                    }
                    beacons?.forEach {
                        send(it)
                    }
                }
            }

            is Actions.AdFinish -> {
                val slot = slots[action.slotId] ?: return
                val adPlayback = adPlaybackBySlotId[action.slotId] ?: return
                val result = results[action.slotId] as? Result.Ad ?: return
                val item = items[result.itemId] as? Item.Finished ?: return
                // state may be null. In that case the finish pixels are not sent, while the view
                // time check below still runs and returns at once for lack of a state.
                val state = pixelSendStates[action.slotId]
                // The finished flow pixel and the complete beacons go out once per slot; here the
                // slot type is lowercased with the default locale.
                if (state != null && !state.adFinished) {
                    pixelSendStates = pixelSendStates.withEntry(action.slotId) { it.copy(adFinished = true) }
                    send(
                        atTrk(
                            environment, adEngineFlow(
                                context.packageName,
                                response.buyingCompanyId,
                                response.playerId,
                                item.vendor,
                                slot.type.toLowerCase(Locale.getDefault()),
                                null,
                                response.videoId,
                                adPlayback.size?.width?.toString(),
                                adPlayback.size?.height?.toString(),
                                context.isAutoplayEnabled.toString(),
                                "finished",
                                "mobile-vdms",
                                context.playerVersion,
                                "vast_only",
                                response.sid,
                                slot.transactionId,
                                item.ruleId,
                                item.ruleCompanyId,
                                context.packageName,
                                item.name,
                                context.uniqueVideoId,
                                cacheBuster.get(),
                                item.content.adId,
                                null,
                                slot.podId,
                                slot.sequenceNumber.toString(),
                                response.bckt,
                                response.expn,
                                null,
                                item.pblobId,
                                context.spaceId
                            )
                        )
                    )

                    val beacons =
                        item.content.beacons.complete + item.wrappers.flatMap { it.beacons.complete }
                    beacons.forEach { send(it) }
                }

                // The packageName argument evaluates to context.packageName whether or not state
                // is null.
                checkAdViewTime(
                    action.slotId,
                    context, response, slot, item, adPlayback, state?.let { context.packageName } ?: context.packageName
                )
            }
        }
    }

    /**
     * Sends the view time pixel once per slot, on whichever of skip or finish calls first; it
     * needs a PixelSendState and sets adTimeReported before sending. Played time is only what
     * AdPause has accumulated, so play after the last resume counts only if a pause arrived before
     * this call. Both times go out as Double strings in seconds; e.g. 4500 ms played of a 15000 ms
     * ad gives "4.5" and "15.0".
     */
    private fun checkAdViewTime(
        slotId: Int,
        context: Context,
        response: VrmResponse.Success,
        slot: Slot,
        item: Item.Finished,
        adPlayback: AdPlayback,
        packageName: String
    ) {
        val state = pixelSendStates[slotId] ?: return
        if (state.adTimeReported) {
            return
        }
        // The flag is set before the send, so a later call from skip or finish returns at the
        // check above.
        pixelSendStates = pixelSendStates.withEntry(slotId) { it.copy(adTimeReported = true) }

        // Read from the updated map; the value is in milliseconds.
        val adviewTimePlayed = pixelSendStates[slotId]?.adTimePlayed ?: return
        // The packageName parameter fills the first field of the pixel and context.packageName a
        // later one.
        send(
            atTrk(
                context.environment, adViewTime(
                    packageName, response.buyingCompanyId, null, response.playerId, response.videoId,
                    response.sid, true.toString(), "mobile-vdms", context.playerVersion, context.uniqueVideoId,
                    slot.transactionId, item.ruleId, item.content.adId, (adviewTimePlayed / msPerSecond).toString(),
                    context.packageName, cacheBuster.get(),
                    (adPlayback.durationMs / msPerSecond).toString(), null, slot.podId, slot.sequenceNumber.toString(),
                    response.bckt, response.expn, null, item.pblobId, context.spaceId
                )
            )
        )
    }

    /**
     * Encodes the state's timeout kind for engine response pixels: NONE is "0", SOFT "1" and HARD
     * "2". The when has no else branch, so every Timeout value must have its own case here.
     */
    private fun fillType(timeout: Timeout) = when (timeout) {
        Timeout.SOFT -> "1"
        Timeout.HARD -> "2"
        Timeout.NONE -> "0"
    }
    /**
     * Per-slot progress, immutable and replaced through copy. A null adQuartile means no quartile
     * is stored yet, and it is read as 0. adTimePlayed and adLastTimeResumed hold timeService
     * milliseconds. adPlaying toggles between resume and pause, while the other Boolean flags mark
     * a pixel group that has already gone out for the slot.
     */
    internal data class PixelSendState(
        val adQuartile: Int? = null,
        val adTimePlayed: Long = 0,
        val adLastTimeResumed: Long = 0,
        val adTimeReported: Boolean = false,
        val adClicked: Boolean = false,
        val adIconClicked: Boolean = false,
        val adPlaying: Boolean = false,
        val adStarted: Boolean = false,
        val adSkipped: Boolean = false,
        val adFinished: Boolean = false,
        val adError: Boolean = false
    )
}
