/*
 * Shows up to three promoted products side by side in a three-column grid, each cell with an
 * image, a name and a price. The outer layout owns the binding and a private list adapter. Callers
 * pass products through updateProducts, which trims the list and hands it to the adapter's
 * diffing. They also set a banner title, which the adapter passes to every holder it binds.
 * Holders are created by the adapter, configured through the delegated ConfigurableAdapter, and
 * register their root view as clickable, while clickableRecyclerView gives callers the grid
 * itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemHorizontalLayoutItemBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemsHorizontalLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBannerProduct
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class ECItemsHorizontalLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * This is both the grid's column count and the cap on products: with five products only
         * the first three are submitted, and they fill exactly one row because each cell takes one
         * span.
         */
        private const val SPAN_COUNT = 3
    }

    private val itemAdapter = HorizontalLayoutItemAdapter()

    /**
     * Inflated with attachToParent set to true, so the inflated root becomes a child of this
     * FrameLayout.
     */
    private val binding = StoItemsHorizontalLayoutBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so itemAdapter and
     * binding are already set here; moving this block above them would read uninitialised fields.
     */
    init {
        val horizontalLayoutRecyclerView = binding.horizontalLayoutRecyclerView
        horizontalLayoutRecyclerView.layoutManager = GridLayoutManager(
            horizontalLayoutRecyclerView.context,
            SPAN_COUNT
        )
        horizontalLayoutRecyclerView.adapter = itemAdapter
    }

    /**
     * Returns the same RecyclerView that the init block configured.
     */
    val clickableRecyclerView: RecyclerView
        get() = binding.horizontalLayoutRecyclerView

    /**
     * The title is only stored in the adapter and read at bind time. Holders already on screen
     * keep the old title until they are rebound, so set it before calling updateProducts.
     */
    fun setBannerTitle(title: String?) {
        itemAdapter.setBannerTitle(title)
    }

    fun updateProducts(products: List<StoPromoteBannerProduct>) {
        // Only as many products as there are grid columns are shown
        itemAdapter.submitList(products.take(SPAN_COUNT))
    }

    private class HorizontalLayoutItemAdapter :
        ListAdapter<StoPromoteBannerProduct, HorizontalLayoutItemViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

        companion object {
            /**
             * Items are matched by productName alone. Two products with the same name count as one
             * item, and a renamed product is removed and inserted rather than changed.
             */
            private val diffCallback = object : DiffUtil.ItemCallback<StoPromoteBannerProduct>() {
                override fun areItemsTheSame(
                    oldItem: StoPromoteBannerProduct,
                    newItem: StoPromoteBannerProduct
                ): Boolean {
                    return oldItem.productName == newItem.productName
                }

                override fun areContentsTheSame(
                    oldItem: StoPromoteBannerProduct,
                    newItem: StoPromoteBannerProduct
                ): Boolean {
                    // Compares the fields shown on screen, so a changed price or image rebinds.
                    return oldItem.imageUrl == newItem.imageUrl &&
                        oldItem.promoteTitle == newItem.promoteTitle &&
                        oldItem.hasDealPrice() == newItem.hasDealPrice() &&
                        oldItem.dealPrice == newItem.dealPrice &&
                        oldItem.originalPrice == newItem.originalPrice
                }
            }
        }

        /**
         * Read by every bind from now on; null is passed through to the holder unchanged.
         */
        private var bannerTitle: String? = null

        fun setBannerTitle(bannerTitle: String?) {
            this.bannerTitle = bannerTitle
        }

        override fun onBindViewHolder(holder: HorizontalLayoutItemViewHolder, position: Int) {
            // A null entry is skipped, and the holder keeps whatever it showed before.
            val item = getItem(position) ?: return
            holder.setData(position, item)
            holder.bindTo(item, bannerTitle)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): HorizontalLayoutItemViewHolder {
            val viewHolder = HorizontalLayoutItemViewHolder(parent)
            // Applies the adapter's delegated configuration once per new holder, before any bind.
            configuration.applyTo(viewHolder)
            return viewHolder
        }
    }

    class HorizontalLayoutItemViewHolder(
        private val binding: StoItemHorizontalLayoutItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            StoItemHorizontalLayoutItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        /**
         * Records the title last passed to bindTo so code holding this holder can read it; only
         * bindTo writes it.
         */
        var bannerTitle: String? = null
            private set

        fun bindTo(product: StoPromoteBannerProduct, bannerTitle: String?) {
            this.bannerTitle = bannerTitle
            binding.horizontalLayoutItemImage.load(product.imageUrl)
            with(binding.horizontalLayoutItemName) {
                // A non-null promoteTitle wins and is HTML-decoded; otherwise the plain
                // productName is shown.
                text = if (product.promoteTitle != null) {
                    product.promoteTitle.toString().decodeHtmlText()
                } else {
                    product.productName
                }
            }
            with(binding.horizontalLayoutItemPrice) {
                // Shows dealPrice when hasDealPrice() is true and originalPrice otherwise, both
                // formatted by price().
                text = if (product.hasDealPrice()) {
                    product.dealPrice.price()
                } else {
                    product.originalPrice.price()
                }
            }
        }

        init {
            // Runs once per holder at construction and registers the whole item view as clickable
            // through the event hub.
            eventHub {
                setClickableViews(itemView)
            }
        }
    }
}
