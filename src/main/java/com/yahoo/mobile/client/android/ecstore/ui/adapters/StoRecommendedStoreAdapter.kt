/*
 * Shows a store recommendation page mixing store cards with three or six product tiles and
 * horizontal similar-store rows. Each item's ViewType ordinal serves as the RecyclerView view
 * type, and onCreateViewHolder turns it back into the enum to choose and set up a holder.
 * Listeners stored in fields are copied into holders only when the holders are created. A
 * scroll-position map and an animated-position set live in the adapter and are handed to every
 * similar-store bind, so that state is not tied to any one holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.StoRecommendedStorePageItem
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreListLayout.OnSimilarStoreItemClickListener
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreListLayout.OnSimilarStoreScrollChangeListener
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreListLayout.ScrollInformation
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSimilarStoreListViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoRecommendedStoreAdapter :
    ListAdapter<StoRecommendedStorePageItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Items count as the same whenever their view types match, so all items of one type look
         * alike to DiffUtil. Content changes are signalled only through isDirty.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<StoRecommendedStorePageItem>() {
            override fun areItemsTheSame(
                oldItem: StoRecommendedStorePageItem,
                newItem: StoRecommendedStorePageItem
            ): Boolean {
                return oldItem.viewType == newItem.viewType
            }

            override fun areContentsTheSame(
                oldItem: StoRecommendedStorePageItem,
                newItem: StoRecommendedStorePageItem
            ): Boolean {
                // Contents are unchanged only if neither the old nor the new item is dirty. For
                // example, if the old item is clean and the new one dirty, the result is false,
                // and the row rebinds.
                return oldItem.isDirty.not() && newItem.isDirty.not()
            }
        }
    }

    /**
     * These listeners are read only in onCreateViewHolder. Changing one afterwards affects only
     * holders created later.
     */
    private var similarItemClickListener: OnSimilarStoreItemClickListener? = null
    private var similarItemScrollListener: OnSimilarStoreScrollChangeListener? = null
    private var likeButtonClickListener: OnStoreCollectionChangedListener? = null
    /**
     * Both collections are passed by reference to every StoSimilarStoreListViewHolder.bindTo call,
     * so all similar-store rows share them.
     */
    private val similarStoreScrollPositionMap = SparseArrayCompat<ScrollInformation>()
    private val hasAnimatedSimilarStoreSet = mutableSetOf<Int>()

    private fun createRecommendedStoreViewHolder(parent: ViewGroup, productCount: Int): StoProductGridViewHolder {
        return StoProductGridViewHolder(parent)
            .setProductCount(productCount)
            .setEnableUpdateTime(false)
            .setEnablePromotionInfo(false)
            .setProductGridClickable(true)
            .setStoreInfoClickable(true)
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal must map back through ViewType.of in onCreateViewHolder. Reordering the enum
        // keeps the two in step, because both sides use the same enum.
        return getItem(position)?.viewType?.ordinal ?: throw IllegalStateException("Unsupported view type at position: $position")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.setData(position, item)
        when (holder) {
            is StoSimilarStoreListViewHolder -> {
                // This cast relies on the view type choosing the holder. A SimilarStores item
                // always gets a StoSimilarStoreListViewHolder, so a mismatch throws
                // ClassCastException.
                item as StoRecommendedStorePageItem.SimilarStoresItem
                holder.bindTo(item.data, hasAnimatedSimilarStoreSet, similarStoreScrollPositionMap)
            }

            is StoProductGridViewHolder -> {
                item as StoRecommendedStorePageItem.RecommendedStoreItem
                holder.bindTo(item.storeData)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (StoRecommendedStorePageItem.ViewType.of(viewType)) {
            StoRecommendedStorePageItem.ViewType.RecommendedStoreWithPromotion -> {
                // Both store-card types build the same holder and differ only in tile count: three
                // here, six for RecommendedStoreWithSixProducts.
                createRecommendedStoreViewHolder(parent, 3).apply {
                    setOnStoreCollectionChangedListener(likeButtonClickListener)
                    configuration.applyTo(this)
                }
            }

            StoRecommendedStorePageItem.ViewType.RecommendedStoreWithSixProducts -> {
                createRecommendedStoreViewHolder(parent, 6).apply {
                    setOnStoreCollectionChangedListener(likeButtonClickListener)
                    configuration.applyTo(this)
                }
            }

            StoRecommendedStorePageItem.ViewType.SimilarStores -> {
                StoSimilarStoreListViewHolder(parent).apply {
                    setOnSimilarStoreItemClickListener(similarItemClickListener)
                    setOnSimilarStoreScrollChangeListener(similarItemScrollListener)
                    configuration.applyTo(this)
                }
            }

            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }
    }

    /**
     * Set this before the list is shown. Holders that already exist keep the listener they were
     * created with.
     */
    fun setOnLikeButtonClickListener(listener: OnStoreCollectionChangedListener?) {
        this.likeButtonClickListener = listener
    }

    fun setOnSimilarStoreItemClickListener(listener: OnSimilarStoreItemClickListener?) {
        this.similarItemClickListener = listener
    }
}
