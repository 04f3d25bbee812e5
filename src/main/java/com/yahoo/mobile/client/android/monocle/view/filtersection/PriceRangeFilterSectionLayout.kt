/*
 * Lets the user pick a price range with a PriceRangeSlider placed in the section's expandable
 * area, and sums up the choice in the hint text. createFilterViews creates the slider once, hands
 * it the section's filter set and forwards each price change to setHintText and then to the change
 * listener. setHintText compares the range with the app's default min and max to choose the hint
 * and set selectedCount to 0, 1 or 2. A reset copies the given set in and clears the slider, count
 * and hint.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.theme.getAppProperty
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.priceRange
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.PriceRangeSlider

class PriceRangeFilterSectionLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FilterSectionLayout(context, attrs, defStyle) {

    // Null until createFilterViews runs. It also marks that the views already exist.
    private var priceRangeSlider: PriceRangeSlider? = null

    private fun setHintText(filter: MNCUiFilter) {
        val minPrice = filter.minPrice
        val maxPrice = filter.maxPrice
        val minPriceString = StringUtils.getFilterPrice(context, minPrice)
        val maxPriceString = StringUtils.getFilterPrice(context, maxPrice)
        val dialogInitializer = context.getStyledAttrs().getAppProperty().filterManager.dialogInitializer

        // Picks one of four cases by which bound differs from its default. If the defaults were 0
        // and 5000, then 0–5000 gives an empty hint and count 0, 100–5000 a min-to-start text and
        // count 1, 0–300 an under-max text and count 1, and 100–300 a min-to-max text and count 2.
        hintView.text = when {
            maxPrice == dialogInitializer.defaultMaxPrice && minPrice == dialogInitializer.defaultMinPrice -> {
                selectedCount = 0
                ""
            }
            maxPrice == dialogInitializer.defaultMaxPrice && minPrice != dialogInitializer.defaultMinPrice -> {
                selectedCount = 1
                val startWithText = StringUtils.getFilterPriceStart(context, maxPrice)
                string(R.string.ymnc_price_min_to_max, minPriceString, startWithText)
            }
            minPrice == dialogInitializer.defaultMinPrice && maxPrice != dialogInitializer.defaultMaxPrice -> {
                selectedCount = 1
                StringUtils.getFilterPriceUnder(context, maxPrice)
            }
            else -> {
                selectedCount = 2
                string(R.string.ymnc_price_min_to_max, minPriceString, maxPriceString)
            }
        }
    }

    override fun createFilterViews() {
        if (priceRangeSlider != null) return // already created, skip it
        priceRangeSlider = PriceRangeSlider(context).apply {
            filterSet = this@PriceRangeFilterSectionLayout.filterSet
            setOnPriceChangedListener(object : PriceRangeSlider.OnPriceChangedListener {
                override fun onPriceChanged(filter: MNCUiFilter) {
                    setHintText(filter)
                    onFilterChangedListener?.onFiltersChanged(
                        this@PriceRangeFilterSectionLayout.filterSet,
                        filter,
                        sectionTitle
                    )
                }
            })
        }
        // On creation, the hint is restored only when the set has a price range and the price
        // range activation flag is set. Otherwise it keeps its initial text.
        filterSet.priceRange?.let {
            if (filterSet.isActivated(R.id.ymnc_filter_activated_price_range)) this@PriceRangeFilterSectionLayout.setHintText(it)
        }

        expandableView.addView(priceRangeSlider)
    }

    fun hideKeyboardAndLeaveFocus() {
        priceRangeSlider?.hideKeyboardAndLeaveFocus()
    }

    override fun resetFilterViews(filterSet: IMNCUiFilterSet) {
        // Copies values into the existing set object rather than replacing the reference held by
        // this section.
        this.filterSet.copyFrom(filterSet)
        priceRangeSlider?.resetDefaultSetting()
        selectedCount = 0
        hintView.text = ""
    }

    override fun showExpandableView(
        isExpanded: Boolean,
        expandView: ImageView,
        expandableView: ViewGroup
    ) {
        // Drops the slider's focus and keyboard before the section expands or collapses.
        hideKeyboardAndLeaveFocus()
        super.showExpandableView(isExpanded, expandView, expandableView)
    }
}
