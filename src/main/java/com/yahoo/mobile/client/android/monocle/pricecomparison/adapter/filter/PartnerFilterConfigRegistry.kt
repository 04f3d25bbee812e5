/*
 * Declares three filter sections (sort, price range, excluded keyword) through the filterSections
 * builder, built once on first access. createFilterSet and getFormType both read sections, so
 * whichever is called first triggers the build. The sections drive both the default filter set and
 * the form type chosen for each filter type.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.filter

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterFormType
import com.yahoo.mobile.client.android.monocle.filters.FilterSectionConfig
import com.yahoo.mobile.client.android.monocle.filters.filterSections
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * Partner-specific filter sections, and the default filter set built from them.
 */
object PartnerFilterConfigRegistry {

    val sections: List<FilterSectionConfig> by lazy {
        filterSections {
            section(MNCUiFilter.Type.Sort, FilterFormType.SingleChoice) {
                option(R.string.ymnc_sort_relevant, R.id.ymnc_filter_sort_relevant)
                option(R.string.ymnc_sort_price_asc, R.id.ymnc_filter_sort_price_asc)
                option(R.string.ymnc_sort_price_desc, R.id.ymnc_filter_sort_price_desc)
            }

            section(MNCUiFilter.Type.PriceRange, FilterFormType.PriceRange) {
                option(R.string.ymnc_price_range, R.id.ymnc_filter_price_range)
            }

            section(MNCUiFilter.Type.ExcludedKeyword, FilterFormType.TextInput) {
                option(R.string.ymnc_filter_excluded_keyword, R.id.ymnc_filter_excluded_keyword)
            }
        }
    }

    /**
     * Returns a new MNCPartnerUiFilterSet on each call, so callers do not share filter state.
     */
    fun createFilterSet(): MNCPartnerUiFilterSet {
        val filterSet = MNCPartnerUiFilterSet()
        // Adds one default filter per option, in declaration order: five calls for the sections
        // above (three sort, one price range, one keyword).
        sections.forEach { section ->
            section.options.forEach { option ->
                filterSet.addDefaultFilter(
                    MNCUiFilter.buildUiFilter {
                        id = option.id
                        name = option.displayName
                        value = ""
                    }
                )
            }
        }
        return filterSet
    }

    fun getFormType(filterType: MNCUiFilter.Type): FilterFormType {
        // A configured section's form type wins. The when covers only types without a section, so
        // an unconfigured type other than PriceRange or ExcludedKeyword gets MultipleChoice.
        return sections.find { it.filterType == filterType }?.formType
            ?: when (filterType) {
                MNCUiFilter.Type.PriceRange -> FilterFormType.PriceRange
                MNCUiFilter.Type.ExcludedKeyword -> FilterFormType.TextInput
                else -> FilterFormType.MultipleChoice
            }
    }
}
