/*
 * Fills a completed-badge preview with the challenge level's full badge name, its description and
 * its unlocked image, inflating its own view binding from the parent.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoBadgeCompletedPreviewBinding
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel

class BadgeCompletedViewHolder(
    private val binding: StoBadgeCompletedPreviewBinding
) : RecyclerView.ViewHolder(binding.root) {
    constructor(
        parent: ViewGroup
    ) : this(
        StoBadgeCompletedPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(challengeLevel: ECTrophyChallengeLevel) {
        // The true flag is passed as is; the ongoing-badge row calls the same method with false.
        binding.badgeCompletedPreviewTitleTextview.text = challengeLevel.getBadgeFullName(true)
        binding.badgeCompletedPreviewDetailTextview.text = challengeLevel.description
        // Uses the unlock image, whereas the ongoing-badge row loads the lock image.
        binding.badgeCompletedPreviewUriiamgeview.load(challengeLevel.unlockImageUrl)
    }
}
