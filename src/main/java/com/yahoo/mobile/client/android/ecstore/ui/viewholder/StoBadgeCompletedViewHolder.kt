/*
 * Fills a completed-badge preview with the level's full badge name, its description and its unlock
 * image. The binding is inflated without being attached to the parent, and nothing is registered
 * for clicks.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoBadgeCompletedPreviewBinding
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel

internal class StoBadgeCompletedViewHolder(private val binding: StoBadgeCompletedPreviewBinding) :
        RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
            StoBadgeCompletedPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(challengeLevel: ECTrophyChallengeLevel) {
        binding.badgeCompletedPreviewTitleTextview.text = challengeLevel.getBadgeFullName(true)
        binding.badgeCompletedPreviewDetailTextview.text = challengeLevel.description
        // The unlock image is shown here, not a locked version, because this holder is for
        // completed levels.
        binding.badgeCompletedPreviewUriiamgeview.load( challengeLevel.unlockImageUrl)
    }
}
