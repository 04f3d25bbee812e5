/*
 * Shows one brand promotion icon as a RecyclerView row. The delegate inflates
 * BrandPromoItemViewHolder and casts the generic holder and model on bind. The holder then passes
 * the model's image URL to the icon view's load. The icon is declared as the holder's clickable
 * view once, when the holder is created, so a later bind only swaps the image.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemBrandPromotionItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandPromoItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpBrandPromoItemAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    /**
     * The casts are unchecked: any holder or model other than BrandPromoItemViewHolder and
     * ShpBrandPromoItemUiModel throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) =
        onBindViewHolder(holder as BrandPromoItemViewHolder, model as ShpBrandPromoItemUiModel)

    override fun onCreateViewHolder(parent: ViewGroup) = BrandPromoItemViewHolder(parent)

    fun onBindViewHolder(holder: BrandPromoItemViewHolder, item: ShpBrandPromoItemUiModel) =
        holder.bind(item)

    class BrandPromoItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(R.layout.shp_esstore_listitem_brand_promotion_item, parent, false)
    ) {
        val binding = ShpEsstoreListitemBrandPromotionItemBinding.bind(itemView)

        // Runs once per holder, not per bind, so a reused holder keeps the same clickable view.
        init {
            // declare which View consume click event
            eventHub {
                setClickableViews(binding.dsBrandPromoIcon)
            }
        }

        fun bind(brandPromoItemUiModel: ShpBrandPromoItemUiModel) {
            binding.dsBrandPromoIcon.load(brandPromoItemUiModel.imgUrl)
        }
    }
}
