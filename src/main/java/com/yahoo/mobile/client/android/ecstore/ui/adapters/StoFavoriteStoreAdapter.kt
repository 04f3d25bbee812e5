/*
 * Shows a mixed list: favorite stores, section titles, an explore button and recommended-store
 * product grids. Each item's `viewType` enum is turned into its ordinal for `getItemViewType`.
 * `onCreateViewHolder` maps that ordinal back through `ViewType.of` to pick and configure a
 * holder. Binding first dispatches on the holder's class and then on the item's subclass. The
 * first recommend title and the first favorite store each log one display event, guarded by
 * per-adapter flags. Every bound item has its `isDirty` flag cleared afterwards.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.StoFavoriteStoreListItem
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoExploreStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFavoriteStoreSegmentViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoFavoriteStoreAdapter : ListAdapter<StoFavoriteStoreListItem, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Cleared after the first favorite store is bound. So "display_module" is logged once per
     * adapter instance, not on every scroll rebind.
     */
    private var isFirstTimeShown:Boolean = true
    /**
     * Same one-shot guard for the "recomstore_store_display" event. It is set by the first bound
     * recommend title.
     */
    private var isRecommendStoreFirstTimeShown:Boolean = true
    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<StoFavoriteStoreListItem>() {

            // Items match by `id`. Content changes are judged by the item's own
            // `areContentsTheSame`.
            override fun areItemsTheSame(oldItem: StoFavoriteStoreListItem, newItem: StoFavoriteStoreListItem) =
                    oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: StoFavoriteStoreListItem, newItem: StoFavoriteStoreListItem) =
                    oldItem.areContentsTheSame(newItem)
        }
    }

    /**
     * The ordinal must round-trip through `StoFavoriteStoreListItem.ViewType.of` in
     * `onCreateViewHolder`. A null item throws instead of returning a type.
     */
    @ViewType
    @MainThread
    override fun getItemViewType(position: Int): Int = getItem(position)?.viewType?.ordinal
            ?: error("Can't get view type from position: $position")

    @MainThread
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Returning here also skips the `isDirty` reset at the end.
        val item = getItem(position) ?: return

        holder.setData(position, item)

        // This `when` has no else branch. Holders such as `StoExploreStoreViewHolder` get only
        // `setData`.
        when(holder) {
            is StoFavoriteStoreSegmentViewHolder -> when (item) {
                is StoFavoriteStoreListItem.FavoriteTitle -> holder.bindToFavoriteTitle()
                is StoFavoriteStoreListItem.RecommendTitle -> {
                    // `isTopSpaceVisible` comes from the item, so the title's top spacing can
                    // differ per list.
                    holder.bindToRecommendTitle(item.isTopSpaceVisible)
                    if (isRecommendStoreFirstTimeShown) {
                        FlurryTracker.logFlurryEvent("recomstore_store_display", ECFlurryParams())
                        isRecommendStoreFirstTimeShown = false
                    }
                }
                else -> {}
            }
            is StoStoreItemViewHolder -> {
                // The cast holds only while `StoStoreItemViewHolder` is created for the
                // `FavoriteStore` type alone. Any other item reaching this holder would throw
                // `ClassCastException`.
                val collection = (item as StoFavoriteStoreListItem.FavoriteStore).storeCollection
                holder.bindTo(collection)
                // The divider is per item, so the list decides which stores show one.
                holder.showDivider(item.showDivider)
                // The check comes after binding, so the event fires for the first favorite store
                // actually bound.
                if (isFirstTimeShown) {
                    YI13NTracker.logEvent("display_module", ECEventParams("collected_stores"))
                    isFirstTimeShown = false
                }
            }
            is StoProductGridViewHolder -> when (item) {
                is StoFavoriteStoreListItem.PromotionWith2Products -> holder.bindTo(item.recommendedStoreData)
                is StoFavoriteStoreListItem.PromotionWith6Products -> holder.bindTo(item.recommendedStoreData)
                else -> {}
            }
        }


        // This runs after any bind that gets this far, whatever the holder type.
        item.isDirty = false
    }

    /**
     * Every branch applies the adapter's configuration to the new holder. An unknown type throws.
     */
    @MainThread
    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): RecyclerView.ViewHolder = when (StoFavoriteStoreListItem.ViewType.of(viewType)) {
        StoFavoriteStoreListItem.ViewType.FavoriteTitle,
        StoFavoriteStoreListItem.ViewType.RecommendTitle ->
            StoFavoriteStoreSegmentViewHolder(parent).also { configuration.applyTo(it) }
        StoFavoriteStoreListItem.ViewType.FavoriteStore ->
            StoStoreItemViewHolder(parent).also { configuration.applyTo(it) }
        StoFavoriteStoreListItem.ViewType.ExploreButton ->
            StoExploreStoreViewHolder(parent).also { configuration.applyTo(it) }
        // Each promotion type gets its own grid holder. The two differ only in the product count
        // passed to `createRecommendedStoreViewHolder`.
        StoFavoriteStoreListItem.ViewType.PromotionWith2Products ->
            createRecommendedStoreViewHolder(parent,3).also { configuration.applyTo(it) }
        StoFavoriteStoreListItem.ViewType.PromotionWith6Products ->
            createRecommendedStoreViewHolder(parent,6).also { configuration.applyTo(it) }
        else ->
            error("unsupported view type $viewType")
    }

    /**
     * Builds the grid with update time and promotion info hidden, and with both the product grid
     * and the store info clickable.
     */
    private fun createRecommendedStoreViewHolder(group: ViewGroup, productCount:Int) =
            StoProductGridViewHolder(group)
                    .setProductCount(productCount)
                    .setEnableUpdateTime(false)
                    .setEnablePromotionInfo(false)
                    .setProductGridClickable(true)
                    .setStoreInfoClickable(true)

    private annotation class ViewType
}
