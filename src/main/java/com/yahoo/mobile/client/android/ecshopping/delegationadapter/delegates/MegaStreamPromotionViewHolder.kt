/*
 * Wraps a monocle promotion holder so the delegating adapter can show it, binding through the
 * inflater that created it. A search condition object with the restricted mask turned off is built
 * once per holder. It is passed in on every bind, together with Grid mode. At construction, the
 * holder tags its item view with its configuration and registers the whole item view as clickable.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCPromotionDdViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * View holder of promotion banner on mega stream list page.
 */
internal class MegaStreamPromotionViewHolder(
    private val mncViewHolder: MNCPromotionDdViewHolder,
    private val mncInflater: MNCItemInflater,
) : RecyclerView.ViewHolder(
    mncViewHolder.itemView,
) {
    private val searchConditionData =
        MNCSearchConditionData().also {
            it.uiSpec.showRestrictedMask = false
        }

    init {
        itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))

        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bind(promotionUiModel: MegaStreamPromotionUiModel) {
        mncInflater.bindPromotionDdViewHolder(mncViewHolder, promotionUiModel.monoclePromotion, MNCDisplayMode.Grid, searchConditionData)
    }
}
