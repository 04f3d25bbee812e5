/*
 * Shows the header row of a product leaderboard by copying the header item's title into the
 * inflated layout's title view. It has no other state or behaviour.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewProductLeaderboardHeaderBinding

class StoProductLeaderboardHeaderViewHolder(
    private val binding: EcsuperViewProductLeaderboardHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        EcsuperViewProductLeaderboardHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(data: StoBoothPromotionItem.ProductLeaderboardHeader) {
        binding.title.text = data.title
    }
}
