/*
 * Renders one badge level with a progress bar, using only the first rule of the level. An
 * "ongoing" level shows how much is left, a percentage and the progress bar, while a "locked"
 * level shows the target and hides both progress views. The title and lock image are set for every
 * level that has rules.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBadgeOngoingBinding
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class BadgeWithProgressViewHolder(
    private val binding: StoItemBadgeOngoingBinding
) : RecyclerView.ViewHolder(binding.root) {
    constructor(
        parent: ViewGroup
    ) : this(
        StoItemBadgeOngoingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    @Suppress("NestedBlockDepth")
    fun bindTo(level: ECTrophyChallengeLevel) {
        val rules = level.rules
        // With no rules the method returns before touching any view, so a reused holder keeps what
        // it showed last.
        if (rules.isNullOrEmpty()) {
            return
        }

        val rule = rules.first()
        val fullBadgeName = level.getBadgeFullName(false)
        if (level.status == "ongoing") {
            val unit = rule.unit
            // Raising the threshold to the current stat keeps the remainder at zero or above:
            // threshold 5 with stat 7 gives threshold 7 and remain 0.
            val threshold = rule.threshold.coerceAtLeast(rule.currentStat)
            val currentStat = rule.currentStat
            val remain = threshold - currentStat
            val badgeDescriptionText = string(
                R.string.sto_badge_ongoing_detail,
                remain,
                unit,
                rule.name,
                threshold
            )

            // The rate is clamped to 0..1 and truncated, so 0.456 shows "45 %" and 1.3 shows "100
            // %"; "%%" prints a literal percent sign.
            val completionRate = "%d %%".format((level.completionRate.coerceIn(0f, 1f) * 100).toInt())

            binding.badgeProgressbar.visibility = View.VISIBLE
            // The bar's max is the raised threshold, so the progress never exceeds it.
            binding.badgeProgressbar.max = threshold.toFloat()
            binding.badgeProgressbar.progress = currentStat.toFloat()

            binding.badgeProgressTextview.visibility = View.VISIBLE
            binding.badgeProgressTextview.text = completionRate

            binding.badgeDescriptionTextview.text = badgeDescriptionText
        } else if (level.status == "locked") {
            val unit = rule.unit
            val threshold = rule.threshold
            val badgeDescription = string(
                R.string.sto_badge_locked_description,
                threshold,
                unit,
                rule.name
            )
            binding.badgeDescriptionTextview.text = badgeDescription
            binding.badgeProgressbar.visibility = View.GONE
            binding.badgeProgressTextview.visibility = View.GONE
        }
        binding.badgeTitleTextview.text = fullBadgeName
        binding.badgeUriiamgeview.load(level.lockImageUrl)
    }
}
