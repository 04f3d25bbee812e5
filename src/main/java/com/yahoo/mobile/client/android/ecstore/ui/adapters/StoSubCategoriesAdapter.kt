/*
 * Shows sub-category entries in a RecyclerView, either a flat button holding several categories or
 * a single sub-category row. Each item's ViewType ordinal is used as the RecyclerView view type
 * and turned back into the enum by index in onCreateViewHolder, so the enum order links the two
 * methods. The diff callback treats items of the same kind as the same row, and only sub-category
 * rows can have equal contents.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFlatSubCategoriesButtonViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSubCategoryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoSubCategoriesAdapter :
    ListAdapter<StoSubCategoriesAdapter.Item, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Item>() {
            // Identity depends only on kind, so two SubCategory items with different categories
            // count as the same row and are shown as a content change rather than a move.
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem.viewType == newItem.viewType
            }

            // FlatButton pairs always count as changed and rebind on every submit; SubCategory
            // pairs are compared by categoryNameForProductList alone.
            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
                return !(oldItem !is Item.SubCategory || newItem !is Item.SubCategory) && oldItem.areContentsTheSame(
                    newItem
                )
            }
        }
    }

    sealed class Item {
        enum class ViewType {
            FlatButton, SubCategory
        }

        abstract val viewType: ViewType

        class FlatButton(
            val categories: List<StoProductListCategory>
        ) : Item() {
            override val viewType = ViewType.FlatButton
        }

        class SubCategory(
            val category: StoProductListCategory
        ) : Item() {
            override val viewType = ViewType.SubCategory
            fun areContentsTheSame(newItem: SubCategory) =
                category.categoryNameForProductList == newItem.category.categoryNameForProductList
        }
    }

    /**
     * Ordinal 0 is FlatButton and 1 is SubCategory; a null item throws instead of returning a
     * type.
     */
    override fun getItemViewType(position: Int): Int = getItem(position)?.viewType?.ordinal
        ?: throw IllegalStateException("Unsupported view type at position: $position")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item skips binding entirely, including setData.
        val entry = getItem(position) ?: return

        setData(holder, position, entry)

        // FlatButton holders get only setData; no extra binding happens for them here.
        when (holder) {
            is StoSubCategoryViewHolder -> holder.bindTo(entry as Item.SubCategory)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Indexes values() by ordinal, so any viewType outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        val holder = when (Item.ViewType.values()[viewType]) {
            Item.ViewType.FlatButton -> StoFlatSubCategoriesButtonViewHolder(parent)
            Item.ViewType.SubCategory -> StoSubCategoryViewHolder(parent)
        }

        configuration.applyTo(holder)

        return holder
    }
}
