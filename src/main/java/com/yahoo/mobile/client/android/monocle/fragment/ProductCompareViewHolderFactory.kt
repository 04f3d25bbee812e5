/*
 * Maps each comparison-table data object to a view type, creates the holder for that type and
 * sends binding to it. getItemViewType, createViewHolder and bindViewHolder must agree with each
 * other. If a data class maps to type N, createViewHolder(N) must build a holder whose bindTo
 * accepts that class, or the cast in bindViewHolder fails. The three overridden type properties
 * report to the base factory which constants stand for header titles, sections and row titles.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.ViewGroup

import com.yahoo.mobile.client.android.monocle.view.TableViewHolder
import com.yahoo.mobile.client.android.monocle.view.TableViewHolderFactory

internal class ProductCompareViewHolderFactory : TableViewHolderFactory() {

    override val headerTitleViewType: Int
        get() = VIEW_TYPE_HEADER_TITLE

    override val sectionViewType: Int
        get() = VIEW_TYPE_SECTION

    override val rowTitleViewType: Int
        get() = VIEW_TYPE_ROW_TITLE

    /**
     * A data class that is not listed here throws instead of falling back. Adding a cell kind
     * therefore needs a branch here, one in createViewHolder and one in bindViewHolder. For
     * example, a ProductCompareRowItemTags yields 6.
     */
    override fun getItemViewType(data: Any): Int = when (data) {
        is ProductCompareHeaderTitle -> VIEW_TYPE_HEADER_TITLE
        is ProductCompareHeader -> VIEW_TYPE_HEADER
        is ProductCompareSection -> VIEW_TYPE_SECTION
        is ProductCompareRowTitle -> VIEW_TYPE_ROW_TITLE
        is ProductCompareRowItem -> VIEW_TYPE_ROW_ITEM
        is ProductCompareRowItemRating -> VIEW_TYPE_ROW_ITEM_RATING
        is ProductCompareRowItemTags -> VIEW_TYPE_ROW_ITEM_TAGS
        else -> throw IllegalStateException("Unsupported view type for ${data::class.java.simpleName}")
    }

    /**
     * Each type constant gets a new holder of its own class. Any other integer throws.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): TableViewHolder =
        when (viewType) {
            VIEW_TYPE_HEADER_TITLE -> ProductCompareHeaderTitleViewHolder(parent)
            VIEW_TYPE_HEADER -> ProductCompareHeaderViewHolder(parent)
            VIEW_TYPE_SECTION -> ProductCompareSectionViewHolder(parent)
            VIEW_TYPE_ROW_TITLE -> ProductCompareRowTitleViewHolder(parent)
            VIEW_TYPE_ROW_ITEM -> ProductCompareRowItemViewHolder(parent)
            VIEW_TYPE_ROW_ITEM_RATING -> ProductCompareRowItemRatingViewHolder(parent)
            VIEW_TYPE_ROW_ITEM_TAGS -> ProductCompareRowItemTagsViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type $viewType")
        }

    /**
     * Dispatch is on the holder's class and the cast of data is unchecked, so mismatched data
     * throws ClassCastException. Holders of any other class are skipped without an error.
     */
    override fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any) =
        when (holder) {
            is ProductCompareHeaderTitleViewHolder -> holder.bindTo(data as ProductCompareHeaderTitle)
            is ProductCompareHeaderViewHolder -> holder.bindTo(data as ProductCompareHeader)
            is ProductCompareSectionViewHolder -> holder.bindTo(data as ProductCompareSection)
            is ProductCompareRowTitleViewHolder -> holder.bindTo(data as ProductCompareRowTitle)
            is ProductCompareRowItemViewHolder -> holder.bindTo(data as ProductCompareRowItem)
            is ProductCompareRowItemRatingViewHolder -> holder.bindTo(data as ProductCompareRowItemRating)
            is ProductCompareRowItemTagsViewHolder -> holder.bindTo(data as ProductCompareRowItemTags)
            else -> Unit
        }

    /**
     * These values must stay distinct. They are the keys returned by getItemViewType and also the
     * selectors matched in createViewHolder.
     */
    companion object {
        const val VIEW_TYPE_HEADER_TITLE = 0
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_SECTION = 2
        const val VIEW_TYPE_ROW_TITLE = 3
        const val VIEW_TYPE_ROW_ITEM = 4
        const val VIEW_TYPE_ROW_ITEM_RATING = 5
        const val VIEW_TYPE_ROW_ITEM_TAGS = 6
    }
}
