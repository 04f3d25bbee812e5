/*
 * Shows one preset price-range option as a button in the price comparison list and marks it
 * selected when it matches the active filter. bindTo compares the option's bounds with the range
 * in the condition data's filter set, after clamping both to zero or more.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import kotlin.math.max

internal class PriceRangeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_price_compare_price_range)) {

    val priceRangeButton: MaterialButton by lazy {
        itemView.findViewById<MaterialButton>(R.id.ymnc_price_range_button)
    }

    init {
        eventHub {
            setClickableViews(priceRangeButton)
        }
    }

    fun bindTo(conditionData: MNCPartnerSearchConditionData, priceRange: MNCUiFilter) {
        val currentPriceRange = conditionData.filterSet.getPriceRange()
        val currentMinPrice: Int
        val currentMaxPrice: Int
        // No current range counts as 0 to 0; negative bounds clamp to 0, so 0 means that side is
        // open.
        if (currentPriceRange != null) {
            currentMinPrice = max(currentPriceRange.minPrice, 0)
            currentMaxPrice = max(currentPriceRange.maxPrice, 0)
        } else {
            currentMinPrice = 0
            currentMaxPrice = 0
        }

        val minPrice = max(priceRange.minPrice, 0)
        val maxPrice = max(priceRange.maxPrice, 0)
        val minPriceString = StringUtils.getPrice(minPrice.toString())
        val maxPriceString = StringUtils.getPrice(maxPrice.toString())
        // Examples: 0..500 gives the below text, 100..500 the range text, 100..0 the above text;
        // 0..0 returns without touching the button, which keeps its earlier text and selection.
        val newText = when {
            minPrice <= 0 && maxPrice > 0 -> string(R.string.ymnc_price_compare_price_below, maxPriceString)
            minPrice > 0 && maxPrice > 0 -> string(R.string.ymnc_price_compare_price_range, minPriceString, maxPriceString)
            minPrice > 0 && maxPrice <= 0 -> string(R.string.ymnc_price_compare_price_above, minPriceString)
            else -> return
        }
        priceRangeButton.text = newText
        // Needs both bounds equal, so with no current range set no button is selected, since 0..0
        // options return above.
        priceRangeButton.isSelected = minPrice == currentMinPrice && maxPrice == currentMaxPrice
    }
}
