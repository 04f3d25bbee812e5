/*
 * Adapts front-page promo items to a view holder from the shared ecmix library. The delegate
 * inflates the library's promo binding, builds the holder with a fixed set of display types and
 * passes only the item's data on bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPagePromoUiModel
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemFrontPagePromoBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoDisplayType
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoViewHolder

class ShpFrontPagePromoAdapterDelegate : ShpAdapterDelegate<ShpFrontPagePromoUiModel, ECSuperFrontPagePromoViewHolder> {

    /**
     * The holder receives item.data, not the whole UI model, so it depends only on the wrapped
     * promo data.
     */
    override fun onBindViewHolder(holder: ECSuperFrontPagePromoViewHolder, item: ShpFrontPagePromoUiModel) {
        holder.bind(item.data)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ECSuperFrontPagePromoViewHolder {
        // Each holder gets only PROMO_A and PROMO_B as display types. A new set is built for every
        // holder created.
        val displayTypes = setOf(
            ECSuperFrontPagePromoDisplayType.PROMO_A,
            ECSuperFrontPagePromoDisplayType.PROMO_B
        )
        return ECSuperFrontPagePromoViewHolder(
            EcsuperItemFrontPagePromoBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            displayTypes
        )
    }
}
