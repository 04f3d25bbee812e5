/*
 * Runs the lookup of ad items for the current group of a slot. Background jobs fetch or parse each
 * item's container, keep only mp4 media, follow wrapper redirects and fall back to a retry URL,
 * then turn the outcome into ItemFinished, ItemWrapper or ItemFailed. reactOn reads the state's
 * group cursor and that group's items, and uses these outcomes and the soft, hard and max-search
 * timeouts to decide each slot's Result. Handles returned by asyncService.runAsync are kept in
 * _pendingJobs by item id and invoked together when the cursor moves or the max-search timeout
 * fires. Items rank by their order in the group.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.Actions.*
import com.valsatec.mobile.vrm.redux.http.HttpService
import com.valsatec.mobile.vrm.redux.http.HttpServiceException
import com.valsatec.mobile.vrm.redux.parsers.findItem
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Reason.*
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer
import com.valsatec.mobile.vrm.redux.utils.AsyncService
import com.valsatec.mobile.vrm.redux.utils.TimeService

/**
 * Action creator: reactOn reacts to dispatched actions against the current State and dispatches
 * follow-up actions itself, from the calling thread or from async jobs.
 */
internal class ItemProcessingLogic(private val httpService: HttpService,
                           private val timeService: TimeService,
                           internal val asyncService: AsyncService,
                           private val parseVrmItem: (String) -> VrmItemsContainer)
    : ActionCreators.ActionCreator<State>{

    /**
     * Job handles for the items of the current group, keyed by item id; replaced as a whole on
     * GroupCursorChanged and updated per item by retry and wrapper follow-ups.
     */
    private var _pendingJobs : Map<Int, () -> Unit> = emptyMap()

    /**
     * Invokes every stored handle in map order; it does not empty the map itself.
     */
    private fun Map<Int, () -> Unit>.runAll() {
        forEach { (_, job) -> job() }
    }

    /**
     * Only content results are filtered; wrapper and error results pass through unchanged.
     */
    private fun filterMp4Files(result: VrmItemResult): VrmItemResult {
        return if(result is VrmItemResult.ContentSuccess) {
            val mediaFiles = result.content.mediaFiles.filter { it.mimeType == "video/mp4" }
            // For files [webm, mp4] the content is copied with just the mp4 file; for [webm] alone
            // the result becomes an INCOMPATIBLE_MEDIA_FILE error.
            return if (mediaFiles.isEmpty()) VrmItemResult.Error(Reason.INCOMPATIBLE_MEDIA_FILE)
                else VrmItemResult.ContentSuccess(result.content.copy(mediaFiles = mediaFiles))
        } else {
            result
        }
    }

    /**
     * True when no item is in any state other than Failed, so an empty list also counts as all
     * failed.
     */
    private fun allFailed(list: List<Pair<Int, Item>>) = !list.any { it.second !is Item.Failed }

    /**
     * Only Idle, Working and WrapperItem items carry a retry URL; any other state yields null,
     * which disables the retry path.
     */
    private fun retryUrlOf(item: Item) = when(item) {
        is Item.Idle -> item.retryUrl
        is Item.Working -> item.retryUrl
        is Item.WrapperItem -> item.retryUrl
        else -> null
    }

    /**
     * Returns the handle from runAsync at once; the fetch, parse and dispatch run inside the async
     * block.
     */
    private fun launchItemProcessing(itemId: Int, slotId: Int, item: Item, dispatch: (Action) -> Unit) : () -> Unit = asyncService.runAsync {
        try {
            val fetchVastItem = resolveContainer(item)
            val fetchMp4Item = filterMp4Files(fetchVastItem.findItem())
            val retryUrl = retryUrlOf(item)
            // An error with a retry URL available is not reported; the item is handed to retry
            // instead.
            if (fetchMp4Item is VrmItemResult.Error && retryUrl != null) {
                retry(itemId, slotId, retryUrl, dispatch)
            } else {
                dispatchResult(itemId, slotId, fetchMp4Item, dispatch)
            }
        } catch (e: Exception) {
            // On any other exception this job dispatches nothing, so the item stays as it was
            // until a timeout marks it failed.
            VrmItemsContainer(VrmItemResult.Error(PARSING))
        }
    }

    /**
     * ContentSuccess becomes ItemFinished, WrapperSuccess becomes ItemWrapper and Error becomes
     * ItemFailed; finish and fail are stamped with the current time.
     */
    internal fun dispatchResult(itemId: Int, slotId: Int, result: VrmItemResult, dispatch: (Action) -> Unit) {
        val action = when(result) {
            is VrmItemResult.ContentSuccess -> ItemFinished(itemId, slotId, timeService.timeMs, result.content)
            is VrmItemResult.WrapperSuccess -> ItemWrapper(itemId, slotId, result.wrapper)
            is VrmItemResult.Error -> ItemFailed(itemId, slotId, result.reason, timeService.timeMs)
        }
        dispatch(action)
    }

    /**
     * Only Idle items are resolved: a Url source is fetched over HTTP, an Xml source is parsed in
     * place, any other state gives NO_ADS and any exception gives PARSING.
     */
    private fun resolveContainer(item: Item): VrmItemsContainer = try {
        when(item) {
            is Item.Idle -> {
                val source = item.source
                when(source) {
                    is Item.Source.Url -> fetchContainer(source.url)
                    is Item.Source.Xml -> parseVrmItem(source.xml)
                }
            }
            else -> VrmItemsContainer(VrmItemResult.Error(NO_ADS))
        }
    } catch (e: Exception) {
        VrmItemsContainer(VrmItemResult.Error(PARSING))
    }

    /**
     * Only HttpServiceException maps to FETCHING; other exceptions, such as from the parser, reach
     * the caller.
     */
    internal fun fetchContainer(url: String) : VrmItemsContainer {
        return try {
            httpService.makeGet(url, parseVrmItem)
        } catch (e: HttpServiceException) {
            VrmItemsContainer(VrmItemResult.Error(FETCHING))
        }
    }

    /**
     * Starts the fetch of the retry URL as a new job recorded under itemId, then announces the
     * Retry with the URL as the item's new source.
     */
    internal fun retry(itemId: Int, slotId: Int, retryUrl: String, dispatch: (Action) -> Unit) {
        _pendingJobs = _pendingJobs.withEntry(itemId) {
            asyncService.runAsync {
                val fetchContainer = fetchContainer(retryUrl)
                // As in the first pass, this result is filtered to mp4 files; it is never retried
                // again.
                val fetchVastItem = filterMp4Files(fetchContainer.findItem())
                dispatchResult(itemId, slotId, fetchVastItem, dispatch)
            }
        }
        dispatch(Retry(itemId, slotId, Item.Source.Url(retryUrl)))
    }

    /**
     * Reads one state snapshot; every decision below uses these values, not the state after this
     * method's own dispatches.
     */
    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        val slotsIds = state.slotsIds
        val itemById = state.itemById
        val groupById = state.groupById
        val groupCursor = state.groupCursor

        // Every exception in this body is swallowed, so an action that hits a missing id is
        // ignored.
        try {
        if (groupCursor !is GroupCursor.Actual) return

        val group = groupById[groupCursor.groupId]
        // The !! requires every item id of the group to be in itemById; a missing group gives an
        // empty list.
        val itemListById = group?.itemIds?.map { it to itemById[it]!! } ?: listOf()

        when (action) {
            is GroupCursorChanged -> {
                // Handles of the previous group are invoked before the map is replaced below.
                _pendingJobs.runAll()

                // A group with no items settles the slot with Result.Void at once.
                if(itemListById.isEmpty()) {
                    dispatch(SlotResultObtained(groupCursor.slotId, Result.Void))
                } else {
                    _pendingJobs = itemListById.map { (itemId, item) ->
                        itemId to launchItemProcessing(itemId, groupCursor.slotId, item, dispatch)
                    }.toMap()
                    // Jobs are started before the items are marked working.
                    itemListById.forEach { (itemId,_) ->
                        dispatch(ItemWorking(itemId, groupCursor.slotId, timeService.timeMs))
                    }
                }
            }
            is SoftTimeout -> {
                // The first Finished item in group order wins, even if earlier items are still
                // working; with none, nothing happens.
                val readyItem = itemListById.find { it.second is Item.Finished }

                readyItem?.let { (readyItemId, _) ->
                    dispatch(SlotResultObtained(groupCursor.slotId, Result.Ad(readyItemId)))
                }
            }
            is HardTimeout -> {
                // Idle and already finished or failed items are left alone; only Working and
                // WrapperItem items time out.
                val unfinishedIds = itemListById
                        .filter { it.second is Item.Working || it.second is Item.WrapperItem }

                unfinishedIds.forEach { (id, _) ->
                    dispatch(ItemFailed(id, groupCursor.slotId, TIMEOUT, timeService.timeMs))
                }
            }
            is MaxSearchTimeout -> {
                _pendingJobs.runAll()

                // With slotsIds [a, b, c] and the cursor on b, start is 1 and b and c both get
                // Failure(TIMEOUT); a slot not found gives -1 and no slot results.
                val startPosition = slotsIds.indexOf(groupCursor.slotId)
                val startWithPosition = startPosition >= 0 && slotsIds.size > startPosition
                if(startWithPosition) {
                    val actions = (startPosition..slotsIds.size - 1).map { i ->
                        SlotResultObtained(slotsIds[i], Result.Failure(TIMEOUT))
                    }
                    actions.forEach { dispatch(it) }
                }

                val unfinishedIds = itemListById
                        .filter { it.second is Item.Working || it.second is Item.WrapperItem }

                unfinishedIds.forEach { (id, _) ->
                    dispatch(ItemFailed(id, groupCursor.slotId, TIMEOUT, timeService.timeMs))
                }
            }
            is Actions.ItemWrapper -> {
                // The action is ignored unless the state holds this item as a WrapperItem.
                val item = state.itemById[action.itemId] as? Item.WrapperItem ?: return

                // With maxVastRedirects 5, an item with 4 wrappers follows the redirect and one
                // with 5 stops.
                if(item.wrappers.size < state.vrmContext.maxVastRedirects) {
                    _pendingJobs = _pendingJobs.withEntry(action.itemId) {
                        asyncService.runAsync {
                            val result = filterMp4Files(fetchContainer(action.wrapper.redirectUrl).findItem())
                            val retryUrl = item.retryUrl
                            if (result is VrmItemResult.Error && retryUrl != null) {
                                retry(action.itemId, action.slotId, retryUrl, dispatch)
                            } else {
                                dispatchResult(action.itemId, action.slotId, result, dispatch)
                            }
                        }
                    }

                    // Keeps the item's original startTime, so the redirect does not restart its
                    // timing.
                    dispatch(Actions.ItemWorking(action.itemId, action.slotId, item.startTime))
                } else {
                    // Past the redirect limit, the retry URL is used if present; otherwise the
                    // item fails as PARSING.
                    if(item.retryUrl != null) {
                        item.retryUrl?.let { retry(action.itemId, action.slotId, it, dispatch) }
                    } else {
                        val timeStamp = timeService.timeMs
                        dispatch(Actions.ItemFailed(action.itemId, action.slotId, PARSING, timeStamp))
                    }
                }
            }
            is Actions.ItemFinished -> {
                val result = state.resultBySlotId[groupCursor.slotId] ?: return

                // A slot that already has a non-Void result is not overwritten.
                if(result !is Result.Void) return

                // Under a soft timeout any finished item settles the slot at once.
                if(state.timeout == Timeout.SOFT) {
                    dispatch(SlotResultObtained(groupCursor.slotId, Result.Ad(action.itemId)))
                } else {
                    // Otherwise it wins only if it is the first non-failed item: for [1 Working, 2
                    // Finished], ItemFinished(2) dispatches nothing.
                    val isFinished = itemListById.find { it.second !is Item.Failed }
                    isFinished?.first?.let { finishedId ->
                        if (action.itemId == finishedId) {
                            dispatch(SlotResultObtained(groupCursor.slotId, Result.Ad(finishedId)))
                        }
                    }
                }
            }
            is Actions.ItemFailed -> {
                val result = state.resultBySlotId[groupCursor.slotId] ?: return

                if(result !is Result.Void) return

                val firstFinishedId = itemListById
                        .find { it.second is Item.Finished }

                val firstFree = itemListById.find { it.second !is Item.Failed }

                // For [1 Failed, 2 Finished, 3 Working] both searches find item 2, so it wins; if
                // every item failed both are null and nothing is dispatched here.
                if(firstFinishedId == firstFree && firstFree != null) {
                    dispatch(SlotResultObtained(groupCursor.slotId, Result.Ad(firstFree.first)))
                }

                val isOnLastGroup = groupCursor.isOnLastGroup
                val isFailure = allFailed(itemListById)
                // Only the last group reports failure; on earlier groups the slot stays Void here.
                if (isOnLastGroup && isFailure) {
                    // The failure reason is TIMEOUT when the state is in the hard timeout,
                    // otherwise NO_ADS.
                    val failureMode = if(state.timeout == Timeout.HARD) TIMEOUT else NO_ADS

                    dispatch(SlotResultObtained(groupCursor.slotId, Result.Failure(failureMode)))
                }
            }
        }
        } catch (e: Exception) {}
    }
}
