/*
 * Adapts a brand promotion item model to a list row. onCreateViewHolder inflates the row layout
 * into a BrandPromoItemViewHolder, and the generic onBindViewHolder narrows both arguments before
 * the holder passes the model's imgUrl to the icon's load call. Only the icon is registered with
 * eventHub as a clickable view, once per holder when it is built.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemBrandPromotionItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandPromoItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class BrandPromoItemAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): BrandPromoItemViewHolder {
        return BrandPromoItemViewHolder(parent)
    }

    fun onBindViewHolder(holder: BrandPromoItemViewHolder, item: BrandPromoItemUiModel) {
        holder.bind(item)
    }

    /**
     * The casts are unchecked, so this assumes it only gets holders from onCreateViewHolder and
     * BrandPromoItemUiModel models; any other pair throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as BrandPromoItemViewHolder, model as BrandPromoItemUiModel)
    }


    class BrandPromoItemViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_esstore_listitem_brand_promotion_item,
                parent,
                false
            )
        ) {
        val binding = ShpEsstoreListitemBrandPromotionItemBinding.bind(itemView)

        fun bind(brandPromoItemUiModel: BrandPromoItemUiModel) {
            binding.dsBrandPromoIcon.load(brandPromoItemUiModel.imgUrl)
        }

        /**
         * This block runs after binding is set, because property initializers and init blocks run
         * in declaration order.
         */
        init {
            eventHub {
                setClickableViews(
                    binding.dsBrandPromoIcon,
                )
            }
        }
    }
}
