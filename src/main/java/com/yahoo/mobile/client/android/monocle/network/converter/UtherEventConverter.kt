/*
 * Converts raw Uther event and event-tag records into MNCEvent models, dropping records that lack
 * required fields. At construction the supplied events are converted with activation forced on,
 * and they become the candidate pool that findActivatedEvents matches against the search
 * condition's custom filters. convertEvents then converts the list it is given, marking each event
 * activated when its id matches a candidate, and appends converted tags after the events. If the
 * constructor gets no events, the pool is empty and every event passed to convertEvents counts as
 * activated.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.uther.UtherEvent
import com.yahoo.mobile.client.android.monocle.model.uther.UtherEventTag
import com.yahoo.mobile.client.android.monocle.model.uther.UtherImage
import com.yahoo.mobile.client.android.monocle.model.uther.UtherImageDimensions
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class UtherEventConverter(
    private val conditionData: MNCSearchConditionData,
    utherEvents: List<UtherEvent> = emptyList()
) {

    /**
     * Built once, with every event marked activated. It feeds only findActivatedEvents and is
     * separate from the list later passed to convertEvents.
     */
    private val validEvents: List<MNCEvent> = utherEvents.mapNotNull {
        convertEventOrNull(it) { true }
    }

    private fun convertEventOrNull(
        utherEvent: UtherEvent,
        isActivated: (id: String) -> Boolean
    ): MNCEvent? {
        // An event is rejected if any common field is null, or if its type needs one more field:
        // coupons need a groupId, event-tagging and ship-code events need a non-empty tag, and
        // price tags must pass isDisplay.
        return if (
            utherEvent.id == null ||
            utherEvent.title == null ||
            utherEvent.shortDescription == null ||
            utherEvent.type == null ||
            utherEvent.url == null ||
            utherEvent.startTime == null ||
            utherEvent.endTime == null ||
            MNCEvent.isCoupon(utherEvent.type) && utherEvent.groupId == null ||
            MNCEvent.isEventTagging(utherEvent.type) && utherEvent.tag.isNullOrEmpty() ||
            MNCEvent.isShipCode(utherEvent.type) && utherEvent.tag.isNullOrEmpty() ||
            MNCEvent.isPriceTag(utherEvent.type) && !utherEvent.isDisplay()
        ) {
            null
        } else {
            MNCEvent.buildEvent {
                id = utherEvent.id
                title = utherEvent.title
                shortDescription = utherEvent.shortDescription
                type = utherEvent.type
                url = utherEvent.url
                // An unparseable timestamp becomes 0 rather than rejecting the event. For example,
                // "abc" gives a startTime of 0.
                startTime = utherEvent.startTime.toLongOrNull() ?: 0L
                endTime = utherEvent.endTime.toLongOrNull() ?: 0L
                groupId = utherEvent.groupId.orEmpty()
                tag = utherEvent.tag.orEmpty()
                // The predicate gets the already null-checked id, so callers decide activation by
                // id alone.
                setIsActivated(isActivated(utherEvent.id))
                setImages(convertImages(utherEvent))
            }
        }
    }

    private fun convertImage(utherImage: UtherImage): MNCImage {
        return MNCImage.buildImage {
            url = utherImage.url
            width = utherImage.width
            height = utherImage.height
        }
    }

    /**
     * Each image-dimensions entry becomes one MNCImageDimensions holding its large, xlarge and
     * small images in that order, with absent sizes skipped. A null images list gives an empty
     * list.
     */
    internal fun convertImages(utherEvent: UtherEvent): List<MNCImageDimensions> {
        return utherEvent.images?.map { utherImageDimensions ->
            MNCImageDimensions.Builder().also { builder ->
                utherImageDimensions.large?.let { convertImage(it) }?.let {
                    builder.addImageDimension(it)
                }
                utherImageDimensions.xlarge?.let { convertImage(it) }?.let {
                    builder.addImageDimension(it)
                }
                utherImageDimensions.small?.let { convertImage(it) }?.let {
                    builder.addImageDimension(it)
                }
            }.build()
        } ?: emptyList()
    }

    /**
     * Looks up each custom filter value among the pool events by filterValue, where a duplicate
     * filterValue keeps the last event. Every matching event-tagging event is kept, but only the
     * first matching ship-code event in filter order. For example, with customs "a" and "b" both
     * matching ship codes, only the "a" event is kept.
     */
    private fun findActivatedEvents(conditionData: MNCSearchConditionData): List<MNCEvent> {
        val eventTaggingEvents = validEvents.filter { it.isEventTagging() }

        val shipCodeEvents = validEvents.filter { it.isShipCode() }

        val validEventTaggingEvents = eventTaggingEvents
            .associateBy { it.filterValue }

        val validShipCodeEvents = shipCodeEvents
            .associateBy { it.filterValue }

        val activatedEventTaggingEvents = conditionData.filterSet.customs
            .mapNotNull { validEventTaggingEvents[it.value] }

        val activatedShipCodeEvents = conditionData.filterSet.customs
            .mapNotNull { validShipCodeEvents[it.value] }
            .take(1)

        return (activatedEventTaggingEvents + activatedShipCodeEvents).ifEmpty {
            // no event tagging or ship code selected in the filters: use all event tagging and the first ship code
            eventTaggingEvents + shipCodeEvents.take(1)
        }
    }

    /**
     * Returns null only when both inputs are null. Otherwise it returns the converted events
     * followed by the converted tags, and either part may be empty.
     */
    fun convertEvents(
        utherEvents: List<UtherEvent>?,
        utherEventTags: List<UtherEventTag>?
    ): List<MNCEvent>? {
        return if (utherEvents == null && utherEventTags == null) {
            null
        } else {
            val eventList = mutableListOf<MNCEvent>()
            utherEvents?.also {
                // The activated set is computed once per call, not once per event.
                val activatedEvents = findActivatedEvents(conditionData)
                eventList.addAll(
                    it.mapNotNull { utherEvent ->
                        convertEventOrNull(utherEvent) { id ->
                            // with no activated events, every event counts as activated
                            activatedEvents.isEmpty() ||
                                activatedEvents.any { activated -> activated.id == id }
                        }
                    }
                )
            }
            utherEventTags?.also {
                eventList.addAll(it.mapNotNull { utherEventTag -> convertEventOrNull(utherEventTag) })
            }
            eventList
        }
    }

    /**
     * A tag record needs only its tag and times. The other fields of the built event are not set
     * here.
     */
    private fun convertEventOrNull(utherEventTag: UtherEventTag): MNCEvent? {
        return if (utherEventTag.tag == null || utherEventTag.startTime == null ||
            utherEventTag.endTime == null
        ) {
            null
        } else {
            MNCEvent.buildEvent {
                tag = utherEventTag.tag
                startTime = utherEventTag.startTime.toLongOrNull() ?: 0L
                endTime = utherEventTag.endTime.toLongOrNull() ?: 0L
            }
        }
    }
}
