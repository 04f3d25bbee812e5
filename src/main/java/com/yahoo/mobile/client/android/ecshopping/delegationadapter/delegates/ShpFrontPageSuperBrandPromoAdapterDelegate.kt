/*
 * Shows a grid of six super-brand promo images on the front page. The delegate creates the holder
 * and forwards each bind. The holder registers its image children for click reporting once, when
 * it is created. On each bind it either hides the flow when the model is unavailable, or loads
 * every image URL and stores the matching promo entry in the view's tag.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsFrontPageSuperBrandPromoBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPageSuperBrandPromoUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpFrontPageSuperBrandPromoAdapterDelegate :
    ShpAdapterDelegate<ShpFrontPageSuperBrandPromoUiModel, ShpFrontPageSuperBrandPromoAdapterDelegate.FrontPageSuperBrandPromoViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): FrontPageSuperBrandPromoViewHolder {
        return FrontPageSuperBrandPromoViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: FrontPageSuperBrandPromoViewHolder,
        item: ShpFrontPageSuperBrandPromoUiModel
    ) {
        holder.bind(item)
    }

    class FrontPageSuperBrandPromoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_deals_front_page_super_brand_promo, parent, false)
    ) {
        /**
         * Bound to the view inflated in the superclass constructor call, so itemView and
         * binding.root are the same view.
         */
        val binding = ShpListitemDealsFrontPageSuperBrandPromoBinding.bind(itemView)

        init {
            // Every promo image in the layout reports clicks through the event hub
            eventHub {
                // Only direct children of the root that are ECSuperImageView are registered, and
                // this runs once per holder rather than per bind, so the registration survives
                // recycling.
                setClickableViews(*binding.root.children.filter { it is ECSuperImageView }.toList().toTypedArray())
            }
        }

        fun bind(superBrandPromoUIModel: ShpFrontPageSuperBrandPromoUiModel) {
            // When isAvailable() is false only the flow is hidden; the images are not cleared and
            // keep what an earlier bind loaded.
            if (!superBrandPromoUIModel.isAvailable()) {
                binding.flow.isVisible = false
                return
            }
            // Visibility is set back to true because a recycled holder may have been hidden by an
            // earlier unavailable item.
            binding.flow.isVisible = true

            // Entry i of frontPageSuperBrandPromo feeds promo i+1, so an available model needs at
            // least six entries; for example, entry 0 goes to promo1 and entry 5 goes to promo6.
            sequenceOf(
                binding.promo1,
                binding.promo2,
                binding.promo3,
                binding.promo4,
                binding.promo5,
                binding.promo6,
            ).forEachIndexed { index, promoView ->
                promoView.load(superBrandPromoUIModel.frontPageSuperBrandPromo[index].imageUrl)
                // The tag carries the whole promo entry, not just its URL, so code that reads the
                // clicked view's tag gets that object.
                promoView.tag = superBrandPromoUIModel.frontPageSuperBrandPromo[index]
            }
        }
    }
}
