/*
 * Adjusts auction search filters on top of the default decorator's no-op hooks. It keeps the
 * post-office payment and shipment options checked together, and checks custom options and payment
 * options against each other. It adds a bid-count sort option when the biddable type is absent,
 * and a coupon custom filter option to the UI spec. All changes go into the shared filter set, and
 * each affected adapter row is redrawn.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.criteria.ExtraFilter
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigUtils
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.FilterSectionAdapter

object AuctionSearchConditionDecorator : DefaultSearchConditionDecorator() {

    /**
     * Returns an empty map where the default decorator returns null.
     */
    override fun createFilterSectionList(
        conditionData: MNCSearchConditionData,
        filtersConfiguration: MNCUiFilterSet
    ): Map<Int, FilterSectionData> = mapOf()

    override fun decorateFilterSection(
        conditionData: MNCSearchConditionData,
        selectedFilter: MNCUiFilter,
        adapter: FilterSectionAdapter
    ) {
        // Section titles are copied from the adapter first; the loop then finds each section's
        // position again by title and skips titles that give no position.
        val titles = mutableListOf<String>()
        val size = adapter.size
        for (i in 0 until size) {
            titles.add(adapter.get(i).title)
        }
        titles.forEachIndexed { i, title ->
            val index = adapter.getPositionByTitle(title)
            if (index < 0) return@forEachIndexed
            val filters = conditionData.filterSet
            // Keep the post office payment and shipment options in sync
            if (selectedFilter.id == R.id.ymnc_filter_payment_post_office &&
                title == FilterConfigUtils.getTitle(MNCUiFilter.Type.Shipment)
            ) {
                // The shipment post-office option is checked exactly when the post-office payment
                // is present. Ticking that payment checks the option and redraws the shipment row;
                // unticking it clears the option.
                if (filters.hasPayment(R.id.ymnc_filter_payment_post_office)) {
                    filters.updateFilter(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_shipment_post_office) {
                        name = string(R.string.ymnc_filter_post_office)
                    }, true)
                    adapter.notifyItemChanged(i)
                } else {
                    filters.updateFilter(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_shipment_post_office) {
                        name = string(R.string.ymnc_filter_post_office)
                    }, false)
                    adapter.notifyItemChanged(i)
                }
            }
            // Same pairing in the other direction: the shipment post-office choice sets the
            // payment post-office option.
            if (selectedFilter.id == R.id.ymnc_filter_shipment_post_office &&
                title == FilterConfigUtils.getTitle(MNCUiFilter.Type.Payment)
            ) {
                if (filters.hasShipment(R.id.ymnc_filter_shipment_post_office)) {
                    filters.updateFilter(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_payment_post_office) {
                        name = string(R.string.ymnc_filter_post_office)
                    }, true)
                    adapter.notifyItemChanged(i)
                } else {
                    filters.updateFilter(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_payment_post_office) {
                        name = string(R.string.ymnc_filter_post_office)
                    }, false)
                    adapter.notifyItemChanged(i)
                }
            }
            // After any payment change, each option in the Custom section is rechecked. An option
            // stays checked when its value contains the mapped value of at least one selected
            // payment. Payments with no mapping are dropped, so with none selected every custom
            // option is unchecked.
            if (selectedFilter.type == MNCUiFilter.Type.Payment &&
                title == FilterConfigUtils.getTitle(MNCUiFilter.Type.Custom)
            ) {
                val checkedFilter =
                    filters.payments.mapNotNull { FilterConfigUtils.getPayment(it.id)?.value }
                adapter.get(index).uiFilters.forEach {
                    filters.updateFilter(it, checkedFilter.any { filter -> it.value.contains(filter) })
                    adapter.notifyItemChanged(i)
                }
            }
            // When a refine custom field is selected, each Payment option is checked when some
            // selected custom's value contains its mapped payment value. Options with no mapping
            // are left as they are.
            if (selectedFilter.id == R.id.ymnc_filter_custom &&
                selectedFilter.customField == MNCUiFilter.CustomField.Refine &&
                title == FilterConfigUtils.getTitle(MNCUiFilter.Type.Payment)
            ) {
                val checkedFilter = filters.customs.map { it.value }
                adapter.get(index).uiFilters.forEach {
                    FilterConfigUtils.getPayment(it.id)?.value?.let { payment ->
                        filters.updateFilter(it, checkedFilter.any { filter -> filter.contains(payment) })
                        adapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    override fun decorateFilterSet(filterSet: MNCUiFilterSet) {
        // The bid-count descending sort option is added only when the filter set lacks the
        // biddable type.
        if (!filterSet.hasType(R.id.ymnc_filter_type_biddable)) {
            filterSet.updateFilter(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_bid_count_desc) {
                name = string(R.string.ymnc_filter_sort_bid_count_desc)
            })
        }
    }

    override fun decorateUiSpec(conditionData: MNCSearchConditionData) {
        conditionData.uiSpec.let {
            // Each call appends one more coupon option to the list.
            it.customFilterOptions += listOf(MNCUiFilter.buildUiFilter {
                customField(
                    string(R.string.ymnc_search_tag_coupon),
                    ExtraFilter.AuctionHasCoupon.value
                )
            })
        }
    }

}
