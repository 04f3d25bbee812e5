/*
 * Supplies the filter layout for the Sas property: an empty location map and five sections (sort,
 * price range, shipment, payment and type) built with the filterSections builder. Both properties
 * use custom getters, so each read builds its value again and nothing is cached between calls from
 * FilterConfigs.
 */
package com.yahoo.mobile.client.android.monocle.filters.config

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterFormType
import com.yahoo.mobile.client.android.monocle.filters.FilterSectionConfig
import com.yahoo.mobile.client.android.monocle.filters.filterSections
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

object SasFilterConfigsProvider: FilterConfigs.Provider {

    /**
     * Each read returns a new, empty map, so a caller that writes into it does not change what
     * later reads return.
     */
    override val locationConfigs: LinkedHashMap<String, List<String>>
        get() = LinkedHashMap()

    /**
     * The filterSections block runs again on every read, so section order follows the order of the
     * section calls below.
     */
    override val sectionConfigs: List<FilterSectionConfig>
        get() = filterSections {
            // Sort allows one choice among six orderings. Each option pairs a label string
            // resource with a view id resource.
            section(MNCUiFilter.Type.Sort, FilterFormType.SingleChoice) {
                option(R.string.ymnc_sort_relevant, R.id.ymnc_filter_sort_relevant)
                option(R.string.ymnc_sort_publish_desc, R.id.ymnc_filter_sort_publish_desc)
                option(R.string.ymnc_sort_price_asc, R.id.ymnc_filter_sort_price_asc)
                option(R.string.ymnc_sort_price_desc, R.id.ymnc_filter_sort_price_desc)
                option(R.string.ymnc_sort_sales, R.id.ymnc_filter_sort_sales)
                option(R.string.ymnc_sort_total_sales, R.id.ymnc_filter_sort_total_sales)
            }
            // Price range is a section with one entry under the PriceRange form type rather than a
            // list of choices.
            section(MNCUiFilter.Type.PriceRange, FilterFormType.PriceRange) {
                option(R.string.ymnc_price_range, R.id.ymnc_filter_price_range)
            }
            // Shipment, payment and type below all use MultipleChoice, so several options in each
            // can be selected together, unlike Sort.
            section(MNCUiFilter.Type.Shipment, FilterFormType.MultipleChoice) {
                option(R.string.ymnc_shipment_711_mart, R.id.ymnc_filter_shipment_711)
                option(R.string.ymnc_shipment_fast, R.id.ymnc_filter_shipment_fast)
                option(R.string.ymnc_shipment_family_mart, R.id.ymnc_filter_shipment_family)
                option(R.string.ymnc_shipment_eticket, R.id.ymnc_filter_shipment_eticket)
            }
            section(MNCUiFilter.Type.Payment, FilterFormType.MultipleChoice) {
                option(R.string.ymnc_payment_card, R.id.ymnc_filter_payment_card)
                option(R.string.ymnc_payment_zero_interest, R.id.ymnc_filter_payment_zero_interest)
                option(R.string.ymnc_payment_installment, R.id.ymnc_filter_payment_installment)
                option(R.string.ymnc_payment_store, R.id.ymnc_filter_payment_store)
            }
            section(MNCUiFilter.Type.Type, FilterFormType.MultipleChoice) {
                option(R.string.ymnc_type_has_stock, R.id.ymnc_filter_type_in_stock)
                option(R.string.ymnc_type_ship_free, R.id.ymnc_filter_type_ship_free)
                option(R.string.ymnc_type_yahoo_shopping, R.id.ymnc_filter_type_yahoo_shopping)
                option(R.string.ymnc_type_ship_preorder, R.id.ymnc_filter_type_ship_preorder)
                option(R.string.ymnc_type_ext_video, R.id.ymnc_filter_type_ext_video)
            }
        }
}
