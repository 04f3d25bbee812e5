/*
 * Shows a bank promotions section made of a label, a text view, a show-all button and a nested
 * promotions list. All four are shown or hidden together, depending on whether the model has any
 * promotions. The init block registers the nested list and a state callback with the listing
 * config, and makes the show-all button the clickable view for the event hub. bindTo fills the
 * nested list and logs a display event whenever it binds a non-empty set.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductBankPromotionsBinding
import com.yahoo.mobile.client.android.ecstore.models.BankPromotions
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class StoProductBankPromotionsViewHolder(
        private val binding: StoItemProductBankPromotionsBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        config {
            // The promotions view is a nested RecyclerView;
            // StoViewHolderStateCallback keeps its scrolled position
            nestedRecyclerViews = listOf(binding.bankPromotionsView)
            // The callback is given the same view that is listed in nestedRecyclerViews.
            stateCallback = StoViewHolderStateCallback().apply {
                keepScrollingState(binding.bankPromotionsView)
            }
        }

        eventHub {
            setClickableViews(arrayOf(binding.productitemBtBankPromotionsAll))
        }
    }

    constructor(parent: ViewGroup) : this(StoItemProductBankPromotionsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun bindTo(bankPromotions: BankPromotions) {
        val promotions = bankPromotions.promotions
        // Null and empty lists are handled alike: the whole section collapses with isGone, so it
        // takes no space.
        if (promotions.isNullOrEmpty()) {
            binding.bankPromotionsLabel.isGone = true
            binding.productitemTvBankPromotions.isGone = true
            binding.productitemBtBankPromotionsAll.isGone = true
            binding.bankPromotionsView.isGone = true
        } else {
            // Each view is made visible explicitly, because a recycled holder may still be GONE
            // from an earlier empty bind.
            binding.bankPromotionsLabel.isVisible = true
            binding.productitemTvBankPromotions.isVisible = true
            binding.productitemBtBankPromotionsAll.isVisible = true
            binding.bankPromotionsView.isVisible = true
            // promotions is a local val, so the null check above smart-casts it to non-null here.
            binding.bankPromotionsView.setBankPromotions(promotions)
            // The promos view is visible - log a flurry event
            FlurryTracker.logFlurryEvent("item_info_display", ECFlurryParams().apply {
                setLinkName("bank")
            })
        }
    }
}
