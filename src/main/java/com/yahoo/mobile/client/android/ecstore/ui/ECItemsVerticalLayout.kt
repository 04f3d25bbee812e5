/*
 * Lists promoted products vertically, one row each with an image, a promotion title, a name, a
 * price and an optional discount. The outer layout inflates its binding and attaches a private
 * ListAdapter, a vertical LinearLayoutManager and a spacing decoration to the RecyclerView. It
 * forwards product lists straight to the adapter's diffing without capping their length. Each
 * holder is made by the adapter, configured through the delegated ConfigurableAdapter, and
 * registers its root view as clickable. Binding sets every visible view on each call, so a
 * recycled row carries over only text left in views that are hidden.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemVerticalLayoutItemBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemsVerticalLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBannerProduct
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class ECItemsVerticalLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val itemAdapter = VerticalLayoutItemAdapter()

    /**
     * Declared after itemAdapter and before the init block, which reads both; Kotlin initialises
     * them in that order.
     */
    private val binding = StoItemsVerticalLayoutBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Returns the list configured in init, so callers work with the same RecyclerView.
     */
    val clickableRecyclerView: RecyclerView
        get() = binding.verticalLayoutRecyclerView

    /**
     * A null list is allowed: ListAdapter treats it as empty and clears every row. A non-null list
     * is diffed against the current one on a background thread before rows update.
     */
    fun updateProducts(products: List<StoPromoteBannerProduct>?) {
        itemAdapter.submitList(products)
    }

    init {
        with(binding.verticalLayoutRecyclerView) {
            adapter = itemAdapter
            // Vertical and not reversed, so the first product sits at the top.
            layoutManager = LinearLayoutManager(
                this.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // Adds the gap between rows, applied by VerticalLayoutItemDecoration.
            addItemDecoration(VerticalLayoutItemDecoration())
        }
    }

    private class VerticalLayoutItemAdapter :
        ListAdapter<StoPromoteBannerProduct, VerticalLayoutItemViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

        companion object {
            private val diffCallback = object : DiffUtil.ItemCallback<StoPromoteBannerProduct>() {
                override fun areItemsTheSame(
                    oldItem: StoPromoteBannerProduct,
                    newItem: StoPromoteBannerProduct
                ): Boolean {
                    // Identity is productName alone, so duplicate names are treated as the same
                    // item by the diff.
                    return oldItem.productName == newItem.productName
                }

                override fun areContentsTheSame(
                    oldItem: StoPromoteBannerProduct,
                    newItem: StoPromoteBannerProduct
                ): Boolean {
                    // Only the name, prices and discount are compared. A new list that changes
                    // only imageUrl or promoteTitle for a product does not rebind its row, and the
                    // old image and title stay on screen.
                    return oldItem.productName == newItem.productName &&
                            oldItem.dealPrice == newItem.dealPrice &&
                            oldItem.originalPrice == newItem.originalPrice &&
                            oldItem.discount == newItem.discount
                }
            }
        }

        override fun onBindViewHolder(holder: VerticalLayoutItemViewHolder, position: Int) {
            // A null entry is skipped, and the holder keeps whatever it showed before.
            val item = getItem(position) ?: return
            holder.setData(position, item)
            holder.bindTo(item)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): VerticalLayoutItemViewHolder {
            val viewHolder = VerticalLayoutItemViewHolder(parent)
            // Applies the adapter's delegated configuration once per new holder, before any bind.
            configuration.applyTo(viewHolder)
            return viewHolder
        }
    }

    class VerticalLayoutItemViewHolder(
        private val binding: StoItemVerticalLayoutItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            StoItemVerticalLayoutItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        init {
            // Runs once per holder at construction and registers the whole row as clickable
            // through the event hub.
            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bindTo(product: StoPromoteBannerProduct) {
            binding.promotionImage.load(product.imageUrl)

            // When promoteTitle is null the title is cleared, so a recycled holder does not keep
            // the title from the product it showed before.
            binding.promoteTitle.text = product.promoteTitle?.toString()?.decodeHtmlText()
            binding.productName.text = product.productName

            // With a deal price, that price is shown and priceUp is made visible. Otherwise
            // originalPrice goes into the same text view and priceUp is hidden, so both views are
            // reset on every bind.
            if (product.hasDealPrice()) {
                binding.dealPrice.text = product.dealPrice.price()
                binding.priceUp.visibility = View.VISIBLE
            } else {
                binding.dealPrice.text = product.originalPrice.price()
                binding.priceUp.visibility = View.GONE
            }

            // Null and empty discounts are handled alike: the discount and its separator are both
            // hidden. The old discount text stays in the hidden view until a later bind with a
            // non-empty discount.
            if (product.discount.isNullOrEmpty()) {
                binding.priceAndDiscountSeparator.visibility = View.GONE
                binding.discount.visibility = View.GONE
            } else {
                binding.priceAndDiscountSeparator.visibility = View.VISIBLE
                binding.discount.text = product.discount
                binding.discount.visibility = View.VISIBLE
            }
        }
    }

    private class VerticalLayoutItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Computed once, when init creates the decoration.
         */
        private val dividerHeight = 1.getDpInt()
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Adapter position 0 gets no offset and every later row gets dividerHeight above it,
            // so three rows get 0, dividerHeight and dividerHeight. A view whose position is
            // NO_POSITION (-1), such as one being removed, also gets no offset.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = dividerHeight
            }
        }
    }
}
