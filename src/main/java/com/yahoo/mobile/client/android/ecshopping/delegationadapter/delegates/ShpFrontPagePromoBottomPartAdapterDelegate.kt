/*
 * Renders the bottom part of the front-page promo by reusing the shared promo view holder:
 * onCreateViewHolder inflates the promo item layout and limits it to the PROMO_C and PROMO_D
 * display types, and onBindViewHolder hands that holder the data wrapped inside the bottom-part
 * model.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPagePromoBottomPartUiModel
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemFrontPagePromoBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoDisplayType
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoViewHolder

class ShpFrontPagePromoBottomPartAdapterDelegate :
    ShpAdapterDelegate<ShpFrontPagePromoBottomPartUiModel, ECSuperFrontPagePromoViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): ECSuperFrontPagePromoViewHolder {
        // The holder is built with only these two display types, so it lays out just those promo
        // slots from the data it is given.
        return ECSuperFrontPagePromoViewHolder(
            binding = EcsuperItemFrontPagePromoBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            displayTypes = setOf(ECSuperFrontPagePromoDisplayType.PROMO_C, ECSuperFrontPagePromoDisplayType.PROMO_D)
        )
    }

    override fun onBindViewHolder(
        holder: ECSuperFrontPagePromoViewHolder,
        item: ShpFrontPagePromoBottomPartUiModel
    ) {
        // The holder gets the inner data of originalUiModel rather than the bottom-part item
        // itself.
        holder.bind(item.originalUiModel.data)
    }
}
