/*
 * A RecyclerView that shows recommended products in a two-column vertical staggered grid, with
 * item views built by an item inflater under a fixed light theme and a search-condition object
 * handed to the adapter. Callers push data with setRecommendedProducts, which goes straight to the
 * adapter, and wire clicks with setOnProductClickListener, which installs a single handler on the
 * adapter's event hub that sorts each click by the view that was hit.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoRecommendProductListAdapter
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton

class RecommendedProductsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {
    /**
     * The ContextThemeWrapper makes item views resolve their attributes from this style, not from
     * the host screen's theme.
     */
    private val itemInflater = MNCItemInflater(
        ContextThemeWrapper(context, R.style.Theme_ECStore_Monocle_Light),
        MNCAppProperty.Store
    )
    private val conditionData: MNCSearchConditionData = MNCSearchConditionData()
    private val productAdapter: StoRecommendProductListAdapter =
        StoRecommendProductListAdapter(itemInflater, conditionData, MNCDisplayMode.Grid)

    init {
        // With no item animator, list updates show at once instead of running RecyclerView's
        // default change animations.
        itemAnimator = null
        // Two spans; the staggered layout lets items of different heights pack into each column.
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        addItemDecoration(ProductListItemDecoration())

        setAdapter(productAdapter)
    }

    fun setRecommendedProducts(recommendedProducts: List<SearchSdkProduct>) {
        productAdapter.submitList(recommendedProducts)
    }

    /**
     * Product clicks come through the adapter's event hub: the similar button goes to
     * [similarButtonListener], the more button to [moreButtonListener] through the button's own
     * click path, and any other view to [productListener] with its view id. A later call replaces
     * the earlier listeners.
     */
    fun setOnProductClickListener(
        similarButtonListener: View.OnClickListener?,
        productListener: OnClickViewHolderListener<MNCItemViewHolder>?,
        moreButtonListener: MNCMoreButton.OnMoreButtonClickListener?
    ) {
        productAdapter.configuration.eventHub.run {
            clearClickListeners()
            // The filter only matches clicks inside item view holders, which the cast on the next
            // line relies on.
            setOnClickListener(childOf(MNCItemViewHolder::class.java)) { event ->
                val holder = event.holder as MNCItemViewHolder
                when (event.view) {
                    holder.similarButton -> similarButtonListener?.onClick(event.view)
                    // The listener is put on the button at click time, and the button's own
                    // onClick then runs, so the click reaches moreButtonListener through the
                    // button rather than directly.
                    holder.moreButton -> holder.moreButton?.run {
                        setOnMoreButtonClickListener(moreButtonListener)
                        onClick(this)
                    }
                    else -> productListener?.onViewHolderClicked(holder, event.view.id)
                }
            }
        }
    }
}
