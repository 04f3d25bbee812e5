/*
 * A RecyclerView view holder for the similar-products sort header, which has three
 * FilterBarSortButton controls: image search, view-also-view, and price with ascending and
 * descending options. All three buttons share one MNCUiFilterSet. bindTo writes the filter for the
 * current sort type into that set and hands the set to every button. It then sets the container's
 * bottom margin from a slide offset and shows or hides the image and view-also-view buttons.
 * Confirm events from any of the buttons go to the single listener passed to
 * setOnFilterConfirmListener.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.view.FilterBarSortButton
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import kotlin.math.abs

internal class MNCSimilarProductSortBarViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_similar_product_sort_header)) {
    private val containerView = itemView.findViewById<ConstraintLayout>(R.id.ymnc_similar_product_sort_container)
    private val sortByImageButton = itemView.findViewById<FilterBarSortButton>(R.id.ymnc_similar_product_sort_image)
    private val sortByViewAlsoViewButton = itemView.findViewById<FilterBarSortButton>(R.id.ymnc_similar_product_sort_view_also_view)
    private val sortByPriceButton = itemView.findViewById<FilterBarSortButton>(R.id.ymnc_similar_product_sort_price_low_to_high)

    /**
     * Bottom margin used when slideOffset is 0. Its sign is kept, while updateMargin uses only its
     * magnitude as the slide range.
     */
    private val sortBarInitialOffset = pixelOffset(R.dimen.ymnc_similar_products_sort_bar_offset)

    /**
     * One set object is reused on every bind and given to all three buttons, so they all read the
     * same selection.
     */
    private val filterSet = MNCUiFilterSet()

    init {
        sortByViewAlsoViewButton.setup(
            listOf(
                R.id.ymnc_filter_sort_image_view_also_view
            ),
            listOf(
                string(R.string.ymnc_similiar_products_view_also_view)
            ),
            false
        )

        sortByImageButton.setup(
            listOf(
                R.id.ymnc_filter_sort_image_search
            ),
            listOf(
                string(R.string.ymnc_similiar_products_image_search)
            ),
            false
        )

        // Ids and labels pair up by position: ascending first, descending second. Only this button
        // gets two options and passes true as the last argument.
        sortByPriceButton.setup(
            listOf(
                R.id.ymnc_filter_sort_price_asc,
                R.id.ymnc_filter_sort_price_desc
            ),
            listOf(
                string(R.string.ymnc_filter_sort_price),
                string(R.string.ymnc_filter_sort_price_desc)
            ),
            true
        )
    }

    /**
     * Each sort type maps to the same filter id that was registered with its button in init. Any
     * other type leaves the set as it was, but the buttons still get it again below.
     */
    private fun updateSortType(sortType: MNCSimilarProductsSortType) {
        when (sortType) {
            MNCSimilarProductsSortType.Image -> filterSet.updateFilter(
                MNCUiFilter.buildUiFilter {
                    setId(R.id.ymnc_filter_sort_image_search)
                },
                true
            )
            MNCSimilarProductsSortType.ViewAlsoView -> filterSet.updateFilter(
                MNCUiFilter.buildUiFilter {
                    setId(R.id.ymnc_filter_sort_image_view_also_view)
                },
                true
            )
            MNCSimilarProductsSortType.PriceAsc -> filterSet.updateFilter(
                MNCUiFilter.buildUiFilter {
                    setId(R.id.ymnc_filter_sort_price_asc)
                },
                true
            )
            MNCSimilarProductsSortType.PriceDesc -> filterSet.updateFilter(
                MNCUiFilter.buildUiFilter {
                    setId(R.id.ymnc_filter_sort_price_desc)
                },
                true
            )
            else -> {
                // do nothing
            }
        }

        // This runs after the update on every path, so each button receives the set as it stands
        // after this bind.
        sortByPriceButton.setFilterSet(filterSet)
        sortByImageButton.setFilterSet(filterSet)
        sortByViewAlsoViewButton.setFilterSet(filterSet)
    }

    internal fun bindTo(
        sortType: MNCSimilarProductsSortType,
        slideOffset: Float,
        isImageSearchEnable: Boolean,
        isViewAlsoViewEnable: Boolean
    ) {
        updateSortType(sortType)

        updateMargin(slideOffset)

        // GONE also removes the button's space from the layout, not just its drawing.
        sortByImageButton.visibility = if (isImageSearchEnable) View.VISIBLE else View.GONE
        sortByViewAlsoViewButton.visibility = if (isViewAlsoViewEnable) View.VISIBLE else View.GONE
    }

    internal fun setOnFilterConfirmListener(listener: IMNCOnFilterConfirmListener) {
        sortByPriceButton.setOnFilterConfirmListener(listener)
        sortByImageButton.setOnFilterConfirmListener(listener)
        sortByViewAlsoViewButton.setOnFilterConfirmListener(listener)
    }

    /**
     * The margin is slideOffset times the size of the initial offset, plus the initial offset.
     * With an offset of -40px, a slide of 0 gives -40, 0.5 gives -20 and 1 gives 0. toInt
     * truncates toward zero. The container must have FrameLayout.LayoutParams, or the cast throws.
     * The params are assigned back so the view picks up the new margin.
     */
    fun updateMargin(slideOffset: Float) {
        (containerView.layoutParams as FrameLayout.LayoutParams).apply {
            bottomMargin =
                ((slideOffset) * abs(sortBarInitialOffset)).toInt() + sortBarInitialOffset
        }.also { containerView.layoutParams = it }
    }
}
