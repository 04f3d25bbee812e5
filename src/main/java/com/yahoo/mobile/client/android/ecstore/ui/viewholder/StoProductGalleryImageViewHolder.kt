/*
 * Shows one gallery image in a RecyclerView row; the secondary constructor inflates the layout
 * without attaching it to the parent, and bindTo passes the item's image URL to the image view's
 * load.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductImageBinding
import com.yahoo.mobile.client.android.ecstore.models.StoProductGalleryItem

class StoProductGalleryImageViewHolder(
    private val binding: StoItemProductImageBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemProductImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(image: StoProductGalleryItem.ImageItem) {
        binding.productImage.load(image.imageUrl)
    }
}
