/*
 * Binds one trophy challenge level into a badge row, using only the level's first rule. An ongoing
 * level shows a progress bar, a percentage and a description of the amount still needed. A locked
 * level shows only a description of its target and hides both progress views. Title and lock image
 * are set for every level that has at least one rule.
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
import kotlin.ranges.coerceIn

class StoBadgeWithProgressViewHolder(private val binding: StoItemBadgeOngoingBinding) :
        RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
            StoItemBadgeOngoingBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
            )
    )

    fun bindTo(level: ECTrophyChallengeLevel) {
        // With no rules the method returns before touching any view, so a recycled row keeps the
        // previous item's content.
        if (level.rules == null || level.rules.isEmpty()) return
        val rule = level.rules[0]
        val badgeFullName = level.getBadgeFullName(false)
        val description: String
        if ("ongoing" == level.status) {
            val unit = rule.unit
            // Raising the target to the current count keeps the remaining amount at zero or above;
            // for example, threshold 10 and currentStat 12 give a target of 12 and 0 remaining.
            val threshold: Int =
                    if (rule.threshold < rule.currentStat) rule.currentStat else rule.threshold
            val currentStat = rule.currentStat
            description = string(
                    R.string.sto_badge_ongoing_detail, threshold - currentStat, unit, rule.name,
                    threshold
            )
            val completionRate: Float =
                    level.completionRate.coerceIn(0f, 1f)
            // This text comes from completionRate, not from the bar's counts; a rate of 0.456
            // becomes 45 after truncation and shows as "45 %".
            val percentage =
                    String.format("%d %%", (completionRate * 100).toInt())
            binding.badgeProgressbar.visibility = View.VISIBLE
            binding.badgeProgressbar.max = threshold.toFloat()
            binding.badgeProgressbar.progress = currentStat.toFloat()
            binding.badgeProgressTextview.visibility = View.VISIBLE
            binding.badgeProgressTextview.text = percentage
            binding.badgeDescriptionTextview.text = description
        } else if ("locked" == level.status) {
            val unit = rule.unit
            val threshold = rule.threshold
            description =
                    string(R.string.sto_badge_locked_description, threshold, unit, rule.name)
            binding.badgeDescriptionTextview.text = description
            binding.badgeProgressbar.visibility = View.GONE
            binding.badgeProgressTextview.visibility = View.GONE
        }
        binding.badgeTitleTextview.text = badgeFullName
        binding.badgeUriiamgeview.load(level.lockImageUrl)
    }
}
