/*
 * Displays a reward-points activity row that has no bind step; its only set-up is registering
 * rewardPointsActivity as the clickable view through eventHub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemRewardPointActivityBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoRewardPointActivityViewHolder(private val binding: StoItemRewardPointActivityBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates against the parent without attaching it, leaving attachment to RecyclerView.
     */
    constructor(parent: ViewGroup): this(
        StoItemRewardPointActivityBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(arrayOf(
                    binding.rewardPointsActivity))
        }
    }
}
