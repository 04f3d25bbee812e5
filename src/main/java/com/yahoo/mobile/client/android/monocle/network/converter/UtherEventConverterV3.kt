/*
 * Turns raw event tags from a search response into MNCEvent objects, dropping any tag that lacks
 * an id, title, type, start time or end time, and deciding for each kept tag whether it is
 * activated. Event-tagging entries are matched against the custom filters of the search condition
 * data. Price tags whose display flag is false are dropped, and every other type is always active.
 * Each entry in a tag's images becomes one image-dimension object through the shared convertImage
 * extension.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherEventTag
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.util.DateTimeUtils

class UtherEventConverterV3(private val conditionData: MNCSearchConditionData) {
    /**
     * Resolved on first access and then reused for every later convertEvents call on this
     * instance.
     */
    private val selectedEvents: List<MNCUiFilter> by lazy {
        conditionData.filterSet.customs
    }

    /**
     * Adds large before small within each entry. An entry whose images all fail conversion still
     * adds whatever the builder builds with nothing added. A null images list gives an empty list.
     */
    private fun UtherEventTag.convertImages(): List<MNCImageDimensions> {
        val imageDimensions = mutableListOf<MNCImageDimensions>()
        images?.forEach { dimension ->
            val builder = MNCImageDimensions.Builder()
            dimension.large?.convertImage()?.let(builder::addImageDimension)
            dimension.small?.convertImage()?.let(builder::addImageDimension)
            imageDimensions.add(builder.build())
        }
        return imageDimensions
    }

    fun convertEvents(utherEventTags: List<UtherEventTag>?): List<MNCEvent>? {
        // Returns null only when the input list is null; otherwise each tag maps to one event or
        // is skipped.
        return utherEventTags?.mapNotNull { eventTag ->
            if (
                eventTag.id == null ||
                eventTag.title == null ||
                eventTag.type == null ||
                eventTag.startTs == null ||
                eventTag.endTs == null
            ) {
                return@mapNotNull null
            }
            val isActivated: Boolean
            // Event-tagging tags also need a non-null tag. For example, with no custom filters
            // selected every such tag is activated; with filters selected, only a tag whose
            // eventTaggingFilterValue(type, id) equals one filter's value is activated.
            if (MNCEvent.isEventTagging(eventTag.type)) {
                if (eventTag.tag == null) {
                    return@mapNotNull null
                } else {
                    // Active when no event filter is selected or this event's filter is among the selected ones
                    val eventFilterValue = MNCEvent.eventTaggingFilterValue(eventTag.type, eventTag.id)
                    isActivated =
                        selectedEvents.isEmpty() ||
                                selectedEvents.any { selectedEvent ->
                                    selectedEvent.value == eventFilterValue
                                }
                }
            } else if (MNCEvent.isPriceTag(eventTag.type)) {
                // Only an explicit false drops the tag; a null isDisplay keeps the price tag as
                // active.
                if (eventTag.isDisplay == false) {
                    return@mapNotNull null
                } else {
                    isActivated = true
                }
            } else {
                isActivated = true
            }
            MNCEvent.buildEvent {
                setId(eventTag.id)
                setTitle(eventTag.title)
                setType(eventTag.type)
                setStartTime(DateTimeUtils.getTimeForISO8601(eventTag.startTs))
                setEndTime(DateTimeUtils.getTimeForISO8601(eventTag.endTs))
                // Tags other than event-tagging ones may have a null tag, which is stored as an
                // empty string.
                setTag(eventTag.tag.orEmpty())
                setIsActivated(isActivated)
                setImages(eventTag.convertImages())
            }
        }
    }
}
