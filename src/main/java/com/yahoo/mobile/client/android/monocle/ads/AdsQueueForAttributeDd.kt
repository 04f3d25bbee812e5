/*
 * Builds at most one attribute-suggestion entry from a search result's secondary filters. The init
 * block walks sndFilters in order and skips cluster attributes and titles that contain any
 * excluded name. For each remaining filter it turns up to two not-yet-used comma-separated values
 * into attribute UI filters. A set of used values, shared across all filters, keeps each value
 * from appearing twice. The entry is queued only when at least four UI filters result, so the
 * queue ends up with zero or one item.
 */
package com.yahoo.mobile.client.android.monocle.ads

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCAttributeSuggestion
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

class AdsQueueForAttributeDd(searchResult: MNCSearchResult) : BaseAdsQueue() {
    companion object {
        /**
         * This threshold applies to the total number of built UI filters, not to the number of
         * attributes, so two attributes with two values each already reach it.
         */
        private const val MIN_ATTRIBUTE_COUNT = 4
        private const val VALUES_PER_ATTRIBUTE = 2

        private val excludeAttributeNames = listOf("尺寸", "大小")
    }

    init {
        // This set is shared across all filters, so a value listed under a later attribute is
        // dropped if an earlier attribute already used it.
        val filterValues = mutableSetOf<String>()
        val uiFilters: List<MNCUiFilter> = buildList {
            searchResult.sndFilters
                .flatMap { sndFilter ->
                    val title = sndFilter.title
                    val value = sndFilter.value

                    when {
                        sndFilter.isClusterAttribute -> {
                            emptyList()
                        }

                        excludeAttributeNames.any { it in title } -> {
                            emptyList()
                        }

                        else -> {
                            // Already-used values are removed before take, so for "a,b,c" with "a"
                            // already used the result is "b" and "c". An empty value splits into
                            // one empty string, which becomes a filter unless it was already used.
                            val filterValuesByAttr = value.split(",")
                                .filter { it !in filterValues }
                                .take(VALUES_PER_ATTRIBUTE)

                            filterValues.addAll(filterValuesByAttr)

                            filterValuesByAttr
                                .map { attrValue ->
                                    MNCUiFilter.buildUiFilter {
                                        setType(MNCUiFilter.Type.Attribute)
                                        setId(R.id.ymnc_filter_attribute)
                                        setName(attrValue)
                                        // Title and value are joined by an underscore, e.g. title
                                        // T and value v give "T_v".
                                        setValue("${title}_$attrValue")
                                        setAttribute(title)
                                    }
                                }
                        }
                    }
                }
                .also { addAll(it) }
        }

        // For example, three attributes yielding 2, 1 and 0 new values give 3 filters, which is
        // below the threshold, so nothing is queued.
        if (uiFilters.size >= MIN_ATTRIBUTE_COUNT) {
            plusAssign(
                MNCProduct.Builder()
                    .setId("attribute_dd")
                    .setAttributeSuggestion(MNCAttributeSuggestion(uiFilters))
                    .setPredictedCategoryIds(searchResult.predictedCategoryIds)
                    .build()
            )
        }
    }
}
