/*
 * Shows a flagship store gallery in a RecyclerView, built from the current value of a StateFlow of
 * rows: subheadings, horizontal store lists and three-column store grids. Each list or grid row
 * has its own nested RecyclerView, and every bind gives it a new ShpFlagshipGalleryInnerAdapter
 * for that row's brands. Listeners set on this adapter reach a view holder only when
 * onCreateViewHolder creates it, so they must be set before rows are created. Holders made earlier
 * keep the listeners they were given. This class never collects the flow, so a new list shows only
 * after the caller notifies the adapter.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlagshipGalleryFlagshipGridBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlagshipGalleryFlagshipListBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlagshipGallerySubheadingBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemVisibleChangeListener
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridlinesItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlinx.coroutines.flow.StateFlow

class ShpFlagshipGalleryAdapter(
    private val itemsFlow: StateFlow<List<BaseItem>>
) : RecyclerView.Adapter<ShpFlagshipGalleryAdapter.BaseViewHolder>() {

    /**
     * Limits viewType values to the three constants below; the check is a source-level lint check
     * only and is gone at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        ITEM_VIEW_TYPE_SUBHEADING,
        ITEM_VIEW_TYPE_FLAGSHIP_STORE_LIST,
        ITEM_VIEW_TYPE_FLAGSHIP_STORE_GRID
    )
    annotation class ItemViewType

    interface OnItemClickListener {
        /**
         * layoutId is the inner item layout the click came from, so one listener can tell a list
         * tap from a grid tap.
         */
        fun onItemClick(brand: ShpBrand, v: View?, @LayoutRes layoutId: Int, position: Int)
    }

    interface OnItemBindViewListener {
        fun onBindItem(item: BaseItem, position: Int)
    }

    interface OnRecommendFlagshipVisibleChangeListener {
        fun onRecommendFlagshipLastVisibleItemChange(recyclerView: RecyclerView?, position: Int)
    }

    /**
     * Reads the flow on every access, so getItemCount, getItemViewType and onBindViewHolder each
     * see whatever list the flow holds at that moment.
     */
    private val items: List<BaseItem>
        get() = itemsFlow.value

    private var itemClickListener: OnItemClickListener? = null
    private var itemBindViewListener: OnItemBindViewListener? = null
    private var recommendFlagshipVisibleChangeListener: OnRecommendFlagshipVisibleChangeListener? =
        null

    override fun getItemCount() = items.size

    /**
     * An out-of-range position falls back to the subheading type instead of throwing.
     */
    override fun getItemViewType(position: Int): Int {
        return items.getOrNull(position)?.viewType ?: ITEM_VIEW_TYPE_SUBHEADING
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The row is bound before the bind listener is called, so the listener sees an already
        // filled row.
        items[position].also { item ->
            holder.bind(item)
            itemBindViewListener?.onBindItem(item, position)
        }
    }

    /**
     * Listeners are copied into the holder here, once per holder. Subheadings get none, and grids
     * get no visibility listener. Any other viewType throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_SUBHEADING ->
                SubheadingViewHolder(parent)
            ITEM_VIEW_TYPE_FLAGSHIP_STORE_LIST ->
                ListViewHolder(parent).also {
                    it.setOnItemClickListener(itemClickListener)
                    it.setOnRecommendFlagshipVisibleChangeListener(
                        recommendFlagshipVisibleChangeListener
                    )
                }
            ITEM_VIEW_TYPE_FLAGSHIP_STORE_GRID ->
                GridViewHolder(parent).also { it.setOnItemClickListener(itemClickListener) }
            else ->
                throw IllegalStateException("unsupported view type: $viewType")
        }
    }

    /**
     * Clears only this adapter's references. Holders and inner adapters that already exist keep
     * the listeners they were handed.
     */
    fun destroy() {
        itemClickListener = null
        itemBindViewListener = null
        recommendFlagshipVisibleChangeListener = null
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemBindViewListener(listener: OnItemBindViewListener?) {
        itemBindViewListener = listener
    }

    fun setOnRecommendFlagshipVisibleChangeListener(
        listener: OnRecommendFlagshipVisibleChangeListener?
    ) {
        recommendFlagshipVisibleChangeListener = listener
    }

    /**
     * viewType alone decides which holder onCreateViewHolder builds for the row.
     */
    abstract class BaseItem {
        @ItemViewType
        abstract val viewType: Int
    }

    class SubheadingItem(val text: String) : BaseItem() {
        override val viewType: Int
            get() = ITEM_VIEW_TYPE_SUBHEADING
    }

    class ListItem(val items: List<ShpBrand>) : BaseItem() {
        override val viewType: Int
            get() = ITEM_VIEW_TYPE_FLAGSHIP_STORE_LIST
    }

    class GridItem(val flagships: List<ShpBrand>) : BaseItem() {
        override val viewType: Int
            get() = ITEM_VIEW_TYPE_FLAGSHIP_STORE_GRID
    }

    /**
     * Holds the listeners the outer adapter hands over at creation. The list and grid holders pass
     * the click listener on to each inner adapter they build.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        protected var itemClickListener: OnItemClickListener? = null
        protected var recommendFlagshipVisibleChangeListener: OnRecommendFlagshipVisibleChangeListener? =
            null

        /**
         * Takes any BaseItem. Each subclass returns without change when the item is not its own
         * row type.
         */
        abstract fun bind(baseItem: BaseItem?)

        fun setOnItemClickListener(listener: OnItemClickListener?) {
            itemClickListener = listener
        }

        fun setOnRecommendFlagshipVisibleChangeListener(
            listener: OnRecommendFlagshipVisibleChangeListener?
        ) {
            recommendFlagshipVisibleChangeListener = listener
        }
    }

    class SubheadingViewHolder private constructor(
        private val binding: ShpListitemFlagshipGallerySubheadingBinding
    ) : BaseViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipGallerySubheadingBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        override fun bind(baseItem: BaseItem?) {
            val item = baseItem as? SubheadingItem ?: return
            binding.text.text = item.text
        }
    }

    class ListViewHolder private constructor(
        private val binding: ShpListitemFlagshipGalleryFlagshipListBinding
    ) : BaseViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipGalleryFlagshipListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        // Declared before init so the scroll listener is set up when it is registered
        private val itemVisibleChangeListener = object : OnItemVisibleChangeListener() {

            // Positions equal to NO_POSITION are dropped. The holder's listener field is read at
            // call time, so it uses whatever listener was set after construction.
            override fun onLastVisibleItemChange(recyclerView: RecyclerView, position: Int) {
                if (position != RecyclerView.NO_POSITION) {
                    recommendFlagshipVisibleChangeListener
                        ?.onRecommendFlagshipLastVisibleItemChange(recyclerView, position)
                }
            }
        }

        /**
         * The layout manager and scroll listener are set once per holder rather than on each bind,
         * so a recycled holder never stacks extra scroll listeners.
         */
        init {
            binding.recyclerView.also {
                it.layoutManager = LinearLayoutManager(
                    itemView.context,
                    RecyclerView.HORIZONTAL,
                    false
                )
                it.addOnScrollListener(itemVisibleChangeListener)
            }
        }

        /**
         * Builds a new inner adapter on each bind. It gets the click listener this holder has at
         * bind time, so the nested list also starts fresh for the new row.
         */
        override fun bind(baseItem: BaseItem?) {
            val item = baseItem as? ListItem ?: return
            binding.recyclerView.adapter = ShpFlagshipGalleryInnerAdapter(
                item.items,
                R.layout.shp_listitem_flagship_gallery_flagship_list_item
            ).apply {
                setOnItemClickListener(itemClickListener)
            }
        }
    }

    class GridViewHolder private constructor(
        private val binding: ShpListitemFlagshipGalleryFlagshipGridBinding
    ) : BaseViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipGalleryFlagshipGridBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        init {
            binding.recyclerView.also {
                // Three columns per row, with 2 dp gridlines drawn in the theme's
                // shpBackgroundLevel1 color.
                it.layoutManager = GridLayoutManager(itemView.context, 3)
                val gridColor = itemView.context.getStyledAttrs()
                    .getColor(R.attr.shpBackgroundLevel1)
                val gridThickness = getDpInt(2)
                it.addItemDecoration(ShpGridlinesItemDecoration(gridColor, gridThickness))
            }
        }

        override fun bind(baseItem: BaseItem?) {
            // Same binding as the list row but with the grid item layout, so clicks report the
            // grid layout id.
            val item = baseItem as? GridItem ?: return
            binding.recyclerView.adapter = ShpFlagshipGalleryInnerAdapter(
                item.flagships,
                R.layout.shp_listitem_flagship_gallery_flagship_grid_item
            ).apply {
                setOnItemClickListener(itemClickListener)
            }
        }
    }

    /**
     * The grid constant is private, so only the subheading and list values can be used outside
     * this class.
     */
    companion object {
        const val ITEM_VIEW_TYPE_SUBHEADING = 0
        const val ITEM_VIEW_TYPE_FLAGSHIP_STORE_LIST = 1
        private const val ITEM_VIEW_TYPE_FLAGSHIP_STORE_GRID = 2
    }
}
