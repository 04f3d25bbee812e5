/*
 * Shows a paged promotion listing in a grid, built from several item kinds: headers, products,
 * backfill rows and an empty-info row. Each item's type value is used as its view type.
 * onCreateViewHolder turns that value back into a holder class, and onBindViewHolder casts the
 * item to the matching subclass. The trial cart and theme color flow are handed to product and
 * common-header holders while binding. A bind that carries UpdateSelectedVariantsPayload refreshes
 * only a product's selected variants. The span lookup gives products one cell and every other item
 * the full row.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.PromotionProductsTrialCart
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.PromotionProductItem
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.BackfillHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.BackfillPromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.EmptyInfoViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.PromotionCommonHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.PromotionGwpHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.PromotionProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import kotlinx.coroutines.flow.StateFlow

class PromotionProductsDataAdapter(
    private val trialCart: PromotionProductsTrialCart,
    private val themeColor: StateFlow<Int>,
) : PagingDataAdapter<PromotionProductItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        const val INVALID_THEME_COLOR = -1
        private val diffCallback =
            object : DiffUtil.ItemCallback<PromotionProductItem>() {
                // Only the type is compared, so any two items of the same type count as the same
                // item. Differing data then shows up as a content change for DiffUtil, not as a
                // remove and insert.
                override fun areItemsTheSame(
                    oldItem: PromotionProductItem,
                    newItem: PromotionProductItem
                ) = oldItem.type == newItem.type

                // The contents check relies entirely on the item's equals.
                override fun areContentsTheSame(
                    oldItem: PromotionProductItem,
                    newItem: PromotionProductItem
                ) = oldItem == newItem
            }
    }

    /**
     * A null item, such as a paging placeholder, throws here, so every queried position must
     * already be loaded.
     */
    override fun getItemViewType(position: Int) = getItem(position)?.type?.value ?: error("Unsupported view type at $position")

    /**
     * This class has no fields. Its instance passed as an item-change payload selects the partial
     * rebind below.
     */
    class UpdateSelectedVariantsPayload

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the item at this position is null, nothing is bound and the holder keeps its old
        // content.
        val item = getItem(position) ?: return

        holder.setData(position, item)
        // The casts hold as long as each holder was created from the same item's type.
        // BackfillHeaderViewHolder gets no type-specific binding.
        when(holder) {
            is PromotionCommonHeaderViewHolder -> { holder.bindViewHolder((item as PromotionProductItem.CommonHeader).promotionDetail, themeColor) }
            is PromotionGwpHeaderViewHolder -> holder.bind((item as PromotionProductItem.GwpHeader).promotionDetail)
            is PromotionProductViewHolder -> holder.bindViewHolder((item as PromotionProductItem.ProductItem).promotionProduct, trialCart)
            is BackfillPromotionViewHolder -> { holder.bindViewHolder((item as PromotionProductItem.BackfillPromotionItem).categoryPromotion)}
            is EmptyInfoViewHolder -> holder.bindViewHolder((item as PromotionProductItem.EmptyInfoItem).emptyInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reverses the mapping done in getItemViewType. A value that Type.of does not know ends in
        // error.
        val holder = when (PromotionProductItem.Type.of(viewType)) {
            PromotionProductItem.Type.HeaderCommon -> PromotionCommonHeaderViewHolder(parent)
            PromotionProductItem.Type.HeaderGwp -> PromotionGwpHeaderViewHolder(parent)
            PromotionProductItem.Type.Product -> PromotionProductViewHolder(parent)
            PromotionProductItem.Type.BackfillHeader -> BackfillHeaderViewHolder(parent)
            PromotionProductItem.Type.BackfillItem -> BackfillPromotionViewHolder(parent)
            PromotionProductItem.Type.EmptyInfo -> EmptyInfoViewHolder(parent)
            else -> error("Unsupported view type $viewType")
        }
        // The shared configuration is applied once per created holder, not on each bind.
        configuration.applyTo(holder)

        return holder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only product holders get the attach callback.
        when(holder){
            is PromotionProductViewHolder -> { holder.onAttachedToWindow() }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only common-header and backfill holders get the detach callback.
        when(holder){
            is PromotionCommonHeaderViewHolder -> { holder.onDetachedFromWindow() }
            is BackfillPromotionViewHolder -> {holder.onDetachedFromWindow() }
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // With no payload, the whole item is bound. A change sent with
        // UpdateSelectedVariantsPayload takes the else branch, and other payload types are
        // ignored, so no bind happens for them.
        if (payloads.isEmpty()){
            onBindViewHolder(baseHolder, position)
        } else {
            // Partial update: only refresh the selected variants of product items
            payloads.forEach {
                when(it){
                    is UpdateSelectedVariantsPayload -> {
                        // Skips only this payload and continues with the next one.
                        if (baseHolder !is PromotionProductViewHolder) return@forEach
                        baseHolder.updateSelectedVariants((getItem(position) as PromotionProductItem.ProductItem).promotionProduct, trialCart)
                    }
                }
            }
        }
    }

    // Products take one column, every other item spans the full row
    fun createSpanSizeLookup(adapter: PromotionProductsDataAdapter) =
        object : GridLayoutManager.SpanSizeLookup() {
            // Uses the adapter passed in rather than this one. For example, a header returns 2 and
            // a product returns 1, so two products sit side by side under a full-width header.
            override fun getSpanSize(position: Int) =
                if (adapter.getItemViewType(position) == PromotionProductItem.Type.Product.value) {
                    1
                } else {
                    2
                }
        }
}
