/*
 * Shows a paged strip of highlighted products inside a list row, six products per page. The outer
 * holder reads styled attributes once and builds one item inflater, one condition object and one
 * cell height, which every page holder created by its adapter shares. bindTo splits the products
 * into pages and submits them. Each page holder fills six pre-built containers and records which
 * view belongs to which product, so getData can resolve a clicked view. The pager's layout manager
 * state is saved and restored through the config state callback under the key
 * "layoutManagerState", and clickable views are registered with eventHub on each bind.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.res.TypedArray
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.os.BundleCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperBoothHighlightItemsBinding
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemBoothHighlightItemsBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyParentSwipeGesture
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.showLikeButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.math.roundToInt

class HighlightItemsViewHolder internal constructor(private val binding: EcsuperBoothHighlightItemsBinding) : ViewHolder(binding.root) {

    /**
     * Inflates without attaching to the parent, because the RecyclerView attaches the row view
     * itself.
     */
    constructor(parent: ViewGroup) : this(
        EcsuperBoothHighlightItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * One instance per outer holder, handed to the adapter and passed on to every page holder it
     * creates.
     */
    private val conditionData: MNCSearchConditionData = MNCSearchConditionData()
    /**
     * Set in init from the required itemHeight attribute, in whole pixels.
     */
    private var itemHeight: Int
    private lateinit var property: MNCAppProperty
    private lateinit var itemInflater: MNCItemInflater

    /**
     * The theme, property, inflater and height must all be read before array.recycle(), and before
     * the adapter is built, because the adapter receives them as constructor values.
     */
    init {
        val context = binding.root.context
        // With no attribute set, values come from the theme's highlightItemsStyle attribute, or
        // from Widget_ECSuper_HighlightItems when the theme sets none.
        val array =
            context.obtainStyledAttributes(
                null,
                R.styleable.HighlightItems,
                R.attr.highlightItemsStyle,
                R.style.Widget_ECSuper_HighlightItems
            )

        val theme = array.getHighlightItemsTheme()
        property = array.getProperty(R.styleable.HighlightItems_ymncProperty)
        // Product cells are inflated through a context wrapped in highlightItemsTheme, so they
        // take that theme rather than the row's own.
        itemInflater = MNCItemInflater(ContextThemeWrapper(context, theme), property)
        itemHeight = array.getItemHeight()

        binding.highlightRvPager.run {
            setHasFixedSize(true)
            isSelectionIndicatorEnabled = true
            indicatorYOffset = (-22).dpInt
            // Falls back to ecsuper_pager_indicator_select_color when the style gives no
            // indicatorSelectColor.
            indicatorSelectColor =
                array.getColor(
                    R.styleable.HighlightItems_indicatorSelectColor,
                    color(R.color.ecsuper_pager_indicator_select_color)
                )
        }
        array.recycle()

        binding.highlightRvPager.adapter = HighlightItemsAdapter(property, itemInflater, conditionData, itemHeight)

        // The state callback stores the pager's layout manager state in the bundle, so its scroll
        // position can be put back when this row's states are restored.
        config {
            setNestedRecyclerViews(listOf(binding.highlightRvPager))
            setStateCallback(object : ViewHolderStateCallback {
                override fun onSaveStates(states: Bundle) {
                    binding.highlightRvPager.layoutManager?.run {
                        states.putParcelable("layoutManagerState", this.onSaveInstanceState())
                    }
                }

                override fun onRestoreStates(states: Bundle) {
                    binding.highlightRvPager.layoutManager?.run {
                        this.onRestoreInstanceState(
                            BundleCompat.getParcelable(states, "layoutManagerState", Parcelable::class.java)
                        )
                    }
                }
            })
        }
        binding.highlightRvPager.applyParentSwipeGesture()
    }

    /**
     * getResourceIdOrThrow throws IllegalArgumentException if the style does not define
     * highlightItemsTheme.
     */
    @StyleRes
    private fun TypedArray.getHighlightItemsTheme() = getResourceIdOrThrow(R.styleable.HighlightItems_highlightItemsTheme)

    /**
     * The dimension comes back in pixels as a float and is rounded, so 180.6 becomes 181. It
     * throws if the style does not define itemHeight.
     */
    private fun TypedArray.getItemHeight() = getDimensionOrThrow(R.styleable.HighlightItems_itemHeight).roundToInt()

    /**
     * Splits the products into pages of six, so 14 products give pages of 6, 6 and 2 with a 40dp
     * bottom margin, and 5 products give one page with 12dp. An empty list submits no pages and
     * uses 12dp. Nothing happens if the pager's adapter is not a HighlightItemsAdapter.
     */
    fun bindTo(products: List<MNCProduct>) {
        (binding.highlightRvPager.adapter as? HighlightItemsAdapter)?.run {
            val bannerList = products.chunked(6)
            (binding.highlightRvPager.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // Larger bottom margin when there is more than one page
                val marginBottom = (if (bannerList.size > 1) 40 else 12).dpInt
                updateMargins(bottom = marginBottom)
            }
            // ListAdapter compares the new pages with the old ones using diffCallback before it
            // updates the pager.
            submitList(bannerList)
        }
    }

    /**
     * Each list item is one page, a list of at most six products, which chunked(6) in bindTo
     * guarantees.
     */
    private class HighlightItemsAdapter(
        private val property: MNCAppProperty,
        private val itemInflater: MNCItemInflater,
        private val conditionData: MNCSearchConditionData,
        private val itemHeight: Int
    ) : ListAdapter<List<MNCProduct>, ItemsViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

        /**
         * True only when there is a single page holding fewer than four products. It is called
         * only from onBindViewHolder, so at least one page exists. With two or more pages it is
         * false, so a short last page keeps its empty slots INVISIBLE and the same height as full
         * pages.
         */
        private fun shouldRemoveEmptyContainer(): Boolean =
            itemCount < 2 && getItem(0)?.let { it.size < 4 } == true

        override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
            getItem(position)?.let {
                holder.bindTo(property, it, shouldRemoveEmptyContainer())
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
            val binding = EcsuperItemBoothHighlightItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ItemsViewHolder(
                binding = binding,
                itemInflater = itemInflater,
                conditionData = conditionData,
                itemHeight = itemHeight
            ).also { viewHolder ->
                configuration.applyTo(viewHolder)
            }
        }

        companion object {
            /**
             * Pages are matched by comparing their products element by element in order, so any
             * change to a page's products makes it count as a different item.
             */
            val diffCallback = object : DiffUtil.ItemCallback<List<MNCProduct>>() {
                override fun areItemsTheSame(oldItem: List<MNCProduct>, newItem: List<MNCProduct>): Boolean {
                    return oldItem.toTypedArray() contentEquals newItem.toTypedArray()
                }

                override fun areContentsTheSame(oldItem: List<MNCProduct>, newItem: List<MNCProduct>): Boolean {
                    return oldItem == newItem
                }
            }
        }
    }

    /**
     * Holds one page: six fixed containers, each with one product cell created up front and reused
     * on every bind.
     */
    class ItemsViewHolder(
        binding: EcsuperItemBoothHighlightItemsBinding,
        val itemInflater: MNCItemInflater,
        val conditionData: MNCSearchConditionData,
        private val itemHeight: Int
    ) : ViewHolder(binding.root) {
        /**
         * The order here decides which container shows which product, by the product's index in
         * the page.
         */
        val containers = listOf(
            binding.itemContainer1,
            binding.itemContainer2,
            binding.itemContainer3,
            binding.itemContainer4,
            binding.itemContainer5,
            binding.itemContainer6
        )

        /**
         * Keyed by view identity: cell roots, more buttons and image carousel children. getData
         * reads it to resolve the product behind a clicked view.
         */
        private val viewProductMap: HashMap<View, MNCProduct> = hashMapOf()

        /**
         * Holds one attach listener per image carousel, so a rebind can remove the listener the
         * previous bind added.
         */
        private val imageAttachListeners =
            hashMapOf<RecyclerView, RecyclerView.OnChildAttachStateChangeListener>()

        /**
         * Each container gets the configured height and a single product cell. The cell's holder
         * is stored in the container's tag so bindTo can reuse it without inflating again.
         */
        init {
            containers.forEach {
                it.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = itemHeight
                }
                val holder = itemInflater.createProductItemViewHolder(it)
                it.tag = holder
                it.addView(holder.itemView)
            }
        }

        /**
         * Every container is hidden first, then only those with a product are shown. For example,
         * a single page with 3 products shows containers 1 to 3 and sets 4 to 6 to GONE. On a page
         * with remove set to false, unused containers stay INVISIBLE and keep their space.
         */
        fun bindTo(property: MNCAppProperty, products: List<MNCProduct>, shouldRemoveEmptyContainer: Boolean) {
            containers.forEachIndexed { index, frameLayout ->
                frameLayout.visibility = if (shouldRemoveEmptyContainer && index > 2) View.GONE else View.INVISIBLE
            }
            products.forEachIndexed { index, product ->
                val frameLayout = containers[index]
                (frameLayout.tag as? MNCItemViewHolder)?.let { viewHolder ->
                    viewProductMap[viewHolder.itemView] = product
                    itemInflater.bindProductItemViewHolder(viewHolder, product, conditionData, null)
                    viewHolder.showLikeButton(property, product)
                    // Image carousel children attach after this bind, so they are mapped and made
                    // clickable only once they attach to the window. The listener from the
                    // previous bind is replaced on each bind.
                    val imageList = viewHolder.itemView.findViewById<RecyclerView>(
                        com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_images
                    )
                    val imageAttachListener =
                        object : RecyclerView.OnChildAttachStateChangeListener {
                            // Maps each attached carousel child to the product captured by this
                            // bind and registers it as clickable.
                            override fun onChildViewAttachedToWindow(view: View) {
                                viewProductMap[view] = product
                                eventHub {
                                    setClickableViews(view)
                                }
                            }

                            override fun onChildViewDetachedFromWindow(view: View) {
                            }
                        }
                    // put returns the listener from the previous bind, which is removed so an
                    // older product cannot remap children that attach later.
                    imageAttachListeners.put(imageList, imageAttachListener)?.let {
                        imageList.removeOnChildAttachStateChangeListener(it)
                    }
                    imageList.addOnChildAttachStateChangeListener(imageAttachListener)
                    eventHub {
                        setClickableViews(viewHolder.itemView)
                    }
                    viewHolder.moreButton?.let {
                        viewProductMap[it] = product
                        eventHub {
                            setClickableViews(it)
                        }
                    }
                    // Shown only when the tag holds a cell holder, so a container without one
                    // stays hidden.
                    frameLayout.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Returns null for any view that no bind has registered.
         */
        fun getData(view: View): MNCProduct? {
            return viewProductMap[view]
        }
    }
}
