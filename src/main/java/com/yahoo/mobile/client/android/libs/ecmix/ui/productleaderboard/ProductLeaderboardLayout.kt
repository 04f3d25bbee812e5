/*
 * Renders a titled, vertical, ranked list of products inside a ConstraintLayout. Construction
 * reads the styled attributes, builds an ItemInflater from the app property and product list
 * theme, creates the adapter from that inflater, and then wires the RecyclerView. ProductAdapter
 * shows position 0 in grid display mode and every later position in list mode, and diffs submitted
 * lists by product id. ItemInflater creates Monocle product item holders, resizes them, and
 * replaces each subtitle with the 1-based rank. ProductItemDecoration adds a gap above every row
 * except the first.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.productleaderboard

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewProductLeaderboardBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.showLikeButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R as MonocleR
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCListItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * View of ECSuper product leaderboard widget.
 */
class ProductLeaderboardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.productLeaderboardStyle,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The two-argument inflate attaches the bound views directly into this layout, so no extra
     * wrapper view is added.
     */
    private val binding = EcsuperViewProductLeaderboardBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * This one inflater is shared with productAdapter, so every row is created and bound through
     * the same themed Monocle inflater.
     */
    private lateinit var itemInflater: ItemInflater
    private val productAdapter: ProductAdapter

    init {
        // Attribute lookup falls back to the productLeaderboardStyle theme attribute and then to
        // the default ProductLeaderboard widget style.
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.ProductLeaderboardLayout,
            R.attr.productLeaderboardStyle,
            R.style.Widget_ECSuper_ProductLeaderboard
        )

        // getResourceIdOrThrow throws if productListTheme is not set in the XML, the theme or the
        // default style. It must be read before the array is recycled below.
        val productListTheme = attributes.getProductListTheme()
        itemInflater = ItemInflater(
            context,
            attributes.getProperty(R.styleable.ProductLeaderboardLayout_ymncProperty),
            productListTheme
        )

        // Every attribute read has to happen before this call, because a recycled TypedArray must
        // not be used again.
        attributes.recycle()

        // The adapter is created after itemInflater because it needs the inflater to build and
        // bind rows.
        productAdapter = ProductAdapter(itemInflater)
        binding.productList.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = productAdapter
            addItemDecoration(ProductItemDecoration())
        }
    }

    /**
     * Exposes the inner list so that an enclosing adapter can register it as a nested clickable
     * RecyclerView.
     */
    val clickableNestedRecyclerView: RecyclerView get() = binding.productList

    @StyleRes
    private fun TypedArray.getProductListTheme(): Int {
        return getResourceIdOrThrow(R.styleable.ProductLeaderboardLayout_productListTheme)
    }

    /**
     * ListAdapter diffs the new list against the previous one using diffCallback. The product that
     * lands at index 0 becomes the large grid-style row.
     */
    fun setProducts(products: List<MNCProduct>) {
        productAdapter.submitList(products)
    }

    fun setTitle(title: CharSequence) {
        binding.header.title.text = title
    }

    class ItemInflater(
        context: Context,
        private val property: MNCAppProperty,
        @StyleRes private val productListTheme: Int
    ) {

        /**
         * Wrapping the context in productListTheme makes every inflated item view resolve its
         * attributes against that theme.
         */
        private val itemInflater = MNCItemInflater(
            ContextThemeWrapper(context, productListTheme),
            property
        )

        /**
         * One empty condition object is reused for every bind.
         */
        private val conditionData = MNCSearchConditionData()

        private val cardSpacing = 12.dpInt

        /**
         * This sets 12dp start and end padding and 6dp top and bottom padding. Together with the
         * decoration's 12dp offset, adjacent cards end up 24dp apart vertically.
         */
        private fun adjustCardPadding(holder: MNCItemViewHolder) {
            holder.itemView
                .findViewById<View>(MonocleR.id.ymnc_srp_item_container)
                .apply {
                    val spacing = cardSpacing
                    val paddingTb = cardSpacing / 2
                    setPadding(spacing, paddingTb, spacing, paddingTb)
                }
        }

        /**
         * Only MNCListItemViewHolder instances are resized, so other holder types keep their
         * default layout.
         */
        private fun adjustImageSize(holder: MNCItemViewHolder) {
            when (holder) {
                is MNCListItemViewHolder -> {
                    // For example, the image becomes 150dp by 150dp, the text guideline sits at
                    // 162dp (150 + 12), and the item container is 164dp tall (150 + 14).
                    val imageWidth = 150.dpInt
                    val imageMarginStart = 12.dpInt

                    val itemView = holder.itemView
                    itemView
                        .findViewById<View>(MonocleR.id.ymnc_srp_item_images_container)
                        .apply {
                            layoutParams = (layoutParams as LayoutParams)
                                .apply {
                                    width = imageWidth
                                    height = imageWidth
                                    marginStart = 0
                                }
                        }

                    itemView
                        .findViewById<Guideline>(MonocleR.id.guideline_margin_left)
                        .apply {
                            setGuidelineBegin(imageWidth + imageMarginStart)
                        }

                    itemView
                        .findViewById<View>(MonocleR.id.ymnc_srp_item_container)
                        .apply {
                            layoutParams = layoutParams.apply {
                                height = imageWidth + 14.dpInt
                            }
                        }
                }
            }
        }

        /**
         * The holder's subtitle view is reused to show the rank, so position 0 displays "1" and
         * position 4 displays "5". The text size is 20sp, the text is bold, and font padding and
         * the top margin are removed so the number sits flush.
         */
        private fun showLeaderboardNumber(holder: MNCItemViewHolder, position: Int) {
            holder.subTitle.apply {
                isVisible = true
                text = (position + 1).toString()
                textSize = 20f
                setTextColor(getStyledAttrs(context).getColor(R.attr.textPrimary))
                setTypeface(null, Typeface.BOLD)
                includeFontPadding = false
                layoutParams = (layoutParams as LayoutParams).apply {
                    topMargin = 0
                }
            }
        }

        /**
         * Order matters here. The base bind runs first, and the rank then overwrites the subtitle.
         * If the order were reversed, the base bind would replace the rank with the product's own
         * subtitle.
         */
        fun bindViewHolder(holder: MNCItemViewHolder, product: MNCProduct, position: Int) {
            itemInflater.bindProductItemViewHolder(holder, product, conditionData, null)
            showLeaderboardNumber(holder, position)
            holder.showLikeButton(property, product)
        }

        /**
         * The more button is registered with the configuration's event hub, and the size and
         * padding changes are applied once at creation rather than on every bind.
         */
        fun createViewHolder(
            parent: ViewGroup,
            displayMode: MNCDisplayMode
        ): MNCItemViewHolder {
            return itemInflater.createProductItemViewHolder(parent, displayMode)
                .apply {
                    moreButton?.let { getConfiguration(this).eventHub.setClickableViews(it) }
                    adjustImageSize(this)
                    adjustCardPadding(this)
                }
        }
    }

    class ProductAdapter(
        private val itemInflater: ItemInflater
    ) : ListAdapter<MNCProduct, MNCItemViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MNCItemViewHolder {
            // View type 1, which is only ever returned for position 0, maps to Grid. Every other
            // type maps to List.
            val displayMode = if (viewType == VIEW_TYPE_LARGE_PRODUCT) {
                MNCDisplayMode.Grid
            } else {
                MNCDisplayMode.List
            }
            return itemInflater.createViewHolder(parent, displayMode)
                .apply {
                    // Applies this adapter's listing configuration to each new holder before any
                    // data is bound.
                    configuration.applyTo(this)
                }
        }

        override fun onBindViewHolder(holder: MNCItemViewHolder, position: Int) {
            // If no item is found at this position, the holder is left unbound.
            val item = getItem(position) ?: return
            // Passes the holder, position and item to the listing configuration before the
            // inflater binds the visible content.
            setData(holder, position, item)
            itemInflater.bindViewHolder(holder, item, position)
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) VIEW_TYPE_LARGE_PRODUCT else VIEW_TYPE_SMALL_PRODUCT
        }

        companion object {
            private const val VIEW_TYPE_LARGE_PRODUCT = 1
            private const val VIEW_TYPE_SMALL_PRODUCT = 2
            /**
             * Rows count as the same product when their ids match, and are redrawn only when the
             * two products are not equal.
             */
            val diffCallback = object : DiffUtil.ItemCallback<MNCProduct>() {
                override fun areItemsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean {
                    return oldItem == newItem
                }
            }
        }
    }

    class ProductItemDecoration : RecyclerView.ItemDecoration() {

        private val cardSpacing = 12.dpInt

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view with no containing holder gets no offset.
            val viewHolder = parent.findContainingViewHolder(view) ?: return
            // Position 0 gets no top gap, and neither does NO_POSITION (-1). Positions 1 and above
            // each get 12dp above them.
            if (viewHolder.bindingAdapterPosition > 0) {
                outRect.top = cardSpacing
            }
        }
    }
}
