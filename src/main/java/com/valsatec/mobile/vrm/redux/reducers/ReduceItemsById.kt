/*
 * Keeps a map from integer item id to Item and moves each item through its states in response to
 * actions. A successful Vrm2 response rebuilds the whole map, with every entry starting as Idle.
 * The other handled actions look up a single id through withEntry and replace only that entry. The
 * path is Idle to Working, then Working to WrapperItem, and from Working or WrapperItem to
 * Finished or Failed. An action that does not fit the item's current state returns the item
 * unchanged, and an unknown id or unhandled action returns the input map itself.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Item.Idle
import com.valsatec.mobile.vrm.redux.state.Item.Source
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema.Pod.Slot.Group.Item.Source.Url as UrlSource
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema.Pod.Slot.Group.Item.Source.Xml as XmlSource
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema.Pod.Slot.Group.Item.Source.XmlUrl as XmlUrlSource
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * Returns a new map rather than mutating the input. The Retry branch turns a Working or
 * WrapperItem back into Working with the action's source, clears retryUrl and keeps startTime, so
 * any wrappers collected so far are lost. ItemWrapper turns Working into a WrapperItem holding one
 * wrapper, with placementId taken from that wrapper, and a later wrapper is appended to the list
 * without changing placementId. Finished and Failed do not carry retryUrl forward. A Failed entry
 * built from Working gets a null placementId, while one built from a WrapperItem keeps the
 * WrapperItem's placementId.
 */
fun reduceItemsById(
    itemById: Map<Int, Item>,
    action: Action
): Map<Int, Item> =
    when (action) {
        is Actions.Vrm2ResponseAvailable -> when (val vrmResponse = action.vrmResponse) {
            is VrmResponse.Success -> {
                // Keys run across all slots; adSeq restarts at 1 in each slot
                var itemId = 0
                // The result is built from this response only, so entries from any earlier
                // response are dropped rather than merged. List operations run eagerly and in
                // order, which keeps the itemId++ sequence deterministic. For example, if slot A
                // has two items and slot B has one, the keys are 0, 1 and 2 with adSeq values 1, 2
                // and 1. Because itemId only grows, the keys never collide in toMap. An XmlUrl
                // source is stored as Source.Xml with its xml, and its url is kept separately.
                vrmResponse
                    .schema
                    .pods
                    .flatMap { it.slots }
                    .map { slot ->
                        slot.groups.flatMap { it.items }.mapIndexed { index, it ->
                            val key = itemId++
                            val source: Source = when (it.source) {
                                is XmlSource -> Source.Xml(it.source.xml)
                                is UrlSource -> Source.Url(it.source.url)
                                is XmlUrlSource -> Source.Xml(it.source.xml)
                            }
                            // retryUrl is non-null only for XmlUrl sources, holding the url that
                            // was not used as the primary source. For Xml and Url sources it is
                            // null.
                            key to Item.Idle(
                                ruleId = it.ruleId,
                                source = source,
                                adEngineType = it.adEngineType,
                                vendor = it.vendor,
                                vendorName = it.vendorName,
                                ruleCompanyId = it.ruleCompanyId,
                                name = it.name,
                                pblobId = it.pblobId,
                                adSeq = index + 1,
                                retryUrl =
                                    if (it.source is XmlUrlSource) it.source.url
                                    else null
                            )
                        }
                    }.flatten().toMap()
            }
            else -> itemById
        }

        is Actions.ItemWorking -> itemById.withEntry(action.itemId) { item ->
            if(item is Idle) {
                // Only an Idle item can start working. All of its fields are copied across, and
                // the start time comes from the action.
                Item.Working(
                    ruleId = item.ruleId,
                    source = item.source,
                    adEngineType = item.adEngineType,
                    vendor = item.vendor,
                    vendorName = item.vendorName,
                    ruleCompanyId = item.ruleCompanyId,
                    name = item.name,
                    pblobId = item.pblobId,
                    adSeq = item.adSeq,
                    retryUrl = item.retryUrl,
                    startTime = action.startTime
                )
            } else {
                // Any state other than Idle is kept as it is. A repeated ItemWorking therefore
                // neither resets startTime nor brings a Finished or Failed item back to Working.
                item
            }
        }
        is Actions.Retry -> itemById.withEntry(action.itemId) { item ->
            when (item) {
                is Item.Working ->
                    Item.Working(
                        ruleId = item.ruleId,
                        source = action.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        retryUrl = null,
                        startTime = item.startTime
                    )
                is Item.WrapperItem ->
                    Item.Working(
                        ruleId = item.ruleId,
                        source = action.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        retryUrl = null,
                        startTime = item.startTime
                    )
                else -> item
            }
        }
        is Actions.ItemWrapper -> itemById.withEntry(action.itemId) { item ->
            when (item) {
                is Item.Working ->
                    Item.WrapperItem(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        retryUrl = item.retryUrl,
                        wrappers = listOf(action.wrapper),
                        startTime = item.startTime,
                        placementId = action.wrapper.placementId
                    )
                is Item.WrapperItem ->
                    item.copy(wrappers = item.wrappers + action.wrapper)
                else -> item
            }
        }
        is Actions.ItemFinished -> itemById.withEntry(action.itemId) { item ->
            when (item) {
                is Item.Working ->
                    Item.Finished(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        wrappers = listOf(),
                        content = action.content,
                        startTime = item.startTime,
                        finishTime = action.finishTime,
                        placementId = action.content.placementId,
                    )
                is Item.WrapperItem ->
                    Item.Finished(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        wrappers = item.wrappers,
                        content = action.content,
                        startTime = item.startTime,
                        finishTime = action.finishTime,
                        placementId = item.placementId
                    )
                else -> item
            }
        }
        is Actions.ItemFailed -> itemById.withEntry(action.itemId) { item ->
            when (item) {
                is Item.Working ->
                    Item.Failed(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        reason = action.reason,
                        startTime = item.startTime,
                        finishTime = action.finishTime,
                        placementId = null,
                    )
                is Item.WrapperItem ->
                    Item.Failed(
                        ruleId = item.ruleId,
                        source = item.source,
                        adEngineType = item.adEngineType,
                        vendor = item.vendor,
                        vendorName = item.vendorName,
                        ruleCompanyId = item.ruleCompanyId,
                        name = item.name,
                        pblobId = item.pblobId,
                        adSeq = item.adSeq,
                        reason = action.reason,
                        startTime = item.startTime,
                        finishTime = action.finishTime,
                        placementId = item.placementId
                    )
                else -> item
            }
        }
        else -> itemById
    }

/**
 * When get returns null, either because the key is absent or because it maps to a null value,
 * transform is never called and the receiver is returned as is. For example, {0 to a}.withEntry(1)
 * { ... } gives back the same map. Otherwise plus returns a new map in which only that key's value
 * is replaced.
 */
fun <K, V> Map<K, V>.withEntry(key: K, transform: (V) -> V): Map<K, V> =
    get(key)?.let { plus(key to transform(it)) } ?: this
