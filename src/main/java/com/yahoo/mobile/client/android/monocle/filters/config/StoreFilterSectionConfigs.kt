/*
 * Declares the store search filter form with the filterSections builder. Each section call ties an
 * MNCUiFilter type to a form type. Option calls inside a section's block add a label string
 * resource paired with a filter id. The sort, price range and location sections get empty blocks
 * and list no options here.
 */
package com.yahoo.mobile.client.android.monocle.filters.config

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterFormType
import com.yahoo.mobile.client.android.monocle.filters.filterSections
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

object StoreFilterConfigsProvider {

    /**
     * As a property of a Kotlin object, this is built once, when StoreFilterConfigsProvider is
     * first accessed.
     */
    val sectionConfigs = filterSections {
        section(MNCUiFilter.Type.Sort, FilterFormType.SingleChoice) { }
        section(MNCUiFilter.Type.PriceRange, FilterFormType.PriceRange) { }
        section(MNCUiFilter.Type.Payment, FilterFormType.MultipleChoice) {
            option(R.string.ymnc_payment_zero_interest, R.id.ymnc_filter_payment_zero_interest)
            option(R.string.ymnc_payment_card2, R.id.ymnc_filter_payment_card)
            option(R.string.ymnc_payment_store, R.id.ymnc_filter_payment_store)
            option(R.string.ymnc_payment_installment2, R.id.ymnc_filter_payment_installment)
        }
        // The labels use payment-prefixed string resources, but the ids are shipment filter ids.
        section(MNCUiFilter.Type.Shipment, FilterFormType.MultipleChoice) {
            option(R.string.ymnc_payment_711_mart, R.id.ymnc_filter_shipment_711)
            option(R.string.ymnc_payment_family_mart, R.id.ymnc_filter_shipment_family)
            option(R.string.ymnc_payment_hilife, R.id.ymnc_filter_shipment_hilife)
            option(R.string.ymnc_payment_hilife_pay, R.id.ymnc_filter_shipment_hilife_cash_on_delivery)
        }
        // The section for filter type Type offers in-stock and external-video options and allows
        // more than one choice.
        section(MNCUiFilter.Type.Type, FilterFormType.MultipleChoice) {
            option(R.string.ymnc_type_has_stock, R.id.ymnc_filter_type_in_stock)
            option(R.string.ymnc_type_ext_video, R.id.ymnc_filter_type_ext_video)
        }
        section(MNCUiFilter.Type.Location, FilterFormType.Location) { }
    }
}
