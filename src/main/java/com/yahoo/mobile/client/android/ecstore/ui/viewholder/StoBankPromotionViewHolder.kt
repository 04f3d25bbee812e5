/*
 * Shows one bank promotion as an image, a title and a description, and registers the whole row as
 * clickable through the event hub when the holder is created.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBankPromotionBinding
import com.yahoo.mobile.client.android.ecstore.models.BankPromotion
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoBankPromotionViewHolder(private val binding: StoItemBankPromotionBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        // Registration happens once per holder in init, so rebinding to another promotion keeps
        // the same click target.
        eventHub { setClickableViews(binding.root) }
    }

    constructor(parent: ViewGroup) : this(
        StoItemBankPromotionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(promotion: BankPromotion) {
        binding.image.load(promotion.imgUrl)
        binding.title.text = promotion.title
        binding.desc.text = promotion.content
    }
}
