package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFeaturedStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Store card whose selection state can change without rebinding, for example to highlight the
 * current store.
 */
class StoFeaturedStoreViewHolder(private val binding: StoItemFeaturedStoreBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup
    ) : this(StoItemFeaturedStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * The animated flag lets callers skip the transition, for example when rebinding a recycled
     * holder.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        binding.featuredStoreLayout.setSelected(selected, animated)
    }

    fun bindTo(storeInfo: StoreIntro.StoreInfo) {
        binding.featuredStoreLayout.setData(storeInfo)
    }
}
