/*
 * Supplies the Yahoo property's filter layout: an empty location map and three sections (sort,
 * source and price range). Its sort list is shorter than the one in SasFilterConfigsProvider.
 */
package com.yahoo.mobile.client.android.monocle.filters.config

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterFormType
import com.yahoo.mobile.client.android.monocle.filters.FilterSectionConfig
import com.yahoo.mobile.client.android.monocle.filters.filterSections
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

object YahooFilterConfigsProvider: FilterConfigs.Provider {
    /**
     * This map is rebuilt empty on every read, as in SasFilterConfigsProvider.
     */
    override val locationConfigs: LinkedHashMap<String, List<String>>
        get() = LinkedHashMap()

    override val sectionConfigs: List<FilterSectionConfig>
        get() = filterSections {
            // Three sort options are offered. Price descending comes before price ascending here,
            // the reverse of the Sas order.
            section(MNCUiFilter.Type.Sort, FilterFormType.SingleChoice) {
                option(R.string.ymnc_sort_relevant, R.id.ymnc_filter_sort_relevant)
                option(R.string.ymnc_sort_price_desc, R.id.ymnc_filter_sort_price_desc)
                option(R.string.ymnc_sort_price_asc, R.id.ymnc_filter_sort_price_asc)
            }
            // Source uses MultipleChoice, so shopping, store and auction origins can be picked at
            // the same time.
            section(MNCUiFilter.Type.Source, FilterFormType.MultipleChoice) {
                option(R.string.ymnc_filter_source_shopping, R.id.ymnc_filter_source_shopping)
                option(R.string.ymnc_filter_source_store, R.id.ymnc_filter_source_store)
                option(R.string.ymnc_filter_source_auction, R.id.ymnc_filter_source_auction)
            }
            section(MNCUiFilter.Type.PriceRange, FilterFormType.PriceRange) {
                option(R.string.ymnc_price_range, R.id.ymnc_filter_price_range)
            }
        }
}
