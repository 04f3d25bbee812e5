/*
 * RecyclerView holder wrapping one FourSmallImageModuleLayout. It registers the layout's image
 * views as clickable once at construction, binds data per position, and turns a clicked view id
 * back into an image index.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.foursmallimagemodule

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItem4SmallImageModuleBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * A view holder displaying a [FourSmallImageModuleLayout].
 */
internal class FourSmallImageModuleViewHolder(
    private val binding: EcsuperItem4SmallImageModuleBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches item views itself.
     */
    constructor(parent: ViewGroup) : this(
        EcsuperItem4SmallImageModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        ),
    )

    /**
     * Runs once per holder, so rebinding does not register the views again.
     */
    init {
        eventHub {
            binding.brandImageModuleLayout.getClickableViews().forEach { view ->
                setClickableViews(view)
            }
        }
    }

    fun bindTo(data: FourSmallImageModuleLayout.Data) {
        binding.brandImageModuleLayout.setData(data)
    }

    fun getClickedImageIndex(@IdRes viewId: Int): Int = binding.brandImageModuleLayout.getClickedImageIndex(viewId)
}
