/*
 * Merges the previous and newly returned filter lists with the current search conditions into one
 * ordered filter list. The constructor builds title-keyed lookup maps and per-attribute selection
 * counts and latest update times. merge() reads them to emit the cluster filter first, then the
 * selected attributes in update order, then the new filters nobody selected. Old filters only
 * supply a remembered value for selected attributes that the new list still offers.
 */
package com.yahoo.mobile.client.android.monocle.model

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.shouldDisplayClusterSelector

class MNCSndFilterMerger(
    private val conditionData: MNCSearchConditionData,
    oldFilters: List<MNCSndFilter>?,
    newFilters: List<MNCSndFilter>?
) {

    private val selectedCluster: String?
    private val clusterTitle = MNCSndFilter.clusterTitle
    private val sortedSelectedFilters: List<Pair<String, List<MNCUiFilter>>>
    private val oldFilterMap: Map<String, MNCSndFilter>
    private val newFilterMap: Map<String, MNCSndFilter>
    private val selectedAttributeMap: Map<String, List<MNCUiFilter>>
    private val unselectedCluster: MNCSndFilter?
    private val unselectedFilterMap: Map<String, MNCSndFilter>
    private val selectedAttributes: List<MNCUiFilter>
    internal val selectedCountMap: Map<String, Int>
    internal val selectedAttributeUpdateTimeMap: Map<String, Long>

    init {
        // 1. compute selected filters and new filters
        selectedCluster = conditionData.cluster
        // associateBy keeps the last filter for a repeated title and preserves list order, so
        // unselected filters later come out in the new list's order.
        oldFilterMap = oldFilters?.associateBy { it.title } ?: emptyMap()
        newFilterMap = newFilters?.associateBy { it.title } ?: emptyMap()

        // 2. compute selectedAttributeMap, make sure it is in order
        selectedAttributes = conditionData.filterSet.attributes
        selectedAttributeMap = selectedAttributes
            .groupBy { it.attribute ?: "" }
        // update time is used to sort selected attributes
        selectedAttributeUpdateTimeMap =
            selectedAttributeMap.mapValues { (_, list) -> list.maxByOrNull { it.updateUiTime }?.updateUiTime ?: 0L }
        // sortedBy is stable, so groups with equal times keep first-appearance order; e.g. A=5,
        // B=9 puts A before B.
        sortedSelectedFilters = selectedAttributeMap.toList().sortedBy { selectedAttributeUpdateTimeMap[it.first] ?: 0L }

        // 3. compute selected filter count
        selectedCountMap = buildMap {
            conditionData.cluster?.let { put(clusterTitle, 1) }
            conditionData.filterSet.attributes.forEach { filter ->
                filter.attribute?.let { (get(it) ?: 0).let { count -> put(it, count + 1) } }
            }
        }

        // 4. save all news filters that never get selected to unselectedFilterMap
        unselectedFilterMap = newFilterMap
            .filterKeys { !selectedAttributeMap.containsKey(it) }

        // Non-null only when the new list has a cluster entry and no selected attribute uses the
        // cluster title.
        unselectedCluster = unselectedFilterMap[clusterTitle]
    }

    fun merge(): List<MNCSndFilter> {
        val result = mutableListOf<MNCSndFilter>()

        // 2. add new selected filters based on conditionData
        if (conditionData.shouldDisplayClusterSelector()) {
            if (selectedCluster != null) {
                result.add(
                    MNCSndFilter.buildSndFilter {
                        setTitle(clusterTitle)
                        setValue(selectedCluster)
                        setIsClusterAttribute(true)
                        setClusters(listOf(MNCSndFilterItem(selectedCluster)))
                        setSelectedCount(1)
                    }
                )
            } else if (unselectedCluster != null) {
                result.add(
                    MNCSndFilter.buildSndFilter {
                        setTitle(clusterTitle)
                        setValue(unselectedCluster.value)
                        setIsClusterAttribute(true)
                        setClusters(newFilterMap[clusterTitle]?.clusters)
                        setSelectedCount(selectedCountMap[clusterTitle] ?: 0)
                    }
                )
            }
        }
        // we need the order of selected attributes
        for ((key, values) in sortedSelectedFilters) {
            val newFilter = newFilterMap[key]
            // A value remembered in the old list wins over the new one, so a selected attribute
            // keeps its earlier value while it is still offered.
            val value = if (newFilter != null) {
                val oldSelectedFilter = oldFilterMap[key]
                oldSelectedFilter?.value ?: newFilter.value
            } else {
                // The attribute is no longer offered, so the value is rebuilt from the selections;
                // e.g. color_red and color_blue give red,blue, and a value without an underscore
                // is kept whole.
                values.joinToString(",") { it.value.substringAfter("_") }
            }
            result.add(
                MNCSndFilter.buildSndFilter {
                    setTitle(key)
                    setValue(value)
                    setAttributesFromValue()
                    setUpdateUiTime(selectedAttributeUpdateTimeMap[key] ?: 0L)
                    setSelectedCount(selectedCountMap[key] ?: 0)
                }
            )
        }

        // 3. merge current filter with new available filters except cluster
        unselectedFilterMap.forEach { (key, value) ->
            if (key == clusterTitle) return@forEach
            value.let {
                result.add(
                    MNCSndFilter.buildSndFilter {
                        setTitle(key)
                        setValue(it.value)
                        setAttributesFromValue()
                    }
                )
            }
        }

        return result
    }
}
