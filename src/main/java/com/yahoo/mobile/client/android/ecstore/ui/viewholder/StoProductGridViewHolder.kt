/*
 * Renders one row showing a store header, a product grid, promotion text and a store collection
 * button. Each `bindTo` overload fills the row from a different source: new-product feeds,
 * promotion feeds, booth promotions or recommended stores. The `set*` methods return the holder
 * itself, so a caller can chain them to choose which sections are visible and clickable. Clicks
 * are routed through `eventHub` registration. `isClickOn*` lets a click handler tell the two
 * clickable areas apart by view id.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductGridBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.listener.StoNewProductsFeed
import com.yahoo.mobile.client.android.ecstore.listener.StoPromotionFeed
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoProductGridViewHolder(
    private val binding: StoItemProductGridBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemProductGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Sizes the grid through `setup` and returns this holder so it can be chained with the
     * visibility and clickability setters.
     */
    fun setProductCount(productCount: Int): StoProductGridViewHolder {
        binding.productGrid.setup(productCount)

        return this
    }

    /**
     * Null `products` are sent to the grid as an empty list with the feed's total count. The
     * updated-time line wraps `relativeUpdateTime` in the new-product string resource.
     */
    fun bindTo(feed: StoNewProductsFeed) {
        with(binding.storeInfo) {
            storeIcon.load(feed.storeIconUrl)
            storeName.text = feed.storeName
            storeRating.text = feed.storeAvgRating
            updatedTime.text =
                itemView.context.getString(R.string.sto_store_feeds_new_product, feed.relativeUpdateTime)
        }

        binding.productGrid.updateContent(feed.products ?: emptyList(), feed.totalProductCount)
    }

    /**
     * Fills the same header and grid as the new-products overload, but uses the promotion string
     * resource and also sets the promotion title and duration. Whether those are shown depends on
     * `setEnablePromotionInfo`.
     */
    fun bindTo(feed: StoPromotionFeed) {
        with(binding.storeInfo) {
            storeIcon.load(feed.storeIconUrl)
            storeName.text = feed.storeName
            storeRating.text = feed.storeAvgRating
            updatedTime.text =
                itemView.context.getString(R.string.sto_store_feeds_new_promotion, feed.relativeUpdateTime)
        }

        binding.productGrid.updateContent(feed.products ?: emptyList(), feed.totalProductCount)

        with(binding) {
            promotionTitle.text = feed.promotionTitle
            promotionDuration.text = feed.promotionDuration
        }
    }

    fun bindTo(item: StoBoothPromotionItem.GeneralPromotionHavingProductsItem) {
        // When `products` is null the grid is not touched at all. Otherwise the grid gets a total
        // of 0. The store header is never set by this overload.
        if (item.promotion.products != null) {
            binding.productGrid.updateContent(item.promotion.products, 0)
        }

        with(binding) {
            promotionTitle.text = item.promotion.title
            // The duration text is built from the promotion's start and end times rather than read
            // as a ready-made string.
            promotionDuration.text = ECSuperTimeUtils.getDurationString(
                item.promotion.startTime,
                item.promotion.endTime
            )
        }
    }

    fun bindTo(recommendedStoreData: RecommendedStoreData) {
        val store = recommendedStoreData.store
        val products = recommendedStoreData.products

        // With a null store, the header and collection button keep whatever was set on them before
        // this call.
        store?.let {
            with(binding.storeInfo) {
                storeIcon.load(it.iconUrl)
                storeName.text = it.storeName
                storeRating.text = it.ratingAvg
            }

            with(binding.addStoreCollectionButton) {
                // Attaches the whole `RecommendedStoreData` to the button as its tag, next to the
                // store passed to `setStore`.
                tag = recommendedStoreData
                setStore(it)
            }
        }

        products?.let {
            // A missing total counts as 0 and a missing product list as empty, so the size checks
            // below never see null.
            val total = products.total ?: 0
            val productList = products.product ?: emptyList()
            val storeBoothSquareTemplate = recommendedStoreData.squareStoreTemplate

            // Use Square store template if possible
            when {
                // The square template wins from 2 products up. For example, 4 products with a
                // template take this branch. The same 4 without a template fall through both
                // branches, because 4 is below 6, and the grid is left as it was.
                productList.size >= STORE_B_PRODUCT_GRID_SIZE && storeBoothSquareTemplate != null -> {
                    binding.productGrid.updateContent(productList, storeBoothSquareTemplate)
                }
                // Reached when the square branch did not apply, for example 7 products with no
                // template. Such lists go to the grid with their total count.
                productList.size >= STORE_A_PRODUCT_GRID_SIZE -> {
                    binding.productGrid.updateContent(productList, total)
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    fun setProductGridClickable(clickable: Boolean): StoProductGridViewHolder {
        with(binding.productGridContainer) {
            if (clickable) {
                // Registers the grid container itself (`this@with`) with the event hub. Passing
                // `false` only clears the container's click listener.
                this@StoProductGridViewHolder.eventHub { setClickableViews(this@with) }
            } else {
                setOnClickListener(null)
            }
        }

        return this
    }

    /**
     * Compares against the grid container's id, the same view that `setProductGridClickable`
     * registers.
     */
    fun isClickOnProductGrid(id: Int): Boolean = id == binding.productGridContainer.id

    fun setStoreInfoClickable(clickable: Boolean): StoProductGridViewHolder {
        with(binding.storeInfo.storeInfoButton) {
            if (clickable) {
                this@StoProductGridViewHolder.eventHub { setClickableViews(this@with) }
            } else {
                setOnClickListener(null)
            }
        }

        return this
    }

    fun isClickOnStoreInfo(id: Int): Boolean = id == binding.storeInfo.storeInfoButton.id

    /**
     * The listener is handed straight to the collection button, and null is passed through
     * unchanged.
     */
    fun setOnStoreCollectionChangedListener(listener: OnStoreCollectionChangedListener?) {
        binding.addStoreCollectionButton.setOnStoreCollectionChangedListener(listener)
    }

    fun setEnableAddCollection(enabled: Boolean): StoProductGridViewHolder {
        with(binding.addStoreCollectionButton) {
            // `GONE` also removes the button's layout space, not just its drawing.
            visibility = if (enabled) View.VISIBLE else View.GONE
        }

        return this
    }

    fun setEnableUpdateTime(enabled: Boolean): StoProductGridViewHolder {
        with(binding.storeInfo.updatedTime) {
            visibility = if (enabled) View.VISIBLE else View.GONE
        }

        return this
    }

    fun setEnableStoreInfo(enabled: Boolean): StoProductGridViewHolder {
        with(binding.storeInfoContainer) {
            visibility = if (enabled) View.VISIBLE else View.GONE
        }

        return this
    }

    fun setEnablePromotionInfo(enabled: Boolean): StoProductGridViewHolder {
        with(binding.promotionInfoContainer) {
            visibility = if (enabled) View.VISIBLE else View.GONE
        }

        return this
    }

    companion object {
        /**
         * Minimum product counts for the standard grid (6) and for the square-template grid (2),
         * used in `bindTo(RecommendedStoreData)`.
         */
        private const val STORE_A_PRODUCT_GRID_SIZE = 6
        private const val STORE_B_PRODUCT_GRID_SIZE = 2
    }
}
