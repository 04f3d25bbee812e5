package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductQnaProductInfoBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * This holder always binds as a small card, so the large-only image and title rules never apply to
 * it.
 */
class QnaProductViewHolder(private val binding: StoItemProductQnaProductInfoBinding) :
    ProductViewHolder(binding.root, ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL) {

    init {
        // The row (the current layout has no separate card) is registered as the clickable view,
        // in place of the base holder's item-view list.
        eventHub {
            val clickableViews = arrayOf<View>(binding.root)
            setClickableViews(clickableViews)
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemProductQnaProductInfoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )
}
