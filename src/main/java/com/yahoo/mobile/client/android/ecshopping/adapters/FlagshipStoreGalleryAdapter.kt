/*
 * Lays out a store gallery as rows of three kinds: a subheading text, a horizontally scrolling
 * store list, and a three-column store grid. Each item reports its own viewType, which selects the
 * holder class, and holder.bind then checks the item's class and ignores mismatches. The list and
 * grid holders each host a nested RecyclerView and set a new FlagshipStoreGalleryInnerAdapter on
 * it for every bind. The adapter hands its click and visibility listeners to holders only in
 * onCreateViewHolder, so the setters must be called before holders are created, and destroy clears
 * the adapter's references without touching holders that already exist.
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
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.GridlinesItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class FlagshipStoreGalleryAdapter(
    private val items: List<BaseItem>
) : RecyclerView.Adapter<FlagshipStoreGalleryAdapter.BaseViewHolder>() {
    /**
     * This value is copied into each list or grid holder when it is created, so a later change
     * does not reach holders that already exist.
     */
    private var itemClickListener: OnItemClickListener? = null
    private var itemBindViewListener: OnItemBindViewListener? = null
    private var recommendFlagshipStoreVisibleChangeListener: OnRecommendFlagshipStoreVisibleChangeListener? =
        null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_SUBHEADING -> SubheadingViewHolder(parent)
            // Only list holders get the visibility listener; grid holders receive only the click
            // listener.
            ITEM_VIEW_TYPE_FLAGSHIP_STORE_LIST -> ListViewHolder(parent).apply {
                setOnItemClickListener(itemClickListener)
                setOnRecommendFlagshipStoreVisibleChangeListener(
                    recommendFlagshipStoreVisibleChangeListener
                )
            }

            ITEM_VIEW_TYPE_FLAGSHIP_STORE_GRID -> GridViewHolder(parent).apply {
                setOnItemClickListener(itemClickListener)
            }

            else -> error("unsupported view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // This runs after the holder has bound the item, and the listener receives the item object
        // and its adapter position.
        itemBindViewListener?.onBindItem(item, position)
    }

    override fun getItemCount() = items.size

    /**
     * A position outside the list gives 0, which is the subheading type.
     */
    override fun getItemViewType(position: Int) = items.getOrNull(position)?.viewType ?: 0

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemBindViewListener(listener: OnItemBindViewListener?) {
        itemBindViewListener = listener
    }

    fun setOnRecommendFlagshipStoreVisibleChangeListener(listener: OnRecommendFlagshipStoreVisibleChangeListener?) {
        recommendFlagshipStoreVisibleChangeListener = listener
    }

    /**
     * Clears only the adapter's fields; holders that already exist keep the listeners they were
     * given.
     */
    fun destroy() {
        itemClickListener = null
        itemBindViewListener = null
        recommendFlagshipStoreVisibleChangeListener = null
    }

    class SubheadingItem(
        val text: String
    ) : BaseItem() {
        override val viewType: Int
            get() = ITEM_VIEW_TYPE_SUBHEADING
    }

    class ListItem(
        val items: List<ECBrandStore>
    ) : BaseItem() {
        override val viewType: Int
            get() = ITEM_VIEW_TYPE_FLAGSHIP_STORE_LIST
    }

    class GridItem(
        val flagshipStores: List<ECBrandStore>
    ) : BaseItem() {
        override val viewType: Int
            get() = ITEM_VIEW_TYPE_FLAGSHIP_STORE_GRID
    }

    /**
     * The viewType returned by a subclass decides which holder onCreateViewHolder builds for that
     * item.
     */
    abstract class BaseItem {
        @ItemViewType
        abstract val viewType: Int
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        ITEM_VIEW_TYPE_SUBHEADING,
        ITEM_VIEW_TYPE_FLAGSHIP_STORE_LIST,
        ITEM_VIEW_TYPE_FLAGSHIP_STORE_GRID
    )
    annotation class ItemViewType

    /**
     * The listener fields are read when a callback fires or when bind runs, so their values at
     * that moment are the ones used.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected var itemClickListener: OnItemClickListener? = null
        protected var recommendFlagshipStoreVisibleChangeListener: OnRecommendFlagshipStoreVisibleChangeListener? =
            null

        abstract fun bind(item: BaseItem?)

        fun setOnItemClickListener(listener: OnItemClickListener?) {
            itemClickListener = listener
        }

        fun setOnRecommendFlagshipStoreVisibleChangeListener(listener: OnRecommendFlagshipStoreVisibleChangeListener?) {
            recommendFlagshipStoreVisibleChangeListener = listener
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

        /**
         * An item of any other class leaves the previous text in place, because bind returns
         * early.
         */
        override fun bind(item: BaseItem?) {
            if (item !is SubheadingItem) {
                return
            }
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

        /**
         * Reads recommendFlagshipStoreVisibleChangeListener when each callback fires, and drops
         * position -1 so the listener only gets real positions.
         */
        private val itemVisibleChangeListener = object : OnItemVisibleChangeListener() {
            override fun onLastVisibleItemChange(recyclerView: RecyclerView, position: Int) {
                if (position == -1) return
                recommendFlagshipStoreVisibleChangeListener?.onRecommendFlagshipStoreLastVisibleItemChange(
                    recyclerView,
                    position
                )
            }
        }

        /**
         * The layout manager and scroll listener are set once per holder in init, because the
         * holder is recycled and bind runs many times.
         */
        init {
            with(binding.recyclerView) {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                addOnScrollListener(itemVisibleChangeListener)
            }
        }

        override fun bind(item: BaseItem?) {
            if (item !is ListItem) {
                return
            }
            // A fresh inner adapter is built on every bind, using the holder's click listener as
            // it is at that time.
            binding.recyclerView.adapter =
                FlagshipStoreGalleryInnerAdapter(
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
            with(binding.recyclerView) {
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    GridlinesItemDecoration(
                        itemView.context.getStyledAttrs()
                            .getColor(R.attr.shpBackgroundLevel1),
                        getDpInt(2)
                    )
                )
            }
        }

        override fun bind(item: BaseItem?) {
            if (item !is GridItem) {
                return
            }
            // Works like ListViewHolder.bind, but passes the grid item layout and the
            // flagshipStores list.
            binding.recyclerView.adapter =
                FlagshipStoreGalleryInnerAdapter(
                    item.flagshipStores,
                    R.layout.shp_listitem_flagship_gallery_flagship_grid_item
                ).apply {
                    setOnItemClickListener(itemClickListener)
                }
        }
    }

    /**
     * Receives the clicked store, its view, a layout resource, and a position.
     */
    interface OnItemClickListener {
        fun onItemClick(
            item: ECBrandStore,
            view: View?,
            @LayoutRes layoutRes: Int,
            position: Int
        )
    }

    interface OnItemBindViewListener {
        fun onBindItem(item: BaseItem, position: Int)
    }

    /**
     * Fed only by ListViewHolder's scroll listener, and never with position -1.
     */
    interface OnRecommendFlagshipStoreVisibleChangeListener {
        fun onRecommendFlagshipStoreLastVisibleItemChange(
            recyclerView: RecyclerView?,
            position: Int
        )
    }

    companion object {
        const val ITEM_VIEW_TYPE_SUBHEADING = 0
        const val ITEM_VIEW_TYPE_FLAGSHIP_STORE_LIST = 1
        /**
         * Unlike the other two row types, this constant is private, so only code inside this class
         * can refer to the grid type by name.
         */
        private const val ITEM_VIEW_TYPE_FLAGSHIP_STORE_GRID = 2
    }
}
