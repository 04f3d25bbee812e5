/*
 * Turns one configured option, a display name plus a resource id, into an MNCUiFilter.
 * Seller-rating ids each map to a fixed pair of bounds passed to ratingRange, and any other id
 * gives a filter with only the id and the name.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

data class FilterOptionConfig(val displayName: String, val id: Int) {
    fun createFilter(): MNCUiFilter {
        return when (id) {
            // For example, the 100_to_1000 option yields ratingRange(displayName, 100, 1000),
            // tagged with that same id.
            R.id.ymnc_filter_seller_rating_1_to_100 ->
                MNCUiFilter.buildUiFilter {
                    // The label makes the id come from this config, not from the builder lambda's
                    // receiver.
                    setId(this@FilterOptionConfig.id)
                ratingRange(displayName, 1, 100)
            }
            R.id.ymnc_filter_seller_rating_100_to_1000 ->
                MNCUiFilter.buildUiFilter {
                    setId(this@FilterOptionConfig.id)
                ratingRange(displayName, 100, 1000)
            }
            R.id.ymnc_filter_seller_rating_1000_to_10000 ->
                MNCUiFilter.buildUiFilter {
                    setId(this@FilterOptionConfig.id)
                ratingRange(displayName, 1000, 10000)
            }
            R.id.ymnc_filter_seller_rating_above_100 ->
                MNCUiFilter.buildUiFilter {
                    setId(this@FilterOptionConfig.id)
                // The above options pass -1 as the second bound, and the all option below passes
                // -1 for both.
                ratingRange(displayName, 100, -1)
            }
            R.id.ymnc_filter_seller_rating_above_1000 ->
                MNCUiFilter.buildUiFilter {
                    setId(this@FilterOptionConfig.id)
                ratingRange(displayName, 1000, -1)
            }
            R.id.ymnc_filter_seller_rating_above_10000 ->
                MNCUiFilter.buildUiFilter {
                    setId(this@FilterOptionConfig.id)
                ratingRange(displayName, 10000, -1)
            }
            R.id.ymnc_filter_seller_rating_all ->
                MNCUiFilter.buildUiFilter {
                    setId(this@FilterOptionConfig.id)
                ratingRange(displayName, -1, -1)
            }
            else ->
                MNCUiFilter.buildUiFilter {
                    setId(this@FilterOptionConfig.id)
                    // With no range, the display name is set directly as the filter's name.
                    setName(displayName)
                }
        }
    }
}
