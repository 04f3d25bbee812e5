/*
 * Fills the header of an image-search result page: the searched photo, the category name, the
 * product count and a row of categories. All of these are drawn by one custom header layout, which
 * bindTo feeds field by field.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemImageSearchResultHeaderBinding
import com.yahoo.mobile.client.android.ecstore.models.StoImageSearchResultPageItem
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoImageSearchHeaderViewHolder(private val binding: StoItemImageSearchResultHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        // Only the header's image container is given to eventHub as clickable; category items are
        // wired separately through setOnItemClickListener.
        eventHub { setClickableViews(binding.imageSearchResultHeaderLayout.getImageContainer()) }
    }

    constructor(parent: ViewGroup) : this(
        StoItemImageSearchResultHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(headerItem: StoImageSearchResultPageItem.HeaderItem, selectedStoreId: String?) {
        with(binding.imageSearchResultHeaderLayout) {
            setSearchImageUrl(headerItem.originPhotoUri)
            setCategoryName(headerItem.categoryName)
            setProductCount(headerItem.productCount)
            // selectedStoreId may be null and is passed on unchanged together with the categories.
            updateItems(headerItem.categories, selectedStoreId)
        }
    }

    /**
     * Returns this holder through apply, so the call can be chained right after construction. The
     * nullable parameter lets a caller pass null.
     */
    fun setOnItemClickListener(onItemClickListener: StoHorizontalScrollLayout.HorizontalScrollLayoutListener?) = apply {
        binding.imageSearchResultHeaderLayout.setOnItemClickListener(onItemClickListener)
    }
}
