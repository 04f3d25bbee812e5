/*
 * Shows a recently browsed products list with a count header row followed by product rows. Each
 * item's viewType ordinal is the RecyclerView view type, and ViewType.of turns it back into a
 * holder kind in onCreateViewHolder. The two LiveData values are read only when a row is bound and
 * are never observed here, so a new count or district collection appears only after rows are
 * rebound. The like listener is handed to product holders when they are created, so it must be set
 * before the list first lays out. Every created holder also gets the shared delegate configuration
 * applied.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoRecentBrowsedProductPageItem
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoItemCountViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRecentBrowseProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class StoRecentBrowsedProductListAdapter(
    private val cityDistrictCollection: LiveData<out ECCityDistrictCollection?>,
    private val productCount: LiveData<out Int?>
) : ListAdapter<StoRecentBrowsedProductPageItem, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter {
    private val delegate = DefaultConfigurableAdapter()

    override val configuration: AdapterConfiguration
        get() = delegate.configuration

    override fun getItemViewType(position: Int): Int {
        // A null item or a null viewType at this position throws instead of returning a view type.
        return getItem(position)?.viewType?.ordinal
            ?: throw IllegalStateException("Unsupported view type at position: $position")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position whose item is null is left unbound.
        val item = getItem(position) ?: return
        // Common data is attached for every holder before the type-specific bind below.
        holder.setData(position, item)

        when (holder) {
            is StoItemCountViewHolder -> holder.bindTo(
                string(
                    R.string.sto_recent_browsed_product_amount, productCount.value ?: 0
                )
            )
            is StoRecentBrowseProductViewHolder -> holder.bindTo(
                (item as StoRecentBrowsedProductPageItem.ProductItem).product,
                cityDistrictCollection.value
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than Header or ProductItem throws.
        return when (StoRecentBrowsedProductPageItem.ViewType.of(viewType)) {
            StoRecentBrowsedProductPageItem.ViewType.Header -> StoItemCountViewHolder(parent)
            StoRecentBrowsedProductPageItem.ViewType.ProductItem -> StoRecentBrowseProductViewHolder(parent).apply {
                // The listener is captured once per holder, so a later setOnLikeClickListener call
                // does not reach holders that already exist.
                setOnProductCollectionEventListener(likeButtonClickListener)
            }
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.apply {
            configuration.applyTo(this)
        }
    }

    /**
     * Stays null until setOnLikeClickListener is called, and product holders created before then
     * get null.
     */
    private var likeButtonClickListener: AddProductCollectionButton.OnProductCollectionEventListener? = null

    fun setOnLikeClickListener(likeButtonClickListener: AddProductCollectionButton.OnProductCollectionEventListener?) {
        this.likeButtonClickListener = likeButtonClickListener
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoRecentBrowsedProductPageItem>() {
            override fun areItemsTheSame(
                oldItem: StoRecentBrowsedProductPageItem,
                newItem: StoRecentBrowsedProductPageItem
            ): Boolean {
                // Items match by view type alone. For old [Header, P1, P2] and new [Header, P2,
                // P1], every pair matches, so the swap is handled as two content checks rather
                // than a move.
                return oldItem.viewType == newItem.viewType
            }

            override fun areContentsTheSame(
                oldItem: StoRecentBrowsedProductPageItem,
                newItem: StoRecentBrowsedProductPageItem
            ): Boolean {
                return if (
                    oldItem is StoRecentBrowsedProductPageItem.ProductItem
                    && newItem is StoRecentBrowsedProductPageItem.ProductItem
                ) {
                    // Product pairs defer to the item's own content comparison.
                    oldItem.areContentsTheSame(newItem)
                } else {
                    // Any other pair is unchanged only when neither item is dirty, so a dirty
                    // header is always rebound to pick up a new count.
                    !oldItem.isDirty && !newItem.isDirty
                }
            }
        }
    }
}
